package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this class of a newer Android than the SDK 35
 * jar the tests run on; without it WallpaperManager cannot load. Nothing uses it.
 */
public final class WallpaperDescription {
}
