/*
 * Commits the static editor synchronously and returns its result; editor must be non-null first.
 */
package com.huawei.android.ds.contact2;

import android.content.SharedPreferences;

public class PreferencesEditor {
    static SharedPreferences preferences;
    static SharedPreferences.Editor editor;

    public static boolean commitEditor() {
        return PreferencesEditor.editor.commit();
    }
}
