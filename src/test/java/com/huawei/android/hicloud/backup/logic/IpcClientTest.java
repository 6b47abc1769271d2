/*
 * Tests IpcClient's task admission and reply path directly, without a service. FakeTask stands in
 * for a real task: its constructor value is its request code, task type and identifier; it only
 * finishes when the test sets done; and it records whether abort was called. The test Messenger
 * copies every delivered Message into received for the reply checks. The second IpcClient argument
 * selects the admission behaviour: 1 refuses a same-type duplicate and 2 aborts the older task,
 * while the other tests pass 0 and use distinct types.
 */
package com.huawei.android.hicloud.backup.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.huawei.android.hicloud.backup.logic.task.ICBTask;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The per-caller task list the backup dispatcher keeps (IpcClient): one task of a type at a time
 * when the caller asks so, abort of the older one when it asks that, at most 12 unfinished
 * tasks, and answers sent back to the caller's Messenger.
 */
@RunWith(RobolectricTestRunner.class)
public class IpcClientTest {
    /**
     * run() does nothing, so a FakeTask counts as unfinished until a test sets done by hand.
     */
    static final class FakeTask implements ICBTask {
        final int type;
        boolean done;
        boolean aborted;

        FakeTask(int type) {
            this.type = type;
        }

        @Override public void run() { }
        @Override public void setRequest(CodeWithParams request) { }
        @Override public int getRequestCode() { return this.type; }
        @Override public void setResponse(IPCResponse r) { }
        @Override public void setContext(Context context) { }
        @Override public void setClient(IpcClient client) { }
        @Override public void setRecordingClient(IpcClient client) { }
        @Override public void setOtherClient(IpcClient client) { }
        @Override public void setNotepadClient(IpcClient client) { }
        @Override public boolean isDone() { return this.done; }
        @Override public int getTaskType() { return this.type; }
        @Override public int getIdentifier() { return this.type; }
        /**
         * abort always succeeds and sets aborted, which is the only trace the abort test can read.
         */
        @Override public boolean abort() { this.aborted = true; return true; }
        @Override public void doTaskInterrupt(boolean checkPriority) { }
        @Override public boolean isAborted() { return this.aborted; }
        @Override public void resetAbort() { this.aborted = false; }
    }

    private final List<Message> received = new ArrayList<>();
    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The Looper recycles a Message once handleMessage returns, so a copy is stored
            // instead of msg itself.
            Message copy = new Message();
            copy.copyFrom(msg);
            received.add(copy);
        }
    });

    @Test
    public void singleFlagRefusesSecondTaskOfSameType() {
        IpcClient client = new IpcClient(this.messenger, 1);
        assertTrue(client.addTask(new FakeTask(55000014)));
        // A second 55000014 is refused while the first is unfinished, but 55000015 is accepted, so
        // the refusal is per type.
        assertFalse(client.addTask(new FakeTask(55000014)));
        assertTrue(client.addTask(new FakeTask(55000015)));
    }

    @Test
    public void abortFlagAbortsRunningTaskOfSameType() {
        IpcClient client = new IpcClient(this.messenger, 2);
        FakeTask first = new FakeTask(55000002);
        assertTrue(client.addTask(first));
        // In mode 2 the new task of the same type is admitted and the unfinished older one is
        // aborted rather than the new one refused.
        assertTrue(client.addTask(new FakeTask(55000002)));
        assertTrue(first.aborted);
    }

    @Test
    public void atMostTwelveUnfinishedTasksAndDoneOnesMakeRoom() {
        IpcClient client = new IpcClient(this.messenger, 0);
        List<FakeTask> tasks = new ArrayList<>();
        // Twelve tasks with distinct types 0 to 11 fill the limit without triggering any same-type
        // rule.
        for (int i = 0; i < 12; i++) {
            FakeTask t = new FakeTask(i);
            tasks.add(t);
            assertTrue(client.addTask(t));
        }
        // The thirteenth unfinished task is refused.
        assertFalse(client.addTask(new FakeTask(99)));
        tasks.get(0).done = true;
        // Marking one task done frees a slot, so the same addTask call now succeeds.
        assertTrue(client.addTask(new FakeTask(99)));
    }

    @Test
    public void responseReachesTheCallersMessenger() {
        IpcClient client = new IpcClient(this.messenger, 0);
        IPCResponse response = IPCResponse.newResponse();
        response.setResponseCode(1117);
        response.setResultCode(-9);
        response.setRequestStamp(7);
        // sendResponse posts to the Messenger, and idling the main looper delivers it: response
        // code becomes what, result code arg1, and request stamp arg2.
        client.sendResponse(response);
        ShadowLooper.idleMainLooper();
        assertEquals(1, this.received.size());
        assertEquals(1117, this.received.get(0).what);
        assertEquals(-9, this.received.get(0).arg1);
        assertEquals(7, this.received.get(0).arg2);
    }

    @Test(expected = IllegalArgumentException.class)
    public void nullResponseIsRejected() {
        // A null response throws IllegalArgumentException rather than sending anything.
        new IpcClient(this.messenger, 0).sendResponse(null);
    }
}
