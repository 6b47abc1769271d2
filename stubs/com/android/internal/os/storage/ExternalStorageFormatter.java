// Plain stand-in for the old platform's hidden ExternalStorageFormatter service: only the component
// name that the format-and-factory-reset intent is addressed to.
package com.android.internal.os.storage;

import android.content.ComponentName;

public class ExternalStorageFormatter {
    public static final ComponentName COMPONENT_NAME =
            new ComponentName("android", ExternalStorageFormatter.class.getName());
}
