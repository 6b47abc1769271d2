/*
 * Drives the RequestManager singleton with Named callables and anonymous HandleCallable handlers
 * that record results from worker threads. One blocking callable holds the worker while two more
 * are queued behind it, with and without priority. stopAllTasks must then end the blocker without
 * its name as a result and let the queued ones run, priority first. A second scenario checks that
 * a throwing callable's handler runs before the next callable's handler. CountDownLatches carry
 * the ordering between the test thread and the worker: started marks that call has begun, and
 * finished counts handled results.
 */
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

/**
 * The v2 queues the album managers use: a priority callable goes before the waiting ones, and
 * stopping cancels the running one and ends it without its result.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {
    /**
     * The result is whatever getCallParam returns; the assertions rely on that being the name
     * given to super. A blocking one polls isShutdown every 10 ms instead of returning.
     */
    private static final class Named extends BaseCallable {
        final boolean blocking;
        /**
         * Counted down at the top of call, so the test can wait until the worker has taken this
         * callable before queueing the others.
         */
        final CountDownLatch started = new CountDownLatch(1);

        Named(String name, boolean blocking) {
            super(name);
            this.blocking = blocking;
        }

        @Override
        public Object call() throws Exception {
            started.countDown();
            // Like the app's callables, a blocking one runs until it is stopped (flag or interrupt)
            // and then ends without its result.
            while (blocking && !isShutdown()) {
                Thread.sleep(10);
            }
            // Checked again after the loop, so a non-blocking callable that was already stopped
            // also throws instead of returning its name.
            if (isShutdown()) {
                throw new InterruptedException("stopped");
            }
            return getCallParam();
        }
    }

    @Test
    public void priorityGoesFirstAndStopCancelsTheRunningCallable() throws Exception {
        // Copy-on-write because handlers add from worker threads while the test thread reads.
        final List<String> done = new CopyOnWriteArrayList<String>();
        final CountDownLatch finished = new CountDownLatch(2);
        HandleCallable handle = new HandleCallable(null) {
            @Override
            public void handle(Object o) {
                // A stopped callable's handler may be called with a placeholder result; only named results count.
                if (o instanceof String) {
                    done.add((String) o);
                    finished.countDown();
                }
            }
        };
        RequestManager manager = RequestManager.getInstance();
        Named blocker = new Named("blocker", true);
        manager.submit(blocker, handle);
        // The blocker has left the waiting queue once it runs.
        assertTrue(blocker.started.await(10, TimeUnit.SECONDS));
        // Submitted in the reverse of the expected run order, so the final assertions show that
        // the priority flag, not arrival, decided the order.
        manager.submit(new Named("later", false), handle, false);
        manager.submit(new Named("first", false), handle, true);
        assertEquals(2, manager.getWaitingQueue().size());
        // Only the running blocker is to be ended: the latch below needs both queued names, so
        // those callables must still run after the stop.
        manager.stopAllTasks();
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        assertTrue(blocker.isShutdown());
        assertEquals("first", done.get(0));
        assertEquals("later", done.get(1));
        assertTrue(!done.contains("blocker"));
    }

    @Test
    public void failedCallableHandlerIsCalledOnceBeforeTheNextOne() throws Exception {
        final List<Object> results = new CopyOnWriteArrayList<Object>();
        final CountDownLatch finished = new CountDownLatch(2);
        HandleCallable handle = new HandleCallable(null) {
            @Override
            public void handle(Object o) {
                results.add(o);
                finished.countDown();
            }
        };
        RequestManager manager = RequestManager.getInstance();
        manager.submit(new BaseCallable("failing") {
            @Override
            public Object call() throws Exception {
                throw new IllegalStateException("failed");
            }
        }, handle);
        manager.submit(new Named("next", false), handle);
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        // Index 1 shows that the failing callable's handler ran exactly once and first. If it were
        // skipped, the latch would never reach zero; if it ran twice, a second failure result
        // would sit at index 1.
        assertEquals("next", results.get(1));
    }
}
