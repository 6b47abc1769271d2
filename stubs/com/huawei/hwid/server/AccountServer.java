/*
 * Serves account requests on a loopback port the system picks. handle records each {path, body}
 * and, under the instance lock, passes the last path segment and the body's flat text elements to
 * answer. It replies with HTTP 200 in every case, errors included. answer first serves the
 * operations that need no known user: nickname check, registration, a code for an unregistered
 * account, policy and country. It then looks the user up by userID, or by accountName and entry
 * values, and fails with 70002002 when none matches. Codes are random six-digit numbers, cleared
 * by their first correct use.
 */
package com.huawei.hwid.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the HwID account server (replacement, not the real service): a JDK HttpServer on
 * 127.0.0.1 answering the XML requests of com.huawei.hwid (the account screens, use cases and
 * queries). It keeps the users put into it and every request it receives; password changes,
 * auth codes, nickname and device name updates are applied to the stored users (with the device id
 * the app sends at sign-in and with a device update), and other requests are answered from them.
 * start() points the app at it (setting "hwid.server.url").
 */
public final class AccountServer {
    public static final String BASE = "/AccountServer";

    /** A user account of the stand-in: values and entries as the account server keeps them. */
    public static final class User {
        public String userId;
        public String accountName;
        public String password;
        public String nickName;
        public String loginUserName;
        public String loginUserNameFlag = "1";
        public String deviceAliasName;
        /** The device id the app last sent (sign-in, device update). */
        public String deviceId;
        /** Entries {accountType, userAccount}; "1" email, "2" phone, "5"/"6" security email/phone. */
        public final List<String[]> entries = new ArrayList<>();
        public String authCode;
    }

    private final HttpServer server;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<String[]> requests = new ArrayList<>();
    private final Map<String, String> pendingCodes = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private String countryCode;
    private String policyHtml;

    public AccountServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(BASE + "/", this::handle);
    }

    public AccountServer start() {
        server.start();
        System.setProperty("hwid.server.url", getUrl());
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE;
    }

    public synchronized User putUser(String userId, String accountName, String password) {
        User user = new User();
        user.userId = userId;
        user.accountName = accountName;
        user.password = password;
        users.put(userId, user);
        return user;
    }

    public synchronized User getUser(String userId) {
        return users.get(userId);
    }

    public synchronized void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /** The privacy policy handed out, zipped as "<name>.html". */
    public synchronized void setPolicyHtml(String html) {
        this.policyHtml = html;
    }

    private String zip(String name) {
        try {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
                zip.putNextEntry(new java.util.zip.ZipEntry(name + ".html"));
                zip.write(policyHtml.getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return java.util.Base64.getEncoder().encodeToString(bytes.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The requests received, each {path, body}. */
    public synchronized List<String[]> getRequests() {
        return new ArrayList<>(requests);
    }

    /** The auth code last sent to the user's entries, as the SMS or email would carry it. */
    public synchronized String getAuthCode(String userId) {
        User user = users.get(userId);
        return user == null ? null : user.authCode;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = read(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        String answer;
        synchronized (this) {
            requests.add(new String[]{path, body});
            answer = answer(path.substring(path.lastIndexOf('/') + 1), values(body));
        }
        byte[] out = ("<?xml version='1.0' encoding='UTF-8'?><Resp>" + answer + "</Resp>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private String answer(String op, Map<String, String> in) {
        User user = find(in);
        switch (op) {
            case "checkNickname":
                for (User u : users.values()) {
                    if (in.get("nickname") != null && in.get("nickname").equals(u.nickName)) {
                        return ok() + el("existNickname", "1");
                    }
                }
                return ok() + el("existNickname", "0");
            case "registerUser":
                return register(user, in);
            case "getSMSAuthCode":
                if (user == null && in.get("userAccount") != null) {
                    pendingCodes.put(in.get("userAccount"), String.valueOf(100000 + random.nextInt(900000)));
                    return ok();
                }
                break;
            case "getPrivacyPolicy":
                return policyHtml == null ? error(70002001, "no policy") : ok() + el("policyZip", zip(in.get("policyName")));
            case "getCountryByIP":
                return countryCode == null ? error(70002001, "country unknown") : ok() + el("countryCode", countryCode);
            default:
                break;
        }
        if (user == null) {
            return error(70002002, "account not exist");
        }
        switch (op) {
            case "checkPwd":
                return user.password != null && user.password.equals(in.get("password")) ? ok()
                        : error(70002003, "password error");
            case "updatePwd":
                if (user.password == null || !user.password.equals(in.get("oldPassword"))) {
                    return error(70002003, "password error");
                }
                user.password = in.get("newPassword");
                return ok();
            case "getSMSAuthCode":
            case "getEmailAuthCode":
                user.authCode = String.valueOf(100000 + random.nextInt(900000));
                return ok();
            case "checkAuthCode":
            case "loginByAuthCode":
            case "resetPwdByPhone":
                if (user.authCode == null || !user.authCode.equals(in.get("authCode"))) {
                    return error(70002039, "auth code error");
                }
                user.authCode = null;
                if ("resetPwdByPhone".equals(op)) {
                    user.password = in.get("newPassword");
                } else if ("loginByAuthCode".equals(op)) {
                    user.deviceId = in.get("deviceID");
                }
                return ok() + el("userID", user.userId) + el("serviceToken", UUID.randomUUID().toString());
            case "updateUserInfo":
                user.nickName = in.get("nickName");
                user.loginUserName = in.get("loginUserName");
                return ok();
            case "updDeviceInfo":
                user.deviceId = in.get("deviceID");
                user.deviceAliasName = in.get("deviceAliasName");
                return ok() + el("updCount", "1");
            case "stAuth":
                user.deviceId = in.get("deviceID");
                return ok() + el("userID", user.userId) + el("cookie", UUID.randomUUID().toString());
            case "getTGC":
                return ok() + el("tgc", UUID.randomUUID().toString());
            case "chkHasPasswdAcct":
                return ok() + el("existCloudAccount", "1") + el("acctSecurityFlag", securityFlag(user)) + el("siteID", "1");
            default:
                return ok() + userData(user);
        }
    }

    /** A new account; a phone account needs the code sent to it first. */
    private String register(User existing, Map<String, String> in) {
        String account = in.get("userAccount");
        if (existing != null || account == null || account.isEmpty()) {
            return error(70002019, "account exists");
        }
        if ("2".equals(in.get("accountType"))
                && (in.get("authCode") == null || !in.get("authCode").equals(pendingCodes.get(account)))) {
            return error(70002039, "auth code error");
        }
        pendingCodes.remove(account);
        User user = putUser("r" + (users.size() + 1), account, in.get("password"));
        user.entries.add(new String[]{in.get("accountType"), account});
        return ok() + el("userID", user.userId);
    }

    /** The code sent to an account that is not registered yet. */
    public synchronized String getPendingCode(String account) {
        return pendingCodes.get(account);
    }

    private User find(Map<String, String> in) {
        String userId = in.get("userID");
        if (userId != null && users.containsKey(userId)) {
            return users.get(userId);
        }
        String account = in.get("userAccount");
        for (User user : users.values()) {
            if (account == null) {
                break;
            }
            if (account.equals(user.accountName)) {
                return user;
            }
            for (String[] entry : user.entries) {
                if (account.equals(entry[1])) {
                    return user;
                }
            }
        }
        return null;
    }

    /** One character per channel, email then phone: "1" when the user has such a security entry. */
    private static String securityFlag(User user) {
        boolean email = false;
        boolean phone = false;
        for (String[] entry : user.entries) {
            email |= "1".equals(entry[0]) || "5".equals(entry[0]);
            phone |= "2".equals(entry[0]) || "6".equals(entry[0]);
        }
        return (email ? "1" : "0") + (phone ? "1" : "0");
    }

    private static String userData(User user) {
        StringBuilder sb = new StringBuilder("<userInfo>");
        sb.append(el("nickName", user.nickName)).append(el("loginUserName", user.loginUserName))
                .append(el("loginUserNameFlag", user.loginUserNameFlag)).append("</userInfo>");
        sb.append("<userAccountInfoList>");
        for (String[] entry : user.entries) {
            sb.append("<userAccountInfo>").append(el("accountType", entry[0])).append(el("userAccount", entry[1]))
                    .append(el("accountState", "1")).append("</userAccountInfo>");
        }
        sb.append("</userAccountInfoList>");
        if (user.deviceAliasName != null) {
            sb.append("<deviceInfoList><deviceInfo>").append(el("deviceID", user.deviceId))
                    .append(el("deviceAliasName", user.deviceAliasName))
                    .append("</deviceInfo></deviceInfoList>");
        }
        return sb.toString();
    }

    private static String ok() {
        return "<result resultCode=\"0\"/>";
    }

    private static String error(int code, String desc) {
        return "<result resultCode=\"1\"/>" + el("errorCode", String.valueOf(code)) + el("errorDesc", desc);
    }

    private static String el(String name, String value) {
        if (value == null) {
            return "";
        }
        String text = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + text + "</" + name + ">";
    }

    /** The text elements of a request, by name. */
    private static Map<String, String> values(String xml) {
        Map<String, String> map = new LinkedHashMap<>();
        Matcher m = Pattern.compile("<([A-Za-z]+)>([^<]*)</\\1>").matcher(xml);
        while (m.find()) {
            map.put(m.group(1), m.group(2).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
        }
        return map;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
