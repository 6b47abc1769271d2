/*
 * Lets the user give the security email that the reset mail goes to. On start it fetches the
 * account's entries of types "1" and "5" and keeps them as the allowed list. submitEmail accepts
 * only a listed address, ignoring case, and returns it as "emailName" with RESULT_OK; anything
 * else leaves an error on the field.
 */
package com.huawei.hwid.ui.common.password;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.huawei.hwid.core.util.ResourceHelper;
import com.huawei.hwid.ui.common.ToastHelper;

import java.util.ArrayList;

/**
 * Picks the security email the reset mail goes to; only an email of the account is accepted, and
 * it is handed back as "emailName".
 */
public class FindpwdbyEmailActivity extends AccountEntriesActivity {
    EditText emailEditText;

    String[] emailList;

    static void submitEmail(FindpwdbyEmailActivity activity, String email) {
        // Before the entries arrive emailList is null, so every submit shows the error.
        if (activity.emailList != null) {
            for (String known : activity.emailList) {
                if (known.equalsIgnoreCase(email.trim())) {
                    // The account's own spelling of the address is returned, not the typed one.
                    activity.setResult(Activity.RESULT_OK, new Intent().putExtra("emailName", known));
                    activity.finish();
                    return;
                }
            }
        }
        activity.emailEditText.setError(activity.getString(ResourceHelper.getResourceId(activity, "string",
                "CS_security_email_error")));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleAndIcon(ResourceHelper.getResId(this, "string", "CS_findpwdbyemail"),
                ResourceHelper.getResId(this, "drawable", "cs_actionbar_icon"));
        setContentView(ResourceHelper.getResId(this, "layout", "cs_findpwd_email"));
        emailEditText = (EditText) findViewById(ResourceHelper.getResId(this, "id", "input_email"));
        emailEditText.setOnClickListener(new FindpwdEmailChooserListener(this));
        ((Button) findViewById(ResourceHelper.getResId(this, "id", "btn_next")))
                .setOnClickListener(new FindpwdEmailSubmitListener(this));
        ((Button) findViewById(ResourceHelper.getResId(this, "id", "btn_back")))
                .setOnClickListener(new FindpwdEmailBackListener(this));
        // loadEntries also reads accountName and siteId from the intent that FindpwdByHwIdActivity
        // or FindpwdTypeActivity filled.
        loadEntries("1", "5");
    }

    @Override
    void onEntries(ArrayList<String> values) {
        emailList = values.toArray(new String[values.size()]);
        // With no matching entries a long toast explains why; the screen stays open and no email
        // can be accepted.
        if (emailList.length == 0) {
            ToastHelper.showToast(this, getString(ResourceHelper.getResId(this, "string", "CS_noverify_account_message")), Toast.LENGTH_LONG);
        }
    }
}
