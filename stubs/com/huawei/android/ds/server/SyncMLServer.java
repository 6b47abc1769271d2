/*
 * Plays the server side of a SyncML 1.2 contact sync without writing anything to storage, so
 * accounts, anchors and local-id maps last only as long as this object, whereas a real sync server
 * keeps them between runs.
 */
package com.huawei.android.ds.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the SyncML contact sync server of the older contact sync (com.huawei.android.ds):
 * a JDK HttpServer on 127.0.0.1 answering POST /sync with SyncML 1.2. Per account (the "userId"
 * header) it keeps the contacts and groups (vCards under server ids GCID.../GGID...), and per
 * device the local-id map, the last anchor and the change version it has seen. Alert: a two-way
 * sync (200) is granted while the device's last anchor matches, else a slow sync (201). Client
 * Add/Replace/Delete change the records; on the client's final Sync the server sends what changed
 * since the device's last sync (all it lacks in a slow sync); Map ties new records to local ids;
 * the next final message closes the session and stores the anchor. Point the app at it with
 * HiSyncConfig.setPimBaseUrl(server.getUrl()).
 */
public final class SyncMLServer {
    private final HttpServer server;
    private final Map<String, Account> accounts = new HashMap<>();

    private static final class Record {
        String data;
        boolean deleted;
        long version;
    }

    private static final class Device {
        String lastAnchor;
        long lastVersion;
        /** local id -> server id */
        final Map<String, String> luidToGuid = new HashMap<>();
    }

    private static final class Session {
        int mode;
        String nextAnchor;
        boolean changesSent;
        final List<String> touched = new ArrayList<>();
    }

    private static final class Account {
        final Map<String, Record> records = new LinkedHashMap<>();
        final Map<String, Device> devices = new HashMap<>();
        final Map<String, Session> sessions = new HashMap<>();
        long version;
        int nextId = 1;
    }

    public SyncMLServer() throws IOException {
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        this.server.createContext("/sync", this::handle);
        this.server.start();
    }

    /** Base address; the client posts to getUrl() + "/sync". */
    public String getUrl() {
        return "http://127.0.0.1:" + this.server.getAddress().getPort();
    }

    public void stop() {
        this.server.stop(0);
    }

    /** The vCards the account keeps (deleted ones left out), by server id. */
    public synchronized Map<String, String> getContacts(String userId) {
        Map<String, String> out = new LinkedHashMap<>();
        Account account = this.accounts.get(userId);
        if (account != null) {
            for (Map.Entry<String, Record> e : account.records.entrySet()) {
                if (!e.getValue().deleted) {
                    out.put(e.getKey(), e.getValue().data);
                }
            }
        }
        return out;
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] reply;
        int code = 200;
        try {
            String userId = exchange.getRequestHeaders().getFirst("userId");
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(readAll(exchange.getRequestBody())));
            synchronized (this) {
                reply = answer(userId == null ? "" : userId, doc).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            code = 400;
            reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.syncml+xml");
        exchange.sendResponseHeaders(code, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private String answer(String userId, Document doc) {
        Element hdr = child(doc.getDocumentElement(), "SyncHdr");
        Element body = child(doc.getDocumentElement(), "SyncBody");
        String sessionId = text(hdr, "SessionID");
        String msgId = text(hdr, "MsgID");
        String deviceId = text(child(hdr, "Source"), "LocURI");
        String target = text(child(hdr, "Target"), "LocURI");
        Account account = this.accounts.computeIfAbsent(userId, k -> new Account());
        Device device = account.devices.computeIfAbsent(deviceId, k -> new Device());
        String sessionKey = deviceId + "/" + sessionId;
        Session session = account.sessions.computeIfAbsent(sessionKey, k -> new Session());
        StringBuilder out = new StringBuilder();
        int[] cmd = {0};
        // Only the presence of a Cred element and a non-empty userId header is checked, and the
        // credential's type and content are never verified, whereas SyncML has the server check
        // the credential before it answers 212 (authentication accepted).
        boolean authorized = child(hdr, "Cred") != null && !userId.isEmpty();
        status(out, cmd, msgId, "0", "SyncHdr", null, authorized ? 212 : 401);
        if (!authorized) {
            return message(sessionId, msgId, deviceId, target, out, true);
        }
        boolean fin = child(body, "Final") != null;
        boolean closing = session.changesSent;
        for (Node n = body.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) {
                continue;
            }
            Element e = (Element) n;
            String name = e.getTagName();
            if ("Alert".equals(name)) {
                alert(out, cmd, msgId, e, device, session);
            } else if ("Sync".equals(name)) {
                status(out, cmd, msgId, text(e, "CmdID"), "Sync", null, 200);
                for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
                    if (c instanceof Element && !"CmdID".equals(((Element) c).getTagName())) {
                        clientChange(out, cmd, msgId, (Element) c, account, device, session);
                    }
                }
                if (fin) {
                    serverChanges(out, cmd, account, device, session);
                }
            } else if ("Map".equals(name)) {
                for (Element item : children(e, "MapItem")) {
                    device.luidToGuid.put(text(child(item, "Source"), "LocURI"), text(child(item, "Target"), "LocURI"));
                }
                status(out, cmd, msgId, text(e, "CmdID"), "Map", null, 200);
            }
        }
        if (fin && closing) {
            device.lastAnchor = session.nextAnchor;
            device.lastVersion = account.version;
            account.sessions.remove(sessionKey);
        }
        return message(sessionId, msgId, deviceId, target, out, fin);
    }

    private void alert(StringBuilder out, int[] cmd, String msgId, Element alert, Device device, Session session) {
        int wanted = Integer.parseInt(text(alert, "Data"));
        Element item = child(alert, "Item");
        Element anchor = child(child(item, "Meta"), "Anchor");
        String last = text(anchor, "Last");
        session.nextAnchor = text(anchor, "Next");
        int mode = wanted;
        if (wanted == 200 && (device.lastAnchor == null || !device.lastAnchor.equals(last))) {
            mode = 201;
        }
        session.mode = mode;
        if (mode == 201 || mode == 203 || mode == 205) {
            device.luidToGuid.clear();
        }
        status(out, cmd, msgId, text(alert, "CmdID"), "Alert", null, mode == wanted ? 200 : 508);
        out.append("<Alert><CmdID>").append(++cmd[0]).append("</CmdID><Data>").append(mode).append("</Data><Item>")
                .append("<Target><LocURI>").append(esc(text(child(item, "Source"), "LocURI"))).append("</LocURI></Target>")
                .append("<Source><LocURI>").append(esc(text(child(item, "Target"), "LocURI"))).append("</LocURI></Source>")
                .append("<Meta><Anchor><Next>").append(esc(session.nextAnchor)).append("</Next></Anchor></Meta></Item></Alert>");
    }

    private void clientChange(StringBuilder out, int[] cmd, String msgId, Element command, Account account, Device device, Session session) {
        String name = command.getTagName();
        for (Element item : children(command, "Item")) {
            String luid = text(child(item, "Source"), "LocURI");
            String guid = device.luidToGuid.get(luid);
            int code;
            if ("Delete".equals(name)) {
                Record record = guid == null ? null : account.records.get(guid);
                if (record != null) {
                    record.deleted = true;
                    record.version = ++account.version;
                    device.luidToGuid.remove(luid);
                    session.touched.add(guid);
                }
                code = record != null ? 200 : 211;
            } else {
                String data = text(item, "Data");
                if (guid == null && session.mode == 201) {
                    guid = findUnmapped(account, device, data);
                }
                code = guid == null ? 201 : 200;
                if (guid == null) {
                    guid = (luid.startsWith("G") ? "GGID" : "GCID") + account.nextId++;
                }
                Record record = account.records.computeIfAbsent(guid, k -> new Record());
                record.data = data;
                record.deleted = false;
                record.version = ++account.version;
                device.luidToGuid.put(luid, guid);
                session.touched.add(guid);
            }
            status(out, cmd, msgId, text(command, "CmdID"), name, luid, code);
        }
    }

    /** A live record with the same content that this device has no local id for (slow sync). */
    private static String findUnmapped(Account account, Device device, String data) {
        for (Map.Entry<String, Record> e : account.records.entrySet()) {
            if (!e.getValue().deleted && e.getValue().data.equals(data) && !device.luidToGuid.containsValue(e.getKey())) {
                return e.getKey();
            }
        }
        return null;
    }

    private void serverChanges(StringBuilder out, int[] cmd, Account account, Device device, Session session) {
        session.changesSent = true;
        if (session.mode == 202 || session.mode == 203) {
            return;
        }
        boolean all = session.mode == 201 || session.mode == 205;
        Map<String, String> guidToLuid = new HashMap<>();
        for (Map.Entry<String, String> e : device.luidToGuid.entrySet()) {
            guidToLuid.put(e.getValue(), e.getKey());
        }
        out.append("<Sync><CmdID>").append(++cmd[0]).append("</CmdID>");
        for (Map.Entry<String, Record> e : account.records.entrySet()) {
            String guid = e.getKey();
            Record record = e.getValue();
            if (session.touched.contains(guid) || (!all && record.version <= device.lastVersion)) {
                continue;
            }
            String luid = guidToLuid.get(guid);
            if (record.deleted) {
                if (luid != null) {
                    device.luidToGuid.remove(luid);
                    out.append("<Delete><CmdID>").append(++cmd[0]).append("</CmdID><Item><Target><LocURI>")
                            .append(esc(luid)).append("</LocURI></Target></Item></Delete>");
                }
            } else if (luid != null) {
                out.append("<Replace><CmdID>").append(++cmd[0]).append("</CmdID><Item><Target><LocURI>").append(esc(luid))
                        .append("</LocURI></Target><Data>").append(esc(record.data)).append("</Data></Item></Replace>");
            } else {
                out.append("<Add><CmdID>").append(++cmd[0]).append("</CmdID><Item><Source><LocURI>").append(esc(guid))
                        .append("</LocURI></Source><Data>").append(esc(record.data)).append("</Data></Item></Add>");
            }
        }
        out.append("</Sync>");
    }

    private static void status(StringBuilder out, int[] cmd, String msgId, String cmdRef, String name, String sourceRef, int code) {
        out.append("<Status><CmdID>").append(++cmd[0]).append("</CmdID><MsgRef>").append(esc(msgId))
                .append("</MsgRef><CmdRef>").append(esc(cmdRef)).append("</CmdRef><Cmd>").append(name).append("</Cmd>");
        if (sourceRef != null) {
            out.append("<SourceRef>").append(esc(sourceRef)).append("</SourceRef>");
        }
        out.append("<Data>").append(code).append("</Data></Status>");
    }

    private static String message(String sessionId, String msgId, String deviceId, String url, StringBuilder body, boolean fin) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SyncML><SyncHdr><VerDTD>1.2</VerDTD><VerProto>SyncML/1.2</VerProto>"
                + "<SessionID>" + esc(sessionId) + "</SessionID><MsgID>" + esc(msgId) + "</MsgID>"
                + "<Target><LocURI>" + esc(deviceId) + "</LocURI></Target><Source><LocURI>" + esc(url) + "</LocURI></Source>"
                + "</SyncHdr><SyncBody>" + body + (fin ? "<Final/>" : "") + "</SyncBody></SyncML>";
    }

    private static Element child(Element parent, String name) {
        if (parent == null) {
            return null;
        }
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(((Element) n).getTagName())) {
                return (Element) n;
            }
        }
        return null;
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> out = new ArrayList<>();
        NodeList list = parent.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            if (list.item(i) instanceof Element && name.equals(((Element) list.item(i)).getTagName())) {
                out.add((Element) list.item(i));
            }
        }
        return out;
    }

    private static String text(Element parent, String name) {
        Element e = child(parent, name);
        return e == null ? null : e.getTextContent();
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
