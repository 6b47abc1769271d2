/*
 * Downloads one file from the cloud disk over HTTPS into a local ".tmp" file, checks its length
 * and MD5, then renames it to its final path. downloadFile looks up the file's sslUrl, md5 and
 * size through NSOperateDbank, fills a RemoteFile and passes it to download. download works out
 * the paths, resets the retry counters, truncates the temp file and calls setHttpsDownRequest,
 * which calls itself again after a failed attempt, reading each response through downFileAndSave
 * and saveDownLoadFile. tmpFile, randomRWFile, downloadSize and both counters are instance fields
 * shared by these calls, so two downloads running at once on one instance would overwrite each
 * other's state.
 */
package com.huawei.android.hicloud.backup.cloudservice.nsp;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.huawei.android.hicloud.backup.serviceAIDL.ModuleRst;
import com.huawei.android.hicloud.backup.cloudservice.cloudBackUp.BackupHttpUtil;
import com.huawei.android.hicloud.backup.logic.media.exception.MediaDownloadException;
import com.huawei.android.hicloud.backup.logic.media.model.RemoteFile;
import com.huawei.android.hicloud.backup.logic.media.model.RemoteFile.OnProgressUpdateListener;
import com.huawei.android.hicloud.backup.utils.BackupReportUtil;
import com.huawei.android.hicloud.backup.utils.BackupUtils;
import com.huawei.android.hicloud.backup.utils.CloudSessionInfo;
import com.huawei.android.hicloud.backup.utils.CloudUserInfo;
import com.huawei.android.util.HiSyncLog;
import com.huawei.android.util.HttpUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class NSDownload extends NSOperateBase {
    /**
     * 524288 bytes is 512 KiB, the same value saveDownLoadFile uses as its read buffer size.
     */
    public static final int MIN_UPLOAD_FILE_SIZE = 524288;
    private static final String TAG = "Download";
    /**
     * Reset to 3 by download; together with retryTime it decides whether a failed pass in
     * saveDownLoadFile closes randomRWFile, which happens only once either counter is zero.
     */
    private int continueRetryTime = 3;
    /**
     * Bytes written to the temp file so far, read back from randomRWFile.length(); passed to
     * BackupHttpUtil.getHttpConnection on each attempt and set back to 0 when a pass ends with the
     * wrong size or MD5.
     */
    private Long downloadSize = Long.valueOf(0);
    /**
     * Re-attempts left for setHttpsDownRequest; download resets it to 2, so one file gets at most
     * three connection attempts (2→1, 1→0, then no more).
     */
    private int retryTime = 2;
    private File tmpFile = null;
    private RandomAccessFile randomRWFile = null;

    /**
     * Returns 1 when download reports success and -1 when it fails or anything throws, but returns
     * 0 when the server lookup yields no entry, because that early return skips the mapping at the
     * end.
     */
    public int downloadFile(Context context, String destPath, String localPath, String file, Handler.Callback msg, String type) {
        int flag = 0;
        try {
            String[] cols = new String[]{"sslUrl", "md5", "size"};
            String[] dirFileInfo = new String[]{destPath};
            // Only destPath is queried and only the first success entry is used; Long.valueOf on
            // its size throws NumberFormatException for a null or non-numeric value, which the
            // catch below turns into -1.
            FileMap[] list = NSOperateDbank.getDirFileInfo(dirFileInfo, cols).getSuccessList();
            if (list == null || list.length == 0) {
                return flag;
            }
            String url = list[0].getUrl();
            String md5 = list[0].getMd5();
            String size = list[0].getSize();
            RemoteFile remoteFile = new RemoteFile();
            remoteFile.setServerAbPath(destPath);
            remoteFile.setName(file);
            remoteFile.setUrl(url);
            remoteFile.setMd5(md5);
            remoteFile.setLocalPath(localPath);
            remoteFile.setSize(Long.valueOf(size));
            remoteFile.setType(type);
            // Progress is reported only for notepadRes.zip: message 1302 once before the transfer,
            // then 1303 with total and completed bytes each time the RemoteFile reports a size
            // update.
            if (file.equals("notepadRes.zip")) {
                BackupUtils.callbackSendMsg(msg, 1302, 0, 0, null);
                remoteFile.setChangeListener(new OnProgressUpdateListener() {
                    @Override
                    public void onSizeUpdated(RemoteFile remoteFile, long step) {
                        ModuleRst report = new ModuleRst();
                        report.setTotalSize(remoteFile.getSize());
                        report.setSuccessSize(remoteFile.getCompletedSize());
                        BackupUtils.callbackSendMsg(msg, 1303, 0, 0, report);
                    }
                });
            }
            flag = download(remoteFile) ? 1 : 0;
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.errorWithThrowable("Download", "downloadPlainFile fail", e);
            }
        }
        // Any false result or caught exception becomes -1 and success becomes 1.
        if (flag == 0) {
            flag = -1;
        } else {
            flag = 1;
        }
        return flag;
    }

    /**
     * Returns false without throwing when the operation is aborted or localPath, name, url or md5
     * is null; throws MediaDownloadException 99107 only when the temp file cannot be opened or
     * truncated. Other failures come back as false from setHttpsDownRequest.
     */
    public boolean download(RemoteFile remoteFile) throws MediaDownloadException {
        if (HiSyncLog.isLoggable(Log.INFO)) {
            HiSyncLog.info("Download", "begin download one.");
        }
        if (this.abort) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("Download", "Exit download method. User cancelled. ");
            }
            return false;
        }
        String srcPath = null;
        String localPath = remoteFile.getLocalPath();
        String fileName = remoteFile.getName();
        String md5 = remoteFile.getMd5();
        String url = remoteFile.getUrl();
        if (localPath == null || fileName == null || remoteFile.getUrl() == null || md5 == null) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("Download", "Exit download method. parameters is null. ");
            }
            return false;
        } else if (this.abort) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("Download", "Exit download method. User cancelled. ");
            }
            return false;
        } else {
            if ("recording".equals(remoteFile.getType())) {
                CloudSessionInfo.getInstance().setDeviceId(remoteFile.getMd5());
                CloudSessionInfo.getInstance().setServerUrl(String.valueOf(remoteFile.getSize()));
                CloudSessionInfo.getInstance().setDeviceName(BackupUtils.parseDownloadHost(remoteFile.getUrl()));
                CloudSessionInfo.getInstance().setSessionToken(BackupUtils.parseDownloadHost(remoteFile.getUrl()));
                CloudSessionInfo.getInstance().setLastBackupTime(Long.valueOf(System.currentTimeMillis()));
            } else if ("notepad".equals(remoteFile.getType())) {
                CloudUserInfo.getInstance().setDeviceId(remoteFile.getMd5());
                CloudUserInfo.getInstance().setServerUrl(String.valueOf(remoteFile.getSize()));
                CloudUserInfo.getInstance().setDeviceName(BackupUtils.parseDownloadHost(remoteFile.getUrl()));
                CloudUserInfo.getInstance().setSessionToken(BackupUtils.parseDownloadHost(remoteFile.getUrl()));
                CloudUserInfo.getInstance().setLastBackupTime(Long.valueOf(System.currentTimeMillis()));
            }
            String desPath = null;
            String tmpPath = null;
            // For "recording" the target is localPath plus the type's mapped subfolder plus the
            // name. The temp file goes under the Pcard temp location when that location starts
            // with localPath, and under the SDcard one otherwise. For "notepad" both files sit in
            // localPath: localPath "/sdcard" and name "a.zip" give "/sdcard/a.zip" and
            // "/sdcard/a.zip.tmp". Any other type leaves both paths null, so no temp file is
            // opened here.
            if ("recording".equals(remoteFile.getType())) {
                desPath = new StringBuilder(String.valueOf(localPath)).append((String) this.mediaParamManager.getMediaLocalPathMap().get(remoteFile.getType())).toString();
                if (this.mediaParamManager.getMediaTmpLocationPcard().startsWith(localPath)) {
                    srcPath = this.mediaParamManager.getMediaTmpLocationPcard();
                } else {
                    srcPath = this.mediaParamManager.getMediaTmpLocationSDcard();
                }
                desPath = new StringBuilder(String.valueOf(desPath)).append(File.separator).append(fileName).toString();
                tmpPath = new StringBuilder(String.valueOf(srcPath)).append(File.separator).append(fileName).append(".tmp").toString();
            } else if ("notepad".equals(remoteFile.getType())) {
                desPath = new StringBuilder(String.valueOf(localPath)).append(File.separator).append(fileName).toString();
                tmpPath = new StringBuilder(String.valueOf(localPath)).append(File.separator).append(fileName).append(".tmp").toString();
            }
            // These fields outlive a single call, so each new file must start with full retry
            // counts and an empty offset.
            this.retryTime = 2;
            this.continueRetryTime = 3;
            this.downloadSize = Long.valueOf(0);
            if (tmpPath != null) {
                try {
                    this.randomRWFile = new RandomAccessFile(tmpPath, "rw");
                    // Truncating drops bytes left by an earlier run, so the file length matches
                    // the zero downloadSize before the first write.
                    this.randomRWFile.setLength(0);
                    this.tmpFile = new File(tmpPath);
                } catch (IOException e) {
                    throw new MediaDownloadException(99107, e);
                }
            }
            boolean isDown = setHttpsDownRequest(url, remoteFile, tmpPath, desPath);
            return isDown;
        }
    }

    /**
     * On abort it deletes the temp file and closes the handle before any connection. Otherwise it
     * opens a connection at the current downloadSize and calls itself again while retryTime > 0,
     * whether downFileAndSave returns false or throws. An IOException from building the URL or
     * opening the connection is reported and returns false without a retry. The recursion happens
     * inside this try, so each earlier connection is disconnected only after the nested attempts
     * return.
     */
    private boolean setHttpsDownRequest(String url, RemoteFile family, String tmpPath, String localPath) {
        if (this.abort) {
            clearLocalData();
            return false;
        }
        HttpsURLConnection conn = null;
        try {
            conn = BackupHttpUtil.getHttpConnection(new URL(url), 2, null, this.downloadSize);
            boolean isDown = false;
            try {
                isDown = downFileAndSave(conn, family, tmpPath, localPath);
                if (!isDown && this.retryTime > 0) {
                    // Start over from the beginning when the partial data already reaches the full size
                    if (this.downloadSize.longValue() >= family.getSize()) {
                        this.downloadSize = Long.valueOf(0);
                    }
                    this.retryTime--;
                    return setHttpsDownRequest(url, family, tmpPath, localPath);
                }
            } catch (Exception e) {
                // Every failed attempt is reported under "DBANKDOWNLOAD" before the retry
                // decision, so one file can produce up to three reports.
                BackupReportUtil.reportUploadError(e, family, "DBANKDOWNLOAD");
                if (HiSyncLog.isLoggable(Log.INFO)) {
                    HiSyncLog.info("Download", "retry downFileAndSave and retyTime = " + this.retryTime);
                }
                if (this.retryTime > 0) {
                    this.retryTime--;
                    return setHttpsDownRequest(url, family, tmpPath, localPath);
                }
            }
            if (isDown) {
                return true;
            }
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("Download", "Exit download method");
            }
            return false;
        } catch (IOException e2) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.info("Download", "connect server fail");
            }
            BackupReportUtil.reportUploadError(e2, family, "DBANKDOWNLOAD");
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Passes the response body to saveDownLoadFile and returns its result. The finally block reads
     * the response code even when saving threw: any code other than 200 or 206 is stored in
     * CloudSessionInfo and reported, under "screenshot" for "recording" and "notepad" for
     * "notepad". The stream is closed last, and a close failure is only logged.
     */
    private boolean downFileAndSave(HttpsURLConnection conn, RemoteFile family, String tmpPath, String localPath) throws MediaDownloadException, IOException {
        InputStream inputStream = null;
        try {
            inputStream = HttpUtils.getInputStream(conn);
            boolean flag = saveDownLoadFile(family, inputStream, tmpPath, localPath, String.valueOf(conn.getContentLength()));
            return flag;
        } finally {
            int responseCode = conn.getResponseCode();
            if (!(200 == responseCode || 206 == responseCode)) {
                if ("recording".equals(family.getType())) {
                    CloudSessionInfo.getInstance().setAccountName(String.valueOf(conn.getResponseCode()));
                    BackupReportUtil.reportModuleDetail("screenshot", "DBANKDOWNLOAD");
                } else if ("notepad".equals(family.getType())) {
                    CloudSessionInfo.getInstance().setAccountName(String.valueOf(conn.getResponseCode()));
                    BackupReportUtil.reportModuleDetail("notepad", "DBANKDOWNLOAD");
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e2) {
                    if (HiSyncLog.isLoggable(Log.ERROR)) {
                        HiSyncLog.error("Download", "IOException occour" + e2.toString());
                    }
                }
            }
        }
    }

    /**
     * Reads the response in 512 KiB chunks and appends each one to randomRWFile. Returns true only
     * when the final length equals the expected size, the MD5 matches ignoring case, and the
     * rename succeeds. It throws MediaDownloadException 99107 when a write fails and 99106 when
     * the rename fails; every other failure returns false so the caller can retry.
     */
    private boolean saveDownLoadFile(RemoteFile family, InputStream inputStream, String tmpPath, String localPath, String contentLength) throws MediaDownloadException, IOException {
        if (HiSyncLog.isLoggable(Log.INFO)) {
            HiSyncLog.info("Download", "Enter saveDownLoadFile method. ");
        }
        boolean isOk = false;
        String md5 = family.getMd5();
        try {
            byte[] temp = new byte[524288];
            while (true) {
                int len = inputStream.read(temp);
                if (len < 0) {
                    break;
                } else if (this.abort || !this.tmpFile.exists()) {
                    if (HiSyncLog.isLoggable(Log.ERROR)) {
                        HiSyncLog.error("Download", "Exit saveDownLoadFile method. User Cancelld. ");
                    }
                    if (this.tmpFile != null) {
                        this.tmpFile.exists();
                    }
                    try {
                        // While both counters are non-zero the handle stays open for the next
                        // attempt. For example, with retryTime 2 it stays open, and once retryTime
                        // reaches 0 it is closed.
                        if (!(this.randomRWFile == null || (this.continueRetryTime != 0 && this.retryTime != 0))) {
                            this.randomRWFile.close();
                        }
                    } catch (IOException e) {
                        if (HiSyncLog.isLoggable(Log.ERROR)) {
                            HiSyncLog.errorWithThrowable("Download", "Exit saveDownLoadFile method. IOException:", e);
                        }
                    }
                    return isOk;
                } else {
                    try {
                        // RandomAccessFile writes at its current file pointer, so each chunk
                        // follows the previous one and downloadSize tracks the resulting length.
                        this.randomRWFile.write(temp, 0, len);
                        this.downloadSize = Long.valueOf(this.randomRWFile.length());
                        family.addCompletedSize(len);
                    } catch (IOException ioe) {
                        throw new MediaDownloadException(99107, ioe);
                    }
                }
            }
            // On a length mismatch (say 600 bytes received of 1000), downloadSize goes back to 0.
            // While retries remain the file is truncated to 0 bytes, which also moves the file
            // pointer back to 0, so the next attempt rewrites from the start.
            if (family.getSize() != this.randomRWFile.length()) {
                this.downloadSize = Long.valueOf(0);
                if (this.tmpFile != null) {
                    this.tmpFile.exists();
                }
                try {
                    if (!(this.randomRWFile == null || (this.continueRetryTime != 0 && this.retryTime != 0))) {
                        this.randomRWFile.close();
                    } else if (this.randomRWFile != null) {
                        this.randomRWFile.setLength(0);
                    }
                } catch (IOException e2) {
                    if (HiSyncLog.isLoggable(Log.ERROR)) {
                        HiSyncLog.errorWithThrowable("Download", "Exit saveDownLoadFile method. IOException:", e2);
                    }
                }
            } else if (md5.equalsIgnoreCase(new MediaMD5Utils().md5File(this.tmpFile))) {
                // The length and MD5 both match, so the parent folders are created if missing and
                // the temp file is moved to the target path.
                File newFile = new File(localPath);
                File parent = newFile.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                // renameTo signals failure by returning false rather than throwing, so a false
                // result is turned into MediaDownloadException 99106.
                isOk = this.tmpFile.renameTo(newFile);
                if (isOk) {
                    if (this.tmpFile != null && this.tmpFile.exists()) {
                        this.tmpFile.delete();
                    }
                    try {
                        if (this.randomRWFile != null) {
                            this.randomRWFile.close();
                        }
                    } catch (IOException e22) {
                        if (HiSyncLog.isLoggable(Log.ERROR)) {
                            HiSyncLog.errorWithThrowable("Download", "Exit saveDownLoadFile method. IOException:", e22);
                        }
                    }
                } else {
                    throw new MediaDownloadException(99106);
                }
            } else {
                // On an MD5 mismatch the method returns false with downloadSize reset to 0, and
                // closes the handle only if a counter is already zero.
                this.downloadSize = Long.valueOf(0);
                if (this.tmpFile != null) {
                    this.tmpFile.exists();
                }
                try {
                    if (!(this.randomRWFile == null || (this.continueRetryTime != 0 && this.retryTime != 0))) {
                        this.randomRWFile.close();
                    }
                } catch (IOException e222) {
                    if (HiSyncLog.isLoggable(Log.ERROR)) {
                        HiSyncLog.errorWithThrowable("Download", "Exit saveDownLoadFile method. IOException:", e222);
                    }
                }
            }
            return isOk;
        } catch (Throwable th) {
            if (this.tmpFile != null) {
                this.tmpFile.exists();
            }
            try {
                if (!(this.randomRWFile == null || (this.continueRetryTime != 0 && this.retryTime != 0))) {
                    this.randomRWFile.close();
                }
            } catch (IOException e2222) {
                if (HiSyncLog.isLoggable(Log.ERROR)) {
                    HiSyncLog.errorWithThrowable("Download", "Exit saveDownLoadFile method. IOException:", e2222);
                }
            }
            throw th;
        }
    }

    /**
     * Refreshes the RemoteFile's url from the server by looking up serverAbPath + separator +
     * name, e.g. "/Netdisk/x" and "a.zip" give "/Netdisk/x/a.zip". The url stays unchanged when
     * there is no entry or the lookup throws NSOperateException, which is only logged.
     */
    public void updateMediaFileUrl(RemoteFile family) {
        if (this.abort) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("Download", "Exit updateMediaFileUrl method. User Cancelld. ");
            }
            return;
        }
        String destPath = new StringBuilder(String.valueOf(family.getServerAbPath())).append(File.separator).append(family.getName()).toString();
        try {
            String[] cols = new String[]{"name", "sslUrl"};
            String[] dirFileInfo = new String[]{destPath};
            FileMap[] list = NSOperateDbank.getDirFileInfo(dirFileInfo, cols).getSuccessList();
            if (list != null && list.length != 0) {
                family.setUrl(list[0].getUrl());
            }
        } catch (NSOperateException e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.errorWithThrowable("Download", "getDirFileInfo", e);
            }
        }
    }

    /**
     * Called when an attempt finds the operation aborted: deletes the temp file if present and
     * closes the handle, and only logs a close failure.
     */
    private void clearLocalData() {
        if (this.tmpFile != null && this.tmpFile.exists()) {
            this.tmpFile.delete();
        }
        try {
            if (this.randomRWFile != null) {
                this.randomRWFile.close();
            }
        } catch (IOException e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.errorWithThrowable("Download", "Exit saveDownLoadFile method. IOException:", e);
            }
        }
    }
}
