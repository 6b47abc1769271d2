/*
 * Runs the sync settings screen, which shows either a sign-in prompt or the signed-in content
 * depending on the static isHiSyncOn flag read in onCreate. refreshView picks the branch, and
 * bindContentViews inflates the content panel, builds one SyncResult row per SyncKeys entry and
 * registers HiSyncReceiver with LocalBroadcastManager. Status comes back two ways: local
 * broadcasts handled by HiSyncReceiver.onReceive, and Messenger replies from the remote service
 * handled by handleMessage. Both locate a row by source name, set its return code and ask the
 * adapter to redraw that row. The account callbacks switch the screen to the signed-in state or
 * start a logout, and exitAccount or onLogoutComplete clear the cached account data.
 */
package com.huawei.android.hicloud.hisync.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.HicloudApplication;
import com.huawei.android.app.ActionBarEx;
import com.huawei.android.hicloud.R;
import com.huawei.android.hicloud.backup.activity.BaseActivity;
import com.huawei.android.hicloud.backup.serviceAIDL.ModuleRst;
import com.huawei.android.hicloud.backup.utils.BackupReportUtil;
import com.huawei.android.hicloud.backup.utils.BackupUtils;
import com.huawei.android.hicloud.common.account.AccountInfo2;
import com.huawei.android.hicloud.common.account.AccountInfoStrategy.AuthAccountCallback;
import com.huawei.android.hicloud.common.account.HiSyncAccountManager;
import com.huawei.android.hicloud.hisync.model.SyncResult;
import com.huawei.android.hicloud.hisync.ui.ActivityStack;
import com.huawei.android.hicloud.hisync.ui.SyncSettingAdapter;
import com.huawei.android.hicloud.hisync.uiextend.HiSyncEntranceHelper;
import com.huawei.android.hicloud.hisync.uiextend.SlidingUpPanelLayout;
import com.huawei.android.hicloud.hisync.util.HiSyncConfig;
import com.huawei.android.hicloud.hisync.util.NewHiSyncUtil;
import com.huawei.android.hicloud.hisync.util.SettingManager;
import com.huawei.android.hicloud.hisync.util.SyncKeys;
import com.huawei.android.hicloud.phonefinder.PhoneFinderClient;
import com.huawei.android.hicloud.provider.GalleryFeatureQuery;
import com.huawei.android.update.UpdateChecker;
import com.huawei.android.util.AppInfoUtil;
import com.huawei.android.util.HiSyncLog;
import com.huawei.android.util.UpdateItem;
import com.huawei.hwid.api.common.a_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class NewHiSyncSettingActivity extends BaseActivity implements View.OnClickListener, AuthAccountCallback {
    /**
     * Static, so it is shared by every instance of this activity. onCreate, showProgress and
     * onAuthFailed write it; refreshView, onResume, onConfigurationChanged and handleMessage read
     * it to decide whether signed-in work runs.
     */
    private static volatile boolean isHiSyncOn = false;
    Activity activityContext = null;
    private Button authorizeButton = null;
    private LinearLayout loginPromptLayout = null;
    private LinearLayout contentLayout = null;
    private View phoneFinderEntryView = null;
    private TextView accountNameView = null;
    private View accountEntryView = null;
    private ScrollView scrollView = null;
    private HiSyncReceiver hiSyncReceiver = null;
    private ListView syncListView = null;
    /**
     * One row per sync source, looked up by source name. bindContentViews refills it only when the
     * list view or adapter is still null, and the receiver and handleMessage update rows in place.
     */
    List<SyncResult> syncItems = new ArrayList();
    SyncSettingAdapter syncAdapter = null;
    private View settingsEntryView = null;
    private TextView deviceNameView = null;
    /**
     * Replaced on every update notice, and the previous manager's dialogs are dismissed first, so
     * only one update dialog set is shown at a time.
     */
    private UpdateDialogManager updateTipHelper = null;
    ProgressDialog logoutProgressDialog = null;
    /**
     * Set from an autoupdateaction intent in onCreate or onNewIntent, then shown and cleared once
     * in onResume, so the dialog appears only after the window is resumed.
     */
    private Bundle pendingUpdateBundle = null;
    SharedPreferences syncSettingsPrefs;
    private SharedPreferences userAgreementPrefs;
    /**
     * Makes the next bindContentViews skip its own update check, because the update carried by the
     * launching intent will be shown instead. It is reset right after that check.
     */
    private boolean autoUpdateIntent = false;
    private boolean fromSettingsEntrance = false;
    NewHiSyncUtil hiSyncUtil;
    /**
     * Holds the LogoutTimeoutTask scheduled by exitAccount 20000 ms (20 s) after phone finder
     * deregistration starts.
     */
    Timer logoutTimer;
    private ImageView userPhotoView;
    /**
     * Shared by the receiver and handleMessage. The old bitmap is recycled before each replacement
     * and again in onDestroy.
     */
    Bitmap userPhotoBitmap;
    private TextView phoneFinderStatusView;

    /**
     * Static nested receiver that reaches the screen through the reference given at construction.
     * It is registered once in bindContentViews and unregistered in onDestroy.
     */
    public static class HiSyncReceiver extends BroadcastReceiver {
        final NewHiSyncSettingActivity activity;

        public HiSyncReceiver(NewHiSyncSettingActivity newHiSyncSettingActivity) {
            this.activity = newHiSyncSettingActivity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Return code given to the contact row on success. The branches below switch it to 2
            // on failure, so a reported state of 9 yields 4 and a state of 5 yields 2.
            int i = 4;
            String event;
            Bundle bundle;
            // This action expects extras carrying a type string. "sync" updates the contact row
            // and "newHisyncUpdate" opens the update dialog. Any other type falls through to the
            // later action checks, none of which match this action.
            if ("com.huawei.android.hicloud.intent.HISYNCSETTING".equals(intent.getAction())) {
                bundle = intent.getExtras();
                String type = bundle.getString("type");
                if (type.equals("sync")) {
                    if (HiSyncLog.isLoggable(Log.DEBUG)) {
                        HiSyncLog.debug("NewHiSyncActivity <HiSyncReceiver> ", "Receive: reresh sync state");
                    }
                    event = bundle.getString("event");
                    int ret = bundle.getInt("state");
                    // Only states 2 and 9 count as a successful sync.
                    boolean isSyncSuc = ret == 2 || ret == 9;
                    // Events from anything other than the contact sync thread are ignored.
                    if (!event.equals("ContactSyncThread")) {
                        return;
                    }
                    // Only the first row named synccontactkey is updated, and the method then
                    // returns.
                    for (SyncResult item : this.activity.syncItems) {
                        if (item.getSourceName().equals("synccontactkey")) {
                            if (!isSyncSuc) {
                                i = 2;
                            }
                            item.setRetCode(i);
                            this.activity.syncAdapter.refreshItem("synccontactkey");
                            return;
                        }
                    }
                    return;
                } else if (type.equals("newHisyncUpdate")) {
                    this.activity.handleUpdateBundle(bundle);
                    return;
                }
            }
            // A DELETENUM intent with allowContinue set to 1 puts the contact row back to code 2.
            // Any other value, including a missing extra (which reads as 0), leaves the row
            // unchanged.
            if ("com.huawei.android.hicloud.intent.DELETENUM".equals(intent.getAction()) && intent.getIntExtra("allowContinue", 0) == 1) {
                for (SyncResult item : this.activity.syncItems) {
                    if (item.getSourceName().equals("synccontactkey")) {
                        item.setRetCode(2);
                        this.activity.syncAdapter.refreshItem("synccontactkey");
                        break;
                    }
                }
            }
            if ("com.huawei.android.hicloud.intent.PHONEFINDER_LOGOFF_DEREGISTRATION_COMPLETED".equals(intent.getAction())) {
                // Deregistration finished, so the account caches are cleared through
                // onLogoutComplete. This is one of the two ways a phone finder logout started in
                // exitAccount completes.
                this.activity.onLogoutComplete();
            } else if ("com.huawei.hicloud.intent.getphotourl".equals(intent.getAction())) {
                // If the change flag is set but the stored URL is empty, the flag is cleared in
                // preferences. The local changed value stays true, so this call still passes true
                // along with the empty URL.
                boolean changed = this.activity.syncSettingsPrefs.getBoolean("AccountInfoaccountPhotoUrlChange", false);
                event = this.activity.syncSettingsPrefs.getString("AccountInfoaccountPhotoUrl", null);
                if (changed && TextUtils.isEmpty(event)) {
                    this.activity.syncSettingsPrefs.edit().putBoolean("AccountInfoaccountPhotoUrlChange", false).commit();
                }
                // A photo is requested when the URL changed or when no bitmap is cached yet. No
                // request is made while the remote service is unbound.
                if (changed || this.activity.userPhotoBitmap == null) {
                    try {
                        if (this.activity.remoteService != null) {
                            this.activity.remoteService.getUserPhtoTask(this.activity.messenger, changed, event);
                        }
                    } catch (Exception e) {
                        if (HiSyncLog.isLoggable(Log.ERROR)) {
                            HiSyncLog.errorWithThrowable("NewHiSyncActivity", "initSystemData failed", e);
                        }
                    }
                }
            } else if ("com.huawei.android.hicloud.intent.receive_syncsource_status".equals(intent.getAction())) {
                bundle = intent.getExtras();
                if (bundle != null) {
                    // The status is keyed by the string "16". A value of 2 maps to code 4 and
                    // anything else maps to 2, including a missing key, because getInt returns 0
                    // for it.
                    int ret = bundle.getInt(String.valueOf(16));
                    for (SyncResult item : this.activity.syncItems) {
                        if (item.getSourceName().equals("synccontactkey")) {
                            if (ret != 2) {
                                i = 2;
                            }
                            item.setRetCode(i);
                            this.activity.syncAdapter.refreshItem("synccontactkey");
                            return;
                        }
                    }
                    return;
                }
                return;
            } else {
                // All three phone finder actions re-read the stored switch value and relabel the
                // entry.
                if ("com.huawei.android.hicloud.intent.PHONEFINDER_RESULT".equals(intent.getAction())) {
                    this.activity.updatePhoneFinderStatus();
                } else if ("com.huawei.android.hicloud.intent.PHONEFINDER_DEVICE_DEL".equals(intent.getAction())) {
                    this.activity.updatePhoneFinderStatus();
                } else if ("com.huawei.hicloud.intent.phoneFinderClose".equals(intent.getAction())) {
                    this.activity.updatePhoneFinderStatus();
                }
                // These checks are independent ifs, but since an intent carries a single action,
                // at most one of them runs.
                if ("com.huawei.android.hilcoud.intent.contact_syncswitch_changed".equals(intent.getAction())) {
                    this.activity.syncAdapter.refreshItem("synccontactkey");
                }
                if ("com.huawei.hicloud.intent.getlocaluserphoto".equals(intent.getAction())) {
                    Bundle data = intent.getExtras();
                    // The previous bitmap is recycled before the new one from the extras replaces
                    // it. updateUserPhoto then skips a null or recycled bitmap.
                    if (this.activity.userPhotoBitmap != null) {
                        this.activity.userPhotoBitmap.recycle();
                    }
                    this.activity.userPhotoBitmap = (Bitmap) data.getParcelable("photoBitmap");
                    this.activity.updateUserPhoto();
                }
                if ("com.huawei.hicloud.intent.notepadcancel".equals(intent.getAction())) {
                    this.activity.syncAdapter.refreshItem("notepad");
                }
                if ("com.huawei.hicloud.intent.recordingcancel".equals(intent.getAction())) {
                    this.activity.syncAdapter.refreshItem("autorecordingkey");
                }
            }
        }
    }

    /**
     * Does nothing when the bundle has no updateItem. Otherwise it dismisses any open update
     * dialogs before building a fresh manager, so dialogs do not stack.
     */
    private void handleUpdateBundle(Bundle b) {
        UpdateItem item = (UpdateItem) b.getSerializable("updateItem");
        if (item != null) {
            if (this.updateTipHelper != null) {
                this.updateTipHelper.dismissDialogs();
            }
            this.updateTipHelper = new UpdateDialogManager(this, this.syncSettingsPrefs);
            this.updateTipHelper.showUpdateDialog(item);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if ("autoupdateaction".equals(intent.getAction())) {
            this.pendingUpdateBundle = intent.getBundleExtra("updateBudle");
        }
    }

    /**
     * Registers this activity as the callback through authenticate and then calls loginAccount.
     * The outcome arrives through the AuthAccountCallback methods below, such as showProgress,
     * onAuthFailed, onAuthTimeout and onAuthDone.
     */
    private void logout() {
        HiSyncAccountManager accountManager = new HiSyncAccountManager(this);
        accountManager.authenticate(this);
        accountManager.loginAccount(true, false, true);
    }

    @Override
    protected final void registerRemoteCallback() throws RemoteException {
        if (this.remoteService != null) {
            this.remoteService.register(this.messenger, 5);
        }
    }

    @Override
    public final boolean handleMessage(Message msg) {
        ModuleRst module;
        switch (msg.what) {
            case 15:
            case 99101:
                Toast.makeText(this, getApplicationContext().getResources().getString(R.string.auto_backup_failed), Toast.LENGTH_SHORT).show();
                // falls through to refresh the item list
            case 11:
            case 39:
            case 62:
            case 67:
            case 94:
            case 110:
            case 1202:
            case 99001:
                // When the message carries a module result, only that row is refreshed. When obj
                // is null, the whole list is redrawn instead.
                module = (ModuleRst) msg.obj;
                if (module != null) {
                    refreshItemFromModule(module);
                } else {
                    this.syncAdapter.notifyDataSetChanged();
                }
                return false;
            case 99:
                onLogoutComplete();
                return false;
            case 108:
                // An arg1 of 0 marks a message that carries a photo. Any other arg1 is ignored and
                // the current bitmap stays.
                if (msg.arg1 == 0) {
                    Bundle data = msg.getData();
                    if (this.userPhotoBitmap != null) {
                        this.userPhotoBitmap.recycle();
                    }
                    this.userPhotoBitmap = (Bitmap) data.getParcelable("photoBitmap");
                    updateUserPhoto();
                }
                return false;
            case 1054:
                // Another photo URL request is made only while sync is on.
                if (isHiSyncOn) {
                    requestUserPhotoUrl();
                }
                return false;
            case 1206:
                // Refreshes a single row from the module result.
                module = (ModuleRst) msg.obj;
                refreshItemFromModule(module);
                return false;
            default:
                return super.handleMessage(msg);
        }
    }

    /**
     * Searches linearly by source name and updates only the first match. If no row has the
     * module's name, nothing changes.
     */
    private void refreshItemFromModule(ModuleRst module) {
        for (SyncResult item : this.syncItems) {
            if (item.getSourceName().equals(module.getModuleName())) {
                item.setRetCode(module.getRetCode());
                if (HiSyncLog.isLoggable(Log.INFO)) {
                    HiSyncLog.info("NewHiSyncActivity", "update item tip from refeshAutoBackupList: " + item.getSourceName());
                }
                this.syncAdapter.refreshItem(item.getSourceName());
                return;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(16777216, 16777216);
        // Locks the screen to portrait until the application reports that it is initialized.
        if (!HicloudApplication.getInstance().isInitialized()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        this.activityContext = this;
        setupActionBar(getResources().getString(R.string.sync_setting_name), false, null);
        // The account state is checked only when a_2.e returns false and an account name is
        // stored.
        boolean isGuestMode = a_2.e(this);
        this.hiSyncUtil = new NewHiSyncUtil(this);
        if (!isGuestMode && AccountInfo2.getInstance(this.activityContext).getAccountName() != null) {
            this.hiSyncUtil.checkAccountState();
        }
        // Pushed onto ActivityStack here and removed in onDestroy.
        ActivityStack.getInstance().addActivity(this);
        this.userAgreementPrefs = SettingManager.getNoClearPrefs(this);
        this.syncSettingsPrefs = SettingManager.getSettingPrefs(this);
        // newhisynIsexit stays true while this activity exists. onDestroy sets it back to false.
        this.syncSettingsPrefs.edit().putBoolean("newhisynIsexit", true).commit();
        // Must be read before refreshView, because it decides whether the prompt or the content is
        // inflated.
        isHiSyncOn = this.hiSyncUtil.isHiSyncOn();
        initViews();
        // Set from the launching intent before refreshView, because bindContentViews reads it to
        // skip the update check.
        this.autoUpdateIntent = false;
        Intent intent = getIntent();
        if (intent != null && "autoupdateaction".equals(intent.getAction())) {
            this.autoUpdateIntent = true;
            this.pendingUpdateBundle = intent.getBundleExtra("updateBudle");
        }
        refreshView();
        if (intent != null && "com.huawei.android.intent.action.settings.HICLOUD_ENTTRANCE".equals(intent.getAction())) {
            this.fromSettingsEntrance = true;
        }
        // The entrance report and the photo thread run only when the user is already signed in.
        // Otherwise showProgress runs them after sign-in.
        if (isHiSyncOn) {
            handleBackupIntent();
            fetchAccountInfo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The photo URL is requested again on each resume while sync is on. A pending update is
        // shown once and then dropped.
        if (isHiSyncOn) {
            requestUserPhotoUrl();
        }
        if (this.pendingUpdateBundle != null) {
            handleUpdateBundle(this.pendingUpdateBundle);
            this.pendingUpdateBundle = null;
        }
    }

    private void refreshView() {
        // Does nothing unless initViews has found both layouts. When the user is signed out, it
        // fills the prompt and hides the content; when signed in, it binds the content and
        // registers for service replies.
        if (this.contentLayout != null && this.loginPromptLayout != null) {
            if (!isHiSyncOn) {
                getLayoutInflater().inflate(R.layout.activity_hisynctips, this.loginPromptLayout);
                this.authorizeButton = (Button) this.loginPromptLayout.findViewById(R.id.button_new_login);
                ((TextView) this.loginPromptLayout.findViewById(R.id.hisync_authorize_text)).setText(AppInfoUtil.getLabelByScreenSizeAlt(this));
                this.authorizeButton.setOnClickListener(this);
                this.loginPromptLayout.setVisibility(View.VISIBLE);
                this.contentLayout.setVisibility(View.GONE);
            } else {
                bindContentViews();
                try {
                    registerRemoteCallback();
                } catch (RemoteException e) {
                    if (HiSyncLog.isLoggable(Log.ERROR)) {
                        HiSyncLog.error("NewHiSyncActivity", "Register Messenge Error.");
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the signed-out screen is rebuilt, so the prompt is inflated again with resources
        // for the new configuration. Its earlier visibility is then restored. A signed-in screen
        // keeps its views.
        if (this.loginPromptLayout != null && !isHiSyncOn) {
            int visibility = this.loginPromptLayout.getVisibility();
            initViews();
            refreshView();
            this.loginPromptLayout.setVisibility(visibility);
        }
        super.onConfigurationChanged(newConfig);
    }

    private void initViews() {
        // setContentView replaces the whole view hierarchy. The view fields cached by
        // bindContentViews are not reset here.
        setContentView(R.layout.activity_new_hisyncsetting);
        this.loginPromptLayout = (LinearLayout) findViewById(R.id.welcome_linearlayout);
        this.contentLayout = (LinearLayout) findViewById(R.id.hisync_content);
    }

    @Override
    protected void onDestroy() {
        // Tear-down order: pop from the activity stack, clear the alive flag, unregister the
        // receiver and recycle the photo. a_2.a then receives a bundle with three receiver keys
        // set to true, and super.onDestroy runs last.
        ActivityStack.getInstance().removeActivity(this);
        this.syncSettingsPrefs.edit().putBoolean("newhisynIsexit", false).commit();
        if (this.hiSyncReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.hiSyncReceiver);
        }
        this.hiSyncReceiver = null;
        if (this.userPhotoBitmap != null) {
            this.userPhotoBitmap.recycle();
        }
        Bundle cbparams = new Bundle();
        cbparams.putBoolean("LoginBroadcastReceiver", true);
        cbparams.putBoolean("LogoutBroadcastReceiver", true);
        cbparams.putBoolean("FingerBroadcastReceiver", true);
        a_2.a(this, cbparams);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish and only when the screen was opened through the settings
        // entrance action.
        if (this.fromSettingsEntrance) {
            new HiSyncEntranceHelper(this).onExit(2);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hisync_account_info_image:
            case R.id.hisync_account_layout:
                BackupUtils.jumpToAccount(this);
                break;
            case R.id.phonefinder_select_item:
                Intent intentPhoneFinder = new Intent();
                intentPhoneFinder.setClass(this, PhoneFinderActivity.class);
                startActivity(intentPhoneFinder);
                break;
            case R.id.sync_setting_item:
                Intent intentSetting = new Intent();
                if (AppInfoUtil.hasActionBarEx()) {
                    intentSetting.setClass(this, SettingActivity.class);
                } else {
                    intentSetting.setClass(this, SettingActivityCustom.class);
                }
                startActivity(intentSetting);
                break;
            case R.id.button_new_login:
                // Until the agreement reminder has been closed, the authorization screen is
                // started with request code 2, and onActivityResult continues from there. Once it
                // has been closed, logout() is called directly.
                if (!this.userAgreementPrefs.getBoolean("useragreement_closeremind", false)) {
                    Intent intent = new Intent();
                    intent.setClass(this, AuthorizationAlertActitivty.class);
                    intent.putExtra("startSource", "newhisync");
                    startActivityForResult(intent, 2);
                    break;
                }
                logout();
                break;
            case R.id.logout_button_layout:
                // Without ActionBarEx, startLogout runs, which may ask for the password first.
                // With ActionBarEx, the account manager's signIn flow is used instead.
                if (!AppInfoUtil.hasActionBarEx()) {
                    startLogout();
                    break;
                }
                HiSyncAccountManager accountManager = new HiSyncAccountManager(this);
                accountManager.authenticate(this);
                accountManager.signIn(this, true);
                break;
            default:
                return;
        }
    }

    private void bindContentViews() {
        // Chooses the content layout variant. The custom variant also recolors the account header
        // and hides its arrow when the account settings action is not installed.
        if (AppInfoUtil.isWallpaperManagerExAvailable()) {
            getLayoutInflater().inflate(R.layout.activity_new_hisyncsetting_content, this.contentLayout);
        } else {
            getLayoutInflater().inflate(R.layout.activity_new_hisyncsetting_content_custom, this.contentLayout);
            View infoLayout = findViewById(R.id.hisync_account_info_layout);
            Resources resources = getResources();
            infoLayout.setBackgroundColor(resources.getColor(R.color.hisync_setting_divide_bg));
            ImageView arrow = (ImageView) findViewById(R.id.hisync_account_info_arrow);
            if (!BackupUtils.isInstalled(this, "com.huawei.hwid.ACTION_MAIN_SETTINGS", "com.huawei.hwid")) {
                arrow.setVisibility(View.GONE);
            }
        }
        // Each view is looked up once and cached, so later calls reuse it. The account name text
        // is refreshed on every call.
        if (this.scrollView == null) {
            this.scrollView = (ScrollView) findViewById(R.id.phonefinder_scrollview);
        }
        SlidingUpPanelLayout slidingUpPanelLayout = (SlidingUpPanelLayout) findViewById(R.id.slidingUpPanelLayout);
        slidingUpPanelLayout.setScrollView(this.scrollView);
        if (this.phoneFinderEntryView == null) {
            this.phoneFinderEntryView = this.contentLayout.findViewById(R.id.phonefinder_select_item);
        }
        if (this.settingsEntryView == null) {
            this.settingsEntryView = this.contentLayout.findViewById(R.id.sync_setting_item);
        }
        if (this.accountNameView == null) {
            this.accountNameView = (TextView) this.contentLayout.findViewById(R.id.hisync_account_info_text);
        }
        String accountNameString = AccountInfo2.getInstance(this.activityContext).getAccountDisplayName();
        this.accountNameView.setText(accountNameString);
        if (this.userPhotoView == null) {
            this.userPhotoView = (ImageView) this.contentLayout.findViewById(R.id.hisync_account_info_image);
        }
        if (this.accountEntryView == null) {
            this.accountEntryView = this.contentLayout.findViewById(R.id.hisync_account_layout);
        }
        if (this.phoneFinderStatusView == null) {
            this.phoneFinderStatusView = (TextView) this.phoneFinderEntryView.findViewById(R.id.history_item_name);
        }
        if (this.deviceNameView == null) {
            this.deviceNameView = (TextView) findViewById(R.id.device_name);
            this.deviceNameView.setText(AppInfoUtil.getLabelByScreenSize(this));
        }
        // In the variant without ActionBarEx, the logout button is relabeled with the
        // remove-account string.
        if (!AppInfoUtil.hasActionBarEx()) {
            ((Button) findViewById(R.id.logout_button_layout)).setText(getResources().getString(R.string.settings_contact_account_remove));
        }
        // The rows and adapter are built once. syncItems is cleared first so a rebuild does not
        // duplicate rows, and rows follow the order of SyncKeys.keys.
        if (this.syncListView == null || this.syncAdapter == null) {
            this.syncItems.clear();
            for (String str : SyncKeys.keys) {
                this.syncItems.add(new SyncResult(str));
            }
            this.syncListView = (ListView) findViewById(R.id.listview_auto_manual_backup);
            this.syncAdapter = new SyncSettingAdapter(this, this.syncItems);
            this.syncAdapter.setListView(this.syncListView);
            // The adapter is created even if the layout has no list view, but it is attached and
            // given a layout listener only when the list view exists.
            if (this.syncListView != null) {
                this.syncListView.setAdapter(this.syncAdapter);
                addLayoutListener(this.syncListView);
            }
        }
        this.phoneFinderEntryView.setOnClickListener(this);
        this.settingsEntryView.setOnClickListener(this);
        this.contentLayout.findViewById(R.id.logout_button_layout).setOnClickListener(this);
        this.contentLayout.findViewById(R.id.setting_logout_button).setOnClickListener(this);
        this.accountEntryView.setOnClickListener(this);
        this.contentLayout.findViewById(R.id.hisync_account_info_image).setOnClickListener(this);
        // The receiver is registered only once. The matching unregister is in onDestroy.
        if (this.hiSyncReceiver == null) {
            this.hiSyncReceiver = new HiSyncReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.huawei.android.hicloud.intent.HISYNCSETTING");
            filter.addAction("com.huawei.android.hicloud.intent.DELETENUM");
            filter.addAction("com.huawei.android.hicloud.intent.receive_syncsource_status");
            filter.addAction("com.huawei.android.hicloud.intent.PHONEFINDER_DEVICE_DEL");
            filter.addAction("com.huawei.android.hicloud.intent.PHONEFINDER_LOGOFF_DEREGISTRATION_COMPLETED");
            filter.addAction("com.huawei.hicloud.intent.getphotourl");
            filter.addAction("com.huawei.hicloud.intent.getlocaluserphoto");
            filter.addAction("com.huawei.hicloud.intent.notepadcancel");
            filter.addAction("com.huawei.hicloud.intent.recordingcancel");
            filter.addAction("com.huawei.android.hicloud.intent.PHONEFINDER_RESULT");
            filter.addAction("com.huawei.hicloud.intent.phoneFinderClose");
            filter.addAction("com.huawei.android.hilcoud.intent.contact_syncswitch_changed");
            LocalBroadcastManager.getInstance(this).registerReceiver(this.hiSyncReceiver, filter);
        }
        // The update check is skipped when started by autoupdateaction, since that intent brings
        // its own update. The flag is reset so later calls do check.
        if (!this.autoUpdateIntent) {
            BackupUtils.setAutoUpdateTimer(this.activityContext, false);
            new UpdateChecker(this.activityContext).checkUpdateAsync(HiSyncConfig.getCheckUrl(), 2);
        }
        this.autoUpdateIntent = false;
        // Switches to the content panel and removes the prompt's children, so authorizeButton no
        // longer points at a live view.
        this.loginPromptLayout.setVisibility(View.GONE);
        this.authorizeButton = null;
        this.loginPromptLayout.removeAllViews();
        this.contentLayout.setVisibility(View.VISIBLE);
        // Asks for the sync source status. The answer arrives as the receive_syncsource_status
        // broadcast handled by HiSyncReceiver.
        Intent intent = new Intent();
        intent.setAction("com.huawei.android.hicloud.intent.request_syncsource_status");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        updatePhoneFinderStatus();
    }

    @Override
    public final void showProgress() {
        isHiSyncOn = true;
        bindContentViews();
        fetchAccountInfo();
        requestUserPhotoUrl();
        this.handler.sendEmptyMessageDelayed(4098, 1500);
        handleBackupIntent();
    }

    @Override
    public final void onAuthFailed() {
        isHiSyncOn = false;
    }

    /**
     * Returns -1 for keys other than the SMS and call log keys, and also when the remote call
     * throws. A null remoteService throws too, and the catch block takes that case as well.
     */
    public final int doAutoBackup(String key) {
        int result = -1;
        try {
            if ("autosmslistkey".equals(key)) {
                result = this.remoteService.doAutoBackupSms(this.messenger);
            } else if ("autocallloglistkey".equals(key)) {
                result = this.remoteService.doAutoBackupCallLog(this.messenger);
            }
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.WARN)) {
                HiSyncLog.warn("NewHiSyncActivity", "authTokenSuccess" + e.toString());
            }
        }
        return result;
    }

    /**
     * A null or already recycled bitmap is skipped, so the previous image stays on screen.
     */
    final void updateUserPhoto() {
        if (this.userPhotoBitmap != null && !this.userPhotoBitmap.isRecycled()) {
            this.userPhotoView.setImageBitmap(this.userPhotoBitmap);
            this.userPhotoView.setBackgroundResource(R.drawable.hisync_account_info_shape);
        }
    }

    /**
     * Passes the messenger so the service can reply. It does nothing while unbound, and failures
     * are only logged.
     */
    private void requestUserPhotoUrl() {
        try {
            if (this.remoteService != null) {
                this.remoteService.getUserPhotoUrlTask(this.messenger);
            }
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.errorWithThrowable("NewHiSyncActivity", "getUserPhotoUrl failed", e);
            }
        }
    }

    /**
     * A stored value of 1 shows the on label. Any other value, including a missing key (default
     * 0), shows off.
     */
    final void updatePhoneFinderStatus() {
        if (1 == this.syncSettingsPrefs.getInt("phone_finder_switch_status", 0)) {
            this.phoneFinderStatusView.setText(this.activityContext.getResources().getString(R.string.client_print_on));
        } else {
            this.phoneFinderStatusView.setText(this.activityContext.getResources().getString(R.string.client_print_off));
        }
    }

    /**
     * The photo-related message is used when local data exists, or when the gallery feature is
     * supported and the photo share folder is not empty. For example, with no local data, support
     * enabled and an empty folder, isSupportTukuAndNoShared is false and the default tip is shown.
     */
    final void showLogoutDialog() {
        String inFoString = this.activityContext.getResources().getString(R.string.sync_close_tips1);
        boolean localAlbumExist = AppInfoUtil.hasLocalData();
        boolean tukuSupported = getSharedPreferences("cloud_photo_cfg", 0).getBoolean("tuku_is_support", false);
        boolean photoShareFolderEmpty = GalleryFeatureQuery.isPhotoShareFolderEmpty(this);
        boolean isSupportTukuAndNoShared = tukuSupported && !photoShareFolderEmpty;
        if (localAlbumExist || isSupportTukuAndNoShared) {
            inFoString = this.activityContext.getResources().getString(R.string.sync_close_promt_content_photoGallery_localAlbum);
        }
        // The dialog cannot be cancelled, so the user must pick confirm or cancel. A failing show,
        // such as one with an invalid window token, is logged and no dialog appears.
        AlertDialog builder = new AlertDialog.Builder(this.activityContext).setMessage(inFoString).setTitle(this.activityContext.getResources().getString(R.string.settings_contact_account_remove)).setCancelable(false).setPositiveButton(R.string.btn_safe_lock_lock_status_turn_on_ok, new SettingConfirmListener(this)).setNegativeButton(R.string.cancel, new SettingDismissListener(this)).create();
        try {
            builder.show();
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("NewHiSyncActivity", "Unable to add window -- token is not valid");
            }
        }
    }

    private void startLogout() {
        // The dialog is shown directly when phone finder is not set to 1, when a_2.a returns true
        // for the auth account, or when no user id is stored. Otherwise a_2.b is called with a
        // PasswordCheckCallback.
        if (1 != this.syncSettingsPrefs.getInt("phone_finder_switch_status", 0) || a_2.a(AccountInfo2.getInstance(getApplicationContext()).getAuthAccount()) || TextUtils.isEmpty(AccountInfo2.getInstance(this.activityContext).getUserId())) {
            showLogoutDialog();
        } else {
            a_2.b(this.activityContext, AccountInfo2.getInstance(this.activityContext).getUserId(), new PasswordCheckCallback(this), new Bundle());
        }
    }

    final void exitAccount() {
        // Reloads the settings preferences by name if the field is null.
        if (this.syncSettingsPrefs == null) {
            this.syncSettingsPrefs = this.activityContext.getSharedPreferences("com.huawei.android.sync_settings_cfg", 0);
        }
        new HiSyncAccountManager(this.activityContext).signIn(this.activityContext, false);
        // With phone finder on, a non-cancelable progress dialog is shown and the switch key is
        // removed before deregistration starts. Completion arrives through the deregistration
        // broadcast or message 99, and after 20 s the timeout task is scheduled to run. With phone
        // finder off, the local data is cleared at once.
        if (1 == this.syncSettingsPrefs.getInt("phone_finder_switch_status", 0)) {
            this.logoutProgressDialog = new ProgressDialog(this.activityContext);
            this.logoutProgressDialog.setMessage(this.activityContext.getResources().getString(R.string.sync_logout_waiting));
            this.logoutProgressDialog.setCancelable(false);
            try {
                this.logoutProgressDialog.show();
            } catch (Exception e) {
                if (HiSyncLog.isLoggable(Log.DEBUG)) {
                    HiSyncLog.debug("NewHiSyncActivity", "exitPhoneFinderLogOut error");
                }
            }
            this.syncSettingsPrefs.edit().remove("phone_finder_switch_status").commit();
            PhoneFinderClient.deregister(this.activityContext);
            LogoutTimeoutTask timeoutTask = new LogoutTimeoutTask(this);
            this.logoutTimer = new Timer();
            this.logoutTimer.schedule(timeoutTask, 20000L);
        } else {
            HiSyncAccountManager.clearLocalCaches(this.activityContext);
            AccountInfo2.clearAccountInfo(this.activityContext);
            this.hiSyncUtil.onAccountLogout();
        }
    }

    @Override
    public final void onAuthTimeout() {
        // An authentication timeout falls back to the logout path.
        startLogout();
    }

    @Override
    public final void onAuthDone() {
        // After authentication is done, the first sync is started.
        this.hiSyncUtil.startFirstSync();
    }

    private void handleBackupIntent() {
        // Reports the entrance using the intent returned by getIntent, with the flag set to false.
        BackupReportUtil.reportEntrance(this, getIntent(), false);
    }

    final void onLogoutComplete() {
        // Clears the cached account data and then notifies hiSyncUtil. hiSyncUtil is recreated if
        // it is null, so a completion that arrives late can still finish the logout.
        Context context = this.activityContext;
        new HiSyncAccountManager(context);
        HiSyncAccountManager.clearLocalCaches(context);
        AccountInfo2.clearAccountInfo(context);
        if (this.hiSyncUtil == null) {
            this.hiSyncUtil = new NewHiSyncUtil(this);
        }
        this.hiSyncUtil.onAccountLogout();
    }

    private void fetchAccountInfo() {
        // Runs UserPhotoBroadcastTask on a new background thread. The thread is not joined, so
        // this method returns at once.
        Thread photoThread = new Thread(new UserPhotoBroadcastTask(this));
        photoThread.start();
    }

    @Override
    protected final void setupActionBar(String title, boolean showStartIcon, View.OnClickListener listener) {
        // On API 11 and later, it sets the title (a null title keeps the current one) and the
        // start icon or home display. On older APIs it only applies the plain platform theme.
        if (AppInfoUtil.getSdkInt() >= 11) {
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                if (title != null) {
                    actionBar.setTitle(title);
                }
                if (AppInfoUtil.isActionBarExAvailable()) {
                    ActionBarEx.setStartIcon(actionBar, showStartIcon, null, listener);
                } else {
                    actionBar.setDisplayShowHomeEnabled(true);
                }
            }
            return;
        }
        setTheme(android.R.style.Theme);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts on the result code alone, whatever the request code: 1 continues into logout() and
        // 2 closes the screen. Any other code does nothing.
        if (resultCode == 1) {
            logout();
        } else if (resultCode == 2) {
            finish();
        }
    }
}
