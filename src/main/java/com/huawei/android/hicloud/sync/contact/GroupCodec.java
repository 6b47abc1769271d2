/*
 * Converts a contact group record to and from the JSON text kept on the sync server. encode and
 * decode are inverses over title, notes and uid, and null fields are written as empty strings.
 */
package com.huawei.android.hicloud.sync.contact;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Text form of a contact group on the sync server: a JSON object with title, notes and, when
 * asked for, the uid.
 */
public final class GroupCodec {
    /**
     * Null fields become "" so the server text always carries each key. A JSONException from put
     * returns "" rather than a partly built object.
     */
    public String encode(ContactDetailRecord record, boolean withUid) {
        JSONObject json = new JSONObject();
        try {
            json.put("title", record.getTitle() == null ? "" : record.getTitle());
            json.put("notes", record.getNotes() == null ? "" : record.getNotes());
            if (withUid) {
                json.put("uid", record.getUid() == null ? "" : record.getUid());
            }
        } catch (JSONException e) {
            return "";
        }
        return json.toString();
    }

    /** Text that is not such an object gives a record with an empty title. */
    public ContactDetailRecord decode(String data) {
        ContactDetailRecord record = new ContactDetailRecord();
        try {
            JSONObject json = new JSONObject(data);
            record.setTitle(json.optString("title", ""));
            record.setNotes(json.optString("notes", ""));
            // With no "uid" key, as after encode with withUid false, optString falls back to null
            // and the uid stays null rather than "".
            record.setUid(json.optString("uid", null));
        } catch (JSONException e) {
            record.setTitle("");
        }
        return record;
    }
}
