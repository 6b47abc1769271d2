/*
 * Drives the update check, prompt and download flow through one shared instance whose context,
 * handler and dialog fields every call uses. checkUpdate starts a query that reports back by
 * messages to UpdateHandler, which calls showUpdateDialog, updateDownloadProgress and
 * dismissDialogs here. The button listeners then call startDownload or openMarketDetail.
 * setContext must come first, and the dialog-building methods cast that context to an Activity to
 * read display metrics. The dialog field holds whichever prompt, missing-market or progress dialog
 * was built last.
 */
package com.huawei.android.hicloud.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.android.ds.R;
import com.huawei.android.hicloud.ui.notification.SyncNotifier;
import com.huawei.android.hicloud.util.BackupUtils;
import com.huawei.android.hicloud.util.HiCloudUtil;
import com.huawei.android.hicloud.util.HiSyncLog;
import com.huawei.android.hicloud.util.NewHiSyncUtil;
import com.huawei.appmarket.UpdateApplication;
import com.huawei.appmarket.service.appmgr.bean.ApkUpgradeInfo;

import java.util.Map;

public final class UpdateManager {
    /**
     * Created lazily by getInstance and never replaced afterwards, so every caller shares its
     * state.
     */
    private static UpdateManager instance = null;
    Context context = null;
    AlertDialog dialog = null;
    /**
     * Taken from the last market item shown in the update prompt and passed to the market detail
     * page; it stays null until such an item is shown.
     */
    private String detailId = null;
    /**
     * Built with the no-argument Handler constructor during field setup. It is therefore bound to
     * the Looper of the thread that first calls getInstance, and that thread must have one.
     */
    final Handler handler = new UpdateHandler(this);
    /**
     * Set by checkUpdate. When true, a found update becomes a notification instead of a dialog,
     * and the no-update toast is skipped.
     */
    boolean silentCheck = false;
    private ProgressDialog progressDialog = null;

    private UpdateManager() {
    }

    public static UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    /**
     * Without a connection or a logged-in account nothing happens, and silentCheck keeps its
     * previous value.
     */
    public final void checkUpdate(boolean silent) {
        if (HiCloudUtil.isNetworkStateConnected(this.context)) {
            if (new NewHiSyncUtil(this.context).isAccountLoggedIn()) {
                this.silentCheck = silent;
                if (!silent) {
                    this.progressDialog = new ProgressDialog(this.context);
                    this.progressDialog.setMessage(this.context.getString(R.string.update_checking));
                    this.progressDialog.setIndeterminate(true);
                    // Cancelling this spinner only closes it; nothing here stops the query that is
                    // already running.
                    this.progressDialog.setCancelable(true);
                    this.progressDialog.show();
                }
                // On the market path a silent check sends no query, and a visible query is sent
                // only if init returns 0.
                if (HiCloudUtil.useAppMarketUpdate()) {
                    if (!silent) {
                        if (UpdateApplication.getInstance().init(this.context.getApplicationContext()) == 0) {
                            UpdateApplication.getInstance().updateQuery(this.context, "com.huawei.android.ds", this.handler);
                        }
                    }
                } else {
                    MarketUpdateService.getInstance().init(this.context, this.handler);
                    new Thread(new UpdateCheckTask(MarketUpdateService.getInstance())).start();
                }
            }
        }
    }

    public final void showUpdateDialog(Object updateItem) {
        if (updateItem == null) {
            if (HiSyncLog.isLoggable(Log.DEBUG)) {
                HiSyncLog.d("UpdateService", "update item is null.");
            }
            return;
        }
        SyncNotifier syncNotifier = new SyncNotifier(this.context);
        syncNotifier.cancelNotification();
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        View dialogView = LayoutInflater.from(this.context).inflate(R.layout.update_alert, null);
        TextView titleText = (TextView) dialogView.findViewById(R.id.update_title);
        TextView descriptionText = (TextView) dialogView.findViewById(R.id.update_desc);
        String version = "";
        String description = "";
        if (updateItem instanceof UpdateInfo) {
            version = ((UpdateInfo) updateItem).getVersion();
            description = ((UpdateInfo) updateItem).getDescription();
        } else if (updateItem instanceof ApkUpgradeInfo) {
            // Only market items carry a detail id and a size, so the size row is made visible just
            // for them.
            this.detailId = ((ApkUpgradeInfo) updateItem).detailId_;
            version = ((ApkUpgradeInfo) updateItem).version_;
            description = ((ApkUpgradeInfo) updateItem).newFeatures_;
            TextView sizeText = (TextView) dialogView.findViewById(R.id.apk_size);
            sizeText.setVisibility(View.VISIBLE);
            sizeText.setText(this.context.getResources().getString(R.string.apk_update_size, new Object[]{BackupUtils.formatFileSize(this.context, ((ApkUpgradeInfo) updateItem).size_)}));
        }
        titleText.setText(this.context.getResources().getString(R.string.update_title, new Object[]{version}));
        // The release notes show only when they are non-empty and the locale code equals "cn",
        // ignoring case. Otherwise the notes block is hidden and a generic update text is shown.
        if (description == null || description.isEmpty() || !"cn".equalsIgnoreCase(HiCloudUtil.getLocaleCode())) {
            dialogView.findViewById(R.id.update_ll_desc).setVisibility(View.GONE);
            descriptionText.setText(this.context.getString(R.string.app_update_desc));
        } else {
            dialogView.findViewById(R.id.update_ll_desc).setVisibility(View.VISIBLE);
            descriptionText.setText(description);
        }
        try {
            builder.setPositiveButton(this.context.getString(R.string.yes), new UpdateConfirmListener(this, syncNotifier, updateItem)).setNegativeButton(this.context.getString(R.string.no), new UpdateCancelListener(this));
            // The property is read with a default of 0, so a device that lacks it gets no side
            // padding.
            int emuiApiLevel = SystemProperties.getInt("ro.build.hw_emui_api_level", 0);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) this.context).getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Example: a density of 1.33 gives 16 * 1.33 = 21.28, which the cast truncates to 21
            // pixels on each side.
            int sidePadding = (int) (16 * displayMetrics.density);
            // Side padding only on EMUI API level 8 and above
            if (emuiApiLevel < 8) {
                sidePadding = 0;
            }
            this.dialog = builder.create();
            this.dialog.setView(dialogView, sidePadding, 0, sidePadding, 0);
            this.dialog.show();
        } catch (Exception unused) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.e("UpdateService", "build update dialog error.");
            }
        }
    }

    private void showMarketMissingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(this.context.getResources().getString(R.string.market_missing_title)).setMessage(this.context.getResources().getString(R.string.market_missing_msg)).setPositiveButton(this.context.getResources().getString(R.string.download), new MarketDownloadListener(this)).setNegativeButton(this.context.getResources().getString(R.string.cancel), new MarketPromptCancelListener(this));
        this.dialog = builder.create();
        this.dialog.setCancelable(false);
        try {
            this.dialog.show();
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.e("UpdateService", e.getMessage());
            }
        }
    }

    /**
     * Begins the chosen download first, then shows the progress dialog that the handler's progress
     * messages update.
     */
    final void startDownload(boolean fromMarket) {
        if (fromMarket) {
            UpdateApplication.getInstance().startDownloadMarket(this.context);
        } else {
            // The service is initialised again with the current context and handler, so its
            // progress messages reach this instance's handler.
            MarketUpdateService.getInstance().init(this.context, this.handler);
            MarketUpdateService.getInstance().startDownload();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        View dialogView = LayoutInflater.from(this.context).inflate(R.layout.progress_alert, null);
        // Cancelling, for example with the back key, reaches DownloadCancelListener, which stops
        // the same download source; outside touches are blocked below.
        builder.setOnCancelListener(new DownloadCancelListener(this, fromMarket));
        TextView progressText = (TextView) dialogView.findViewById(R.id.progressNum);
        TextView messageText = (TextView) dialogView.findViewById(R.id.progressMsg);
        ProgressBar progressBar = (ProgressBar) dialogView.findViewById(R.id.progress);
        progressText.setText(this.context.getString(R.string.download_progress, new Object[]{"0%"}));
        messageText.setText(this.context.getString(R.string.download_info));
        progressBar.setProgress(0);
        int emuiApiLevel = SystemProperties.getInt("ro.build.hw_emui_api_level", 0);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) this.context).getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int sidePadding = (int) (16 * displayMetrics.density);
        if (emuiApiLevel < 8) {
            sidePadding = 0;
        }
        this.dialog = builder.create();
        this.dialog.setView(dialogView, sidePadding, 0, sidePadding, 0);
        try {
            this.dialog.setCanceledOnTouchOutside(false);
            this.dialog.show();
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.e("UpdateService", e.getMessage());
            }
        }
    }

    /**
     * Looks up the progress views in whichever dialog is current and does nothing if any of them
     * is missing. A message that arrives while another dialog is shown is therefore dropped.
     */
    public final void updateDownloadProgress(Message message, boolean complete) {
        if (this.dialog != null) {
            TextView progressText = (TextView) this.dialog.findViewById(R.id.progressNum);
            TextView messageText = (TextView) this.dialog.findViewById(R.id.progressMsg);
            ProgressBar progressBar = (ProgressBar) this.dialog.findViewById(R.id.progress);
            if (progressText != null && messageText != null && progressBar != null) {
                // A completed download is drawn as 100%, whatever values the message holds.
                if (complete) {
                    progressText.setText(this.context.getString(R.string.download_progress, new Object[]{"100%"}));
                    messageText.setText(this.context.getString(R.string.download_complate));
                    progressBar.setProgress(100);
                    return;
                }
                // arg1 is the percent, and obj is an optional map whose DOWNLOADED_SIZE and
                // TOTAL_SIZE values must be decimal strings, since Long.valueOf throws otherwise.
                // Example: an arg1 of 42 shows "42%" and sets the bar progress to 42.
                int percent = message.arg1;
                Map map = (Map) message.obj;
                if (map != null) {
                    String downloadedSize = (String) map.get("DOWNLOADED_SIZE");
                    String totalSize = (String) map.get("TOTAL_SIZE");
                    messageText.setText(this.context.getString(R.string.download_items, new Object[]{BackupUtils.formatFileSize(this.context, Long.valueOf(downloadedSize).longValue()), BackupUtils.formatFileSize(this.context, Long.valueOf(totalSize).longValue())}));
                }
                progressText.setText(this.context.getString(R.string.download_progress, new StringBuilder(String.valueOf(message.arg1)).append("%").toString()));
                progressBar.setProgress(percent);
            }
        }
    }

    public final void openMarketDetail() {
        // If the market package is not installed, or opening the detail page throws, the user is
        // offered the market download instead.
        if (!HiCloudUtil.isPackageInstalled(this.context, "com.huawei.appmarket")) {
            showMarketMissingDialog();
            return;
        }
        try {
            UpdateApplication.getInstance().openMarketUpdateDetail(this.context, "4017122", this.detailId);
        } catch (Exception unused) {
            showMarketMissingDialog();
        }
    }

    public final void dismissDialogs() {
        // The fields are nulled after dismissal, so repeated calls do nothing and later progress
        // updates find no dialog.
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    /**
     * Releases both update back ends but leaves the instance, its context and any open dialog as
     * they are.
     */
    public static void release() {
        UpdateApplication.getInstance().uninit();
        MarketUpdateService.getInstance().release();
    }
}
