// Stand-in for the cloud-space billing service (not rebuilt), JDK HttpServer on 127.0.0.1. It keeps the
// packages on offer and the help texts that a test or the start publishes, each user's space, and the
// orders the app creates with "purchase" (answered with the product's capacity and its end time, the time of
// purchase plus the product's months). Every order stays unpaid: "notify" answers resultCode 1 (not
// paid) and "queryOrder" lists no paid orders, unless a test's own call setPaidForTest(requestId) marks
// an order paid. Nothing in the app, its start or its settings calls that. start() sets the setting
// cloudpay.server.url that HttpTransportAgent reads.
// For the upgrade, card and gift screens it also keeps the screen texts (getUIParams), a gift package
// per user that a test or the start offers (getGiftStatus / receiveGift; error 1001 when there is
// none or it was received), the conversion of the days left to another capacity (getConvertInfo),
// and space cards: a card is known only when a test's own call addCardForTest registers it
// (getCard, then createCard redeems it once; unknown card 1001, used card 1002).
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
import java.util.Calendar;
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
    private final JSONObject uiTexts = new JSONObject();
    private final Map<String, JSONObject> gifts = new LinkedHashMap<>();
    private final Map<String, JSONObject> cards = new LinkedHashMap<>();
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
                .put("fee", fee).put("feeUnit", feeUnit).put("tag", 1).put("productType", 5).put("durationMonth", 12));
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
        spaces.put(userId, new long[] {base, used, 0, 0});
    }

    /** Paid space of a user that runs until endTime. */
    public synchronized void setPaidSpace(String userId, long capacity, long endTime) {
        long[] space = spaces.get(userId);
        space[2] = capacity;
        space[3] = endTime;
    }

    /** A text of the purchase screens (keys of UIParams, e.g. plan_title). */
    public synchronized void setUiText(String key, String text) {
        try {
            uiTexts.put(key, text);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Offers a gift package to a user: capacity for duration days (1), months (2) or years (3). */
    public synchronized void offerGift(String userId, String id, long capacity, float duration, int timeUnit) {
        try {
            gifts.put(userId, new JSONObject().put("id", id).put("capacity", capacity).put("duration", duration)
                .put("timeUnit", timeUnit).put("productType", 7).put("received", false));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Only for tests: registers a space card for a package on offer, as if it had been sold. */
    public synchronized void addCardForTest(String cardNumber, String packageId) {
        try {
            cards.put(cardNumber, new JSONObject().put("packageId", packageId).put("token", "card-" + cardNumber)
                .put("used", false));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public synchronized long[] space(String userId) {
        return spaces.get(userId).clone();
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
                    .put("profile.paycapacity", space[2]).put("profile.paycapacityendtime", String.valueOf(space[3]));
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
                long orderTime = System.currentTimeMillis();
                Calendar endTime = Calendar.getInstance();
                endTime.setTimeInMillis(orderTime);
                endTime.add(Calendar.MONTH, pkg.getInt("durationMonth"));
                JSONObject order = new JSONObject().put("requestId", requestId).put("orderId", "order-" + requestId)
                    .put("productName", pkg.getString("productName")).put("capacity", pkg.getLong("capacity"))
                    .put("fee", pkg.getString("fee")).put("feeUnit", pkg.getString("feeUnit"))
                    .put("orderTime", orderTime).put("userID", user);
                orders.put(requestId, order);
                return res.put("resultCode", 0).put("requestId", requestId).put("productName", pkg.getString("productName"))
                    .put("amount", pkg.getString("fee")).put("userID", user).put("applicationID", "cloudspace")
                    .put("productEndTime", endTime.getTimeInMillis()).put("productTotalCapcity", pkg.getLong("capacity"));
            }
            case "notify": {
                String requestId = body.optString("requestId");
                JSONObject order = orders.get(requestId);
                if (order == null || !paid.contains(requestId) || space == null) {
                    return res.put("resultCode", 1);
                }
                space[2] += order.getLong("capacity");
                space[3] = System.currentTimeMillis() + 365L * 24 * 3600 * 1000;
                return res.put("resultCode", 0).put("capacity", space[0] + space[2]).put("endtime", space[3]);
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
            case "getUIParams": {
                JSONObject texts = new JSONObject(uiTexts.toString());
                return texts.put("resultCode", 0);
            }
            case "getGiftStatus": {
                JSONObject gift = gifts.get(user);
                if (gift == null || gift.getBoolean("received")) {
                    return res.put("resultCode", 1001).put("desc", "no gift");
                }
                return new JSONObject(gift.toString()).put("resultCode", 0);
            }
            case "receiveGift": {
                JSONObject gift = gifts.get(user);
                if (gift == null || gift.getBoolean("received") || space == null) {
                    return res.put("resultCode", 1001).put("desc", "no gift");
                }
                gift.put("received", true);
                long days = Math.round(gift.getDouble("duration") * new int[] {1, 1, 30, 365}[gift.getInt("timeUnit")]);
                space[2] = Math.max(space[2], gift.getLong("capacity"));
                space[3] = Math.max(space[3], System.currentTimeMillis()) + days * 86400000L;
                return res.put("resultCode", 0);
            }
            case "getConvertInfo": {
                if (space == null) {
                    return res.put("resultCode", 1);
                }
                long target = 0;
                for (JSONObject p : packages) {
                    if (p.getString("id").equals(body.optString("id"))) {
                        target = p.getLong("capacity");
                    }
                }
                JSONObject gift = gifts.get(user);
                if (gift != null && gift.getString("id").equals(body.optString("id"))) {
                    target = gift.getLong("capacity");
                }
                if (target == 0) {
                    return res.put("resultCode", 1);
                }
                long now = System.currentTimeMillis();
                int remain = space[3] > now ? (int) ((space[3] - now + 86399999L) / 86400000L) : 0;
                int convert = (int) Math.ceil(remain * ((double) space[2] / target));
                return res.put("resultCode", 0).put("remainDays", remain).put("convertDays", convert)
                    .put("endTime", now + convert * 86400000L);
            }
            case "getCard": {
                JSONObject card = cards.get(body.optString("cardNumber"));
                if (card == null) {
                    return res.put("resultCode", 1001).put("desc", "unknown card");
                }
                if (card.getBoolean("used")) {
                    return res.put("resultCode", 1002).put("desc", "card used");
                }
                JSONObject pkg = findPackage(card.getString("packageId"));
                return res.put("resultCode", 0).put("cardToken", card.getString("token"))
                    .put("package", new JSONObject().put("id", pkg.getString("id")).put("productName", pkg.getString("productName"))
                        .put("capacity", pkg.getLong("capacity")).put("symbol", pkg.getString("feeUnit") + " ")
                        .put("price", Double.parseDouble(pkg.getString("fee"))).put("durationMonth", 12))
                    .put("endTime", System.currentTimeMillis() + 365L * 86400000L).put("isAutoPay", 0);
            }
            case "createCard": {
                JSONObject card = null;
                for (JSONObject c : cards.values()) {
                    if (c.getString("token").equals(body.optString("cardToken"))) {
                        card = c;
                    }
                }
                if (card == null || space == null) {
                    return res.put("resultCode", 1001).put("desc", "unknown card");
                }
                if (card.getBoolean("used")) {
                    return res.put("resultCode", 1002).put("desc", "card used");
                }
                card.put("used", true);
                space[2] = findPackage(card.getString("packageId")).getLong("capacity");
                space[3] = System.currentTimeMillis() + 365L * 86400000L;
                return res.put("resultCode", 0).put("status", "Valid").put("endtime", space[3]);
            }
            default:
                return res.put("resultCode", 1);
        }
    }

    private JSONObject findPackage(String id) throws JSONException {
        for (JSONObject p : packages) {
            if (p.getString("id").equals(id)) {
                return p;
            }
        }
        throw new JSONException("no package " + id);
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
