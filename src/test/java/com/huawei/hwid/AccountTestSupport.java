/*
 * Polls a test condition up to 200 times, running only main-looper tasks already due before each
 * check and sleeping 25 ms between checks, so worker-thread answers get posted; it throws
 * AssertionError if the condition is never met.
 */
package com.huawei.hwid;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Test helper: account requests answer on a worker thread and post to the main looper, so tests
 * run the main looper until the expected state is reached.
 */
public final class AccountTestSupport {
    private AccountTestSupport() {
    }

    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("condition not reached");
    }
}
