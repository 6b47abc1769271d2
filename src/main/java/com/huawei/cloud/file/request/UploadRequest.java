/*
 * Builds the request that sends file bytes from an InputStream to the upload server. The
 * constructor sets the range to the whole file. setBreakPoint can then narrow it to a remaining
 * tail or a single block, recording uploadedBytes as the start offset, and setFileMd5 adds the
 * digest. Both setters must run before sending.
 */
package com.huawei.cloud.file.request;

import com.huawei.cloud.file.CloudFileAPI;
import com.huawei.cloud.file.ProgressListener;
import com.huawei.cloud.file.exception.CloudFileException;
import com.huawei.cloud.file.http.HttpUploadTask;
import com.huawei.cloud.file.util.Constants;
import com.huawei.cloud.file.util.CloudLog;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UploadRequest extends HttpUploadTask {
	/**
	 * Value of blocksize meaning no block size: send everything after the breakpoint.
	 */
	public final static int NO_SET = -1;
	/**
	 * 文件上传:上传文件
	 * @param remotePath
	 * @param data
	 * @param length
	 * @param streamlen
	 * @param cloudFileAPI
	 * @param listener
	 * @throws CloudFileException
	 */
	public UploadRequest(String remotePath, InputStream data, long length, long streamlen,
                         CloudFileAPI cloudFileAPI,ProgressListener listener) throws CloudFileException{
		super();
		this.body = data;
		this.requestType = 2;
		this.totalSize = length;
		this.chunkSize = streamlen;
		this.listener=listener;
		this.authSession = cloudFileAPI.getAuthSession();
		try {
				this.url = cloudFileAPI.getAuthSession().getUploadServerAddress(listener)
					+ remotePath
					+Constants.URL_QUESTION_MARK
					+Constants.URL_SERVICE_TOKEN
					+Constants.URL_EQUAL_MARK
					+URLEncoder.encode(cloudFileAPI.getAuthSession().getServiceToken(), Constants.CHARSET_NAME);
		} catch (UnsupportedEncodingException e) {
			CloudLog.error(e.toString(), e);
			throw new CloudFileException(700, "UploadRequest "+e.toString());
		}
		// Range ends are inclusive: length 1000 gives "0-999/1000".
		headers.put("nsp-content-range", "0-" + (length-1) + "/"+ length);		
		headers.put("Expect", "100-continue");					
		headers.put("nsp-replace-flag", "false");
		headers.put("nsp-file-size",String.valueOf(length));
		addAuthHeaders(cloudFileAPI.getAuthSession());
	}
	/**
	 * firstleft is a decimal string, and null leaves the full-file range. With NO_SET it is the
	 * last byte already stored, so "99" with total 10000 gives "100-9999/10000" and uploadedBytes
	 * 100. Otherwise it is the block start, so "4096" with blocksize 4096 gives "4096-8191/10000"
	 * and uploadedBytes 4096. Non-numeric text throws NumberFormatException.
	 */
	public void setBreakPoint(String firstleft,int blocksize){
		if(firstleft==null){
			return;
		}
		if(blocksize==NO_SET){
			headers.put("nsp-content-range", (Long.parseLong(firstleft)+1) + "-" + (totalSize-1) + "/"+ totalSize);
			uploadedBytes  = Long.parseLong(firstleft)+1;
		}else{
			if(Long.parseLong(firstleft)>0){
				headers.put("nsp-content-range", (Long.parseLong(firstleft)) + "-" + (Long.parseLong(firstleft)+blocksize-1) + "/"+ totalSize);		
			}else{
				headers.put("nsp-content-range", "0-" + (blocksize-1) + "/"+ totalSize);		
			}
			uploadedBytes  = Long.parseLong(firstleft);
		}
	}
	public void setFileMd5(String fileMd5) {
		headers.put("nsp-file-md5", fileMd5);
	}
}
