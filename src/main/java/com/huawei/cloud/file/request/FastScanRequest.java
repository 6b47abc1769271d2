/*
 * Builds the init request for an instant upload. The URL carries "?init&service_token=" with the
 * URL-encoded session token, and the headers give the file size, both digests and a false replace
 * flag. Unlike the resume scan, both digests are fixed at construction, so no setter follows.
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

public class FastScanRequest extends HttpUploadTask{
	/**
	 * 秒传准备:上传初始化
	 * @param remotePath
	 * @param fileSize
	 * @param cloudFileAPI
	 * @param fileMd5
	 * @param contentMd5
	 * @param listener
	 * @throws CloudFileException
	 */
	public FastScanRequest(String remotePath, long fileSize, CloudFileAPI cloudFileAPI, String fileMd5,
                           String contentMd5, ProgressListener listener) throws CloudFileException{
		super();
		try {
			this.requestType = 2;
			this.listener=listener;
			// Only the token encoding can raise UnsupportedEncodingException, which becomes
			// CloudFileException 700 with the class name prefixed to the message.
			this.url = cloudFileAPI.getAuthSession().getUploadServerAddress(listener)
					+ remotePath
					+ Constants.URL_QUESTION_MARK
					+ Constants.URL_INIT
					+ Constants.URL_AND_MARK
					+ Constants.URL_SERVICE_TOKEN
					+ Constants.URL_EQUAL_MARK
					+ URLEncoder.encode(cloudFileAPI.getAuthSession().getServiceToken(), Constants.CHARSET_NAME);
			this.authSession = cloudFileAPI.getAuthSession();
		} catch (UnsupportedEncodingException e) {
			CloudLog.error(e.toString(), e);
			throw new CloudFileException(700, "FastScanRequest "+e.toString());
		}
		headers.put("Expect", "100-continue");
		headers.put("nsp-replace-flag", "false");
		headers.put("nsp-file-size", String.valueOf(fileSize));
		// fileMd5 and contentMd5 are put into the headers unchanged, so callers supply them
		// already in the form the server reads.
		headers.put("nsp-file-md5", fileMd5);
		headers.put("nsp-content-md5", contentMd5);
		addAuthHeaders(cloudFileAPI.getAuthSession());
	}
}
