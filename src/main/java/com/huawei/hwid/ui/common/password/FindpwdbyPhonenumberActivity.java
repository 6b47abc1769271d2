/*
 * Lets the user choose which of the account's phone numbers receives the reset code, then hands
 * over to the verification screen. onCreate wires the three buttons and calls loadEntries. The
 * answer comes back through onEntries, which fills accountList and shows the first number. next()
 * reads the number at selectedIndex and passes it on with accountName and siteId. It uses
 * FLAG_ACTIVITY_FORWARD_RESULT and then finishes, so the result of the following screen goes
 * straight to whoever started this one.
 */
package com.huawei.hwid.ui.common.password;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.hwid.core.util.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the phone number of the account the reset code goes to, then asks for the code on
 * ResetPwdByPhoneNumberVerificationActivity, which answers the caller of this screen.
 */
public class FindpwdbyPhonenumberActivity extends AccountEntriesActivity {
    /**
     * Starts as an empty list, so next() does nothing until onEntries has delivered at least one
     * number.
     */
    List<String> accountList = new ArrayList<String>();

    TextView accountView;

    /**
     * Index into accountList of the shown number. It is set to 0 when entries arrive, and next()
     * reads the list at this index, so it must stay inside the list's bounds.
     */
    int selectedIndex;

    /**
     * The dialog is kept so that onDestroy can dismiss it if it is still showing; it is set only
     * through setDialog.
     */
    private Dialog dialog;

    final void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleAndIcon(ResourceHelper.getResId(this, "string", "CS_register_reset_phone_number"),
                ResourceHelper.getResId(this, "drawable", "cs_actionbar_icon"));
        setContentView(ResourceHelper.getResId(this, "layout", "cs_findpwd_phonenumber"));
        accountView = (TextView) findViewById(ResourceHelper.getResId(this, "id", "account_view"));
        accountView.setOnClickListener(new AccountListOnClickListener(this));
        ((Button) findViewById(ResourceHelper.getResId(this, "id", "btn_back")))
                .setOnClickListener(new FindpwdByPhoneBackClickListener(this));
        ((Button) findViewById(ResourceHelper.getResId(this, "id", "btn_next"))).setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        next();
                    }
                });
        // The results come back through onEntries; until then next() is a no-op.
        loadEntries("2", "6");
    }

    @Override
    void onEntries(ArrayList<String> values) {
        accountList = values;
        // An empty answer leaves the old text and index as they were, but accountList is now that
        // empty list, so next() still refuses to go on.
        if (!values.isEmpty()) {
            selectedIndex = 0;
            accountView.setText(values.get(0));
        }
    }

    final void next() {
        if (accountList.isEmpty()) {
            return;
        }
        Intent intent = new Intent(this, ResetPwdByPhoneNumberVerificationActivity.class);
        intent.putExtra("accountName", accountName);
        intent.putExtra("phoneNumber", accountList.get(selectedIndex));
        intent.putExtra("siteId", siteId);
        // Because of FORWARD_RESULT, the verification screen answers this screen's caller, which
        // is why this screen can finish right away.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // A dialog that is still showing is dismissed before the window goes away, so it does not
        // outlive the activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
