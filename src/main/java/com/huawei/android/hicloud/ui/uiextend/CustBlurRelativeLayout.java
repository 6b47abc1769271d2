/*
 * Gives a RelativeLayout a background made from a blurred copy of the wallpaper region behind it
 * on screen. Every constructor runs init, which registers the layout for wallpaper-change
 * callbacks through WallpaperManagerEx and creates a handler on the main looper. refreshBlur works
 * out the screen rectangle to use, and applyBlur fetches the blurred bitmap for it and installs it
 * as the background.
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

public class CustBlurRelativeLayout extends RelativeLayout implements AbsWallpaperManager.IBlurWallpaperCallback {
    static final Object LOCK = new Object();
    private Handler handler;
    private Drawable mBlurDrawable;
    private int mCacheHeight = 0;
    private int mCacheWidth = 0;
    private int mCacheX = 0;
    private int mCacheY = 0;
    /**
     * Set after the first layout pass so onLayout refreshes the blur only once; any later refresh
     * has to come from a direct refreshBlur call.
     */
    private boolean mLaidOut = false;
    private WallpaperManager mWallpaperManager;

    public CustBlurRelativeLayout(Context mContext) {
        super(mContext);
        init();
    }

    public CustBlurRelativeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public CustBlurRelativeLayout(Context mContext, AttributeSet mAttrs, int mDefStyle) {
        super(mContext, mAttrs, mDefStyle);
        init();
    }

    @Override // android.widget.RelativeLayout, android.view.ViewGroup, android.view.View
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!this.mLaidOut) {
            // The changed flag is passed as forced, so a first layout with changed bounds blurs
            // the current rectangle at once, skipping the cache.
            refreshBlur(changed);
            this.mLaidOut = true;
        }
    }

    @SuppressLint({"ServiceCast"})
    private void init() {
        this.mWallpaperManager = (WallpaperManager) getContext().getSystemService("wallpaper");
        WallpaperManagerEx.setCallback(this.mWallpaperManager, this);
        this.handler = new CustBlurResetHandler(this, getContext().getMainLooper());
    }

    /** The vendor wallpaper service calls this when the wallpaper changes; the handler re-blurs. */
    @Override
    public void onBlurWallpaperChanged() {
        this.handler.sendEmptyMessage(1);
    }

    /**
     * A forced call blurs the current rectangle. Otherwise, if the cache is all zero, the current
     * size and screen position are stored and that rectangle is blurred. The cache is written only
     * in that branch. A later call whose position or size differs from it blurs the cached
     * rectangle, and a call that matches it does nothing.
     */
    void refreshBlur(boolean forced) {
        int[] screenPos = new int[2];
        getLocationOnScreen(screenPos);
        Rect newRect = new Rect(screenPos[0], screenPos[1], screenPos[0] + getWidth(), screenPos[1] + getHeight());
        if (forced) {
            applyBlur(newRect);
        } else if (this.mCacheWidth == 0 && this.mCacheHeight == 0 && this.mCacheX == 0 && this.mCacheY == 0) {
            this.mCacheWidth = getWidth();
            this.mCacheHeight = getHeight();
            this.mCacheX = screenPos[0];
            this.mCacheY = screenPos[1];
            applyBlur(newRect);
        } else if (screenPos[0] != this.mCacheX || screenPos[1] != this.mCacheY || getWidth() != this.mCacheWidth || getHeight() != this.mCacheHeight) {
            applyBlur(new Rect(this.mCacheX, this.mCacheY, this.mCacheX + this.mCacheWidth, this.mCacheY + this.mCacheHeight));
        }
    }

    private void applyBlur(Rect rect) {
        // A zero or negative width or height leaves the previous background in place.
        if (rect.width() > 0 && rect.height() > 0) {
            this.mBlurDrawable = new BitmapDrawable(WallpaperManagerEx.getBlurBitmap(this.mWallpaperManager, rect));
            setBackgroundDrawable(this.mBlurDrawable);
        }
    }
}
