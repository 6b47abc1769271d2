/*
 * Receives a height difference, new height minus old, from SizeAwareRelativeLayout.
 */
package com.huawei.android.hicloud.ui.uiextend;

public interface SizeAwareRelativeLayout$SizeChangeListener {
    void onHeightChanged(int heightDiff);
}
