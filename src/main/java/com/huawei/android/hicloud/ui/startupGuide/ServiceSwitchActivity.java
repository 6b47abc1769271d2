/*
 * Shows the cloud-service setup page, either full screen as a startup guide or, when started with
 * the HWID action, as a titled page, and lets the user set three service switches before applying
 * them. onCreate picks the layout from the launch action, initViews looks up and caches the views,
 * and the activity listens for both clicks and switch changes. If no account is logged in, account
 * authorization starts through an AccountSyncHelper whose callback is a ServiceSwitchAuthCallback.
 * queryModuleInfo runs QueryModuleInfoRunnable on a new thread and arms a delayed handler message;
 * handleModuleConfigResponse then reads moduleConfigRsp, stores server-config flags in
 * BackupConfigManager and switches the visible sections through setSectionVisibility. The three
 * switch states live in boolean fields, which onCheckedChanged and onActivityResult update and
 * ServiceSwitchUtil writes out when the confirm view is clicked.
 */
package com.huawei.android.hicloud.ui.startupGuide;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemProperties;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.hicloud.HicloudApplication;
import com.huawei.android.hicloud.backup.logic.BackupConfigManager;
import com.huawei.android.hicloud.backup.logic.cbs.CBSModuleConfigByCountryCodeRsp;
import com.huawei.android.hicloud.common.account.AccountInfoStrategy;
import com.huawei.android.hicloud.common.account.AccountSyncHelper;
import com.huawei.android.hicloud.common.provider.CloudSwitchProvider;
import com.huawei.android.hicloud.ui.activity.AuthorizationAlertActitivty;
import com.huawei.android.hicloud.ui.activity.BaseActivity;
import com.huawei.android.hicloud.util.AgreementClickableSpan;
import com.huawei.android.hicloud.util.LogUtil;
import com.huawei.android.hicloud.util.NewHiSyncUtil;
import com.huawei.android.hicloud.util.ServiceSwitchUtil;
import com.huawei.android.hicloud.util.SystemUtil;
import com.huawei.android.hicloud.util.ViewUtil;
import com.huawei.cloudservice.CloudAccountManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Objects;

/**
 * One instance handles every click and every switch change, and both handlers dispatch on the view
 * id.
 */
public class ServiceSwitchActivity extends BaseActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "ServiceSwitchActivity";

    /**
     * Read from the "startupGuide" extra, and only outside HWID mode; when true, onResume disables
     * the system keys.
     */
    private boolean isStartupGuide = false;

    /** 针对API<21，是否需要使用深色主题（判断是否中国地区） */
    private boolean useDarkTheme = false;

    /** 是否由HWID启用服务的动作启动本页面 */
    private boolean isHwidMode = false;

    /* 服务开关控件 */
    private CompoundButton structureSwitch = null;

    /**
     * Its label text is chosen in initViews by whether SystemUtil reports a phone.
     */
    private CompoundButton secondSwitch = null;

    private CompoundButton phoneFinderSwitch = null;

    /* 服务开关设置值 */
    private boolean structureChecked = false;

    /**
     * The three checked flags start false and change only through onCheckedChanged and
     * onActivityResult; the confirm click passes them to ServiceSwitchUtil.
     */
    private boolean secondChecked = false;

    private boolean phoneFinderChecked = false;

    /*授权回调*/
    private AccountInfoStrategy.AuthAccountCallback authCallback = new ServiceSwitchAuthCallback(this);

    /*已确认开启服务标志*/
    private boolean hasAuthorized = false;

    /*支持的服务结构*/
    CBSModuleConfigByCountryCodeRsp moduleConfigRsp = null;

    /**
     * Assigned to this in onCreate and null before that, which is why showGalleryTip checks it
     * before reading resources.
     */
    Context context;

    /* 页面显隐控件 */
    private LinearLayout sectionLayout;

    private RelativeLayout galleryLayout;

    private RelativeLayout firstRowLayout;

    private RelativeLayout thirdRowLayout;

    private LinearLayout dbankLayout;

    private LinearLayout accountLayout;

    private LinearLayout backupLayout;

    private TextView confirmButton;

    // 网络获取结构错误，重试按钮
    private TextView retryButton;

    private RelativeLayout footerLayout;

    private TextView statusText;

    /**
     * Set only outside HWID mode, so in HWID mode hideSystemBars does nothing.
     */
    private View decorView;

    // Handler做超时处理
    Handler handler = new ServiceSwitchHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen is locked to portrait unless the application reports that Wi-Fi is needed.
        if (!(HicloudApplication.getInstance().isWifiNeeded())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        context = this;
        Intent intent = getIntent();
        String action =null;
        if (intent != null) {
            action = intent.getAction();
        }
        
        // Only this exact action selects HWID mode; any other action, or none, takes the
        // full-screen path.
        if (intent != null && action != null && "com.huawei.android.ds.serviceswitch.action.HWID".equals(action)) {
            setActionBarTitle(getString(2131428127));
            isHwidMode = true;
            setContentView(2130903129);
        } else {
            // This runs before setContentView in both branches below, as requestWindowFeature must
            // come before content is set.
            requestWindowFeature(1);
            decorView = getWindow().getDecorView();
            hideSystemBars();
            decorView.setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(this));

            if (intent != null) {
                try {
                    // If reading the extras throws a RuntimeException, the error is logged and
                    // isStartupGuide stays false.
                    isStartupGuide = intent.getBooleanExtra("startupGuide", false);
                } catch (RuntimeException e) {
                    LogUtil.i(TAG, "get startup guide error:" + e.toString());
                }
            }

            // Below API 21 the dark theme is used unless both product locale properties match; for
            // example, language "zh" with region "TW" gives useDarkTheme true.
            if (Build.VERSION.SDK_INT < 21) {
                useDarkTheme = "zh".equals(SystemProperties.get("ro.product.locale.language")) && "CN".equals(SystemProperties.get("ro.product.locale.region")) ? false : true;

                if (useDarkTheme) {
                    // The theme is looked up by name, and 0 means it was not found, in which case
                    // the current theme is kept.
                    int theme = getResources().getIdentifier("androidhwext:style/Theme.Emui.Dark", null, null);
                    if (0 != theme) {
                        setTheme(theme);
                    }
                    setContentView(com.huawei.android.hicloud.R.layout.hisync_agreement_new);
                } else {
                    setContentView(com.huawei.android.hicloud.R.layout.hisync_agreement_new);
                }
            } else {
               // From API 21 on, useDarkTheme is always false.
               useDarkTheme = false;
               setContentView(com.huawei.android.hicloud.R.layout.hisync_agreement_new);
            }
        }

        // initViews must run after setContentView because it looks views up in the current
        // content, and the switch listeners can only be attached after initViews has assigned the
        // switch fields.
        initViews();
        findViewById(2131755488).setOnClickListener(this);

        structureSwitch.setOnCheckedChangeListener(this);
        secondSwitch.setOnCheckedChangeListener(this);
        phoneFinderSwitch.setOnCheckedChangeListener(this);

        // With no logged-in account, authorization starts at once, before the user touches
        // anything.
        if (!(SystemUtil.isAccountLoggedIn(this))) {
            startAuthorization();
        }

    }
    
    final boolean isStartupGuide() {
        return isStartupGuide;
    }

    /**
     * Applies a fixed visibility flag set to the decor view; it is called again from
     * setSectionVisibility and from the visibility-change listener.
     */
    protected final void hideSystemBars() {
        if (null != decorView) {
            decorView.setSystemUiVisibility(56694534);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for every key, so none reaches the superclass; back finishes with result 0
        // only in HWID mode and is ignored otherwise.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (isHwidMode) {
                    setResult(0);
                    finish();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void initViews() {

        galleryLayout = (RelativeLayout) ViewUtil.findView(this, 2131755385);
        TextView textSecond = (TextView) ViewUtil.findView(this, 2131755384);
        if (SystemUtil.isPhone()) {
            textSecond.setText(getString(2131428142));
        } else {
            textSecond.setText(getString(2131428143));
        }


        structureSwitch = (CompoundButton) ViewUtil.findView(this, 2131755382);
        secondSwitch = (CompoundButton) ViewUtil.findView(this, 2131755386);
        phoneFinderSwitch = (CompoundButton) ViewUtil.findView(this, 2131755390);
        // The phone finder switch is set unchecked each time the views are looked up, and its
        // split line is hidden.
        phoneFinderSwitch.setChecked(false);
        View phoneFinderSplitLine = ViewUtil.findView(this, 2131755389);
        TextView textPhoneFinderInfo = (TextView) ViewUtil.findView(this, 2131755380);
        phoneFinderSplitLine.setVisibility(View.GONE);

        // In HWID mode the info text is built from a format string with two clickable labels in
        // it.
        if (isHwidMode) {//HWID模式

            NewHiSyncUtil newHiSyncUtil = new NewHiSyncUtil(this);

            //设置SpannableString
            SpannableString spanableString = new SpannableString(getString(2131428011,
                    getString(2131427806), getString(2131427891)));
            String stringTerms = getString(2131427806);
            String stringPrivacy = getString(2131427891);
            // Each span starts at the first place its label appears in the formatted text; if the
            // terms label starts at index 10 and is 5 characters long, its span covers 10 to 15.
            int indexTerms = spanableString.toString().indexOf(stringTerms);
            spanableString.setSpan(new AgreementClickableSpan(Objects.requireNonNull(newHiSyncUtil), 0), indexTerms, indexTerms + stringTerms.length(), 33);
            int indexPrivacy = spanableString.toString().indexOf(stringPrivacy);
            spanableString.setSpan(new AgreementClickableSpan(Objects.requireNonNull(newHiSyncUtil), 3), indexPrivacy, indexPrivacy + stringPrivacy.length(), 33);
            textPhoneFinderInfo.setText(spanableString);
            textPhoneFinderInfo.setMovementMethod(LinkMovementMethod.getInstance());
        } else {//首次开服模式
            // In first-time setup mode the info text is hidden.
            textPhoneFinderInfo.setVisibility(View.GONE);
        }

        /* set section layout */
        dbankLayout = (LinearLayout) ViewUtil.findView(this, 2131755039);
        accountLayout = (LinearLayout) ViewUtil.findView(this, 2131755042);
        backupLayout = (LinearLayout) ViewUtil.findView(this, 2131755045);
        sectionLayout = (LinearLayout) ViewUtil.findView(this, 2131755035);
        confirmButton = (TextView) ViewUtil.findView(this, 2131755057);
        retryButton = (TextView) ViewUtil.findView(this, 2131755047);

        /* set footer layout */
        footerLayout = (RelativeLayout) ViewUtil.findView(this, 2131755036);
        statusText = (TextView) ViewUtil.findView(this, 2131755044);

        String backupSwitchName = getString(2131428214);
        // The status text is a format string filled with the backup switch name.
        statusText.setText(getString(2131428212, backupSwitchName));

        firstRowLayout = (RelativeLayout) ViewUtil.findView(this, 2131755487);
        thirdRowLayout = (RelativeLayout) ViewUtil.findView(this, 2131755489);

        /* set listeners */
        confirmButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);

        // The section layout starts visible; later calls to setSectionVisibility decide what stays
        // shown.
        sectionLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Static entry that lets other classes reach the private resetServerConfig.
     */
    static void clearServerConfig(ServiceSwitchActivity activity, boolean rslt) {
        activity.resetServerConfig(rslt);
    }

	/**
	 * Sets all six server-config flags to false and stores rslt as the "already configured" flag;
	 * if no BackupConfigManager is returned, nothing is written.
	 */
	private void resetServerConfig(boolean rslt) {
        BackupConfigManager backupConfigmgr = BackupConfigManager.getInstance(this.getApplicationContext());
        if (backupConfigmgr != null) {

            backupConfigmgr.putBoolean("server_config_structure", false);
            backupConfigmgr.putBoolean("server_config_no_structure", false);
            backupConfigmgr.putBoolean("server_config_backup", false);
            backupConfigmgr.putBoolean("server_config_dbank", false);
            backupConfigmgr.putBoolean("server_config_phone_finder", false);
            backupConfigmgr.putBoolean("server_config_gallery", false);

            backupConfigmgr.putBoolean("is_already_configed_new", rslt);

        }
    }

    /**
     * Shows the gallery row, and its wording and tail text depend on whether gallery sync is open:
     * tail visible when open, hidden when not.
     */
    private void showGalleryTip() {
        galleryLayout.setVisibility(View.VISIBLE);
        TextView galleryMain = (TextView) ViewUtil.findView(this, 2131755387);
        TextView galleryMainTail = (TextView) ViewUtil.findView(this, 2131755388);
        if (CloudSwitchProvider.isGallerySyncOpen(context)) {
            if (null != context) {
                galleryMain.setText(context.getResources().getString(2131427908));
            }
            galleryMainTail.setVisibility(View.VISIBLE);
        } else {
            if (null != context) {
                galleryMain.setText(context.getResources().getString(2131427795));
            }
            galleryMainTail.setVisibility(View.GONE);
        }
    }

    /**
     * Static entry that sets the three service sections as given, hides the section layout and the
     * first row, and shows the third row.
     */
    static void showServiceSections(ServiceSwitchActivity activity, int dbankVisible, int accountVisible,
            int backupVisible) {
        activity.setSectionVisibility(dbankVisible, accountVisible, backupVisible, View.GONE, View.GONE,
                View.VISIBLE);
    }

    /**
     * Applies the six visibilities in turn; confirm and footer are first forced visible, and the
     * confirm button is adjusted again further down.
     */
    final void setSectionVisibility(final int dbankVisible, final int accountVisible
            , final int backupVisible, final int sectionVisible, final int firstRowVisible, final int thirdRowVisible) {
        thirdRowLayout.setVisibility(thirdRowVisible);
        firstRowLayout.setVisibility(firstRowVisible);
        dbankLayout.setVisibility(dbankVisible);
        accountLayout.setVisibility(accountVisible);
        backupLayout.setVisibility(backupVisible);
        sectionLayout.setVisibility(sectionVisible);
        confirmButton.setVisibility(View.VISIBLE);
        footerLayout.setVisibility(View.VISIBLE);
        // The gallery row is decided only when the first row is shown: from the stored server flag
        // when a BackupConfigManager exists, otherwise from local gallery support; in both cases
        // gallery must also be enabled.
        if (firstRowVisible == View.VISIBLE) {
            BackupConfigManager backupConfigmgr = BackupConfigManager.getInstance(this.getApplicationContext());
            if (null != backupConfigmgr) {
                if (backupConfigmgr.getBoolean("server_config_gallery") && CloudSwitchProvider.isGalleryEnabled(context)) {
                    showGalleryTip();
                } else {
                    galleryLayout.setVisibility(View.GONE);
                }
            } else {
                if (SystemUtil.isGallerySupported() && CloudSwitchProvider.isGalleryEnabled(context)) {
                    showGalleryTip();
                } else {
                    galleryLayout.setVisibility(View.GONE);
                }
            }
        }

        // If either the dbank or the backup section is visible, the confirm button takes the first
        // text; otherwise it takes the second.
        if (dbankVisible == View.VISIBLE || backupVisible == View.VISIBLE) {
            confirmButton.setText(2131428213);
        } else {
            confirmButton.setText(2131428116);
        }

        // This overrides the forced visibility above: while the section layout is shown, the
        // confirm button is hidden.
        if (sectionVisible == View.VISIBLE) {
            confirmButton.setVisibility(View.GONE);
        } else {
        	confirmButton.setVisibility(View.VISIBLE);
        }
        // Only outside HWID mode, the only mode in which decorView is set.
        if (!isHwidMode) {
        	hideSystemBars();
        }
    }

    /**
     * Restores the status bar by calling StatusBarManager.disable through reflection, passing
     * DISABLE_NONE if that field exists and 0 if it does not. Any failure is only logged, so
     * teardown always goes on to release CloudAccountManager and call super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        // 恢复状态栏
        try {
            Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
            int disable = 0x00000000;
            try {
                Field field = statusBarManager.getField("DISABLE_NONE");
                disable = field.getInt(null);
            } catch (NoSuchFieldException e) {
                if (LogUtil.isLoggable(Log.ERROR)) {
                    LogUtil.i("BaseActivity", e.toString());
                }
            }
            Method disableMethod = statusBarManager.getMethod("disable", int.class);
            Object object = this.getSystemService("statusbar");
            disableMethod.invoke(object, disable);
        } catch (ClassNotFoundException e) {
            if (LogUtil.isLoggable(Log.ERROR)) {
                LogUtil.e("BaseActivity", e.toString() + e.toString());
            }
        } catch (NoSuchMethodException e) {
            if (LogUtil.isLoggable(Log.ERROR)) {
                LogUtil.e("BaseActivity", e.toString() + e.toString());
            }
        } catch (InvocationTargetException e) {
            if (LogUtil.isLoggable(Log.ERROR)) {
                LogUtil.e("BaseActivity", e.toString() + e.toString());
            }
        } catch (Exception e) {
            if (LogUtil.isLoggable(Log.ERROR)) {
                LogUtil.e("BaseActivity", e.toString() + e.toString());
            }
        }
        Bundle data = new Bundle();
        data.putBoolean("LoginBroadcastReceiver", true);

        CloudAccountManager.release(this, data);

        super.onDestroy();
    }


    @Override
    protected void onPause() {
    	
        super.onPause();
    }

    @Override
    protected void onResume() {
        // During the startup guide, the back, recent, home and search flags are read by reflection
        // before super.onResume; each field that cannot be read adds 0 to the mask.
        if (isStartupGuide) {
            // 开服引导时禁用返回、最近任务、主页和搜索键
            try {
                Object object = this.getSystemService("statusbar");
                if (object != null) {
                    Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");

                    int flag_back = 0;
                    try {
                        Field fieldBack = statusBarManager.getField("DISABLE_BACK");

                        flag_back = fieldBack.getInt(null);
                    } catch (NoSuchFieldException e) {
                        if (LogUtil.isLoggable(Log.ERROR)) {
                            LogUtil.i("BaseActivity", e.toString());
                        }
                    }

                    int flag_recent = 0;
                    try {
                        Field fieldRecent = statusBarManager.getField("DISABLE_RECENT");

                        flag_recent = fieldRecent.getInt(null);
                    } catch (Throwable e) {
                        if (LogUtil.isLoggable(Log.ERROR)) {
                            LogUtil.i("BaseActivity", e.toString());
                        }
                    }

                    int flag_home = 0;
                    try {

                        Field fieldHome = statusBarManager.getField("DISABLE_HOME");

                        flag_home = fieldHome.getInt(null);
                    } catch (Throwable e) {
                        if (LogUtil.isLoggable(Log.ERROR)) {
                            LogUtil.i("BaseActivity", e.toString());
                        }
                    }

                    int flag_search = 0;
                    try {
                        Field fieldSearch = statusBarManager.getField("DISABLE_SEARCH");

                        flag_search = fieldSearch.getInt(null);
                    } catch (Throwable e) {
                        if (LogUtil.isLoggable(Log.ERROR)) {
                            LogUtil.e("BaseActivity", "search is not exist:" + e.toString());
                        }
                    }

                    Method disable_method = statusBarManager.getMethod("disable", int.class);

                    // For example, if DISABLE_SEARCH is missing, flag_search stays 0 and the mask
                    // disables back, recent and home only.
                    int flag = flag_back | flag_recent | flag_home | flag_search;
                    disable_method.invoke(object, flag);
                }
            } catch (Throwable e) {
                if (LogUtil.isLoggable(Log.ERROR)) {
                    LogUtil.e("BaseActivity", "disableVirtualStatusBar exception:" + e.toString());
                }
            }

        }

        super.onResume();

        // 已确认开启服务，关闭开服引导页面
        if (hasAuthorized) {
            setResult(RESULT_OK);
            finish();
        }

    }

    /**
     * The switch handles the known ids, and the check after it handles one more id separately.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case 2131755488:
                // If services cannot be opened, the page closes with RESULT_CANCELED. Otherwise a
                // ConfirmDelayRunnable is posted for 800 ms, the chosen switches are written,
                // hasAuthorized is set and the page closes with RESULT_OK.
                if (!(SystemUtil.canOpenServices(this))) {
                    setResult(RESULT_CANCELED);
                    finish();
                }else{
                    new Handler().postDelayed(new ConfirmDelayRunnable(this), 800);
                    //开启所选服务开关
                    ServiceSwitchUtil.setServiceSwitches(this, structureChecked, secondChecked, phoneFinderChecked);
                    hasAuthorized = true;
                    setResult(RESULT_OK);
                     finish();
                }
                break;
            // This is the confirm button id from initViews; it closes the page with RESULT_OK and
            // writes no switches.
            case 2131755057:
                setResult(RESULT_OK);
                finish();
                break;
            // Both ids open the system wireless settings, and the page stays open.
            case 2131755041:
            case 2131755053: {
                Intent action = new Intent();
                action.setAction("android.settings.WIRELESS_SETTINGS");
                startActivity(action);
            }
            break;
            // The first id is the retry button from initViews; both ids query the module structure
            // again.
            case 2131755047:
            case 2131755056:
                // 重新查询结构
            {
                queryModuleInfo();
            }
            break;
            default:
                break;
        }
        
        // Checked after the switch, this id closes the page with RESULT_CANCELED.
        if (v.getId() == 2131755495) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Shows the section layout and the third row while hiding the first row, then starts
     * QueryModuleInfoRunnable on a new thread and sends message 17 to the handler after 30000 ms.
     */
    final void queryModuleInfo() {
        LogUtil.i(TAG, "query queryMoudleInfo");

        setSectionVisibility(View.GONE, View.GONE, View.GONE
                , View.VISIBLE, View.GONE, View.VISIBLE);

        QueryModuleInfoRunnable queryModuleRunnable = new QueryModuleInfoRunnable(this);

        new Thread(queryModuleRunnable).start();

        handler.sendEmptyMessageDelayed(17, 30000);
    }

    /**
     * Outcomes by case: a null response is only logged; matchResult 2 or 3 resets the server
     * config with the configured flag true and sends handler message 20; 0 stores the six server
     * flags and shows the first row; any other value, such as 1, is only logged.
     */
    static void handleModuleConfigResponse(ServiceSwitchActivity activity) {
        BackupConfigManager backupConfigmgr = BackupConfigManager.getInstance(activity.context);
        if (activity.moduleConfigRsp == null) {
            LogUtil.e(TAG, "rsp == null ModuleConfigResponse.SERVER_QUERY_FAILED");
        } else {
            int matchResult = activity.moduleConfigRsp.getMatchResult();
            if (2 != matchResult && 3 != matchResult) {
                if (matchResult == 0) {
                    LogUtil.i(TAG, "CBSModuleConfigRsp.MATCH_SUCCESS");
                    if (backupConfigmgr != null) {
                        backupConfigmgr.putBoolean("server_config_structure", activity.moduleConfigRsp.isStructureEnable());
                        backupConfigmgr.putBoolean("server_config_no_structure", activity.moduleConfigRsp.isUnStructureEnable());
                        backupConfigmgr.putBoolean("server_config_backup", activity.moduleConfigRsp.isBackupEnable());
                        backupConfigmgr.putBoolean("server_config_dbank", activity.moduleConfigRsp.isDbankEnable());
                        backupConfigmgr.putBoolean("server_config_phone_finder", activity.moduleConfigRsp.isPhoneFinderEnable());
                        backupConfigmgr.putBoolean("server_config_gallery", activity.moduleConfigRsp.isGalleryEnable());
                        backupConfigmgr.putBoolean("is_already_configed_new", true);
                    }
                    // Showing the first row makes setSectionVisibility check the gallery row
                    // against the server_config_gallery flag stored just above.
                    activity.setSectionVisibility(View.GONE, View.GONE, View.GONE
                            , View.GONE, View.VISIBLE, View.GONE);
                } else {
                    LogUtil.e(TAG, "ModuleConfigResponse.SERVER_QUERY_FAILED");
                }
            } else {
                // resetServerConfig also checks for a null manager by itself.
                if (backupConfigmgr != null) {
                    activity.resetServerConfig(true);
                }
                activity.handler.sendEmptyMessage(20);
                LogUtil.e(TAG, "get match code : " + matchResult);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The layout is inflated again for the current mode and theme, and the views are then
        // looked up anew. The confirm and switch listeners are attached again afterwards.
        if (isHwidMode) {
            setContentView(2130903129);
        } else {
            if (useDarkTheme) {
                setContentView(com.huawei.android.hicloud.R.layout.hisync_agreement_new);
            } else {
                setContentView(com.huawei.android.hicloud.R.layout.hisync_agreement_new);
            }
        }

        // initViews reassigns every cached view field from the new layout, sets the section layout
        // visible again and sets the phone finder switch unchecked.
        initViews();
        findViewById(2131755488).setOnClickListener(this);

        structureSwitch.setOnCheckedChangeListener(this);
        secondSwitch.setOnCheckedChangeListener(this);
        phoneFinderSwitch.setOnCheckedChangeListener(this);
    }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      int id = buttonView.getId();
      switch (id) {
      case 2131755382:
          structureChecked = isChecked;
          break;
      case 2131755386:
          secondChecked = isChecked;
          break;
      case 2131755390:
          phoneFinderChecked = isChecked;
          if (phoneFinderChecked) {
              Intent intent = new Intent();
              intent.setClass(context, AuthorizationAlertActitivty.class);
              intent.putExtra("startSource", "phoneFinder");
              startActivityForResult(intent, 2);
          }
          break;
      default:
          break;
      }
  }

    /**
     * Request 10023 starts authorization on RESULT_OK and otherwise closes with RESULT_CANCELED.
     * Request 2 with result 1 keeps phone finder on, and result 2 turns it off in both the field
     * and the switch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i(TAG, "onActivityResult requestCode=" + requestCode + ",resultCode = " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
         switch (requestCode) {
         case 10023:
             if (RESULT_OK == resultCode) {
                 //授权
                 startAuthorization();
             } else {
                 setResult(RESULT_CANCELED);
                 finish();
             }

             break;
         case 2:
             switch (resultCode) {
             case 1:
            	 phoneFinderChecked = true;
                 break;

             case 2:
            	 phoneFinderChecked = false;
            	 // setChecked(false) calls onCheckedChanged again with false, which only stores
            	 // false and does not reopen the alert.
            	 phoneFinderSwitch.setChecked(false);
                 break;
             default:
                 break;
             }
             break;
        default:
            break;
        }
    }

    /**
     * 发起帐号授权
     */
    private void startAuthorization()
    {
        // Each call builds a new helper that reports back through the shared authCallback; the two
        // false arguments are passed to startAuth as they are.
        AccountSyncHelper accountSyncHelper = new AccountSyncHelper(this);
        accountSyncHelper.setAuthCallback(authCallback);
        accountSyncHelper.startAuth(false,false);
    }

}
