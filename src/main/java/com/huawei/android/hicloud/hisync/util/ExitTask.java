/*
 * Timer task that calls exitApp on the NewHiSyncUtil it was built with when the timer fires.
 */
package com.huawei.android.hicloud.hisync.util;

import java.util.TimerTask;

final class ExitTask extends TimerTask
{
	final NewHiSyncUtil util;
	ExitTask(NewHiSyncUtil paramNewHiSyncUtil)
	{
		super();
		this.util = paramNewHiSyncUtil;
	}

	@Override
	public final void run()
	{
		util.exitApp();
	}
}
