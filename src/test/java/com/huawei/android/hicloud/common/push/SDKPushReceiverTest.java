/*
 * Sends push broadcasts to the app's push receiver and checks where each message goes. Phone
 * finder commands start a service, recorded by Robolectric; other messages become local broadcasts
 * with the push_handle action, collected in local. push encodes the JSON as UTF-8 bytes in
 * msg_data and idles the main looper so the receiver has run. The token test asks
 * PushReceiver.getToken for a token, then finds it encrypted in preferences, broadcast locally and
 * sent to the registration service.
 */
package com.huawei.android.hicloud.common.push;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.remotecontrol.ControlService;
import com.huawei.android.remotecontrol.registration.RegistrationService;
import com.huawei.android.util.CryptoUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Push broadcasts as the push agent delivers them to the registered receiver: phone finder
 * commands go to its service, other messages to the app's local listeners, a token is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class SDKPushReceiverTest {
    private Application app;
    /**
     * Filled in delivery order by the receiver that setUp registers for each test.
     */
    private final List<Intent> local = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                local.add(intent);
            }
        }, new IntentFilter("com.huawei.android.hicloud.intent.push_handle"));
    }

    private void push(String json) {
        // Restricting the intent to the app's package lets the manifest receiver get it.
        Intent intent = new Intent(PushReceiver.ACTION_PUSH_MESSAGE).setPackage(app.getPackageName());
        intent.putExtra("msg_data", json.getBytes(StandardCharsets.UTF_8));
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes started services off Robolectric's queue until one matches; the intents skipped on the
     * way are consumed, and null means none matched.
     */
    private Intent nextServiceOf(Class<?> service) {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (service.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void phoneFinderCommandGoesToItsServiceWithTheRawMessage() {
        // Command 0 is the case that goes to ControlService.
        push("{\"command\":0,\"cmd\":\"locate\"}");

        Intent started = nextServiceOf(ControlService.class);
        assertNotNull(started);
        assertEquals("com.huawei.android.push.intent.RECEIVE", started.getAction());
        // The service gets the same bytes that were pushed, not a re-encoded copy.
        assertArrayEquals("{\"command\":0,\"cmd\":\"locate\"}".getBytes(StandardCharsets.UTF_8), started.getByteArrayExtra("msg_data"));
        assertEquals(0, local.size());
    }

    @Test
    public void syncMessageReachesLocalListenersAndBadJsonIsDropped() {
        // Command 300 goes to the local listeners, with push_type 4099 and the JSON handed on as a
        // string.
        push("{\"command\":300,\"module\":\"contact\"}");
        assertEquals(1, local.size());
        assertEquals(4099, local.get(0).getIntExtra("push_type", 0));
        assertEquals("{\"command\":300,\"module\":\"contact\"}", local.get(0).getStringExtra("push_data"));

        // Text that is not JSON produces no local broadcast, so the count stays at one.
        push("not json");
        assertEquals(1, local.size());
    }

    @Test
    public void tokenIsKeptEncryptedAndHandedToSyncAndPhoneFinder() {
        PushReceiver.getToken(app);
        // Idling lets the token delivery and the receiver's handling run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        String stored = app.getSharedPreferences("com.huawei.android.sync_settings_cfg", 0).getString("HiSyncAccountpushToken", null);
        assertNotNull(stored);
        // The stored value decrypts to the token itself, 32 characters long.
        String token = CryptoUtils.decryptBase64(stored);
        assertEquals(32, token.length());
        // The first local broadcast carries the token with push_type 4097, and the same token goes
        // to the registration service as device_token.
        assertEquals(4097, local.get(0).getIntExtra("push_type", 0));
        assertEquals(token, local.get(0).getStringExtra("push_data"));
        Intent registration = nextServiceOf(RegistrationService.class);
        assertEquals("com.huawei.remotecontrol.intent.action.PUSHTOKENCHANGED", registration.getAction());
        assertEquals(token, registration.getStringExtra("device_token"));
    }
}
