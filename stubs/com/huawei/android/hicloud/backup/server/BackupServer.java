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
 * 2 bad request). 4 QueryRecoverCountReq gives the record counts of the asked modules ("values",
 * module name matched without case), 7 CreateDbankSessionReq opens a file storage session,
 * 9 QueryModuleConfigByCountryCodeReq tells the services offered in the asked country (as offer()
 * set them): matchResult 0 with one flag per service, 2 for no country code, 3 for a country
 * the server does not serve.
 * The file storage (NSP) is served at /rest.php (point the app at it with
 * CloudBackUpConstants.setVfsUrl(server.getVfsUrl())): form posts signed with the session secret
 * (nsp_key = md5 of secret + sorted params), nsp_svc naming the call: nsp.VFS.lsdir (children of a
 * folder, type 1 files, 2 folders), nsp.vfs.getattr (the asked paths, failList errCode 102 for
 * missing ones), nsp.VFS.mkfile (folders, or files with their md5/size/url), nsp.vfs.rmfile,
 * nsp.VFS.setattr, nsp.user.getInfo (the asked space attributes: capacity and extension as
 * setCapacity gave them, used space the size of the account's files and of its album files on the
 * running CloudPhotoServer (one cloud space), upload size what is left of
 * both); per account a tree of paths with their fields, a folder's space/fileCount/
 * dirCount counted from what lies below it. A file's sslUrl (/file/n) gives its bytes, from a
 * Range start when asked. The answer's code is in the NSP_STATUS header (6 for an unknown session
 * or a bad signature). It uses the TLS key of the cloud photo stand-in (certificate for IP 127.0.0.1,
 * shipped in the app's assets as hicloudHttps.cer). Point the app at it with
 * CloudBackUpConstants.setHostUrl(server.getUrl()).
 */
public final class BackupServer {
    private final HttpsServer server;
    /** account -> device id -> device (aliasName, backupTime, modules: module -> {count, data}). */
    private final Map<String, Map<String, JSONObject>> accounts = new LinkedHashMap<>();

    /** File storage (NSP) sessions opened by CreateDbankSessionReq: sid -> secret. */
    private final Map<String, String> sessions = new LinkedHashMap<>();
    /** sid -> account of the session. */
    private final Map<String, String> sessionUsers = new LinkedHashMap<>();
    /** account -> path -> fields of the file or folder ("type" File or Directory). */
    private final Map<String, java.util.TreeMap<String, Map<String, String>>> trees = new LinkedHashMap<>();
    /** Uploads under way: file md5 (nsp_fid) -> the bytes received so far (the file's size). */
    private final Map<String, byte[]> uploads = new LinkedHashMap<>();
    /** Stored file contents, by the number in their sslUrl. */
    private final Map<String, byte[]> blobs = new LinkedHashMap<>();
    /** account -> its space capacity and extension (bytes), as setCapacity set them. */
    private final Map<String, long[]> capacities = new LinkedHashMap<>();
    /** country code -> the services offered there (the flag names of cmd 9's answer). */
    private final Map<String, java.util.Set<String>> countries = new LinkedHashMap<>();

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
        this.server.createContext("/rest.php", this::handleVfs);
        this.server.createContext("/file/", this::handleFile);
        this.server.createContext("/up/", this::handleUpload);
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

    public String getVfsUrl() {
        return "https://127.0.0.1:" + this.server.getAddress().getPort() + "/rest.php";
    }

    /**
     * Puts a file on an account's storage (its folders made as needed), as an upload from another
     * device would have left it.
     */
    public synchronized void putFile(String userId, String path, byte[] content, Map<String, String> fields) {
        java.util.TreeMap<String, Map<String, String>> tree = tree(userId);
        String parent = path.substring(0, path.lastIndexOf('/'));
        while (parent.length() > 0 && !tree.containsKey(parent)) {
            Map<String, String> dir = new LinkedHashMap<>();
            dir.put("type", "Directory");
            tree.put(parent, dir);
            parent = parent.substring(0, parent.lastIndexOf('/'));
        }
        Map<String, String> file = new LinkedHashMap<>();
        file.put("type", "File");
        file.put("size", String.valueOf(content.length));
        file.put("md5", md5(content));
        String id = String.valueOf(this.blobs.size() + 1);
        this.blobs.put(id, content);
        file.put("sslUrl", "https://127.0.0.1:" + this.server.getAddress().getPort() + "/file/" + id);
        file.put("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date()));
        if (fields != null) {
            file.putAll(fields);
        }
        tree.put(path, file);
    }

    /** The fields of a path of an account's storage (a copy), null when it holds none. */
    public synchronized Map<String, String> getFile(String userId, String path) {
        Map<String, String> f = tree(userId).get(path);
        return f == null ? null : new LinkedHashMap<>(f);
    }

    private java.util.TreeMap<String, Map<String, String>> tree(String userId) {
        java.util.TreeMap<String, Map<String, String>> tree = this.trees.get(userId);
        if (tree == null) {
            tree = new java.util.TreeMap<>();
            Map<String, String> root = new LinkedHashMap<>();
            root.put("type", "Directory");
            tree.put("/Netdisk", root);
            this.trees.put(userId, tree);
        }
        return tree;
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            body.write(buf, 0, n);
        }
        return body.toByteArray();
    }

    private void handleFile(HttpExchange exchange) throws IOException {
        String id = exchange.getRequestURI().getPath().substring("/file/".length());
        byte[] data;
        synchronized (this) {
            data = this.blobs.get(id);
        }
        if (data == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        int start = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String from = range.substring(6, range.indexOf('-') > 6 ? range.indexOf('-') : range.length());
            start = Math.min(data.length, Integer.parseInt(from.trim()));
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(start > 0 ? 206 : 200, data.length - start);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(data, start, data.length - start);
        }
    }

    /**
     * The upload host (nsp_host of nsp.vfs.upauth): up_init opens the upload of a file (nsp_fid its
     * md5, nsp_fsize its size) and asks for the whole file as one block (REQTBLK, nsp_range);
     * up_blk takes a block (multipart, its nsp_range) and, once every byte came and the md5
     * matches, keeps the file and answers UPSTAT FIN with the file's address (nsp_path), which
     * nsp.VFS.mkfile then names in the folder tree.
     */
    private void handleUpload(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        JSONObject answer = new JSONObject();
        try {
            if (path.endsWith("/up_init")) {
                Map<String, String> form = new java.util.TreeMap<>();
                for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        form.put(java.net.URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                                java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
                int size = Integer.parseInt(form.get("nsp_fsize"));
                synchronized (this) {
                    this.uploads.put(form.get("nsp_fid"), new byte[size]);
                }
                answer.put("nsp_upcmd", "REQTBLK");
                answer.put("nsp_range", "0-" + (size - 1));
                answer.put("nsp_ts", System.currentTimeMillis());
                answer.put("nsp_sig", md5(form.get("nsp_fid").getBytes(StandardCharsets.UTF_8)));
            } else if (path.endsWith("/up_blk")) {
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                String boundary = type.substring(type.indexOf("boundary=") + 9).trim();
                Map<String, String> fields = new LinkedHashMap<>();
                byte[] data = multipart(body, boundary, fields);
                String fid = fields.get("nsp_fid");
                String[] range = fields.get("nsp_range").split("-");
                int start = Integer.parseInt(range[0]);
                synchronized (this) {
                    byte[] file = this.uploads.get(fid);
                    System.arraycopy(data, 0, file, start, Math.min(data.length, file.length - start));
                    if (Integer.parseInt(range[1]) >= file.length - 1 && md5(file).equals(fid)) {
                        this.uploads.remove(fid);
                        String id = String.valueOf(this.blobs.size() + 1);
                        this.blobs.put(id, file);
                        answer.put("nsp_upcmd", "UPSTAT");
                        answer.put("nsp_upstat", "FIN");
                        answer.put("nsp_path", "https://127.0.0.1:" + this.server.getAddress().getPort() + "/file/" + id);
                    } else {
                        answer.put("nsp_upcmd", "UPSTAT");
                        answer.put("nsp_upstat", "NONE");
                    }
                }
            } else {
                answer.put("nsp_upcmd", "UPSTAT");
                answer.put("nsp_upstat", "NONE");
            }
        } catch (JSONException | RuntimeException e) {
            answer = new JSONObject();
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The parts of a multipart body: text fields into the map, the file part's bytes returned. */
    private static byte[] multipart(byte[] body, String boundary, Map<String, String> fields) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        byte[] file = new byte[0];
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0) {
                continue;
            }
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(head + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            if (part.substring(0, head).contains("filename=")) {
                file = value.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                fields.put(key, value);
            }
        }
        return file;
    }

    private void handleVfs(HttpExchange exchange) throws IOException {
        Map<String, String> form = new java.util.TreeMap<>();
        for (String pair : new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(java.net.URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        int code = 0;
        String body = "{}";
        try {
            String user;
            synchronized (this) {
                String secret = this.sessions.get(form.get("nsp_sid"));
                user = this.sessionUsers.get(form.get("nsp_sid"));
                StringBuilder sign = new StringBuilder(secret == null ? "" : secret);
                for (Map.Entry<String, String> e : form.entrySet()) {
                    if (!"nsp_key".equals(e.getKey())) {
                        sign.append(e.getKey()).append(e.getValue());
                    }
                }
                if (secret == null || !md5(sign.toString().getBytes(StandardCharsets.UTF_8)).equals(form.get("nsp_key"))) {
                    user = null;
                }
            }
            if (user == null) {
                code = 6;
            } else {
                body = vfs(user, String.valueOf(form.get("nsp_svc")).toLowerCase(java.util.Locale.US), form).toString();
            }
        } catch (JSONException | RuntimeException e) {
            code = 2;
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("NSP_STATUS", String.valueOf(code));
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** A path's fields as the listing gives them: the asked ones, a folder's counts worked out. */
    private JSONObject entry(java.util.TreeMap<String, Map<String, String>> tree, String path, String name, JSONArray fields) throws JSONException {
        Map<String, String> f = tree.get(path);
        JSONObject o = new JSONObject();
        o.put("name", name);
        o.put("type", f.get("type"));
        long space = 0;
        int files = 0;
        int dirs = 0;
        if ("Directory".equals(f.get("type"))) {
            for (Map.Entry<String, Map<String, String>> e : tree.tailMap(path + "/").entrySet()) {
                if (!e.getKey().startsWith(path + "/")) {
                    break;
                }
                if ("File".equals(e.getValue().get("type"))) {
                    files++;
                    space += Long.parseLong(e.getValue().get("size"));
                } else {
                    dirs++;
                }
            }
        } else {
            space = Long.parseLong(f.get("size"));
        }
        for (int i = 0; fields != null && i < fields.length(); i++) {
            String key = fields.getString(i);
            if ("space".equals(key)) {
                o.put(key, String.valueOf(space));
            } else if ("fileCount".equals(key)) {
                o.put(key, String.valueOf(files));
            } else if ("dirCount".equals(key)) {
                o.put(key, String.valueOf(dirs));
            } else if (f.containsKey(key) && !"name".equals(key)) {
                o.put(key, f.get(key));
            }
        }
        return o;
    }

    private static JSONObject fail(String name, int code) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("name", name);
        o.put("errCode", code);
        o.put("errMsg", code == 102 ? "not exist" : "exists");
        return o;
    }

    private synchronized JSONObject vfs(String user, String svc, Map<String, String> form) throws JSONException {
        java.util.TreeMap<String, Map<String, String>> tree = tree(user);
        JSONObject answer = new JSONObject();
        JSONArray success = new JSONArray();
        JSONArray failed = new JSONArray();
        JSONArray fields = form.containsKey("fields") ? new JSONArray(form.get("fields")) : null;
        if ("nsp.vfs.lsdir".equals(svc)) {
            String path = form.get("path");
            while (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            int type = new JSONObject(form.containsKey("options") ? form.get("options") : "{}").optInt("type", 0);
            JSONArray children = new JSONArray();
            if (!tree.containsKey(path)) {
                answer.put("errCode", 102);
            }
            for (String p : tree.keySet()) {
                if (p.startsWith(path + "/") && p.indexOf('/', path.length() + 1) < 0) {
                    boolean dir = "Directory".equals(tree.get(p).get("type"));
                    if (type == 0 || (type == 1 && !dir) || (type == 2 && dir)) {
                        children.put(entry(tree, p, p.substring(path.length() + 1), fields));
                    }
                }
            }
            answer.put("childList", children);
            return answer;
        }
        if ("nsp.vfs.upauth".equals(svc)) {
            answer.put("secret", java.util.UUID.randomUUID().toString().replace("-", ""));
            answer.put("nsp_tapp", "hicloud");
            answer.put("nsp_tstr", String.valueOf(System.currentTimeMillis()));
            answer.put("nsp_tver", "1.0");
            answer.put("nsp_host", "127.0.0.1:" + this.server.getAddress().getPort());
            return answer;
        }
        if ("nsp.user.getinfo".equals(svc)) {
            long used = com.huawei.android.cg.server.CloudPhotoServer.albumBytes(user);
            for (Map<String, String> f : tree.values()) {
                used += f.containsKey("size") ? Long.parseLong(f.get("size")) : 0;
            }
            long[] capacity = this.capacities.containsKey(user) ? this.capacities.get(user) : new long[2];
            JSONArray attrs = new JSONArray(form.get("attrs"));
            for (int i = 0; i < attrs.length(); i++) {
                String attr = attrs.getString(i);
                long value = "product.spacecapacity".equals(attr) ? capacity[0] : "profile.spaceextcapacity".equals(attr)
                        ? capacity[1] : "profile.usedspacecapacity".equals(attr) ? used : capacity[0] + capacity[1];
                answer.put(attr, String.valueOf(value));
            }
            return answer;
        }
        if ("nsp.vfs.getattr".equals(svc)) {
            JSONArray files = new JSONArray(form.get("files"));
            for (int i = 0; i < files.length(); i++) {
                String p = files.getString(i);
                if (tree.containsKey(p)) {
                    success.put(entry(tree, p, p, fields));
                } else {
                    failed.put(fail(p, 102));
                }
            }
        } else if ("nsp.vfs.mkfile".equals(svc)) {
            JSONArray files = new JSONArray(form.get("files"));
            String base = form.get("path");
            for (int i = 0; i < files.length(); i++) {
                JSONObject f = files.getJSONObject(i);
                String p = base == null ? f.getString("name") : base + "/" + f.getString("name");
                if ("Directory".equals(f.optString("type"))) {
                    if (tree.containsKey(p)) {
                        failed.put(fail(p, 302));
                        continue;
                    }
                    Map<String, String> dir = new LinkedHashMap<>();
                    dir.put("type", "Directory");
                    tree.put(p, dir);
                } else {
                    Map<String, String> file = new LinkedHashMap<>();
                    file.put("type", "File");
                    file.put("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date()));
                    for (java.util.Iterator<String> it = f.keys(); it.hasNext();) {
                        String k = it.next();
                        if (!"name".equals(k) && !"merge".equals(k) && !"type".equals(k)) {
                            file.put("url".equals(k) ? "sslUrl" : k, f.getString(k));
                        }
                    }
                    tree.put(p, file);
                }
                JSONObject ok = new JSONObject();
                ok.put("name", p);
                success.put(ok);
            }
        } else if ("nsp.vfs.rmfile".equals(svc)) {
            JSONArray files = new JSONArray(form.get("files"));
            for (int i = 0; i < files.length(); i++) {
                String p = files.getString(i);
                if (tree.remove(p) == null) {
                    failed.put(fail(p, 102));
                    continue;
                }
                tree.subMap(p + "/", p + "/\uffff").clear();
                JSONObject ok = new JSONObject();
                ok.put("name", p);
                success.put(ok);
            }
        } else if ("nsp.vfs.setattr".equals(svc)) {
            JSONObject files = new JSONObject(form.get("files"));
            for (java.util.Iterator<String> it = files.keys(); it.hasNext();) {
                String p = it.next();
                Map<String, String> f = tree.get(p);
                if (f == null) {
                    failed.put(fail(p, 102));
                    continue;
                }
                JSONObject attrs = files.getJSONObject(p);
                for (java.util.Iterator<String> k = attrs.keys(); k.hasNext();) {
                    String key = k.next();
                    f.put(key, attrs.getString(key));
                }
                JSONObject ok = new JSONObject();
                ok.put("name", p);
                success.put(ok);
            }
        } else {
            throw new JSONException("unknown call " + svc);
        }
        answer.put("successList", success);
        answer.put("failList", failed);
        return answer;
    }

    /**
     * Offers services in a country: structure, unStructure, backup, dbank, phoneFinder, gallery,
     * album, sync.
     */
    public synchronized void offer(String countryCode, String... services) {
        this.countries.put(countryCode, new java.util.HashSet<>(java.util.Arrays.asList(services)));
    }

    /** Gives an account its storage space: capacity and extension in bytes (0 and 0 until set). */
    public synchronized void setCapacity(String userId, long capacity, long extCapacity) {
        this.capacities.put(userId, new long[] {capacity, extCapacity});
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
            case 4: {
                JSONObject device = devices.get(request.getString("deviceId"));
                JSONObject values = new JSONObject();
                JSONArray names = request.getJSONArray("modules");
                JSONObject modules = device != null ? device.getJSONObject("modules") : new JSONObject();
                for (int i = 0; i < names.length(); i++) {
                    for (java.util.Iterator<String> it = modules.keys(); it.hasNext();) {
                        String m = it.next();
                        if (m.equalsIgnoreCase(names.getString(i))) {
                            values.put(names.getString(i), String.valueOf(modules.getJSONObject(m).getInt("count")));
                        }
                    }
                }
                answer.put("values", values);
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
                this.sessionUsers.put(sid, userId);
                answer.put("sid", sid);
                answer.put("secret", secret);
                break;
            }
            case 9: {
                String country = request.optString("countryCode");
                java.util.Set<String> offered = this.countries.get(country);
                answer.put("matchResult", country.isEmpty() ? 2 : offered == null ? 3 : 0);
                for (String service : new String[] {"structure", "unStructure", "backup", "dbank", "phoneFinder", "gallery", "album", "sync"}) {
                    answer.put(service, offered != null && offered.contains(service));
                }
                break;
            }
            default:
                answer.put("result", 2);
        }
        return answer;
    }
}
