package com.JalriTix.SpaceExplorerFree;

import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Binder;
import android.os.Looper;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: Robolectric hosts the wallpaper here, and this does the system's part and no more. It
 * binds the service, attaches one engine as the home screen does, shows it, and prints every
 * message that the Unity stand-in received. Run by the README's start command; the tests use its
 * helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/** Attaches one engine through the service's binder, as the system does, and returns it. */
	static IWallpaperEngine attach(SpaceExplorerFree service, boolean isPreview) throws Exception {
		// A one-element array lets the proxy's lambda store the engine it is handed.
		IWallpaperEngine[] attached = new IWallpaperEngine[1];
		IWallpaperConnection connection = (IWallpaperConnection) Proxy.newProxyInstance(
				Start.class.getClassLoader(), new Class<?>[] {IWallpaperConnection.class},
				(proxy, method, args) -> {
					// The service reports its engine through attachEngine; every other connection
					// call gets null, except asBinder, which must return a binder.
					if (method.getName().equals("attachEngine")) {
						attached[0] = (IWallpaperEngine) args[0];
					}
					return method.getName().equals("asBinder") ? new Binder() : null;
				});
		// Attaches as a 1080 x 1920 system wallpaper on the default display with no padding;
		// isPreview picks a preview or a home-screen engine.
		IWallpaperService.Stub.asInterface(service.onBind(new Intent(WallpaperService.SERVICE_INTERFACE)))
				.attach(connection, new Binder(), WindowManager.LayoutParams.TYPE_WALLPAPER, isPreview,
						1080, 1920, new Rect(), Display.DEFAULT_DISPLAY, WallpaperManager.FLAG_SYSTEM, null);
		// Runs the work that the attach queued on the main looper before attached[0] is read.
		shadowOf(Looper.getMainLooper()).idle();
		return attached[0];
	}

	static SpaceExplorerFree.WallpaperEngine engineOf(IWallpaperEngine attached) {
		// mEngine is a private field of the binder wrapper; the generic return casts it to the
		// app's engine type.
		return ReflectionHelpers.getField(attached, "mEngine");
	}

	/** Shows the engine as the system does once the display reports it visible. */
	static void show(SpaceExplorerFree.WallpaperEngine engine) {
		// isVisible() reads this field; without it, onVisibilityChanged(true) alone logs nothing,
		// as the tests show.
		ReflectionHelpers.setField(engine, "mReportedVisible", true);
		engine.onVisibilityChanged(true);
	}

	/** What the Unity stand-in and the renderer logged since the last call, without the game object. */
	static List<String> sent() {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> sent = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.tag.equals("UnityPlayer") || item.tag.equals("GLES20Unity")) {
				// Strips the game-object prefix that UnitySendMessage logs ahead of the method,
				// leaving for example "ShowShip 1".
				sent.add(item.msg.replace("##GameControler ", ""));
			}
		}
		// Clearing the log makes each call return only what arrived since the previous one.
		ShadowLog.clear();
		return sent;
	}

	@Test
	public void start() throws Exception {
		SpaceExplorerFree service = Robolectric.setupService(SpaceExplorerFree.class);
		show(engineOf(attach(service, false)));
		sent().forEach(System.out::println);
	}
}
