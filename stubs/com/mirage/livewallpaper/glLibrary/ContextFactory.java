// Stand-in for the GL wallpaper library's EGL context factory: it keeps the GL ES version only.
package com.mirage.livewallpaper.glLibrary;

public class ContextFactory {
	public final int glesVersion;

	public ContextFactory(int glesVersion) {
		this.glesVersion = glesVersion;
	}
}
