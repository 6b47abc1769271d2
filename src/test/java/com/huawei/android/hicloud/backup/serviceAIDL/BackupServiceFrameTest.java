/*
 * Binds the backup logic service through IBackupService and checks three task frame operations:
 * renaming a known device, the refused rename of an unknown one, and the account photo with no
 * URL. bind() creates the test environment and the service before each test, with the cloud
 * gallery component made unbindable first. stop() destroys the service and then stops the
 * environment. Each test makes one call and reads its answer with env.await.
 */
package com.huawei.android.hicloud.backup.serviceAIDL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Message;

import com.huawei.android.cg.CloudGallaryService;
import com.huawei.android.hicloud.backup.BackupTestEnv;
import com.huawei.android.hicloud.backup.logic.cbs.CBS;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The newer backup service (IBackupService, bound by the ui screens): its cloud operations run as
 * task frame tasks (task/cloudops) and answer the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupServiceFrameTest {
    private BackupTestEnv env;
    private IBackupService service;
    private ServiceController<BackupLogicService> logic;

    @Before
    public void bind() throws Exception {
        this.env = new BackupTestEnv(RuntimeEnvironment.getApplication());
        // the cloud gallery service is not started here: binding it fails as on a phone without it
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), CloudGallaryService.class));
        this.logic = Robolectric.buildService(BackupLogicService.class).create();
        // onBind gets a plain Intent with no action, and asInterface wraps the binder it returns.
        this.service = IBackupService$Stub.asInterface(this.logic.get().onBind(new Intent()));
    }

    @After
    public void stop() {
        this.logic.destroy();
        this.env.stop();
    }

    /** Rename: the server keeps the new name; the answer (1117) carries its result "0". */
    @Test
    public void renameDeviceAnswersWithTheServersResult() throws Exception {
        // An upload for dev1 under the alias "Old" gives the server a device to rename.
        CBS.getInstance(RuntimeEnvironment.getApplication()).uploadModule("dev1", "Old", "sms", 0, "{}");
        // updateDevice returns true right away; the server's result comes later in message 1117.
        assertTrue(this.service.updateDevice(this.env.messenger, "Mate"));
        Message answer = this.env.await(1117);
        assertEquals(0, answer.arg1);
        // The answer has arg1 0 and arg2 55000009, while the server's own result code is the
        // "result" string in the data bundle.
        assertEquals(55000009, answer.arg2);
        assertEquals("0", answer.getData().getString("result"));
        // Reads the alias back from the server's device record for account "1001", so the new name
        // must have been stored there.
        assertEquals("Mate", this.env.server.getDevices("1001").get("dev1").getString("aliasName"));
    }

    /** A device the server does not know is not renamed: the server's code 1 comes back. */
    @Test
    public void unknownDeviceIsNotRenamed() throws Exception {
        // Nothing has been uploaded, so the server has no dev1 and answers "1".
        this.service.updateDevice(this.env.messenger, "Mate");
        assertEquals("1", this.env.await(1117).getData().getString("result"));
    }

    /** The account photo without a URL to fetch: the default picture comes back (108). */
    @Test
    public void photoWithoutUrlIsTheDefaultPicture() throws Exception {
        // An empty URL string is passed with true, and the answer comes as message 108.
        this.service.getUserPhtoTask(this.env.messenger, true, "");
        Message answer = this.env.await(108);
        assertEquals(0, answer.arg1);
        assertTrue(answer.getData().getParcelable("photoBitmap") instanceof android.graphics.Bitmap);
    }
}
