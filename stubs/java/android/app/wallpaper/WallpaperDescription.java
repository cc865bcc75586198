// Stand-in for a class of the host, not of the app: Robolectric 4.18.1's WallpaperManager shadow
// names it and android-all 15 lacks it, so WallpaperManager.getInstance would throw
// NoClassDefFoundError without this empty class.
package android.app.wallpaper;

public class WallpaperDescription {
}
