/*
 * Shared base of the account screens. It holds one static current account that every screen reads
 * and writes through synchronized accessors. It owns a single reusable progress dialog, the latest
 * alert dialog and a list of extra dialogs, all dismissed in onDestroy so none outlive the window.
 * createRequestHandler adapts a RequestCallback to RequestHandler, mapping onSuccess to onSuccess
 * and onError to onFail.
 */
package com.huawei.hwid.ui.common;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hwid.core.datatype.HwAccount;
import com.huawei.hwid.core.helper.handler.RequestHandler;
import com.huawei.hwid.core.util.log.Logger;

/**
 * Base of the account screens: the account they work on (shared by all of them), the progress
 * and alert dialogs, the title bar, and the hand-over of request outcomes to a RequestCallback.
 */
public class BaseActivity extends Activity {
    /**
     * Static, so the account set by one screen (for example after sign-in) is what every later
     * screen sees until it is replaced.
     */
    private static HwAccount hwAccount;

    private ProgressDialog progressDialog;

    private Dialog alertDialog;

    /**
     * Filled by addManagedDialog and only walked in onDestroy.
     */
    private final java.util.List<Dialog> managedDialogs = new java.util.ArrayList<Dialog>();

    public static synchronized void setHwAccount(HwAccount account) {
        hwAccount = account;
    }

    public static synchronized HwAccount getHwAccount() {
        return hwAccount;
    }

    public static synchronized String getAccountName() {
        return hwAccount == null ? null : hwAccount.getAccountName();
    }

    /** The user id of the current account (getUserId would clash with the platform's hidden Context.getUserId). */
    public static synchronized String getAccountUserId() {
        return hwAccount == null ? null : hwAccount.getUserId();
    }

    /** The key a request is sent under: the account name of the current account. */
    public static String getLoginKey() {
        // Returns null when no account is set.
        return getAccountName();
    }

    /** Turns a screen's callback into the handler the request senders call. */
    public static RequestHandler createRequestHandler(final RequestCallback callback) {
        // The handler is built on the callback's own context, and each outcome Bundle is passed
        // through unchanged.
        return new RequestHandler(callback.context) {
            @Override
            public void onSuccess(Bundle data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(Bundle error) {
                callback.onFail(error);
            }
        };
    }

    /**
     * Same result as createRequestHandler; each call builds a new handler.
     */
    public static RequestHandler wrapRequestCallback(RequestCallback callback) {
        return createRequestHandler(callback);
    }

    public static RequestHandler wrapCallback(RequestCallback callback) {
        return createRequestHandler(callback);
    }

    protected void setTitleAndIcon(int titleId, int iconId) {
        // An id of 0 means "leave as is" for both the title and the icon.
        if (titleId != 0) {
            setTitle(titleId);
        }
        ActionBar actionBar = getActionBar();
        if (actionBar != null && iconId != 0) {
            actionBar.setIcon(iconId);
        }
    }

    protected void initActionBar(int titleId, int iconId) {
        setTitleAndIcon(titleId, iconId);
    }

    public void showProgressDialog(String message) {
        // Nothing is shown on a finishing screen, whose window is about to go away.
        if (isFinishing()) {
            return;
        }
        // One dialog is created per screen and reused, so repeated calls only change its message.
        // It starts non-cancelable until setProgressCancelable changes it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void dismissProgressDialog() {
        hideProgressDialog();
    }

    /** Keeps a dialog the screen opened so it is closed with the screen. */
    public void addManagedDialog(Dialog dialog) {
        managedDialogs.add(dialog);
    }

    public boolean isProgressShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    public void setProgressCancelable(boolean cancelable) {
        if (progressDialog != null) {
            progressDialog.setCancelable(cancelable);
        }
    }

    public void showAlertDialog(Dialog dialog) {
        // Only one alert is kept. A visible earlier one is dismissed before the new one replaces
        // it, and passing null just closes the current one.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog = dialog;
        if (dialog != null && !isFinishing()) {
            dialog.show();
        }
    }

    /** Enables or disables every view of the screen while a request runs. */
    public void setOperationEnabled(boolean enabled) {
        View content = findViewById(android.R.id.content);
        if (content != null) {
            setEnabled(content, enabled);
        }
    }

    /**
     * Recurses through every ViewGroup, so nested children are switched too, not just the top
     * container.
     */
    private static void setEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabled(group.getChildAt(i), enabled);
            }
        }
    }

    /** Starts the activity for a result; a missing target is only logged. */
    public void launchActivityForResult(Intent intent, int requestCode) {
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Logger.e("BaseActivity", "no activity for " + intent, e);
        }
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed before super.onDestroy so none stays attached to the destroyed
        // window.
        hideProgressDialog();
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        for (Dialog dialog : managedDialogs) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        super.onDestroy();
    }
}
