/*
 * Counts events as integers in the "hicloud_statistics" preferences file, one key per event and
 * value. Each call reads the current count and writes it back plus one with commit. The failure
 * reporters get their context from AppContextHolder and do nothing when it is null. They attach
 * the state held by the notepad or recording transfer holder as an extra string.
 */
package com.huawei.android.hicloud.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.android.hicloud.backup.logic.media.model.RemoteFile;

/**
 * Usage counters kept in the app's statistics preferences.
 */
public final class PrefsUtil {
    private PrefsUtil() {
    }

    /**
     * Counts how the app was entered: the intent's "entry_type" extra, else its action, else
     * "launcher". With fromExternal the count goes under "external_" instead of "entrance_".
     */
    public static void handleLaunchIntent(Context context, Intent intent, boolean fromExternal) {
        String source = null;
        if (intent != null) {
            source = intent.getStringExtra("entry_type");
            // An empty extra, not only a missing one, falls through to the action.
            if (TextUtils.isEmpty(source)) {
                source = intent.getAction();
            }
        }
        if (TextUtils.isEmpty(source)) {
            source = "launcher";
        }
        // With no intent and fromExternal false, the key is "entrance_launcher".
        String key = (fromExternal ? "external_" : "entrance_") + source;
        SharedPreferences sp = context.getSharedPreferences("hicloud_statistics", 0);
        // commit writes on the caller's thread, so the new count is on disk when the method
        // returns.
        sp.edit().putInt(key, sp.getInt(key, 0) + 1).commit();
    }

    /**
     * Counts a usage event with its value ("CLOUDBACKUP_OPEN_PHONEFINDER" "1" ...).
     */
    public static void reportEvent(Context context, String event, String value) {
        // For event "CLOUDBACKUP_OPEN_PHONEFINDER" and value "1", the key is
        // "event_CLOUDBACKUP_OPEN_PHONEFINDER_1", so each value is counted apart.
        String key = "event_" + event + "_" + value;
        SharedPreferences sp = context.getSharedPreferences("hicloud_statistics", 0);
        sp.edit().putInt(key, sp.getInt(key, 0) + 1).commit();
    }

    /**
     * Counts the event and keeps the extra state that goes with its last occurrence.
     */
    public static void reportEventWithExtra(Context context, String event, String value, String extra) {
        reportEvent(context, event, value);
        // The extra is keyed by the event alone, so each occurrence overwrites the one before it,
        // while the count is kept per value.
        context.getSharedPreferences("hicloud_statistics", 0).edit().putString("extra_" + event, extra).commit();
    }

    /**
     * Counts an event of a report channel ("1" ...) with its value.
     */
    public static void recordEvent(Context context, String event, String value, String channel) {
        // The channel is folded into the event name: event "X", channel "1" and value "0" count
        // under "event_X_1_0".
        reportEvent(context, event + "_" + channel, value);
    }

    /**
     * Counts a usage event with its value, as reportEvent.
     */
    public static void putValue(Context context, String event, String value) {
        reportEvent(context, event, value);
    }

    // --- failures of transfers to and from the cloud file storage (NSP), counted per operation ---

    /** Counts a failed upload of the module type, with the state of its transfer. */
    public static void recordUploadFailure(String type, String operation) {
        // The type serves as the module name, so any type other than "recording" attaches the
        // notepad state.
        reportError(type, operation);
    }

    /** Counts a non-zero NSP result code of the command. */
    public static void recordNspErrorCode(String code, String command) {
        Context context = AppContextHolder.getContext();
        if (context != null) {
            // The code becomes the value, so each distinct code gets its own counter per command.
            reportEvent(context, "NSP_ERROR_" + command, code);
        }
    }

    /** Counts a failed transfer of the module, keeping the state of that module's transfer. */
    public static void reportError(String module, String operation) {
        Context context = AppContextHolder.getContext();
        if (context != null) {
            // Only "recording" selects the recording holder; every other module, null included,
            // gets the notepad state.
            String state = "recording".equals(module) ? RecordingBackupManager.getInstance().toString()
                    : NotepadBackupManager.getInstance().toString();
            reportEventWithExtra(context, operation, module, state);
        }
    }

    /** Counts a transfer of the file that failed with the exception, under the exception's name. */
    public static void reportException(Exception e, RemoteFile file, String operation) {
        Context context = AppContextHolder.getContext();
        if (context != null) {
            String type = file != null ? file.getType() : null;
            // The exception's simple class name joins the operation, as in "upload_IOException". A
            // missing file or type is counted under the value "null".
            reportEventWithExtra(context, operation + "_" + e.getClass().getSimpleName(), String.valueOf(type),
                    String.valueOf(e.getMessage()));
        }
    }
}
