package com.huawei.cloud.file;

/**
 * 异步线程回调监听接口，用于处理和接收文件传输过程相关回调处理
 *
 */
public abstract class ProgressListener {
	
	 /**
	  * 进度回调检测时间间隔，默认500毫秒
	  * @return 进度回调检测时间间隔
	  */
    public long getProgressIntervalMs(){
    	// Both intervals default to 500 ms; override either method to change it.
    	return 500;
    }
    
	/**
	 * 状态检测任务启动时间间隔
     * @return 状态检测启动时间间隔，默认500毫秒
	 */
    public long getUploadCheckMs(){
    	return 500;
    }
    
	/**
	 * 实时将上传总字节数和当前字节数的通过接口返回，通知调用者当前执行状况
     * @param currenttBytes 上传完成的数据
     * @param totalBytes 上传文件总字节数
	 */
    public abstract void onProgress(long currenttBytes, long totalBytes);
    
    /**
     * 状态检测，返回true继续，false撤销操作
     * @param currentBytes 上传完成的数据
     * @param totalBytes 上传文件总字节数
     * @return 状态检测，返回true继续，false撤销操作
     */
    public abstract boolean uploadCheck(long currentBytes, long totalBytes);

    /**
     * Upload server address the caller already knows, or null to ask the service for one.
     * @return upload server address or null
     */
    public String getUploadHostAddress() {
        return null;
    }
}
