// Plain stand-in for the vendor OS extra com.huawei.android.os.BuildEx (not rebuilt): it only reports the
// EMUI SDK level the device announces in the system property ro.build.hw_emui_api_level (0 where none is set).
package com.huawei.android.os;

import android.os.SystemProperties;

public final class BuildEx {
    private BuildEx() {
    }

    public static final class VERSION {
        public static final int EMUI_SDK_INT = SystemProperties.getInt("ro.build.hw_emui_api_level", 0);

        private VERSION() {
        }
    }
}
