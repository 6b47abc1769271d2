/*
 * Builds the shared backup test environment in a fixed order: it saves and loads the account,
 * re-initialises NetdiskPathUtil, starts a BackupServer and points the host and VFS URLs at it,
 * clears the NSUserInfo server data, then registers the SMS provider. Tests create one environment
 * per test and must call stop so the server shuts down. The service under test answers through
 * messenger. Every message it delivers on the main looper is copied into received, and await polls
 * that list while draining the looper.
 */
package com.huawei.android.hicloud.backup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.huawei.android.hicloud.backup.logic.cbs.CloudBackUpConstants;
import com.huawei.android.hicloud.backup.logic.nsp.NSUserInfo;
import com.huawei.android.hicloud.backup.server.BackupServer;
import com.huawei.android.hicloud.common.account.AccountInfo2;
import com.huawei.android.hicloud.util.NetdiskPathUtil;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * What the backup tests share: a signed-in account (user 1001 on device dev1), the backup server
 * stand-in the app is pointed at, the phone's SMS store (an SQLite table behind content://sms) and
 * a Messenger that keeps the answers the service sends.
 */
public final class BackupTestEnv {
    public final BackupServer server;
    /**
     * Grows for the whole test and is never cleared, so await can return an answer with the same
     * code that arrived earlier.
     */
    public final List<Message> received = new ArrayList<>();
    public final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Android recycles a Message once handleMessage returns, so a copy is kept instead of
            // msg; otherwise its fields could be reset before await reads them.
            Message copy = new Message();
            copy.copyFrom(msg);
            received.add(copy);
        }
    });

    public BackupTestEnv(Application app) throws Exception {
        Bundle account = new Bundle();
        account.putString("accountName", "user@example.com");
        account.putString("serviceToken", "token");
        account.putString("userId", "1001");
        account.putString("deviceId", "dev1");
        AccountInfo2.saveAccount(account, app);
        AccountInfo2.load(app);
        // this device's folder on the file storage is read through the context the backup
        // service last gave; a service an earlier test created may have given its own
        NetdiskPathUtil.init(app);
        this.server = new BackupServer().start();
        // Re-pointed for every environment, because each one starts a new server with its own
        // URLs.
        CloudBackUpConstants.setHostUrl(this.server.getUrl());
        CloudBackUpConstants.setVfsUrl(this.server.getVfsUrl());
        NSUserInfo.cleanServerData();
        // Each call creates a fresh SmsProvider under the sms authority and runs its onCreate, so
        // every environment starts with an empty SMS table.
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
    }

    public void stop() {
        this.server.stop();
    }

    /** Waits (up to 20 s) for an answer with this code and returns it. */
    public Message await(int what) throws InterruptedException {
        // 400 rounds with a 50 ms sleep give the 20 s limit; each round first runs pending
        // main-looper work, since that is where the handler stores the answers.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Message m : this.received) {
                if (m.what == what) {
                    return m;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no answer " + what + " in " + this.received.size() + " messages");
    }

    /** A phone's content store kept in one in-memory table, as the app's code reads and writes it. */
    public abstract static class TableProvider extends ContentProvider {
        private final String table;
        private final String createSql;
        private SQLiteDatabase db;

        protected TableProvider(String table, String createSql) {
            this.table = table;
            this.createSql = createSql;
        }

        @Override
        public boolean onCreate() {
            // A null path opens an in-memory database, so the table lives only as long as this
            // provider instance.
            this.db = SQLiteDatabase.create(null);
            this.db.execSQL(this.createSql);
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The uri is ignored: every query, insert, delete and update goes to the one table
            // whatever path the caller uses, and no grouping is applied.
            return this.db.query(this.table, projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // db.insert returns the new row id, or -1 on failure, and that number is appended to
            // the caller's uri.
            return ContentUris.withAppendedId(uri, this.db.insert(this.table, null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return this.db.delete(this.table, selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return this.db.update(this.table, values, selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /** The phone's SMS store. */
    public static class SmsProvider extends TableProvider {
        public SmsProvider() {
            // The columns are the ones the backup tests write (address, body, date, type, read);
            // _id is the integer key that insert returns.
            super("sms", "CREATE TABLE sms (_id INTEGER PRIMARY KEY, address TEXT, body TEXT, date INTEGER, type INTEGER, read INTEGER)");
        }
    }
}
