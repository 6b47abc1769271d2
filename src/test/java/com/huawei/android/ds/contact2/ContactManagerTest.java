/*
 * Tests ContactManager against FakeContactsProvider. countsTheContactsTheSyncCovers builds raw
 * contacts with different accounts and data and expects getAllContactNum to count 3 of them.
 * groupEditedAfterItWasReadStaysDirty records a group at version 1 in HashCache, bumps it to
 * version 2 and expects updateDirtyFlags to leave its dirty column at 1. Each test registers the
 * provider itself before setting resolver, which rawContact depends on.
 */
package com.huawei.android.ds.contact2;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.huawei.android.hicloud.sync.contact.FakeContactsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ContactManagerTest {
    /**
     * Set in each test once the provider is registered; rawContact uses it.
     */
    private ContentResolver resolver;

    /**
     * Inserts a raw contact for the given account and, when withData is true, a name row with
     * "Lee"; returns the new id taken from the last segment of the returned URI.
     */
    private String rawContact(String accountName, String accountType, boolean withData) {
        ContentValues raw = new ContentValues();
        raw.put(RawContacts.ACCOUNT_NAME, accountName);
        raw.put(RawContacts.ACCOUNT_TYPE, accountType);
        String id = resolver.insert(RawContacts.CONTENT_URI, raw).getLastPathSegment();
        if (withData) {
            ContentValues name = new ContentValues();
            name.put(Data.RAW_CONTACT_ID, id);
            name.put(Data.MIMETYPE, "vnd.android.cursor.item/name");
            name.put("data2", "Lee");
            resolver.insert(Data.CONTENT_URI, name);
        }
        return id;
    }

    @Test
    public void countsTheContactsTheSyncCovers() {
        Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The three that should count: the phone account, the account named tester (the name given
        // to ContactManager below), and a contact with no account.
        rawContact("Phone", "com.android.huawei.phone", true);
        rawContact("tester", "com.huawei.hwid", true);
        rawContact(null, null, true);
        // not counted: no data rows, deleted, another account
        rawContact("Phone", "com.android.huawei.phone", false);
        String deleted = rawContact("Phone", "com.android.huawei.phone", true);
        // Deleted through a selection on _id, after its name row was written.
        resolver.delete(RawContacts.CONTENT_URI, "_id=?", new String[]{deleted});
        rawContact("someone", "com.example", true);

        // Six raw contacts exist; only the first three meet every condition, giving 3.
        assertEquals(3, new ContactManager(RuntimeEnvironment.getApplication(), "tester").getAllContactNum());
    }

    @Test
    public void groupEditedAfterItWasReadStaysDirty() {
        Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues group = new ContentValues();
        group.put(ContactsContract.Groups.TITLE, "Family");
        String id = resolver.insert(ContactsContract.Groups.CONTENT_URI, group).getLastPathSegment();
        // the sync read the group at version 1; the user then edits it (version 2)
        HashCache.init();
        HashCache.putGroupCount(id, 1);
        ContentValues edit = new ContentValues();
        edit.put(ContactsContract.Groups.VERSION, 2);
        // The update goes to the group's own item URI and raises VERSION to 2, above the cached 1.
        resolver.update(ContactsContract.Groups.CONTENT_URI.buildUpon().appendPath(id).build(), edit, null, null);

        // The group is named by "G" followed by its id in the list updateDirtyFlags takes.
        new ContactManager(RuntimeEnvironment.getApplication(), "tester").updateDirtyFlags(Arrays.asList("G" + id));

        Cursor c = resolver.query(ContactsContract.Groups.CONTENT_URI.buildUpon().appendPath(id).build(), new String[]{"dirty"}, null, null, null);
        c.moveToFirst();
        // A dirty value of 1 means the edit made after the read is still marked for the next sync.
        assertEquals(1, c.getInt(0));
        c.close();
    }
}
