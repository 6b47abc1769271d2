/*
 * Downloads one file from the netdisk backup service into local storage and keeps it only after
 * checking it. downloadFile looks up the file's URL, MD5 and size and passes a RemoteFile to
 * download, which chooses the final and temporary paths by type and opens the temporary file.
 * setHttpsDownRequest opens the HTTPS connection and handles retries, downFileAndSave unwraps the
 * response stream, and saveDownLoadFile writes the data, checks its length and MD5, and renames
 * the file into place. Retry counters, byte count and the open temporary file are instance fields
 * that download resets for each file, so one instance serves one download at a time.
 */
package com.huawei.android.hicloud.backup.logic.nsp;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.huawei.android.hicloud.backup.logic.cbs.BackupHttpUtil;
import com.huawei.android.hicloud.backup.logic.media.exception.MediaException;
import com.huawei.android.hicloud.backup.logic.media.model.RemoteFile;
import com.huawei.android.hicloud.backup.serviceAIDL.ModuleRst;
import com.huawei.android.hicloud.util.AlarmUtil;
import com.huawei.android.hicloud.util.LogUtil;
import com.huawei.android.hicloud.util.NotepadBackupManager;
import com.huawei.android.hicloud.util.PrefsUtil;
import com.huawei.android.hicloud.util.RecordingBackupManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

public class NSDownload extends NSOperateBase
{
    private static final String TAG = "Download";
    /**
     * 512 KiB (524288 = 512 × 1024), the same size as the read buffer in saveDownLoadFile.
     */
    public static final int MIN_UPLOAD_FILE_SIZE = 524288;
    /**
     * Attempts allowed after the first transfer; download resets it to 2, so a file gets at most
     * three transfer attempts.
     */
    private int retryTime = 2;
    private int continueRetryTime = 3;
    /**
     * Length of the temporary file after the last write, passed to
     * BackupHttpUtil.getHttpConnection on each attempt; set back to zero whenever the partial data
     * is discarded.
     */
    private Long downloadSize = Long.valueOf(0L);
    /**
     * Opened once per file in download and kept open across retries, so a later attempt keeps
     * writing where the last one stopped; closeRWFile or clearLocalData closes it.
     */
    private RandomAccessFile randomRWFile = null;
    private File tmpFile = null;

    /**
     * Returns 1 on success and 0 when the lookup finds no file, because that return leaves before
     * the final check. Returns -1 when the download fails or any exception is thrown, such as a
     * non-numeric size.
     */
    public int downloadFile(final Context context, String path, String locationSDcard, String fileName, final Handler.Callback callback, String type)
    {
        int result = 0;
        try
        {
            // Only the first success entry is used; the requested attributes give the download
            // URL, the checksum and the expected byte length.
            NSResult nsResult = NSOperateDbank.getDirFileInfo(new String[] { path }, new String[] { "sslUrl", "md5", "size" });
            FileMap[] successList = nsResult.getSuccessList();

            if (successList.length == 0)
                return result;
            String url = successList[0].getUrl();
            String md5 = successList[0].getMd5();
            String size = successList[0].getSize();
            RemoteFile remoteFile = new RemoteFile();
            remoteFile.setServerAbPath(path);
            remoteFile.setName(fileName);
            remoteFile.setUrl(url);
            remoteFile.setMd5(md5);
            remoteFile.setLocalPath(locationSDcard);
            remoteFile.setSize(Long.valueOf(size));
            remoteFile.setType(type);

            // Only this exact name reports progress: message 1107 marks the start, then the
            // listener posts 1108 updates.
            if (fileName.equals("notepadRes.zip"))
            {
                AlarmUtil.sendMessage(callback, 1107, 0, 0, null);

                remoteFile.setChangeListener(new DownloadFileProgressListener(callback));
            }
            result = download(remoteFile) ? 1 : 0;
        } catch (Exception e) {
            // I/O failures arrive here too (the storage calls rethrow them undeclared)
            if (LogUtil.isLoggable(Log.ERROR))
                LogUtil.e("Download", "downloadPlainFile fail" + e.toString());
        }
        if (result != 0)
            return 1;
        return -1;
    }
    /**
     * Returns false when aborted or when the local folder, name, URL or MD5 is null. Returns true
     * without any transfer when the type is not recording, notepad or phonemanager, since no paths
     * are built for it.
     */
    public boolean download(RemoteFile remoteFile) throws MediaException {
        LogUtil.i("Download", "begin download one.");
        String localPathDir = remoteFile.getLocalPath();
        String remoteFileName = remoteFile.getName();
        String remoteFileMD5 = remoteFile.getMd5();
        String remoteFileUrl = remoteFile.getUrl();

        if (isAborted()) {
            LogUtil.e("Download", "Exit download method. User cancelled. ");
            return false;
        }

        if ((localPathDir == null) || (remoteFileName == null) || (remoteFileUrl == null) || (remoteFileMD5 == null)) {
            LogUtil.e("Download", "Exit download method. parameters is null. ");
            return false;
        }

        // Records MD5, size, URL and start time in the manager for recording or notepad;
        // phonemanager records nothing.
        backUp(remoteFile);
        String localFileFolder = null;
        if ("recording".equals(remoteFile.getType())) {
            // The final folder is the given root plus the recording subpath from the media path
            // map. The temporary root is getMediaTmpLocationPcard when that path starts with the
            // given root, and getMediaTmpLocationSDcard otherwise.
            localFileFolder = localPathDir + (String)this.mediaParamManager.getMediaLocalPathMap().get(remoteFile.getType());
            // recordings are first written to a temporary location on the matching storage
            localPathDir = this.mediaParamManager.getMediaTmpLocationPcard().startsWith(localPathDir) ? this.mediaParamManager.getMediaTmpLocationPcard() : this.mediaParamManager.getMediaTmpLocationSDcard();
        }

        String localFileDirName = null;
        String tmpFileDirName = null;

        // Recordings get a .tmp file under the temporary root; notepad and phonemanager use a .tmp
        // next to the target. For example, "/sdcard/x" with "a.zip" writes "/sdcard/x/a.zip.tmp"
        // and then renames it to "/sdcard/x/a.zip".
        if ("recording".equals(remoteFile.getType())) {
            localFileDirName = localFileFolder + File.separator + remoteFileName;
            tmpFileDirName = localPathDir + File.separator + remoteFileName + ".tmp";
        }
        else if (("notepad".equals(remoteFile.getType())) || ("phonemanager".equals(remoteFile.getType()))) {
            localFileDirName = localPathDir + File.separator + remoteFileName;
            tmpFileDirName = localPathDir + File.separator + remoteFileName + ".tmp";
        }
        // The fields outlive each call, so without this reset a second file would inherit the
        // previous file's used retries and byte count.
        this.retryTime = 2;
        this.continueRetryTime = 3;
        this.downloadSize = Long.valueOf(0L);

        if (tmpFileDirName != null) {
            try {
                // Mode "rw" creates a missing file; FileNotFoundException is an IOException, so an
                // uncreatable path becomes MediaException 99107.
                this.randomRWFile = new RandomAccessFile(tmpFileDirName, "rw");
                this.tmpFile = new File(tmpFileDirName);
            } catch (IOException ex) {
                throw new MediaException(99107, ex);
            }
        }
        if (localFileDirName == null) {
            return true;
        }
        return setHttpsDownRequest(remoteFileUrl, remoteFile, tmpFileDirName, localFileDirName);
    }

    private void backUp(RemoteFile remoteFile) {
        if ("recording".equals(remoteFile.getType())){
            RecordingBackupManager.getInstance().setMd5(remoteFile.getMd5());
            RecordingBackupManager.getInstance().setFileSize(String.valueOf(remoteFile.getSize()));
            RecordingBackupManager.getInstance().setUrl(AlarmUtil.formatUrl(remoteFile.getUrl()));
            RecordingBackupManager.getInstance().setDownloadUrl(AlarmUtil.formatUrl(remoteFile.getUrl()));
            RecordingBackupManager.getInstance().setStartTime(Long.valueOf(System.currentTimeMillis()));
        }else if("notepad".equals(remoteFile.getType())){
            NotepadBackupManager.getInstance().setMd5(remoteFile.getMd5());
            NotepadBackupManager.getInstance().setFileSize(String.valueOf(remoteFile.getSize()));
            NotepadBackupManager.getInstance().setUrl(AlarmUtil.formatUrl(remoteFile.getUrl()));
            NotepadBackupManager.getInstance().setDownloadUrl(AlarmUtil.formatUrl(remoteFile.getUrl()));
            NotepadBackupManager.getInstance().setStartTime(Long.valueOf(System.currentTimeMillis()));
        }
    }
    /**
     * Each retry is a recursive call made inside the try, so each level's finally disconnects its
     * own connection as the calls unwind. A failed connection setup returns false at once without
     * using a retry. A false transfer or an IOException uses one retry while any remain, and a
     * MediaException propagates after the disconnect.
     */
    private boolean setHttpsDownRequest(String url, RemoteFile remoteFile, String tmpFileDirName, String localFileDirName) throws MediaException {
        if (isAborted()) {
            clearLocalData();
            return false;
        }

        boolean downloadResult = false;
        HttpsURLConnection connection = null;
        try {
            URL urlobj = new URL(url);
            connection = BackupHttpUtil.getHttpConnection(urlobj, 2, null, this.downloadSize);
        } catch (IOException e) {
            if (LogUtil.isLoggable(Log.ERROR)) {
                LogUtil.i("Download", "connect server fail");
            }
            PrefsUtil.reportException(e, remoteFile, "DBANKDOWNLOAD");
            return false;
        }

        try
        {
            try
            {
                downloadResult = downFileAndSave(connection, remoteFile, tmpFileDirName, localFileDirName);

                if (!downloadResult)
                {
                    // retry, resuming from the bytes already written unless the whole file was received
                    if (this.retryTime > 0)
                    {
                        if (this.downloadSize >= remoteFile.getSize())
                            this.downloadSize = Long.valueOf(0L);

                        this.retryTime -= 1;

                        return setHttpsDownRequest(url, remoteFile, tmpFileDirName, localFileDirName);
                    }
                }
                else {
                    return true;
                }
            }
            catch (IOException e)
            {
                // Read errors from the response stream arrive here with downloadSize still holding
                // the bytes written so far, so the retry passes that count to the new connection.
                PrefsUtil.reportException(e, remoteFile, "DBANKDOWNLOAD");

                if (LogUtil.isLoggable(Log.INFO)) {
                    LogUtil.i("Download", "retry downFileAndSave and retyTime = " + this.retryTime);
                }
                if (this.retryTime > 0) {
                    this.retryTime -= 1;

                    return setHttpsDownRequest(url, remoteFile, tmpFileDirName, localFileDirName);
                }
            }
        } finally {
            connection.disconnect();
        }
        if (!downloadResult && LogUtil.isLoggable(Log.ERROR)) {
            LogUtil.e("Download", "Exit download method");
        }
        return downloadResult;
    }

    /**
     * The stream is wrapped in GZIPInputStream when the server declares gzip encoding, so the
     * decoded bytes are saved. The finally block runs whether saving succeeds or throws. It
     * reports any status other than 200 or 206 (HTTP Partial Content) and closes the stream. Its
     * own exceptions are only logged, so they never replace the result or the original exception.
     */
    private boolean downFileAndSave(HttpsURLConnection connection, RemoteFile remoteFile, String tmpFileDirName, String localFileDirName) throws MediaException, IOException
    {
        InputStream downLoadStream = null;
        try {
            downLoadStream = connection.getInputStream();
            String contentEncoding = connection.getContentEncoding();
            if ("gzip".equalsIgnoreCase(contentEncoding)) {
                downLoadStream = new GZIPInputStream(downLoadStream);
            }

            return saveDownLoadFile(remoteFile, downLoadStream, tmpFileDirName, localFileDirName, String.valueOf(connection.getContentLength()));
        } finally {
            try {
                int responseCode = connection.getResponseCode();
                if ((200 != responseCode) && (206 != responseCode))
                {
                    if ("recording".equals(remoteFile.getType()))
                    {
                        RecordingBackupManager.getInstance().setResponseCode(String.valueOf(connection.getResponseCode()));
                        PrefsUtil.reportError("screenshot", "DBANKDOWNLOAD");
                    }
                    else if ("notepad".equals(remoteFile.getType())) {
                        RecordingBackupManager.getInstance().setResponseCode(String.valueOf(connection.getResponseCode()));
                        PrefsUtil.reportError("notepad", "DBANKDOWNLOAD");
                    }
                }
                if (downLoadStream != null) {
                    downLoadStream.close();
                }
            } catch (Exception e) {
                if (LogUtil.isLoggable(Log.ERROR))
                {
                    LogUtil.e("Download", "IOException occour" + e.toString());
                }
            }
        }
    }

    /**
     * Returns true only when the written length equals the expected size, the MD5 matches and the
     * rename succeeds. A length or MD5 mismatch truncates the temporary file and resets the byte
     * count, so a retry rewrites it from the start. For example, if 1,000,000 bytes are expected
     * and the stream ends at 600,000, the file is cut to 0 and false is returned.
     */
    private boolean saveDownLoadFile(RemoteFile remoteFile, InputStream downLoadStream, String tmpFileDirName, String localFileDirName, String fileSize)
            throws MediaException, IOException
    {
        LogUtil.i("Download", "Enter saveDownLoadFile method. ");
        boolean saveResult = false;
        int readCount = 0;
        String remoteFileMD5 = remoteFile.getMd5();

        try {
            byte[] buffer = new byte[524288];

            // Each chunk is written at the handle's current position: after earlier data on a
            // retry, or at zero after a truncation, since setLength pulls a position beyond the
            // new length back to it.
            while ((readCount = downLoadStream.read(buffer)) >= 0)
            {
                // The temporary file is checked on every chunk, so deleting it from outside stops
                // the loop; this return keeps what was written.
                if ((isAborted()) || (!this.tmpFile.exists()))
                {
                    saveResult = false;
                    LogUtil.e("Download", "Exit saveDownLoadFile method. User Cancelld. ");
                    return saveResult;
                }

                try
                {
                    this.randomRWFile.write(buffer, 0, readCount);
                    this.downloadSize = Long.valueOf(this.randomRWFile.length());
                    remoteFile.addCompletedSize(readCount);
                }
                catch (IOException e)
                {
                    // Only write failures become MediaException 99107; read failures leave as
                    // IOException, which setHttpsDownRequest retries.
                    throw new MediaException(99107, e);
                }
            }

            if (remoteFile.getSize() != this.randomRWFile.length())
            {
                this.downloadSize = Long.valueOf(0L);
                this.randomRWFile.setLength(0L);
                saveResult = false;
            }
            else
            {
                MediaMD5Utils mediaMD5Utils = new MediaMD5Utils();
                String fileMD5 = mediaMD5Utils.md5File(this.tmpFile);

                if (!remoteFileMD5.equalsIgnoreCase(fileMD5))
                {
                    this.downloadSize = Long.valueOf(0L);
                    this.randomRWFile.setLength(0L);
                    saveResult = false;
                }
                else
                {
                    File localFile = new File(localFileDirName);

                    File parentDir = localFile.getParentFile();
                    // mkdirs also returns false when the folder already exists, so only a log line
                    // follows and the rename is tried either way.
                    if ((parentDir != null) && (!parentDir.mkdirs()))
                    {
                        LogUtil.e("Download", "parentDir.mkdirs() fail!");
                    }

                    // A failed rename throws MediaException 99106, which setHttpsDownRequest does
                    // not catch, so no retry follows.
                    saveResult = this.tmpFile.renameTo(localFile);

                    if (!saveResult)
                        throw new MediaException(99106);
                    saveResult = true;
                }
            }
        }
        finally
        {
            // Runs on every exit, including the abort return and thrown exceptions. The temporary
            // file is deleted only on success, and the handle is closed only on success or when a
            // retry counter is zero, so a failed attempt leaves both for the next try.
            deleteFile(saveResult);
            closeRWFile(saveResult);
        }

        return saveResult;
    }

    private void closeRWFile(boolean saveResult) {
        try {
            if ((this.randomRWFile != null) && ((saveResult) || (this.continueRetryTime == 0) || (this.retryTime == 0)))
            {
                this.randomRWFile.close();
            }
        } catch (IOException e) {
            LogUtil.e("Download", "Exit saveDownLoadFile method. IOException:" + e.toString());
        }
    }

    private void deleteFile(boolean saveResult) {
        if ((this.tmpFile != null) && (this.tmpFile.exists()) && 
                (saveResult) && (!this.tmpFile.delete()))
            LogUtil.e("Download", "delete tmpFile fail!");
    }

    /**
     * Refreshes the download URL by looking up the folder, separator and name. An abort, a lookup
     * exception or an empty result leaves the URL unchanged.
     */
    public void updateMediaFileUrl(RemoteFile remoteFile) {
        if (isAborted()) {
            if (LogUtil.isLoggable(Log.ERROR)) {
                LogUtil.e("Download", "Exit updateMediaFileUrl method. User Cancelld. ");
            }

            return;
        }

        NSResult dirInfo = null;

        String fileName = remoteFile.getServerAbPath() + File.separator + remoteFile.getName();
        try
        {
            dirInfo = NSOperateDbank.getDirFileInfo(new String[] { fileName }, new String[] { "name", "sslUrl" });
        } catch (NSOperateException e) {
            if (LogUtil.isLoggable(Log.ERROR)) {
                LogUtil.e("Download", "getDirFileInfo" + e.toString());
            }
            return;
        }

        FileMap[] successList = dirInfo.getSuccessList();

        if (successList.length == 0) {
            return;
        }

        remoteFile.setUrl(successList[0].getUrl());
    }

    /**
     * Called when an attempt starts after an abort; it removes the partial temporary file and
     * closes its handle.
     */
    private void clearLocalData() {
        if ((this.tmpFile != null) && (this.tmpFile.exists()) && 
                (!this.tmpFile.delete())) {
            LogUtil.e("Download", "tmpFile.delete() fail!");
        }
        try
        {
            if (this.randomRWFile != null)
                this.randomRWFile.close();
        }
        catch (IOException e) {
            if (LogUtil.isLoggable(Log.ERROR))
                LogUtil.e("Download", "Exit saveDownLoadFile method. IOException:" + e.toString());
        }
    }

    /**
     * Forwards RemoteFile size updates to the callback: each update posts message 1108 with a new
     * ModuleRst holding the file's total and completed sizes.
     */
    static class DownloadFileProgressListener implements RemoteFile.OnProgressUpdateListener
    {
        private Handler.Callback cb;

        public DownloadFileProgressListener(Handler.Callback cb)
        {
            this.cb = cb;
        }

        @Override
        public void onSizeUpdated(RemoteFile file, long incSize)
        {
            ModuleRst notepadPicMoudleRst = new ModuleRst();
            notepadPicMoudleRst.setTotalSize(file.getSize());
            notepadPicMoudleRst.setSuccessSize(file.getCompletedSize());
            AlarmUtil.sendMessage(cb, 1108, 0, 0, notepadPicMoudleRst);
        }
    }
}
