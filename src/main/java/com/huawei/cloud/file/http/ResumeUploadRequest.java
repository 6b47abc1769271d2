/*
 * Builds the "resume" request, which goes to the upload server when an interrupted upload
 * continues. It uses the same URL scheme, service token encoding and auth headers as the init and
 * chunk requests, but sends no range. The file MD5 header is added later through trimQuery.
 */
package com.huawei.cloud.file.http;

import com.huawei.cloud.file.CloudFileAPI;
import com.huawei.cloud.file.ProgressListener;
import com.huawei.cloud.file.util.CloudLog;
import com.huawei.cloud.file.exception.CloudFileException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ResumeUploadRequest extends HttpUploadTask{
    public ResumeUploadRequest(String uploadUrl, long optimizedSize, CloudFileAPI cloudFileAPI, ProgressListener listener) throws CloudFileException {
        try {
            this.requestType = 2;
            this.listener = listener;
            // The "?resume" query selects the resume call; the token is URL-encoded as in the
            // other upload requests.
            this.url = cloudFileAPI.getAuthSession().getUploadServerAddress(listener) +uploadUrl+ "?resume&service_token="
                    + URLEncoder.encode(cloudFileAPI.getAuthSession().getServiceToken(),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            CloudLog.error(e.toString(),e);
            throw new CloudFileException(700,e.toString());
        }
        this.headers.put("Expect", "100-continue");
        this.headers.put("nsp-replace-flag", "false");
        this.headers.put("nsp-file-size", String.valueOf(optimizedSize));
        addAuthHeaders(cloudFileAPI.getAuthSession());
    }
    /**
     * Sets only the nsp-file-md5 header; it has no effect on the URL or its query.
     */
    public void trimQuery(String fileMD5)
    {
        this.headers.put("nsp-file-md5", fileMD5);
    }
}
