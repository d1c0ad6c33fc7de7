// Stand-in for the GL wallpaper library's service, which is not rebuilt (there is no GL here):
// each GLEngine only keeps what it is handed.
package com.mirage.livewallpaper.glLibrary;

import android.service.wallpaper.WallpaperService;

public abstract class GLWallpaperService extends WallpaperService {
	public class GLEngine extends Engine {
		public ContextFactory mContextFactory;
		public ConfigChooser mConfigChooser;
		public GLES20Unity mRenderer;
		public int mRenderMode;

		public void setEGLContextFactory(ContextFactory factory) {
			mContextFactory = factory;
		}

		public void setEGLConfigChooser(ConfigChooser chooser) {
			mConfigChooser = chooser;
		}

		public void setRenderer(GLES20Unity renderer) {
			mRenderer = renderer;
		}

		public void setRenderMode(int renderMode) {
			mRenderMode = renderMode;
		}
	}
}
