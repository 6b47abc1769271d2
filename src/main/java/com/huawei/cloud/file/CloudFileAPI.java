/*
 * Builds an upload helper for a stream, choosing chunked or single-request upload by comparing the
 * data length with the session threshold. The caller then enables options such as fastScan or
 * breakPointScan on the helper and calls upload(). The class holds the AuthSession given to its
 * constructor and returns it from getAuthSession. onNetworkChange drops the cached upload address
 * so that the next lookup resolves a fresh one.
 */
package com.huawei.cloud.file;

import com.huawei.cloud.file.util.CloudLog;
import com.huawei.cloud.file.exception.CloudFileException;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 云存储API类，提供文件上传接口。
 *
 */
public class CloudFileAPI {
    
    /**
     * SDK版本号 
     */
    public static final String SDK_VERSION = "1.0.10.01";
    
    
    private AuthSession authSession = null;

    public AbsUploadHelper putFile(String remoteFolderPath, InputStream inputStream,
            long dataLen, ProgressListener progressListener) throws CloudFileException {
    	
    	long chunkFileSize = authSession.getNeedChunkFileSize();

    	int chunkSize = authSession.getChunkSize();
    	
        String remoteFilePath = null;
        try {
            // The first character is dropped and everything after it is URL-encoded, inner slashes
            // included. For example, "/a/b.txt" becomes "/a%2Fb.txt". An empty path makes
            // substring throw.
            remoteFilePath = '/' + URLEncoder.encode(remoteFolderPath.substring(1),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            CloudLog.error(e.getMessage(), e);
            throw new CloudFileException(700,
                    e.toString());
        }
        CloudLog.debug("putFile,length:" + dataLen + ",needChunkFileSize:" + chunkFileSize + ",chunkSize:" + chunkSize);
        // The boundary is inclusive: with the default threshold, data of exactly 52,428,800 bytes
        // is sent in chunks.
        if (dataLen >= chunkFileSize) { // 文件大于等于chunkFileSize，使用分片上传
            return new ChunkUploadHelper(remoteFilePath, inputStream, dataLen,
                    this, progressListener,chunkSize);
        } else {
            return new SimpleUploadHelper(remoteFilePath, inputStream, dataLen,
                    this, progressListener);
        }
    }
    
    public CloudFileAPI(AuthSession authSession) {
        this.authSession = authSession;
    }
    
    /**
     * 网络地址变更处理
     */
    public void onNetworkChange() {
        CloudLog.debug("onNetworkChange");
        authSession.setUploadServerAddress(null);
    }
    
    /**
     * 获取鉴权信息
     * @return authSession 鉴权信息
     */
    public AuthSession getAuthSession() {
        return authSession;
    }
}
