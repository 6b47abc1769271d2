/*
 * Reads and writes contact groups through the contacts provider and converts them to and from
 * group vCards for sync. filterGroups builds each group's vCard, hashes it with CRC32 and compares
 * the result with HashCache to sort groups into added, updated and deleted lists. Incoming vCards
 * go through parseGroup, then insertGroup or updateGroup, and updateSync1Values stores sync ids in
 * bulk. All writes go through groupUri.
 */
package com.huawei.android.ds.contact2;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;

import com.huawei.android.ds.contact.sync.core.ContactEntry;
import com.huawei.android.ds.contact.sync.util.QuotedPrintable;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;

/**
 * Contact groups for the contact sync library, the group counterpart of VCardUtil: a group travels
 * as a vCard with its title (X-GROUP-TITLE), its sync id (X-GROUP-UID) and the sync ids of its
 * members (X-GROUP-MEMBER); its CRC in HashCache tells a changed group.
 */
final class GroupUtil {
    /**
     * The caller_is_syncadapter parameter makes the provider treat these writes as coming from a
     * sync adapter, so they are not flagged as local changes to send back.
     */
    static final Uri groupUri = ContactsContract.Groups.CONTENT_URI.buildUpon()
            .appendQueryParameter("caller_is_syncadapter", "1").build();

    private GroupUtil() {
    }

    /**
     * 32 lowercase hex digits: a random UUID with its four dashes removed.
     */
    static String newSyncId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * CRC32 of the bytes as an unsigned 32-bit value, from 0 to 4294967295; an identical vCard
     * always gives an identical value, which change detection relies on.
     */
    static long computeCrc(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return crc.getValue();
    }

    /** Adds to each group (keyed by group id) the raw contact ids of its members, as removed ids. */
    static void fillGroups(HashMap<String, GroupInfo> groups, Context context) {
        if (groups == null || groups.isEmpty()) {
            return;
        }
        // One query for the group-membership rows of every account; data1 holds the group row id,
        // which is matched against the map keys.
        Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]{"raw_contact_id", "data1"}, "mimetype=?",
                new String[]{"vnd.android.cursor.item/group_membership"}, "raw_contact_id");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                // Rows for groups not in the map are skipped; a raw contact in two groups is added
                // to both.
                GroupInfo group = groups.get(cursor.getString(1));
                if (group != null) {
                    group.addRemovedId(cursor.getString(0));
                }
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Like VCardUtil.filterContact: "0" groups not in the hash cache, "1" groups whose vCard CRC
     * differs from the cached one, "2" cached groups that are gone (their hashes are dropped).
     */
    static HashMap<String, ArrayList<ContactEntry>> filterGroups(HashMap<String, GroupInfo> groups, Context context) {
        ArrayList<ContactEntry> added = new ArrayList<ContactEntry>();
        ArrayList<ContactEntry> updated = new ArrayList<ContactEntry>();
        ArrayList<ContactEntry> deleted = new ArrayList<ContactEntry>();
        Map<String, String> cached = HashCache.getGroupSyncItems(context);
        if (groups != null) {
            for (Map.Entry<String, GroupInfo> entry : groups.entrySet()) {
                // The vCard is rebuilt from the group's current fields on every call, and the CRC
                // is compared as decimal text because the cache holds strings.
                byte[] data = buildGroupVCard(entry.getValue()).getBytes(Charset.defaultCharset());
                ContactEntry item = new ContactEntry(entry.getKey());
                item.setMimeType("text/x-vcard");
                item.setData(data);
                item.setSyncId(entry.getValue().getTag());
                String crc = String.valueOf(computeCrc(data));
                // With no cache at all, every group counts as added; an unchanged CRC puts a group
                // in no list.
                if (cached == null || !cached.containsKey(entry.getKey())) {
                    added.add(item);
                } else if (!crc.equals(cached.get(entry.getKey()))) {
                    updated.add(item);
                }
            }
        }
        if (cached != null) {
            // Loops over a copy of the keys so hashes can be dropped while it runs. A deleted
            // group's hash is removed here, during filtering, so a second call no longer reports
            // it.
            for (String id : new ArrayList<String>(cached.keySet())) {
                if (groups == null || !groups.containsKey(id)) {
                    // Deleted entries carry only the id and type, with no vCard bytes.
                    ContactEntry item = new ContactEntry(id);
                    item.setMimeType("text/x-vcard");
                    deleted.add(item);
                    HashCache.deleteGroupHash(id);
                }
            }
        }
        HashMap<String, ArrayList<ContactEntry>> result = new HashMap<String, ArrayList<ContactEntry>>();
        result.put("0", added);
        result.put("1", updated);
        result.put("2", deleted);
        return result;
    }

    static String buildGroupVCard(GroupInfo group) {
        StringBuilder sb = new StringBuilder();
        sb.append("BEGIN:VCARD\r\nVERSION:2.1\r\n");
        // The title is taken from the account name field; null writes an empty title.
        String title = group.getAccountName() == null ? "" : group.getAccountName();
        sb.append("X-GROUP-TITLE;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:").append(QuotedPrintable.encode(title)).append("\r\n");
        if (group.getTag() != null) {
            sb.append("X-GROUP-UID:").append(group.getTag()).append("\r\n");
        }
        if (group.getAddedIds() != null) {
            ArrayList<String> members = new ArrayList<String>(group.getAddedIds());
            // Members are sorted as strings so their order cannot change the CRC; for example, 7
            // and 12 come out as 12, then 7.
            java.util.Collections.sort(members);
            for (String member : members) {
                sb.append("X-GROUP-MEMBER:").append(member).append("\r\n");
            }
        }
        sb.append("END:VCARD\r\n");
        return sb.toString();
    }

    /** Null when the text is not a group vCard. */
    static GroupInfo parseGroup(String vcard) {
        if (vcard == null || !vcard.contains("BEGIN:VCARD")) {
            return null;
        }
        GroupInfo group = new GroupInfo();
        // Lines are split on CRLF only, and the field is the text before the first colon, so
        // parameters stay in the field and a value may itself contain colons.
        for (String line : vcard.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String field = line.substring(0, colon);
            String value = line.substring(colon + 1);
            // The title is matched by prefix because its parameters follow the name; it is decoded
            // only when the field says QUOTED-PRINTABLE.
            if (field.startsWith("X-GROUP-TITLE")) {
                group.setAccountName(field.contains("QUOTED-PRINTABLE") ? QuotedPrintable.decode(value) : value);
            } else if ("X-GROUP-UID".equals(field)) {
                group.setTag(value);
            } else if ("X-GROUP-MEMBER".equals(field)) {
                group.addAddedId(value);
            }
        }
        // Returns null when no title line was found, even if the vCard had a UID or members.
        return group.getAccountName() == null ? null : group;
    }

    /** Inserts the group for the account; its new id goes into the group. */
    static boolean insertGroup(Context context, GroupInfo group, String accountName, String accountType) {
        ContentValues values = new ContentValues();
        values.put("title", group.getAccountName());
        values.put("sync1", group.getTag());
        values.put("account_name", accountName);
        values.put("account_type", accountType);
        // A null result means the insert failed; the new row's id is the last path segment of the
        // returned URI.
        Uri uri = context.getContentResolver().insert(groupUri, values);
        if (uri == null) {
            return false;
        }
        group.setGroupId(uri.getLastPathSegment());
        return true;
    }

    /** Writes the entry's group vCard (title, sync id) onto its group ("G" + id). */
    static void updateGroup(Context context, ContactEntry entry) {
        // The entry's data must be set; text that is not a group vCard leaves the group unchanged.
        GroupInfo group = parseGroup(new String(entry.getData(), Charset.defaultCharset()));
        if (group == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("title", group.getAccountName());
        values.put("sync1", group.getTag());
        // Every G is removed from the entry id, so G12 selects row 12.
        context.getContentResolver().update(groupUri, values, "_id=?", new String[]{entry.getId().replace("G", "")});
    }

    /** Sets sync1 of each group id in the map to its value. */
    static void updateSync1Values(HashMap<String, String> sync1Map, Context context)
            throws OperationApplicationException, RemoteException {
        // All updates go to the provider in one batch; an empty map makes no provider call.
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        for (Map.Entry<String, String> entry : sync1Map.entrySet()) {
            operations.add(ContentProviderOperation.newUpdate(groupUri).withSelection("_id=?", new String[]{entry.getKey()})
                    .withValue("sync1", entry.getValue()).build());
        }
        if (!operations.isEmpty()) {
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
        }
    }
}
