/*
 * Static helpers for the backup HTTPS traffic: opening and closing connections, pinning trust to a
 * certificate in the app's assets, adding account authorization headers, and preparing upload and
 * download connections. The context-dependent helpers read a shared static Context, so
 * setBackupUtilContext must run before initHasCerFileHttpsURLConnection, addHttpHead or getVfsUrl.
 * For each attempt, AbstractHttpHelper calls openHttpsConnection, the certificate pinning,
 * addHttpHead and closeConnection in that order.
 */
package com.huawei.android.hicloud.backup.cloudservice.cloudBackUp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.android.hicloud.backup.ssl.SecureSSLSocketFactory;
import com.huawei.android.hicloud.backup.utils.Base64Util;
import com.huawei.android.hicloud.backup.utils.BackupUtils;
import com.huawei.android.hicloud.common.account.AccountInfo2;
import com.huawei.android.util.AppInfoUtil;
import com.huawei.android.util.HiSyncLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.TrustManagerFactory;

public final class BackupHttpUtil {
    private static final String APK_NAME = "HwHiSync/";
    private static final String APPID = "com.huawei.android.ds";
    private static final String NETTYPE = "0";
    private static final String TAG = "BackupHttpUtil";
    private static final String USER_AGENT = "User-Agent";
    /**
     * Set by setBackupUtilContext and shared by all callers; it is null until then.
     */
    private static Context mContext = null;

    public static void setBackupUtilContext(Context context) {
        mContext = context;
    }

    // Trusts only the certificate stored in the given asset file
    public static void initHasCerFileHttpsURLConnection(String cerFileName, HttpsURLConnection conn) {
        // Any failure, including a missing asset or an unset context, is only logged and leaves
        // the connection's socket factory unchanged.
        InputStream prvKeyIS = null;
        try {
            prvKeyIS = mContext.getAssets().open(cerFileName);
            Certificate cer = CertificateFactory.getInstance("X.509").generateCertificate(prvKeyIS);
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty keystore, so the bundled certificate becomes its
            // single entry.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("trust", cer);
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(keyStore);
            SecureSSLSocketFactory secureSSLSocketFactory = null;
            try {
                secureSSLSocketFactory = new SecureSSLSocketFactory(factory);
            } catch (Exception exOne) {
                if (HiSyncLog.isLoggable(Log.ERROR)) {
                    HiSyncLog.error(TAG, exOne.getMessage());
                }
            }
            if (secureSSLSocketFactory != null) {
                conn.setSSLSocketFactory(secureSSLSocketFactory);
            }
        } catch (Exception exOneNO) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error(TAG, "Exception occour" + exOneNO.toString());
            }
        } finally {
            if (prvKeyIS != null) {
                try {
                    prvKeyIS.close();
                } catch (IOException exOneNOT) {
                    if (HiSyncLog.isLoggable(Log.ERROR)) {
                        HiSyncLog.error(TAG, "IOException occour" + exOneNOT.toString());
                    }
                }
            }
        }
    }

    /**
     * Returns null for a malformed URL, an I/O failure, or a non-HTTPS URL whose connection fails
     * the cast. Callers must check for null.
     */
    public static HttpsURLConnection openHttpsConnection(String strUrl) {
        HttpsURLConnection conn = null;
        try {
            return (HttpsURLConnection) new URL(strUrl).openConnection();
        } catch (Exception e) {
            return conn;
        }
    }

    /**
     * Closes output before input, then disconnects. Any argument may be null, and close failures
     * are logged, not thrown.
     */
    public static void closeConnection(HttpURLConnection conn, InputStream is, OutputStream os) {
        if (os != null) {
            try {
                os.close();
            } catch (IOException e) {
                if (HiSyncLog.isLoggable(Log.ERROR)) {
                    HiSyncLog.errorWithThrowable(TAG, "outputStream close exception", e);
                }
            }
        }
        if (is != null) {
            try {
                is.close();
            } catch (IOException e2) {
                if (HiSyncLog.isLoggable(Log.ERROR)) {
                    HiSyncLog.errorWithThrowable(TAG, "inputStream close exception", e2);
                }
            }
        }
        if (conn != null) {
            conn.disconnect();
        }
    }

    /**
     * Example: an empty device type becomes 0, so the text is 0:deviceId:APPID:token before
     * Base64Util encodes it. The account lookups run even when conn is null. UTF-8 is always
     * supported, so the declared exception does not occur in practice.
     */
    public static void addHttpHead(URLConnection conn) throws UnsupportedEncodingException {
        AppInfoUtil.setAppContext(mContext);
        String deviceType = AccountInfo2.getInstance(mContext).getDeviceType();
        if (TextUtils.isEmpty(deviceType)) {
            deviceType = NETTYPE;
        }
        String deviceId = BackupUtils.getDeviceIMEI(mContext);
        String servicetoken = AccountInfo2.getInstance(mContext).getServiceToken(mContext);
        StringBuilder sb = new StringBuilder();
        sb.append(deviceType).append(":").append(deviceId).append(":").append(APPID).append(":").append(servicetoken);
        String base64content = new String(Base64Util.encode(sb.toString().getBytes("utf-8")), "utf-8");
        String loginUserID = AccountInfo2.getInstance(mContext).getUserId();
        if (conn != null) {
            conn.addRequestProperty("Authorization", base64content);
            conn.addRequestProperty("userId", loginUserID);
        }
    }

    /**
     * Inserts the account's site id between a fixed host prefix and suffix, using the shared
     * context.
     */
    public static String getVfsUrl() {
        return new StringBuffer("https://api").append(String.valueOf(AccountInfo2.getInstance(mContext).getSiteId())).append(".dbank.com/rest.php").toString();
    }

    /**
     * download selects the mode: 2 prepares a read with optional resume, 1 a multipart upload with
     * the given boundary, and any other value a plain write. Trust is pinned to a different
     * bundled certificate than the one the backup endpoint uses.
     */
    public static HttpsURLConnection getHttpConnection(URL url, int download, String mBoundary, Long breakPoint) throws IOException {
        HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
        initHasCerFileHttpsURLConnection("dbanksslglobal.cer", conn);
        // setFollowRedirects is static, so this changes redirect handling for every
        // HttpURLConnection created afterwards in the process.
        HttpsURLConnection.setFollowRedirects(true);
        if (2 == download) {
            conn.setDoInput(true);
            // breakPoint must be non-null in read mode. A value of 0 means start from the
            // beginning, so no Range header is sent.
            if (0 != breakPoint.longValue()) {
                conn.setRequestProperty("Range", setBreakPointHeader(breakPoint));
            }
        } else {
            conn.setDoOutput(true);
        }
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        conn.setRequestProperty("Accept", "*/*");
        conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
        if (1 == download) {
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + mBoundary);
        }
        conn.setRequestProperty("Charset", "UTF-8");
        conn.setRequestProperty(USER_AGENT, APK_NAME + AppInfoUtil.getVersionNameOrDefault());
        return conn;
    }

    private static String setBreakPointHeader(Long breakPoint) {
        // Example: 1024 gives bytes=1024-, an open-ended range from that offset to the end.
        return new StringBuffer("bytes=").append(breakPoint).append('-').toString();
    }
}
