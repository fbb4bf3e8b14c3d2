// Stand-in for the QQ connect SDK's session: who is signed in, with which token, until when.
package com.tencent.tauth;

public class QQToken {
	String openId;
	String accessToken;
	/** Absolute expiry in ms; 0 when no token is held. */
	long expiresAt;

	public boolean isSessionValid() {
		return accessToken != null && !accessToken.equals("") && System.currentTimeMillis() < expiresAt;
	}
}
