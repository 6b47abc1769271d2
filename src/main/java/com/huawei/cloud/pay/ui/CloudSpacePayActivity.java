/*
 * Compares the user's current package with a newly selected one, side by side. It reads "params",
 * "user" and "select" from the intent. If the intent is null, an extra cannot be read, or any
 * extra is null, the screen finishes with RESULT_CANCELED. Otherwise initViews fills two copies of
 * the same row layout: one from the user's effective package, one from the selected package. The
 * screen sets RESULT_OK with a "resultCode" of 0 at that point and again when finishing by back or
 * confirm. A configuration change re-inflates the layout and fills it again.
 */
package com.huawei.cloud.pay.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.cloud.pay.R;
import com.huawei.cloud.pay.model.CloudSpace;
import com.huawei.cloud.pay.model.UIParams;
import com.huawei.cloud.pay.model.UserPackage;
import com.huawei.cloud.pay.ui.uiextend.LinkMovement;
import com.huawei.cloud.pay.ui.uiextend.LinkSpan;
import com.huawei.cloud.pay.util.CapacityFormatter;
import com.huawei.cloud.pay.utils.ViewUtils;
import com.huawei.cloud.pay.util.CloudPayLog;

import java.util.Date;

public class CloudSpacePayActivity extends BaseActivity
        implements View.OnClickListener
{
    /**
     * Looked up again on every initViews, because the layout is re-inflated on a configuration
     * change.
     */
    private Button confirmButton;

    /**
     * The current* views live inside current_package_layout; the new* views further down use the
     * same child ids inside new_package_layout.
     */
    private TextView currentTitle;

    private TextView currentTotalTitle;

    private TextView currentUsedTitle;

    private TextView currentPayTitle;

    private TextView currentFreeTitle;

    private TextView currentUsedValue;

    private TextView currentTotalValue;

    private TextView currentFreeValue;

    private TextView currentPayValue;

    private TextView newTitle;

    private TextView newTotalTitle;

    private TextView newUsedTitle;

    private TextView newPayTitle;

    private TextView newFreeTitle;

    private TextView newTotalValue;

    private TextView newUsedValue;

    private TextView newFreeValue;

    private TextView newPayValue;

    /**
     * Supplies the four row titles, shared by both columns.
     */
    private UIParams uiParams;

    /**
     * The package chosen before this screen opened; it fills the new column.
     */
    private CloudSpace selectedSpace;

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        Intent intent = getIntent();
        if (intent == null)
        {
            CloudPayLog.logError("CloudSpacePayActivity", "intent is null");
            // The intent is null here, so the result carries no data.
            setResult(RESULT_CANCELED, intent);
            finish();
            return;
        }

        try
        {
            this.uiParams = ((UIParams)intent.getSerializableExtra("params"));
            // userPackage is an inherited field, not declared in this class.
            this.userPackage = ((UserPackage)intent.getSerializableExtra("user"));
            this.selectedSpace = ((CloudSpace)intent.getSerializableExtra("select"));
        }
        catch (Exception e)
        {
            CloudPayLog.logError("CloudSpacePayActivity", "intent data is not valid");
            setResult(RESULT_CANCELED, intent);
            finish();
            return;
        }
        if ((this.uiParams == null) || (this.userPackage == null) || (this.selectedSpace == null))
        {
            CloudPayLog.logError("CloudSpacePayActivity", "intent data is null");
            setResult(RESULT_CANCELED, intent);
            finish();
            return;
        }
        setContentView(R.layout.cloud_space_pay_activity);
        initViews();
    }

    /**
     * Must run after setContentView, since every lookup is in the current content view; onCreate
     * and onConfigurationChanged both call it in that order.
     */
    private void initViews()
    {
        this.confirmButton = ((Button)ViewUtils.findView(this, R.id.confirm_button));
        adjustView(this.confirmButton);
        this.confirmButton.setOnClickListener(this);
        TextView textView = (TextView)ViewUtils.findView(this, R.id.change_space_link_text);
        LinkSpan linkSpan = new LinkSpan(this, "https://pay.example/changespace?lang=");
        String str = getString(R.string.change_space_link);
        SpannableString spannableString = new SpannableString(str);
        // The link covers the whole text.
        spannableString.setSpan(linkSpan, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        textView.setMovementMethod(new LinkMovement());
        // Both containers repeat the same child ids, so each lookup is scoped to its own
        // container.
        LinearLayout currentLayout = (LinearLayout)ViewUtils.findView(this, R.id.current_package_layout);
        LinearLayout newLayout = (LinearLayout)ViewUtils.findView(this, R.id.new_package_layout);
        this.currentTitle = ((TextView)ViewUtils.findView(currentLayout, R.id.package_title));
        this.currentTotalTitle = ((TextView)ViewUtils.findView(currentLayout, R.id.total_space_title));
        this.currentUsedTitle = ((TextView)ViewUtils.findView(currentLayout, R.id.used_space_title));
        this.currentFreeTitle = ((TextView)ViewUtils.findView(currentLayout, R.id.free_space_title));
        this.currentPayTitle = ((TextView)ViewUtils.findView(currentLayout, R.id.pay_space_title));
        this.currentTotalValue = ((TextView)ViewUtils.findView(currentLayout, R.id.total_space_value));
        this.currentUsedValue = ((TextView)ViewUtils.findView(currentLayout, R.id.used_space_value));
        this.currentFreeValue = ((TextView)ViewUtils.findView(currentLayout, R.id.free_space_value));
        this.currentPayValue = ((TextView)ViewUtils.findView(currentLayout, R.id.pay_space_value));
        this.newTitle = ((TextView)ViewUtils.findView(newLayout, R.id.package_title));
        this.newTotalTitle = ((TextView)ViewUtils.findView(newLayout, R.id.total_space_title));
        this.newUsedTitle = ((TextView)ViewUtils.findView(newLayout, R.id.used_space_title));
        this.newFreeTitle = ((TextView)ViewUtils.findView(newLayout, R.id.free_space_title));
        this.newPayTitle = ((TextView)ViewUtils.findView(newLayout, R.id.pay_space_title));
        this.newTotalValue = ((TextView)ViewUtils.findView(newLayout, R.id.total_space_value));
        this.newUsedValue = ((TextView)ViewUtils.findView(newLayout, R.id.used_space_value));
        this.newFreeValue = ((TextView)ViewUtils.findView(newLayout, R.id.free_space_value));
        this.newPayValue = ((TextView)ViewUtils.findView(newLayout, R.id.pay_space_value));
        this.currentTitle.setText(getString(R.string.current_package_title));
        this.currentTotalTitle.setText(this.uiParams.getPlan_detail_total_space_tile());
        this.currentUsedTitle.setText(this.uiParams.getPlan_detail_uesd_space_tile());
        this.currentFreeTitle.setText(this.uiParams.getPlan_detail_free_space_tile());
        this.currentPayTitle.setText(this.uiParams.getPlan_detail_pay_space_tile());
        this.currentUsedValue.setText(CapacityFormatter.format(this, this.userPackage.getUsed()));
        // The free row shows the base capacity, the same value in both columns.
        this.currentFreeValue.setText(CapacityFormatter.format(this, this.userPackage.getBaseCapacity()));
        CloudSpace effectivePackage = this.userPackage.getEffectivePackage();
        this.currentTotalValue.setText(CapacityFormatter.format(this, effectivePackage.getTotalCapacity()));
        // The pay row is filled only when the current package has paid capacity; otherwise it
        // keeps whatever the layout holds.
        if (effectivePackage.getCapacity() > 0L)
        {
            // An active, uncancelled auto-renewal shows the auto-renewal text instead of an expiry
            // date.
            if (isAutoRenewal() && !isRenewalCancelled())
            {
                str = getString(R.string.duration_format, getString(R.string.auto_renewal));
            }
            else
            {
                String endDate = CapacityFormatter.formatDate(this, effectivePackage.getEndTime());
                str = getString(R.string.expire_date_format, endDate);
            }
            this.currentPayValue.setText(getString(R.string.capacity_duration_format, CapacityFormatter.format(this, effectivePackage.getCapacity()), str));
        }
        this.newTitle.setText(getString(R.string.new_package_title));
        this.newTotalTitle.setText(this.uiParams.getPlan_detail_total_space_tile());
        this.newUsedTitle.setText(this.uiParams.getPlan_detail_uesd_space_tile());
        this.newFreeTitle.setText(this.uiParams.getPlan_detail_free_space_tile());
        this.newPayTitle.setText(this.uiParams.getPlan_detail_pay_space_tile());
        this.newUsedValue.setText(CapacityFormatter.format(this, this.userPackage.getUsed()));
        this.newFreeValue.setText(CapacityFormatter.format(this, this.userPackage.getBaseCapacity()));
        this.newTotalValue.setText(CapacityFormatter.format(this, this.selectedSpace.getTotalCapacity()));
        String durationText;
        // Package types 8 and 6 show auto renewal; every other type shows its end date in the
        // system's short date format.
        if ((this.selectedSpace.getType() != 8) && (this.selectedSpace.getType() != 6))
        {
            String endDate = DateFormat.getDateFormat(this).format(new Date(this.selectedSpace.getEndTime()));
            durationText = getString(R.string.expire_date_format, endDate);
        }
        else
        {
            durationText = getString(R.string.duration_format, getString(R.string.auto_renewal));
        }
        String payText = getString(R.string.capacity_duration_format, CapacityFormatter.format(this, this.selectedSpace.getCapacity()), durationText);
        SpannableStringBuilder builder = new SpannableStringBuilder(payText);
        // highlight the duration part of the selected package
        int index = payText.indexOf(durationText);
        // The span runs from the first occurrence of durationText to the end of payText, so only
        // the duration is coloured.
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.highlight_text)), index, payText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.newPayValue.setText(builder);
        // Setting the result now means finishing by any later path still reports RESULT_OK with a
        // resultCode of 0.
        Intent intent = new Intent();
        intent.putExtra("resultCode", 0);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration)
    {
        super.onConfigurationChanged(configuration);
        // Re-inflating discards the old views, so initViews has to run again to find and fill the
        // new ones.
        setContentView(R.layout.cloud_space_pay_activity);
        initViews();
        adjustView(this.confirmButton);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // Back gives the same result as the confirm button.
        returnResult();
    }

    private void returnResult()
    {
        Intent intent = new Intent();
        intent.putExtra("resultCode", 0);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        if (R.id.confirm_button == id)
            returnResult();
    }
}
