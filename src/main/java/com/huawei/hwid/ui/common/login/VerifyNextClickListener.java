/*
 * Handles the next button on the email verification screen. When isBindWeixin is set, it loads a
 * class by name through reflection and starts it for result with code 1235, passing on the extras
 * plus a "register" marker. Otherwise it behaves like back.
 */
package com.huawei.hwid.ui.common.login;

import android.content.Intent;
import android.view.View;

import com.huawei.hwid.core.util.ReflectUtil;
import com.huawei.hwid.core.util.log.Logger;

final class VerifyNextClickListener implements View.OnClickListener {
    final RegisterResetVerifyEmailActivity activity;

    VerifyNextClickListener(RegisterResetVerifyEmailActivity registerResetVerifyEmailActivity) {
        this.activity = registerResetVerifyEmailActivity;
    }

    @Override
    public final void onClick(View view) {
        if (this.activity.isBindWeixin) {
            Class cls = ReflectUtil.findClass("com.huawei.third.ui.BindWeixinAccountSuccessActivity");
            // If reflection cannot find the class, the click is logged and ignored, leaving the
            // user on this screen.
            if (cls == null) {
                Logger.debug("VerifyEmailActivity", "cls is null, onSuccess error");
                return;
            }
            Intent intent = new Intent(this.activity, cls);
            intent.putExtras(this.activity.getIntent().getExtras());
            intent.putExtra("open_weixin_from_login_or_register", "register");
            this.activity.startActivityForResult(intent, 1235);
            return;
        }
        this.activity.onBackPressed();
    }
}
