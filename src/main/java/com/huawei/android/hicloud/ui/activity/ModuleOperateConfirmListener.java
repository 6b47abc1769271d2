/*
 * Confirms a module operation by branching on the activity's module name. The auto phone manager
 * and notepad modules run their own apply step with the button, and every other module is set
 * unchecked.
 */
package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;
import android.widget.CompoundButton;

final class ModuleOperateConfirmListener implements DialogInterface.OnClickListener {
    final ModuleOperateActivity activity;
    private final CompoundButton button;

    ModuleOperateConfirmListener(ModuleOperateActivity activity, CompoundButton button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Putting the literal first keeps a null module name from throwing; null falls through to
        // the last branch.
        if ("autophonemanagerkey".equals(activity.moduleName)) {
            activity.applyAutoPhoneManager(button);
        } else if ("notepad".equals(activity.moduleName)) {
            activity.applyNotepad(button);
        } else {
            activity.setModuleChecked(false);
        }
    }
}
