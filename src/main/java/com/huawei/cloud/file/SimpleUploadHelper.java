/*
 * Uploads a stream below the chunk threshold in a single data request, after the same optional
 * instant-upload and resume probes as the chunked path. upload() runs an InitUploadRequest when
 * fastScan has run. It then runs a ResumeUploadRequest when resume is on and no offset came back.
 * seekToBreakPoint then builds the one ChunkUploadRequest, which sends either the whole stream or
 * the part after the resume point.
 */
package com.huawei.cloud.file;

import com.huawei.cloud.file.http.ChunkUploadRequest;
import com.huawei.cloud.file.http.InitUploadRequest;
import com.huawei.cloud.file.http.ResumeUploadRequest;
import com.huawei.cloud.file.util.CloudLog;
import com.huawei.cloud.file.exception.CloudFileException;

import java.io.InputStream;

/**
 * 上传类
 * 
 * @hide
 */
class SimpleUploadHelper extends AbsUploadHelper {

    /**
     * 初始化
     * 
     * @param remoteUrl 远程路径
     * @param uploadInputStream 上传文件的输入流
     * @param dataLen 数据长度
     * @param authSession 云存储API
     * @param progressListener 监听接口
     */
    public SimpleUploadHelper(String remoteUrl,
            InputStream uploadInputStream, long dataLen,
            CloudFileAPI authSession, ProgressListener progressListener) {
        remotePath = remoteUrl;
        inputStream = uploadInputStream;
        fileSize = dataLen;
        this.progressListener = progressListener;
        api = authSession;
    }

    @Override
    public String upload() throws CloudFileException {
        CloudLog.debug("upload");
        String uploadSize = null;
        String uploadResponse = null;
        boolean isFastScanComplete = false;
        if (fastScanEnabled) {
            fastScanTask = new InitUploadRequest(
                    remotePath, fileSize, api, fileMd5, blockMd5Json,
                    progressListener);
            checkAborted();
            uploadResponse = fastScanTask.execute();
            // 判断秒传结果，如果成功，不再尝试断点续传
            isFastScanComplete = isFastScanComplete(uploadResponse);
            // On instant success no data request is built, and the init response is returned.
            if (isFastScanComplete) {
                uploadSize = null;
            } else if (breakPointScanEnabled) {
                uploadSize = parseBreakPoint(uploadResponse);
            }
        }
        // 添加断点续传未完成的逻辑
        if (!isFastScanComplete && breakPointScanEnabled && uploadSize == null) {
            breakPointScanTask = new ResumeUploadRequest(
                    remotePath, fileSize, api, progressListener);
            
            // The file MD5 is attached only when fastScan produced one.
            if (fastScanEnabled && fileMd5 != null) {
                breakPointScanTask.trimQuery(fileMd5);
            }
            checkAborted();
            uploadResponse = breakPointScanTask.execute();
            uploadSize = parseBreakPoint(uploadResponse);
        }

        // 如果秒传未完成，才顺序进行上传
        if (!isFastScanComplete) {
            // seekToBreakPoint creates uploadTask, so it must run before the content range is set
            // below.
            seekToBreakPoint(uploadSize);
            // The raw resume value, which may be null, is the range start, and -1 leaves the
            // length to the request.
            uploadTask.updateContentRange(uploadSize,
                    -1);
            if (fastScanEnabled && fileMd5 != null) {
                uploadTask.trimQuery(fileMd5);
            }
            checkAborted();
            uploadResponse = uploadTask.execute();
        }
        CloudLog.debug("fastScan:" + fastScanEnabled + ",fastScanResult:"
                + isFastScanComplete + ",breakPointScan:"
                + breakPointScanEnabled + ",breakPointScanResult:"
                + uploadSize);
        
        return uploadResponse;
    }
    

    private void seekToBreakPoint(String uploadSize) throws CloudFileException {
        // 如果有断点续传情况 ,从断点续传处续传
        if (uploadSize == null) {
            // Without a resume point, the whole stream is sent and fileSize is declared both as
            // the total and as the length.
            uploadTask = new ChunkUploadRequest(remotePath,
                    inputStream, fileSize, fileSize, api,
                    progressListener);
        } else {
            long skipLenRead = 0;
            InputStream input = inputStream;
            try {
                // The server reports the last stored byte, so one more is skipped. For example,
                // "999" skips 1,000 bytes and leaves fileSize - 1000 to send. Any failure here,
                // including a non-numeric value, becomes code 702.
                skipLenRead = skipFully(input, Long.valueOf(uploadSize) + 1);
            } catch (Exception ioe) {
                CloudLog.error(ioe.getMessage(), ioe);
                throw new CloudFileException(
                        702,
                        ioe.getMessage());
            }
            // Stopping short of the resume point fails with code 702 instead of sending misaligned
            // data.
            if (skipLenRead != (Long.valueOf(uploadSize) + 1)
                    || skipLenRead == 0) {
                // 断点读取异常返回
                throw new CloudFileException(
                        702,
                        "upload skipLen != offset ");
            }
            uploadTask = new ChunkUploadRequest(remotePath,
                    input, fileSize, fileSize - (Long.valueOf(uploadSize) + 1), api,
                    progressListener);
        }
    }
}
