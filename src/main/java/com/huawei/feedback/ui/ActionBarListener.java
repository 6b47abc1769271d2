/*
 * Callback set on the custom action bar; BackClickListener calls it instead of finishing the
 * screen.
 */
package com.huawei.feedback.ui;

/** Told when the custom action bar's back area is tapped. */
public interface ActionBarListener {
    void onBackClicked();
}
