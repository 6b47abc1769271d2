/*
 * Fixed parts of the backup servlet address and two command codes with their names. It also keeps
 * process-wide address overrides in volatile statics, so a value set on one thread is seen by
 * readers on others.
 */
package com.huawei.android.hicloud.backup.logic.cbs;

public class CloudBackUpConstants
{
    /**
     * CBSConnection.getUrl puts the account's site id between this prefix and the suffix below.
     */
    public static final String CLOUD_BACKUP_PREFIX = "https://cloudbackup";
    public static final String CLOUD_BACKUP_SUFFIX = ".cloud.example:443/CloudBackup/ClientServlet";

    public static final boolean ISPROXY = false;
    public static final int CMD_CODE_DELETE = 5;
    public static final int CMD_CODE_QUERY_RECOVER_COUNT = 4;
    public static final String CMD_INFO_DELETE = "DeleteBackupReq";
    public static final String CMD_INFO_QUERY_RECOVER_COUNT = "QueryRecoverCountReq";
    private static volatile String hostPort;
    private static volatile String hostUrl;
    /**
     * A non-null value makes CBSConnection.getUrl return it unchanged instead of the site-based
     * address; setting null brings that default back.
     */
    public static void setHostUrl(String url)
    {
        hostUrl = url;
    }

    public static String getHostUrl()
    {
        return hostUrl;
    }

    /** Address of the file storage (NSP) calls; null until set, then BackupHttpUtil uses it. */
    private static volatile String vfsUrl;

    public static void setVfsUrl(String url) {
        vfsUrl = url;
    }

    public static String getVfsUrl() {
        return vfsUrl;
    }

    public static void setHostPort(String hostPort) {
        CloudBackUpConstants.hostPort = hostPort;
    }

    public static String getHostPort() {
        return hostPort;
    }
}
