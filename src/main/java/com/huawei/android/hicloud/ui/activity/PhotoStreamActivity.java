/*
 * Settings screen for three switches: photo stream, photo sharing and the 3G data permission, all
 * stored in the "cloud_photo_cfg" preferences. Turning the photo stream or sharing switch commits
 * the preference, pushes the value into CloudBackupConfig and reports an event. The 3G switch
 * commits its value, toggles two hint views and sends a permission-guarded broadcast. When opened
 * with entrance type 4 and no logged-in account, the screen first starts account auth, and
 * onAuthAccountStart then marks the photo stream and shows the container. On leaving through the
 * back key or the home item, entrance type 4 also returns a result intent with isLogin and isOpen.
 */
package com.huawei.android.hicloud.ui.activity;

import android.accounts.OperationCanceledException;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.huawei.android.app.ActionBarEx;
import com.huawei.android.cg.util.Logger;
import com.huawei.android.hicloud.HicloudApplication;
import com.huawei.android.hicloud.common.account.AccountInfoStrategy;
import com.huawei.android.hicloud.common.account.AccountSyncHelper;
import com.huawei.android.hicloud.common.account.AccountUtil;
import com.huawei.android.hicloud.common.config.CloudBackupConfig;
import com.huawei.android.hicloud.ui.uiextend.AccountStateManager;
import com.huawei.android.hicloud.util.HiCloudUtil;
import com.huawei.android.hicloud.util.LogUtil;
import com.huawei.android.hicloud.util.PrefsUtil;
import com.huawei.android.hicloud.util.SystemUtil;
import com.huawei.android.hicloud.util.ViewUtil;
import com.huawei.cloudservice.CloudAccountManager;

public class PhotoStreamActivity extends Activity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, AccountInfoStrategy.AuthAccountCallback {
    private CompoundButton photoSwitch = null;
    private CompoundButton shareSwitch = null;
    private CompoundButton net3gSwitch = null;
    private View net3gEnabledHint = null;
    private View net3gDisabledHint = null;
    private SharedPreferences prefs = null;
    /**
     * Read from the "entrance_type" extra and 0 when absent. Only the value 4 changes behaviour:
     * auth at start and a result intent on leaving.
     */
    private int entranceType;
    private View photoStreamContainer = null;
    /**
     * Set from the account string in onCreate, set true in onAuthAccountStart and false in
     * onAuthAccountCancel. It is returned as "isLogin".
     */
    private boolean loggedIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!HicloudApplication.getInstance().isWifiNeeded()) {
            setRequestedOrientation(1);
        }

        AccountStateManager.getInstance().register(this);
        String actionBarTxt = getResources().getString(2131427795);
        // The action bar is set up only on SDK 11 and above. Below that, a theme is applied
        // instead.
        if (SystemUtil.getSdkVersion() < 11) {
            setTheme(16973829);
        } else {
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                if (actionBarTxt != null) {
                    actionBar.setTitle(actionBarTxt);
                }
                if (SystemUtil.isEmui()) {
                    ActionBarEx.setStartIcon(actionBar, false, null, null);
                } else {
                    actionBar.setDisplayShowHomeEnabled(true);
                    actionBar.setDisplayHomeAsUpEnabled(true);
                }
            }
        }
        setContentView(com.huawei.android.hicloud.R.layout.photo_stream_activity);
        if (prefs == null) {
            prefs = getSharedPreferences("cloud_photo_cfg", 0);
        }
        Intent intent = getIntent();
        if (intent != null) {
            // If reading the extra throws, the error is logged and entranceType stays 0.
            try {
                entranceType = intent.getIntExtra("entrance_type", 0);
            } catch (RuntimeException re) {
                Logger.logError("PhotoStreamActivity", "handleIntent error:" + re.toString());
            }
        }
        String loginAccount = AccountUtil.getInstance(this).getAccount();
        // A null or empty account string counts as logged out.
        loggedIn = ((loginAccount != null) && (!loginAccount.equals("")));
        if ((!loggedIn) && (entranceType == 4)) {
            AccountSyncHelper accountSyncHelper = new AccountSyncHelper(this);
            accountSyncHelper.setAuthCallback(this);
            accountSyncHelper.startAuth(true, true);
            // initViews runs before returning so that photoSwitch and photoStreamContainer exist
            // when onAuthAccountStart uses them. The container is not made visible on this path.
            initViews();
            return;
        }
        initViews();
        photoStreamContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register call in onCreate. Only the login receiver is released here.
        AccountStateManager.getInstance().unregister(this);
        Bundle unregist = new Bundle();
        unregist.putBoolean("LoginBroadcastReceiver", true);
        CloudAccountManager.release(this, unregist);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Switches on the id of the changed button, so each of the three switches shares this one
        // listener.
        switch (buttonView.getId()) {
            case 2131755649:
                if (!isChecked) {
                    this.prefs.edit().putBoolean("photo_stream_switch", false).commit();
                    CloudBackupConfig.setPhotoStreamEnabled(this, Boolean.valueOf(false));
                    PrefsUtil.reportEvent(this, "CLOUDBACKUP_CLOSE_CLOUDPHOTO", "1");
                    return;
                } else {
                    this.prefs.edit().putBoolean("photo_stream_switch", true).commit();
                    CloudBackupConfig.setPhotoStreamEnabled(this, Boolean.valueOf(isChecked));
                    PrefsUtil.reportEvent(this, "CLOUDBACKUP_OPEN_CLOUDPHOTO", "1");
                    return;
                }
            case 2131755653:
                if (!isChecked) {
                    this.prefs.edit().putBoolean("share_photo_switch", false).commit();
                    CloudBackupConfig.setShareEnabled(this, Boolean.valueOf(false));
                    PrefsUtil.reportEvent(this, "CLOUDBACKUP_CLOSE_CLOUDPHOTO_SHARE", "1");
                    return;
                } else {
                    this.prefs.edit().putBoolean("share_photo_switch", true).commit();
                    CloudBackupConfig.setShareEnabled(this, Boolean.valueOf(isChecked));
                    PrefsUtil.reportEvent(this, "CLOUDBACKUP_OPEN_CLOUDPHOTO_SHARE", "1");
                    return;
                }
            case 2131755657:
                if (isChecked) {
                    this.net3gEnabledHint.setVisibility(View.VISIBLE);
                    this.net3gDisabledHint.setVisibility(View.GONE);
                } else {
                    this.net3gEnabledHint.setVisibility(View.GONE);
                    this.net3gDisabledHint.setVisibility(View.VISIBLE);
                }
                this.prefs.edit().putBoolean("net_3g_switch", isChecked).commit();
                // The extra carries the opposite of the switch, so checking the switch sends
                // is3GAllowOn = false.
                Boolean enable = Boolean.valueOf(!isChecked);
                if ((LogUtil.isLoggable(Log.DEBUG))) {
                    LogUtil.logDebug("BroadSender", "send3GAllowSwitch");
                }
                Intent intent = new Intent("com.huawei.hicloud.intent.action.3GALLOW_SWITCH");
                intent.putExtra("is3GAllowOn", enable);
                // Only receivers that hold the given permission get this broadcast.
                sendBroadcast(intent, "com.huawei.android.permission.photoshareconfig");
                return;
            default:
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 16908332) {
            saveResultIntent();
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This key saves the result and finishes, and returning true keeps the superclass from
        // handling it.
        if (keyCode == 4) {
            saveResultIntent();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void saveResultIntent() {
        // Only entrance type 4 gets a result. isOpen is true if either feature is on; for example,
        // photo stream off and sharing on gives true.
        if (this.entranceType == 4) {
            boolean isOpen = false;
            boolean shareOpen = this.prefs.getBoolean("share_photo_switch", false);
            if ((isPhotoStreamEnabled()) || (shareOpen)) {
                isOpen = true;
            }
            Intent intent = getIntent();
            if (intent != null) {
                intent.putExtra("isLogin", this.loggedIn);
                intent.putExtra("isOpen", isOpen);
            }
            // The launching intent itself is changed and returned with result code -1. If
            // getIntent is null, the result is sent with no data.
            setResult(-1, intent);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only this id builds a dialog, an indeterminate and cancelable progress dialog. Any other
        // id returns null.
        if (id == 2131755008) {
            ProgressDialog dialog = new ProgressDialog(this);
            dialog.setIndeterminate(true);
            dialog.setCancelable(true);
            dialog.setMessage(getString(2131427750));
            return dialog;
        }
        return null;
    }

    @Override
    public final void onAuthAccountStart() {
        // Setting "photoStream" makes isPhotoStreamEnabled treat a missing "photo_stream_switch"
        // as true.
        this.prefs.edit().putBoolean("photoStream", true).commit();
        this.loggedIn = true;
        // The listener is already attached at this point, so if the checked state changes,
        // onCheckedChanged commits it, updates CloudBackupConfig and reports the event.
        this.photoSwitch.setChecked(isPhotoStreamEnabled());
        if (this.entranceType == 4) {
            this.photoStreamContainer.setVisibility(View.VISIBLE);
        }
        PrefsUtil.handleLaunchIntent(this, null, true);
    }

    @Override
    public final void onAuthAccountFailed(OperationCanceledException e) {
    }

    @Override
    public final void onAuthAccountCancel() {
        this.loggedIn = false;
    }

    @Override
    public final void onAuthAccountFinish() {
    }

    @Override
    public final void onAuthAccountTimeout() {
    }

    /**
     * The switches and hints are looked up only while null, but the container is looked up again
     * on every call.
     */
    private void initViews() {
        this.photoStreamContainer = findViewById(2131755385);
        if (this.photoSwitch == null) {
            this.photoSwitch = (CompoundButton) ViewUtil.findView(this, 2131755649);
        }
        if (this.shareSwitch == null) {
            this.shareSwitch = (CompoundButton) ViewUtil.findView(this, 2131755653);
        }
        if (this.net3gSwitch == null) {
            this.net3gSwitch = (CompoundButton) ViewUtil.findView(this, 2131755657);
        }
        TextView sw = (TextView) ViewUtil.findView(this, 2131755651);
        if (sw != null) {
            sw.setText(HiCloudUtil.getTabLabel(this));
        }
        if (this.net3gEnabledHint == null) {
            this.net3gEnabledHint = ViewUtil.findView(this, 2131755658);
            ((TextView) ViewUtil.findView(this, 2131755659)).setText(HiCloudUtil.getLabelForIndex(this, 1));
        }
        if (this.net3gDisabledHint == null) {
            this.net3gDisabledHint = ViewUtil.findView(this, 2131755660);
            ((TextView) ViewUtil.findView(this, 2131755661)).setText(HiCloudUtil.getLabelForIndex(this, 1));
            TextView mText = (TextView) ViewUtil.findView(this, 2131755662);
            // On overseas builds this text is hidden and not filled in.
            if (SystemUtil.isOverseasVersion()) {
                mText.setVisibility(View.GONE);
            } else {
                mText.setText(HiCloudUtil.getLabelForIndex(this, 2));
            }
        }
        // The states are set before the listeners are attached, so loading them does not commit,
        // broadcast or report anything.
        this.photoSwitch.setChecked(isPhotoStreamEnabled());
        boolean shareOpen = this.prefs.getBoolean("share_photo_switch", false);
        this.shareSwitch.setChecked(shareOpen);
        // A missing 3G preference counts as allowed, so the switch is checked and the enabled hint
        // is shown.
        boolean net3g = this.prefs.getBoolean("net_3g_switch", true);
        this.net3gSwitch.setChecked(net3g);
        if (net3g) {
            this.net3gEnabledHint.setVisibility(View.VISIBLE);
            this.net3gDisabledHint.setVisibility(View.GONE);
        } else {
            this.net3gEnabledHint.setVisibility(View.GONE);
            this.net3gDisabledHint.setVisibility(View.VISIBLE);
        }
        this.photoSwitch.setOnCheckedChangeListener(this);
        this.shareSwitch.setOnCheckedChangeListener(this);
        this.net3gSwitch.setOnCheckedChangeListener(this);
        // The three row views get click listeners, but onClick is empty, so a row click does
        // nothing beyond the view's default handling.
        findViewById(2131755648).setOnClickListener(this);
        findViewById(2131755652).setOnClickListener(this);
        findViewById(2131755656).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The layout is not rebuilt here, so existing views and listeners stay in place.
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The "photoStream" flag only picks the default for a missing "photo_stream_switch": true when
     * the flag is set, false otherwise. A stored switch value always wins.
     */
    private boolean isPhotoStreamEnabled() {
        if (this.prefs.getBoolean("photoStream", false)) {
            return this.prefs.getBoolean("photo_stream_switch", true);
        }
        return this.prefs.getBoolean("photo_stream_switch", false);
    }
}
