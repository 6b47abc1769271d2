/*
 * Carries the token, device identity, site and token type that requests read, along with tunable
 * chunking thresholds. It also resolves the upload server address lazily: first from the listener,
 * otherwise from an UploadAddrRequest. The address stays cached until setUploadServerAddress(null)
 * clears it, which CloudFileAPI.onNetworkChange does. The static isDebug and isTest flags are
 * shared by every instance, and isTest rewrites the cached address to plain http.
 */
package com.huawei.cloud.file;

import com.huawei.cloud.file.http.UploadAddrRequest;
import com.huawei.cloud.file.util.CloudLog;
import com.huawei.cloud.file.exception.CloudFileException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 鉴权对象
 *
 */
public class AuthSession {
	/**
	 * 调试模式
	 */
    public static volatile boolean isDebug = false;

	/**
	 * 测试地址
     */
    public static volatile boolean isTest = false;
    


    /**
     * These identity fields are set only by the public constructor and have no setters. The upload
     * address is the only mutable connection value.
     */
    private String serviceToken = null;
    private String uploadServerAddress = null;
    private String deviceType = null;
    private String deviceId = null;
    private String authType = null;
    private String siteId = null;
    // 切块临界值 设置大于此大小的文件使用分片上传,默认设置50M
    private long needChunkFileSize = 50 * 1024 * 1024;
    // 数据块大小 默认设置4M
    private int chunkSize = 4 * 1024 * 1024;
    
    private AuthSession() {
        
    }
    
    /**
     * @param serviceToken 用户鉴权token
     * @param deviceType 设备类型
     * @param deviceId 设备ID
     * @param siteId 地域编号
     * @param authType token类型
     */
    public AuthSession(String serviceToken, String deviceType, String deviceId,
            String siteId, String authType) {
        this.serviceToken = serviceToken;
        this.deviceType = deviceType;
        this.deviceId = deviceId;
        this.authType = authType;
        this.siteId = siteId;
    }
    
    /**
     * 返回serviceToken
     * @return serviceToken数值
     */
    public String getServiceToken() {
        return serviceToken;
    }
    
    /**
     * 获取上传服务器地址 ,优先使用上一次获取到的有效地址
     * @param progressListener 上传监听
     * @return 上传服务器地址
     * @throws CloudFileException 上传异常
     */
    public String getUploadServerAddress(ProgressListener progressListener) throws CloudFileException {
        // The listener's address takes precedence over a service request, but only while nothing
        // is cached yet.
        if (uploadServerAddress == null && progressListener != null) {
            uploadServerAddress = progressListener.getUploadHostAddress();
        }
        if (uploadServerAddress == null) {
            // 如果上次获取的上传服务器地址失效了，尝试再次进行获取操作或为初始化状态
            try {
                // getString throws JSONException when "code" is missing, which becomes code 701
                // below. The 401 CloudFileException is not caught here and passes straight to the
                // caller.
                String result = new UploadAddrRequest(this, progressListener).execute();
                JSONObject jsonRes = new JSONObject(result);
                if ("401".equals(jsonRes.getString("code"))) {
                    throw new CloudFileException(
                            401,
                            "uploadServer user auth failed!",
                            "https://upload.example/JPJX/BaseAPI");
                }
                if (jsonRes.has("uploadAddr")) {
                    JSONArray jsonArray = jsonRes.getJSONArray("uploadAddr");
                    // Only the first address in the array is used. An empty array leaves the field
                    // null, which then fails as code 706.
                    if (jsonArray.length() > 0) {
                        uploadServerAddress = jsonArray.getString(0);
                    }
                }
            } catch (JSONException e) {
                CloudLog.error(e.toString(), e);
                throw new CloudFileException(
                        701,
                        e.toString());
            }
        }
        // A null address or one made only of spaces fails with code 706 instead of being returned.
        if (uploadServerAddress == null || uploadServerAddress.trim().equals("")) {
            // 无效状态
            throw new CloudFileException(
                    706, "uploadServerAddress is null","https://upload.example/JPJX/BaseAPI");
        } else {
            // The rewritten http form is stored back into the field, so later calls return it
            // without repeating the replace.
            if (isTest) {
				// 测试模式使用http地址
                uploadServerAddress = uploadServerAddress.replace("https://",
                        "http://");
            }
        }
        return uploadServerAddress;
    }
    
    /**
     * 设置服务器返回的上传服务器地址
     * 
     * @param uploadServerAddress 服务器URL
     */
    public void setUploadServerAddress(String uploadServerAddress) {
        // Passing null forces the next getUploadServerAddress call to ask the listener or the
        // service again.
        this.uploadServerAddress = uploadServerAddress;
    }
    
    /**
     * 返回deviceType
     * @return deviceType,设备类型
     */
    public String getDeviceType() {
        return deviceType;
    }
    
    /**
     * 返回deviceID
     * @return deviceId,设备ID
     */
    public String getDeviceID() {
        return deviceId;
    }
    
    /**
     * 返回authType
     * @return authType,token类型
     */
    public String getAuthType() {
        return authType;
    }
    
    /**
     * 返回siteID
     * @return siteID,地域编号
     */
    public String getSiteID() {
        return siteId;
    }

    /**
     * 获取切块门限值
     * @return needChunkFileSize 切块大小
     */
    public long getNeedChunkFileSize() {
		return needChunkFileSize;
	}

    /**
     * 设置文件大小超过此文件切块上传, 默认设置为50M
     * @param needChunkFileSize 切块大小
     */
    public void setNeedChunkFileSize(long needChunkFileSize) {
		this.needChunkFileSize = needChunkFileSize;
	}

    /**
     * 获取上传数据块大小
     * @return chunkSize 数据块大小
     */
    public int getChunkSize() {
		return chunkSize;
	}

    /**
     * 设置上传数据块，默认是4M字节
     * @param chunkSize 数据块大小
     */
    public void setChunkSize(int chunkSize) {
		// ChunkUploadHelper only splits data when this value is positive; otherwise it sends the
		// remainder in a single request.
		this.chunkSize = chunkSize;
	}
    
    
}
