/*
 * Collects three backup choices from this guide panel's switches, and saves them when the sync
 * button is tapped. It then tells the hosting settings activity to close the guide. Switching
 * phone finder on also opens an authorization screen for a result, using request code 2. The
 * choices live only in the boolean fields until saved. Both activity paths cast the view's
 * context, so the panel must be inflated in a NewHiSyncSettingActivity.
 */
package com.huawei.android.hicloud.ui.uiextend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.huawei.android.hicloud.R;
import com.huawei.android.hicloud.ui.activity.AuthorizationAlertActitivty;
import com.huawei.android.hicloud.ui.activity.NewHiSyncSettingActivity;
import com.huawei.android.hicloud.util.GuideSettingUtil;

public class GuideLayout extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private Context context;

    /**
     * 图库开关
     */
    private boolean gallerySwitch;
    
    /**
     * 联系人开关
     */
    private boolean contactsSwitch;

    /**
     * 手机找回开关
     */
    private boolean phoneFinderSwitch;

    private Activity hostActivity;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.sync_now:
            // Saves the last state seen by onCheckedChanged; a switch never toggled is saved as
            // false.
            GuideSettingUtil.saveSwitches(getContext(), gallerySwitch, contactsSwitch, phoneFinderSwitch);
            ((NewHiSyncSettingActivity)getContext()).closeGuide(true);

            break;

        default:

            break;
        }

    }
    
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
        case R.id.guide_gallery_switch:
            gallerySwitch = isChecked;

            break;
            
        case R.id.guide_contacts_switch:
            contactsSwitch = isChecked;
            
            break;
            
        case R.id.guide_find_mobile_switch:
            phoneFinderSwitch = isChecked;
            // Only switching on asks for authorization; switching off just clears the flag with no
            // prompt.
            if (phoneFinderSwitch) {
                Intent intent = new Intent();
                intent.setClass(getContext(), AuthorizationAlertActitivty.class);
                // The "startSource" extra tells the authorization screen which feature asked.
                intent.putExtra("startSource", "phoneFinder");
                ((Activity) getContext()).startActivityForResult(intent, 2);
            }
            
            break;
            
        default:
            
            break;
        }

    }

    /**
     * All three choices start as false.
     */
    protected GuideLayout(Context context) {
        super(context);
    }
}
