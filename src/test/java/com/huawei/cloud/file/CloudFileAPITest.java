/*
 * Uploads to a local FileUploadServer, which each test starts and stops, through CloudFileAPI. The
 * AuthSession's chunk threshold and chunk size are set per test. putFile picks the helper: 3000
 * bytes under a 1 MiB threshold give SimpleUploadHelper, and 10000 bytes over 4096 give
 * ChunkUploadHelper. An interrupted upload fails with code 703 and leaves its first chunk on the
 * server. breakPointScan lets a new helper carry on from there, and fastScan lets identical
 * content be answered without sending data. upload() returns JSON holding size and fileid, and
 * server.bytesOf shows what was stored.
 */
package com.huawei.cloud.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.huawei.cloud.file.exception.CloudFileException;
import com.huawei.cloud.file.server.FileUploadServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class CloudFileAPITest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final FileUploadServer server = new FileUploadServer();

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static byte[] data(int size) {
        byte[] b = new byte[size];
        // Seeding with the size makes the bytes the same on every run, and the same for equal
        // sizes.
        new Random(size).nextBytes(b);
        return b;
    }

    private CloudFileAPI api(long chunkFileSize, int chunkSize) {
        AuthSession session = new AuthSession("token", "0", "device1", "1", "1");
        session.setNeedChunkFileSize(chunkFileSize);
        session.setChunkSize(chunkSize);
        return new CloudFileAPI(session);
    }

    @Test
    public void simpleUploadStoresTheBytesAndReportsProgress() throws Exception {
        byte[] bytes = data(3000);
        final List<Long> progress = new ArrayList<Long>();
        // 3000 bytes is under the 1048576-byte threshold, so putFile returns the simple helper.
        AbsUploadHelper helper = api(1 << 20, 1024).putFile("/photos/a.jpg", new ByteArrayInputStream(bytes),
            bytes.length, new ProgressListener() {
                @Override
                public void onProgress(long uploaded, long total) {
                    progress.add(uploaded);
                }

                @Override
                public boolean uploadCheck(long uploaded, long total) {
                    return true;
                }
            });
        assertTrue(helper instanceof SimpleUploadHelper);
        JSONObject result = new JSONObject(helper.upload());
        assertEquals(3000, result.getLong("size"));
        assertArrayEquals(bytes, server.bytesOf("/photos/a.jpg"));
        // The last progress report must equal the full 3000 bytes.
        assertEquals(Long.valueOf(3000), progress.get(progress.size() - 1));
    }

    @Test
    public void chunkedUploadResumesAfterBreakPointAndFastScanSkipsKnownFile() throws Exception {
        byte[] bytes = data(10000);
        File file = tmp.newFile("v.mp4");
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        // A first attempt that stops after the first chunk leaves a break point on the server.
        CloudFileAPI api = api(4096, 4096);
        AbsUploadHelper first = api.putFile("/videos/v.mp4", new FileInputStream(file), bytes.length, null);
        ChunkUploadHelper partial = (ChunkUploadHelper) first;
        // The scan runs before any data reaches the server, so this first attempt starts from byte
        // 0.
        partial.breakPointScan();
        // Allows 4096 bytes in total through read(byte[]) and then throws, which ends the upload
        // right after the first chunk. Only that overload is limited, and the 4096-byte result
        // below shows the helper reads through it.
        FileInputStream limited = new FileInputStream(file) {
            private int left = 4096;

            @Override
            public int read(byte[] b) throws java.io.IOException {
                if (left <= 0) {
                    throw new java.io.IOException("connection lost");
                }
                int n = super.read(b, 0, Math.min(b.length, left));
                left -= n;
                return n;
            }
        };
        // The helper's stream field is replaced directly; the test sits in the same package.
        partial.inputStream = limited;
        try {
            partial.upload();
            fail("the interrupted upload should fail");
        } catch (CloudFileException expected) {
            // The IOException from the stream surfaces as CloudFileException code 703.
            assertEquals(703, expected.getCode());
        }
        // Exactly the first chunk was stored before the failure.
        assertEquals(4096, server.bytesOf("/videos/v.mp4").length);

        // A fresh helper reads the file from its start. breakPointScan finds the stored 4096
        // bytes, and the upload ends with all 10000 bytes in order.
        AbsUploadHelper resumed = api.putFile("/videos/v.mp4", new FileInputStream(file), bytes.length, null);
        resumed.breakPointScan();
        JSONObject result = new JSONObject(resumed.upload());
        assertEquals(10000, result.getLong("size"));
        assertArrayEquals(bytes, server.bytesOf("/videos/v.mp4"));

        // The same content under another name is answered from the digests without sending data.
        AbsUploadHelper again = api.putFile("/videos/copy.mp4", new FileInputStream(file), bytes.length, null);
        again.fastScan(file.getAbsolutePath());
        // Matching digests give the copy the same fileid, and no bytes are stored under the copy's
        // path.
        assertEquals(result.getString("fileid"), new JSONObject(again.upload()).getString("fileid"));
        assertEquals(null, server.bytesOf("/videos/copy.mp4"));
    }

    @Test
    public void chunkedUploadFillsEachChunkFromAStreamThatReadsInParts() throws Exception {
        byte[] bytes = data(10000);
        // A read never crosses from the first part into the second, so the first chunk comes in two reads.
        SequenceInputStream in = new SequenceInputStream(new ByteArrayInputStream(bytes, 0, 3000),
            new ByteArrayInputStream(bytes, 3000, 7000));
        AbsUploadHelper helper = api(4096, 4096).putFile("/videos/s.mp4", in, bytes.length, null);
        assertEquals(10000, new JSONObject(helper.upload()).getLong("size"));
        assertArrayEquals(bytes, server.bytesOf("/videos/s.mp4"));
    }

    @Test
    public void resumedUploadsSkipToTheBreakPointInSteps() throws Exception {
        byte[] bytes = data(10000);
        // The first attempt is always chunked. The resume then runs once with the 4096 threshold
        // and once with a 1 MiB threshold above the 10000-byte size, the same case that gave the
        // simple helper in the first test.
        for (long threshold : new long[] {4096, 1 << 20}) {
            String path = "/videos/r" + threshold + ".mp4";
            // A first attempt whose stream ends after one chunk leaves a break point at byte 4095.
            try {
                // The stream holds 4096 of the 10000 declared bytes, so reading stops after the
                // first chunk and the upload fails.
                api(4096, 4096).putFile(path, new ByteArrayInputStream(bytes, 0, 4096), bytes.length, null).upload();
                fail("the interrupted upload should fail");
            } catch (CloudFileException expected) {
                assertEquals(703, expected.getCode());
            }
            ByteArrayInputStream steps = new ByteArrayInputStream(bytes) {
                @Override
                public synchronized long skip(long n) {
                    // Each skip moves at most 1000 bytes, so reaching byte 4096 takes five calls
                    // (4 × 1000 + 96). A helper that trusted a single skip would resume at byte
                    // 1000 and store the wrong data.
                    return super.skip(Math.min(n, 1000));
                }
            };
            AbsUploadHelper resumed = api(threshold, 4096).putFile(path, steps, bytes.length, null);
            resumed.breakPointScan();
            assertEquals(10000, new JSONObject(resumed.upload()).getLong("size"));
            assertArrayEquals(bytes, server.bytesOf(path));
        }
    }

    @Test
    public void olderUploadHelperSendsTheFileAfterScansAndReportsItAll() throws Exception {
        byte[] bytes = data(5000);
        File file = tmp.newFile("b.jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        final List<Long> progress = new ArrayList<Long>();
        UploadHelper helper = new UploadHelper("/photos/b.jpg", new FileInputStream(file), bytes.length,
            api(1 << 20, 1024), new ProgressListener() {
                @Override
                public void onProgress(long uploaded, long total) {
                    progress.add(uploaded);
                }

                @Override
                public boolean uploadCheck(long uploaded, long total) {
                    return true;
                }
            });
        // Both scans run before upload. The server is created fresh for each test instance and
        // holds nothing, so they find nothing and the whole file is sent.
        helper.fastScan(file.getAbsolutePath());
        helper.breakPointScan();
        assertEquals(5000, new JSONObject(helper.upload()).getLong("size"));
        assertArrayEquals(bytes, server.bytesOf("/photos/b.jpg"));
        // The last progress report must equal the full 5000 bytes.
        assertEquals(Long.valueOf(5000), progress.get(progress.size() - 1));
    }
}
