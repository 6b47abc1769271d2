/*
 * AlertDialog that forces itself closed on a back press or a search request, before the default
 * handling runs.
 */
package com.huawei.android.util;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;

public final class CustomAlertDialog extends AlertDialog {
    public CustomAlertDialog(Context context) {
        super(context);
    }

    @Override
    public final void onBackPressed() {
        forceDismiss();
        super.onBackPressed();
    }

    @Override
    public final boolean onSearchRequested() {
        forceDismiss();
        return super.onSearchRequested();
    }

    private void forceDismiss() {
        try {
            // Two getSuperclass calls from this class reach Dialog, whose private mShowing flag is
            // set to true right before dismiss is called; any reflection failure is only logged.
            Field declaredField = getClass().getSuperclass().getSuperclass().getDeclaredField("mShowing");
            declaredField.setAccessible(true);
            declaredField.set(this, Boolean.valueOf(true));
            dismiss();
        } catch (Exception e) {
            Log.e("CustomAlertDialog", "Exception: " + e, e);
        }
    }
}
