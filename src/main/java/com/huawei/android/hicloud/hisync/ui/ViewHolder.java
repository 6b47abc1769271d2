/*
 * Holds a row's child views as its tag so refreshItem can redraw that row in place.
 */
package com.huawei.android.hicloud.hisync.ui;

import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 列表项的视图缓存，避免重复查找子视图
 */
final class ViewHolder {
    TextView statusView;

    ImageView arrowIcon;

    CompoundButton switchButton;

    TextView timeView;
}
