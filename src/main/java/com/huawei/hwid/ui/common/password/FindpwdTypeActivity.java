/*
 * Shows a two-row single-choice list with email first, already checked. The confirm listener calls
 * selectFindType, which opens the chosen screen with this screen's extras and leaves the stack, so
 * the chosen screen's result goes to whoever opened this one.
 */
package com.huawei.hwid.ui.common.password;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.huawei.hwid.core.util.ResourceHelper;
import com.huawei.hwid.ui.common.BaseActivity;

/**
 * Lets the user prove the account by security email (first row) or by phone (second row); the
 * chosen screen answers the caller of this one.
 */
public class FindpwdTypeActivity extends BaseActivity {
    ListView typeListView;

    static void selectFindType(FindpwdTypeActivity activity, boolean byEmail) {
        Intent intent = new Intent(activity, byEmail ? FindpwdbyEmailActivity.class : FindpwdbyPhonenumberActivity.class);
        // This copies this screen's extras, such as accountName and siteId, so the chosen screen
        // fetches the same account.
        intent.putExtras(activity.getIntent());
        // With FORWARD_RESULT the new screen's result goes to this screen's caller under its
        // original request code (REQUEST_FIND when FindpwdByHwIdActivity started it); this screen
        // must finish right away for that to work.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleAndIcon(ResourceHelper.getResId(this, "string", "CS_reset_pwd_choose_type"),
                ResourceHelper.getResId(this, "drawable", "cs_actionbar_icon"));
        setContentView(ResourceHelper.getResId(this, "layout", "cs_reset_pwd_type"));
        typeListView = (ListView) findViewById(ResourceHelper.getResId(this, "id", "type_list"));
        typeListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        typeListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice,
                new String[] {getString(ResourceHelper.getResId(this, "string", "CS_reset_pwd_email")),
                    getString(ResourceHelper.getResId(this, "string", "CS_register_reset_phone_number"))}));
        // Row 0 (email) is checked from the start, so confirming without touching the list picks
        // email.
        typeListView.setItemChecked(0, true);
        ((Button) findViewById(ResourceHelper.getResId(this, "id", "btn_next")))
                .setOnClickListener(new FindpwdTypeConfirmListener(this));
        ((Button) findViewById(ResourceHelper.getResId(this, "id", "btn_back")))
                .setOnClickListener(new FindpwdTypeBackListener(this));
    }
}
