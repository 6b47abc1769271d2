/*
 * Shows the cloud album settings screen: a master album switch, an optional mobile-data switch,
 * photo, video and screenshot upload switches that each have a live status line, and entrance rows
 * that open other screens. Switch states live in the "cloud_photo_cfg" shared preferences.
 * onCreate reads them, onResume brings the switches back in line with them, and onCheckedChanged
 * writes them back, notifies AppInfoUtil and reports the change. Upload status arrives as bundles
 * through CloudAlbumReciver, which calls refreshRow. updateStatus then turns the first matching
 * bundle for a type into the row text and keeps the uploading and stoppedWhileUploading arrays in
 * step. Turning the album switch off greys out every dependent row.
 */
package com.huawei.android.hicloud.hisync.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.hicloud.HicloudApplication;
import com.huawei.android.app.ActionBarEx;
import com.huawei.android.hicloud.backup.activity.BaseActivity;
import com.huawei.android.hicloud.backup.utils.BackupReportUtil;
import com.huawei.android.hicloud.backup.utils.BackupUtils;
import com.huawei.android.hicloud.common.account.AccountInfoStrategy;
import com.huawei.android.hicloud.common.account.HiSyncAccountManager;
import com.huawei.android.hicloud.common.album.CloudAlbumSettingsHelper;
import com.huawei.android.hicloud.hisync.ui.ActivityStack;
import com.huawei.android.hicloud.hisync.util.NewHiSyncUtil;
import com.huawei.android.hicloud.ui.activity.NewHiSyncSettingActivity;
import com.huawei.android.hicloud.common.provider.CloudSwitchProvider;
import com.huawei.android.util.AppInfoUtil;
import com.huawei.hwid.api.common.a_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CloudAlbumActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * Row tags that open another screen when clicked; their rows show an arrow instead of a
     * switch.
     */
    private static List<String> entranceTags;
    /**
     * Row tags that carry a status line; setRowEnabled recolours that line only for rows with
     * these tags.
     */
    private static List<String> statusTags;
    // Position in this list is the upload type used by the status bundles
    private static List<String> typeTags;
    /**
     * Read in onCreate and updated by the account callbacks at the end of the class. The album
     * switch can be turned on only while this is true.
     */
    private boolean accountAuthorized = false;
    /**
     * Decides whether the mobile-data row and the gallery entrance row are created at all.
     */
    private boolean gallerySupported = false;
    // Per upload type: an upload is running
    private boolean[] uploading = new boolean[4];
    // Per upload type: the switch was turned off while an upload was running
    private boolean[] stoppedWhileUploading = new boolean[4];
    /**
     * Created and registered in onCreate; unregistered and set to null in onDestroy.
     */
    private CloudAlbumActivity$CloudAlbumReciver receiver = null;
    /**
     * Package-private so the receiver can pass these rows to refreshRow. Each row's tag is its
     * typeTags entry.
     */
    View photoRow;
    View videoRow;
    View screenRow;
    /**
     * Taken from the launching intent. The value "gallery" hides the gallery entrance row, and
     * "cloudService" hides the other-settings section and its entrance row.
     */
    private String startSource;
    private LinearLayout container;
    private CompoundButton albumSwitch;
    private CompoundButton albumNetSwitch;
    private CompoundButton photoSwitch;
    private CompoundButton videoSwitch;
    private CompoundButton screenshotSwitch;
    private View albumRow;
    private View albumNetRow;
    private View galleryEntranceRow;
    private View hiCloudEntranceRow;
    private View hiCloudSectionView;
    private View uploadSectionView;
    /**
     * Backs every switch. It is loaded in onCreate before any switch state is read.
     */
    SharedPreferences preferences = null;

    static {
        entranceTags = new ArrayList<String>();
        entranceTags.add("galleryEntrance");
        entranceTags.add("hwCloudEntrance");
        statusTags = new ArrayList<String>();
        statusTags.add("cloudAlbum");
        statusTags.add("cloudPhoto");
        statusTags.add("cloudVideo");
        statusTags.add("cloudScreen");
        typeTags = new ArrayList<String>();
        typeTags.add("allItem");
        typeTags.add("cloudPhoto");
        typeTags.add("cloudVideo");
        typeTags.add("cloudScreen");
    }

    /**
     * Builds the whole screen in code. Rows are created, added to the container in display order
     * and given their stored switch states, and only after that are they wired to listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The portrait lock applies only while the application reports that it is not initialised.
        if (!HicloudApplication.getInstance().isInitialized()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (this.preferences == null) {
            this.preferences = getSharedPreferences("cloud_photo_cfg", 0);
        }
        // Read once here. onAuthAccountStart, onAuthAccountFailed and onAuthAccountCancel change
        // it later.
        this.accountAuthorized = new NewHiSyncUtil(this).isAccountReady();
        Intent filterIntent = getIntent();
        this.startSource = filterIntent.getStringExtra("startSource");
        this.gallerySupported = CloudSwitchProvider.isCloudPhotoSupported(this);
        this.receiver = new CloudAlbumActivity$CloudAlbumReciver(this);
        IntentFilter filters = new IntentFilter();
        filters.addAction("com.huawei.hicloud.intent.action.CLOUDALBUM_STATUS");
        // Registered with the local broadcast manager, so only broadcasts sent inside this app's
        // process reach the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.receiver, filters);
        ActivityStack.getInstance().addActivity(this);
        setupActionBar(getResources().getString(com.huawei.android.ds.R.string.cloud_album_setting), false, null);
        setContentView(com.huawei.android.ds.R.layout.hisync_cloud_album_activity);
        this.container = (LinearLayout) findViewById(2131296327);
        // Cleared first so that the rows added below are the only children, in the order they are
        // added.
        this.container.removeAllViews();
        this.albumRow = createRow("cloudAlbum");
        this.container.addView(this.albumRow);
        // The mobile-data row exists only when cloud photos are supported. Otherwise albumNetRow
        // and albumNetSwitch stay null, and later code checks for that.
        if (this.gallerySupported) {
            this.albumNetRow = createRow("cloudAlbumNet");
            this.container.addView(this.albumNetRow);
        }
        // Example: with support on and startSource "gallery", no gallery entrance row is built and
        // galleryEntranceRow stays null. setRowEnabled accepts that null.
        if (this.gallerySupported && !"gallery".equals(this.startSource)) {
            this.galleryEntranceRow = createRow("galleryEntrance");
            this.galleryEntranceRow.setEnabled(true);
            this.container.addView(this.galleryEntranceRow);
        }
        this.uploadSectionView = (LinearLayout) createSectionView(AppInfoUtil.getOptbLabel(this));
        this.container.addView(this.uploadSectionView);
        this.photoRow = createRow("cloudPhoto");
        this.container.addView(this.photoRow);
        this.videoRow = createRow("cloudVideo");
        this.container.addView(this.videoRow);
        this.screenRow = createRow("cloudScreen");
        this.container.addView(this.screenRow);
        if (!"cloudService".equals(this.startSource)) {
            this.hiCloudSectionView = (LinearLayout) createSectionView(getResources().getString(com.huawei.android.ds.R.string.setting_other));
            this.container.addView(this.hiCloudSectionView);
            this.hiCloudEntranceRow = createRow("hwCloudEntrance");
            this.container.addView(this.hiCloudEntranceRow);
        }
        // Added last, below every row and section.
        View ExpToUploadView = LayoutInflater.from(this).inflate(2130903050, null);
        this.container.addView(ExpToUploadView);
        boolean albumStatus = this.preferences.getBoolean("cloud_album_switch", false);
        // All rows share one layout, so the same child id finds the switch in each row.
        this.albumSwitch = (CompoundButton) this.albumRow.findViewById(2131296330);
        this.albumSwitch.setChecked(albumStatus);
        // Switch tags are the preference keys and are separate from row tags. onCheckedChanged
        // dispatches on the switch tags.
        this.albumSwitch.setTag("cloud_album_switch");
        if (this.albumNetRow != null) {
            this.albumNetSwitch = (CompoundButton) this.albumNetRow.findViewById(2131296330);
            this.albumNetSwitch.setChecked(this.preferences.getBoolean("cloud_album_netswitch", false));
            this.albumNetSwitch.setTag("cloud_album_netswitch");
        }
        this.photoSwitch = (CompoundButton) this.photoRow.findViewById(2131296330);
        this.photoSwitch.setChecked(this.preferences.getBoolean("cloud_photoup_switch", false));
        this.photoSwitch.setTag("cloud_photoup_switch");
        this.videoSwitch = (CompoundButton) this.videoRow.findViewById(2131296330);
        this.videoSwitch.setChecked(this.preferences.getBoolean("cloud_videoup_switch", false));
        this.videoSwitch.setTag("cloud_videoup_switch");
        this.screenshotSwitch = (CompoundButton) this.screenRow.findViewById(2131296330);
        this.screenshotSwitch.setChecked(this.preferences.getBoolean("cloud_screenshot_switch", false));
        this.screenshotSwitch.setTag("cloud_screenshot_switch");
        // With the album off, the mobile-data preference is also forced to false and committed,
        // and every dependent row is greyed out.
        if (!albumStatus) {
            if (this.albumNetSwitch != null) {
                this.albumNetSwitch.setChecked(false);
                setRowEnabled(this.albumNetRow, false);
                this.preferences.edit().putBoolean("cloud_album_netswitch", false).commit();
            }
            setRowEnabled(this.galleryEntranceRow, false);
            setRowEnabled(this.photoRow, false);
            setRowEnabled(this.videoRow, false);
            setRowEnabled(this.screenRow, false);
        }
        // Listeners are attached only after every setChecked call above. This way, loading the
        // stored states does not run onCheckedChanged, which would write preferences and send
        // reports.
        this.albumSwitch.setOnCheckedChangeListener(this);
        if (this.albumNetSwitch != null) {
            this.albumNetSwitch.setOnCheckedChangeListener(this);
        }
        this.photoSwitch.setOnCheckedChangeListener(this);
        this.videoSwitch.setOnCheckedChangeListener(this);
        this.screenshotSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Greys out or restores a row and enables or disables its switch. A null row is skipped, such
     * as a gallery entrance or mobile-data row that was never created. The status text and icon
     * are recoloured only for rows whose tag is in statusTags.
     */
    private void setRowEnabled(View row, boolean enabled) {
        if (row != null) {
            row.setEnabled(enabled);
            TextView titleView = (TextView) row.findViewById(2131296332);
            TextView statusView = (TextView) row.findViewById(2131296333);
            ImageView statusIcon = (ImageView) row.findViewById(2131296334);
            CompoundButton switchButton = (CompoundButton) row.findViewById(2131296330);
            ImageView arrowView = (ImageView) row.findViewById(2131296331);
            if (!enabled) {
                titleView.setTextColor(getResources().getColor(com.huawei.android.ds.R.color.title_color_30));
                if (statusTags.contains(row.getTag())) {
                    statusView.setTextColor(getResources().getColor(com.huawei.android.ds.R.color.title_color_30));
                    statusIcon.setImageDrawable(getResources().getDrawable(com.huawei.android.ds.R.drawable.cloudbackup_wait_anim_dis));
                }
                arrowView.setImageDrawable(getResources().getDrawable(com.huawei.android.ds.R.drawable.ic_list_arrow_right_dis));
            } else {
                titleView.setTextColor(getResources().getColor(com.huawei.android.ds.R.color.title_color_85));
                if (statusTags.contains(row.getTag())) {
                    statusView.setTextColor(getResources().getColor(com.huawei.android.ds.R.color.title_color_85));
                    statusIcon.setImageDrawable(getResources().getDrawable(com.huawei.android.ds.R.drawable.cloudbackup_wait_anim));
                }
                arrowView.setImageDrawable(getResources().getDrawable(com.huawei.android.ds.R.drawable.ic_list_arrow_right));
            }
            switchButton.setEnabled(enabled);
            switchButton.setClickable(enabled);
        }
    }

    /**
     * Inflates a row and configures it by tag. Entrance tags get an arrow, a selector background
     * and this activity as click listener; every other tag gets a visible switch. Rows tagged in
     * statusTags also show a status line: a fixed tip for "cloudAlbum" and the current upload
     * status for the rest. "cloudAlbumNet" is in neither list, so it gets a switch but no status
     * line.
     */
    private View createRow(String tag) {
        View row = LayoutInflater.from(this).inflate(com.huawei.android.ds.R.layout.hisync_cloud_album_row, null);
        ImageView arrowView = (ImageView) row.findViewById(2131296331);
        TextView titleView = (TextView) row.findViewById(2131296332);
        TextView statusView = (TextView) row.findViewById(2131296333);
        ImageView statusIcon = (ImageView) row.findViewById(2131296334);
        CompoundButton switchButton = (CompoundButton) row.findViewById(2131296330);
        // refreshRow, updateStatus and onClick later read this tag back to tell the rows apart.
        row.setTag(tag);
        if (entranceTags.contains(tag)) {
            arrowView.setVisibility(View.VISIBLE);
            row.setBackgroundDrawable(getResources().getDrawable(com.huawei.android.ds.R.drawable.cloudbackup_list_item_selector));
        } else {
            switchButton.setVisibility(View.VISIBLE);
            switchButton.setEnabled(true);
        }
        if ("cloudAlbum".equals(tag)) {
            titleView.setText(getString(com.huawei.android.ds.R.string.cloud_album));
        }
        if ("cloudAlbumNet".equals(tag)) {
            titleView.setText(getString(com.huawei.android.ds.R.string.cloud_album_net_new));
        }
        if ("galleryEntrance".equals(tag)) {
            titleView.setText(getString(com.huawei.android.ds.R.string.cg_entrance));
        }
        if ("cloudPhoto".equals(tag)) {
            titleView.setText(getString(com.huawei.android.ds.R.string.cg_photo));
        }
        if ("cloudVideo".equals(tag)) {
            titleView.setText(getString(com.huawei.android.ds.R.string.cg_video));
        }
        if ("cloudScreen".equals(tag)) {
            titleView.setText(getString(com.huawei.android.ds.R.string.cg_screenshot));
        }
        if ("hwCloudEntrance".equals(tag)) {
            titleView.setText(getString(com.huawei.android.ds.R.string.cloud_entrance));
        }
        if (entranceTags.contains(tag)) {
            row.setOnClickListener(this);
        } else if (statusTags.contains(tag)) {
            statusView.setVisibility(View.VISIBLE);
            if ("cloudAlbum".equals(tag)) {
                statusView.setText(getString(com.huawei.android.ds.R.string.cloud_album_tip));
            } else {
                updateStatus(statusView, statusIcon, tag);
            }
        }
        return row;
    }

    /**
     * Writes the status of one upload row. The tag is mapped to its typeTags index, so only
     * cloudPhoto (1), cloudVideo (2) and cloudScreen (3) are handled. "allItem" (0) and unknown
     * tags (-1) leave the row unchanged.
     */
    private void updateStatus(TextView statusView, ImageView statusIcon, String tag) {
        int num = typeTags.indexOf(tag);
        if (num > 0) {
            // A pending stop is shown once as cancelling and then cleared, so the next refresh
            // falls through to the stored status.
            if (this.stoppedWhileUploading[num]) {
                statusView.setText(getResources().getString(com.huawei.android.ds.R.string.autobackup_canceling));
                statusIcon.setVisibility(View.VISIBLE);
                this.stoppedWhileUploading[num] = false;
                return;
            }
            // Stays -1 when no matching bundle is found, which leads to the default case below.
            int updateStatus = -1;
            long time = 0;
            // Only the first bundle whose "type" equals this index is used; later bundles are
            // ignored.
            List<Bundle> fetchBundles = AppInfoUtil.fetchBundles(num);
            if (fetchBundles != null && !fetchBundles.isEmpty()) {
                Iterator<Bundle> it = fetchBundles.iterator();
                while (true) {
                    boolean hasNext = it.hasNext();
                    if (!hasNext) {
                        break;
                    }
                    Bundle bundle = it.next();
                    if (bundle.getInt("type") == num) {
                        updateStatus = bundle.getInt("status");
                        time = bundle.getLong("updatetime");
                        break;
                    }
                }
            }
            statusIcon.setVisibility(View.INVISIBLE);
            // Example: status 0 with updatetime T shows T as a formatted date and clears
            // uploading. Status 1 shows running and sets uploading only while the type's
            // preference is still on; otherwise it shows cancelling. Any other value, including
            // -1, shows the open prompt.
            switch (updateStatus) {
                case 0:
                    statusView.setText(BackupUtils.getFormatDate(String.valueOf(time), this));
                    this.uploading[num] = false;
                    break;
                case 1:
                    boolean isUploadEnabled = isUploadEnabled(tag);
                    if (isUploadEnabled) {
                        statusView.setText(getResources().getString(com.huawei.android.ds.R.string.autobackup_btn_running_new));
                        this.uploading[num] = true;
                    } else {
                        statusView.setText(getResources().getString(com.huawei.android.ds.R.string.autobackup_canceling));
                        this.uploading[num] = false;
                    }
                    // The icon is visible only for status 1; the other cases leave it invisible.
                    statusIcon.setVisibility(View.VISIBLE);
                    break;
                default:
                    statusView.setText(getResources().getString(com.huawei.android.ds.R.string.autobackup_btn_open_new));
                    this.uploading[num] = false;
                    break;
            }
        }
    }

    /**
     * Returns the stored switch state for an upload row tag. Any other tag, including
     * "cloudAlbum", returns false.
     */
    private boolean isUploadEnabled(String tag) {
        boolean mUploadStatus = false;
        if ("cloudPhoto".equals(tag)) {
            mUploadStatus = this.preferences.getBoolean("cloud_photoup_switch", false);
        } else if ("cloudVideo".equals(tag)) {
            mUploadStatus = this.preferences.getBoolean("cloud_videoup_switch", false);
        } else if ("cloudScreen".equals(tag)) {
            mUploadStatus = this.preferences.getBoolean("cloud_screenshot_switch", false);
        }
        return mUploadStatus;
    }

    private View createSectionView(String title) {
        View sectionView = LayoutInflater.from(this).inflate(com.huawei.android.ds.R.layout.hisync_cloud_album_section, null);
        ((TextView) sectionView.findViewById(2131296374)).setText(title);
        return sectionView;
    }

    /**
     * Below SDK 11 only the platform theme is set. Otherwise the title is applied when it is
     * non-null. The start icon goes through ActionBarEx when AppInfoUtil reports it available, and
     * falls back to the standard home and home-as-up display when it does not.
     */
    @Override
    protected final void setupActionBar(String title, boolean showStartIcon, View.OnClickListener listener) {
        if (AppInfoUtil.getSdkInt() < 11) {
            setTheme(android.R.style.Theme);
        } else {
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                if (title != null) {
                    actionBar.setTitle(title);
                }
                if (AppInfoUtil.isActionBarExAvailable()) {
                    ActionBarEx.setStartIcon(actionBar, showStartIcon, null, listener);
                } else {
                    actionBar.setDisplayShowHomeEnabled(true);
                    actionBar.setDisplayHomeAsUpEnabled(true);
                }
            }
        }
    }

    /**
     * Finishes the activity when the item id equals the constant checked here. The superclass
     * still receives every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (16908332 == item.getItemId()) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Brings each switch back in line with its stored preference. Because listeners are attached
     * by now, each switch that differs fires onCheckedChanged with the stored value, which writes
     * it again, notifies and reports. Switches that already match are left alone, so no handler
     * runs for them.
     */
    @Override
    protected void onResume() {
        boolean albumStatus = this.preferences.getBoolean("cloud_album_switch", false);
        if (this.albumSwitch.isChecked() != albumStatus) {
            this.albumSwitch.setChecked(albumStatus);
        }
        if (this.albumNetSwitch != null) {
            albumStatus = this.preferences.getBoolean("cloud_album_netswitch", false);
            if (this.albumNetSwitch.isChecked() != albumStatus) {
                this.albumNetSwitch.setChecked(albumStatus);
            }
        }
        albumStatus = this.preferences.getBoolean("cloud_photoup_switch", false);
        if (this.photoSwitch.isChecked() != albumStatus) {
            this.photoSwitch.setChecked(albumStatus);
        }
        albumStatus = this.preferences.getBoolean("cloud_videoup_switch", false);
        if (this.videoSwitch.isChecked() != albumStatus) {
            this.videoSwitch.setChecked(albumStatus);
        }
        albumStatus = this.preferences.getBoolean("cloud_screenshot_switch", false);
        if (this.screenshotSwitch.isChecked() != albumStatus) {
            this.screenshotSwitch.setChecked(albumStatus);
        }
        super.onResume();
    }

    /**
     * Unregisters the receiver so that later broadcasts no longer call refreshRow on this
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
        if (this.receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.receiver);
        }
        this.receiver = null;
        Bundle mLoginResultData = new Bundle();
        mLoginResultData.putBoolean("LoginBroadcastReceiver", true);
        a_2.a(this, mLoginResultData);
    }

    /**
     * Only entrance rows have this listener, and dispatch is by row tag. The hwCloudEntrance row
     * starts the settings activity by explicit class and reports the entrance. The galleryEntrance
     * row starts an implicit intent for its action.
     */
    @Override
    public void onClick(View view) {
        if ("hwCloudEntrance".equals(view.getTag())) {
            Intent intent = new Intent("com.huawei.android.intent.action.settings.HICLOUD_ENTTRANCE");
            intent.setClass(this, NewHiSyncSettingActivity.class);
            startActivity(intent);
            BackupReportUtil.reportEntrance(this, intent, true);
        }
        if ("galleryEntrance".equals(view.getTag())) {
            startActivity(new Intent("android.intent.action.GET_PHOTOSHARE_CONTENT"));
        }
    }

    /**
     * Handles every switch, dispatched by the switch tag, which is also the preference key.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if ("cloud_album_switch".equals(compoundButton.getTag())) {
            // Turning the album off is always allowed. Turning it on needs an authorised account;
            // without one, only an account login is started, and nothing is written or enabled
            // here.
            if (!isChecked || this.accountAuthorized) {
                this.preferences.edit().putBoolean("cloud_album_switch", isChecked).commit();
                // If the mobile-data switch was on, unchecking it fires this method again for that
                // switch, which writes its preference and sends its notification.
                if (this.albumNetSwitch != null && !isChecked) {
                    this.albumNetSwitch.setChecked(false);
                }
                // Upload preferences are not changed here. Only uploads shown as running are
                // marked as stopped in the display, through handleUploadToggle.
                if (!isChecked) {
                    if (isUploadEnabled("cloudPhoto")) {
                        handleUploadToggle(false, 1, this.photoRow);
                    }
                    if (isUploadEnabled("cloudVideo")) {
                        handleUploadToggle(false, 2, this.videoRow);
                    }
                    if (isUploadEnabled("cloudScreen")) {
                        handleUploadToggle(false, 3, this.screenRow);
                    }
                }
                setRowEnabled(this.galleryEntranceRow, isChecked);
                setRowEnabled(this.albumNetRow, isChecked);
                setRowEnabled(this.photoRow, isChecked);
                setRowEnabled(this.videoRow, isChecked);
                setRowEnabled(this.screenRow, isChecked);
                AppInfoUtil.notifySwitchChange2("isCloudAlbumOn", isChecked);
                CloudAlbumSettingsHelper.setCloudAlbumEnabled(this, isChecked);
                if (isChecked) {
                    BackupReportUtil.reportKeyValue(this, "CLOUDBACKUP_OPEN_CLOUDALBUM", "1");
                } else {
                    BackupReportUtil.reportKeyValue(this, "CLOUDBACKUP_CLOSE_CLOUDALBUM", "1");
                }
            } else {
                // The login result comes back through the onAuthAccount callbacks, which update
                // accountAuthorized for the next toggle.
                HiSyncAccountManager accountManager = new HiSyncAccountManager(this);
                accountManager.authenticate((AccountInfoStrategy.AuthAccountCallback) this);
                accountManager.loginAccount(true, false, true);
            }
        } else if ("cloud_album_netswitch".equals(compoundButton.getTag())) {
            // Enabling asks for confirmation first. No preference is written here, and the dialog
            // is given an AlbumNetSwitchCallback that holds this switch. Disabling is written and
            // notified at once.
            if (isChecked) {
                new NewHiSyncUtil(this).showDialog(this, getResources().getString(com.huawei.android.ds.R.string.alert), getResources().getString(com.huawei.android.ds.R.string.cg_3g_allow_alert), getResources().getString(com.huawei.android.ds.R.string.cg_3g_allow_ok), getResources().getString(com.huawei.android.ds.R.string.cloudbackup_Cancel), new AlbumNetSwitchCallback(this, compoundButton));
            } else {
                this.preferences.edit().putBoolean("cloud_album_netswitch", isChecked).commit();
                AppInfoUtil.notifySwitchChange2("isAlbum3GAllow", isChecked);
            }
        } else {
            // The warning only informs; the switch still turns on without Wi-Fi.
            if (isChecked && !AppInfoUtil.isWifiConnected(this)) {
                Toast.makeText(this, AppInfoUtil.getLabelForOptbFour(this), Toast.LENGTH_LONG).show();
            }
            // Each upload switch runs the same four steps for its type index: mark a running
            // upload as stopped, persist the state, notify under its own key, and report.
            if ("cloud_photoup_switch".equals(compoundButton.getTag())) {
                handleUploadToggle(isChecked, 1, this.photoRow);
                this.preferences.edit().putBoolean("cloud_photoup_switch", isChecked).commit();
                AppInfoUtil.notifySwitchChange2("isPhotoUpOn", isChecked);
                updateUploadSetting("cloud_photoup_switch", isChecked);
            }
            if ("cloud_videoup_switch".equals(compoundButton.getTag())) {
                handleUploadToggle(isChecked, 2, this.videoRow);
                this.preferences.edit().putBoolean("cloud_videoup_switch", isChecked).commit();
                AppInfoUtil.notifySwitchChange2("isVideoUpOn", isChecked);
                updateUploadSetting("cloud_videoup_switch", isChecked);
            }
            if ("cloud_screenshot_switch".equals(compoundButton.getTag())) {
                handleUploadToggle(isChecked, 3, this.screenRow);
                this.preferences.edit().putBoolean("cloud_screenshot_switch", isChecked).commit();
                AppInfoUtil.notifySwitchChange2("isScreenShotOn", isChecked);
                updateUploadSetting("cloud_screenshot_switch", isChecked);
            }
        }
    }

    /**
     * Sends one report event per toggle, chosen by preference key and direction. Unknown keys send
     * nothing.
     */
    private void updateUploadSetting(String switchKey, boolean enabled) {
        if ("cloud_photoup_switch".equals(switchKey)) {
            if (enabled) {
                BackupReportUtil.reportKeyValue(this, "CLOUDBACKUP_OPEN_PHOTOUPLOAD", "1");
            } else {
                BackupReportUtil.reportKeyValue(this, "CLOUDBACKUP_CLOSE_PHOTOUPLOAD", "1");
            }
        }
        if ("cloud_videoup_switch".equals(switchKey)) {
            if (enabled) {
                BackupReportUtil.reportKeyValue(this, "CLOUDBACKUP_AUTOBACKUP_OPEN_VIDEO", "1");
            } else {
                BackupReportUtil.reportKeyValue(this, "CLOUDBACKUP_AUTOBACKUP_CLOSE_VIDEO", "1");
            }
        }
        if ("cloud_screenshot_switch".equals(switchKey)) {
            if (enabled) {
                BackupReportUtil.reportKeyValue(this, "CLOUDBACKUP_OPEN_SCREENUPLOAD", "1");
            } else {
                BackupReportUtil.reportKeyValue(this, "CLOUDBACKUP_CLOSE_SCREENUPLOAD", "1");
            }
        }
    }

    /**
     * Acts only when an upload type is switched off. Example: if video is uploading (uploading[2]
     * is true) and gets switched off, this sets stoppedWhileUploading[2] and refreshes the video
     * row. That row's updateStatus shows cancelling once and clears the flag again. If nothing was
     * uploading, the flag is just cleared.
     */
    private void handleUploadToggle(boolean enabled, int type, View row) {
        if (!enabled) {
            if (this.uploading[type]) {
                this.stoppedWhileUploading[type] = true;
                refreshRow(row);
            } else {
                this.stoppedWhileUploading[type] = false;
            }
        }
    }

    /**
     * Looks up the row's status views and recomputes them from its tag; null rows are ignored.
     * Both the receiver and handleUploadToggle call this.
     */
    void refreshRow(View row) {
        if (row != null) {
            String tag = (String) row.getTag();
            TextView statusView = (TextView) row.findViewById(2131296333);
            ImageView statusIcon = (ImageView) row.findViewById(2131296334);
            updateStatus(statusView, statusIcon, tag);
        }
    }

    /**
     * The three account callbacks keep accountAuthorized in step with the login result, and that
     * flag decides whether the album switch may turn on.
     */
    @Override
    public final void onAuthAccountStart() {
        super.onAuthAccountStart();
        this.accountAuthorized = true;
    }

    @Override
    public final void onAuthAccountFailed(android.accounts.OperationCanceledException e) {
        super.onAuthAccountFailed(e);
        this.accountAuthorized = false;
    }

    @Override
    public final void onAuthAccountCancel() {
        this.accountAuthorized = false;
    }
}
