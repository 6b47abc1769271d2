package com.huawei.cloud.file;

import com.huawei.cloud.file.exception.CloudFileException;
import com.huawei.cloud.file.request.BreakPointScanRequest;
import com.huawei.cloud.file.request.FastScanRequest;
import com.huawei.cloud.file.request.UploadRequest;
import com.huawei.cloud.file.util.LogSDK;

import java.io.InputStream;

/**
 * Uploads the whole stream in one request, after an optional fast scan and breakpoint scan.
 */
class UploadHelper extends AbsUploadHelper {

    /**
     * 
     * @param targetPath
     *            文件上传的目标路径
     * @param is
     *            输入流
     * @param length
     *            输入流的长度
     * @param cloudFileAPI
     *            {@link CloudFileAPI}云空间的信息
     * @param listener
     *            进度信息
     */
    public UploadHelper(String targetPath, InputStream is, long length, CloudFileAPI cloudFileAPI,
            ProgressListener listener) {
        this.targetPath = targetPath;
        this.is = is;
        this.length = length;
        this.listener = listener;
        this.cloudFileAPI = cloudFileAPI;
    }

    @Override
    public String upload() throws CloudFileException {
        LogSDK.d("upload");
        boolean hastFastScanSuccess = false;
        String result = null;
        String checkPoint = null;
        if (fastScan) {
            fastScanRequest =
                    new FastScanRequest(targetPath, length, cloudFileAPI, fileMd5, contentMd5, listener);
            checkShutDown();
            result = fastScanRequest.runTask();
            if (isSuccess(result)) {
                fastScanRequest.setFastScanData();
                hastFastScanSuccess = true;
            }
            else if (breakPointScan) {
                checkPoint = hasBreakPoint(result);
            }
        }
        // The breakpoint scan runs only when the fast scan failed and did not already give a
        // breakpoint.
        if (!hastFastScanSuccess && breakPointScan && checkPoint == null) {
            breakPointScanRequest = new BreakPointScanRequest(targetPath, length, cloudFileAPI, listener);
            if (fastScan && fileMd5 != null) {
                breakPointScanRequest.setFileMd5(fileMd5);
            }
            checkShutDown();
            result = breakPointScanRequest.runTask();
            checkPoint = hasBreakPoint(result);

        }
        if (!hastFastScanSuccess) {
            prepareUploadRequest(checkPoint);
            // The checkpoint is passed on as given; -1 marks a request that is not a chunk.
            uploadRequest.setBreakPoint(checkPoint, -1);
            if (fastScan && fileMd5 != null) {
                uploadRequest.setFileMd5(fileMd5);
            }
            checkShutDown();
            result = uploadRequest.runTask();
            if (isSuccess(result)) {
                uploadRequest.setUploadedData(length);
            }
            else {
                // A failed upload reports zero uploaded bytes, even when part of the data was sent
                // earlier.
                uploadRequest.setUploadedData(0);
            }
        }
        LogSDK.d("fastScan:" + fastScan + ",fastScanResult:" + hastFastScanSuccess + ",breakPointScan:"
                + breakPointScan + ",breakPointScanResult:" + checkPoint);
        return result;
    }

    /**
     * checkPoint is the index of the last byte the server holds. For example, "1023" skips 1024
     * bytes and sends length minus 1024.
     */
    private void prepareUploadRequest(String checkPoint) throws CloudFileException {
        if (checkPoint == null) {
            uploadRequest = new UploadRequest(targetPath, is, length, length, cloudFileAPI, listener);
        }
        else {
            long l;
            try {
                // Any failure here, including a checkpoint that is not a number, is turned into
                // error 702.
                l = is.skip(Long.valueOf(checkPoint) + 1);
            }
            catch (Exception e) {
                LogSDK.e(e.getMessage(), e);
                throw new CloudFileException(702, e.getMessage());
            }
            // The skip must cover exactly the offset; a shorter skip means the stream ended early.
            if (l != Long.valueOf(checkPoint) + 1 || l == 0) {
                throw new CloudFileException(702,
                        "upload skipLen != offset ");
            }
            else {
                uploadRequest =
                        new UploadRequest(targetPath, is, length, length - (Long.valueOf(checkPoint) + 1),
                                cloudFileAPI, listener);
            }
        }

    }
}
