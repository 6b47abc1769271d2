/*
 * Breaks cloud storage down into gallery, record, disk, other, backup and free space, drawn as
 * sweeps of an AvailableSpaceView and as text rows. Without a login it only opens the settings
 * entrance; otherwise onCreate fills placeholder rows and registers a local receiver, and onResume
 * either loads a fresh enough cache or falls back to cached totals, then starts SpaceDetailsTask,
 * a capacity refresh and a photo size request. Results come back through the Messenger-wrapped
 * handler, the receiver and the capacity callback, which share the sizes array, the totals and the
 * static loadedFlags. updateIfAllLoaded draws and caches the breakdown once all three flags are
 * set.
 */
package com.huawei.android.hicloud.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.android.hicloud.HicloudApplication;
import com.huawei.android.hicloud.backup.logic.cbs.BackupHttpUtil;
import com.huawei.android.hicloud.icloudgallery.CloudGalleryFacade;
import com.huawei.android.hicloud.icloudpay.CloudPayFacade;
import com.huawei.android.hicloud.task.cloudops.SpaceDetailsTask;
import com.huawei.android.hicloud.ui.uiextend.AvailableSpaceView;
import com.huawei.android.hicloud.util.CloudSpaceUtil;
import com.huawei.android.hicloud.util.CommonUtil;
import com.huawei.android.hicloud.util.NewHiSyncUtil;
import com.huawei.android.hicloud.util.HiCloudUtil;
import com.huawei.android.hicloud.util.PrefsUtil;
import com.huawei.android.hicloud.util.SystemUtil;
import com.huawei.android.hicloud.util.ViewUtil;
import com.huawei.android.hicloud.util.LogUtil;

public class SpaceDetailActivity extends Activity implements View.OnClickListener {
    View progressView;
    View contentView;
    private String diskSizeText;
    String gallerySizeText;
    String backupSizeText;
    String otherSizeText;
    String totalSizeText;
    String availableSizeText;
    String recordSizeText;
    String availableText;
    String recordText;
    String otherText;
    String backupText;
    String galleryText;
    String diskText;
    /**
     * Slot order is 0 gallery, 1 record, 2 disk, 3 other, 4 backup, 5 available, matching the
     * cache keys; slot 2 is derived in updateSizeViews rather than read from a query.
     */
    long[] sizes = new long[6];
    /**
     * Denominator of every sweep and percentage; updateIfAllLoaded requires it to be positive.
     */
    long totalSize = 0;
    long availableSize = 0;
    /**
     * True only when onResume filled the screen from a cache younger than the freshness limit.
     */
    boolean dataCached = false;
    private Button paymentButton;
    private AvailableSpaceView spaceView;
    private TextView percentText;
    /**
     * Static, so shared by every instance; one flag per query that updateIfAllLoaded waits for,
     * cleared by resetFlags in onCreate.
     */
    static boolean[] loadedFlags = new boolean[3];
    SpannableString usageSummary;
    TextView usageText;
    TextView galleryView;
    TextView recordView;
    TextView diskView;
    TextView otherView;
    TextView backupView;
    TextView availableView;
    View loadingView;
    private Messenger messenger;
    /**
     * Wrapped by messenger in onCreate and handed to SpaceDetailsTask in onResume, so messages the
     * task sends through it are handled by this handler.
     */
    private Handler messageHandler = new SpaceDetailHandler(this);
    BroadcastReceiver photoSizeReceiver = new PhotoSizeReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!HicloudApplication.getInstance().isWifiNeeded()) {
            setRequestedOrientation(1);
        }
        setContentView(com.huawei.android.hicloud.R.layout.space_detail_activity);
        // Without a login only the settings entrance action is started and the activity finishes,
        // so no views, messenger or receiver are set up.
        if (new NewHiSyncUtil(this).isAccountLoggedIn()) {
            messenger = new Messenger(messageHandler);
            spaceView = (AvailableSpaceView) ViewUtil.findView(this, 2131755689);
            percentText = (TextView) ViewUtil.findView(this, 2131755690);
            usageText = (TextView) ViewUtil.findView(this, 2131755693);
            paymentButton = (Button) ViewUtil.findView(this, 2131755721);
            paymentButton.setOnClickListener(this);
            contentView = ViewUtil.findView(this, 2131755686);
            progressView = ViewUtil.findView(this, 2131755722);
            loadingView = ViewUtil.findView(this, 2131755726);
            galleryView = (TextView) ViewUtil.findView(this, 2131755699);
            // Each row starts with string 2131428114 in place of a size until real sizes arrive.
            galleryView.setText(getString(2131428099, new Object[]{getString(2131428114)}));
            recordView = (TextView) ViewUtil.findView(this, 2131755712);
            recordView.setText(getString(2131428103, new Object[]{getString(2131428114)}));
            diskView = (TextView) ViewUtil.findView(this, 2131755703);
            diskView.setText(getString(2131428101, new Object[]{getString(2131428114)}));
            otherView = (TextView) ViewUtil.findView(this, 2131755716);
            otherView.setText(getString(2131428104, new Object[]{getString(2131428114)}));
            backupView = (TextView) ViewUtil.findView(this, 2131755707);
            backupView.setText(getString(2131428102, new Object[]{getString(2131428114)}));
            availableView = (TextView) ViewUtil.findView(this, 2131755720);
            availableView.setText(getString(2131428105, new Object[]{getString(2131428114)}));
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.huawei.hicloud.intent.action.PHOTO_SIZE_ACHEIVED");
            // Registered with the application context's LocalBroadcastManager and unregistered the
            // same way in onDestroy.
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(photoSizeReceiver, intentFilter);
            // The flags are static, so values left by an earlier instance are cleared before any
            // new result arrives.
            resetFlags();
            Intent intent = getIntent();
            if (intent != null) {
                try {
                    // Value 8 starts the payment flow and finishes this screen; break only leaves
                    // the switch, so a DYNAMIC_NOTIFY_CLICK extra is still recorded.
                    int bpos = intent.getIntExtra("backup_notification_key", 0);
                    switch (bpos) {
                        case 8:
                            LogUtil.i("SpaceDetailActivity", "SPACE_NOTIFY_PACKAGE_INFO");
                            CloudPayFacade.startPayWithInfo();
                            finish();
                            break;
                    }
                    String dFrom = intent.getStringExtra("DYNAMIC_NOTIFY_CLICK");
                    if (!TextUtils.isEmpty(dFrom)) {
                        PrefsUtil.recordEvent(this, dFrom, "1", "3");
                    }
                } catch (RuntimeException e) {
                    LogUtil.e("SpaceDetailActivity", "intent Serializable error.");
                } catch (Exception ex) {
                    LogUtil.e("SpaceDetailActivity", "intent Serializable error.");
                }
            }
            return;
        }
        Intent settingsIntent = new Intent();
        settingsIntent.setAction("com.huawei.android.intent.action.settings.HICLOUD_ENTTRANCE");
        startActivity(settingsIntent);
        finish();
    }

    // Once all three size queries are done, shows the details and caches them.
    static void updateIfAllLoaded(SpaceDetailActivity activity) {
        boolean allLoaded = true;
        for (int i = 0; i < 3; i++) {
            if (!loadedFlags[i]) {
                allLoaded = false;
                break;
            }
        }
        // A positive totalSize is also required; each key gets its own commit, and isDataCached
        // and timestamp come last, which onResume checks before trusting the cache.
        if (allLoaded && activity.totalSize > 0) {
            activity.updateSizeViews();
            activity.otherView.setText(activity.otherText);
            SharedPreferences sharedPref = activity.getSharedPreferences("com.huawei.android.ds_spcace_detail_cache", 0);
            sharedPref.edit().putLong("gallerySize", activity.sizes[0]).commit();
            sharedPref.edit().putLong("backupSize", activity.sizes[4]).commit();
            sharedPref.edit().putLong("recordSize", activity.sizes[1]).commit();
            sharedPref.edit().putLong("otherSize", activity.sizes[3]).commit();
            sharedPref.edit().putLong("availableSize", activity.sizes[5]).commit();
            sharedPref.edit().putLong("diskSize", activity.sizes[2]).commit();
            sharedPref.edit().putLong("totalSize", activity.totalSize).commit();
            sharedPref.edit().putBoolean("isDataCached", true).commit();
            sharedPref.edit().putLong("timestamp", System.currentTimeMillis()).commit();
        }
    }

    /**
     * Does nothing while loadingView is visible. The percentage uses integer division, e.g.
     * available 1999 of total 5000 gives 199900 / 5000 = 39, the track sweep is the used share
     * 3001 / 5000 = 0.6002 and the shadow the free share 0.3998.
     */
    final void updateProgress() {
        if (loadingView.getVisibility() != View.VISIBLE) {
            percentText.setText(String.valueOf((availableSize * 100) / totalSize));
            // The text uses availableSize while the sweeps use sizes[5]; the fallback in onResume
            // sets both to the same value before calling.
            spaceView.setTrackSweep(((float) (totalSize - sizes[5])) / ((float) totalSize));
            spaceView.setShadowSweep(((float) sizes[5]) / ((float) totalSize));
            spaceView.invalidate();
            progressView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        }
    }

    final void updateSizeViews() {
        // The track sweep is reset to 0 and each category gets its own share of totalSize, with
        // the free part as the shadow.
        progressView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        long usedSpaceSize = totalSize - sizes[5];
        // Disk is whatever the used space leaves after the other four categories, e.g. total 5000
        // and available 2000 give used 3000, and gallery 1000, other 200, backup 500, record 300
        // leave disk 1000.
        sizes[2] = (((usedSpaceSize - sizes[0]) - sizes[3]) - sizes[4]) - sizes[1];
        LogUtil.i("SpaceDetailActivity", "GALLERY： " + sizes[0] + "other ：" + sizes[3] + "backup：" + sizes[4] + "record： " + sizes[1] + "usedSpaceSize： " + usedSpaceSize);
        diskSizeText = CommonUtil.formatSize(this, sizes[2]);
        diskText = getString(2131428101, new Object[]{diskSizeText});
        diskView.setText(diskText);
        spaceView.setTrackSweep(0.0f);
        spaceView.setBlueSweep(((float) sizes[0]) / ((float) totalSize));
        spaceView.setYellowSweep(((float) sizes[4]) / ((float) totalSize));
        spaceView.setRedSweep(((float) sizes[1]) / ((float) totalSize));
        spaceView.setGreenSweep(((float) sizes[2]) / ((float) totalSize));
        spaceView.setShadowSweep(((float) sizes[5]) / ((float) totalSize));
        spaceView.setPurpleSweep(((float) sizes[3]) / ((float) totalSize));
        spaceView.invalidate();
    }

    /**
     * Clears all three shared flags so updateIfAllLoaded waits for every query again.
     */
    private static void resetFlags() {
        for (int i = 0; i < 3; i++) {
            loadedFlags[i] = false;
        }
    }

    /**
     * Hides progress and content; while loadingView stays visible, updateProgress does nothing.
     */
    static void showLoadingView(SpaceDetailActivity activity) {
        activity.progressView.setVisibility(View.GONE);
        activity.contentView.setVisibility(View.GONE);
        activity.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Only the payment button is registered with this listener, and it starts the same payment
        // flow as notification extra 8.
        if (view.getId() == 2131755721) {
            CloudPayFacade.startPayWithInfo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Handing the messenger over on each resume points the shared task at this instance's
        // handler.
        SpaceDetailsTask.setMessenger(messenger);
        SharedPreferences sharedPref = getSharedPreferences("com.huawei.android.ds_spcace_detail_cache", 0);
        boolean isDataCached = sharedPref.getBoolean("isDataCached", false);
        long timestamp = sharedPref.getLong("timestamp", 0);
        long currentTimestamp = System.currentTimeMillis();
        // cached details are used for up to 12 hours
        if (isDataCached && currentTimestamp - timestamp <= 43200000) {
            progressView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            sizes[0] = sharedPref.getLong("gallerySize", 0);
            sizes[4] = sharedPref.getLong("backupSize", 0);
            sizes[1] = sharedPref.getLong("recordSize", 0);
            sizes[3] = sharedPref.getLong("otherSize", 0);
            sizes[5] = sharedPref.getLong("availableSize", 0);
            sizes[2] = sharedPref.getLong("diskSize", 0);
            totalSize = sharedPref.getLong("totalSize", 0);
            updateSizeViews();
            // Same integer percentage as updateProgress, but taken from the cached available slot.
            long availablePercent = (sizes[5] * 100) / totalSize;
            totalSizeText = CommonUtil.formatSize(this, totalSize);
            availableSizeText = CommonUtil.formatSize(this, sizes[5]);
            Object[] summaryArgs = new Object[]{availableSizeText, totalSizeText};
            usageSummary = new SpannableString(getString(2131428098, summaryArgs));
            recordSizeText = CommonUtil.formatSize(this, sizes[1]);
            otherSizeText = CommonUtil.formatSize(this, sizes[3]);
            backupSizeText = CommonUtil.formatSize(this, sizes[4]);
            gallerySizeText = CommonUtil.formatSize(this, sizes[0]);
            diskSizeText = CommonUtil.formatSize(this, sizes[2]);
            percentText.setText(String.valueOf(availablePercent));
            usageText.setText(usageSummary);
            availableText = getString(2131428105, new Object[]{availableSizeText});
            recordText = getString(2131428103, new Object[]{recordSizeText});
            otherText = getString(2131428104, new Object[]{otherSizeText});
            backupText = getString(2131428102, new Object[]{backupSizeText});
            galleryText = getString(2131428099, new Object[]{gallerySizeText});
            diskText = getString(2131428101, new Object[]{diskSizeText});
            galleryView.setText(galleryText);
            recordView.setText(recordText);
            diskView.setText(diskText);
            otherView.setText(otherText);
            backupView.setText(backupText);
            availableView.setText(availableText);
            dataCached = true;
        } else {
            dataCached = false;
        }
        SpaceDetailsTask task = SpaceDetailsTask.getInstance();
        // The task is a shared instance, started only when its status is not RUNNING.
        if (!AsyncTask.Status.RUNNING.equals(task.getStatus())) {
            task.execute(new Object[0]);
        }
        // The backup HTTP helper gets this activity as context only when it has none.
        if (BackupHttpUtil.isContextNull()) {
            BackupHttpUtil.setBackupUtilContext(this);
        }
        CloudSpaceUtil cloudSpaceUtil = CloudSpaceUtil.getInstance();
        // Fallback to the cached totals, where -1 means absent: total must be positive and a
        // negative available is clamped to 0, e.g. total 5000 with no available value saves 5000
        // and 0 and shows 0 percent.
        if (!dataCached) {
            SharedPreferences cloudSpaceDetailPrefs = getSharedPreferences("com.huawei.android.ds_spcace_detail_cache", 0);
            totalSize = cloudSpaceDetailPrefs.getLong("cloudSpaceTotalSize", -1);
            availableSize = cloudSpaceDetailPrefs.getLong("cloudSpaceAvailableSize", -1);
            if (totalSize > 0) {
                if (availableSize < 0) {
                    availableSize = 0;
                }
                HiCloudUtil.saveCloudSpaceSize(totalSize, availableSize, this);
                totalSizeText = CommonUtil.formatSize(this, totalSize);
                availableSizeText = CommonUtil.formatSize(this, availableSize);
                availableView.setText(getString(2131428105, new Object[]{availableSizeText}));
                usageSummary = new SpannableString(getString(2131428098, new Object[]{availableSizeText, totalSizeText}));
                usageText.setText(usageSummary);
                sizes[5] = availableSize;
                updateProgress();
            }
        }
        // The listener is set before the refresh and both run whether or not the cache was used;
        // the receiver registered in onCreate listens for the PHOTO_SIZE_ACHEIVED action.
        cloudSpaceUtil.setListener(new SpaceDetailCapacityCallback(this));
        cloudSpaceUtil.refreshSpaceInfo();
        CloudGalleryFacade.requestPhotoSize();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(photoSizeReceiver);
    }
}
