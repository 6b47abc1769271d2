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

import org.robolectric.RuntimeEnvironment;

import com.huawei.sns.sdk.modelmsg.CreateGroupReq;
import com.huawei.sns.sdk.modelmsg.GroupListResp;
import com.huawei.sns.sdk.modelmsg.GroupMemListResp;
import com.huawei.sns.sdk.modelmsg.GroupMemReq;
import com.huawei.sns.sdk.modelmsg.GroupReq;
import com.huawei.sns.sdk.modelmsg.ShowUIReq;
import com.huawei.sns.server.SnsApiLevelProvider;
import com.huawei.sns.server.SnsServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SnsApiImplTest {

    /** init binds the SNS service; group and member lists travel as parcels through the binder. */
    @Test
    public void groupsAndMembersComeFromTheBoundService() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo hwid = new PackageInfo();
        hwid.packageName = "com.huawei.hwid";
        hwid.versionCode = 20100200;
        shadowOf(app.getPackageManager()).installPackage(hwid);
        Robolectric.buildContentProvider(SnsApiLevelProvider.class).create("com.huawei.android.sns.sdk");
        SnsServiceStandIn service = new SnsServiceStandIn();
        service.addGroup(7L, "family", 1);
        service.addMember(7L, 42L, "Ann");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.huawei.sns.sdk.api.SNS_SDK_OPENAPI").setPackage("com.huawei.hwid"),
                new ComponentName("com.huawei.hwid", "SnsService"), service);

        assertEquals(0, ApiLevelManager.getInstance().init(app));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getPackageName(), service.getRegistered().get(0));

        SnsOpenApi api = ApiLevelManager.getInstance().createApi(app);
        GroupReq groupReq = new GroupReq();
        groupReq.appName = "ds";
        GroupListResp groups = api.getGroupList(groupReq);
        assertEquals(0, groups.resultCode);
        assertEquals("family", groups.groupList.get(0).groupName);

        GroupMemReq memReq = new GroupMemReq();
        memReq.appName = "ds";
        memReq.memberId = 7L;
        GroupMemListResp members = api.getGroupMemList(memReq);
        assertEquals(42L, members.memberList.get(0).userId);
        assertEquals("Ann", members.memberList.get(0).nickName);

        // invalid requests are refused before the service is asked
        assertNull(api.getGroupList(new GroupReq()));
        ShowUIReq badUi = new ShowUIReq();
        badUi.appName = "ds";
        badUi.uiType = 5;
        assertEquals(9, api.showUI(badUi));

        ShowUIReq ui = new ShowUIReq();
        ui.appName = "ds";
        ui.uiType = 2;
        ui.uiFlags = 7L;
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        assertEquals(0, ApiLevelManager.getInstance().createApi(activity).showUI(ui));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.huawei.sns.sdk.FAMILY_GROUP_DETAIL_VIEW", started.getAction());
        assertEquals(7L, started.getLongExtra("sns_sdk_key_group_id", 0));
    }

    @Test
    public void createGroupNeedsAnActivity() {
        CreateGroupReq req = new CreateGroupReq();
        req.appName = "ds";
        SnsOpenApi api = new SnsApiImpl(RuntimeEnvironment.getApplication(), "ds");
        assertEquals(13, api.createGroup(req));
    }
}
