/*
 * Builds the About screen: it registers itself with the shared activity stack, picks an action bar
 * style based on SDK level and on whether an Emui theme resource resolves, then fills three text
 * views from string resources. The second text becomes one clickable link. The third gets two
 * separate policy links, each placed by searching the formatted message for its inserted label.
 * The version line is formatted from a template. onDestroy removes the activity from the same
 * stack, and the home item closes the screen.
 */
package com.huawei.android.hicloud.hisync.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.HicloudApplication;
import com.huawei.android.app.ActionBarEx;
import com.huawei.android.hicloud.R;
import com.huawei.android.hicloud.hisync.ui.ActivityStack;
import com.huawei.android.hicloud.hisync.util.HiCloudLinkSpan;
import com.huawei.android.hicloud.hisync.util.NewHiSyncUtil;
import com.huawei.android.hicloud.hisync.util.PolicySpan;
import com.huawei.android.util.AppInfoUtil;

/**
 *
 * Description:About Activity
 *
 */
public class AboutActivity extends Activity {
    /**
     * Helper shared by both policy spans in the third paragraph; it is created in onCreate after
     * the layout is set.
     */
    private NewHiSyncUtil hiSyncUtil;

    private TextView version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Until the application reports itself initialized, the screen is locked to portrait.
        if (!HicloudApplication.getInstance().isInitialized()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // 将当前Activity添加到集合中
        ActivityStack.getInstance().addActivity(this);
        // Below SDK 11 the plain platform theme is applied and no action bar setup is done.
        if (AppInfoUtil.getSdkInt() < 11) {
            setTheme(android.R.style.Theme);
        } else {
            // 检查是否存在Emui主题
            final int currentStyle = getResources().getIdentifier("androidhwext:style/Theme.Emui", null,
                    null);
            // getIdentifier returns 0 when the Emui theme resource is not found. In that case a
            // custom action bar view is inflated, with its own title text and close button,
            // instead of using the system title.
            if (0 == currentStyle) {
                final String aboutTitle = getString(R.string.about_set_title);
                final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                final ActionBar actionBar = getActionBar();
                final RelativeLayout navLayout = (RelativeLayout) inflater.inflate(R.layout.actionbar,
                        null);
                final ImageView aboutCloseBtn = (ImageView) navLayout
                        .findViewById(R.id.abtn);
                final TextView abtn1 = (TextView) navLayout
                        .findViewById(R.id.abtn1);
                if (aboutTitle != null) {
                    abtn1.setText(aboutTitle);
                }
                // The close listener and display options are only set when an action bar exists;
                // without one, the inflated view is not attached.
                if (actionBar != null) {
                    actionBar.setCustomView(navLayout, new ActionBar.LayoutParams(
                            ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
                    aboutCloseBtn.setOnClickListener(new AboutCloseListener(this));
                    actionBar.setDisplayHomeAsUpEnabled(false);
                    actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                }
            } else {
                final String abouTitle = getResources().getString(R.string.about_set_title);
                if (AppInfoUtil.getSdkInt() < 11) {
                    setTheme(android.R.style.Theme);
                } else {
                    final ActionBar actionBar = getActionBar();
                    if (actionBar != null) {
                        if (abouTitle != null) {
                            actionBar.setTitle(abouTitle);
                        }

                        // 判断actionbarex是否可用
                        if (AppInfoUtil.isActionBarExAvailable()) {
                            ActionBarEx.setStartIcon(actionBar, false, null, null);
                        } else {
                            actionBar.setDisplayShowHomeEnabled(true);
                            actionBar.setDisplayHomeAsUpEnabled(true);
                        }
                    }
                }

            }
        }
        setContentView(R.layout.about_set);
        hiSyncUtil = new NewHiSyncUtil(this);
        final TextView about2Textview = (TextView) findViewById(R.id.about_set2);
        final String about2String = about2Textview.getText().toString();
        final int about2Length = about2String.length();
        final SpannableString about2Spanna = new SpannableString(about2String);
        // A single span runs from 0 to the full text length, so a tap anywhere in this text fires
        // the HiCloudLinkSpan.
        about2Spanna.setSpan(new HiCloudLinkSpan(this), 0, about2Length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        about2Textview.setText(about2Spanna);
        about2Textview.setMovementMethod(LinkMovementMethod.getInstance());
        final TextView about3Textview = (TextView) findViewById(R.id.about_set3);
        final SpannableString about3Spanna = new SpannableString(this.getString(R.string.about_set3_msg,
                this.getString(R.string.iag), this.getString(R.string.operating_rules)));
        final String iagStr = this.getString(R.string.iag);
        final String systemTypeStr = this.getString(R.string.operating_rules);
        // Each link is located by finding its label in the already formatted message. For example,
        // in "See A and B" with label "A", runlen is 4 and the span covers 4 to 5.
        int runlen = about3Spanna.toString().indexOf(iagStr);
        about3Spanna.setSpan(new PolicySpan(hiSyncUtil, 0), runlen, runlen + iagStr.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        runlen = about3Spanna.toString().indexOf(systemTypeStr);
        // The second span uses type number 3, while the first uses 0, so PolicySpan can tell the
        // two links apart.
        about3Spanna.setSpan(new PolicySpan(hiSyncUtil, 3), runlen, runlen
                + systemTypeStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        about3Textview.setText(about3Spanna);
        about3Textview.setMovementMethod(LinkMovementMethod.getInstance());
        version = (TextView) findViewById(R.id.aboutversion);
        final String disVersion = this.getResources().getString(R.string.about_asp_version_name);
        // The about_asp_version_name template receives the version name as its only format
        // argument.
        final String showVersion = String.format(disVersion, AppInfoUtil.getVersionNameOrDefault());
        version.setText(showVersion);
    }

    @Override
    protected void onDestroy() {
        // 将当前Activity从集合中清除
        ActivityStack.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Only the home item closes the screen, but every item is still passed to the
            // superclass, whose result is returned.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
