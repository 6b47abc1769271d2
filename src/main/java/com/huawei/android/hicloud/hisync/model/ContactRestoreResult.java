/*
 * Holds a parsed restore response: a result bean whose code the restore thread checks, a success
 * count kept as text, and a list of guids.
 */
package com.huawei.android.hicloud.hisync.model;

import java.util.ArrayList;

public class ContactRestoreResult {
    /**
     * Starts as empty text rather than null, as do the other two fields.
     */
    private String successNum = "";

    private ResultBean result = new ResultBean();

    private ArrayList<String> guidList = new ArrayList<String>();

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public String getSuccessNum() {
        return successNum;
    }

    public void setSuccessNum(String successNum) {
        this.successNum = successNum;
    }

    public ArrayList<String> getGuidList() {
        return guidList;
    }

    public void setGuidList(ArrayList<String> guidList) {
        this.guidList = guidList;
    }
}
