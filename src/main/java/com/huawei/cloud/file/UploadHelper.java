/*
 * Uploads an input stream to a remote path in up to three stages. An optional fast scan ends the
 * upload when the server reports it complete. Otherwise an optional break-point scan finds how
 * much the server already holds, and a final upload request skips the stream past that point and
 * sends the rest. Each request is stored in a field so abort can cancel whichever ones exist, and
 * checkAborted runs before every execute.
 */
package com.huawei.cloud.file;

import com.huawei.cloud.file.exception.CloudFileException;
import com.huawei.cloud.file.request.BreakPointScanRequest;
import com.huawei.cloud.file.request.FastScanRequest;
import com.huawei.cloud.file.request.UploadRequest;
import com.huawei.cloud.file.util.CloudLog;

import java.io.InputStream;

class UploadHelper extends AbsUploadHelper {

    /**
     * Request fields stay null until their stage is built, so abort must skip nulls.
     */
    private FastScanRequest fastScanRequest = null;

    private BreakPointScanRequest breakPointScanRequest = null;

    private UploadRequest uploadRequest = null;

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
        this.remotePath = targetPath;
        this.inputStream = is;
        this.fileSize = length;
        this.progressListener = listener;
        this.api = cloudFileAPI;
    }

    @Override
    public String upload() throws CloudFileException {
        CloudLog.debug("upload");
        boolean hastFastScanSuccess = false;
        String result = null;
        String checkPoint = null;
        if (fastScanEnabled) {
            fastScanRequest =
                    new FastScanRequest(remotePath, fileSize, api, fileMd5, blockMd5Json, progressListener);
            checkAborted();
            result = fastScanRequest.execute();
            if (isFastScanComplete(result)) {
                fastScanRequest.setFastScanData();
                hastFastScanSuccess = true;
            }
            else if (breakPointScanEnabled) {
                checkPoint = parseBreakPoint(result);
            }
        }
        // Runs only when the fast scan did not complete and gave no checkpoint, which includes the
        // case where fast scan is off.
        if (!hastFastScanSuccess && breakPointScanEnabled && checkPoint == null) {
            breakPointScanRequest = new BreakPointScanRequest(remotePath, fileSize, api, progressListener);
            // fileMd5 is passed on only when the fast scan was enabled, so the hash settings stay
            // consistent across requests.
            if (fastScanEnabled && fileMd5 != null) {
                breakPointScanRequest.setFileMd5(fileMd5);
            }
            checkAborted();
            result = breakPointScanRequest.execute();
            checkPoint = parseBreakPoint(result);

        }
        if (!hastFastScanSuccess) {
            prepareUploadRequest(checkPoint);
            uploadRequest.setBreakPoint(checkPoint, -1);
            if (fastScanEnabled && fileMd5 != null) {
                uploadRequest.setFileMd5(fileMd5);
            }
            checkAborted();
            result = uploadRequest.execute();
            // A complete result marks all fileSize bytes as uploaded; any other result records
            // zero.
            if (isFastScanComplete(result)) {
                uploadRequest.setUploadedData(fileSize);
            }
            else {
                uploadRequest.setUploadedData(0);
            }
        }
        CloudLog.debug("fastScanEnabled:" + fastScanEnabled + ",fastScanResult:" + hastFastScanSuccess + ",breakPointScanEnabled:"
                + breakPointScanEnabled + ",breakPointScanResult:" + checkPoint);
        // The result returned comes from whichever request ran last.
        return result;
    }

    /**
     * checkPoint is the index of the last byte the server holds. For example, "1023" skips 1024
     * bytes and sends fileSize minus 1024.
     */
    private void prepareUploadRequest(String checkPoint) throws CloudFileException {
        if (checkPoint == null) {
            // Without a checkpoint, the whole stream is sent from its current position.
            uploadRequest = new UploadRequest(remotePath, inputStream, fileSize, fileSize, api, progressListener);
        }
        else {
            long skipped;
            // The stream is moved forward to just past the checkpoint. A non-numeric checkpoint or
            // a failed skip is reported as error 702.
            try {
                skipped = skipFully(inputStream, Long.valueOf(checkPoint) + 1);
            }
            catch (Exception e) {
                CloudLog.error(e.getMessage(), e);
                throw new CloudFileException(702, e.getMessage());
            }
            // A short skip, such as a stream that ends before the offset, is rejected with error
            // 702 instead of sending misaligned data.
            if (skipped != Long.valueOf(checkPoint) + 1 || skipped == 0) {
                throw new CloudFileException(702,
                        "upload skipLen != offset ");
            }
            else {
                uploadRequest =
                        new UploadRequest(remotePath, inputStream, fileSize, fileSize - (Long.valueOf(checkPoint) + 1),
                                api, progressListener);
            }
        }

    }

    @Override
    public void abort() {
        // The base abort runs first, then each in-flight request that was created is cancelled.
        super.abort();
        for (com.huawei.cloud.file.http.HttpUploadTask task : new com.huawei.cloud.file.http.HttpUploadTask[] {
                fastScanRequest, breakPointScanRequest, uploadRequest}) {
            if (task != null) {
                task.cancel();
            }
        }
    }
}
