/*
 * Carries the URL and the external-storage choice captured by startUpdate and makes one call to
 * UpdateManager.download on the background thread that startUpdate creates.
 */
package com.huawei.android.update;

/**
 * <br>
 * 管理类 <br>
 * 负责启动下载线程来更新Apk
 */
final class DownloadTask implements Runnable {
    /**
     * 更新管理器
     */
    final UpdateManager manager;
    /**
     * APK下载路径
     */
    private final String url;
    /**
     * 是否将APK下载到外部储存
     */
    private final boolean useExternal;
    /**
     * 更新任务构造函数
     * 
     * @param mng
     *            <br>
     *            更新管理器
     * @param strUrl
     *            <br>
     *            下载APK的url
     * @param isDownLoadToSD
     *            <br>
     *            是否将APK下载到外部储存
     */
    DownloadTask(UpdateManager mng, String strUrl, boolean isDownLoadToSD) {
        this.manager = mng;
        this.url = strUrl;
        this.useExternal = isDownLoadToSD;
    }
    @Override
    public final void run() {
        // download is synchronized on the manager, so a task started while another is running
        // waits until the first one returns.
        manager.download(url, useExternal);
    }
}
