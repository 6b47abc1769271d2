/*
 * Three rest states, which the first layout turns into slideOffset 0 (expanded), anchorPoint
 * (anchored) or 1 (collapsed).
 */
package com.huawei.android.hicloud.ui.uiextend;

/**
 * Rest positions of the panel of SlidingUpPanelLayout.
 */
public enum SlideState {
    EXPANDED,
    COLLAPSED,
    ANCHORED
}
