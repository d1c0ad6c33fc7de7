/*
 * Inflates the wallpaper_settings screen over the preferences file named by SHARED_PREFS_NAME, so
 * each saved choice reaches the service's preference listener.
 */
package com.JalriTix.SpaceExplorerFree;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The wallpaper's settings screen, opened by the wallpaper picker and by a double tap. It keeps the
 * preferences under the name that the service reads and listens to.
 */
public class SpaceExplorerFreeSettings extends PreferenceActivity
{
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// This must come before inflation, so the screen's initial values are read from and
		// written to this file rather than the default one.
		getPreferenceManager().setSharedPreferencesName(SpaceExplorerFree.SHARED_PREFS_NAME);
		addPreferencesFromResource(R.xml.wallpaper_settings);
	}
}
