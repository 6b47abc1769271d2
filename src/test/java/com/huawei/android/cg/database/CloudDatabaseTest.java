/*
 * Tests the app's local SQLite database under Robolectric by writing rows through the album, file,
 * share and version DAOs and reading them back. Before each test, the static database handle in
 * both CloudDBManager classes is cleared by reflection and the database is opened again for the
 * test application. The file helper fills every FileInfo column, because a batch that holds a null
 * value writes nothing. The last test binds the gallery service through its AIDL stub against a
 * local CloudPhotoServer and checks the pending share-file table that the service writes to.
 */
package com.huawei.android.cg.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.os.storage.StorageManager;

import com.huawei.android.cg.CloudGallaryService;
import com.huawei.android.cg.ICloudGallaryService;
import com.huawei.android.cg.ICloudGallaryService$Stub;
import com.huawei.android.cg.e.cloud.CloudDBManager;
import com.huawei.android.cg.persistence.dao.AlbumInfoOperator;
import com.huawei.android.cg.persistence.dao.CategoryInfoOperator;
import com.huawei.android.cg.vo.CategoryInfo;
import com.huawei.android.cg.vo.AlbumInfo;
import com.huawei.android.cg.vo.FVersionInfo;
import com.huawei.android.cg.vo.FileInfo;
import com.huawei.android.cg.vo.ShareInfo;
import com.huawei.android.cg.vo.ShareReceiver;

import com.huawei.android.cg.server.CloudPhotoServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.StorageVolumeBuilder;

/**
 * The gallery's local database ("cloud.db"): created on first use, then read and written through
 * the DAOs the service uses.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudDatabaseTest {
    @Before
    public void openFreshDatabase() throws Exception {
        // Clearing the handles first means initDataBase starts with no handle left over from an
        // earlier test.
        resetManagers();
        CloudDBManager.initDataBase(RuntimeEnvironment.getApplication());
    }

    /** Both managers keep the opened database in a static field; each test opens its own. */
    public static void resetManagers() throws Exception {
        // The two manager classes share one opened database, as the version test asserts with
        // assertSame, so both static fields are cleared together.
        for (Class<?> manager : new Class<?>[] {CloudDBManager.class,
                com.huawei.android.cg.persistence.database.CloudDBManager.class}) {
            // getDeclaredField throws NoSuchFieldException if the field is renamed, which fails
            // every test's setup rather than leaving a stale handle in place.
            Field database = manager.getDeclaredField("database");
            database.setAccessible(true);
            // For a static field the first argument to set is ignored, and the second sets the
            // handle to null.
            database.set(null, null);
        }
    }

    /**
     * Every string column gets a value, with empty strings for unused paths, because one null in a
     * batch makes the whole insert write nothing. The file ID is derived from the hash, so hash
     * "h1" gives "id-h1", and name "a.jpg" gives the real path "/sdcard/DCIM/a.jpg". The file type
     * is 1, which queryByAlbumAndType later matches as the string "1".
     */
    public static FileInfo file(String hash, String albumId, String name, long createTime) {
        FileInfo info = new FileInfo();
        info.setFileID("id-" + hash);
        info.setFileName(name);
        info.setCreateTime(createTime);
        info.setAlbumID(albumId);
        info.setShareID("");
        info.setHash(hash);
        info.setSize(10);
        info.setSource("test");
        info.setLocalThumbPath("");
        info.setLocalBigThumbPath("");
        info.setLocalRealPath("/sdcard/DCIM/" + name);
        info.setVideoThumbId("");
        info.setFileType(1);
        info.setExpand("");
        return info;
    }

    @Test
    public void albumsAndFilesAreStoredAndQueried() {
        AlbumInfo album = new AlbumInfo();
        album.setAlbumID("default-album-1");
        album.setAlbumName("Camera");
        album.setSource("test");
        // Both versions start at -1, so the later value of 7 can only come from updateFlversion.
        album.setFlversion(-1);
        album.setIversion(-1);
        AlbumDao albumDao = new AlbumDao();
        albumDao.insertAlbums(new ArrayList<AlbumInfo>(Arrays.asList(album)));
        // OR IGNORE keeps the stored album when the same ID comes again.
        album.setAlbumName("Other");
        albumDao.insertAlbums(new ArrayList<AlbumInfo>(Arrays.asList(album)));
        // The version is passed as the string "7" and read back from the stored album as the int
        // 7.
        albumDao.updateFlversion("default-album-1", "7");
        AlbumInfo stored = albumDao.queryById("default-album-1");
        assertEquals("Camera", stored.getAlbumName());
        assertEquals(7, stored.getFlversion());
        // A single row shows that the second insert added no duplicate.
        assertEquals(1, albumDao.queryAll().size());

        FileDao fileDao = new FileDao();
        fileDao.insertFiles(new ArrayList<FileInfo>(Arrays.asList(file("h1", "default-album-1", "a.jpg", 100),
                file("h2", "default-album-1", "b.jpg", 200))));
        // The two files have create times 100 and 200, and the test expects b.jpg, the one at 200,
        // first in the album listing.
        assertEquals("b.jpg", fileDao.queryByAlbum("default-album-1").get(0).getFileName());
        // The changed file has the same hash, album and therefore file ID ("id-h1") as the stored
        // row. Only its name and its oversion of 5 differ.
        FileInfo changed = file("h1", "default-album-1", "a2.jpg", 100);
        changed.setOversion(5);
        fileDao.updateFiles(new ArrayList<FileInfo>(Arrays.asList(changed)));
        // queryByHash looks up a file by both its hash and its album ID.
        FileInfo h1 = fileDao.queryByHash("h1", "default-album-1");
        assertEquals("a2.jpg", h1.getFileName());
        assertEquals(5, h1.getOversion());

        fileDao.deleteByAlbums(new ArrayList<AlbumInfo>(Arrays.asList(album)));
        // An album with no files left gives null from queryByAlbum, not an empty list.
        assertNull(fileDao.queryByAlbum("default-album-1"));
    }

    @Test
    public void bothGenerationsShareOneDatabaseAtVersion10() throws Exception {
        // A cloud.db left at version 4 by the older helper is upgraded when the service opens it.
        resetManagers();
        Application app = RuntimeEnvironment.getApplication();
        // The older helper's database is opened and closed at once, so that the next initDataBase
        // call finds an existing file to upgrade.
        new com.huawei.android.cg.e.cloud.CloudDBHelper(app).getWritableDatabase().close();
        CloudDBManager.initDataBase(app);
        SQLiteDatabase db = CloudDBManager.getDB();
        assertEquals(10, db.getVersion());
        // Both manager generations hand out the very same SQLiteDatabase object.
        assertSame(db, com.huawei.android.cg.persistence.database.CloudDBManager.getDB());

        AlbumInfo album = new AlbumInfo();
        album.setAlbumID("A1");
        album.setAlbumName("Camera");
        album.setSource("test");
        new AlbumDao().insertAlbums(new ArrayList<AlbumInfo>(Arrays.asList(album)));
        // The album is written through the newer DAO and read through the persistence operator,
        // which shows that both generations use the same album table.
        assertEquals("Camera", new AlbumInfoOperator().queryById("A1").getAlbumName());
        // The version 10 tables the older schema lacked are there.
        CategoryInfo category = new CategoryInfo();
        category.setCategoryId("c1");
        category.setCategoryName("People");
        new CategoryInfoOperator().insertAll(new ArrayList<CategoryInfo>(Arrays.asList(category)));
        assertEquals("People", new CategoryInfoOperator().queryById("c1").getCategoryName());
    }

    @Test
    public void filesListedByTypeKeepTheirVersion() {
        FileInfo photo = file("h5", "A", "e.jpg", 1);
        photo.setOversion(5);
        new FileDao().insertFiles(new ArrayList<FileInfo>(Arrays.asList(photo)));
        // The type is passed as the string "1" to match setFileType(1), and oversion 5 survives
        // the typed listing.
        assertEquals(5, new FileDao().queryByAlbumAndType("A", "1").get(0).getOversion());
    }

    @Test
    public void receiverWithoutShareIdIsKeptWithTheOthers() {
        // Only the second receiver carries the share ID S2. The first has none set, yet both come
        // back under S2 in the order they were inserted.
        ShareReceiver first = new ShareReceiver();
        first.setReceiverID("u2");
        first.setReceiverAcc("friend@example.com");
        ShareReceiver second = new ShareReceiver();
        second.setReceiverID("u3");
        second.setReceiverAcc("other@example.com");
        second.setShareID("S2");
        ShareInfo share = new ShareInfo();
        share.setShareID("S2");
        share.setOwnerID("u1");
        share.setShareName("Trip");
        share.setOwnerAcc("me@example.com");
        share.setResource("album");
        share.setSource("test");
        share.setReceiverList(new ArrayList<ShareReceiver>(Arrays.asList(first, second)));
        new ShareInfoTable().insertShareInfos(new ArrayList<ShareInfo>(Arrays.asList(share)));
        ShareInfo stored = new ShareInfoTable().queryByShareId("S2");
        assertEquals(2, stored.getReceiverList().size());
        assertEquals("friend@example.com", stored.getReceiverList().get(0).getReceiverAcc());
        assertEquals("other@example.com", stored.getReceiverList().get(1).getReceiverAcc());
    }

    @Test
    public void batchWithNullValueWritesNothing() {
        FileInfo ok = file("h3", "A", "c.jpg", 1);
        FileInfo bad = file("h4", "A", "d.jpg", 2);
        // A single null source in the second file is enough to keep the valid first file out of
        // the table as well.
        bad.setSource(null);
        new FileDao().insertFiles(new ArrayList<FileInfo>(Arrays.asList(ok, bad)));
        // Null rather than a list holding c.jpg shows that the batch is written all or nothing.
        assertNull(new FileDao().queryByAlbum("A"));
    }

    @Test
    public void sharesKeepTheirReceiversAndVersionIsKept() {
        ShareReceiver receiver = new ShareReceiver();
        receiver.setReceiverID("u2");
        receiver.setReceiverAcc("friend@example.com");
        receiver.setShareID("S1");
        ShareInfo share = new ShareInfo();
        share.setShareID("S1");
        share.setOwnerID("u1");
        share.setShareName("Trip");
        share.setOwnerAcc("me@example.com");
        share.setResource("album");
        share.setSource("test");
        share.setReceiverList(new ArrayList<ShareReceiver>(Arrays.asList(receiver)));
        ShareInfoTable table = new ShareInfoTable();
        table.insertShareInfos(new ArrayList<ShareInfo>(Arrays.asList(share)));
        // The share's flversion is passed as the string "3" and read back as the int 3.
        table.updateFlVersion("S1", "3");
        ShareInfo stored = table.queryByShareId("S1");
        assertNotNull(stored);
        assertEquals("Trip", stored.getShareName());
        assertEquals(3, stored.getFlversion());
        assertEquals("friend@example.com", stored.getReceiverList().get(0).getReceiverAcc());

        FVersionDao versions = new FVersionDao();
        // Before any version row exists, queryVersion returns null.
        assertNull(versions.queryVersion());
        FVersionInfo version = new FVersionInfo();
        version.setFversion("4");
        versions.insertVersion(version);
        // The same object is changed from "4" to "9" before the update, and the stored value then
        // follows the update.
        version.setFversion("9");
        versions.updateVersion(version);
        assertEquals("9", versions.queryVersion().getFversion());
    }

    @Test
    public void serviceStoresItsPendingShareFiles() throws Exception {
        // The local album server is stopped in the finally block, so it shuts down even when an
        // assertion fails.
        CloudPhotoServer server = new CloudPhotoServer().start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // A logged-in account for user u1, with the site ID taken from the local server and
            // the cloud album switch on.
            context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).edit()
                    .putBoolean("AccountInfoUtilis_log_on", true)
                    .putString("AccountInfoUtiluserID", "u1")
                    .putString("AccountInfoUtilsiteID", server.getSiteId())
                    .putBoolean("SwitchHelperUtilisCloudAlbumOn", true)
                    .commit();
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // An active, connected Wi-Fi network.
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            // The phone's storage, with the camera and screenshot folders the service watches.
            File storage = new File(context.getFilesDir(), "storage");
            new File(storage, "DCIM/Camera").mkdirs();
            new File(storage, "Pictures/Screenshots").mkdirs();
            // An emulated, mounted internal volume whose root is the folder created above.
            shadowOf((StorageManager) context.getSystemService(Context.STORAGE_SERVICE)).addStorageVolume(
                    new StorageVolumeBuilder("internal", storage, "internal", Process.myUserHandle(), "mounted")
                            .setIsEmulated(true).build());
            // The service is created and bound, and the binder from onBind is wrapped through the
            // AIDL stub so the test calls it like a client.
            ICloudGallaryService api = ICloudGallaryService$Stub.asInterface(Robolectric
                    .buildService(CloudGallaryService.class).create().get().onBind(new Intent()));

            // No upload server runs: the file added to the share stays in the pending table.
            File photo = new File(context.getFilesDir(), "b.jpg");
            // The photo holds three bytes so that there is a real file to add.
            Files.write(photo.toPath(), new byte[] {1, 2, 3});
            // addFileToShare returns 0, and the file is recorded in the pending table under share
            // S1 with its real path.
            assertEquals(0, api.addFileToShare("S1", new String[] {photo.getPath()}));
            FileInfo pending = new ShareFileInfoTable().queryByShareId("S1").get(0);
            assertEquals(photo.getPath(), pending.getLocalRealPath());
            // Its upload history lists it as uploading (status 1), under no other status.
            assertEquals(1, api.getUploadFileInfoListCount(1));
            // The other status bits OR-ed together make 62, and no entry matches any of them.
            assertEquals(0, api.getUploadFileInfoListCount(2 | 4 | 8 | 16 | 32));
        } finally {
            server.stop();
        }
    }
}
