/*
 * Drives ServiceSwitchActivity through Robolectric. open saves and loads an account, then builds
 * the activity with the startupGuide extra. Each test then sets the server's module config answer
 * on the activity and posts message 18 to its handler, and idles the main looper so that message
 * runs. Assertions read the flags BackupConfigManager stored, view visibility, the result code and
 * the services started on the application. The last test instead builds the activity from an
 * action intent and checks the clickable spans in one text view.
 */
package com.huawei.android.hicloud.ui.startupGuide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.huawei.android.hicloud.backup.logic.BackupConfigManager;
import com.huawei.android.hicloud.backup.logic.cbs.CBSModuleConfigByCountryCodeRsp;
import com.huawei.android.hicloud.common.account.AccountInfo2;
import com.huawei.android.hicloud.hisync.services.HiSyncService;
import com.huawei.android.hicloud.hisync.util.SettingManager;
import com.huawei.android.hicloud.util.AgreementClickableSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceSwitchActivityTest {
    /**
     * Raw view ids passed to findViewById; they must match the ids in the app's generated
     * resources, or the lookups return null.
     */
    private static final int STRUCTURE_SWITCH = 0x7f100176;
    private static final int SECTION_LAYOUT = 0x7f10001b;
    private static final int FIRST_ROW = 0x7f1001df;
    private static final int OPEN_BUTTON = 0x7f1001e0;
    private static final int ACCOUNT_SECTION = 0x7f100022;

    private ServiceSwitchActivity open() {
        // A signed-in account: the guide then skips the sign-in and services may be opened.
        Application app = RuntimeEnvironment.getApplication();
        Bundle account = new Bundle();
        account.putString("accountName", "user@example.com");
        account.putString("serviceToken", "token-1");
        account.putString("userId", "10086");
        account.putString("accountType", "1");
        // The account is saved and then loaded so AccountInfo2 holds it before the activity is
        // built.
        AccountInfo2.saveAccount(account, app);
        AccountInfo2.load(app);
        Intent intent = new Intent().putExtra("startupGuide", true);
        return Robolectric.buildActivity(ServiceSwitchActivity.class, intent).setup().get();
    }

    /**
     * A module config answer with the given match result and the structure and gallery switches
     * enabled; only the match value differs between tests.
     */
    private static CBSModuleConfigByCountryCodeRsp answer(int match) {
        CBSModuleConfigByCountryCodeRsp rsp = new CBSModuleConfigByCountryCodeRsp();
        rsp.setMatchResult(match);
        rsp.setStructureEnable(true);
        rsp.setGalleryEnable(true);
        return rsp;
    }

    /**
     * The server's answer for the country is stored, the switches row shows, and confirming with
     * the structured data switch on closes the guide with RESULT_OK and turns contact sync on.
     */
    @Test
    public void offeredServicesAreShownAndConfirmed() {
        ServiceSwitchActivity activity = open();
        // The answer is written straight into the activity's field before message 18 is posted,
        // because handling that message reads it. Idling the main looper runs the message before
        // the assertions look at its effects.
        activity.moduleConfigRsp = answer(0);
        activity.handler.sendEmptyMessage(18);
        shadowOf(Looper.getMainLooper()).idle();
        BackupConfigManager config = BackupConfigManager.getInstance(activity);
        assertTrue(config.isConfigEnabled("server_config_structure"));
        assertTrue(config.isConfigEnabled("is_already_configed_new"));
        assertEquals(View.VISIBLE, activity.findViewById(FIRST_ROW).getVisibility());
        assertEquals(View.GONE, activity.findViewById(SECTION_LAYOUT).getVisibility());
        ((CompoundButton) activity.findViewById(STRUCTURE_SWITCH)).setChecked(true);
        // The structure switch is checked first, so clicking the open button finishes with
        // RESULT_OK and sets sync_contact.
        activity.findViewById(OPEN_BUTTON).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(SettingManager.getBooleanValue(activity, "sync_contact"));
        // The base screen also starts the backup service; the contact sync service follows.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Started services are drained in order until the HiSyncService start appears; if none
        // does, started ends as null and the assertNotNull below fails.
        while (started != null && !HiSyncService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertNotNull(started);
        assertEquals("startupGuide", started.getStringExtra("startSource"));
    }

    /**
     * No service for the country (match 3): the flags are cleared, the config counts as done and
     * the account section explains it.
     */
    @Test
    public void noServiceForTheCountryShowsTheAccountSection() {
        ServiceSwitchActivity activity = open();
        activity.moduleConfigRsp = answer(3);
        activity.handler.sendEmptyMessage(18);
        shadowOf(Looper.getMainLooper()).idle();
        BackupConfigManager config = BackupConfigManager.getInstance(activity);
        // Match 3 must leave the structure flag off while still marking the config as done, so
        // both sides of that state are checked.
        assertTrue(!config.isConfigEnabled("server_config_structure"));
        assertTrue(config.isConfigEnabled("is_already_configed_new"));
        assertEquals(View.VISIBLE, activity.findViewById(ACCOUNT_SECTION).getVisibility());
    }

    /** Opened by its HWID action, the guide shows the agreement line with both texts linked. */
    @Test
    public void hwidActionLinksTheAgreementTexts() {
        Intent intent = new Intent("com.huawei.android.ds.serviceswitch.action.HWID");
        // Built from the action intent alone, without the account setup that open does.
        ServiceSwitchActivity activity = Robolectric.buildActivity(ServiceSwitchActivity.class, intent).setup().get();
        // The text is cast to Spanned, so the test fails with ClassCastException if the view holds
        // plain text. The text covered by the first span must equal the string with that resource
        // id.
        Spanned info = (Spanned) ((TextView) activity.findViewById(2131755380)).getText();
        AgreementClickableSpan[] links = info.getSpans(0, info.length(), AgreementClickableSpan.class);
        assertEquals(2, links.length);
        assertEquals(activity.getString(2131427806),
                info.subSequence(info.getSpanStart(links[0]), info.getSpanEnd(links[0])).toString());
    }
}
