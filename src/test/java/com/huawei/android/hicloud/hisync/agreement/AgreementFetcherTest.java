/*
 * Tests AgreementFetcher against a local AgreementServer whose URL is installed before each test
 * and which is stopped after it. fetch() starts a fetch that answers on a main-looper handler,
 * then alternately sleeps and idles the main looper until the handler has copied the reply into
 * result, or about ten seconds pass. The fetch tests check the message code, the version in its
 * data, the HTML file the fetcher writes and the XML request the server recorded. A separate test
 * drives AgreementPacker directly with a response string.
 */
package com.huawei.android.hicloud.hisync.agreement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.robolectric.RuntimeEnvironment;

import com.huawei.android.hicloud.hisync.agreement.server.AgreementServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AgreementFetcherTest {
    private AgreementServer server;
    /**
     * Set by the handler on the main looper; JUnit builds a new test instance per test, so it
     * starts out null in each one.
     */
    private Message result;

    @Before
    public void setUp() throws Exception {
        server = new AgreementServer().start();
        AgreementFetcher.setServerUrl(server.getUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Message fetch(String oldVersion, int agreementId) throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The message is copied because the looper recycles the original once
                // handleMessage returns.
                result = Message.obtain(msg);
            }
        };
        new AgreementFetcher(context, handler, oldVersion, agreementId).startFetch();
        // 200 rounds of 50 ms give the background fetch about ten seconds; each idle() runs
        // whatever has been posted to the handler on this thread, and the loop stops as soon as a
        // reply is stored.
        for (int i = 0; i < 200 && result == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no answer from the fetch", result);
        return result;
    }

    @Test
    public void fetchesAndUnpacksTheAgreement() throws Exception {
        String lang = Locale.getDefault().getLanguage();
        // The agreement is served in the device's default language, which is also the file name
        // the test expects for the unpacked text.
        server.putAgreement(3, lang, "02.05", "<html>privacy statement</html>");
        Message msg = fetch("01.01", 3);
        // 563079 is the what value the test expects from a successful fetch; the failure test
        // below expects 563081.
        assertEquals(563079, msg.what);
        assertEquals("02.05", msg.getData().getString("Version"));
        // msg.obj carries the path of the written HTML file.
        File html = new File(msg.obj.toString());
        assertEquals(lang + ".html", html.getName());
        assertEquals("<html>privacy statement</html>", new String(Files.readAllBytes(html.toPath()), StandardCharsets.UTF_8));
        String request = server.getRequests().get(0);
        assertTrue(request.contains("<agreementID>3</agreementID>"));
        assertTrue(request.contains("<agreementOldVer>01.01</agreementOldVer>"));
    }

    @Test
    public void unknownAgreementReportsFailure() throws Exception {
        // Id 0 has no agreement on the server, and the empty old version has to be left out of the
        // request altogether, not sent as an empty element.
        Message msg = fetch("", 0);
        assertEquals(563081, msg.what);
        assertNull(msg.obj);
        assertTrue(!server.getRequests().get(0).contains("agreementOldVer"));
    }

    /** An answer whose agreement text does not decode (laid out over lines) stores no file and names none. */
    @Test
    public void undecodableAgreementIsNotStored() {
        AgreementPacker packer = new AgreementPacker(RuntimeEnvironment.getApplication(), 3);
        // The response has resultCode 0 and a version, and its base64 content is wrapped in a
        // newline and indentation, so only the decoding step can make it fail.
        String path = packer.parseResponseXml("<?xml version='1.0' encoding='UTF-8'?><GetAgreementRsp><result resultCode=\"0\"/>"
                + "<agreementVer>02.05</agreementVer><agreementContent>\n  UEsDBBQACAgIAA==\n</agreementContent></GetAgreementRsp>");
        assertEquals("", path);
    }
}
