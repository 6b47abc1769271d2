/*
 * Sends one request string as an HTTPS POST to the backup servlet, using the retry loop of
 * CloudBaseConnection. The base class calls getUrl to open the connection, then initURLConnection
 * to set the method, timeouts and account headers. Last it calls initOutputStream, inside its
 * response handling, to write the body before the response code is read. The body string from the
 * constructor is the only per-request state this class adds.
 */
package com.huawei.android.hicloud.backup.logic.cbs;

import android.content.Context;

import com.huawei.android.hicloud.common.account.AccountUtil;
import com.huawei.android.hicloud.util.CodecUtil;
import com.huawei.android.hicloud.util.LogUtil;
import com.huawei.android.hicloud.util.SystemUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ProtocolException;

public class CBSConnection extends CloudBaseConnection
{
    private static final String TAG = "CBSConnection";
    /**
     * Request body, written as UTF-8; null or empty sends a zero-length body.
     */
    private String outputStr = "";


    /**
     * mContext is the base-class field; getUrl and initURLConnection read it for the site id and
     * account values.
     */
    public CBSConnection(Context context, String outputStr)
    {
        this.mContext = context;
        this.outputStr = outputStr;

        LogUtil.e(TAG, "the new request = " + outputStr);
    }

    @Override
    protected String getUrl()
    {
        // A host set with CloudBackUpConstants.setHostUrl (a server on this machine) wins.
        if (CloudBackUpConstants.getHostUrl() != null)
        {
            return CloudBackUpConstants.getHostUrl();
        }
        // The site id goes between the fixed prefix and suffix, so site 5 yields prefix + "5" +
        // suffix.
        StringBuilder urltmp = new StringBuilder(CloudBackUpConstants.CLOUD_BACKUP_PREFIX);
        int siteId = AccountUtil.getInstance(this.mContext).getSiteId();
        String url = urltmp.append(siteId).append(CloudBackUpConstants.CLOUD_BACKUP_SUFFIX).toString();
        LogUtil.d(TAG, "the new url = " + url);

        return url;
    }

    @Override
    protected void initURLConnection() {
        try
        {
            // If POST is rejected the failure is only logged, and setup goes on with whatever
            // method the connection already had.
            httpsURLConnection.setRequestMethod("POST");
        }
        catch (ProtocolException e)
        {
            LogUtil.w(TAG, "ProtocolException unsupported POST.");
        }
        // TIMEOUT and READOUT come from the base class: 30000 ms to connect and 40000 ms to read.
        httpsURLConnection.setConnectTimeout(TIMEOUT);
        httpsURLConnection.setReadTimeout(READOUT);
        httpsURLConnection.setDoInput(true);
        httpsURLConnection.setDoOutput(true);
        httpsURLConnection.setUseCaches(false);

        httpsURLConnection.setRequestProperty("Connection", "close");
        httpsURLConnection.setRequestProperty("Accept-Encoding", "gzip,deflate");

        String userid = AccountUtil.getInstance(mContext).getAccountId();
        // A null or empty account id is sent as 0, as in BackupHttpUtil.addHttpHead, but the
        // device id here comes from AccountUtil, not AlarmUtil.
        if(userid == null || userid.isEmpty())
        {
            userid = "0";
        }
        String devid = AccountUtil.getInstance(mContext).getDeviceId();
        String st = AccountUtil.getInstance(mContext).getServiceToken(mContext);
        StringBuilder ustmp = new StringBuilder(userid);
        String us = ustmp.append(":").append(devid).append(":")
                .append("com.huawei.android.ds").append(":")
                .append(st).toString();
        // Stays empty if UTF-8 is unsupported, and an empty Authorization header is then still
        // added.
        String au="";
        try {
            au = new String(CodecUtil.encode(us.getBytes("UTF-8")),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtil.w(TAG, "unsupported utf-8 encoding exception.");
        }
        httpsURLConnection.addRequestProperty("Authorization", au);
        httpsURLConnection.addRequestProperty("userId",AccountUtil.getInstance(mContext).getUserId());
        httpsURLConnection.addRequestProperty("version", SystemUtil.getClientVersion());
        // only header names are logged, the values carry the authorization token
        LogUtil.d(TAG, "the new properity = " + httpsURLConnection.getRequestProperties().keySet());
    }

    @Override
    protected void initOutputStream() throws IOException
    {
        byte[] sendByte = null;
        try
        {
            if(null != outputStr && !outputStr.isEmpty())
            {
                sendByte = outputStr.getBytes("utf-8");
            }
        }
        catch (UnsupportedEncodingException e)
        {
            LogUtil.w(TAG, "UnsupportedEncodingException, encode=utf-8");
        }
        OutputStream outputstream = null;
        try
        {
            // Getting the output stream starts the request, so every header must already be set;
            // the base class calls initURLConnection before this.
            outputstream = this.httpsURLConnection.getOutputStream();
            if(sendByte != null)
            {
                outputstream.write(sendByte);
            }
            else
            {
                // With no body a zero-length write still happens, so the POST goes out with an
                // empty body.
                outputstream.write(new byte[0]);
            }
            LogUtil.d(TAG, "the new outputstream = " + outputStr);	  }
        catch (IOException e)
        {
            LogUtil.e(TAG, "inputstream read exception." + e.toString());
            // Rethrown so the base class can retry after a socket timeout or stop on other I/O
            // errors.
            throw e;
        }
        finally
        {
            // The stream is closed on every path; a close failure is only logged and does not
            // replace an exception already thrown.
            if (null != outputstream)
            {
                try
                {
                    outputstream.close();
                }
                catch (IOException e)
                {
                    LogUtil.e(TAG, "outputStream close exception.");
                }
            }
        }
    }

}
