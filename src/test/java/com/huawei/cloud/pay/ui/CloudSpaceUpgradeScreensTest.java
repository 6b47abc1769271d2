/*
 * Robolectric tests for the later purchase screens: the upgrade screen's package grid, order and
 * pay result, the retries of the order state, the gift menu, the plan comparison screen, card
 * redemption and gift receipt. Each test runs against a fresh BillingServer, seeded with two
 * packages, one account and one UI text. setUp has already launched and dropped the launcher's
 * package screen. This file's own waitFor advances the main looper's clock as it polls, so delayed
 * retries run within a test. The helpers find screens started for a result, read the latest
 * dialog's message and build a UserPackage. Assertions read both the screens and the server's
 * record of orders, commands and space.
 */
package com.huawei.cloud.pay.ui;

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
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.cloud.pay.PayLauncher;
import com.huawei.cloud.pay.R;
import com.huawei.cloud.pay.model.CardGiftResp;
import com.huawei.cloud.pay.model.ClientConfig;
import com.huawei.cloud.pay.model.CloudSpace;
import com.huawei.cloud.pay.model.UIParams;
import com.huawei.cloud.pay.model.UserPackage;
import com.huawei.cloud.pay.server.BillingServer;
import com.huawei.cloud.pay.ui.uiextend.ErrorDialog;
import com.huawei.cloud.pay.ui.uiextend.GiftDialog;
import com.huawei.cloud.pay.util.GiftPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The later purchase screens: upgrade (order + pay), pay comparison, space card and gift package. */
@RunWith(RobolectricTestRunner.class)
public class CloudSpaceUpgradeScreensTest {
    private final BillingServer billing = new BillingServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        billing.start();
        billing.addPackage("p50", "50 GB", 50L << 30, "6", "CNY");
        billing.addPackage("p200", "200 GB", 200L << 30, "21", "CNY");
        billing.setSpace("user1", 5L << 30, 1L << 30);
        // The upgrade screen reads this server-side text into its plan title, which the first
        // upgrade test checks against "My plan".
        billing.setUiText("plan_title", "My plan");
        ClientConfig config = new ClientConfig();
        config.setClientId("10001");
        config.setAppSecret("secret");
        config.setCountryCode("CN");
        config.setLanguage("zh");
        config.setChannel("user1");
        config.setVersion("1");
        config.setNonce("n1");
        config.setSignature("s1");
        PayLauncher.launch(app, config);
        // Removes the package screen that launch started, so it cannot be mistaken for a screen
        // started later by the code under test.
        shadowOf(app).getNextStartedActivity();
    }

    @After
    public void tearDown() {
        billing.stop();
        PayLauncher.clearAuthInfo();
    }

    /**
     * Polls up to 500 times. Each round runs main-looper tasks due within 200 ms of virtual time,
     * then sleeps 20 ms of real time, so worker threads can post their answers. In total that
     * covers up to 100 s of virtual time. The final call fails the test with an AssertionError if
     * the condition still does not hold.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            // Advances the clock too, so the 3 s retries of the order state run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    /** The next screen started for a result of that class (skips the launcher's package screen). */
    private static Intent startedForResult(Activity activity, Class<?> screen) throws Exception {
        // A one-element array lets the lambda store the match, because captured locals must be
        // effectively final.
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            // Drains the for-result queue until a start of the wanted class turns up; starts of
            // other classes are taken off and lost, and the outer waitFor polls again if none
            // matched yet.
            while (found[0] == null && shadowOf(activity).peekNextStartedActivityForResult() != null) {
                Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
                if (screen.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static CharSequence dialogMessage() {
        // Fails at once if no alert dialog has been shown since the last reset.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        return shadowOf(dialog).getMessage();
    }

    /**
     * Builds a user with 5 GiB base and 1 GiB used. Its effective package carries the given paid
     * capacity, product type 5 when that capacity is above zero and 0 otherwise, and an end time
     * 10 × 86,400,000 ms (10 days) from now.
     */
    private static UserPackage user(long paid) {
        UserPackage user = new UserPackage();
        user.setBaseCapacity(5L << 30);
        user.setUsed(1L << 30);
        CloudSpace effective = new CloudSpace();
        effective.setBaseCapacity(5L << 30);
        effective.setCapacity(paid);
        effective.setProductType(paid > 0 ? 5 : 0);
        effective.setEndTime(System.currentTimeMillis() + 10 * 86400000L);
        user.setEffectivePackage(effective);
        return user;
    }

    @Test
    public void upgradeCreatesAnOrderThatStaysUnpaidAndAForgedResultFailsTheCheck() throws Exception {
        final CloudSpaceUpgradeActivity activity = Robolectric.buildActivity(CloudSpaceUpgradeActivity.class).setup().get();
        // The grid holds both seeded packages once loadingView has turned visible.
        waitFor(() -> activity.loadingView.getVisibility() == View.VISIBLE);
        assertEquals("My plan", ((TextView) activity.findViewById(R.id.plan_title)).getText().toString());
        assertEquals(2, activity.packageGrid.getCount());

        activity.findViewById(R.id.card_exchange_entry).performClick();
        // The card entry hands the current user on to CardNumConfirmActivity.
        assertTrue(startedForResult(activity, CardNumConfirmActivity.class).hasExtra("user"));
        activity.findViewById(R.id.action_button).performClick();
        // Pressing the action button with no package chosen only shows a toast and creates no
        // order.
        assertEquals(app.getString(R.string.choose_package_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(billing.orders().isEmpty());
        // Position 0 is p50, the first package seeded.
        activity.packageGrid.performItemClick(null, 0, 0);
        activity.findViewById(R.id.action_button).performClick();
        // The order is created, the pay client answers unpaid: payment failed, nothing notified.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof ErrorDialog);
        assertEquals(app.getString(R.string.pay_failed_tip), dialogMessage().toString());
        // Exactly one order exists even though the payment failed.
        assertEquals(1, billing.orders().size());

        // The forged result carries the real order's requestId but a made-up signature, so the
        // signature is the only thing that can reject it.
        Intent forged = new Intent().putExtra("returnCode", 0).putExtra("sign", "AAAA")
            .putExtra("requestId", billing.orders().get(0).getString("requestId")).putExtra("orderID", "o1");
        // Resetting first ensures the message read next comes from a dialog raised by this result
        // and not from the earlier failure.
        ShadowAlertDialog.reset();
        activity.onActivityResult(10001, Activity.RESULT_OK, forged);
        assertEquals(app.getString(R.string.pay_failed_tip), dialogMessage().toString());
        // The forged result is rejected before any notify command reaches billing.
        assertFalse(billing.commands().contains("notify"));
    }

    @Test
    public void orderIsValidOnlyOnceBillingHasItPaid() throws Exception {
        final CloudSpaceUpgradeActivity activity = Robolectric.buildActivity(CloudSpaceUpgradeActivity.class).setup().get();
        waitFor(() -> activity.loadingView.getVisibility() == View.VISIBLE);
        // Position 1 is p200, which is why the pay screen opened at the end carries 200 GiB.
        activity.packageGrid.performItemClick(null, 1, 1);
        activity.findViewById(R.id.action_button).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof ErrorDialog);
        String requestId = billing.orders().get(0).getString("requestId");
        // notifyReq holds the requestId of the order billing recorded, so later state checks ask
        // about that order.
        assertEquals(requestId, activity.notifyReq.getRequestId());

        // Unpaid: the state is asked twice (one retry), then the order is reported not confirmed.
        ShadowAlertDialog.reset();
        // Retrying is re-enabled by hand before scheduleRetry is called, so the retry path runs
        // again for this order.
        activity.canRetryOrder = true;
        activity.scheduleRetry();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof ErrorDialog);
        // The server's command log counts the notify requests made.
        assertEquals(2, billing.commands().stream().filter("notify"::equals).count());
        assertEquals(app.getString(R.string.order_state_error_tip), dialogMessage().toString());

        billing.setPaidForTest(requestId);
        // Once the order is paid, the state check succeeds and the screen moves on to the pay
        // comparison screen.
        activity.scheduleRetry();
        Intent pay = startedForResult(activity, CloudSpacePayActivity.class);
        assertEquals(200L << 30, ((CloudSpace) pay.getSerializableExtra("select")).getCapacity());
    }

    @Test
    public void giftOfferShowsInTheMenuAndOpensTheGiftScreen() throws Exception {
        final CloudSpaceUpgradeActivity activity = Robolectric.buildActivity(CloudSpaceUpgradeActivity.class).setup().get();
        waitFor(() -> activity.loadingView.getVisibility() == View.VISIBLE);
        // The action bar's "more" icon (android.R.id.icon2) opens and closes the menu.
        View more = new View(activity);
        // A view with this id stands for the action bar button that onClick handles.
        more.setId(android.R.id.icon2);
        ((ViewGroup) activity.findViewById(R.id.layout_main)).addView(more);
        activity.onClick(more);
        View menu = shadowOf(app).getLatestPopupWindow().getContentView();
        // With no gift saved, the gift entry is hidden.
        assertEquals(View.GONE, menu.findViewById(R.id.menu_space_gift).getVisibility());
        // The second click closes the menu, so the next click opens a new popup that reflects the
        // saved gift.
        activity.onClick(more);

        CardGiftResp gift = new CardGiftResp();
        gift.setId("g1");
        gift.setCapacity(10L << 30);
        gift.setDuration(1);
        // The same duration and unit in the gift-receipt test produce "1 month" in the gift
        // dialog.
        gift.setTimeUnit(2);
        // Saving the gift is enough for the next menu to show the gift entry.
        activity.saveGiftInfo(gift);
        activity.onClick(more);
        menu = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.menu_space_gift).getVisibility());
        menu.findViewById(R.id.menu_space_gift).performClick();
        Intent open = startedForResult(activity, CloudSpaceGiftPackageActivity.class);
        // The gift screen receives the saved gift under "info".
        assertEquals(10L << 30, ((CardGiftResp) open.getSerializableExtra("info")).getCapacity());
    }

    @Test
    public void giftThatBillingOffersIsQueriedAtLoadAndShowsInTheMenu() throws Exception {
        // The gift is offered on the server only, and the screen must find it through its own
        // query at load.
        billing.offerGift("user1", "g1", 10L << 30, 1, 2);
        final CloudSpaceUpgradeActivity activity = Robolectric.buildActivity(CloudSpaceUpgradeActivity.class).setup().get();
        // The capacity saved to GiftPreferences shows the load's gift query has answered; only
        // then is the menu opened.
        waitFor(() -> GiftPreferences.getInstance(app).getLong("SPACE_GIFT_CAPACITY") == 10L << 30);
        View more = new View(activity);
        more.setId(android.R.id.icon2);
        ((ViewGroup) activity.findViewById(R.id.layout_main)).addView(more);
        activity.onClick(more);
        View menu = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.menu_space_gift).getVisibility());
    }

    @Test
    public void payScreenComparesThePlansAndReturnsOk() throws Exception {
        CloudSpace select = new CloudSpace();
        select.setCapacity(50L << 30);
        select.setBaseCapacity(5L << 30);
        select.setProductType(5);
        select.setEndTime(System.currentTimeMillis());
        Intent intent = new Intent(app, CloudSpacePayActivity.class).putExtra("user", user(0))
            .putExtra("select", select).putExtra("params", UIParams.fromJson(new JSONObject()));
        Activity activity = Robolectric.buildActivity(CloudSpacePayActivity.class, intent).setup().get();
        View current = activity.findViewById(R.id.current_package_layout);
        View next = activity.findViewById(R.id.new_package_layout);
        assertEquals(app.getString(R.string.current_package_title),
            ((TextView) current.findViewById(R.id.package_title)).getText().toString());
        assertFalse(((TextView) current.findViewById(R.id.total_space_value)).getText().toString()
            .equals(((TextView) next.findViewById(R.id.total_space_value)).getText().toString()));
        activity.findViewById(R.id.confirm_button).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // Without the user and select extras, the screen finishes at once with RESULT_CANCELED.
        Activity bad = Robolectric.buildActivity(CloudSpacePayActivity.class, new Intent(app, CloudSpacePayActivity.class))
            .setup().get();
        assertTrue(bad.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(bad).getResultCode());
    }

    @Test
    public void cardScreenRedeemsOnlyACardBillingKnowsAndOnlyOnce() throws Exception {
        Intent intent = new Intent(app, CardNumConfirmActivity.class).putExtra("user", user(0))
            .putExtra("params", UIParams.fromJson(new JSONObject()));
        final CardNumConfirmActivity activity = Robolectric.buildActivity(CardNumConfirmActivity.class, intent).setup().get();
        // No wallet to scan with: the number is typed in.
        assertEquals(View.VISIBLE, activity.inputConfirmLayout.getVisibility());
        EditText input = activity.findViewById(R.id.et_card_num);

        input.setText("1234");
        activity.findViewById(R.id.btn_input_confirm).performClick();
        // Four digits fail the length check; the toast names 18 as the required length.
        assertEquals(app.getString(R.string.card_num_hint, 18), ShadowToast.getTextOfLatestToast());

        input.setText("123456789012345678");
        activity.findViewById(R.id.btn_input_confirm).performClick();
        // An 18-digit number passes the length check, but billing does not know it, so the card is
        // reported invalid.
        waitFor(() -> app.getString(R.string.card_invalid).equals(ShadowToast.getTextOfLatestToast()));

        billing.addCardForTest("123456789012345678", "p50");
        // The same typed number, once registered on the server, now resolves to the p50 product.
        activity.findViewById(R.id.btn_input_confirm).performClick();
        waitFor(() -> activity.confirmLayout.getVisibility() == View.VISIBLE);
        assertEquals("50 GB", activity.productNameView.getText().toString());

        activity.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> activity.failLayout.getVisibility() == View.VISIBLE);
        // Element 2 of the server's space record, which the gift test also reads, now holds the
        // card's 50 GiB.
        assertEquals(50L << 30, billing.space("user1")[2]);

        activity.findViewById(R.id.btn_input_confirm).performClick();
        // A card that has already been redeemed is refused with the card_used toast.
        waitFor(() -> app.getString(R.string.card_used).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void giftScreenReceivesTheOfferedGiftOnceAndRefusesWithoutOne() throws Exception {
        billing.offerGift("user1", "g1", 10L << 30, 1, 2);
        CardGiftResp stored = new CardGiftResp();
        Intent intent = new Intent(app, CloudSpaceGiftPackageActivity.class).putExtra("user", user(0))
            .putExtra("info", stored);
        final CloudSpaceGiftPackageActivity activity =
            Robolectric.buildActivity(CloudSpaceGiftPackageActivity.class, intent).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof GiftDialog);
        assertTrue(dialogMessage().toString().contains("1 month"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Accepting the dialog adds the gift's 10 GiB to element 2 of the account's space record.
        assertEquals(10L << 30, billing.space("user1")[2]);

        ShadowAlertDialog.reset();
        final CloudSpaceGiftPackageActivity again =
            Robolectric.buildActivity(CloudSpaceGiftPackageActivity.class, intent).setup().get();
        waitFor(again::isFinishing);
        assertEquals(app.getString(R.string.gift_receive_error_1001), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
    }
}
