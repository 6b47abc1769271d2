/*
 * Timer task that calls killAllServices on its NewHiSyncUtil. exitApp schedules it 10 s ahead.
 */
package com.huawei.android.hicloud.hisync.util;

import java.util.TimerTask;

final class ProcessKillTask extends TimerTask
{	
	final NewHiSyncUtil util;
	ProcessKillTask(NewHiSyncUtil paramNewHiSyncUtil)
	{
		super();
		this.util = paramNewHiSyncUtil;
	}

	@Override
	public final void run()
	{
		util.killAllServices();
	}
}
