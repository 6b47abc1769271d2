/*
 * Sends at most one closing report for an operation that is still open when its screen finishes.
 */
package com.huawei.cloud.pay.ui.uiextend;

import com.huawei.android.hicloud.report.ReportManager;
import com.huawei.cloud.pay.model.ReportInfo;
import com.huawei.cloud.pay.ui.BaseActivity;

/** When a purchase screen closes in the middle of an operation, reports it as ended by the user. */
public class PayResultTracker {
    private final BaseActivity activity;

    public PayResultTracker(BaseActivity activity) {
        this.activity = activity;
    }

    public void handleFinish() {
        ReportInfo info = activity.getReportInfo();
        // A report is sent only when there is an operation type and the end flag is not "1". The
        // flag is set to "1" before sending, so a second handleFinish on the same ReportInfo sends
        // nothing.
        if (info != null && info.getOperationType() != null && !"1".equals(info.getEndFlag())) {
            info.setEndFlag("1");
            info.setErrorMessage("closed by user");
            ReportManager.report(activity, info);
        }
    }
}
