/*
 * Plain holder for a response's failList and successList. Unlike NSResult, the lists are stored
 * and returned by reference with no copying, and an unset list reads as null rather than empty.
 */
package com.huawei.android.hicloud.backup.cloudservice.request;

import java.util.List;

public class DbankResult {
    private List<FailListElement> failList;
    private List<SuccessListElement> successList;

    public List<SuccessListElement> getSuccessList() {
        return this.successList;
    }

    public void setSuccessList(List<SuccessListElement> successList) {
        this.successList = successList;
    }

    public List<FailListElement> getFailList() {
        return this.failList;
    }

    public void setFailList(List<FailListElement> failList) {
        this.failList = failList;
    }
}
