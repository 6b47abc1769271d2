/*
 * Defines shared media constants: the external image and video content URIs, two tables of
 * single-bit values from 1 to 32, one Timer shared by every user, and the camera folder read from
 * a system property, defaulting to "/DCIM/Camera".
 */
package com.huawei.android.cg.config;

import android.net.Uri;
import android.os.SystemProperties;
import android.provider.MediaStore;

import java.util.Timer;

public final class MediaConfig {
    public static final Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    public static final int[] bitMasks = new int[]{1, 2, 4, 8, 16, 32};
    public static final Timer timer = new Timer();
    public static final Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    public static final int[] flagBits = new int[]{1, 2, 4, 8, 16, 32};
    public static final String cameraDirectory = SystemProperties.get("ro.hwcamera.directory", "/DCIM/Camera");
    /**
     * Folder with a trailing slash, e.g. "/DCIM/Camera/" under the default.
     */
    public static final String cameraDirectoryPath = (cameraDirectory + "/");
}
