/*
 * Builds the JSON request that asks the base API for an upload address. The body is a JSON object
 * whose only command is the get-upload-address command. The URL is chosen by the test flag, gets
 * the numeric site ID inserted into its host, and can be replaced by the scheme and host from the
 * cloudfile.server.url system property. Content-Type and auth headers are then added.
 */
package com.huawei.cloud.file.http;

import com.huawei.cloud.file.AuthSession;
import com.huawei.cloud.file.ProgressListener;
import com.huawei.cloud.file.util.ApiConstants;
import com.huawei.cloud.file.util.CloudLog;
import com.huawei.cloud.file.exception.CloudFileException;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadAddrRequest extends HttpUploadTask{

    public UploadAddrRequest(AuthSession authSession, ProgressListener listener) throws CloudFileException, JSONException {
        JSONObject requestObj = new JSONObject();
        // The request body is just {"cmd": GET_UPLOAD_ADDR_CMD}; it is sent as a JSON string with
        // requestType 1, where the upload requests use 2.
        requestObj.put("cmd", ApiConstants.GET_UPLOAD_ADDR_CMD);

        this.body = requestObj.toString();
        this.requestType = 1;
        this.listener = listener;
        // In test mode only the scheme changes to plain HTTP; the host and path stay the same.
        if(AuthSession.isTest){
            this.url = "https://photoshare.cloud.example/JPJX/BaseAPI".replace("https://", "http://");
        }else{
            this.url = "https://photoshare.cloud.example/JPJX/BaseAPI";
        }
        // The site ID is inserted before any override, so a cloudfile.server.url setting replaces
        // the host, site ID included.
        this.url = addSiteIdToUrl(this.url, authSession);
        // The setting cloudfile.server.url (scheme, host and port) stands for the site's host.
        String server = System.getProperty("cloudfile.server.url");
        if (server != null) {
            this.url = server + this.url.substring(this.url.indexOf('/', this.url.indexOf("//") + 2));
        }
        this.headers.put("Content-Type", "application/json");
        addAuthHeaders(authSession);
    }

    /**
     * 根据USISiteID将url转换为想要的格式
     *
     * @param url ，原始地址
     * @return String ，在第一个.之前插入siteId后的地址
     * @throws CloudFileException siteId为空、无法解析或小于0时
     */
    private String addSiteIdToUrl(String url, AuthSession authSession) throws CloudFileException {
        StringBuffer stringBuffer = new StringBuffer(url);
        int insertIndex = stringBuffer.indexOf(".");//找url中的siteid的位置，siteid的位置为：.之前
        String siteId_str = authSession.getSiteID();
        int siteId_int;
        CloudLog.debug("addSiteIdIntoURL siteId_str:" + siteId_str);
        if (siteId_str == null || siteId_str.trim().equals("")) {
            throw new CloudFileException(902, "siteId is null, may be siteId not set !");
        }

        try {
            siteId_int = Integer.parseInt(siteId_str);
        } catch (NumberFormatException e) {
            CloudLog.error("addSiteIdIntoURL:" + e.getMessage(), e);
            throw new CloudFileException(902, "Integer parseInt siteId error !");
        }
        CloudLog.debug("addSiteIdIntoURL siteId_int:" + siteId_int);
        // Zero passes; only negative IDs are rejected after parsing.
        if (siteId_int < 0) {
            throw new CloudFileException(902, "siteId_int < 0 !");
        }

        stringBuffer.insert(insertIndex, siteId_int);
        return stringBuffer.toString();
    }

}
