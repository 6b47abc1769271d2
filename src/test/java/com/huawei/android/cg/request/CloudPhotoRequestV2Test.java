/*
 * Tests the album server requests against a local CloudPhotoServer started for each test. setUp
 * writes the account settings the requests build their bodies from: logged on, user u1, the
 * server's site ID, and a device type and ID. Each request's execute returns a JSON string that
 * the test parses with org.json. The server's stored state is then checked through files(user,
 * album) and share(id). tearDown stops the server after every test.
 */
package com.huawei.android.cg.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.huawei.android.cg.server.CloudPhotoServer;
import com.huawei.android.cg.upload.CloudApi;
import com.huawei.android.cg.vo.FileInfo;
import com.huawei.android.cg.vo.ShareInfo;
import com.huawei.android.cg.vo.ShareReceiver;
import com.huawei.cloud.file.server.FileUploadServer;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The v2.0 album server requests (cg/request, on TransportRequest) that the album managers send,
 * against the local album server: each body comes from the app's values and the account
 * settings, and the answer is read back in the form the callers parse.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudPhotoRequestV2Test {
    /**
     * A fresh server for each test, started in setUp and stopped in tearDown.
     */
    private CloudPhotoServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = new CloudPhotoServer().start();
        context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).edit()
                .putBoolean("AccountInfoUtilis_log_on", true)
                .putString("AccountInfoUtiluserID", "u1")
                .putString("AccountInfoUtilsiteID", server.getSiteId())
                .putString("AccountInfoUtildeviceType", "0")
                .putString("AccountInfoUtildeviceID", "device-1")
                .commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Holds only the fields every file request needs, and callers add the rest, such as share ID,
     * size and source.
     */
    private static FileInfo file(String id, String albumId, String name, String hash) {
        FileInfo info = new FileInfo();
        info.setFileID(id);
        info.setAlbumID(albumId);
        info.setFileName(name);
        info.setHash(hash);
        info.setFileType(1);
        return info;
    }

    @Test
    public void filesAreCreatedListedUpdatedAndQueriedIncrementally() throws Exception {
        FileInfo created = file("F-up", "A", "c.jpg", "h3");
        created.setShareID("");
        created.setSize(3);
        created.setSource("phone");
        server.putFile("u1", "A", "a.jpg", "h1", new byte[] {1}, 1);
        // The version is read after a.jpg exists and before b.jpg and c.jpg are added, so the
        // later incremental query starts from this point.
        long since = Long.parseLong(new JSONObject(new FileVersionQueryRequest(context).execute()).getString("fversion"));
        server.putFile("u1", "A", "b.jpg", "h2", new byte[] {2}, 1);
        // The create request registers c.jpg, and the server stores it under hash h3 with the
        // client's file ID F-up.
        JSONObject answer = new JSONObject(new FileCreateRequest(created, "sum", context).execute());
        assertEquals(0, answer.getInt("code"));
        assertEquals("F-up", server.files("u1", "A").get("h3").getString("fileId"));

        JSONObject page = new JSONObject(new FileListRequest(context, "u1", "A", "album", 0, "DESC").execute());
        assertFalse(page.getBoolean("hasMore"));
        // The album now holds a.jpg, b.jpg and c.jpg, so all 3 entries fit in one page with
        // hasMore false.
        assertEquals(3, page.getJSONArray("fileList").length());

        created.setFileName("renamed.jpg");
        new FileUpdateRequest(created, context).execute();
        assertEquals("renamed.jpg", server.files("u1", "A").get("h3").getString("fileName"));

        JSONArray changes = new JSONObject(new IncFileRequest(context, "u1", "A", "album", since).execute())
                .getJSONArray("fileList");
        // Since the version query, only b.jpg and c.jpg have changed (c.jpg created and then
        // renamed), which gives 2 entries.
        assertEquals(2, changes.length());
        assertEquals("0", changes.getJSONObject(0).getString("otype"));

        // The urlList value is itself a JSON string, so it is parsed a second time. Thumbnail URLs
        // are keyed by file ID, while attachment URLs below are keyed by hash.
        JSONObject urls = new JSONObject(new JSONObject(new ThumbnailRequest(context,
                new ArrayList<FileInfo>(Arrays.asList(created)), 100, 100).execute()).getString("urlList"));
        assertTrue(urls.getString("F-up").endsWith("/thumb/F-up"));
        String attach = new JSONObject(new JSONObject(new AttachDownloadUrlRequest(context, "u1", "A", "1", "h1")
                .execute()).getString("urlList")).getString("h1");
        assertTrue(attach.startsWith("https://127.0.0.1:"));
        assertTrue(new JSONObject(new LinkCreateRequest(context, "A").execute()).getString("link").contains("/link/A"));

        // The upload server the album server names is the one the uploads are pointed at.
        FileUploadServer uploads = new FileUploadServer();
        try {
            String address = uploads.start();
            assertEquals(address + "/upload", new JSONObject(CloudApi.getCloudUploadAddr(context))
                    .getJSONArray("uploadAddr").getString(0));
        } finally {
            uploads.stop();
        }
    }

    @Test
    public void deleteWithDestinationMovesAndAMissingFileIsReportedFailed() throws Exception {
        server.putFile("u1", "A", "a.jpg", "h1", new byte[] {1}, 1);
        // With destination B, h1 is moved from A to B. "gone" does not exist, so it comes back in
        // failList as an object carrying its hash.
        JSONObject moved = new JSONObject(new FileDeleteRequest("A", new String[] {"h1", "gone"}, "B", context).execute());
        assertEquals("h1", moved.getJSONArray("successList").getString(0));
        assertEquals("gone", moved.getJSONArray("failList").getJSONObject(0).getString("hash"));
        assertTrue(server.files("u1", "B").containsKey("h1"));
        assertTrue(server.files("u1", "A").isEmpty());

        // A null destination deletes the file outright instead of moving it.
        new FileDeleteRequest("B", new String[] {"h1"}, null, context).execute();
        assertTrue(server.files("u1", "B").isEmpty());
    }

    @Test
    public void shareIsCreatedModifiedListedItsFileRemovedAndDeleted() throws Exception {
        ShareReceiver friend = new ShareReceiver();
        friend.setReceiverID("u2");
        friend.setReceiverAcc("friend@example.com");
        ShareInfo share = new ShareInfo();
        share.setShareName("Trip");
        share.setResource("album");
        share.setOwnerAcc("me@example.com");
        share.setReceiverList(new ArrayList<ShareReceiver>(Arrays.asList(friend)));
        // The share has no ID yet, and the server assigns one in its answer.
        String shareId = new JSONObject(new ShareCreateRequest(context, share, "phone").execute()).getString("shareId");
        assertEquals("Trip", server.share(shareId).getString("shareName"));

        // The modify request is sent carrying the server's share ID and the owner u1.
        share.setShareID(shareId);
        share.setShareName("Holiday");
        share.setOwnerID("u1");
        new ShareModifyRequest(share, context).execute();
        JSONArray own = new JSONObject(new ShareListRequest("album", 0, context).execute()).getJSONArray("ownShareList");
        assertEquals("Holiday", own.getJSONObject(0).getString("shareName"));
        // Of the one real ID and "none", only the existing share is returned.
        ArrayList<ShareInfo> groups = CloudApi.getGroupList(context, new String[] {shareId, "none"});
        assertEquals(1, groups.size());
        assertEquals("Holiday", groups.get(0).getShareName());

        JSONObject batch = new JSONObject(new BatchCreateRequest(context, "u1", shareId).execute());
        assertTrue(batch.getInt("batchId") > 0 && batch.getLong("batchCtime") > 0);
        // The file is stored on the server with the share ID in place of an album ID, which is
        // where the share file delete then looks for it.
        server.putFile("u1", shareId, "s.jpg", "hs", new byte[] {1}, 1);
        JSONObject removed = new JSONObject(new ShareFileDeleteRequest(context, shareId, new String[] {"hs", "gone"}, "u1").execute());
        assertEquals("hs", removed.getJSONArray("successList").getString(0));
        assertEquals("gone", removed.getJSONArray("failList").getJSONObject(0).getString("hash"));
        assertTrue(server.files("u1", shareId).isEmpty());

        // The delete answers with code 0, and afterwards the server no longer holds the share.
        assertEquals(0, new JSONObject(new ShareDeleteRequest("album", shareId, context).execute()).getInt("code"));
        assertNull(server.share(shareId));
    }
}
