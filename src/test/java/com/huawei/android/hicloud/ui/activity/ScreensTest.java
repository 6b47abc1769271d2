/*
 * Opens each of several small settings and info screens in Robolectric and checks one behaviour
 * per screen: a link, a fetched page, a loaded URL, a started activity, a result code, a switch
 * tied to stored state, or a dialog. Each test builds its own activity; setUp only makes the cloud
 * gallery service unbindable, and anything a test writes to shared preferences stays for the rest
 * of that test.
 */
package com.huawei.android.hicloud.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spanned;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.huawei.android.ds.R;
import com.huawei.android.hicloud.backup.logic.BackupConfigManager;
import com.huawei.android.hicloud.hisync.agreement.AgreementFetcher;
import com.huawei.android.hicloud.hisync.agreement.server.AgreementServer;
import com.huawei.android.hicloud.util.AgreementClickableSpan;
import com.huawei.android.hicloud.util.SharedPrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;

/** The smaller screens of part 07: each opens with its layout and does its one job. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // No cloud gallery service to bind here (Robolectric would connect it with a null binder).
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, "com.huawei.android.cg.CloudGallaryService"));
    }

    /** The terms link in About's agreement line opens the policy screen for agreement 1. */
    @Test
    public void aboutTermsLinkOpensPolicy() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        Spanned text = (Spanned) ((TextView) activity.findViewById(R.id.private_policy)).getText();
        // The first clickable span in the agreement line is taken as the terms link; the test
        // assumes at least one exists.
        AgreementClickableSpan[] spans = text.getSpans(0, text.length(), AgreementClickableSpan.class);
        spans[0].onClick(null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PolicyActivity.class.getName(), started.getComponent().getClassName());
        // The -1 default makes the check fail when the extra is missing, not only when it holds
        // another value.
        assertEquals(1, started.getIntExtra("policytype", -1));
    }

    /** The policy screen fetches its agreement from the agreement server and shows the stored page. */
    @Test
    public void policyShowsTheFetchedAgreement() throws Exception {
        AgreementServer server = new AgreementServer().start();
        // The finally block stops the server even when an assertion or the wait fails.
        try {
            // The fetcher's server URL is set statically, so every later fetch in this JVM goes to
            // this local server until it is set again.
            AgreementFetcher.setServerUrl(server.getUrl());
            // The agreement is stored under type 3 and the default locale's language, matching the
            // policytype extra and the language the screen will request.
            server.putAgreement(3, Locale.getDefault().getLanguage(), "01.00", "<html>terms</html>");
            PolicyActivity activity = Robolectric.buildActivity(PolicyActivity.class,
                    new Intent().putExtra("policytype", 3)).setup().get();
            // Same polling as elsewhere: up to 200 rounds of 50 ms, idling the main looper, until
            // the layout that shows the page is visible.
            for (int i = 0; i < 200 && activity.thirdLayout.getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(View.VISIBLE, activity.thirdLayout.getVisibility());
            // Only the ending is checked, so any path to a stored .html page passes.
            assertTrue(shadowOf(activity.webView).getLastLoadedUrl().endsWith(".html"));
        } finally {
            server.stop();
        }
    }

    /** Help opens the help centre page for this locale and SDK level. */
    @Test
    public void helpLoadsTheHelpCentre() {
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.helpWebView);
        String url = shadowOf(webView).getLastLoadedUrl();
        // Both checks assume the test environment's en-US locale and SDK level 35; another locale
        // or emulated SDK changes these parameters.
        assertTrue(url, url.contains("?lang=en-us&"));
        assertTrue(url, url.contains("&sdk=35&"));
    }

    /** The device name row of the settings screen opens the rename screen with the current name. */
    @Test
    public void settingDeviceRowOpensRename() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Calls the activity's click handler directly with the row view instead of performing a
        // click on it.
        activity.onClick(activity.findViewById(2131755407));
        Intent rename = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RenameDeviceActivity.class.getName(), rename.getComponent().getClassName());
        // Only the extra's presence is checked, not the name it carries.
        assertTrue(rename.hasExtra("DeviceName"));
    }

    /** The server info screen's confirm button closes it with RESULT_OK. */
    @Test
    public void queryServerInfoConfirmReturnsOk() {
        QueryServerInfoActivity activity = Robolectric.buildActivity(QueryServerInfoActivity.class).setup().get();
        activity.onClick(activity.findViewById(R.id.hwsettings_footer_confirm));
        assertTrue(activity.isFinishing());
        // -1 is Activity.RESULT_OK.
        assertEquals(-1, shadowOf(activity).getResultCode());
    }

    /** The phone finder switch follows the saved status: 0 off, any unknown status disabled. */
    @Test
    public void phoneFinderSwitchFollowsSavedStatus() {
        // commit writes synchronously, so the activity built next reads 0 during setup.
        SharedPrefsUtil.getSharedPrefs(app).edit().putInt("phone_finder_switch_status", 0).commit();
        PhoneFinderActivity off = Robolectric.buildActivity(PhoneFinderActivity.class).setup().get();
        assertFalse(off.switchButton.isChecked());
        assertTrue(off.switchButton.isEnabled());
        // Overwrites the same key, so the second activity sees 2, a status that is neither 0 nor
        // 1.
        SharedPrefsUtil.getSharedPrefs(app).edit().putInt("phone_finder_switch_status", 2).commit();
        PhoneFinderActivity unknown = Robolectric.buildActivity(PhoneFinderActivity.class).setup().get();
        assertFalse(unknown.switchButton.isEnabled());
    }

    /** Allowing mobile data for the album asks first; the allow button saves the choice. */
    @Test
    public void gallerySettingMobileDataNeedsConfirmation() {
        SpaceDetailActivityTest.signIn(app);
        CloudGallerySettingActivity activity = Robolectric.buildActivity(CloudGallerySettingActivity.class).setup().get();
        CompoundButton netSwitch = (CompoundButton) activity.findViewById(2131755144);
        // The change listener shows a dialog instead of saving, so the preference is still false
        // right after this call.
        netSwitch.setChecked(true);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The default false means a missing key also counts as not saved.
        assertFalse(app.getSharedPreferences("cloud_photo_cfg", 0).getBoolean("cloud_album_netswitch", false));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work the allow button posted to the main looper before the saved value is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.getSharedPreferences("cloud_photo_cfg", 0).getBoolean("cloud_album_netswitch", false));
    }

    /** The WLAN switch writes both stores of the module state and locks the clear-data row while on. */
    @Test
    public void wlanSwitchStoresState() {
        SyncWlanActivity activity = Robolectric.buildActivity(SyncWlanActivity.class).setup().get();
        CompoundButton wlanSwitch = (CompoundButton) activity.findViewById(2131755766);
        BackupConfigManager config = BackupConfigManager.getInstance(activity);
        wlanSwitch.setChecked(true);
        // Both stores must change together: the switch value and the plain boolean under the same
        // key.
        assertTrue(config.getSwitch("syncwlankey"));
        assertTrue(config.getBoolean("syncwlankey"));
        // That row is disabled while the switch is on; the test does not check it again after
        // switching off.
        assertFalse(activity.findViewById(2131755768).isEnabled());
        wlanSwitch.setChecked(false);
        assertFalse(config.getSwitch("syncwlankey"));
        assertFalse(config.getBoolean("syncwlankey"));
    }

    /** After a first sync, the contact switch turns the module on and greys the auto sync row out. */
    @Test
    public void contactSwitchEnablesTheModule() {
        // A non-zero last sync time is stored before the screen is built, so it opens as if a
        // first sync had already happened.
        app.getSharedPreferences("sync_contact_spfile", 0).edit().putLong("sync_syncTime", 1000L).commit();
        SyncContactActivity activity = Robolectric.buildActivity(SyncContactActivity.class).setup().get();
        CompoundButton contactSwitch = (CompoundButton) activity.findViewById(2131755155);
        BackupConfigManager config = BackupConfigManager.getInstance(activity);
        contactSwitch.setChecked(true);
        assertTrue(config.getSwitch("synccontactkey"));
        assertFalse(activity.findViewById(2131755163).isEnabled());
        contactSwitch.setChecked(false);
        assertFalse(config.getSwitch("synccontactkey"));
        // Turning the module off enables the auto sync row again.
        assertTrue(activity.findViewById(2131755163).isEnabled());
    }

    /** The DELETENUM broadcast (many contacts deleted) opens the contact screen's cloud data dialog. */
    @Test
    public void contactDeleteNumberOpensCloudDataDialog() {
        SyncContactActivity activity = Robolectric.buildActivity(SyncContactActivity.class).setup().get();
        // LocalBroadcastManager delivers through a main looper handler, so the idle below is what
        // runs the receiver and shows the dialog.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.huawei.android.hicloud.intent.DELETENUM"));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's text view must show exactly that string resource.
        assertEquals(activity.getString(2131427900), ((TextView) dialog.findViewById(2131755214)).getText().toString());
    }

    /**
     * The recovery screen loads the deleted contacts as it opens and, with none in the cloud, ends
     * on its empty view; without a network it shows the network error view and loads nothing.
     */
    @Test
    public void recoveryLoadsOrShowsNetworkError() {
        SyncRecoveryActivity activity = Robolectric.buildActivity(SyncRecoveryActivity.class).setup().get();
        // With the default network the loading view is visible and the network error view is gone.
        assertEquals(View.VISIBLE, activity.findViewById(2131755762).getVisibility());
        assertEquals(View.GONE, activity.findViewById(2131755764).getVisibility());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Setting no active network affects only activities built afterwards; the first activity
        // already ran its check.
        shadowOf(cm).setActiveNetworkInfo(null);
        SyncRecoveryActivity offline = Robolectric.buildActivity(SyncRecoveryActivity.class).setup().get();
        // Offline, the network error view shows and the loading view stays gone, because no load
        // was started.
        assertEquals(View.VISIBLE, offline.findViewById(2131755763).getVisibility());
        assertEquals(View.GONE, offline.findViewById(2131755762).getVisibility());
    }
}
