/*
 * Runs cloud album downloads end to end against a CloudPhotoServer that is started for each test
 * and stopped after it. setUp stores a logged-on user at the server's site and registers storage
 * stats. The tests drive a DownloadTask directly on SysThreadPool and the thumbnail download and
 * cancel paths of UploadTaskManager, which are backed by the file database. They also check the
 * failure report that TagFaceCallback sends as a service intent.
 */
package com.huawei.android.cg.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;

import com.huawei.android.cg.callback.CallbackSender;
import com.huawei.android.cg.config.UploadTaskManager;
import com.huawei.android.cg.database.FileDao;
import com.huawei.android.cg.database.CloudDatabaseTest;
import com.huawei.android.cg.e.cloud.CloudDBManager;
import com.huawei.android.cg.server.CloudPhotoServer;
import com.huawei.android.cg.task.HandleCallable;
import com.huawei.android.cg.task.SysThreadPool;
import com.huawei.android.cg.vo.FileInfo;
import com.huawei.android.cg.vo.TagFileInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/**
 * A picture download the way the thumbnail downloader queues it on SysThreadPool: the file's
 * address is asked from the album server and its bytes are written to the cache path.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
    private CloudPhotoServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = new CloudPhotoServer().start();
        context = RuntimeEnvironment.getApplication();
        // Stores a logged-on user u1 and the local server's site id in the settings preferences.
        context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).edit()
                .putBoolean("AccountInfoUtilis_log_on", true)
                .putString("AccountInfoUtiluserID", "u1")
                .putString("AccountInfoUtilsiteID", server.getSiteId())
                .commit();
        // Gives external storage 100000 blocks, 50000 of them free and available, so it does not
        // report zero space.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Map<?, ?> download(FileInfo info, String path) throws InterruptedException {
        // Capacity one: the task reports a single result, and add would throw if a second arrived.
        final BlockingQueue<Object> results = new ArrayBlockingQueue<Object>(1);
        // The callback runs on a pool thread, so its result is handed back through the queue.
        SysThreadPool.getInstance().execute(new DownloadTask(context, path, info, 1, 2), new HandleCallable(null) {
            @Override
            public void handle(Object o) {
                results.add(o);
            }
        }, true);
        // Waits at most 20 seconds; a timeout yields null, which fails the test reading it.
        return (Map<?, ?>) results.poll(20, TimeUnit.SECONDS);
    }

    @Test
    public void pictureIsDownloadedIntoTheCacheAndAMissingOneFails() throws Exception {
        byte[] data = new byte[] {7, 8, 9, 10};
        // Stores the four bytes for user u1 in album A1 as a.jpg under hash h1, which the FileInfo
        // below must match.
        server.putFile("u1", "A1", "a.jpg", "h1", data, 1);
        FileInfo info = new FileInfo();
        info.setAlbumID("A1");
        info.setHash("h1");
        info.setFileName("a.jpg");
        info.setSize(data.length);
        info.setFileType(1);
        File target = new File(context.getCacheDir(), "lcd/A1/a.jpg");
        Map<?, ?> result = download(info, target.getPath());
        // Code "0" is the success answer, and the file must then hold exactly the server's bytes.
        assertEquals("0", result.get("code"));
        assertArrayEquals(data, Files.readAllBytes(target.toPath()));

        FileInfo missing = new FileInfo();
        missing.setAlbumID("A1");
        missing.setHash("nope");
        missing.setFileName("b.jpg");
        missing.setFileType(1);
        File other = new File(context.getCacheDir(), "lcd/A1/b.jpg");
        // A hash the server does not hold: the code must differ from "0" and no file may be left
        // behind.
        assertFalse("0".equals(download(missing, other.getPath()).get("code")));
        assertFalse(other.exists());
    }

    @Test
    public void emptyPictureDownloadEndsAndDoesNotHoldThePool() throws Exception {
        server.putFile("u1", "A1", "e.jpg", "h0", new byte[0], 1);
        FileInfo info = new FileInfo();
        info.setAlbumID("A1");
        info.setHash("h0");
        info.setFileName("e.jpg");
        info.setFileType(1);
        // Each attempt's empty answer is released, so the retries get a connection and the task ends.
        assertNotNull(download(info, new File(context.getCacheDir(), "lcd/A1/e.jpg").getPath()));
    }

    @Test
    public void thumbnailAskedByTheServiceIsCachedRecordedAndPauseDropsPartialFiles() throws Exception {
        // Resets the static database managers before opening the database for this application.
        CloudDatabaseTest.resetManagers();
        CloudDBManager.initDataBase(RuntimeEnvironment.getApplication());
        File thumbs = new File(context.getCacheDir(), "thumb");
        // Turns the cloud album switch on and points the thumbnail cache at a folder of its own,
        // so the expected path below can be built.
        context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).edit()
                .putBoolean("SwitchHelperUtilisCloudAlbumOn", true)
                .putString("thumb_cache_path", thumbs.getPath())
                .commit();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected Wi-Fi network as the active one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        byte[] data = new byte[] {5, 6, 7};
        FileInfo info = CloudDatabaseTest.file("h1", "A1", "a.jpg", 100);
        // The file id the server assigns is set on the row before it is stored.
        info.setFileID(server.putFile("u1", "A1", "a.jpg", "h1", data, 1));
        // The row must be in the database, since the test reads the cached path back from it.
        new FileDao().insertFiles(new ArrayList<FileInfo>(Arrays.asList(info)));

        // The body of the service's downloadPhotoThumb: thumb type 2 through ThumbDownloader.
        assertEquals(0, UploadTaskManager.dealDownloadExecTask(context, new ArrayList<FileInfo>(Arrays.asList(info)), 2, false));
        // Polls the row every 100 ms, up to about 20 seconds, until its local thumbnail path is
        // filled in.
        String cached = null;
        for (int i = 0; i < 200 && (cached == null || cached.isEmpty()); i++) {
            Thread.sleep(100);
            cached = new FileDao().queryByHash("h1", "A1").getLocalThumbPath();
        }
        // The thumbnail lands at cache folder, album, file name.
        assertEquals(new File(thumbs, "A1/a.jpg").getPath(), cached);
        assertArrayEquals(data, Files.readAllBytes(new File(cached).toPath()));

        // The body of pauseDownloadPhotoThumb: nothing runs, the partial download is removed.
        File partial = new File(thumbs, "A1/a.jpg.tmp_h");
        // A partial download beside the finished thumbnail, named with the .tmp_h suffix.
        Files.write(partial.toPath(), new byte[] {1});
        assertEquals(0, UploadTaskManager.cancelThumbTask(info, 2, context, false));
        assertFalse(partial.exists());
        // Only the partial file goes; the finished thumbnail stays.
        assertTrue(new File(cached).exists());
    }

    @Test
    public void thumbnailAfterAnEntryWithoutAlbumIsStillDownloaded() throws Exception {
        CloudDatabaseTest.resetManagers();
        CloudDBManager.initDataBase(RuntimeEnvironment.getApplication());
        File thumbs = new File(context.getCacheDir(), "thumb2");
        context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).edit()
                .putBoolean("SwitchHelperUtilisCloudAlbumOn", true)
                .putString("thumb_cache_path", thumbs.getPath())
                .commit();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        byte[] data = new byte[] {3, 4};
        // An entry with an empty album id, placed ahead of the real one in the same batch.
        FileInfo noAlbum = CloudDatabaseTest.file("h0", "", "z.jpg", 100);
        FileInfo info = CloudDatabaseTest.file("h2", "A2", "b.jpg", 100);
        info.setFileID(server.putFile("u1", "A2", "b.jpg", "h2", data, 1));

        assertEquals(0, UploadTaskManager.dealDownloadExecTask(context, new ArrayList<FileInfo>(Arrays.asList(noAlbum, info)), 2, false));
        File thumb = new File(thumbs, "A2/b.jpg");
        // A missing file has length 0, so the loop waits, up to 20 seconds, until all bytes are
        // written.
        for (int i = 0; i < 200 && thumb.length() < data.length; i++) {
            Thread.sleep(100);
        }
        assertArrayEquals(data, Files.readAllBytes(thumb.toPath()));
    }

    @Test
    public void failedFaceDownloadIsReported() {
        // CallbackSender needs a context to start its service; finally clears it so other tests do
        // not inherit it.
        CallbackSender.setContext(context);
        try {
            TagFileInfo face = new TagFileInfo();
            face.setCategoryId("0");
            face.setTagId("t1");
            face.setHash("h1");
            face.setFaceId("f1");
            HashMap<String, Object> result = new HashMap<String, Object>();
            // A result code other than "0"; the report carries it as the integer retCode 1.
            result.put("code", "1");
            new TagFaceCallback(new TagDownloadManager(context), "", face, "face.jpg").handle(result);
            // The report leaves as a started-service intent with message id 7034 and a bundle
            // naming the face's hash and face id.
            Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull(sent);
            assertEquals(7034, sent.getIntExtra("msgID", 0));
            Bundle bundle = sent.getBundleExtra("bundle");
            assertEquals(1, bundle.getInt("retCode"));
            assertEquals("h1", bundle.getString("hash"));
            assertEquals("f1", bundle.getString("faceId"));
        } finally {
            CallbackSender.setContext(null);
        }
    }
}
