/*
 * Builds the alert in onCreate and leaves every decision to three listener classes. Those
 * listeners call the static helpers and the package-private methods here: the helpers write
 * agreement flags to the "deviceNameSp" preferences, and result holds the code that
 * finishAuthorization hands to setResult before closing the screen.
 */
package com.huawei.android.hicloud.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.huawei.android.hicloud.R;
import com.huawei.android.hicloud.backup.logic.BackupConfigManager;
import com.huawei.android.hicloud.ui.uiextend.AccountStateManager;

/**
 * The user agreement alert shown before the first sign-in. The caller names itself in the
 * "startSource" extra. Agreeing returns result 1 (RESULT_FIRST_USER); declining or backing out
 * returns 2, on which the main screen closes.
 */
public class AuthorizationAlertActitivty extends Activity {
    /**
     * Static, holding the application context rather than the activity; each onCreate replaces it.
     */
    static Context sharedContext;
    String source;
    /**
     * Starts at 2, so backing out or any path that skips grantAuthorization returns 2; only
     * grantAuthorization sets 1.
     */
    private int result = 2;
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedContext = getApplicationContext();
        this.source = getIntent().getStringExtra("startSource");
        // Registration here is paired with removeActivity in onDestroy, and the pair must stay
        // balanced.
        AccountStateManager.getInstance().addActivity(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.authorization_alert)
                .setMessage(R.string.private_agreement_summary)
                .setPositiveButton(R.string.user_permission_ok, new AuthorizationAlertOkListener(this))
                .setNegativeButton(R.string.cancel, new AuthorizationAlertDismissListener(this))
                .setOnCancelListener(new AuthorizationAlertCancelListener(this));
        this.alertDialog = builder.create();
        // A touch outside cannot close the alert, but back still cancels it and so runs
        // AuthorizationAlertCancelListener.
        this.alertDialog.setCanceledOnTouchOutside(false);
        this.alertDialog.show();
    }

    @Override
    protected void onDestroy() {
        AccountStateManager.getInstance().removeActivity(this);
        // Dismissed here in case the activity is destroyed while the dialog is still showing,
        // which would otherwise leak its window.
        if (this.alertDialog != null) {
            this.alertDialog.dismiss();
            this.alertDialog = null;
        }
        super.onDestroy();
    }

    private static SharedPreferences prefs(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        return context.getSharedPreferences("deviceNameSp", 0);
    }

    static void markAlertShown(AuthorizationAlertActitivty activity) {
        prefs(activity).edit().putBoolean("useragreement_shown", true).commit();
    }

    static void grantAuthorization(AuthorizationAlertActitivty activity) {
        prefs(activity).edit().putBoolean("useragreement_agreed", true).commit();
        // Setting the result does not end the screen; dismissAlert or finishAuthorization must
        // follow for 1 to reach the caller.
        activity.result = 1;
    }

    /**
     * Turns on contact sync, the module a sign-in from outside the main screen starts with.
     */
    static void enableDefaultSync(AuthorizationAlertActitivty activity) {
        BackupConfigManager.getInstance(activity).setSwitch("synccontactkey", true);
    }

    final void cancelAuthorization() {
        // Going back to 2 makes a later finish return the decline code, even after a grant.
        this.result = 2;
    }

    final void dismissAlert() {
        if (this.alertDialog != null) {
            this.alertDialog.dismiss();
        }
        // Reached even when the dialog is null, so the result is always delivered and the activity
        // closed.
        finishAuthorization();
    }

    final void finishAuthorization() {
        // setResult has to come before finish for the caller to receive this code.
        setResult(this.result);
        finish();
    }
}
