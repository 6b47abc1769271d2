/*
 * Both fields start as empty strings, so a reply missing either key leaves "" rather than null
 * after the fields are filled by reflection; the setters can still store null.
 */
package com.huawei.android.hicloud.hisync.model;

/**
 * The "Result" part of a recycle bin reply, filled by Gson: "0" means success.
 */
public class ResultBean {
    private String resultCode = "";
    private String resultDesc = "";

    public String getResultCode() {
        return this.resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultDesc() {
        return this.resultDesc;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }
}
