/*
 * Runs MarketUpdateService against a local UpdateServer. setUp points the service's URL system
 * property at the server and initialises the singleton with a main-looper handler that copies
 * every message into a list; tearDown releases the service, clears the property and stops the
 * server. Each test runs an UpdateCheckTask synchronously, then last idles the looper and returns
 * the newest message. The download test also polls until the download ends.
 */
package com.huawei.android.hicloud.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.android.update.server.UpdateServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/**
 * The app's own update check and download against the update-query server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketUpdateServiceTest {
    private UpdateServer server;
    private final List<Message> messages = new ArrayList<>();
    private MarketUpdateService service;

    @Before
    public void setUp() throws Exception {
        server = new UpdateServer();
        // The property is set before any check runs so the service queries this local server.
        System.setProperty(MarketUpdateService.URL_PROPERTY, server.getCheckUrl());
        Context context = RuntimeEnvironment.getApplication();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) copies the message, because the looper recycles the original
                // once handleMessage returns.
                messages.add(Message.obtain(msg));
            }
        };
        service = MarketUpdateService.getInstance();
        service.init(context, handler);
    }

    @After
    public void tearDown() {
        service.release();
        System.clearProperty(MarketUpdateService.URL_PROPERTY);
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Runs pending main-looper work, fails if the handler has received nothing, and returns the
     * newest message.
     */
    private Message last() {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("a result reached the handler", !messages.isEmpty());
        return messages.get(messages.size() - 1);
    }

    @Test
    public void checkFindsNewerVersionAndDownloadsIt() throws Exception {
        byte[] apk = "new package bytes".getBytes(StandardCharsets.UTF_8);
        server.publish("com.huawei.android.ds", "9.9.9", 999999, "ds.apk", apk, "fixes");

        new UpdateCheckTask(service).run();

        Message found = last();
        assertEquals(1, found.what);
        UpdateInfo info = (UpdateInfo) found.obj;
        assertEquals("9.9.9", info.getVersion());
        assertEquals("fixes", info.getDescription());
        assertTrue(info.getUrl().endsWith("/full/ds.apk"));
        // The service's first recorded query must name the app's package in its rules object.
        assertEquals("com.huawei.android.ds", server.getQueries().get(0).getJSONObject("rules").getString("PackageName"));

        // As the app starts it (a release before, e.g. a closed main screen, cancelled the last one).
        service.startDownload();
        // The download does not finish on the test thread. The loop polls up to 100 times, 50 ms
        // apart (about 5 seconds), until code 5 arrives; if it never does, the asserts after the
        // loop fail.
        for (int i = 0; i < 100 && last().what != 5; i++) {
            Thread.sleep(50);
        }
        Message done = last();
        assertEquals(5, done.what);
        assertNotNull(service.getDownloadedFile());
        assertArrayEquals(apk, Files.readAllBytes(service.getDownloadedFile().toPath()));
    }

    @Test
    public void noNewerVersionIsReportedAsNoUpdate() {
        // Only an older build is published for the app's package, and the higher version code
        // belongs to another package, so the check reports code 2.
        server.publish("com.huawei.android.ds", "0.0.1", 0, "old.apk", new byte[] {1}, "old");
        server.publish("other.package", "9.0", 999999, "other.apk", new byte[] {2}, "other");

        new UpdateCheckTask(service).run();

        assertEquals(2, last().what);
    }

    @Test
    public void unreachableServerIsNoUpdateAndDownloadWithoutCheckFails() {
        // With the server stopped the check still ends in code 2, and download without a
        // successful check ends in code 6. server is then set to null so tearDown skips stopping
        // it again.
        server.stop();
        new UpdateCheckTask(service).run();
        assertEquals(2, last().what);

        service.download();
        assertEquals(6, last().what);
        server = null;
    }

    @Test
    public void nonLatinDeviceNameReachesTheServerUnchanged() throws Exception {
        // The model name holds non-Latin characters, and the server must record the query with
        // exactly the same string.
        ShadowBuild.setModel("\u534e\u4e3a P9");

        new UpdateCheckTask(service).run();

        last();
        assertEquals("\u534e\u4e3a P9", server.getQueries().get(0).getJSONObject("rules").getString("DeviceName"));
    }
}
