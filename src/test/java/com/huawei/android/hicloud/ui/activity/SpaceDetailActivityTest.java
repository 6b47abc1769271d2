/*
 * Covers the space detail screen in two states. Signed out, it redirects to the entrance. Signed
 * in, it uses a fresh cached breakdown of the cloud space and then merges the results of later
 * queries. The size parts live in the activity's sizes array and the static loadedFlags array. A
 * photo size broadcast fills index 0, and a handler message fills indexes 1, 3 and 4. Index 2 is
 * derived as the used space left over after the other parts.
 */
package com.huawei.android.hicloud.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.huawei.android.hicloud.common.account.AccountInfo2;
import com.huawei.android.hicloud.util.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpaceDetailActivityTest {

    /**
     * Writes a minimal account and then reloads it, so the account state that AccountInfo2.load
     * reads from storage matches what was just saved.
     */
    static void signIn(Application app) {
        Bundle account = new Bundle();
        account.putString("accountName", "user@example.com");
        account.putString("serviceToken", "token");
        account.putString("userId", "1001");
        account.putString("deviceId", "dev1");
        AccountInfo2.saveAccount(account, app);
        // Without load, code that reads the account loaded earlier would still see a previous
        // test's account, or none.
        AccountInfo2.load(app);
    }

    /** Without a signed-in account the screen hands over to the main entrance and closes. */
    @Test
    public void signedOutGoesToTheEntrance() {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing storage alone is not enough; load refreshes the loaded account so the activity
        // sees it signed out.
        AccountInfo2.clearAccountInfo(app);
        AccountInfo2.load(app);
        // Android skips onStart/onResume of an activity that finishes in onCreate, so only create runs.
        SpaceDetailActivity activity = Robolectric.buildActivity(SpaceDetailActivity.class).create().get();
        // The redirect must be the first activity started, since getNextStartedActivity returns
        // the oldest one not yet consumed.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.huawei.android.intent.action.settings.HICLOUD_ENTTRANCE", next.getAction());
        assertTrue(activity.isFinishing());
    }

    /**
     * A fresh detail cache is shown at once; disk usage is what the used space leaves after the other
     * parts (50 total, 20 free, 10+3+5+2 -> 10). A failed photo size query marks the gallery and
     * other files lines unknown; the photo size broadcast and the 1025 size message then fill the
     * gallery and the record/other/backup lines.
     */
    @Test
    public void showsCachedSizesAndTheQueriedParts() {
        Application app = RuntimeEnvironment.getApplication();
        signIn(app);
        // No cloud gallery service to bind here (Robolectric would connect it with a null binder).
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, "com.huawei.android.cg.CloudGallaryService"));
        // The cache is written before the activity is built, and with commit so it is on disk at
        // once; a current timestamp makes it count as fresh, so the sizes are shown without a
        // query.
        app.getSharedPreferences("com.huawei.android.ds_spcace_detail_cache", 0).edit()
                .putBoolean("isDataCached", true).putLong("timestamp", System.currentTimeMillis())
                .putLong("totalSize", 50).putLong("availableSize", 20).putLong("gallerySize", 10)
                .putLong("otherSize", 3).putLong("backupSize", 5).putLong("recordSize", 2).commit();
        SpaceDetailActivity activity = Robolectric.buildActivity(SpaceDetailActivity.class).setup().get();
        // Disk part: used space is 50 - 20 = 30, and 30 minus gallery 10, other 3, backup 5 and
        // record 2 leaves 10.
        assertEquals(10L, activity.sizes[2]);
        // The text put on the disk line (the view itself may already show the capacity query's
        // failure, which races with this check: no space server here).
        assertEquals(activity.getString(2131428101, CommonUtil.formatSize(activity, 10)), activity.diskText);
        assertEquals("40", ((TextView) activity.findViewById(2131755690)).getText().toString());

        // retCode 1 is the failure case. The same Intent object is reused below with its extras
        // overwritten.
        Intent photo = new Intent("com.huawei.hicloud.intent.action.PHOTO_SIZE_ACHEIVED").putExtra("retCode", 1);
        LocalBroadcastManager.getInstance(app).sendBroadcast(photo);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The failed photo query marks two lines unknown: gallery and the disk view's "Other
        // files" text.
        assertEquals("Gallery: Unknown", activity.galleryView.getText().toString());
        assertEquals("Other files: Unknown", activity.diskView.getText().toString());

        // putExtra replaces retCode with the success value 0 and adds the size, which lands in
        // sizes[0].
        photo.putExtra("retCode", 0).putExtra("photoTotalSize", 7L);
        LocalBroadcastManager.getInstance(app).sendBroadcast(photo);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(7L, activity.sizes[0]);
        assertTrue(SpaceDetailActivity.loadedFlags[0]);

        // Message 1025 carries the remaining parts in its data Bundle. Each key fills one index:
        // recording to 1, sysdata to 3 and /Backup to 4.
        Message msg = Message.obtain(null, 1025, 0, 0);
        Bundle data = new Bundle();
        data.putLong("recording", 4);
        data.putLong("sysdata", 6);
        data.putLong("/Backup", 8);
        msg.setData(data);
        // Calling handleMessage directly runs the merge synchronously, so no looper idle is needed
        // before the asserts.
        new SpaceDetailHandler(activity).handleMessage(msg);
        assertEquals(4L, activity.sizes[1]);
        assertEquals(6L, activity.sizes[3]);
        assertEquals(8L, activity.sizes[4]);
        assertEquals(activity.recordText, activity.recordView.getText().toString());
    }
}
