/*
 * Builds the resume-scan request that asks the upload server how much of an earlier upload of
 * remotePath already arrived. The constructor assembles the URL and the size headers from the
 * session. setFileMd5 adds the file digest afterwards, so it has to be called before the task is
 * sent.
 */
package com.huawei.cloud.file.request;

import com.huawei.cloud.file.CloudFileAPI;
import com.huawei.cloud.file.ProgressListener;
import com.huawei.cloud.file.exception.CloudFileException;
import com.huawei.cloud.file.http.HttpUploadTask;
import com.huawei.cloud.file.util.Constants;
import com.huawei.cloud.file.util.CloudLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BreakPointScanRequest extends HttpUploadTask {
	/**
     * 断点扫描:断点续传第一步，询问上次上传完成的情况
	 * @param remotePath
	 * @param fileSize
	 * @param cloudFileAPI
	 * @param listener
	 * @throws CloudFileException
	 */
	public BreakPointScanRequest(String remotePath, long fileSize, CloudFileAPI cloudFileAPI,ProgressListener listener) throws CloudFileException{
		super();
		try {
			this.requestType = 2;
			this.listener=listener;
			// Yields the upload address + remotePath + "?resume&service_token=" + the UTF-8
			// URL-encoded token; only this encoding step can raise the caught exception.
			this.url = cloudFileAPI.getAuthSession().getUploadServerAddress(listener)
					+ remotePath
					+ Constants.URL_QUESTION_MARK
					+ Constants.URL_RESUME
					+ Constants.URL_AND_MARK
					+ Constants.URL_SERVICE_TOKEN
					+ Constants.URL_EQUAL_MARK
					+ URLEncoder.encode(cloudFileAPI.getAuthSession().getServiceToken(), Constants.CHARSET_NAME);
			this.authSession = cloudFileAPI.getAuthSession();
		} catch (UnsupportedEncodingException e) {
			CloudLog.error(e.toString(), e);
			// Same code 700 that the other upload request builders use for this encoding failure.
			throw new CloudFileException(700, "BreakPointScanRequest "+e.toString());
		}
		headers.put("Expect", "100-continue");
		headers.put("nsp-replace-flag", "false");
		headers.put("nsp-file-size", String.valueOf(fileSize));
		addAuthHeaders(cloudFileAPI.getAuthSession());
	}

	public void setFileMd5(String fileMd5) {
		headers.put("nsp-file-md5",fileMd5);
	}
}
