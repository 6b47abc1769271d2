/*
 * Restyles the switch only when SystemUtil.isEmui and SystemUtil.isImmersiveStyle both return
 * false. It clears the on and off labels, takes its minimum width from a dimension resource, and
 * applies its own thumb and track drawables.
 */
package com.huawei.android.hicloud.ui.uiextend;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

import com.huawei.android.hicloud.R;
import com.huawei.android.hicloud.util.SystemUtil;

public class UnionSwitch extends Switch {
    public UnionSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!SystemUtil.isEmui()) {
            if (!SystemUtil.isImmersiveStyle()) {
                setTextOff("");
                setTextOn("");
                setSwitchMinWidth(context.getResources().getDimensionPixelSize(R.dimen.switch_min_high));
                setThumbResource(R.drawable.switch_thumb);
                setTrackResource(R.drawable.switch_track);
            }
        }
    }
}
