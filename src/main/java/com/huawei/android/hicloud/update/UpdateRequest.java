package com.huawei.android.hicloud.update;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * client Update Check Request Class, Packet into JSON
 */
public class UpdateRequest {
    private static final String TAG = "UpdateRequest";

    /**
     * The first six fields default to empty strings, but the constructor overwrites every field,
     * so a null argument still leaves that field null.
     */
    private String deviceName = "";
    private String mIMEI = "";
    private String mIMSI = "";
    private String firmWare = "";
    private String language = "";
    private String mOS = "";
    private String packageName;
    private String packageVersionCode;
    private String packageVersionName;

    /**
     * UpdateRequest
     *
     * @param deviceName
     *            terminal device
     * @param mIMEI
     *            terminal IMEI
     * @param mIMSI
     *            terminal IMSI
     * @param firmWare
     *            terminal firmware
     * @param language
     *            terminal language
     * @param mOS
     *            operating system
     * @param packageName
     *            packet name
     * @param packageVersionCode
     *            packet version ID
     * @param packageVersionName
     *            packet version
     */
    public UpdateRequest(final String deviceName, final String mIMEI, final String mIMSI, final String firmWare,
            final String language, final String mOS, final String packageName, final String packageVersionCode,
            final String packageVersionName) {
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
     * Will all parameters packed into JSONObject
     *
     * @return JSONObject, or null if packing fails
     */
    public final JSONObject toJsonObject() {
        JSONObject object = new JSONObject();

        // With org.json, putting a null value removes the key instead of storing it, so any null
        // field is simply absent from the packed object.
        try {
            // These key spellings are the JSON field names of the request; renaming one changes
            // the output.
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
            // On failure the whole object is discarded rather than returned half-filled, so
            // callers must check for null.
            object = null;
        }
        return object;
    }
}
