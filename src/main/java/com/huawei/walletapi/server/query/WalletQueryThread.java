/*
 * run calls query and hands its ResponseResult to the callback on this worker thread, not on the
 * main thread. query takes the server address from a JVM system property, POSTs the three
 * QueryParams values as a UTF-8 JSON body and maps each outcome to a result: a non-200 status
 * gives QUERY_FAIL, a returnCode other than QUERY_SUCCESS is passed back as is, and success adds
 * hCoin and balance. Timeouts, bad JSON and other I/O errors each get their own code, and the
 * connection is disconnected in finally once it exists.
 */
package com.huawei.walletapi.server.query;

import android.util.Log;

import com.huawei.walletapi.logic.IQueryCallback;
import com.huawei.walletapi.logic.QueryParams;
import com.huawei.walletapi.logic.ResponseResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * 查询钱包信息的线程：把用户id、帐号id和token发给钱包服务器（地址取自设置walletapi.query.url），
 * 把返回的红包余额、余额交给回调。
 */
public class WalletQueryThread extends Thread {
    private static final String TAG = "WalletManager";

    public static final String URL_SETTING = "walletapi.query.url";

    private final QueryParams param;

    private final IQueryCallback callback;

    public WalletQueryThread(QueryParams param, IQueryCallback callback) {
        this.param = param;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The callback is called once per run; an unchecked exception in query, such as one from a
        // null param, ends the thread without calling it.
        callback.onQueryResult(query());
    }

    private ResponseResult query() {
        // System.getProperty reads a JVM property, which has to be set with System.setProperty in
        // this process; when it is unset, no request is made and the I/O error code is returned.
        String address = System.getProperty(URL_SETTING);
        if (address == null) {
            Log.w(TAG, "no wallet server address.");
            return new ResponseResult(ResponseResult.QUERY_ERROR_IO_EXCEPTION);
        }
        HttpURLConnection conn = null;
        try {
            // With org.json a null value makes put drop the key, so a null user id, account id or
            // token is left out of the body instead of being sent as null.
            JSONObject body = new JSONObject();
            body.put("userId", param.getUserId());
            body.put("accountId", param.getAccountId());
            body.put("accessToken", param.getAccessToken());
            // A malformed address throws MalformedURLException, an IOException, and so ends as
            // QUERY_ERROR_IO_EXCEPTION.
            conn = (HttpURLConnection) new URL(address).openConnection();
            // Each timeout is 10,000 ms: the connect timeout bounds opening the connection, and
            // the read timeout bounds each wait for response data.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // setDoOutput has to come before getOutputStream, which otherwise throws
            // ProtocolException.
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            // The body goes out as UTF-8 bytes, matching the charset named in Content-Type;
            // closing the stream ends the body before the status is read.
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // Only exactly 200 counts: a 201 or a 204 is also QUERY_FAIL, and in that case the
            // body is not read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return new ResponseResult(ResponseResult.QUERY_FAIL);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            // Reads 1 KB at a time until read returns -1; a 2,500-byte body needs at least three
            // reads, for example 1024, 1024 and 452 bytes.
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            in.close();
            // The whole body is decoded as UTF-8 before parsing; text that is not a JSON object
            // throws JSONException, which is answered with QUERY_ERROR_JSON.
            JSONObject result = new JSONObject(buf.toString("UTF-8"));
            // A missing returnCode becomes QUERY_FAIL; optString also turns a numeric code into
            // its text, so a number 0 in the body is compared as the string 0.
            String code = result.optString("returnCode", ResponseResult.QUERY_FAIL);
            if (!ResponseResult.QUERY_SUCCESS.equals(code)) {
                return new ResponseResult(code);
            }
            // A missing or non-numeric hCoin or balance defaults to 0, and each double is narrowed
            // to float, so 12.345678901 arrives as about 12.345679.
            return new ResponseResult(code, (float) result.optDouble("hCoin", 0),
                    (float) result.optDouble("balance", 0));
        } catch (SocketTimeoutException e) {
            return new ResponseResult(ResponseResult.QUERY_ERROR_TIMEOUT);
        } catch (JSONException e) {
            return new ResponseResult(ResponseResult.QUERY_ERROR_JSON);
        } catch (IOException e) {
            Log.w(TAG, "query wallet info failed: " + e.getMessage());
            return new ResponseResult(ResponseResult.QUERY_ERROR_IO_EXCEPTION);
        } finally {
            // conn is still null only when building the body failed, before any connection was
            // opened.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
