// Stand-in for the GL wallpaper library's Unity renderer, which is not rebuilt: it draws nothing,
// shows and cancels the opaque toast, and logs PauseMediaVolume under the tag "GLES20Unity".
package com.mirage.livewallpaper.glLibrary;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

public class GLES20Unity {
	public final int glesVersion;
	private Toast toast;

	public GLES20Unity(UnityPlayer player, int glesVersion) {
		this.glesVersion = glesVersion;
	}

	public void CreateOpaqueToast(Context context, int gravity) {
		toast = Toast.makeText(context, "Live wallpaper preview", Toast.LENGTH_LONG);
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}

	public void HideOpaqueToast() {
		if (toast != null) {
			toast.cancel();
		}
	}

	public void PauseMediaVolume(String value) {
		Log.i("GLES20Unity", "PauseMediaVolume " + value);
	}
}
