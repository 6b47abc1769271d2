/*
 * Builds usage events as JSON objects and appends them to a JSON array stored as one string in
 * private preferences. report reads the whole array, adds one event and writes it back, so every
 * append rewrites all stored events. getReportInfo turns three stored album switches into a JSON
 * string that can serve as an event value.
 */
package com.huawei.android.hicloud.ui.report;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Usage events of the cloud album and notification screens. Events are kept on the device in the
 * "cloud_album_report" preferences (a JSON array under "events"), where the statistics upload
 * picks them up.
 */
public final class CloudAlbumReport {
    private static final String PREFS = "cloud_album_report";

    private CloudAlbumReport() {
    }

    /**
     * One event: its name, value, the user it belongs to and the report channel type.
     */
    public static JSONObject buildReport(String event, String value, String userId, String type) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("event", event);
            obj.put("value", value);
            obj.put("userId", userId);
            obj.put("type", type);
            // The time is taken when the event is built, not when report stores it.
            obj.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            // put only throws for non-finite numbers, which none of these are
        }
        return obj;
    }

    /**
     * Synchronized on the class so two threads appending at once in this process cannot both read
     * the same array and lose one event.
     */
    public static synchronized void report(Context context, JSONObject event) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, 0);
        JSONArray events;
        try {
            // The "[]" default means the first event starts a new array.
            events = new JSONArray(sp.getString("events", "[]"));
        } catch (JSONException e) {
            // A stored string that is not a JSON array is dropped, together with the events it
            // held, so new events can still be kept.
            events = new JSONArray();
        }
        events.put(event);
        // commit writes before returning, and the array grows by one element on every call.
        sp.edit().putString("events", events.toString()).commit();
    }

    /**
     * The album state that goes with an album event: the master, photo and video switches.
     */
    public static String getReportInfo(Context context) {
        // Reads the same preferences file and switch keys that CloudPhotoShareDialog reads.
        SharedPreferences sp = context.getSharedPreferences("cloud_photo_cfg", 0);
        JSONObject info = new JSONObject();
        try {
            // Each switch reads false when absent, so with only the album switch on the result is
            // {"album":true,"photo":false,"video":false}.
            info.put("album", sp.getBoolean("cloud_album_switch", false));
            info.put("photo", sp.getBoolean("cloud_photoup_switch", false));
            info.put("video", sp.getBoolean("cloud_videoup_switch", false));
        } catch (JSONException e) {
            // booleans never fail
        }
        return info.toString();
    }
}
