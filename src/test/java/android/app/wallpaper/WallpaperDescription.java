package android.app.wallpaper;

/**
 * Test host only: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in its
 * method signatures, but the SDK 35 android-all jar lacks it, so WallpaperManager could not load
 * under Robolectric. This empty class lets it load; nothing uses it.
 */
public final class WallpaperDescription {
}
