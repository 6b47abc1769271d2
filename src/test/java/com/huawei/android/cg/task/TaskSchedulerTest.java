/*
 * Checks the two singleton pools, TaskScheduler and SysThreadPool, using NamedTask instances that
 * can be held on a CountDownLatch gate and that count their runs. Most tests start a blocker, wait
 * with waitUntilRunning until it is on a worker, queue more tasks behind it, then release or
 * cancel it and compare the handler results collected in done. Because the pools are shared for
 * the whole process, tearDown cancels queued and running tasks on both, so a blocked task cannot
 * carry over into the next test. The scenarios are run order, cancelling, a timeout with one
 * retry, and a failing task.
 */
package com.huawei.android.cg.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The upload/sync pool (TaskScheduler) and the download pool (SysThreadPool) the service submits
 * its tasks to: order, handler results, cancel, timeout with retry.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskSchedulerTest {
    private final List<String> done = new CopyOnWriteArrayList<String>();

    @After
    public void tearDown() {
        TaskScheduler.getInstance().cancelQueuedTasks();
        TaskScheduler.getInstance().cancelRunningTasks();
        SysThreadPool.getInstance().cancelQueuedTasks();
        SysThreadPool.getInstance().cancelRunningTasks();
    }

    /** Blocks until released, then returns its name. */
    private static final class NamedTask extends AbsCloudTask {
        final String name;
        /**
         * Null means call returns at once; otherwise call waits until the latch is released or the
         * thread is interrupted.
         */
        final CountDownLatch gate;
        /**
         * Incremented before waiting, so it shows that call began even while the task is still
         * blocked; the retry test expects 2.
         */
        final AtomicInteger runs = new AtomicInteger();

        NamedTask(String name, CountDownLatch gate) {
            super(name);
            this.name = name;
            this.gate = gate;
        }

        @Override
        public Object call() throws Exception {
            runs.incrementAndGet();
            if (gate != null) {
                gate.await();
            }
            return name;
        }
    }

    /**
     * Records String.valueOf of each result, so a null result shows up as the text null. The latch
     * is counted down once per handle call.
     */
    private HandleCallable recorder(final CountDownLatch finished) {
        return new HandleCallable(null) {
            @Override
            public void handle(Object o) {
                done.add(String.valueOf(o));
                finished.countDown();
            }
        };
    }

    @Test
    public void queuedTasksRunInOrderAndExecuteGoesFirst() throws Exception {
        CountDownLatch gate = new CountDownLatch(1);
        CountDownLatch finished = new CountDownLatch(4);
        TaskScheduler scheduler = TaskScheduler.getInstance();
        NamedTask blocker = new NamedTask("blocker", gate);
        scheduler.submit(blocker, recorder(finished));
        waitUntilRunning(blocker);
        // After the gate opens, the expected order is sync, manual, auto: execute goes ahead of
        // submit with true, which goes ahead of submit with false.
        scheduler.submit(new NamedTask("auto", null), recorder(finished), false);
        scheduler.submit(new NamedTask("manual", null), recorder(finished), true);
        scheduler.execute(new NamedTask("sync", null), recorder(finished));
        // Three are waiting, because the blocker has already left the queue for a worker.
        assertEquals(3, scheduler.getCallableList().size());
        // Each entry of the running list is a map holding the task under FIXED_BASECALLABLE_KEY,
        // and getData on the blocker gives back its constructor argument.
        assertEquals("blocker", ((AbsCloudTask) scheduler.getCallableExecList().get(0).get("FIXED_BASECALLABLE_KEY")).getData());
        gate.countDown();
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        assertEquals("[blocker, sync, manual, auto]", done.toString());
        assertTrue(scheduler.getCallableList().isEmpty());
    }

    @Test
    public void cancelStopsWaitingAndRunningDownloads() throws Exception {
        CountDownLatch gate = new CountDownLatch(1);
        CountDownLatch finished = new CountDownLatch(1);
        SysThreadPool pool = SysThreadPool.getInstance();
        NamedTask running = new NamedTask("running", gate);
        NamedTask waiting = new NamedTask("waiting", null);
        // The running task is started with execute and the other only queued with enqueue, so
        // cancelQueuedTasks and cancelRunningTasks each have one task to act on.
        pool.execute(running, recorder(finished), true);
        waitUntilRunning(running);
        pool.enqueue(waiting, recorder(new CountDownLatch(1)), false);
        assertEquals(1, pool.getWaitingTasks().size());
        pool.cancelQueuedTasks();
        pool.cancelRunningTasks();
        // Only the running task's handler counts this latch; it must be called despite the cancel,
        // but not with the task's name.
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        // Gives the pool time to start anything left in its queue, so a run count of zero below
        // means the waiting task was dropped, not merely late.
        Thread.sleep(200);
        assertTrue(running.isCancelled());
        assertTrue(waiting.isCancelled());
        assertEquals(0, waiting.runs.get());
        assertFalse(done.contains("running"));
    }

    @Test
    public void timedOutTaskIsRetriedThenHandlerGetsNoResult() throws Exception {
        CountDownLatch finished = new CountDownLatch(1);
        NamedTask slow = new NamedTask("slow", new CountDownLatch(1));
        // The gate is never released, so every attempt outlasts the timeout. One retry makes two
        // runs in all, followed by a single handler call whose result is not the name.
        slow.setTimeout(100);
        slow.setRetry(1);
        TaskScheduler.getInstance().submit(slow, recorder(finished));
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        assertEquals(2, slow.runs.get());
        assertEquals(1, done.size());
        assertNotNull(done.get(0));
        assertFalse("slow".equals(done.get(0)));
    }

    @Test
    public void failedTaskHandlerIsCalledOnceBeforeTheNextTask() throws Exception {
        CountDownLatch finished = new CountDownLatch(2);
        AbsCloudTask failing = new AbsCloudTask("failing") {
            @Override
            public Object call() throws Exception {
                throw new IllegalStateException("failed");
            }
        };
        TaskScheduler scheduler = TaskScheduler.getInstance();
        scheduler.submit(failing, recorder(finished));
        scheduler.submit(new NamedTask("next", null), recorder(finished));
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        // Index 1 holds next only if the failing task's handler was called exactly once and before
        // it.
        assertEquals("next", done.get(1));
    }

    /** Until the task's call has begun and its future is held, so a cancel reaches it. */
    private static void waitUntilRunning(NamedTask task) throws InterruptedException {
        // Polls up to 500 times at 20 ms, about 10 seconds, and stops early once call has begun.
        for (int i = 0; i < 500 && task.runs.get() == 0; i++) {
            Thread.sleep(20);
        }
        // Extra pause after call has begun, since the future must also be held before a cancel can
        // reach it, and runs cannot show that.
        Thread.sleep(100);
    }
}
