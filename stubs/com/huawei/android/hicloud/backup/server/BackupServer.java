package com.huawei.android.hicloud.backup.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the cloud backup server (replacement, not the real service): a JDK HttpsServer on
 * 127.0.0.1 that answers the JSON commands CBS posts to /CloudBackup/ClientServlet and keeps, per
 * account (the "userId" header), the devices and the module records the app backs up:
 * 1 QueryDeviceReq (devices with backups), 2 UpdateDeviceReq (rename the calling device, whose id
 * is the second field of the Authorization header), 3 UploadModuleReq (keep a module's records),
 * 5 DeleteBackupReq (drop modules, and the device when none is left), 6 DownloadModuleReq (give a
 * module's records back). Every answer carries "result" (0 success, 1 unknown device or module,
 * 2 bad request). It uses the TLS key of the cloud photo stand-in (certificate for IP 127.0.0.1,
 * shipped in the app's assets as hicloudHttps.cer). Point the app at it with
 * CloudBackUpConstants.setHostUrl(server.getUrl()).
 */
public final class BackupServer {
    private final HttpsServer server;
    /** account -> device id -> device (aliasName, backupTime, modules: module -> {count, data}). */
    private final Map<String, Map<String, JSONObject>> accounts = new LinkedHashMap<>();

    /** File storage (NSP) sessions opened by CreateDbankSessionReq: sid -> secret. */
    private final Map<String, String> sessions = new LinkedHashMap<>();

    public BackupServer() throws Exception {
        Field field = Class.forName("com.huawei.android.cg.server.CloudPhotoServer").getDeclaredField("KEYSTORE");
        field.setAccessible(true);
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(new ByteArrayInputStream(Base64.getDecoder().decode((String) field.get(null))), "changeit".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        this.server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        this.server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        this.server.createContext("/CloudBackup/ClientServlet", this::handle);
    }

    public BackupServer start() {
        this.server.start();
        return this;
    }

    public void stop() {
        this.server.stop(0);
    }

    public String getUrl() {
        return "https://127.0.0.1:" + this.server.getAddress().getPort() + "/CloudBackup/ClientServlet";
    }

    /** The devices the server keeps for an account (a copy), for a look from outside. */
    public synchronized Map<String, JSONObject> getDevices(String userId) {
        Map<String, JSONObject> devices = this.accounts.get(userId);
        return devices == null ? new LinkedHashMap<>() : new LinkedHashMap<>(devices);
    }

    private static String callerDevice(HttpExchange exchange) {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null) {
            return null;
        }
        try {
            String[] parts = new String(Base64.getDecoder().decode(auth), StandardCharsets.UTF_8).split(":");
            return parts.length > 1 ? parts[1] : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
            String userId = exchange.getRequestHeaders().getFirst("userId");
            answer = answer(userId != null ? userId : "", callerDevice(exchange),
                    new JSONObject(new String(body.toByteArray(), StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            answer = new JSONObject();
            try {
                answer.put("result", 2);
            } catch (JSONException ignored) {
                // a fixed key and value
            }
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized JSONObject answer(String userId, String caller, JSONObject request) throws JSONException {
        Map<String, JSONObject> devices = this.accounts.get(userId);
        if (devices == null) {
            devices = new LinkedHashMap<>();
            this.accounts.put(userId, devices);
        }
        JSONObject answer = new JSONObject();
        answer.put("result", 0);
        switch (request.getInt("cmd")) {
            case 1: {
                JSONArray list = new JSONArray();
                for (Map.Entry<String, JSONObject> e : devices.entrySet()) {
                    JSONObject d = new JSONObject();
                    d.put("deviceId", e.getKey());
                    d.put("aliasName", e.getValue().optString("aliasName"));
                    d.put("terminalType", e.getValue().optString("terminalType"));
                    d.put("backupTime", e.getValue().optLong("backupTime"));
                    d.put("space", e.getValue().optLong("space"));
                    list.put(d);
                }
                answer.put("deviceList", list);
                break;
            }
            case 2: {
                JSONObject device = caller != null ? devices.get(caller) : null;
                if (device == null) {
                    answer.put("result", 1);
                } else {
                    device.put("aliasName", request.getString("aliasName"));
                }
                break;
            }
            case 3: {
                String id = request.getString("deviceId");
                JSONObject device = devices.get(id);
                if (device == null) {
                    device = new JSONObject();
                    device.put("modules", new JSONObject());
                    devices.put(id, device);
                }
                device.put("aliasName", request.optString("aliasName"));
                device.put("backupTime", System.currentTimeMillis());
                String data = request.getString("data");
                JSONObject module = new JSONObject();
                module.put("count", request.optInt("count"));
                module.put("data", data);
                device.getJSONObject("modules").put(request.getString("module"), module);
                long space = 0;
                JSONObject modules = device.getJSONObject("modules");
                for (java.util.Iterator<String> it = modules.keys(); it.hasNext();) {
                    space += modules.getJSONObject(it.next()).getString("data").length();
                }
                device.put("space", space);
                break;
            }
            case 5: {
                JSONObject device = devices.get(request.getString("deviceId"));
                if (device == null) {
                    answer.put("result", 1);
                    break;
                }
                JSONArray names = request.getJSONArray("modules");
                for (int i = 0; i < names.length(); i++) {
                    device.getJSONObject("modules").remove(names.getString(i));
                }
                if (device.getJSONObject("modules").length() == 0) {
                    devices.remove(request.getString("deviceId"));
                }
                break;
            }
            case 6: {
                JSONObject device = devices.get(request.getString("deviceId"));
                JSONObject module = device != null ? device.getJSONObject("modules").optJSONObject(request.getString("module")) : null;
                if (module == null) {
                    answer.put("result", 1);
                } else {
                    answer.put("data", module.getString("data"));
                    answer.put("count", module.getInt("count"));
                }
                break;
            }
            case 7: {
                String sid = java.util.UUID.randomUUID().toString().replace("-", "");
                String secret = java.util.UUID.randomUUID().toString().replace("-", "");
                this.sessions.put(sid, secret);
                answer.put("sid", sid);
                answer.put("secret", secret);
                break;
            }
            default:
                answer.put("result", 2);
        }
        return answer;
    }
}
