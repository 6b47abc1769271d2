package com.huawei.android.cg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;

import com.huawei.android.cg.database.AlbumDao;
import com.huawei.android.cg.database.FileDao;
import com.huawei.android.cg.e.cloud.CloudDBManager;
import com.huawei.android.cg.server.CloudPhotoServer;
import com.huawei.android.cg.util.AccountInfoUtil;
import com.huawei.android.cg.vo.AccountInfo;
import com.huawei.android.cg.vo.AlbumInfo;
import com.huawei.android.cg.vo.FileInfo;
import com.huawei.android.cg.vo.ShareInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.android.controller.ServiceController;

/**
 * The cloud gallery service as a client binds it: every call goes through the AIDL proxy, is
 * parcelled, and reaches CloudGallaryServiceImpl through ICloudGallaryService$Stub.onTransact.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CloudGallaryServiceTest {
    private ServiceController<CloudGallaryService> controller;
    private ICloudGallaryService api;

    @Before
    public void bind() throws Exception {
        // The manager keeps the opened database in a static field; each test opens its own.
        Field database = CloudDBManager.class.getDeclaredField("database");
        database.setAccessible(true);
        database.set(null, null);
        // The phone's internal storage, with the camera and screenshot folders the service watches.
        File storage = new File(RuntimeEnvironment.getApplication().getFilesDir(), "storage");
        new File(storage, "DCIM/Camera").mkdirs();
        new File(storage, "Pictures/Screenshots").mkdirs();
        StorageManager storageManager = (StorageManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.STORAGE_SERVICE);
        shadowOf(storageManager).resetStorageVolumeList();
        shadowOf(storageManager).addStorageVolume(new StorageVolumeBuilder("internal", storage, "internal",
                Process.myUserHandle(), "mounted").setIsEmulated(true).build());
        controller = Robolectric.buildService(CloudGallaryService.class).create();
        IBinder binder = controller.get().onBind(new Intent("com.huawei.android.cg.CloudGallaryService"));
        api = new ICloudGallaryService$Stub$Proxy(binder);
    }

    private void logIn(boolean cloudAlbumOn) throws Exception {
        logIn(cloudAlbumOn, "1");
    }

    private void logIn(boolean cloudAlbumOn, String siteId) throws Exception {
        Bundle data = new Bundle();
        data.putString("accountName", "user@example.com");
        data.putString("userID", "10086");
        data.putString("siteId", siteId);
        data.putString("serviceToken", "token-1");
        data.putBoolean("isCloudAlbumOn", cloudAlbumOn);
        data.putBoolean("isAlbum3GAllow", true);
        api.notifyLoginSuccess(data);
        // The login is stored on the environment thread.
        for (int i = 0; i < 100 && !AccountInfoUtil.isLogOn(RuntimeEnvironment.getApplication()); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(200);
    }

    @Test
    public void loginNoticeStoresTheAccountTheServiceAnswersWith() throws Exception {
        assertNull(api.getLogOnInfo());
        logIn(true);
        AccountInfo account = api.getLogOnInfo();
        // The name and token are stored encrypted and come back as given.
        assertEquals("user@example.com", account.getAccountName());
        assertEquals("token-1", account.getServiceToken());
        assertEquals("10086", account.getUserID());
        // The switches cross the binder as their int states.
        assertEquals(1, api.getSwitcher().getCloudAlbumSwitchState());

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
        new AlbumDao().insertAlbums(albums);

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
        List<FileInfo> videos = api.getFileInfoList("album-1", 4);
        assertEquals(1, videos.size());
        assertEquals("b.mp4", videos.get(0).getFileName());
        List<FileInfo> pictures = api.getFileInfoList("album-1", 1);
        assertEquals(1, pictures.size());
        assertEquals("a.jpg", pictures.get(0).getFileName());
        assertNull(api.getFileInfoList("", 0));
    }

    @Test
    public void addingFilesAnswersLoggedOffAndSwitchedOff() throws Exception {
        String[] paths = {"/sdcard/DCIM/Camera/a.jpg"};
        assertEquals(3, api.addFileToCloud("album-1", paths));
        logIn(false);
        assertEquals(2, api.addFileToCloud("album-1", paths));
    }

    @Test
    public void registeredClientGetsTheMessagesOfTheService() throws Exception {
        final List<Integer> received = new ArrayList<>();
        IRemoteServiceCallback.Stub client = new IRemoteServiceCallback.Stub() {
            @Override
            public void handlerEventMsg(int msgId, int arg1, int arg2, Bundle extra) {
                received.add(msgId);
                received.add(extra == null ? -1 : extra.getInt("retCode"));
            }
        };
        assertTrue(api.registerCallback(client));

        Bundle inner = new Bundle();
        inner.putInt("retCode", 7);
        Intent start = new Intent();
        start.putExtra("msgID", 7017);
        start.putExtra("bundle", inner);
        controller.withIntent(start).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7017, (int) received.get(0));
        assertEquals(7, (int) received.get(1));

        api.unregisterCallback(client);
        controller.withIntent(start).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, received.size());
    }

    @Test
    public void albumIsCreatedOnTheServerOnlyOnce() throws Exception {
        CloudPhotoServer server = new CloudPhotoServer().start();
        try {
            logIn(true, server.getSiteId());
            assertEquals(0, api.createAlbum("Trip"));
            List<AlbumInfo> albums = api.getAlbumList();
            assertEquals(1, albums.size());
            assertEquals("Trip", server.album("10086", albums.get(0).getAlbumID()).getString("albumName"));
            // A name the account already has is refused.
            assertEquals(5, api.createAlbum("Trip"));
            assertEquals(1, api.createAlbum(""));
        } finally {
            server.stop();
        }
    }

    @Test
    public void shareIsCreatedAndRenamedOnTheServer() throws Exception {
        CloudPhotoServer server = new CloudPhotoServer().start();
        try {
            // The site ID setting of the account points the share addresses at the server.
            logIn(true, server.getSiteId());
            ShareInfo share = new ShareInfo();
            share.setShareName("Trip");
            assertEquals(0, api.createShare(share, new String[0]));
            List<ShareInfo> mine = api.getShareList(1);
            assertEquals(1, mine.size());
            String shareId = mine.get(0).getShareID();
            assertEquals("Trip", server.share(shareId).getString("shareName"));

            assertEquals(0, api.modifyShareName(shareId, "Trip 2"));
            assertEquals("Trip 2", server.share(shareId).getString("shareName"));
            assertEquals("Trip 2", api.getShare(shareId).getShareName());
            assertTrue(api.createShortLink(shareId).endsWith("/link/" + shareId));
            // A share the server does not know is refused and left as it is locally.
            assertEquals(1, api.modifyShareName("unknown", "x"));
        } finally {
            server.stop();
        }
    }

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
