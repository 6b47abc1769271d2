/*
 * Shows the user's cloud storage usage. The deduction counts as used space and the total fee as
 * capacity. On the first start it requests user info through payCallback, or shows the no-network
 * view when offline. Later starts redraw the text, usage bar and low-space warning from the cached
 * FeeSummary. Destroying the activity clears the auth info, the cached pay info and the order
 * cache.
 */
package com.huawei.cloud.pay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.cloud.pay.R;
import com.huawei.cloud.pay.PayLauncher;
import com.huawei.cloud.pay.query.OrderInfoCache;
import com.huawei.cloud.pay.request.PayRequestManager;
import com.huawei.cloud.pay.model.FeeSummary;
import com.huawei.cloud.pay.ui.widget.RoundPercentBar;
import com.huawei.cloud.pay.util.CommonUtils;

public class CloudStorageInfoActivity extends BaseActivity {
	/**
	 * Makes the network request run once per activity instance; later onStart calls reuse the
	 * cached summary.
	 */
	private boolean firstStart = true;
	protected Button upgradeButton;
	private RoundPercentBar usagePercentBar;
	private TextView usageText, warningText;
	protected View storageView, loadingView, loginPromptView;
	
	View.OnClickListener upgradeClickListener = new UpgradeClickListener(this);
	
	private StorageInfoCallback payCallback = new StorageInfoCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloud_storage_info);
		
		usagePercentBar = (RoundPercentBar) findViewById(R.id.storage_percent_bar);
		upgradeButton = (Button) findViewById(R.id.upgrade_button);
		usageText = (TextView) findViewById(R.id.storage_usage_text);
		warningText = (TextView) findViewById(R.id.storage_warning_text);
		storageView = findViewById(R.id.storage_content_layout);
		loadingView = findViewById(R.id.storage_loading_layout);
		loginPromptView = findViewById(R.id.storage_no_network_layout);
		
		upgradeButton.setOnClickListener(upgradeClickListener);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if (firstStart) {
			firstStart = false;
			if (CommonUtils.isNetworkConnected(this)) {
				loadingView.setVisibility(View.VISIBLE);
				PayRequestManager.getInstance().getUserInfo(this, payCallback);
			} else {
				loginPromptView.setVisibility(View.VISIBLE);
			}
		} else {
			// Null when no summary is cached, e.g. after onDestroy cleared it; the screen is then
			// left unchanged.
			FeeSummary info = PayRequestManager.getInstance().getPayInfo();
			if (info != null) {
				showUsage(info.getDeduction(), info.getTotalFee());
				updateUsageBar(info.getDeduction(), info.getTotalFee());
				showLowSpaceWarning(info);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Clears shared singletons so the next instance starts from empty state.
		PayLauncher.clearAuthInfo();
		PayRequestManager.getInstance().setPayInfo(null);
		OrderInfoCache.clearInstance();
		super.onDestroy();
	}
	
	protected final void openPackageInfo() {
		startActivity(new Intent(this, PackageInfoActivity.class));
	}

	protected final void showUsage(long netSpcUsed, long netSpcAvailable) {
		if (usageText != null) {
			String usage = "";
			// Example: 6 MB used of 5 MB shows the over-quota text with both sizes; 3 MB of 5 MB
			// shows only the 5 MB capacity.
			if (netSpcUsed > netSpcAvailable) {
				usage = String.format(getString(R.string.storage_usage_over),
						Formatter.formatFileSize(this, netSpcUsed),
						Formatter.formatFileSize(this, netSpcAvailable));
			} else {
				usage = String.format(getString(R.string.storage_usage),
						Formatter.formatFileSize(this, netSpcAvailable));
			}
			usageText.setText(usage);
			usageText.setVisibility(View.VISIBLE);
		}
	}

	protected final void updateUsageBar(long netSpcUsed, long netSpcAvailable) {
		// The bar gets free space, not used space: 3 GB used of 5 GB passes 2 GB and 5 GB. Overuse
		// is clamped to 0 so the bar never sees a negative value.
		long netSpcFree = netSpcAvailable - netSpcUsed;
		if (netSpcFree < 0) {
			netSpcFree = 0;
		}
		usagePercentBar.setUsage(netSpcFree, netSpcAvailable);
	}

	protected final void showLowSpaceWarning(FeeSummary info) {
		long spaceFree = info.getTotalFee() - info.getDeduction();
		// The threshold is 5,242,880 bytes (5 MiB), and an over-quota negative value also triggers
		// it. Nothing in this class hides the warning again once it is shown.
		if (spaceFree < 5*1024*1024) {
			warningText.setText(getString(R.string.storage_low_warning));
			warningText.setVisibility(View.VISIBLE);
		}
	}
}
