/*
 * Replaces the checkbox drawable with the app's own selector only when SystemUtil.isEmui and
 * SystemUtil.isImmersiveStyle both return false; otherwise the default drawable stays.
 */
package com.huawei.android.hicloud.ui.uiextend;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.huawei.android.hicloud.R;
import com.huawei.android.hicloud.util.SystemUtil;

public class UnionCheckBox extends CheckBox {
    public UnionCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!SystemUtil.isEmui()) {
            if (!SystemUtil.isImmersiveStyle()) {
                setButtonDrawable(R.drawable.itemcheckbox_selector_hicloud);
            }
        }
    }
}
