/*
 * Static helpers for the HTTPS calls that move backup files: they open connections, build the
 * file-service address, set transfer and account headers, and close streams without throwing.
 * addHttpHead and, when no override address is set, getVfsUrl read the context stored by
 * setBackupUtilContext, and they pass null until that call has run. getHttpConnection prepares a
 * connection for one transfer mode and attaches the certificate through CertificateUtil.
 * addHttpHead then adds the per-account authorization, user id and version headers to that
 * connection.
 */
package com.huawei.android.hicloud.backup.logic.cbs;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.android.hicloud.common.account.AccountUtil;
import com.huawei.android.hicloud.connect.security.CertificateUtil;
import com.huawei.android.hicloud.util.AlarmUtil;
import com.huawei.android.hicloud.util.CodecUtil;
import com.huawei.android.hicloud.util.LogUtil;
import com.huawei.android.hicloud.util.SystemUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public final class BackupHttpUtil {
    private static final String APPID = "com.huawei.android.ds";
    private static final String APK_NAME = "HwHiSync/";
    private static final String TAG = "BackupHttpUtil";
    private static final String MASTER_AGENT = "User-Agent";
    private static final String NETTYPE = "0";
    /**
     * Shared by every caller in the process; null until setBackupUtilContext runs, and replaced by
     * each later call.
     */
    private static Context mContext = null;

    public static void setBackupUtilContext(Context context)
    {
        mContext = context;
    }

    /**
     * Lets callers check whether setBackupUtilContext has stored a context yet, before they use
     * helpers that read it.
     */
    public static boolean isContextNull()
    {
        if (mContext == null)
        {
            return true;
        }
        else
        {
            return  false;
        }
    }

    public static void initHasCerFileHttpsURLConnection(String cerFile, HttpsURLConnection httpsURLConnection)
    {
        CertificateUtil.addCertificate(httpsURLConnection);
    }

    /**
     * Returns null instead of throwing when the string is not a valid URL or opening fails. An
     * http URL makes the cast fail, and the last catch turns that into null too. Opening does not
     * connect yet.
     */
    public static HttpsURLConnection openHttpsConnection(String url)
    {
        HttpsURLConnection connection = null;

        try
        {
            URL targetUrl = new URL(url);
            connection = (HttpsURLConnection)targetUrl.openConnection();
        }
        catch (MalformedURLException malformedURLException)
        {
            return connection;
        }
        catch (IOException ioException)
        {
            return connection;
        }
        catch (Exception exception)
        {
        }
        return connection;
    }

    /**
     * Null is ignored, and a close failure is only logged at error level and never rethrown, so
     * this can sit in a finally block.
     */
    public static void closeStream(OutputStream outputStream)
    {
        if (outputStream != null)
        {
            try
            {
                outputStream.close();
                return;
            }
            catch (IOException e)
            {
                if(LogUtil.isLoggable(Log.ERROR))
                {
                    LogUtil.e(TAG, "outputStream close exception"+e.toString());
                }

            }
        }
    }

    /**
     * Closes in the same quiet way as the OutputStream overload: null is skipped and an
     * IOException is only logged.
     */
    public static void closeStream(InputStream inputStream)
    {
        if (inputStream != null)
        {
            try
            {
                inputStream.close();
            }
            catch (IOException ioException)
            {
                if (LogUtil.isLoggable(Log.ERROR))
                {
                    LogUtil.e(TAG, "inputStream close exception" + ioException.toString());
                }
            }
        }
    }

    /**
     * The context is given to SystemUtil.init before the client version is read at the end of this
     * method.
     */
    public static void addHttpHead(URLConnection urlConnection) throws UnsupportedEncodingException
    {
        SystemUtil.init(mContext);
        String accountId = AccountUtil.getInstance(mContext).getAccountId();
        // TextUtils.isEmpty covers both null and "", so a missing account id is sent as 0.
        if (TextUtils.isEmpty(accountId))
        {
            accountId = "0";
        }
        String deviceId = AlarmUtil.getDeviceId(mContext);
        String serviceToken = AccountUtil.getInstance(mContext).getServiceToken(mContext);
        // Four parts joined by colons: account id, device id from AlarmUtil, the same string as
        // APPID, and the service token. With no account the value starts with "0:".
        String serviceCode = new StringBuilder().append(accountId).append(":").append(deviceId).append(":")
                .append("com.huawei.android.ds").append(":").append(serviceToken).toString();
        // CodecUtil encodes the UTF-8 bytes and the result is read back as UTF-8 text;
        // getBytes("utf-8") is the source of the declared UnsupportedEncodingException.
        String authorization = new String(CodecUtil.encode(serviceCode.getBytes("utf-8")), "utf-8");
        String userId = AccountUtil.getInstance(mContext).getUserId();
        // Headers are added only when a connection is given, but the lookups above still run.
        // addRequestProperty appends rather than replaces, so calling this twice on one connection
        // sends each header twice.
        if (urlConnection != null)
        {
            urlConnection.addRequestProperty("Authorization", authorization);
            urlConnection.addRequestProperty("userId", userId);
            urlConnection.addRequestProperty("version", SystemUtil.getClientVersion());
        }
    }

    public static String getVfsUrl()
    {
        // An address set through CloudBackUpConstants.setVfsUrl wins over the one derived from the
        // site id.
        if (CloudBackUpConstants.getVfsUrl() != null) {
            return CloudBackUpConstants.getVfsUrl();
        }
        int siteId = AccountUtil.getInstance(mContext).getSiteId();
        // The site id is put straight after the fixed "api" prefix with no separator, so site 3
        // gives a host whose first label is api3.
        StringBuffer url = new StringBuffer("https://api").append(String.valueOf(siteId)).append(".files.example/rest.php");
        return url.toString();
    }

    /**
     * NoUpload picks the mode. 2 is a download that takes input only, resuming from startSize when
     * it is non-zero. 1 is a multipart upload. Any other value sends a body without a multipart
     * Content-Type.
     */
    public static HttpsURLConnection getHttpConnection(URL url,int NoUpload, String boundary,Long startSize) throws IOException
    {
        HttpsURLConnection connection = (HttpsURLConnection)url.openConnection();
        initHasCerFileHttpsURLConnection("dbanksslglobal.cer", connection);
        // setFollowRedirects is static on HttpURLConnection, so this turns on redirect following
        // for every connection created later in the process, not only this one.
        HttpsURLConnection.setFollowRedirects(true);

        // startSize is unboxed by the comparison below, so it must not be null when NoUpload is 2.
        if (2 == NoUpload)
        {
            connection.setDoInput(true);
            if ((startSize != 0))
            {
                String breakPoint = setBreakPointHeader(startSize);
                connection.setRequestProperty("Range", breakPoint);
            }
        }
        else
        {
            connection.setDoOutput(true);
        }

        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        connection.setRequestProperty("Accept", "*/*");
        connection.setRequestProperty("Accept-Encoding", "gzip, deflate");
        // The boundary set here must match the one the caller writes between the parts of the
        // body.
        if (1 == NoUpload)
        {
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        }
        connection.setRequestProperty("Charset", "UTF-8");
        connection.setRequestProperty(MASTER_AGENT, APK_NAME +SystemUtil.getVersionName());
        return connection;
    }

    /**
     * Builds an open-ended Range value: startSize 1024 gives "bytes=1024-", which asks for
     * everything from byte 1024 to the end.
     */
    private static String setBreakPointHeader(Long startSize)
    {
        String breakPoint;
        StringBuffer rang = new StringBuffer("bytes=");
        rang.append(startSize).append('-');
        breakPoint = rang.toString();
        return breakPoint;
    }
}
