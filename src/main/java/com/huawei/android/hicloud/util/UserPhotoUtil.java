/*
 * Each call opens a new connection and decodes the result; nothing is cached, so every call
 * downloads again. Every failure path ends in the bundled contact picture rather than null.
 */
package com.huawei.android.hicloud.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.huawei.android.ds.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * The account's photo for the settings screens: fetched from the URL the account gives, or the
 * default contact picture when there is none.
 */
public final class UserPhotoUtil {
    private UserPhotoUtil() {
    }

    /** The picture at the URL; the default photo when it cannot be fetched or read. */
    public static Bitmap getPhotoByUrl(String url) {
        try {
            URLConnection connection = new URL(url).openConnection();
            // Both connect and read time out after 30000 ms, so a stalled server costs at most
            // about 30 seconds per phase before the default photo is used.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            // try-with-resources closes the stream even when decoding returns null.
            try (InputStream in = connection.getInputStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // decodeStream returns null for data that is not an image, which falls through to
                // the default photo.
                if (bitmap != null) {
                    return bitmap;
                }
            }
        } catch (IOException e) {
            // A malformed URL throws MalformedURLException, which is an IOException, so it also
            // ends in the default photo.
            HiSyncLog.warn("UserPhotoUtil", "photo not fetched: " + e);
        }
        return getDefaultPhoto();
    }

    public static Bitmap getDefaultPhoto() {
        // Decodes the resource again on every call, using AppContextHolder's context, which must
        // already be set.
        return BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.ic_contact_picture);
    }
}
