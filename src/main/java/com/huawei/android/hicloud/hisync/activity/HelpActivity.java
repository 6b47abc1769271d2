/*
 * Shows the help center page in a WebView with JavaScript enabled, behind an indeterminate
 * progress dialog opened at the start of onCreate. onCreate sets up the title bar in one of three
 * ways, depending on the SDK level and whether the platform theme resource exists. It then builds
 * the page address from the device language and country, the app version code, the SDK level and
 * the model. The activity joins ActivityStack when created and leaves it when destroyed.
 */
package com.huawei.android.hicloud.hisync.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.HicloudApplication;
import com.huawei.android.app.ActionBarEx;
import com.huawei.android.ds.R;
import com.huawei.android.hicloud.hisync.ui.ActivityStack;
import com.huawei.android.util.AppInfoUtil;

import java.util.Locale;

public class HelpActivity extends Activity {
    private WebView webView;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title;
        if (!HicloudApplication.getInstance().isInitialized()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        ActivityStack.getInstance().addActivity(this);
        // showDialog builds the dialog through onCreateDialog below, which also stores it in
        // progressDialog.
        showDialog(0);
        if (AppInfoUtil.getSdkInt() < 11) {
            setTheme(android.R.style.Theme);
        } else if (getResources().getIdentifier("androidhwext:style/Theme.Emui", null, null) == 0) {
            title = getString(R.string.menu_help);
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService("layout_inflater");
            ActionBar actionBar = getActionBar();
            RelativeLayout titleView = (RelativeLayout) layoutInflater.inflate(2130903098, null);
            ImageView backTitleButton = (ImageView) titleView.findViewById(2131296475);
            TextView view = (TextView) titleView.findViewById(2131296476);
            if (title != null) {
                view.setText(title);
            }
            if (actionBar != null) {
                actionBar.setCustomView(titleView, new ActionBar.LayoutParams(-1, -1));
                backTitleButton.setOnClickListener(new HelpActivity$HelpCloseListener(this));
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setDisplayOptions(16);
            }
        } else {
            // When the style exists, the standard action bar gets the title and the same
            // start-icon handling as CloudAlbumActivity.setupActionBar, with no start icon and no
            // listener.
            title = getResources().getString(R.string.menu_help);
            if (AppInfoUtil.getSdkInt() < 11) {
                setTheme(android.R.style.Theme);
            } else {
                ActionBar actionBar = getActionBar();
                if (actionBar != null) {
                    if (title != null) {
                        actionBar.setTitle(title);
                    }
                    if (AppInfoUtil.isActionBarExAvailable()) {
                        ActionBarEx.setStartIcon(actionBar, false, null, null);
                    } else {
                        actionBar.setDisplayShowHomeEnabled(true);
                        actionBar.setDisplayHomeAsUpEnabled(true);
                    }
                }
            }
        }
        setContentView(2130903103);
        this.webView = (WebView) findViewById(2131296412);
        this.webView.getSettings().setJavaScriptEnabled(true);
        // The cache mode is chosen by connectivity: one value while Wi-Fi or mobile data is
        // connected, and another when offline.
        if (AppInfoUtil.isWifiOrMobileConnected(getApplicationContext())) {
            this.webView.getSettings().setCacheMode(2);
        } else {
            this.webView.getSettings().setCacheMode(1);
        }
        String versionCode = AppInfoUtil.getVersionCode();
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        // Example: language "en" and country "US" give "en-us". The country is lower-cased with
        // the US locale, so the result does not depend on the default locale.
        country = new StringBuilder(String.valueOf(language)).append("-").append(country.toLowerCase(Locale.US)).toString();
        StringBuffer url = new StringBuffer();
        // The query carries the lang, version, sdk and model parameters in that order.
        url.append("https://www.cloudservice.example/helpcenter?lang=").append(country).append("&version=").append(versionCode).append("&sdk=").append(Build.VERSION.SDK_INT).append("&model=").append(Build.MODEL);
        this.webView.loadUrl(url.toString());
        this.webView.setWebViewClient(new HelpWebViewClient(this, (byte) 0));
        this.webView.getSettings().setAppCacheEnabled(true);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setTextZoom(90);
    }

    /**
     * Ignores the id. Each call builds a new cancelable, indeterminate loading dialog and replaces
     * the reference held in progressDialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setMessage(getString(R.string.cloudbackup_loading));
        this.progressDialog.setCancelable(true);
        return this.progressDialog;
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * As in CloudAlbumActivity, the activity finishes on the item id checked here, and every item
     * still reaches the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (16908332 == item.getItemId()) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
