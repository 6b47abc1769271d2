/*
 * Exercises PayHelper.startPay2 under Robolectric against HuaweiPayService running in-process.
 * setUp registers a fake pay package listing that service and routes the bind intent for
 * IHuaweiPayService to the service's binder. It also builds a plain Activity to pay from. Each
 * test reads the JSON string that arrives in message 1000 and checks its returnCode.
 */
package com.galsavo.android.plugin.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.robolectric.RuntimeEnvironment;

import com.huawei.android.hwpay.service.HuaweiPayService;
import com.huawei.android.hwpay.service.IHuaweiPayService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PayHelperTest {
    private final Map<String, String> results = new HashMap<>();
    private Activity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // The pay app, with the pay service among its services, as PayChecker looks for it.
        PackageInfo pay = new PackageInfo();
        pay.packageName = "com.huawei.android.hwpay";
        ServiceInfo service = new ServiceInfo();
        service.name = "com.huawei.android.hwpay.service.HuaweiPayService";
        service.packageName = pay.packageName;
        ServiceInfo other = new ServiceInfo();
        other.name = "com.huawei.android.hwpay.service.Other";
        other.packageName = pay.packageName;
        pay.services = new ServiceInfo[] {service, other};
        shadowOf(app.getPackageManager()).installPackage(pay);
        Intent bind = new Intent(IHuaweiPayService.class.getName()).setPackage(pay.packageName);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
            new ComponentName(pay.packageName, service.name),
            Robolectric.setupService(HuaweiPayService.class).onBind(bind));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The paid flag is static on the service, so it is reset here to keep one test's setting
        // from reaching the next.
        HuaweiPayService.setPaidForTest(false);
    }

    private String pay() throws Exception {
        results.clear();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Every message is kept under its what value, so pay() can pick out the 1000
                // answer.
                results.put("what" + msg.what, (String) msg.obj);
            }
        };
        Map<String, String> info = new HashMap<>();
        info.put("requestId", "req1");
        info.put("amount", "6");
        assertTrue(PayHelper.getInstance().startPay2(activity, info, handler));
        // Up to 300 rounds of idling the main looper and sleeping 20 ms, about six seconds, for
        // the answer to be delivered.
        for (int i = 0; i < 300 && !results.containsKey("what1000"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Null when no message 1000 came within the wait.
        return results.get("what1000");
    }

    @Test
    public void payServiceAnswersUnpaidUnlessATestSetsPaid() throws Exception {
        JSONObject unpaid = new JSONObject(pay());
        // Without the paid flag the service answers 30099, and the request id from the info map is
        // echoed back.
        assertEquals("30099", unpaid.getString("returnCode"));
        assertEquals("req1", unpaid.getString("requestId"));

        HuaweiPayService.setPaidForTest(true);
        assertEquals("0", new JSONObject(pay()).getString("returnCode"));
    }

    @Test
    public void payServiceThatCannotBeBoundAnswersNotSuccess() throws Exception {
        // Makes binding to the pay interface fail; an answer must still arrive, with the same
        // not-success code.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(IHuaweiPayService.class.getName());
        assertEquals("30099", new JSONObject(pay()).getString("returnCode"));
    }
}
