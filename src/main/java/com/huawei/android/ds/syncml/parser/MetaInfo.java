/*
 * Public mutable fields with no accessors; both stay null until assigned.
 */
package com.huawei.android.ds.syncml.parser;

/**
 * Meta element: format and type of the data it describes.
 */
public class MetaInfo {
    public String format;
    public String type;
}
