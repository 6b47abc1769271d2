/*
 * Provides the screen that turns the phone finder on and off, with its state kept in the shared
 * preference "phone_finder_switch_status". In that preference, 0 means off, 1 means on and -1
 * means an open request is pending. To switch on, onSwitchChanged checks the network and starts
 * the authorization alert. onActivityResult then either starts account auth, whose
 * onAuthAccountStart opens the finder, or opens the finder directly. The open result comes back
 * through the HiSyncReceiver broadcast. To switch off, HwID accounts first pass a password check,
 * while third-party accounts go straight to closeFinder. The receiver is registered in onCreate
 * and unregistered in onDestroy.
 */
package com.huawei.android.hicloud.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.huawei.android.hicloud.HicloudApplication;
import com.huawei.android.hicloud.common.account.AccountSyncHelper;
import com.huawei.android.hicloud.common.account.AccountUtil;
import com.huawei.android.hicloud.phonefinder.PhoneFinderManager;
import com.huawei.android.hicloud.ui.uiextend.AccountStateManager;
import com.huawei.android.hicloud.util.NewHiSyncUtil;
import com.huawei.android.hicloud.util.PrefsUtil;
import com.huawei.android.hicloud.util.SharedPrefsUtil;
import com.huawei.android.hicloud.util.SystemUtil;
import com.huawei.android.util.AppInfoUtil;
import com.huawei.android.hicloud.util.ViewUtil;
import com.huawei.cloudservice.CloudAccountManager;

import java.util.List;

/**
 * Several fields are package-private so that the nested receiver and the static onSwitchChanged
 * can read and write them.
 */
public class PhoneFinderActivity extends BaseActivity {
    SharedPreferences preferences;
    private NewHiSyncUtil hiSyncUtil;
    /**
     * accountName and accountId are filled in onSwitchChanged just before the password check
     * starts.
     */
    String accountName;
    String accountId;
    /**
     * Set to null on a configuration change so that initSwitch looks it up again in the newly
     * inflated layout.
     */
    CompoundButton switchButton = null;
    private View switchContainer = null;
    /**
     * Set to this in onCreate and used as the Context for labels, reports and PhoneFinderManager
     * calls.
     */
    Activity activity = null;
    TextView statusText = null;
    private PhoneFinderActivity$HiSyncReceiver receiver = null;
    /**
     * The last status initSwitch read from preferences. updateTexts chooses the status label from
     * it.
     */
    private int switchStatus = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!SystemUtil.isSupported()) {
            finish();
        }

        if (!HicloudApplication.getInstance().isWifiNeeded()) {
            setRequestedOrientation(1);
        }

        this.hiSyncUtil = new NewHiSyncUtil(this);
        this.preferences = SharedPrefsUtil.getSharedPrefs(this);
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            // The cleanup runs only when all of these hold: the screen was opened with the finder
            // entrance action and no account is logged in. It then finishes any tracked
            // NewHiSyncSettingActivity or AuthorizationAlertActitivty.
            if ((action != null) && (!this.hiSyncUtil.isAccountLoggedIn()) && ("com.huawei.android.ds.PHONEFINDER_ENTTRANCE".equals(action))) {
                java.util.List<Activity> list = AccountStateManager.getInstance().getActivityList();
                if (list != null) {
                    for (Activity ac : list) {
                        if ((ac instanceof NewHiSyncSettingActivity)
                                || ((ac instanceof AuthorizationAlertActitivty))) {
                            ac.finish();
                        }
                    }
                }
            }
        }

        activity = this;
        // Paired with the unregister call in onDestroy.
        AccountStateManager.getInstance().register(this);
        setActionBarTitle(AppInfoUtil.getLayoutLabelByType(activity, 1));
        setContentView(com.huawei.android.hicloud.R.layout.phonefinder_activity);
        // Must follow setContentView, because it looks up views in the inflated layout.
        updateTexts();

        // The null check keeps a second registration from happening on this instance.
        if (this.receiver == null) {
            this.receiver = new PhoneFinderActivity$HiSyncReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.huawei.android.hicloud.intent.PHONEFINDER_RESULT");
            intentFilter.addAction("com.huawei.android.hicloud.intent.PHONEFINDER_DEVICE_DEL");
            intentFilter.addAction("com.huawei.android.hicloud.intent.PHONEFINDER_OPEN_AUTH_FAILE");
            LocalBroadcastManager.getInstance(this).registerReceiver(this.receiver, intentFilter);
        }
    }

    /**
     * initSwitch runs first so switchStatus is fresh. Status 1 gives label type 6, and any other
     * value, including the pending -1, gives label type 3.
     */
    private void updateTexts() {
        initSwitch();

        ((TextView) ViewUtil.findView(this, 2131755640)).setText(AppInfoUtil.getLayoutLabelByType(this.activity, 2));
        ((TextView) ViewUtil.findView(this, 2131755641)).setText(AppInfoUtil.getLayoutLabelByType(this.activity, 4));
        ((TextView) ViewUtil.findView(this, 2131755644)).setText(AppInfoUtil.getLayoutLabelByType(this.activity, 5));
        ((TextView) ViewUtil.findView(this, 2131755645)).setText(AppInfoUtil.getLayoutLabelByType(this.activity, 7));
        ((TextView) ViewUtil.findView(this, 2131755646)).setText(AppInfoUtil.getLayoutLabelByType(this.activity, 8));
        if (1 == switchStatus) {
            this.statusText = (TextView) ViewUtil.findView(this, 2131755643);
            this.statusText.setText(AppInfoUtil.getLayoutLabelByType(this.activity, 6));
        } else {
            this.statusText = (TextView) ViewUtil.findView(this, 2131755643);
            this.statusText.setText(AppInfoUtil.getLayoutLabelByType(this.activity, 3));
        }
    }

    /**
     * Maps the stored status onto the switch. 0 means unchecked and enabled. 1 means checked and
     * enabled, and the finder is turned on again each time this runs. Any other value, such as -1,
     * disables the switch and leaves its checked state as it was.
     */
    final void initSwitch() {
        if (null == this.switchContainer) {
            this.switchContainer = ViewUtil.findView(this, 2131755639);
        }
        if (null == this.switchButton) {
            this.switchButton = (CompoundButton) ViewUtil.findView(this, 2131755386);
        }
        this.switchStatus = this.preferences.getInt("phone_finder_switch_status", 0);
        if (0 == this.switchStatus) {
            this.switchButton.setChecked(false);
            this.switchButton.setEnabled(true);
        } else if (1 == this.switchStatus) {
            this.switchButton.setChecked(true);
            this.switchButton.setEnabled(true);
            PhoneFinderManager.phoneFinderOn(this);
        } else {
            this.switchButton.setEnabled(false);
        }
        // The listener is attached only after setChecked, so the initial state set above is not
        // delivered to it. The switch looked up after onCreate or a configuration change has no
        // listener before this line.
        this.switchButton.setOnCheckedChangeListener(new PhoneFinderCheckedListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This item id finishes the activity. The item is still passed on to the superclass.
        if (item.getItemId() == 16908332) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.hiSyncUtil != null) {
            this.hiSyncUtil.dismissDialog();
            this.hiSyncUtil = null;
        }

        if (this.receiver != null) {
            // Paired with the LocalBroadcastManager registration in onCreate.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.receiver);
        }

        AccountStateManager.getInstance().unregister(this);
        // Marks both the login and the fingerprint broadcast receivers to be released for this
        // context.
        Bundle unregist = new Bundle();
        unregist.putBoolean("LoginBroadcastReceiver", true);
        unregist.putBoolean("FingerBroadcastReceiver", true);
        CloudAccountManager.release(this, unregist);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch is chosen by resultCode, not by the request code 2 used in onSwitchChanged.
        switch (resultCode) {
            case 1:
                // When no account is logged in, auth starts and there is no break, so execution
                // continues into case 2. That leaves the switch unchecked and enabled until
                // onAuthAccountStart disables it.
                if (!this.hiSyncUtil.isAccountLoggedIn()) {
                    AccountSyncHelper accountSyncHelper = new AccountSyncHelper(this);
                    accountSyncHelper.setAuthCallback(this);
                    accountSyncHelper.startAuth(true, true);
                } else {
                    // When logged in, this marks the pending state (-1) and opens the finder, as
                    // onAuthAccountStart does, and returns without changing the checked state;
                    // the PHONEFINDER_RESULT broadcast sets the switch.
                    this.preferences.edit().putInt("phone_finder_switch_status", -1).commit();
                    this.switchButton.setEnabled(false);
                    PhoneFinderManager.openPhoneFinder(this.activity);
                    return;
                }
            // Any path that ends here returns the switch to unchecked and enabled, with no change
            // to the stored status.
            case 2:
                this.switchButton.setChecked(false);
                this.switchButton.setEnabled(true);
                break;
            default:;
        }
    }

    /**
     * Turns the finder off. The status is saved as 0 first. Then sync is disabled, the UI is
     * reset, the finder is switched off (the device is deregistered), the event is reported and
     * local receivers are notified.
     */
    final void closeFinder() {
        this.preferences.edit().putInt("phone_finder_switch_status", 0).commit();
        AccountSyncHelper.setSyncEnabled(this.activity, false);
        this.switchButton.setChecked(false);
        this.switchButton.setEnabled(true);
        PhoneFinderManager.phoneOff(this.activity);
        this.statusText.setText(AppInfoUtil.getLayoutLabelByType(this.activity, 3));
        PrefsUtil.reportEvent(this, "CLOUDBACKUP_CLOSE_PHONEFINDER", "1");

        // This action is not one of those in this activity's own intent filter, so its receiver
        // does not handle it.
        Intent intent = new Intent("com.huawei.hicloud.intent.phoneFinderClose");
        LocalBroadcastManager.getInstance(this.activity).sendBroadcast(intent);
    }

    @Override
    public final void onAuthAccountStart() {
        // Stores the pending -1, so an initSwitch run before the result arrives shows the switch
        // disabled. Unlike the logged-in path in onActivityResult, it also disables the container.
        this.preferences.edit().putInt("phone_finder_switch_status", -1).commit();
        this.switchButton.setEnabled(false);
        this.switchContainer.setEnabled(false);
        PhoneFinderManager.openPhoneFinder(this.activity);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Without clearing these, initSwitch would keep the views from the discarded layout.
        this.switchContainer = null;
        this.switchButton = null;
        setContentView(com.huawei.android.hicloud.R.layout.phonefinder_activity);
        updateTexts();
    }

    // Handles turning the phone finder switch on or off.
    static void onSwitchChanged(PhoneFinderActivity finderActivity, boolean isChecked) {
        if (isChecked) {
            // The switch stays disabled while a request is in flight. Each path re-enables it: the
            // no-network path here, onActivityResult, the receiver or closeFinder.
            finderActivity.switchButton.setEnabled(false);
            if (!SystemUtil.isNetworkConnected(finderActivity)) {
                finderActivity.showNetworkAlert(finderActivity);
                finderActivity.switchButton.setChecked(false);
                finderActivity.switchButton.setEnabled(true);
            } else {
                Intent intent = new Intent();
                intent.setClass(finderActivity, AuthorizationAlertActitivty.class);
                intent.putExtra("startSource", "phoneFinder");
                // The alert screen's result comes back to onActivityResult.
                finderActivity.startActivityForResult(intent, 2);
            }
        } else {
            finderActivity.switchButton.setEnabled(false);
            // The third-party test is made on the current account id. Accounts that are not
            // third-party must confirm their password before the finder is closed. The password
            // check gets the login channel in a bundle and reports to a PhoneFinderRequestHandler
            // built with this activity.
            if (!CloudAccountManager.isThirdAccount(AccountUtil.getInstance(finderActivity.getApplicationContext())
                    .getAccountId())) {
                finderActivity.accountName = AccountUtil.getInstance(finderActivity).getAccountName();
                finderActivity.accountId = AccountUtil.getInstance(finderActivity).getAccountId();
                Bundle bundle = new Bundle();
                bundle.putInt("loginChannel", 1000005);
                CloudAccountManager.checkHwIDPassword(finderActivity,
                        AccountUtil.getInstance(finderActivity.activity).getAccountName(), true,
                        new PhoneFinderRequestHandler(finderActivity), bundle);
            } else {
                // Third-party accounts skip the password check and close at once.
                finderActivity.closeFinder();
            }
        }
    }
}
