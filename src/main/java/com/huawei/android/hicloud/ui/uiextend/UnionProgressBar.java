/*
 * Replaces the indeterminate drawable with the app's own progress drawable only when
 * SystemUtil.isEmui and SystemUtil.isImmersiveStyle both return false.
 */
package com.huawei.android.hicloud.ui.uiextend;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.huawei.android.hicloud.R;
import com.huawei.android.hicloud.util.SystemUtil;

public class UnionProgressBar extends ProgressBar {
    public UnionProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!SystemUtil.isEmui()) {
            if (!SystemUtil.isImmersiveStyle()) {
                Drawable drawable;
                // On API level 23 and above, the getDrawable overload that takes a theme is called
                // with a null theme; older releases use the one-argument form.
                if (Build.VERSION.SDK_INT >= 23) {
                    drawable = context.getResources().getDrawable(R.drawable.progress_material_hicloud, null);
                } else {
                    drawable = context.getResources().getDrawable(R.drawable.progress_material_hicloud);
                }
                // A null drawable leaves the default indeterminate drawable in place.
                if (drawable != null) {
                    setIndeterminateDrawable(drawable);
                }
            }
        }
    }
}
