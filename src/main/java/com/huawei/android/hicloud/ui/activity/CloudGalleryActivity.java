/*
 * Runs the cloud gallery settings screen: a manual sync row, a cloud album switch with a reload
 * row, an optional photo-permission switch and share row, and a list of auto-sync items. Switch
 * changes and row clicks arrive through onCheckedChanged and onClick, which write prefs, send
 * local broadcasts, start CloudAlbumTask or open confirmation dialogs. Sync progress and status
 * query results come back as messages to handleMessage, which updates the sync row and shows
 * toasts or dialogs. The inner receiver, registered in onCreate and unregistered in onDestroy,
 * shares the adapter and photoAllowSwitch fields, and the adapter is rebuilt on every resume.
 * Switches are disabled around programmatic setChecked calls so the listener skips its user-only
 * work.
 */
package com.huawei.android.hicloud.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemProperties;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.cg.upload.TransferTaskManager;
import com.huawei.android.hicloud.HicloudApplication;
import com.huawei.android.hicloud.R;
import com.huawei.android.hicloud.common.account.AccountCleaner;
import com.huawei.android.hicloud.common.account.AccountSyncHelper;
import com.huawei.android.hicloud.common.account.AccountUtil;
import com.huawei.android.hicloud.common.config.CloudBackupConfig;
import com.huawei.android.hicloud.common.provider.CloudSwitchProvider;
import com.huawei.android.hicloud.hisync.model.ItemInfo;
import com.huawei.android.hicloud.icloudgallery.CloudGalleryFacade;
import com.huawei.android.hicloud.icloudgallery.CloudGalleryHelper;
import com.huawei.android.hicloud.task.album.CloudAlbumTask;
import com.huawei.android.hicloud.ui.album.CloudAlbumAdapter;
import com.huawei.android.hicloud.ui.report.CloudAlbumReport;
import com.huawei.android.hicloud.ui.uiextend.AccountStateManager;
import com.huawei.android.hicloud.ui.uiextend.CloudPhotoShareDialog;
import com.huawei.android.hicloud.util.BackupUtils;
import com.huawei.android.hicloud.util.AgreementClickableSpan;
import com.huawei.android.hicloud.util.LogUtil;
import com.huawei.android.hicloud.util.NewHiSyncUtil;
import com.huawei.android.hicloud.util.PrefsUtil;
import com.huawei.android.hicloud.util.SystemUtil;
import com.huawei.android.hicloud.util.ViewUtil;
import com.huawei.cloudservice.CloudAccountManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class CloudGalleryActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private CloudGalleryActivity$CGalleryReceiver receiver;

    /**
     * Package-visible so the inner receiver can set it; its enabled state tells onCheckedChanged
     * whether a change came from the user.
     */
    CompoundButton photoAllowSwitch;

    private TextView syncText;

    private ImageView syncArrow;

    private ImageView albumIcon;

    private ProgressBar syncProgress;

    private TextView storageText;

    private TextView albumTitle;

    private TextView albumSubtitle;

    private RelativeLayout shareLayout;

    private RelativeLayout photoAllowLayout;

    private CompoundButton albumSwitch;

    private boolean cloudAlbumEnabled;

    private boolean cloudPhotoAllowed;

    /**
     * Replaced on every onResume and null before the first one, which both the receiver and the
     * album switch branch check for.
     */
    CloudAlbumAdapter adapter;

    private RelativeLayout albumLayout;

    private ListView albumList;

    private ProgressDialog progressDialog;

    /**
     * Holds the most recent confirmation dialog; each new dialog overwrites it, and onDestroy
     * dismisses only the one held here.
     */
    AlertDialog dialog;

    /**
     * Backed by the "cloud_photo_cfg" file, which holds the album switch keys this screen reads
     * and writes.
     */
    SharedPreferences prefs = null;

    RelativeLayout syncLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is forced only when the application reports isWifiNeeded as false.
        if (!HicloudApplication.getInstance().isWifiNeeded()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        AccountStateManager.getInstance().addActivity(this);
        setActionBarTitle(getResources().getString(2131427908));
        setContentView(R.layout.cloudgallery_activity);
        if (prefs == null) {
            prefs = getSharedPreferences("cloud_photo_cfg", Context.MODE_PRIVATE);
        }
        cloudAlbumEnabled = CloudSwitchProvider.isGalleryEnabled(this);
        cloudPhotoAllowed = CloudSwitchProvider.isCloudPhotoSupported(this);
        syncLayout = (RelativeLayout) ViewUtil.findView(this, R.id.sync_layout);
        albumLayout = (RelativeLayout) ViewUtil.findView(this, R.id.album_layout);
        shareLayout = (RelativeLayout) ViewUtil.findView(this, R.id.share_layout);
        photoAllowLayout = (RelativeLayout) ViewUtil.findView(this, R.id.allow_layout);
        syncText = (TextView) ViewUtil.findView(this, R.id.cloudgallery_sync_item_text);
        syncArrow = (ImageView) ViewUtil.findView(this, R.id.cloudgallery_sync_item_arrow);
        syncProgress = (ProgressBar) ViewUtil.findView(this, R.id.sync_progress);
        albumTitle = (TextView) ViewUtil.findView(this, R.id.cloudgallery_album_text);
        albumSubtitle = (TextView) ViewUtil.findView(this, R.id.cloudgallery_album_text_extend);
        albumIcon = (ImageView) ViewUtil.findView(this, R.id.cloudgallery_album_icon);
        albumSwitch = (CompoundButton) ViewUtil.findView(this, R.id.cloudgallery_album_switch);
        photoAllowSwitch = (CompoundButton) ViewUtil.findView(this, R.id.allow_switch);
        // Initial states are set before the listeners are attached further down, so restoring them
        // causes no prefs writes, broadcasts or dialogs.
        albumSwitch.setChecked(prefs.getBoolean("cloud_album_switch", false));
        if (cloudPhotoAllowed) {
            CloudGalleryFacade.requestTagAuth();
            // The stored allow status is reset to false each time the screen is created with photo
            // support. The switch starts disabled, and the receiver re-enables it when a
            // CLOUDALBUM_RESULT broadcast arrives.
            prefs.edit().putBoolean("isCloudPhotoAllowStatus", false).commit();
            photoAllowLayout.setVisibility(View.VISIBLE);
            photoAllowSwitch.setEnabled(false);
            photoAllowSwitch.setChecked(CloudGalleryFacade.isPhotoSyncEnabled());
            findViewById(R.id.allow_layout_divide).setVisibility(View.VISIBLE);
        }
        if (cloudAlbumEnabled) {
            shareLayout.setVisibility(View.VISIBLE);
        }
        storageText = (TextView) ViewUtil.findView(this, R.id.cloudgallery_gallery_size);
        storageText.setText(SystemUtil.getGallerySizeText(this));
        updateSyncButton();
        updateAlbumSwitchState();
        albumSwitch.setOnCheckedChangeListener(this);
        photoAllowSwitch.setOnCheckedChangeListener(this);
        shareLayout.setOnClickListener(this);
        syncLayout.setOnClickListener(this);
        albumLayout.setOnClickListener(this);
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app process
        // reach it; each action it handles must be added to this filter.
        receiver = new CloudGalleryActivity$CGalleryReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.huawei.hicloud.intent.action.CLOUDALBUM_STATUS");
        intentFilter.addAction("com.huawei.hicloud.intent.action.CLOUDALBUM_RESULT");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }

    /**
     * While the shared CloudAlbumTask is RUNNING, the sync row is disabled, its arrow swapped for
     * a spinner and its text drawn in the alternate colour; otherwise the reverse. Runs on create,
     * on resume and when handleMessage gets a status or failure message.
     */
    private void updateSyncButton() {
        if (CloudAlbumTask.getInstance().getStatus().equals(AsyncTask.Status.RUNNING)) {
            syncLayout.setEnabled(false);
            syncLayout.setClickable(false);
            syncText.setTextColor(getResources().getColor(2131230901));
            syncArrow.setVisibility(View.GONE);
            syncProgress.setVisibility(View.VISIBLE);
            return;
        } else {
            syncLayout.setEnabled(true);
            syncLayout.setClickable(true);
            syncText.setTextColor(getResources().getColor(2131230903));
            syncArrow.setVisibility(View.VISIBLE);
            syncProgress.setVisibility(View.GONE);
            return;
        }
    }

    /**
     * Reads the stored album switch, not the widget. With the album switch on, the reload row is
     * unclickable and uses the same text colour as a running sync row, plus a different icon. With
     * it off, the row is active again.
     */
    private void updateAlbumSwitchState() {
        if (prefs.getBoolean("cloud_album_switch", false)) {
            albumLayout.setClickable(false);
            albumLayout.setEnabled(false);
            albumTitle.setTextColor(getResources().getColor(2131230901));
            albumSubtitle.setTextColor(getResources().getColor(2131230901));
            albumIcon.setImageDrawable(getResources().getDrawable(2130837864));
        } else {
            albumLayout.setClickable(true);
            albumLayout.setEnabled(true);
            albumTitle.setTextColor(getResources().getColor(2131230903));
            albumSubtitle.setTextColor(getResources().getColor(2131230902));
            albumIcon.setImageDrawable(getResources().getDrawable(2130837863));
        }
    }

    /**
     * Sizes the list so every row shows at once. It measures each adapter view and adds the
     * dividers between rows: three rows of 100px with a 2px divider give 300 + 2 × 2 = 304px.
     * onResume always supplies at least three rows before calling this.
     */
    private void resizeListViewToContent() {
        int totalHeight = 0;
        int i = 0;
        while (i < adapter.getCount()) {
            View listItem = adapter.getView(i, null, albumList);
            if (listItem != null) {
                // Both measure specs are 0, meaning unspecified, so each row reports its natural
                // height.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            i++;
        }
        ViewGroup.LayoutParams params = albumList.getLayoutParams();
        params.height = totalHeight + (albumList.getDividerHeight() * (adapter.getCount() - 1));
        albumList.setLayoutParams(params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AccountStateManager.getInstance().removeActivity(this);
        // Tears down everything this screen owns: the dialogs and the local receiver, so no later
        // broadcast reaches this activity's views.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            receiver = null;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("FingerBroadcastReceiver", true);
        CloudAccountManager.release(this, bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The task is handed the handler again on every resume, so its messages go to the visible
        // instance.
        CloudAlbumTask.setHandler(handler);
        // A logged-in account is re-authorised; otherwise the shared account state is reset.
        if (SystemUtil.isAccountLoggedIn(getApplicationContext())) {
            AccountCleaner.getInstance().authAccount(this, null);
        } else {
            AccountStateManager.getInstance().reset();
        }
        if (prefs != null) {
            boolean albumSwitchOn = prefs.getBoolean("cloud_album_switch", false);
            // When the stored value no longer matches the widget, the widget is updated while
            // disabled. onCheckedChanged then skips the prefs write and broadcast but still
            // refreshes the adapter and reload row.
            if (albumSwitch.isChecked() != albumSwitchOn) {
                albumSwitch.setEnabled(false);
                albumSwitch.setChecked(albumSwitchOn);
                albumSwitch.setEnabled(true);
            }
        }
        updateSyncButton();
        // Three fixed rows for photos, videos and screenshots, each with its own key strings, come
        // first, followed by whatever CloudGalleryFacade.getAppInfoList returns.
        ItemInfo autoSyncPhotoItem = new ItemInfo("cloudPhoto", "isPhotoUpOn", "cloud_photoup_switch");
        autoSyncPhotoItem.setLabel(getResources().getString(2131427918));
        autoSyncPhotoItem.setIcon(getResources().getDrawable(2130837903));
        ItemInfo autoSyncVideoItem = new ItemInfo("cloudVideo", "isVideoUpOn", "cloud_videoup_switch");
        autoSyncVideoItem.setLabel(getResources().getString(2131427919));
        autoSyncVideoItem.setIcon(getResources().getDrawable(2130837917));
        ItemInfo autoSyncScreenShotItem = new ItemInfo("cloudScreen", "isScreenShotOn", "cloud_screenshot_switch");
        autoSyncScreenShotItem.setLabel(getResources().getString(2131427920));
        autoSyncScreenShotItem.setIcon(getResources().getDrawable(2130837899));
        List<ItemInfo> syncList = new ArrayList<>();
        syncList.add(autoSyncPhotoItem);
        syncList.add(autoSyncVideoItem);
        syncList.add(autoSyncScreenShotItem);
        syncList.addAll(CloudGalleryFacade.getAppInfoList());
        albumList = (ListView) ViewUtil.findView(this, R.id.auto_sync_list);
        // A fresh adapter replaces the previous one; the receiver's refreshItem calls go to
        // whichever adapter is current.
        adapter = new CloudAlbumAdapter(this, syncList);
        albumList.setAdapter(adapter);
        adapter.setListView(albumList);
        // Runs after the adapter is attached, because the measurement asks the adapter for each
        // row's view.
        resizeListViewToContent();
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only this one item id finishes the screen; every item still goes to the base class.
        if (item.getItemId() == 16908332) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.allow_switch /*2131755122*/:
                // An enabled switch marks a user toggle. Disabling it here makes later toggles
                // fall through to the return below while the dialog decides the outcome.
                if (buttonView.isEnabled()) {
                    buttonView.setEnabled(false);
                    SpannableString spannableString;
                    String syncAllAlbumButton;
                    View view = LayoutInflater.from(this).inflate(R.layout.cloudgallery_photo_allow_dialog, null);
                    ((TextView) ViewUtil.findChildView(view, R.id.subtitle)).setText(2131427792);
                    // Turning on shows a message with a clickable agreement span over the inserted
                    // string, located by indexOf; turning off shows a plain message. The second
                    // button's label differs the same way.
                    if (isChecked) {
                        String bandSafeBox = getString(2131427891);
                        spannableString = new SpannableString(getString(2131428128, new Object[]{bandSafeBox}));
                        int start = spannableString.toString().indexOf(bandSafeBox);
                        spannableString.setSpan(new AgreementClickableSpan(new NewHiSyncUtil(this), 3), start, bandSafeBox.length() + start, 33);
                        syncAllAlbumButton = getResources().getString(2131427830);
                    } else {
                        spannableString = new SpannableString(getResources().getString(2131428129));
                        syncAllAlbumButton = getResources().getString(2131427979);
                    }
                    ((TextView) ViewUtil.findChildView(view, R.id.main_tip_cloudphoto_content)).setMovementMethod(LinkMovementMethod.getInstance());
                    ((TextView) ViewUtil.findChildView(view, R.id.main_tip_cloudphoto_content)).setText(spannableString);
                    Button cancelButton = (Button) ViewUtil.findChildView(view, R.id.main_tip_button_ok);
                    cancelButton.setText(getResources().getString(2131427765));
                    // The button with the ok id gets the enable listener with the switch and new
                    // state; the other gets the disable listener with only the new state.
                    cancelButton.setOnClickListener(new CloudPhotoEnableClickListener(this, buttonView, isChecked));
                    Button syncAllAlbumButton1 = (Button) ViewUtil.findChildView(view, R.id.main_tip_button_cancel);
                    syncAllAlbumButton1.setText(syncAllAlbumButton);
                    syncAllAlbumButton1.setOnClickListener(new CloudPhotoDisableClickListener(this, isChecked));
                    int magicAPIVerCode = SystemProperties.getInt("ro.build.hw_emui_api_level", 0);
                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    // 16dp side padding, only on EMUI API level 8 and above
                    int padding = (int) (16.0f * metrics.density);
                    if (magicAPIVerCode < 8) {
                        padding = 0;
                    }
                    // Made non-cancelable, so back presses and outside touches do not close it;
                    // only its buttons act on it.
                    this.dialog = new AlertDialog.Builder(this).create();
                    this.dialog.setView(view, padding, 0, padding, 0);
                    // A failure to show is logged only when error logging is enabled.
                    try {
                        this.dialog.setCancelable(false);
                        this.dialog.show();
                        return;
                    } catch (Exception e) {
                        if (LogUtil.isLoggable(Log.ERROR)) {
                            LogUtil.e("CloudGalleryActivity", e.getMessage());
                            return;
                        }
                        return;
                    }
                }
                return;
            case R.id.cloudgallery_album_switch /*2131755120*/:
                // A user toggle persists the new state, announces it with a local
                // MODULEBUTTON_CHANGED broadcast, and pushes it to the gallery helper and backup
                // config. Programmatic updates from onResume arrive disabled and skip all of this.
                if (buttonView.isEnabled()) {
                    prefs.edit().putBoolean("cloud_album_switch", isChecked).commit();
                    Intent intent = new Intent("com.huawei.hicloud.intent.action.MODULEBUTTON_CHANGED");
                    intent.putExtra("moduleName", "uploadphotokey");
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                    CloudGalleryHelper.setSwitch("isCloudAlbumOn", isChecked);
                    CloudBackupConfig.setCloudAlbumSwitch(this, isChecked);
                    // Reports an open or close event. When the startSource extra is "gallery", the
                    // variant that carries CloudAlbumReport info is used.
                    if (isChecked) {
                        if (isFromGallery()) {
                            PrefsUtil.reportEventWithExtra(this, "CLOUDBACKUP_CLOUDALBUM_OPEN_GALLERY", "1", CloudAlbumReport.getReportInfo(this));
                        } else {
                            PrefsUtil.reportEvent(this, "CLOUDBACKUP_OPEN_CLOUDALBUM", "1");
                        }
                    } else {
                        if (isFromGallery()) {
                            PrefsUtil.reportEventWithExtra(this, "CLOUDBACKUP_CLOUDALBUM_CLOSE_GALLERY", "1", CloudAlbumReport.getReportInfo(this));
                        } else {
                            PrefsUtil.reportEvent(this, "CLOUDBACKUP_CLOSE_CLOUDALBUM", "1");
                        }
                        // Turning the album off also writes false to cloud_album_netswitch and
                        // isAlbum3GAllow, cancels upload task "0", disables account sync and
                        // releases the helper.
                        prefs.edit().putBoolean("cloud_album_netswitch", isChecked).commit();
                        CloudGalleryHelper.setSwitch("isAlbum3GAllow", isChecked);
                        TransferTaskManager.cancelUploadTask("0");
                        AccountSyncHelper.setSyncEnabled(this, false);
                        CloudGalleryHelper.release();
                    }
                }
                // Runs for both user and programmatic changes, so the list and reload row always
                // follow the current switch.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                updateAlbumSwitchState();
                return;
            default:
                return;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share_layout /*2131755126*/:
                // Opens the share content screen, then shows the share dialog over this activity.
                Intent intent = new Intent("android.intent.action.GET_PHOTOSHARE_CONTENT");
                intent.addFlags(67108864);
                startActivity(intent);
                new CloudPhotoShareDialog(this).show(1);
                return;
            case R.id.album_layout /*2131755133*/:
                // Reloading needs a network. With one, a confirmation dialog appears whose
                // positive button runs ReloadClickListener; without one, the base class's network
                // alert is shown.
                if (SystemUtil.isNetworkConnected(this)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getResources().getString(2131428162)).setMessage(getResources().getString(2131428164)).setPositiveButton(getResources().getString(2131428153), new ReloadClickListener(this)).setNegativeButton(getResources().getString(2131427765), null);
                    this.dialog = builder.create();
                    this.dialog.setCancelable(false);
                    try {
                        this.dialog.show();
                        // Dialog buttons exist only once the dialog is shown, so the colour is set
                        // after show.
                        this.dialog.getButton(-1).setTextColor(getResources().getColor(2131230874));
                        return;
                    } catch (Exception e) {
                        if (LogUtil.isLoggable(Log.ERROR)) {
                            LogUtil.e("CloudGalleryActivity", e.getMessage());
                            return;
                        }
                        return;
                    }
                }
                showNetworkAlert(this);
                return;
            case R.id.sync_layout /*2131755128*/:
                // The row is disabled before the task starts so a second tap cannot start it
                // again. updateSyncButton or the result messages re-enable it.
                syncLayout.setEnabled(false);
                syncLayout.setClickable(false);
                CloudAlbumTask.getInstance().execute(new Integer[]{Integer.valueOf(0)});
                return;
            default:
                return;
        }
    }

    /**
     * Handles sync task messages and the two-step album status query; other codes go to the base
     * class. It always returns false.
     */
    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Only refreshes the sync row.
            case 55000022:
                updateSyncButton();
                break;
            case 66000022:
                // A nonzero arg1 is a failure and gets a toast. Otherwise obj holds a Long count.
                // Zero shows a toast and re-enables the row. Any other value is passed through
                // formatTimeString into a confirm dialog whose buttons start the sync or re-enable
                // the row.
                if (msg.arg1 != 0) {
                    Toast.makeText(this, getString(2131427943), Toast.LENGTH_SHORT).show();
                    updateSyncButton();
                    break;
                }
                long remainNum = ((Long) msg.obj).longValue();
                if (remainNum == 0) {
                    Toast.makeText(this, getString(2131427944), Toast.LENGTH_SHORT).show();
                    syncLayout.setEnabled(true);
                    syncLayout.setClickable(true);
                    break;
                }
                String timeString = BackupUtils.formatTimeString(String.valueOf(remainNum), this);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(2131427792)).setMessage(getResources().getString(2131428125, new Object[]{timeString})).setPositiveButton(getResources().getString(2131427742), new StartSyncClickListener(this)).setNegativeButton(getResources().getString(2131427765), new EnableButtonClickListener(this));
                this.dialog = builder.create();
                this.dialog.setCancelable(false);
                try {
                    this.dialog.show();
                    break;
                } catch (Exception e) {
                    if (LogUtil.isLoggable(Log.ERROR)) {
                        LogUtil.e("CloudGalleryActivity", e.getMessage());
                        break;
                    }
                    break;
                }
            // This code shows a non-cancelable progress dialog and runs QueryStatusRunnable on a
            // new single-thread executor. The 1222 case closes that dialog and picks one of two
            // toasts from the Boolean in obj.
            case 1111:
                progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(2131428165));
                progressDialog.show();
                QueryStatusRunnable allAlbumSyncTask = new QueryStatusRunnable(this);
                if (Executors.newSingleThreadExecutor().submit(allAlbumSyncTask) == null) {
                    LogUtil.i("CloudGalleryActivity", "future fail");
                    break;
                }
                break;
            case 1222:
                // Null-checked because onDestroy may already have cancelled and cleared it.
                if (progressDialog != null) {
                    progressDialog.cancel();
                    progressDialog = null;
                }
                if (!((Boolean) msg.obj).booleanValue()) {
                    Toast.makeText(this, 2131428156, Toast.LENGTH_SHORT).show();
                    break;
                } else {
                    Toast.makeText(this, 2131428166, Toast.LENGTH_SHORT).show();
                    break;
                }
            default:
                super.handleMessage(msg);
                break;
        }
        return false;
    }

    // Started from the gallery app (the older CloudAlbumActivity reads the same extra).
    private boolean isFromGallery() {
        // A missing extra yields null, which equals rejects, so the result is then false.
        return "gallery".equals(getIntent().getStringExtra("startSource"));
    }

    // Asks the user to confirm the account password before continuing.
    static void checkPassword(CloudGalleryActivity activity) {
        Bundle bundle = new Bundle();
        bundle.putInt("loginChannel", 1000005);
        CloudAccountManager.checkHwIDPassword(activity, AccountUtil.getInstance(activity).getUserId(), true,
                new CloudGalleryRequestHandler(activity), bundle);
    }
}
