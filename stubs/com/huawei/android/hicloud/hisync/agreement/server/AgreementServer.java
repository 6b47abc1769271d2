package com.huawei.android.hicloud.hisync.agreement.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the agreement server (replacement, not the real service): a JDK HttpServer on
 * 127.0.0.1 answering the getAgreement POST of hisync/agreement. It keeps the agreements put into
 * it (id + language -> version and html) and every request body it receives, and answers a
 * GetAgreementReq with the stored version and the html zipped and base64-encoded, as
 * AgreementPacker reads it; an unknown agreement gets resultCode 1. Point the app at it with
 * AgreementFetcher.setServerUrl(server.getUrl()).
 */
public final class AgreementServer {
    public static final String PATH = "/AccountServer/IUserInfoMng/getAgreement";

    private final HttpServer server;
    private final Map<String, String[]> agreements = new HashMap<>();
    private final List<String> requests = new ArrayList<>();

    public AgreementServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PATH, this::handle);
    }

    public AgreementServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public synchronized void putAgreement(int agreementId, String language, String version, String html) {
        agreements.put(agreementId + "/" + language, new String[]{version, html});
    }

    public synchronized List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String[] agreement;
        synchronized (this) {
            requests.add(body);
            agreement = agreements.get(tag(body, "agreementID") + "/" + tag(body, "languageCode"));
        }
        StringBuilder rsp = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?><GetAgreementRsp>");
        if (agreement == null) {
            rsp.append("<result resultCode=\"1\"/><errorCode>70002005</errorCode><errorDesc>agreement not found</errorDesc>");
        } else {
            rsp.append("<result resultCode=\"0\"/><agreementVer>").append(agreement[0]).append("</agreementVer>")
                    .append("<agreementContent>").append(Base64.getEncoder().encodeToString(zip(agreement[1])))
                    .append("</agreementContent>");
        }
        rsp.append("</GetAgreementRsp>");
        byte[] out = rsp.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml;charset=UTF-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] zip(String html) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(bos)) {
            zos.putNextEntry(new ZipEntry("agreement.html"));
            zos.write(html.getBytes(StandardCharsets.UTF_8));
            zos.closeEntry();
        }
        return bos.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }
}
