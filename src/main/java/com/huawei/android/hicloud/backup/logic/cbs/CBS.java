/*
 * Client of the cloud backup server protocol. Each public method builds a request with a cmd code,
 * an info name and its own fields, and send posts it over HTTPS through CBSConnection and parses
 * the reply as JSON. send turns any status other than 200, or a missing body, into an IOException,
 * so callers see only parsed answers. Most methods return the raw JSONObject, while
 * downloadModule, hasBackupedCallSms, getModuleConfigByCountryCode and createDbankSession
 * interpret it. The singleton holds the application Context and is rebuilt when a different one is
 * passed.
 */
package com.huawei.android.hicloud.backup.logic.cbs;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client of the cloud backup server: each call posts one JSON command ({"cmd": code, "info":
 * name, ...}) through CBSConnection and returns the server's JSON answer.
 */
public final class CBS {
    /**
     * Command codes this class sends directly; the delete and record-count codes come from
     * CloudBackUpConstants.
     */
    static final int CMD_QUERY_DEVICE = 1;
    static final int CMD_UPDATE_DEVICE = 2;
    static final int CMD_UPLOAD_MODULE = 3;
    static final int CMD_DOWNLOAD_MODULE = 6;
    static final int CMD_CREATE_DBANK_SESSION = 7;
    static final int CMD_QUERY_MODULE_CONFIG = 9;
    private static CBS instance;
    private final Context context;

    private CBS(Context context) {
        this.context = context;
    }

    public static synchronized CBS getInstance(Context context) {
        // Rebuilt when a caller's application Context differs from the held one. A null Context
        // reuses the instance, or builds one holding null when none exists yet.
        if (instance == null || (context != null && instance.context != context.getApplicationContext())) {
            instance = new CBS(context != null ? context.getApplicationContext() : null);
        }
        return instance;
    }

    private JSONObject send(JSONObject request) throws IOException, JSONException {
        Response response = new CBSConnection(this.context, request.toString()).sendHttpsRequest();
        // A 200 with null content is also an error, so JSONObject is never handed null.
        if (response.getRespCode() != 200 || response.getContent() == null) {
            throw new IOException("cloud backup server answered " + response.getRespCode());
        }
        return new JSONObject(response.getContent());
    }

    public JSONObject queryDevice() throws IOException, JSONException {
        JSONObject request = new JSONObject();
        request.put("cmd", CMD_QUERY_DEVICE);
        request.put("info", "QueryDeviceReq");
        return send(request);
    }

    public JSONObject updateDevice(String deviceName) throws IOException, JSONException {
        JSONObject request = new JSONObject();
        request.put("cmd", CMD_UPDATE_DEVICE);
        request.put("info", "UpdateDeviceReq");
        request.put("aliasName", deviceName);
        return send(request);
    }

    /** Stores the records of one module of a device (the JSON text of its record store). */
    public JSONObject uploadModule(String deviceId, String deviceName, String module, int count, String data)
            throws IOException, JSONException {
        JSONObject request = new JSONObject();
        request.put("cmd", CMD_UPLOAD_MODULE);
        request.put("info", "UploadModuleReq");
        request.put("deviceId", deviceId);
        request.put("aliasName", deviceName);
        request.put("module", module);
        request.put("count", count);
        request.put("data", data);
        return send(request);
    }

    /** The stored records of one module of a device, null when it has none. */
    public String downloadModule(String deviceId, String module) throws IOException, JSONException {
        JSONObject request = new JSONObject();
        request.put("cmd", CMD_DOWNLOAD_MODULE);
        request.put("info", "DownloadModuleReq");
        request.put("deviceId", deviceId);
        request.put("module", module);
        JSONObject answer = send(request);
        // Data comes back only when result is 0 and the answer has a data field. A missing result
        // reads as -1 and gives null, which onRestore reports as NOCHANGE.
        return answer.optInt("result", -1) == 0 && answer.has("data") ? answer.getString("data") : null;
    }

    /** Deletes modules of a device's backup. */
    public JSONObject deleteBackup(String deviceId, String[] modules) throws IOException, JSONException {
        JSONObject request = new JSONObject();
        request.put("cmd", CloudBackUpConstants.CMD_CODE_DELETE);
        request.put("info", CloudBackUpConstants.CMD_INFO_DELETE);
        request.put("deviceId", deviceId);
        org.json.JSONArray list = new org.json.JSONArray();
        for (String m : modules) {
            list.put(m);
        }
        // Modules go as a JSON array, such as ["sms","calllog"].
        request.put("modules", list);
        return send(request);
    }

    /** Record counts of the asked modules of a device (cmd 4); the answer's "values" maps them. */
    public JSONObject queryRecoverCount(QueryRecoverCountReq req) throws IOException, JSONException {
        JSONObject request = new JSONObject();
        request.put("cmd", CloudBackUpConstants.CMD_CODE_QUERY_RECOVER_COUNT);
        request.put("info", CloudBackUpConstants.CMD_INFO_QUERY_RECOVER_COUNT);
        request.put("deviceId", req.getDeviceId());
        org.json.JSONArray list = new org.json.JSONArray();
        for (String m : req.getModules()) {
            list.put(m);
        }
        request.put("modules", list);
        // hasBackupedCallSms passes Long.MAX_VALUE here so every record up to any time is counted.
        request.put("time", req.getTime());
        return send(request);
    }

    /** Whether the server keeps call log or SMS records of a device. */
    public boolean hasBackupedCallSms(String deviceId) throws IOException, JSONException {
        java.util.List<String> modules = new java.util.ArrayList<String>();
        // Asked as callLog and sms, the names this count query uses; both counts come back in one
        // answer.
        modules.add("callLog");
        modules.add("sms");
        JSONObject values = queryRecoverCount(new QueryRecoverCountReq(deviceId, modules, Long.MAX_VALUE)).optJSONObject("values");
        if (values != null) {
            for (java.util.Iterator<String> it = values.keys(); it.hasNext();) {
                // Any module with a positive count answers true; optInt reads a non-number as 0. A
                // missing values object or all zeros gives false.
                if (values.optInt(it.next()) > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Which services the server offers for a country (startup guide, QueryServerInfoActivity): the
     * answer carries matchResult and one flag per service.
     */
    public CBSModuleConfigByCountryCodeRsp getModuleConfigByCountryCode(String countryCode) throws IOException, JSONException {
        JSONObject request = new JSONObject();
        request.put("cmd", CMD_QUERY_MODULE_CONFIG);
        request.put("info", "QueryModuleConfigByCountryCodeReq");
        request.put("countryCode", countryCode);
        JSONObject answer = send(request);
        CBSModuleConfigByCountryCodeRsp rsp = new CBSModuleConfigByCountryCodeRsp();
        // matchResult falls back to DEFAULT_ERROR_CODE when absent, and each service flag falls
        // back to false.
        rsp.setMatchResult(answer.optInt("matchResult", CBSModuleConfigByCountryCodeRsp.DEFAULT_ERROR_CODE));
        rsp.setStructureEnable(answer.optBoolean("structure"));
        rsp.setUnStructureEnable(answer.optBoolean("unStructure"));
        rsp.setBackupEnable(answer.optBoolean("backup"));
        rsp.setDbankEnable(answer.optBoolean("dbank"));
        rsp.setPhoneFinderEnable(answer.optBoolean("phoneFinder"));
        rsp.setGalleryEnable(answer.optBoolean("gallery"));
        rsp.setAlbumEnable(answer.optBoolean("album"));
        rsp.setSyncEnable(answer.optBoolean("sync"));
        return rsp;
    }

    /**
     * Opens a session on the cloud file storage (NSP) for this account: the answer's sid and secret
     * sign the storage calls. Code 0 on success, the server's result code otherwise, -1 when the
     * server could not be reached.
     */
    public AuthRsp createDbankSession(String sessionName) {
        AuthRsp rsp = new AuthRsp();
        try {
            JSONObject request = new JSONObject();
            request.put("cmd", CMD_CREATE_DBANK_SESSION);
            request.put("info", "CreateDbankSessionReq");
            request.put("sessionName", sessionName);
            JSONObject answer = send(request);
            // The code defaults to -1 when absent, and sid and secret stay null when missing, so
            // check the code before using them.
            rsp.code = answer.optInt("result", -1);
            rsp.sid = answer.optString("sid", null);
            rsp.secret = answer.optString("secret", null);
        } catch (IOException e) {
            // Both failures become -1, so a caller cannot tell an unreachable server from an
            // unreadable answer.
            rsp.code = -1;
        } catch (JSONException e) {
            rsp.code = -1;
        }
        return rsp;
    }

    /** Answer of createDbankSession. */
    public static class AuthRsp {
        /**
         * Set only by createDbankSession, which as the enclosing class can write these private
         * fields.
         */
        private int code;
        private String sid;
        private String secret;

        public int getCode() {
            return code;
        }

        public String getSid() {
            return sid;
        }

        public String getSecret() {
            return secret;
        }
    }
}
