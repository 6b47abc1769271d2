/*
 * Holds the target of a space notice as two plain strings filled from the notice config; the type
 * decides how uri is read.
 */
package com.huawei.android.hicloud.cloudspace.bean;

/**
 * Where a tap on a space notice leads: type "application" opens the app screen named by uri (see
 * AppActivityMap), type "web" opens uri in a browser.
 */
public class NoticeGoto {

    private String type;

    private String uri;

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUri() {
        return this.uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
