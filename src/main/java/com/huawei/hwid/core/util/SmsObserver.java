/*
 * Each change notification on the watched URI triggers a query of the inbox, newest first. Only
 * the first row's body is read. The first standalone run of 4 to 8 digits in it is posted to the
 * handler's thread.
 */
package com.huawei.hwid.core.util;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the SMS inbox; when a new message carries a 4 to 8 digit code, sends it to the handler
 * as message 1 with the code in obj.
 */
public class SmsObserver extends ContentObserver {
    /**
     * The lookarounds reject matches inside longer digit runs. "code 123456." yields "123456",
     * while a lone 10-digit number yields nothing.
     */
    private static final Pattern CODE = Pattern.compile("(?<![0-9])([0-9]{4,8})(?![0-9])");
    private final Context context;
    private final Handler handler;

    public SmsObserver(Context context, Handler handler) {
        super(handler);
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"), new String[] {"body"},
                    null, null, "date desc");
            if (cursor != null && cursor.moveToFirst()) {
                // String.valueOf turns a null body into "null", which has no digits, so nothing is
                // sent.
                Matcher matcher = CODE.matcher(String.valueOf(cursor.getString(0)));
                if (matcher.find()) {
                    handler.sendMessage(Message.obtain(handler, 1, matcher.group(1)));
                }
            }
        } catch (RuntimeException e) {
            // Runtime errors from the query, such as a denied read permission, are logged and
            // swallowed. The finally block still closes the cursor.
            com.huawei.hwid.core.util.log.Logger.e("SmsObserver", "read sms failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
