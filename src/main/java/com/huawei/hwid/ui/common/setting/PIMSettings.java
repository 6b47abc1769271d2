/*
 * Lets the signed-in user edit the nickname or login name and the device alias, and sends only
 * what changed. User or account data goes through UpdateUserInfoRequest and the device alias
 * through UpdateDeviceInfoRequest; a changed nickname first goes through CheckNicknameRequest,
 * whose answer CheckNickNameCallback handles. onCreate fills the copies and sets up the name field
 * according to loginUserNameFlag, and saveSettings either starts the nickname check or calls
 * submitChanges. The static helpers take the activity as a parameter so the separate listener and
 * callback classes can drive it; sendTgcRequest and startLogin share the account field.
 */
package com.huawei.hwid.ui.common.setting;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.hwid.core.datatype.DeviceInfo;
import com.huawei.hwid.core.datatype.UserAccountInfo;
import com.huawei.hwid.core.datatype.UserInfo;
import com.huawei.hwid.core.model.http.RequestManager;
import com.huawei.hwid.core.model.query.CheckNicknameRequest;
import com.huawei.hwid.core.model.http.request.TgcRequest;
import com.huawei.hwid.core.model.query.UpdateDeviceInfoRequest;
import com.huawei.hwid.core.model.http.request.UpdateUserInfoRequest;
import com.huawei.hwid.core.report.ReportRecord;
import com.huawei.hwid.core.util.AccountTypeHelper;
import com.huawei.hwid.core.util.NetworkUtil;
import com.huawei.hwid.core.util.ResourceHelper;
import com.huawei.hwid.core.util.StringUtil;
import com.huawei.hwid.core.util.log.Logger;
import com.huawei.hwid.ui.common.BaseActivity;
import com.huawei.hwid.ui.common.ToastHelper;
import com.huawei.hwid.ui.common.login.LoginActivity;

import java.util.Locale;

/**
 * Edits the nickname or login name and the device alias. Each data object exists as a saved
 * and a working copy filled from the same intent extras; a change is detected by comparing the
 * pair with isSameAs.
 */
public class PIMSettings extends BaseActivity {
    UserAccountInfo workingAccountInfo;

    UserAccountInfo savedAccountInfo;

    UserInfo workingUserInfo;

    UserInfo savedUserInfo;

    DeviceInfo workingDeviceInfo = null;

    DeviceInfo savedDeviceInfo = null;

    /**
     * Taken from the saved copy in onCreate; selects how the name field is filled and whether it
     * is locked.
     */
    String loginUserNameFlag;

    EditText nicknameEdit;

    EditText deviceNameEdit;

    /**
     * Created by sendTgcRequest for the account found there.
     */
    ReportRecord tgcReportRecord;

    /**
     * First account of type com.huawei.hwid; set by sendTgcRequest and read by startLogin.
     */
    Account account;

    /**
     * Account value sent with each user info update; it changes only when the account info differs
     * from the saved copy, otherwise the last value, initially null, is sent again.
     */
    private String savedAccountValue = null;

    private TextView explainNicknameView;

    private Button nextButton;

    /**
     * Text that onCreate puts into the name field for flags 0 to 3.
     */
    private String nicknameText;

    /**
     * A field initializer, so it exists before onCreate attaches it to the device name field.
     */
    private final TextWatcher deviceNameWatcher = new RecordingTransferState(
            this);

    static void showNotification(PIMSettings settings, String message) {
        ToastHelper.createDialogBuilder(settings, ResourceHelper.getResId(settings, "string", "CS_notification"),
                message).show();
    }

    /**
     * Example: "ab c" gives true; an empty field or a missing view gives false.
     */
    static boolean nicknameContainsSpace(PIMSettings settings) {
        boolean containsSpace = false;
        if (settings.nicknameEdit != null) {
            String nickname = settings.nicknameEdit.getText().toString();
            if (nickname != null && !TextUtils.isEmpty(nickname) ? nickname.contains(" ") : false) {
                containsSpace = true;
            }
        }
        return containsSpace;
    }

    /**
     * True when any of the three working copies differs from its saved copy and the name field
     * shows no error; a pending error keeps the edits from counting. All six copies must be
     * non-null, as onCreate makes them.
     */
    static boolean hasChanges(PIMSettings settings) {
        return (!settings.workingUserInfo.isSameAs(settings.savedUserInfo)
                || !settings.workingAccountInfo.isSameAs(settings.savedAccountInfo)
                || !settings.workingDeviceInfo.isSameAs(settings.savedDeviceInfo))
                && TextUtils.isEmpty(settings.nicknameEdit.getError());
    }

    /**
     * Validates the device name, checks a changed nickname on the server first, else submits the changes.
     */
    static void saveSettings(PIMSettings settings) {
        // The trimmed device name must be non-empty; otherwise only a notification appears and
        // nothing is sent.
        if (TextUtils.isEmpty(settings.deviceNameEdit.getText().toString().trim())) {
            String message = settings.getString(ResourceHelper.getResId(settings, "string", "CS_devicename_null"));
            ToastHelper.createDialogBuilder(settings, ResourceHelper.getResId(settings, "string", "CS_notification"),
                    message).show();
        } else if (settings.workingUserInfo.getNickName() != null
                && !settings.workingUserInfo.getNickName().equals(settings.savedUserInfo.getNickName())) {
            // Reached only when a working nickname exists and differs from the saved one. The
            // trimmed nickname must pass the server check first; operations stay disabled until
            // CheckNickNameCallback handles the answer.
            settings.setOperationEnabled(false);
            RequestManager.sendRequest(settings,
                    new CheckNicknameRequest(settings.nicknameEdit.getText().toString().trim()), getAccountName(),
                    createRequestHandler(new CheckNickNameCallback(settings, settings)));
            settings.showProgressDialog(settings.getString(ResourceHelper.getResId(settings, "string", "CS_saving")));
        } else {
            // A null or unchanged working nickname skips the server check and goes straight to the
            // update step.
            settings.submitChanges();
        }
    }

    static void startLogin(PIMSettings settings) {
        Intent intent = new Intent();
        intent.setClass(settings, LoginActivity.class);
        intent.putExtra("topActivity", LoginActivity.class.getName());
        intent.putExtra("authAccount", settings.account.name);
        intent.putExtra("allowChangeAccount", false);
        // CLEAR_TOP brings an existing LoginActivity to the top instead of stacking another one;
        // account switching is turned off there, and account must be set before this call because
        // its name is read.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        settings.startActivity(intent);
    }

    static void sendTgcRequest(PIMSettings settings) {
        AccountManager manager = AccountManager.get(settings);
        // Only the first account of the type is used; when there is none, account keeps whatever
        // it held before, so the null check below catches only a field that was never set.
        Account[] accounts = manager.getAccountsByType("com.huawei.hwid");
        if (accounts != null && accounts.length > 0) {
            settings.account = accounts[0];
        }
        if (settings.account == null) {
            Logger.d("PIMSettings", "account is null");
        } else {
            // The report record is created before the token check, so it exists even when no
            // request is sent.
            settings.tgcReportRecord = new ReportRecord(settings, "5", settings.account.name);
            // peekAuthToken returns only a cached token and never prompts the user; without one,
            // no request is sent.
            String authToken = manager.peekAuthToken(settings.account, "cloud");
            Logger.d("PIMSettings", "sendTgcRequest");
            if (!TextUtils.isEmpty(authToken)) {
                // The account type is derived from the account name and passed into TgcRequest;
                // TgcCallback handles the answer.
                int accountType = AccountTypeHelper.getAccountType(settings, settings.account.name);
                RequestManager.sendRequest(settings, new TgcRequest(settings, null, authToken, accountType),
                        settings.account.name, createRequestHandler(new TgcCallback(settings, settings)));
            }
        }
    }

    /**
     * This method and showNicknameIllegal show a notification dialog with a fixed message, as
     * showNotification does with a given one.
     */
    static void showNicknameExist(PIMSettings settings) {
        String message = settings.getString(ResourceHelper.getResId(settings, "string", "CS_nickname_exist"));
        ToastHelper.createDialogBuilder(settings, ResourceHelper.getResId(settings, "string", "CS_notification"),
                message).show();
    }

    static void showNicknameIllegal(PIMSettings settings) {
        String message = settings.getString(ResourceHelper.getResId(settings, "string", "CS_nickname_illegal"));
        ToastHelper.createDialogBuilder(settings, ResourceHelper.getResId(settings, "string", "CS_notification"),
                message).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        setTitleAndIcon(ResourceHelper.getResId(this, "string", "CS_base_info_setting"),
                ResourceHelper.getResId(this, "drawable", "cs_actionbar_icon"));
        setContentView(ResourceHelper.getResId(this, "layout", "cs_pim_settings"));
        // Saved and working copies start from the same extras, so isSameAs reports no change
        // until the user edits.
        savedUserInfo = new UserInfo();
        savedUserInfo.setNickName(intent.getStringExtra("nickName"));
        savedUserInfo.setLoginUserName(intent.getStringExtra("loginUserName"));
        savedUserInfo.setLoginUserNameFlag(intent.getStringExtra("loginUserNameFlag"));

        workingUserInfo = new UserInfo();
        workingUserInfo.setNickName(intent.getStringExtra("nickName"));
        workingUserInfo.setLoginUserName(intent.getStringExtra("loginUserName"));
        workingUserInfo.setLoginUserNameFlag(intent.getStringExtra("loginUserNameFlag"));
        // Only the working copy gets the current locale's language code.
        workingUserInfo.setLanguageCode(Locale.getDefault().getLanguage());

        savedAccountInfo = new UserAccountInfo();
        savedAccountInfo.setMobilePhone(intent.getStringExtra("mobilePhone"));

        // The account copies start with only the mobile phone set.
        workingAccountInfo = new UserAccountInfo();
        workingAccountInfo.setMobilePhone(intent.getStringExtra("mobilePhone"));

        workingDeviceInfo = new DeviceInfo();
        savedDeviceInfo = new DeviceInfo();
        workingDeviceInfo.setTerminalType(intent.getStringExtra("terminalType"));
        workingDeviceInfo.setDeviceId(intent.getStringExtra("deviceID"));
        workingDeviceInfo.setDeviceType(intent.getStringExtra("deviceType"));
        workingDeviceInfo.setDeviceAliasName(intent.getStringExtra("deviceAliasName"));

        savedDeviceInfo.setTerminalType(intent.getStringExtra("terminalType"));
        savedDeviceInfo.setDeviceId(intent.getStringExtra("deviceID"));
        savedDeviceInfo.setDeviceType(intent.getStringExtra("deviceType"));
        savedDeviceInfo.setDeviceAliasName(intent.getStringExtra("deviceAliasName"));

        explainNicknameView = (TextView) findViewById(ResourceHelper.getResId(this, "id", "explain_nickname"));
        nicknameEdit = (EditText) findViewById(ResourceHelper.getResId(this, "id", "edit_name"));
        nicknameEdit.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // Read from the saved copy; the branches below use it to fill the name field.
        loginUserNameFlag = savedUserInfo.getLoginUserNameFlag();
        new NotepadTransferState(this, nicknameEdit);

        nextButton = (Button) findViewById(ResourceHelper.getResId(this, "id", "btn_next"));
        nextButton.setText(getString(ResourceHelper.getResId(this, "string", "CS_save_button")));
        nextButton.setOnClickListener(saveClickListener);
        Button cancelButton = (Button) findViewById(ResourceHelper.getResId(this, "id", "btn_back"));
        cancelButton.setText(getString(android.R.string.cancel));
        cancelButton.setOnClickListener(cancelClickListener);
        deviceNameEdit = (EditText) findViewById(ResourceHelper.getResId(this, "id", "devicename_edit"));
        deviceNameEdit.addTextChangedListener(deviceNameWatcher);
        deviceNameEdit.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        String deviceName = intent.getStringExtra("deviceAliasName");
        deviceNameEdit.setText(deviceName);
        // Flags are compared ignoring case: 0 empties the field; 1 and 2 show the login user name
        // with the cursor at its end; 3 shows it trimmed and locks the field; any other value
        // locks the field on the nickname if one exists. Flags 0 to 2 also show the explanation
        // text.
        if ("0".equalsIgnoreCase(loginUserNameFlag)) {
            nicknameText = "";
            nicknameEdit.setText(nicknameText);
            explainNicknameView.setVisibility(View.VISIBLE);
        } else if ("1".equalsIgnoreCase(loginUserNameFlag)) {
            nicknameText = savedUserInfo.getLoginUserName();
            nicknameEdit.setText(nicknameText);
            if (!TextUtils.isEmpty(nicknameText)) {
                nicknameEdit.setSelection(nicknameText.length());
            }
            explainNicknameView.setVisibility(View.VISIBLE);
        } else if ("2".equalsIgnoreCase(loginUserNameFlag)) {
            nicknameText = savedUserInfo.getLoginUserName();
            nicknameEdit.setText(nicknameText);
            if (!TextUtils.isEmpty(nicknameText)) {
                nicknameEdit.setSelection(nicknameText.length());
            }
            explainNicknameView.setVisibility(View.VISIBLE);
        } else if ("3".equalsIgnoreCase(loginUserNameFlag)) {
            // For this flag the intent must carry a login user name, because it is trimmed here.
            nicknameText = savedUserInfo.getLoginUserName().trim();
            nicknameEdit.setText(nicknameText);
            nicknameEdit.setEnabled(false);
            nicknameEdit.setTextColor(Color.GRAY);
            // With the name field disabled, focus moves to the device name.
            deviceNameEdit.requestFocus();
        } else {
            boolean nickNameCheck = true;
            // An empty nickname leaves the field as the layout defines it and still editable.
            if (StringUtil.isEmpty(savedUserInfo.getNickName()))
                nickNameCheck = false;
            if (nickNameCheck) {
                nicknameEdit.setText(savedUserInfo.getNickName().trim());
                nicknameEdit.setEnabled(false);
                nicknameEdit.setTextColor(Color.GRAY);
                deviceNameEdit.requestFocus();
            }
        }

    }
    private void saveUserInfo(int flag) {
        // Sends the working copies with the account's user id; flag is passed on to
        // UpdateUserInfoCallback.
        updateUserInfo(getAccountUserId(), workingUserInfo, workingAccountInfo, flag);
    }
    /**
     * Sends the user info update request.
     * 
     */
    private void updateUserInfo(String userID, UserInfo userInfo, UserAccountInfo accountInfo, int flag) {
        // Only an account change replaces the value that is sent.
        if (!accountInfo.isSameAs(savedAccountInfo)) {
            savedAccountValue = accountInfo.getAccountValue();
        }

        // Called through saveUserInfo, which passes the working objects here.
        RequestManager.sendRequest(this, new UpdateUserInfoRequest(userID, savedAccountValue, userInfo),
                getAccountName(), createRequestHandler(
                        new UpdateUserInfoCallback(
                                this, this, flag)));
        // The progress dialog is shown after sendRequest returns.
        showProgressDialog(getString(ResourceHelper.getResId(this, "string", "CS_saving")));
    }
    /**
     * Field initializers, so both listeners exist before onCreate assigns them to the buttons.
     */
    private View.OnClickListener saveClickListener = new SaveClickListener(this);

    private View.OnClickListener cancelClickListener = new CancelClickListener(this);
    
    final void submitChanges() {
        // An empty device name is replaced by NetworkUtil's device name on the working copy
        // before the comparisons below.
        if (workingDeviceInfo != null) {

            boolean deviceNameCheck = true;
            if (TextUtils.isEmpty(deviceNameEdit.getText().toString().trim()))
                deviceNameCheck = false;
            if (!deviceNameCheck) {
                String defaultDeviceName = NetworkUtil.getDeviceName();
                workingDeviceInfo.setDeviceAliasName(defaultDeviceName);
            }
        }
        // If user or account data changed along with the device, one user info request goes out
        // with flag 13; user or account changes alone use flag 1; a device change alone sends
        // UpdateDeviceInfoRequest; if nothing changed, the screen just closes. Example: editing
        // only the alias takes the third branch.
        if (((workingUserInfo != null && !workingUserInfo.isSameAs(savedUserInfo)) || (workingAccountInfo != null && !workingAccountInfo
                .isSameAs(savedAccountInfo))) && (workingDeviceInfo != null && !workingDeviceInfo.isSameAs(savedDeviceInfo))) {
            saveUserInfo(13);
        } else if ((workingUserInfo != null && !workingUserInfo.isSameAs(savedUserInfo))
                || (workingAccountInfo != null && !workingAccountInfo.isSameAs(savedAccountInfo))) {
            saveUserInfo(1);
        } else if (workingDeviceInfo != null && !workingDeviceInfo.isSameAs(savedDeviceInfo)) {
            saveDeviceInfo(getAccountUserId(), workingDeviceInfo);
        } else {
            finish();
        }
    }

    /**
     * Sends the device info update request.
     * @param userID user id
     * @param deviceInfo device info to save
     */
    private void saveDeviceInfo(String userID, DeviceInfo deviceInfo) {
        // UpdateDeviceInfoCallback handles the answer while a progress dialog with the saving text
        // is shown.
        RequestManager.sendRequest(this,
                new UpdateDeviceInfoRequest(this, userID, deviceInfo),
                getAccountName(), createRequestHandler(new UpdateDeviceInfoCallback(this, this)));
        showProgressDialog(getString(ResourceHelper.getResId(this, "string", "CS_saving")));
    }

}
