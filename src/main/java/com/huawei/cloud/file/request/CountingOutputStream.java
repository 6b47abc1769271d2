/*
 * Counts body bytes as an HTTP entity is written, and on a timer asks the wrapper's listener
 * whether to go on and reports progress. MyHttpEntityWrapper creates one per writeTo call and
 * supplies the listener, the total length and the offset already uploaded. Positions passed to the
 * listener are that offset plus the bytes counted here. A false uploadCheck throws
 * UploadAbortException, which ends the write.
 */
package com.huawei.cloud.file.request;

import com.huawei.cloud.file.exception.UploadAbortException;
import com.huawei.cloud.file.util.CloudLog;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

@SuppressWarnings("FieldCanBeLocal")
class CountingOutputStream extends FilterOutputStream {
	final MyHttpEntityWrapper wrapper;
	private long transferred;
	/**
	 * Time of the last progress report; the abort check also measures its interval from here.
	 */
	private long lastListened = 0;
	private long intervalMs = 0 ;
	private long intervalCheckMs = 0;

	public CountingOutputStream(MyHttpEntityWrapper wrapper,
			OutputStream out) {
		super(out);
		this.transferred = 0;
		this.wrapper = wrapper;
		// Both intervals come from the same listener value, so checks and reports run on the same
		// schedule.
		intervalMs = this.wrapper.listener.getUploadCheckMs();
		intervalCheckMs=this.wrapper.listener.getUploadCheckMs();
	}

	@Override
	public void write(byte[] buffer, int offset, int len) throws IOException {
		CloudLog.verbose("write,len:"+len+",length:"+wrapper.length+",uploadOffset:"+wrapper.uploadOffset+",transferred:"+transferred);
		out.write(buffer, offset, len);
			this.transferred += len;
			// 判断上传动作是否有效，无效立即退出
			long now = System.currentTimeMillis();
			if(now - lastListened > intervalCheckMs) {
				if (!wrapper.listener.uploadCheck(wrapper.uploadOffset + this.transferred,
                        wrapper.length)) {
					CloudLog.error("uploadCheck false!");
					throw new UploadAbortException();
				}
				else {
					CloudLog.debug("uploadCheck true!");
				}
			}
			// 间隔 listener 回调监听
			if(now-lastListened>intervalMs||(wrapper.uploadOffset+this.transferred==wrapper.length)){
				lastListened = now;
				this.wrapper.listener.onProgress(
						wrapper.uploadOffset + this.transferred, wrapper.length);
			}
	}

	@Override
	public void write(int oneByte) throws IOException {
		CloudLog.verbose("write,length:"+wrapper.length+",uploadOffset:"+wrapper.uploadOffset+",transferred:"+transferred);
		super.write(oneByte);
		this.transferred++;
		// 判断上传动作是否有效，无效立即退出
		long now = System.currentTimeMillis();
		if(now - lastListened > intervalCheckMs) {
			if (!wrapper.listener.uploadCheck(wrapper.uploadOffset + this.transferred,
                    wrapper.length)) {
				CloudLog.error("uploadCheck false!");
				throw new UploadAbortException();
			}
			else {
				CloudLog.debug("uploadCheck true!");
			}
		}
		// 间隔 listener 回调监听
		if(now-lastListened>intervalMs||(wrapper.uploadOffset+this.transferred==wrapper.length)){
			lastListened = now;
			this.wrapper.listener.onProgress(
							wrapper.uploadOffset + this.transferred, wrapper.length);
		}
	}

}
