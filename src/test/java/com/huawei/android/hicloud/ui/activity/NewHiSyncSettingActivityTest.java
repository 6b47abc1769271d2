package com.huawei.android.hicloud.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.huawei.android.ds.R;
import com.huawei.android.hicloud.common.account.AccountInfo2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NewHiSyncSettingActivityTest {

    @Before
    public void signedOut() {
        Application app = RuntimeEnvironment.getApplication();
        AccountInfo2.clearAccountInfo(app);
        AccountInfo2.load(app);
    }

    /**
     * Without a signed-in account the launcher shows the login view: the guide text with its
     * condition link, the version line and the login button; the dashboard stays hidden.
     */
    @Test
    public void opensOnTheLoginView() {
        NewHiSyncSettingActivity activity = Robolectric.buildActivity(NewHiSyncSettingActivity.class).setup().get();
        View root = activity.findViewById(R.id.auto_root_layout);
        assertEquals(View.VISIBLE, root.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.auto_content_layout).getVisibility());
        TextView guide = (TextView) activity.findViewById(R.id.ds_guide_desc_tv);
        String cc = activity.getString(R.string.ds_guide_desc_condition_cc);
        assertEquals(activity.getString(R.string.ds_guide_desc_condition, cc), guide.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ds_login_layout).getVisibility());
    }

    /**
     * The login button asks for the user agreement first (request 2); declining it (result 2)
     * closes the main screen.
     */
    @Test
    public void loginAsksForTheAgreementAndDecliningCloses() {
        ActivityController<NewHiSyncSettingActivity> controller = Robolectric.buildActivity(NewHiSyncSettingActivity.class).setup();
        NewHiSyncSettingActivity activity = controller.get();
        activity.onClick(activity.findViewById(R.id.ds_login_btn));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(2, started.requestCode);
        assertEquals(AuthorizationAlertActitivty.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("newhisync", started.intent.getStringExtra("startSource"));
        shadowOf(activity).receiveResult(started.intent, 2, null);
        assertTrue(activity.isFinishing());
    }

    /**
     * The agreement alert reports 1 when accepted and 2 when declined.
     */
    @Test
    public void agreementAlertReportsTheChoice() {
        Intent intent = new Intent().putExtra("startSource", "newhisync");
        AuthorizationAlertActitivty alert = Robolectric.buildActivity(AuthorizationAlertActitivty.class, intent).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog hands the click to its listener through the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(alert.isFinishing());
        assertEquals(1, shadowOf(alert).getResultCode());
        assertTrue(alert.getSharedPreferences("deviceNameSp", 0).getBoolean("useragreement_agreed", false));

        AuthorizationAlertActitivty declined = Robolectric.buildActivity(AuthorizationAlertActitivty.class, intent).setup().get();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(declined.isFinishing());
        assertEquals(2, shadowOf(declined).getResultCode());
    }
}
