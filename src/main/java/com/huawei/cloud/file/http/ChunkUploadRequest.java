/*
 * Builds the HTTP request that uploads file bytes to the upload server, as one task in a
 * multi-step upload. The constructor fixes the URL, the stream body, the total size and headers
 * that claim the whole file. updateContentRange then rewrites the nsp-content-range header and
 * uploadedBytes from the offset the server reports, so the next send covers only the bytes still
 * missing. trimQuery adds the file MD5 header before sending.
 */
package com.huawei.cloud.file.http;

import com.huawei.cloud.file.CloudFileAPI;
import com.huawei.cloud.file.ProgressListener;
import com.huawei.cloud.file.util.CloudLog;
import com.huawei.cloud.file.exception.CloudFileException;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ChunkUploadRequest extends HttpUploadTask {

    public ChunkUploadRequest(String uploadUrl, InputStream inputStream, long optimizedSize, long chunkSize,
                              CloudFileAPI cloudFileAPI, ProgressListener listener) throws CloudFileException {
        this.body = inputStream;
        this.requestType = 2;
        this.totalSize = optimizedSize;
        this.chunkSize = chunkSize;
        this.listener = listener;

        try {
            // The service token is URL-encoded because it goes into the query string; the UTF-8
            // failure is turned into a CloudFileException with code 700.
            this.url = cloudFileAPI.getAuthSession().getUploadServerAddress(listener) + uploadUrl
                    + "?service_token="
                    + URLEncoder.encode(cloudFileAPI.getAuthSession().getServiceToken(),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            CloudLog.error(e.toString(), e);
            throw new CloudFileException(700, e.toString());
        }
        // The range starts as the whole file, inclusive at both ends: a size of 100 gives
        // "0-99/100".
        this.headers.put("nsp-content-range", "0-" + (optimizedSize - 1) + "/" + optimizedSize);
        this.headers.put("Expect", "100-continue");
        this.headers.put("nsp-replace-flag", "false");
        this.headers.put("nsp-file-size", String.valueOf(optimizedSize));
        addAuthHeaders(cloudFileAPI.getAuthSession());
    }

    //每次取到上传的offset时，修复一下nsp-content-range的头部字段
    public void updateContentRange(String fileOffset, int chunkLen) {
        if (fileOffset != null) {
            if (chunkLen == -1) {//-1时，范围从当前的fileOffset+1开始，直到文件末尾
                this.headers.put("nsp-content-range",
                        (Long.parseLong(fileOffset) + 1) + "-" + (totalSize - 1) + "/" + totalSize);
                // With -1 the offset counts as the last byte already stored, so for offset "499"
                // and total 1000 the header becomes "500-999/1000" and uploadedBytes becomes 500.
                uploadedBytes = Long.parseLong(fileOffset) + 1;
            } else//正常情况
            {
                //这个判断是因为之前headers中nsp-content-range的init值为0-(totalsize-1)
                if (Long.parseLong(fileOffset) > 0) {
                    // The range holds one chunk, starting at the offset: offset "200", chunkLen
                    // 100 and total 1000 give "200-299/1000".
                    this.headers.put("nsp-content-range", Long.parseLong(fileOffset) + "-" +
                            (Long.parseLong(fileOffset) + chunkLen - 1) + "/" + totalSize);
                } else {
                    this.headers.put("nsp-content-range", "0-" + (chunkLen - 1) + "/" + totalSize);
                }

                // Here the offset itself is the next byte to send, unlike the -1 case, which adds
                // one.
                uploadedBytes = Long.parseLong(fileOffset);
            }
        }
    }

    public void trimQuery(String fileMD5) {
        // Only sets the nsp-file-md5 header; the URL and its query are left unchanged.
        this.headers.put("nsp-file-md5", fileMD5);
    }
}
