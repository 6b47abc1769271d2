/*
 * Shows a list of contacts that can be restored to the cloud or deleted, and drives both
 * operations from selection to result. loadContacts starts FindContactThread on a background
 * executor when the network is up, and onContactsLoaded then binds contactList to a
 * SyncRecoveryAdapter under a header that shows the count. The search view filters through the
 * adapter, and the select button toggles every contact's flag, with selectedCount kept in step.
 * The restore button sets actionType 5 and the delete button sets 6; both open a confirmation
 * dialog. After confirmation a progress dialog appears and a worker thread is registered with
 * SyncStateManager, and onOperationFinished later compares beforeCount with deletedCount to choose
 * the toast and refresh the list. The static methods take the activity as a parameter and change
 * its package-private fields and views from outside the instance.
 */
package com.huawei.android.hicloud.ui.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.app.ActionBarEx;
import com.huawei.android.hicloud.HicloudApplication;
import com.huawei.android.hicloud.hisync.statistic.DelAllContactThread;
import com.huawei.android.hicloud.hisync.statistic.DeleteContactThread;
import com.huawei.android.hicloud.hisync.statistic.FindContactThread;
import com.huawei.android.hicloud.hisync.statistic.RestoreContactThread;
import com.huawei.android.hicloud.sync.ContactBean.SimpleContactBean;
import com.huawei.android.hicloud.sync.manager.SyncStateManager;
import com.huawei.android.hicloud.task.frame.TaskManager;
import com.huawei.android.hicloud.ui.album.SyncRecoveryAdapter;
import com.huawei.android.hicloud.ui.uiextend.AccountStateManager;
import com.huawei.android.hicloud.util.HiCloudUtil;
import com.huawei.android.hicloud.util.LogUtil;
import com.huawei.android.hicloud.util.SystemUtil;
import com.huawei.android.hicloud.util.ViewUtil;
import com.huawei.android.immersion.ImmersionStyle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;

public class SyncRecoveryActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to 5 when the restore button opens the confirmation dialog and to 6 for delete;
     * showActionDialog picks the dialog title and positive label from it.
     */
    int actionType;
    /**
     * Replaced on every bindAdapter call. refreshContactList reads this adapter's backup list as
     * the unfiltered set of contacts.
     */
    SyncRecoveryAdapter contactAdapter = null;
    /**
     * Shared by reference with each adapter built here. Selection is stored on each bean, not in a
     * separate set.
     */
    ArrayList<SimpleContactBean> contactList = new ArrayList<>();
    /**
     * Rebuilt from the selected beans just before a restore or partial delete. Its size also picks
     * the singular or plural restore progress message.
     */
    ArrayList<String> selectedGuids = new ArrayList<>();
    View resultView;
    private ListView listView = null;
    private View idleView = null;
    View loadingView = null;
    View noResultView = null;
    View networkErrorView;
    View bottomBarView = null;
    TextView countTextView = null;
    Context context = null;
    private TextView titleView = null;
    private TextView selectedCountView = null;
    View zeroResultView = null;
    /**
     * Set only by deleteSelectedContacts, when the selected count equals totalCount and the
     * delete-all thread is started.
     */
    boolean deletingAll = false;
    private boolean allSelected = false;
    /**
     * Count shown in the list header. onOperationFinished lowers it by deletedCount, and
     * refreshContactList resets it to the size of the remaining list.
     */
    int totalCount = 0;
    /**
     * Set when the first load result arrives. Until then, onFilterResult only clears selections
     * and leaves the count and empty-result views alone.
     */
    boolean hasLoaded = false;
    private AlertDialog alertDialog = null;
    /**
     * True after onCreate so that the first onResume loads contacts. It is then cleared, so later
     * resumes do not reload.
     */
    private boolean needsRefresh = false;
    private View deleteButton = null;
    private View restoreButton = null;
    private View selectButton = null;
    private TextView deleteLabel = null;
    private TextView restoreLabel = null;
    private TextView selectLabel = null;
    private View selectIconView = null;
    SearchView searchView;
    /**
     * Number of beans flagged as selected. It drives the title, the enabling of the delete and
     * restore buttons, the restore dialog plural, and the choice between a partial delete and a
     * delete-all.
     */
    int selectedCount = 0;
    private LinearLayout headerLayout = null;
    /**
     * Guids filtered out of contactList on the next load or refresh. onContactsLoaded clears the
     * list after applying it.
     */
    List<String> removedGuids = new ArrayList<>();
    private ProgressDialog progressDialog = null;
    /**
     * Together with deletedCount, this is read by onOperationFinished; the difference is the
     * failed count, so 5 before and 3 done gives 2 failed.
     */
    int beforeCount = 0;
    int deletedCount = 0;
    /**
     * Passed to the adapter, to FindContactThread and to SyncStateManager, so results from those
     * places come back through this one handler.
     */
    Handler handler = new SyncRecoveryHandler(this);
    /**
     * Attached to the progress dialog each time it is shown.
     */
    private android.content.DialogInterface.OnKeyListener keyListener = new SyncRecoveryKeyListener(this);
    private View refreshButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(16777216, 16777216);
        if (!HicloudApplication.getInstance().isWifiNeeded()) {
            setRequestedOrientation(1);
        }
        this.context = this;
        AccountStateManager.getInstance().register(this);
        // Below SDK 11 only a theme is applied. From 11 on, one of three branches sets up a custom
        // title: immersive style, ActionBarEx support, or a plain action bar. If none applies,
        // titleView and selectedCountView stay null.
        if (SystemUtil.getSdkVersion() < 11) {
            setTheme(16973829);
        } else {
            LayoutInflater inflater = LayoutInflater.from(this);
            ActionBar actionBar = getActionBar();
            RelativeLayout customTitle;
            int i;
            if (SystemUtil.isImmersiveStyle()) {
                customTitle = (RelativeLayout) inflater.inflate(2130903042, null, false);
                this.titleView = (TextView) customTitle.findViewById(2131755033);
                this.selectedCountView = (TextView) customTitle.findViewById(2131755034);
                // The foreground style derived from the primary color picks the count badge
                // background (0 or 1; other values keep the default) and also both title text
                // colors.
                i = ImmersionStyle.getSuggestionForgroundColorStyle(ImmersionStyle.getPrimaryColor(this));
                switch (i) {
                    case 0:
                        this.selectedCountView.setBackground(getResources().getDrawable(2130837967));
                        break;
                    case 1:
                        this.selectedCountView.setBackground(getResources().getDrawable(2130837966));
                        break;
                }
                this.titleView.setTextColor(HiCloudUtil.getActionBarTitleColor(this, i));
                this.selectedCountView.setTextColor(HiCloudUtil.getActionBarTitleColor(this, i));
                // updateTitle reads titleView and selectedCountView, so it can only run after both
                // views are found in the custom title.
                updateTitle();
                ActionBarEx.setStartIcon(actionBar, false, null, this);
                ActionBarEx.setCustomTitle(actionBar, customTitle);
            } else if (SystemUtil.supportsActionBarEx()) {
                customTitle = (RelativeLayout) ViewUtil.inflateView(inflater, 2130903042);
                this.titleView = (TextView) ViewUtil.findView(customTitle, 2131755033);
                this.selectedCountView = (TextView) ViewUtil.findView(customTitle, 2131755034);
                updateTitle();
                ActionBarEx.setStartIcon(actionBar, false, null, this);
                ActionBarEx.setCustomTitle(actionBar, customTitle);
            } else if (actionBar != null) {
                customTitle = (RelativeLayout) ViewUtil.inflateView(inflater, 2130903043);
                this.titleView = (TextView) ViewUtil.findView(customTitle, 2131755033);
                this.selectedCountView = (TextView) ViewUtil.findView(customTitle, 2131755034);
                updateTitle();
                actionBar.setCustomView(customTitle);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowCustomEnabled(true);
                actionBar.setCustomView(customTitle, new ActionBar.LayoutParams(-1, -1));
            }
        }
        AccountStateManager.getInstance().register(this);
        setContentView(com.huawei.android.ds.R.layout.sync_recovery_activity);
        this.needsRefresh = true;
        // The adapter is built here, but the list only receives an adapter in bindAdapter, after a
        // load finishes.
        this.contactAdapter = new SyncRecoveryAdapter(this, this.contactList, this.handler);
        this.idleView = ViewUtil.findView(this, 2131755762);
        this.loadingView = ViewUtil.findView(this, 2131755764);
        this.noResultView = ViewUtil.findView(this, 2131755760);
        this.bottomBarView = ViewUtil.findView(this, 2131755761);
        this.searchView = (SearchView) ViewUtil.findView(this, 2131755683);
        this.zeroResultView = ViewUtil.findView(this, 2131755759);
        this.deleteButton = ViewUtil.findView(this, 2131755173);
        this.restoreButton = ViewUtil.findView(this, 2131755176);
        this.selectButton = ViewUtil.findView(this, 2131755179);
        this.selectIconView = ViewUtil.findView(this, 2131755180);
        this.deleteLabel = (TextView) ViewUtil.findView(this, 2131755175);
        this.restoreLabel = (TextView) ViewUtil.findView(this, 2131755178);
        this.selectLabel = (TextView) ViewUtil.findView(this, 2131755181);
        // Delete and restore start disabled; updateSelectionState enables them once at least one
        // contact is selected.
        disableSelectionButtons();
        this.listView = (ListView) ViewUtil.findView(this, 2131755170);
        this.countTextView = (TextView) ViewUtil.findView(this, 2131755168);
        this.resultView = ViewUtil.findView(this, 2131755758);
        this.networkErrorView = ViewUtil.findView(this, 2131755763);
        this.refreshButton = ViewUtil.findView(this, 2131755514);
        this.headerLayout = (LinearLayout) ViewUtil.inflateView((LayoutInflater) this.context.getSystemService("layout_inflater"), com.huawei.android.ds.R.layout.contact_header_view);
        // Replaces the countTextView found in the content layout with the one inside the list
        // header, so every later count update goes to the header row.
        this.countTextView = (TextView) ViewUtil.findView(this.headerLayout, 2131755168);
        this.listView.addHeaderView(this.headerLayout);
        this.searchView.setOnQueryTextListener(new SyncRecoveryQueryListener(this));
        // Both branches expand the search view. Only the non-ActionBarEx branch also un-iconifies
        // it and installs a close listener.
        if (SystemUtil.supportsActionBarEx()) {
            this.searchView.setIconifiedByDefault(true);
            this.searchView.onActionViewExpanded();
            this.searchView.setFocusable(false);
        } else {
            this.searchView.setIconifiedByDefault(true);
            this.searchView.setIconified(false);
            this.searchView.onActionViewExpanded();
            this.searchView.setOnCloseListener(new SyncRecoverySearchCloseListener(this));
        }
        // Ensures the search field does not start out focused after being expanded.
        this.searchView.clearFocus();
        findViewById(2131755173).setOnClickListener(this);
        findViewById(2131755176).setOnClickListener(this);
        findViewById(2131755179).setOnClickListener(this);
        this.restoreButton.setOnClickListener(this);
        this.selectButton.setOnClickListener(this);
        this.refreshButton.setOnClickListener(this);
        findViewById(2131755513).setOnClickListener(this);
    }

    /**
     * Builds a fresh adapter over the same contactList each time, so filter state held by the
     * previous adapter is dropped. If listView is null, only the field is replaced and no click
     * listener is set.
     */
    final void bindAdapter() {
        this.contactAdapter = new SyncRecoveryAdapter(this, this.contactList, this.handler);
        if (this.listView != null) {
            this.listView.setAdapter(this.contactAdapter);
            this.contactAdapter.notifyDataSetChanged();
            this.listView.setOnItemClickListener(new SyncRecoveryItemClickListener(this));
        }
    }

    /**
     * With nothing selected, restores the default title, hides the count badge and disables delete
     * and restore; an empty list also disables the select button. Otherwise the all-selected look
     * is used only when selectedCount equals the list size: 3 of 3 shows it, while 2 of 3 shows
     * the none-selected look so the button still offers select-all.
     */
    final void updateSelectionState() {
        if (this.selectedCount == 0) {
            setNoneSelectedUi();
            disableSelectionButtons();
            this.titleView.setText(getString(2131428136));
            this.selectedCountView.setVisibility(View.GONE);
            if (this.contactList.size() == 0) {
                this.selectButton.setEnabled(false);
                this.selectLabel.setTextColor(getResources().getColor(2131230901));
            }
        } else {
            if (this.selectedCount == this.contactList.size()) {
                setAllSelectedUi();
            } else {
                setNoneSelectedUi();
            }
            this.deleteButton.setEnabled(true);
            this.restoreButton.setEnabled(true);
            this.deleteLabel.setTextColor(getResources().getColor(2131230900));
            this.restoreLabel.setTextColor(getResources().getColor(2131230900));
            this.titleView.setText(getResources().getString(2131427953));
            this.selectedCountView.setVisibility(View.VISIBLE);
            this.selectedCountView.setText(String.valueOf(this.selectedCount));
        }
    }

    @Override
    protected void onResume() {
        // Loads only on the first resume after onCreate; later resumes keep the current list.
        if (this.needsRefresh) {
            loadContacts();
            this.needsRefresh = false;
        }
        super.onResume();
    }

    /**
     * Sets the title from selectedCount. Unlike updateSelectionState, it does not make the count
     * badge visible when the count is nonzero.
     */
    private void updateTitle() {
        if (this.selectedCount == 0) {
            this.titleView.setText(getString(2131428136));
            this.selectedCountView.setVisibility(View.GONE);
            return;
        }
        this.titleView.setText(getResources().getString(2131427953));
        this.selectedCountView.setText(String.valueOf(this.selectedCount));
    }

    @Override
    protected void onDestroy() {
        AccountStateManager.getInstance().unregister(this);
        this.needsRefresh = false;
        // Both dialogs are dismissed here so neither stays attached to a window after the activity
        // is destroyed.
        if (this.alertDialog != null) {
            this.alertDialog.dismiss();
            this.alertDialog = null;
        }
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The delete button does no network check here; showActionDialog does that check
            // before showing the dialog.
            case 2131755173:
                this.actionType = 6;
                showActionDialog();
                break;
            case 2131755176:
                // Restore needs a connection and no running task under the key "synccontactkey".
                // Otherwise the user gets a toast or the network alert, and no dialog opens.
                if (SystemUtil.isNetworkConnected(this)) {
                    if (!TaskManager.isTaskRunning("synccontactkey")) {
                        this.actionType = 5;
                        showActionDialog();
                        break;
                    }
                    Toast.makeText(this.context, getString(2131427971), Toast.LENGTH_LONG).show();
                    return;
                }
                showNetworkAlert(this);
                break;
            case 2131755179:
                // The select button toggles. When everything is selected, it clears every bean's
                // flag; otherwise it flags every bean and counts them, so 4 contacts give a
                // selectedCount of 4 and the all-selected look.
                if (this.allSelected) {
                    setNoneSelectedUi();
                    for (SimpleContactBean bean : this.contactList) {
                        bean.setSelected(false);
                    }
                    this.selectedCount = 0;
                    updateSelectionState();
                    this.contactAdapter.notifyDataSetChanged();
                    break;
                }
                this.selectedCount = 0;
                this.selectedGuids.clear();
                setAllSelectedUi();
                for (SimpleContactBean bean2 : this.contactList) {
                    bean2.setSelected(true);
                    this.selectedCount++;
                }
                updateSelectionState();
                this.contactAdapter.notifyDataSetChanged();
                break;
            case 2131755513:
                SystemUtil.openNetworkSettings(this.context);
                break;
            case 2131755514:
                loadContacts();
                break;
        }
    }

    /**
     * The allSelected flag set here is what the select button's toggle in onClick checks on its
     * next press.
     */
    private void setAllSelectedUi() {
        this.allSelected = true;
        this.selectIconView.setBackgroundResource(2130837890);
        this.selectLabel.setText(2131428134);
        this.selectLabel.setTextColor(getResources().getColor(2131230868));
        this.selectButton.setEnabled(true);
    }

    final void setNoneSelectedUi() {
        this.allSelected = false;
        this.selectIconView.setBackgroundResource(2130837898);
        this.selectLabel.setText(2131427772);
        this.selectLabel.setTextColor(getResources().getColor(2131230900));
        this.selectButton.setEnabled(true);
    }

    private void disableSelectionButtons() {
        this.deleteButton.setEnabled(false);
        this.restoreButton.setEnabled(false);
        this.deleteLabel.setTextColor(getResources().getColor(2131230901));
        this.restoreLabel.setTextColor(getResources().getColor(2131230901));
    }

    /**
     * Android's Filter runs filtering off the calling thread and publishes its results later, so
     * the list has not changed yet when this returns.
     */
    static void filterContacts(SyncRecoveryActivity activity, String query) {
        activity.contactAdapter.getFilter().filter(query);
    }

    // Drops contacts whose guid was removed, then shows the loaded list.
    static void onContactsLoaded(SyncRecoveryActivity activity) {
        // Marks the first load as done, which lets onFilterResult start updating the count and
        // empty-result views.
        activity.hasLoaded = true;
        if (activity.removedGuids.size() > 0) {
            Iterator<SimpleContactBean> iterator = activity.contactList.iterator();
            while (iterator.hasNext()) {
                String guid = iterator.next().getGuid();
                // Each contact is compared with every removed guid. Null entries in removedGuids
                // are skipped.
                for (String removedGuid : activity.removedGuids) {
                    if (removedGuid != null && removedGuid.equals(guid)) {
                        iterator.remove();
                    }
                }
            }
        }
        activity.removedGuids.clear();
        activity.bindAdapter();
        activity.updateSelectionState();
        activity.zeroResultView.setVisibility(View.GONE);
        activity.bottomBarView.setVisibility(View.VISIBLE);
        activity.noResultView.setVisibility(View.VISIBLE);
        activity.resultView.setVisibility(View.VISIBLE);
        // Uses totalCount as it already stands; this method does not count contactList.
        activity.countTextView.setText(activity.getString(2131427949, new Object[]{Integer.valueOf(activity.totalCount)}));
        activity.loadingView.setVisibility(View.GONE);
        activity.networkErrorView.setVisibility(View.GONE);
    }

    /**
     * Leaves only the idle view among the loading, idle, no-result and network-error views.
     */
    final void showEmptyState() {
        this.loadingView.setVisibility(View.GONE);
        this.idleView.setVisibility(View.VISIBLE);
        this.noResultView.setVisibility(View.GONE);
        this.networkErrorView.setVisibility(View.GONE);
    }

    /**
     * Hides the loading and network-error views and shows the idle view.
     */
    static void onLoadFailed(SyncRecoveryActivity activity) {
        activity.loadingView.setVisibility(View.GONE);
        activity.networkErrorView.setVisibility(View.GONE);
        activity.showEmptyState();
    }

    private void showActionDialog() {
        // Without a connection, the network alert is shown instead of the confirmation dialog.
        if (SystemUtil.isNetworkConnected(this)) {
            String dialogTitle = null;
            int positiveLabel = 2131427742;
            if (5 == this.actionType) {
                // For restore, the title is a plural string built from selectedCount, and the
                // positive label keeps its default. For delete, both the title and the positive
                // label change. Any other actionType leaves the title null.
                dialogTitle = this.context.getResources().getQuantityString(com.huawei.android.ds.R.plurals.reduction_to_cloud_alert, this.selectedCount, new Object[]{Integer.valueOf(this.selectedCount)});
            } else if (6 == this.actionType) {
                dialogTitle = getResources().getString(2131428157);
                positiveLabel = 2131427976;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            builder.setTitle(dialogTitle).setPositiveButton(positiveLabel, new SyncRecoveryRetryClickListener(this)).setNegativeButton(2131427765, new SyncRecoveryCancelListener(this));
            this.alertDialog = builder.create();
            // Touching outside the dialog does not dismiss it.
            this.alertDialog.setCanceledOnTouchOutside(false);
            try {
                this.alertDialog.show();
                // The positive button is recolored only after show(), because an AlertDialog
                // creates its buttons when it is shown. An exception from show is logged at info
                // level and the method returns.
                if (6 == this.actionType) {
                    this.alertDialog.getButton(-1).setTextColor(getResources().getColor(2131230874));
                    return;
                }
                return;
            } catch (Exception e) {
                if (LogUtil.isLoggable(Log.INFO)) {
                    LogUtil.logInfo("SyncRecoveryActivity", "setNetworkAlertWithDestory exception" + e.toString());
                    return;
                }
                return;
            }
        }
        showNetworkAlert(this);
    }

    void loadContacts() {
        // With a connection, only the loading view stays visible while FindContactThread runs on a
        // new single-thread executor. Without one, only the network-error view is shown and
        // nothing is fetched.
        if (SystemUtil.isNetworkConnected(this)) {
            try {
                this.loadingView.setVisibility(View.VISIBLE);
                this.noResultView.setVisibility(View.GONE);
                this.idleView.setVisibility(View.GONE);
                this.resultView.setVisibility(View.GONE);
                this.zeroResultView.setVisibility(View.GONE);
                this.networkErrorView.setVisibility(View.GONE);
            } catch (Exception e) {
                if (LogUtil.isLoggable(Log.WARN)) {
                    LogUtil.logDebug("SyncRecoveryActivity", "dialog excepiton :" + e.toString());
                }
            }
            // Resets the title and hides the count badge while a load is in progress.
            this.titleView.setText(getString(2131428136));
            this.selectedCountView.setVisibility(View.GONE);
            FindContactThread task = new FindContactThread(this, this.handler, 0, 10000);
            if (Executors.newSingleThreadExecutor().submit(task) == null) {
                LogUtil.logError("SyncRecoveryActivity", "future fail");
                return;
            }
            return;
        }
        this.networkErrorView.setVisibility(View.VISIBLE);
        this.loadingView.setVisibility(View.GONE);
        this.noResultView.setVisibility(View.GONE);
        this.idleView.setVisibility(View.GONE);
        this.resultView.setVisibility(View.GONE);
        this.zeroResultView.setVisibility(View.GONE);
    }

    static void restoreSelectedContacts(SyncRecoveryActivity activity) {
        // The guids must be collected before showProgressDialog(5), because that method reads
        // selectedGuids' size to choose between the singular and plural message.
        activity.selectedGuids.clear();
        for (SimpleContactBean bean : activity.contactList) {
            if (bean.isSelected()) {
                activity.selectedGuids.add(bean.getGuid());
            }
        }
        try {
            activity.showProgressDialog(5);
        } catch (Exception e) {
            if (LogUtil.isLoggable(Log.WARN)) {
                LogUtil.logDebug("SyncRecoveryActivity", "dialog excepiton :" + e.toString());
            }
        }
        // The handler and total count are given to SyncStateManager before the restore thread
        // starts.
        SyncStateManager.registerHandler(activity.handler);
        SyncStateManager.setTotalCount(activity.totalCount);
        RestoreContactThread task = new RestoreContactThread(activity.context, activity.selectedGuids);
        if (Executors.newSingleThreadExecutor().submit(task) == null) {
            LogUtil.logError("SyncRecoveryActivity", "future fail");
        }
    }

    // Takes the unfiltered snapshot once a filter has run and drops contacts whose guid was removed.
    final void refreshContactList() {
        Iterator<SimpleContactBean> iterator;
        // When the adapter's backup list is empty or missing, the current contactList is filtered
        // in place instead.
        if (this.contactAdapter.getBackupContacts() != null && this.contactAdapter.getBackupContacts().size() > 0) {
            this.contactList.clear();
            this.contactList.addAll(this.contactAdapter.getBackupContacts());
            iterator = this.contactList.iterator();
        } else {
            iterator = this.contactList.iterator();
        }
        while (iterator.hasNext()) {
            String guid = iterator.next().getGuid();
            for (String removedGuid : this.removedGuids) {
                if (removedGuid != null && removedGuid.equals(guid)) {
                    iterator.remove();
                }
            }
        }
        // totalCount becomes the size of the remaining list. For example, a backup of 10 with 3
        // removed guids gives 7 contacts and a header count of 7. Bean flags are not cleared here;
        // the caller does that.
        bindAdapter();
        this.contactAdapter.notifyDataSetChanged();
        this.totalCount = this.contactList.size();
        this.countTextView.setText(getString(2131427949, new Object[]{Integer.valueOf(this.totalCount)}));
        this.selectedCount = 0;
    }

    // A result count of -1 means no filter is applied.
    static void onFilterResult(SyncRecoveryActivity activity, int resultCount) {
        // Every filter result clears all selections, so selectedCount starts at 0 for the newly
        // visible set.
        for (SimpleContactBean bean : activity.contactList) {
            bean.setSelected(false);
        }
        activity.selectedCount = 0;
        activity.updateSelectionState();
        activity.setNoneSelectedUi();
        activity.contactAdapter.notifyDataSetChanged();
        if (activity.hasLoaded) {
            // -1 shows the total count with the total text; 0 shows the zero-result view; a
            // positive count shows the match-count text, for example 4 matches.
            if (-1 == resultCount) {
                activity.countTextView.setText(activity.getString(2131427949, new Object[]{Integer.valueOf(activity.totalCount)}));
            } else {
                activity.countTextView.setText(activity.getString(2131427961, new Object[]{Integer.valueOf(resultCount)}));
            }
            if (-1 == resultCount) {
                activity.zeroResultView.setVisibility(View.GONE);
                activity.noResultView.setVisibility(View.VISIBLE);
            } else if (resultCount == 0) {
                activity.zeroResultView.setVisibility(View.VISIBLE);
                activity.noResultView.setVisibility(View.GONE);
            } else {
                activity.noResultView.setVisibility(View.VISIBLE);
                activity.zeroResultView.setVisibility(View.GONE);
            }
        }
    }

    static void onOperationFinished(SyncRecoveryActivity activity, boolean isRestore) {
        // deletedCount is how many contacts the operation handled and beforeCount how many it was
        // asked to handle, so the difference is reported as failed.
        int failedCount = activity.beforeCount - activity.deletedCount;
        // Nothing succeeded: shows a failure toast (for restore, worded by whether more than one
        // contact was attempted) and puts the header back to totalCount.
        if (activity.deletedCount == 0) {
            if (isRestore) {
                activity.dismissProgressDialog();
                if (activity.beforeCount > 1) {
                    Toast.makeText(activity.context, activity.getString(2131428161), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity.context, activity.getString(2131428160), Toast.LENGTH_LONG).show();
                }
            } else {
                activity.dismissProgressDialog();
                Toast.makeText(activity.context, activity.getString(2131427958), Toast.LENGTH_LONG).show();
            }
            activity.countTextView.setText(activity.getString(2131427949, new Object[]{Integer.valueOf(activity.totalCount)}));
        } else {
            // For example, a totalCount of 10 with 3 done becomes 7; if the result is 0, the list
            // is emptied, selections are reset, the query is cleared and the method returns early.
            activity.totalCount -= activity.deletedCount;
            if (activity.totalCount == 0) {
                if (isRestore) {
                    activity.dismissProgressDialog();
                    Toast.makeText(activity.context, activity.context.getResources().getQuantityString(com.huawei.android.ds.R.plurals.reduction_to_cloud_result, activity.deletedCount, new Object[]{Integer.valueOf(activity.deletedCount)}), Toast.LENGTH_LONG).show();
                } else {
                    activity.dismissProgressDialog();
                    Toast.makeText(activity.context, activity.context.getResources().getQuantityString(com.huawei.android.ds.R.plurals.delete_contact_success, activity.deletedCount, new Object[]{Integer.valueOf(activity.deletedCount)}), Toast.LENGTH_LONG).show();
                }
                activity.showEmptyState();
                activity.resultView.setVisibility(View.GONE);
                activity.selectedCount = 0;
                activity.updateSelectionState();
                activity.dismissProgressDialog();
                activity.searchView.setQuery("", false);
                activity.searchView.clearFocus();
                return;
            }
            // Partial success: refreshes the list, clears every bean's flag, then shows a toast
            // with both counts. With 5 attempted and 3 done, the toast reports 3 and 2.
            if (activity.beforeCount != activity.deletedCount) {
                activity.refreshContactList();
                for (SimpleContactBean bean : activity.contactList) {
                    bean.setSelected(false);
                }
                activity.updateSelectionState();
                if (isRestore) {
                    activity.dismissProgressDialog();
                    Toast.makeText(activity.context, activity.context.getResources().getString(2131428168, new Object[]{Integer.valueOf(activity.deletedCount), Integer.valueOf(failedCount)}), Toast.LENGTH_LONG).show();
                } else {
                    activity.dismissProgressDialog();
                    Toast.makeText(activity.context, activity.context.getResources().getString(2131428167, new Object[]{Integer.valueOf(activity.deletedCount), Integer.valueOf(failedCount)}), Toast.LENGTH_LONG).show();
                }
            } else {
                // Full success: refreshes the list and shows the plural success message for
                // restore or delete, chosen by isRestore.
                activity.refreshContactList();
                if (isRestore) {
                    activity.dismissProgressDialog();
                    Toast.makeText(activity.context, activity.context.getResources().getQuantityString(com.huawei.android.ds.R.plurals.reduction_to_cloud_result, activity.deletedCount, new Object[]{Integer.valueOf(activity.deletedCount)}), Toast.LENGTH_LONG).show();
                } else {
                    activity.dismissProgressDialog();
                    Toast.makeText(activity.context, activity.context.getResources().getQuantityString(com.huawei.android.ds.R.plurals.delete_contact_success, activity.deletedCount, new Object[]{Integer.valueOf(activity.deletedCount)}), Toast.LENGTH_LONG).show();
                }
                activity.updateSelectionState();
            }
        }
        // Clears the search query so the list is no longer shown through a leftover filter.
        activity.searchView.clearFocus();
        activity.searchView.setQuery("", false);
    }

    static void sendRestoreSuccessBroadcast(SyncRecoveryActivity activity) {
        // LocalBroadcastManager delivers only to receivers registered in the same process.
        Intent intent = new Intent("com.huawei.hicloud.intent.restoresuc");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    static void showSyncProgress(SyncRecoveryActivity activity) {
        activity.showProgressDialog(0);
    }

    /**
     * A single ProgressDialog is created once and reused. The state 5 branch is checked first, so
     * if SyncStateManager reports 5 while 6 is passed, the restore message is shown. Both branches
     * re-register the handler, make the dialog cancelable and attach keyListener after show.
     */
    private void showProgressDialog(int state) {
        try {
            if (this.progressDialog == null) {
                this.progressDialog = new ProgressDialog(this);
            }
            // A state of 5 or 6 in SyncStateManager shows the dialog even when state is neither. This
            // lets showSyncProgress, which passes 0, show it again for an operation already
            // running.
            if (5 == SyncStateManager.getState() || state == 5) {
                SyncStateManager.registerHandler(this.handler);
                if (this.selectedGuids.size() > 1) {
                    this.progressDialog.setMessage(getString(2131428159));
                } else {
                    this.progressDialog.setMessage(getString(2131428158));
                }
                this.progressDialog.setIndeterminate(true);
                this.progressDialog.setCancelable(true);
                this.progressDialog.show();
                this.progressDialog.setOnKeyListener(this.keyListener);
            } else if (6 == SyncStateManager.getState() || state == 6) {
                SyncStateManager.registerHandler(this.handler);
                this.progressDialog.setMessage(getString(2131427957));
                this.progressDialog.setIndeterminate(true);
                this.progressDialog.setCancelable(true);
                this.progressDialog.show();
                this.progressDialog.setOnKeyListener(this.keyListener);
            }
        } catch (Exception e) {
            if (LogUtil.isLoggable(Log.INFO)) {
                LogUtil.logInfo("SyncRecoveryActivity", "showProcessDialog exception" + e.toString());
            }
        }
    }

    /**
     * The dialog is kept after dismissal and reused by showProgressDialog. It is never set back to
     * null here.
     */
    final void dismissProgressDialog() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            // cancel() after dismiss() still notifies any cancel listener set on the dialog.
            this.progressDialog.cancel();
        }
    }

    // Deletes only the selected contacts, or all of them when every contact is selected.
    static void deleteSelectedContacts(SyncRecoveryActivity activity) {
        try {
            // The progress dialog is shown before the threads start; an exception from it is
            // logged and the delete goes ahead anyway.
            activity.showProgressDialog(6);
        } catch (Exception e) {
            if (LogUtil.isLoggable(Log.WARN)) {
                LogUtil.logDebug("SyncRecoveryActivity", "dialog excepiton :" + e.toString());
            }
        }
        // The comparison is with totalCount, not with the visible list. With a total of 10 and a
        // filter showing 4, selecting all 4 gives 4, not 10, so only those 4 guids are sent to
        // DeleteContactThread.
        if (activity.selectedCount != activity.totalCount) {
            activity.selectedGuids.clear();
            for (SimpleContactBean bean : activity.contactList) {
                if (bean.isSelected()) {
                    activity.selectedGuids.add(bean.getGuid());
                }
            }
            SyncStateManager.registerHandler(activity.handler);
            SyncStateManager.setTotalCount(activity.totalCount);
            DeleteContactThread task = new DeleteContactThread(activity, activity.selectedGuids);
            Executors.newSingleThreadExecutor().execute(task);
            return;
        }
        // Every contact is selected, so DelAllContactThread gets only the activity and no guid
        // list.
        activity.deletingAll = true;
        SyncStateManager.registerHandler(activity.handler);
        SyncStateManager.setTotalCount(activity.totalCount);
        DelAllContactThread task = new DelAllContactThread(activity);
        if (Executors.newSingleThreadExecutor().submit(task) == null) {
            LogUtil.logError("SyncRecoveryActivity", "future fail");
        }
    }
}
