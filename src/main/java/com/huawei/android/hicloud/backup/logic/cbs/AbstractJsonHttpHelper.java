/*
 * Specializes the HTTP helper for JSON exchanges with the backup server. Requests are POSTed to a
 * ClientServlet address whose host name carries the account's site id. A 200 response is read
 * fully into memory, decoded as UTF-8 and parsed into a JSONObject. Subclasses still supply the
 * request body and may override parseJson. Read errors and invalid JSON both yield null, which
 * sendHttpRequest then returns to its caller.
 */
package com.huawei.android.hicloud.backup.logic.cbs;

import android.content.Context;
import android.util.Log;

import com.huawei.android.hicloud.common.account.AccountUtil;
import com.huawei.android.hicloud.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractJsonHttpHelper extends AbstractHttpHelper {
    private static final String TAG = "AbJsonHttpHelper";

    @Override
    protected String getHttpMethod() {
        return "POST";
    }

    @Override
    public String getUrl(Context mContext) {
        // The site id is read from AccountUtil on each call, and sendHttpRequest(Context) calls
        // this twice per request.
        return "https://cloudbackup" + AccountUtil.getInstance(mContext).getSiteId() + ".backup.example:443/CloudBackup/ClientServlet";
    }

    @Override
    Object doParseOperate(InputStream inputStream, int length) {
        return getJsonResponse(inputStream);
    }

    /**
     * Reads in 20 KB chunks until read returns -1, whatever the given length, and closes both
     * streams on every path. A read IOException is logged and gives null; any other throwable is
     * rethrown after closing.
     */
    private Object getJsonResponse(InputStream inputStream) {
        byte[] buf = new byte[20480];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            while (true) {
                int len = inputStream.read(buf);
                if (len != -1) {
                    baos.write(buf, 0, len);
                } else {
                    // Decoding happens only after the whole body is buffered, so a multi-byte
                    // UTF-8 character split across two chunks is still decoded correctly.
                    Object parseJson = parseJson(new String(baos.toByteArray(), "UTF-8"));
                    try {
                        baos.close();
                    } catch (IOException e) {
                        if (LogUtil.isLoggable(Log.ERROR)) {
                            LogUtil.error(TAG, "outputstream close exception" + e.toString());
                        }
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                            return parseJson;
                        } catch (IOException e) {
                            if (LogUtil.isLoggable(Log.ERROR)) {
                                LogUtil.error(TAG, "inputstream close exception" + e.toString());
                            }
                            return parseJson;
                        }
                    }
                    return parseJson;
                }
            }
        } catch (IOException e) {
            if (LogUtil.isLoggable(Log.ERROR)) {
                LogUtil.error(TAG, "stream read exception" + e.toString());
            }
            try {
                baos.close();
            } catch (IOException closeException) {
                if (LogUtil.isLoggable(Log.ERROR)) {
                    LogUtil.error(TAG, "outputstream close exception" + closeException.toString());
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException closeException) {
                    if (LogUtil.isLoggable(Log.ERROR)) {
                        LogUtil.error(TAG, "inputstream close exception" + closeException.toString());
                    }
                }
            }
            return null;
        } catch (Throwable t) {
            try {
                baos.close();
            } catch (IOException closeException) {
                if (LogUtil.isLoggable(Log.ERROR)) {
                    LogUtil.error(TAG, "outputstream close exception" + closeException.toString());
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException closeException) {
                    if (LogUtil.isLoggable(Log.ERROR)) {
                        LogUtil.error(TAG, "inputstream close exception" + closeException.toString());
                    }
                }
            }
            throw t;
        }
    }

    /**
     * Returns null for text that is not a JSON object, including an empty body.
     */
    protected Object parseJson(String json) {
        JSONObject job = null;
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            if (LogUtil.isLoggable(Log.WARN)) {
                LogUtil.warn(TAG, "JSONException" + e.toString());
            }
            return job;
        }
    }
}
