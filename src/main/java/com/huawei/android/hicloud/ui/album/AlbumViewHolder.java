/*
 * Holds one album row's title, subtitle, status icon and switch, found once when the row is
 * inflated and then kept in the row's tag.
 */
package com.huawei.android.hicloud.ui.album;

import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

final class AlbumViewHolder {
    TextView title;
    TextView subtitle;
    ImageView icon;
    CompoundButton checkBox;

    AlbumViewHolder() {
    }
}
