/*
 * Shows the user's storage packages in a single-choice grid, together with usage and expiry
 * details and a pay action. onCreate wires up the views and, when online, requests user info
 * through PayRequestManager with payCallback. The static helpers selectDefaultPackage and
 * updatePayButtonState read the cached pay info, the adapter and the selection fields to keep the
 * grid highlight and the pay button consistent. The chosen position and package id survive
 * recreation through the saved instance state. The order detail screen is opened with request code
 * 2000, and a successful result sends a pay-result notification and then a fresh user info
 * request.
 */
package com.huawei.cloud.pay.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.huawei.cloud.pay.PayLauncher;
import com.huawei.cloud.pay.R;
import com.huawei.cloud.pay.model.FeeSummary;
import com.huawei.cloud.pay.model.LineItem;
import com.huawei.cloud.pay.model.UserProfile;
import com.huawei.cloud.pay.query.OrderInfoCache;
import com.huawei.cloud.pay.request.PayRequestManager;
import com.huawei.cloud.pay.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class PackageInfoActivity extends BaseActivity {
    
    AdapterView.OnItemClickListener itemClickListener = new PackageItemClickListener(this);
    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new PackageLayoutListener(this);
    
    protected ArrayList<UserProfile> packageList = new ArrayList<UserProfile>();
    
    protected PackageGridAdapter packageAdapter;
    
    protected com.galsavo.android.plugin.pay.PayHelper packageInfo = null;
    
    /**
     * -1 means nothing is selected; the value is restored from saved state or set by
     * selectDefaultPackage.
     */
    protected int selectedPosition = -1;
    
    /**
     * A null or empty id makes selectDefaultPackage choose a package; it is set together with
     * selectedPosition.
     */
    protected String selectedPackageId = null;
    
    protected GridView packageGrid;
    
    protected TextView titleText;
    
    protected TextView helpText;
    
    protected TextView actionText;
    
    protected Button payButton;
    
    protected View emptyView;
    
    protected TextView usageText;
    
    protected TextView totalText;
    
    protected TableLayout detailTable;
    
    protected PayResultCallback payCallback = new PayResultCallback(this);
    
    View loadingView;
    
    View contentView;
    
    View noNetworkView;
    
    /**
     * Zero means no highlight color is available, which turns off both title tinting and the grid
     * item color filters.
     */
    int highlightColor;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_info);
        loadingView = findViewById(R.id.loading_layout);
        contentView = findViewById(R.id.content_layout);
        noNetworkView = findViewById(R.id.no_network_layout);
        packageGrid = (GridView)findViewById(R.id.package_grid);
        titleText = (TextView)findViewById(R.id.title_text);
        
        // Set highlight color of text view
        highlightColor = CommonUtils.getColorfulEmuiColor(this);
        if (highlightColor != 0) {
            titleText.setTextColor(highlightColor);
        }
        
        helpText = (TextView)findViewById(R.id.help_text);
        actionText = (TextView)findViewById(R.id.action_text);
        payButton = (Button)findViewById(R.id.pay_button);
        // This call must come after payButton is looked up, because it resizes that button.
        updateButtonLayout();
        emptyView = findViewById(R.id.empty_view);
        usageText = (TextView)findViewById(R.id.usage_text);
        totalText = (TextView)findViewById(R.id.total_text);
        detailTable = (TableLayout)findViewById(R.id.detail_table);
        packageAdapter = new PackageGridAdapter(this, this);
        packageGrid.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        packageGrid.setAdapter(packageAdapter);
        packageGrid.setOnItemClickListener(itemClickListener);
        // PackageLayoutListener is notified on every global layout pass of the grid.
        packageGrid.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        if (savedInstanceState != null) {
            // Both keys must be present; otherwise the defaults -1 and null remain and a package
            // is chosen again.
            if (savedInstanceState.containsKey("selectGridItemPosition")
                && savedInstanceState.containsKey("selectedPackageId")) {
                selectedPosition = savedInstanceState.getInt("selectGridItemPosition");
                selectedPackageId = savedInstanceState.getString("selectedPackageId");
            }
        }
        payButton.setOnClickListener(new HelpButtonClickListener(this));
        helpText.setOnClickListener(new OrderButtonClickListener(this));
        titleText.setOnClickListener(new PayButtonClickListener(this));
        // Without a connection no request is made and only the no-network view is shown; the
        // loading view is hidden in both branches.
        if (CommonUtils.isNetworkConnected(this)) {
            contentView.setVisibility(View.VISIBLE);
            noNetworkView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            PayRequestManager.getInstance().getUserInfo(this, payCallback);
        }
        else {
            noNetworkView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
        }
    }
    
    private void updateButtonLayout() {
        // In landscape the button is a fixed 330dp wide and in portrait it fills its parent; the
        // height is 48dp in both cases.
        boolean isLand = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)payButton.getLayoutParams();
        params.height = CommonUtils.dpToPx(this, 48);
        params.width = isLand ? CommonUtils.dpToPx(this, 330) : ViewGroup.LayoutParams.MATCH_PARENT;
        payButton.setLayoutParams(params);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the orientation-dependent button size whenever the configuration changes.
        updateButtonLayout();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selectGridItemPosition", selectedPosition);
        outState.putString("selectedPackageId", selectedPackageId);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back also clears the auth info, the cached pay info and the order info cache, and then
        // the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            PayLauncher.clearAuthInfo();
            PayRequestManager.getInstance().setPayInfo(null);
            OrderInfoCache.clearInstance();
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Request code 2000 matches the one used by openOrderDetail.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pay result from order detail
        if (requestCode == 2000 && resultCode == RESULT_OK) {
            showProgress();
            String requestId = data.getStringExtra("request_id");
            String orderId = data.getStringExtra("order_id");
            String packageId = data.getStringExtra("package_id");
            // If order query process success
            if (requestId != null && orderId != null && packageId != null) {
                // notifyPayResult is sent only when all three extras are present, but user info is
                // reloaded in either case.
                PayRequestManager.getInstance().notifyPayResult(this, payCallback, requestId, packageId, orderId);
            }
            PayRequestManager.getInstance().getUserInfo(this, payCallback);
        }
    }
    
    /**
     * Open help activity.
     */
    protected final void openHelp() {
        startActivity(new Intent(this, HelpInfoActivity.class));
    }
    
    /**
     * Open order list activity.
     */
    protected final void openOrderList() {
        startActivity(new Intent(this, OrderListActivity.class));
    }
    
    /**
     * Open order detail activity.
     */
    protected final void openOrderDetail() {
        Intent intent = new Intent(this, OrderDetailActivity.class);
        // The package at selectedPosition is passed as an extra, so a valid selection must exist
        // before this is called.
        intent.putExtra("select_package", packageAdapter.getPackageAt(selectedPosition));
        startActivityForResult(intent, 2000);
    }
    
    protected final void refreshStorageInfo() {
        // Refresh package info
        FeeSummary info = PayRequestManager.getInstance().getPayInfo();
        if (info != null) {
            String usage = "";
            // A tax of zero selects the extended summary with three sizes; otherwise two sizes are
            // shown. Each long value is formatted as a readable byte size.
            if (info.getTax() == 0) {
                usage = String.format(getString(R.string.usage_summary_extended),
                    Formatter.formatFileSize(this, info.getTotalFee()),
                    Formatter.formatFileSize(this, info.getTax()),
                    Formatter.formatFileSize(this, info.getDeduction()));
            }
            else {
                usage = String.format(getString(R.string.usage_summary),
                    Formatter.formatFileSize(this, info.getTotalFee()),
                    Formatter.formatFileSize(this, info.getTax()));
            }
            usageText.setText(usage);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            TextView remainText = (TextView)detailTable.findViewById(R.id.remain_text);
            String adjast = "";
            // adjast starts as the summed item fees, formatted as a size, plus a space; the
            // branches below either append a date or add table rows.
            adjast = Formatter.formatFileSize(this, info.sumItemFees()) + " ";
            // A positive shipping value takes priority: getServiceFee is formatted as a yyyy-MM-dd
            // date inside the valid-until text.
            if (info.getShipping() > 0) {
                adjast += String.format(getString(R.string.valid_until_format),
                    sdf.format(info.getServiceFee()));
                remainText.setText(adjast);
            }
            else if (info.getItems().size() == 0) {
                remainText.setText(adjast);
            }
            else if (info.getItems().size() == 1) {
                // With exactly one item, its status picks the date format; an unknown status
                // leaves remainText unchanged.
                LineItem item = info.getItems().get(0);
                String status = getStatusText(item.getCount());
                if (!TextUtils.isEmpty(status)) {
                    adjast += String.format(status, sdf.format(item.getTime()));
                    remainText.setText(adjast);
                }
            }
            else if (info.getItems().size() > 1) {
                // With several items, remainText shows only the total, and each item with a known
                // status gets its own row; for example, items with counts 1, 4 and 2 add two rows.
                remainText.setText(adjast);
                TableLayout timeTable = (TableLayout)detailTable.findViewById(R.id.detail_table);
                for (LineItem item : info.getItems()) {
                    String status = getStatusText(item.getCount());
                    if (!TextUtils.isEmpty(status)) {
                        adjast = Formatter.formatFileSize(this, item.getAmount())
                            + String.format(" " + status, sdf.format(item.getTime()));
                        View time = createInfoRow(adjast);
                        timeTable.addView(time);
                    }
                }
            }
            // The total line shows getExtraFee formatted as a size.
            totalText.setText(String.format(getString(R.string.total_format), Formatter.formatFileSize(this,
                info.getExtraFee())));
        }
    }
    
    /**
     * Maps status values 1, 2 and 3 to format strings that each take one date; any other value
     * returns null, so callers skip that item.
     */
    private String getStatusText(int status) {
        if (status == 2) {
            return getResources().getString(R.string.item_status_two_format);
        }
        else if (status == 3) {
            return getResources().getString(R.string.item_status_three_format);
        }
        else if (status == 1) {
            return getResources().getString(R.string.item_status_one_format);
        }
        return null;
    }
    
    /**
     * Selects the first package whose status is not zero, if no package is selected yet.
     */
    static void selectDefaultPackage(PackageInfoActivity activity) {
        // Does nothing when a package id is already set, such as after state is restored.
        int position = 0;
        if (activity.selectedPackageId == null || activity.selectedPackageId.isEmpty()) {
            // Clear the highlight of all grid items
            if (activity.highlightColor != 0) {
                // getChildAt returns only views that currently exist, so null children are
                // skipped.
                for (int index = 0; index < activity.packageAdapter.getCount(); index++) {
                    View child = activity.packageGrid.getChildAt(index);
                    if (child != null) {
                        child.getBackground().setColorFilter(null);
                    }
                }
            }
            // Selects the first package with a non-zero status; for example, statuses 0, 0 and 2
            // select position 2. If every status is zero, nothing is selected.
            for (; position < activity.packageAdapter.getCount(); position++) {
                if (activity.packageAdapter.getPackageAt(position).getStatus() != 0) {
                    activity.selectedPosition = position;
                    activity.selectedPackageId = activity.packageAdapter.getPackageAt(position).getUserId();
                    activity.packageGrid.setItemChecked(position, true);
                    if (activity.highlightColor != 0) {
                        View child = activity.packageGrid.getChildAt(position);
                        if (child != null) {
                            child.getBackground().setColorFilter(activity.highlightColor, PorterDuff.Mode.SRC_ATOP);
                        }
                    }
                    return;
                }
            }
        }
    }
    
    /**
     * Enables the pay button only when the selected package has a non-zero status.
     */
    static void updatePayButtonState(PackageInfoActivity activity) {
        // Does nothing until pay info is cached and the adapter has at least one package.
        if (PayRequestManager.getInstance().getPayInfo() != null && activity.packageAdapter.getCount() != 0) {
            // selectedPosition must be a valid index whenever selectedPackageId is set, because
            // getPackageAt is called with it.
            if (activity.selectedPackageId != null
                && activity.packageAdapter.getPackageAt(activity.selectedPosition).getStatus() != 0) {
                activity.payButton.setEnabled(true);
                activity.actionText.setText(R.string.pay_hint);
            }
            else {
                activity.payButton.setEnabled(false);
                // When the button is disabled, the hint shows the summed item fees formatted as a
                // size.
                long size = PayRequestManager.getInstance().getPayInfo().sumItemFees();
                activity.actionText.setText(activity.getString(R.string.pay_unavailable_hint,
                    Formatter.formatFileSize(activity, size)));
            }
        }
    }
}
