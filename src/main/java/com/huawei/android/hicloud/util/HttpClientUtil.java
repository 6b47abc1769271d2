/*
 * Sends HTTP POST requests through one Apache HttpClient with 30-second connect and read timeouts,
 * and returns the status code while copying the decoded response body into a caller-supplied
 * buffer. post wraps the body as a UTF-8 entity and hands it to doRequest, which sets the proxy
 * and headers, executes, reads the body through readResponseBody and then consumes the entity.
 * Failures are logged and reported as the code 1 rather than thrown.
 */
package com.huawei.android.hicloud.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.android.util.ProxyHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.CharArrayBuffer;

public final class HttpClientUtil {
  private Context context = null;
  /**
   * One client serves every request made through this instance, with its timeouts fixed in the
   * constructor.
   */
  private HttpClient httpClient;

  public HttpClientUtil(Context context) {
    this.context = context;
    BasicHttpParams connectionParams = new BasicHttpParams();
    HttpConnectionParams.setConnectionTimeout(connectionParams, 30000);
    HttpConnectionParams.setSoTimeout(connectionParams, 30000);
    this.httpClient = new DefaultHttpClient(connectionParams);
  }

  /**
   * Returns the HTTP status code, or 1 when the URL is null or empty or when execute threw before
   * any response existed. If a response arrived but reading its body failed, the status is still
   * returned and content is left unchanged.
   */
  private int doRequest(
      String url, Map<String, String> reqprerty, HttpEntity httpEntity, StringBuffer content) {
    HttpPost httpPost = null;
    HttpResponse httpResponse = null;
    if (TextUtils.isEmpty(url)) {
      return 1;
    }

    httpPost = new HttpPost(url);
    // A new proxy helper is built for every request from the stored context and is given both this
    // post and the shared client.
    new ProxyHttpClient(this.context).applyProxy(httpPost, this.httpClient);
    if (reqprerty != null && reqprerty.size() > 0) {
      for (Map.Entry<String, String> en : reqprerty.entrySet()) {
        String key = en.getKey();
        String val = en.getValue();
        httpPost.setHeader(key, val);
      }
    }

    int cnt = 0;
    String strResp = null;
    try {
      if (httpEntity != null) {
        httpPost.setEntity(httpEntity);
      }

      httpResponse = this.httpClient.execute(httpPost);

      strResp = readResponseBody(httpResponse);
    } catch (Exception ex) {
      if (HiSyncLog.isLoggable(Log.ERROR))
        HiSyncLog.error("HttpClientUtil", "post fail" + ex.toString(), ex);
    } finally {
      // Release the connection held by the response entity
      if (httpResponse != null && httpResponse.getEntity() != null) {
        try {
          httpResponse.getEntity().consumeContent();
        } catch (IOException ignored) {
          if (HiSyncLog.isLoggable(Log.ERROR)) {
            HiSyncLog.error("HttpClientUtil", "ignored", ignored);
          }
        }
      }
    }

    // For example, a 404 carrying body text returns 404 and appends that text, while a timeout
    // leaves httpResponse null and returns 1.
    if (httpResponse != null) {
      if (content != null && strResp != null) {
        content.append(strResp);
      }
      cnt = httpResponse.getStatusLine().getStatusCode();
    } else {
      cnt = 1;
    }

    return cnt;
  }

  public final int post(
      String url,
      Map<String, String> reqprerty,
      String reqBody,
      StringBuffer respBody) {
    StringEntity httpEntity = null;
    if (reqBody != null) {
      httpEntity = new StringEntity(reqBody, "UTF-8");
    }
    return doRequest(url, reqprerty, httpEntity, respBody);
  }

  /**
   * Decodes the whole entity into a String. It throws IllegalArgumentException for a missing
   * entity or for a declared length above Integer.MAX_VALUE, passes on IOException from reading,
   * and closes the streams in the finally block.
   */
  private static String readResponseBody(HttpResponse response) throws IOException {
    InputStream in1 = null;
    InputStream in2 = null;
    InputStream in = null;
    Reader contentReader = null;
    String res = null;

    HttpEntity entity = response.getEntity();
    if (entity == null) {
      throw new IllegalArgumentException("HTTP entity may not be null");
    }

    try {
      in1 = entity.getContent();

      Header contentEncodingHeader = null;
      contentEncodingHeader = response.getFirstHeader("Content-Encoding");

      if (contentEncodingHeader != null
          && "gzip".equalsIgnoreCase(contentEncodingHeader.getValue())) {
        // Only a gzip encoding, matched in any letter case, is decompressed; any other encoding is
        // read as is.
        in2 = new GZIPInputStream(in1);
      } else {
        in2 = null;
      }
      in = in2 == null ? in1 : in2;

      if (entity.getContentLength() > 2147483647L) {
        throw new IllegalArgumentException("HTTP entity too large to be buffered in memory");
      }

      // A known length sizes the buffer exactly. An unknown length is reported as a negative
      // number and falls back to 4096 characters, and the buffer grows past that as needed.
      int capacity = (int) entity.getContentLength();
      if (capacity < 0) {
        capacity = 4096;
      }

      String charset;
      if (entity == null) {
        throw new IllegalArgumentException("HTTP entity may not be null");
      }

      HeaderElement values[] = null;
      if (entity.getContentType() != null) {
        values = entity.getContentType().getElements();
      } else {
        values = null;
      }
      if (values != null && values.length > 0) {
        // The charset parameter of the first Content-Type element is used, so "text/plain;
        // charset=ISO-8859-1" is read as ISO-8859-1; with no parameter or no header, UTF-8 is
        // used.
        NameValuePair param = values[0].getParameterByName("charset");
        charset = param == null ? null : param.getValue();
      } else {
        charset = null;
      }
      if (charset == null) {
        charset = "UTF-8";
      }
      contentReader = new InputStreamReader(in, charset);

      CharArrayBuffer buffer = new CharArrayBuffer(capacity);
      char[] tmpText = new char[1024];
      int count;
      while ((count = contentReader.read(tmpText)) != -1) {
        buffer.append(tmpText, 0, count);
      }
      res = buffer.toString();
    } finally {
      closeQuietly(in, in1, in2, contentReader);
    }
    return res;
  }

  /**
   * Closes each non-null argument in turn and logs any IOException, so one failed close does not
   * stop the remaining ones.
   */
  private static void closeQuietly(
      InputStream inputStream1,
      InputStream inputStream2,
      InputStream inputStream3,
      Reader reader) {
    if (inputStream1 != null) {
      try {
        inputStream1.close();
      } catch (IOException ignored) {
        if (HiSyncLog.isLoggable(Log.ERROR)) {
          HiSyncLog.error("HttpClientUtil", "ignored", ignored);
        }
      }
    }

    if (inputStream2 != null) {
      try {
        inputStream2.close();
      } catch (IOException ignored) {
        if (HiSyncLog.isLoggable(Log.ERROR)) {
          HiSyncLog.error("HttpClientUtil", "ignored", ignored);
        }
      }
    }

    if (inputStream3 != null) {
      try {
        inputStream3.close();
      } catch (IOException ignored) {
        if (HiSyncLog.isLoggable(Log.ERROR)) {
          HiSyncLog.error("HttpClientUtil", "ignored", ignored);
        }
      }
    }

    if (reader != null) {
      try {
        reader.close();
      } catch (IOException ignored) {
        if (HiSyncLog.isLoggable(Log.ERROR)) {
          HiSyncLog.error("HttpClientUtil", "ignored", ignored);
        }
      }
    }
  }
}
