package com.huawei.android.remotecontrol.log;

public final class RuntimeFlags 
{
    /**
     * Flag value, guarded by the class lock.
     */
	private static boolean enabled = false;
	/**
	 * Constructor
	 */
	private RuntimeFlags()
	{
	}
	/**
	 * 
	 * Set enabled flag.
	 * @param enable
	 *            - set enabled
	 */
	public static void setEnabled(boolean enable) {
		// Both accessors lock the class so a write is seen by later reads on other threads.
		synchronized (RuntimeFlags.class) {
			enabled = enable;
		}
	}
	public static boolean getEnabled() {
		synchronized (RuntimeFlags.class) {
			return enabled;
		}
	}	
}
