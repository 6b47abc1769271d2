/*
 * Takes the user profile returned by the SDK, saves its display name and picture address, and
 * tells listeners that new profile data is available.
 */
package com.huawei.android.hicloud.common.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.android.hicloud.common.account.AccountInfoStrategy.AuthAccountCallback;
import com.huawei.android.hicloud.util.HiSyncLog;
import com.huawei.cloudservice.CloudRequestHandler;
import com.huawei.hwid.core.datatype.UserInfo;
import com.huawei.hwid.core.helper.handler.ErrorStatus;

final class UserInfoRequestHandler implements CloudRequestHandler {
    final HwIdAccountStrategy strategy;

    UserInfoRequestHandler(HwIdAccountStrategy hwIdAccountStrategy) {
        this.strategy = hwIdAccountStrategy;
    }

    @Override
    public final void onFinish(Bundle bundle) {
        // If the bundle holds no UserInfo parcel, the whole update does nothing.
        UserInfo userInfo = (UserInfo) bundle.getParcelable("userInfo");
        if (userInfo != null) {
            String headPictureURL = userInfo.getHeadPictureURL();
            String loginUserName = userInfo.getLoginUserName();
            // When the name flag is "0", the name is saved as null, while the picture address is
            // still saved.
            if ("0".equals(userInfo.getLoginUserNameFlag())) {
                loginUserName = null;
            }
            AccountInfo2.saveNickNameAndPhotoUrl(loginUserName, headPictureURL, this.strategy.context);
            // The intent carries no extras, so receivers must read the saved values back.
            Intent intent = new Intent("com.huawei.hicloud.intent.getphotourl");
            LocalBroadcastManager.getInstance(this.strategy.context).sendBroadcast(intent);
            AuthAccountCallback authAccountCallback = this.strategy.authCallback;
            Context context = this.strategy.context;
            if (authAccountCallback != null) {
                authAccountCallback.onUserInfoLoaded();
            }
        }
    }

    @Override
    public final void onError(ErrorStatus errorStatus) {
        // Errors are only logged at debug level, and onUserInfoLoaded is not called.
        HiSyncLog.debug("HiSyncAccountForHwId", "error occur");
    }
}
