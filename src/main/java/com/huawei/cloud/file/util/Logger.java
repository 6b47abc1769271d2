/*
 * Writes Android log lines through one synchronized printer. The public entry points each pass a
 * priority (2 verbose, 3 debug, 6 error) to it. The printer returns early unless the base tag is
 * loggable at that priority. Otherwise it builds a line holding the thread name and id, the
 * message and the calling file and line. When a throwable is given, it appends the throwable's
 * stack trace and also logs each of its frames at error level.
 */
package com.huawei.cloud.file.util;

import android.util.Log;

public class Logger {
    private static final String prefix;
    private static String module;
    private static String tag;

    static {
        tag = "cloudSDK";
        // The longer prefix is the tag passed to Log.println, while isLoggable checks only the
        // short base tag.
        prefix = String.valueOf(tag) + "[1.0.13.01]";
        module = "";
    }

    public static void logDebug(String msg) {
        printLog(3, prefix, msg, null, 2);
    }

    public static void logError(String msg) {
        printLog(6, prefix, msg, null, 2);
    }

    public static void logErrorWithThrowable(String msg, Throwable e) {
        printLog(6, prefix, msg, e, 2);
    }

    public static void logVerbose(String msg) {
        printLog(2, prefix, msg, null, 2);
    }

    public static String stackTraceOf(Throwable e) {
        return Log.getStackTraceString(e);
    }

    /**
     * where indexes the stack captured inside this method: frame 0 is printLog, frame 1 the public
     * wrapper, and frame 2 that wrapper's caller. Calling printLog from a different depth would
     * report the wrong file and line.
     */
    private static synchronized void printLog(int lvl, String logTag, String message, Throwable ex, int where) {
        if (Log.isLoggable(tag, lvl)) {
            String source;
            String line = new StringBuffer("[1.0.13.01").append("|").append(Thread.currentThread().getName()).append("-").append(Thread.currentThread().getId()).append("]:").append(message).toString();
            StackTraceElement[] stack = new Throwable().getStackTrace();
            // If the stack has two or fewer frames, no caller frame exists and the source reads as
            // unknown.
            if (stack.length > where) {
                source = new StringBuffer("(").append(module).append("/").append(stack[where].getFileName()).append(":").append(stack[where].getLineNumber()).append(")").toString();
            } else {
                source = new StringBuffer("(").append(module).append("/unknown source)").toString();
            }
            String entry = String.valueOf(line) + source;
            if (ex != null) {
                entry = String.valueOf(entry) + '\n' + stackTraceOf(ex);
            }
            Log.println(lvl, logTag, entry);
            if (ex != null) {
                ex.printStackTrace();
                printErrorChain(ex);
            }
        }
    }

    private static void printErrorChain(Throwable ex) {
        StackTraceElement[] cur = ex.getStackTrace();
        Log.e(prefix, String.valueOf(Thread.currentThread().getId()) + ";______________err______________" + ex.toString());
        if (cur != null && cur.length != 0) {
            int i = 0;
            while (i < cur.length) {
                StackTraceElement stackTraceElement = cur[i];
                Log.e(prefix, String.valueOf(stackTraceElement.getClassName()) + "." + stackTraceElement.getMethodName() + "(" + stackTraceElement.getLineNumber() + ")");
                i++;
            }
        }
    }
}
