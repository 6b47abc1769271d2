/*
 * Posts a JSON body to one URL over HTTPS and reports the outcome to a Handler.Callback on the
 * calling thread. The report is a Message whose Bundle holds the status code under "result" and
 * the body under "response_info". Each attempt builds a fresh DefaultHttpClient with 6-second
 * timeouts. It registers the https scheme from HttpsUtil, which trusts the certificate shipped in
 * the app assets. If no attempt gets through to the callback, the callback instead receives a
 * "500"/"ERROR" message.
 */
package com.huawei.android.remotecontrol.https;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.huawei.android.remotecontrol.account.AccountStore;
import com.huawei.android.remotecontrol.log.HiSyncLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;

public final class HttpTask
{
  private String requestBody = null;
  private Handler.Callback callback = null;
  private Context context = null;
  private String url = null;
  
  public HttpTask(String paramString1, Handler.Callback paramCallback, Context paramContext, String paramString2)
  {
    requestBody = paramString1;
    callback = paramCallback;
    context = paramContext;
    url = paramString2;
  }
  
  public final void runTask()
  {
    // Holds the response of an attempt that finished. It stays null unless some attempt reached
    // the callback, and that decides the fallback after the loop.
    HttpResponse response = null;
    int i = 0;
    boolean retry = true;
    // Up to three attempts; only I/O failures are retried
    while ((i < 3) && (retry))
    {
      HttpResponse currentResponse;
      try
      {
        if (HiSyncLog.isLoggable(Log.DEBUG)) {
          HiSyncLog.logDebug(HiSyncLog.getLogTag(), "connFlag:false,i:" + i);
        }
        HttpPost post = new HttpPost(url);
        DefaultHttpClient client = new DefaultHttpClient();
        if (HiSyncLog.isLoggable(Log.DEBUG)) {
          HiSyncLog.logDebug(HiSyncLog.getLogTag(), "******");
        }
        StringEntity entity = new StringEntity(requestBody, "UTF-8");
        entity.setContentEncoding(new BasicHeader("Content-Type", "application/json"));
        post.setEntity(entity);
        // userId comes from the stored account. version is the installed package's versionCode, or
        // "1100" when that is unavailable.
        post.setHeader("userId", AccountStore.getAccountInfo().getUserId());
        post.setHeader("version", HttpsUtil.getPackageVersionCode(context));
        if (HiSyncLog.isLoggable(Log.DEBUG)) {
          HiSyncLog.logDebug(HiSyncLog.getLogTag(), "******");
        }
        // Registering under the name "https" replaces the client's default scheme, so port-443
        // connections go through TlsSocketFactory.
        client.getConnectionManager().getSchemeRegistry().register(HttpsUtil.createHttpsScheme(context));
        // Both timeouts are 6000 ms, one for reading and one for connecting. A timeout surfaces as
        // an IOException, so that attempt is retried.
        client.getParams().setIntParameter("http.socket.timeout", 6000);
        client.getParams().setIntParameter("http.connection.timeout", 6000);
        currentResponse = client.execute(post);
        StatusLine statusLine = currentResponse.getStatusLine();
        if (HiSyncLog.isLoggable(Log.DEBUG))
        {
          HiSyncLog.logDebug(HiSyncLog.getLogTag(), "StatusCode =" + statusLine.getStatusCode());
          HiSyncLog.logDebug(HiSyncLog.getLogTag(), "ReasonPhrase =" + statusLine.getReasonPhrase());
        }
        // readResponse rethrows errors from opening the stream, which makes the whole attempt
        // retry without calling the callback. A read error inside inputStreamToString instead
        // yields null, and the message then goes out without response_info.
        String responseInfo = readResponse(currentResponse);
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        // The status is sent as text, e.g. "200" or "404". Any status counts as success, so error
        // codes are not retried.
        bundle.putString("result", String.valueOf(currentResponse.getStatusLine().getStatusCode()));
        if (HiSyncLog.isLoggable(Log.DEBUG)) {
          HiSyncLog.logDebug(HiSyncLog.getLogTag(), "strResInfo->******");
        }
        if (responseInfo != null) {
          bundle.putString("response_info", responseInfo);
        }
        message.setData(bundle);
        if (callback != null) {
          callback.handleMessage(message);
        }
        client.getConnectionManager().shutdown();
        retry = false;
      }
      catch (IOException localIOException)
      {
        if (HiSyncLog.isLoggable(Log.ERROR)) {
          HiSyncLog.logError(HiSyncLog.getLogTag(), "runTask IOException");
        }
        // Keeps the previous attempt's response, which is null here, so a failed attempt never
        // counts as a result.
        currentResponse = response;
        retry = true;
      }
      catch (Exception localException)
      {
        if (HiSyncLog.isLoggable(Log.ERROR)) {
          HiSyncLog.logError(HiSyncLog.getLogTag(), "runTask Exception");
        }
        currentResponse = response;
        // Any other exception, such as one from building the request, ends the loop at once.
        retry = false;
      }
      i += 1;
      response = currentResponse;
    }
    // Reached only when no attempt completed. A successful attempt sets response, so the callback
    // is never notified twice.
    if ((response == null) && (callback != null))
    {
      if (HiSyncLog.isLoggable(Log.ERROR)) {
        HiSyncLog.logDebug(HiSyncLog.getLogTag(), "response null &  httpcallback is not null ");
      }
      Message message = Message.obtain();
      Bundle bundle = new Bundle();
      bundle.putString("result", "500");
      bundle.putString("response_info", "ERROR");
      message.setData(bundle);
      callback.handleMessage(message);
    }
  }
  
  /**
   * Reads the whole entity as a string and closes its stream whether or not reading worked.
   */
  private static String readResponse(HttpResponse paramHttpResponse)
    throws IOException
  {
    InputStream stream = null;
    try
    {
      stream = paramHttpResponse.getEntity().getContent();
      return inputStreamToString(stream);
    }
    catch (IOException localIOException)
    {
      if (HiSyncLog.isLoggable(Log.ERROR)) {
        HiSyncLog.logError(HiSyncLog.getLogTag(), "dealSwitch IOException");
      }
      throw localIOException;
    }
    finally
    {
      if (stream != null) {
        stream.close();
      }
    }
  }
  
  /**
   * Copies the stream into memory in chunks of up to 512 KiB (524288 bytes) and decodes the total
   * as UTF-8 at end of stream. A read error is logged and returns null rather than a partial
   * string. The buffer stream is closed either way.
   */
  private static String inputStreamToString(InputStream paramInputStream)
    throws IOException
  {
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    byte[] buffer = new byte[524288];
    try
    {
      while (true)
      {
        int read = paramInputStream.read(buffer, 0, 524288);
        if (read == -1) {
          return new String(output.toByteArray(), "UTF-8");
        }
        output.write(buffer, 0, read);
      }
    }
    catch (IOException localIOException)
    {
      if (HiSyncLog.isLoggable(Log.ERROR)) {
        HiSyncLog.logError(HiSyncLog.getLogTag(), "inputStreamToString IOException");
      }
    }
    finally
    {
      output.close();
    }
    return null;
  }
}
