/*
 * Implements the public SNS API on top of the com.huawei.hwid client. createGroup and showUI start
 * that client's screens by Intent with a Bundle naming the caller. getGroupList and
 * getGroupMemList call AidlManager.waitForConnection and then query the remote service
 * synchronously. Each of these four first runs checkLoginState, which needs ApiLevelManager.init
 * to have run and the client to be installed at a high enough version. Results are int codes, or
 * response objects that carry the code when that check fails. ApiLevelManager.createApi is the
 * factory for instances.
 */
package com.huawei.sns.sdk.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.sns.sdk.modelmsg.CreateGroupReq;
import com.huawei.sns.sdk.modelmsg.GroupListResp;
import com.huawei.sns.sdk.modelmsg.GroupMemListResp;
import com.huawei.sns.sdk.modelmsg.GroupMemReq;
import com.huawei.sns.sdk.modelmsg.GroupReq;
import com.huawei.sns.sdk.modelmsg.ShowUIReq;

public final class SnsApiImpl implements SnsOpenApi {

    /**
     * 保存 Context 实例。
     */
    private Context context;

    /**
     * 保存 Context 的类名。
     */
    private String activityClassName;

    /**
     * 访问者的包名。
     */
    private String packageName;

    /**
     * 结果码，构造时重置为0。
     */
    private static int resultCode;

    /**
     * 获取结果码
     * @return resultCode
     */
    public static int getResultCode()
    {
        return resultCode;
    }

    /**
     * 构造方法。
     *
     * <p>初始化SnsOpenApi 实例</p>
     * @param ctx Context上下文
     * @param pkgName 应用的包名
     */
    protected SnsApiImpl(Context ctx, String pkgName)
    {
        this.context = ctx;
        // The context's concrete class name, such as an Activity subclass, is what buildBundle
        // sends as sns_sdk_activity_className.
        this.activityClassName = ctx.getClass().getName();
        this.packageName = pkgName;
        // resultCode is static, so constructing any instance resets the value getResultCode
        // reports for all callers.
        resultCode = 0;
    }

    /**
     * 判断统一帐号客户端是否已安装且版本满足要求。
     * @return true 已经安装 false没有安装。
     */
    @Override
    public boolean isSupported()
    {
        boolean installed = false;
        try
        {
            // Throws NameNotFoundException when the client package is absent, which leaves
            // installed false.
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(
                "com.huawei.hwid",
                PackageManager.GET_SIGNATURES);
            // The installed client's versionCode must be at least 20100200; an older client counts
            // as unsupported, the same as not installed.
            if (pkgInfo != null && pkgInfo.versionCode >= 20100200)
            {
                installed = true;
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.e("SNS_API", "checkHWIDInstalled() meet exception.",
                e);
        }
        return installed;
    }

    /**
     * 判断上下文是否是一个Activity。
     * @return 调用方是否是Activity上下文。
     */
    private boolean isActivityContext()
    {
        if (null == context)
        {
            Log.e("SNS_API", "SNSOpenAPI, ctx is null.");
            return false;
        }
        // Only an Activity context can start another activity in its own task; a non-Activity
        // context needs FLAG_ACTIVITY_NEW_TASK, which showUI adds.
        if (!(context instanceof Activity))
        {
            Log.e("SNS_API", "SNSOpenAPI, ctx is not a activity.");
            return false;
        }
        return true;
    }

    /**
     * 打开建群界面。
     * @param req 建群请求项。
     * @return 错误码，0表示成功。
     */
    @Override
    public int createGroup(CreateGroupReq req)
    {
        int errorCode;
        // A non-Activity context is refused with 13 before the request or the SDK state is
        // checked.
        if (!isActivityContext())
        {
            errorCode = 13;
            return errorCode;
        }
        // A null request, or one whose checkArgs fails, yields 9, the same code
        // ApiLevelManager.init returns for a null context.
        if (null == req || !req.checkArgs())
        {
            return 9;
        }
        errorCode = checkLoginState();
        if (0 != errorCode)
        {
            // 状态检查未通过，直接返回错误码
            return errorCode;
        }
        else
        {
            // 状态检查通过，则弹创建界面。
            Intent intent = new Intent();
            // groupType 1 selects CREATE_NORMAL_GROUP_VIEW; any other value, including 0, selects
            // CREATE_GROUP_VIEW.
            if(req.groupType == 1){
                intent.setAction("com.huawei.sns.sdk.CREATE_NORMAL_GROUP_VIEW");
            }else{
                intent.setAction("com.huawei.sns.sdk.CREATE_GROUP_VIEW");
            }
            // setPackage restricts the intent to the com.huawei.hwid client, so only that app can
            // receive it.
            intent.setPackage("com.huawei.hwid");
            Bundle bundle = buildBundle(req.appName);
            bundle.putInt("sns_sdk_operate_type",
                OperateType.CREATE_GROUP.getValue());
            // req.enabled is passed on under sns_sdk_key_need_callback.
            bundle.putBoolean("sns_sdk_key_need_callback", req.enabled);
            intent.putExtras(bundle);
            try
            {
                context.startActivity(intent);
            }
            catch (ActivityNotFoundException exception)
            {
                Log.e("SNS_API", "api.createGroup() exception.",
                    exception);
            }
        }
        return 0;
    }

    /**
     * 打开消息、好友、家群组、好友详情、群组详情等界面。
     * @param req 界面描述请求项
     * @return 错误码，0表示成功。
     */
    @Override
    public int showUI(ShowUIReq req)
    {
        if (null == req || !req.checkArgs())
        {
            return 9;
        }
        int errorCode = checkLoginState();
        if (0 != errorCode)
        {
            // 状态检查未通过，直接返回错误码
            return errorCode;
        }
        else
        {
            Intent intent = new Intent();
            intent.setPackage("com.huawei.hwid");
            if (!isActivityContext())
            {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            Bundle bundle = buildBundle(req.appName);
            bundle.putInt("sns_sdk_operate_type", OperateType.SHOW_UI
                .getValue());
            // uiType picks the screen: 0 messages, 1 friends, 4 a friend's detail; 2 and 3 show
            // group lists, or one group's detail when uiFlags is positive; 5 and 6 show chat
            // details and need a positive id.
            if (req.uiType == 0)
            {
                intent.setAction("com.huawei.sns.sdk.MSG_VIEW");
            }
            else if (req.uiType == 1)
            {
                intent.setAction("com.huawei.sns.sdk.FRIEND_VIEW");
            }
            else if (req.uiType == 4)
            {
                intent.setAction("com.huawei.sns.sdk.FRIEND_DETAIL_VIEW");
                // uiFlags carries the id: a friend id here, a group id in the group branches
                // below.
                bundle.putLong("sns_sdk_key_friend_id", req.uiFlags);
            }
            else if (req.uiType == 2)
            {
                // Example: uiType 2 with uiFlags 0 opens the family group list; with uiFlags 42 it
                // opens the detail of group 42.
                if (req.uiFlags <= 0) {
                    intent.setAction("com.huawei.sns.sdk.FAMILY_GROUP_VIEW");
                } else {
                    intent.setAction("com.huawei.sns.sdk.FAMILY_GROUP_DETAIL_VIEW");
                    bundle.putLong("sns_sdk_key_group_id", req.uiFlags);
                }
            }
            else if (req.uiType == 3)
            {
                if (req.uiFlags <= 0) {
                    intent.setAction("com.huawei.sns.sdk.COMMON_GROUP_VIEW");
                } else {
                    // For a common group detail a non-Activity caller also gets
                    // FLAG_ACTIVITY_MULTIPLE_TASK, on top of the NEW_TASK flag added above.
                    if (!isActivityContext())
                    {
                        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    }
                    intent.setAction("com.huawei.sns.sdk.COMMON_GROUP_DETAIL_VIEW");
                    bundle.putLong("sns_sdk_key_group_id", req.uiFlags);
                }
            } else if (req.uiType == 5) {
                intent.setAction("com.huawei.sns.sdk.CHAT_FRIEND_DETAIL_VIEW");
                // The action is already set, but a non-positive id returns 9 before any activity
                // is started.
                if (req.uiFlags <= 0) {
                    return 9;
                }
                bundle.putLong("sns_sdk_key_friend_id", req.uiFlags);
            } else if (req.uiType == 6) {
                intent.setAction("com.huawei.sns.sdk.CHAT_GROUP_DETAIL_VIEW");
                if (req.uiFlags <= 0) {
                    return 9;
                }
                bundle.putLong("sns_sdk_key_group_id", req.uiFlags);
            }
            intent.putExtras(bundle);
            try
            {
                context.startActivity(intent);
            }
            catch (ActivityNotFoundException exception)
            {
                Log.e("SNS_API", "api.showUI() exception.",
                    exception);
                // A missing target activity is reported as 2.
                return 2;
            }
        }
        return 0;
    }

    /**
     * 连接Service获取群信息请求的返回结果。
     * @param req 群信息请求项。
     * @return 群信息结果。
     */
    @Override
    public GroupListResp getGroupList(GroupReq req)
    {
        GroupListResp resp = null;
        if (null == req || !req.checkArgs())
        {
            // A null or invalid request returns null, which looks the same to the caller as a
            // RemoteException or an unconnected service.
            return resp;
        }

        int errorCode = checkLoginState();
        if (0 != errorCode)
        {
            // 不成功返回失败信息。
            resp = new GroupListResp();
            resp.appName = req.appName;
            resp.resultCode = errorCode;
            return resp;
        }

        // The service is read only after waitForConnection; if it is still null, no query is made
        // and null is returned.
        AidlManager.getInstance().waitForConnection();
        if (AidlManager.getInstance().getService() != null)
        {
            try
            {

                resp = AidlManager.getInstance().getService()
                    .getGroupListSync(req, packageName);
            }
            catch (RemoteException exception)
            {
                // On RemoteException, resp stays null.
                Log.e("SNS_API",
                    "syncQueryGroupList() meet exception.", exception);
            }
        }
        return resp;
    }

    /**
     * 连接Service获取群成员信息请求的返回结果。
     * @param req 群成员信息请求项。
     * @return 群成员信息结果。
     */
    @Override
    public GroupMemListResp getGroupMemList(GroupMemReq req)
    {
        GroupMemListResp resp = null;
        if (null == req || !req.checkArgs())
        {
            return resp;
        }

        int errorCode = checkLoginState();
        if (0 != errorCode)
        {
            // 不成功返回失败信息。
            resp = new GroupMemListResp();
            resp.appName = req.appName;
            resp.resultCode = errorCode;
            return resp;
        }

        // Same flow as getGroupList, but through getGroupMemListSync.
        AidlManager.getInstance().waitForConnection();
        if (AidlManager.getInstance().getService() != null)
        {
            try
            {
                resp = AidlManager.getInstance().getService()
                    .getGroupMemListSync(req, packageName);
            }
            catch (RemoteException exception)
            {
                Log.e("SNS_API",
                    "syncQueryGroupMemList() meet exception.", exception);
            }
        }
        return resp;
    }

    /**
     * 检测SDK初始化、统一帐号客户端安装及API版本状态。
     * @return 0为正常，其它为错误码。
     */
    private int checkLoginState()
    {
        // The checks run in order and the first failure decides the code: an SDK that was not
        // initialized gives 11 even when the client is also missing.
        if (!ApiLevelManager.getInstance().isInitialized()) {
            return 11;
        }
        if (!isSupported()) {
            // 未安装统一帐号客户端或版本过低
            return 4;
        }
        if (ApiLevelManager.getInstance().hasApiLevel() == false)
        {
            // 未获得合法的API版本
            return 6;
        }
        return 0;
    }

    /**
     * 构建一个Bundle，存放事务号、调用方类名及包名。
     * @param transaction 事务号
     * @return Bundle bundle的实体。
     */
    private Bundle buildBundle(String transaction)
    {
        Bundle bundle = new Bundle();
        // The request's appName is what createGroup and showUI pass in as the transaction value.
        bundle.putString("sns_sdk_transaction", transaction);
        bundle.putString("sns_sdk_activity_className",
            activityClassName);
        bundle.putString("sns_sdk_package_name", packageName);
        return bundle;
    }

}
