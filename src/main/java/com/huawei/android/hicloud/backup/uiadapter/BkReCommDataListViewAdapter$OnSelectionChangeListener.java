/*
 * Callback fired after a module row's selection changes through its check box.
 */
package com.huawei.android.hicloud.backup.uiadapter;

public interface BkReCommDataListViewAdapter$OnSelectionChangeListener
{
    void onSelectionChanged();
}
