// Stand-in for Unity's player, which hosts the plug-in in a game: it holds the game's activity and
// logs each message the plug-in sends to a GameObject, so that a run and a test can read them.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
	public static Activity currentActivity;

	/** Every message sent, in order, as "gameObject method message". */
	public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

	public static void UnitySendMessage(String gameObject, String method, String message) {
		String line = gameObject + " " + method + " " + message;
		messages.add(line);
		System.out.println("UnitySendMessage: " + line);
	}
}
