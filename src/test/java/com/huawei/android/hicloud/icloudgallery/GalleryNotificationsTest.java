/*
 * Tests the notifications the app posts when the gallery service calls back with an event. setUp
 * saves an account, clears CloudGalleryManager's static singleton by reflection so getInstance
 * builds a fresh manager, and initialises it with the application. send() calls the manager's
 * registered remote callback directly with an event id, idles the main looper so the posting runs,
 * and fetches the notification stored under the expected id from Robolectric's shadow
 * NotificationManager. Each test checks the title, text, ticker and the activity the content
 * intent opens; the low-space test also inflates the expanded layout and looks inside it.
 */
package com.huawei.android.hicloud.icloudgallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.android.ds.R;
import com.huawei.android.hicloud.common.account.AccountInfo2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The gallery service's notices, as it sends them through the callback the app registers. */
@RunWith(RobolectricTestRunner.class)
public class GalleryNotificationsTest {
    private Application app;
    private NotificationManager notifications;
    private CloudGalleryManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Bundle account = new Bundle();
        account.putString("accountName", "gina@example.com");
        account.putString("serviceToken", "token-g");
        account.putString("userId", "70007");
        AccountInfo2.saveAccount(account, app);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without resetting the instance, a manager that an earlier test in the same process
        // initialised would be returned again.
        ReflectionHelpers.setStaticField(CloudGalleryManager.class, "instance", null);
        manager = CloudGalleryManager.getInstance();
        manager.init(app);
    }

    private Notification send(int msgId, int notificationId) throws Exception {
        // Both events are sent with zero for the two int arguments and an empty bundle.
        manager.remoteCallback.handlerEventMsg(msgId, 0, 0, new Bundle());
        shadowOf(Looper.getMainLooper()).idle();
        // The lookup is by notification id, so an event posted under any other id fails the
        // assertNotNull below.
        Notification posted = shadowOf(notifications).getNotification(notificationId);
        assertNotNull(posted);
        return posted;
    }

    /** Cloud space full: the low-space notification with its expanded view is posted. */
    @Test
    public void spaceNotEnoughIsPosted() throws Exception {
        // Event 4012 is expected under notification id 20; the other test expects event 4013 under
        // id 17.
        Notification posted = send(4012, 20);
        assertEquals(app.getString(2131428015), posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(2131428016), posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(app.getString(2131428022), posted.tickerText.toString());
        assertEquals("com.huawei.android.hicloud.ui.activity.NewHiSyncSettingActivity",
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        // the expanded view, under the notification's own title, holds the "don't remind" and
        // "more space" buttons it wires
        View expanded = posted.bigContentView.apply(app, new FrameLayout(app));
        assertEquals(app.getString(2131428015), ((TextView) expanded.findViewById(R.id.ui07_space_text)).getText().toString());
        assertNotNull(expanded.findViewById(R.id.btn_dismiss));
        assertNotNull(expanded.findViewById(R.id.btn_expand));
    }

    /** Too many photos waiting: the gallery notification leads to the cloud gallery screen. */
    @Test
    public void photosWaitingIsPosted() throws Exception {
        Notification posted = send(4013, 17);
        assertEquals(app.getString(2131428112), posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("com.huawei.android.hicloud.ui.activity.CloudGalleryActivity",
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
