/*
 * Asks for an SMS code for the given phone number and collects that code before the reset step.
 * onCreate copies the account name, number and siteId from the intent and prefills the phone
 * field. The retrieve button calls requestCode. When registerObserver runs, an SmsObserver posts
 * codes to smsHandler, which writes them into the code field. submit forwards the trimmed code
 * with the same account and siteId and then finishes. onStop drops the observer, so
 * registerObserver must run again after the screen was stopped.
 */
package com.huawei.hwid.ui.common.password;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.huawei.hwid.core.model.http.RequestManager;
import com.huawei.hwid.core.model.http.request.GetSmsAuthCodeRequest;
import com.huawei.hwid.core.util.DeviceUtil;
import com.huawei.hwid.core.util.ResourceHelper;
import com.huawei.hwid.core.util.SmsObserver;
import com.huawei.hwid.ui.common.BaseActivity;
import com.huawei.hwid.ui.common.RequestCallback;

/**
 * Sends the reset code by SMS to the account's phone and takes the code (typed, or read from the
 * SMS while the box is checked); submit opens ResetPwdByPhoneNumberActivity with it, which answers
 * the caller of this screen.
 */
public class ResetPwdByPhoneNumberVerificationActivity extends BaseActivity {
    /**
     * The flag is static, so it lasts as long as the process; once shouldShowReadCodeWarn has
     * returned true, every later call returns false, even from a new instance of this screen.
     */
    private static boolean readCodeWarnShown;

    String accountName;

    String loginPhoneNumber;

    int siteId;

    EditText phoneEditText;

    EditText codeEditText;

    CheckBox checkBox;

    SmsObserver contentObserver;

    /**
     * The handler is bound to the main looper, so the code field is only written on the UI thread,
     * whatever thread posts the message.
     */
    private final Handler smsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only message 1 is handled. The null check covers a message that arrives before
            // onCreate has found the field.
            if (msg.what == 1 && codeEditText != null) {
                codeEditText.setText(String.valueOf(msg.obj));
            }
        }
    };

    /** The warning about reading the code is shown once per run. */
    static boolean shouldShowReadCodeWarn() {
        // Worked example: on the first call the flag is false, so show is true and the flag flips
        // to true; the second call returns false.
        boolean show = !readCodeWarnShown;
        readCodeWarnShown = true;
        return show;
    }

    static boolean isInputValid(ResetPwdByPhoneNumberVerificationActivity activity) {
        // The phone field must be non-empty, and the code must have at least 4 characters after
        // trimming. For example, " 12345 " counts 5, "12 3" counts 4, and "  123" counts only 3
        // and fails.
        return !TextUtils.isEmpty(activity.phoneEditText.getText())
                && activity.codeEditText.getText().toString().trim().length() >= 4;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleAndIcon(ResourceHelper.getResId(this, "string", "CS_reset_pwd_step2"),
                ResourceHelper.getResId(this, "drawable", "cs_actionbar_icon"));
        setContentView(ResourceHelper.getResId(this, "layout", "cs_register_reset_via_phone_number_verification"));
        accountName = getIntent().getStringExtra("accountName");
        loginPhoneNumber = getIntent().getStringExtra("phoneNumber");
        // Defaults to 0 when the extra is missing; the value is passed on unchanged in submit.
        siteId = getIntent().getIntExtra("siteId", 0);
        phoneEditText = (EditText) findViewById(ResourceHelper.getResId(this, "id", "phone_edit"));
        // The number is only prefilled; requestCode reads whatever the field holds at click time,
        // so an edited number is what goes into the request.
        phoneEditText.setText(loginPhoneNumber);
        codeEditText = (EditText) findViewById(ResourceHelper.getResId(this, "id", "verifycode_edittext"));
        checkBox = (CheckBox) findViewById(ResourceHelper.getResId(this, "id", "agree_policy"));
        checkBox.setOnClickListener(new ResetPwdPhoneCheckListener(this));
        ((Button) findViewById(ResourceHelper.getResId(this, "id", "btn_retrieve"))).setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        requestCode();
                    }
                });
        ((Button) findViewById(ResourceHelper.getResId(this, "id", "btn_next")))
                .setOnClickListener(new ResetPwdPhoneSubmitListener(this));
        ((Button) findViewById(ResourceHelper.getResId(this, "id", "btn_back")))
                .setOnClickListener(new ResetPwdVerificationBackClickListener(this));
    }

    final void requestCode() {
        String phone = phoneEditText.getText().toString().trim();
        // The callback gets this activity as both activity and context. The progress dialog is
        // shown after the request has been handed to RequestManager.
        RequestManager.sendRequest(this, new GetSmsAuthCodeRequest(this, accountName, phone, "2"), accountName,
                createRequestHandler(new RequestCallback(this, this)));
        showProgressDialog(null);
    }

    /** Watches incoming SMS for the code while reading SMS is allowed. */
    final void registerObserver() {
        // Without READ_SMS nothing is registered, and the code has to be typed.
        if (DeviceUtil.hasPermission(getPackageManager(), "android.permission.READ_SMS", getPackageName())) {
            // Any earlier observer is unregistered first, so repeated calls never leave two
            // observers writing to the field.
            if (contentObserver != null) {
                getContentResolver().unregisterContentObserver(contentObserver);
            }
            contentObserver = new SmsObserver(this, smsHandler);
            getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, contentObserver);
        }
    }

    final void submit() {
        Intent intent = new Intent(this, ResetPwdByPhoneNumberActivity.class);
        intent.putExtra("hwid", accountName);
        // The code is trimmed, which matches the trimmed length check in isInputValid. The phone
        // number itself is not passed on.
        intent.putExtra("verifycode", codeEditText.getText().toString().trim());
        intent.putExtra("siteId", siteId);
        // Forwarding the result means ResetPwdByPhoneNumberActivity answers this screen's caller
        // directly, so this screen finishes at once.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onStop() {
        // The observer is unregistered and nulled whenever the screen stops, so SMS reading pauses
        // until registerObserver runs again.
        if (contentObserver != null) {
            getContentResolver().unregisterContentObserver(contentObserver);
            contentObserver = null;
        }
        super.onStop();
    }
}
