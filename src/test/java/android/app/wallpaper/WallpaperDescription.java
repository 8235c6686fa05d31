package android.app.wallpaper;

/**
 * Robolectric 4.18.1's wallpaper shadow names this Android 16 class in its methods; android-all 35
 * lacks it, so WallpaperManager could not load on SDK 35 without this empty placeholder.
 */
public final class WallpaperDescription {
}
