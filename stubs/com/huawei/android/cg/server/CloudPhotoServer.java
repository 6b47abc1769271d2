package com.huawei.android.cg.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the cloud album and photo-share servers (replacement, not the real service): a JDK
 * HttpsServer on 127.0.0.1 that keeps, per account (the "userId" header), the albums, files,
 * shares and file bytes the app sends, and answers the JSON commands of cg/share (and cg/request):
 * cloudphoto.album.*, cloudphoto.file.* (delete with destAlbumId moves), cloudphoto.fversion.query,
 * cloudphoto.batch.create,
 * cloudphoto.link.create, share.* (share.file.delete, share.group.query too), bapi.file.getuploadaddr
 * (the upload server of the setting cloudfile.server.url), bapi.account.* (getuserinfo answers the
 * nick name; no head pictures are kept),
 * atlas.query.auth/atlas.update.auth (photo tag permission),
 * atlas.tag.modifyTagName/modifyTag/deleteTag/moveToTag/untag/deleteEntry (tags kept per account
 * and category; untagged files under tag "-1"), atlas.query.version/category/tag/tagfile (answered
 * from the account's tags; the version changes with them), bapi.dbank.queryspace (the bytes of the
 * account's files as used and photo space, the capacity setCapacity gave it as total; the backup
 * server's file storage counts the same bytes in its used space through albumBytes, one cloud
 * space). Every file change moves the account's fversion
 * and the album's flversion; the file's oversion records the change, which queryInc answers with
 * otype 0 (new), 1 (changed) or 2 (deleted). File bytes are served from /file/{fileId} (also /thumb/ and
 * /attach/, Range honoured).
 * The TLS certificate (IP 127.0.0.1) is the one in src/main/assets/hicloudHttps.cer and
 * dbanksslglobal.cer, which the app trusts. The app builds its addresses from the account's site
 * ID ("https://album" + siteID + ".gallery.example/..."); start() sets the setting
 * cloudphoto.server.url that the album transports read in place of that host, and getSiteId() is
 * a plain numeric site ID (the upload API of com.huawei.cloud.file needs a number).
 */
public final class CloudPhotoServer {
    public static final String SETTING = "cloudphoto.server.url";

    private static final String KEYSTORE = ""
            + "MIIKQgIBAzCCCewGCSqGSIb3DQEHAaCCCd0EggnZMIIJ1TCCBawGCSqGSIb3DQEHAaCCBZ0EggWZMIIFlTCCBZEGCyqGSIb3DQEM"
            + "CgECoIIFQDCCBTwwZgYJKoZIhvcNAQUNMFkwOAYJKoZIhvcNAQUMMCsEFLFxIxhFFAQ5t0lXGqPr+9PtUOSGAgInEAIBIDAMBggq"
            + "hkiG9w0CCQUAMB0GCWCGSAFlAwQBKgQQL62FL43pN2xX7NYN7M2xtgSCBNBLUcgwpDKABjL8fiJ7HoWeBJQY/Tk2MFYNFmTJeX4i"
            + "vOtptzquOCcaU4lDUpzDY/9dxvVuog8Dc+spjbHp6z1tKhtjiR8uQprKLox+SQVABhBy077CcWT/CnvXs3eZqXepEqNyVMgeg4mW"
            + "330ZYwhDXTvu4fRDH5ZlN6e3Kj/NdCTWMyGHPAEi+4HHgLFSUrDclk5vFW7YopyU3zDl4K/1VzzVZZDDdSTmp2AoNq1UzilIROPV"
            + "jhUfDwkvkmDJfXNqk0CqxdjD1jgLx0hWYAv7qUim9iC6LeYogwT5N9pHzYmyUkR46LTx2b0hS4hw+mhDWK23/fR/ZojZZIja9WfK"
            + "WcMsuhu57I5Rq4zwYMECWyiOgAtTcU+B9GNQjSlOLIo6L0VEfHukOrvziWYgu0ElVksN6lVS/HF8UU8Y7wnrs24OxncmYVInY0Nw"
            + "j371SeKKWl38Fe47sm7BTpBoQIlCN0YeKdcMWSWmC/xNop2H5ErrroAPPCiXRv8BF7JfRH3027B5EyE24pHbLhan2uDiZmyyXBpI"
            + "ejZ45oTavGqEiTWe8Gbq07G+4s2uRyKDWiZ02cSRw2h4i3Atkpab7cEvH2/nFjhAEbYEhLrDtXJb+fSl509DpCyoXeCZGHmVyqa+"
            + "2HpLS0BFumOF+RNmAoI0nLOFlVPS2zxGHOcxVXKRSn/1EjsWvYmMiRxbasb1MLwtht+skk5wzOs/Hf7JYfjYCkhHcEgOCQX5tJkg"
            + "dIJsF1MyHlL3f4lE2ShaPN5jybww/spNWy/N2h1NuM5qmUQmip7MYD4CEClQ2T3J2NzuT3HWfNHuz/6sOKJqpszsJtFcS1VtM/qn"
            + "sF2mqRTHAWrXHAKZkX++kFKJ6oCFyYP4aDqJ+FG4eCgLepAlpKUBar2IFN/cRmvUquPrLhonHEfVOlP3Tiec5DYNjGnocoGYJ/SJ"
            + "IQwjSqGH4BKWixiPc33awfBMska8E9CiNi3BJlVjBPlQcR0voEUA/76fsRn5kxbKIOSdNjZfXPnX71lqhFT+ZY6/2XDAeqaCD+Ux"
            + "Rbb+ukcqzp/2uTZWCznlOdmn8kcdi1OYse6LIaD2d/5j5I1yHt2GH+rmYTU0GqsQ4OWxPVjKwSt/iIUYIJ0wYd1mzRcWaY3Fv3mh"
            + "KBu5mtz9kQNBJN0wpWFSYWt5YZERZ7AsQnHVtnoZaSz3dKF2hydxkIlXj9qm58gTgpTxMx2by6uMVqlUHUSyxumqNTkcWTmRurP6"
            + "mKJZpyRSZ0AdYpWeUR1f4UH5Aeu55a3HvPIdVL898BkJv73UyBTH/OeRUxNnvsRqcBz2g6uPEf4csMvtJUzdcWuD62qmuIr6Zjso"
            + "QotWFv9tBt7oF0AKJvmIm/Z8JhSm6z+tarBWmOWNQrDbW7Zkw2amb/VS6RgyVV2KlVniosXdijhGWf8bYtEOJpuy2ZPvDP9ZokVn"
            + "64Bt4PLH9j8+qiJew1Amk+fO5fcY9iEoYJXCfnYeX/k58BsegRhVcOteZafcCDhME3kT+Lv/y86QkbgML1xD4w6QdvKmtjvuV3CS"
            + "DvDoEMy2EDwmw2veqDz3BlXHecDmJk9iIKgJoeoTXCZqjmK5358ta04VjriF9OTrMpV4Br7vKFCKqaS0dR6Arcr9z+c+y0h9CIKo"
            + "GTE+MBkGCSqGSIb3DQEJFDEMHgoAYwBsAG8AdQBkMCEGCSqGSIb3DQEJFTEUBBJUaW1lIDE3OTcyNzUyNDk3ODEwggQhBgkqhkiG"
            + "9w0BBwagggQSMIIEDgIBADCCBAcGCSqGSIb3DQEHATBmBgkqhkiG9w0BBQ0wWTA4BgkqhkiG9w0BBQwwKwQUvy4aUOjPh8hFjuUe"
            + "ytZOkntCk5ECAicQAgEgMAwGCCqGSIb3DQIJBQAwHQYJYIZIAWUDBAEqBBDR67BRJjgdNTrx/CBXzYPegIIDkFylCisp/eTz8myq"
            + "26ESe6levXwpwdYna1cCF9T+1piSnYo+APaj3E5AMCwdI2jXYGsp3b4braKaEpGuEiZUtFGZEc9Imzxff/MF12MeTu3uNMdxIjEJ"
            + "tXBB8gTN1DyIOaEYsjj91IM2W0y0o8RJlp/Tnj77uHDTBOXqquDM9sQNXWgKBKOF6RT65RuCXnRvyrMvxxbAbvGRebCoU2MEy7cM"
            + "GBwH0WxDhyNeuLFPWTv/eHimMHgReqoB1Lg5O8d0J1nH65leowsCvd5XTIDMoEWlnKIPS/H3/usLB2Q7l5pQhuRXuXKgvQEI7e5u"
            + "H4gwIyKoefzwoS117Phfavk1sd0Q3W80zFrdUKDQ5j0SBmJoppR+rksa868uRdD346RmtS2mvG88qZVrIyTKFSoUm7640a5axTH7"
            + "81TrYw60uyyCAPIOuS2cAx6wqbQ65GmuBlHotQN2I5KAtJ3uAeLcpE7kIu4H8LT1ooPxbocGiCX66C+sVJZ9eXPsGcmFYbUjvh7a"
            + "6cqNKs/9456HCAZX7R59va3aX7qeC5Ovn+2N3gKQfwU4uyDvpebpmkehtSP/C+sQLP4TM2cdyITFlMG2IsyDqMJpcYGQwyaJhjbB"
            + "IEt6/APvfZSH8s1w/91OSmR1gEMNa11u2lSZvwsoqaZ5aM+KFTmQ9bMBCF770a0oI0Adv2xjLDe2ZN6dbJDsHZ+r+FmBlbhxmw40"
            + "yC/WjeuNBQkitH87DCIeHAhWamrN+AStCbYGM/Be09oMID5rSjpH+ifCRFMeOEUHZbmJnNuMn8ahr0oVjOhrTbHET0WxJ8K/brs/"
            + "5fIp7y4An+7R7Flg4Q0f6AWgQ/d+OOP3avP7Dy6B9cuYNXfrXAtFVE/tpxAonq7B1ZVsJi71W24Zp1A0QSRJ/ucFtz4IYOiwaLyx"
            + "3kNJQCNkcYZDjchcmJatcdkabVsUL+ll8sWf+Han3MpBnY2fBJc/4i1tOx++wrq2kSQ0l/CrAgL70xbhdJlVNCBKMUXGa+7sJkfr"
            + "Y7CfXByrRHFG7lfkt0InGE9hrXsr1BfkY76f9GxitjVF7aZmvz9XBkVUqDRxCZ7DMXFPqcSCBkNsPNKDpkjgdB8A0jjk+1MTN+jC"
            + "cBrdxkGIHDx0The7KXeNSa8PlHLWKVZ00MdlctThBtTl6hrwutdhtCv7e8VfR6FuMZCxOuTrqW73A7+f0yPocLisUJM+sJ5y7RcP"
            + "qzBNMDEwDQYJYIZIAWUDBAIBBQAEIGOMy8bQKA5gfBug7djJzt3b8kQ1CoawZQZUEHFmx91cBBSLa4wcm42Y7NY33et+7AvFH+t6"
            + "BwICJxA="
            ;

    private final HttpsServer server;

    /** account -> albumId (or shareId) -> album fields. */
    private final Map<String, Map<String, JSONObject>> albums = new HashMap<>();

    /** account -> albumId (or shareId) -> hash -> file fields ("deleted" true once removed). */
    private final Map<String, Map<String, Map<String, JSONObject>>> files = new HashMap<>();

    /** shareId -> share (shares are seen by their owner and their receivers). */
    private final Map<String, JSONObject> shares = new LinkedHashMap<>();

    /** account -> change counter. */
    private final Map<String, Long> versions = new HashMap<>();

    /** fileId -> bytes. */
    private final Map<String, byte[]> blobs = new HashMap<>();

    /** userId -> account name, for nickname and account checks. */
    private final Map<String, String> users = new LinkedHashMap<>();

    private final List<String> commands = new ArrayList<>();

    /** account -> photo atlas (tag) permission status as last set ("1" allowed, "2" not). */
    private final Map<String, String> atlasAuth = new HashMap<>();

    /** account -> "categoryId/tagId" -> tag (tagId, categoryId, tagName, files: hash -> faceId). */
    private final Map<String, Map<String, JSONObject>> tags = new HashMap<>();

    /** account -> its space capacity (bytes), as setCapacity set it. */
    private final Map<String, Long> capacities = new HashMap<>();

    private long idSeq = 0;

    /** The album server started last, until it stops (albumBytes reads it). */
    private static CloudPhotoServer running;

    public CloudPhotoServer() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(new ByteArrayInputStream(Base64.getDecoder().decode(KEYSTORE)), "changeit".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
    }

    public CloudPhotoServer start() {
        server.start();
        System.setProperty(SETTING, "https://127.0.0.1:" + getPort());
        running = this;
        return this;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty(SETTING);
        running = null;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Site ID for the signed-in account; the address itself comes from the setting. */
    public String getSiteId() {
        return "1";
    }

    /** Registers an account name, as the account server would know it. */
    public synchronized void addUser(String userId, String accountName) {
        users.put(userId, accountName);
    }

    /** Gives an account its cloud space in bytes (0 until set). */
    public synchronized void setCapacity(String userId, long capacity) {
        capacities.put(userId, capacity);
    }

    /** The bytes of an account's live gallery files on the running album server (0 when none runs). */
    public static long albumBytes(String account) {
        CloudPhotoServer photos = running;
        return photos == null ? 0 : photos.usedBytes(account);
    }

    private synchronized long usedBytes(String account) {
        long used = 0;
        for (Map<String, JSONObject> albumFiles : filesOf(account).values()) {
            for (JSONObject file : albumFiles.values()) {
                used += file.optBoolean("deleted") ? 0 : file.optLong("size");
            }
        }
        return used;
    }

    /** Commands received so far, in order. */
    public synchronized List<String> commands() {
        return new ArrayList<>(commands);
    }

    public synchronized JSONObject album(String account, String albumId) {
        return albumsOf(account).get(albumId);
    }

    /** Live files of an album or share, hash -> fields. */
    public synchronized Map<String, JSONObject> files(String account, String albumId) {
        Map<String, JSONObject> out = new LinkedHashMap<>();
        for (Map.Entry<String, JSONObject> e : filesOf(account, albumId).entrySet()) {
            if (!e.getValue().optBoolean("deleted")) {
                out.put(e.getKey(), e.getValue());
            }
        }
        return out;
    }

    public synchronized JSONObject share(String shareId) {
        return shares.get(shareId);
    }

    /** Stores a file with its bytes as another device would have uploaded it. */
    public synchronized String putFile(String account, String albumId, String fileName, String hash, byte[] data, int fileType)
            throws JSONException {
        ensureAlbum(account, albumId, albumId);
        String fileId = "F" + (++idSeq);
        blobs.put(fileId, data);
        JSONObject file = new JSONObject();
        file.put("fileId", fileId);
        file.put("fileName", fileName);
        file.put("hash", hash);
        file.put("size", data.length);
        file.put("createTime", System.currentTimeMillis());
        file.put("fileType", fileType);
        file.put("source", "server");
        file.put("albumId", albumId);
        saveFile(account, albumId, file);
        return fileId;
    }

    /** Stores a share of another account, as its app creates it, with one receiver (status 0, not yet answered). */
    public synchronized String putShare(String ownerId, String ownerAcc, String shareName, String receiverId,
            String receiverAcc) throws JSONException {
        String shareId = "S" + (++idSeq);
        JSONObject share = new JSONObject();
        share.put("shareId", shareId);
        share.put("shareName", shareName);
        share.put("ownerId", ownerId);
        share.put("ownerAcc", ownerAcc);
        share.put("resource", "album");
        share.put("createTime", System.currentTimeMillis());
        share.put("type", "0");
        share.put("receiverList", new JSONArray().put(new JSONObject().put("receiverId", receiverId)
                .put("receiverAcc", receiverAcc).put("status", 0).put("privilege", 1)));
        shares.put(shareId, share);
        ensureAlbum(ownerId, shareId, shareName).put("share", true);
        return shareId;
    }

    /** Stores a tag as the server's photo classification made it; hashFaceIds are pairs of hash and face ID. */
    public synchronized void putTag(String account, String categoryId, String tagId, String tagName, String... hashFaceIds)
            throws JSONException {
        JSONObject files = new JSONObject();
        for (int i = 0; i + 1 < hashFaceIds.length; i += 2) {
            files.put(hashFaceIds[i], hashFaceIds[i + 1]);
        }
        tagsOf(account).put(categoryId + "/" + tagId, new JSONObject().put("tagId", tagId).put("categoryId", categoryId)
                .put("tagName", tagName).put("files", files));
    }

    public synchronized JSONObject tag(String account, String categoryId, String tagId) {
        return tagsOf(account).get(categoryId + "/" + tagId);
    }

    /** Keeps bytes under a file ID, as the file storage does once an upload is done. */
    public synchronized void putBlob(String fileId, byte[] data) {
        blobs.put(fileId, data);
    }

    public synchronized byte[] blob(String fileId) {
        return blobs.get(fileId);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            // /thumb/ and /attach/ answer the file's stored bytes unchanged, so a thumbnail here
            // is the full file, not a reduced image.
            if (path.startsWith("/file/") || path.startsWith("/thumb/") || path.startsWith("/attach/")) {
                serveBlob(ex, path.substring(path.indexOf('/', 1) + 1));
                return;
            }
            String account = ex.getRequestHeaders().getFirst("userId");
            if (account == null) {
                account = "";
            }
            JSONObject request = new JSONObject(new String(body, StandardCharsets.UTF_8));
            JSONObject response;
            synchronized (this) {
                commands.add(request.optString("cmd"));
                response = answer(account, request);
            }
            send(ex, 200, response.toString().getBytes(StandardCharsets.UTF_8), null);
        } catch (Exception e) {
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
        }
    }

    private JSONObject answer(String account, JSONObject req) throws JSONException {
        String cmd = req.optString("cmd");
        JSONObject rsp = new JSONObject();
        rsp.put("code", 0);
        switch (cmd) {
            case "cloudphoto.fversion.query":
                rsp.put("fversion", String.valueOf(version(account)));
                break;
            case "cloudphoto.album.query": {
                JSONArray list = new JSONArray();
                String albumId = req.optString("albumId", "");
                for (JSONObject album : albumsOf(account).values()) {
                    if (!album.optBoolean("share") && (albumId.isEmpty() || albumId.equals(album.getString("albumId")))) {
                        list.put(album);
                    }
                }
                rsp.put("albumList", list);
                break;
            }
            case "cloudphoto.album.create": {
                String albumId = req.optString("albumId", "");
                if (albumId.isEmpty()) {
                    albumId = "A" + (++idSeq);
                } else if (albumsOf(account).containsKey(albumId)) {
                    rsp.put("code", 4);
                    rsp.put("albumId", albumId);
                    break;
                }
                ensureAlbum(account, albumId, req.getString("albumName"));
                rsp.put("albumId", albumId);
                break;
            }
            case "cloudphoto.album.update": {
                JSONObject album = albumsOf(account).get(req.optString("albumId"));
                if (album == null) {
                    rsp.put("code", 3);
                } else {
                    album.put("albumName", req.getString("albumName"));
                }
                break;
            }
            case "cloudphoto.album.delete": {
                String albumId = req.optString("albumId");
                if (albumsOf(account).remove(albumId) == null) {
                    rsp.put("code", 3);
                }
                filesOf(account).remove(albumId);
                bump(account);
                break;
            }
            case "cloudphoto.file.create": {
                JSONObject info = req.getJSONObject("fileInfo");
                String albumId = info.optString("shareId", "");
                albumId = albumId.isEmpty() ? info.getString("albumId") : albumId;
                JSONObject album = albumsOf(account).get(albumId);
                if (album == null) {
                    rsp.put("code", 3);
                    break;
                }
                Map<String, JSONObject> albumFiles = filesOf(account, albumId);
                JSONObject old = albumFiles.get(info.getString("hash"));
                if (old != null && !old.optBoolean("deleted")) {
                    rsp.put("code", 3);
                    rsp.put("fileName", old.getString("fileName"));
                    break;
                }
                String fileName = uniqueName(albumFiles, info.getString("fileName"));
                if (!fileName.equals(info.getString("fileName"))) {
                    rsp.put("code", 6);
                }
                JSONObject file = new JSONObject(info.toString());
                file.remove("checksum");
                file.put("fileName", fileName);
                file.put("albumId", albumId);
                saveFile(account, albumId, file);
                rsp.put("fileName", fileName);
                rsp.put("fileId", file.getString("fileId"));
                break;
            }
            case "cloudphoto.file.update": {
                JSONObject info = req.getJSONObject("fileInfo");
                JSONObject file = filesOf(account, info.getString("albumId")).get(info.getString("hash"));
                if (file == null || file.optBoolean("deleted")) {
                    rsp.put("code", 3);
                    break;
                }
                file.put("fileName", info.optString("fileName", file.getString("fileName")));
                file.put("expand", info.optString("expand", file.optString("expand")));
                saveFile(account, info.getString("albumId"), file);
                break;
            }
            case "cloudphoto.file.delete": {
                // With destAlbumId the files move there (the app's move request); without, deleted.
                String albumId = req.getString("albumId");
                String dest = req.optString("destAlbumId", "");
                JSONArray hashes = req.getJSONArray("hash");
                JSONArray done = new JSONArray();
                JSONArray failed = new JSONArray();
                for (int i = 0; i < hashes.length(); i++) {
                    JSONObject file = filesOf(account, albumId).get(hashes.getString(i));
                    if (file == null || file.optBoolean("deleted")) {
                        failed.put(new JSONObject().put("hash", hashes.getString(i)).put("errCode", 3));
                        continue;
                    }
                    if (!dest.isEmpty()) {
                        JSONObject moved = new JSONObject(file.toString());
                        moved.put("albumId", dest);
                        ensureAlbum(account, dest, dest);
                        saveFile(account, dest, moved);
                    }
                    file.put("deleted", true);
                    saveFile(account, albumId, file);
                    done.put(hashes.getString(i));
                }
                rsp.put("successList", done);
                rsp.put("failList", failed);
                break;
            }
            case "cloudphoto.file.query": {
                Map<String, JSONObject> live = files(account, req.getString("albumId"));
                List<JSONObject> all = new ArrayList<>();
                String hash = req.optString("hash", "");
                for (JSONObject file : live.values()) {
                    if (hash.isEmpty() || hash.equals(file.getString("hash"))) {
                        all.add(withUrls(file));
                    }
                }
                page(rsp, all, req, "cursor");
                break;
            }
            case "cloudphoto.file.queryInc": {
                long since = req.optLong("flversion", 0);
                List<JSONObject> changed = new ArrayList<>();
                for (JSONObject file : filesOf(account, req.getString("albumId")).values()) {
                    if (file.getLong("oversion") > since) {
                        JSONObject item = withUrls(file);
                        item.put("otype", file.optBoolean("deleted") ? "2" : file.getLong("createVersion") > since ? "0" : "1");
                        changed.add(item);
                    }
                }
                page(rsp, changed, req, "incCursor");
                break;
            }
            case "cloudphoto.file.list": {
                // One page of 500 from "index", newest first for order DESC; the owner's album.
                String owner = req.optString("ownerId", account);
                List<JSONObject> all = new ArrayList<>();
                for (JSONObject file : files(owner, req.getString("albumId")).values()) {
                    all.add(withUrls(file));
                }
                final int sign = "DESC".equalsIgnoreCase(req.optString("order")) ? -1 : 1;
                all.sort((a, b) -> sign * Long.compare(a.optLong("createTime"), b.optLong("createTime")));
                int index = req.optInt("index", 0);
                JSONArray list = new JSONArray();
                for (int i = index; i < all.size() && i < index + 500; i++) {
                    list.put(all.get(i));
                }
                rsp.put("fileList", list);
                rsp.put("hasMore", index + 500 < all.size());
                break;
            }
            case "cloudphoto.file.getattachurl": {
                String owner = req.optString("ownerId", account);
                JSONObject file = filesOf(owner, req.getString("albumId")).get(req.getString("hash"));
                if (file == null || file.optBoolean("deleted")) {
                    rsp.put("code", 3);
                    break;
                }
                JSONObject urls = new JSONObject();
                urls.put(req.getString("hash"), url("attach", file.getString("fileId")));
                rsp.put("urlList", urls.toString());
                break;
            }
            case "cloudphoto.batch.create":
                // A new upload batch of a (shared) album: its number and creation time.
                rsp.put("batchId", (int) ++idSeq);
                rsp.put("batchCtime", System.currentTimeMillis());
                break;
            case "cloudphoto.file.getthumb": {
                JSONObject map = req.getJSONObject("fileIdNameMap");
                JSONObject urls = new JSONObject();
                for (java.util.Iterator<String> it = map.keys(); it.hasNext(); ) {
                    String fileId = it.next();
                    urls.put(fileId, url("thumb", fileId));
                }
                rsp.put("urlList", urls.toString());
                break;
            }
            case "cloudphoto.link.create":
                rsp.put("link", url("link", req.optString("albumId")));
                break;
            case "share.create": {
                JSONObject info = req.getJSONObject("shareInfo");
                String shareId = info.optString("shareId", "");
                if (shareId.isEmpty()) {
                    shareId = "S" + (++idSeq);
                }
                JSONObject share = new JSONObject(info.toString());
                share.put("shareId", shareId);
                share.put("ownerId", account);
                share.put("createTime", System.currentTimeMillis());
                share.put("type", "0");
                JSONArray receivers = share.optJSONArray("receiverList");
                for (int i = 0; receivers != null && i < receivers.length(); i++) {
                    receivers.getJSONObject(i).put("status", 0);
                    receivers.getJSONObject(i).put("privilege", 1);
                }
                shares.put(shareId, share);
                JSONObject album = ensureAlbum(account, shareId, info.optString("shareName", shareId));
                album.put("share", true);
                rsp.put("shareId", shareId);
                break;
            }
            case "share.file.delete": {
                // Files of a share stand under its owner's account, in the share's own album.
                String owner = req.optString("ownerId", account);
                JSONArray hashes = req.getJSONArray("hash");
                JSONArray done = new JSONArray();
                JSONArray failed = new JSONArray();
                for (int i = 0; i < hashes.length(); i++) {
                    JSONObject file = filesOf(owner, req.getString("shareId")).get(hashes.getString(i));
                    if (file == null || file.optBoolean("deleted")) {
                        failed.put(new JSONObject().put("hash", hashes.getString(i)).put("errCode", 3));
                        continue;
                    }
                    file.put("deleted", true);
                    saveFile(owner, req.getString("shareId"), file);
                    done.put(hashes.getString(i));
                }
                rsp.put("successList", done);
                rsp.put("failList", failed);
                break;
            }
            case "share.delete":
                if (shares.remove(req.optString("shareId")) == null) {
                    rsp.put("code", 3);
                }
                break;
            case "share.reportresult": {
                JSONObject share = shares.get(req.optString("shareId"));
                if (share == null) {
                    rsp.put("code", 3);
                    break;
                }
                JSONArray receivers = share.optJSONArray("receiverList");
                for (int i = 0; receivers != null && i < receivers.length(); i++) {
                    if (account.equals(receivers.getJSONObject(i).optString("receiverId"))) {
                        receivers.getJSONObject(i).put("status", req.optInt("result") == 0 ? 1 : 2);
                    }
                }
                break;
            }
            case "share.group.query": {
                // The group albums (shares) asked for by ID, in the form of share.query.
                JSONArray ids = req.optJSONArray("groupId");
                JSONArray groups = new JSONArray();
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    JSONObject share = shares.get(ids.getString(i));
                    if (share != null) {
                        groups.put(share);
                    }
                }
                rsp.put("groupList", groups);
                break;
            }
            case "bapi.file.getuploadaddr": {
                // The upload server is the one the setting of com.huawei.cloud.file points at
                // (FileUploadServer, which takes the bytes at /upload).
                JSONArray addrs = new JSONArray();
                if (System.getProperty("cloudfile.server.url") != null) {
                    addrs.put(System.getProperty("cloudfile.server.url") + "/upload");
                }
                rsp.put("uploadAddr", addrs);
                break;
            }
            case "share.query": {
                JSONArray own = new JSONArray();
                JSONArray rec = new JSONArray();
                String shareId = req.optString("shareId", "");
                for (JSONObject share : shares.values()) {
                    if (!shareId.isEmpty() && !shareId.equals(share.getString("shareId"))) {
                        continue;
                    }
                    JSONObject item = new JSONObject(share.toString());
                    JSONObject album = albumsOf(share.getString("ownerId")).get(share.getString("shareId"));
                    item.put("flversion", album == null ? 0 : album.getLong("flversion"));
                    item.put("iversion", album == null ? 0 : album.getLong("iversion"));
                    if (account.equals(share.getString("ownerId"))) {
                        own.put(item);
                    } else if (share.toString().contains("\"receiverId\":\"" + account + "\"")) {
                        rec.put(item);
                    }
                }
                rsp.put("ownShareList", own);
                rsp.put("recShareList", rec);
                break;
            }
            case "bapi.account.check": {
                JSONArray accs = req.optJSONArray("accList");
                JSONObject found = new JSONObject();
                for (int i = 0; accs != null && i < accs.length(); i++) {
                    for (Map.Entry<String, String> user : users.entrySet()) {
                        if (user.getValue().equals(accs.getString(i))) {
                            found.put(accs.getString(i), user.getKey());
                        }
                    }
                }
                rsp.put("accUidMap", found);
                break;
            }
            case "bapi.account.getnickname": {
                JSONArray ids = req.optJSONArray("userIdList");
                JSONObject names = new JSONObject();
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    String name = users.get(ids.getString(i));
                    if (name != null) {
                        names.put(ids.getString(i), name);
                    }
                }
                rsp.put("uidNickMap", names);
                break;
            }
            case "bapi.account.getuserinfo": {
                JSONArray ids = req.optJSONArray("userIdList");
                JSONArray list = new JSONArray();
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    String userId = ids.getString(i);
                    if (users.containsKey(userId)) {
                        list.put(new JSONObject().put("userId", userId).put("nickName", users.get(userId)));
                    }
                }
                rsp.put("userList", list);
                break;
            }
            case "share.update": {
                // (part 02) rename a share and add or remove its receivers
                JSONObject info = req.getJSONObject("shareInfo");
                JSONObject share = shares.get(info.optString("shareId"));
                if (share == null) {
                    rsp.put("code", 3);
                    break;
                }
                if (info.has("shareName")) {
                    share.put("shareName", info.getString("shareName"));
                }
                JSONArray receivers = share.optJSONArray("receiverList");
                if (receivers == null) {
                    receivers = new JSONArray();
                    share.put("receiverList", receivers);
                }
                JSONArray add = req.optJSONArray("addReceiverList");
                for (int i = 0; add != null && i < add.length(); i++) {
                    JSONObject receiver = new JSONObject(add.getJSONObject(i).toString());
                    receiver.put("status", 0);
                    receiver.put("privilege", 1);
                    receivers.put(receiver);
                }
                JSONArray del = req.optJSONArray("delReceiverList");
                for (int i = 0; del != null && i < del.length(); i++) {
                    String id = del.getJSONObject(i).optString("receiverId");
                    for (int j = receivers.length() - 1; j >= 0; j--) {
                        if (id.equals(receivers.getJSONObject(j).optString("receiverId"))) {
                            receivers.remove(j);
                        }
                    }
                }
                break;
            }
            case "share.update.privilege": {
                JSONObject share = shares.get(req.optString("shareId"));
                if (share == null) {
                    rsp.put("code", 3);
                    break;
                }
                share.put("privilege", req.optString("privilege"));
                break;
            }
            case "atlas.tag.modifyTagName": {
                // Renaming to the name of another tag of the category merges into it; its ID is answered.
                String category = req.getString("categoryId");
                JSONObject tag = tagsOf(account).get(category + "/" + req.getString("tagId"));
                if (tag == null) {
                    rsp.put("code", 3);
                    break;
                }
                for (JSONObject other : tagsOf(account).values()) {
                    if (other != tag && category.equals(other.getString("categoryId"))
                            && req.getString("tagName").equals(other.getString("tagName"))) {
                        for (java.util.Iterator<String> it = tag.getJSONObject("files").keys(); it.hasNext(); ) {
                            String hash = it.next();
                            other.getJSONObject("files").put(hash, tag.getJSONObject("files").get(hash));
                        }
                        tagsOf(account).remove(category + "/" + req.getString("tagId"));
                        rsp.put("tagId", other.getString("tagId"));
                        tag = null;
                        break;
                    }
                }
                if (tag != null) {
                    tag.put("tagName", req.getString("tagName"));
                }
                break;
            }
            case "atlas.tag.deleteTag":
                if (tagsOf(account).remove(req.getString("categoryId") + "/" + req.getString("tagId")) == null) {
                    rsp.put("code", 3);
                }
                break;
            case "atlas.tag.deleteEntry": {
                // The photos are deleted from the album and leave every tag of the category;
                // both lists hold JSON strings.
                String albumId = req.getString("albumId");
                JSONArray hashes = req.getJSONArray("hash");
                JSONArray done = new JSONArray();
                JSONArray failed = new JSONArray();
                for (int i = 0; i < hashes.length(); i++) {
                    String item = new JSONObject().put("hash", hashes.getString(i)).toString();
                    JSONObject file = filesOf(account, albumId).get(hashes.getString(i));
                    if (file == null || file.optBoolean("deleted")) {
                        failed.put(item);
                        continue;
                    }
                    file.put("deleted", true);
                    saveFile(account, albumId, file);
                    for (JSONObject tag : tagsOf(account).values()) {
                        if (req.getString("categoryId").equals(tag.getString("categoryId"))) {
                            tag.getJSONObject("files").remove(hashes.getString(i));
                        }
                    }
                    done.put(item);
                }
                rsp.put("successList", done);
                rsp.put("failedList", failed);
                break;
            }
            case "atlas.tag.moveToTag":
            case "atlas.tag.modifyTag":
            case "atlas.tag.untag": {
                // Untagged files go to the category's tag "-1"; modifyTag moves them to the tag of
                // that name (a new one if the category has none) and answers its ID.
                String category = req.getString("categoryId");
                boolean untag = "atlas.tag.untag".equals(cmd);
                String targetId = untag ? "-1" : req.optString("targetTagId");
                if ("atlas.tag.modifyTag".equals(cmd)) {
                    targetId = "T" + (++idSeq);
                    for (JSONObject tag : tagsOf(account).values()) {
                        if (category.equals(tag.getString("categoryId")) && req.getString("tagName").equals(tag.getString("tagName"))) {
                            targetId = tag.getString("tagId");
                        }
                    }
                    rsp.put("tagId", targetId);
                }
                JSONObject source = tagsOf(account).get(category + "/" + req.optString("sourceTagId", req.optString("tagId")));
                if (!tagsOf(account).containsKey(category + "/" + targetId) && !"atlas.tag.moveToTag".equals(cmd)) {
                    putTag(account, category, targetId, req.optString("tagName"));
                }
                JSONObject target = tagsOf(account).get(category + "/" + targetId);
                if (source == null || target == null) {
                    rsp.put("code", 3);
                    break;
                }
                JSONArray pairs = req.getJSONArray("hashFaceId");
                JSONArray done = new JSONArray();
                JSONArray failed = new JSONArray();
                for (int i = 0; i < pairs.length(); i++) {
                    String hash = pairs.getJSONArray(i).getString(0);
                    JSONObject item = new JSONObject().put("hash", hash).put("faceId", pairs.getJSONArray(i).optString(1));
                    if (source.getJSONObject("files").remove(hash) == null) {
                        failed.put(item);
                    } else {
                        target.getJSONObject("files").put(hash, item.getString("faceId"));
                        done.put(item);
                    }
                }
                rsp.put("successList", done);
                rsp.put("failedList", failed);
                break;
            }
            case "atlas.update.auth":
                atlasAuth.put(account, req.getString("status"));
                break;
            case "atlas.query.auth":
                rsp.put("status", atlasAuth.containsKey(account) ? atlasAuth.get(account) : "2");
                break;
            case "atlas.query.version":
                // The version follows the account's tags: any change to them gives another one.
                rsp.put("tversion", String.valueOf(tagsOf(account).toString().hashCode()));
                break;
            case "atlas.query.category": {
                JSONArray list = new JSONArray();
                List<String> seen = new ArrayList<>();
                for (JSONObject tag : tagsOf(account).values()) {
                    if (!seen.contains(tag.getString("categoryId"))) {
                        seen.add(tag.getString("categoryId"));
                        list.put(new JSONObject().put("categoryId", tag.getString("categoryId")));
                    }
                }
                rsp.put("categoryList", list);
                break;
            }
            case "atlas.query.tag": {
                JSONArray list = new JSONArray();
                for (JSONObject tag : tagsOf(account).values()) {
                    if (req.getString("categoryId").equals(tag.getString("categoryId"))) {
                        list.put(new JSONObject().put("tagId", tag.getString("tagId")).put("tagName", tag.getString("tagName"))
                                .put("categoryId", tag.getString("categoryId")).put("resultNum", tag.getJSONObject("files").length()));
                    }
                }
                rsp.put("tagList", list);
                break;
            }
            case "atlas.query.tagfile": {
                // A tag's files, or the one of the hash and face ID asked for, with the albums that hold each.
                JSONObject tag = tagsOf(account).get(req.getString("categoryId") + "/" + req.getString("tagId"));
                if (tag == null) {
                    rsp.put("code", 3);
                    break;
                }
                JSONArray list = new JSONArray();
                for (java.util.Iterator<String> it = tag.getJSONObject("files").keys(); it.hasNext(); ) {
                    String hash = it.next();
                    String faceId = tag.getJSONObject("files").getString(hash);
                    if (req.has("hash") && !(hash.equals(req.getString("hash")) && faceId.equals(req.optString("faceId")))) {
                        continue;
                    }
                    JSONArray albumIds = new JSONArray();
                    for (Map.Entry<String, Map<String, JSONObject>> album : filesOf(account).entrySet()) {
                        JSONObject file = album.getValue().get(hash);
                        if (file != null && !file.optBoolean("deleted")) {
                            albumIds.put(album.getKey());
                        }
                    }
                    list.put(new JSONObject().put("hash", hash).put("faceId", faceId).put("tagId", tag.getString("tagId"))
                            .put("categoryId", tag.getString("categoryId")).put("albumIdList", albumIds));
                }
                rsp.put("tagFileList", list);
                break;
            }
            case "bapi.dbank.queryspace": {
                // The account's space: its live files' bytes (all gallery files) against its capacity.
                long used = usedBytes(account);
                rsp.put("useSpaceSize", used);
                rsp.put("totalSpaceSize", capacities.containsKey(account) ? capacities.get(account) : 0L);
                rsp.put("cloudPhotoSize", used);
                break;
            }
            default:
                rsp.put("code", 1002);
                rsp.put("info", "unknown cmd " + cmd);
        }
        return rsp;
    }

    private void page(JSONObject rsp, List<JSONObject> all, JSONObject req, String cursorKey) throws JSONException {
        int start = req.has("cursor") ? Integer.parseInt(req.getString("cursor")) : 0;
        int count = req.optInt("queryNum", 100) <= 1 ? 100 : req.optInt("queryNum", 100);
        JSONArray list = new JSONArray();
        for (int i = start; i < all.size() && i < start + count; i++) {
            list.put(all.get(i));
        }
        if (start + count < all.size()) {
            rsp.put(cursorKey, String.valueOf(start + count));
        }
        rsp.put("fileList", list);
    }

    private JSONObject withUrls(JSONObject file) throws JSONException {
        JSONObject out = new JSONObject(file.toString());
        out.remove("deleted");
        out.remove("createVersion");
        out.put("fileUrl", url("file", file.getString("fileId")));
        out.put("thumbUrl", url("thumb", file.getString("fileId")));
        return out;
    }

    private String url(String kind, String id) {
        return "https://127.0.0.1:" + getPort() + "/" + kind + "/" + id;
    }

    private JSONObject ensureAlbum(String account, String albumId, String albumName) throws JSONException {
        JSONObject album = albumsOf(account).get(albumId);
        if (album == null) {
            album = new JSONObject();
            album.put("albumId", albumId);
            album.put("albumName", albumName);
            album.put("createTime", System.currentTimeMillis());
            album.put("photoNum", 0);
            album.put("source", "server");
            album.put("flversion", 0);
            album.put("iversion", 0);
            albumsOf(account).put(albumId, album);
        }
        return album;
    }

    private void saveFile(String account, String albumId, JSONObject file) throws JSONException {
        long version = bump(account);
        if (!file.has("fileId") || file.getString("fileId").isEmpty()) {
            file.put("fileId", "F" + (++idSeq));
        }
        if (!file.has("createVersion")) {
            file.put("createVersion", version);
        }
        file.put("oversion", version);
        filesOf(account, albumId).put(file.getString("hash"), file);
        JSONObject album = albumsOf(account).get(albumId);
        if (album != null) {
            album.put("flversion", version);
            album.put("photoNum", files(account, albumId).size());
        }
    }

    private String uniqueName(Map<String, JSONObject> albumFiles, String name) throws JSONException {
        String candidate = name;
        int n = 1;
        boolean taken = true;
        while (taken) {
            taken = false;
            for (JSONObject file : albumFiles.values()) {
                if (!file.optBoolean("deleted") && candidate.equals(file.getString("fileName"))) {
                    taken = true;
                }
            }
            if (taken) {
                int dot = name.lastIndexOf('.');
                candidate = dot > 0 ? name.substring(0, dot) + "(" + n + ")" + name.substring(dot) : name + "(" + n + ")";
                n++;
            }
        }
        return candidate;
    }

    private long bump(String account) {
        long v = version(account) + 1;
        versions.put(account, v);
        return v;
    }

    private long version(String account) {
        Long v = versions.get(account);
        return v == null ? 0 : v;
    }

    private Map<String, JSONObject> tagsOf(String account) {
        return tags.computeIfAbsent(account, k -> new LinkedHashMap<>());
    }

    private Map<String, JSONObject> albumsOf(String account) {
        return albums.computeIfAbsent(account, k -> new LinkedHashMap<>());
    }

    private Map<String, Map<String, JSONObject>> filesOf(String account) {
        return files.computeIfAbsent(account, k -> new LinkedHashMap<>());
    }

    private Map<String, JSONObject> filesOf(String account, String albumId) {
        return filesOf(account).computeIfAbsent(albumId, k -> new LinkedHashMap<>());
    }

    private void serveBlob(HttpExchange ex, String fileId) throws IOException {
        byte[] data;
        synchronized (this) {
            data = blobs.get(fileId);
        }
        if (data == null) {
            send(ex, 404, new byte[0], null);
            return;
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            // Only one range of the form bytes=from- or bytes=from-to is read. A suffix range such
            // as bytes=-500, which HTTP defines as the last 500 bytes, or a list such as
            // bytes=0-1,5-6 fails to parse and ends in a 500 answer. So does a start past the end
            // of the bytes, where HTTP answers 416.
            String[] bounds = range.substring(6).split("-");
            int from = Integer.parseInt(bounds[0]);
            int to = bounds.length > 1 && !bounds[1].isEmpty() ? Math.min(Integer.parseInt(bounds[1]), data.length - 1) : data.length - 1;
            byte[] part = new byte[Math.max(0, to - from + 1)];
            System.arraycopy(data, from, part, 0, part.length);
            send(ex, 206, part, "bytes " + from + "-" + to + "/" + data.length);
            return;
        }
        send(ex, 200, data, null);
    }

    private static void send(HttpExchange ex, int status, byte[] data, String contentRange) throws IOException {
        if (contentRange != null) {
            ex.getResponseHeaders().set("Content-Range", contentRange);
        }
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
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
}
