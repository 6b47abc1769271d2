package com.huawei.cloud.file.request;

import com.huawei.cloud.file.AuthSession;
import com.huawei.cloud.file.ProgressListener;
import com.huawei.cloud.file.exception.CloudFileException;
import com.huawei.cloud.file.util.Constants;
import com.huawei.cloud.file.util.LogSDK;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadHostAddressRequest extends MyHTTPRequest {

	/**
	 * Asks the photo server for the upload host. The body is JSON carrying the getUploadIdc
	 * command.
	 */
	public UploadHostAddressRequest(AuthSession as, ProgressListener listener)
			throws CloudFileException, JSONException {
		super();
		JSONObject jobj = new JSONObject();
		jobj.put(Constants.CLOUD_PHOTO_SERVER_CMD, Constants.CLOUD_PHOTO_SERVER_CMD_GETIP);
		this.data = jobj.toString();
		this.dataType = 1;
		this.listener=listener;
		this.url = Constants.CLOUD_PHOTO_SERVER;
		// siteId goes before the first dot of the URL, so with siteId 3 the first host label gains
		// a trailing 3.
		this.url = addSiteIdIntoURL(this.url, as);
		this.head.put("Content-Type", "application/json");//必须：输入内容的类型,json格式;
		generateMsgHead(as);
	}

	private String addSiteIdIntoURL(String url, AuthSession authSession) throws CloudFileException {
		StringBuffer sb = new StringBuffer(url);
		int insertIndex = sb.indexOf(".");//在.之前插入siteId 
		String siteId_str = authSession.getSiteID();
		LogSDK.d("addSiteIdIntoURL siteId_str:" + siteId_str);
		// A null, blank, non-numeric or negative siteId all fail with code 902.
		if(siteId_str==null||siteId_str.trim().equals("")){
			throw new CloudFileException(902,"siteId is null, may be siteId not set !");
		}
		int siteId_int;
		try{
			siteId_int = Integer.parseInt(siteId_str);
		}
		catch(NumberFormatException e){
			LogSDK.e("addSiteIdIntoURL:"+e.getMessage(),e);
			throw new CloudFileException(902,"Integer parseInt siteId error !");
		}
		LogSDK.d("addSiteIdIntoURL siteId_int:" + siteId_int);
		if (siteId_int < 0) {
			throw new CloudFileException(902,"siteId_int < 0 !");
		}
		// Inserts the parsed integer, so leading zeros are dropped: "007" is inserted as 7.
		sb.insert(insertIndex, siteId_int);
		return sb.toString();
	}
	
}
