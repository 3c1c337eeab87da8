package android.app.wallpaper;

/**
 * Empty stand-in for the API 36 class that Robolectric 4.18.1's ShadowWallpaperManager refers to
 * and android-all 35 lacks; without it, setting a wallpaper fails with NoClassDefFoundError.
 */
public class WallpaperDescription {
}
