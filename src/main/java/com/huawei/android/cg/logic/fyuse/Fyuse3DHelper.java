/*
 * isFyuseSupported always answers false, and the other members treat the attachment as an ordinary
 * file. They open it as a descriptor, close it while swallowing errors, check that it is non-empty
 * and log it.
 */
package com.huawei.android.cg.logic.fyuse;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import com.huawei.android.cg.log.CgLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 3D photos (file type 7) carry an attachment that a 3D photo viewer shows. This device has no
 * such viewer, so isFyuseSupported is false and the picture is downloaded without it; the other
 * members work on the downloaded file where a viewer would.
 */
public final class Fyuse3DHelper {
    private static final String TAG = "Fyuse3DHelper";

    public static boolean isFyuseSupported(Context context) {
        return false;
    }

    /**
     * A downloaded 3D photo is complete when its file is there and not empty.
     */
    public boolean checkFyuseFile(Context context, String path) {
        File file = new File(path);
        // isFile is false for a directory or a missing path, so both count as incomplete; a
        // zero-byte file also fails.
        return file.isFile() && file.length() > 0;
    }

    public static ParcelFileDescriptor openFyuseDescriptor(Context context, String path, boolean write) {
        try {
            // Write mode opens the file read-write and creates it if missing; read mode needs the
            // file to exist, or the FileNotFoundException below yields null.
            int mode = write ? ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE
                    : ParcelFileDescriptor.MODE_READ_ONLY;
            return ParcelFileDescriptor.open(new File(path), mode);
        } catch (FileNotFoundException e) {
            CgLogger.logErrorWithThrowable(TAG, "open 3d file error", e);
            // Callers must check for null, because the error is only logged.
            return null;
        }
    }

    public static void closeFyuseDescriptor(ParcelFileDescriptor descriptor) {
        if (descriptor != null) {
            try {
                // A failure to close is logged and swallowed, so this can run in a finally block;
                // null is ignored.
                descriptor.close();
            } catch (IOException e) {
                CgLogger.logErrorWithThrowable(TAG, "close 3d file error", e);
            }
        }
    }

    /**
     * Nothing more to do with the attachment without a viewer.
     */
    public static void handleFyuseFile(Context context, String path) {
        CgLogger.logInfo(TAG, "3d attachment kept:" + path);
    }
}
