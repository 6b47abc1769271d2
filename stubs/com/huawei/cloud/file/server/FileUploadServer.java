// Small working replacement for the cloud file upload server (upload address lookup, fast-scan init,
// resume query and ranged uploads), JDK HttpServer on 127.0.0.1. It keeps the bytes each file is sent,
// reports how far an unfinished file got ({"upload_status":1,"completed_range":[[0,last]]}) and, once a
// file is whole, answers with its fileid, size, md5 and checksum. A file already stored whole with the
// same MD5 (nsp-file-md5) is answered at once, as the real server's fast upload does.
// start() sets the setting cloudfile.server.url that UploadAddrRequest reads.
package com.huawei.cloud.file.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public final class FileUploadServer {
    public static final String SETTING = "cloudfile.server.url";

    private static final class StoredFile {
        long size;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        String fileId;
    }

    private final Map<String, StoredFile> files = new LinkedHashMap<>();
    private HttpServer server;
    private int nextId = 1;

    public synchronized String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/JPJX/BaseAPI", this::address);
        server.createContext("/upload", this::upload);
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

    /** Bytes stored under a remote path (the path as the app sent it, decoded), or null. */
    public synchronized byte[] bytesOf(String remotePath) {
        StoredFile f = files.get(remotePath);
        return f == null ? null : f.bytes.toByteArray();
    }

    private void address(HttpExchange ex) throws IOException {
        readAll(ex.getRequestBody());
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || auth.isEmpty()) {
            reply(ex, "{\"code\":\"401\"}");
            return;
        }
        reply(ex, "{\"code\":\"0\",\"uploadAddr\":[\"http://127.0.0.1:" + server.getAddress().getPort()
                + "/upload\"]}");
    }

    private void upload(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String query = ex.getRequestURI().getRawQuery();
        String path = URLDecoder.decode(ex.getRequestURI().getRawPath().substring("/upload".length()), "UTF-8");
        String size = ex.getRequestHeaders().getFirst("nsp-file-size");
        String md5 = ex.getRequestHeaders().getFirst("nsp-file-md5");
        String range = ex.getRequestHeaders().getFirst("nsp-content-range");
        if (query == null || !query.contains("service_token=")) {
            ex.sendResponseHeaders(401, -1);
            ex.close();
            return;
        }
        synchronized (this) {
            if (query.startsWith("init") || query.startsWith("resume")) {
                if (md5 != null) {
                    for (StoredFile f : files.values()) {
                        if (f.bytes.size() == f.size && md5.equalsIgnoreCase(md5(f.bytes.toByteArray()))) {
                            reply(ex, done(f));
                            return;
                        }
                    }
                }
                reply(ex, status(files.get(path)));
                return;
            }
            StoredFile f = files.get(path);
            long start = 0;
            long total = size == null ? body.length : Long.parseLong(size);
            if (range != null) {
                String[] parts = range.split("[-/]");
                start = Long.parseLong(parts[0]);
                total = Long.parseLong(parts[2]);
            }
            if (f == null || start == 0) {
                f = new StoredFile();
                files.put(path, f);
            }
            if (start != f.bytes.size()) {
                ex.sendResponseHeaders(416, -1);
                ex.close();
                return;
            }
            f.size = total;
            f.bytes.write(body);
            reply(ex, f.bytes.size() >= f.size ? done(f) : status(f));
        }
    }

    private String status(StoredFile f) {
        if (f == null || f.bytes.size() == 0) {
            return "{\"upload_status\":0}";
        }
        return "{\"upload_status\":1,\"completed_range\":[[0," + (f.bytes.size() - 1) + "]]}";
    }

    private String done(StoredFile f) {
        if (f.fileId == null) {
            f.fileId = "file" + (nextId++);
        }
        byte[] b = f.bytes.toByteArray();
        return "{\"fileid\":\"" + f.fileId + "\",\"size\":" + b.length + ",\"md5\":\"" + md5(b)
                + "\",\"checksum\":\"" + Integer.toHexString(Arrays.hashCode(b)) + "\"}";
    }

    private static String md5(byte[] b) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(b)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, b.length);
        OutputStream out = ex.getResponseBody();
        out.write(b);
        out.close();
    }
}
