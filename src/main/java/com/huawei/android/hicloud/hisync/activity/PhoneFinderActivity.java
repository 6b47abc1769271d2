/*
 * Hosts the phone finder switch. Its state is the "phone_finder_switch_status" int in
 * SettingManager's preferences: 0 is off, 1 is on, and any other value, such as the -1 written
 * while opening, disables the switch and its container. Turning on goes through
 * AuthorizationAlertActitivty with startActivityForResult; onActivityResult then either starts a
 * login whose callback is onAuthSuccess or opens phone finder directly. Turning off may first go
 * through a_2.b with a PhoneFinderAuthCallback, and otherwise calls turnOffPhoneFinder.
 * HiSyncReceiver applies the result broadcasts, and configuration changes rebuild the layout and
 * its cached views.
 */
package com.huawei.android.hicloud.hisync.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.huawei.android.HicloudApplication;
import com.huawei.android.app.ActionBarEx;
import com.huawei.android.hicloud.backup.activity.BaseActivity;
import com.huawei.android.hicloud.backup.utils.BackupReportUtil;
import com.huawei.android.hicloud.common.account.AccountInfoManager;
import com.huawei.android.hicloud.common.account.AccountInfoStrategy$AuthAccountCallback;
import com.huawei.android.hicloud.common.account.HiSyncAccountManager;
import com.huawei.android.hicloud.hisync.ui.ActivityStack;
import com.huawei.android.hicloud.hisync.util.NewHiSyncUtil;
import com.huawei.android.hicloud.hisync.util.SettingManager;
import com.huawei.android.hicloud.phonefinder.PhoneFinderManager;
import com.huawei.android.util.AppInfoUtil;
import com.huawei.hwid.api.common.a_2;

import java.util.List;

public class PhoneFinderActivity extends BaseActivity implements View.OnClickListener,
        AccountInfoStrategy$AuthAccountCallback {
    private NewHiSyncUtil hiSyncUtil;
    /**
     * Set to this in onCreate; the receiver and the helpers pass it as their Context.
     */
    Activity activity = null;
    TextView statusDescriptionText = null;
    CompoundButton phoneFinderSwitch = null;
    View switchContainer = null;
    SharedPreferences syncPrefs;
    private PhoneFinderActivity$HiSyncReceiver hiSyncReceiver = null;

    /**
     * PHONEFINDER_ENTTRANCE is read only when the intent is non-null and the account is not ready.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (!HicloudApplication.getInstance().isInitialized()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        this.hiSyncUtil = new NewHiSyncUtil(this);
        this.syncPrefs = SettingManager.getSettingPrefs(this);
        Intent intent = getIntent();
        // In that case every NewHiSyncSettingActivity and AuthorizationAlertActitivty on the
        // shared stack is finished before this screen is shown.
        if (!(intent == null || this.hiSyncUtil.isAccountReady() || !"com.huawei.android.ds.PHONEFINDER_ENTTRANCE".equals(intent.getAction()))) {
            List<Activity> activitys = ActivityStack.getInstance().getActivities();
            if (activitys != null) {
                for (Activity activity : activitys) {
                    if ((activity instanceof NewHiSyncSettingActivity) || (activity instanceof AuthorizationAlertActitivty)) {
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                }
            }
        }
        // Assigned before setupActionBar and logout, which both read labels through it.
        this.activity = this;
        ActivityStack.getInstance().addActivity(this);
        setupActionBar(AppInfoUtil.getLayoutLabelByType(this.activity, 1), false, null);
        setContentView(2130903115);
        logout();
        bindClickListener();
        // The receiver is created and registered only once per instance for the three phone finder
        // actions; onDestroy unregisters it.
        if (this.hiSyncReceiver == null) {
            this.hiSyncReceiver = new PhoneFinderActivity$HiSyncReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.huawei.android.hicloud.intent.PHONEFINDER_RESULT");
            intentFilter.addAction("com.huawei.android.hicloud.intent.PHONEFINDER_DEVICE_DEL");
            intentFilter.addAction("com.huawei.android.hicloud.intent.PHONEFINDER_OPEN_AUTH_FAILE");
            LocalBroadcastManager.getInstance(this).registerReceiver(this.hiSyncReceiver, intentFilter);
        }
    }

    /**
     * refreshSwitchState runs first so switchContainer exists before bindClickListener. The status
     * text then shows label 6 when the stored status is 1, and label 3 for any other value,
     * including -1.
     */
    private void logout() {
        refreshSwitchState();
        ((TextView) findViewById(2131296528)).setText(AppInfoUtil.getLayoutLabelByType(this.activity, 2));
        ((TextView) findViewById(2131296535)).setText(AppInfoUtil.getLayoutLabelByType(this.activity, 4));
        ((TextView) findViewById(2131296532)).setText(AppInfoUtil.getLayoutLabelByType(this.activity, 5));
        findViewById(2131296533);
        findViewById(2131296534);
        if (1 == this.syncPrefs.getInt("phone_finder_switch_status", 0)) {
            this.statusDescriptionText = (TextView) findViewById(2131296531);
            this.statusDescriptionText.setText(AppInfoUtil.getLayoutLabelByType(this.activity, 6));
            return;
        }
        this.statusDescriptionText = (TextView) findViewById(2131296531);
        this.statusDescriptionText.setText(AppInfoUtil.getLayoutLabelByType(this.activity, 3));
    }

    /**
     * Views are looked up only when null; onConfigurationChanged nulls them so the new layout's
     * views get picked up. For any status other than 0 or 1, both views are disabled and the
     * checked state is left as it was.
     */
    final void refreshSwitchState() {
        if (this.switchContainer == null) {
            this.switchContainer = findViewById(2131296526);
        }
        if (this.phoneFinderSwitch == null) {
            this.phoneFinderSwitch = (CompoundButton) findViewById(2131296527);
        }
        int i = this.syncPrefs.getInt("phone_finder_switch_status", 0);
        if (i == 0) {
            this.phoneFinderSwitch.setChecked(false);
            this.phoneFinderSwitch.setEnabled(true);
            this.switchContainer.setEnabled(true);
        } else if (1 == i) {
            this.phoneFinderSwitch.setChecked(true);
            this.phoneFinderSwitch.setEnabled(true);
            this.switchContainer.setEnabled(true);
            // Only status 1 calls phoneFinderOn, and it does so on every refresh.
            PhoneFinderManager.phoneFinderOn(this);
        } else {
            this.phoneFinderSwitch.setEnabled(false);
            this.switchContainer.setEnabled(false);
        }
        // The listener is attached after setChecked, so restoring the state does not fire it, and
        // each call replaces the previous listener with a new one.
        this.phoneFinderSwitch.setOnCheckedChangeListener(new PhoneFinderSwitchListener(this));
    }

    private void bindClickListener() {
        this.switchContainer.setOnClickListener(this);
    }

    /**
     * Turning on disables the switch, then either shows the network dialog and restores the
     * switch, or starts AuthorizationAlertActitivty with request code 2. Turning off disables the
     * switch, then either calls turnOffPhoneFinder directly or, when a_2.a rejects the user id,
     * passes the account name and loginChannel 1000005 to a_2.b with a PhoneFinderAuthCallback.
     */
    static void onSwitchCheckedChanged(PhoneFinderActivity activity, boolean isChecked) {
        if (isChecked) {
            activity.phoneFinderSwitch.setEnabled(false);
            if (!AppInfoUtil.isNetworkConnected(activity)) {
                activity.showNetworkUnavailableDialog(activity);
                activity.phoneFinderSwitch.setChecked(false);
                activity.phoneFinderSwitch.setEnabled(true);
            } else {
                Intent intent = new Intent();
                intent.setClass(activity, AuthorizationAlertActitivty.class);
                intent.putExtra("startSource", "phoneFinder");
                activity.startActivityForResult(intent, 2);
            }
        } else {
            activity.phoneFinderSwitch.setEnabled(false);
            if (!a_2.a(AccountInfoManager.getInstance(activity.getApplicationContext()).getUserId())) {
                Bundle bundle = new Bundle();
                bundle.putInt("loginChannel", 1000005);
                a_2.b(activity, AccountInfoManager.getInstance(activity.activity).getAccountName(),
                        new PhoneFinderAuthCallback(activity), bundle);
            } else {
                activity.turnOffPhoneFinder();
            }
        }
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == 16908332) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Besides unregistering the receiver and leaving the stack, this hands a bundle with both
     * receiver flags set to true to a_2.a.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.hiSyncReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.hiSyncReceiver);
        }
        ActivityStack.getInstance().removeActivity(this);
        Bundle bundle = new Bundle();
        bundle.putBoolean("LoginBroadcastReceiver", true);
        bundle.putBoolean("FingerBroadcastReceiver", true);
        a_2.a(this, bundle);
    }

    /**
     * Below SDK 11 only the plain theme is applied. Otherwise the title is set when non-null, and
     * ActionBarEx, when available, takes over the start icon in place of the standard home and up
     * setup.
     */
    @Override
    protected final void setupActionBar(String title, boolean showStartIcon, View.OnClickListener listener) {
        if (AppInfoUtil.getSdkInt() < 11) {
            setTheme(android.R.style.Theme);
            return;
        }
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            if (title != null) {
                actionBar.setTitle(title);
            }
            if (AppInfoUtil.isActionBarExAvailable()) {
                ActionBarEx.setStartIcon(actionBar, showStartIcon, null, listener);
                return;
            }
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * The branch is chosen by resultCode, not requestCode. For result 1 without a ready account, a
     * login starts with this activity as its callback and the switch goes back to unchecked. With
     * a ready account, the status becomes -1 and phone finder is opened. Result 2 simply restores
     * the switch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (resultCode) {
            case 1:
                if (!this.hiSyncUtil.isAccountReady()) {
                    HiSyncAccountManager hiSyncAccountManager = new HiSyncAccountManager(this);
                    hiSyncAccountManager.authenticate((AccountInfoStrategy$AuthAccountCallback) this);
                    hiSyncAccountManager.loginAccount(true, false, true);
                    this.phoneFinderSwitch.setChecked(false);
                    this.phoneFinderSwitch.setEnabled(true);
                    return;
                }
                this.syncPrefs.edit().putInt("phone_finder_switch_status", -1).commit();
                this.phoneFinderSwitch.setEnabled(false);
                this.switchContainer.setEnabled(false);
                PhoneFinderManager.openPhoneFinder(this.activity);
                return;
            case 2:
                this.phoneFinderSwitch.setChecked(false);
                this.phoneFinderSwitch.setEnabled(true);
                return;
            default:
                return;
        }
    }

    /**
     * Stores 0 first so any later refresh shows the switch off, then tells PhoneFinderManager,
     * updates the text, reports the event and sends a local phoneFinderClose broadcast.
     */
    final void turnOffPhoneFinder() {
        this.syncPrefs.edit().putInt("phone_finder_switch_status", 0).commit();
        this.phoneFinderSwitch.setChecked(false);
        this.phoneFinderSwitch.setEnabled(true);
        PhoneFinderManager.phoneOff(this.activity);
        this.statusDescriptionText.setText(AppInfoUtil.getLayoutLabelByType(this.activity, 3));
        BackupReportUtil.reportKeyValue(this, "CLOUDBACKUP_CLOSE_PHONEFINDER", "1");
        Intent intent = new Intent("com.huawei.hicloud.intent.phoneFinderClose");
        LocalBroadcastManager.getInstance(this.activity).sendBroadcast(intent);
    }

    /**
     * Same steps as the ready-account case of result 1: a pending status of -1 with both views
     * disabled until the result broadcast arrives.
     */
    @Override
    public final void onAuthSuccess() {
        this.syncPrefs.edit().putInt("phone_finder_switch_status", -1).commit();
        this.phoneFinderSwitch.setEnabled(false);
        this.switchContainer.setEnabled(false);
        PhoneFinderManager.openPhoneFinder(this.activity);
    }

    /**
     * Nulling the cached views makes refreshSwitchState look up the freshly inflated ones instead
     * of keeping the old layout's.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        this.switchContainer = null;
        this.phoneFinderSwitch = null;
        setContentView(2130903115);
        logout();
        bindClickListener();
    }
}
