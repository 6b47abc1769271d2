/*
 * Dialog item listener for the email chooser that looks up the tapped row in the activity's
 * emailList, reached through the chooser listener, and puts that address into the email field.
 */
package com.huawei.hwid.ui.common.password;

import android.content.DialogInterface;

final class FindpwdEmailItemSelectListener implements DialogInterface.OnClickListener {
    final FindpwdEmailChooserListener chooserListener;

    FindpwdEmailItemSelectListener(FindpwdEmailChooserListener findpwdEmailChooserListener) {
        this.chooserListener = findpwdEmailChooserListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is the row position, and rows follow the order of emailList, so tapping row 1 sets
        // emailList[1].
        this.chooserListener.activity.emailEditText.setText(this.chooserListener.activity.emailList[which]);
    }
}
