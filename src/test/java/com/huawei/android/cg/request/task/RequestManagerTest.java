package com.huawei.android.cg.request.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The v2 queues the album managers use: a priority callable goes before the waiting ones, and
 * stopping cancels the running one and ends it without its result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RequestManagerTest {
    private static final class Named extends BaseCallable {
        final CountDownLatch gate;

        Named(String name, CountDownLatch gate) {
            super(name);
            this.gate = gate;
        }

        @Override
        public Object call() throws Exception {
            if (gate != null) {
                gate.await();
            }
            return getCallParam();
        }
    }

    @Test
    public void priorityGoesFirstAndStopCancelsTheRunningCallable() throws Exception {
        final List<String> done = new CopyOnWriteArrayList<String>();
        final CountDownLatch finished = new CountDownLatch(3);
        HandleCallable handle = new HandleCallable(null) {
            @Override
            public void handle(Object o) {
                done.add(String.valueOf(o));
                finished.countDown();
            }
        };
        RequestManager manager = RequestManager.getInstance();
        CountDownLatch gate = new CountDownLatch(1);
        Named blocker = new Named("blocker", gate);
        manager.submit(blocker, handle);
        for (int i = 0; i < 100 && manager.getRunningQueue().isEmpty(); i++) {
            Thread.sleep(20);
        }
        manager.submit(new Named("later", null), handle, false);
        manager.submit(new Named("first", null), handle, true);
        assertEquals(2, manager.getWaitingQueue().size());
        manager.stopAllTasks();
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        assertTrue(blocker.isShutdown());
        assertEquals("first", done.get(1));
        assertEquals("later", done.get(2));
        assertTrue(!done.get(0).equals("blocker"));
    }
}
