/*
 * Shows a policy page whose kind comes from the launching intent. A loading layout is shown first,
 * and two other layouts stay hidden. onCreate sets the action bar title and back control, then
 * configures the WebView. Last, it starts an AgreementFetcher that reports to a PolicyHandler
 * built on this activity. Back navigation ends the activity, either from the home menu item or
 * from the start-icon click.
 */
package com.huawei.android.hicloud.ui.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.huawei.android.app.ActionBarEx;
import com.huawei.android.hicloud.HicloudApplication;
import com.huawei.android.hicloud.R;
import com.huawei.android.hicloud.hisync.agreement.AgreementFetcher;
import com.huawei.android.hicloud.util.HiCloudUtil;
import com.huawei.android.hicloud.util.SystemUtil;

public class PolicyActivity extends Activity implements View.OnClickListener {
    LinearLayout mainLayout = null;
    LinearLayout secondLayout = null;
    LinearLayout thirdLayout = null;

    private Button actionButton = null;
    WebView webView = null;
    /**
     * Read from the "policytype" intent extra, defaulting to 0 when the extra is absent.
     */
    int policyType = 0;
    Handler handler = new PolicyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Portrait is locked only when the application reports that Wi-Fi is not needed.
        if (!HicloudApplication.getInstance().isWifiNeeded()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_policy);
        Intent intent = getIntent();
        policyType = intent.getIntExtra("policytype", 0);
        String title = "";

        // Only 0 and 3 pick a title string; any other type leaves the title empty, so the action
        // bar shows a blank title.
        if (policyType == 0) {
            title = getString(R.string.set_autosync_message);
        } else if (3 == policyType) {
            title = getString(R.string.set_phonefinder_permission_title);
        }

        // Below SDK 11 there is no ActionBar, so the plain platform theme is applied instead.
        if (SystemUtil.getSdkVersion() < 11) {
            setTheme(android.R.style.Theme);
        } else {
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                if (title != null) {
                    actionBar.setTitle(title);
                }
                // This activity is passed as the start icon's listener, and its onClick finishes
                // on the icon1 id.
                if (HiCloudUtil.isActionBarExSupported()) {
                    ActionBarEx.setStartIcon(actionBar, true, null, this);
                } else {
                    actionBar.setDisplayShowHomeEnabled(true);
                    actionBar.setDisplayHomeAsUpEnabled(true);
                }
            }
        }
        mainLayout = (LinearLayout) findViewById(R.id.policy_loading_layout);
        secondLayout = (LinearLayout) findViewById(R.id.hicloud_policy_webview_no_network);
        thirdLayout = (LinearLayout) findViewById(R.id.hicloud_policy_webview_other_reson);
        // Loading is shown until the fetch reports back; both alternate layouts start hidden.
        mainLayout.setVisibility(View.VISIBLE);
        secondLayout.setVisibility(View.GONE);
        thirdLayout.setVisibility(View.GONE);
        webView = (WebView) findViewById(R.id.policy_webview);
        // Removes these named Java bridge objects from the WebView, and JavaScript is turned off
        // below.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(false);
        // Uses cached content when present, even if expired, and otherwise loads from the network.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        actionButton = (Button) findViewById(R.id.policy_refresh_button);
        actionButton.setOnClickListener(new PolicyClickListener(this));
        // Runs last, after the views, the handler and the refresh listener are all set up.
        new AgreementFetcher(PolicyActivity.this, handler, "", policyType).startFetch();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The home item finishes the activity, but the result still comes from the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (android.R.id.icon1 == id) {
            finish();
        }
    }
}
