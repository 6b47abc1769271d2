/*
 * Wraps an HTTP entity so its body is written through a CountingOutputStream, which reads the
 * listener, total length and upload offset held here.
 */
package com.huawei.cloud.file.request;

import com.huawei.cloud.file.ProgressListener;
import com.huawei.cloud.file.util.CloudLog;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

public class MyHttpEntityWrapper extends HttpEntityWrapper {
	final ProgressListener listener;
	final long length;
	/**
	 * Bytes already stored before this request; added to each count so progress covers the whole
	 * file.
	 */
	final long uploadOffset;

	public MyHttpEntityWrapper(HttpEntity wrappedEntity,
							   ProgressListener listener, long length, long uploadOffset) {
		super(wrappedEntity);
		this.listener = listener;
		this.length = length;
		this.uploadOffset = uploadOffset;

		CloudLog.debug("uploadOffset:" + this.uploadOffset);
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		this.wrappedEntity.writeTo(new CountingOutputStream(this, out));
	}

}
