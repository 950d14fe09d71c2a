package android.app.wallpaper;

import android.util.SparseArray;

/** Named by Robolectric 4.18.1's WallpaperManager shadow; SDK 35 lacks it. */
public final class WallpaperDescription {
    public SparseArray<?> getCropHints() {
        return null;
    }
}
