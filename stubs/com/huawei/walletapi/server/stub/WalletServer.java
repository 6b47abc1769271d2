// Small working replacement for the wallet servers, JDK HttpServer on 127.0.0.1: the balance query
// (an account's red-packet and cash balance, keyed by the accountId the query names, as a test or
// the start sets them; 0 for others; a wrong token is refused with returnCode -6) and the download
// of the wallet package (the bytes a test or the start publishes, served whole or by Range). start() sets the settings walletapi.query.url
// and walletapi.download.url that WalletQueryThread and DownloadTask read.
package com.huawei.walletapi.server.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class WalletServer {
    private final Map<String, float[]> balances = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private byte[] walletPackage = new byte[0];
    private HttpServer server;

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/wallet/query", this::query);
        server.createContext("/HwWallet.apk", this::download);
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("walletapi.query.url", base + "/wallet/query");
        System.setProperty("walletapi.download.url", base + "/HwWallet.apk");
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        System.clearProperty("walletapi.query.url");
        System.clearProperty("walletapi.download.url");
    }

    public synchronized void setAccount(String accountId, String accessToken, float hCoin, float balance) {
        tokens.put(accountId, accessToken);
        balances.put(accountId, new float[] {hCoin, balance});
    }

    public synchronized void publishPackage(byte[] bytes) {
        walletPackage = bytes.clone();
    }

    private void query(HttpExchange ex) throws IOException {
        String text;
        try {
            JSONObject body = new JSONObject(read(ex.getRequestBody()));
            String account = body.optString("accountId");
            synchronized (this) {
                String token = tokens.get(account);
                if (token != null && !token.equals(body.optString("accessToken"))) {
                    text = "{\"returnCode\":\"-6\"}";
                } else {
                    float[] b = balances.containsKey(account) ? balances.get(account) : new float[2];
                    text = new JSONObject().put("returnCode", "0").put("hCoin", b[0]).put("balance", b[1]).toString();
                }
            }
        } catch (JSONException e) {
            text = "{\"returnCode\":\"-1\"}";
        }
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private void download(HttpExchange ex) throws IOException {
        byte[] all;
        synchronized (this) {
            all = walletPackage;
        }
        int start = 0;
        int end = all.length - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        int status = 200;
        if (range != null && range.startsWith("bytes=")) {
            String[] parts = range.substring(6).split("-", -1);
            start = Integer.parseInt(parts[0]);
            if (!parts[1].isEmpty()) {
                end = Math.min(end, Integer.parseInt(parts[1]));
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + all.length);
        }
        int length = Math.max(0, end - start + 1);
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(status, length == 0 ? -1 : length);
        if (length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(all, start, length);
            os.close();
        }
        ex.close();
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
