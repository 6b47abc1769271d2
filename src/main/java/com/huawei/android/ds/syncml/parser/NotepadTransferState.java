/*
 * The anchor map is created once, is final and is handed out live, so callers fill it through
 * getAnchors. Being a HashMap, it keeps one value per anchor name: the last one put.
 */
package com.huawei.android.ds.syncml.parser;

import java.util.HashMap;
import java.util.Map;

/**
 * Meta or Data of an Item: the Last/Next anchors (Alert and Status items) or the plain value.
 */
public class NotepadTransferState {
    private String value;
    private final Map<String, String> anchors = new HashMap<String, String>();

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Map<String, String> getAnchors() {
        return anchors;
    }
}
