/*
 * Action bar view that inflates its own layout into itself, shows a title, and sends taps on the
 * back area to a BackClickListener built around this bar. When its context is an Activity, it
 * sizes a status strip to the status bar height and applies the feedback action bar background.
 * Other contexts get neither.
 */
package com.huawei.feedback.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.huawei.common.ui.util.ScreenUtils;
import com.huawei.feedback.ResourceUtils;

public class CustomActionBar extends RelativeLayout {
	/**
	 * Package-visible and null until setListener is called.
	 */
	ActionBarListener listener;
	private TextView titleView;

	public CustomActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Using this view as the inflation root attaches the layout's children here, so the
		// findViewById lookups below search within this bar.
		LayoutInflater.from(context).inflate(ResourceUtils.getLayout(context, "feedback_custom_actionbar"), this);
		titleView = ((TextView) findViewById(ResourceUtils.getId(context, "tv_title")));
		if ((context instanceof Activity)) {
			int statusBarHeight = ScreenUtils.getStatusBarHeight((Activity) context);
			// Reserve space for the status bar above the action bar content
			if (statusBarHeight > 0) {
				View statusLayout = findViewById(ResourceUtils.getId(context, "status_layout"));
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusLayout.getLayoutParams();
				layoutParams.height = statusBarHeight;
				statusLayout.setLayoutParams(layoutParams);
			}
			setBackgroundColor(ContextCompat.getColor(context, ResourceUtils.getColor(context, "feedback_actionbar_bg")));
		}
		((RelativeLayout) findViewById(ResourceUtils.getId(context, "layout_back")))
				.setOnClickListener(new BackClickListener(this));
	}

	public final void setTitle(int resId) {
		titleView.setText(resId);
	}

	public final void setListener(ActionBarListener listener) {
		this.listener = listener;
	}
}
