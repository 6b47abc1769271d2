/*
 * Base for helpers that send one HTTPS request and turn the reply into an object. A subclass
 * supplies the method, URL, body and parser through overridable hooks. sendHttpRequest opens a
 * connection through BackupHttpUtil and pins it to a bundled certificate. getConnectionRsp then
 * adds headers, writes the body and hands a 200 reply stream to doParseOperate. The open
 * connection and the server date of the last 200 reply live in fields that every call on the
 * instance shares.
 */
package com.huawei.android.hicloud.backup.cloudservice.cloudBackUp;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.android.hicloud.hisync.util.HiSyncConfig;
import com.huawei.android.util.HiSyncLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

abstract class AbstractHttpHelper {
    /**
     * Connect and read timeout in milliseconds, 30 seconds each.
     */
    protected static final int HTTP_TIME_OUT = 30000;
    private static final String GZIP = "gzip";
    private static final String TAG = "AbstractHttpHelper";
    private static final String TIME_STAMP = "Timestamp";
    protected HttpsURLConnection mConnection;
    /**
     * Server Date header of the last 200 reply in epoch milliseconds; it is 0 until such a reply
     * arrives or when the header is absent.
     */
    private long mTimeStamp = 0;

    protected abstract String getHttpMethod();

    protected boolean needResponseGzip() {
        return true;
    }

    protected boolean needOutGzip() {
        return false;
    }

    protected byte[] getOutputData() {
        return new byte[0];
    }

    /**
     * Called after addHttpHead, so the auth headers are already present. Output is always enabled
     * because getConnectionRsp may write a body.
     */
    protected void warpConnection(HttpURLConnection conn) throws ProtocolException {
        conn.setRequestMethod(getHttpMethod());
        conn.setConnectTimeout(HTTP_TIME_OUT);
        conn.setReadTimeout(HTTP_TIME_OUT);
        // Only subclasses that return false from isHttpsConnection send Connection: close; the
        // default skips this.
        if (!isHttpsConnection()) {
            conn.setRequestProperty("Connection", "close");
        }
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        // Turning this off only changes the request; getConnectionRsp still unwraps gzip whenever
        // the server reports it.
        if (needResponseGzip()) {
            conn.setRequestProperty("Accept-Encoding", "gzip,deflate");
        } else {
            conn.setRequestProperty("Accept-Encoding", "identity");
        }
    }

    protected boolean isHttpsConnection() {
        return true;
    }

    public String getUrl(Context context) {
        return null;
    }

    /**
     * Returns null when no URL is available or the request yields nothing. A parsed reply whose
     * result is 401 also triggers sendAuthFail but is still returned. getInt throws JSONException
     * when the reply has no integer result field.
     */
    public JSONObject sendHttpRequest(Context context) throws IOException, JSONException {
        JSONObject jsonRsp = null;
        if (getUrl(context) != null) {
            String strUrl = getUrl(context);
            if (!(strUrl == null || TextUtils.isEmpty(strUrl))) {
                jsonRsp = (JSONObject) sendHttpRequest(strUrl, context);
                if (jsonRsp != null) {
                    if (401 == jsonRsp.getInt("result")) {
                        sendAuthFail();
                    }
                }
            }
        }
        return jsonRsp;
    }

    /**
     * Returns null when the URL is null, no connection opens, the status is not 200, memory runs
     * out or a non-IO exception occurs.
     */
    public Object sendHttpRequest(String strUrl, Context context) throws IOException {
        Object rspObj = null;
        if (strUrl != null) {
            // Up to two attempts; only an IOException on the first attempt leads to a retry
            int i = 2;
            while (true) {
                // i2 is the count of attempts left after this one; it is 0 on the second pass,
                // which makes the IOException handler rethrow.
                int i2 = i - 1;
                if (i <= 0) {
                    break;
                }
                InputStream inputStream = null;
                OutputStream outputStream = null;
                this.mConnection = BackupHttpUtil.openHttpsConnection(strUrl);
                if (this.mConnection == null) {
                    break;
                }
                // Pins trust to a bundled certificate before any header or body is sent.
                BackupHttpUtil.initHasCerFileHttpsURLConnection("hicloudHttps.cer", this.mConnection);
                try {
                    rspObj = getConnectionRsp(inputStream, outputStream, context);
                    break;
                } catch (OutOfMemoryError e) {
                    // Gives up without a retry; rspObj is only assigned on success, so null is
                    // returned.
                    System.gc();
                    break;
                } catch (IOException e2) {
                    if (i2 == 0) {
                        throw e2;
                    }
                } catch (Exception e3) {
                    if (HiSyncLog.isLoggable(Log.ERROR)) {
                        HiSyncLog.error(TAG, "---connection getOutputStream error---" + Log.getStackTraceString(e3));
                    }
                    break;
                } finally {
                    // Runs on every path, including before a retry, so each attempt disconnects
                    // its own connection.
                    BackupHttpUtil.closeConnection(this.mConnection, inputStream, outputStream);
                }
                i = i2;
            }
        }
        return rspObj;
    }

    public long getTimeStamp() {
        return this.mTimeStamp;
    }

    /**
     * Any status other than 200 returns null without reading the body.
     */
    private Object getConnectionRsp(InputStream inputStream, OutputStream outputStream, Context context) throws IOException {
        InputStream is;
        if (HiSyncLog.isLoggable(Log.DEBUG)) {
            HiSyncLog.debug(TAG, "---connection created successful---");
        }
        BackupHttpUtil.addHttpHead(this.mConnection);
        warpConnection(this.mConnection);
        // A null body skips output entirely, while the default empty array still opens the output
        // stream and writes zero bytes.
        byte[] buf = getOutputData();
        if (buf != null) {
            outputStream = this.mConnection.getOutputStream();
            if (needOutGzip()) {
                outputStream = new GZIPOutputStream(outputStream);
            }
            outputStream.write(buf);
            if (outputStream instanceof GZIPOutputStream) {
                ((GZIPOutputStream) outputStream).finish();
            }
            outputStream.flush();
        }
        if (200 == this.mConnection.getResponseCode()) {
            is = this.mConnection.getInputStream();
            // Recorded only for 200 replies, so a failed request keeps the previous value.
            this.mTimeStamp = this.mConnection.getDate();
            // Decided by the reply's Content-Encoding, not by needResponseGzip; deflate or other
            // encodings pass through undecoded.
            if (GZIP.equalsIgnoreCase(this.mConnection.getContentEncoding())) {
                is = new GZIPInputStream(is);
            }
            return doParseOperate(is, this.mConnection.getContentLength());
        }
        return null;
    }

    /**
     * The default parser yields null, so a subclass that doesn't override it gets null even from a
     * 200 reply.
     */
    Object doParseOperate(InputStream is, int length) {
        return null;
    }

    /**
     * Called from sendHttpRequest(Context) when a reply's result is 401.
     */
    private void sendAuthFail() {
        Intent clouAuthFailIntent = new Intent("com.huawei.hicloud.intent.action.CLOUDALBUM_AUTHFAILED");
        LocalBroadcastManager.getInstance(HiSyncConfig.getAppContext()).a(clouAuthFailIntent);
    }
}
