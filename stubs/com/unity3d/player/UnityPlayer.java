// Stand-in for the Unity engine's player, which is not rebuilt here: it renders nothing and
// logs, under the tag "UnityPlayer", every call and message that the wallpaper hands it.
package com.unity3d.player;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class UnityPlayer {
	private static final String TAG = "UnityPlayer";
	private final Bundle settings = new Bundle();

	public UnityPlayer(Context context) {
		Log.i(TAG, "created");
	}

	/** Unity's player settings; nothing here sets any, so "gles_mode" is absent. */
	public Bundle getSettings() {
		return settings;
	}

	public void pause() {
		Log.i(TAG, "pause");
	}

	public void resume() {
		Log.i(TAG, "resume");
	}

	public void quit() {
		Log.i(TAG, "quit");
	}

	/**
	 * This only logs the three strings joined by spaces, unlike Unity, which delivers the message
	 * to the named method of the named game object.
	 */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i(TAG, gameObject + " " + method + " " + message);
	}
}
