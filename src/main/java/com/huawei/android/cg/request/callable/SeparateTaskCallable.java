/*
 * Runs one small background task chosen by taskType: an IP address lookup through CloudApi, or a
 * support check whose result is stored as the boolean "isSupportGallary" in a shared preferences
 * file. Any other taskType does nothing, and call() always returns null.
 */
package com.huawei.android.cg.request.callable;

import android.content.Context;

import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.log.FileUtils;
import com.huawei.android.cg.request.task.TimedBaseCallable;
import com.huawei.android.cg.upload.CloudApi;

public class SeparateTaskCallable extends TimedBaseCallable {
    private static final String logTag = new StringBuilder(String.valueOf(SeparateTaskCallable.class.getSimpleName())).append("[v2.0.0]").toString();
    private Context context;
    private String taskType;

    public SeparateTaskCallable(Context context, String taskType) {
        super(null);
        this.taskType = null;
        this.context = null;
        this.context = context;
        this.taskType = taskType;
    }

    @Override
    public Object call() {
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(logTag, "Execute SeparateTaskCallable TaskType:" + this.taskType);
        }
        if ("getIpAddr".equals(this.taskType)) {
            CloudApi.getIpAddr(this.context);
        } else if ("queryGallarySupport".equals(this.taskType)) {
            boolean isSupport = FileUtils.isSupportHisync(this.context);
            // Mode 0 is Context.MODE_PRIVATE, and commit() writes synchronously on the calling
            // thread.
            this.context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).edit().putBoolean("isSupportGallary", isSupport).commit();
        }
        return null;
    }
}
