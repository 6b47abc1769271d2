/*
 * Reads help entries cached under helpInfo in the cloud_pay preferences. AesHexCipher decrypts the
 * stored string into a JSON array. Its first element is a timestamp, which is kept for
 * getTimestamp, and each later element is a title/content object.
 */
package com.huawei.cloud.pay.query;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.cloud.pay.model.NameValuePair2;
import com.huawei.cloud.pay.util.AesHexCipher;
import com.huawei.cloud.pay.util.CloudPayLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HelpInfoCache
{
	private static HelpInfoCache instance = null;
	/**
	 * This stays 0 until a stored array parses. Nothing resets it when the key is later missing.
	 */
	private long timestamp = 0L;

	private HelpInfoCache()
	{
	}

	public static HelpInfoCache getInstance()
	{
		if (instance == null)
		{
			instance = new HelpInfoCache();
		}

		return instance;
	}

	public final long getTimestamp()
	{
		return timestamp;
	}

	public final ArrayList<NameValuePair2> loadHelpInfo(Context ctx)
	{
		SharedPreferences prefs = ctx.getSharedPreferences("cloud_pay", Context.MODE_PRIVATE);
		ArrayList<NameValuePair2> helpItems = new ArrayList<NameValuePair2>();

		if (prefs.contains("helpInfo"))
		{
			String ciphertext = prefs.getString("helpInfo", null);

			if (ciphertext != null)
			{
				String plaintext = AesHexCipher.decrypt(ciphertext);
				JSONArray array = null;

				try
				{
					array = new JSONArray(plaintext);
					// Element 0 holds the timestamp, so entries begin at index 1; for example, [5,
					// {title, content}] yields one pair and a timestamp of 5.
					timestamp = array.getLong(0);

					for (int i = 1; i < array.length(); i++)
					{
						JSONObject obj = array.getJSONObject(i);
						String title = obj.getString("title");
						String content = obj.getString("content");
						helpItems.add(new NameValuePair2(title, content));
					}

					return helpItems;
				}
				catch (JSONException ex)
				{
					// Entries parsed before the failure stay in helpItems and are returned below,
					// and timestamp may already hold the new value.
					if (CloudPayLog.isErrorEnabled())
					{
						CloudPayLog.logError("HelpInfoCache", "JSONException");
					}
				}
			}
		}

		return helpItems;
	}
}
