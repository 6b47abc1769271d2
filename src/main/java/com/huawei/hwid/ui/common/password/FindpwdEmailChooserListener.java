/*
 * Click listener that shows a chooser dialog of the activity's email addresses when the list is
 * non-empty. The dialog is built from an ArrayAdapter over a copy of the list and is registered
 * with the activity. Picking a row is handled by a FindpwdEmailItemSelectListener, which writes
 * the chosen address into the activity's email field.
 */
package com.huawei.hwid.ui.common.password;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;

import com.huawei.hwid.core.util.ResourceHelper;
import com.huawei.hwid.ui.common.ToastHelper;

final class FindpwdEmailChooserListener implements View.OnClickListener {
    final FindpwdbyEmailActivity activity;

    FindpwdEmailChooserListener(FindpwdbyEmailActivity findpwdbyEmailActivity) {
        this.activity = findpwdbyEmailActivity;
    }

    @Override
    public final void onClick(View v) {
        // A null or empty list makes the click do nothing, so no dialog appears.
        if (this.activity.emailList != null && this.activity.emailList.length > 0) {
            String[] emails = new String[this.activity.emailList.length];
            // The adapter works on a copy of the array taken at the moment of the click.
            System.arraycopy(this.activity.emailList, 0, emails, 0, this.activity.emailList.length);
            ArrayAdapter arrayAdapter = new ArrayAdapter(this.activity, ResourceHelper.getResourceId(this.activity, "layout", "cs_listview_item"), ResourceHelper.getResourceId(this.activity, "id", "id_txt"), emails);
            AlertDialog create = new AlertDialog.Builder(this.activity, ToastHelper.getDialogTheme(this.activity)).setAdapter(arrayAdapter, new FindpwdEmailItemSelectListener(this)).create();
            create.show();
            // This runs after show() and once per click, so each click registers its own dialog.
            this.activity.addManagedDialog(create);
        }
    }
}
