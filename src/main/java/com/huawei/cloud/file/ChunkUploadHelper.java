/*
 * Uploads a large stream either in one request or as fixed-size chunks, after optional
 * instant-upload and resume probes. upload() sends an InitUploadRequest when fastScan has run. It
 * then sends a ResumeUploadRequest if resume is on and no offset was learned. Finally,
 * uploadChunks sends data starting after the resume point. Each chunk is read fully into memory
 * and sent with a content range. The completed range the server reports must then end exactly one
 * byte before the new offset. chunkSize is shrunk for the final short chunk and keeps that value
 * afterward.
 */
package com.huawei.cloud.file;

import com.huawei.cloud.file.http.ChunkUploadRequest;
import com.huawei.cloud.file.http.InitUploadRequest;
import com.huawei.cloud.file.http.ResumeUploadRequest;
import com.huawei.cloud.file.util.CloudLog;
import com.huawei.cloud.file.util.LogMasker;
import com.huawei.cloud.file.exception.CloudFileException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 分片上传类。
 *
 */
class ChunkUploadHelper extends AbsUploadHelper {
     
    // 上传块大小
    private int chunkSize = -1;
    
    /**
     * 初始化分片上传
     * @param remoteUrl 远程路径
     * @param uploadInputStream 上传流
     * @param dataLen 数据长度
     * @param api 云存储API
     * @param progressListener 监听回调
     * @param chunkSize 上传块大小
     */
    public ChunkUploadHelper(String remoteUrl,
            InputStream uploadInputStream, long dataLen,  CloudFileAPI api,
            ProgressListener progressListener,int chunkSize) {
        remotePath = remoteUrl;
        inputStream = uploadInputStream;
        fileSize = dataLen;
        this.progressListener = progressListener;
        this.api = api;
        this.chunkSize = chunkSize;
    }
    
    @Override
    public String upload() throws CloudFileException {
        CloudLog.debug("upload chunk");
        String uploadSize = null;
        String uploadResponse = null;
        boolean isFastScanComplete = false;
        if (fastScanEnabled) {
            // 初始化，获得初始大小，看秒传能否成功
            fastScanTask = new InitUploadRequest(
                    remotePath, fileSize,api,  fileMd5, blockMd5Json,
                    progressListener);
            checkAborted();
            uploadResponse = fastScanTask.execute();
            // 判断秒传结果
            isFastScanComplete = isFastScanComplete(uploadResponse);
            // On instant success no data is sent, and the init response itself becomes the result.
            if (isFastScanComplete) {
                uploadSize = null;
            } else if (breakPointScanEnabled) {
                // 秒传不成功,断点续传开关开启,解析断点续传参数uploadSize值
                uploadSize = parseBreakPoint(uploadResponse);
            }
        }
        
        // 断点续传断点未获得
        if (!isFastScanComplete && breakPointScanEnabled && uploadSize == null) {
            // 断线续传，分块上传
            breakPointScanTask = new ResumeUploadRequest(
                    remotePath, fileSize, api, progressListener);
            // The file MD5 is passed only when fastScan computed it; a stream uploaded without
            // fastScan sends no MD5.
            if (fastScanEnabled && fileMd5 != null) {
                breakPointScanTask.trimQuery(fileMd5);
            }
            checkAborted();
            uploadResponse = breakPointScanTask.execute();
            // A null offset here means the server holds no usable prefix, so uploadChunks starts
            // from byte 0.
            uploadSize = parseBreakPoint(uploadResponse);
        }
        if (!isFastScanComplete) {
            uploadResponse = uploadChunks(uploadSize);
        }
        CloudLog.debug("chunk fastScan:" + fastScanEnabled + ",fastScanResult:"
                + isFastScanComplete + ",breakPointScan:"
                + breakPointScanEnabled + ",breakPointScanResult:false"
                + ",result:" + LogMasker.maskSensitive(uploadResponse, true));
        return uploadResponse;
    }
    
    /**
     * 开始上传
     * 
     * @param uploadSize 上传大小
     * @return 上传结果
     * @throws CloudFileException 上传异常
     */
    private String uploadChunks(String uploadSize) throws CloudFileException {
        // offset is the first byte not yet stored, and the stream has already been advanced to it.
        long offset = skipToOffset(uploadSize);
        String uploadResponse = null;
        
        try {
            // Splitting happens only when more than one chunk remains. For example, with 10 MiB of
            // data, 4 MiB chunks and offset 0, 10 > 4 so the loop runs. With exactly 4 MiB
            // remaining, the strict comparison sends a single request.
            if (fileSize > (chunkSize + offset) && chunkSize > 0) { // 如果剩余资源大于CHUNK还需要进行数据块切割上传
                while (offset < fileSize) {
                    checkAborted();
                    // Tracing 10 MiB of data, chunks start at 0, 4 MiB and 8 MiB. At 8 MiB, 10 <
                    // 12, so chunkSize becomes 2 MiB for the last read.
                    if (fileSize < (chunkSize + offset)) { // 到了结尾一部分
                        chunkSize = (int) (fileSize - offset);
                    }
                    // A new buffer of chunkSize bytes is allocated for each chunk; running out of
                    // memory here is reported as code 707 below.
                    byte[] dataChunks = new byte[(int) (chunkSize)];
                    int readBytes;
                    try {
                        readBytes = inputStream.read(dataChunks);
                        int n;
                        while (readBytes > 0 && readBytes < chunkSize
                                && (n = inputStream.read(dataChunks, readBytes, chunkSize - readBytes)) > 0) {
                            readBytes += n;
                        }
                        CloudLog.debug(String.valueOf(readBytes));
                        // Reads repeat until the whole chunk is filled; a stream that ends
                        // before the chunk is full fails with code 703.
                        if (readBytes != chunkSize) {
                            throw new CloudFileException(
                                    703,
                                    "chunk read error");
                        }
                    } catch (IOException ioe) {
                        CloudLog.error(ioe.getMessage(), ioe);
                        throw new CloudFileException(
                                703,
                                ioe.getMessage());
                    }
                    // The in-memory chunk is sent with a range starting at offset and spanning
                    // chunkSize bytes, while fileSize is passed as the total.
                    uploadTask = new ChunkUploadRequest(
                            remotePath, new ByteArrayInputStream(dataChunks),
                            fileSize, chunkSize, api, progressListener);
                    uploadTask.updateContentRange(String.valueOf(offset),
                            chunkSize);
                    if (fastScanEnabled && fileMd5 != null) {
                        uploadTask.trimQuery(fileMd5);
                    }
                    uploadResponse = uploadTask.execute();
                    // offset is advanced before the response is checked, so isUploadedUpTo
                    // compares against the first byte after this chunk.
                    offset = offset + chunkSize;
                    // 秒传判断
                    if (isFastScanComplete(uploadResponse)) {
                        // The server can report the whole file complete partway through, for
                        // example when it recognises the content; the loop then stops and returns
                        // that response.
                        CloudLog.debug("chunk upload break");
                        return uploadResponse;
                    } else if (!isUploadedUpTo(uploadResponse, offset)) {
                        // 已上传判断
                        throw new CloudFileException(
                                705,
                                "upload chunk not comlete");
                    }
                }
            } else { // 剩余资源数据小于CHUNKSIZE的直接进行上传
                // This request sends the rest of the stream, declaring fileSize - offset bytes.
                // The raw uploadSize, which can be null, is passed as the range start with a
                // length of -1.
                uploadTask = new ChunkUploadRequest(remotePath, inputStream, fileSize,
                        fileSize-offset, api, progressListener);
                uploadTask.updateContentRange(uploadSize, -1);
                if (fastScanEnabled && fileMd5 != null) {
                    uploadTask.trimQuery(fileMd5);
                }
                checkAborted();
                return uploadTask.execute();
            }
        } catch (OutOfMemoryError oom) {
            CloudLog.error(oom.getMessage(), oom);
            throw new CloudFileException(707,
                    "out of memory error!");
        }
        // When the loop ends normally, the response of the last chunk is returned.
        return uploadResponse;
    }
    
    /**
     * Null, empty or non-positive values mean upload from byte 0. Otherwise the offset is the last
     * stored byte plus 1, so "1048575" becomes 1048576. A non-numeric value makes Long.valueOf
     * throw NumberFormatException, which is not caught here.
     */
    private long skipToOffset(String uploadSize) throws CloudFileException {
        long skipLen = 0;
        // 如果有断点续传情况 ,从断点续传处续传
        if (uploadSize == null || "".equals(uploadSize)
                || Long.valueOf(uploadSize) <= 0) {
            return skipLen; // 未获取到断点，直接返回
        }
        // 断点从下一字节开始
        skipLen = Long.valueOf(uploadSize) + 1;
        // The stream is advanced only when chunkSize is positive; the offset is returned either
        // way.
        if (chunkSize > 0 ) {
            long skipLenRead = 0;
            try {
                skipLenRead = skipFully(inputStream, skipLen);
            } catch (IOException ioe) {
                CloudLog.error(ioe.getMessage(), ioe);
                throw new CloudFileException(
                        702,
                        "upload skipLen != offset ");
            }
    
            // A stream that ends before reaching the resume point fails with code 702.
            if (skipLenRead != skipLen || skipLenRead == 0) {
                // 断点读取异常返回
                throw new CloudFileException(
                        702,
                        "upload skipLen != offset ");
            }
        }
        return skipLen;
    }
    
    /*
     * 用于判断是否已经上传到并包含uploadSize大小的数据块
     */
    private boolean isUploadedUpTo(String uploadResponse, long offset) {
        // The completed range must end at offset - 1. For example, after a first 4 MiB chunk the
        // offset is 4,194,304 and the response must end at "4194303". Parse errors are logged and
        // count as not uploaded.
        boolean isUploadedUpTo = false;
        try {
            if (parseBreakPoint(uploadResponse) != null
                    && (Long.valueOf(parseBreakPoint(uploadResponse)) + 1) == offset) {
                isUploadedUpTo = true;
            }
        } catch (CloudFileException cfe) {
            CloudLog.error(cfe.getMessage(), cfe);
        }
        return isUploadedUpTo;
    }
}
