/*
 * Mutable record passed into CardService requests; CardService.reply overwrites errorCode with
 * 114_ plus the result code on a failure and leaves it untouched on success.
 */
package com.huawei.cloud.pay.model;

/** Report of one purchase-screen operation: its type, error code ("0" none), message and end flag. */
public class ReportInfo {
    private String operationType;
    /**
     * Starts as 0, so a report that no failing request touched still reads as success.
     */
    private String errorCode = "0";
    private String errorMessage;
    private String endFlag = "0";

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getEndFlag() {
        return endFlag;
    }

    public void setEndFlag(String endFlag) {
        this.endFlag = endFlag;
    }

    @Override
    public String toString() {
        // Example: operation pay, error 114_3, no message and end 0 print as operation=pay,
        // error=114_3, message=null, end=0.
        return "operation=" + operationType + ", error=" + errorCode + ", message=" + errorMessage + ", end=" + endFlag;
    }
}
