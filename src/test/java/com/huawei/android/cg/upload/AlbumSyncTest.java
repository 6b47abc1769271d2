/*
 * Runs AlbumSyncCallable through TaskScheduler.execute against a fresh CloudPhotoServer and reads
 * the outcome back through AlbumDao and FileDao. setUp sets the static database field of both
 * CloudDBManager classes to null by reflection, calls initDataBase, and then writes the signed-in
 * account and the cache paths. The sync helper sends each handler result into a blocking queue and
 * waits for it, so a test moves on only after one sync has ended. One test checks that server
 * files arrive and that a deletion on the server is applied on the next sync; the other checks
 * that a local album the server does not know is removed.
 */
package com.huawei.android.cg.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.huawei.android.cg.database.AlbumDao;
import com.huawei.android.cg.database.FileDao;
import com.huawei.android.cg.e.cloud.CloudDBManager;
import com.huawei.android.cg.server.CloudPhotoServer;
import com.huawei.android.cg.task.HandleCallable;
import com.huawei.android.cg.task.TaskScheduler;
import com.huawei.android.cg.vo.AlbumInfo;
import com.huawei.android.cg.vo.FileInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The album sync the service runs on TaskScheduler: the server's albums and files are read (file
 * version, album list, full and incremental file lists) and written into cloud.db.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumSyncTest {
    private CloudPhotoServer server;
    private Context context;
    /**
     * Each sync takes out the one result it added, so the capacity of 4 is never reached; add
     * would throw on a full queue.
     */
    private final BlockingQueue<Object> results = new ArrayBlockingQueue<Object>(4);

    @Before
    public void setUp() throws Exception {
        server = new CloudPhotoServer().start();
        context = RuntimeEnvironment.getApplication();
        Field database = CloudDBManager.class.getDeclaredField("database");
        database.setAccessible(true);
        // Cleared on both generations' managers before initDataBase, so this test does not keep a
        // handle set by an earlier test in the same process.
        database.set(null, null);
        // The database the v2.0 manager opened is the one both generations use.
        database = com.huawei.android.cg.persistence.database.CloudDBManager.class.getDeclaredField("database");
        database.setAccessible(true);
        database.set(null, null);
        CloudDBManager.initDataBase(RuntimeEnvironment.getApplication());
        String cache = context.getCacheDir().getPath();
        context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).edit()
                .putBoolean("AccountInfoUtilis_log_on", true)
                .putString("AccountInfoUtiluserID", "u1")
                .putString("AccountInfoUtilsiteID", server.getSiteId())
                .putString("thumb_cache_path", cache + "/thumb")
                .putString("lcd_cache_path", cache + "/lcd")
                .commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Object sync() throws InterruptedException {
        // execute places the sync ahead of anything merely submitted, and the handler only passes
        // the result on.
        TaskScheduler.getInstance().execute(new AlbumSyncCallable(new Object(), context), new HandleCallable(null) {
            @Override
            public void handle(Object o) {
                results.add(o);
            }
        });
        // poll gives null after 20 seconds, which fails the comparisons with 0 instead of hanging
        // the test.
        return results.poll(20, TimeUnit.SECONDS);
    }

    @Test
    public void cloudAlbumsAndFilesReachTheDatabaseAndDeletionsFollow() throws Exception {
        server.putFile("u1", "A1", "a.jpg", "h1", new byte[] {1, 2}, 1);
        server.putFile("u1", "A1", "b.jpg", "h2", new byte[] {3}, 1);
        assertEquals(0, sync());
        assertEquals("A1", new AlbumDao().queryById("A1").getAlbumName());
        ArrayList<FileInfo> files = new FileDao().queryByAlbum("A1");
        assertEquals(2, files.size());
        // The stored file id is the one the server assigned, which starts with F.
        assertTrue(new FileDao().queryByHash("h1", "A1").getFileID().startsWith("F"));

        // Removed on the server: the next sync reads the change list and drops the local row.
        new com.huawei.android.cg.share.FileDeleteRequest("A1", new String[] {"h1"}, context).sendRequest();
        // The delete changed the server's file version, so this sync reads the change list
        // (cloudphoto.file.queryInc, checked below) and removes only the h1 row.
        assertEquals(0, sync());
        assertNull(new FileDao().queryByHash("h1", "A1"));
        assertEquals(1, new FileDao().queryByAlbum("A1").size());
        assertTrue(server.commands().contains("cloudphoto.file.queryInc"));
    }

    @Test
    public void albumGoneFromTheCloudIsRemovedWithoutCachePathSettings() throws Exception {
        // With both cache path keys removed, the sync must still remove the stale album.
        context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).edit()
                .remove("thumb_cache_path").remove("lcd_cache_path").commit();
        server.putFile("u1", "A1", "a.jpg", "h1", new byte[] {1, 2}, 1);
        // A9 exists only in the local database; the server holds just A1.
        AlbumInfo gone = new AlbumInfo();
        gone.setAlbumID("A9");
        gone.setAlbumName("Old");
        gone.setSource("phone");
        ArrayList<AlbumInfo> local = new ArrayList<AlbumInfo>();
        local.add(gone);
        new AlbumDao().insertAlbums(local);
        assertEquals("Old", new AlbumDao().queryById("A9").getAlbumName());
        assertEquals(0, sync());
        // The sync removed A9 because the server's album list no longer has it, and it added A1
        // from the server.
        assertNull(new AlbumDao().queryById("A9"));
        assertEquals("A1", new AlbumDao().queryById("A1").getAlbumName());
    }
}
