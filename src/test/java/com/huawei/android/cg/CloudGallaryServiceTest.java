/*
 * Each test gets a freshly started CloudPhotoServer, cleared static database handles in both
 * CloudDBManager generations, a reset upload client and a single emulated storage volume with
 * camera and screenshot folders, then creates the service and calls it only through the generated
 * proxy. Most tests log in through logIn and then check both the service's answers and the
 * server's recorded albums, files, shares, tags and commands. Background work is awaited by
 * bounded polling with short sleeps, so a wait that runs out simply lets the next assertion fail.
 * Static queues and bindings are process-wide, which is why some tests drain or release them.
 */
package com.huawei.android.cg;

import static com.huawei.android.hicloud.AppStartTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;

import com.huawei.android.cg.database.AlbumDao;
import com.huawei.android.cg.database.FileDao;
import com.huawei.android.cg.database.PreFileInfoTable;
import com.huawei.android.cg.database.ShareReceiverTable;
import com.huawei.android.cg.e.cloud.CloudDBManager;
import com.huawei.android.cg.request.task.RequestExecutor;
import com.huawei.android.cg.server.CloudPhotoServer;
import com.huawei.android.cg.sns.SnsGroupManager;
import com.huawei.android.cg.task.SysThreadPool;
import com.huawei.android.cg.task.TaskScheduler;
import com.huawei.android.cg.thumbnail.ThumbnailWriter;
import com.huawei.android.cg.upload.CloudFileAPIManager;
import com.huawei.android.cg.util.AccountInfoUtil;
import com.huawei.android.cg.util.thumbnail.ImageThumbnailWriter;
import com.huawei.android.cg.vo.AccountInfo;
import com.huawei.android.cg.vo.AlbumInfo;
import com.huawei.android.cg.vo.FileInfo;
import com.huawei.android.cg.vo.FileInfoDetail;
import com.huawei.android.cg.persistence.dao.FileInfoOperator2;
import com.huawei.android.cg.persistence.dao.TagFileInfoDao;
import com.huawei.android.cg.persistence.dao.TagInfoDao;
import com.huawei.android.cg.vo.SettingsProp;
import com.huawei.android.cg.vo.ShareInfo;
import com.huawei.android.cg.vo.ShareReceiver;
import com.huawei.android.cg.vo.TagFileInfo;
import com.huawei.android.cg.vo.TagInfo;
import com.huawei.android.cg.vo.TaskState;
import com.huawei.cloud.file.server.FileUploadServer;
import com.huawei.sns.server.SnsApiLevelProvider;
import com.huawei.sns.server.SnsServiceStandIn;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.android.controller.ServiceController;

/**
 * The cloud gallery service as a client binds it: every call goes through the AIDL proxy, is
 * parcelled, and reaches CloudGallaryServiceImpl through ICloudGallaryService$Stub.onTransact.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudGallaryServiceTest {
    /**
     * Kept so tests can deliver start intents to the created service later through startCommand.
     */
    private ServiceController<CloudGallaryService> controller;
    private ICloudGallaryService api;
    /**
     * Stopped after each test, so the next test's setup starts its own.
     */
    private CloudPhotoServer server;

    @Before
    public void bind() throws Exception {
        // The album server replacement, which every login of the service already talks to.
        server = new CloudPhotoServer().start();
        // The manager keeps the opened database in a static field; each test opens its own.
        Field database = CloudDBManager.class.getDeclaredField("database");
        // setAccessible is needed because the field is not accessible from here; set(null, null)
        // passes null as the target because the field is static.
        database.setAccessible(true);
        database.set(null, null);
        // The database the v2.0 manager opened is the one both generations use.
        database = com.huawei.android.cg.persistence.database.CloudDBManager.class.getDeclaredField("database");
        database.setAccessible(true);
        database.set(null, null);
        // The upload client keeps the upload host it was given; each test starts its own file server.
        CloudFileAPIManager.resetCloudFileAPI();
        // The phone's internal storage, with the camera and screenshot folders the service watches.
        File storage = new File(RuntimeEnvironment.getApplication().getFilesDir(), "storage");
        // mkdirs also creates the storage folder itself, so the two calls build the whole tree.
        new File(storage, "DCIM/Camera").mkdirs();
        new File(storage, "Pictures/Screenshots").mkdirs();
        StorageManager storageManager = (StorageManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.STORAGE_SERVICE);
        // Clearing the list first leaves this volume as the only one the service can find.
        shadowOf(storageManager).resetStorageVolumeList();
        // Built as emulated and in the mounted state, owned by the test process's user, so it
        // passes for the phone's internal storage.
        shadowOf(storageManager).addStorageVolume(new StorageVolumeBuilder("internal", storage, "internal",
                Process.myUserHandle(), "mounted").setIsEmulated(true).build());
        // create() runs onCreate only; start intents reach the service only when a test calls
        // startCommand.
        controller = Robolectric.buildService(CloudGallaryService.class).create();
        // onBind is called directly with the service's action; no real bindService takes place.
        IBinder binder = controller.get().onBind(new Intent("com.huawei.android.cg.CloudGallaryService"));
        api = new ICloudGallaryService$Stub$Proxy(binder);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Sends the login bundle through the binder and waits until the service has stored it: up to
     * 200 rounds of 50 ms for isLogOn to hold and the album switch state to equal 1 when
     * cloudAlbumOn is true, 0 otherwise. It returns even when the wait ran out, leaving the
     * following assertions to fail.
     */
    private void logIn(boolean cloudAlbumOn) throws Exception {
        Bundle data = new Bundle();
        data.putString("accountName", "user@example.com");
        data.putString("userID", "10086");
        // The account's site ID with the server's address setting points the album addresses at it.
        data.putString("siteId", server.getSiteId());
        data.putString("serviceToken", "token-1");
        data.putString("deviceID", "device-1");
        data.putString("deviceType", "0");
        // This flag becomes the cloud album switch state the wait below compares with.
        data.putBoolean("isCloudAlbumOn", cloudAlbumOn);
        data.putBoolean("isAlbum3GAllow", true);
        data.putBoolean("isPowerContrl", false);
        api.notifyLoginSuccess(data);
        // The login is stored on the environment thread: the account first, then the switches.
        int albumState = cloudAlbumOn ? 1 : 0;
        for (int i = 0; i < 200 && !(AccountInfoUtil.isLogOn(RuntimeEnvironment.getApplication())
                && api.getSwitcher().getCloudAlbumSwitchState() == albumState); i++) {
            Thread.sleep(50);
        }
        // A fixed 200 ms more after the condition holds gives the remaining login work a margin;
        // nothing is checked here.
        Thread.sleep(200);
    }

    /** Waits until the login's background work (gallery check, then the tag permission read) is done. */
    private void awaitLoginSync() throws Exception {
        // The server keeps every command it received; the tag permission query among them marks
        // the login sync as done, looked for at most 100 times 50 ms apart.
        for (int i = 0; i < 100 && !server.commands().contains("atlas.query.auth"); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(200);
    }

    @Test
    public void loginNoticeStoresTheAccountTheServiceAnswersWith() throws Exception {
        // Nothing is stored yet, so the account read through the binder is null, not an empty
        // AccountInfo.
        assertNull(api.getLogOnInfo());
        logIn(true);
        AccountInfo account = api.getLogOnInfo();
        // The name and token are stored encrypted and come back as given.
        assertEquals("user@example.com", account.getAccountName());
        assertEquals("token-1", account.getServiceToken());
        assertEquals("10086", account.getUserID());
        // The switches cross the binder as their int states.
        assertEquals(1, api.getSwitcher().getCloudAlbumSwitchState());

        // After the logoff notice the test waits, at most 100 times 50 ms, for isLogOn to turn
        // false; then both the account and the album switch read as cleared.
        api.notifyLoginOff();
        for (int i = 0; i < 100 && AccountInfoUtil.isLogOn(RuntimeEnvironment.getApplication()); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(200);
        assertNull(api.getLogOnInfo());
        assertEquals(0, api.getSwitcher().getCloudAlbumSwitchState());
    }

    @Test
    public void albumsAreListedOnlyForALoggedInUser() throws Exception {
        AlbumInfo album = new AlbumInfo();
        album.setAlbumID("album-1");
        album.setAlbumName("Holiday");
        album.setCreateTime(1000L);
        album.setPhotoNum(2);
        album.setSource("phone");
        ArrayList<AlbumInfo> albums = new ArrayList<>();
        albums.add(album);
        // The album row goes straight into the local database through AlbumDao, with no server
        // involved.
        new AlbumDao().insertAlbums(albums);

        // While logged off the list is null even though a row exists.
        assertNull(api.getAlbumList());
        logIn(true);
        List<AlbumInfo> listed = api.getAlbumList();
        assertEquals(1, listed.size());
        assertEquals("Holiday", listed.get(0).getAlbumName());
        assertEquals(2, listed.get(0).getPhotoNum());
        assertEquals("Holiday", api.getAlbum("album-1").getAlbumName());
    }

    @Test
    public void filesOfAnAlbumAreFilteredByTypeAndThumbnail() throws Exception {
        File thumb = new File(RuntimeEnvironment.getApplication().getFilesDir(), "a_thumb.jpg");
        thumb.createNewFile();
        ArrayList<FileInfo> files = new ArrayList<>();
        files.add(file("h1", "a.jpg", 1, thumb.getPath()));
        files.add(file("h2", "b.mp4", 4, "/nonexistent/b.jpg"));
        files.add(file("h3", "c.jpg", 1, "/nonexistent/c.jpg"));
        new FileDao().insertFiles(files);
        logIn(true);

        // Only files with a local thumbnail are listed, and videos without a video thumbnail id.
        assertEquals(2, api.getFileInfoList("album-1", 0).size());
        // Of the two rows type 0 gave, a.jpg with its thumbnail file and b.mp4 as a video with an
        // empty video thumbnail id, type 4 keeps only the video; c.jpg is left out because its
        // thumbnail file does not exist.
        List<FileInfo> videos = api.getFileInfoList("album-1", 4);
        assertEquals(1, videos.size());
        assertEquals("b.mp4", videos.get(0).getFileName());
        List<FileInfo> pictures = api.getFileInfoList("album-1", 1);
        assertEquals(1, pictures.size());
        assertEquals("a.jpg", pictures.get(0).getFileName());
        // An empty album id answers null instead of an empty list.
        assertNull(api.getFileInfoList("", 0));
        // A page of one type (offset 0, at most 10 rows) takes the rows whose thumbnail path is set.
        List<FileInfo> picturePage = api.getFileInfoListLimit("album-1", 1, 0, 10);
        // Two rows, a.jpg and c.jpg: unlike getFileInfoList, this query does not need the
        // thumbnail file to exist.
        assertEquals(2, picturePage.size());
        assertEquals(1, picturePage.get(0).getFileType());
        assertEquals(1, picturePage.get(1).getFileType());
    }

    @Test
    public void addingFilesAnswersLoggedOffAndSwitchedOff() throws Exception {
        String[] paths = {"/sdcard/DCIM/Camera/a.jpg"};
        // Logged off, adding answers 3; logged in with the cloud album switch off, it answers 2.
        assertEquals(3, api.addFileToCloud("album-1", paths));
        logIn(false);
        assertEquals(2, api.addFileToCloud("album-1", paths));
    }

    @Test
    public void registeredClientGetsTheMessagesOfTheService() throws Exception {
        final List<Integer> received = new ArrayList<>();
        // An in-process Stub: the service receives it as a binder through the proxy, as a remote
        // client's callback would arrive.
        IRemoteServiceCallback.Stub client = new IRemoteServiceCallback.Stub() {
            @Override
            public void handlerEventMsg(int msgId, int arg1, int arg2, Bundle extra) {
                received.add(msgId);
                // -1 marks a message that came without an extra bundle.
                received.add(extra == null ? -1 : extra.getInt("retCode"));
            }
        };
        assertTrue(api.registerCallback(client));

        Bundle inner = new Bundle();
        inner.putInt("retCode", 7);
        Intent start = new Intent();
        start.putExtra("msgID", 7017);
        start.putExtra("bundle", inner);
        // The start intent carries the message id and an inner bundle; the service relays them to
        // every registered callback, with the inner bundle as extra.
        controller.withIntent(start).startCommand(0, 1);
        // The relay is run by draining the main looper before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7017, (int) received.get(0));
        assertEquals(7, (int) received.get(1));

        api.unregisterCallback(client);
        // A new start id after unregistering; the list staying at two entries shows the client
        // received nothing more.
        controller.withIntent(start).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, received.size());
    }

    @Test
    public void albumIsCreatedOnTheServerOnlyOnce() throws Exception {
        logIn(true);
        assertEquals(0, api.createAlbum("Trip"));
        List<AlbumInfo> albums = api.getAlbumList();
        assertEquals(1, albums.size());
        // server.album returns the stored JSON of the album by user id and album id, here with the
        // name sent at creation.
        assertEquals("Trip", server.album("10086", albums.get(0).getAlbumID()).getString("albumName"));
        // A name the account already has is refused.
        assertEquals(5, api.createAlbum("Trip"));
        // An empty name is refused with 1.
        assertEquals(1, api.createAlbum(""));
    }

    @Test
    public void shareIsCreatedAndRenamedOnTheServer() throws Exception {
        logIn(true);
        ShareInfo share = new ShareInfo();
        share.setShareName("Trip");
        assertEquals(0, api.createShare(share, new String[0]));
        List<ShareInfo> mine = api.getShareList(1);
        assertEquals(1, mine.size());
        String shareId = mine.get(0).getShareID();
        // The server holds the share under the same id the service stored locally.
        assertEquals("Trip", server.share(shareId).getString("shareName"));

        assertEquals(0, api.modifyShareName(shareId, "Trip 2"));
        assertEquals("Trip 2", server.share(shareId).getString("shareName"));
        assertEquals("Trip 2", api.getShare(shareId).getShareName());
        // The short link ends with /link/ followed by the share id.
        assertTrue(api.createShortLink(shareId).endsWith("/link/" + shareId));
        // A share the server does not know is refused and left as it is locally.
        assertEquals(1, api.modifyShareName("unknown", "x"));
    }

    @Test
    public void fileAddedToAnAlbumIsUploadedAndCreatedInIt() throws Exception {
        FileUploadServer files = new FileUploadServer();
        // start() sets the file server address the upload asks for its upload host.
        files.start();
        try {
            logIn(true);
            assertEquals(0, api.createAlbum("Trip"));
            String albumId = api.getAlbumList().get(0).getAlbumID();
            // Placed in the camera folder made in setup, inside the only storage volume.
            File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "storage/DCIM/Camera/p1.jpg");
            byte[] bytes = {1, 2, 3, 4, 5, 6};
            Files.write(photo.toPath(), bytes);

            assertEquals(0, api.addFileToCloud(albumId, new String[] {photo.getPath()}));
            // Polled up to 200 times 50 ms apart until the album server has the file, since the
            // upload runs in the background.
            for (int i = 0; i < 200 && server.files("10086", albumId).isEmpty(); i++) {
                Thread.sleep(50);
            }
            assertEquals("p1.jpg", server.files("10086", albumId).values().iterator().next().getString("fileName"));
            // The file server keeps the uploaded bytes under a slash and the file name.
            assertArrayEquals(bytes, files.bytesOf("/p1.jpg"));
        } finally {
            files.stop();
        }
    }

    /**
     * An uploaded photo gets its local row with its thumbnails and leaves the pending list. The
     * client asks for thumbnails above 96 pixels: smaller ones go through ThumbnailUtils, which
     * Robolectric's legacy graphics cannot decode.
     */
    @Test
    public void uploadedPhotoHasItsLocalRow() throws Exception {
        FileUploadServer files = new FileUploadServer();
        files.start();
        try {
            logIn(true);
            File cache = new File(RuntimeEnvironment.getApplication().getFilesDir(), "thumbs");
            SettingsProp prop = new SettingsProp();
            prop.setThumb_cache_path(cache.getPath() + "/thumb");
            prop.setLcd_cache_path(cache.getPath() + "/lcd");
            // 128 by 128 is above the 96-pixel limit the method comment names, so the
            // ThumbnailUtils path is avoided.
            prop.setThumb_width(128);
            prop.setThumb_height(128);
            prop.setLcd_width(480);
            prop.setLcd_height(480);
            assertEquals(0, api.setAlbumProperties(prop));
            assertEquals(0, api.createAlbum("Trip"));
            String albumId = api.getAlbumList().get(0).getAlbumID();
            File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "storage/DCIM/Camera/p2.png");
            // A real 200 by 150 PNG, so the thumbnail step has pixels to decode.
            ImageIO.write(new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB), "png", photo);

            assertEquals(0, api.addFileToCloud(albumId, new String[] {photo.getPath()}));
            List<FileInfo> listed = null;
            // Polls up to 200 times 50 ms apart until the picture list of the album is no longer
            // empty.
            for (int i = 0; i < 200 && (listed == null || listed.isEmpty()); i++) {
                Thread.sleep(50);
                listed = api.getFileInfoList(albumId, 1);
            }
            assertEquals("p2.png", listed.get(0).getFileName());
            // The large thumbnail path in the row points to a file actually written on disk.
            assertTrue(new File(listed.get(0).getLocalBigThumbPath()).exists());
            // The pending-upload table answers null for the album once its file is done.
            assertNull(new PreFileInfoTable().queryByAlbumId(albumId));
        } finally {
            files.stop();
        }
    }

    /**
     * The thumbnail step of an upload (CloudFileCreator's and FileUploadTask2's writers) for a
     * photo four times the box: its quarter-size decode is already the thumbnail and is written.
     */
    @Test
    public void thumbnailOfAPhotoFourTimesTheBoxIsWritten() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "storage/DCIM/Camera/p4.png");
        ImageIO.write(new BufferedImage(512, 512, BufferedImage.TYPE_INT_RGB), "png", photo);
        File cache = new File(RuntimeEnvironment.getApplication().getFilesDir(), "thumbs");
        // 512 divided by 4 is 128 on each side, so the quarter-size decode already equals the 128
        // by 128 box; both writers answer 0.
        assertEquals(0, ThumbnailWriter.saveThumb(photo.getPath(), new File(cache, "v2/p4.png").getPath(), 128, 128));
        assertEquals(0, ImageThumbnailWriter.createThumbnailFile(photo.getPath(), new File(cache, "v1/p4.png").getPath(), 128, 128));
    }

    @Test
    public void thumbnailIsDownloadedIntoTheCacheFolderTheClientSet() throws Exception {
        logIn(true);
        byte[] bytes = {9, 8, 7};
        FileInfo info = file("h9", "a.jpg", 1, "");
        info.setAlbumID("A9");
        // putFile returns the server's file id, which the row needs so the download can address
        // the file.
        info.setFileID(server.putFile("10086", "A9", "a.jpg", "h9", bytes, 1));
        // A download needs 20 MB free on the phone's storage.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        File cache = new File(RuntimeEnvironment.getApplication().getFilesDir(), "thumbs");
        SettingsProp prop = new SettingsProp();
        // The cache path the service writes thumbnails under; the file lands in a subfolder named
        // after the album id.
        prop.setThumb_cache_path(cache.getPath());
        assertEquals(0, api.setAlbumProperties(prop));

        assertEquals(0, api.downloadPhotoThumb(new FileInfo[] {info}, 2, 1));
        File thumb = new File(cache, "A9/a.jpg");
        // Waits, at most 200 times 50 ms apart, until the file holds at least the three bytes
        // served.
        for (int i = 0; i < 200 && thumb.length() < bytes.length; i++) {
            Thread.sleep(50);
        }
        assertArrayEquals(bytes, Files.readAllBytes(thumb.toPath()));
    }

    @Test
    public void albumIsRenamedAndDeletedOnTheServer() throws Exception {
        logIn(true);
        assertEquals(0, api.createAlbum("Trip"));
        assertEquals(0, api.createAlbum("Home"));
        String albumId = api.getAlbumList().get(0).getAlbumID();
        // A name the account already has is refused.
        assertEquals(5, api.modifyAlbum(albumId, "Home"));
        assertEquals(0, api.modifyAlbum(albumId, "Trip 2"));
        assertEquals("Trip 2", server.album("10086", albumId).getString("albumName"));
        // The local album row carries the new name as well as the server's.
        assertEquals("Trip 2", api.getAlbum(albumId).getAlbumName());

        assertEquals(0, api.deleteAlbum(albumId));
        assertNull(server.album("10086", albumId));
        assertNull(api.getAlbum(albumId));
        // A second delete of the removed album answers 1.
        assertEquals(1, api.deleteAlbum(albumId));
    }

    @Test
    public void filesAreRenamedMovedAndDeletedOnTheServer() throws Exception {
        logIn(true);
        // putFile answers the server file id; the local rows carry those ids so the service's
        // calls address the server's files.
        String f1 = server.putFile("10086", "A1", "a.jpg", "h1", new byte[] {1}, 1);
        String f2 = server.putFile("10086", "A1", "b.jpg", "h2", new byte[] {2}, 1);
        ArrayList<FileInfo> rows = new ArrayList<>();
        rows.add(file("h1", "a.jpg", 1, ""));
        rows.add(file("h2", "b.jpg", 1, ""));
        rows.get(0).setFileID(f1);
        rows.get(1).setFileID(f2);
        for (FileInfo row : rows) {
            row.setAlbumID("A1");
        }
        // Inserted locally only; the server already has both files from putFile.
        new FileDao().insertFiles(rows);

        FileInfo renamed = rows.get(0);
        renamed.setFileName("b.jpg");
        // A name the album already has is refused.
        assertEquals(6, api.renameFile(renamed));
        renamed.setFileName("x.jpg");
        assertEquals(0, api.renameFile(renamed));
        assertEquals("x.jpg", server.files("10086", "A1").get("h1").getString("fileName"));
        // The local row, found by hash and album, carries the new name too.
        assertEquals("x.jpg", new FileDao().queryByHash("h1", "A1").getFileName());

        // Moved also into an album with no files here yet.
        assertEquals(0, api.moveAlbumFile("A1", "A3", new FileInfo[] {rows.get(1)}));
        assertEquals("b.jpg", server.files("10086", "A3").get("h2").getString("fileName"));
        assertNull(server.files("10086", "A1").get("h2"));
        assertEquals("A3", new FileDao().queryByHash("h2", "A3").getAlbumID());

        // Deleted on the server and locally; a file the server no longer has comes back as failed.
        FileInfo gone = file("h9", "z.jpg", 1, "");
        // gone has the id id-h9, unknown to the server, so it alone is returned as failed while
        // renamed is deleted.
        List<FileInfo> failed = api.deleteFile("A1", new FileInfo[] {renamed, gone});
        assertEquals(1, failed.size());
        assertEquals("h9", failed.get(0).getHash());
        assertTrue(server.files("10086", "A1").isEmpty());
        assertNull(new FileDao().queryByHash("h1", "A1"));
    }

    @Test
    public void shareReceiversPrivilegeAndDeletionReachTheServer() throws Exception {
        // The server knows user 20000, so it can be added as a receiver.
        server.addUser("20000", "friend@example.com");
        // The v2 share calls need the phone's gallery to work with the service.
        Robolectric.setupContentProvider(GalleryFeatures.class, "com.huawei.gallery3d.photoshare.provider");
        logIn(true);
        // Waiting for the login sync keeps its background work from overlapping the share calls.
        awaitLoginSync();
        ShareInfo share = new ShareInfo();
        share.setShareName("Trip");
        assertEquals(0, api.createShare(share, new String[0]));
        // Read back from the service to get the share with its server-given id.
        share = api.getShareList(1).get(0);
        String shareId = share.getShareID();
        ShareReceiver friend = new ShareReceiver();
        friend.setReceiverID("20000");
        friend.setReceiverAcc("friend@example.com");
        List<ShareReceiver> receivers = new ArrayList<>();
        receivers.add(friend);

        assertEquals(0, api.modifyShareRecAdd(share, receivers));
        assertEquals("20000", server.share(shareId).getJSONArray("receiverList").getJSONObject(0).getString("receiverId"));
        assertEquals("20000", api.getShare(shareId).getReceiverList().get(0).getReceiverID());
        assertEquals(0, api.modifyShareRecDel(share, receivers));
        assertEquals(0, server.share(shareId).getJSONArray("receiverList").length());
        // Either a null or an empty receiver list counts as no receivers.
        assertTrue(api.getShare(shareId).getReceiverList() == null || api.getShare(shareId).getReceiverList().isEmpty());

        assertEquals(0, api.updateShareInfoPrivilege(shareId, 0));
        // The server stores the privilege as text.
        assertEquals("0", server.share(shareId).getString("privilege"));
        assertEquals(0, api.cancelShare(shareId));
        assertNull(server.share(shareId));
        // After cancelShare removed it from the server, deleteShare still answers 0 and removes
        // the local share, and no album with the share id is left.
        assertEquals(0, api.deleteShare(shareId));
        assertNull(server.album("10086", shareId));
        assertNull(api.getShare(shareId));
    }

    @Test
    public void receivedShareIsConfirmedAndCancelled() throws Exception {
        logIn(true);
        // A share by user 20000 with 10086, the logged-in user, as its receiver.
        String shareId = server.putShare("20000", "friend@example.com", "Family", "10086", "user@example.com");
        assertEquals(0, api.shareResultConfirm(shareId, 0, "10086"));
        // Confirming sets this receiver's status on the server to 1.
        assertEquals(1, server.share(shareId).getJSONArray("receiverList").getJSONObject(0).getInt("status"));
        // Accepted shares are synced in the background.
        for (int i = 0; i < 100 && api.getShare(shareId) == null; i++) {
            Thread.sleep(50);
        }
        assertEquals("Family", api.getShare(shareId).getShareName());

        assertEquals(0, api.cancelReceiveShare(shareId));
        // Cancelling takes the receiver off the server's list and the share out of the service.
        assertEquals(0, server.share(shareId).getJSONArray("receiverList").length());
        assertNull(api.getShare(shareId));
    }

    @Test
    public void receivedShareStoresItsReceiverThoughTheServerKnowsNoNickname() throws Exception {
        logIn(true);
        String shareId = server.putShare("20000", "friend@example.com", "Family", "10086", "user@example.com");
        assertEquals(0, api.shareResultConfirm(shareId, 0, "10086"));
        // The receiver row is stored in the background, so the table is polled up to 100 times 50
        // ms apart.
        List<ShareReceiver> stored = new ShareReceiverTable().queryAll();
        for (int i = 0; i < 100 && (stored == null || stored.isEmpty()); i++) {
            Thread.sleep(50);
            stored = new ShareReceiverTable().queryAll();
        }
        assertEquals("10086", stored.get(0).getReceiverID());
        // The name is stored as an empty string, not null.
        assertEquals("", stored.get(0).getReceiverName());
    }

    @Test
    public void tagsAreRenamedTheirFilesMovedAndTagsDeletedOnTheServer() throws Exception {
        Robolectric.setupContentProvider(GalleryFeatures.class, "com.huawei.gallery3d.photoshare.provider");
        logIn(true);
        awaitLoginSync();
        // Tag calls need the permission set on the server first.
        assertEquals(0, api.setTagAuth("1"));
        server.putFile("10086", "default-album-1", "a.jpg", "h1", new byte[] {1}, 1);
        // Tag t1 holds file h1 with face face1; t2 below has no files.
        server.putTag("10086", "0", "t1", "Anna", "h1", "face1");
        server.putTag("10086", "0", "t2", "Bob");
        ArrayList<TagInfo> tags = new ArrayList<>();
        for (String id : new String[] {"t1", "t2"}) {
            TagInfo tag = new TagInfo();
            tag.setTagId(id);
            tag.setTagName("t1".equals(id) ? "Anna" : "Bob");
            tag.setCategoryId("0");
            tag.setFaceFileId("");
            tag.setLocalPath("");
            tag.setExt1("");
            tags.add(tag);
        }
        // Tags and the face row go into the local database only; the server got its copies through
        // putTag.
        new TagInfoDao().insertTags(tags);
        TagFileInfo face = new TagFileInfo();
        face.setHash("h1");
        face.setFileID("f1");
        face.setTagId("t1");
        face.setCategoryId("0");
        face.setFaceId("face1");
        face.setFaceFileId("");
        face.setLocalThumbPath("/thumbs/h1.jpg");
        face.setLocalBigThumbPath("");
        face.setLocalRealPath("");
        face.setThumbUrl("");
        ArrayList<TagFileInfo> faces = new ArrayList<>();
        faces.add(face);
        new TagFileInfoDao().batchInsert(faces);

        // An empty list means no tag failed.
        assertTrue(api.modifyTagInfoList("0", new TagInfo[] {tags.get(0)}, "Anne").isEmpty());
        assertEquals("Anne", server.tag("10086", "0", "t1").getString("tagName"));
        // The local row keeps its name until the tag is synced again; it is found by category and tag.
        assertEquals("t1", api.getTagInfo("0", "t1").getTagId());

        assertTrue(api.moveToTagFileInfoList("0", "t1", new TagFileInfo[] {face}, "t2").isEmpty());
        // On the server, the tag's files map hash h1 to face face1.
        assertEquals("face1", server.tag("10086", "0", "t2").getJSONObject("files").getString("h1"));
        assertEquals(0, api.getTagFileInfoListCount("0", "t1"));
        assertEquals(1, api.getTagFileInfoListCount("0", "t2"));
        // Taken out of its tag, a face joins the category's untagged ones ("-1").
        assertTrue(api.moveTagFileInfoList("0", "t2", new TagFileInfo[] {face}).isEmpty());
        assertEquals("face1", server.tag("10086", "0", "-1").getJSONObject("files").getString("h1"));
        assertEquals(1, api.getTagFileInfoListCount("0", "-1"));
        // Named again, it joins the tag of that name.
        assertTrue(api.modifyTagFileInfoList("0", "-1", "Bob", new TagFileInfo[] {face}).isEmpty());
        assertEquals("face1", server.tag("10086", "0", "t2").getJSONObject("files").getString("h1"));
        assertEquals(1, api.getTagFileInfoListCount("0", "t2"));
        // Deleting a tag's photo deletes it from its album too.
        ArrayList<String> albums = new ArrayList<>();
        albums.add("default-album-1");
        face.setAlbumList(albums);
        // With its album list set, the photo's album is known to the delete.
        assertTrue(api.deleteTagFileInfoList("0", "t2", new TagFileInfo[] {face}).isEmpty());
        assertTrue(server.files("10086", "default-album-1").isEmpty());
        assertEquals(0, server.tag("10086", "0", "t2").getJSONObject("files").length());
        assertEquals(0, api.getTagFileInfoListCount("0", "t2"));

        // The moves queued tag syncs on the process-wide request queue (behind whatever an earlier
        // test left there); one that read the server before the delete would bring the tag back.
        RequestExecutor requests = RequestExecutor.getInstance();
        // Waits, at most 400 times 50 ms apart, until both the waiting and the running request
        // lists are empty.
        for (int i = 0; i < 400 && !(requests.getCallableList().isEmpty() && requests.getCallableExecList().isEmpty()); i++) {
            Thread.sleep(50);
        }
        assertTrue(api.deleteTagInfoList("0", new TagInfo[] {tags.get(0)}).isEmpty());
        assertNull(server.tag("10086", "0", "t1"));
        assertNull(api.getTagInfo("0", "t1"));
        // A tag the server does not know is answered as failed.
        assertEquals("t1", api.deleteTagInfoList("0", new TagInfo[] {tags.get(0)}).get(0).getTagId());
    }

    @Test
    public void tagRenamedToAnotherTagsNameIsKeptUnderThatTag() throws Exception {
        Robolectric.setupContentProvider(GalleryFeatures.class, "com.huawei.gallery3d.photoshare.provider");
        logIn(true);
        awaitLoginSync();
        assertEquals(0, api.setTagAuth("1"));
        server.putTag("10086", "0", "t1", "Anna");
        server.putTag("10086", "0", "t2", "Bob");
        TagInfo tag = new TagInfo();
        tag.setTagId("t1");
        tag.setTagName("Anna");
        tag.setCategoryId("0");
        tag.setFaceFileId("");
        tag.setLocalPath("");
        tag.setExt1("");
        // Neither tag is stored locally yet: the server merges t1 into t2, which is stored.
        assertTrue(api.modifyTagInfoList("0", new TagInfo[] {tag}, "Bob").isEmpty());
        assertNull(server.tag("10086", "0", "t1"));
        // t2 is now stored locally and keeps its name Bob.
        assertEquals("Bob", api.getTagInfo("0", "t2").getTagName());
    }

    /**
     * Of the photos a client downloads, the one the server has finishes (16) and the lost one fails
     * (32); a waiting one it cancels is 8, and stays so through an album sync.
     */
    @Test
    public void downloadHistoryIsListedCancelledAndDeleted() throws Exception {
        Robolectric.setupContentProvider(GalleryFeatures.class, "com.huawei.gallery3d.photoshare.provider");
        logIn(true);
        awaitLoginSync();
        assertEquals(0, api.createAlbum("Trip"));
        String albumId = api.getAlbumList().get(0).getAlbumID();
        // The client's download folder, in the phone's storage.
        SettingsProp prop = new SettingsProp();
        prop.setDownload_path(new File(RuntimeEnvironment.getApplication().getFilesDir(), "storage/Download").getPath());
        assertEquals(0, api.setAlbumProperties(prop));
        // A transfer under 100 bytes counts as broken; an original needs 50 MB free.
        byte[] bytes = new byte[200];
        // 50,000 available blocks at Robolectric's 4,096-byte block size make about 195 MiB, more
        // than both the 20 MB and the 50 MB limits.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        FileInfo[] files = {file("h1", "a.jpg", 1, ""), file("h2", "b.jpg", 1, ""), file("h3", "c.jpg", 1, "")};
        for (FileInfo f : files) {
            f.setAlbumID(albumId);
            // Each row gets the 200 bytes served as its size, above the 100-byte limit.
            f.setSize(bytes.length);
        }
        // The phone's album lists a and b; the server has a and c (not yet synced to the phone), b is lost.
        files[0].setFileID(server.putFile("10086", albumId, "a.jpg", "h1", bytes, 1));
        files[2].setFileID(server.putFile("10086", albumId, "c.jpg", "h3", bytes, 1));
        // Only a and b go into the local album; c is known only to the server.
        new FileDao().insertFiles(new ArrayList<>(Arrays.asList(files[0], files[1])));
        assertEquals(0, api.addPhotoDownloadTask(files));
        // 16 | 32 is 48, the finished and failed states together: a finishes and b fails, so the
        // count reaches 2 while c is still waiting.
        waitFor(() -> api.getDownloadFileInfoListCount(16 | 32) == 2);
        // The one row still in state 4 is c.
        FileInfoDetail waiting = api.getDownloadFileInfoListLimit(4, 0, 10).get(0);
        assertEquals(0, api.cancelDownloadTask(new FileInfoDetail[] {waiting}));
        assertEquals("a.jpg", api.getDownloadFileInfoListLimit(16, 0, 10).get(0).getFileName());
        assertEquals("b.jpg", api.getDownloadFileInfoListLimit(32, 0, 10).get(0).getFileName());
        assertEquals("c.jpg", api.getDownloadFileInfoListLimit(8, 0, 10).get(0).getFileName());

        // An album sync (and the downloads it starts) leaves the cancelled one cancelled.
        int syncs = Collections.frequency(server.commands(), "cloudphoto.album.query");
        api.refreshAlbum();
        // The count taken just before lets the wait require a new album query; the task
        // scheduler's running list and the thread pool's waiting and running lists must also be
        // empty.
        waitFor(() -> Collections.frequency(server.commands(), "cloudphoto.album.query") > syncs
                && TaskScheduler.getInstance().getCallableExecList().isEmpty()
                && SysThreadPool.getInstance().getCallableList().isEmpty()
                && SysThreadPool.getInstance().getCallableExecList().isEmpty());
        // The cancelled row is still the only one in state 8.
        assertEquals(1, api.getDownloadFileInfoListCount(8));
        // A mask of 16 | 32 clears the finished and failed history in one call.
        assertEquals(0, api.deleteDownloadHistoryAll(16 | 32));
        assertEquals(0, api.getDownloadFileInfoListCount(16 | 32));
        // The cancelled row is removed through its own entry.
        assertEquals(0, api.deleteDownloadHistory(new FileInfoDetail[] {waiting}));
        assertEquals(0, api.getDownloadFileInfoListCount(8));
    }

    @Test
    public void originalIsDownloadedIntoTheAlbumFolder() throws Exception {
        Robolectric.setupContentProvider(GalleryFeatures.class, "com.huawei.gallery3d.photoshare.provider");
        logIn(true);
        awaitLoginSync();
        assertEquals(0, api.createAlbum("Trip"));
        String albumId = api.getAlbumList().get(0).getAlbumID();
        // A transfer under 100 bytes counts as broken.
        byte[] bytes = new byte[200];
        // One non-zero byte, so a file of 200 zero bytes would not match.
        bytes[7] = 7;
        FileInfo row = file("h7", "o.jpg", 1, "");
        row.setAlbumID(albumId);
        row.setSize(bytes.length);
        // An empty local path: the original is not on the phone yet.
        row.setLocalRealPath("");
        row.setFileID(server.putFile("10086", albumId, "o.jpg", "h7", bytes, 1));
        ArrayList<FileInfo> rows = new ArrayList<>();
        rows.add(row);
        new FileDao().insertFiles(rows);
        // An original needs 50 MB free on the phone's storage.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        FileInfoDetail info = new FileInfoDetail();
        info.setAlbumID(albumId);
        info.setShareID("");
        info.setHash("h7");
        info.setFileName("o.jpg");
        info.setSize(bytes.length);
        info.setFileType(1);

        api.startDownloadTask(new FileInfoDetail[] {info});
        // The original goes under PhotoShareDownload in a folder named after the album name Trip,
        // not its id.
        File original = new File(RuntimeEnvironment.getApplication().getFilesDir(), "storage/PhotoShareDownload/Trip/o.jpg");
        for (int i = 0; i < 200 && original.length() < bytes.length; i++) {
            Thread.sleep(50);
        }
        assertArrayEquals(bytes, Files.readAllBytes(original.toPath()));
    }

    @Test
    public void shareThumbnailIsDownloadedIntoTheShareFolder() throws Exception {
        logIn(true);
        byte[] bytes = {3, 1, 4};
        FileInfo info = file("h8", "s.jpg", 1, "");
        info.setShareID("S9");
        info.setAlbumID("S9");
        // The thumbnail is served from the album whose id is the share id S9.
        info.setFileID(server.putFile("10086", "S9", "s.jpg", "h8", bytes, 1));
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        File cache = new File(RuntimeEnvironment.getApplication().getFilesDir(), "thumbs");
        SettingsProp prop = new SettingsProp();
        prop.setThumb_cache_path(cache.getPath());
        assertEquals(0, api.setAlbumProperties(prop));

        assertEquals(0, api.downloadSharePhotoThumb(new FileInfo[] {info}, 2, 1));
        // Share thumbnails land in a subfolder named after the share id.
        File thumb = new File(cache, "S9/s.jpg");
        for (int i = 0; i < 200 && thumb.length() < bytes.length; i++) {
            Thread.sleep(50);
        }
        assertArrayEquals(bytes, Files.readAllBytes(thumb.toPath()));
    }

    @Test
    public void shareReceiversAreLookedUpForTheirHeadPictures() throws Exception {
        Robolectric.setupContentProvider(GalleryFeatures.class, "com.huawei.gallery3d.photoshare.provider");
        server.addUser("20000", "friend@example.com");
        logIn(true);
        awaitLoginSync();
        ShareInfo share = new ShareInfo();
        share.setShareName("Trip");
        assertEquals(0, api.createShare(share, new String[0]));
        share = api.getShareList(1).get(0);
        ShareReceiver friend = new ShareReceiver();
        friend.setReceiverID("20000");
        friend.setReceiverAcc("friend@example.com");
        List<ShareReceiver> receivers = new ArrayList<>();
        receivers.add(friend);
        assertEquals(0, api.modifyShareRecAdd(share, receivers));

        // Asks for the head picture of receiver 20000 of the share; the look-up runs in the
        // background.
        assertEquals(0, api.getAlbumHeadPic(share.getShareID(), new String[] {"20000"}));
        // The receiver's display data comes back as JSON in its share ID field, with the time of
        // the last look-up once the account server answered.
        String shown = "";
        for (int i = 0; i < 100 && !shown.contains("lastUpdatePicTime"); i++) {
            Thread.sleep(50);
            for (ShareReceiver receiver : api.getAlbumLocalHeadPic(share.getShareID())) {
                if ("20000".equals(receiver.getReceiverID())) {
                    shown = receiver.getShareID();
                }
            }
        }
        assertEquals("friend@example.com", new org.json.JSONObject(shown).getString("receiverName"));
        // The service asked the account server for the user's info.
        assertTrue(server.commands().contains("bapi.account.getuserinfo"));
    }

    /** The phone's gallery app, which tells whether it works with the cloud photo service. */
    public static class GalleryFeatures extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"value"});
            cursor.addRow(new Object[] {"IsGallerySupportCallHisyncService".equals(args[0]) ? "true" : "false"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Nothing to set up; the other methods do nothing and answer null or 0.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void tagsAreListedOnceThePhotoTagPermissionIsGiven() throws Exception {
        Robolectric.setupContentProvider(GalleryFeatures.class, "com.huawei.gallery3d.photoshare.provider");
        logIn(true);
        awaitLoginSync();
        TagInfo tag = new TagInfo();
        tag.setTagId("t1");
        tag.setTagName("Beach");
        tag.setCategoryId("0");
        tag.setFaceFileId("");
        tag.setLocalPath("");
        tag.setExt1("");
        ArrayList<TagInfo> tags = new ArrayList<>();
        tags.add(tag);
        new TagInfoDao().insertTags(tags);
        TagFileInfo tagFile = new TagFileInfo();
        tagFile.setHash("h1");
        tagFile.setFileID("f1");
        tagFile.setTagId("t1");
        tagFile.setCategoryId("0");
        tagFile.setFaceId("");
        tagFile.setFaceFileId("");
        tagFile.setLocalThumbPath("/thumbs/h1.jpg");
        tagFile.setLocalBigThumbPath("");
        tagFile.setLocalRealPath("");
        tagFile.setThumbUrl("");
        ArrayList<TagFileInfo> tagFiles = new ArrayList<>();
        tagFiles.add(tagFile);
        new TagFileInfoDao().batchInsert(tagFiles);

        // The server has not been given the permission: no tags are shown.
        assertEquals(2, api.getTagAuth());
        // The tag list is null too, although a tag row is stored locally.
        assertNull(api.getTagInfoListLimit("0", 0, 10));
        assertEquals(0, api.setTagAuth("1"));
        assertEquals(1, api.getTagAuth());
        // After setting it, both the server's answer and the local flag report the permission.
        assertTrue(api.getLocalTagAuth());

        assertEquals("Beach", api.getTagInfoListLimit("0", 0, 10).get(0).getTagName());
        assertEquals(1, api.getTagFileInfoListCount("0", "t1"));
        assertEquals("h1", api.getTagFileInfoListLimit("0", "t1", 0, 10).get(0).getHash());
    }

    /** A tag refresh brings the server's tags and their photos into the service. */
    @Test
    public void refreshBringsTheServersTags() throws Exception {
        Robolectric.setupContentProvider(GalleryFeatures.class, "com.huawei.gallery3d.photoshare.provider");
        logIn(true);
        awaitLoginSync();
        assertEquals(0, api.setTagAuth("1"));
        server.putFile("10086", "default-album-1", "a.jpg", "h1", new byte[] {1}, 1);
        server.putTag("10086", "0", "t1", "Anna", "h1", "face1");
        // The refresh reads the server's tags in the background, so the list is polled up to 100
        // times 50 ms apart.
        api.refreshTag();
        List<TagInfo> tags = null;
        for (int i = 0; i < 100 && (tags == null || tags.isEmpty()); i++) {
            Thread.sleep(50);
            tags = api.getTagInfoListLimit("0", 0, 10);
        }
        assertEquals("Anna", tags.get(0).getTagName());
        TagFileInfo face = new TagFileInfoDao().queryByTagAndCategory("t1", "0").get(0);
        assertEquals("face1", face.getFaceId());
        // The face row's album list comes from the album holding file h1 on the server.
        assertEquals("default-album-1", face.getAlbumList().get(0));
    }

    @Test
    public void waitingUploadIsCancelledIntoTheHistoryAndTheHistoryCleared() throws Exception {
        logIn(true);
        FileInfo waiting = file("h5", "w.jpg", 1, "");
        // Status 1 is the waiting state that getUploadFileInfoListCount(1) counts.
        waiting.setFileStatus(1);
        waiting.setUserId("10086");
        waiting.setCreaterId("10086");
        waiting.setCreaterAccount("user@example.com");
        ArrayList<FileInfo> rows = new ArrayList<>();
        rows.add(waiting);
        // Written through FileInfoOperator2 into the upload rows the service counts from.
        new FileInfoOperator2().insertFileInfos(rows);
        assertEquals(1, api.getUploadFileInfoListCount(1));

        // Cancelled uploads (status 8) stay listed until their history is deleted.
        assertEquals(0, api.cancelUploadTaskAll());
        // Cancelling moves the row from status 1 to 8, so the waiting count drops to 0.
        assertEquals(0, api.getUploadFileInfoListCount(1));
        List<FileInfoDetail> cancelled = api.getUploadFileInfoListLimit(8, 0, 10);
        assertEquals("w.jpg", cancelled.get(0).getFileName());
        assertEquals(8, cancelled.get(0).getFileStatus());
        assertEquals(0, api.deleteUploadHistoryAll(8));
        assertEquals(0, api.getUploadFileInfoListCount(8));
        // A status of 0 answers 1, unlike the 0 answered for status 8.
        assertEquals(1, api.deleteUploadHistoryAll(0));
    }

    @Test
    public void snsGroupsAreListedFromTheSnsApp() throws Exception {
        // The SNS app on the phone: its api level provider and its service with one group.
        PackageInfo hwid = new PackageInfo();
        hwid.packageName = "com.huawei.hwid";
        hwid.versionCode = 20100200;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(hwid);
        Robolectric.buildContentProvider(SnsApiLevelProvider.class).create("com.huawei.android.sns.sdk");
        SnsServiceStandIn sns = new SnsServiceStandIn();
        sns.addGroup(7L, "family", 1);
        // Binds made with the SNS action in the hwid package get the SnsServiceStandIn binder with
        // its one group.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.huawei.sns.sdk.api.SNS_SDK_OPENAPI").setPackage("com.huawei.hwid"),
                new ComponentName("com.huawei.hwid", "SnsService"), sns);

        assertTrue(api.isSupportSns());
        // Draining the main looper lets the binding complete before the group list is asked for.
        shadowOf(Looper.getMainLooper()).idle();
        // Group 7 comes back as the string 7.
        assertArrayEquals(new String[] {"7"}, api.getSnsGroupList());
        // the SDK's binding is process-wide: unbind it, so a later test binds its own SNS service
        SnsGroupManager.release();
    }

    @Test
    public void cameraPhotoIsUploadedOnceThePhotoUploadSwitchIsOn() throws Exception {
        FileUploadServer files = new FileUploadServer();
        files.start();
        try {
            ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // An active, connected Wi-Fi network for the upload.
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "storage/DCIM/Camera/IMG_1.jpg");
            // Written before the login, so the photo is already in the camera folder when the
            // switch turns on.
            Files.write(photo.toPath(), new byte[] {4, 3, 2, 1});
            logIn(true);

            Bundle on = new Bundle();
            on.putBoolean("isPhotoUpOn", true);
            api.notifySwitchChange(on);
            // The switch processor asks the system to start the service with the new task state.
            Intent started = null;
            // getNextStartedService takes recorded start intents in order; ones without a
            // TaskState under IProcessor that allows photo upload are skipped, and the loop sleeps
            // only when none is queued, for at most 100 rounds.
            for (int i = 0; i < 100 && started == null; i++) {
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
                if (next == null) {
                    Thread.sleep(50);
                } else if (next.getExtras() != null && next.getExtras().getParcelable("IProcessor") != null
                        && ((TaskState) next.getExtras().getParcelable("IProcessor")).isPhotoUploadAllow() == 1) {
                    started = next;
                }
            }
            // Robolectric only records started services, so the intent is handed to the service
            // here to run it.
            controller.withIntent(started).startCommand(0, 1);

            // Camera uploads land in the album default-album-1 on the server.
            for (int i = 0; i < 200 && server.files("10086", "default-album-1").isEmpty(); i++) {
                Thread.sleep(50);
            }
            assertEquals("IMG_1.jpg", server.files("10086", "default-album-1").values().iterator().next().getString("fileName"));
            assertArrayEquals(new byte[] {4, 3, 2, 1}, files.bytesOf("/IMG_1.jpg"));
        } finally {
            files.stop();
        }
    }

    /**
     * Builds a row in album-1 with the file id id- plus the hash, a fixed create time and size, a
     * camera real path, and empty strings for the share id, expand, video thumbnail id and large
     * thumbnail path.
     */
    private static FileInfo file(String hash, String name, int type, String thumbPath) {
        FileInfo info = new FileInfo();
        info.setFileID("id-" + hash);
        info.setFileName(name);
        info.setCreateTime(1000L);
        info.setAlbumID("album-1");
        info.setShareID("");
        info.setHash(hash);
        info.setSize(10);
        info.setSource("phone");
        info.setExpand("");
        info.setVideoThumbId("");
        info.setLocalBigThumbPath("");
        info.setLocalThumbPath(thumbPath);
        info.setLocalRealPath("/sdcard/DCIM/Camera/" + name);
        info.setFileType(type);
        return info;
    }
}
