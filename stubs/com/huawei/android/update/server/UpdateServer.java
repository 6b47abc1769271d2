// Small working replacement for the app update server (query and download), JDK HttpServer on
// 127.0.0.1. A test or the start publishes a package (its bytes, version name and code); the check
// URL (getCheckUrl) answers the app's version query with the newest package above the version the
// app sends, and serves that version's full/filelist.xml, full/changelog.xml and the package itself
// (with Range support, as the downloader resumes).
package com.huawei.android.update.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateServer {
    private static final class Release {
        String packageName;
        String versionName;
        int versionCode;
        String fileName;
        byte[] bytes;
        String changeLog;
    }

    private final HttpServer server;
    private final List<Release> releases = new ArrayList<Release>();
    private final List<JSONObject> queries = new ArrayList<JSONObject>();

    public UpdateServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/hisync/v2/Check.action", this::check);
        server.createContext("/files/", this::files);
        server.start();
    }

    public String getAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String getCheckUrl() {
        return getAddress() + "/hisync/v2/Check.action";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void publish(String packageName, String versionName, int versionCode, String fileName,
            byte[] bytes, String changeLog) {
        Release r = new Release();
        r.packageName = packageName;
        r.versionName = versionName;
        r.versionCode = versionCode;
        r.fileName = fileName;
        r.bytes = bytes;
        r.changeLog = changeLog;
        releases.add(r);
    }

    public synchronized List<JSONObject> getQueries() {
        return new ArrayList<JSONObject>(queries);
    }

    public static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized Release newest(String packageName, int above) {
        Release best = null;
        for (Release r : releases) {
            if (r.packageName.equals(packageName) && r.versionCode > above
                    && (best == null || r.versionCode > best.versionCode)) {
                best = r;
            }
        }
        return best;
    }

    private synchronized Release byCode(int code) {
        for (Release r : releases) {
            if (r.versionCode == code) {
                return r;
            }
        }
        return null;
    }

    private void check(HttpExchange ex) throws IOException {
        JSONObject answer = new JSONObject();
        try {
            JSONObject query = new JSONObject(read(ex.getRequestBody()));
            synchronized (this) {
                queries.add(query);
            }
            JSONObject rules = query.optJSONObject("rules");
            if (rules == null) {
                rules = query;
            }
            int current = 0;
            try {
                current = Integer.parseInt(rules.optString("PackageVersionCode", "0"));
            } catch (NumberFormatException e) {
                current = 0;
            }
            Release r = newest(rules.optString("PackageName"), current);
            if (r == null) {
                answer.put("status", 1);
            } else {
                JSONObject c = new JSONObject();
                c.put("name", r.packageName);
                c.put("description", r.changeLog);
                c.put("version", r.versionName);
                c.put("versionID", String.valueOf(r.versionCode));
                c.put("createTime", String.valueOf(System.currentTimeMillis()));
                c.put("url", getAddress() + "/files/" + r.versionCode + "/");
                answer.put("status", 0);
                answer.put("components", new JSONArray().put(c));
            }
        } catch (JSONException e) {
            send(ex, 400, new byte[0], "text/plain");
            return;
        }
        send(ex, 200, answer.toString().getBytes(StandardCharsets.UTF_8), "text/json;charset=utf-8");
    }

    private void files(HttpExchange ex) throws IOException {
        read(ex.getRequestBody());
        String[] parts = ex.getRequestURI().getPath().split("/");
        // /files/<code>/full/<name>
        Release r = null;
        if (parts.length == 5 && "full".equals(parts[3])) {
            try {
                r = byCode(Integer.parseInt(parts[2]));
            } catch (NumberFormatException e) {
                r = null;
            }
        }
        if (r == null) {
            send(ex, 404, new byte[0], "text/plain");
            return;
        }
        String name = parts[4];
        if ("filelist.xml".equals(name)) {
            String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><files><file><spath>" + r.fileName
                    + "</spath><dpath>" + r.fileName + "</dpath><size>" + r.bytes.length + "</size><md5>"
                    + md5(r.bytes) + "</md5><operation>update</operation><packageName>" + r.packageName
                    + "</packageName><versionName>" + r.versionName + "</versionName><versionCode>"
                    + r.versionCode + "</versionCode></file></files></root>";
            send(ex, 200, xml.getBytes(StandardCharsets.UTF_8), "text/xml");
        } else if ("changelog.xml".equals(name)) {
            String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><default-language name=\"en-US\"/>"
                    + "<language name=\"en-US\"><features module=\"" + r.versionName + "\"><feature>" + r.changeLog
                    + "</feature></features></language></root>";
            send(ex, 200, xml.getBytes(StandardCharsets.UTF_8), "text/xml");
        } else if (name.equals(r.fileName)) {
            int from = 0;
            String range = ex.getRequestHeaders().getFirst("Range");
            if (range != null && range.startsWith("bytes=")) {
                String start = range.substring(6, range.indexOf('-') > 6 ? range.indexOf('-') : range.length());
                try {
                    from = Math.min(Integer.parseInt(start.trim()), r.bytes.length);
                } catch (NumberFormatException e) {
                    from = 0;
                }
            }
            byte[] body = java.util.Arrays.copyOfRange(r.bytes, from, r.bytes.length);
            if (from > 0) {
                ex.getResponseHeaders().set("Content-Range",
                        "bytes " + from + "-" + (r.bytes.length - 1) + "/" + r.bytes.length);
            }
            send(ex, from > 0 ? 206 : 200, body, "application/vnd.android.package-archive");
        } else {
            send(ex, 404, new byte[0], "text/plain");
        }
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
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
