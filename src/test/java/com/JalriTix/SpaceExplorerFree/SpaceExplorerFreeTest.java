package com.JalriTix.SpaceExplorerFree;

import static com.JalriTix.SpaceExplorerFree.Start.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.service.wallpaper.IWallpaperEngine;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Toast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SpaceExplorerFreeTest {
	/**
	 * These are the ten messages after "created", in push order; index 8 is the one that the
	 * mPartActive checkbox flips between yes and no.
	 */
	private static final List<String> DEFAULTS = Arrays.asList("ShowShip 1", "ShowPlanets 1", "ShowNebula 0",
			"ShowStar 1", "SetAutoRotate 0.03", "SetCamMove 2", "SetCamEffect 00", "SetQLevel 2", "ShowStars yes",
			"CameraLookAt 1");
	private ServiceController<SpaceExplorerFree> controller;
	/**
	 * This is the binder-side engine that touches and visibility go through, as from the system;
	 * engine is the object behind it, used for direct calls and field checks.
	 */
	private IWallpaperEngine attached;
	private SpaceExplorerFree.WallpaperEngine engine;

	@Before
	public void attachHomeScreenEngine() throws Exception {
		controller = Robolectric.buildService(SpaceExplorerFree.class).create();
		attached = Start.attach(controller.get(), false);
		engine = Start.engineOf(attached);
	}

	void save(String key, Object value) {
		// It uses commit, not apply, so the write and its listener callback are done before the
		// next sent().
		var editor = controller.get().getSharedPreferences(SpaceExplorerFree.SHARED_PREFS_NAME, 0).edit();
		(value instanceof Boolean ? editor.putBoolean(key, (Boolean) value) : editor.putString(key, (String) value)).commit();
	}

	/** Hands the engine one event at (x, y), as the system does, t ms from now. */
	void touch(int action, long t, float x, float y) throws Exception {
		// The event time is t ms after now, so the spacing given by the caller, not real elapsed
		// time, is what gesture detection measures.
		long now = SystemClock.uptimeMillis();
		attached.dispatchPointer(MotionEvent.obtain(now, now + t, action, x, y, 0));
		// dispatchPointer queues the event for the engine; idling runs it so its messages are
		// logged before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Drags a finger by (dx, dy) in 20 ms, fast enough for a fling. */
	void drag(float dx, float dy) throws Exception {
		// 200 px in 20 ms is 10,000 px/s, far above the minimum fling velocity; the midpoint move
		// gives the velocity tracker a second sample.
		touch(MotionEvent.ACTION_DOWN, 0, 300, 300);
		touch(MotionEvent.ACTION_MOVE, 10, 300 + dx / 2, 300 + dy / 2);
		touch(MotionEvent.ACTION_UP, 20, 300 + dx, 300 + dy);
	}

	void doubleTap() throws Exception {
		// The taps run at t = 0–50 and 100–150 ms, so the second down comes 50 ms after the first
		// up, within the double-tap timing.
		for (int t = 0; t < 200; t += 100) {
			touch(MotionEvent.ACTION_DOWN, t, 300, 300);
			touch(MotionEvent.ACTION_UP, t + 50, 300, 300);
		}
		// Lets the gesture detector's delayed messages run before the test reads what was started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static List<String> moves(List<String> sent) {
		// Filters the given list in place and returns it, dropping resent settings and touch
		// positions so only camera moves are compared.
		sent.removeIf(message -> !message.startsWith("MoveCamera"));
		return sent;
	}

	@Test
	public void startSetsUpEachEngineAndPushesTheDefaults() throws Exception {
		List<String> sent = sent();
		assertEquals("created", sent.get(0));
		assertEquals(DEFAULTS, sent.subList(1, 11));
		assertEquals(2, engine.mContextFactory.glesVersion);
		assertEquals(2, engine.mRenderer.glesVersion);
		// A second engine attached to the same service gets the very same renderer object, so
		// engines share it rather than each building one.
		assertSame(engine.mRenderer, Start.engineOf(Start.attach(controller.get(), false)).mRenderer);
		assertEquals(Arrays.asList(5, 6, 5, 0, 16, 0), Arrays.asList(engine.mConfigChooser.red, engine.mConfigChooser.green,
				engine.mConfigChooser.blue, engine.mConfigChooser.alpha, engine.mConfigChooser.depth, engine.mConfigChooser.stencil));
		assertEquals(1, engine.mRenderMode);
		// The window flags are private to Engine, so they are read by reflection; touches reach
		// the engine only while FLAG_NOT_TOUCHABLE is clear.
		int flags = ReflectionHelpers.getField(engine, "mWindowFlags");
		assertEquals(0, flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
	}

	@Test
	public void aChangedSettingResendsAllAndSwipeOffStopsFlings() throws Exception {
		sent();
		save("mPartActive", false);
		List<String> expected = new ArrayList<>(DEFAULTS);
		// Switching mPartActive off changes only index 8, and the other nine are resent unchanged,
		// so any one change resends the whole set.
		expected.set(8, "ShowStars no");
		assertEquals(expected, sent());
		drag(200, 0);
		// A drag to the right gives 1 for positive x and 9 for unchanged y.
		assertEquals(Arrays.asList("MoveCamera 1,9"), moves(sent()));
		save("swipeEmul", false);
		drag(200, 0);
		assertEquals(Arrays.asList(), moves(sent()));
	}

	@Test
	public void aFlingSendsItsDirectionDigits() throws Exception {
		sent();
		drag(-200, 150);
		// Left and down: negative x gives 0, and positive y (screen y grows downward) gives 1.
		assertEquals(Arrays.asList("MoveCamera 0,1"), moves(sent()));
		GestureLstr listener = new GestureLstr();
		// i/3 picks the x step and i%3 the y step from {-50, 50, 0}, walking all nine sign pairs;
		// velocities are the steps times 50, so ±2500 or 0.
		int[] d = {-50, 50, 0};
		MotionEvent start = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 300, 0);
		for (int i = 0; i < 9; i++) {
			MotionEvent end = MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 300 + d[i / 3], 300 + d[i % 3], 0);
			assertTrue(listener.onFling(start, end, d[i / 3] * 50, d[i % 3] * 50));
		}
		// Nine flings give eight messages, with x first: 0 means negative, 1 positive and 9 none;
		// the last fling, with no movement, sends nothing yet still returns true.
		assertEquals(Arrays.asList("MoveCamera 0,0", "MoveCamera 0,1", "MoveCamera 0,9", "MoveCamera 1,0",
				"MoveCamera 1,1", "MoveCamera 1,9", "MoveCamera 9,0", "MoveCamera 9,1"), sent());
	}

	@Test
	public void aTouchSendsItsPosition() throws Exception {
		sent();
		touch(MotionEvent.ACTION_DOWN, 0, 120, 48.5f);
		// The raw float coordinates are sent as Java prints them, so 120 becomes 120.0.
		assertEquals(Arrays.asList("SendTouchXY 120.0,48.5"), sent());
	}

	@Test
	public void aScrollMovesTheCameraOnlyOnTheHomeScreenWithSwipeOff() throws Exception {
		sent();
		// xOffset 0.5 with a 0.25 step is the middle of five home pages; with swipeEmul on by
		// default, nothing is sent.
		engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, -270, 0);
		assertEquals(Arrays.asList(), sent());
		save("swipeEmul", false);
		sent();
		engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, -270, 0);
		// Only xOffset is forwarded; the -270 pixel offset and the steps are not in the message.
		assertEquals(Arrays.asList("SetCamOffset 0.5"), sent());
		// A preview engine ignores offsets even with swipeEmul off.
		SpaceExplorerFree.WallpaperEngine preview = Start.engineOf(Start.attach(controller.get(), true));
		sent();
		preview.onOffsetsChanged(0.5f, 0, 0.25f, 0, -270, 0);
		assertEquals(Arrays.asList(), sent());
	}

	@Test
	public void showingResumesUnityAndHidingPausesIt() throws Exception {
		sent();
		engine.onVisibilityChanged(true);
		// onVisibilityChanged alone resumes nothing; the player resumes only once the system's own
		// visible flag is set, as Start.show does.
		assertEquals(Arrays.asList(), sent());
		Start.show(engine);
		assertEquals(Arrays.asList("resume", "PauseMediaVolume 401"), sent());
		// Hiding through the binder, as the system does, pauses the player.
		attached.setVisibility(false);
		assertEquals(Arrays.asList("pause"), sent());
	}

	@Test
	public void aPreviewShowsTheToastAndDestroyHidesItAndQuitsUnity() throws Exception {
		assertNull(ShadowToast.getLatestToast());
		// Only a preview engine shows the bottom toast; the first assert shows that the
		// home-screen engine from setup did not.
		Start.attach(controller.get(), true);
		Toast toast = ShadowToast.getLatestToast();
		assertEquals(Gravity.BOTTOM, toast.getGravity());
		sent();
		// Destroying the service cancels the toast, and the player's first message is quit.
		controller.destroy();
		assertTrue(shadowOf(toast).isCancelled());
		assertEquals("quit", sent().get(0));
		// After destroy, the preference listener no longer reacts, so a save sends nothing.
		save("mPartActive", false);
		assertEquals(Arrays.asList(), sent());
	}

	@Test
	public void aDoubleTapOpensTheSettingsInANewTaskWhenOn() throws Exception {
		doubleTap();
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SpaceExplorerFreeSettings.class.getName(), opened.getComponent().getClassName());
		// The flags must be exactly NEW_TASK, which Android requires to start an activity from a
		// service context.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags());
		save("doubleTap", false);
		doubleTap();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void theSettingsScreenSavesAChoiceThatReachesUnity() throws Exception {
		SpaceExplorerFreeSettings settings = Robolectric.setupActivity(SpaceExplorerFreeSettings.class);
		SharedPreferences prefs = settings.getSharedPreferences(SpaceExplorerFree.SHARED_PREFS_NAME, 0);
		// All twelve keys already hold their defaults once the screen is up; the TreeMap sorts
		// them so the string is stable.
		assertEquals("{doubleTap=true, mCamArotateType=0.03, mCamFXType=00, mCamSpeedType=2, mLookAt=1, "
				+ "mNebulaType=0, mPartActive=true, mPlanets=1, mRenderType=2, mShipType=1, mStarType=1, swipeEmul=true}",
				new TreeMap<>(prefs.getAll()).toString());
		sent();
		((ListPreference) settings.findPreference("mShipType")).setValue("0");
		((CheckBoxPreference) settings.findPreference("mPartActive")).setChecked(false);
		assertEquals("0", prefs.getString("mShipType", null));
		List<String> sent = sent();
		// Each change resends all ten messages: the ship change fills 0 to 9 and the checkbox
		// change 10 to 19, so index 18 is 10 plus index 8.
		assertEquals(Arrays.asList("ShowShip 0", "ShowStars no"), Arrays.asList(sent.get(0), sent.get(18)));
	}
}
