/*
 * Checks a user's identity before handing control back. onCreate ends early when there is no
 * network; otherwise it reads the intent extras and fetches account info by user id (login mode)
 * or by user name, and a GetAccountInfoCallback handles the reply. verifyByAuthMode then takes one
 * of two paths. It either launches a password or fingerprint activity for request 2001, or, after
 * READ_SMS permission handling on API 23+, shows a dialog in which the user picks an entry of
 * accountList, asks for an SMS or email code, and submits it. The dialog's helper listeners share
 * state with the request methods through fields such as selectedIndex, accountName, accountType
 * and verifyCodeEdit. updateAuthAccount must run before requestAuthCode or verifyAuthCode reads
 * accountName and accountType.
 */
package com.huawei.hwid.ui.common.checkid;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.hwid.DeviceInfo;
import com.huawei.hwid.api.common.CallbackHolder;
import com.huawei.hwid.core.datatype.HwAccount;
import com.huawei.hwid.core.datatype.UserAccountInfo;
import com.huawei.hwid.core.encrypt.EncryptUtil;
import com.huawei.hwid.core.model.http.HttpRequest;
import com.huawei.hwid.core.model.http.RequestSender;
import com.huawei.hwid.core.model.http.request.AuthMode;
import com.huawei.hwid.core.model.http.request.CheckAuthCodeRequest;
import com.huawei.hwid.core.model.http.request.GetAccountInfoByIdRequest;
import com.huawei.hwid.core.model.http.request.GetAccountInfoByNameRequest;
import com.huawei.hwid.core.model.http.request.GetEmailAuthCodeRequest;
import com.huawei.hwid.core.model.http.request.GetSmsAuthCodeRequest;
import com.huawei.hwid.core.model.http.request.LoginByAuthCodeRequest;
import com.huawei.hwid.core.util.AccountUtil;
import com.huawei.hwid.core.util.DeviceUtil;
import com.huawei.hwid.core.util.ResourceLoader;
import com.huawei.hwid.core.util.SmsObserver;
import com.huawei.hwid.core.util.log.LogUtil;
import com.huawei.hwid.manager.HwAccountManager;
import com.huawei.hwid.ui.common.RequestCallback;
import com.huawei.hwid.ui.common.UiUtil;
import com.huawei.hwid.ui.common.dialog.CustomAlertDialog;
import com.huawei.hwid.ui.common.login.LoginRegisterCommonActivity;

import java.util.ArrayList;

/**
 * Verifies the user either through an external password or fingerprint activity or through an SMS
 * or email auth code dialog, then returns the outcome with setResult (and to the api caller kept in
 * CallbackHolder) and finishes.
 */
public class CheckIdentityActivity extends LoginRegisterCommonActivity {
    /**
     * Defaults to true when the extra is absent. It selects the id or name lookup, the display
     * formatting, the SMS scene code ("3" or "0") and the name sent with SMS requests.
     */
    boolean isLogin;

    String userId;

    private String userName;

    private String requestTokenType;

    /**
     * Holds UserAccountInfo elements, indexed by selectedIndex. When it is empty, getAuthMode
     * picks PASSWORD.
     */
    ArrayList accountList = null;

    CheckBox policyCheckBox = null;

    CustomAlertDialog authCodeDialog = null;

    Button accountSelectButton = null;

    /**
     * Index into accountList and into the display list built from it, so it must stay in range for
     * both.
     */
    int selectedIndex = 0;

    private ArrayAdapter accountAdapter = null;

    PopupWindow accountPopup = null;

    EditText verifyCodeEdit = null;

    Button retrieveButton = null;

    boolean sendEnabled = true;

    long lastRequestTime = 0L;

    String pendingCode = "";

    /**
     * Read by verifyByAuthMode and copied into both result bundles under AUTH_MODE.
     */
    AuthMode authMode;

    String accountDisplay;

    private String accountName;

    private String accountType;

    /**
     * At most one observer is registered through this field: registerSmsObserver drops the
     * previous one, and onStop unregisters it.
     */
    SmsObserver smsObserver;

    private View.OnClickListener retrieveClickListener = new RetrieveClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.info("CheckIdentityActivity", "onCreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        checkNetwork();
        // checkNetwork or readIntentExtras may already have called finish(); this check keeps the
        // account request from being sent.
        if (isFinishing()) {
            return;
        }
        loadAccountInfo();
    }

    private void checkNetwork() {
        if (!DeviceUtil.isNetworkAvailable(this)) {
            LogUtil.info("CheckIdentityActivity", "network unavaiable");
            UiUtil.showToast(this, ResourceLoader.getStringId(this, "CS_network_connect_error"));
            finish();
            return;
        }
        readIntentExtras();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            isLogin = intent.getBooleanExtra("isLogin", true);
            this.userId = intent.getStringExtra("userId");
            this.userName = intent.getStringExtra("userName");
            requestTokenType = intent.getStringExtra("RequestTokenType");
        } else if (userId == null && userName == null) {
            LogUtil.info("CheckIdentityActivity", "init, intent is null or lack some prams");
            doCancel();
            return;
        }
        // Without a userName extra, the name comes from the device account whose id matches userId
        // and may stay null.
        if (TextUtils.isEmpty(userName)) {
            userName = findAccountName(userId);
        }
    }

    /**
     * Compares accountNumber only with the first account of type com.huawei.hwid. It returns null
     * when there are no accounts, when accountNumber is empty, or when the ids differ.
     */
    private String findAccountName(String accountNumber) {
        ArrayList accounts = HwAccountManager.getInstance(this).getAccountsByType(this, "com.huawei.hwid");

        String accountName = null;
        if (accounts == null || accounts.isEmpty()) {
            return null;
        }
        if (TextUtils.isEmpty(accountNumber)) {
            return null;
        }
        if (accountNumber.equals(((HwAccount) accounts.get(0)).getUserId())) {
            accountName = ((HwAccount) accounts.get(0)).getAccountName();
        }
        return accountName;
    }

    /**
     * Reports cancellation both to the starting activity and to the api caller in CallbackHolder
     * before finishing.
     */
    final void doCancel() {
        LogUtil.info("CheckIdentityActivity", "doCancel");

        setResult(RESULT_CANCELED, null);
        CallbackHolder.onResult(RESULT_CANCELED, null);
        finish();
    }

    /**
     * Any authMode other than PASSWORD or AUTHCODE does nothing. SDK 23 and above needs READ_SMS
     * granted at runtime, so those versions check the permission before showing the dialog.
     */
    final void verifyByAuthMode() {
        if (authMode == AuthMode.PASSWORD) {
            checkByPassword();
        } else if (authMode == AuthMode.AUTHCODE) {
            if (Build.VERSION.SDK_INT > 22) {
                checkSmsPermissionAndShow();
            } else {
                showAuthCodeDialog();
            }
        }
    }

    /**
     * With the HwID apk installed, the target package is com.huawei.hwid and FINGER_AUTH is
     * preferred over UID_AUTH. Otherwise requestTokenType is used as the package name and must
     * offer UID_AUTH. If no activity matches, it only logs and returns without a result or
     * finish().
     */
    private void checkByPassword() {
        LogUtil.debug("CheckIdentityActivity", "checkByPassword");
        String startIntentFilterAction = null;
        String startIntentPackage = null;
        Intent intent = new Intent();
        if (DeviceUtil.isHwIdApkInstalled(this)) {
            startIntentPackage = "com.huawei.hwid";
            if (DeviceUtil.hasActivityForAction(this, "com.huawei.hwid.FINGER_AUTH")) {
                startIntentFilterAction = "com.huawei.hwid.FINGER_AUTH";
            } else if (DeviceUtil.hasActivityForAction(this, "com.huawei.hwid.UID_AUTH")) {
                startIntentFilterAction = "com.huawei.hwid.UID_AUTH";
            } else {
                LogUtil.info("CheckIdentityActivity", "check pwd activity is null");
                return;
            }
        } else {
            startIntentPackage = requestTokenType;
            if (!DeviceUtil.hasActivityForActionInPackage(this, "com.huawei.hwid.UID_AUTH", this.requestTokenType)) {
                LogUtil.info("CheckIdentityActivity", "check pwd activity is null");
                return;
            }
            startIntentFilterAction = "com.huawei.hwid.UID_AUTH";
        }
        intent.setPackage(startIntentPackage);
        intent.setAction(startIntentFilterAction);
        intent.putExtra("userId", userId);
        intent.putExtra("startway", 4);
        intent.putExtra("requestTokenType", "com.huawei.hwid");
        // onActivityResult rewrites the returned data only for this request code 2001.
        launchActivityForResult(intent, 2001);
    }

    private void showAuthCodeDialog() {
        LogUtil.debug("CheckIdentityActivity", "ShowAuthCodeDialog");
        View dialogContent;
        if (DeviceUtil.useLayoutVersion3(this)) {
            dialogContent = View.inflate(this, ResourceLoader.getLayoutId(this, "cs_check_identity_authcode_dialog_3"), null);
        } else {
            dialogContent = View.inflate(this, ResourceLoader.getLayoutId(this, "cs_check_identity_authcode_dialog"), null);
        }
        // The views are initialised before the policy check below, so policyCheckBox already
        // exists when it is read.
        initAccountSelector(dialogContent);
        initVerifyCodeViews(dialogContent);
        initPolicyViews(dialogContent);
        authCodeDialog = new CustomAlertDialog(this);

        authCodeDialog.setTitle(getString(ResourceLoader.getStringId(this, "CS_enter_verification_code_new")));
        authCodeDialog.setView(dialogContent);
        authCodeDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getText(ResourceLoader.getStringId(this, "CS_check_identity_btn_cancel")),
            new DefaultCancelClickListener(this));

        // Adds the Next button and sets the negative button again, this time with a
        // CancelClickListener bound to this dialog.
        bindDialogButtons(authCodeDialog);

        authCodeDialog.setOnCancelListener(new AuthCodeDialogCancelListener(this));

        // Auto-reading starts only when SMS reading is supported and the box is ticked;
        // initPolicyViews ticks it only when READ_SMS is held.
        if ((DeviceUtil.isReadSmsSupported()) && (policyCheckBox != null) && (policyCheckBox.isChecked())) {
            registerSmsObserver();
        }
        // Touches outside do not close the dialog; cancelling goes through the negative button or
        // the cancel listener.
        authCodeDialog.setCanceledOnTouchOutside(false);
        authCodeDialog.show();
    }

    private void checkSmsPermissionAndShow() {
        if (checkSelfPermission("android.permission.READ_SMS") != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{"android.permission.READ_SMS"}, 102);
        } else {
            showAuthCodeDialog();
        }
    }

    /**
     * Shows the dialog whatever the grant result or request code. On denial, initPolicyViews and
     * registerSmsObserver find no permission, so the code must be typed by hand.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        showAuthCodeDialog();
    }

    /**
     * Builds display strings parallel to accountList, shows the selected one on the button and
     * feeds the popup's adapter. updateAuthAccount then syncs accountName and accountType.
     * accountList must be non-empty, or get(selectedIndex) throws.
     */
    private void initAccountSelector(View view) {
        ArrayList accountDisplay = buildAccountDisplayList();
        accountSelectButton = (Button) view.findViewById(ResourceLoader.getViewId(this, "chkid_account_select_btn"));
        accountSelectButton.setText((CharSequence) accountDisplay.get(selectedIndex));
        accountAdapter = new ArrayAdapter(this,
            ResourceLoader.getLayoutId(this, "cs_check_identity_authcode_dialog_spinnerdown_text"),
            ResourceLoader.getViewId(this, "accttextview"), accountDisplay);

        updateAuthAccount();
        accountSelectButton.setOnClickListener(new AccountSelectClickListener(this));
    }

    protected void showAccountListPopWindow(View parentView) {
        LogUtil.debug("CheckIdentityActivity", "showAccountListPopWindow");

        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout listPopWindowLayout = (LinearLayout) inflater
            .inflate(ResourceLoader.getLayoutId(this, "cs_check_identity_authcode_dialog_spinnerdown"), null);

        ListView accountListView = (ListView) listPopWindowLayout
            .findViewById(ResourceLoader.getViewId(this, "sizelistView"));
        accountListView.setAdapter(this.accountAdapter);

        // The popup is anchored below the selector and shifted up 3 px. Being focusable, it takes
        // key and touch input while shown.
        accountPopup = new PopupWindow(parentView);
        accountPopup.setWidth(accountSelectButton.getWidth());
        // The popup takes the selector button's width.
        accountPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        accountPopup.setBackgroundDrawable(new BitmapDrawable());
        accountPopup.setOutsideTouchable(false);
        accountPopup.setFocusable(true);
        accountPopup.setClippingEnabled(false);
        accountPopup.setContentView(listPopWindowLayout);
        accountPopup.showAsDropDown(parentView, 0, -3);

        accountListView.setOnItemClickListener(new AccountItemClickListener(this));
    }

    private LinearLayout receiveMsgLayout = null;

    /**
     * A phone account gets the SMS hint and shows the receive-message row; any other type gets the
     * email hint and hides it. receiveMsgLayout is null unless READ_SMS is supported and held, and
     * in that case only the hint changes.
     */
    final void updateVerifyHint() {
        if (isPhoneAccountType(((UserAccountInfo) accountList.get(selectedIndex)).getAccountType())) {
            verifyCodeEdit.setHint(ResourceLoader.getStringId(this, "CS_sms_verification_code"));
            if (receiveMsgLayout != null) {
                receiveMsgLayout.setVisibility(View.VISIBLE);
            }
        } else {
            verifyCodeEdit.setHint(ResourceLoader.getStringId(this, "CS_email_verification_code"));
            if (receiveMsgLayout != null) {
                receiveMsgLayout.setVisibility(View.GONE);
            }
        }
    }

    private void initVerifyCodeViews(View rootView) {
        verifyCodeEdit = ((EditText) rootView.findViewById(ResourceLoader.getViewId(this, "verifycode_edittext")));
        verifyCodeEdit.addTextChangedListener(verifyCodeWatcher);
        retrieveButton = ((Button) rootView.findViewById(ResourceLoader.getViewId(this, "btn_retrieve")));
        retrieveButton.setOnClickListener(retrieveClickListener);
    }

    /**
     * Uses the account picked by updateAuthAccount. The third callback argument is true for phone.
     * accountType must not be null, since the type checks call equals on it.
     */
    final void requestAuthCode() {
        LogUtil.debug("CheckIdentityActivity", "getAuthCode");
        if (isPhoneAccountType(accountType)) {
            requestPhoneAuthCode(accountName, new GetAuthCodeCallback(this, this, true));
        } else if (isEmailAccountType(accountType)) {
            requestEmailAuthCode(accountName, new GetAuthCodeCallback(this, this, false));
        } else {
            LogUtil.info("CheckIdentityActivity", "Unsupported account type");
        }
    }

    /**
     * Must be called after each change of selectedIndex so that requests and verification target
     * the chosen account.
     */
    final void updateAuthAccount() {
        LogUtil.debug("CheckIdentityActivity", "updateAuthAccount");

        UserAccountInfo info = (UserAccountInfo) accountList.get(selectedIndex);
        this.accountName = info.getUserAccount();
        this.accountType = info.getAccountType();

        this.accountDisplay = formatAccountName(info);
    }

    /**
     * Passed to each SmsObserver that registerSmsObserver creates.
     */
    Handler handler = new SmsHandler(this);

    /**
     * The checkbox is always looked up. When SMS reading is supported and READ_SMS is held, it is
     * ticked by default, the intro text is set and the hint is updated; otherwise the checkbox
     * stays as the layout defines it and receiveMsgLayout stays null.
     */
    private void initPolicyViews(View rootView) {
        policyCheckBox = (CheckBox) rootView.findViewById(ResourceLoader.getViewId(this, "agree_policy"));

        if ((DeviceUtil.isReadSmsSupported())
            && (DeviceUtil.hasPermission(getPackageManager(), "android.permission.READ_SMS", getPackageName()))) {
            receiveMsgLayout = (LinearLayout) rootView.findViewById(ResourceLoader.getViewId(this, "receive_msg"));
            TextView tv = (TextView) rootView.findViewById(ResourceLoader.getViewId(this, "intro_agent"));
            policyCheckBox.setChecked(true);
            tv.setText(getString(ResourceLoader.getStringId(this, "CS_read_verify_code")));
            updateVerifyHint();
            policyCheckBox.setOnClickListener(new PolicyCheckClickListener(this));
        }
    }

    private final TextWatcher verifyCodeWatcher = new VerifyCodeTextWatcher(this);

    final void registerSmsObserver() {
        if (DeviceUtil.hasPermission(getPackageManager(), "android.permission.READ_SMS", getPackageName())) {
            LogUtil.info("CheckIdentityActivity", "has read sms permission, begin to register observer.");
            if (smsObserver != null) {
                getContentResolver().unregisterContentObserver(smsObserver);
            }
            smsObserver = new SmsObserver(this, handler);
            getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
        } else {
            LogUtil.info("CheckIdentityActivity", "don't have read sms permission");
        }
    }

    private void loadAccountInfo() {
        if (isLogin) {
            requestAccountInfoById();
        } else {
            requestAccountInfoByName();
        }
    }

    private void requestAccountInfoById() {
        showProgressDialog(null);
        // Retries are off, and the progress dialog becomes cancelable only after the request is
        // sent.
        HttpRequest request = new GetAccountInfoByIdRequest(this, this.userId, "1001", new Bundle());

        request.setNeedRetry(false);
        RequestSender.send(this, request, userName, createRequestHandler(new GetAccountInfoCallback(this, this)));
        setProgressCancelable(true);
    }

    private void requestAccountInfoByName() {
        showProgressDialog(null);
        HttpRequest request = new GetAccountInfoByNameRequest(this, userName);
        request.setNeedRetry(false);
        RequestSender.send(this, request, userName, createRequestHandler(new GetAccountInfoCallback(this, this)));
        setProgressCancelable(true);
    }

    private void bindDialogButtons(CustomAlertDialog dialog) {
        if (dialog == null) {
            return;
        }
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(ResourceLoader.getStringId(this, "CS_next")),
            new NextClickListener(this, dialog));

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getText(ResourceLoader.getStringId(this, "CS_check_identity_btn_cancel")),
            new CancelClickListener(this, dialog));
    }

    /**
     * The code counts as valid only when the field is non-empty and shows no error text.
     */
    final boolean isVerifyCodeValid() {
        LogUtil.debug("CheckIdentityActivity", "checkParams");
        if ((verifyCodeEdit == null) || (verifyCodeEdit.getText() == null)) {
            return false;
        }
        if (TextUtils.isEmpty(verifyCodeEdit.getText().toString())) {
            LogUtil.debug("CheckIdentityActivity", "the verify code is null");
            return false;
        }
        if (!TextUtils.isEmpty(verifyCodeEdit.getError())) {
            LogUtil.debug("CheckIdentityActivity", "error is not null");
            return false;
        }

        return true;
    }

    final void verifyAuthCode() {
        LogUtil.info("CheckIdentityActivity", "checkAuthCode");
        String authChannel = toAuthChannel(accountType);

        // An account type with no channel sends nothing and shows no progress dialog.
        if (!TextUtils.isEmpty(authChannel)) {
            showProgressDialog(null);
            CheckAuthCodeRequest checkRequest = new CheckAuthCodeRequest(this, accountName, authChannel, verifyCodeEdit
                .getText().toString());
            RequestSender.send(this, checkRequest, findAccountName(userId),
                createRequestHandler(new CheckAuthCodeCallback(this, this)));
        }
    }

    /**
     * Maps "1" or "5" to "1" and "2" or "6" to "2", the same sets as isEmailAccountType and
     * isPhoneAccountType. For example, "6" maps to "2". Any other non-empty type is logged and
     * gives null.
     */
    private String toAuthChannel(String accountType) {
        String authChannel = null;
        if (!TextUtils.isEmpty(accountType)) {
            if ((accountType.equals("1")) || (accountType.equals("5"))) {
                authChannel = "1";
            } else if ((accountType.equals("2")) || (accountType.equals("6"))) {
                authChannel = "2";
            } else {
                LogUtil.info("CheckIdentityActivity", "ERROR ACCT TYPE:" + accountType);
            }
        }
        return authChannel;
    }

    /**
     * Uses the same keys as getResultAfterChkPasswd, but with the typed code as AUTH_PWDORCODE.
     */
    final Bundle buildResultBundle() {
        Bundle accountBundle = new Bundle();
        accountBundle.putSerializable("AUTH_MODE", this.authMode);
        accountBundle.putString("AUTH_PWDORCODE", verifyCodeEdit.getText().toString());
        accountBundle.putString("AUTH_USER_ACCOUNT", this.accountName);
        accountBundle.putString("AUTH_ACCOUNT_TYPE", this.accountType);

        return accountBundle;
    }

    private ArrayList buildAccountDisplayList() {
        int cnt = accountList.size();
        ArrayList accountDisplayList = new ArrayList(cnt);
        for (int i = 0; i < cnt; i++) {
            accountDisplayList.add(formatAccountName((UserAccountInfo) accountList.get(i)));
        }
        return accountDisplayList;
    }

    /**
     * In login mode AccountUtil formats phone or email accounts for display; otherwise the raw
     * account text is used.
     */
    private String formatAccountName(UserAccountInfo accountInfo) {
        String accountName;
        if (isLogin) {
            if (isPhoneAccountType(accountInfo.getAccountType())) {
                accountName = AccountUtil.formatPhoneAccount(accountInfo.getUserAccount());
            } else {
                accountName = AccountUtil.formatEmailAccount(accountInfo.getUserAccount());
            }
        } else {
            accountName = accountInfo.getUserAccount();
        }
        return accountName;
    }

    /**
     * accountList must be set; a non-empty list means code verification, and an empty one means
     * the password path.
     */
    final AuthMode getAuthMode() {
        return !(accountList.isEmpty()) ? AuthMode.AUTHCODE : AuthMode.PASSWORD;
    }

    @Override
    protected synchronized void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful (RESULT_OK) password check is rewritten into auth extras; other
        // results pass through unchanged. The activity finishes either way.
        Intent result = RESULT_OK == resultCode && requestCode == 2001 ? getResultAfterChkPasswd(data) : data;
        setResult(resultCode, result);
        CallbackHolder.onResult(resultCode, result);
        finish();
    }

    private Intent getResultAfterChkPasswd(Intent data) {
        LogUtil.info("CheckIdentityActivity", "getResultAfterChkPasswd");
        Intent passwdIntent = new Intent();
        // Without extras, the returned intent carries no extras at all.
        Bundle bundle = data != null ? data.getExtras() : null;
        Bundle newBundle = data != null ? data.getExtras() : null;
        String password = null;
        if (bundle != null) {
            // A fingerprint result with tempST becomes an encrypted "fingerST=" string. Otherwise
            // the plain password extra is used when present, and password stays null if neither
            // applies.
            if ("verifyFinger".equals(bundle.getString("verifyType")) && bundle.containsKey("tempST")) {
                password = EncryptUtil.encrypt(this, "fingerST=" + bundle.getString("tempST"));
            } else if (bundle.containsKey("password")) {
                password = bundle.getString("password");
            }
        }

        if (newBundle != null) {
            newBundle.putString("AUTH_PWDORCODE", password);
            newBundle.putString("AUTH_USER_ACCOUNT", accountName);
            newBundle.putString("AUTH_ACCOUNT_TYPE", accountType);
            newBundle.putSerializable("AUTH_MODE", authMode);
            passwdIntent.putExtras(newBundle);
        }
        return passwdIntent;
    }

    protected boolean isPhoneAccountType(String accountType) {
        // Calls equals on the argument, so a null type throws.
        return (accountType.equals("2")) || (accountType.equals("6"));
    }

    protected boolean isEmailAccountType(String accountType) {
        return (accountType.equals("1")) || (accountType.equals("5"));
    }

    protected void requestPhoneAuthCode(String accountName, RequestCallback callback) {
        LogUtil.debug("CheckIdentityActivity", "getAuthCodeByPhone");
        // In login mode the chosen account is sent, otherwise userName. The scene code is "3" for
        // login and "0" otherwise.
        RequestSender.send(this, new GetSmsAuthCodeRequest(this, pickAccountName(accountName),
            accountName, getSceneCode()), this.userName, createRequestHandler(callback));
    }

    private String pickAccountName(String account) {
        return isLogin ? account : this.userName;
    }

    private String getSceneCode() {
        return isLogin ? "3" : "0";
    }

    protected void requestEmailAuthCode(String accountName, RequestCallback callback) {
        // Always sends userId with scene "3", whatever isLogin is.
        RequestSender.send(this, new GetEmailAuthCodeRequest(this, this.userId,
            accountName, "3"), findAccountName(this.userId), createRequestHandler(callback));
    }

    final void submitLogin() {
        Bundle extraInfo = new Bundle();
        extraInfo.putBoolean("needActivateVip", false);
        String deviceId = DeviceInfo.getInstance()
            .getDeviceId();
        // Trims userName, the code and accountName, so none of them may be null.
        LoginByAuthCodeRequest loginRequest = new LoginByAuthCodeRequest(
            this, this.userName.trim(), deviceId, this.requestTokenType, this.verifyCodeEdit.getText().toString()
            .trim(),
            this.accountName.trim(), this.accountType, extraInfo);
        LoginCallback loginCallback = new LoginCallback(this, this,
            HwAccountManager.getInstance(this));
        RequestSender.send(this, loginRequest, this.userName,
            createRequestHandler(loginCallback));
        // The progress dialog is shown after the request is handed to RequestSender.
        showProgressDialog(getString(ResourceLoader.getStringId(this, "CS_logining_message")));
    }

    @Override
    protected void onStop() {
        LogUtil.info("CheckIdentityActivity", "onStop");
        // Stops auto-reading whenever the activity leaves the screen; a new dialog registers a
        // fresh observer.
        if (smsObserver != null) {
            getContentResolver().unregisterContentObserver(smsObserver);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // A check left without a result (back key, no network) reaches its caller as cancelled.
        if (isFinishing()) {
            CallbackHolder.onResult(RESULT_CANCELED, null);
        }
        super.onDestroy();
    }
}
