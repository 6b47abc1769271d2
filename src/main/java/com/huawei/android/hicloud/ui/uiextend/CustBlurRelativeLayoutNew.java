/*
 * Backs a RelativeLayout with a blurred copy of the wallpaper region it covers on screen. init
 * runs from every constructor: it registers for wallpaper-change callbacks and makes a main-looper
 * handler, and the callback only posts message 1 to that handler. refreshBlur chooses the screen
 * rectangle, and applyBlur turns the blurred bitmap for it into the background.
 */
package com.huawei.android.hicloud.ui.uiextend;

import android.annotation.SuppressLint;
import android.app.AbsWallpaperManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.huawei.android.app.WallpaperManagerEx;

public class CustBlurRelativeLayoutNew extends RelativeLayout implements AbsWallpaperManager.IBlurWallpaperCallback {
    private Handler handler;
    private Drawable mBlurDrawable;
    /**
     * Ensures onLayout triggers a refresh only on the first layout pass.
     */
    private boolean mLaidOut = false;
    private int mLastX = 0;
    private int mLastY = 0;
    private WallpaperManager mWallpaperManager;
    private int width = 0;
    private int height = 0;

    public CustBlurRelativeLayoutNew(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public CustBlurRelativeLayoutNew(Context context, AttributeSet mAttrs) {
        super(context, mAttrs);
        this.mContext = context;
        init();
    }

    public CustBlurRelativeLayoutNew(Context context, AttributeSet mAttrs, int mDefStyle) {
        super(context, mAttrs, mDefStyle);
        this.mContext = context;
        init();
    }

    @Override // android.widget.RelativeLayout, android.view.ViewGroup, android.view.View
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!this.mLaidOut) {
            // The first layout always passes false, so it goes through the cache check and records
            // the first size and screen position seen.
            refreshBlur(false);
            this.mLaidOut = true;
        }
    }

    @SuppressLint({"ServiceCast"})
    private void init() {
        this.mWallpaperManager = (WallpaperManager) getContext().getSystemService("wallpaper");
        WallpaperManagerEx.setCallback(this.mWallpaperManager, this);
        this.handler = new CustBlurResetHandlerNew(this, getContext().getMainLooper());
    }

    /** The vendor wallpaper service calls this when the wallpaper changes; the handler re-blurs. */
    @Override
    public void onBlurWallpaperChanged() {
        this.handler.sendEmptyMessage(1);
    }

    /**
     * forced blurs the current rectangle. An all-zero cache is filled with the current width,
     * height and screen position, and that rectangle is blurred; this is the only place the cache
     * is written. Later, a different position or size causes the cached rectangle to be blurred,
     * and an unchanged one causes nothing.
     */
    void refreshBlur(boolean forced) {
        int[] screenPos = new int[2];
        getLocationOnScreen(screenPos);
        Rect newRect = new Rect(screenPos[0], screenPos[1], screenPos[0] + getWidth(), screenPos[1] + getHeight());
        if (forced) {
            applyBlur(newRect);
        } else if (this.width == 0 && this.height == 0 && this.mLastX == 0 && this.mLastY == 0) {
            this.width = getWidth();
            this.height = getHeight();
            this.mLastX = screenPos[0];
            this.mLastY = screenPos[1];
            applyBlur(newRect);
        } else if (screenPos[0] != this.mLastX || screenPos[1] != this.mLastY || getWidth() != this.width || getHeight() != this.height) {
            applyBlur(new Rect(this.mLastX, this.mLastY, this.mLastX + this.width, this.mLastY + this.height));
        }
    }

    private void applyBlur(Rect rect) {
        // An empty rectangle, as before the view has any size, is ignored and the old background
        // stays.
        if (rect.width() > 0 && rect.height() > 0) {
            this.mBlurDrawable = new BitmapDrawable(WallpaperManagerEx.getBlurBitmap(this.mWallpaperManager, rect));
            setBackgroundDrawable(this.mBlurDrawable);
        }
    }
}
