/*
 * Shows the About screen. It sets up the action bar in one of three ways, chosen by platform level
 * and whether the EMUI theme exists, then fills the layout's licence, privacy, version and company
 * lines. The licence text becomes one clickable link. The privacy summary gets three separate
 * clickable spans, each found by searching the formatted text for its label. The activity
 * registers with AccountStateManager on create and removes itself on destroy, and the up/home item
 * or the custom back icon finishes it.
 */
package com.huawei.android.hicloud.ui.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.app.ActionBarEx;
import com.huawei.android.hicloud.HicloudApplication;
import com.huawei.android.hicloud.R;
import com.huawei.android.hicloud.ui.uiextend.AccountStateManager;
import com.huawei.android.hicloud.hisync.util.HiCloudLinkSpan;
import com.huawei.android.hicloud.util.AgreementClickableSpan;
import com.huawei.android.hicloud.util.NewHiSyncUtil;
import com.huawei.android.hicloud.util.SystemUtil;
import com.huawei.android.hicloud.util.ViewUtil;

import java.util.Objects;

public class AboutActivity extends Activity {
    private NewHiSyncUtil hiSyncUtil;
    private TextView versionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!HicloudApplication.getInstance().isWifiNeeded()) {
            // When isWifiNeeded() returns false, the screen is locked to portrait (orientation
            // constant 1).
            setRequestedOrientation(1);
        }
        // Paired with removeActivity in onDestroy, so each created instance is registered once and
        // removed once.
        AccountStateManager.getInstance().addActivity(this);
        // Below API 11 there is no action bar, so only a theme is applied and no title is set.
        if (SystemUtil.getSdkVersion() < 11) {
            setTheme(16973829);
        } else if (getResources().getIdentifier("androidhwext:style/Theme.Emui", null, null) == 0) {
            // No EMUI theme available: build a custom action bar
            String title = getString(R.string.menu_about);
            // "layout_inflater" is the Context.LAYOUT_INFLATER_SERVICE name.
            LayoutInflater inflater = (LayoutInflater) getSystemService("layout_inflater");
            ActionBar actionBar = getActionBar();
            RelativeLayout customActionBar = (RelativeLayout) ViewUtil.inflate(inflater, R.layout.actionbar_customer);
            ImageView backIcon = (ImageView) ViewUtil.findView(customActionBar, R.id.actionbar_back_img);
            TextView whatsnewTitle = (TextView) ViewUtil.findView(customActionBar, R.id.actionbar_title);
            if (title != null) {
                whatsnewTitle.setText(title);
            }
            // The custom view, back listener and display options are applied only when the
            // activity has an action bar; without one the inflated bar is never shown.
            if (actionBar != null) {
                // -1 by -1 is MATCH_PARENT in both directions, so the custom view fills the action
                // bar area.
                actionBar.setCustomView(customActionBar, new ActionBar.LayoutParams(-1, -1));
                backIcon.setOnClickListener(new FinishAboutListener(this));
                actionBar.setDisplayHomeAsUpEnabled(false);
                // 16 is DISPLAY_SHOW_CUSTOM, and setDisplayOptions replaces all flags, so only the
                // custom view shows while the stock title and home icon are hidden.
                actionBar.setDisplayOptions(16);
            }
        } else {
            String actionBarTitle = getResources().getString(R.string.menu_about);
            if (SystemUtil.getSdkVersion() < 11) {
                setTheme(16973829);
            } else {
                ActionBar actionBar2 = getActionBar();
                if (actionBar2 != null) {
                    if (actionBarTitle != null) {
                        actionBar2.setTitle(actionBarTitle);
                    }
                    // With ActionBarEx the start icon is turned off; otherwise the standard
                    // home-as-up arrow is shown, and its tap arrives in onOptionsItemSelected.
                    if (SystemUtil.supportsActionBarEx()) {
                        ActionBarEx.setStartIcon(actionBar2, false, null, null);
                    } else {
                        actionBar2.setDisplayShowHomeEnabled(true);
                        actionBar2.setDisplayHomeAsUpEnabled(true);
                    }
                }
            }
        }
        // The layout is set only after action bar setup, and every view lookup below depends on
        // it.
        setContentView(R.layout.about);
        this.hiSyncUtil = new NewHiSyncUtil(this);
        // The licence line keeps its text from the layout; a HiCloudLinkSpan from 0 to the
        // string's length turns the whole line into one link.
        TextView legacyView = (TextView) ViewUtil.findView(this, R.id.about_licence_num);
        String legacy = legacyView.getText().toString();
        int strLength = legacy.length();
        SpannableString spannableString = new SpannableString(legacy);
        // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge is not absorbed
        // into the span.
        spannableString.setSpan(new HiCloudLinkSpan(this), 0, strLength, 33);
        legacyView.setText(spannableString);
        // LinkMovementMethod routes taps to clickable spans; without it the link text does not
        // react.
        legacyView.setMovementMethod(LinkMovementMethod.getInstance());
        TextView privateView = (TextView) ViewUtil.findView(this, R.id.private_policy);
        // The summary is formatted with the three labels, then each label is located in the result
        // so only that substring becomes clickable.
        SpannableString spannableStringPrivate = new SpannableString(getString(R.string.private_agreement_summary, new Object[]{getString(R.string.terms_service), getString(R.string.privacy_statement), getString(R.string.private_data)}));
        String privacyStatement = getString(R.string.privacy_statement);
        String privateData = getString(R.string.private_data);
        String termService = getString(R.string.terms_service);
        // indexOf finds the first occurrence: if the terms label starts at 12 and is 16 chars
        // long, the span covers 12 to 28. A label absent from the translated summary gives -1 and
        // gets no span.
        int startP = spannableStringPrivate.toString().indexOf(termService);
        if (startP != -1) {
            // The int passed to AgreementClickableSpan differs per label: 1 for terms, 0 for privacy
            // statement, 3 for private data.
            spannableStringPrivate.setSpan(new AgreementClickableSpan(Objects.requireNonNull(this.hiSyncUtil), 1), startP, termService.length() + startP, 33);
        }
        // startP is reused for each search; adding spans does not change the text, so every search
        // runs on the same string.
        startP = spannableStringPrivate.toString().indexOf(privacyStatement);
        if (startP != -1) {
            spannableStringPrivate.setSpan(new AgreementClickableSpan(Objects.requireNonNull(this.hiSyncUtil), 0), startP, privacyStatement.length() + startP, 33);
        }
        startP = spannableStringPrivate.toString().indexOf(privateData);
        if (startP != -1) {
            spannableStringPrivate.setSpan(new AgreementClickableSpan(Objects.requireNonNull(this.hiSyncUtil), 3), startP, privateData.length() + startP, 33);
        }
        privateView.setText(spannableStringPrivate);
        privateView.setMovementMethod(LinkMovementMethod.getInstance());
        this.versionText = (TextView) ViewUtil.findView(this, R.id.about_version);
        // The about_version string is a format whose one placeholder takes the app's version name.
        this.versionText.setText(String.format(getResources().getString(R.string.about_version), new Object[]{SystemUtil.getVersionName()}));
        TextView copyRight = (TextView) ViewUtil.findView(this, R.id.about_company);
        // The company line is formatted with two integer arguments.
        copyRight.setText(getString(R.string.about_company, new Object[]{Integer.valueOf(2012), Integer.valueOf(2019)}));
    }

    @Override
    protected void onDestroy() {
        // Removes the registration made in onCreate before the superclass tears down.
        AccountStateManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 16908332 is android.R.id.home, the id reported by the up arrow; it closes the screen,
        // while the custom back icon uses its own listener instead.
        if (item.getItemId() == 16908332) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
