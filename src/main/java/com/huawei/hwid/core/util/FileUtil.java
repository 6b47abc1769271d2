/*
 * Names are resolved under Context.getFilesDir(), so a name may include subfolders such as
 * "a/b.txt".
 */
package com.huawei.hwid.core.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * Files of the account code in the app's private files folder.
 */
public final class FileUtil {
    private FileUtil() {
    }

    /** Creates the file (and its folder) when missing; true when it exists afterwards. */
    public static boolean prepareFile(Context context, String name) {
        File file = new File(context.getFilesDir(), name);
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                // The result of mkdirs is not checked. If the folder is still missing,
                // createNewFile throws IOException and the method returns false.
                parent.mkdirs();
            }
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }
}
