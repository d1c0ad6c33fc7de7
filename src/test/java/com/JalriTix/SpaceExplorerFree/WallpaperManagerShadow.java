/*
 * Resolves this package's wallpaper service, with its meta-data, through PackageManager and wraps
 * it in a WallpaperInfo, which every call returns.
 */
package com.JalriTix.SpaceExplorerFree;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.service.wallpaper.WallpaperService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Takes the place of Robolectric's own WallpaperManager shadow, which names a class that SDK 35
 * lacks. The current live wallpaper is this app's own, read from its manifest and xml/wallpaper.
 */
@Implements(WallpaperManager.class)
public class WallpaperManagerShadow {

	@Implementation
	protected WallpaperInfo getWallpaperInfo() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(context.getPackageName());
		// get(0) throws if no such service is declared; the WallpaperInfo constructor parses the
		// service's wallpaper meta-data, hence the throws clause.
		return new WallpaperInfo(context, context.getPackageManager()
				.queryIntentServices(intent, PackageManager.GET_META_DATA).get(0));
	}
}
