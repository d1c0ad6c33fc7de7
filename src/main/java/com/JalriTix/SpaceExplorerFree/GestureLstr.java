/*
 * Turns a fling into a two-part camera message for the Unity scene. GestureDetector calls onFling
 * with the start and end events, and the code compares their x and y. Each axis counts only when
 * the gap is over 1 pixel and the speed is over 1. It then sends "h,v" to MoveCamera: h is 0 for a
 * move toward smaller x, 1 toward larger x and 9 for neither, and v is worked out the same way for
 * y. setEnabled turns this off without detaching the listener.
 */
package com.JalriTix.SpaceExplorerFree;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.unity3d.player.UnityPlayer;

public class GestureLstr implements GestureDetector.OnGestureListener
{
	private String TAG = "Uni2LwP-GestureLstr";
	private boolean DEBUG = false;
	private boolean isEnabled = true;

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		try
		{
			if (isEnabled)
			{
				final int SWIPE_MIN_DISTANCE = 1;
				final int SWIPE_THRESHOLD_VELOCITY = 1;
				// Worked case: start (300,200), end (100,500), speeds -800 and 600. Since
				// 300-100=200>1, h=0; then 500-200=300>1, so v=1 and "0,1" is sent.
				if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY )
				{
					if(DEBUG) Log.v(TAG, "LEFT");

					if(e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY )
					{
						if(DEBUG) Log.v(TAG, "LEFT,DOWN");
						UnityPlayer.UnitySendMessage("##GameControler", "MoveCamera", "0,0");
					}else if(e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY )
					{
						if(DEBUG) Log.v(TAG, "LEFT,UP");
						UnityPlayer.UnitySendMessage("##GameControler", "MoveCamera", "0,1");
					}else
					{
						UnityPlayer.UnitySendMessage("##GameControler", "MoveCamera", "0,9");
					}
				}else if(e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY )
				{

					if(DEBUG) Log.v(TAG, "RIGHT");

					if(e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY )
					{
						if(DEBUG) Log.v(TAG, "RIGHT,DOWN");
						UnityPlayer.UnitySendMessage("##GameControler", "MoveCamera", "1,0");
					}else if(e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY )
					{
						if(DEBUG) Log.v(TAG, "RIGHT,UP");
						UnityPlayer.UnitySendMessage("##GameControler", "MoveCamera", "1,1");
					}else
					{
						UnityPlayer.UnitySendMessage("##GameControler", "MoveCamera", "1,9");
					}
				}else
				{
					// With no horizontal move, a fling that has no vertical move either sends
					// nothing.
					if(e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY )
					{
						if(DEBUG) Log.v(TAG, "DOWN");
						UnityPlayer.UnitySendMessage("##GameControler", "MoveCamera", "9,0");
					}else if(e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY )
					{
						if(DEBUG) Log.v(TAG, "UP");
						UnityPlayer.UnitySendMessage("##GameControler", "MoveCamera", "9,1");
					}
				}
			}
		} catch (Exception e) {}
    	
		// Reports the fling as handled whether or not a message was sent.
		return true;
	}
	/**
	 * Called by the wallpaper service each time preferences are read, with the swipeEmul setting.
	 */
	public void setEnabled(boolean enabled)
	{
		isEnabled = enabled;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

}
