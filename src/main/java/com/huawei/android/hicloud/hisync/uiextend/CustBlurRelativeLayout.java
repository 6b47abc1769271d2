/*
 * Paints a blurred crop of the system wallpaper, matching this layout's on-screen bounds, as its
 * background. Each constructor registers the view as the wallpaper manager's blur callback and
 * builds a handler on the main looper. A blur-change callback only posts a message to that
 * handler. Layout applies the blur once, and only while a shared-preference flag is set, recording
 * the first bounds it used.
 */
package com.huawei.android.hicloud.hisync.uiextend;

import android.annotation.SuppressLint;
import android.app.AbsWallpaperManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.huawei.android.app.WallpaperManagerEx;
import com.huawei.android.hicloud.hisync.util.SettingManager;

public class CustBlurRelativeLayout extends RelativeLayout implements AbsWallpaperManager.IBlurWallpaperCallback {
    /**
     * Message code posted to the handler when the blurred wallpaper changes.
     */
    private static final int MSG_RESET_BLURWALLPAPER = 1;
    private static final String TAG = "CustBlurRelativeLayout";
    private Context mContext = null;
    private Drawable mDrawable;
    private Handler mHandler;
    /**
     * Position and size saved by the first non-update blur; all four being zero means nothing has
     * been saved yet.
     */
    private int mHeight = 0;
    private int mLeftx = 0;
    private int mLefty = 0;
    private int mWidth = 0;
    private WallpaperManager mWallpaperManager;
    /**
     * Set after the first flag-driven blur so later layouts skip it.
     */
    private boolean wallpaperInited = false;

    public CustBlurRelativeLayout(Context context) {
        super(context);
        this.mContext = context;
        init(context);
    }

    public CustBlurRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init(context);
    }

    public CustBlurRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init(context);
    }

    public void onBlurWallpaperChanged() {
        // Because the handler was built on the main looper, the message is handled on the main
        // thread, whatever thread calls this.
        this.mHandler.sendEmptyMessage(MSG_RESET_BLURWALLPAPER);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        SharedPreferences prfs = SettingManager.getSettingPrefs(this.mContext);
        // When the flag is found true it is always cleared, even if the blur was already applied.
        // commit writes synchronously, so later layouts do nothing until the flag is set again.
        if (prfs.getBoolean("newhisynIsexit", false)) {
            if (!this.wallpaperInited) {
                setBlurWallpaperBackground(false);
                this.wallpaperInited = true;
            }
            prfs.edit().putBoolean("newhisynIsexit", false).commit();
        }
    }

    @SuppressLint("ServiceCast")
    public void init(Context context) {
        // Registers this view as the blur callback so onBlurWallpaperChanged can be invoked.
        this.mWallpaperManager = (WallpaperManager) getContext().getSystemService("wallpaper");
        WallpaperManagerEx.setCallback(this.mWallpaperManager, this);
        initHandler(getContext().getMainLooper());
    }

    /**
     * With isNeedUpdate true, blurs the current bounds. Otherwise the first call records the
     * current bounds and blurs them. A later call whose bounds differ blurs the saved rectangle,
     * not the current one, and unchanged bounds do nothing. Example: the first call at (0,100),
     * 1080x600, saves those values; a later call at (0,200) still blurs (0,100,1080,700).
     */
    final void setBlurWallpaperBackground(boolean isNeedUpdate) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        // Rect takes right and bottom edges, so each is the location plus the size.
        Rect rect = new Rect(location[0], location[1], location[0] + getWidth(), location[1] + getHeight());
        if (isNeedUpdate) {
            setBlurWallpaper(rect);
        } else if (this.mWidth == 0 && this.mHeight == 0 && this.mLeftx == 0 && this.mLefty == 0) {
            this.mWidth = getWidth();
            this.mHeight = getHeight();
            this.mLeftx = location[0];
            this.mLefty = location[1];
            setBlurWallpaper(rect);
        } else if (location[0] != this.mLeftx || location[1] != this.mLefty || getWidth() != this.mWidth || getHeight() != this.mHeight) {
            setBlurWallpaper(new Rect(this.mLeftx, this.mLefty, this.mLeftx + this.mWidth, this.mLefty + this.mHeight));
        }
    }

    private void initHandler(Looper looper) {
        this.mHandler = new BlurResetHandler(this, looper);
    }

    private void setBlurWallpaper(Rect rect) {
        // A zero-size rectangle, as before measurement, fetches no bitmap and leaves the
        // background unchanged.
        if (rect.width() > 0 && rect.height() > 0) {
            this.mDrawable = new BitmapDrawable(WallpaperManagerEx.getBlurBitmap(this.mWallpaperManager, rect));
            if (this.mDrawable != null) {
                setBackgroundDrawable(this.mDrawable);
            }
        }
    }
}
