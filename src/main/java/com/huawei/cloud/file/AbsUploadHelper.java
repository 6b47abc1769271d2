/*
 * Holds the state and steps shared by both upload paths. fastScan hashes a local file into a
 * whole-file MD5 and a JSON array of block MD5s. breakPointScan only sets a flag. Subclasses read
 * these fields in upload() to choose between an instant-upload probe, a resume probe and sending
 * data. abort sets a flag and cancels whichever request objects exist. checkAborted turns that
 * flag into an exception that subclasses and FileDigester check between steps. Two parse helpers
 * turn server JSON into a yes/no for instant upload and into a resume byte position.
 */
package com.huawei.cloud.file;

import com.huawei.cloud.file.http.ChunkUploadRequest;
import com.huawei.cloud.file.http.InitUploadRequest;
import com.huawei.cloud.file.http.ResumeUploadRequest;
import com.huawei.cloud.file.exception.CloudFileException;
import com.huawei.cloud.file.util.CloudLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传抽象类
 */
public abstract class AbsUploadHelper {
    
    /* 响应中的文件ID节点 */
    public static final String SERVER_RETURN_FILEID = "fileid";
    
    /* 响应中的文件大小节点 */
    public static final String SERVER_RETURN_SIZE = "size";
    
    /* 响应中的文件MD5节点 */
    public static final String SERVER_RETURN_MD5 = "md5";
    
    /* 响应中的文件CHECKSUM节点 */
    public static final String SERVER_RETURN_CHECKSUM = "checksum";
    
    /* 文件MD5 */
    protected String fileMd5 = null;
    
    /* 文件块MD5 */
    protected String blockMd5Json = null;
    
    /* 文件大小 */
    protected long fileSize = 0;
    
    /* 目标路径 */
    protected String remotePath = null;
    
    /* 断点续传是否开启 */
    protected boolean breakPointScanEnabled = false;
    
    /* 秒传是否开启 */
    protected boolean fastScanEnabled = false;
    
    /* 是否中止上传 */
    protected boolean aborted = false;
    
    /* 输入流 */
    protected InputStream inputStream = null;
    
    /* 上传进度 */
    protected ProgressListener progressListener = null;
    
    /* 上传实例 */
    protected ChunkUploadRequest uploadTask = null;
    
    /* 秒传实例 */
    protected InitUploadRequest fastScanTask = null;
    
    /* 断点续传实例 */
    protected ResumeUploadRequest breakPointScanTask = null;
    
    /* 云存储API */
    protected CloudFileAPI api = null;
    
    /**
     * 执行秒传
     * @param localSourcePath 源文件路径
     * @throws CloudFileException 执行异常
     */
    public void fastScan(String localSourcePath) throws CloudFileException {
        CloudLog.debug("fastScan");
        // The flag is set before hashing starts. fileSize must already be set by the subclass
        // constructor, because it bounds both the whole-file digest and the block positions.
        fastScanEnabled = true;
        // 计算文件的MD5和块的MD5
        File file = new File(localSourcePath);
        InputStream fis = null;
        
        try {
            fis = new FileInputStream(file);
            FileDigester digester = new FileDigester(this);
            // Offset 0 and length fileSize hash the first fileSize bytes. A code 900 abort raised
            // inside the digester is not caught here, so it propagates unchanged; the finally
            // block still closes the stream.
            fileMd5 = digester.computeMd5(fis, 0, fileSize);
            String[] blockMd5 = digester.computeBlockMd5s(fileMd5, file, fileSize);
            // Each block digest is put at its own index, giving a string such as ["…","…"] that
            // the init request later sends.
            JSONArray blockMd5JsonArray = new JSONArray();
            if (blockMd5.length > 0) {
                for (int i = 0; i < blockMd5.length; i++) {
                    blockMd5JsonArray.put(i, blockMd5[i]);
                }
            }
            // 保存快传的块MD5 JSON字符串
            blockMd5Json = blockMd5JsonArray.toString();
        } catch (IOException iex) {
            CloudLog.error(iex.getMessage(), iex);
            // Both read failures and JSON failures are reported under code 704.
            throw new CloudFileException(704, iex.toString());
        } catch (JSONException jex) {
            CloudLog.error(jex.getMessage(), jex);
            throw new CloudFileException(704, jex.toString());
        } finally {
            // The stream is closed on success and on failure. A close error is only logged, so it
            // cannot replace the exception already being thrown.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    CloudLog.error(e.getMessage(), e);
                }
            }
        }
    }
    
    /**
     * 执行断点续传
     */
    public void breakPointScan() {
        CloudLog.debug("breakPointScan");
        breakPointScanEnabled = true;
    }
    
    /**
     * 执行中止上传
     */
    public void abort() {
        CloudLog.debug("abort");
        aborted = true;
        
        // Each task is cancelled only if it was created. Because aborted stays true, an upload
        // that has not reached a request yet stops at its next checkAborted call.
        if (null != fastScanTask) {
            fastScanTask.cancel();
        }
        
        if (null != breakPointScanTask) {
            breakPointScanTask.cancel();
        }
        if (null != uploadTask) {
            uploadTask.cancel();
        }
    }
    
    /**
     * 判断是否可以秒传
     * @param result 秒传结果
     * @return 是否可以秒传
     */
    protected boolean isFastScanComplete(String result) {
        // All four keys must be present. Null, non-JSON or other unparsable input is logged and
        // counts as false rather than being thrown.
        boolean isFastScanComplete = false;
        try {
            JSONObject json = new JSONObject(result);
            if (json.has(SERVER_RETURN_SIZE) && json.has(SERVER_RETURN_FILEID)
                    && json.has(SERVER_RETURN_MD5) && json.has(SERVER_RETURN_CHECKSUM)) {
                isFastScanComplete = true;
            }
        } catch (Exception ex) {
            CloudLog.error(ex.toString(), ex);
        }
        return isFastScanComplete;
    }
    
    /**
     * 解析断点续传结果
     * @param result 结果
     * @return 文件断点
     * @throws CloudFileException 解析异常
     */
    protected String parseBreakPoint(String result) throws CloudFileException {
        String startOffset = null;
        try {
            JSONObject json = new JSONObject(result);
            // An offset is returned only when upload_status reads "1" and the first completed
            // range starts at "0". For example,
            // {"upload_status":1,"completed_range":[[0,1048575]]} yields "1048575", the last byte
            // already stored; callers add 1 to it. Any other shape returns null, and malformed
            // JSON throws code 701.
            if (json.has("upload_status") && "1".equals(json.get("upload_status").toString())) {
                if (json.has("completed_range")) {
                    JSONArray completedRangeArray = json.getJSONArray("completed_range");
                    
                    if (completedRangeArray != null && completedRangeArray.length() > 0) {
                        JSONArray completedRange = completedRangeArray.getJSONArray(0);
                        CloudLog.debug("hasBreakPoint:" + completedRange.toString());
                        if ("0".equals(completedRange.get(0).toString())) {
                            startOffset = completedRange.get(1).toString();
                        }
                    }
                }
            }
            return startOffset;
        } catch (Exception ex) {
            CloudLog.error(ex.toString(), ex);
            throw new CloudFileException(701, ex.toString());
        }
    }
    
    /**
     * Code 900 marks a user abort, so callers can tell it apart from I/O or server failures.
     */
    protected void checkAborted() throws CloudFileException {
        if (aborted) {
            throw new CloudFileException(900, "user abort!");
        }
    }
    
    /**
     * Skips count bytes, repeating while the stream skips fewer; where skip gives nothing, one byte
     * is read. Returns the bytes skipped, fewer than count only when the stream ends first.
     */
    protected static long skipFully(InputStream in, long count) throws IOException {
        long skipped = 0;
        while (skipped < count) {
            long n = in.skip(count - skipped);
            if (n <= 0) {
                if (in.read() < 0) {
                    break;
                }
                n = 1;
            }
            skipped += n;
        }
        return skipped;
    }
    
    /**
     * Each implementation returns the raw response text of the last request it sent.
     */
    public abstract String upload() throws CloudFileException;
}
