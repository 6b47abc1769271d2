/*
 * Downloads one file over HTTPS into a partial temp file beside the cache path, then renames it to
 * the save path, returning a map whose "code" entry is "0", "1", "7" or "10". call() runs the
 * steps in a fixed order: gate checks (network counters, permission, an existing target, free
 * space), URL lookup through CloudApi, directory creation, detection of a partial temp file to
 * resume from, and then up to five download attempts. Each attempt builds a RangeDownloadRequest
 * from the breakpoint and streams 1 KB chunks, with a shared timer reporting progress when asked.
 * It then compares the temp file's final length with the expected total. For file type 7 with
 * thumbType 0, an attach payload is written into the same temp file before the rename. cancel()
 * sets a flag that the download thread polls, and disconnects the current request from another
 * thread.
 */
package com.huawei.android.cg.request.callable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.huawei.android.cg.callback.CallbackHelper;
import com.huawei.android.cg.upload.CloudAlbumUtils;
import com.huawei.android.cg.request.task.RequestExecutor;
import com.huawei.android.cg.upload.DownloadProgressTimerTask;
import com.huawei.android.cg.logic.DownloadStateHelper;
import com.huawei.android.cg.upload.CloudApi;
import com.huawei.android.cg.upload.ManualUpDownManager;
import com.huawei.android.cg.logic.StatisticsReporter;
import com.huawei.android.cg.logic.fyuse.Fyuse3DHelper;
import com.huawei.android.cg.request.RangeDownloadRequest;
import com.huawei.android.cg.request.task.BaseCallable;
import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.log.FileUtils;
import com.huawei.android.cg.log.MediaScanner;
import com.huawei.android.cg.utils.NetworkInfoHelper;
import com.huawei.android.cg.utils.PathHelper;
import com.huawei.android.cg.log.AccountInfoStore;
import com.huawei.android.cg.vo.FileInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"DefaultLocale"})
public class DownloadTaskCallable extends BaseCallable {
    // String codes stored under "code" in the map returned by call(). "10" comes from the gate
    // checks or from a cancelled thumbType 0 download, and "7" from failures that
    // downloadRequestSingle converts on the first pass.
    public static final String DOWNLOAD_FAIL = "1";
    public static final String DOWNLOAD_FAIL_CONDITION = "10";
    public static final String DOWNLOAD_RETRY_CODE = "7";
    public static final String DOWNLOAD_SUCCESS = "0";
    // Per-attempt results from downloadExecuting, mapped to the string codes by downloadReslut: 0
    // success, 1 generic failure, 2 length mismatch (the only result the attempt loop repeats), 3
    // cancelled, 4 protocol or socket timeout, 7 retry.
    private static final int DOWN_EXEC_FAIL = 1;
    private static final int DOWN_EXEC_FAIL_CANCEL = 3;
    private static final int DOWN_EXEC_FAIL_IOEXCEPTION = 4;
    private static final int DOWN_EXEC_FAIL_SIZENOTEQUAL = 2;
    private static final int DOWN_EXEC_RETRY = 7;
    private static final int DOWN_EXEC_SUC = 0;
    private static final String TAG = (DownloadTaskCallable.class.getSimpleName() + "[v2.0.0]");
    // A single Timer shared by every instance, so progress tasks from concurrent downloads run one
    // after another on its one background thread.
    public static final Timer DOWNPROGRESSTIMER = new Timer();
    private MediaScanner mScannerClient;
    // Absolute path of the partial file. Its name ends with ".tmp_h." followed by the expected
    // total size, which is how later attempts recover the size. It is set by checkFileBreakSize or
    // getDownloadResponseSize and is null until then.
    private String tempFilePath;
    private FileInfo fileInfo = null;
    private Context context = null;
    // Reused result map. Only the "code" key is ever written, once per call().
    private HashMap<String, Object> res = new HashMap();
    private String savePath;
    private String downloadURL;
    private boolean mForceHttpsVerify = true;
    private String saveCachePath;
    private boolean isNeedDownProgress = false;
    // -1 when the short constructor is used. 0 selects the file URL, manual-download status
    // handling, the 50 MB space rule, the media scan and the attach download. 1 and 2 take the
    // thumbnail URL.
    private int thumbType = -1;
    // Set by cancel() or by the periodic permission check in downloadWrite. It is read by the
    // download thread after the URL lookup, before connecting, after each chunk and when the
    // transfer ends.
    private boolean isCancel = false;
    private String resource = "album";
    // When 0, downloadRequestSingle turns some failures into code 7 instead of reporting them as
    // failures.
    private int curRetryTimes = 0;
    // Bytes read by the current downloadWrite call, reset at its start. getCurrentSize uses it to
    // report progress on the attach download.
    private long writecount = 0;
    // The request of the current attempt, replaced each time downloadExecuting runs. closeConnect
    // always disconnects whichever request is current.
    private RangeDownloadRequest fileDownload = null;

    // This constructor leaves fileInfo null and thumbType at -1. The given URL is therefore used
    // without a lookup, breakpoint detection returns zeros, and getDownloadResponseSize chooses
    // the temp file name.
    public DownloadTaskCallable(Context context, String savePath, String downloadURL, boolean mForceHttpsVerify, Object objFile, String saveCachePath, int curRetryTimes) {
        super(objFile);
        this.context = context;
        this.savePath = savePath;
        this.downloadURL = downloadURL;
        this.mForceHttpsVerify = mForceHttpsVerify;
        this.saveCachePath = saveCachePath;
        this.curRetryTimes = curRetryTimes;
    }

    // objFile is cast to FileInfo here, so this constructor requires a FileInfo. It is also the
    // only constructor that enables progress reporting.
    public DownloadTaskCallable(Context context, String savePath, String downloadURL, boolean mForceHttpsVerify, Object objFile, String saveCachePath, boolean isNeedDownProgress, int thumbType, String resource, int curRetryTimes) {
        super(objFile, thumbType);
        this.context = context;
        this.savePath = savePath;
        this.downloadURL = downloadURL;
        this.mForceHttpsVerify = mForceHttpsVerify;
        this.fileInfo = (FileInfo) objFile;
        this.saveCachePath = saveCachePath;
        this.isNeedDownProgress = isNeedDownProgress;
        this.thumbType = thumbType;
        this.resource = resource;
        this.curRetryTimes = curRetryTimes;
    }

    @Override
    public Object call() {
        // Before any check runs, a thumbType 0 download marks its file in ManualUpDownManager with
        // the fail code and reports statistics event 1.
        if (this.thumbType == 0) {
            ArrayList<FileInfo> downList = new ArrayList();
            downList.add(this.fileInfo);
            CgLogger.debug(TAG, "origin fileName: " + this.fileInfo.getFileName());
            ManualUpDownManager.updateDownloadFileStatus(downList, DOWNLOAD_FAIL);
            StatisticsReporter.reportEvent(1);
        }
        String downCondCode = checkDownloadCondition(this.context);
        // Any non-null code ends the call here. This includes "0" from checkDownloadPath when the
        // target already exists, in which case nothing is downloaded.
        if (downCondCode != null) {
            this.res.put("code", downCondCode);
            return this.res;
        }
        this.downloadURL = checkDownloadUrl(this.context, this.downloadURL);
        // A null or empty URL after the lookup, including after a cancel during the lookup, ends
        // with "1".
        if (TextUtils.isEmpty(this.downloadURL)) {
            this.res.put("code", DOWNLOAD_FAIL);
            return this.res;
        }
        boolean isCreateNomedia;
        // A .nomedia file goes into a new save directory for every thumbType except 0, and always
        // into a new cache directory.
        if (this.thumbType != 0) {
            isCreateNomedia = true;
        } else {
            isCreateNomedia = false;
        }
        boolean saveCheckDirRst = checkDir(this.savePath, isCreateNomedia);
        boolean saveCacheCheckDirRst = checkDir(this.saveCachePath, true);
        if (saveCheckDirRst && saveCacheCheckDirRst) {
            // checkFileBreakSize always puts both keys, so the unboxing below cannot meet a null.
            HashMap<String, Long> breakSizeMap = checkFileBreakSize();
            long fileSize = breakSizeMap.get("fileSize").longValue();
            long breakPointSize = breakSizeMap.get("breakPointSize").longValue();
            this.res.put("code", downloadReslut(this.context, fileSize, breakPointSize));
            return this.res;
        }
        this.res.put("code", DOWNLOAD_FAIL);
        return this.res;
    }

    // The checks run in order and the first refusal wins. Example: total 8, failed 2 and a network
    // type other than 2 gives 8 - 2 = 6 >= 5, so every queued and running download is cancelled
    // and "10" is returned. A total of 0 never trips this branch.
    private String checkDownloadCondition(Context context) {
        int failNumInSets = NetworkInfoHelper.getFailedCount(context);
        int netType = NetworkInfoHelper.getNetworkType(context);
        int totalDownloadCount = NetworkInfoHelper.getTotalCount(context);
        if (totalDownloadCount != 0 && totalDownloadCount - failNumInSets >= 5 && netType != 2) {
            RequestExecutor.getInstance().cancelDownloadTasks();
            RequestExecutor.getInstance().clearDownloadQueue();
            return "10";
        } else if (!CloudAlbumUtils.isDownloadAllowed(context, this.thumbType)) {
            return "10";
        } else {
            // At 20 or more files being downloaded, all download tasks are stopped the same way as
            // above.
            if (NetworkInfoHelper.getDownloadingFileCount(context) >= 20) {
                CgLogger.error(TAG, "download fileNum fail too many,stop all task!");
                RequestExecutor.getInstance().cancelDownloadTasks();
                RequestExecutor.getInstance().clearDownloadQueue();
                return "10";
            } else {
                return checkDownloadPath();
            }
        }
    }

    // Returns "1" without a save path, and "0" when a regular file already sits at savePath. The
    // exception is a type 7 thumbType 0 file that fails the Fyuse check, which is downloaded
    // again. It returns "10" when free space is short and null to let the download go on.
    private String checkDownloadPath() {
        if (this.savePath == null) {
            return DOWNLOAD_FAIL;
        }
        File downloadFile = new File(this.savePath);
        if (downloadFile.exists() && downloadFile.isFile()) {
            if (this.fileInfo == null || this.fileInfo.getFileType() != 7 || this.thumbType != 0) {
                return DOWNLOAD_SUCCESS;
            }
            if (new Fyuse3DHelper().checkFyuseFile(this.context, this.savePath)) {
                return DOWNLOAD_SUCCESS;
            }
            return null;
        }
        // Free space is measured on the album path for thumbType 0 with a fileInfo, and on the
        // default path otherwise, not on savePath itself.
        String defaultSavePath = PathHelper.getDefaultSavePath();
        String savePath;
        if (this.thumbType == 0 && this.fileInfo != null) {
            savePath = PathHelper.getSavePathForAlbum(this.fileInfo.getAlbumID(), this.fileInfo.getSize());
        } else {
            savePath = defaultSavePath;
        }
        long availableSize = FileUtils.getAvailableSize(savePath);
        // Originals need at least 50 MB free, thumbnails more than 100 KB
        if ((this.thumbType == 0 && availableSize < 52428800) || (this.thumbType != 0 && availableSize <= 102400)) {
            // A space refusal sends callback 7018, updates the download state for this thumbType
            // and, for thumbType 0 only, stops the manual download queue.
            CallbackHelper.sendCallback(7018, new Bundle());
            DownloadStateHelper.updateDownloadState(this.thumbType);
            stopDownloadManualTask();
            return "10";
        } else {
            return null;
        }
    }

    private void stopDownloadManualTask() {
        if (this.thumbType == 0) {
            new ManualUpDownManager(this.context).stopManualDownload();
        }
    }

    private String checkDownloadUrl(Context context, String downloadUrl) {
        // A thumbType 2 request that already has a URL keeps it, and so does any request without a
        // fileInfo. Every other request asks CloudApi, passing the share ID unless resource is
        // "album".
        if ((!TextUtils.isEmpty(downloadUrl) && this.thumbType == 2) || this.fileInfo == null) {
            return downloadUrl;
        }
        FileInfo fileUrlInfo = CloudApi.getFileDownloadUrl(context, this.fileInfo, "album".equals(this.resource) ? null : this.fileInfo.getShareID(), this.thumbType);
        if (this.isCancel) {
            closeConnect();
            return null;
        } else if (fileUrlInfo == null) {
            return null;
        } else {
            // When the lookup has no matching non-empty URL, the incoming URL is returned
            // unchanged, possibly empty, and call() then fails with "1".
            if (this.thumbType == 0 && !TextUtils.isEmpty(fileUrlInfo.getFileUrl())) {
                downloadUrl = fileUrlInfo.getFileUrl();
            }
            if ((this.thumbType == 1 || this.thumbType == 2) && !TextUtils.isEmpty(fileUrlInfo.getThumbUrl())) {
                downloadUrl = fileUrlInfo.getThumbUrl();
            }
            return downloadUrl;
        }
    }

    // Works on the parent directory of the given file path. A null path or one without a parent
    // gives false, and an existing directory gives true without creating .nomedia.
    private boolean checkDir(String downloadFilePath, boolean isCreateNomedia) {
        boolean check = false;
        CgLogger.info(TAG, "DownloadTaskCallable:check directory:" + downloadFilePath);
        File downloadDirectory = null;
        if (downloadFilePath != null) {
            downloadDirectory = new File(downloadFilePath).getParentFile();
        }
        if (downloadDirectory == null) {
            return false;
        }
        if (downloadDirectory.exists()) {
            return true;
        }
        CgLogger.info(TAG, "DownloadTaskCallable:downloadFile directory is not exists,create directory:" + downloadDirectory);
        boolean result = downloadDirectory.mkdirs();
        // .nomedia is only created in a directory this call has just made. A .nomedia that already
        // exists counts as success.
        if (result && isCreateNomedia) {
            File noMediaFile = new File(downloadDirectory.toString() + "/.nomedia");
            if (noMediaFile.exists()) {
                return true;
            }
            try {
                if (noMediaFile.createNewFile()) {
                    return result;
                }
                CgLogger.error(TAG, "DownloadTaskCallable:create .nomedia file error!");
                return false;
            } catch (IOException e) {
                CgLogger.error(TAG, "DownloadTaskCallable:create .nomedia file error!error message:" + e.getMessage());
                return false;
            }
        } else if (result) {
            return result;
        } else {
            return check;
        }
    }

    // Picks the breakpoint from an earlier partial file. Example: a temp file named
    // "a.jpg.tmp_h.5000" that is 1200 bytes long yields fileSize 5000 and breakPointSize 1200, so
    // the next request resumes at byte 1200.
    private HashMap<String, Long> checkFileBreakSize() {
        HashMap<String, Long> fileMap = new HashMap();
        fileMap.put("fileSize", Long.valueOf(0));
        fileMap.put("breakPointSize", Long.valueOf(0));
        if (this.fileInfo == null) {
            return fileMap;
        }
        String[] tempSaveFileInfo = getTempSaveFileInfo(this.saveCachePath, this.fileInfo);
        long fileSize = Long.parseLong(tempSaveFileInfo[1]);
        // No temp file was found, or its size is not positive, so the download starts from zero
        // and getDownloadResponseSize names a new temp file.
        if (tempSaveFileInfo[0] == null || fileSize <= 0) {
            return fileMap;
        }
        this.tempFilePath = tempSaveFileInfo[0];
        // For thumbType 0, the size in the name must equal the size in fileInfo, otherwise the
        // temp file is deleted and zeros are returned. Other types trust the size in the name.
        if (this.thumbType != 0 || fileSize == this.fileInfo.getSize()) {
            fileMap.put("fileSize", Long.valueOf(fileSize));
            File downloadTempFile = new File(this.tempFilePath);
            if (!downloadTempFile.exists() || !downloadTempFile.isFile()) {
                return fileMap;
            }
            fileMap.put("breakPointSize", Long.valueOf(downloadTempFile.length()));
            // Only a strictly shorter file is resumed. A file that is already full size or larger
            // is deleted, and the download restarts from zero.
            if (downloadTempFile.length() < fileSize) {
                return fileMap;
            }
            FileUtils.deleteFile(this.tempFilePath);
            fileMap.put("fileSize", Long.valueOf(0));
            fileMap.put("breakPointSize", Long.valueOf(0));
            return fileMap;
        }
        FileUtils.deleteFile(this.tempFilePath);
        return fileMap;
    }

    // Repeats downloadRequestSingle at most 5 times, returning the last result. Results 3 and 7
    // stop at once, 0 and the failures stop after the temp file update, and only 2 goes round
    // again.
    private int downloadRequest(Context context, long fileSize, long breakPointSize) {
        int downloadResult = DOWN_EXEC_FAIL;
        for (int tries = 0; tries < 5; tries++) {
            downloadResult = downloadRequestSingle(context, fileSize, breakPointSize);
            CgLogger.info(TAG, "download exeuting try counts:" + tries + ";downloadResult:" + downloadResult + ";breakPointSize:" + breakPointSize);
            if (downloadResult == 3 || downloadResult == 7) {
                break;
            }
            // When an attempt that started at zero left a temp file, the next attempt resumes from
            // its length and re-reads the total from the name. Example: for "x.tmp_h.4096",
            // lastIndexOf points at ".tmp_h", and skipping the 7 characters of ".tmp_h." leaves
            // "4096".
            if (breakPointSize == 0 && this.tempFilePath != null) {
                File downloadTempFile = new File(this.tempFilePath);
                if (downloadTempFile.exists()) {
                    breakPointSize = downloadTempFile.length();
                    String tempFileName = downloadTempFile.getName();
                    int iPos = tempFileName.lastIndexOf(".tmp_h");
                    if (iPos > 0) {
                        String tempFileSize = tempFileName.substring(7 + iPos);
                        if (!tempFileSize.isEmpty()) {
                            fileSize = Long.parseLong(tempFileSize);
                        }
                    }
                }
            }
            if (downloadResult != DOWN_EXEC_FAIL_SIZENOTEQUAL) {
                break;
            }
        }
        return downloadResult;
    }

    // Runs one attempt, turns any exception into 1, and then may rewrite the result to 7.
    private int downloadRequestSingle(Context context, long fileSize, long breakPointSize) {
        int downloadResult = -1;
        try {
            downloadResult = downloadExecuting(false, breakPointSize, fileSize);
        } catch (ExecutionException e) {
            CgLogger.error(TAG, "download exeuting error,error message:" + e.getMessage());
            downloadResult = DOWN_EXEC_FAIL;
        } catch (Exception e) {
            CgLogger.error(TAG, "download exeuting error,error message:" + e.getMessage());
            downloadResult = DOWN_EXEC_FAIL;
        }
        // On the first pass (curRetryTimes 0), result 1 becomes 7 for thumbType other than 0, and
        // result 4 becomes 7 for thumbType 0. Example: a thumbnail that hits an unknown host (1)
        // returns 7, and so does an original-type download that hits a socket timeout (4). The
        // same unknown host on thumbType 0 stays 1.
        if (downloadResult != DOWN_EXEC_FAIL || this.curRetryTimes != 0 || this.thumbType == 0) {
            if (downloadResult != DOWN_EXEC_FAIL_IOEXCEPTION || this.curRetryTimes != 0 || this.thumbType != 0) {
                return downloadResult;
            }
        }
        return 7;
    }

    // Returns true when there is no attach to fetch, meaning a non-type-7 file, a thumbType other
    // than 0, or no Fyuse support. It returns false when no attach URL is found, when the attach
    // download fails, or on an exception.
    private boolean downloadAttachRes() {
        boolean result = false;
        if (this.fileInfo == null || this.thumbType != 0 || this.fileInfo.getFileType() != 7) {
            return true;
        }
        if (!Fyuse3DHelper.isFyuseSupported(this.context)) {
            return true;
        }
        // Overwrites downloadURL with the attach URL. getFyuseDownloadUrl needs tempFilePath,
        // which the main download has already set.
        this.downloadURL = getFyuseDownloadUrl();
        if (TextUtils.isEmpty(this.downloadURL)) {
            return false;
        }
        try {
            // With breakpoint and size 0, getDownloadResponseSize takes the attach's content
            // length and leaves tempFilePath alone. The bytes then go through the descriptor from
            // openFyuseDescriptor on that same temp path.
            int downloadResult = downloadExecuting(true, 0, 0);
            CgLogger.info(TAG, "downloadFyuseFile finish!downloadAttach result:" + downloadResult);
            if (downloadResult == 0) {
                return true;
            }
            return false;
        } catch (ExecutionException e) {
            CgLogger.error(TAG, "download 3d exeuting error,error message:" + e.getMessage());
            return result;
        } catch (Exception e) {
            CgLogger.error(TAG, "download 3d exeuting error,error message:" + e.getMessage());
            return result;
        }
    }

    // Maps the attempt result to a string code. On 0, the attach download runs first and the
    // rename comes only after it succeeds, so a failed attach leaves the file at the temp path and
    // returns "1".
    private String downloadReslut(Context context, long fileSize, long breakPointSize) {
        int downloadResult = downloadRequest(context, fileSize, breakPointSize);
        if (downloadResult == 0) {
            if (!downloadAttachRes()) {
                return DOWNLOAD_FAIL;
            }
            String downloadCachePath = this.tempFilePath;
            return downloadFinishRename(downloadCachePath);
        } else if (downloadResult == DOWN_EXEC_FAIL_SIZENOTEQUAL) {
            // tempFilePath is set here because result 2 only comes from writeResponseFinishHandle,
            // which runs after the empty-path check in downloadExecuting.
            File downloadTempFile = new File(this.tempFilePath);
            String fileName = downloadTempFile.getName();
            long realFileSize = downloadTempFile.length();
            CgLogger.info(TAG, "download exeute finish and file write error:size not equal!file name:" + fileName + ";download total file size is:" + fileSize + ";download real file size is:" + realFileSize);
            FileUtils.deleteFile(this.tempFilePath);
            return DOWNLOAD_FAIL;
        } else if (downloadResult == 3) {
            // A cancelled download reports "10" for thumbType 0 and "1" for other types.
            if (this.thumbType == 0) {
                return "10";
            }
            return DOWNLOAD_FAIL;
        } else if (downloadResult != 7) {
            return DOWNLOAD_FAIL;
        } else {
            return DOWNLOAD_RETRY_CODE;
        }
    }

    // Performs one HTTP transfer into tempFilePath and returns an attempt code. Every path out,
    // including the early returns inside the try, passes through the finally block, which closes
    // everything and reports the transfer log with its elapsed time.
    private int downloadExecuting(boolean isDownloadFyuse, long breakPointSize, long fileSize) throws ExecutionException {
        int resultCode = DOWN_EXEC_FAIL;
        Thread currentThread = Thread.currentThread();
        // The request is stored before the cancel check, so closeConnect on cancel always targets
        // the request of this attempt.
        this.fileDownload = new RangeDownloadRequest(this.context, this.downloadURL, breakPointSize, fileSize, this.mForceHttpsVerify);
        if (this.isCancel) {
            closeConnect();
            return DOWN_EXEC_FAIL_CANCEL;
        }
        Fyuse3DHelper fyuseHelper = new Fyuse3DHelper();
        DownloadProgressTimerTask downProgressTask = null;
        HashMap<String, String> logHashMap = new HashMap();
        logHashMap.put("S-U-UID", AccountInfoStore.loadAccountInfo(this.context).getUserID());
        logHashMap.put("S-U-UPORDOWN", "1");
        // The hash is only logged when fileInfo has one. The logged host is the masked form from
        // parseDownloadHost.
        if (!(this.fileInfo == null || this.fileInfo.getHash() == null)) {
            logHashMap.put("S-U-MD5", String.valueOf(this.fileInfo.getHash()));
        }
        logHashMap.put("S-U-FILETYPE", String.valueOf(this.thumbType));
        String downloadHost = parseDownloadHost(this.downloadURL);
        logHashMap.put("S-U-SERVERIP", downloadHost);
        long downloadLoginTime = System.currentTimeMillis();
        FileOutputStream fileOutput = null;
        InputStream httpStream = null;
        ParcelFileDescriptor fileDescriptor = null;
        try {
            HttpsURLConnection connection = this.fileDownload.openConnection();
            CgLogger.info(TAG, "downloadFile response,responseCode:" + connection.getResponseCode());
            httpStream = connection.getInputStream();
            // This call may choose a new tempFilePath and delete an old file at that path, so the
            // empty check that follows must come after it.
            long downloadResponseSize = getDownloadResponseSize(connection, breakPointSize, fileSize, isDownloadFyuse);
            logHashMap.put("S-U-FILESIZE", String.valueOf(downloadResponseSize));
            if (TextUtils.isEmpty(this.tempFilePath)) {
                return DOWN_EXEC_FAIL;
            }
            if (isDownloadFyuse) {
                fileDescriptor = Fyuse3DHelper.openFyuseDescriptor(this.context, this.tempFilePath, true);
                if (fileDescriptor == null) {
                    return DOWN_EXEC_FAIL;
                }
                fileOutput = new FileOutputStream(fileDescriptor.getFileDescriptor());
            } else {
                // Append mode makes the new bytes follow the part already downloaded up to the
                // breakpoint.
                fileOutput = new FileOutputStream(this.tempFilePath, true);
            }
            CgLogger.info(TAG, "download write filePath:" + this.tempFilePath + "!currentThread id:" + currentThread.getId());
            if (this.isNeedDownProgress) {
                long download3DTotalSize = getDownloadDisplayTotalSize(downloadResponseSize, isDownloadFyuse);
                Timer downProgressTimer = DOWNPROGRESSTIMER;
                downProgressTask = new DownloadProgressTimerTask(this, this.fileInfo, download3DTotalSize, this.tempFilePath, this.thumbType, isDownloadFyuse);
                // The first progress run comes after 300 ms and later runs every 500 ms, until
                // closeDownProgressTask cancels the task in finally.
                downProgressTimer.schedule(downProgressTask, 300, 500);
            }
            downloadWrite(httpStream, fileOutput);
            resultCode = writeResponseFinishHandle(downloadResponseSize, fyuseHelper, logHashMap);
        } catch (RuntimeException e) {
            resultCode = getDownloadErrorResult(e, downloadHost, logHashMap);
        } catch (IOException e) {
            resultCode = getDownloadErrorResult(e, downloadHost, logHashMap);
        } catch (Exception e) {
            resultCode = getDownloadErrorResult(e, downloadHost, logHashMap);
            // Only an exception with this exact message is rethrown. finally still runs first.
            // Callers catch the ExecutionException and treat it as failure 1 or as false.
            if ("CloudGallayDownloadError".equals(e.getMessage())) {
                throw new ExecutionException("CloudGallayDownloadError", e);
            }
        } finally {
            // When the method returns early at the empty temp path or at a missing descriptor, the
            // log is reported without S-U-RESULT.
            closeConnect();
            closeOutputStream(fileOutput);
            closeInputStream(httpStream);
            closeDownProgressTask(downProgressTask);
            Fyuse3DHelper.closeFyuseDescriptor(fileDescriptor);
            long downloadEndTime = System.currentTimeMillis();
            logHashMap.put("S-U-TIME", String.valueOf(downloadEndTime - downloadLoginTime));
            CgLogger.reportDownloadLog(this.context, logHashMap);
            CgLogger.info(TAG, "download finally process!closed inputStream and outputStream!");
        }
        return resultCode;
    }

    // Decides the attempt result once the stream is drained. Example of a resume: total 5000,
    // breakpoint 1200 and content length 3800 give an expected size of 5000. A 5000-byte temp file
    // returns 0, while a 4000-byte file returns 2 and gets another attempt.
    private int writeResponseFinishHandle(long downloadResponseSize, Fyuse3DHelper fyuseHelper, HashMap<String, String> logHashMap) {
        int resultCode = 0;
        if (this.isCancel) {
            closeConnect();
            return DOWN_EXEC_FAIL_CANCEL;
        } else if (this.fileInfo == null || this.fileInfo.getFileType() != 7) {
            long realFileSize = getDownloadFinishSize(downloadResponseSize);
            logHashMap.put("S-U-SIZE", String.valueOf(realFileSize));
            // A file under 100 bytes fails even when its length matches the expected size.
            if (realFileSize < 100 || realFileSize != downloadResponseSize) {
                resultCode = DOWN_EXEC_FAIL_SIZENOTEQUAL;
                logHashMap.put("S-U-RESULT", DOWNLOAD_FAIL);
                return resultCode;
            }
            logHashMap.put("S-U-RESULT", DOWNLOAD_SUCCESS);
            return resultCode;
        } else {
            // Type 7 files skip the length check and always count as success after
            // handleFyuseFile.
            Fyuse3DHelper.handleFyuseFile(this.context, this.tempFilePath);
            return 0;
        }
    }

    // Records the error in the log map and picks the attempt code. Only ProtocolException and
    // SocketTimeoutException give 4, which downloadRequestSingle can turn into 7 for thumbType 0.
    // Every other exception gives 1.
    private int getDownloadErrorResult(Exception e, String downloadResult, HashMap<String, String> logHashMap) {
        int resultCode = DOWN_EXEC_FAIL;
        String message = "download file Exception error! thumbType:" + this.thumbType + ",error message:" + e.toString();
        logHashMap.put("S-U-RESULT", DOWNLOAD_FAIL);
        logHashMap.put("S-U-ERRORMSG", e.getMessage());
        Thread currentThread = Thread.currentThread();
        CgLogger.error(TAG, message + ",currentThread id:" + currentThread.getId());
        if (e instanceof UnknownHostException) {
            logHashMap.put("S-U-ERRORCODE", "1003");
        } else if (e instanceof ProtocolException) {
            logHashMap.put("S-U-ERRORCODE", "1005");
            resultCode = DOWN_EXEC_FAIL_IOEXCEPTION;
        } else if (e instanceof SocketTimeoutException) {
            logHashMap.put("S-U-ERRORCODE", "1005");
            resultCode = DOWN_EXEC_FAIL_IOEXCEPTION;
        } else if (e instanceof TimeoutException) {
            logHashMap.put("S-U-ERRORCODE", "1006");
        } else {
            logHashMap.put("S-U-ERRORCODE", "1007");
        }
        return resultCode;
    }

    // Returns the total expected length of the temp file, which is not always the content length.
    private long getDownloadResponseSize(HttpsURLConnection urlConnection, long breakPointSize, long fileSize, boolean isDownloadFyuse) {
        if (urlConnection == null) {
            return fileSize;
        }
        long responseSize = (long) urlConnection.getContentLength();
        CgLogger.info(TAG, "download file path:" + this.savePath + ";download total file size is:" + fileSize + ";download breakpoint size is:" + breakPointSize + ";download request returned size is:" + responseSize);
        // A missing or non-positive content length falls back to the size passed in.
        if (responseSize <= 0) {
            return fileSize;
        }
        // For the attach, a positive passed size takes priority over the content length.
        if (isDownloadFyuse) {
            if (fileSize > 0) {
                return fileSize;
            }
            return responseSize;
        }
        // A fresh start names the temp file after the content length. Example: a cache path ending
        // "a.jpg" with 2048 returned gives "a.jpg.tmp_h.2048", deletes any old file there, and
        // expects 2048 bytes. A resume keeps the earlier total instead of the shorter remaining
        // length.
        if (breakPointSize == 0 || this.tempFilePath == null || fileSize == 0) {
            CgLogger.info(TAG, "download local filePath breakpoint size is 0!");
            this.tempFilePath = this.saveCachePath + ".tmp_h." + responseSize;
            FileUtils.deleteFile(this.tempFilePath);
            fileSize = responseSize;
        }
        return fileSize;
    }

    // A missing temp file counts as length 0, so the caller's comparison yields result 2.
    private long getDownloadFinishSize(long downloadResponseSize) {
        long realFileSize;
        File downloadFile = new File(this.tempFilePath);
        if (!downloadFile.exists()) {
            realFileSize = 0;
        } else {
            realFileSize = downloadFile.length();
            if (downloadFile.length() != downloadResponseSize) {
                String fileName = downloadFile.getName();
                long realFileSize2 = downloadFile.length();
                CgLogger.info(TAG, "download file error:size not equal!file name:" + fileName + ";download total file size is:" + downloadResponseSize + ";download real file size is:" + realFileSize2);
            }
        }
        return realFileSize;
    }

    // Copies the response to the file in 1 KB chunks and closes both streams itself. The finally
    // block in downloadExecuting closes them a second time.
    private void downloadWrite(InputStream httpStream, OutputStream fileOutput) throws IOException {
        int bufferSize = 0;
        this.writecount = 0;
        long singleMemCheckSize = 0;
        byte[] bytes = new byte[1024];
        while (true) {
            bufferSize = httpStream.read(bytes);
            if (bufferSize == -1) {
                break;
            }
            this.writecount = ((long) bufferSize) + this.writecount;
            singleMemCheckSize += (long) bufferSize;
            // Re-check the download condition for videos after every 8 MB
            if (singleMemCheckSize >= 8388608) {
                if (this.thumbType == 0 && this.fileInfo != null && this.fileInfo.getFileType() == 4 && !CloudAlbumUtils.isCloudClientUseAllowed(this.context, true, false)) {
                    this.isCancel = true;
                }
                singleMemCheckSize = 0;
            }
            // The check sits after the read and before the write, so the chunk read last on cancel
            // is dropped. writeResponseFinishHandle then sees the flag and returns 3.
            if (this.isCancel) {
                break;
            }
            fileOutput.write(bytes, 0, bufferSize);
        }
        CgLogger.info(TAG, "downloadFile write,writecount:" + this.writecount);
        fileOutput.flush();
        fileOutput.close();
        httpStream.close();
    }

    // Sizes the progress bar so the photo and the attach count as one download. Example: a
    // 3,000,000-byte photo with a 1,000,000-byte attach shows 4,000,000 in both phases. It expects
    // fileInfo to be set.
    private long getDownloadDisplayTotalSize(long fileSize, boolean isDownloadFyuse) {
        if (this.fileInfo.getFileType() == 7 && this.thumbType == 0) {
            if (!Fyuse3DHelper.isFyuseSupported(this.context)) {
                return fileSize;
            }
            long photoDataSize = get3DPhotoDataSize();
            CgLogger.info(TAG, "get3DPhotoDataSize is:" + photoDataSize);
            if (isDownloadFyuse) {
                fileSize = this.fileInfo.getSize() + photoDataSize;
            } else {
                fileSize = photoDataSize + fileSize;
            }
        }
        CgLogger.info(TAG, "getDownloadDisplayTotalSize is:" + fileSize);
        return fileSize;
    }

    // Reads the "attach" value of the expand JSON as a string, parses it as an array and takes the
    // "size" of its first element. An empty expand, an empty array or a JSONException gives 0.
    private long get3DPhotoDataSize() {
        String fileExpand = this.fileInfo.getExpand();
        long attachSize = 0;
        if (!TextUtils.isEmpty(fileExpand)) {
            CgLogger.info(TAG, "get3DPhotoDataSize expand");
            try {
                JSONArray attachArray = new JSONArray(new JSONObject(fileExpand).getString("attach"));
                if (attachArray.length() > 0) {
                    attachSize = Long.parseLong(attachArray.getJSONObject(0).optString("size"));
                }
            } catch (JSONException e) {
                CgLogger.error(TAG, "get3DPhoto expand error,msg:" + e.getMessage());
            }
        }
        return attachSize;
    }

    // Replaces any existing file at savePath with the temp file. It returns "1" if nothing is at
    // savePath after the rename, and otherwise scans the file into the media store for thumbType
    // 0.
    private String downloadFinishRename(String downloadCachePath) {
        if (new File(this.savePath).exists()) {
            FileUtils.deleteFile(this.savePath);
        }
        CgLogger.debug(TAG, "downloadCachePath:" + downloadCachePath);
        FileUtils.renameFileName(downloadCachePath, this.savePath);
        if (!new File(this.savePath).exists()) {
            return DOWNLOAD_FAIL;
        }
        if (this.thumbType == 0) {
            this.mScannerClient = new MediaScanner(this.context);
            this.mScannerClient.scanFile(this.savePath);
        }
        return DOWNLOAD_SUCCESS;
    }

    // During the attach, progress is the photo size plus the bytes read so far, which matches the
    // total from getDownloadDisplayTotalSize. Otherwise it is the temp file length, 0 for an empty
    // path, or -1 when the file does not exist.
    public long getCurrentSize(String downloadCachePath, boolean isDownloadFyuse) {
        if (isDownloadFyuse) {
            return this.fileInfo.getSize() + this.writecount;
        }
        if (TextUtils.isEmpty(downloadCachePath)) {
            return 0;
        }
        File file = new File(downloadCachePath);
        if (file.exists()) {
            return file.length();
        }
        return -1;
    }

    @Override
    public boolean cancel() {
        // The CloseConnectRunnable runs on its own executor while the flag is set here. The downloading
        // thread sees the flag after the URL lookup, before connecting, after each chunk is read,
        // and when the transfer ends.
        boolean canceled = super.cancel();
        CloseConnectRunnable cancelTask = new CloseConnectRunnable(this);
        // Each cancel() starts a new single-thread executor for the disconnect. A null future is
        // only logged.
        if (Executors.newSingleThreadExecutor().submit(cancelTask) == null) {
            CgLogger.debug(TAG, "future fail");
        }
        this.isCancel = true;
        return canceled;
    }

    // Disconnects the request of the current attempt, and does nothing before the first attempt
    // has built one.
    final void closeConnect() {
        if (this.fileDownload != null) {
            this.fileDownload.disconnect();
        }
    }

    private void closeOutputStream(OutputStream fileOutput) {
        if (fileOutput != null) {
            try {
                fileOutput.flush();
                fileOutput.close();
            } catch (IOException e) {
                CgLogger.error(TAG, "download file outputStream close error!error message:" + e.getMessage());
            }
        }
    }

    private void closeInputStream(InputStream httpStream) {
        if (httpStream != null) {
            try {
                httpStream.close();
            } catch (IOException e) {
                CgLogger.error(TAG, "download file close input Stream error,error message:" + e.getMessage());
            }
        }
    }

    // Cancelling the TimerTask stops only its future runs. The shared timer keeps running for
    // other downloads.
    private void closeDownProgressTask(DownloadProgressTimerTask downProgressTask) {
        CgLogger.info(TAG, "closeDownProgressTask start!downProgressTask:" + downProgressTask);
        if (downProgressTask != null) {
            try {
                downProgressTask.cancel();
            } catch (RuntimeException e) {
                CgLogger.error(TAG, "download file downProgressTask cancel error!error message:" + e.getMessage());
            }
        }
    }

    public boolean isCancel() {
        return this.isCancel;
    }

    // Keeps scheme, host and the sixth path segment, masking the fourth one with "*"
    private String parseDownloadHost(String downloadUrl) {
        // The result starts out as the NFKC form of an empty string and is returned unchanged when
        // the URL is null, blank, has no slash or splits into fewer than six pieces.
        String downloadHost = Normalizer.normalize("", Normalizer.Form.NFKC);
        if (!(downloadUrl == null || downloadHost.equals(downloadUrl.trim()))) {
            if (Normalizer.normalize(downloadUrl, Normalizer.Form.NFKC).contains("/")) {
                String formatStr = Normalizer.normalize("/", Normalizer.Form.NFKC);
                String[] arrUrls = downloadUrl.split(formatStr);
                if (arrUrls.length >= 6) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(arrUrls[0]).append(formatStr);
                    sb.append(arrUrls[1]).append(formatStr);
                    sb.append(arrUrls[2]).append(formatStr).append("*");
                    sb.append(formatStr).append(arrUrls[5]);
                    downloadHost = sb.toString();
                }
            }
        }
        return downloadHost;
    }

    // Scans the cache path's directory for a file whose name starts with the handled file's name,
    // is longer than it, and contains ".tmp_h" with a non-empty suffix after it. The first match
    // returns its absolute path and that suffix. With no match, or with no cache path, it returns
    // a null path and the size from fileInfo. Which match comes first depends on the order of
    // listFiles.
    private String[] getTempSaveFileInfo(String saveCachePath, FileInfo handlingFileInfo) {
        String tempFilePath = null;
        String tempFileSize = String.valueOf(handlingFileInfo.getSize());
        if (!(saveCachePath == null || saveCachePath.isEmpty())) {
            File saveCacheDir = new File(saveCachePath).getParentFile();
            File[] cacheFiles = saveCacheDir.listFiles();
            if (cacheFiles != null) {
                for (File cacheFile : cacheFiles) {
                    String fileName = cacheFile.getName();
                    if (fileName.startsWith(handlingFileInfo.getFileName()) && !fileName.equals(handlingFileInfo.getFileName())) {
                        CgLogger.info(TAG, "loop file exists ====== local fileName:" + fileName + ";handleing fileName:" + handlingFileInfo.getFileName());
                        int iPos = fileName.lastIndexOf(".tmp_h");
                        if (iPos > 0) {
                            String fileSize = fileName.substring(7 + iPos);
                            if (!fileSize.isEmpty()) {
                                tempFilePath = cacheFile.getAbsolutePath();
                                tempFileSize = fileSize;
                                CgLogger.info(TAG, "loop file exists return ====== local tempFilePath:" + tempFilePath + ";file size:" + tempFileSize + ";handleing fileName:" + handlingFileInfo.getFileName());
                                return new String[]{tempFilePath, tempFileSize};
                            }
                        }
                    }
                }
            }
        }
        return new String[]{tempFilePath, tempFileSize};
    }

    // Returns null unless fileInfo and tempFilePath are both set and CloudApi gives a non-empty
    // attach URL for the file's hash.
    private String getFyuseDownloadUrl() {
        CgLogger.info(TAG, "downloadFyuseFile start!source photo path:" + this.tempFilePath);
        String fileUrl = null;
        if (!(this.fileInfo == null || TextUtils.isEmpty(this.tempFilePath))) {
            FileInfo fileUrlInfo = CloudApi.getAttachDownloadUrl(this.context, this.fileInfo.getHash(), this.fileInfo, "1");
            if (!(fileUrlInfo == null || TextUtils.isEmpty(fileUrlInfo.getFileUrl()))) {
                fileUrl = fileUrlInfo.getFileUrl();
            }
        }
        return fileUrl;
    }
}
