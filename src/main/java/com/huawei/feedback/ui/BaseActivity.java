/*
 * Base activity that applies a resolved theme, locks portrait orientation when rotation is not
 * allowed, and can wire a CustomActionBar through an ActionBarHelper. Subclasses call
 * setupActionBar or setupActionBarById once their layout exists, and the helper created there is
 * told of each later orientation change.
 */
package com.huawei.feedback.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import com.huawei.common.ui.util.ScreenUtils;
import com.huawei.common.ui.util.ThemeResolver;

public class BaseActivity extends Activity {
	protected ActionBarHelper actionBarHelper;
	private boolean active = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so that any views created afterwards pick it up.
		super.setTheme(ThemeResolver.getThemeResId(this));
		// Lock to portrait unless rotation is allowed on this device
		if (!ScreenUtils.isRotationAllowed())
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration cfg) {
		super.onConfigurationChanged(cfg);
		if (actionBarHelper != null)
			actionBarHelper.setOrientation(cfg.orientation);
	}

	public final void deactivate() {
		active = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	protected final void setupActionBarById(int id, CustomActionBar actionBar) {
		setupActionBar(findViewById(id), actionBar);
	}

	protected final void setupActionBar(View actionBarLayout, CustomActionBar actionBar) {
		// If ActionBarCompat reports no support, no helper is created and actionBarHelper stays
		// null, which onConfigurationChanged allows for.
		if (ActionBarCompat.isSupported(this)) {
			actionBarHelper = new ActionBarHelper(this, actionBarLayout, actionBar, getActionBar());
			actionBarHelper.activate();
		}
	}
}
