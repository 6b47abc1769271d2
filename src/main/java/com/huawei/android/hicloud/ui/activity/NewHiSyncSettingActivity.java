/*
 * Runs the backup-and-sync screen: a sign-in view in rootContainer until the account is signed in
 * and configured, then a dashboard in contentContainer with the sync item list, cloud space, coin
 * balance and phone-finder entry. onCreate binds the layout through initContentView and clears
 * cached account data when the sign-in is missing or inconsistent. checkRootAndInit then picks the
 * view, calling initLoggedInViews for the dashboard, which builds syncItems, binds the views and
 * registers three broadcast receivers. Service progress arrives in handleMessage, and the static
 * helpers apply Intent extras to the activity; both update rows through the adapter and drive the
 * upload banner through uploadStatus. onDestroy unregisters the receivers, recycles the avatar and
 * dismisses any open dialog.
 */
package com.huawei.android.hicloud.ui.activity;

import android.accounts.OperationCanceledException;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.app.ActionBarEx;
import com.huawei.android.hicloud.HicloudApplication;
import com.huawei.android.hicloud.R;
import com.huawei.android.hicloud.backup.logic.BackupConfigManager;
import com.huawei.android.hicloud.backup.serviceAIDL.ModuleRst;
import com.huawei.android.hicloud.cloudspace.notify.CloudSpaceNotifier;
import com.huawei.android.hicloud.common.account.AccountCleaner;
import com.huawei.android.hicloud.common.account.AccountSyncHelper;
import com.huawei.android.hicloud.common.account.AccountUtil;
import com.huawei.android.hicloud.hisync.model.SyncItem;
import com.huawei.android.hicloud.icloudgallery.CloudGalleryFacade;
import com.huawei.android.hicloud.icloudpay.CloudPayFacade;
import com.huawei.android.hicloud.iwallet.WalletFacade;
import com.huawei.android.hicloud.task.query.PhoneFinderStatusRunnable;
import com.huawei.android.hicloud.ui.album.SyncAutoBackupAdapter;
import com.huawei.android.hicloud.ui.uiextend.AccountStateManager;
import com.huawei.android.hicloud.ui.uiextend.CloudPhotoShareDialog;
import com.huawei.android.hicloud.ui.uiextend.SlidingUpPanelLayout;
import com.huawei.android.hicloud.ui.uiextend.SyncSettingController;
import com.huawei.android.hicloud.ui.web.WebTransManager;
import com.huawei.android.hicloud.update.UpdateManager;
import com.huawei.android.hicloud.util.AccountNameUtil;
import com.huawei.android.hicloud.util.AlarmUtil;
import com.huawei.android.hicloud.util.CloudSpaceUtil;
import com.huawei.android.hicloud.util.LogUtil;
import com.huawei.android.hicloud.util.NewHiSyncUtil;
import com.huawei.android.hicloud.util.PrefsUtil;
import com.huawei.android.hicloud.util.RootDetector;
import com.huawei.android.hicloud.util.SharedPrefsUtil;
import com.huawei.android.hicloud.util.SystemUtil;
import com.huawei.android.hicloud.util.ViewUtil;
import com.huawei.android.immersion.ImmersionStyle;
import com.huawei.cloudservice.CloudAccountManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class NewHiSyncSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds this instance once onCreate assigns it, after initContentView. buildSyncItemList,
     * checkRootAndInit, the dialogs and receiver registration use it as their Context, so those
     * steps must come after the assignment.
     */
    Activity activity = null;
    /**
     * Login button of the sign-in header. initLoggedInViews sets it to null when the dashboard
     * replaces the sign-in view, and onAuthAccountFinish and startQueryServerInfo test it for null
     * to tell which view is in use.
     */
    Button loginButton = null;
    private LinearLayout loginLayout = null;
    private LinearLayout loginFooterLayout = null;
    private LinearLayout rootContainer = null;
    private LinearLayout contentContainer = null;
    private View phoneFinderEntry = null;
    View syncStatusLayout = null;
    private TextView syncStatusText = null;
    private TextView syncTipText = null;
    private ScrollView scrollView = null;
    private View phoneFinderSwitchLayout = null;
    TextView spaceUsedText = null;
    private TextView hCoinText = null;
    private TextView walletText = null;
    TextView nickNameText = null;
    private ImageView avatarImage = null;
    private Button accountButton = null;
    private ImageView cloudSpaceIcon = null;
    private TextView cloudStatusText = null;
    private TextView spaceTotalText = null;
    private View hCoinLayout = null;
    private TextView phoneFinderStatusText = null;
    private View headerBackground = null;
    private Button oneClickBackupButton = null;
    /**
     * Replaced by a new controller on every initContentView call. The upload methods check it for
     * null before showing the syncing or finished state.
     */
    private SyncSettingController uploadProgressHelper;
    private View spaceLayout = null;
    /**
     * Each receiver is created and registered at most once by initLoggedInViews, guarded by its
     * null check, and is unregistered and cleared in onDestroy, so a second dashboard build does
     * not register it twice.
     */
    private NewHiSyncSettingActivity$NetWorkChangeReceiver netWorkChangeReceiver = null;
    /**
     * Last status shown by updateSyncStatus, one of 0, 1 or 2. resetSyncStatus writes 3 so that a
     * following 0 or 1 is no longer held back by a shown 2.
     */
    int syncStatus = 0;
    private NewHiSyncSettingActivity$HiSyncReceiver hiSyncReceiver = null;
    private NewHiSyncSettingActivity$PhoneFinderReceiver phoneFinderReceiver = null;
    private ListView syncListView = null;
    /**
     * Filled by buildSyncItemList, which clears it first. The same list object is handed to the
     * adapter in initLoggedInViews and is searched by key in refreshModuleItem and
     * updateContactItemStatus.
     */
    List<SyncItem> syncItems = new ArrayList();
    SyncAutoBackupAdapter syncItemAdapter = null;
    NewHiSyncUtil syncUtil;
    ProgressDialog progressDialog = null;
    /**
     * Every replacement recycles the previous bitmap first, so this field can still point at a
     * recycled bitmap; that is why refreshUserPhoto checks isRecycled before showing it.
     */
    Bitmap avatarBitmap;
    /**
     * True only when the launch intent carried the settings-entrance action; finish then shows a
     * photo share dialog after closing.
     */
    private boolean fromSettingsEntrance = false;
    private AlertDialog alertDialog = null;
    SharedPreferences prefs;
    /**
     * This activity's own handler, which only onAccountChanged posts to; the base class's handler,
     * passed around as super.handler, is a separate object.
     */
    private Handler handler = new MessageHandler(this);
    /**
     * Is 1 while no upload is shown as running and 0 while one is. processUploadStart acts only on
     * 1, processUploadEnd writes 1, and refreshUploadState and oneClickBackup write 0.
     */
    private int uploadStatus = 1;
    /**
     * Set true by buildSyncItemList when the account type is 1 and never set false in this class.
     * It gates the space and coin rows and every change made by updateSyncStatus.
     */
    boolean isCloudSpaceEnabled = false;
    /**
     * Set when request 10001 returns an inconsistent account; from then on onResume skips all of
     * its refresh and view logic.
     */
    private boolean accountInconsistent = false;
    /**
     * Written by buildSyncItemList only when the phone-finder config is on. It decides whether the
     * phone-finder rows are shown and whether the status task runs.
     */
    private boolean phoneFinderEnabled = false;

    public final void resetSyncStatus() {
        // updateSyncStatus never writes 3, so after this call its next 0 or 1 is shown even while
        // the status layout is visible.
        this.syncStatus = 3;
    }

    /**
     * Sets status 2 on the first item keyed synccontactkey and redraws only that row. When
     * contacts are not in the list, as with server_config_structure off, nothing changes.
     */
    static void updateContactItemStatus(NewHiSyncSettingActivity activity) {
        for (SyncItem item : activity.syncItems) {
            if (item.getKey().equals("synccontactkey")) {
                item.setStatus(2);
                activity.syncItemAdapter.refreshItemView("synccontactkey");
                break;
            }
        }
    }

    /**
     * The nickname changes only when the extras hold a non-null loginUserName and the nickname
     * view is bound; otherwise the current text stays.
     */
    static void updateLoginUserName(NewHiSyncSettingActivity activity, Intent intent) {
        String userName = null;
        Bundle extras = intent.getExtras();
        if (extras != null) {
            userName = extras.getString("loginUserName", null);
        }
        if (userName != null && activity.nickNameText != null) {
            activity.nickNameText.setText(userName);
        }
    }

    /**
     * Redraws the adapter row whose key is the moduleName extra; without extras nothing is
     * redrawn.
     */
    static void refreshModuleFromIntent(NewHiSyncSettingActivity activity, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            String moduleName = extras.getString("moduleName");
            activity.syncItemAdapter.refreshItemView(moduleName);
        }
    }

    /**
     * The old avatar is recycled before the extras are read, so with no extras the field keeps a
     * recycled bitmap. The image view is not touched here; refreshUserPhoto shows the bitmap and
     * skips a recycled one.
     */
    static void updatePhotoBitmap(NewHiSyncSettingActivity activity, Intent intent) {
        Bundle extras = intent.getExtras();
        if (activity.avatarBitmap != null) {
            activity.avatarBitmap.recycle();
        }
        if (extras != null) {
            activity.avatarBitmap = (Bitmap) extras.getParcelable("photoBitmap");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes before the handling so that later getIntent calls, such as
        // reportLaunchIntent, see this intent rather than the previous one.
        setIntent(intent);
        if (intent == null) {
            LogUtil.info("NewHiSyncActivity", "intent is null");
        } else {
            try {
                // Any exception from the web transfer handling is logged and not rethrown, so a
                // bad intent does not end the activity.
                WebTransManager.getInstance().handleIntent(this, intent);
            } catch (Exception e) {
                LogUtil.error("NewHiSyncActivity", "webTrans getintent failed " + e.toString());
            }
            if (intent.getAction() == null) {
            }
        }
    }

    /**
     * Registers this activity as the auth callback before authorization starts. onActivityResult
     * calls this after request 10023 succeeds, and after the agreement returns 1 while no account
     * is bound.
     */
    private void fetchAccount() {
        LogUtil.info("NewHiSyncActivity", "do getAccount");
        AccountSyncHelper helper = new AccountSyncHelper(this);
        helper.setAuthCallback(this);
        helper.startAuth(true, true);
    }

    @Override
    protected final void registerCallback() throws RemoteException {
        // Registers the messenger with the bound backup service under code 1. Before the service
        // is bound this does nothing, and its only caller, checkRootAndInit, logs any
        // RemoteException.
        if (backupService != null) {
            backupService.register(this.messenger, 1);
        }
    }

    /**
     * Dispatches on msg.what. Codes not listed go to the base class, and every code handled here
     * returns false.
     */
    @Override
    public final boolean handleMessage(Message msg) {
        String hCoin;
        boolean isOpen;
        switch (msg.what) {
            // Task-end codes: the ModuleRst in obj updates its own row, a null obj redraws the
            // whole list, and the upload state is then re-evaluated.
            case 11:
            case 67:
            case 112:
            case 114:
            case 116:
            case 1003:
            case 1202:
                onTaskEnded(msg);
                break;
            // Handled like a task end, after a toast saying the upload failed for lack of space.
            case 15:
            case 99101:
                Toast.makeText(this, getApplicationContext().getResources().getString(R.string.file_upload_failed_space), Toast.LENGTH_SHORT).show();
                onTaskEnded(msg);
                break;
            case 100:
                // obj is the coin text string, shown both in the header and as a toast.
                hCoin = (String) msg.obj;
                this.hCoinText.setText(hCoin);
                SystemUtil.showToast(hCoin, this);
                break;
            case 101:
                break;
            case 102:
                finish();
                break;
            case 103:
                // obj must be a non-null Boolean here, since it is unboxed; its value picks one of
                // the two phone-finder status strings.
                isOpen = (Boolean) msg.obj;
                LogUtil.info("NewHiSyncActivity", "handlePhoneFinderSwitchMessage isOpen :" + isOpen);
                if (isOpen) {
                    this.phoneFinderStatusText.setText(this.activity.getResources().getString(2131427816));
                    break;
                }
                this.phoneFinderStatusText.setText(this.activity.getResources().getString(2131428117));
                break;
            case 104:
                updateAccountName();
                break;
            case 108:
                // arg1 0 marks a photo result. The current avatar is recycled even when the parcel
                // holds no Bitmap, and refreshUserPhoto then leaves the image as it was.
                if (msg.arg1 == 0) {
                    Parcelable photoBitmap = msg.getData().getParcelable("photoBitmap");
                    if (this.avatarBitmap != null) {
                        this.avatarBitmap.recycle();
                    }
                    if (photoBitmap instanceof Bitmap) {
                        this.avatarBitmap = (Bitmap) photoBitmap;
                    }
                    refreshUserPhoto();
                    break;
                }
                break;
            case 111:
            case 113:
            case 115:
            case 1001:
                // Task-start codes: obj must be a non-null ModuleRst. Its row is updated, and the
                // syncing banner is shown unless an upload is already shown.
                if (LogUtil.isLoggable(Log.DEBUG)) {
                    LogUtil.debug("NewHiSyncActivity", "task start ,module " + msg.what);
                }
                refreshModuleItem((ModuleRst) msg.obj);
                processUploadStart();
                break;
            case 1054:
                // Requests the photo URL again only while an account is signed in.
                if (AccountCleaner.getInstance().isLoggedIn(this)) {
                    requestUserPhotoUrl();
                    break;
                }
                break;
            case 99001:
                // Shows status 2, which later calls with 0 or 1 cannot replace while the layout
                // stays visible, then finishes the module like any task end.
                updateSyncStatus(2);
                if (((ModuleRst) msg.obj) != null) {
                    refreshModuleItem((ModuleRst) msg.obj);
                } else {
                    this.syncItemAdapter.notifyDataSetChanged();
                }
                processUploadEnd();
                break;
            default:
                return super.handleMessage(msg);
        }
        return false;
    }

    /**
     * Shared end step for the task-end and space-full codes; processUploadEnd runs even when obj
     * is null.
     */
    private void onTaskEnded(Message msg) {
        if (LogUtil.isLoggable(Log.DEBUG)) {
            LogUtil.debug("NewHiSyncActivity", "task end ,module " + msg.what);
        }
        if (((ModuleRst) msg.obj) != null) {
            refreshModuleItem((ModuleRst) msg.obj);
        } else {
            this.syncItemAdapter.notifyDataSetChanged();
        }
        processUploadEnd();
    }

    /**
     * Copies the module's return code onto the first item whose key equals the module name and
     * redraws only that row. A module not in the list changes nothing. rst must not be null,
     * because getModuleName is called on it.
     */
    private void refreshModuleItem(ModuleRst rst) {
        for (SyncItem item : this.syncItems) {
            if (item.getKey().equals(rst.getModuleName())) {
                item.setStatus(rst.getRetCode());
                if (LogUtil.isLoggable(Log.INFO)) {
                    LogUtil.info("NewHiSyncActivity", "update item tip from refeshAutoBackupList: " + item.getKey());
                }
                this.syncItemAdapter.refreshItemView(item.getKey());
                return;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.info("NewHiSyncActivity", "onCreate");
        super.onCreate(savedInstanceState);
        // The launch intent goes to the web transfer handling before any layout is set; failures
        // are only logged.
        if (getIntent() != null) {
            try {
                WebTransManager.getInstance().handleIntent(this, getIntent());
            } catch (Exception e) {
                LogUtil.error("NewHiSyncActivity", "jumpToNextActivity from webTrans failed " + e.toString());
            }
        }
        getWindow().setFlags(16777216, 16777216);
        if (!HicloudApplication.getInstance().isWifiNeeded()) {
            setRequestedOrientation(1);
        }
        requestWindowFeature(1);
        setActionBarTitle(getResources().getString(R.string.backup_restore_title));
        // initContentView runs before the activity field is assigned. It uses this directly, while
        // the steps below read the field.
        initContentView();
        this.activity = this;
        boolean isAccountLoged = AccountCleaner.getInstance().isLoggedIn(this);
        this.syncUtil = new NewHiSyncUtil(this);
        AccountCleaner.getInstance();
        boolean isAccountConsistent = AccountCleaner.isAccountConsistent(this);
        // When an account object exists but the sign-in is missing or inconsistent, its cached
        // sync and gallery data are cleared before any view is built.
        if ((!isAccountLoged || !isAccountConsistent) && AccountUtil.getInstance(this).getAccount() != null) {
            this.syncUtil.clearAccountData();
            CloudGalleryFacade.clearCloudCache();
        }
        this.activity.getSharedPreferences("cloud_photo_cfg", 0).edit().putBoolean("isHuaweiCloud", false).commit();
        this.prefs = SharedPrefsUtil.getSharedPrefs(this);
        // This flag stays true while the activity exists, and onDestroy writes false. prefs,
        // assigned here, is also read by onDestroy and refreshUserInfo.
        this.prefs.edit().putBoolean("newhisynIsexit", true).commit();
        // A signed-in account reports the launch intent; otherwise the account state is reset. In
        // both cases this activity is then added as a listener, and onDestroy removes it.
        if (AccountCleaner.getInstance().isLoggedIn(this)) {
            LogUtil.info("NewHiSyncActivity", "account is login and bireport");
            reportLaunchIntent();
        } else {
            AccountStateManager.getInstance().reset();
        }
        AccountStateManager.getInstance().addListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            try {
                String action = intent.getAction();
                // The flag becomes true only for the settings-entrance action. A null or different
                // action leaves it false, and a runtime error while reading the action is logged.
                if (!(action == null || !"com.huawei.android.intent.action.settings.HICLOUD_ENTTRANCE".equals(action) || this.fromSettingsEntrance)) {
                    this.fromSettingsEntrance = true;
                }
            } catch (RuntimeException e) {
                LogUtil.info("NewHiSyncActivity", "oncreate init intent error:" + e.toString());
            }
        }
        checkRootAndInit();
        // For a CN account a space notification is scheduled 604800000 ms, seven days, after the
        // last check. For example, a check at time T schedules at T + 604800000, while a stored
        // time of 0 schedules nothing.
        if ("CN".equals(AccountUtil.getInstance(this.activity).getCountryCode())) {
            AccountUtil.getInstance(this.activity);
            long lastCheckTime = AccountUtil.getLastCheckTime(this.activity);
            if (lastCheckTime != 0) {
                CloudSpaceNotifier.scheduleNotification(this, lastCheckTime + 604800000, true);
            }
        }
    }

    @Override
    protected void onResume() {
        long lastUpdateTime = 0;
        LogUtil.debug("NewHiSyncActivity", "jz--- onResume");
        super.onResume();
        // After request 10001 finds the account inconsistent and sends the exit broadcast, resume
        // does nothing more.
        if (!this.accountInconsistent) {
            boolean isAccountLoged = AccountCleaner.getInstance().isLoggedIn(this);
            // The login view is shown only for an account that is present, signed in and
            // configured yet has no sync items and no phone finder; initLoggedInViews sends the
            // same case to showLoginView. Every other case takes the refresh branch. For example,
            // for a signed-out user isAccountLoged is false, so the inner AND is false and its
            // negation true; refresh runs, and only the service-free steps below act.
            if (AccountUtil.isAccountMissing(this) || !(this.syncItems.isEmpty() && !this.phoneFinderEnabled && isAccountLoged && BackupConfigManager.getInstance(this.activity).isConfigEnabled("is_already_configed_new"))) {
                // Photo, upload-state and coin requests need a signed-in account; the update check
                // below runs either way.
                if (AccountCleaner.getInstance().isLoggedIn(this)) {
                    requestUserPhotoUrl();
                    refreshUploadState();
                    WalletFacade.loginAndQueryHcoin();
                }
                if (this != null) {
                    SharedPreferences sp = getSharedPreferences("reqUpdateAppTime", 0);
                    if (sp != null) {
                        // A missing time reads as 0, so the first resume with a connection always
                        // passes the one-week test, since now minus 0 exceeds 604800000.
                        lastUpdateTime = sp.getLong("update_apk_time", 0);
                    }
                }
                // check for an app update at most once a week
                boolean reqUpdate = System.currentTimeMillis() - lastUpdateTime >= 604800000;
                if (reqUpdate && SystemUtil.isNetworkConnected(this)) {
                    UpdateManager.getInstance().setContext(this);
                    UpdateManager.getInstance().checkUpdate(true);
                    if (this != null) {
                        // The time is stored only after a check has started, so an offline resume
                        // leaves it unchanged and the next online resume checks again.
                        getSharedPreferences("reqUpdateAppTime", 0).edit().putLong("update_apk_time", System.currentTimeMillis()).commit();
                    }
                }
                // Space is refreshed only when cloud space is enabled and the status layout is
                // bound, which happens only in initLoggedInViews.
                if (this.isCloudSpaceEnabled && this.syncStatusLayout != null) {
                    refreshCloudSpace();
                    return;
                }
                return;
            }
            showLoginView();
        }
    }

    private void initHeaderViews() {
        // The pad layout without immersive style has no separate header background. The other
        // layout gets the primary immersive color when that style is on.
        if (SystemUtil.isPadDevice() && !SystemUtil.isImmersiveStyle()) {
            getLayoutInflater().inflate(R.layout.ds_header_layout_pad, this.rootContainer);
        } else {
            getLayoutInflater().inflate(R.layout.ds_header_layout, this.rootContainer);
            this.headerBackground = this.rootContainer.findViewById(R.id.head_layout);
            if (SystemUtil.isImmersiveStyle()) {
                ColorDrawable drawable = new ColorDrawable(ImmersionStyle.getPrimaryColor(this.activity));
                this.headerBackground.setBackground(drawable);
            }
        }
        this.loginButton = (Button) ViewUtil.findChildView(this.rootContainer, R.id.ds_login_btn);
        this.loginLayout = (LinearLayout) ViewUtil.findChildView(this.rootContainer, R.id.ds_login_layout);
        this.loginFooterLayout = (LinearLayout) ViewUtil.findChildView(this.rootContainer, R.id.ds_login_footer_layout);
        ((TextView) ViewUtil.findChildView(this.rootContainer, R.id.dialog_version)).setText(SystemUtil.getVersionText(this));
        this.loginButton.setOnClickListener(this);
        this.syncTipText = (TextView) ViewUtil.findChildView(this.rootContainer, R.id.ds_guide_desc_tv);
        String ccStr = getString(R.string.ds_guide_desc_condition_cc);
        SpannableString guideText = new SpannableString(getString(R.string.ds_guide_desc_condition, new Object[]{ccStr}));
        // The formatted guide text must contain ccStr. The link span starts at its first
        // occurrence and covers ccStr.length() characters; for example, a four-character ccStr
        // starting at 10 spans 10 to 14.
        int ccStart = guideText.toString().indexOf(ccStr);
        guideText.setSpan(new LinkSpan(this, this), ccStart, ccStr.length() + ccStart, 33);
        // Without LinkMovementMethod the TextView does not pass taps to the span's click handling.
        this.syncTipText.setMovementMethod(LinkMovementMethod.getInstance());
        this.syncTipText.setText(guideText);
    }

    private void showLoginView() {
        // The header is inflated only when the login layout is absent from rootContainer, as it is
        // after initLoggedInViews removed its views, so repeated calls do not add a second header.
        if (this.rootContainer.findViewById(R.id.ds_login_layout) == null) {
            initHeaderViews();
        }
        // Leaves only the login layout visible: the dashboard, the login button and the footer are
        // all hidden.
        this.contentContainer.setVisibility(View.GONE);
        this.rootContainer.setVisibility(View.VISIBLE);
        this.loginButton.setVisibility(View.GONE);
        this.loginFooterLayout.setVisibility(View.GONE);
        this.loginLayout.setVisibility(View.VISIBLE);
    }

    private void buildSyncItemList() {
        // Rebuilds the list from scratch in a fixed order: contacts, SMS, album, call log,
        // notepad, recording, calendar, phone manager, WLAN, each present only when its server
        // config group is on. For example, with only server_config_no_structure on, the list is
        // notepad, recording and phone manager.
        this.syncItems.clear();
        BackupConfigManager configManager = BackupConfigManager.getInstance(this.activity);
        // A null config manager leaves the list empty and the phone-finder flag untouched, but the
        // account type check below still runs.
        if (configManager != null) {
            SyncItem contactItem = new SyncItem("synccontactkey");
            SyncItem calendarItem = new SyncItem("synccalendarkey");
            SyncItem wlanItem = new SyncItem("syncwlankey");
            SyncItem smsItem = new SyncItem("autosmslistkey");
            SyncItem callLogItem = new SyncItem("autocallloglistkey");
            SyncItem notepadItem = new SyncItem("notepad");
            SyncItem recordingItem = new SyncItem("autorecordingkey");
            SyncItem phoneManagerItem = new SyncItem("autophonemanagerkey");
            SyncItem albumItem = new SyncItem("uploadphotokey");
            if (configManager.isConfigEnabled("server_config_structure")) {
                this.syncItems.add(contactItem);
                this.syncItems.add(smsItem);
            }
            if (configManager.isConfigEnabled("server_config_gallery")) {
                this.syncItems.add(albumItem);
            }
            if (configManager.isConfigEnabled("server_config_structure")) {
                this.syncItems.add(callLogItem);
            }
            if (configManager.isConfigEnabled("server_config_no_structure")) {
                this.syncItems.add(notepadItem);
                this.syncItems.add(recordingItem);
            }
            if (configManager.isConfigEnabled("server_config_structure")) {
                this.syncItems.add(calendarItem);
            }
            if (configManager.isConfigEnabled("server_config_no_structure")) {
                this.syncItems.add(phoneManagerItem);
            }
            if (configManager.isConfigEnabled("server_config_structure")) {
                this.syncItems.add(wlanItem);
            }
            // The flag is set true, then back to false when the phone-finder component is
            // unavailable and ro.carrier reads wifi-only. With the config off it is not written at
            // all.
            if (configManager.isConfigEnabled("server_config_phone_finder")) {
                this.phoneFinderEnabled = true;
                if (!AlarmUtil.isComponentAvailable(this.activity, "com.huawei.android.remotecontrol.PHONEFINDER_ENTTRANCE", "com.huawei.android.remotecontrol")) {
                    if (SystemProperties.get("ro.carrier", "").equals("wifi-only")) {
                        this.phoneFinderEnabled = false;
                    }
                }
            }
        }
        if (AccountUtil.getInstance(this.activity).getAccountType() == 1) {
            this.isCloudSpaceEnabled = true;
        }
    }

    private void checkRootAndInit() {
        // Needs both containers bound by initContentView; if either is missing, nothing is done.
        if (this.contentContainer != null) {
            if (this.rootContainer != null) {
                boolean isRoot = false;
                // While is_agree_root is enabled the root check is skipped and isRoot stays false.
                if (!BackupConfigManager.getInstance(this).isConfigEnabled("is_agree_root")) {
                    isRoot = RootDetector.isRooted(this);
                }
                LogUtil.debug("NewHiSyncActivity", "is root :" + isRoot);
                // The warning is shown without blocking: the view setup below continues at once,
                // and setCancelable false leaves only the dialog's buttons to close it.
                if (isRoot) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                    builder.setMessage(this.activity.getResources().getString(R.string.risk_warning_msg));
                    builder.setTitle(this.activity.getResources().getString(R.string.restore_set_warning_title));
                    builder.setTitle(this.activity.getResources().getString(R.string.restore_set_warning_title));
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.continue_root, new RootWarningPositiveListener(this, (byte) 0));
                    builder.setNegativeButton(R.string.cancel, new RootWarningNegativeListener(this, (byte) 0));
                    this.alertDialog = builder.create();
                    // show can throw when the window token is no longer valid; the error is logged
                    // and setup continues without the warning.
                    try {
                        this.alertDialog.show();
                    } catch (Exception e) {
                        LogUtil.error("NewHiSyncActivity", "Unable to add window -- token is not valid");
                    }
                }
                BackupConfigManager configMgr = BackupConfigManager.getInstance(this.activity);
                // A signed-out or unconfigured account gets the sign-in header with the dashboard
                // hidden. A signed-in, configured account gets the dashboard and the service
                // callback.
                if (!AccountCleaner.getInstance().isLoggedIn(this) || !configMgr.isConfigEnabled("is_already_configed_new")) {
                    initHeaderViews();
                    this.rootContainer.setVisibility(View.VISIBLE);
                    NewHiSyncUtil.setInitialized(true);
                    this.contentContainer.setVisibility(View.GONE);
                } else {
                    // initLoggedInViews calls buildSyncItemList again; because that method clears
                    // the list first, the repeat leaves no duplicate items.
                    buildSyncItemList();
                    initLoggedInViews();
                    try {
                        registerCallback();
                    } catch (RemoteException e) {
                        if (LogUtil.isLoggable(Log.ERROR)) {
                            LogUtil.error("NewHiSyncActivity", "Register Messenge Error.");
                        }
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
        // On a configuration change only the sign-in state is rebuilt: the layout is set again and
        // checkRootAndInit runs again, while a shown dashboard keeps its views.
        BackupConfigManager configMgr = BackupConfigManager.getInstance(this.activity);
        if (this.rootContainer != null) {
            if (!AccountCleaner.getInstance().isLoggedIn(this) || !configMgr.isConfigEnabled("is_already_configed_new")) {
                // Saved first because checkRootAndInit sets rootContainer VISIBLE; the old
                // visibility is then applied to the new container.
                int status = this.rootContainer.getVisibility();
                initContentView();
                checkRootAndInit();
                this.rootContainer.setVisibility(status);
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    private void initContentView() {
        // Each call sets the whole layout again, so view fields bound earlier point at the old
        // tree until they are looked up again.
        setContentView(R.layout.ds_new_hisync_activity);
        this.rootContainer = (LinearLayout) ViewUtil.findView(this, R.id.auto_root_layout);
        this.contentContainer = (LinearLayout) ViewUtil.findView(this, R.id.auto_content_layout);
        // Inflates the dashboard header into contentContainer. In the non-pad header, the scroll
        // and upload areas share one background: the primary immersive color, or the normal blue.
        if (SystemUtil.isPadDevice() && !SystemUtil.isImmersiveStyle()) {
            getLayoutInflater().inflate(R.layout.hisync_header_layout_pad, this.contentContainer);
        } else {
            getLayoutInflater().inflate(R.layout.hisync_header_layout, this.contentContainer);
            View headView = findViewById(R.id.head_layout_scrollview);
            View uploadLayout = findViewById(R.id.header_upload_info_layout);
            if (SystemUtil.isImmersiveStyle()) {
                ColorDrawable drawable = new ColorDrawable(ImmersionStyle.getPrimaryColor(this));
                headView.setBackground(drawable);
                uploadLayout.setBackground(drawable);
            } else {
                headView.setBackgroundColor(getResources().getColor(R.color.ds_blue_head_normal));
                uploadLayout.setBackgroundColor(getResources().getColor(R.color.ds_blue_head_normal));
            }
        }
        this.oneClickBackupButton = (Button) ViewUtil.findView(this, 2131624311);
        // A new controller is created on each call and bound to the upload area of the header just
        // inflated.
        this.uploadProgressHelper = new SyncSettingController(this);
        this.uploadProgressHelper.bindViews((ViewGroup) ViewUtil.findView(this, R.id.header_upload_info_layout));
        this.nickNameText = (TextView) ViewUtil.findView(this, R.id.upload_title);
        this.avatarImage = (ImageView) ViewUtil.findView(this, R.id.user_photo);
        this.accountButton = (Button) ViewUtil.findView(this, R.id.acountbtn);
        this.nickNameText.setOnClickListener(this);
        this.avatarImage.setOnClickListener(this);
        this.accountButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        LogUtil.debug("NewHiSyncActivity", "jz--- onDestroy");
        // Undoes the listener registration from onCreate and sets the exit flag back to false;
        // this relies on prefs having been assigned in onCreate.
        AccountStateManager.getInstance().removeListener(this);
        this.prefs.edit().putBoolean("newhisynIsexit", false).commit();
        // Each receiver is unregistered from where initLoggedInViews registered it: hiSyncReceiver
        // from the local broadcast manager, the other two from the activity.
        if (this.hiSyncReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.hiSyncReceiver);
            this.hiSyncReceiver = null;
        }
        if (this.phoneFinderReceiver != null) {
            this.activity.unregisterReceiver(this.phoneFinderReceiver);
            this.phoneFinderReceiver = null;
        }
        if (this.netWorkChangeReceiver != null) {
            this.activity.unregisterReceiver(this.netWorkChangeReceiver);
            this.netWorkChangeReceiver = null;
        }
        AccountCleaner.getInstance().unregisterListeners();
        if (this.avatarBitmap != null) {
            this.avatarBitmap.recycle();
        }
        // Asks the account SDK to release its login, logout and fingerprint receivers for this
        // context.
        Bundle extraData = new Bundle();
        extraData.putBoolean("LoginBroadcastReceiver", true);
        extraData.putBoolean("LogoutBroadcastReceiver", true);
        extraData.putBoolean("FingerBroadcastReceiver", true);
        CloudAccountManager.release(this, extraData);
        UpdateManager.release();
        // Open dialogs are dismissed here, before super.onDestroy, so none stays attached to the
        // window being torn down.
        if (this.alertDialog != null) {
            this.alertDialog.dismiss();
            this.alertDialog = null;
        }
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // The share dialog is shown after super.finish, and only for a launch from the settings
        // entrance. Every finish call, including those in handleMessage and onActivityResult,
        // passes through here.
        if (this.fromSettingsEntrance) {
            new CloudPhotoShareDialog(this).show(2);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acountbtn:
            case R.id.user_photo:
            case R.id.upload_title:
                // All three account views start the account SDK with the application context and
                // an empty bundle; HwidInitHandler receives the result.
                Bundle extraData = new Bundle();
                CloudAccountManager.initial(this.activity.getApplicationContext(), extraData, new HwidInitHandler(this));
                return;
            case R.id.memory_space_display:
            case R.id.used_space_display:
                startActivity(new Intent().setClassName(this, "com.huawei.android.hicloud.ui.activity.SpaceDetailActivity"));
                return;
            case R.id.ds_bottom_help_layout:
                SystemUtil.openSupportPage(this.activity);
                return;
            case R.id.dashboard_cs_layout:
            case R.id.cloud_status:
            case R.id.dashboard_cs_icon_layout:
                // INVISIBLE means no network error is shown, so the tap opens payment. VISIBLE is
                // set by isNetworkOn on a network error, so the tap opens Wi-Fi settings.
                // GONE does nothing.
                if (this.cloudStatusText.getVisibility() == View.INVISIBLE) {
                    CloudPayFacade.startPayWithInfo();
                    return;
                } else if (this.cloudStatusText.getVisibility() == View.VISIBLE) {
                    startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                    return;
                } else {
                    return;
                }
            case R.id.ds_bottom_setting_layout:
                Intent settingsIntent = new Intent();
                settingsIntent.setClassName(this, "com.huawei.android.hicloud.ui.activity.SettingActivity");
                startActivity(settingsIntent);
                return;
            case R.id.dashboard_phonefinder_layout:
                // The installed phone-finder component is preferred and opened with a custom
                // transition. Without it, the in-app PhoneFinderActivity opens instead.
                if (AlarmUtil.isComponentAvailable(this.activity, "com.huawei.android.remotecontrol.PHONEFINDER_ENTTRANCE", "com.huawei.android.remotecontrol")) {
                    Intent intent = new Intent();
                    intent.setPackage("com.huawei.android.remotecontrol");
                    intent.setAction("com.huawei.android.remotecontrol.PHONEFINDER_ENTTRANCE");
                    startActivity(intent);
                    overridePendingTransition(2130968582, 2130968583);
                    return;
                }
                Intent finderIntent = new Intent();
                finderIntent.setClassName(this, "com.huawei.android.hicloud.ui.activity.PhoneFinderActivity");
                startActivity(finderIntent);
                return;
            case R.id.ds_login_btn:
                // Request code 2 returns to onActivityResult: result 1 fetches the account when
                // none is bound, and result 2 finishes this activity.
                Intent authIntent = new Intent();
                authIntent.setClass(this, AuthorizationAlertActitivty.class);
                authIntent.putExtra("startSource", "newhisync");
                startActivityForResult(authIntent, 2);
                return;
            case 2131755460:
                // Overseas builds authenticate again through AccountSyncHelper with this activity
                // as the callback; other builds check the phone-finder password.
                if (SystemUtil.isOverseasVersion()) {
                    AccountSyncHelper helper = new AccountSyncHelper(this);
                    helper.setAuthCallback(this);
                    helper.authenticate(this, true);
                    return;
                }
                checkPhoneFinderPassword();
                return;
            case R.id.dashboard_hcoin_layout:
                CloudPayFacade.startPayWithInfo();
                return;
            case R.id.walletamount_display:
            case R.id.hcoin_display:
                WalletFacade.openHcoinCenter();
                return;
            default:
                return;
        }
    }

    private void initLoggedInViews() {
        BackupConfigManager configMgr = BackupConfigManager.getInstance(this);
        // The account handler is registered with the base handler only while the flag is unset.
        // The flag is set right after, so later calls skip the registration.
        if (!configMgr.getFlag("updatekeyconsistencehwid")) {
            AccountCleaner.getInstance().registerAccountHandler(this, super.handler);
            configMgr.setFlag("updatekeyconsistencehwid", true);
        }
        buildSyncItemList();
        // An empty list with phone finder off sends the user to the sign-in view; any sync item,
        // or phone finder alone, builds the dashboard.
        if (!(this.syncItems.isEmpty() && !this.phoneFinderEnabled)) {
            // The header is the one initContentView inflated and bound, not a second one.

            if (this.scrollView == null) {
                // The scroll view is bound once, and the sliding panel uses it as its scrollable
                // content.
                this.scrollView = (ScrollView) ViewUtil.findView(this, R.id.auto_scroll_view);
            }
            SlidingUpPanelLayout panelLayout = (SlidingUpPanelLayout) ViewUtil.findView(this, R.id.sliding_layout);
            panelLayout.setScrollableView(this.scrollView);
            this.spaceLayout = ViewUtil.findView(this, R.id.dashboard_memory_layout);
            this.spaceUsedText = (TextView) ViewUtil.findView(this, R.id.used_space_display);
            this.hCoinText = (TextView) ViewUtil.findView(this, R.id.hcoin_display);
            this.spaceTotalText = (TextView) ViewUtil.findView(this, R.id.memory_space_display);
            this.walletText = (TextView) ViewUtil.findView(this, R.id.walletamount_display);
            this.syncStatusLayout = ViewUtil.findView(this, R.id.dashboard_cs_layout);
            this.syncStatusText = (TextView) ViewUtil.findView(this, R.id.sync_status);
            this.cloudStatusText = (TextView) ViewUtil.findView(this, R.id.cloud_status);
            this.cloudSpaceIcon = (ImageView) ViewUtil.findView(this, R.id.dashboard_cs_icon_layout);
            this.hCoinLayout = ViewUtil.findView(this, R.id.dashboard_hcoin_layout);
            // Cloud space accounts show the space and coin rows, refresh the space values and fill
            // the coin text from the cache when a value is stored there. Other accounts hide both
            // rows.
            if (this.isCloudSpaceEnabled) {
                this.hCoinLayout.setVisibility(View.VISIBLE);
                this.spaceLayout.setVisibility(View.VISIBLE);
                refreshCloudSpace();
                String hCoinTextValue = this.activity.getSharedPreferences("com.huawei.android.ds_spcace_detail_cache", 0).getString("hCoinValue", null);
                if (hCoinTextValue != null) {
                    this.hCoinText.setText(hCoinTextValue);
                }
            } else {
                this.spaceLayout.setVisibility(View.GONE);
                this.hCoinLayout.setVisibility(View.GONE);
            }
            this.phoneFinderEntry = ViewUtil.findChildView(this.contentContainer, R.id.dashboard_phonefinder_layout);
            this.phoneFinderStatusText = (TextView) ViewUtil.findView(this, R.id.phonefinder_status);
            this.phoneFinderSwitchLayout = ViewUtil.findChildView(this.contentContainer, R.id.dashboard_phone_switch_layout);
            TextView phoneFinderTextView = (TextView) ViewUtil.findView(this, R.id.phonefinder_text);
            phoneFinderTextView.setText(SystemUtil.getFooterText(this));
            // With phone finder on, both rows are shown. When the dark style is not active, the
            // texts and arrow get the black table color, the icon is faded by an alpha parsed from
            // a resource string, and the entry is disabled.
            if (this.phoneFinderEnabled) {
                this.phoneFinderEntry.setVisibility(View.VISIBLE);
                this.phoneFinderSwitchLayout.setVisibility(View.VISIBLE);
                if (!SystemUtil.isEmuiDarkStyle()) {
                    ImageView phoneFinderIcon = (ImageView) ViewUtil.findView(this, 2131755372);
                    ImageView nextArrowImageView = (ImageView) ViewUtil.findView(this, 2131755374);
                    // The theme-aware getColor and getDrawable overloads exist only from API 23;
                    // older versions use the single-argument forms.
                    if (Build.VERSION.SDK_INT >= 23) {
                        phoneFinderTextView.setTextColor(getResources().getColor(R.color.ds_black_table_text_color, getTheme()));
                        this.phoneFinderStatusText.setTextColor(getResources().getColor(R.color.ds_black_table_text_color, getTheme()));
                        nextArrowImageView.setImageDrawable(getResources().getDrawable(2130837864, getTheme()));
                    } else {
                        phoneFinderTextView.setTextColor(getResources().getColor(R.color.ds_black_table_text_color));
                        this.phoneFinderStatusText.setTextColor(getResources().getColor(R.color.ds_black_table_text_color));
                        nextArrowImageView.setImageDrawable(getResources().getDrawable(2130837864));
                    }
                    phoneFinderIcon.setAlpha(Float.parseFloat(this.activity.getResources().getString(2131296676)));
                    this.phoneFinderEntry.setEnabled(false);
                }
            } else {
                this.phoneFinderEntry.setVisibility(View.GONE);
                this.phoneFinderSwitchLayout.setVisibility(View.GONE);
            }
            if (SystemUtil.isOverseasVersion() && AlarmUtil.isComponentAvailable(this, "com.huawei.hwid.ACTION_ACCOUNT_DETAIL", "com.huawei.hwid")) {
                ((Button) ViewUtil.findView(this, 2131755460)).setVisibility(View.GONE);
            }
            this.syncListView = (ListView) ViewUtil.findView(this, R.id.auto_backup_list);
            // The adapter receives the list view even when it is null; only setAdapter and the
            // layout listener below need the view to exist.
            this.syncItemAdapter = new SyncAutoBackupAdapter(this, this.syncItems);
            this.syncItemAdapter.setListView(this.syncListView);
            if (this.syncListView != null) {
                this.syncListView.setAdapter(this.syncItemAdapter);
                final ListView listView = this.syncListView;
                // ListHeightAdjuster is added as a global layout listener on the list view's tree,
                // so it is called on each layout pass.
                listView.getViewTreeObserver().addOnGlobalLayoutListener(new ListHeightAdjuster(this, listView));
            }
            updateAccountName();
            refreshUploadState();
            this.phoneFinderEntry.setOnClickListener(this);
            this.spaceUsedText.setOnClickListener(this);
            this.hCoinText.setOnClickListener(this);
            this.spaceTotalText.setOnClickListener(this);
            this.walletText.setOnClickListener(this);
            this.cloudStatusText.setOnClickListener(this);
            this.cloudSpaceIcon.setOnClickListener(this);
            this.hCoinLayout.setOnClickListener(this);
            this.contentContainer.findViewById(R.id.ds_bottom_setting_layout).setOnClickListener(this);
            this.contentContainer.findViewById(2131755460).setOnClickListener(this);
            this.contentContainer.findViewById(2131755496).setOnClickListener(this);
            this.contentContainer.findViewById(R.id.dashboard_cs_layout).setOnClickListener(this);
            WalletFacade.initialize(this, super.handler);
            // Registered with LocalBroadcastManager, so only broadcasts sent through it inside
            // this app arrive, such as the exit broadcast from onActivityResult.
            if (this.hiSyncReceiver == null) {
                this.hiSyncReceiver = new NewHiSyncSettingActivity$HiSyncReceiver(this);
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.huawei.android.hicloud.intent.DELETENUM");
                filter.addAction("com.huawei.android.hicloud.intent.PHONEFINDER_DEVICE_DEL");
                filter.addAction("com.huawei.android.hicloud.intent.PHONEFINDER_LOGOFF_DEREGISTRATION_COMPLETED");
                filter.addAction("com.huawei.hicloud.intent.getphotourl");
                filter.addAction("com.huawei.hicloud.intent.getlocaluserphoto");
                filter.addAction("com.huawei.android.hicloud.intent.PHONEFINDER_RESULT");
                filter.addAction("com.huawei.hicloud.intent.phoneFinderClose");
                filter.addAction("com.huawei.hicloud.intent.action.MODULEBUTTON_CHANGED");
                filter.addAction("com.huawei.hicloud.intent.action.CLOUDALBUM_STATUS");
                filter.addAction("com.huawei.hicloud.intent.action.SPACE_NOT_ENOUGH");
                filter.addAction("com.huawei.android.hicloud.intent.action.WLAN_HOTSPOT");
                filter.addAction("com.huawei.hicloud.intent.EXIT");
                filter.addAction("com.huawei.hicloud.intent.USERINFO_CHANGE");
                LocalBroadcastManager.getInstance(this).registerReceiver(this.hiSyncReceiver, filter);
            }
            if (this.phoneFinderReceiver == null) {
                this.phoneFinderReceiver = new NewHiSyncSettingActivity$PhoneFinderReceiver(this);
                IntentFilter phoneFinderFilter = new IntentFilter();
                phoneFinderFilter.addAction("com.huawei.android.remotecontrol.intent.PHONEFINDER_RESULT");
                // The broadcastPermission argument means only senders holding the REMOTECALL
                // permission can deliver this result; the network receiver below is limited the
                // same way by its own permission.
                this.activity.registerReceiver(this.phoneFinderReceiver, phoneFinderFilter, "com.huawei.remotocontrol.permission.REMOTECALL", null);
            }
            if (this.netWorkChangeReceiver == null) {
                this.netWorkChangeReceiver = new NewHiSyncSettingActivity$NetWorkChangeReceiver(this);
                IntentFilter netWorkChangeFilter = new IntentFilter();
                netWorkChangeFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                this.activity.registerReceiver(this.netWorkChangeReceiver, netWorkChangeFilter, "com.huawei.hicloud.permission.hicloudLogin", null);
            }
            // Clearing the button marks the sign-in view as gone: onAuthAccountFinish then no
            // longer builds the dashboard, and startQueryServerInfo no longer disables a button.
            this.loginButton = null;
            if (this.phoneFinderEnabled) {
                startServerInfoTask();
            }
            // The system data task runs off the main thread on its own new single-thread executor.
            InitSystemDataTask initTask = new InitSystemDataTask(this);
            if (Executors.newSingleThreadExecutor().submit(initTask) == null) {
                LogUtil.debug("NewHiSyncActivity", "future fail");
            }
            requestUserPhotoUrl();
            // This delayed message goes to the base handler, not this.handler, 1500 ms after
            // setup.
            super.handler.sendEmptyMessageDelayed(4098, 1500L);
            SystemUtil.recordSyncAction();
            // The sign-in views are removed from rootContainer, so a later showLoginView inflates
            // a fresh header.
            this.rootContainer.setVisibility(View.GONE);
            NewHiSyncUtil.setInitialized(false);
            this.rootContainer.removeAllViews();
            this.contentContainer.setVisibility(View.VISIBLE);
        } else {
            showLoginView();
        }
    }

    @Override
    public final void onAccountChanged() {
        // The change is passed to this.handler as message 5 instead of being handled in the
        // caller's stack.
        Message msg = Message.obtain();
        msg.what = 5;
        this.handler.sendMessage(msg);
    }

    static void startQueryServerInfo(NewHiSyncSettingActivity activity) {
        // Disables the login button, if it is still bound, while the server settings are read.
        // entry_type 2 goes with the request, and the result returns under code 10002.
        if (activity.loginButton != null) {
            activity.loginButton.setEnabled(false);
        }
        Intent intent = new Intent().setClassName(activity, "com.huawei.android.hicloud.ui.activity.QueryServerInfoActivity");
        Bundle bundle = new Bundle();
        bundle.putInt("entry_type", 2);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 10002);
        activity.reportLaunchIntent();
    }

    /**
     * The sign-in that the login button (through the agreement) started has stored the account:
     * on the first sign-in the server's settings for it are read next; a configured account's
     * sign-in from the login view shows the dashboard (the dashboard's own sign-ins leave it).
     */
    @Override
    public final void onAuthAccountFinish() {
        if (!BackupConfigManager.getInstance(this.activity).isConfigEnabled("is_already_configed_new")) {
            startQueryServerInfo(this);
        } else if (this.loginButton != null) {
            initLoggedInViews();
        }
    }

    @Override
    public final void onAuthAccountFailed(OperationCanceledException e) {
        super.onAuthAccountFailed(e);
        if (LogUtil.isLoggable(Log.ERROR)) {
            LogUtil.error("NewHiSyncActivity", "account login canceled" + e.toString());
        }
    }

    static void refreshUserInfo(NewHiSyncSettingActivity activity) {
        // When the URL changed but is now empty, the stored change flag is cleared, yet the local
        // photoUrlChanged stays true. For example, changed true and URL "" still send a request
        // with (true, ""), while the stored flag becomes false.
        boolean photoUrlChanged = activity.prefs.getBoolean("AccountInfoaccountPhotoUrlChange", false);
        String photoUrl = activity.prefs.getString("AccountInfoaccountPhotoUrl", null);
        if (photoUrlChanged && TextUtils.isEmpty(photoUrl)) {
            activity.prefs.edit().putBoolean("AccountInfoaccountPhotoUrlChange", false).commit();
        }
        // The photo is requested when the URL changed or no avatar is held yet; without a bound
        // service nothing is sent.
        if (photoUrlChanged || activity.avatarBitmap == null) {
            try {
                if (activity.backupService != null) {
                    activity.backupService.getUserPhtoTask(activity.messenger, photoUrlChanged, photoUrl);
                }
            } catch (RemoteException e) {
                if (LogUtil.isLoggable(Log.ERROR)) {
                    LogUtil.error("NewHiSyncActivity", "initSystemData failed" + e.toString());
                }
            }
        }
        boolean nickNameChanged = activity.prefs.getBoolean("AccountInfonickNameChange", false);
        String nickName = activity.prefs.getString("AccountInfonickName", null);
        // The nickname is shown only when it changed and is non-empty, and only then is its flag
        // cleared, so an empty changed name keeps the flag set.
        if (nickNameChanged && !TextUtils.isEmpty(nickName)) {
            activity.nickNameText.setText(nickName);
            activity.prefs.edit().putBoolean("AccountInfonickNameChange", false).commit();
        }
    }

    private void updateAccountName() {
        // The stored login name is preferred; when it is empty, the display name of the account
        // object is used instead.
        if (this.nickNameText != null) {
            String NickName = AccountCleaner.getInstance().getLoginUserName(this);
            if (TextUtils.isEmpty(NickName)) {
                NickName = AccountNameUtil.getDisplayName(AccountUtil.getInstance(this).getAccount());
            }
            this.nickNameText.setText(NickName);
        }
    }

    final void refreshUserPhoto() {
        if (this.avatarBitmap != null && !this.avatarBitmap.isRecycled()) {
            this.avatarImage.setImageBitmap(this.avatarBitmap);
        }
    }

    private void requestUserPhotoUrl() {
        LogUtil.info("NewHiSyncActivity", "getUserPhotoUrl");
        // Asks the bound service for the photo URL. With no service bound the request is skipped,
        // and a RemoteException is only logged.
        SystemUtil.recordSyncAction();
        try {
            if (this.backupService != null) {
                this.backupService.getUserPhotoUrlTask(this.messenger);
            }
        } catch (RemoteException e) {
            if (LogUtil.isLoggable(Log.ERROR)) {
                LogUtil.error("NewHiSyncActivity", "getUserPhotoUrl failed" + e.toString());
            }
        }
    }

    final void startServerInfoTask() {
        // The runnable reports to the base handler, and each call creates a new single-thread
        // executor for it.
        PhoneFinderStatusRunnable runTask = new PhoneFinderStatusRunnable(this, super.handler);
        if (Executors.newSingleThreadExecutor().submit(runTask) == null) {
            LogUtil.debug("NewHiSyncActivity", "future fail");
        }
    }

    final void showAccountErrorDialog() {
        String message = this.activity.getResources().getString(R.string.you_account_hint);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        // Stored in alertDialog, replacing any root warning held there, so onDestroy dismisses the
        // most recent dialog.
        builder.setMessage(message).setTitle(this.activity.getResources().getString(R.string.logintitle)).setCancelable(false).setPositiveButton(R.string.motify_password, new AccountDialogConfirmListener(this)).setNegativeButton(R.string.dialog_check_network_cancel, new DialogCancelListener(this));
        this.alertDialog = builder.create();
        try {
            this.alertDialog.show();
        } catch (Exception e) {
            if (LogUtil.isLoggable(Log.ERROR)) {
                LogUtil.error("NewHiSyncActivity", "Unable to add window -- token is not valid");
            }
        }
    }

    private void checkPhoneFinderPassword() {
        // The error dialog is shown when the stored switch status is not 1, the account is
        // third-party, or no password is stored. Only a first-party account with status 1 and a
        // stored password has its password checked, with CheckPasswordHandler receiving the
        // result.
        if (1 != this.prefs.getInt("phone_finder_switch_status", 0) || CloudAccountManager.isThirdAccount(AccountUtil.getInstance(getApplicationContext()).getAccountId()) || TextUtils.isEmpty(AccountUtil.getInstance(this.activity).getAccountPassword())) {
            showAccountErrorDialog();
        } else {
            CloudAccountManager.checkHwIDPassword(this.activity, AccountUtil.getInstance(this.activity).getAccountPassword(), true, new CheckPasswordHandler(this), new Bundle());
        }
    }

    @Override
    public final void onPasswordRequired() {
        checkPhoneFinderPassword();
    }

    @Override
    public final void onAccountLogout() {
        this.syncUtil.resetPhoneFinder();
    }

    final void reportLaunchIntent() {
        // Uses getIntent, so after onNewIntent it reports the latest intent.
        PrefsUtil.handleLaunchIntent(this, getIntent(), false);
    }

    static void clearAccountSessionAndSync(NewHiSyncSettingActivity activity) {
        new AccountSyncHelper(activity.activity);
        AccountSyncHelper.clearAccountSession(activity.activity);
        AccountUtil.resetAccountInfo(activity.activity);
        // syncUtil is created here if it is still null, so exitGalleryAndSync always has an
        // instance to run on.
        if (activity.syncUtil == null) {
            activity.syncUtil = new NewHiSyncUtil(activity);
        }
        activity.syncUtil.exitGalleryAndSync();
    }

    @Override
    protected final void setActionBarTitle(String title) {
        // Action bars exist from API 11; below that, the plain theme is applied and the title is
        // dropped.
        if (SystemUtil.getSdkVersion() < 11) {
            setTheme(android.R.style.Theme);
            return;
        }
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            if (title != null) {
                actionBar.setTitle(title);
            }
            if (SystemUtil.isEmui()) {
                ActionBarEx.setStartIcon(actionBar, false, null, null);
            } else {
                actionBar.setDisplayShowHomeEnabled(true);
            }
            AlarmUtil.applyActionBarStyle(actionBar);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.info("NewHiSyncActivity", "onactivity result requestCode = " + requestCode + "  resultCode = " + resultCode + "  data" + data);
        // Request 10001: an inconsistent account sets accountInconsistent, which stops onResume,
        // and sends the local exit broadcast that hiSyncReceiver is registered for.
        if (requestCode == 10001) {
            AccountCleaner.getInstance();
            boolean isLoginAccountConsitence = AccountCleaner.isAccountConsistent(this);
            LogUtil.info("NewHiSyncActivity", "onactivityresult isLoginAccountConsitence = " + isLoginAccountConsitence);
            if (!isLoginAccountConsitence) {
                this.accountInconsistent = true;
                Intent actionIntent = new Intent("com.huawei.hicloud.intent.EXIT");
                LocalBroadcastManager.getInstance(this).sendBroadcast(actionIntent);
            }
        } else if (requestCode == 10002) {
            // Request 10002, from startQueryServerInfo: RESULT_CANCELED (0) finishes, RESULT_OK
            // (-1) builds the dashboard, and any other code does nothing.
            if (resultCode == 0) {
                LogUtil.info("NewHiSyncActivity", "return form account and finish");
                finish();
            } else if (resultCode == -1) {
                LogUtil.info("NewHiSyncActivity", "login success");
                initLoggedInViews();
            }
        } else if (requestCode == 10023) {
            // Request 10023: the account cache is cleared whatever the result. Only RESULT_OK
            // fetches the account again; anything else finishes.
            SystemUtil.clearAccountCache(getApplicationContext());
            if (resultCode == -1) {
                fetchAccount();
            } else {
                finish();
            }
        } else if (requestCode == 2) {
            // Request 2, from the login button, uses its own codes: 1 fetches the account only
            // when none is bound, 2 finishes, and others are ignored.
            if (resultCode == 1) {
                if (!SystemUtil.isAccountBound(this)) {
                    fetchAccount();
                }
            } else if (resultCode == 2) {
                finish();
            }
        }
    }

    final void processUploadStart() {
        // Acts only on the change from 1 to 0, so several start messages in one run show the
        // syncing banner once.
        if (1 == this.uploadStatus) {
            if (LogUtil.isLoggable(Log.DEBUG)) {
                LogUtil.debug("NewHiSyncActivity", "processUploadStart , status= " + this.uploadStatus);
            }
            if (this.uploadProgressHelper != null) {
                this.uploadProgressHelper.showSyncing();
            }
            this.uploadStatus = 0;
        }
    }

    final void processUploadEnd() {
        // While the photo upload still runs, other modules' end messages leave the banner and
        // uploadStatus alone. Otherwise uploadStatus returns to 1 and the finished state is shown.
        // With album items, the button is enabled only if isNetworkOn, which also updates the
        // status row, reports a connection. Without album items, the finished state and disabled
        // button need both the controller and the button bound.
        if (!this.syncUtil.syncCloudPhotoStatus()) {
            if (LogUtil.isLoggable(Log.DEBUG)) {
                LogUtil.debug("NewHiSyncActivity", "processUploadEnd , status= " + this.uploadStatus);
            }
            this.uploadStatus = 1;
            if (this.syncUtil.hasCloudAlbumItems(this.syncItems)) {
                if (this.uploadProgressHelper != null) {
                    this.uploadProgressHelper.showSyncFinished();
                }
                if (isNetworkOn() && this.oneClickBackupButton != null) {
                    this.oneClickBackupButton.setEnabled(true);
                }
            } else if (!(this.uploadProgressHelper == null || this.oneClickBackupButton == null)) {
                this.uploadProgressHelper.showSyncFinished();
                this.oneClickBackupButton.setEnabled(false);
            }
        }
    }

    private void refreshUploadState() {
        // Reads the live photo upload state: a running upload sets uploadStatus to 0 and shows
        // syncing, but a stopped one leaves uploadStatus as it is. With album items, the finished
        // state and enabled button need a connection.
        boolean isUploadRunning = this.syncUtil.syncCloudPhotoStatus();
        if (this.syncItemAdapter != null) {
            this.syncItemAdapter.refreshItemView("uploadphotokey");
        }
        boolean hasCloudAlbum = this.syncUtil.hasCloudAlbumItems(this.syncItems);
        if (isUploadRunning) {
            this.uploadStatus = 0;
            if (this.uploadProgressHelper != null) {
                this.uploadProgressHelper.showSyncing();
            }
        } else if (hasCloudAlbum) {
            if (isNetworkOn() && this.uploadProgressHelper != null && this.oneClickBackupButton != null) {
                this.uploadProgressHelper.showSyncFinished();
                this.oneClickBackupButton.setEnabled(true);
            }
        } else if (!(this.uploadProgressHelper == null || this.oneClickBackupButton == null)) {
            this.uploadProgressHelper.showSyncFinished();
            this.oneClickBackupButton.setEnabled(false);
        }
    }

    public final void oneClickBackup(Context context) {
        // number of started modules; if none started, the upload state is reset at the end
        int moduleNum = 0;
        int syncModuleNum = 0;
        boolean syncModulesStarted = false;
        // Set at once, so processUploadStart ignores this run's start messages until
        // processUploadEnd restores 1.
        this.uploadStatus = 0;
        BackupConfigManager configManager = BackupConfigManager.getInstance(this);
        SharedPreferences deviceNameSp = getSharedPreferences("deviceNameSp", 0);
        try {
            // With no data connection, none of the six sync modules starts; each gets its
            // notAllSucess flag set to true instead.
            if (SystemUtil.isDataAvailable(this)) {
                if (configManager.isAutoBackupEnabled("autosmslistkey")) {
                    this.backupService.doAutoBackupSms(this.messenger);
                    syncModuleNum++;
                }
                if (configManager.isAutoBackupEnabled("autocallloglistkey")) {
                    this.backupService.doAutoBackupCallLog(this.messenger);
                    syncModuleNum++;
                }
                if (configManager.isAutoBackupEnabled("autophonemanagerkey")) {
                    this.backupService.doAutoBackupPhoneManager(this.messenger);
                    syncModuleNum++;
                }
                // Contacts are started by a local broadcast, not through the backup service.
                if (configManager.isAutoBackupEnabled("synccontactkey")) {
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.huawei.android.hicloud.intent.oneclicksync"));
                    syncModuleNum++;
                }
                if (configManager.isAutoBackupEnabled("syncwlankey")) {
                    this.backupService.doAutoSyncWlan(this.messenger, 3);
                    syncModuleNum++;
                }
                if (configManager.isAutoBackupEnabled("synccalendarkey")) {
                    this.backupService.doAutoSyncCalendar(this.messenger, 3);
                    syncModuleNum++;
                }
            } else {
                deviceNameSp.edit().putBoolean("autosmslistkeynotAllSucess", true).commit();
                deviceNameSp.edit().putBoolean("autocallloglistkeynotAllSucess", true).commit();
                deviceNameSp.edit().putBoolean("autophonemanagerkeynotAllSucess", true).commit();
                deviceNameSp.edit().putBoolean("synccontactkeynotAllSucess", true).commit();
                deviceNameSp.edit().putBoolean("syncwlankeynotAllSucess", true).commit();
                deviceNameSp.edit().putBoolean("synccalendarkeynotAllSucess", true).commit();
            }
            // Reached only when none of the six checks threw; the catch below uses this flag to
            // keep syncModuleNum.
            syncModulesStarted = true;
            SharedPreferences sp = SharedPrefsUtil.getSharedPrefs(context);
            sp.getBoolean("notepad_need_wifi_condition", true);
            sp.getBoolean("recording_need_wifi_condition", true);
            // The sync modules are counted first; notepad and recording are added when both their
            // feature and their auto backup are on.
            moduleNum = syncModuleNum;
            if (AlarmUtil.isFeatureEnabled(this, "notepad") && configManager.isAutoBackupEnabled("notepad")) {
                SystemUtil.recordClick();
                this.backupService.doAutoBackupNotePad(this.messenger, false);
                moduleNum++;
            }
            if (AlarmUtil.isFeatureEnabled(this, "autorecordingkey") && configManager.isAutoBackupEnabled("autorecordingkey")) {
                SystemUtil.recordClick();
                this.backupService.doAutoBackupRecording(this.messenger);
                moduleNum++;
            }
        } catch (RemoteException e) {
            // a failure after the sync modules keeps only their count
            if (syncModulesStarted) {
                // For example, SMS and call log start (2) and then the notepad call throws:
                // moduleNum becomes 2, so processUploadEnd is not called below.
                moduleNum = syncModuleNum;
            }
            if (LogUtil.isLoggable(Log.WARN)) {
                LogUtil.warn("NewHiSyncActivity", "oneClickBackup exception : " + e.toString());
            }
        }
        // Gallery switches count only when the album switch is on; each enabled photo, video or
        // screenshot switch is signalled and counted.
        SharedPreferences prefs = getSharedPreferences("cloud_photo_cfg", 0);
        if (prefs.getBoolean("cloud_album_switch", false)) {
            SystemUtil.recordClick();
            if (prefs.getBoolean("cloud_photoup_switch", false)) {
                CloudGalleryFacade.notifySwitchChange("isPhotoUpOn", true);
                moduleNum++;
            }
            if (prefs.getBoolean("cloud_videoup_switch", false)) {
                CloudGalleryFacade.notifySwitchChange("isVideoUpOn", true);
                moduleNum++;
            }
            if (prefs.getBoolean("cloud_screenshot_switch", false)) {
                CloudGalleryFacade.notifySwitchChange("isScreenShotOn", true);
                moduleNum++;
            }
        }
        // With nothing started, processUploadEnd runs now so that uploadStatus, set to 0 above,
        // can return to 1.
        if (moduleNum == 0) {
            processUploadEnd();
        }
    }

    public final void refreshCloudSpace() {
        // The cached free size is shown first. Both cached values default to -1 and must be
        // non-negative, so a missing cache leaves the text as it is, while zero values still pass
        // the check.
        SharedPreferences sp = this.activity.getSharedPreferences("com.huawei.android.ds_spcace_detail_cache", 0);
        long totalSpace = sp.getLong("cloudSpaceTotalSize", -1);
        long freeSpace = sp.getLong("cloudSpaceAvailableSize", -1);
        if (totalSpace >= 0 && freeSpace >= 0) {
            String strFreeSize = AlarmUtil.formatSize(this, freeSpace);
            this.spaceUsedText.setText(strFreeSize);
        }
        // A live refresh runs only with a connection, and NewHiSyncSpaceCallback is set as the
        // listener before the request.
        if (SystemUtil.isNetworkConnected(this)) {
            SystemUtil.recordSyncAction();
            CloudSpaceUtil util = CloudSpaceUtil.getInstance();
            util.setListener(new NewHiSyncSpaceCallback(this));
            util.refreshSpaceInfo();
        }
    }

    void updateSyncStatus(int newStatus) {
        // Nothing happens unless cloud space is enabled and the dashboard status views are bound;
        // values other than 0, 1 and 2 are ignored.
        if (this.isCloudSpaceEnabled && this.syncStatusText != null && this.syncStatusLayout != null) {
            if (newStatus == 0) {
                // A shown 2 holds: a 0 or 1 replaces it only when the layout is GONE, as after
                // isNetworkOn clears the network error, or after resetSyncStatus. For example,
                // after message 99001 a 0 arriving while the layout is visible does nothing.
                if (this.syncStatus != 2 || this.syncStatusLayout.getVisibility() == View.GONE) {
                    this.syncStatusText.setText(getResources().getString(R.string.sync_status_schedule_back));
                    this.syncStatusLayout.setVisibility(View.VISIBLE);
                    // INVISIBLE here makes a tap on the cloud status views open payment in
                    // onClick.
                    this.cloudStatusText.setVisibility(View.INVISIBLE);
                    this.syncStatus = newStatus;
                }
            } else if (newStatus == 1) {
                if (this.syncStatus != 2 || this.syncStatusLayout.getVisibility() == View.GONE) {
                    this.syncStatusText.setText(getResources().getString(R.string.updata_failed));
                    this.syncStatusLayout.setVisibility(View.VISIBLE);
                    this.cloudStatusText.setVisibility(View.INVISIBLE);
                    this.syncStatus = newStatus;
                }
            } else if (newStatus == 2) {
                this.syncStatusText.setText(getResources().getString(R.string.sync_status_schedule_more));
                this.syncStatusLayout.setVisibility(View.VISIBLE);
                this.cloudStatusText.setVisibility(View.INVISIBLE);
                this.syncStatus = newStatus;
            }
        }
    }

    public final boolean isNetworkOn() {
        // Returns data availability and also updates the screen, which processUploadEnd and
        // refreshUploadState rely on.
        boolean isNetWorkOn = SystemUtil.isDataAvailable(this);
        if (!isNetWorkOn) {
            // Offline: the network error text is shown with cloudStatusText VISIBLE, so a tap
            // opens Wi-Fi settings, and the backup button is disabled.
            if (!(this.syncStatusText == null || this.syncStatusLayout == null || this.cloudStatusText == null)) {
                this.syncStatusText.setText(getResources().getString(R.string.sync_status_network_err));
                this.syncStatusLayout.setVisibility(View.VISIBLE);
                this.cloudStatusText.setVisibility(View.VISIBLE);
            }
            if (this.oneClickBackupButton != null) {
                this.oneClickBackupButton.setEnabled(false);
            }
        } else {
            // Online: the button is enabled only when album items exist; otherwise its state is
            // left alone.
            if (!(this.oneClickBackupButton == null || !this.syncUtil.hasCloudAlbumItems(this.syncItems) || this.oneClickBackupButton == null)) {
                this.oneClickBackupButton.setEnabled(true);
            }
            // The status layout is hidden only while the network error is showing, which VISIBLE
            // marks; hiding it lets updateSyncStatus show 0 or 1 again.
            if (!(this.syncStatusLayout == null || this.cloudStatusText == null || this.cloudStatusText.getVisibility() != View.VISIBLE)) {
                this.syncStatusLayout.setVisibility(View.GONE);
                this.cloudStatusText.setVisibility(View.INVISIBLE);
            }
        }
        return isNetWorkOn;
    }

    static void handleCloudAlbumStatus(NewHiSyncSettingActivity activity, Intent intent) {
        // With no cloudAlbumStatus bundle nothing changes; a missing status reads as Bundle's
        // default of 0.
        Bundle bundleExtra = intent.getBundleExtra("cloudAlbumStatus");
        if (bundleExtra != null) {
            String type = bundleExtra.getString("type");
            int status = bundleExtra.getInt("status");
            SharedPreferences sharedPreferences = activity.activity.getSharedPreferences("cloud_photo_cfg", 0);
            if (LogUtil.isLoggable(Log.DEBUG)) {
                LogUtil.debug("status", "receiver ACTION_CLOUDALBUM_STATUS , type= " + type + "status" + status);
            }
            // Status 0 with type "0" records the end time, sets uploading to 2 and ends the
            // upload; status 1 of any type sets 4 and starts it. For example, status 0 with type
            // "1" changes nothing.
            if (status == 0 && "0".equals(type)) {
                long updateTime = bundleExtra.getLong("updatetime");
                sharedPreferences.edit().putLong("cloud_photo_end_time", updateTime).commit();
                sharedPreferences.edit().putInt("cloud_photo_uploading", 2).commit();
                activity.syncItemAdapter.refreshItemView("uploadphotokey");
                activity.processUploadEnd();
            } else if (1 == status) {
                sharedPreferences.edit().putInt("cloud_photo_uploading", 4).commit();
                activity.syncItemAdapter.refreshItemView("uploadphotokey");
                activity.processUploadStart();
            }
        }
    }

    static void updateNeedWifiTip(NewHiSyncSettingActivity activity, Intent intent) {
        // Only the notepad and recording items get the status text; any other item name, or none,
        // is ignored.
        String item = intent.getStringExtra("itemStr");
        if ("notepad".equals(item)) {
            activity.syncItemAdapter.setItemStatusText("notepad", activity.getString(2131427871));
        } else if ("autorecordingkey".equals(item)) {
            activity.syncItemAdapter.setItemStatusText("autorecordingkey", activity.getString(2131427871));
        }
    }
}
