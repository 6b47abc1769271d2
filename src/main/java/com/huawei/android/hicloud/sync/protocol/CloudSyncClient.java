/*
 * Client for the sync server's HTTP endpoints. Each public method builds a URL from
 * AppContextHolder.getHiSyncUrl plus a path, opens an authenticated POST through openConnection,
 * writes an optional body with sendRequest, and reads the status and response. openConnection
 * returns null when there is no auth info, and every caller then gives up with nothing, null or
 * -1. Failures are logged and mapped to those same values instead of being thrown.
 */
package com.huawei.android.hicloud.sync.protocol;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.android.hicloud.backup.logic.cbs.BackupHttpUtil;
import com.huawei.android.hicloud.common.account.AccountInfo2;
import com.huawei.android.hicloud.common.account.HiSyncAccountManager;
import com.huawei.android.hicloud.hisync.statistic.StatisticResponse;
import com.huawei.android.hicloud.util.AppContextHolder;
import com.huawei.android.hicloud.util.HiCloudUtil;
import com.huawei.android.hicloud.util.HiSyncLog;
import com.huawei.android.hicloud.util.SyncRequestBody;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public final class CloudSyncClient {
    private Context context = null;

    public CloudSyncClient(Context mContext) {
        this.context = mContext;
    }

    /**
     * Returns null without touching the network when getAuthInfo gives null or empty. Otherwise
     * the connection carries the auth string, user id and version as headers, has 30000 ms connect
     * and read timeouts, and is already connected on return, so callers cannot add request
     * properties afterwards.
     */
    private HttpURLConnection openConnection(String url, String requestMethod) throws IOException {
        HttpURLConnection connection = null;
        HiSyncAccountManager cloudManager = new HiSyncAccountManager(context);
        String auth = cloudManager.getAuthInfo();
        if (TextUtils.isEmpty(auth)) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("PIMOperation", "sendDeviceInfo() auth is null.");
            }
            return null;
        }
        URL hiSyncUrl = new URL(url);
        connection = (HttpURLConnection) hiSyncUrl.openConnection();
        // Only https URLs get the certificate setup through BackupHttpUtil; plain http connections
        // are used as opened.
        if (hiSyncUrl.getProtocol().equalsIgnoreCase("https")) {
            BackupHttpUtil.initHasCerFileHttpsURLConnection("hicloudHttps.cer", (HttpsURLConnection) connection);
        }

        connection.setRequestMethod(requestMethod);
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setRequestProperty("Authorization", auth);
        connection.setRequestProperty("userId", AccountInfo2.getInstance(context).getUserId());
        connection.setRequestProperty("Content-Type", "application/josn;charset=utf-8");
        connection.setRequestProperty("version", HiCloudUtil.getVersionCodeOrDefault());
        connection.connect();
        return connection;
    }

    /**
     * Writes the body as UTF-8 only when it is non-empty, then reads the status. The response text
     * is read only on 200 and is otherwise the empty string. Write and read IOExceptions are
     * logged and swallowed, so an empty result can mean a failed read as well as an empty body; an
     * IOException from getResponseCode still propagates.
     */
    private static String sendRequest(HttpURLConnection connection, String body) throws IOException {
        if (!TextUtils.isEmpty(body)) {
            OutputStream output = connection.getOutputStream();
            try {
                output.write(body.getBytes("utf-8"));
                output.flush();
                output.close();
            } catch (IOException e) {
                if (HiSyncLog.isLoggable(Log.ERROR)) {
                    HiSyncLog.error("PIMOperation", "outputStream write IOException");
                }
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        if (HiSyncLog.isLoggable(Log.ERROR)) {
                            HiSyncLog.error("PIMOperation", "outputStream close IOException");
                        }
                    }
                }
            }
        }

        int status = connection.getResponseCode();
        String responseBody = "";
        if (HttpURLConnection.HTTP_OK == status) {
            InputStream input = null;
            try {
                input = connection.getInputStream();
                // Collects 1024-byte chunks in memory until read returns -1, then decodes the
                // whole buffer once as UTF-8, so a multi-byte character split across two chunks
                // stays intact.
                byte[] temp = new byte[1024];
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                int l;
                while ((l = input.read(temp)) != -1) {
                    output.write(temp, 0, l);
                }
                responseBody = output.toString("utf-8");
            } catch (IOException e) {
                if (HiSyncLog.isLoggable(Log.ERROR)) {
                    HiSyncLog.error("PIMOperation", "inputStream read IOException");
                }
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        if (HiSyncLog.isLoggable(Log.ERROR)) {
                            HiSyncLog.error("PIMOperation", "inputStream close IOException");
                        }
                    }
                }
            }
        }
        return responseBody;
    }

    /**
     * Posts info wrapped in a SyncRequestBody together with the account id, model, app version and
     * SDK level. The status is only logged, not returned. Empty info returns before any connection
     * is opened.
     */
    public void sendDeviceInfo2(String info) {
        if (HiSyncLog.isLoggable(Log.INFO)) {
            HiSyncLog.info("PIMOperation", "sendDeviceInfo() start");
        }

        if (TextUtils.isEmpty(info)) {
            return;
        }

        try {
            String urlInfo = new StringBuilder(String.valueOf(AppContextHolder.getHiSyncUrl()))
                    .append("/Device/PutDevInfoServlet").toString();
            HttpURLConnection connection = openConnection(urlInfo, "POST");
            if (null == connection) {
                return;
            }

            SyncRequestBody requestBody = new SyncRequestBody(HiCloudUtil.getAccountId(), HiCloudUtil.getModel(),
                    HiCloudUtil.getAppVersionName(), Build.VERSION.SDK, info);
            String content = requestBody.build();
            sendRequest(connection, content);
            // HttpURLConnection caches the status already read in sendRequest, so this call sends
            // no second request.
            int status = connection.getResponseCode();
            if (HiSyncLog.isLoggable(Log.INFO)) {
                HiSyncLog.info("PIMOperation", "sendDeviceInfo() receive  status:" + status);
            }
        } catch (IOException e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("PIMOperation", "sendDeviceInfo() receive  statu IOException");
            }
        }
    }

    /**
     * Returns a parsed StatisticResponse only when the server answers 200 with a non-empty body.
     * Any other status, an empty body, missing auth or an exception gives null. The early check
     * catches only a null auth; an empty auth string still reaches openConnection, which returns
     * null for it.
     */
    public StatisticResponse queryAllSyncData() {
        HiSyncAccountManager accountManager = new HiSyncAccountManager(context);
        String auth = accountManager.getAuthInfo();
        if (auth == null) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("PIMOperation", "[syncSetting] auth is null.");
            }
            return null;
        }

        StatisticResponse response = new StatisticResponse();
        try {
            String urlInfo = new StringBuilder(String.valueOf(AppContextHolder.getHiSyncUrl()))
                    .append("/Statistic/All").toString();
            HttpURLConnection connection = openConnection(urlInfo, "POST");
            if (null == connection) {
                return null;
            }

            // No body is sent, so sendRequest skips the write and goes straight to reading the
            // response.
            String backContent = sendRequest(connection, null);
            int postRet = connection.getResponseCode();
            if (HiSyncLog.isLoggable(Log.INFO)) {
                HiSyncLog.info("PIMOperation", "[queryAllCloudSyncData] postRet = " + postRet);
            }
            if (HttpURLConnection.HTTP_OK == postRet) {
                if (HiSyncLog.isLoggable(Log.INFO)) {
                    HiSyncLog.info("PIMOperation", "[queryAllCloudSyncData] backContent = " + backContent);
                }
                if (TextUtils.isEmpty(backContent)) {
                    return null;
                }
                response.parseResponse(backContent);
                return response;
            }
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("PIMOperation", "[queryAllCloudSyncData] error. ", e);
            }
        }
        return null;
    }

    /**
     * Sends {"cmd": cmd} and returns the integer result.code from the response JSON; for example,
     * the body {"result":{"code":0,"info":"ok"}} gives 0. It returns -1 for missing auth, a
     * non-200 status, an empty body or any exception.
     */
    public int clearCloudData(String cmd) {
        try {
            String url = new StringBuilder(String.valueOf(AppContextHolder.getHiSyncUrl()))
                    .append("/ClientRest").toString();
            HttpURLConnection connection = openConnection(url, "POST");
            if (null == connection) {
                return -1;
            }

            JSONObject reqJson = new JSONObject();
            try {
                reqJson.put("cmd", cmd);
            } catch (JSONException e) {
                if (HiSyncLog.isLoggable(Log.INFO)) {
                    HiSyncLog.info("PIMOperation", "getJsonString fail");
                }
            }
            String responseBody = sendRequest(connection, reqJson.toString());
            int responseCode = connection.getResponseCode();
            if (HiSyncLog.isLoggable(Log.INFO)) {
                HiSyncLog.info("PIMOperation", "clear cloud data response retcode = " + responseCode);
            }
            if (HttpURLConnection.HTTP_OK == responseCode) {
                if (TextUtils.isEmpty(responseBody)) {
                    return -1;
                }
                JSONObject backJson = new JSONObject(responseBody);
                JSONObject resultJson = backJson.getJSONObject("result");
                int reuslt = resultJson.getInt("code");
                // info is required even though it is only logged, so a response without it throws,
                // lands in the catch and yields -1.
                String info = resultJson.getString("info");
                if (HiSyncLog.isLoggable(Log.DEBUG)) {
                    HiSyncLog.debug("PIMOperation", "clear cloud data result info = . " + info);
                }
                return reuslt;
            }
            return -1;
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("PIMOperation", "clear cloud data error. ", e);
            }
        }
        return -1;
    }

    /**
     * Posts the setting string as the raw body and returns the HTTP status itself, such as 200,
     * not a code read from the body. -1 means missing auth or an exception.
     */
    public int registerSyncSetting(String setting) {
        try {
            String url = new StringBuilder(String.valueOf(AppContextHolder.getHiSyncUrl()))
                    .append("/Device/PutSettingServlet").toString();
            HttpURLConnection connection = openConnection(url, "POST");
            if (null == connection) {
                return -1;
            }

            sendRequest(connection, setting);
            int responseCode = connection.getResponseCode();
            if (HiSyncLog.isLoggable(Log.INFO)) {
                HiSyncLog.info("PIMOperation", "register sync setting retcode = " + responseCode);
            }
            return responseCode;
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("PIMOperation", "clear cloud data error. ", e);
            }
        }
        return -1;
    }
}
