// Plain stand-in for the phone-finder server (a server that commands devices; not rebuilt). JDK
// HttpServer on 127.0.0.1 answering the four endpoints the app posts to: ClientActive (activate or
// deactivate a device, keeping its push token), ClientGetParameter (is the device active),
// PushResultReport and ClientPutCapability (stored as sent). putCommand lets a test or the start
// command a device: it is delivered through the push stand-in to the push token the device
// registered. point(context) writes the setting that RequestDispatcher reads.
package com.huawei.android.remotecontrol.server;

import android.content.Context;
import android.content.Intent;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class PhoneFinderServer {
    private final HttpServer server;
    private final Map<String, JSONObject> devices = new HashMap<String, JSONObject>();
    private final List<JSONObject> reports = new ArrayList<JSONObject>();
    private final List<JSONObject> capabilities = new ArrayList<JSONObject>();

    public PhoneFinderServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/RemoteControl/", this::handle);
        server.start();
    }

    public String getAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Points the app's phone-finder requests at this server. */
    public void point(Context context) {
        context.getSharedPreferences("com.huawei.android.remotecontrol.SERVER", 0).edit()
                .putString("server_url", getAddress()).commit();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized boolean isActive(String deviceId) {
        JSONObject device = devices.get(deviceId);
        return device != null && device.optInt("active") == 1;
    }

    public synchronized JSONObject getDevice(String deviceId) {
        return devices.get(deviceId);
    }

    public synchronized List<JSONObject> getReports() {
        return new ArrayList<JSONObject>(reports);
    }

    public synchronized List<JSONObject> getCapabilityReports() {
        return new ArrayList<JSONObject>(capabilities);
    }

    /**
     * Sends a command (cmd, param) for the user's active device over push; returns the session id,
     * or null when the device is not active or has no push token.
     */
    public String putCommand(Context context, String deviceId, String userId, String cmd, JSONObject param)
            throws JSONException {
        String token;
        synchronized (this) {
            JSONObject device = devices.get(deviceId);
            if (device == null || device.optInt("active") != 1 || !device.has("pushToken")) {
                return null;
            }
            token = device.getString("pushToken");
        }
        String sessionId = UUID.randomUUID().toString();
        JSONObject msg = new JSONObject();
        msg.put("cmd", cmd);
        msg.put("sessionID", sessionId);
        msg.put("userId", userId);
        if (param != null) {
            msg.put("param", param);
        }
        Intent push = new Intent("com.huawei.android.push.intent.RECEIVE");
        push.setPackage(context.getPackageName());
        push.putExtra("msg_data", msg.toString().getBytes(StandardCharsets.UTF_8));
        push.putExtra("device_token", token);
        context.sendBroadcast(push);
        return sessionId;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        JSONObject answer = new JSONObject();
        int status = 200;
        try {
            JSONObject request = new JSONObject(body);
            synchronized (this) {
                if (path.endsWith("/ClientActive")) {
                    answer = activate(request);
                } else if (path.endsWith("/ClientGetParameter")) {
                    JSONObject params = new JSONObject();
                    params.put("active", isActive(request.optString("deviceID")) ? 1 : 0);
                    answer.put("resultCode", 0);
                    answer.put("params", params);
                } else if (path.endsWith("/PushResultReport")) {
                    reports.add(request);
                    answer.put("resultCode", 0);
                } else if (path.endsWith("/ClientPutCapability")) {
                    capabilities.add(request);
                    answer.put("resultCode", 0);
                } else {
                    status = 404;
                }
            }
        } catch (JSONException e) {
            status = 400;
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private JSONObject activate(JSONObject request) throws JSONException {
        JSONObject answer = new JSONObject();
        String deviceId = request.optString("deviceID", "");
        String serviceToken = request.optString("serviceToken", "");
        if (deviceId.isEmpty() || serviceToken.isEmpty()) {
            answer.put("resultCode", 401);
            return answer;
        }
        JSONObject device = devices.get(deviceId);
        if (device == null) {
            device = new JSONObject();
            devices.put(deviceId, device);
        }
        device.put("deviceType", request.optInt("deviceType"));
        device.put("active", request.optInt("flag") == 1 ? 1 : 0);
        if (request.has("pushToken")) {
            device.put("pushToken", request.getString("pushToken"));
        }
        if (request.has("simSn")) {
            device.put("simSn", request.getString("simSn"));
        }
        answer.put("resultCode", 0);
        answer.put("active", device.getInt("active"));
        answer.put("simRegistered", device.has("simSn") ? 1 : 0);
        answer.put("pushRegistered", device.has("pushToken") ? 1 : 0);
        return answer;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) != -1) {
            buf.write(b, 0, n);
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }
}
