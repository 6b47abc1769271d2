package com.huawei.hwid.ui.common.userinfo;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hwid.core.util.ResourceHelper;
import com.huawei.hwid.core.util.log.Logger;
import com.huawei.hwid.core.helper.handler.ErrorStatus;
import com.huawei.hwid.ui.common.BaseActivity;
import com.huawei.hwid.ui.common.RequestCallback;
import com.huawei.hwid.ui.common.ToastHelper;
import com.huawei.hwid.ui.common.setting.PIMSettings;

/**
 * Callback of the user info request; starts the built Intent on success.
 *
 */
final class RedirectTask extends RequestCallback {
    final UserInfoIntentBuilder owner;

    /**
     * Constructor
     * 
     * @param owner the builder that started the request
     * @param activity the hosting activity
     */
    public RedirectTask(UserInfoIntentBuilder owner, BaseActivity activity) {
        super(activity, activity);
        this.owner = owner;
    }

    /**
     * Invoked on success.
     * 
     * @param result the callback argument
     */
    @Override
    public final void onSuccess(Bundle result) {
        super.onSuccess(result);
        // Hides the dialog that startRequest showed.
        owner.activity.hideProgressDialog();
        result.getParcelableArrayList("accountsInfo");
        // The account is passed as null and the settings screen is the target; the password comes
        // from the builder's field.
        Intent retIntent = owner.buildIntent(result, null, PIMSettings.class.getName(), owner.password);
        owner.activity.startActivity(retIntent);
        // Closes the hosting activity after starting the result Intent.
        owner.activity.finish();
    }

    /**
     * Invoked on failure.
     * 
     * @param result the callback argument
     */
    @Override
    public final void onFail(Bundle result) {
        // Logs the error, shows the toast and finishes only when the result carries
        // isRequestSuccess true; otherwise only the base handler runs.
        if (result.getBoolean("isRequestSuccess", false)) {
            ErrorStatus errorStatus = result.getParcelable("requestError");
            Logger.e("RequestUserInfoTask", "goto PIM error !error = " + errorStatus + "++++");
            owner.activity.hideProgressDialog();
            ToastHelper.show(owner.activity,
                    owner.activity.getString(ResourceHelper.getResourceId(owner.activity, "string", "CS_no_network_content")),
                    0);
            owner.activity.finish();
        }
        // Runs in both cases, after any local handling.
        super.onFail(result);
    }
}
