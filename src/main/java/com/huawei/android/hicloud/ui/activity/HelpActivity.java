/*
 * Shows a help page in a WebView, with a title bar set up to match the platform theme. onCreate
 * first shows dialog id 0. The framework builds that dialog through onCreateDialog as a cancelable
 * spinner kept in progressDialog. onCreate then picks one of three title-bar setups and loads a
 * help URL carrying the locale, app version, SDK level and device model. The cache mode is chosen
 * from connectivity at creation time, and the activity registers with AccountStateManager in
 * onCreate and unregisters in onDestroy, so those two calls stay paired.
 */
package com.huawei.android.hicloud.ui.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.app.ActionBarEx;
import com.huawei.android.hicloud.HicloudApplication;
import com.huawei.android.hicloud.R;
import com.huawei.android.hicloud.ui.uiextend.AccountStateManager;
import com.huawei.android.hicloud.util.SystemUtil;

import java.util.Locale;

public class HelpActivity extends Activity
{
    private WebView webView;
    /**
     * Package-private and reassigned each time onCreateDialog runs, so other classes in the
     * package can reach the current spinner.
     */
    ProgressDialog progressDialog;
    
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	// When isWifiNeeded returns false the screen is locked to portrait; 1 is
    	// ActivityInfo.SCREEN_ORIENTATION_PORTRAIT.
    	if(!HicloudApplication.getInstance().isWifiNeeded())
    	{
    		setRequestedOrientation(1);
    		
    	}
    	AccountStateManager.getInstance().addActivity(this);
    	// showDialog(0) makes the framework call onCreateDialog for id 0, so the loading spinner
    	// is visible before the page starts loading.
    	showDialog(0);
    	// Below API 11 there is no action bar, so the plain legacy theme is applied instead of any
    	// title setup.
    	if (SystemUtil.getSdkVersion() < 11)
    	{
    		setTheme(android.R.style.Theme);
    	}
    	else if (this.getResources().getIdentifier("androidhwext:style/Theme.Emui", null, null) == 0)
    	{
    		// 非EMUI主题时使用自定义标题栏
    		String title = getString(R.string.setting_help);
    		// This branch runs when the resource lookup above returns 0, meaning the EMUI theme is
    		// absent; a custom title view with its own back icon then replaces the standard title.
    		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		ActionBar actionBar = getActionBar();
    		RelativeLayout titleLayout = (RelativeLayout)inflater.inflate(R.layout.customtitle, null);
    		ImageView backIcon = (ImageView)titleLayout.findViewById(R.id.icon);
    		TextView titleText = (TextView)titleLayout.findViewById(R.id.text);
    		
    		if (title != null)
    		{
    			titleText.setText(title);
    		}
    		if (actionBar != null)
    		{
    			// -1 by -1 is MATCH_PARENT in both directions, and display option 16 is
    			// ActionBar.DISPLAY_SHOW_CUSTOM, which leaves only the custom view showing, so the
    			// back icon's FinishHelpListener takes the place of the up button.
    			actionBar.setCustomView(titleLayout, new ActionBar.LayoutParams(-1, -1));
    			backIcon.setOnClickListener(new FinishHelpListener(this));
    			actionBar.setDisplayHomeAsUpEnabled(false);
    			actionBar.setDisplayOptions(16);
    		}
    	}
    	else 
    	{
    		// On the EMUI theme the standard action bar title is used, with the platform start
    		// icon where ActionBarEx is supported and the regular up arrow otherwise; the up arrow
    		// reaches onOptionsItemSelected as android.R.id.home.
    		String title = getResources().getString(R.string.setting_help);
    		if (SystemUtil.getSdkVersion() < 11)
    		{
    			setTheme(android.R.style.Theme);
    		}
    		else 
    		{
    			ActionBar actionBar = getActionBar();
    			if (actionBar != null)
    			{
    				if (title != null)
    					actionBar.setTitle(title);
    				if (SystemUtil.supportsActionBarEx())
    					ActionBarEx.setStartIcon(actionBar, false, null, null);
    				else
    				{
    					actionBar.setDisplayShowHomeEnabled(true);
    					actionBar.setDisplayHomeAsUpEnabled(true);
    				}
    			}
    		}	
    	}
    	setContentView(R.layout.activity_help);
    	webView = (WebView)findViewById(R.id.helpWebView);
    	webView.getSettings().setJavaScriptEnabled(true);
    	// Connectivity is read only once here: online, every request goes to the network; offline,
    	// cached copies are used even if stale, and the network only when nothing is cached.
    	if (SystemUtil.isNetworkConnected(getApplicationContext()))
    	{
    		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    	}
    	else 
    	{
    		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    	}
    	
    	String appVersion = SystemUtil.getVersionName();
    	String lang = Locale.getDefault().getLanguage();
    	String country = Locale.getDefault().getCountry();
    	// The country is lower-cased with Locale.US so the result doesn't depend on the device
    	// locale's case rules; for language en and country US, lang_country becomes en-us.
    	String lang_country = lang + "-" + country.toLowerCase(Locale.US);
    	String sdkint = String.valueOf(SystemUtil.getSdkVersion());
    	String model = Build.MODEL ;
    	StringBuffer strUrl = new StringBuffer();
    	// Parameters are appended as raw strings, giving a query such as
    	// lang=en-us&version=...&sdk=19&model=..., with the model taken from Build.MODEL.
    	strUrl.append("http://www.helpcenter.example/helpcenter").append("?lang=")
    	.append(lang_country).append("&version=").append(appVersion)
    	.append("&sdk=").append(sdkint).append("&model=").append(model);
    	
    	webView.loadUrl(strUrl.toString());
    	webView.setWebViewClient(new HelpWebViewClient(this, (byte) 0));
    	webView.getSettings().setAppCacheEnabled(true);
    	webView.getSettings().setUseWideViewPort(true);
    	webView.getSettings().setLoadWithOverviewMode(true);
    	// Page text is drawn at 90 percent of normal size, and wide viewport with overview mode
    	// lets the page fit the screen width.
    	webView.getSettings().setTextZoom(90);
    }
    
    @SuppressWarnings("deprecation")
	@Override
    protected Dialog onCreateDialog(int id)
    {
        // The id is ignored, so any id yields a new cancelable spinner that replaces the reference
        // held in progressDialog.
        Dialog dialog = null;
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(true);
        dialog = progressDialog;
        return dialog;
    }
    
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the home (up) item finishes the activity, but every item is still passed to the
        // superclass so its default handling is kept.
        if (item.getItemId() == android.R.id.home)
        {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    protected void onDestroy()
    {
    	AccountStateManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
