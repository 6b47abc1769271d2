/*
 * Sets up a download from a caller-given URL with no body, optionally resuming from a byte offset.
 * All of the setup happens in the constructor, and buildRequestBody does nothing.
 */
package com.huawei.android.cg.request;

import android.content.Context;

import java.util.Hashtable;

public final class RangeDownloadRequest extends TransportRequest {
    public RangeDownloadRequest(Context context, String url, long offset, long total, boolean sslEnabled) {
        this.context = context;
        this.baseUrl = url;
        this.requestMethod = 2;
        this.certFileName = "dbanksslglobal.cer";
        this.sslEnabled = sslEnabled;
        this.maxRetries = 1;
        // Resume a partial download with an HTTP Range header
        if (offset != 0 && offset < total) {
            super.setTimeoutMillis(offset);
            // The end index is inclusive, so offset 1000 with total 5000 gives bytes=1000-4999. An
            // offset of 0, or one at or past total, adds no header and fetches everything.
            StringBuffer rangeStr = new StringBuffer("bytes=").append(offset).append('-').append(total - 1);
            if (this.headers == null) {
                this.headers = new Hashtable<>();
            }
            this.headers.put("Range", rangeStr.toString());
        }
    }

    @Override
    protected final void buildRequestBody() {
    }
}
