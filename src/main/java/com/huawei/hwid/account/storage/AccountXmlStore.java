/*
 * Reads and writes the accounts file with the platform's XmlPullParser and XmlSerializer.
 * readAccounts streams account elements into HwAccount objects and filters them by package;
 * writeAccounts merges new accounts into what readAccounts returns and hands the result to save,
 * which rewrites the whole file. The package used for filtering and for filling a missing appId
 * comes from CommonUtil.getPackageName, so it follows whatever was last set there.
 */
package com.huawei.hwid.account.storage;

import android.content.Context;
import android.util.Xml;

import com.huawei.hwid.api.common.CommonUtil;
import com.huawei.hwid.core.datatype.HwAccount;
import com.huawei.hwid.core.util.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * The SDK's accounts, kept as XML in the app's files folder: one "account" element per account,
 * its values as attributes, "appId" naming the package the account was stored for.
 */
public final class AccountXmlStore {
    private AccountXmlStore() {
    }

    /** All stored accounts, or with readAll false only those of the SDK's current package. */
    public static ArrayList<HwAccount> readAccounts(String fileName, Context context, boolean readAll) {
        ArrayList<HwAccount> accounts = new ArrayList<HwAccount>();
        File file = new File(context.getFilesDir(), fileName);
        // A missing or empty file yields an empty list without opening a parser, so a first run is
        // not reported as an error.
        if (!file.exists() || file.length() == 0) {
            return accounts;
        }
        // Read once before parsing and compared with each account's appId when readAll is false.
        String packageName = CommonUtil.getPackageName(context);
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            // Only start tags named account are turned into accounts; every other event, the
            // enclosing accounts tag included, is stepped over.
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG && "account".equals(parser.getName())) {
                    HwAccount account = new HwAccount();
                    account.setAccountName(parser.getAttributeValue(null, "accountName"));
                    account.setUserId(parser.getAttributeValue(null, "userId"));
                    // The file's serviceToken attribute fills the account's auth token, since
                    // HwAccount keeps both names on one field.
                    account.setServiceToken(parser.getAttributeValue(null, "serviceToken"));
                    account.setAppId(parser.getAttributeValue(null, "appId"));
                    account.setDeviceId(parser.getAttributeValue(null, "deviceId"));
                    account.setDeviceType(parser.getAttributeValue(null, "deviceType"));
                    account.setAccountType(parser.getAttributeValue(null, "accountType"));
                    String siteId = parser.getAttributeValue(null, "siteId");
                    // A missing siteId becomes 0; a non-numeric one throws, which ends the read
                    // and returns the accounts collected before it.
                    account.setSiteId(siteId == null ? 0 : Integer.parseInt(siteId));
                    // An account with no appId never equals the package name, so it is returned
                    // only when readAll is true.
                    if (readAll || packageName.equals(account.getAppId())) {
                        accounts.add(account);
                    }
                }
            }
        } catch (Exception e) {
            // Any parse or I/O failure is logged and swallowed; the caller gets a shorter or empty
            // list and cannot tell a damaged file from a small one.
            Logger.e("AccountXmlStore", "read accounts failed", e);
        } finally {
            close(in);
        }
        return accounts;
    }

    /**
     * Stores the accounts; an account without an appId is stored for the SDK's current package.
     * With overwrite the file holds just these; otherwise they replace stored accounts with the
     * same user id and package and the rest stay.
     */
    public static void writeAccounts(Context context, String fileName, ArrayList<HwAccount> accounts,
            boolean overwrite) throws IOException {
        String packageName = CommonUtil.getPackageName(context);
        // Without overwrite, every package's accounts are read (readAll true), so other packages'
        // entries survive the rewrite.
        ArrayList<HwAccount> all = overwrite ? new ArrayList<HwAccount>() : readAccounts(fileName, context, true);
        for (HwAccount account : accounts) {
            // The caller's account object is changed in place: its appId is filled before matching
            // and saving.
            if (account.getAppId() == null) {
                account.setAppId(packageName);
            }
            // Walks backwards so that removing an entry does not shift the ones still to be
            // checked. A stored account with a null appId or userId never matches and is kept.
            for (int i = all.size() - 1; i >= 0; i--) {
                HwAccount old = all.get(i);
                if (old.getAppId() != null && old.getAppId().equals(account.getAppId()) && old.getUserId() != null
                        && old.getUserId().equals(account.getUserId())) {
                    all.remove(i);
                }
            }
            // The new account always goes to the end. Example: stored [u1 of A, u2 of A], writing
            // u1 of A gives [u2 of A, u1 of A]. Two given accounts with the same user and package
            // leave only the later one.
            all.add(account);
        }
        // With overwrite and an empty list, the file becomes an accounts element with no children.
        save(context, fileName, all);
    }

    /** Stores exactly the given accounts. */
    public static void save(Context context, String fileName, ArrayList<HwAccount> accounts) throws IOException {
        OutputStream out = null;
        try {
            // Opening truncates the existing file, so the old contents are gone before the first
            // account is written.
            out = new FileOutputStream(new File(context.getFilesDir(), fileName));
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(out, "UTF-8");
            // Writes the XML declaration with UTF-8, the same encoding readAccounts parses with.
            serializer.startDocument("UTF-8", Boolean.TRUE);
            serializer.startTag(null, "accounts");
            for (HwAccount account : accounts) {
                serializer.startTag(null, "account");
                attribute(serializer, "accountName", account.getAccountName());
                attribute(serializer, "userId", account.getUserId());
                attribute(serializer, "serviceToken", account.getServiceToken());
                attribute(serializer, "appId", account.getAppId());
                attribute(serializer, "deviceId", account.getDeviceId());
                attribute(serializer, "deviceType", account.getDeviceType());
                attribute(serializer, "accountType", account.getAccountType());
                // siteId is always written, 0 included, so a read-back account keeps it; null
                // strings are left out and read back as null.
                attribute(serializer, "siteId", String.valueOf(account.getSiteId()));
                serializer.endTag(null, "account");
            }
            serializer.endTag(null, "accounts");
            serializer.endDocument();
        } finally {
            close(out);
        }
    }

    private static void attribute(XmlSerializer serializer, String name, String value) throws IOException {
        // A null value writes no attribute at all, which getAttributeValue later reads back as
        // null.
        if (value != null) {
            serializer.attribute(null, name, value);
        }
    }

    /**
     * Close failures are logged instead of thrown, so they never replace an exception already
     * leaving the try block.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Logger.e("AccountXmlStore", "close failed", e);
            }
        }
    }
}
