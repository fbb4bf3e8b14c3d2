// Stand-in for the GDT ad SDK's ad sizes: only the banner size the plug-in asks for.
package com.qq.e.ads;

public enum AdSize {
	BANNER
}
