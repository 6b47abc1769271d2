/*
 * Checks that an original picture requested through CloudDownloadTasks.startDownloadTask2 ends up
 * byte for byte in the album's download folder on external storage. setUp starts a local
 * CloudPhotoServer, resets and reopens the cloud database, and writes the account and switch
 * preferences the download code reads. It also reports a connected Wi-Fi network and free storage.
 * The test then records the album and the file, starts the download and polls for the file, and
 * tearDown stops the server so each test gets a fresh one.
 */
package com.huawei.android.cg.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.huawei.android.cg.album.CloudDownloadTasks;
import com.huawei.android.cg.crypto.CloudCipher;
import com.huawei.android.cg.database.CloudDatabaseTest;
import com.huawei.android.cg.database.FileDao;
import com.huawei.android.cg.e.cloud.CloudDBManager;
import com.huawei.android.cg.log.ContextHolder;
import com.huawei.android.cg.persistence.dao.AlbumInfoOperator;
import com.huawei.android.cg.server.CloudPhotoServer;
import com.huawei.android.cg.vo.AlbumInfo;
import com.huawei.android.cg.vo.FileInfo;
import com.huawei.android.cg.vo.FileInfoDetail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The v2.0 original download the service's startDownloadTask runs (CloudDownloadTasks ->
 * PhotoDownloadManager -> RequestManager -> DownloadPhotoCallable / DownloadTaskCallable): the
 * address is asked from the album server and the bytes land in the album's download folder.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoDownloadManagerTest {
    /**
     * Local album server: it holds the bytes the test puts and answers the download path's
     * requests, and its site id is written into the preferences.
     */
    private CloudPhotoServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Started first, because getSiteId is read from it when the preferences are written below.
        server = new CloudPhotoServer().start();
        context = RuntimeEnvironment.getApplication();
        ContextHolder.setAppContext(context);
        // Order matters: the managers are reset before initDataBase sets the database up again for
        // this test's Application.
        CloudDatabaseTest.resetManagers();
        CloudDBManager.initDataBase(RuntimeEnvironment.getApplication());
        // A signed-in user u1 on the server's site, the token stored encrypted through
        // CloudCipher, and the cloud album switches on; commit writes synchronously, so the values
        // are in place before the download thread starts.
        context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).edit()
                .putBoolean("AccountInfoUtilis_log_on", true)
                .putString("AccountInfoUtiluserID", "u1")
                .putString("AccountInfoUtilsiteID", server.getSiteId())
                .putString("AccountInfoUtilserviceToken", CloudCipher.encryptToHex("token-1"))
                .putBoolean("AccountInfoUtilSTCBCPOS", true)
                .putString("AccountInfoUtildeviceType", "0")
                .putString("AccountInfoUtildeviceID", "device-1")
                .putBoolean("SwitchHelperUtilisCloudAlbumOn", true)
                .putBoolean("isSupportGallary", true)
                .commit();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is reported as active, for the code that looks at connectivity
        // before downloading.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // External storage reports 100000 blocks with 50000 free and 50000 available, so a
        // free-space check sees room for the 300-byte file.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void originalIsDownloadedIntoTheAlbumFolder() throws Exception {
        // The album name gives the folder: "Trip" becomes PhotoShareDownload/Trip under external
        // storage, the path read back at the end.
        AlbumInfo album = new AlbumInfo();
        album.setAlbumID("A1");
        album.setAlbumName("Trip");
        album.setSource("test");
        new AlbumInfoOperator().insertAll(new ArrayList<AlbumInfo>(Arrays.asList(album)));
        // A download under 100 bytes counts as broken, so the picture is larger.
        byte[] data = new byte[300];
        // Each byte is i*7 cut to eight bits (i = 37 gives 259, stored as 3), so a shifted or
        // partial copy fails the array comparison.
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 7);
        }
        FileInfoDetail file = new FileInfoDetail();
        // putFile stores the bytes for user u1, album A1 and hash h1; the id it returns links this
        // request to the database row below.
        file.setFileID(server.putFile("u1", "A1", "a.jpg", "h1", data, 1));
        file.setAlbumID("A1");
        file.setShareID("");
        file.setHash("h1");
        file.setFileName("a.jpg");
        file.setSize(data.length);
        file.setFileType(1);
        file.setUserId("u1");
        // The album sync has recorded the file.
        FileInfo row = CloudDatabaseTest.file("h1", "A1", "a.jpg", 100);
        row.setFileID(file.getFileID());
        row.setSize(data.length);
        new FileDao().insertFiles(new ArrayList<FileInfo>(Arrays.asList(row)));

        // The download runs in the background, so this call returns before the file is written.
        CloudDownloadTasks.startDownloadTask2(new FileInfoDetail[] {file}, context);
        File target = new File(Environment.getExternalStorageDirectory(), "PhotoShareDownload/Trip/a.jpg");
        // Polls up to 200 times at 100 ms (20 seconds) and stops early once the file reaches 300
        // bytes; a missing file has length 0.
        for (int i = 0; i < 200 && target.length() < data.length; i++) {
            Thread.sleep(100);
        }
        // On timeout this fails, either because the file does not exist or because its bytes
        // differ.
        assertArrayEquals(data, Files.readAllBytes(target.toPath()));
    }
}
