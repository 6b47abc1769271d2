/*
 * Tests the SNS SDK inside one process. A package named "com.huawei.hwid" is installed into the
 * shadow package manager and SnsApiLevelProvider is created under its authority. A
 * SnsServiceStandIn is then wired as the binder returned for the SNS_SDK_OPENAPI intent.
 * SnsGroupManager registers the app's package with that service and reads groups and members
 * through it. Requests that fail validation return null or an error code.
 */
package com.huawei.sns.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.util.List;

import org.robolectric.RuntimeEnvironment;

import com.huawei.android.cg.sns.SnsGroupManager;
import com.huawei.sns.sdk.modelmsg.CreateGroupReq;
import com.huawei.sns.sdk.modelmsg.GroupMemInfo;
import com.huawei.sns.sdk.modelmsg.GroupReq;
import com.huawei.sns.sdk.modelmsg.ShowUIReq;
import com.huawei.sns.server.SnsApiLevelProvider;
import com.huawei.sns.server.SnsServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SnsApiImplTest {

    /** init binds the SNS service; group and member lists travel as parcels through the binder. */
    @Test
    public void groupsAndMembersComeFromTheBoundService() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo hwid = new PackageInfo();
        hwid.packageName = "com.huawei.hwid";
        hwid.versionCode = 20100200;
        // The bind intent targets this package through setPackage, so the package is installed
        // first.
        shadowOf(app.getPackageManager()).installPackage(hwid);
        Robolectric.buildContentProvider(SnsApiLevelProvider.class).create("com.huawei.android.sns.sdk");
        SnsServiceStandIn service = new SnsServiceStandIn();
        service.addGroup(7L, "family", 1);
        service.addMember(7L, 42L, "Ann");
        // Robolectric hands this binder to any bindService call with a matching intent, so no real
        // service is started.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.huawei.sns.sdk.api.SNS_SDK_OPENAPI").setPackage("com.huawei.hwid"),
                new ComponentName("com.huawei.hwid", "SnsService"), service);

        // as the cloud gallery asks: SnsGroupManager inits the SDK (binding the service) and sends
        // requests stamped with their transaction
        SnsGroupManager groups = SnsGroupManager.getInstance();
        assertEquals(true, groups.isSnsSupported(app));
        // The bind completes on the main looper, so the looper is drained before registration is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getPackageName(), service.getRegistered().get(0));
        assertEquals("family", groups.getGroupList(app).get(0).groupName);
        // getGroupIds returns ids as strings, so group 7L becomes "7".
        assertEquals("7", groups.getGroupIds(app)[0]);
        List<GroupMemInfo> members = groups.getGroupMembers(app, 7L);
        assertEquals(42L, members.get(0).userId);
        assertEquals("Ann", members.get(0).nickName);

        SnsOpenApi api = ApiLevelManager.getInstance().createApi(app);
        // invalid requests are refused before the service is asked
        assertNull(api.getGroupList(new GroupReq()));
        ShowUIReq badUi = new ShowUIReq();
        badUi.appName = "ds";
        badUi.uiType = 5;
        assertEquals(9, api.showUI(badUi));

        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // showGroupUI starts an activity from the given activity, carrying the group id as a long
        // extra.
        SnsGroupManager.showGroupUI(activity, 7L);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.huawei.sns.sdk.FAMILY_GROUP_DETAIL_VIEW", started.getAction());
        assertEquals(7L, started.getLongExtra("sns_sdk_key_group_id", 0));
        // the SDK's binding is process-wide: unbind it, so a later test binds its own SNS service
        SnsGroupManager.release();
    }

    @Test
    public void createGroupNeedsAnActivity() {
        CreateGroupReq req = new CreateGroupReq();
        req.appName = "ds";
        // Built with the application context instead of an Activity; createGroup then answers 13.
        SnsOpenApi api = new SnsApiImpl(RuntimeEnvironment.getApplication(), "ds");
        assertEquals(13, api.createGroup(req));
    }
}
