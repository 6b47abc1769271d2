package com.huawei.android.app;

import android.app.AbsWallpaperManager;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Stand-in for the EMUI wallpaper extras (vendor OS API). There is no blurred system wallpaper
 * here: the callback is kept and the blur bitmap is a plain bitmap of the asked size.
 */
public final class WallpaperManagerEx {
    private static AbsWallpaperManager.IBlurWallpaperCallback callback;

    private WallpaperManagerEx() {
    }

    public static void setCallback(WallpaperManager manager, AbsWallpaperManager.IBlurWallpaperCallback cb) {
        callback = cb;
    }

    public static Bitmap getBlurBitmap(WallpaperManager manager, Rect rect) {
        return Bitmap.createBitmap(Math.max(rect.width(), 1), Math.max(rect.height(), 1), Bitmap.Config.ARGB_8888);
    }
}
