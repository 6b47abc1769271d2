// Small working replacement for the cloud space notice server, JDK HttpServer on 127.0.0.1. It keeps
// the notice config last put to it (PUT or POST /notice/config with the JSON body, or publish() from a
// test or the start) and answers GET /notice/config with it, 404 while it holds none. It counts the
// GETs it received. The app finds it through the system property "hicloud.notice.url"
// (HiCloudNotification.URL_PROPERTY), set to configUrl().
package com.huawei.android.hicloud.cloudspace.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class NoticeServer {
    public static final String CONFIG_PATH = "/notice/config";
    private final HttpServer server;
    private byte[] config;
    private int requests;

    public NoticeServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(CONFIG_PATH, this::handle);
        server.start();
    }

    public String configUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + CONFIG_PATH;
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void publish(String json) {
        config = json == null ? null : json.getBytes(StandardCharsets.UTF_8);
    }

    /** The GETs received, answered or not. */
    public synchronized int requestCount() {
        return requests;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        byte[] body = read(exchange.getRequestBody());
        if ("PUT".equals(method) || "POST".equals(method)) {
            synchronized (this) {
                config = body;
            }
            send(exchange, 200, new byte[0]);
            return;
        }
        byte[] current;
        synchronized (this) {
            current = config;
            requests++;
        }
        if (current == null) {
            send(exchange, 404, new byte[0]);
        } else {
            send(exchange, 200, current);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
