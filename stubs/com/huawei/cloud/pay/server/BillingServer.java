// Stand-in for the cloud-space billing service (not rebuilt), JDK HttpServer on 127.0.0.1. It keeps the
// packages on offer and the help texts that a test or the start publishes, each user's space, and the
// orders the app creates with "purchase". Every order stays unpaid: "notify" answers resultCode 1 (not
// paid) and "queryOrder" lists no paid orders, unless a test's own call setPaidForTest(requestId) marks
// an order paid. Nothing in the app, its start or its settings calls that. start() sets the setting
// cloudpay.server.url that HttpTransportAgent reads.
package com.huawei.cloud.pay.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BillingServer {
    public static final String SETTING = "cloudpay.server.url";

    private final List<JSONObject> packages = new ArrayList<>();
    private final List<JSONObject> helpTexts = new ArrayList<>();
    private final Map<String, long[]> spaces = new LinkedHashMap<>();
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private final List<String> paid = new ArrayList<>();
    private final List<String> commands = new ArrayList<>();
    private HttpServer server;
    private int nextOrder = 1;

    public synchronized String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pay/", this::handle);
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty(SETTING, url);
        return url;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        System.clearProperty(SETTING);
    }

    public synchronized void addPackage(String id, String name, long capacity, String fee, String feeUnit) {
        try {
            packages.add(new JSONObject().put("id", id).put("productName", name).put("capacity", capacity)
                .put("fee", fee).put("feeUnit", feeUnit).put("tag", 1));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public synchronized void addHelpText(String headline, String content) {
        try {
            helpTexts.add(new JSONObject().put("headline", headline).put("content", content));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Base and used space of a user (the "userId" header the app sends). */
    public synchronized void setSpace(String userId, long base, long used) {
        spaces.put(userId, new long[] {base, used, 0});
    }

    /** Only for tests: marks an order paid, as the real pay service would after a payment. */
    public synchronized void setPaidForTest(String requestId) {
        paid.add(requestId);
    }

    public synchronized List<String> commands() {
        return new ArrayList<>(commands);
    }

    public synchronized List<JSONObject> orders() {
        return new ArrayList<>(orders.values());
    }

    private void handle(HttpExchange ex) throws IOException {
        String text;
        try {
            JSONObject body = new JSONObject(read(ex.getRequestBody()));
            String user = ex.getRequestHeaders().getFirst("userId");
            synchronized (this) {
                commands.add(body.optString("cmd"));
                text = answer(body, user).toString();
            }
        } catch (JSONException e) {
            text = "{\"resultCode\":1}";
        }
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, b.length);
        OutputStream out = ex.getResponseBody();
        out.write(b);
        out.close();
    }

    private JSONObject answer(JSONObject body, String user) throws JSONException {
        JSONObject res = new JSONObject();
        long[] space = spaces.get(user);
        switch (body.optString("cmd")) {
            case "getPackage":
                return res.put("resultCode", 0).put("packages", new JSONArray(packages));
            case "getHelpText":
                return res.put("resultCode", 0).put("contents", new JSONArray(helpTexts));
            case "getUserInfo":
                if (space == null) {
                    return res.put("resultCode", 1).put("error", "invalid session");
                }
                return res.put("product.spacecapacity", space[0]).put("profile.usedspacecapacity", space[1])
                    .put("profile.paycapacity", space[2]);
            case "purchase": {
                JSONObject pkg = null;
                for (JSONObject p : packages) {
                    if (p.getString("id").equals(body.optString("id"))) {
                        pkg = p;
                    }
                }
                if (pkg == null || user == null) {
                    return res.put("resultCode", 1);
                }
                String requestId = "req" + (nextOrder++);
                JSONObject order = new JSONObject().put("requestId", requestId).put("orderId", "order-" + requestId)
                    .put("productName", pkg.getString("productName")).put("capacity", pkg.getLong("capacity"))
                    .put("fee", pkg.getString("fee")).put("feeUnit", pkg.getString("feeUnit"))
                    .put("orderTime", System.currentTimeMillis()).put("userID", user);
                orders.put(requestId, order);
                return res.put("resultCode", 0).put("requestId", requestId).put("productName", pkg.getString("productName"))
                    .put("amount", pkg.getString("fee")).put("userID", user).put("applicationID", "cloudspace");
            }
            case "notify": {
                String requestId = body.optString("requestId");
                JSONObject order = orders.get(requestId);
                if (order == null || !paid.contains(requestId) || space == null) {
                    return res.put("resultCode", 1);
                }
                space[2] += order.getLong("capacity");
                return res.put("resultCode", 0).put("capacity", space[0] + space[2])
                    .put("endtime", System.currentTimeMillis() + 365L * 24 * 3600 * 1000);
            }
            case "queryOrder": {
                JSONArray list = new JSONArray();
                for (JSONObject order : orders.values()) {
                    if (order.getString("userID").equals(user) && paid.contains(order.getString("requestId"))) {
                        list.put(order);
                    }
                }
                return res.put("resultCode", 0).put("orders", list);
            }
            default:
                return res.put("resultCode", 1);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
