/*
 * Handler that routes pay request answers to one of two screens, picked by which constructor built
 * it. Built for the upgrade screen, it hands every message's payload on as an activity result.
 * Built for the package screen, it runs a chain: the user's space (1001) is stored in
 * PayRequestManager and starts the package query, and that query's answer (1) fills the adapter,
 * the default selection and the pay button. toPayInfo is shared with StorageInfoCallback, so both
 * screens read the same FeeSummary layout.
 */
package com.huawei.cloud.pay.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.huawei.cloud.pay.R;
import com.huawei.cloud.pay.model.FeeSummary;
import com.huawei.cloud.pay.model.Order;
import com.huawei.cloud.pay.model.UserProfile;
import com.huawei.cloud.pay.request.PayRequestManager;

import java.util.ArrayList;

/**
 * Answers of the package screen's requests (and the pay result of the upgrade screen): 1001 the user's space (then the package list is asked
 * for), 1 the package list, 5 a notified payment (user info again), 2/1002/6 failures.
 */
final class PayResultCallback extends Handler {
    /**
     * Exactly one of the two activities is non-null, and handleMessage tests upgradeActivity first
     * to choose the mode.
     */
    final PackageInfoActivity activity;
    final CloudSpaceUpgradeActivity upgradeActivity;

    PayResultCallback(PackageInfoActivity activity) {
        this.activity = activity;
        this.upgradeActivity = null;
    }

    /** The pay client's result for the upgrade screen, handed on as its pay request's result (10001). */
    PayResultCallback(CloudSpaceUpgradeActivity upgradeActivity) {
        this.activity = null;
        this.upgradeActivity = upgradeActivity;
    }

    /**
     * The user's space as the screens read it: base capacity (extra fee), extended capacities
     * (items), used space (deduction), paid space (shipping) and its end time (service fee).
     */
    static FeeSummary toPayInfo(Order order) {
        FeeSummary info = new FeeSummary();
        info.setExtraFee(order.getCreatedAt());
        info.setItems(order.getEntries());
        info.setDeduction(order.getTotal());
        info.setShipping(order.getUnitPrice());
        info.setServiceFee(order.getTax());
        return info;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        // Upgrade mode ignores msg.what. Any message is passed on as the result of request 10001
        // with RESULT_OK, so msg.obj must be an Intent or null for the cast to succeed.
        if (upgradeActivity != null) {
            if (!upgradeActivity.isFinishing()) {
                upgradeActivity.onActivityResult(10001, Activity.RESULT_OK, (Intent) msg.obj);
            }
            return;
        }
        // Answers that arrive after the screen started finishing are dropped, so no view of a
        // closing activity is touched.
        if (activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
            case 1001: {
                Order order = (Order) msg.obj;
                // The summary is stored before the screen refreshes. The package query is keyed on
                // the base capacity (order.getCreatedAt()) and answers to this same handler.
                PayRequestManager.getInstance().setPayInfo(toPayInfo(order));
                activity.refreshStorageInfo();
                PayRequestManager.getInstance().queryPackages(activity, order.getCreatedAt(), this);
                break;
            }
            case 1:
                activity.hideProgress();
                activity.packageAdapter.setPackages((ArrayList<UserProfile>) msg.obj);
                // An empty list shows the empty view: 0 packages gives VISIBLE and 3 gives GONE.
                // Selection and the pay button are updated only after the adapter holds the new
                // list.
                activity.emptyView.setVisibility(activity.packageAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                PackageInfoActivity.selectDefaultPackage(activity);
                PackageInfoActivity.updatePayButtonState(activity);
                break;
            case 5:
                // A notified payment asks for user info again, with this handler receiving the
                // answer.
                PayRequestManager.getInstance().getUserInfo(activity, this);
                break;
            // A failure of any of these requests ends the progress display and shows a short
            // network-error toast. Codes not listed are ignored.
            case 2:
            case 1002:
            case 6:
                activity.hideProgress();
                Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
}
