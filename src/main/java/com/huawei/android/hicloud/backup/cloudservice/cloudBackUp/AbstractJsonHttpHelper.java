/*
 * Specializes the HTTP helper for JSON POST requests to the cloud backup endpoint of the account's
 * site. The endpoint is assembled from CloudBackUpConstants and the account's site id.
 * doParseOperate reads the whole reply body and parses it as one JSON object, and subclasses still
 * supply the request body through getOutputData.
 */
package com.huawei.android.hicloud.backup.cloudservice.cloudBackUp;

import android.content.Context;
import android.util.Log;

import com.huawei.android.hicloud.common.account.AccountInfo2;
import com.huawei.android.util.HiSyncLog;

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
    public String getUrl(Context context) {
        // The site id sits between prefix and suffix, so it selects the host. String concatenation
        // never yields null, so sendHttpRequest(Context) always proceeds to the request.
        return CloudBackUpConstants.CLOUD_BACKUP_PREFIX + AccountInfo2.getInstance(context).getSiteId() + CloudBackUpConstants.CLOUD_BACKUP_SUFFIX;
    }

    @Override
    Object doParseOperate(InputStream is, int length) {
        return getJsonResponse(is);
    }

    /**
     * Buffers the whole body before decoding, since a multibyte UTF-8 character may straddle two
     * 20480-byte reads. Returns null if a read fails or the text is not a JSON object.
     */
    private Object getJsonResponse(InputStream is) {
        Object obj = null;
        byte[] buf = new byte[20480];
        ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
        try {
            while (true) {
                int len = is.read(buf);
                if (len == -1) {
                    obj = parseJson(new String(byteOutputStream.toByteArray(), "UTF-8"));
                    break;
                }
                byteOutputStream.write(buf, 0, len);
            }
        } catch (IOException e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.errorWithThrowable(TAG, "stream read exception", e);
            }
        } finally {
            try {
                byteOutputStream.close();
            } catch (IOException e2) {
                if (HiSyncLog.isLoggable(Log.ERROR)) {
                    HiSyncLog.errorWithThrowable(TAG, "outputstream close exception", e2);
                }
            }
        }
        return obj;
    }

    /**
     * Malformed text gives null rather than an exception, and sendHttpRequest(Context) then
     * returns null without the 401 check.
     */
    protected Object parseJson(String str) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(str);
        } catch (JSONException e) {
            if (HiSyncLog.isLoggable(Log.WARN)) {
                HiSyncLog.warn(TAG, "JSONException" + e.toString());
            }
        }
        return jsonObject;
    }
}
