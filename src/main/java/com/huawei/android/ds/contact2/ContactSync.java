/*
 * Adds no members; it names PreferencesEditor's static preferences, editor and commitEditor for
 * the anchor code.
 */
package com.huawei.android.ds.contact2;

public final class ContactSync extends PreferencesEditor
{
}
