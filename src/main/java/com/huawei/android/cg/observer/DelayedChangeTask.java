/*
 * Runs on a worker thread started by MediaChangeObserver.onChange. After a 3-second pause it
 * queries the observer's URI for rows added since the change and passes each _data path to
 * processChangedPath. It then posts message 0 to the observer's handler with a 10-second delay. It
 * reads the observer's package-private handler, context and uri fields directly.
 */
package com.huawei.android.cg.observer;

import android.database.Cursor;
import android.os.Message;

import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.log.DelayCache;

final class DelayedChangeTask implements Runnable
{
    private final long changeTime;
    final MediaChangeObserver observer;

    DelayedChangeTask(MediaChangeObserver observer, long changeTime)
    {
        this.observer = observer;
        this.changeTime = changeTime;
    }

    @Override
    public final void run()
    {
        try
        {
            Thread.sleep(3000L);
        } catch (InterruptedException e)
        {
        }
        // Any pending message 0 is removed even when the interval check below fails and nothing is
        // posted again.
        observer.handler.removeMessages(0);
        Message message = observer.handler.obtainMessage();
        message.what = 0;
        if (DelayCache.isIntervalElapsed("MediaDatabaseChangeLastTime", 3000L))
        {
            // date_added is in seconds, so the millisecond change time is divided by 1000;
            // Math.floor yields a double, so 12345678 ms becomes the argument 12345.0.
            String[] selectionArgs = {String.valueOf(Math.floor(changeTime / 1000L))};
            String sortOrder = "_data desc";
            String where = " date_added>=? ";
            Cursor cursor = observer.context.getContentResolver().query(observer.uri, null, where, selectionArgs, sortOrder);
            if (cursor != null)
            {
                int count = cursor.getCount();
                CgLogger.logInfo(MediaChangeObserver.TAG, "The number of data is:" + count);
                while (cursor.moveToNext())
                {
                    int dataColumn = cursor.getColumnIndex("_data");
                    String path = cursor.getString(dataColumn);
                    CgLogger.logInfo(MediaChangeObserver.TAG, "photo Change AbsolutePath:" + path);
                    MediaChangeObserver.processChangedPath(path);
                }
                cursor.close();
            }
            observer.handler.sendMessageDelayed(message, 10000L);
        }
    }
}
