package com.huawei.walletapi.server.download;

/**
 * 监听下载状态的回调接口，告诉SDK目前下载的进度。
 * 
 */
public interface DownloadListener {

    /**
     * 得到目标文件的大小。
     * 
     * @param totalSize 目标文件的大小。
     */
    void onTotalSize(int totalSize);

    /**
     * 当下载发生变化时，进行回调。
     * 
     * @param completedSize 目前已经下载完成的文件大小。
     */
    void onProgress(int completedSize);

    /**
     * 当下载完成时，执行此方法。
     */
    void onCompleted();

    /**
     * 当下载失败时，此方法。 即当网络发生变化或者网络出现异常，均会调用到此方法。
     */
    void onFailed();
}
