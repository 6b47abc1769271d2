/*
 * Collects the fields of one report record and serializes the record to JSON with Gson, where each
 * field appears under the one-letter key set by @SerializedName. Callers fill fields through the
 * setters and can wrap operations in measure, which runs an action and adds its elapsed
 * milliseconds to timeCosts under a chosen key. toString then emits the whole record, including
 * the timeCosts map.
 */
package com.huawei.android.hicloud.report;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.huawei.android.hicloud.exception.HiCloudException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class Stat
{
	/**
	 * The JSON keys are not in field order; changing any key changes the JSON that toString emits.
	 */
	@SerializedName("a")
	private String appId;
	@SerializedName("b")
	private String cloudAccount;
	@SerializedName("c")
	private String deviceId;
	@SerializedName("d")
	private String endTime;
	@SerializedName("e")
	private String errorMsg;
	@SerializedName("f")
	private String eventType;
	/**
	 * imei, phone and uid have getters but no setter in this class, so nothing here assigns them
	 * and they start as null.
	 */
	@SerializedName("j")
	private String imei;
	@SerializedName("g")
	private String networkType;
	@SerializedName("k")
	private String phone;
	@SerializedName("h")
	private String resultCode;
	/**
	 * This starts as the string "0" rather than null, so Gson, which skips null fields by default,
	 * still writes it.
	 */
	@SerializedName("n")
	private String retryCount = "0";
	@SerializedName("i")
	private String sessionId;
	@SerializedName("m")
	private String startTime;
	/**
	 * Maps each action key to its elapsed time in milliseconds, stored as a decimal string; a
	 * repeated key overwrites the earlier time. getTimeCosts returns this live map.
	 */
	@SerializedName("p")
	private Map<String, String> timeCosts = new HashMap();
	@SerializedName("l")
	private String uid;
	@SerializedName("o")
	private String version;

	public final String getAppId()
	{
		return this.appId;
	}

	public final String getCloudAccount()
	{
		return this.cloudAccount;
	}

	public final String getDeviceId()
	{
		return this.deviceId;
	}

	public final String getEndTime()
	{
		return this.endTime;
	}

	public final String getErrorMsg()
	{
		return this.errorMsg;
	}

	public final String getEventType()
	{
		return this.eventType;
	}

	public final String getImei()
	{
		return this.imei;
	}

	public final String getNetworkType()
	{
		return this.networkType;
	}

	public final String getPhone()
	{
		return this.phone;
	}

	public final String getResultCode()
	{
		return this.resultCode;
	}

	public final String getRetryCount()
	{
		return this.retryCount;
	}

	public final String getSessionId()
	{
		return this.sessionId;
	}

	public final String getStartTime()
	{
		return this.startTime;
	}

	public final Map<String, String> getTimeCosts()
	{
		return this.timeCosts;
	}

	public final String getUid()
	{
		return this.uid;
	}

	public final String getVersion()
	{
		return this.version;
	}

	// 执行操作并按key记录耗时(毫秒)
	public final <T> T measure(String key,
			Stat$TimeAction<T> action) throws HiCloudException, IOException
	{
		// A null or empty key returns null without running the action, so nothing is timed and the
		// action's side effects never happen.
		T result = null;
		if ((key == null) || (key.isEmpty())) {
			return result;
		}
		long start = System.currentTimeMillis();
		// If execute throws, the exception propagates and no entry is written for this key.
		result = action.execute();
		// Example: a start of 1000 and an end of 1250 store "250". The timing uses wall-clock
		// time, so a clock change during the action can skew it or make it negative.
		this.timeCosts.put(key,
				String.valueOf(System.currentTimeMillis() - start));
		return result;
	}

	public final void setAppId(String appId)
	{
		this.appId = appId;
	}

	public final void setCloudAccount(String cloudAccount)
	{
		this.cloudAccount = cloudAccount;
	}

	public final void setDeviceId(String deviceId)
	{
		this.deviceId = deviceId;
	}

	public final void setEndTime(String endTime)
	{
		this.endTime = endTime;
	}

	public final void setErrorMsg(String errorMsg)
	{
		this.errorMsg = errorMsg;
	}

	public final void setEventType(String eventType)
	{
		this.eventType = eventType;
	}

	public final void setNetworkType(String networkType)
	{
		this.networkType = networkType;
	}

	public final void setResultCode(String resultCode)
	{
		this.resultCode = resultCode;
	}

	public final void setRetryCount(String retryCount)
	{
		this.retryCount = retryCount;
	}

	public final void setSessionId(String sessionId)
	{
		this.sessionId = sessionId;
	}

	public final void setStartTime(String startTime)
	{
		this.startTime = startTime;
	}

	public final String toString()
	{
		// Builds a new Gson on each call; the output holds only non-null fields, under their
		// one-letter keys.
		return new Gson().toJson(this);
	}
}
