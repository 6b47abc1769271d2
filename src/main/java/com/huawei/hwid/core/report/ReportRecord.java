/*
 * Holds one operation record. Type, account name and start time are fixed at construction, while
 * end time, error code, error reason and the setup flag are filled in later through setters.
 * toString joins all seven fields with "|" in that order.
 */
package com.huawei.hwid.core.report;

import android.content.Context;

import com.huawei.hwid.core.util.TimeUtil;

/**
 * One account operation to report: its type, account, start and end times and error.
 */
public class ReportRecord {
    private final String operationType;
    private final String accountName;
    private final String startTime;
    private String time;
    private String errorCode;
    private String errorReason;
    private boolean fromSetup;

    public ReportRecord(Context context, String operationType, String accountName) {
        this.operationType = operationType;
        this.accountName = accountName;
        // The start time is stamped when the record is created, as the 17-digit yyyyMMddHHmmssSSS
        // string from TimeUtil.
        this.startTime = TimeUtil.getCurrentTime();
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorReason(String errorReason) {
        this.errorReason = errorReason;
    }

    public void setFromSetup(boolean fromSetup) {
        this.fromSetup = fromSetup;
    }

    @Override
    public String toString() {
        // Fields never set print as "null" and the flag as "false". For example, a record with no
        // error ends "|null|null|false".
        return operationType + "|" + accountName + "|" + startTime + "|" + time + "|" + errorCode + "|"
                + errorReason + "|" + fromSetup;
    }
}
