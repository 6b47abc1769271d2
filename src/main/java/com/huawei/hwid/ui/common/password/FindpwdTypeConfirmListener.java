/*
 * Click listener that confirms the chosen find type by passing a yes/no flag to
 * FindpwdTypeActivity.selectFindType.
 */
package com.huawei.hwid.ui.common.password;

import android.view.View;

final class FindpwdTypeConfirmListener implements View.OnClickListener {
    final FindpwdTypeActivity activity;

    FindpwdTypeConfirmListener(FindpwdTypeActivity findpwdTypeActivity) {
        this.activity = findpwdTypeActivity;
    }

    @Override
    public final void onClick(View v) {
        // This passes true only when row 0 is checked, and false for any other row or when nothing
        // is checked, where the position is -1.
        FindpwdTypeActivity.selectFindType(this.activity, this.activity.typeListView.getCheckedItemPosition() == 0);
    }
}
