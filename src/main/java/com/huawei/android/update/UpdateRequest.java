/*
 * Holds the device and installed-package details gathered by UpdateChecker and turns them into the
 * JSON object the update server receives under "rules". toJson writes each field under a fixed
 * capitalised key such as "DeviceName" or "PackageVersionCode". The constructor sets every field,
 * so the defaults of "" never reach the output. A null argument leaves its key out, because
 * JSONObject.put with a null value removes the key.
 */
package com.huawei.android.update;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateRequest {

    private static final String TAG = "UpdateRequest";
    /**
     * 设备名称（型号+版本）
     */
    private String deviceName = "";
    /**
     * 设备IEMI
     */
    private String mIMEI = "";
    /**
     * 设备IMSI
     */
    private String mIMSI = "";
    /**
     * 设备版本号
     */
    private String firmWare = "";
    /**
     * 设备系统语言（如：zh-CN）
     */
    private String language = "";
    /**
     * 设备操作系统
     */
    private String mOS = "";
    /**
     * 包名
     */
    private String packageName;
    /**
     * 版本Code
     */
    private String packageVersionCode;
    /**
     * 版本名称
     */
    private String packageVersionName;

    public UpdateRequest(String deviceName, String mIMEI, String mIMSI, String firmWare, String language, String mOS,
            String packageName, String packageVersionCode, String packageVersionName) {
        this.deviceName = deviceName;
        this.mIMEI = mIMEI;
        this.mIMSI = mIMSI;
        this.firmWare = firmWare;
        this.language = language;
        this.mOS = mOS;
        this.packageName = packageName;
        this.packageVersionCode = packageVersionCode;
        this.packageVersionName = packageVersionName;
    }

    /**
     * 转成json对象
     * 
     * @return 返回json对象，出错时返回null
     */
    public final JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("DeviceName", deviceName);
            object.put("IMEI", mIMEI);
            object.put("IMSI", mIMSI);
            object.put("FirmWare", firmWare);
            object.put("Language", language);
            object.put("OS", mOS);
            object.put("PackageName", packageName);
            object.put("PackageVersionCode", packageVersionCode);
            object.put("PackageVersionName", packageVersionName);
        } catch (JSONException e) {
        	// A failure yields null rather than a partly filled object. UpdateRequestBuilder then
        	// puts that null under "rules", which drops the key and leaves "{}".
        	object = null;
        }
        
        return object;
    }
}
