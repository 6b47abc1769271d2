/*
 * Starts a frame animation when run, so a list row can post the start to its progress view instead
 * of starting it while binding.
 */
package com.huawei.android.hicloud.ui.album;

import android.graphics.drawable.AnimationDrawable;

final class AnimationStarter2 implements Runnable
{
    final SyncAutoBackupAdapter adapter;

    private final AnimationDrawable animation;

    AnimationStarter2(SyncAutoBackupAdapter adapter, AnimationDrawable d)
    {
        this.adapter = adapter;
        animation = d;
    }

    @Override
    public final void run()
    {
        animation.start();
    }
}
