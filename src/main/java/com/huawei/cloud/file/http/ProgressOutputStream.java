/*
 * Counts the bytes an HTTP entity writes and reports them to the entity's ProgressListener. After
 * each write it may ask the listener whether the upload should go on and stops it with an
 * exception if not. It may then report the absolute position, uploadOffset plus bytes written, out
 * of the total length. Both actions are throttled by time, and the last byte always triggers a
 * progress report.
 */
package com.huawei.cloud.file.http;

import com.huawei.cloud.file.util.CloudLog;
import com.huawei.cloud.file.exception.CloudFileIoException;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class ProgressOutputStream extends FilterOutputStream {

    final ProgressHttpEntity entity;

    private long lastNotifyTime = 0;
    private long progressIntervalMs = 0;
    private long checkIntervalMs = 0;
    private long transferred = 0;

    public ProgressOutputStream(ProgressHttpEntity entity, OutputStream wrapped) {
        super(wrapped);
        this.entity = entity;
        // Both intervals come from getUploadCheckMs, so checking and reporting share one period.
        progressIntervalMs = entity.listener.getUploadCheckMs();
        checkIntervalMs = entity.listener.getUploadCheckMs();
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        CloudLog.verbose("write,len:" + count + ",length:" + this.entity.totalLength
                + ",uploadOffset:" + this.entity.uploadOffset
                + ",transferred:" + transferred);
        this.out.write(buffer, offset, count);
        transferred+=count;

        //检测上传时连接是否正常，false 则停止上传数据
        long now = System.currentTimeMillis();
        // lastNotifyTime changes only when progress is reported, so the check runs on each write
        // until a report resets the clock; the first write always checks, because lastNotifyTime
        // starts at 0.
        if(now - lastNotifyTime > checkIntervalMs)
        {
            if(!this.entity.listener.uploadCheck(entity.uploadOffset + transferred, this.entity.totalLength))
            {
                CloudLog.error("uploadCheck false!");
                // Throwing from write aborts the entity's writeTo, which ends this HTTP send.
                throw new CloudFileIoException();
            }else
            {
                CloudLog.debug("uploadCheck true!");
            }
        }

        // The second test forces a final report: offset 500, 500 bytes written and total 1000 give
        // 1000, reported even if the interval has not passed.
        if ((now - lastNotifyTime > progressIntervalMs)
                || entity.uploadOffset + transferred == this.entity.totalLength) {
            lastNotifyTime = now;
            this.entity.listener.onProgress(entity.uploadOffset + transferred, this.entity.totalLength);
        }
    }

    @Override
    public void write(int oneByte) throws IOException {
        CloudLog.verbose("write,length:" + this.entity.totalLength
                + ",uploadOffset:" + this.entity.uploadOffset
                + ",transferred:" + transferred);
        // FilterOutputStream.write(int) passes the byte to the wrapped stream; the checks below
        // then repeat those of the array write, one byte at a time.
        super.write(oneByte);
        transferred++;

        //检测上传时连接是否正常，false 则停止上传数据
        long now = System.currentTimeMillis();
        if(now - lastNotifyTime > checkIntervalMs)
        {
            if(!this.entity.listener.uploadCheck(entity.uploadOffset + transferred, this.entity.totalLength))
            {
                CloudLog.error("uploadCheck false!");
                throw new CloudFileIoException();
            }else
            {
                CloudLog.debug("uploadCheck true!");
            }
        }

        if ((now - lastNotifyTime > progressIntervalMs)
                || entity.uploadOffset + transferred == this.entity.totalLength) {
            lastNotifyTime = now;
            this.entity.listener.onProgress(entity.uploadOffset + transferred, this.entity.totalLength);
        }
    }
}
