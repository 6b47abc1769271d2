/*
 * Holds a parsed recycle-bin response for Gson: the result bean with the status code, a total kept
 * as text, and the contact list that the query thread post-processes.
 */
package com.huawei.android.hicloud.hisync.model;

import com.google.gson.annotations.SerializedName;
import com.huawei.android.hicloud.sync.ContactBean.SimpleContactBean;

import java.util.ArrayList;

public class ContactResult {
    private String totalNum = "";

    /**
     * Read from the JSON key "Result"; the other fields use their own names as keys.
     */
    @SerializedName("Result")
    private ResultBean result = new ResultBean();

    private ArrayList<SimpleContactBean> contactList = new ArrayList<>();

    public ResultBean getResult() {
        return this.result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public String getTotalNum() {
        return this.totalNum;
    }

    public ArrayList<SimpleContactBean> getContactList() {
        return this.contactList;
    }

    public void setContactList(ArrayList<SimpleContactBean> contactList) {
        this.contactList = contactList;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }
}
