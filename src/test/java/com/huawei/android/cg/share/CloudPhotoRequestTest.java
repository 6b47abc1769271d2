/*
 * Runs the cg/share request classes against a CloudPhotoServer that is started fresh for each
 * test. Each test checks both the JSON that sendRequest returns and the server's own album and
 * file state. setUp starts the server before signIn because the site id written into the settings
 * comes from the server, and tearDown stops it. The request classes take the account from these
 * settings, so signIn is the only link between a request and this server. The tests cover the
 * album lifecycle, moving, deleting and listing files with versions, and a request made with no
 * site id.
 */
package com.huawei.android.cg.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.huawei.android.cg.server.CloudPhotoServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The album server requests of cg/share, sent to the local album server stand-in: each builds
 * its body from the app's values and the account settings, and the answer is read back.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudPhotoRequestTest {
    private CloudPhotoServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = new CloudPhotoServer().start();
        context = RuntimeEnvironment.getApplication();
        signIn(context, "u1", server.getSiteId());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The account settings AccountInfoUtil reads. */
    static void signIn(Context context, String userId, String siteId) {
        // Each key is the reader's prefix joined to the setting name. commit writes synchronously,
        // so the values are in place before the first request is built. Passing null to putString
        // removes the key, which requestWithoutSiteIsRefused uses.
        context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).edit()
                .putBoolean("AccountInfoUtilis_log_on", true)
                .putString("AccountInfoUtiluserID", userId)
                .putString("AccountInfoUtilsiteID", siteId)
                .putString("AccountInfoUtildeviceType", "0")
                .putString("AccountInfoUtildeviceID", "device-1")
                .commit();
    }

    @Test
    public void albumIsCreatedListedRenamedAndDeleted() throws Exception {
        // The create answer carries the new album's id, and every later step of this test
        // addresses the album by it.
        JSONObject created = new JSONObject(new AlbumCreateAgent("Trip", context).sendRequest());
        assertEquals(0, created.getInt("code"));
        String albumId = created.getString("albumId");
        // server.album reads the server's stored state directly, so the name is checked on the
        // server side, not in the answer.
        assertEquals("Trip", server.album("u1", albumId).getString("albumName"));

        JSONArray albums = new JSONObject(new AlbumQueryAgent(context).sendRequest()).getJSONArray("albumList");
        assertEquals(1, albums.length());
        assertEquals(albumId, albums.getJSONObject(0).getString("albumId"));

        new AlbumUpdateAgent(albumId, "Holiday", context).sendRequest();
        assertEquals("Holiday", server.album("u1", albumId).getString("albumName"));

        // After a successful delete, the server's lookup for the album returns null.
        assertEquals(0, new JSONObject(new AlbumDeleteAgent(albumId, context).sendRequest()).getInt("code"));
        assertNull(server.album("u1", albumId));
        // The album is gone: the server answers with an error code, not a failure.
        assertEquals(3, new JSONObject(new AlbumDeleteAgent(albumId, context).sendRequest()).getInt("code"));
    }

    @Test
    public void filesAreMovedDeletedAndListedWithVersions() throws Exception {
        // Both files are put straight into the server before the version is read, so before is the
        // version after both puts.
        server.putFile("u1", "A", "a.jpg", "h1", new byte[] {1, 2, 3}, 1);
        server.putFile("u1", "A", "b.jpg", "h2", new byte[] {4}, 1);
        String before = new JSONObject(new FileVersionRequest(context).sendRequest()).getString("fversion");

        new FileMoveRequest("A", new String[] {"h1"}, "B", context).sendRequest();
        assertTrue(server.files("u1", "B").containsKey("h1"));
        assertTrue(!server.files("u1", "A").containsKey("h1"));
        new FileDeleteRequest("A", new String[] {"h2"}, context).sendRequest();
        assertTrue(server.files("u1", "A").isEmpty());

        JSONObject listed = new JSONObject(new FileQueryRequest("u1", "B", context).sendRequest());
        JSONObject file = listed.getJSONArray("fileList").getJSONObject(0);
        assertEquals("a.jpg", file.getString("fileName"));
        // Only the prefix is compared, because the port is not fixed in the test.
        assertTrue(file.getString("fileUrl").startsWith("https://127.0.0.1:"));

        // The incremental list since the earlier version reports the deletion in album A.
        JSONObject inc = new JSONObject(new FileIncrementalQueryRequest(context, "u1", "A", Long.parseLong(before)).sendRequest());
        JSONArray changes = inc.getJSONArray("fileList");
        // Two changes to album A since before, one each for h1 and h2, which both left A through
        // the move and the delete.
        assertEquals(2, changes.length());
        assertEquals("2", changes.getJSONObject(0).getString("otype"));
        // Both the move and the delete must have raised the file version above the value read at
        // the start.
        assertTrue(Long.parseLong(new JSONObject(new FileVersionRequest(context).sendRequest()).getString("fversion"))
                > Long.parseLong(before));
    }

    @Test
    public void requestWithoutSiteIsRefused() {
        // With the site key removed, building or sending the request throws NullPointerException
        // before anything reaches the server; the empty command log below confirms this.
        signIn(context, "u1", null);
        try {
            new AlbumQueryAgent(context).sendRequest();
            fail();
        } catch (NullPointerException expected) {
            assertTrue(server.commands().isEmpty());
        }
    }
}
