/*
 * Starts the given frame animation when run; the adapter posts it to the icon view, so the start
 * runs from that view's queue after binding returns.
 */
package com.huawei.android.hicloud.ui.album;

import android.graphics.drawable.AnimationDrawable;

final class AnimationStarter implements Runnable {
    final CloudAlbumAdapter adapter;
    private final AnimationDrawable animation;

    AnimationStarter(CloudAlbumAdapter adapter, AnimationDrawable animation) {
        this.adapter = adapter;
        this.animation = animation;
    }

    public final void run() {
        this.animation.start();
    }
}
