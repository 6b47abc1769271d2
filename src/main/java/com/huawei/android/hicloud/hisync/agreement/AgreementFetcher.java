/*
 * Entry point for fetching an agreement: it holds the request inputs and the Handler that gets the
 * result, and starts an AgreementFetchTask that reads those fields. The server URL is static, so
 * every fetcher shares it. extractHtmlFromZip turns the downloaded zip into an HTML file for the
 * task. Results arrive on the handler asynchronously.
 */
package com.huawei.android.hicloud.hisync.agreement;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.huawei.android.util.HiSyncLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipInputStream;

public final class AgreementFetcher {
    /**
     * The agreement server's address; setServerUrl points it at another host (the local
     * replacement).
     */
    private static String serverUrl = "https://setting.cloud-service.example:443/AccountServer/IUserInfoMng/getAgreement";
    int agreementId;
    Context context;
    Handler handler;
    String oldVersion;

    /**
     * oldVersion may be null or empty; the request then leaves out the agreementOldVer tag.
     */
    public AgreementFetcher(Context context, Handler handler, String oldVersion, int agreementId) {
        this.oldVersion = "";
        this.agreementId = 0;
        this.context = context;
        this.handler = handler;
        this.oldVersion = oldVersion;
        this.agreementId = agreementId;
    }

    /**
     * Each call starts a separate thread with no way to cancel it, so calling twice sends two
     * requests and two handler messages.
     */
    public final void startFetch() {
        new Thread(new AgreementFetchTask(this)).start();
    }

    /**
     * The task reads this value when its run begins, so a change affects only fetches that have
     * not yet reached that point.
     */
    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    static String getServerUrl() {
        return serverUrl;
    }

    // Unpacks the zip into an .html file beside it; returns that file's path, or null on failure.
    static String extractHtmlFromZip(String filePath) {
        FileInputStream fInputStream = null;
        BufferedOutputStream outStream = null;
        FileOutputStream fOutputStream = null;
        ZipInputStream zipInputStream = null;
        String result = null;
        try {
            File zipFile = new File(filePath);
            // A missing zip whose parent folder can be created carries on, but the FileInputStream
            // below then throws and the method returns null.
            if (!zipFile.exists() && !new File(zipFile.getParent()).mkdirs()) {
                return null;
            }
            String desPath = zipFile.getParent();
            String name = zipFile.getName();
            // The name is cut at its first dot: "/x/privaces/en.zip" becomes
            // "/x/privaces/en.html". A name with no dot makes substring throw, which is caught and
            // gives null.
            String htmlPath = String.valueOf(desPath) + File.separator + name.substring(0, name.indexOf(".")) + ".html";
            fInputStream = new FileInputStream(filePath);
            zipInputStream = new ZipInputStream(new BufferedInputStream(fInputStream));
            // Every entry is written to the same HTML path, so each entry overwrites the one
            // before and the file ends up holding the last entry. result is set only when the
            // entries run out; breaking out early leaves it null.
            while (true) {
                if (zipInputStream.getNextEntry() == null) {
                    zipInputStream.close();
                    result = htmlPath;
                    break;
                }
                byte[] buffer = new byte[4096];
                File file = new File(htmlPath);
                File parentDir = new File(file.getParent());
                if (!parentDir.exists() && !parentDir.mkdirs()) {
                    break;
                }
                fOutputStream = new FileOutputStream(file);
                outStream = new BufferedOutputStream(fOutputStream, 4096);
                while (true) {
                    // Copies the current entry in chunks of at most 4096 bytes until read returns
                    // -1 at the end of the entry.
                    int iLen = zipInputStream.read(buffer, 0, 4096);
                    if (iLen == -1) {
                        break;
                    }
                    outStream.write(buffer, 0, iLen);
                }
                outStream.flush();
                outStream.close();
            }
        } catch (Exception ex) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("GetAggreement", "Exception occour" + ex.toString());
            }
        } finally {
            // Streams already closed in the loop are closed again here. An IOException from one
            // close skips the closes after it.
            try {
                if (fInputStream != null) {
                    fInputStream.close();
                }
                if (outStream != null) {
                    outStream.close();
                }
                if (zipInputStream != null) {
                    zipInputStream.close();
                }
                if (fOutputStream != null) {
                    fOutputStream.close();
                }
            } catch (IOException e) {
                if (HiSyncLog.isLoggable(Log.ERROR)) {
                    HiSyncLog.error("GetAggreement", e.toString());
                }
            }
        }
        return result;
    }
}
