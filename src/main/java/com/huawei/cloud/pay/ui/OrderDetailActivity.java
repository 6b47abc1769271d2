/*
 * Shows what buying the package passed in the "select_package" extra would change, and then starts
 * payment. onCreate shows only the progress view and asks PayRequestManager.purchase for the
 * order, with payCallback as the receiver. showOrderInfo fills the current and after-purchase
 * texts from getPayInfo, selectedPackage and order, then swaps the progress view for the content
 * view. startPayment hands the order's fields in a parameter map to the payment client, again with
 * payCallback. Both static helpers read the order field.
 */
package com.huawei.cloud.pay.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.huawei.cloud.pay.R;
import com.huawei.cloud.pay.model.FeeSummary;
import com.huawei.cloud.pay.model.Resource;
import com.huawei.cloud.pay.model.LineItem;
import com.huawei.cloud.pay.model.UserProfile;
import com.huawei.cloud.pay.request.PayRequestManager;
import com.huawei.cloud.pay.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class OrderDetailActivity extends BaseActivity
{
  protected com.galsavo.android.plugin.pay.PayHelper payClient = null;
  UserProfile selectedPackage;
  Resource order;
  View.OnClickListener payClickListener = new OrderDetailClickListener(this);
  protected OrderDetailHandler payCallback = new OrderDetailHandler(this);
  View contentView;
  View progressView;
  View errorView;
  TextView titleText;
  TextView nameText;
  protected TextView dataUsageText;
  protected TextView extraText;
  protected TextView usedText;
  protected TextView dateText;
  protected TableLayout detailTable;
  protected TextView bonusText;
  protected TextView priceNote;
  private Button payButton;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.order_detail);

    // Left null when the extra is missing; showOrderInfo then skips every text that needs it.
    if ((getIntent().getExtras() != null) && (getIntent().getExtras().getSerializable("select_package") != null)) {
      this.selectedPackage = ((UserProfile)getIntent().getExtras().getSerializable("select_package"));
    }
    this.contentView = findViewById(R.id.order_content);
    this.progressView = findViewById(R.id.order_progress);
    this.errorView = findViewById(R.id.order_error);
    this.titleText = ((TextView)findViewById(R.id.package_title));
    this.nameText = ((TextView)findViewById(R.id.package_desc));
    this.dataUsageText = ((TextView)findViewById(R.id.current_space));
    this.extraText = ((TextView)findViewById(R.id.purchased_space));
    this.detailTable = ((TableLayout)findViewById(R.id.quota_table));
    this.usedText = ((TextView)findViewById(R.id.new_space));
    this.dateText = ((TextView)findViewById(R.id.new_package));
    this.bonusText = ((TextView)findViewById(R.id.new_purchased_space));
    this.priceNote = ((TextView)findViewById(R.id.package_note));
    this.payButton = ((Button)findViewById(R.id.pay_button));
    this.payButton.setOnClickListener(this.payClickListener);
    // Also re-applied from onConfigurationChanged, so the button follows rotation.
    updateButtonLayout();
    // Only the progress view is visible until showOrderInfo makes content visible.
    this.progressView.setVisibility(View.VISIBLE);
    this.errorView.setVisibility(View.GONE);
    this.contentView.setVisibility(View.GONE);
    PayRequestManager.getInstance().purchase(this, this.selectedPackage, this.payCallback);
  }

  private void updateButtonLayout() {
    // 2 is landscape: the button is 330dp wide there and -1 (match parent) otherwise, with a fixed
    // height of 48dp, the same width rule as adjustView.
    boolean isLand = getResources().getConfiguration().orientation == 2;
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.payButton.getLayoutParams();
    params.height = CommonUtils.dpToPx(this, 48);
    params.width = (isLand ? CommonUtils.dpToPx(this, 330) : -1);
    this.payButton.setLayoutParams(params);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    updateButtonLayout();
  }

  // Fills in the current quota and the quota after buying the selected package
  static void showOrderInfo(OrderDetailActivity activity)
  {
    // Title and description are set whenever a package is present, even if the quota or order is
    // missing.
    if (activity.selectedPackage != null) {
      activity.titleText.setText(String.format(activity.getString(R.string.package_title_format), activity.selectedPackage.getNickname()));
      activity.nameText.setText(activity.selectedPackage.getAvatar());
    }
    FeeSummary quota = PayRequestManager.getInstance().getPayInfo();
    // The current-quota block needs pay info, package and order all present.
    if ((quota != null) && (activity.selectedPackage != null) && (activity.order != null)) {
      // Template choice by getTax(): when it is 0 the three-value template also shows
      // getDeduction(); otherwise only total fee and tax are formatted.
      String usage = quota.getTax() == 0L
        ? String.format(activity.getString(R.string.space_usage_with_used),
            Formatter.formatFileSize(activity, quota.getTotalFee()), Formatter.formatFileSize(activity, quota.getTax()),
            Formatter.formatFileSize(activity, quota.getDeduction()))
        : String.format(activity.getString(R.string.space_usage),
            Formatter.formatFileSize(activity, quota.getTotalFee()), Formatter.formatFileSize(activity, quota.getTax()));
      activity.dataUsageText.setText(usage);
      // The detail text starts with the extra-fee size, then one of four suffixes is chosen.
      TextView detailText = (TextView)activity.detailTable.findViewById(R.id.quota_detail);
      String baseSpace = Formatter.formatFileSize(activity, quota.getExtraFee());
      // With item fees, the first entry's period is used, and nothing is set when there are no
      // entries. Without item fees: 0 entries give the plain space text, 1 entry gives its period,
      // and more than one gives the plain text plus one table row per entry. For example, three
      // entries give three added rows.
      if (quota.sumItemFees() > 0L) {
        if (activity.order.getEntries().size() > 0) {
          LineItem item = activity.order.getEntries().get(0);
          // getQuantityString picks the plural form by the entry's flag, and the format receives
          // size, count and flag in that order.
          detailText.setText(baseSpace + String.format(activity.getResources().getQuantityString(R.plurals.package_period, item.getFlag()),
              Formatter.formatFileSize(activity, activity.selectedPackage.getCreatedTime()), Integer.valueOf(item.getCount()),
              Integer.valueOf(item.getFlag())));
        }
      } else if (activity.order.getEntries().size() == 0) {
        detailText.setText(baseSpace + String.format(activity.getString(R.string.package_space_format),
            Formatter.formatFileSize(activity, activity.selectedPackage.getCreatedTime())));
      } else if (activity.order.getEntries().size() == 1) {
        LineItem item = activity.order.getEntries().get(0);
        detailText.setText(baseSpace + String.format(activity.getResources().getQuantityString(R.plurals.package_period, item.getFlag()),
            Formatter.formatFileSize(activity, activity.selectedPackage.getCreatedTime()), Integer.valueOf(item.getCount()),
            Integer.valueOf(item.getFlag())));
      } else if (activity.order.getEntries().size() > 1) {
        detailText.setText(baseSpace + String.format(activity.getString(R.string.package_space_format),
            Formatter.formatFileSize(activity, activity.selectedPackage.getCreatedTime())));
        // View.findViewById checks the view itself first, so this resolves to detailTable, which
        // has the same id.
        TableLayout table = (TableLayout)activity.detailTable.findViewById(R.id.quota_table);
        for (LineItem item : activity.order.getEntries()) {
          String periodText = activity.getResources().getQuantityString(R.plurals.item_period, item.getFlag());
          table.addView(activity.createInfoRow(Formatter.formatFileSize(activity, item.getAmount())
              + String.format(periodText, Integer.valueOf(item.getCount()), Integer.valueOf(item.getFlag()))));
        }
      }
      activity.extraText.setText(String.format(activity.getString(R.string.purchased_space_format),
          Formatter.formatFileSize(activity, quota.getShipping())));
      // The price note is only ever made visible here, never hidden.
      if (activity.order.getEntries().size() > 0) {
        activity.priceNote.setVisibility(View.VISIBLE);
      }
    }
    // The after-purchase block reads the pay info again and needs the same three values present.
    FeeSummary newQuota = PayRequestManager.getInstance().getPayInfo();
    if ((newQuota != null) && (activity.selectedPackage != null) && (activity.order != null)) {
      // The order's getPriority() is formatted as a millisecond timestamp in the default locale.
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
      // The new free size is clamped at zero: for example, 100 + 50 − 200 gives −50, which is
      // shown as 0.
      long freeSpace = activity.selectedPackage.getCreatedTime() + newQuota.getShipping() - newQuota.getDeduction();
      if (freeSpace < 0L) {
        freeSpace = 0L;
      }
      // The same getTax() == 0 choice as above, with the new total taken as package size plus
      // shipping.
      String usage = newQuota.getTax() == 0L
        ? String.format(activity.getString(R.string.space_usage_with_used),
            Formatter.formatFileSize(activity, activity.selectedPackage.getCreatedTime() + newQuota.getShipping()),
            Formatter.formatFileSize(activity, freeSpace), Formatter.formatFileSize(activity, newQuota.getDeduction()))
        : String.format(activity.getString(R.string.space_usage),
            Formatter.formatFileSize(activity, activity.selectedPackage.getCreatedTime() + newQuota.getShipping()),
            Formatter.formatFileSize(activity, freeSpace));
      activity.usedText.setText(usage);
      String packageText = activity.getString(R.string.new_package_prefix)
          + Formatter.formatFileSize(activity, activity.selectedPackage.getCreatedTime()) + " ";
      String dateLine = packageText + String.format(activity.getString(R.string.expire_date_format),
          format.format(Long.valueOf(activity.order.getPriority())));
      activity.dateText.setText(dateLine);
      activity.bonusText.setText(String.format(activity.getString(R.string.new_purchased_space_format),
          Formatter.formatFileSize(activity, newQuota.getShipping())));
    }
    // The content view is shown even when both blocks were skipped for lack of data.
    activity.contentView.setVisibility(View.VISIBLE);
    activity.progressView.setVisibility(View.GONE);
    activity.errorView.setVisibility(View.GONE);
  }

  // Hands the order parameters to the payment client
  static void startPayment(OrderDetailActivity activity)
  {
    // Nothing happens without an order.
    if (activity.order != null) {
      Map map = new HashMap();
      map.put("userID", activity.order.getCategory());
      map.put("applicationID", activity.order.getTag());
      map.put("amount", activity.order.getUrl());
      map.put("productName", activity.order.getIcon());
      map.put("productDesc", activity.order.getThumbnail());
      map.put("requestId", activity.order.getSummary());
      map.put("userName", "Example Merchant");
      map.put("notifyUrl", activity.order.getExtra());
      map.put("serviceCatalog", "X8");
      map.put("sign", activity.order.getNote());
      // The payment client is fetched on first use and reused on later taps.
      if (activity.payClient == null) {
        activity.payClient = com.galsavo.android.plugin.pay.PayHelper.getInstance();
      }
      activity.payClient.startPay2(activity, map, activity.payCallback);
    }
  }
}
