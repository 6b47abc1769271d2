/*
 * Wraps an android.os.Message as a response: the response code goes in what, the result status in
 * arg1, the request stamp in arg2, a Bundle in data and a module result in obj.
 */
package com.huawei.android.hicloud.backup.logic;

import android.os.Bundle;
import android.os.Message;

public class IPCResponse {
    private Message message;

    public IPCResponse(Message message) {
        this.message = message;
    }

    public void setResponseCode(int code) {
        this.message.what = code;
    }

    public void setResultCode(int status) {
        this.message.arg1 = status;
    }

    public int getResultCode() {
        return this.message.arg1;
    }

    public void setRequestStamp(int rst) {
        this.message.arg2 = rst;
    }

    public void setData(Bundle data) {
        this.message.setData(data);
    }

    Message getMessage() {
        return this.message;
    }

    public static IPCResponse newResponse() {
        // Message.obtain takes the Message from the global pool.
        return new IPCResponse(Message.obtain());
    }

    public void setMessageObj(ModuleBackupRst moduleBackupRst) {
        this.message.obj = moduleBackupRst;
    }
}
