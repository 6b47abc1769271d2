/*
 * Immutable, serializable value made of six Strings, all set once by the constructor and read
 * through getters. The size and hash stay text, so any numeric use or comparison is up to the
 * caller.
 */
package com.huawei.android.util;

import java.io.Serializable;

/**
 * A newer app version found by the update check: its version name, change log, the download
 * address, the package file name, its target path and its MD5.
 */
public class UpdateItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String version;
    private final String description;
    private final String downloadUrl;
    private final String packageSize;
    private final String packagePath;
    private final String packageHash;

    /**
     * All six parameters are Strings, so swapping two arguments compiles without warning; keep the
     * order version, description, download URL, size, path, hash.
     */
    public UpdateItem(String version, String description, String downloadUrl, String packageSize, String packagePath,
            String packageHash) {
        this.version = version;
        this.description = description;
        this.downloadUrl = downloadUrl;
        this.packageSize = packageSize;
        this.packagePath = packagePath;
        this.packageHash = packageHash;
    }

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getPackageSize() {
        return packageSize;
    }

    public String getPackageHash() {
        return packageHash;
    }
}
