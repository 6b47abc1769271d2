/*
 * Base for HTTPS requests to the backup server. sendHttpRequest(Context) takes the address from
 * getUrl, and the String overload opens a connection through BackupHttpUtil with its certificate.
 * getConnectionRsp then adds headers, writes the body from getOutputData and passes a 200 response
 * stream to doParseOperate. Subclasses choose the method through getHttpMethod and may override
 * the gzip, HTTPS, body and parsing hooks, whose defaults send an empty body and parse to null.
 * mConnection holds the current attempt's connection and mTimeStamp the server date of the last
 * 200 response.
 */
package com.huawei.android.hicloud.backup.logic.cbs;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.android.hicloud.common.account.AccountUtil;
import com.huawei.android.hicloud.util.AppContextHolder;
import com.huawei.android.hicloud.util.LogUtil;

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
    private static final String TAG = "AbstractHttpHelper";
    /**
     * Used for both the connect and the read timeout, in milliseconds.
     */
    protected static final int HTTP_TIME_OUT = 30000;
    private static final String GZIP = "gzip";
    private long mTimeStamp;
    protected HttpsURLConnection mConnection;

    protected abstract String getHttpMethod();

    protected boolean needResponseGzip() {
        return true;
    }

    /**
     * Called for each attempt after BackupHttpUtil.addHttpHead and before the body is written; the
     * Connection: close header is added only when isHttpsConnection is overridden to return false.
     */
    protected void warpConnection(HttpURLConnection connection) throws ProtocolException {
        connection.setRequestMethod(getHttpMethod());
        connection.setConnectTimeout(HTTP_TIME_OUT);
        connection.setReadTimeout(HTTP_TIME_OUT);
        if (!isHttpsConnection()) {
            connection.setRequestProperty("Connection", "close");
        }
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        if (needResponseGzip()) {
            connection.setRequestProperty("Accept-Encoding", "gzip,deflate");
        } else {
            connection.setRequestProperty("Accept-Encoding", "identity");
        }
    }

    Object doParseOperate(InputStream inputStream, int length) {
        return null;
    }

    protected byte[] getOutputData() {
        return new byte[0];
    }

    protected boolean needOutGzip() {
        return false;
    }

    protected boolean isHttpsConnection() {
        return true;
    }

    public String getUrl(Context mContext) {
        return null;
    }

    /**
     * Returns null when getUrl gives null or empty, as the base default does. A JSON result field
     * of 401 triggers the auth-failed broadcast, but the object is still returned. A missing
     * result field raises JSONException, which, like a transport IOException, reaches the caller
     * unchecked through rethrow.
     */
    public JSONObject sendHttpRequest(Context mContext) {
        try {
            JSONObject object = null;
            if (getUrl(mContext) == null) {
                return null;
            }
            String aUrl = getUrl(mContext);
            if (aUrl == null || TextUtils.isEmpty(aUrl)) {
                return object;
            }
            object = (JSONObject) sendHttpRequest(aUrl, mContext);
            if (object != null && 401 == object.getInt("result")) {
                sendAuthFail();
            }
            return object;
        } catch (IOException | JSONException e) {
            throw rethrow(e);
        }
    }

    /**
     * Example: count starts at 2, so the first attempt has remaining 1, and an IOException sets
     * count to 1 and retries with a new connection. The second attempt has remaining 0 and
     * rethrows. OutOfMemoryError, a connection that cannot be opened and any other exception give
     * null without a retry.
     */
    public Object sendHttpRequest(String url, Context mContext) throws IOException {
        int count = 2;
        if (url == null) {
            return null;
        }
        // Up to two attempts; an IOException on the last attempt is passed on
        while (true) {
            int remaining = count - 1;
            if (count <= 0) {
                return null;
            }
            this.mConnection = BackupHttpUtil.openHttpsConnection(url);
            if (this.mConnection == null) {
                return null;
            }
            BackupHttpUtil.initHasCerFileHttpsURLConnection("hicloudHttps.cer", this.mConnection);
            try {
                return getConnectionRsp(mContext);
            } catch (OutOfMemoryError e) {
                return null;
            } catch (IOException e) {
                if (remaining == 0) {
                    throw e;
                }
                count = remaining;
            } catch (Exception e) {
                if (LogUtil.isLoggable(Log.ERROR)) {
                    LogUtil.error(TAG, "---connection getOutputStream error---" + Log.getStackTraceString(e));
                }
                return null;
            }
        }
    }

    public long getTimeStamp() {
        return this.mTimeStamp;
    }

    /**
     * Sends the body only when there is no context or the service token is still valid; otherwise
     * it broadcasts auth failure and returns null without writing anything. Any status other than
     * 200 also gives null.
     */
    private Object getConnectionRsp(Context mContext) throws IOException {
        Object obj = null;
        if (this.mConnection == null) {
            return null;
        }
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            if (LogUtil.isLoggable(Log.DEBUG)) {
                LogUtil.debug(TAG, "---connection created successful---");
            }
            if (mContext == null || !AccountUtil.isServiceTokenInvalid(mContext)) {
                BackupHttpUtil.addHttpHead(this.mConnection);
                warpConnection(this.mConnection);
                byte[] data = getOutputData();
                if (needOutGzip()) {
                    outputStream = new GZIPOutputStream(this.mConnection.getOutputStream());
                } else {
                    outputStream = this.mConnection.getOutputStream();
                }
                outputStream.write(data);
                // finish writes the gzip trailer before the flush; without it the server would get
                // an incomplete compressed stream.
                if (outputStream instanceof GZIPOutputStream) {
                    ((GZIPOutputStream) outputStream).finish();
                }
                outputStream.flush();
                if (200 == this.mConnection.getResponseCode()) {
                    // getDate returns 0 when the response has no Date header; on non-200 responses
                    // mTimeStamp keeps its earlier value.
                    this.mTimeStamp = this.mConnection.getDate();
                    if (GZIP.equalsIgnoreCase(this.mConnection.getContentEncoding())) {
                        inputStream = new GZIPInputStream(this.mConnection.getInputStream());
                    } else {
                        inputStream = this.mConnection.getInputStream();
                    }
                    // The length is -1 when the server sends no Content-Length.
                    obj = doParseOperate(inputStream, this.mConnection.getContentLength());
                }
            } else {
                LogUtil.warn(TAG, "sendRequest: ST is invalid");
                Intent intent = new Intent("com.huawei.hicloud.intent.action.CLOUDALBUM_AUTHFAILED");
                LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(intent);
            }
            return obj;
        } finally {
            // Streams are closed and the connection is disconnected on every path, including
            // exceptions, even if doParseOperate has already closed the input stream.
            if (outputStream != null) {
                BackupHttpUtil.closeStream(outputStream);
            }
            if (inputStream != null) {
                BackupHttpUtil.closeStream(inputStream);
            }
            this.mConnection.disconnect();
        }
    }

    private void sendAuthFail() {
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(new Intent("com.huawei.hicloud.intent.action.CLOUDALBUM_AUTHFAILED"));
    }

    // Passes a checked exception on without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the unchecked cast lets the
        // original exception, checked or not, be thrown unchanged; the return type exists only so
        // callers can write throw rethrow(e).
        throw (T) thrown;
    }
}
