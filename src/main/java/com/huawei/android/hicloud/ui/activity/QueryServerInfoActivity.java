/*
 * Runs the server-info check that a launching screen waits on. The "entry_type" and
 * "gallery_is_not_avai" extras decide whether the screen is only shown or whether the account's
 * country code is checked first. A missing country code starts fetchUserInfo (user info through
 * CloudAccount and UserInfoCallback); otherwise queryModuleInfo runs ModuleConfigTask on a new
 * thread and posts a timeout message to the handler. handleModuleConfigResponse reads
 * moduleConfigRsp, so the response must be stored there before it is called. It saves the module
 * switches in BackupConfigManager, then finishes or sends handler messages 20 or 21.
 */
package com.huawei.android.hicloud.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.hicloud.HicloudApplication;
import com.huawei.android.hicloud.R;
import com.huawei.android.hicloud.backup.logic.BackupConfigManager;
import com.huawei.android.hicloud.backup.logic.cbs.CBSModuleConfigByCountryCodeRsp;
import com.huawei.android.hicloud.common.account.AccountCleaner;
import com.huawei.android.hicloud.common.account.AccountUtil;
import com.huawei.android.hicloud.icloudgallery.CloudGalleryFacade;
import com.huawei.android.hicloud.icloudgallery.CloudGalleryHelper;
import com.huawei.android.hicloud.util.LogUtil;
import com.huawei.android.hicloud.util.ViewUtil;
import com.huawei.cloudservice.CloudAccount;
import com.huawei.cloudservice.CloudAccountManager;

public class QueryServerInfoActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout loadingLayout;
    private LinearLayout contentLayout;
    private RelativeLayout queryLayout;
    private LinearLayout cloudLayout;
    private LinearLayout dbankLayout;
    private LinearLayout structureLayout;
    private LinearLayout footerLayout;
    private RelativeLayout bottomLayout;
    private TextView wifiSettingsButton;
    private TextView retryButton;
    private TextView confirmButton;
    private TextView retryLink;
    private TextView networkLink;
    private TextView messageText;
    /**
     * Stays false when no extras bundle arrives; if a bundle is present but lacks the key, it
     * reads as true.
     */
    private boolean galleryNotAvailable;
    /**
     * Values this class tests are 1, 2, 3 and 38. If the intent has no extras bundle, the field
     * keeps its default 0, so none of the entry-type branches match.
     */
    int entryType;
    Context appContext;
    /**
     * When this is null, handleModuleConfigResponse only logs a query failure.
     */
    CBSModuleConfigByCountryCodeRsp moduleConfigRsp = null;
    SharedPreferences photoPrefs = null;
    /**
     * Gets message 17 as the 30-second query timeout, and 20 or 21 from
     * handleModuleConfigResponse. updateKeyConsistency also registers it with AccountCleaner.
     */
    Handler handler = new QueryHandler(this);
    private CloudAccount cloudAccount;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        // Without an intent the activity behaves as entry type 1.
        if (intent == null) {
            entryType = 1;
        } else {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                entryType = bundle.getInt("entry_type", 1);
                this.galleryNotAvailable = bundle.getBoolean("gallery_is_not_avai", true);
            }
        }

        // Entry type 1 drops the title bar (window feature 1 is Window.FEATURE_NO_TITLE). This
        // must happen before setContentView, which is why it comes first.
        if (1 == entryType) {
            requestWindowFeature(1);
            if (getActionBar() != null) {
                getActionBar().hide();
            }
        }
        setContentView(R.layout.query_server_info);

        // Orientation 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT.
        if (!HicloudApplication.getInstance().isWifiNeeded()) {
            setRequestedOrientation(1);
        }

        appContext = this;
        LogUtil.info("QueryServerInfoActivity", "queryinfo oncreate");

        this.loadingLayout = ((RelativeLayout) ViewUtil.findView(this, R.id.hwsettings_loading));
        this.contentLayout = ((LinearLayout) ViewUtil.findView(this, R.id.hwsettings_main_view));
        this.queryLayout = ((RelativeLayout) ViewUtil.findView(this, R.id.hwsettings_query));
        this.cloudLayout = ((LinearLayout) ViewUtil.findView(this, R.id.hwsettings_server_info_cloud));
        this.dbankLayout = ((LinearLayout) ViewUtil.findView(this, R.id.hwsettings_server_info_dbank));
        this.structureLayout = ((LinearLayout) ViewUtil.findView(this, R.id.hwsettings_server_info_structure));
        this.footerLayout = ((LinearLayout) ViewUtil.findView(this, R.id.hwsettings_footer));
        this.confirmButton = ((TextView) ViewUtil.findView(this, R.id.hwsettings_footer_confirm));
        this.retryButton = ((TextView) ViewUtil.findView(this, R.id.hwsettings_footer_retry));
        this.wifiSettingsButton = ((TextView) ViewUtil.findView(this, R.id.hwsettings_footer_wifisetting));
        this.retryLink = ((TextView) ViewUtil.findView(this, R.id.hwsettings_footer_common_retry));
        this.networkLink = ((TextView) ViewUtil.findView(this, R.id.hwsettings_footer_common_wifi));
        this.messageText = ((TextView) ViewUtil.findView(this, R.id.hwsettings_message));
        this.bottomLayout = ((RelativeLayout) ViewUtil.findView(this, R.id.hwsettings_bottom_layout));

        // Builds the message with the privacy statement inserted, then finds that substring and
        // makes it a LinkSpan2 span. Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. The span only
        // gets clicks because of the LinkMovementMethod set next.
        String privacy = getString(R.string.privacy_statement);
        String messageText = getString(R.string.query_server_info_text, new Object[]{privacy});
        SpannableString ss = new SpannableString(messageText);
        int index = ss.toString().indexOf(privacy);
        ss.setSpan(new LinkSpan2(this, this), index, index + privacy.length(), 33);
        this.messageText.setMovementMethod(LinkMovementMethod.getInstance());
        this.messageText.setText(ss);

        this.confirmButton.setOnClickListener(this);
        this.wifiSettingsButton.setOnClickListener(this);
        this.retryButton.setOnClickListener(this);
        this.networkLink.setOnClickListener(this);
        this.retryLink.setOnClickListener(this);

        // Entry type 38 with the gallery available shows only the content area and skips any
        // server query. This is the same path onClick's retry buttons take, minus this shortcut.
        if ((this.entryType == 38) && (!this.galleryNotAvailable)) {
            updateLayoutVisibility(View.GONE, View.VISIBLE, View.GONE, View.GONE);
        } else {
            AccountUtil accountUtil = AccountUtil.getInstance(this.appContext);
            if (TextUtils.isEmpty(accountUtil.getCountryCode())) {
                updateLayoutVisibility(View.GONE, View.GONE, View.GONE, View.VISIBLE);
                fetchUserInfo(this.appContext);
            } else {
                queryModuleInfo();
            }
        }
    }

    // Runs the key consistency update only once per installation.
    static void updateKeyConsistency(QueryServerInfoActivity activity) {
        // The flag is stored after the handler is registered. Every later call, including one from
        // a new activity instance, sees it set and does nothing.
        BackupConfigManager configManager = BackupConfigManager.getInstance(activity);
        if (!configManager.getFlag("updatekeyconsistencehwid")) {
            AccountCleaner.getInstance().registerAccountHandler(activity, activity.handler);
            configManager.setFlag("updatekeyconsistencehwid", true);
        }
    }

    /**
     * Always hides the footer, whatever the caller passes.
     */
    static void showLayouts(QueryServerInfoActivity activity, int loadingVisibility, int contentVisibility,
            int queryVisibility) {
        activity.updateLayoutVisibility(loadingVisibility, contentVisibility, queryVisibility, View.GONE);
    }

    final void updateLayoutVisibility(int loadingVisibility, int contentVisibility, int queryVisibility, int footerVisibility) {
        // The footer is hidden first. For entry type 1, or any type besides 2, 3 and 38, nothing
        // else changes and all four arguments are ignored. For example, queryModuleInfo's VISIBLE
        // footer stays hidden under entry type 1.
        footerLayout.setVisibility(View.GONE);
        if ((2 == this.entryType) || (this.entryType == 3) || (this.entryType == 38)) {
            // For these entry types the cloud, dbank and structure sections and the bottom bar are
            // always hidden; only the four passed groups vary.
            cloudLayout.setVisibility(View.GONE);
            dbankLayout.setVisibility(View.GONE);
            structureLayout.setVisibility(View.GONE);
            this.queryLayout.setVisibility(queryVisibility);
            this.loadingLayout.setVisibility(loadingVisibility);
            this.contentLayout.setVisibility(contentVisibility);
            this.footerLayout.setVisibility(footerVisibility);
            this.bottomLayout.setVisibility(View.GONE);
        }
    }

    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.hwsettings_footer_confirm) {
            // Result -1 is RESULT_OK and 0 is RESULT_CANCELED. Both finish the activity.
            setResult(-1);
            finish();
        } else if (viewId == R.id.hwsettings_footer_cancel) {
            setResult(0);
            finish();
        } else if ((viewId == R.id.hwsettings_footer_wifisetting) || (viewId == R.id.hwsettings_footer_common_wifi)) {
            // Opens the system Wi-Fi settings while this activity stays on the stack, so a retry
            // is possible afterwards.
            Intent l_intent = new Intent();
            l_intent.setAction("android.settings.WIFI_SETTINGS");
            startActivity(l_intent);
        } else if ((viewId == R.id.hwsettings_footer_retry) || (viewId == R.id.hwsettings_footer_common_retry)) {
            // Repeats onCreate's decision: fetch user info first if the country code is still
            // empty, otherwise query the modules again.
            AccountUtil accountUtil = AccountUtil.getInstance(this.appContext);
            if (TextUtils.isEmpty(accountUtil.getCountryCode())) {
                updateLayoutVisibility(View.GONE, View.GONE, View.GONE, View.VISIBLE);
                fetchUserInfo(this.appContext);
            } else {
                queryModuleInfo();
            }
        }
    }

    private void fetchUserInfo(Context context) {
        // The CloudAccount found for the stored user id is cached for later retries. If the lookup
        // returns null, no request is sent and the footer shown by the caller stays visible.
        if (this.cloudAccount == null) {
            this.cloudAccount = CloudAccountManager.getCloudAccountByUserID(context,
                    AccountUtil.getInstance(this.appContext).getUserId());
        }
        if (this.cloudAccount != null) {
            this.cloudAccount.getUserInfo(this.appContext, "1001", new UserInfoCallback(this));
        }
    }

    final void queryModuleInfo() {
        LogUtil.info("QueryServerInfoActivity", "query queryMoudleInfo");
        // The visibility update runs before the thread starts, so the footer is up before any
        // response can arrive. Message 17 is posted 30,000 ms (30 s) later, whether or not the
        // task has already finished.
        updateLayoutVisibility(View.GONE, View.GONE, View.GONE, View.VISIBLE);
        ModuleConfigTask l_moduleConfigtask = new ModuleConfigTask(this);
        new Thread(l_moduleConfigtask).start();
        this.handler.sendEmptyMessageDelayed(17, 30000L);
    }

    static void resetServerConfig(QueryServerInfoActivity activity, boolean configured) {
        activity.resetServerConfigFlags(configured);
    }

    /**
     * Turns all six module switches off and records whether the device counts as configured.
     * handleModuleConfigResponse passes true for match results 2 and 3.
     */
    private void resetServerConfigFlags(boolean configured) {
        BackupConfigManager l_backupConfigManager = BackupConfigManager.getInstance(getApplicationContext());
        if (l_backupConfigManager != null) {
            l_backupConfigManager.putConfig("server_config_structure", false);
            l_backupConfigManager.putConfig("server_config_no_structure", false);
            l_backupConfigManager.putConfig("server_config_backup", false);
            l_backupConfigManager.putConfig("server_config_dbank", false);
            l_backupConfigManager.putConfig("server_config_phone_finder", false);
            l_backupConfigManager.putConfig("server_config_gallery", false);
            l_backupConfigManager.putConfig("is_already_configed_new", configured);
        }
    }

    // Stores the module switches from the server response and continues according to the entry type.
    static void handleModuleConfigResponse(QueryServerInfoActivity activity) {
        BackupConfigManager configManager = BackupConfigManager.getInstance(activity.getApplicationContext());
        if (activity.moduleConfigRsp == null) {
            LogUtil.e("QueryServerInfoActivity",
                    "rsp == null ModuleConfigResponse.SERVER_QUERY_FAILED");
        } else {
            // Match results 2 or 3 reset the switches and send message 20. Result 0 stores the
            // server's switches. Any other value is only logged. For example, result 3 leaves all
            // six switches false, "is_already_configed_new" true and message 20 queued.
            int matchResult = activity.moduleConfigRsp.getMatchResult();
            if (2 != matchResult && 3 != matchResult) {
                if (matchResult == 0) {
                    LogUtil.info("QueryServerInfoActivity", "CBSModuleConfigRsp.MATCH_SUCCESS");
                    if (configManager != null) {
                        configManager.putConfig("server_config_structure", activity.moduleConfigRsp.isStructureEnable());
                        configManager.putConfig("server_config_no_structure", activity.moduleConfigRsp.isUnStructureEnable());
                        configManager.putConfig("server_config_backup", activity.moduleConfigRsp.isBackupEnable());
                        configManager.putConfig("server_config_dbank", activity.moduleConfigRsp.isDbankEnable());
                        configManager.putConfig("server_config_phone_finder", activity.moduleConfigRsp.isPhoneFinderEnable());
                        configManager.putConfig("server_config_gallery", activity.moduleConfigRsp.isGalleryEnable());
                        configManager.putConfig("is_already_configed_new", true);
                    }
                    // After a successful match, entry type 3 continues into the gallery and entry
                    // type 2 returns RESULT_OK. Other entry types keep the stored config and stay
                    // on screen.
                    if (activity.entryType == 3) {
                        if (activity.moduleConfigRsp.isGalleryEnable()) {
                            LogUtil.info("QueryServerInfoActivity",
                                    "CBSModuleConfigRsp.MATCH_SUCCESS and notify CloudGalleryService notify");
                            // commit() writes the login flag synchronously, before the gallery is
                            // notified and started.
                            activity.photoPrefs = activity.getSharedPreferences("cloud_photo_cfg", 0);
                            activity.photoPrefs.edit().putBoolean("photo_service_login", true).commit();
                            CloudGalleryFacade.notifyLoginSuccess();
                            CloudGalleryHelper.start();
                            activity.finish();
                        } else {
                            // The gallery is disabled for this account, so message 21 goes to the
                            // handler instead of finishing.
                            activity.handler.sendEmptyMessage(21);
                        }
                    } else if (activity.entryType == 2) {
                        activity.setResult(-1);
                        activity.finish();
                    }
                } else {
                    LogUtil.e("QueryServerInfoActivity",
                            "ModuleConfigResponse.SERVER_QUERY_FAILED");
                }
            } else {
                if (configManager != null) {
                    activity.resetServerConfigFlags(true);
                }
                activity.handler.sendEmptyMessage(20);
                LogUtil.e("QueryServerInfoActivity", "get match code : " + matchResult);
            }
        }
    }

    /**
     * Passes a child activity's OK or cancelled result on as this activity's own and finishes.
     * Other result codes are ignored, and requestCode is not checked.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (-1 == resultCode) {
            setResult(-1);
            finish();
        } else if (resultCode == 0) {
            setResult(0);
            finish();
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
        // Records result 0 (cancelled) after the default back handling.
        setResult(0);
        finish();
    }
}
