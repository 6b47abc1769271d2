/*
 * Downloads an update APK with resume support, verifies it and hands it to the system installer.
 * startUpdate checks the file name and installs at once if a copy with the expected MD5 and this
 * app's package already exists. Otherwise it starts a DownloadTask thread that calls download.
 * download sends a Range request from the byte count saved in the "updateInfo" preferences, and
 * writeStream copies the body, saves progress there and posts 8194/8195/8196 messages to
 * DownloadHandler. apkName, md5, cancelled, totalLength and preferences are shared across these
 * calls, so startUpdate must run first.
 */
package com.huawei.android.update;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.huawei.android.util.AppInfoUtil;
import com.huawei.android.util.HiSyncLog;
import com.huawei.android.util.ProxyHttpClient;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * <br>
 * 更新管理类 <br>
 * 负责更新文件 <br>
 */
@SuppressLint("HandlerLeak")
public final class UpdateManager {

    /** 单例 */
    private static UpdateManager instance;
    /** 应用上下文 */
    Context context;
    /** 更新提示框 */
    ProgressDialog progressDialog;
    /** 更新消息收集器 */
    final Handler handler = new DownloadHandler(this);
    /** download的线程 */
    private Thread downloadThread;
    /** 本地已存在的apk地址 */
    private String apkPath = null;
    /** 当次下载进度 */
    private int progress = 0;
    /** 远端服务器文件总长度 */
    private int totalLength;
    /** 是否取消 */
    private boolean cancelled;
    /** APK文件名称 */
    String apkName = null;
    /** MD5 **/
    private String md5 = null;
    /** 共享参数 **/
    private SharedPreferences preferences;

    /**
     * UpdateManager构造函数: 私有的不允许直接访问
     * 
     * @param con
     *            <br>
     *            应用上下文
     */
    private UpdateManager(Context con) {
        this.context = con;
    }

    /**
     * 获得实例
     * 
     * @param con
     *            <br>
     *            应用上下文
     * @return 返回UpdateManager 实例
     */
    public static UpdateManager getInstance(Context con) {
        // The first caller's context is kept, and the context passed by any later call is ignored.
        if (instance == null) {
            instance = new UpdateManager(con);
        }
        return instance;
    }
    /**
     * 设置dialog
     * 
     * @param dialog
     * <br>dialog
     */
    public final void setProgressDialog(ProgressDialog dialog) {
        // DownloadHandler updates this dialog with progress text and cancels it. startUpdate also
        // cancels it on an invalid name or an immediate install.
        progressDialog = dialog;
    }

    /**
     * 取消下载
     */
    public final void cancelDownload() {
        // Only sets the flag. writeStream tests it before each read, so copying stops after the
        // current buffer and no failure message is sent. The partial file and its saved length
        // stay for a later resume.
        cancelled = true;
    }

    /**
     * Start to update
     * 
     * @param url
     *            <br>
     *            Source url
     * @param apkName
     *            <br>
     *            Apk name
     * @param md5
     *            <br>
     *            The md5 value of the apk file,
     * @param isDownLoadToSD
     *            <br>
     *            If download apk to SDCard
     */
    public final void startUpdate(String url, String apkName, String md5, Boolean isDownLoadToSD) {
        if (HiSyncLog.isLoggable(Log.DEBUG)) {
            HiSyncLog.debug("UpdateManager", "update new apk.");
        }
        // Rejects empty, ".", ".." and any name with a directory part, so apkName always names a
        // file directly inside either download folder. For example, "a/b.apk" has getName "b.apk",
        // which differs, so it is rejected.
        if (!isPlainFileName(apkName)) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("UpdateManager", "invalid apk name");
            }
            if (progressDialog != null) {
                progressDialog.cancel();
            }
            return;
        }
        this.apkName = apkName;
        this.md5 = md5;
        // When this returns true, checkLocalApk has also set apkPath to the verified copy.
        boolean isApkLocalExist = checkLocalApk(md5);
        if (isApkLocalExist) {
            if (progressDialog != null) {
                progressDialog.cancel();
            }
            installApk(apkPath);
        } else {
            SharedPreferences.Editor editor = context.getSharedPreferences("updateInfo", Context.MODE_PRIVATE).edit();
            // The expected MD5 is saved per file name before downloading. checkLocalApk compares
            // against it next time to tell whether a partial file belongs to the same build.
            editor.putString("lastdownloadmd5" + this.apkName, md5).commit();
            DownloadTask downloadTask = new DownloadTask(this, url, isDownLoadToSD);
            // Cleared before the thread starts, so an earlier cancelDownload does not stop the new
            // download at once.
            cancelled = false;
            downloadThread = new Thread(downloadTask);
            downloadThread.start();
        }
    }

    private static boolean isPlainFileName(String name) {
        // new File(name).getName() returns only the last path segment, so equality means the name
        // has no directory part.
        return name != null && !name.isEmpty() && !".".equals(name) && !"..".equals(name)
                && name.equals(new File(name).getName());
    }

    /**
     * True only when the package name read from the archive equals this app's own. A null context
     * or an unreadable archive gives false.
     */
    private boolean isPackageMatch(String apkFile) {
        boolean isMatched = false;
        if (context != null) {
            String nowPackageName = context.getPackageName();
            // get the package name from apk
            String loadPackageName = AppInfoUtil.getPackageNameFromArchive(context, apkFile);
            if (nowPackageName != null && nowPackageName.equals(loadPackageName)) {
                isMatched = true;
            }
        }

        return isMatched;
    }

    /**
     * check apk whether exist in LocalDir
     * 
     * @param strMd5
     *            <br>
     *            The md5 value of the apk file
     * @return true: means exist, failed: means not exist
     */
    private boolean checkLocalApk(String strMd5) {
        if (HiSyncLog.isLoggable(Log.DEBUG)) {
            HiSyncLog.debug("UpdateManager", "check update apk whether exist.");
        }
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            // sd card is mounted
            String sdTmpPath = Environment.getExternalStorageDirectory().getPath();
            String sdApkPath = sdTmpPath + "/HiSync/" + apkName;
            sdDir = new File(sdApkPath);
            // A copy counts only if both its MD5 and its package name match. The external copy is
            // checked first and wins.
            if (sdDir.exists() && isMd5Match(strMd5, sdApkPath) && isPackageMatch(sdApkPath)) {
                apkPath = sdApkPath;
                return true;
            }
        }
        String memoryApkPath = context.getFilesDir() + File.separator + apkName;
        File memFile = new File(memoryApkPath);
        if (memFile.exists() && isMd5Match(strMd5, memoryApkPath) && isPackageMatch(memoryApkPath)) {
            apkPath = memoryApkPath;
            return true;
        } else {
            // the apk file is double corrupted
            SharedPreferences preference =
                    context.getSharedPreferences("updateInfo", Context.MODE_PRIVATE);
            // When no copy verifies, the MD5 saved when the last download started decides the
            // cleanup. Its default "" differs from any non-empty expected MD5, so a first run
            // takes the delete branch.
            String lastDownloadMd5 = preference.getString("lastdownloadmd5" + apkName, "");
            // A different MD5 means any local file belongs to another build. Both copies are
            // deleted and their saved lengths reset to 0.
            if (!(lastDownloadMd5.equalsIgnoreCase(strMd5))) {
                SharedPreferences.Editor editor =
                        context.getSharedPreferences("updateInfo", Context.MODE_PRIVATE).edit();
                editor.putBoolean("isDownloadSuccess" + apkName, false);
                if (sdCardExist && sdDir != null && sdDir.exists()) {
                    SharedPreferences.Editor sdEditor =
                            context.getSharedPreferences("updateInfo", Context.MODE_PRIVATE).edit();
                    sdEditor.putLong("downloadLengthSD" + apkName, 0).commit();
                    sdDir.delete();
                }

                if (memFile.exists()) {
                    SharedPreferences.Editor sdEditor =
                            context.getSharedPreferences("updateInfo", Context.MODE_PRIVATE).edit();
                    sdEditor.putLong("downloadLengthMem" + apkName, 0).commit();
                    memFile.delete();
                }
            } else {
                // Same MD5: a partial file is kept for resuming. It is deleted only when its saved
                // length is 0, because there is then no offset to resume from.
                if (sdCardExist && sdDir != null && sdDir.exists()
                        && preference.getLong("downloadLengthSD" + apkName, 0) == 0) {
                    SharedPreferences.Editor sdEditor =
                            context.getSharedPreferences("updateInfo", Context.MODE_PRIVATE).edit();
                    sdEditor.putLong("downloadLengthSD" + apkName, 0).commit();
                    sdDir.delete();
                }
                if (memFile.exists() && preference.getLong("downloadLengthMem" + apkName, 0) == 0) {

                    SharedPreferences.Editor sdEditor =
                            context.getSharedPreferences("updateInfo", Context.MODE_PRIVATE).edit();
                    sdEditor.putLong("downloadLengthMem" + apkName, 0).commit();
                    memFile.delete();
                }
            }
            // Returns false in every unverified case, including the one where partial files are
            // kept for a later resume.
            return false;
        }
    }

    /**
     * Check the MD5
     * 
     * @param mdFirst
     *            <br>
     *            The string to be checked
     * @param strPath
     *            <br>
     *            The patch of the apk file
     * @return Whether the MD5 is match
     */
    private static boolean isMd5Match(String mdFirst, String strPath) {
        // Compares the hex digests without regard to case. Any exception while hashing or
        // comparing yields false.
        boolean isMatch = false;
        try {
            String strSecond = AppInfoUtil.fileMd5Hex(strPath);
            isMatch = strSecond.equalsIgnoreCase(mdFirst);
        } catch (Exception e) {
            isMatch = false;
        }
        return isMatch;
    }

    /**
     * install apk
     * 
     * @param strPath
     *            <br>
     *            apk path
     */
    private void installApk(String strPath) {
        // Does nothing if the file is gone. FLAG_ACTIVITY_NEW_TASK is required because the
        // activity is started from a plain Context rather than an Activity.
        File apkFile = new File(strPath);
        if (apkFile.exists()) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

    /**
     * Reader and write the stream
     * 
     * @param out
     *            <br>
     *            Write stream
     * @param bis
     *            <br>
     *            Reader stream
     * @param start
     *            <br>
     *            Start point of the resuming point
     * @param strPath
     *            <br>
     *            The patch of the apk file
     * @param isDownLoadToSD
     *            <br>
     *            If download to SD card
     * @throws IOException
     *             <br>
     *             Read and Write Exception
     */
    private synchronized void writeStream(BufferedOutputStream out, BufferedInputStream bis, Long start, String strPath,
            boolean isDownLoadToSD) throws IOException {
        Bundle data;
        Message msg;
        byte[] buf = new byte[32768];
        int len = 0;
        // byteSum counts only the bytes read in this session. start adds the bytes saved by
        // earlier sessions.
        int byteSum = 0;

        while (!cancelled) {
            len = bis.read(buf);
            // At end of stream len is -1 and is still added, so byteSum ends one below the bytes
            // actually received. The completion check below adds that 1 back.
            byteSum += len;
            // Example: start 1,000,000, byteSum 500,000 and totalLength 2,000,000 give (1,500,000
            // / 2,000,000) × 100 = 75.
            progress = (int) ((float) (byteSum + start) / totalLength * 100);
            msg = new Message();
            if (len >= 0) {
                msg.what = 8194;
                data = new Bundle();
                data.putInt("progress", progress);
                msg.setData(data);
                if (handler != null) {
                    // Progress is posted 500 ms late. DownloadHandler drops the queued progress
                    // messages each time it handles one.
                    handler.sendMessageDelayed(msg, 500);
                }
                out.write(buf, 0, len);
                // The length is saved after every buffer, under the key for the chosen location,
                // so download can resume from here with a Range header.
                if (isDownLoadToSD) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putLong("downloadLengthSD" + apkName, byteSum + start).commit();
                } else {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putLong("downloadLengthMem" + apkName, byteSum + start).commit();
                }
                continue;
            } else if (totalLength == byteSum + start + 1) {
                if (!isDownLoadToSD) {
                    // chmod 705 strPath
                    String command[] = { "chmod", "705", strPath };
                    AppInfoUtil.execCommand(command);
                }
                out.flush();
                msg.what = 8195;
                data = new Bundle();
                data.putInt("progress", 100);
                msg.setData(data);
                if (handler != null) {
                    handler.sendMessageDelayed(msg, 500);
                }
                SharedPreferences.Editor editor = preferences.edit();
                // Installing follows only if checkLocalApk verifies the MD5 and the package again.
                // If it does not, its cleanup rules apply instead.
                editor.putBoolean("isDownloadSuccess" + apkName, true).commit();
                boolean isApkLocalExist = checkLocalApk(md5);
                if (isApkLocalExist) {
                    installApk(strPath);
                }
            } else {
                notifyFailure("Socket is finished but file is unfinished");
            }

            // Any read that returns no data ends the loop, whether the download finished or
            // failed. A cancel also leaves the loop, through the while condition.
            break;
        }
    }

    /**
     * download apk in thread
     * 
     * @param strUrl
     *            <br>
     *            source url
     * @param isDownLoadToSD
     *            <br>
     *            If download to SD card
     */
    public final synchronized void download(String strUrl, boolean isDownLoadToSD) {
        HttpClient httpClient = null;
        BufferedOutputStream out = null;
        BufferedInputStream bis = null;
        Long start = 0L;
        File apkFile;
        String strPath;
        // External storage is used only when it was requested and the storage is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && isDownLoadToSD) {
            isDownLoadToSD = true;
        } else {
            isDownLoadToSD = false;
        }
        // This same preferences object is the one writeStream uses to save progress.
        preferences = context.getSharedPreferences("updateInfo", Context.MODE_PRIVATE);
        try {
            if (isDownLoadToSD) {
                String strTmpPatch = Environment.getExternalStorageDirectory().getPath();
                String tmpPathSD = strTmpPatch + "/HiSync/";
                File apkDir = new File(tmpPathSD);
                apkDir.mkdirs();
                String sdPatch = Environment.getExternalStorageDirectory().getPath();
                sdPatch = sdPatch + "/HiSync/" + apkName;
                strPath = sdPatch;
                apkFile = new File(sdPatch);
            } else {
                String memoryPatch = context.getFilesDir() + File.separator + apkName;
                strPath = memoryPatch;
                apkFile = new File(memoryPatch);
            }
            // The saved offset is used only while the target file still exists. Otherwise start
            // stays 0 and a full download begins.
            if (apkFile.exists()) {
                if (isDownLoadToSD) {
                    start = preferences.getLong("downloadLengthSD" + apkName, 0);
                } else {
                    start = preferences.getLong("downloadLengthMem" + apkName, 0);
                }
            }
            StringBuffer sb = new StringBuffer();
            // Produces a header such as "bytes=4096-", which asks for the file from that byte to
            // the end.
            sb.append("bytes=").append(start).append("-");
            HttpGet httpGet = new HttpGet(strUrl);
            httpGet.addHeader("Range", sb.toString());
            ProxyHttpClient client = new ProxyHttpClient(context);
            httpClient = client.createHttpClient();
            HttpResponse httpResponse = null;
            httpResponse = httpClient.execute(httpGet);
            boolean is200OK = httpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK ? true : false;
            boolean is206OK =
                    httpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_PARTIAL ? true : false;
            if (!is200OK && !is206OK) {
                notifyFailure("File error");
                return;
            }
            // A 200 reply carries the whole file even though a Range was sent, so the offset drops
            // to 0 and the file is overwritten instead of appended.
            if (is200OK) {
                start = 0L;
            }
            // On a fresh download Content-Length is the full size, and it is saved. On a resume it
            // covers only the remainder, so the full size saved earlier is used instead. A missing
            // header throws and is reported as "Exception".
            if (0L == start) {
                totalLength = Integer.parseInt(httpResponse.getFirstHeader("Content-Length").getValue());
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("downloadFileLength" + apkName, totalLength).commit();
            } else {
                totalLength = preferences.getInt("downloadFileLength" + apkName, 0);
            }
            // A zero total means no usable size is known, for example a resume with no saved size,
            // so the download is abandoned.
            if (totalLength == 0) {
                notifyFailure("File size is not correct");
                return;
            }
            // SD卡空间不足时改为下载到内存
            if (isDownLoadToSD && AppInfoUtil.getAvailableStorageSize() < totalLength) {
                download(strUrl, false);
                return;
            }
            bis = new BufferedInputStream(httpResponse.getEntity().getContent());
            // Appends when resuming (start is not 0) and truncates otherwise. The output buffer is
            // 128 KB.
            out = new BufferedOutputStream(new FileOutputStream(apkFile, 0L != start), 131072);
            writeStream(out, bis, start, strPath, isDownLoadToSD);
        } catch (IOException e) {
            if (isDownLoadToSD) {
                AppInfoUtil.getAvailableStorageSize();
            }
            // The reason "IOException" is the one DownloadHandler maps to the download-failed
            // text. Every other reason gets the storage-space text.
            notifyFailure("IOException");
        } catch (Exception e) {
            notifyFailure("Exception");
        } finally {
            // Runs on every path, including the early returns after notifyFailure and after the
            // fallback call.
            closeStreams(out, bis, httpClient);
        }

    }

    /**
     * Close Streams
     * 
     * @param out
     *            <br>
     *            BufferedOutputStream
     * @param bis
     *            <br>
     *            BufferedInputStream
     * @param httpClient
     *            <br>
     *            HttpClient
     */
    private static void closeStreams(BufferedOutputStream out, BufferedInputStream bis, HttpClient httpClient) {
        // A failure to close is only logged, so the remaining stream and the client are still
        // closed.
        if (bis != null) {
            try {

                bis.close();
            } catch (IOException e) {
                if (HiSyncLog.isLoggable(Log.ERROR)) {
                    HiSyncLog.error("UpdateManager", "IOException");
                }
            }
        }
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                if (HiSyncLog.isLoggable(Log.ERROR)) {
                    HiSyncLog.error("UpdateManager", "IOException");
                }
            }
        }
        if (httpClient != null) {
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * downloading Fail
     * 
     * @param reason
     *            <br>
     *            下载失败的原因
     */
    private void notifyFailure(String reason) {
        // Sent without delay, unlike progress messages. DownloadHandler's 8196 case deletes both
        // copies and shows a toast chosen by this reason.
        Message msg = new Message();
        msg.what = 8196;
        Bundle data = new Bundle();
        data.putString("downloadCancleReason", reason);
        msg.setData(data);
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }
}
