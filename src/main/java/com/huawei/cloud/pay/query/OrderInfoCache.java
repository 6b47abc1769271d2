/*
 * Reads cached orders from the orderInfo key in the cloud_pay preferences. The decrypted JSON
 * array holds a timestamp at index 0, and each later order object is copied field by field into a
 * Resource. The singleton accessors are synchronized, and clearInstance drops the instance so that
 * the next getInstance starts again with timestamp 0.
 */
package com.huawei.cloud.pay.query;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.cloud.pay.model.Resource;
import com.huawei.cloud.pay.util.AesHexCipher;
import com.huawei.cloud.pay.util.CloudPayLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OrderInfoCache
{
	private long timestamp = 0L;

	public final long getTimestamp()
	{
		return timestamp;
	}

	private static OrderInfoCache instance = null;

	private OrderInfoCache()
	{
	}

	public static synchronized OrderInfoCache getInstance()
	{
		if (instance == null)
		{
			instance = new OrderInfoCache();
		}

		return instance;
	}

	public static synchronized void clearInstance()
	{
		instance = null;
	}

	public final ArrayList<Resource> loadOrderInfo(Context ctx)
	{
		SharedPreferences prefs = ctx.getSharedPreferences("cloud_pay", Context.MODE_PRIVATE);
		ArrayList<Resource> orderItems = new ArrayList<Resource>();

		// When the key is missing, for example after onLogout removes orderInfo, an empty list is
		// returned and timestamp keeps its previous value.
		if (prefs.contains("orderInfo"))
		{
			String ciphertext = prefs.getString("orderInfo", null);

			if (ciphertext != null)
			{
				String plaintext = AesHexCipher.decrypt(ciphertext);
				JSONArray array = null;

				try
				{
					array = new JSONArray(plaintext);
					timestamp = array.getLong(0);

					for (int i = 1; i < array.length(); i++)
					{
						JSONObject obj = array.getJSONObject(i);
						// Every field is optional, so an absent key leaves its setter uncalled.
						// The order fields go to Resource properties under other names, such as
						// orderId to name, fee to path and memo to title.
						Resource resource = new Resource();
						// 订单id
						if (obj.has("orderId"))
						{
							resource.setName(obj.getString("orderId"));
						}
						// 产品名称
						if (obj.has("productName"))
						{
							resource.setIcon(obj.getString("productName"));
						}
						// 容量
						if (obj.has("capacity"))
						{
							// getLong throws JSONException when the value is not numeric, which
							// ends the loop and returns the orders collected up to that point.
							resource.setSize(obj.getLong("capacity"));
						}
						// 时间
						if (obj.has("orderTime"))
						{
							resource.setTimestamp(obj.getLong("orderTime"));
						}
						// 金额
						if (obj.has("fee"))
						{
							resource.setPath(obj.getString("fee"));
						}
						// 单位
						if (obj.has("feeUnit"))
						{
							resource.setCode(obj.getString("feeUnit"));
						}
						// 产品描述
						if (obj.has("memo"))
						{
							resource.setTitle(obj.getString("memo"));
						}
						
						orderItems.add(resource);
					}

					return orderItems;
				}
				catch (JSONException ex)
				{
					if (CloudPayLog.isErrorEnabled())
					{
						CloudPayLog.logError("OrderInfoCache", "JSONException");
					}
				}
			}
		}

		return orderItems;
	}
}
