/*
 * Wraps an Apache HTTP entity so that writing its body reports upload progress. It holds the
 * listener, the total length and the offset where this send starts, for ProgressOutputStream to
 * read.
 */
package com.huawei.cloud.file.http;

import com.huawei.cloud.file.ProgressListener;
import com.huawei.cloud.file.util.CloudLog;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

public class ProgressHttpEntity extends HttpEntityWrapper {

    final ProgressListener listener;
    final long totalLength;
    final long uploadOffset;

    public ProgressHttpEntity(HttpEntity wrapped, ProgressListener listener, long totalLength, long offset) {
        super(wrapped);
        this.listener = listener;
        this.totalLength = totalLength;
        this.uploadOffset = offset;
        CloudLog.debug("uploadOffset:" + uploadOffset);
    }

    public void writeTo(OutputStream out) throws IOException {
        // Each writeTo gets a new ProgressOutputStream, so its transferred count starts at zero
        // and positions are reported as uploadOffset plus bytes written.
        this.wrappedEntity.writeTo(new ProgressOutputStream(this, out));
    }
}
