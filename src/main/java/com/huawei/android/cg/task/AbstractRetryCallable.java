/*
 * Base for cloud tasks whose timeout and error callbacks, as called by the runners, do nothing.
 */
package com.huawei.android.cg.task;

public abstract class AbstractRetryCallable extends AbsCloudTask {

    /**
     * @param preResult
     *            上一动作执行结果
     */
    public AbstractRetryCallable(final Object preResult) {
        super(preResult);
    }

    /**
     * @param preResult
     *            上一动作执行结果
     * @param retry
     *            重试次数
     */
    public AbstractRetryCallable(final Object preResult, final int retry) {
        super(preResult, retry);
    }

	/**
	 * Final and empty, so subclasses cannot react to a timeout or an error.
	 */
	@Override
	public final void onTimeout() {
		
	}
	
	@Override
	public final void onError() {
		
	}
}
