/*
 * Sends an authenticated HTTPS POST with an optional UTF-8 body to the sync server and returns an
 * NSPResponse holding the status, headers and, on success, the body text. request builds the URL,
 * sets the certificate, timeouts and auth headers, and writes the body. It then calls copyHeaders,
 * which derives the status from the status line, and reads the body only when that status allows
 * it. The connection is disconnected in a finally block. IOExceptions from connecting, writing or
 * reading reach the caller, while encoding, close and disconnect errors are only logged.
 */
package com.huawei.android.hicloud.hisync.statistic;

import android.content.Context;
import android.util.Log;

import com.huawei.android.hicloud.backup.logic.cbs.BackupHttpUtil;
import com.huawei.android.hicloud.backup.logic.nsp.NSPResponse;
import com.huawei.android.hicloud.common.account.AccountInfo2;
import com.huawei.android.hicloud.common.account.HiSyncAccountManager;
import com.huawei.android.hicloud.util.AppContextHolder;
import com.huawei.android.hicloud.util.HiCloudUtil;
import com.huawei.android.hicloud.util.HiSyncLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

import javax.net.ssl.HttpsURLConnection;

public final class NspHttpClient {
  public static NSPResponse request(Context context, String data, String path) throws IOException {
    HttpsURLConnection conn = null;
    String method = "POST";
        URL url = null;
        // Plain concatenation: base + path + "?version=2", so the path must supply any separating
        // slash.
        String url_msg = AppContextHolder.getHiSyncUrl() + path + "?version=2";
        NSPResponse ret = null;
        try {
            url = new URL(url_msg);
            // Precondition: the base URL must use https, or this cast throws ClassCastException.
            conn = (HttpsURLConnection)url.openConnection();
            String cerfile = "hicloudHttps.cer";
            String auth = new HiSyncAccountManager(context).getAuthInfo();
            // The certificate setup is applied before the method, timeouts and headers are set and
            // before anything is sent.
            BackupHttpUtil.initHasCerFileHttpsURLConnection(cerfile, conn);
            // 使用指定的HTTP协议类型
            conn.setRequestMethod(method);
            // 读取超时120秒，连接超时30秒
            conn.setReadTimeout(120000);
            conn.setConnectTimeout(30000);
            // Required for getOutputStream below; it is set even when data is null and no body is
            // written.
            conn.setDoOutput(true);
            // 设置通用的请求属性
            conn.setRequestProperty("Authorization",auth);
            conn.setRequestProperty("content-type", "application/json;charset=utf-8");
            conn.setRequestProperty("userId", AccountInfo2.getInstance(context).getUserId());
            conn.setRequestProperty("version", HiCloudUtil.getVersionCodeOrDefault());
            // 向服务器发出POST数据
            OutputStreamWriter out = null;
            // A null data skips the body entirely, while an empty string still opens and closes
            // the output stream.
            if (null != data) {
                try {
                    out = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
                    out.write(data);
                    out.flush();
                } catch (UnsupportedEncodingException e) {
                    if (HiSyncLog.isLoggable(Log.ERROR)) {
                        HiSyncLog.error("ThreadUtil", "request output body codec error",e);
                    }
                } finally {
                    try {
                        if (null != out) {
                            out.close();  
                        }
                        
                    } catch (IOException e) {
                        if (HiSyncLog.isLoggable(Log.ERROR)) {
                            HiSyncLog.error("ThreadUtil", "IO Exception", e);
                        }
                    }
                }
            }
            ret = new NSPResponse();
            // Headers must be copied first because copyHeaders is what sets the status tested on
            // the next line.
            copyHeaders(ret,conn);
            // The body is read only for 200 or 302; for any other status the content is left
            // unset.
            if (ret.getStatus() == HttpURLConnection.HTTP_OK || ret.getStatus() == HttpURLConnection.HTTP_MOVED_TEMP) {
                // 获取响应内容体
                String line;
                StringBuffer sb = new StringBuffer();
                BufferedReader in = null;
                try {
                    in = new BufferedReader(new InputStreamReader(conn
                            .getInputStream(), Charset.defaultCharset()));
                    line = null;
                    while ((line = in.readLine()) != null) {
                        // Every line gets CRLF appended, so a body "a\nb" becomes "a\r\nb\r\n",
                        // with a trailing separator.
                        sb.append(line).append("\r\n");
                    }
                    ret.setContent(sb.toString());
                } finally {
                    try {
                        if (null != in) {
                            in.close();
                        }
                    } catch (IOException e) {
                        if (HiSyncLog.isLoggable(Log.ERROR)) {
                        HiSyncLog.error("ThreadUtil", "IO Exception", e);
                        }
                    }
                }
            }
        }
        finally {
            // Disconnect failures are logged and swallowed, so they never replace the result or an
            // earlier exception.
            try {
                if (conn != null) {
                   conn.disconnect();
                }
            }catch(Exception e){
              if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("ThreadUtil", "Exception", e);
                }
            }
        }

        return ret;
    }

    /**
     * Walks the header fields by index and stops at the first index where both key and value are
     * null. A field with a null key is parsed as the status line.
     */
    private static void copyHeaders(NSPResponse res, HttpURLConnection httpUrlConnection) {
        for (int i = 0;  ; i++) {
            // 循环遍历所有的回应头
            String mine = httpUrlConnection.getHeaderFieldKey(i);
            String theirs = httpUrlConnection.getHeaderField(i);

            // 所有的Header遍历完了
            if (mine == null && theirs == null) {
                break;
            }

            // 没有头域名的是状态行，从中取出状态码；其余放入响应头
            if (mine == null) {
                // Example: "HTTP/1.1 200 OK" splits into [HTTP/1.1, 200, OK], so the status is
                // 200. A line with one token throws ArrayIndexOutOfBoundsException, and a
                // non-numeric code throws NumberFormatException; both escape request.
                String[] status = theirs.split("\\s+");
                res.setStatus(Integer.parseInt(status[1]));
            } else {
                // A repeated header name reaches putHeader once per occurrence, in index order.
                res.putHeader(mine, theirs);
            }
        }
    }


}
