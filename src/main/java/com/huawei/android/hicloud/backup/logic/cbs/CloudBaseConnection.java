/*
 * Runs one HTTPS request with retries, and subclasses fill in the address, headers and body.
 * sendHttpsRequest first checks the account session. Each attempt then opens a connection from
 * getUrl, attaches the certificate, calls the subclass's initURLConnection, and lets httpsResponse
 * write the body through initOutputStream and read the reply into a Response. The shared
 * httpsURLConnection field is replaced on each attempt and disconnected after it, so the hooks
 * must be called in exactly this order.
 */
package com.huawei.android.hicloud.backup.logic.cbs;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.android.hicloud.common.account.AccountUtil;
import com.huawei.android.hicloud.connect.security.CertificateUtil;
import com.huawei.android.hicloud.util.AppContextHolder;
import com.huawei.android.hicloud.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

public abstract class CloudBaseConnection
{
    private static final String TAG = "CloudBaseConnection";
    /**
     * Upper bound on attempts; only out-of-memory errors and socket timeouts lead to another
     * attempt.
     */
    public static final int RETRY_TIMES = 5;
    public static final int TIMEOUT = 30000;
    public static final int READOUT = 40000;

    /**
     * Despite its declared type, openHttpsConnection always stores an HttpsURLConnection here;
     * subclasses set it up inside their hooks.
     */
    protected HttpURLConnection httpsURLConnection;
    protected Context mContext;

    public Response sendHttpsRequest()
    {
        LogUtil.v(TAG, "do sendHttpsRequest");
        Response response = new Response();
        LogUtil.v(TAG,"mContext = " + mContext);
        // Without a context nothing is sent and an empty Response is returned.
        if(mContext != null)
        {
            AccountUtil.getInstance(mContext);
            // An invalid session is reported by a local broadcast, and the empty Response is
            // returned with no network call.
            if (!AccountUtil.isSessionValid(mContext))
            {
                LogUtil.w(TAG, "sendRequest: ST is invalid");
                Intent st_invalid_intent = new Intent("com.huawei.hicloud.intent.action.CLOUDALBUM_AUTHFAILED");
                LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(st_invalid_intent);
            }
            else
            {

                for (int i = 0; i < RETRY_TIMES; i++)
                {
                    try
                    {
                        openHttpsConnection();
                        initCertificateFile();
                        initURLConnection();
                        httpsResponse(response);
                    }
                    catch (OutOfMemoryError e)
                    {
                        LogUtil.e(TAG, "out of memory error");
                        // Goes on to the next attempt once the finally block has disconnected.
                        continue;
                    }
                    catch (IOException e)
                    {
                        LogUtil.w(TAG, "IOException= "+i);
                        // Only socket timeouts retry, after a 5 s pause. A timeout on the fifth
                        // attempt ends the loop, and whatever the Response holds is returned. An
                        // interrupt during the pause is logged and the retry still goes ahead.
                        if(e instanceof SocketTimeoutException)
                        {
                            LogUtil.w(TAG, "Socket time out retry times = " + i);
                            try
                            {
                                Thread.sleep(5000);
                            }
                            catch (InterruptedException e1)
                            {
                                LogUtil.w(TAG, "socket time out interrupted exception.");
                            }
                            continue;
                        }
                        else
                        {
                            LogUtil.w(TAG,"sendHttpsRequest IOException error" + e.toString());
                            // Any other I/O error ends the request at once with the Response
                            // filled so far, which may hold only a status code.
                            return response;
                        }
                    }
                    finally
                    {
                        LogUtil.w(TAG,"sendHttpsRequest closeHttpsConnection error");
                        // Runs after every attempt, including the continue and return paths, so
                        // each connection is closed before the next one opens.
                        closeHttpsConnection();
                    }
                    // A finished attempt returns at once; the loop repeats only through the
                    // continue statements. An ICBException is not caught and leaves the method
                    // after the finally block.
                    return response;
                }
            }
        }
        return response;
    }
    protected void openHttpsConnection() throws IOException
    {
        String url = getUrl();
        // A null or empty URL raises the unchecked ICBException FORMEDURL_ERROR, which passes
        // straight through the retry loop.
        if (url == null || url.isEmpty())
        {
            LogUtil.e(TAG, "URL is empty.");
            throw new ICBException(ICBException.FORMEDURL_ERROR);
        }
        try
        {
            // Decoding turns percent escapes back into characters, such as %3A into ':', and turns
            // any '+' into a space.
            url = URLDecoder.decode(url, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            LogUtil.w(TAG, "download apk UnsupportedEncodingException.");
        }

        try
        {
            // every host, including one given as an IP address, is reached over https
            checkUrl(url);
            httpsURLConnection = (HttpsURLConnection) new URL(url).openConnection();
            LogUtil.e(TAG, "tne new httpconnection = " + httpsURLConnection.toString());
        }
        catch (IOException e)
        {
            LogUtil.e(TAG, "httpsURLConnection IOException url = " + url);
            throw e;
        }
    }

    private boolean checkUrl(String url)
    {
        boolean result = false;

        if(!url.startsWith("https://"))
        {
            throw new ICBException(ICBException.FORMEDURL_ERROR);
        }

        // Finds three dots, each after an optional run of digits, such as 10.0.0.1. Every digit
        // run may be empty, so three dots in a row also match.
        Pattern p = Pattern.compile("(\\d*\\.){3}\\d*");
        Matcher matcher = p.matcher(url);
        result = matcher.find();

        return result;
    }
    protected void initCertificateFile()
    {
        CertificateUtil.addCertificate(httpsURLConnection);
    }

    protected abstract String getUrl();

    protected abstract void initURLConnection();
    protected abstract void initOutputStream() throws IOException;

    /**
     * The field is not cleared, so it still points at the closed connection until the next open
     * replaces it.
     */
    protected void closeHttpsConnection()
    {
        if (null != httpsURLConnection)
        {
            httpsURLConnection.disconnect();
        }
    }
    /**
     * Writes the body through the subclass hook, then records the date, status code and NSP status
     * before reading the reply body into the Response.
     */
    private void httpsResponse(Response response) throws IOException
    {
        InputStream inputStream = null;
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        try
        {
            LogUtil.v(TAG, "url = " + httpsURLConnection.getURL().toString());
            initOutputStream();

            int responseCode;
            responseCode = httpsURLConnection.getResponseCode();
            LogUtil.v(TAG, "responseCode = " + responseCode);
            response.setDate(httpsURLConnection.getDate());
            response.setRespCode(responseCode);
            setnspstatus(response);


            // Only 200 and 201 read the normal stream; any other code, even another 2xx, reads the
            // error stream, so error bodies also end up as content.
            if (responseCode == 200 || responseCode == 201)
            {
                inputStream = httpsURLConnection.getInputStream();
            }
            else
            {
                inputStream = httpsURLConnection.getErrorStream();
            }
            if (null == inputStream)
            {
                // A null stream raises the unchecked ICBException NULLPOINT_ERROR, which the
                // IOException handlers do not catch.
                throw new ICBException(ICBException.NULLPOINT_ERROR);
            }
            String encoding = httpsURLConnection.getContentEncoding();
            // Only a gzip Content-Encoding is unwrapped; any other encoding is read as raw bytes.
            if ("gzip".equalsIgnoreCase(encoding))
            {
                inputStream = new GZIPInputStream(inputStream);
            }

            int len = -1;
            byte[] bs = new byte[1024];
            // Bytes are gathered first and decoded as UTF-8 once at the end, so a multi-byte
            // character split across two 1024-byte reads is rebuilt correctly.
            while ((len = inputStream.read(bs)) != -1)
            {
                bout.write(bs , 0 , len);
            }

            response.setContent(bout.toString("utf-8"));

        }
        catch (IOException e)

        {
            LogUtil.e(TAG, "outputstream/inputstream read exception." + e.toString());
            throw e;
        }
        finally
        {
            releaseStream(bout, inputStream);
        }
    }
    /**
     * Each stream is closed on its own, so a failure on one still lets the other close.
     * inputStream is null when the failure came before it was opened.
     */
    private void releaseStream(ByteArrayOutputStream bout, InputStream inputStream)
    {
        try
        {
            bout.close();
        }
        catch (IOException e)
        {
            LogUtil.e(TAG, "bout close exception.");
        }
        if (null != inputStream)
        {
            try
            {
                inputStream.close();
            }
            catch (IOException e)
            {
                LogUtil.e(TAG, "inputStream close exception.");
            }
        }
    }
    /**
     * A numeric NSP_STATUS header is stored in the Response; a non-numeric value is logged and
     * left unset. A Location header is only logged.
     */
    private void setnspstatus(Response response)
    {
        String hdnsp = httpsURLConnection.getHeaderField("NSP_STATUS");
        if (null != hdnsp)
        {
            try
            {
                response.setNspstatus(Integer.valueOf(hdnsp));
            }
            catch (NumberFormatException e)
            {
                LogUtil.w(TAG, "number format exception nspstatus = " + hdnsp);
            }
        }

        String redirectUrl = httpsURLConnection.getHeaderField("Location");
        if (null != redirectUrl && !redirectUrl.isEmpty())
        {
            LogUtil.v(TAG, "redirect url = " + redirectUrl);
        }
    }
}
