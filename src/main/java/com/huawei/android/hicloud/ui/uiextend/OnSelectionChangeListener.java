package com.huawei.android.hicloud.ui.uiextend;

/**
 * Declares no methods, so implementing it adds no callbacks.
 */
public interface OnSelectionChangeListener {
}
