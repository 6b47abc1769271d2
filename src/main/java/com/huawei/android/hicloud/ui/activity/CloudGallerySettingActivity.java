/*
 * Runs the cloud gallery settings screen in one of two states, based on whether an account is
 * signed in when the screen is created. When signed in, it shows the settings panel: a network
 * switch and two clickable entries. Otherwise it inflates a sign-in prompt whose button opens the
 * authorization screen for a result. A result code of 1 starts account auth with this activity as
 * the callback, and onAuthAccountStart then replaces the prompt with the settings panel. Turning
 * the network switch on needs confirmation in a dialog, while turning it off is saved and
 * announced at once.
 */
package com.huawei.android.hicloud.ui.activity;

import android.accounts.OperationCanceledException;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.hicloud.HicloudApplication;
import com.huawei.android.hicloud.common.account.AccountInfoStrategy;
import com.huawei.android.hicloud.common.account.AccountSyncHelper;
import com.huawei.android.hicloud.common.config.CloudBackupConfig;
import com.huawei.android.hicloud.common.provider.CloudSwitchProvider;
import com.huawei.android.hicloud.icloudgallery.CloudGalleryFacade;
import com.huawei.android.hicloud.ui.uiextend.AccountStateManager;
import com.huawei.android.hicloud.ui.uiextend.CloudPhotoShareDialog;
import com.huawei.android.hicloud.util.LogUtil;
import com.huawei.android.hicloud.util.NewHiSyncUtil;
import com.huawei.android.hicloud.util.PrefsUtil;
import com.huawei.android.hicloud.util.SystemUtil;
import com.huawei.android.hicloud.util.ViewUtil;
import com.huawei.cloudservice.CloudAccountManager;

import java.util.Timer;

public class CloudGallerySettingActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private CompoundButton netSwitch;
    private Button authButton;
    private String startSource;
    /**
     * Set in onCreate to the private "cloud_photo_cfg" store. The network switch and the sign-in
     * start handler both write to it.
     */
    SharedPreferences preferences = null;
    private boolean isLoggedIn;
    private boolean isAlbumEnabled;
    private NewHiSyncUtil hiSyncUtil = null;
    /**
     * Held so that onDestroy can dismiss a confirmation dialog that is still showing.
     */
    private AlertDialog netSwitchDialog = null;
    private RelativeLayout netSwitchLayout;
    private LinearLayout authLayout = null;
    private RelativeLayout settingLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation is only forced when the application reports that Wi-Fi is not needed.
        if (!HicloudApplication.getInstance().isWifiNeeded()) {
            setRequestedOrientation(1);
        }
        // Paired with the unregisterListener call in onDestroy, so the listener only stays
        // registered while the activity exists.
        AccountStateManager.getInstance().registerListener(this);
        setActionBarTitle(getResources().getString(2131428127));
        // The content view must be set before the two container lookups below, or they find
        // nothing.
        setContentView(com.huawei.android.hicloud.R.layout.cloudgallery_settings_activity);
        authLayout = (LinearLayout) ViewUtil.findView(this, 2131755149);
        settingLayout = (RelativeLayout) ViewUtil.findView(this, 2131755140);
        if (this.preferences == null) {
            this.preferences = getSharedPreferences("cloud_photo_cfg", 0);
        }
        Intent intent = getIntent();
        if (intent != null) {
            // Reading extras can throw on extras that cannot be unmarshalled. startSource then
            // stays null, and onAuthAccountStart treats that as a non-eassistant start.
            try {
                this.startSource = intent.getStringExtra("startSource");
            } catch (RuntimeException e) {
                LogUtil.i("CloudGallerySettingActivity", "intent init error:" + e.toString());
            }
        }
        this.hiSyncUtil = new NewHiSyncUtil(this);
        // Login state and album state are read once, here. When initSettingView runs later from
        // onAuthAccountStart, it still uses this isAlbumEnabled value from creation time.
        this.isLoggedIn = this.hiSyncUtil.isAccountLoggedIn();
        this.isAlbumEnabled = CloudSwitchProvider.isAlbumEnabled(this);
        LogUtil.i("CloudGallerySettingActivity", "do initView");
        // A signed-in user goes straight to the settings panel. The code below only builds the
        // sign-in prompt.
        if (this.isLoggedIn) {
            initSettingView();
            return;
        }
        // The prompt is inflated into authLayout, and the button and device-name label are looked
        // up inside that inflated view, not in the whole window.
        getLayoutInflater().inflate(2130903182, authLayout);
        this.authButton = (Button) ViewUtil.findView(authLayout, 2131755379);
        findViewById(2131755809).setVisibility(View.GONE);
        ((TextView) ViewUtil.findView(authLayout, 2131755020)).setText(SystemUtil.getDeviceName(this));
        this.authButton.setOnClickListener(this);
        authLayout.setVisibility(View.VISIBLE);
        settingLayout.setVisibility(View.GONE);
    }

    private void initSettingView() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(2131427773));
        }
        this.netSwitchLayout = (RelativeLayout) ViewUtil.findView(this, 2131755143);
        this.netSwitch = (CompoundButton) ViewUtil.findView(this, 2131755144);
        // The network switch row is shown only when the album is enabled and Wi-Fi is not
        // connected. In every other case the row is hidden.
        if (this.isAlbumEnabled && !SystemUtil.isWifiConnected(this)) {
            this.netSwitchLayout.setVisibility(View.VISIBLE);
        } else {
            this.netSwitchLayout.setVisibility(View.GONE);
        }
        // The saved state defaults to false. It is applied before the listener is attached, so
        // restoring it does not fire onCheckedChanged or pop up the confirmation dialog.
        this.netSwitch.setChecked(this.preferences.getBoolean("cloud_album_netswitch", false));
        this.netSwitch.setOnCheckedChangeListener(this);
        findViewById(2131755141).setOnClickListener(this);
        findViewById(2131755147).setOnClickListener(this);
        // The sign-in prompt is hidden and its inflated children are removed. The button reference
        // is dropped, since the panel no longer uses it.
        authLayout.setVisibility(View.GONE);
        this.authButton = null;
        authLayout.removeAllViews();
        settingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AccountStateManager.getInstance().unregisterListener(this);
        // Dismissing the dialog here keeps it from outliving the destroyed activity's window.
        if (this.netSwitchDialog != null) {
            this.netSwitchDialog.dismiss();
            this.netSwitchDialog = null;
        }
        // The LoginBroadcastReceiver flag is passed in a bundle to CloudAccountManager.release
        // when the screen goes away.
        Bundle bundle = new Bundle();
        bundle.putBoolean("LoginBroadcastReceiver", true);
        CloudAccountManager.release(this, bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case 2131755141:
                Intent intent = new Intent();
                intent.setClass(this, CloudGalleryActivity.class);
                startActivity(intent);
                return;
            case 2131755147:
                // This opens the sync settings screen with an explicit action and class, then
                // shows the photo share dialog with argument 1 on top of this activity.
                Intent settingsIntent = new Intent("com.huawei.android.intent.action.settings.HICLOUD_ENTTRANCE");
                settingsIntent.setClass(this, NewHiSyncSettingActivity.class);
                startActivity(settingsIntent);
                new CloudPhotoShareDialog(this).show(1);
                return;
            case 2131755379:
                Intent authIntent = new Intent();
                authIntent.setClass(this, AuthorizationAlertActitivty.class);
                // The "cloudAlbum" source travels with the request. onActivityResult does not
                // check the request code of 2; it acts on the result code alone.
                authIntent.putExtra("startSource", "cloudAlbum");
                startActivityForResult(authIntent, 2);
                return;
            default:
                return;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The switch is disabled as soon as a change arrives. Any change that arrives while it is
        // disabled is ignored, so a second toggle cannot start a second round of handling.
        if (buttonView.getId() == 2131755144 && buttonView.isEnabled()) {
            buttonView.setEnabled(false);
            // Turning the switch on stores nothing here. The allow and deny listeners receive the
            // switch itself and handle the user's choice, and it stays disabled while the dialog
            // is up.
            if (isChecked) {
                AlertDialog.Builder positiveButton = new AlertDialog.Builder(this).setTitle(getResources().getString(2131427792)).setMessage(getResources().getString(2131427922)).setPositiveButton(getResources().getString(2131427923), new AlbumNetAllowListener(this, buttonView));
                positiveButton.setNegativeButton(getResources().getString(2131427765), new AlbumNetDenyListener(this, buttonView));
                this.netSwitchDialog = positiveButton.create();
                // The dialog cannot be cancelled, so it closes only through one of its two
                // buttons.
                this.netSwitchDialog.setCancelable(false);
                try {
                    this.netSwitchDialog.show();
                    return;
                } catch (Exception e) {
                    if (LogUtil.isLoggable(Log.ERROR)) {
                        LogUtil.e("CloudGallerySettingActivity", e.getMessage());
                        return;
                    }
                    return;
                }
            }
            // Turning the switch off takes effect at once. The value is committed synchronously,
            // the facade is notified under "isAlbum3GAllow", and only then is the switch enabled
            // again.
            this.preferences.edit().putBoolean("cloud_album_netswitch", isChecked).commit();
            CloudGalleryFacade.notifySwitchChange("isAlbum3GAllow", isChecked);
            buttonView.setEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 starts auth with both flags set to true, and a result code of 2
        // closes this screen. Any other code, including a plain back press, leaves the sign-in
        // prompt in place.
        if (resultCode == 1) {
            AccountSyncHelper accountSyncHelper = new AccountSyncHelper(this);
            accountSyncHelper.setAuthCallback((AccountInfoStrategy.AuthAccountCallback) this);
            accountSyncHelper.startAuth(true, true);
        } else if (resultCode == 2) {
            finish();
        }
    }

    @Override
    public final void onAuthAccountStart() {
        // The activity counts as signed in as soon as auth starts, before any of the UI changes
        // below.
        this.isLoggedIn = true;
        // Only a launch whose startSource is "eassistant" does the following. It turns on two
        // preference flags and the backup config album switch, and reports the event. It then
        // schedules CloudAlbumEnableTask on a new Timer to run 2000 ms later.
        if ("eassistant".equals(this.startSource)) {
            this.preferences.edit().putBoolean("cloud_album_switch", true).commit();
            this.preferences.edit().putBoolean("com.huawei.eassistant", true).commit();
            CloudBackupConfig.setCloudAlbumSwitch(this, true);
            PrefsUtil.reportEvent(this, "CLOUDBACKUP_OPEN_CLOUDALBUM", "1");
            CloudAlbumEnableTask notifyTask = new CloudAlbumEnableTask(this);
            new Timer().schedule(notifyTask, 2000);
        }
        // The settings panel is built first. Message 4098 is posted to the base handler 1500 ms
        // later, which is before the 2000 ms timer task above can run.
        initSettingView();
        this.handler.sendEmptyMessageDelayed(4098, 1500);
    }

    @Override
    public final void onAuthAccountCancel() {
        // A cancelled or failed auth only clears the flag. The sign-in prompt stays visible so the
        // user can try again.
        this.isLoggedIn = false;
    }

    @Override
    public final void onAuthAccountFailed(OperationCanceledException e) {
        this.isLoggedIn = false;
    }
}
