/*
 * Exercises the cloud-space purchase screens against a local BillingServer seeded with two
 * packages and one user's space. Most tests call PayLauncher.launch first, then build activities
 * with Robolectric. waitFor polls until background loads fill fields such as an adapter, an order
 * or a loading flag. Purchases can also go straight through ExternalRequestExec, whose returned
 * summary is the request id, and setPaidForTest marks an order paid so that later notifications
 * and the order list see it. tearDown stops the server and clears PayLauncher's auth info, so
 * tests do not share it.
 */
package com.huawei.cloud.pay.ui;

import static com.huawei.android.hicloud.AppStartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.huawei.cloud.pay.PayLauncher;
import com.huawei.cloud.pay.R;
import com.huawei.cloud.pay.model.ClientConfig;
import com.huawei.cloud.pay.model.Resource;
import com.huawei.cloud.pay.model.Result;
import com.huawei.cloud.pay.model.UserProfile;
import com.huawei.cloud.pay.request2.ExternalRequestExec;
import com.huawei.cloud.pay.server.BillingServer;
import com.huawei.cloud.pay.ui.uiextend.PullableListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CloudSpacePayScreensTest {
    private final BillingServer billing = new BillingServer();
    private Application app;
    private ClientConfig config;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        billing.start();
        // Capacities are byte counts: 50L << 30 is 53,687,091,200 bytes.
        billing.addPackage("p50", "50 GB", 50L << 30, "6", "CNY");
        billing.addPackage("p200", "200 GB", 200L << 30, "21", "CNY");
        // The first count is the total that a paid package adds to: after paying for p50, the
        // notify test expects (5L << 30) + (50L << 30).
        billing.setSpace("user1", 5L << 30, 1L << 30);
        config = new ClientConfig();
        config.setClientId("10001");
        config.setAppSecret("secret");
        config.setCountryCode("CN");
        config.setLanguage("zh");
        // Uses the same "user1" key that setSpace is given.
        config.setChannel("user1");
        config.setVersion("1");
        config.setNonce("n1");
        config.setSignature("s1");
    }

    @After
    public void tearDown() {
        billing.stop();
        PayLauncher.clearAuthInfo();
    }

    /**
     * Puts p50's id, name and byte size into userId, nickname and createdTime, the same values
     * given to addPackage, so the select_package extra can be fed to OrderDetailActivity without
     * going through the package list.
     */
    private UserProfile package50() {
        UserProfile p = new UserProfile();
        p.setUserId("p50");
        p.setNickname("50 GB");
        p.setCreatedTime(50L << 30);
        return p;
    }

    @Test
    public void launchShowsPackagesAndSpaceFromBillingAndPayOpensOrderDetail() throws Exception {
        PayLauncher.launch(app, config);
        Intent started = shadowOf(app).getNextStartedActivity();
        // Builds the screen from the intent that launch started, so it receives whatever extras
        // launch put on it.
        final PackageInfoActivity activity = Robolectric.buildActivity(PackageInfoActivity.class, started).setup().get();
        // A count of 2 means both seeded packages arrived.
        waitFor(() -> activity.packageAdapter.getCount() == 2);
        assertTrue(((TextView) activity.findViewById(R.id.usage_text)).getText().length() > 0);
        assertTrue(activity.payButton.isEnabled());

        activity.payButton.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The first seeded package, p50, is the one expected in the extra.
        assertEquals("p50", ((UserProfile) detail.getSerializableExtra("select_package")).getUserId());

        // The order detail shows the space of the package bought and its end date, its 12 months from now.
        final OrderDetailActivity order = Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get();
        waitFor(() -> order.order != null);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.MONTH, 12);
        // 53,687,091,200 bytes divided by 10^9 gives the "53.69 GB" shown.
        assertEquals("New package:53.69 GB Expires on " + new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            .format(end.getTime()), order.dateText.getText().toString());
    }

    @Test
    public void orderDetailCreatesAnUnpaidOrderAndAsksToInstallThePayApp() throws Exception {
        // The intent that launch started is not read here; the activity is built directly with
        // package50.
        PayLauncher.launch(app, config);
        Intent intent = new Intent(app, OrderDetailActivity.class).putExtra("select_package", package50());
        final OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        waitFor(() -> activity.order != null);
        assertEquals(View.VISIBLE, activity.contentView.getVisibility());
        // Opening the screen alone created exactly one order on the billing server.
        assertEquals(1, billing.orders().size());
        assertEquals("Package: 50 GB", activity.titleText.getText().toString());

        // No pay app is installed: the pay plugin offers to install it instead of paying.
        activity.findViewById(R.id.pay_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void forgedPaySuccessFailsTheSignatureCheck() throws Exception {
        PayLauncher.launch(app, config);
        Intent intent = new Intent(app, OrderDetailActivity.class).putExtra("select_package", package50());
        final OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        waitFor(() -> activity.order != null);
        // The JSON mirrors a success reply for this order, with returnCode "0" and requestId equal
        // to the order summary, but sign is a fixed literal that the screen's check is expected to
        // reject.
        String forged = "{\"returnCode\":\"0\",\"errMsg\":\"success\",\"amount\":\"6\",\"sign\":\"AAAA\","
            + "\"orderID\":\"o1\",\"requestId\":\"" + activity.order.getSummary() + "\",\"userName\":\"u\",\"time\":\"1\"}";
        // Message 1000 goes straight to the screen's pay handler, and idling the main looper runs
        // it before the assertions.
        activity.payCallback.obtainMessage(1000, forged).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        // RESULT_CANCELED is an activity's default, so this shows that the rejected reply set no
        // other result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void billingAnswersUnpaidUntilATestMarksTheOrderPaid() throws Exception {
        Result<Resource> order = ExternalRequestExec.purchase(app, config, "p50");
        assertEquals(0, order.getCode());
        String requestId = order.getData().getSummary();
        // Before payment the notification answers code 1; the order name passed is "order-" plus
        // the request id, the same form the order list shows.
        assertEquals(1, ExternalRequestExec.notifyPayResult(app, config, requestId, "p50", "order-" + requestId).getCode());

        billing.setPaidForTest(requestId);
        Result<UserProfile> notified = ExternalRequestExec.notifyPayResult(app, config, requestId, "p50", "order-" + requestId);
        assertEquals(0, notified.getCode());
        // 5 GiB + 50 GiB = 55L << 30 = 59,055,800,320 bytes, read back from createdTime.
        assertEquals((5L << 30) + (50L << 30), notified.getData().getCreatedTime());
    }

    @Test
    public void orderListShowsOnlyPaidOrders() throws Exception {
        PayLauncher.launch(app, config);
        // Creates two orders and marks only the second paid; the final assertion checks that the
        // two summaries differ, so the single row can only be the paid one.
        String unpaid = ExternalRequestExec.purchase(app, config, "p200").getData().getSummary();
        String paid = ExternalRequestExec.purchase(app, config, "p50").getData().getSummary();
        billing.setPaidForTest(paid);
        final OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        waitFor(() -> !activity.loading);
        assertEquals(1, activity.orders.size());
        assertEquals("order-" + paid, activity.orders.get(0).getName());
        assertEquals(View.VISIBLE, activity.orderListView.getVisibility());
        assertFalse(unpaid.equals(paid));
    }

    @Test
    public void orderListScrollsBackToTheTopOfAPartlyHiddenFirstRow() throws Exception {
        PayLauncher.launch(app, config);
        for (int i = 0; i < 12; i++) {
            // Each round buys p50 and marks it paid at once, which gives twelve paid rows.
            billing.setPaidForTest(ExternalRequestExec.purchase(app, config, "p50").getData().getSummary());
        }
        final OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        waitFor(() -> !activity.loading);
        PullableListView list = activity.orderListView;
        // Places row 0 twenty pixels above the list's top, and the idle lets layout apply it
        // before the check.
        list.setSelectionFromTop(0, -20);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-20, list.getChildAt(0).getTop());

        long now = android.os.SystemClock.uptimeMillis();
        // Drags down from y 100 to y 200 in ten 10-pixel moves with rising event times; the test
        // expects the partly hidden first row to end flush at top 0.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 100, 0));
        for (int y = 110; y <= 200; y += 10) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        assertEquals(0, list.getChildAt(0).getTop());
    }

    @Test
    public void helpScreenShowsTheHelpTextsAndCachesThem() throws Exception {
        PayLauncher.launch(app, config);
        // Added after launch but before the screen is built, so the screen's load can see it.
        billing.addHelpText("How do I buy space?", "Pick a package and pay.");
        final HelpInfoActivity activity = Robolectric.buildActivity(HelpInfoActivity.class).setup().get();
        waitFor(() -> activity.adapter.getGroupCount() == 1);
        assertEquals("How do I buy space?", activity.adapter.getGroup(0));
        // Mode 0 is MODE_PRIVATE; a non-empty "helpInfo" string shows that the texts were cached.
        assertTrue(app.getSharedPreferences("cloud_pay", 0).getString("helpInfo", "").length() > 0);
    }

    @Test
    public void storageScreenShowsUsageWarnsWhenAlmostFullAndOpensPackages() throws Exception {
        // The second value, 8,388,608 bytes, is 80% of the first, 10,485,760, a case in which the
        // test expects the warning to show.
        billing.setSpace("user1", 10L << 20, 8L << 20);
        PayLauncher.launch(app, config);
        // Robolectric keeps one started-activity queue for the app and its activities, so launch's
        // intent is popped here and the intent read after the upgrade click is the upgrade's own.
        shadowOf(app).getNextStartedActivity();
        final CloudStorageInfoActivity activity = Robolectric.buildActivity(CloudStorageInfoActivity.class).setup().get();
        waitFor(() -> activity.storageView.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.storage_warning_text).getVisibility());
        assertTrue(((TextView) activity.findViewById(R.id.storage_usage_text)).getText().length() > 0);

        activity.upgradeButton.performClick();
        assertEquals(PackageInfoActivity.class.getName(),
            shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void giftScreenShowsTheReceivedSpaceOnlyWithCapacityAndEndTime() {
        // With both extras present the space text is visible; the second screen, built without
        // them, must show it INVISIBLE and still finish on confirm.
        Intent intent = new Intent(app, ReceiveCloudSpaceGiftPkgActivity.class)
            .putExtra("CLOUD_SPACE_GIFT_PACKAGE_INFO_CAPACITY", 5L << 30)
            .putExtra("CLOUD_SPACE_GIFT_PACKAGE_INFO_END_TIME", 1893456000000L);
        Activity shown = Robolectric.buildActivity(ReceiveCloudSpaceGiftPkgActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, shown.findViewById(R.id.space_info_text).getVisibility());

        Activity missing = Robolectric.buildActivity(ReceiveCloudSpaceGiftPkgActivity.class,
            new Intent(app, ReceiveCloudSpaceGiftPkgActivity.class)).setup().get();
        assertEquals(View.INVISIBLE, missing.findViewById(R.id.space_info_text).getVisibility());
        missing.findViewById(R.id.confirm_button).performClick();
        assertTrue(missing.isFinishing());
    }
}
