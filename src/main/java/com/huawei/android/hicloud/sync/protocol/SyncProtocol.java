/*
 * Sends sync commands to the server and turns the JSON answers into plain maps. Every command
 * builds its request from one object holding cmd, adds its own fields, and hands it to post. post
 * adds the account headers, checks the HTTP status and result.code, and returns the whole answer,
 * from which each command reads only its own keys. The holder classes are inner classes, so
 * callers create them from an instance, as protocol.new NodeInfoReq().
 */
package com.huawei.android.hicloud.sync.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.android.hicloud.common.account.AccountInfo2;
import com.huawei.android.hicloud.common.account.HiSyncAccountManager;
import com.huawei.android.hicloud.connect.security.CertificateUtil;
import com.huawei.android.hicloud.util.AppContextHolder;
import com.huawei.android.hicloud.util.HiCloudUtil;
import com.huawei.android.hicloud.util.HiSyncLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The record protocol every module sync (addressbook, calendar, wlan) speaks with the sync server:
 * lock a module and read its collection ctags, read the etags of a collection, query record data by
 * guid, post adds/updates/removes, and unlock with the new ctags. Each call is one JSON POST to
 * {hisync url}/sync/{path} carrying "cmd"; the answer carries result.code (0 = success) and the
 * payload of the command.
 */
public final class SyncProtocol {
    private static final String TAG = "SyncProtocol";

    /**
     * Used only by post, to read the auth info and user id of the signed-in account.
     */
    private Context context;

    public SyncProtocol(Context context) {
        this.context = context;
    }

    public final class Ctag {
        public String ctag;
        /**
         * Status of one collection; lock sets 200 when the server leaves it out.
         */
        public int status;

        @Override
        public String toString() {
            return "{ctag=" + ctag + ", status=" + status + "}";
        }
    }

    public final class Etag {
        public String etag;
    }

    public final class Data {
        public String data;
        public String etag;
    }

    /** One record sent to the server: guid for update/remove, luid (local id) for add. */
    public final class NodeInfoReq {
        public String guid;
        public String luid;
        public String data;
        /**
         * Sent as a JSON object under props; unlock requests use it to carry ctag and lastctag.
         */
        public Map<String, String> props = new HashMap<String, String>();
    }

    /** The server's answer for one posted record; luid echoes the local id of an add. */
    public final class NodeInfoRsp {
        public int status;
        public String etag;
        public String luid;
    }

    public final class LockRsp {
        public Map<String, Ctag> mapCtag = new HashMap<String, Ctag>();
    }

    public final class EtagRsp {
        public Map<String, Etag> mapEtag = new HashMap<String, Etag>();
    }

    public final class QueryRsp {
        public Map<String, Data> mapData = new HashMap<String, Data>();
    }

    public final class ModifyRsp {
        /**
         * Keyed first by addrsp, updatersp or removersp, then by record guid.
         */
        public Map<String, Map<String, NodeInfoRsp>> mapModifyRsp = new HashMap<String, Map<String, NodeInfoRsp>>();
    }

    public LockRsp lock(String path) throws SyncProtocolException, SyncResultException {
        JSONObject rsp = post(path, request("lock"));
        LockRsp result = new LockRsp();
        // An answer without ctags gives an empty map rather than an error.
        JSONObject ctags = rsp.optJSONObject("ctags");
        if (ctags != null) {
            Iterator<String> keys = ctags.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject item = ctags.optJSONObject(key);
                Ctag ctag = new Ctag();
                // Keys of ctags are the collection names; a missing ctag becomes null.
                ctag.ctag = item.optString("ctag", null);
                ctag.status = item.optInt("status", 200);
                result.mapCtag.put(key, ctag);
            }
        }
        return result;
    }

    public void unLock(String path, Map<String, List<NodeInfoReq>> map)
            throws SyncProtocolException, SyncResultException {
        JSONObject req = request("unlock");
        // A null map sends only the command; the answer is checked for errors, and its contents
        // are dropped.
        putNodes(req, map);
        post(path, req);
    }

    public EtagRsp getEtag(String path) throws SyncProtocolException, SyncResultException {
        JSONObject rsp = post(path, request("getetag"));
        EtagRsp result = new EtagRsp();
        JSONObject etags = rsp.optJSONObject("etags");
        if (etags != null) {
            Iterator<String> keys = etags.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Etag etag = new Etag();
                // Keyed by record guid; a missing etag becomes null.
                etag.etag = etags.optJSONObject(key).optString("etag", null);
                result.mapEtag.put(key, etag);
            }
        }
        return result;
    }

    public QueryRsp queryData(String path, List<String> guids) throws SyncProtocolException, SyncResultException {
        JSONObject req = request("query");
        JSONArray array = new JSONArray();
        // Guids go in list order; an empty list still posts a query with an empty array.
        for (String guid : guids) {
            array.put(guid);
        }
        try {
            req.put("guids", array);
        } catch (JSONException e) {
            throw new SyncProtocolException(400, "build query request failed");
        }
        JSONObject rsp = post(path, req);
        QueryRsp result = new QueryRsp();
        JSONObject datas = rsp.optJSONObject("datas");
        if (datas != null) {
            Iterator<String> keys = datas.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Keys are the guids the server answered for; a queried guid absent from datas has
                // no entry.
                JSONObject item = datas.optJSONObject(key);
                Data data = new Data();
                data.data = item.optString("data", null);
                data.etag = item.optString("etag", null);
                result.mapData.put(key, data);
            }
        }
        return result;
    }

    public ModifyRsp modifyData(String path, Map<String, List<NodeInfoReq>> map)
            throws SyncProtocolException, SyncResultException {
        JSONObject req = request("modify");
        putNodes(req, map);
        JSONObject rsp = post(path, req);
        ModifyRsp result = new ModifyRsp();
        // All three keys are always put, with an empty map when the answer lacks that section, so
        // callers can read each one without a null check.
        for (String type : new String[]{"addrsp", "updatersp", "removersp"}) {
            JSONObject items = rsp.optJSONObject(type);
            Map<String, NodeInfoRsp> rspMap = new HashMap<String, NodeInfoRsp>();
            if (items != null) {
                Iterator<String> keys = items.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    JSONObject item = items.optJSONObject(key);
                    NodeInfoRsp node = new NodeInfoRsp();
                    // A missing status reads as 500, so an incomplete answer counts as a failure
                    // for any caller that requires 200.
                    node.status = item.optInt("status", 500);
                    node.etag = item.optString("etag", null);
                    node.luid = item.optString("luid", null);
                    rspMap.put(key, node);
                }
            }
            result.mapModifyRsp.put(type, rspMap);
        }
        return result;
    }

    private JSONObject request(String cmd) throws SyncProtocolException {
        JSONObject req = new JSONObject();
        try {
            req.put("cmd", cmd);
        } catch (JSONException e) {
            throw new SyncProtocolException(400, "build request failed");
        }
        return req;
    }

    private static void putNodes(JSONObject req, Map<String, List<NodeInfoReq>> map) throws SyncProtocolException {
        if (map == null) {
            return;
        }
        try {
            for (Map.Entry<String, List<NodeInfoReq>> entry : map.entrySet()) {
                JSONArray array = new JSONArray();
                // Each map key becomes a top-level array, such as add, update or remove, with one
                // object per record; a null guid, luid or data leaves that key out of its object.
                for (NodeInfoReq node : entry.getValue()) {
                    JSONObject item = new JSONObject();
                    item.put("guid", node.guid);
                    item.put("luid", node.luid);
                    item.put("data", node.data);
                    item.put("props", new JSONObject(node.props));
                    array.put(item);
                }
                req.put(entry.getKey(), array);
            }
        } catch (JSONException e) {
            throw new SyncProtocolException(400, "build request failed");
        }
    }

    /**
     * A failed connection or a non-200 status is a transport error (SyncResultException with the
     * status); a result code other than 0 is a protocol error with that code.
     */
    private JSONObject post(String path, JSONObject req) throws SyncProtocolException, SyncResultException {
        // Auth is read before any connection opens, so a signed-out account fails with 401 and no
        // network traffic.
        String auth = new HiSyncAccountManager(context).getAuthInfo();
        if (TextUtils.isEmpty(auth)) {
            throw new SyncProtocolException(401, "auth is null");
        }
        HttpURLConnection connection = null;
        try {
            URL url = new URL(AppContextHolder.getHiSyncUrl() + "/sync/" + path);
            connection = (HttpURLConnection) url.openConnection();
            // an https host is trusted with the certificates the app ships, as CloudSyncClient does
            CertificateUtil.addCertificate(connection);
            connection.setRequestMethod("POST");
            // Connect and read each wait up to 30 seconds; a timeout surfaces as an IOException
            // and so as code -1.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestProperty("Authorization", auth);
            connection.setRequestProperty("userId", AccountInfo2.getInstance(context).getUserId());
            connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            connection.setRequestProperty("version", HiCloudUtil.getVersionCodeOrDefault());
            // The body is written and closed before getResponseCode, which completes the request
            // and waits for the answer.
            OutputStream output = connection.getOutputStream();
            try {
                output.write(req.toString().getBytes("utf-8"));
            } finally {
                output.close();
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                // Thrown inside the try, but it is not an IOException, so it passes the catches
                // unchanged.
                throw new SyncResultException(status, "sync server status " + status);
            }
            InputStream input = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[1024];
                int n;
                // Reads the whole body into memory in 1 KB steps until end of stream.
                while ((n = input.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
            } finally {
                input.close();
            }
            JSONObject rsp = new JSONObject(body.toString("utf-8"));
            // A body that is not JSON, or that lacks result or result.code, ends in the
            // JSONException branch as a 400 protocol error.
            JSONObject result = rsp.getJSONObject("result");
            int code = result.getInt("code");
            if (code != 0) {
                // Example: result {code: 3, info: "x"} throws SyncProtocolException(3, "x"); with
                // info missing the message is empty.
                throw new SyncProtocolException(code, result.optString("info"));
            }
            return rsp;
        } catch (IOException e) {
            HiSyncLog.error(TAG, "sync request " + path + " failed: " + e.getMessage());
            throw new SyncResultException(-1, e.getMessage());
        } catch (JSONException e) {
            throw new SyncProtocolException(400, "bad response: " + e.getMessage());
        } finally {
            if (connection != null) {
                // Runs on every path, including the status and result errors thrown above.
                connection.disconnect();
            }
        }
    }
}
