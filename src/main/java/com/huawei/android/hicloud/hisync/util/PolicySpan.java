/*
 * Clickable span that opens PolicyActivity with the chosen policy type and draws in the policy
 * colour without underline.
 */
package com.huawei.android.hicloud.hisync.util;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.huawei.android.ds.R;
import com.huawei.android.hicloud.hisync.activity.PolicyActivity;

public final class PolicySpan extends ClickableSpan {
	final NewHiSyncUtil util;
	public PolicySpan(NewHiSyncUtil paramNewHiSyncUtil, int paramInt) 
	{
		this.util = paramNewHiSyncUtil;
		policyType = paramInt;
	}

	@Override
	public final void onClick(View paramView) {
		Intent i = new Intent(util.context, PolicyActivity.class);
		// The activity reads the policy type from the "policytype" extra. It is the int given to
		// the constructor.
		i.putExtra("policytype", policyType);
		util.context.startActivity(i);
	}

	@Override
	public final void updateDrawState(TextPaint ds) {
		// This uses the util's context for resources, the same as the click path.
		ds.setColor(util.context.getResources().getColor(R.color.policy_color));
		ds.setUnderlineText(false);
	}

	private int policyType = 0;
}
