/*
 * Plain holder filled by the code that reads an NSP reply and read by its callers; headers are
 * kept by name in a map.
 */
package com.huawei.android.hicloud.backup.logic.nsp;

import java.util.HashMap;
import java.util.Map;

/**
 * One reply of the NSP (cloud storage) server: the HTTP status from the status line, the NSP result
 * code (header "NSP_STATUS", 0 = success), the response headers and the body text.
 */
public class NSPResponse {
    /**
     * Status and code are ints that read 0 until set.
     */
    private int status;
    private int code;
    private String content;
    /**
     * Keyed case-sensitively by exact name; putting a name twice keeps the last value.
     */
    private final Map<String, String> headers = new HashMap<String, String>();

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCode() {
        return this.code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void putHeader(String name, String value) {
        this.headers.put(name, value);
    }

    /** The header's value, or null when the reply had none. */
    public String getHeader(String name) {
        return this.headers.get(name);
    }
}
