/*
 * Gives named access to the string fields of one listing entry; each getter is a map lookup.
 */
package com.huawei.android.hicloud.backup.logic.nsp;

import java.util.HashMap;

/**
 * One file or directory of an NSP listing (lsdir childList, getattr successList): the fields asked
 * for, by name, as the server sent them.
 */
public class FileMap extends HashMap<String, String> {
    private static final long serialVersionUID = 1L;

    public String getName() {
        return get("name");
    }

    public String getUrl() {
        // Reads the sslUrl field; every getter returns null when the server omitted that field.
        return get("sslUrl");
    }

    /**
     * Text as sent; callers parse it.
     */
    public String getSize() {
        return get("size");
    }

    public String getSpace() {
        return get("space");
    }

    public String getMd5() {
        return get("md5");
    }

    public String getCreateTime() {
        return get("createTime");
    }
}
