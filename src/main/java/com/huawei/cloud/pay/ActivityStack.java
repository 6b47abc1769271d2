/*
 * Keeps the app's open activities in one lazily created shared list so that all of them can be
 * finished together. reset clears the list and drops the instance, so the next getInstance starts
 * empty.
 */
package com.huawei.cloud.pay;

import com.huawei.cloud.pay.ui.BaseActivity;

import java.util.ArrayList;

public final class ActivityStack
{
	private ArrayList<BaseActivity> activities;
	private static ActivityStack instance = null;

	private ActivityStack()
	{
		activities = new ArrayList<BaseActivity>();
	}

	public static ActivityStack getInstance()
	{
		if (instance == null)
		{
			instance = new ActivityStack();
		}

		return instance;
	}

	public static void reset()
	{
		ActivityStack stack = instance;

		if (stack != null)
		{
			stack.activities.clear();
		}

		instance = null;
	}

	public final void push(BaseActivity act)
	{
		activities.add(act);
	}

	public final void remove(BaseActivity act)
	{
		activities.remove(act);
	}

	public final void finishAll()
	{
		for (BaseActivity act : activities)
		{
			act.finish();
		}

		// Clearing after finishing stops the list from holding references to activities that have
		// already been finished.
		activities.clear();
	}
}
