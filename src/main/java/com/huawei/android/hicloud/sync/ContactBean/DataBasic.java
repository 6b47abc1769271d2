/*
 * Holds a type label and a value as plain strings that default to empty, so a getter returns null
 * only after a setter stored null.
 */
package com.huawei.android.hicloud.sync.ContactBean;

/**
 * One phone number or e-mail address of a cloud contact, as the recycle bin lists it: its type
 * label and its value.
 */
public class DataBasic {
    private String type = "";
    private String value = "";

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
