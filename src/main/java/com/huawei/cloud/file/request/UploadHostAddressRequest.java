/*
 * Builds a JSON command request that asks the server for an upload address, with the site ID
 * spliced into the host name. The JSON body and the Content-Type header carry the command. The
 * system property cloudfile.server.url, when set, replaces scheme, host and port while keeping the
 * path.
 */
package com.huawei.cloud.file.request;

import com.huawei.cloud.file.AuthSession;
import com.huawei.cloud.file.ProgressListener;
import com.huawei.cloud.file.exception.CloudFileException;
import com.huawei.cloud.file.http.HttpUploadTask;
import com.huawei.cloud.file.util.Constants;
import com.huawei.cloud.file.util.CloudLog;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadHostAddressRequest extends HttpUploadTask {

	public UploadHostAddressRequest(AuthSession as, ProgressListener listener)
			throws CloudFileException, JSONException {
		super();
		JSONObject jobj = new JSONObject();
		jobj.put(Constants.CLOUD_PHOTO_SERVER_CMD, Constants.CLOUD_PHOTO_SERVER_CMD_GETIP);
		this.body = jobj.toString();
		this.requestType = 1;
		this.listener=listener;
		this.url = Constants.CLOUD_PHOTO_SERVER;
		this.url = addSiteIdIntoURL(this.url, as);
		// The setting cloudfile.server.url (scheme, host and port) stands for the site's host.
		String server = System.getProperty("cloudfile.server.url");
		if (server != null) {
			// Cuts at the first '/' after "//", so only the path (for example "/a/b") is kept; the
			// siteId inserted into the host is dropped with it.
			this.url = server + this.url.substring(this.url.indexOf('/', this.url.indexOf("//") + 2));
		}
		this.headers.put("Content-Type", "application/json");//必须：输入内容的类型,json格式;
		addAuthHeaders(as);
	}

	/**
	 * Inserts the numeric site ID before the first '.' of the URL, e.g. siteId "7" turns "xhost.d"
	 * into "xhost7.d". Empty, non-numeric or negative IDs raise CloudFileException 902. Parsing
	 * normalises the value, so "007" is inserted as 7.
	 */
	private String addSiteIdIntoURL(String url, AuthSession authSession) throws CloudFileException {
		StringBuffer sb = new StringBuffer(url);
		int insertIndex = sb.indexOf(".");//在.之前插入siteId 
		String siteId_str = authSession.getSiteID();
		CloudLog.debug("addSiteIdIntoURL siteId_str:" + siteId_str);
		if(siteId_str==null||siteId_str.trim().equals("")){
			throw new CloudFileException(902,"siteId is null, may be siteId not set !");
		}
		int siteId_int;
		try{
			siteId_int = Integer.parseInt(siteId_str);
		}
		catch(NumberFormatException e){
			CloudLog.error("addSiteIdIntoURL:"+e.getMessage(),e);
			throw new CloudFileException(902,"Integer parseInt siteId error !");
		}
		CloudLog.debug("addSiteIdIntoURL siteId_int:" + siteId_int);
		if (siteId_int < 0) {
			throw new CloudFileException(902,"siteId_int < 0 !");
		}
		sb.insert(insertIndex, siteId_int);
		return sb.toString();
	}
	
}
