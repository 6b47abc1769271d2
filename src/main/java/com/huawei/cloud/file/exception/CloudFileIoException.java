/*
 * Empty IOException subtype with no fields and only the implicit no-argument constructor.
 */
package com.huawei.cloud.file.exception;

import java.io.IOException;

public class CloudFileIoException extends IOException {

}
