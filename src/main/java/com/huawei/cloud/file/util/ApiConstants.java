/*
 * Holds the command name sent in the upload-address request body.
 */
package com.huawei.cloud.file.util;

public class ApiConstants {
    public static final Object GET_UPLOAD_ADDR_CMD = "bapi." + "file.getuploadaddr";
}
