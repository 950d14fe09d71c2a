package android.app.wallpaper;

import android.util.SparseArray;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class, which SDK 35 lacks:
 * without it WallpaperManager cannot load under Robolectric.
 */
public final class WallpaperDescription {
    public SparseArray<?> getCropHints() {
        return null;
    }
}
