/*
 * Final subtype of Location that declares no members of its own.
 */
package com.huawei.android.ds.syncml.parser;

public final class ParentLocation extends Location {
}
