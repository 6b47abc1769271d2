/*
 * launch rejects null arguments, stores the config in a static field that getAuthInfo exposes, and
 * then opens the package screen. onLogout removes the cached order data, finishes every tracked
 * activity and resets the activity stack.
 */
package com.huawei.cloud.pay;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.huawei.cloud.pay.model.ClientConfig;
import com.huawei.cloud.pay.util.CloudPayLog;
import com.huawei.cloud.pay.ui.PackageInfoActivity;

public final class PayLauncher
{
	private static ClientConfig authInfo = null;

	public static ClientConfig getAuthInfo()
	{
		return authInfo;
	}

	public static void clearAuthInfo()
	{
		authInfo = null;
	}

	public static void launch(Context ctx, ClientConfig info)
	{
		if (info == null)
		{
			throw new IllegalArgumentException("authInfo can not be null");
		}

		if (ctx == null)
		{
			throw new IllegalArgumentException("context can not be null");
		}

		// The config is stored before the activity starts, so the new screen can already read it
		// through getAuthInfo.
		authInfo = info;

		Intent intent = new Intent(ctx, PackageInfoActivity.class);
		// ctx need not be an Activity, and Android requires this flag to start an activity from
		// any other context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	public static void onLogout(Context ctx)
	{
		if (ctx == null)
		{
			if (CloudPayLog.isErrorEnabled())
			{
				CloudPayLog.logError("CloudPayLauncher", "onLogout ctx null");
			}
			return;
		}

		// 清除本地存储
		SharedPreferences prefs = ctx.getSharedPreferences("cloud_pay", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.remove("orderInfo");
		editor.commit();

		ActivityStack.getInstance().finishAll();
		ActivityStack.reset();
	}

}
