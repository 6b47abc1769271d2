/*
 * Parameter map for one queued task; equality depends only on the task stored under
 * FIXED_BASECALLABLE_KEY, compared with that task's own equals.
 */
package com.huawei.android.cg.task;

import java.util.HashMap;

public final class CallableParamsMap extends HashMap<String, Object> {
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		return ((AbsCloudTask) ((CallableParamsMap) obj)
				.get("FIXED_BASECALLABLE_KEY"))
						.equals(((AbsCloudTask) get(
								"FIXED_BASECALLABLE_KEY")));
	}
	
	@Override
	public int hashCode() {
		return super.hashCode();
	}
}
