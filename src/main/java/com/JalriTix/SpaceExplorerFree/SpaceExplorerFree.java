/*
 * Runs a Unity player as an OpenGL live wallpaper and forwards settings, touches, flings and
 * home-screen offsets to the Unity scene as UnitySendMessage strings. onCreate builds the player,
 * the renderer and the swipe listener and registers for preference changes. Each engine wires
 * these into its GL surface and gesture detector, then pushes every setting once. Any later
 * preference change re-sends all settings through getInitPref. Visibility and surface callbacks
 * pause or resume the shared player, and a double tap opens the wallpaper's settings activity when
 * that is enabled.
 */
package com.JalriTix.SpaceExplorerFree;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.mirage.livewallpaper.glLibrary.ConfigChooser;
import com.mirage.livewallpaper.glLibrary.ContextFactory;
import com.mirage.livewallpaper.glLibrary.GLES20Unity;
import com.mirage.livewallpaper.glLibrary.GLWallpaperService;
import com.unity3d.player.UnityPlayer;

public class SpaceExplorerFree extends GLWallpaperService implements SharedPreferences.OnSharedPreferenceChangeListener
{
	/**
	 * Private preferences file that getInitPref reads and this service listens to.
	 */
	public static final String SHARED_PREFS_NAME = "SpaceExplorerFreeLWSettings";
	private UnityPlayer player;
	private GLES20Unity renderer;
	/**
	 * Read from the player's "gles_mode" setting (2 if absent) and handed to both the renderer and
	 * each engine's ContextFactory, so they use the same version.
	 */
	private int glesVersion = 2;
	private boolean enableDoubleTap = true;
	private boolean swipeEmul = true;
	private GestureLstr simulateSwipe;
	private GestureDetector gd;
	private String mShipType;
	/**
	 * These starting values are replaced before any is sent, because each engine's constructor
	 * calls getInitPref; the fallbacks that count are the ones passed to getString there.
	 */
	private String mRenderType = "5"; 
	private String mPlanets = "1";
	private String mNebulaType = "1"; 
	private String mStarType = "1";
	private String mCamArotateType = "0.03";
	private String mCamSpeedType = "4"; 
	private String mCamFXType = "00";
	private boolean mPartActive = true;
	private String mLookAt = "00";

    private SharedPreferences pPrefs;

	@Override
	public void onCreate() {
		super.onCreate();
		player = new UnityPlayer(this);
		glesVersion = player.getSettings().getInt("gles_mode", 2);
		
		
		renderer = new GLES20Unity(player, glesVersion);
		// Must exist before any getInitPref call, which calls setEnabled on it.
		simulateSwipe = new GestureLstr();
		
		// Registered last, since a change triggers getInitPref, which needs simulateSwipe to
		// exist.
		pPrefs = getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        pPrefs.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onDestroy() {
		// Teardown runs the reverse way round: hide the toast, stop listening, then quit the
		// player after the service's own teardown.
		if (renderer != null) {
			renderer.HideOpaqueToast();
		}
		pPrefs.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
		if (player != null) {
			player.quit();
		}
	}

	@Override
	public WallpaperService.Engine onCreateEngine() {

		// Each new engine overwrites the shared gd field, so touches on every engine go to the
		// detector built by the most recent one.
		WallpaperEngine myEngine = new WallpaperEngine(this);
		myEngine.setTouchEventsEnabled(true);
			return myEngine;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

		// The changed key is ignored; every setting is read and sent again.
		getInitPref();

	}
	private void getInitPref()
	{
		// Fallback values apply when a key has never been written.
		enableDoubleTap = pPrefs.getBoolean("doubleTap", true);

		swipeEmul = pPrefs.getBoolean("swipeEmul", true);
		// Keeps the fling listener's switch in step with swipeEmul, which also decides whether
		// offsets are forwarded.
		simulateSwipe.setEnabled(swipeEmul);

		mShipType = pPrefs.getString("mShipType", "1");
		UnityPlayer.UnitySendMessage("##GameControler", "ShowShip", mShipType);

		mPlanets = pPrefs.getString("mPlanets", "1");
		UnityPlayer.UnitySendMessage("##GameControler", "ShowPlanets", mPlanets);

		mNebulaType = pPrefs.getString("mNebulaType", "0");
		UnityPlayer.UnitySendMessage("##GameControler", "ShowNebula", mNebulaType);

		mStarType = pPrefs.getString("mStarType", "1");
		UnityPlayer.UnitySendMessage("##GameControler", "ShowStar", mStarType);
		
		mCamArotateType = pPrefs.getString("mCamArotateType", "0.03");
		UnityPlayer.UnitySendMessage("##GameControler", "SetAutoRotate", mCamArotateType);

		mCamSpeedType = pPrefs.getString("mCamSpeedType", "2");
		UnityPlayer.UnitySendMessage("##GameControler", "SetCamMove", mCamSpeedType);

		mCamFXType = pPrefs.getString("mCamFXType", "00");
		UnityPlayer.UnitySendMessage("##GameControler", "SetCamEffect", mCamFXType);

		
		//Get Render Setting and send to Unity 
		mRenderType = pPrefs.getString("mRenderType", "2");
		UnityPlayer.UnitySendMessage("##GameControler", "SetQLevel", mRenderType);
		
		//Get Particle Setting and send to Unity 
		mPartActive = pPrefs.getBoolean("mPartActive", true);
		// The boolean is sent as the string "yes" or "no".
		if (mPartActive)
		{
			UnityPlayer.UnitySendMessage("##GameControler", "ShowStars", "yes");
		}else
		{
			UnityPlayer.UnitySendMessage("##GameControler", "ShowStars", "no");

		}
		
		mLookAt = pPrefs.getString("mLookAt", "1");
		UnityPlayer.UnitySendMessage("##GameControler", "CameraLookAt", mLookAt);
		
	}
	
	/**
	 * Looks up the settings activity of the wallpaper that WallpaperManager reports as current,
	 * and does nothing if there is no wallpaper info or no settings activity.
	 */
	public void StartActivity()
	{
		WallpaperManager myWallpaperManager  = (WallpaperManager) getSystemService(Context.WALLPAPER_SERVICE);
		WallpaperInfo info = myWallpaperManager.getWallpaperInfo();
		if (info != null)
		{
			String settingsActivity = info.getSettingsActivity();
			if (settingsActivity != null)
			{
				Intent i = new Intent();
				i.setComponent(new ComponentName(info.getPackageName(), settingsActivity));
				// Needed because the activity is started from a service context rather than an
				// activity.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		}
	}

    /**
     * Binds the shared player, renderer and gesture listener to one wallpaper surface.
     */
    class WallpaperEngine extends GLEngine {
        public WallpaperEngine(GLWallpaperService wallpaperService)
        {
            // GLEngine is an inner class of GLWallpaperService, so its constructor is called
            // through the enclosing instance.
            wallpaperService.super();

    		setEGLContextFactory(new ContextFactory(glesVersion));
    		
    		setEGLConfigChooser(new ConfigChooser(5, 6, 5, 0, 16, 0));
    		
    		setRenderer(renderer);
    		setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    		
    		// Flings go to simulateSwipe; the double-tap listener below handles only double taps.
    		gd = new GestureDetector(wallpaperService, simulateSwipe);
    		gd.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener()
    		{

				@Override
				public boolean onDoubleTap(MotionEvent e) {

					if (enableDoubleTap)
					{
						StartActivity();
					}
					return false;
				}

				@Override
				public boolean onDoubleTapEvent(MotionEvent e) {
					return false;
				}

				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
					return false;
				}
    		});
    		// Sends every setting once so the scene matches the stored preferences from the start.
    		getInitPref();
        }
        
        @Override
        public void onVisibilityChanged(boolean visible) {

			// A call saying "visible" is acted on only if the engine also reports visible, while a
			// call saying "hidden" always is. For example, visible=true while isVisible() is false
			// changes nothing.
			if (isVisible() || !visible) {
				super.onVisibilityChanged(visible);

				if (player != null) {
					if (visible) {
						player.resume();
						renderer.PauseMediaVolume("401");
					} else {
						player.pause();
					}
				}
			}
        }
        
        @Override
        public void onSurfaceCreated(SurfaceHolder holder)
        {
        	if (isPreview())
        	{
	    		renderer.CreateOpaqueToast(getApplicationContext(), Gravity.BOTTOM);
        	}
        	if(player != null)
			{
        		// Brings the player's state in line with visibility before the surface is handed
        		// on.
        		if (isVisible())
        		{
        			player.resume();
        		}
        		else
        		{
        			player.pause();
        		}
        	}
        	super.onSurfaceCreated(holder);
        }
        
        @Override
        public void onOffsetsChanged(float xOffset, float yOffset,
        		float xOffsetStep, float yOffsetStep, int xPixelOffset,
        		int yPixelOffset) {
		    super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep,
		            xPixelOffset, yPixelOffset);

			// Forwarded only outside preview and only when swipe emulation is off, so the camera
			// gets either MoveCamera flings or SetCamOffset offsets, never both. An xOffset of 0.5
			// is sent as "0.5".
			if (player != null && !isPreview()) {
				if (!swipeEmul)
				{
					UnityPlayer.UnitySendMessage("##GameControler", "SetCamOffset", String.valueOf(xOffset));
				}
			}
        }
		
		@Override
		public void onTouchEvent(MotionEvent event)
        {
			if (player != null) {
				// Coordinates go out as "x,y", for example "120.0,340.5", before the detector sees
				// the event. The detector runs even when there is no player.
				UnityPlayer.UnitySendMessage("##GameControler", "SendTouchXY", (event.getX() + "," + event.getY()));
			}
        	gd.onTouchEvent(event);
			
		}
        
	}
}
