/*
 * A unit of work that Stat.measure runs and times, returning the work's result.
 */
package com.huawei.android.hicloud.report;

import com.huawei.android.hicloud.exception.HiCloudException;

import java.io.IOException;

public abstract interface Stat$TimeAction<T>
{
	public abstract T execute() throws HiCloudException, IOException;
}
