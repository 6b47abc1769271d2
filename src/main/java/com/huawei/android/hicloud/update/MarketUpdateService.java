/*
 * Runs the update check on the caller's thread. query posts the check request and accepts only an
 * answer with a usable component URL. It then fetches that folder's file list and copies the
 * component's details onto the UpdateInfo the list yields. update keeps that result as the latest
 * check, startDownload starts an UpdateTask on a new thread, and download reads the latest result,
 * streams the package into the cache and verifies it. The context, handler and latest result are
 * shared between these threads. init must come before a check, and release detaches the handler
 * and stops a running download.
 */
package com.huawei.android.hicloud.update;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.android.hicloud.common.account.AccountInfo2;
import com.huawei.android.hicloud.hisync.util.HiSyncConfig;
import com.huawei.android.hicloud.util.HiCloudUtil;
import com.huawei.android.hicloud.util.HiSyncLog;
import com.huawei.android.hicloud.util.HttpClientUtil;
import com.huawei.android.util.AppInfoUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The app's own update service: asks the update server whether a newer version of the app exists
 * (the check answer names the version's folder, whose full/filelist.xml names the package file)
 * and downloads it. Results reach the handler given to init: 1 (obj = UpdateInfo) or 2 (no
 * update) after a check; 4 (arg1 = percent, obj = sizes), 5 (done, arg1 = 5) or 6 (failed) while
 * downloading. The server address is the system property "hicloud.update.url", else
 * HiSyncConfig.getCheckUrl().
 */
public final class MarketUpdateService {
    /**
     * An empty or unset property falls back to HiSyncConfig.getCheckUrl().
     */
    static final String URL_PROPERTY = "hicloud.update.url";
    private static MarketUpdateService instance = null;
    private Context context;
    private Handler handler;
    /**
     * The result of the last check, or null; update writes it and download reads it, both under
     * this object's lock.
     */
    private UpdateInfo latest;
    /**
     * Volatile because cancelDownload and release set it on one thread while the download loop
     * reads it on another.
     */
    private volatile boolean cancelled = false;
    /**
     * Set only after a complete download whose MD5 matched or was not given.
     */
    private File downloadedFile;

    private MarketUpdateService() {
    }

    public static synchronized MarketUpdateService getInstance() {
        if (instance == null) {
            instance = new MarketUpdateService();
        }
        return instance;
    }

    /**
     * A later call replaces the context and the handler results go to.
     */
    public final synchronized void init(Context context, Handler handler) {
        // Only the application context is kept, so the long-lived singleton holds no activity.
        this.context = context.getApplicationContext();
        this.handler = handler;
        HiCloudUtil.setAppContext(this.context);
    }

    final String getPackageName() {
        // Before init this returns the fixed fallback name.
        return this.context == null ? "com.huawei.android.ds" : this.context.getPackageName();
    }

    static String getCheckUrl() {
        String url = System.getProperty(URL_PROPERTY);
        return TextUtils.isEmpty(url) ? HiSyncConfig.getCheckUrl() : url;
    }

    private void send(int what, int arg1, Object obj) {
        // Read once into a local, so a release on another thread between the null check and the
        // send cannot cause a null dereference; with no handler the result is dropped.
        Handler target = this.handler;
        if (target != null) {
            Message message = target.obtainMessage(what, arg1, 0, obj);
            target.sendMessage(message);
        }
    }

    /**
     * Checks for a newer version of packageName; runs on the caller's thread. silent false also
     * reports "no update" (2); true reports only an update found.
     */
    public final void update(String packageName, boolean notifyNoUpdate) {
        UpdateInfo info = query(packageName);
        synchronized (this) {
            // A failed check also replaces an earlier result with null, so a download started
            // afterwards reports 6.
            this.latest = info;
        }
        if (info != null) {
            send(1, 0, info);
        } else if (notifyNoUpdate) {
            send(2, 0, null);
        }
    }

    /**
     * Posts the check request ({"rules": {...}}) and reads the answer; null when there is no newer
     * version or the server can't be reached.
     */
    final UpdateInfo query(String packageName) {
        if (this.context == null) {
            // Called before init there is no context to build the request from, so no check is
            // made.
            return null;
        }
        UpdateRequest request = new UpdateRequest(HiCloudUtil.getModel(), AccountInfo2.getInstance(this.context).getDeviceId(), "", HiCloudUtil.getDisplayVersion(), HiCloudUtil.getLocaleCode(), HiCloudUtil.getSdkVersion(), packageName, HiCloudUtil.getVersionCodeOrDefault(), HiCloudUtil.getVersionNameOrDefault());
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("content-type", "text/json;charset=utf-8");
        StringBuffer body = new StringBuffer();
        int code = new HttpClientUtil(this.context).post(getCheckUrl(), headers, new UpdateRulesRequest(request).toJson(), body);
        // Any code other than 200, or an empty body, counts as no update; the code is logged at
        // info level.
        if (code != HttpURLConnection.HTTP_OK || body.length() == 0) {
            if (HiSyncLog.isLoggable(Log.INFO)) {
                HiSyncLog.info("MarketUpdateService", "update query failed, code = " + code);
            }
            return null;
        }
        UpdateResponse response = new UpdateResponse();
        response.parse(body.toString());
        UpdateComponent component = response.getLatestComponent();
        // Only statuses 0 and 3 go on, and the component must have a URL because the file list is
        // fetched relative to it.
        if ((response.getStatus() != 0 && response.getStatus() != 3) || component == null || TextUtils.isEmpty(component.getUrl())) {
            return null;
        }
        UpdateInfo info = readFileList(component.getUrl());
        if (info == null) {
            return null;
        }
        // The file list supplies the download URL, size and MD5, and the check answer supplies the
        // name, version and descriptive fields.
        info.setName(component.getName());
        info.setVersion(component.getVersion());
        info.setVersionId(component.getVersionId());
        info.setDescription(component.getDescription());
        info.setCreateTime(component.getCreateTime());
        return info;
    }

    /**
     * The version folder's full/filelist.xml names the package file of a newer version code, with
     * its size and MD5; null when it lists none.
     */
    private UpdateInfo readFileList(String versionUrl) {
        StringBuffer body = new StringBuffer();
        // The URL is joined by plain concatenation, so the component URL must end with a slash for
        // full/filelist.xml to land inside its folder.
        int code = new HttpClientUtil(this.context).post(versionUrl + "full/filelist.xml", null, null, body);
        if (code != HttpURLConnection.HTTP_OK || body.length() == 0) {
            return null;
        }
        // Version codes are compared as integers.
        int current = Integer.parseInt(HiCloudUtil.getVersionCodeOrDefault());
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(body.toString())));
            NodeList files = document.getElementsByTagName("file");
            for (int i = 0; i < files.getLength(); i++) {
                Element file = (Element) files.item(i);
                String spath = childText(file, "spath");
                String versionCode = childText(file, "versionCode");
                // The first matching entry wins. With a current code of 100, an entry with
                // versionCode 101 is taken and one with 100 is passed over; entries with an empty
                // path, or with the path changelog, are always skipped.
                if (!TextUtils.isEmpty(spath) && !"changelog".equals(spath) && !TextUtils.isEmpty(versionCode) && Integer.parseInt(versionCode) > current) {
                    UpdateInfo info = new UpdateInfo(versionUrl + "full/" + spath);
                    info.setSize(childText(file, "size"));
                    info.setMd5(childText(file, "md5"));
                    return info;
                }
            }
        } catch (Exception e) {
            // A versionCode that is not a number throws inside the loop and ends the whole search
            // with null, just as malformed XML does.
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("MarketUpdateService", "bad file list: " + e.toString());
            }
        }
        return null;
    }

    private static String childText(Element element, String name) {
        NodeList list = element.getElementsByTagName(name);
        // getElementsByTagName searches all descendants, so this takes the first element of that
        // name anywhere below, or null if there is none.
        return list.getLength() == 0 ? null : list.item(0).getTextContent();
    }

    /**
     * Downloads the version found by the last check on a background thread.
     */
    public final void startDownload() {
        // Cleared first, so a cancel from an earlier run does not stop this one.
        this.cancelled = false;
        new Thread(new UpdateTask(this)).start();
    }

    public final void cancelDownload() {
        // The loop checks the flag after each read, so a cancel takes effect within one buffer.
        this.cancelled = true;
    }

    final File getDownloadedFile() {
        return this.downloadedFile;
    }

    /**
     * Writes the package to the app's cache as update.apk, reporting progress; a cancel stops it
     * and deletes the part written.
     */
    final void download() {
        UpdateInfo info;
        synchronized (this) {
            // Taken once under the lock, so a concurrent check or release cannot change the info
            // in the middle of a download.
            info = this.latest;
        }
        if (info == null || this.context == null) {
            send(6, 0, null);
            return;
        }
        // Always the same file name, so each download overwrites the previous one.
        File target = new File(this.context.getCacheDir(), "update.apk");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(info.getUrl()).openConnection();
            // 30 s for connecting and 30 s for each read.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                send(6, 0, null);
                return;
            }
            // -1 when the server gives no length; progress then reports 0 percent and uses the
            // bytes so far as the total.
            long total = connection.getContentLength();
            long done = 0;
            byte[] buffer = new byte[8192];
            InputStream in = connection.getInputStream();
            FileOutputStream out = new FileOutputStream(target);
            try {
                int count;
                while ((count = in.read(buffer)) != -1) {
                    if (this.cancelled) {
                        break;
                    }
                    out.write(buffer, 0, count);
                    done += count;
                    Map<String, String> sizes = new HashMap<String, String>();
                    sizes.put("DOWNLOADED_SIZE", String.valueOf(done));
                    sizes.put("TOTAL_SIZE", String.valueOf(total > 0 ? total : done));
                    // 500000 of 2000000 bytes gives 500000 * 100 / 2000000 = 25, and the product
                    // is a long, so large files do not overflow. One message goes out for every
                    // read of up to 8192 bytes.
                    send(4, total > 0 ? (int) (done * 100 / total) : 0, sizes);
                }
            } finally {
                // This also runs on a cancel or a write failure, before the file is deleted
                // further down.
                out.close();
                in.close();
            }
            if (this.cancelled) {
                // A cancelled download sends no result message; it only removes the partial file.
                target.delete();
                return;
            }
            // A package whose MD5 differs from the one the file list gave is not kept.
            if (!TextUtils.isEmpty(info.getMd5()) && !info.getMd5().equalsIgnoreCase(AppInfoUtil.fileMd5Hex(target.getPath()))) {
                target.delete();
                send(6, 0, null);
                return;
            }
            this.downloadedFile = target;
            send(5, 5, null);
        } catch (IOException | NoSuchAlgorithmException e) {
            // Any I/O failure, including one from the MD5 step, deletes the partial file and
            // reports 6.
            target.delete();
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("MarketUpdateService", "download failed: " + e.toString());
            }
            send(6, 0, null);
        } finally {
            if (connection != null) {
                // The connection is released on every path, including the early returns.
                connection.disconnect();
            }
        }
    }

    /**
     * Results that arrive later find no handler and are dropped. The singleton itself stays, so
     * init must run again before results are delivered.
     */
    public final synchronized void release() {
        this.cancelled = true;
        this.handler = null;
        this.latest = null;
    }
}
