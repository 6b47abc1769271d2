/*
 * Paints a blurred crop of the system wallpaper behind this layout, sized to the view's on-screen
 * bounds. init registers the view as the wallpaper manager's blur callback and creates a handler
 * on the main looper. A wallpaper-change callback posts message code 1 to that handler. The first
 * layout pass applies the blur with no other condition and records the bounds it used.
 * refreshBlurBackground lets package code re-blur at the current bounds.
 */
package com.huawei.android.hicloud.hisync.uiextend;

import android.annotation.SuppressLint;
import android.app.AbsWallpaperManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.huawei.android.app.WallpaperManagerEx;

public class CustBlurRelativeLayoutNew extends RelativeLayout implements AbsWallpaperManager.IBlurWallpaperCallback {
    private Drawable blurDrawable;
    private Handler handler;
    /**
     * Bounds saved by the first non-update blur; all four being zero means none are saved.
     */
    private int savedWidth = 0;
    private int savedHeight = 0;
    private int savedLeftX = 0;
    private int savedLeftY = 0;
    private WallpaperManager wallpaperManager;
    /**
     * Guards the layout-driven blur so it runs on the first layout pass only.
     */
    private boolean wallpaperInited = false;

    public CustBlurRelativeLayoutNew(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public CustBlurRelativeLayoutNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public CustBlurRelativeLayoutNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    public void onBlurWallpaperChanged() {
        // The handler runs on the main looper, so this message is handled on the main thread.
        this.handler.sendEmptyMessage(1);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // No preference flag is checked here; the first layout pass always applies the blur.
        if (!this.wallpaperInited) {
            setBlurWallpaperBackground(false);
            this.wallpaperInited = true;
        }
    }

    @SuppressLint("ServiceCast")
    private void init() {
        // Registering as the blur callback is what allows onBlurWallpaperChanged to be called.
        this.wallpaperManager = (WallpaperManager) getContext().getSystemService("wallpaper");
        WallpaperManagerEx.setCallback(this.wallpaperManager, this);
        Looper _looper = getContext().getMainLooper();
        this.handler = new BlurResetNewHandler(this, _looper);
    }

    // Lets the handler refresh the blurred background with the current bounds.
    static void refreshBlurBackground(CustBlurRelativeLayoutNew layout) {
        // Passing true skips the saved-bounds comparison and leaves the saved values unchanged.
        layout.setBlurWallpaperBackground(true);
    }

    /**
     * true blurs the current bounds. false first saves and blurs the current bounds, then on later
     * calls blurs the saved rectangle only when the bounds have changed. Example: saved (50,0)
     * 500x300, then moved to (60,0), gives Rect(50,0,550,300).
     */
    private void setBlurWallpaperBackground(boolean isNeedUpdate) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        Rect rect = new Rect(location[0], location[1], location[0] + getWidth(), location[1] + getHeight());
        if (isNeedUpdate) {
            setBlurWallpaper(rect);
        } else if (this.savedWidth == 0 && this.savedHeight == 0 && this.savedLeftX == 0 && this.savedLeftY == 0) {
            this.savedWidth = getWidth();
            this.savedHeight = getHeight();
            this.savedLeftX = location[0];
            this.savedLeftY = location[1];
            setBlurWallpaper(rect);
        } else if (location[0] != this.savedLeftX || location[1] != this.savedLeftY || getWidth() != this.savedWidth || getHeight() != this.savedHeight) {
            setBlurWallpaper(new Rect(this.savedLeftX, this.savedLeftY, this.savedLeftX + this.savedWidth, this.savedLeftY + this.savedHeight));
        }
    }

    private void setBlurWallpaper(Rect rect) {
        // A rectangle with no width or height is ignored, so an unmeasured view keeps its old
        // background.
        if (rect.width() > 0 && rect.height() > 0) {
            this.blurDrawable = new BitmapDrawable(WallpaperManagerEx.getBlurBitmap(this.wallpaperManager, rect));
            if (this.blurDrawable != null) {
                setBackgroundDrawable(this.blurDrawable);
            }
        }
    }
}
