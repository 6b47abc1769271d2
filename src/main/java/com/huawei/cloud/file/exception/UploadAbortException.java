/*
 * Signals, as an IOException, that an upload was stopped mid-stream.
 */
package com.huawei.cloud.file.exception;

import java.io.IOException;

public class UploadAbortException extends IOException {

	private static final long serialVersionUID = 1L;

}
