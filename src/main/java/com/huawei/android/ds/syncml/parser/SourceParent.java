package com.huawei.android.ds.syncml.parser;

/**
 * Location of an Item's SourceParent.
 */
public class SourceParent extends Location {
}
