/*
 * Builds an Intent for a target screen from the result of a user-info query. startRequest sends a
 * UserInfoQuery through QueryRequester with a RedirectTask callback that holds this builder, then
 * shows a progress dialog. On success that callback calls buildIntent with the result Bundle and
 * this builder's password field, then starts the Intent. buildIntent picks this device's entry
 * from the returned device list and copies device, user and account data into extras.
 */
package com.huawei.hwid.ui.common.userinfo;

import android.accounts.Account;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hwid.core.util.NetworkUtil;
import com.huawei.hwid.core.datatype.DeviceInfo;
import com.huawei.hwid.core.datatype.UserAccountInfo;
import com.huawei.hwid.core.datatype.UserInfo;
import com.huawei.hwid.core.model.request.QueryRequester;
import com.huawei.hwid.core.model.request.query.UserInfoQuery;
import com.huawei.hwid.ui.common.BaseActivity;

import java.util.List;

/**
 * 
 * Intent Builder to build the result Intent from the queried user info.
 *
 */
public class UserInfoIntentBuilder {
    /**
     * Passed by the callback to buildIntent; when it is null or empty, no "password" extra is
     * added.
     */
    String password;
    BaseActivity activity;

    /**
     * Constructor
     * 
     * @param activity the hosting activity
     */
    public UserInfoIntentBuilder(BaseActivity activity) {
        this.activity = activity;
        password = null;
    }

    /**
     * Requests the user info.
     * 
     * @param siteId
     * @param ussid
     */
    public final void startRequest(String siteId, String ussid) {
        // The callback gets this builder so that on the result it can reach activity and password.
        QueryRequester.send(activity, new UserInfoQuery(siteId, ussid), BaseActivity.getLoginKey(),
                BaseActivity.wrapCallback(new RedirectTask(this, activity)));
        activity.showProgressDialog(null);
    }

    /**
     * Builds an Intent from the user info result.
     * 
     * @param extras result
     * @param accountName the user account
     * @param packageName the class name of the target
     * @param accountPassword user password
     * @return the Intent carrying the device, user and account info.
     */
    public Intent buildIntent(Bundle extras, Account accountName, String packageName, String accountPassword) {
        Intent intent = new Intent();

        UserInfo userInfo = extras.getParcelable("userInfo");
        List<DeviceInfo> deviceInfoList = extras.getParcelableArrayList("devicesInfo");
        // deviceinfo starts as a new DeviceInfo and is replaced only by an entry whose ID equals
        // this device's ID; for example, with local ID "A" and entries [B, A], the second entry is
        // chosen.
        DeviceInfo deviceinfo = null, candidate = null;
        deviceinfo = new DeviceInfo();
        String deviceid = NetworkUtil.getDeviceId(activity);
        for (int i = 0, size = deviceInfoList.size(); i < size; i++) {
            candidate = deviceInfoList.get(i);
            if (deviceid.equals(candidate.getDeviceID())) {
                deviceinfo = candidate;
                break;
            }
        }
        // Whenever the chosen entry's ID is empty, its ID, terminal type and device type are
        // filled from this device.
        if (TextUtils.isEmpty(deviceinfo.getDeviceID())) {
            deviceinfo.setDeviceID(deviceid);
            deviceinfo.setTerminalType(NetworkUtil.getTerminalType(activity));
            deviceinfo.setDeviceType(NetworkUtil.getDeviceType());
        }

        // add all data to intent
        intent.putExtra("deviceAliasName", deviceinfo.getDeviceAliasName());
        intent.putExtra("deviceID", deviceinfo.getDeviceID());
        intent.putExtra("terminalType", deviceinfo.getTerminalType());
        intent.putExtra("deviceType", deviceinfo.getDeviceType());
        intent.putExtra("nickName", userInfo.getNickName());
        intent.putExtra("gender", userInfo.getGender());
        intent.putExtra("birthDate", userInfo.getBirthDate());
        intent.putExtra("nationalCode", userInfo.getNationalCode());
        intent.putExtra("loginUserName", userInfo.getLoginUserName());
        intent.putExtra("loginUserNameFlag", userInfo.getLoginUserNameFlag());

        List<UserAccountInfo> userAccountList = extras.getParcelableArrayList("accountsInfo");
        // The array has one slot per returned account, so an empty list gives an empty array.
        UserAccountInfo[] accountsInfo = new UserAccountInfo[userAccountList.size()];
        for (int i = 0; i < accountsInfo.length; i++) {
            accountsInfo[i] = new UserAccountInfo();
        }
        // Only account type, account and state are copied into the new objects; other fields of
        // the returned entries are not carried over.
        for (int i = 0; i < accountsInfo.length; i++) {
            accountsInfo[i].setAccountType(userAccountList.get(i).getAccountType());
            accountsInfo[i].setUserAccount(userAccountList.get(i).getUserAccount());
            accountsInfo[i].setAccountState(userAccountList.get(i).getAccountState());
        }

        intent.putExtra("accountList", accountsInfo);
        // packageName is used as the target class name, resolved in this activity's package.
        intent.setClassName(activity, packageName);
        // Added even when accountName is null.
        intent.putExtra("account", accountName);
        if (!TextUtils.isEmpty(accountPassword)) {
            intent.putExtra("password", accountPassword);
        }
        return intent;
    }
}
