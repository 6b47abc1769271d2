/*
 * Feeds content changes to SmsContentObserver, CallLogContentObserver and the RecordingObserver
 * singleton, and records the message codes their shared handler receives. The handler runs on
 * Robolectric's paused main looper, and runFor moves that looper's clock forward, so a delayed
 * message arrives only once the test advances time past its due point. A burst of changes produces
 * one message about ten seconds later. After the service clears the changed flag and calls
 * onBackupDone, nothing more arrives until a new change.
 */
package com.huawei.android.hicloud.common.observer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.CallLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SMS and call log observers as the backup service registers them: a change of the provider
 * reaches the service's handler as one delayed auto-backup message per burst.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupContentObserverTest {
    private final List<Integer> received = new ArrayList<>();
    private Handler handler;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received.add(msg.what);
            }
        };
    }

    /**
     * idleFor advances the fake clock and runs every message that falls due within it.
     */
    private void runFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void smsChangesGiveOneBackupMessageTenSecondsLater() {
        Context context = RuntimeEnvironment.getApplication();
        SmsContentObserver observer = new SmsContentObserver(context, handler);
        resolver.registerContentObserver(Uri.parse("content://sms"), true, observer);

        resolver.notifyChange(Uri.parse("content://sms/inbox/1"), null);
        resolver.notifyChange(Uri.parse("content://sms/inbox/2"), null);
        // Five seconds in, nothing has arrived; after another six, eleven in all, both changes
        // have produced exactly one message.
        runFor(5);
        assertEquals(0, received.size());
        runFor(6);
        assertEquals(List.of(2101), received);
    }

    @Test
    public void afterTheServiceTookTheMessageOnlyANewChangeGivesAnother() {
        Context context = RuntimeEnvironment.getApplication();
        CallLogContentObserver observer = new CallLogContentObserver(context, handler);
        resolver.registerContentObserver(CallLog.Calls.CONTENT_URI, true, observer);

        resolver.notifyChange(CallLog.Calls.CONTENT_URI, null);
        runFor(11);
        assertEquals(List.of(2102), received);

        // The service takes the message and runs the backup; nothing changed meanwhile.
        observer.setChanged(false);
        observer.onBackupDone();
        runFor(11);
        assertEquals(1, received.size());

        resolver.notifyChange(CallLog.Calls.CONTENT_URI, null);
        runFor(11);
        assertEquals(List.of(2102, 2102), received);
    }

    @Test
    public void recordingObserverFoldsFileChangesIntoOneMessage() {
        RecordingObserver observer = RecordingObserver.getInstance();
        observer.init(RuntimeEnvironment.getApplication(), handler);
        // The singleton keeps its changed state across tests, so it is reset before counting.
        observer.resetChanged();

        observer.onFileChanged();
        observer.onFileChanged();
        runFor(11);
        assertEquals(List.of(2103), received);

        observer.resetChanged();
        observer.onBackupDone();
        // Once reset and done, no further message arrives, even with no change pending.
        runFor(1);
        assertEquals(1, received.size());
    }
}
