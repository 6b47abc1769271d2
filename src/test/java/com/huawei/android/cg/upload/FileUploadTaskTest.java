/*
 * Uploads photos with FileUploadTask against two local servers: FileUploadServer receives the
 * bytes, and CloudPhotoServer receives the file creation in the album. The resulting file id is
 * then read back from cloud.db. setUp resets both CloudDBManager database fields and reopens the
 * database, writes the full signed-in account with the cloud album and photo upload switches on,
 * and marks Wi-Fi as connected. It then calls CloudFileAPIManager.resetCloudFileAPI, all before
 * any task is built. The photo helper writes a real file and fills the FileInfo the task reads,
 * and upload submits the task and waits for its single handler result. Tests cover a complete
 * upload, the switch turned off, a queued upload cancelled, and AutoUploader continuing after a
 * photo already held in two albums.
 */
package com.huawei.android.cg.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.android.cg.database.CloudDatabaseTest;
import com.huawei.android.cg.database.FileDao;
import com.huawei.android.cg.e.cloud.CloudDBManager;
import com.huawei.android.cg.config.AutoUploader;
import com.huawei.android.cg.config.UploadTaskManager;
import com.huawei.android.cg.crypto.CloudCipher;
import com.huawei.android.cg.server.CloudPhotoServer;
import com.huawei.android.cg.task.AbsCloudTask;
import com.huawei.android.cg.task.HandleCallable;
import com.huawei.android.cg.task.TaskScheduler;
import com.huawei.android.cg.vo.FileInfo;
import com.huawei.cloud.file.server.FileUploadServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The photo upload the service queues on TaskScheduler (config.AutoUploader -> FileUploadTask):
 * the bytes go to the file upload server through com.huawei.cloud.file, the file is then created
 * in the default album on the album server and recorded in cloud.db.
 */
@RunWith(RobolectricTestRunner.class)
public class FileUploadTaskTest {
    /**
     * Built once per test instance, started in setUp and stopped in tearDown, just like the album
     * server.
     */
    private final FileUploadServer files = new FileUploadServer();
    private CloudPhotoServer albums;
    private Context context;

    @Before
    public void setUp() throws Exception {
        albums = new CloudPhotoServer().start();
        files.start();
        context = RuntimeEnvironment.getApplication();
        for (Class<?> manager : new Class<?>[] {CloudDBManager.class,
                com.huawei.android.cg.persistence.database.CloudDBManager.class}) {
            Field database = manager.getDeclaredField("database");
            database.setAccessible(true);
            database.set(null, null);
        }
        CloudDBManager.initDataBase(RuntimeEnvironment.getApplication());
        // The account as the sign-in (receiver/processor/AccountProcessor) stores it.
        context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).edit()
                .putString("AccountInfoUtilserviceToken", CloudCipher.encryptToHex("token-1"))
                .putBoolean("AccountInfoUtilSTCBCPOS", true)
                .putString("AccountInfoUtildeviceID", "device-1")
                .putString("AccountInfoUtildeviceType", "0")
                .putString("AccountInfoUtiluserID", "u1")
                .putString("AccountInfoUtilsiteID", albums.getSiteId())
                .putBoolean("AccountInfoUtilis_log_on", true)
                .putBoolean("SwitchHelperUtilisCloudAlbumOn", true)
                .putBoolean("SwitchHelperUtilisPhotoUpOn", true)
                .putString("thumb_cache_path", context.getCacheDir() + "/thumb")
                .putString("lcd_cache_path", context.getCacheDir() + "/lcd")
                .putInt("thumb_width", 200).putInt("thumb_height", 200)
                .putInt("lcd_width", 800).putInt("lcd_height", 800)
                .commit();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Called last in setUp, after the account, the switches and the network are all in place.
        CloudFileAPIManager.resetCloudFileAPI();
    }

    @After
    public void tearDown() {
        files.stop();
        albums.stop();
    }

    private FileInfo photo(String name, byte[] data) throws Exception {
        // A real file on disk, since the task reads its bytes from the path given by
        // setLocalRealPath; mkdirs creates DCIM/Camera on first use.
        File local = new File(context.getFilesDir(), "DCIM/Camera/" + name);
        local.getParentFile().mkdirs();
        Files.write(local.toPath(), data);
        FileInfo info = new FileInfo();
        info.setFileName(name);
        info.setLocalRealPath(local.getPath());
        info.setAlbumID("default-album-1");
        // The hash is derived from the name, so each photo is distinct and the tests can look up
        // its row as "hash-" plus the name.
        info.setHash("hash-" + name);
        info.setSize(data.length);
        info.setFileType(1);
        info.setCreateTime(1000);
        info.setFileUploadType("cloudPhoto");
        return info;
    }

    private Object upload(FileInfo info) throws InterruptedException {
        final BlockingQueue<Object> results = new ArrayBlockingQueue<Object>(1);
        TaskScheduler.getInstance().submit(new FileUploadTask(context, info), new HandleCallable(null) {
            @Override
            public void handle(Object o) {
                results.add(o);
            }
        }, true);
        // Waits up to 30 seconds for both transfers and the database write; returns null if the
        // handler is never called.
        return results.poll(30, TimeUnit.SECONDS);
    }

    @Test
    public void photoIsUploadedCreatedInTheDefaultAlbumAndRecorded() throws Exception {
        byte[] data = new byte[3000];
        // The values wrap as bytes, so index 200 stores -56 and the pattern repeats every 256
        // bytes, which exposes shifted or truncated content in the comparison.
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        assertEquals("0", upload(photo("a.jpg", data)));
        // The file server keeps the bytes under a slash followed by the file name.
        assertArrayEquals(data, files.bytesOf("/a.jpg"));
        JSONObject created = albums.files("u1", "default-album-1").get("hash-a.jpg");
        assertNotNull(created);
        assertEquals("a.jpg", created.getString("fileName"));
        // The id the album server assigned is the one recorded in cloud.db for the same hash and
        // album.
        assertEquals(created.getString("fileId"), new FileDao().queryByHash("hash-a.jpg", "default-album-1").getFileID());
    }

    @Test
    public void photoUploadSwitchedOffSendsNothing() throws Exception {
        context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).edit()
                .putBoolean("SwitchHelperUtilisPhotoUpOn", false).commit();
        // The task refuses before any transfer (and cancels the queued photo uploads).
        assertEquals("6", new FileUploadTask(context, photo("b.jpg", new byte[] {1, 2, 3})).call());
        assertNull(files.bytesOf("/b.jpg"));
        // Nothing reached either server, and no row was written.
        assertTrue(albums.commands().isEmpty());
        assertNull(new FileDao().queryByHash("hash-b.jpg", "default-album-1"));
    }

    @Test
    public void queuedPhotoUploadIsCancelledByTheServiceStop() throws Exception {
        // A task of another album keeps the single upload thread busy.
        final CountDownLatch gate = new CountDownLatch(1);
        FileInfo other = new FileInfo();
        other.setAlbumID("A-other");
        TaskScheduler.getInstance().submit(new AbsCloudTask(other) {
            @Override
            public Object call() throws Exception {
                gate.await();
                return "other";
            }
        }, new HandleCallable(null) {
            @Override
            public void handle(Object o) {
            }
        });
        // Polls up to 100 times at 20 ms until the running list shows the gated task has started.
        for (int i = 0; i < 100 && TaskScheduler.getInstance().getCallableExecList().isEmpty(); i++) {
            Thread.sleep(20);
        }
        final BlockingQueue<Object> results = new ArrayBlockingQueue<Object>(1);
        // Submitted with false, so it waits in the queue behind the gated task.
        TaskScheduler.getInstance().submit(new FileUploadTask(context, photo("c.jpg", new byte[] {4, 5})),
                new HandleCallable(null) {
                    @Override
                    public void handle(Object o) {
                        results.add(o);
                    }
                }, false);
        // Reports true here even though the upload has only been queued and has not started.
        assertTrue(UploadTaskManager.isAutoUploadTaskRunning(1));
        UploadTaskManager.cancelUploadTasks(1);
        assertFalse(UploadTaskManager.isAutoUploadTaskRunning(1));
        // The gate opens only after the cancel, so the upload thread becomes free and would start
        // c.jpg if it were still queued.
        gate.countDown();
        // Neither a handler call within one second nor any bytes on the file server.
        assertNull(results.poll(1, TimeUnit.SECONDS));
        assertNull(files.bytesOf("/c.jpg"));
    }

    @Test
    public void photoAlreadyInTwoAlbumsDoesNotStopTheUploadOfTheNext() throws Exception {
        FileInfo twice = photo("d.jpg", new byte[] {6});
        // No album id, while rows with the same hash already sit in A1 and A2, the A2 row with a
        // file id of its own.
        twice.setAlbumID("");
        FileInfo inA2 = CloudDatabaseTest.file("hash-d.jpg", "A2", "d.jpg", 1000);
        inA2.setFileID("id-2");
        new FileDao().insertFiles(new ArrayList<FileInfo>(Arrays.asList(
                CloudDatabaseTest.file("hash-d.jpg", "A1", "d.jpg", 1000), inA2)));
        byte[] data = new byte[] {7, 8, 9};

        // d.jpg comes first in the list, so e.jpg reaches the file server only if the uploader
        // goes on past it.
        new AutoUploader(context).uploadFileList(new ArrayList<FileInfo>(Arrays.asList(twice, photo("e.jpg", data))));
        // Polls up to 200 times at 100 ms, about 20 seconds, for e.jpg's bytes to arrive.
        for (int i = 0; i < 200 && files.bytesOf("/e.jpg") == null; i++) {
            Thread.sleep(100);
        }
        assertArrayEquals(data, files.bytesOf("/e.jpg"));
    }
}
