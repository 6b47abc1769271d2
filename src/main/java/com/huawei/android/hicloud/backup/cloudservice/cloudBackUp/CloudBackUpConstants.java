/*
 * Holds the backup endpoint pieces and request command names with their numeric codes. It also
 * keeps a host name and port that can be set at run time.
 */
package com.huawei.android.hicloud.backup.cloudservice.cloudBackUp;

public class CloudBackUpConstants {
    public static final boolean ISPROXY = false;
    public static final String CLOUD_BACKUP_PREFIX = "https://cloudbackup";
    public static final String CLOUD_BACKUP_SUFFIX = ".hicloud.com:443/CloudBackup/ClientServlet";
    public static final String CMD_INFO_QUERY_RECOVER_COUNT = "QueryRecoverCountReq";
    public static final String CMD_INFO_DELETE = "DeleteBackupReq";
    public static final int CMD_CODE_QUERY_RECOVER_COUNT = 4;
    public static final int CMD_CODE_DELETE = 5;
    /**
     * volatile, so a value set on one thread is seen by readers on other threads. Both host fields
     * stay null until set.
     */
    private static volatile String hostUrl;
    private static volatile String hostPort;

    public static void setHostUrl(String url) {
        hostUrl = url;
    }

    public static String getHostUrl() {
        return hostUrl;
    }

    public static void setHostPort(String port) {
        hostPort = port;
    }

    public static String getHostPort() {
        return hostPort;
    }
}
