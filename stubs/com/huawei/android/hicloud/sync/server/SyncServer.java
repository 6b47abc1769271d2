package com.huawei.android.hicloud.sync.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.security.KeyStore;
import java.util.Base64;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the hisync sync server (replacement, not the real service): a JDK HttpServer on
 * 127.0.0.1 that keeps, per account (the "userId" header), the records and ctags the app posts and
 * answers the requests of SyncProtocol (/sync/{module}[/{collection}] with cmd lock, unlock,
 * getetag, query, modify) and of CloudSyncClient (/ClientRest, /Statistic/All,
 * /Device/PutDevInfoServlet, /Device/PutSettingServlet) and the contact recycle bin (/recyclebin/query,
 * restore, delete: contacts removed from the address book stay restorable). Point the app at it with
 * AppContextHolder.setHiSyncUrl(server.getUrl()). SyncServer.https() serves the same over HTTPS (the
 * recycle-bin client NspHttpClient opens HTTPS only) with the TLS key of the cloud photo stand-in
 * (certificate for IP 127.0.0.1, shipped in the app's assets as hicloudHttps.cer).
 */
public final class SyncServer {
    private static final String[] ADDRESSBOOK = {"contact", "group"};

    private final HttpServer server;
    /** account -> collection path (e.g. "calendar/calendar") -> guid -> {data, etag}. */
    private final Map<String, Map<String, Map<String, String[]>>> records = new HashMap<>();
    /** account -> collection name -> ctag. */
    private final Map<String, Map<String, String>> ctags = new HashMap<>();
    /** account/module pairs currently locked. */
    private final Map<String, Boolean> locks = new HashMap<>();
    private final Map<String, String> settings = new HashMap<>();
    private final Map<String, String> deviceInfos = new HashMap<>();
    /** account -> guid -> vCard of contacts removed from the address book, restorable. */
    private final Map<String, Map<String, String>> recycleBin = new HashMap<>();
    private int etagSeq = 0;

    public SyncServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    private SyncServer(SSLContext ssl) throws IOException {
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server = https;
        server.createContext("/", this::handle);
    }

    public static SyncServer https() throws Exception {
        Field field = Class.forName("com.huawei.android.cg.server.CloudPhotoServer").getDeclaredField("KEYSTORE");
        field.setAccessible(true);
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(new ByteArrayInputStream(Base64.getDecoder().decode((String) field.get(null))), "changeit".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return new SyncServer(ssl);
    }

    public SyncServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String getUrl() {
        return (server instanceof HttpsServer ? "https" : "http") + "://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Records the account keeps in one collection, guid -> data. */
    public synchronized Map<String, String> records(String account, String collection) {
        Map<String, String> out = new LinkedHashMap<>();
        for (Map.Entry<String, String[]> e : collection(account, collection).entrySet()) {
            out.put(e.getKey(), e.getValue()[0]);
        }
        return out;
    }

    /** Stores a record as another device would have, and moves the collection's ctag. */
    public synchronized String putRecord(String account, String module, String collection, String data) {
        String guid = UUID.randomUUID().toString();
        collection(account, module + "/" + collection).put(guid, new String[]{data, nextEtag()});
        ctagsOf(account).put(collection, "S" + nextEtag());
        return guid;
    }

    /** Removes a record as another device would have (a contact goes to the recycle bin), and moves the collection's ctag. */
    public synchronized void removeRecord(String account, String module, String collection, String guid) {
        String[] removed = collection(account, module + "/" + collection).remove(guid);
        if (removed != null && "addressbook/contact".equals(module + "/" + collection)) {
            binOf(account).put(guid, removed[0]);
        }
        ctagsOf(account).put(collection, "S" + nextEtag());
    }

    /** Holds the module's lock as another device's unfinished sync would. */
    public synchronized void holdLock(String account, String module) {
        locks.put(account + "/" + module, Boolean.TRUE);
    }

    public synchronized String getCtag(String account, String collection) {
        return ctagsOf(account).get(collection);
    }

    public synchronized String getDeviceInfo(String account) {
        return deviceInfos.get(account);
    }

    public synchronized String getSetting(String account) {
        return settings.get(account);
    }

    private void handle(HttpExchange ex) throws IOException {
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        String account = ex.getRequestHeaders().getFirst("userId");
        String path = ex.getRequestURI().getPath();
        int status = 200;
        JSONObject rsp;
        try {
            if (ex.getRequestHeaders().getFirst("Authorization") == null) {
                rsp = result(401, "no auth");
            } else {
                synchronized (this) {
                    rsp = dispatch(account == null ? "" : account, path, body);
                }
            }
        } catch (JSONException | RuntimeException e) {
            status = 400;
            rsp = new JSONObject();
        }
        if (rsp == null) {
            status = 404;
            rsp = new JSONObject();
        }
        byte[] out = rsp.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject dispatch(String account, String path, String body) throws JSONException {
        JSONObject req = body.isEmpty() ? new JSONObject() : new JSONObject(body);
        if (path.startsWith("/sync/")) {
            String target = path.substring("/sync/".length());
            String module = target.contains("/") ? target.substring(0, target.indexOf('/')) : target;
            switch (req.optString("cmd")) {
                case "lock":
                    return lock(account, module);
                case "unlock":
                    return unlock(account, module, req);
                case "getetag":
                    return getEtag(account, target);
                case "query":
                    return query(account, target, req.optJSONArray("guids"));
                case "modify":
                    return modify(account, target, req);
                default:
                    return result(400, "unknown cmd");
            }
        }
        switch (path) {
            case "/ClientRest":
                return clear(account, req.optString("cmd"));
            case "/Statistic/All":
                return statistic(account);
            case "/recyclebin/query":
                return recycleQuery(account, req);
            case "/recyclebin/restore":
                return recycleRestore(account, req.optJSONArray("guids"), true);
            case "/recyclebin/delete":
                return recycleRestore(account, req.optJSONArray("guids"), false);
            case "/Device/PutDevInfoServlet":
                deviceInfos.put(account, req.optString("info"));
                return result(0, "OK");
            case "/Device/PutSettingServlet":
                settings.put(account, req.toString());
                return result(0, "OK");
            default:
                return null;
        }
    }

    private JSONObject lock(String account, String module) throws JSONException {
        String key = account + "/" + module;
        if (Boolean.TRUE.equals(locks.get(key))) {
            return result(411, "module locked");
        }
        locks.put(key, Boolean.TRUE);
        JSONObject out = result(0, "OK");
        JSONObject tags = new JSONObject();
        Map<String, String> stored = ctagsOf(account);
        String[] names = "addressbook".equals(module) ? ADDRESSBOOK : new String[]{module};
        boolean any = false;
        for (String name : names) {
            any |= stored.containsKey(name);
        }
        // Nothing stored yet: no ctags, so the client runs a full sync.
        if (any) {
            for (String name : names) {
                JSONObject tag = new JSONObject();
                tag.put("ctag", stored.containsKey(name) ? stored.get(name) : "");
                tag.put("status", stored.containsKey(name) ? 200 : 203);
                tags.put(name, tag);
            }
        }
        out.put("ctags", tags);
        return out;
    }

    private JSONObject unlock(String account, String module, JSONObject req) throws JSONException {
        JSONArray updates = req.optJSONArray("update");
        if (updates != null) {
            for (int i = 0; i < updates.length(); i++) {
                JSONObject node = updates.getJSONObject(i);
                JSONObject props = node.optJSONObject("props");
                if (props != null && props.has("ctag")) {
                    ctagsOf(account).put(node.getString("guid"), props.getString("ctag"));
                }
            }
        }
        locks.remove(account + "/" + module);
        return result(0, "OK");
    }

    private JSONObject getEtag(String account, String target) throws JSONException {
        JSONObject out = result(0, "OK");
        JSONObject etags = new JSONObject();
        for (Map.Entry<String, String[]> e : collection(account, target).entrySet()) {
            etags.put(e.getKey(), new JSONObject().put("etag", e.getValue()[1]));
        }
        out.put("etags", etags);
        return out;
    }

    private JSONObject query(String account, String target, JSONArray guids) throws JSONException {
        JSONObject out = result(0, "OK");
        JSONObject datas = new JSONObject();
        Map<String, String[]> coll = collection(account, target);
        for (int i = 0; guids != null && i < guids.length(); i++) {
            String[] rec = coll.get(guids.getString(i));
            if (rec != null) {
                datas.put(guids.getString(i), new JSONObject().put("data", rec[0]).put("etag", rec[1]));
            }
        }
        out.put("datas", datas);
        return out;
    }

    private JSONObject modify(String account, String target, JSONObject req) throws JSONException {
        Map<String, String[]> coll = collection(account, target);
        JSONObject out = result(0, "OK");
        JSONObject removeRsp = new JSONObject();
        JSONArray remove = req.optJSONArray("remove");
        for (int i = 0; remove != null && i < remove.length(); i++) {
            String guid = remove.getJSONObject(i).optString("guid");
            String[] removed = coll.remove(guid);
            if (removed != null && "addressbook/contact".equals(target)) {
                binOf(account).put(guid, removed[0]);
            }
            removeRsp.put(guid, new JSONObject().put("status", removed != null ? 200 : 404));
        }
        JSONObject updateRsp = new JSONObject();
        JSONArray update = req.optJSONArray("update");
        for (int i = 0; update != null && i < update.length(); i++) {
            JSONObject node = update.getJSONObject(i);
            String guid = node.optString("guid");
            String data = node.optString("data", "");
            JSONObject item = new JSONObject();
            if (!coll.containsKey(guid)) {
                item.put("status", 404);
            } else if (data.isEmpty()) {
                item.put("status", 400);
            } else {
                String etag = nextEtag();
                coll.put(guid, new String[]{data, etag});
                item.put("status", 200).put("etag", etag);
            }
            updateRsp.put(guid, item);
        }
        JSONObject addRsp = new JSONObject();
        JSONArray add = req.optJSONArray("add");
        for (int i = 0; add != null && i < add.length(); i++) {
            JSONObject node = add.getJSONObject(i);
            String data = node.optString("data", "");
            String guid = UUID.randomUUID().toString();
            JSONObject item = new JSONObject().put("luid", node.optString("luid"));
            if (data.isEmpty()) {
                item.put("status", 400);
            } else {
                String etag = nextEtag();
                coll.put(guid, new String[]{data, etag});
                item.put("status", 200).put("etag", etag);
            }
            addRsp.put(guid, item);
        }
        out.put("removersp", removeRsp).put("updatersp", updateRsp).put("addrsp", addRsp);
        return out;
    }

    /** "pimds.drop.<module>" drops every collection and ctag of that module. */
    private JSONObject clear(String account, String cmd) throws JSONException {
        if (!cmd.startsWith("pimds.drop.")) {
            return result(400, "unknown cmd " + cmd);
        }
        String module = cmd.substring("pimds.drop.".length());
        Map<String, Map<String, String[]>> colls = recordsOf(account);
        Iterator<String> it = colls.keySet().iterator();
        while (it.hasNext()) {
            if (it.next().startsWith(module + "/")) {
                it.remove();
            }
        }
        String[] names = "addressbook".equals(module) ? ADDRESSBOOK : new String[]{module};
        for (String name : names) {
            ctagsOf(account).remove(name);
        }
        return result(0, "OK");
    }

    private JSONObject statistic(String account) throws JSONException {
        JSONObject out = result(0, "OK");
        JSONArray data = new JSONArray();
        data.put(new JSONObject().put("source", "contact")
                .put("sumNum", collection(account, "addressbook/contact").size()).toString());
        out.put("data", data);
        return out;
    }

    /** One page of the removed contacts: name, phone numbers and e-mails read from each vCard. */
    private JSONObject recycleQuery(String account, JSONObject req) throws JSONException {
        Map<String, String> bin = binOf(account);
        int size = Integer.parseInt(req.optString("pageSize", "20"));
        int start = Integer.parseInt(req.optString("pageStartIdx", "0"));
        JSONArray list = new JSONArray();
        int index = 0;
        for (Map.Entry<String, String> e : bin.entrySet()) {
            if (index >= start && index < start + size) {
                list.put(summary(e.getKey(), e.getValue()));
            }
            index++;
        }
        return new JSONObject().put("Result", new JSONObject().put("resultCode", "0").put("resultDesc", "OK"))
                .put("totalNum", String.valueOf(bin.size())).put("contactList", list);
    }

    /** Restore puts the contacts back into the address book (a new guid each, ctag moved); delete drops them. */
    private JSONObject recycleRestore(String account, JSONArray guids, boolean restore) throws JSONException {
        Map<String, String> bin = binOf(account);
        JSONArray done = new JSONArray();
        for (int i = 0; guids != null && i < guids.length(); i++) {
            String data = bin.remove(guids.getString(i));
            if (data == null) {
                continue;
            }
            if (restore) {
                collection(account, "addressbook/contact").put(UUID.randomUUID().toString(), new String[]{data, nextEtag()});
                ctagsOf(account).put("contact", "S" + nextEtag());
            }
            done.put(guids.getString(i));
        }
        return new JSONObject().put("result", new JSONObject().put("resultCode", "0").put("resultDesc", "OK"))
                .put("successNum", String.valueOf(done.length())).put("guidList", done);
    }

    private static JSONObject summary(String guid, String vcard) throws JSONException {
        JSONObject name = new JSONObject();
        JSONArray tels = new JSONArray();
        JSONArray emails = new JSONArray();
        for (String line : vcard.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String field = line.substring(0, colon);
            String value = field.contains("QUOTED-PRINTABLE") ? decodeQp(line.substring(colon + 1)) : line.substring(colon + 1);
            if (field.equals("N") || field.startsWith("N;")) {
                String[] parts = (value + ";;;;").split(";", -1);
                name.put("namePrefix", parts[0]).put("lastName", parts[1]).put("middleName", parts[2])
                        .put("firstName", parts[3]).put("nameSuffix", "");
            } else if (field.startsWith("TEL")) {
                tels.put(new JSONObject().put("type", field).put("value", value));
            } else if (field.startsWith("EMAIL")) {
                emails.put(new JSONObject().put("type", field).put("value", value));
            }
        }
        return new JSONObject().put("guid", guid).put("name", name).put("telList", tels).put("emailList", emails);
    }

    private static String decodeQp(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '=' && i + 2 < text.length()) {
                out.write(Integer.parseInt(text.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                out.write(c);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private Map<String, String> binOf(String account) {
        return recycleBin.computeIfAbsent(account, k -> new LinkedHashMap<>());
    }

    private static JSONObject result(int code, String info) throws JSONException {
        return new JSONObject().put("result", new JSONObject().put("code", code).put("info", info));
    }

    private String nextEtag() {
        return "E" + (++etagSeq) + "-" + System.nanoTime();
    }

    private Map<String, Map<String, String[]>> recordsOf(String account) {
        return records.computeIfAbsent(account, k -> new HashMap<>());
    }

    private Map<String, String[]> collection(String account, String path) {
        return recordsOf(account).computeIfAbsent(path, k -> new LinkedHashMap<>());
    }

    private Map<String, String> ctagsOf(String account) {
        return ctags.computeIfAbsent(account, k -> new HashMap<>());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
