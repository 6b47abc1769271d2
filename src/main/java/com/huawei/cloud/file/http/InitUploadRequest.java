/*
 * Builds the "init" request that opens an upload session before any chunk is sent. It uses the
 * same upload server address, URL-encoded service token and auth headers as the chunk and resume
 * requests. It also carries two checksums: one for the full file and one for the optimized content
 * whose size is sent.
 */
package com.huawei.cloud.file.http;

import com.huawei.cloud.file.CloudFileAPI;
import com.huawei.cloud.file.ProgressListener;
import com.huawei.cloud.file.util.CloudLog;
import com.huawei.cloud.file.exception.CloudFileException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class InitUploadRequest extends HttpUploadTask{

    public InitUploadRequest(String uploadUrl, long optimizedSize, CloudFileAPI cloudFileAPI, String fullMD5, String optimizedMD5, ProgressListener listener) throws CloudFileException {
        try {
            this.requestType = 2;
            this.listener = listener;
            // The "?init" query marks this as the session-opening call; the rest of the URL is
            // built as in the chunk request.
            this.url = cloudFileAPI.getAuthSession().getUploadServerAddress(listener) +uploadUrl
                    + "?init&service_token="
                    + URLEncoder.encode(cloudFileAPI.getAuthSession().getServiceToken(),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            CloudLog.error(e.toString(),e);
            throw new CloudFileException(700,e.toString());
        }
        this.headers.put("Expect", "100-continue");
        this.headers.put("nsp-replace-flag", "false");
        this.headers.put("nsp-file-size", String.valueOf(optimizedSize));
        // nsp-file-md5 carries the digest of the full file, while nsp-content-md5 carries the
        // digest of the optimized data whose size is in nsp-file-size.
        this.headers.put("nsp-file-md5", fullMD5);
        this.headers.put("nsp-content-md5", optimizedMD5);
        addAuthHeaders(cloudFileAPI.getAuthSession());
    }

}
