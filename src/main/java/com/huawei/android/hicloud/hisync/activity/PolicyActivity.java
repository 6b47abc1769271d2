/*
 * Shows a terms or privacy agreement chosen by the policytype extra. onCreate sets the title,
 * leaves only the first of three sections visible and prepares a WebView with JavaScript off. It
 * then wires the two buttons to listener classes that receive this activity and starts an
 * AgreementFetcher given messageHandler. One menu item id finishes the activity.
 */
package com.huawei.android.hicloud.hisync.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.huawei.android.HicloudApplication;
import com.huawei.android.app.ActionBarEx;
import com.huawei.android.ds.R;
import com.huawei.android.hicloud.hisync.agreement.AgreementFetcher;
import com.huawei.android.util.AppInfoUtil;

public class PolicyActivity extends Activity
{
    Button negativeButton = null;
    /**
     * Built around this activity and passed to the AgreementFetcher in onCreate.
     */
    Handler messageHandler = new PolicyMessageHandler(this);
    /**
     * Read from policytype, 0 when absent. It picks the title and is passed to the fetcher.
     */
    int policyType = 0;
    LinearLayout firstSection = null;
    LinearLayout secondSection = null;
    LinearLayout thirdSection = null;
    WebView policyWebView = null;
    private Button positiveButton = null;

    protected void onCreate(Bundle savedInstanceState)
    {
        String title = "";
        super.onCreate(savedInstanceState);
        if (!HicloudApplication.getInstance().isInitialized())
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(2130903117);
        this.policyType = getIntent().getIntExtra("policytype", 0);
        // Type 0 gets the terms title and type 3 the privacy title. Any other type keeps the empty
        // string, which is still set on the action bar because it is not null.
        if (this.policyType == 0)
        {
            title = getString(R.string.terms_title);
        }
        else if (3 == this.policyType)
        {
            title = getString(R.string.privacy_protect_title_new);
        }
        if (AppInfoUtil.getSdkVersion()  < 11)
        {
            setTheme(android.R.style.Theme);
        }
        else
        {
            ActionBar actionbar = getActionBar();
            if (actionbar != null)
            {
                if (title != null)
                {
                    actionbar.setTitle(title);
                }
                if (AppInfoUtil.isEmui())
                {
                    ActionBarEx.setStartIcon(actionbar, false, null, null);
                }
                else
                {
                    actionbar.setDisplayShowHomeEnabled(true);
                    actionbar.setDisplayHomeAsUpEnabled(true);
                }
            }
        }
        this.firstSection = ((LinearLayout) findViewById(2131296553));
        this.secondSection = ((LinearLayout) findViewById(2131296556));
        this.thirdSection = ((LinearLayout) findViewById(2131296555));
        // Only the first section starts visible; the other two start hidden.
        this.firstSection.setVisibility(View.VISIBLE);
        this.secondSection.setVisibility(View.GONE);
        this.thirdSection.setVisibility(View.GONE);
        this.policyWebView = ((WebView) findViewById(2131296412));
        WebSettings ws = this.policyWebView.getSettings();
        // JavaScript stays disabled for the agreement page.
        ws.setJavaScriptEnabled(false);
        ws.setCacheMode(1);
        this.positiveButton = ((Button) findViewById(2131296558));
        this.positiveButton.setOnClickListener(new PolicyClickListener(this));
        this.negativeButton = ((Button) findViewById(2131296552));
        this.negativeButton.setOnClickListener(new PolicyCloseListener(this));

        // The fetcher gets the handler, an empty string and the policy type. fetch runs only after
        // every view and listener above is set up.
        AgreementFetcher fetcher = new AgreementFetcher(this, this.messageHandler, "", this.policyType);
        fetcher.fetch();
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // This item only finishes; no result is set.
            case 16908332:
                finish();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
