/*
 * Reads named settings from the content provider at ProviderConstants.VIP_CONTENT_URI: rows are
 * matched on the name column and the value column is returned. queryStringValue performs the
 * lookup and turns a missing row or any exception into null. queryIntValue builds on it and parses
 * the text as an int. It falls back to 0 when the text is null, empty or not a plain integer, so
 * callers never receive an exception.
 */
package com.huawei.hwid.vip;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hwid.core.util.log.Logger;
import com.huawei.hwid.core.data.ProviderConstants;

public final class VipQueryHelper
{
  // Reads the "value" column stored under the given name; null if absent or on error.
  private static String queryStringValue(Context context, String str)
  {
    Cursor cursor = null;
    String value = null;
    Uri uri = ProviderConstants.VIP_CONTENT_URI;
    ContentResolver contentResolver = context.getContentResolver();
    try
    {
      // The projection has a single column, so index 0 below is always the value column.
      cursor = contentResolver.query(uri, new String[] { "value" }, "name = ?", new String[] { str }, null);
      if (cursor != null)
      {
        // When several rows share the name, only the first row returned is used.
        if (cursor.moveToNext())
        {
          value = cursor.getString(0);
        }
      }
    }
    catch (Exception e)
    {
      Logger.d("QueryVIPProviderHelper", e.toString(), e);
      value = null;
    }
    finally
    {
      // Closing in finally releases the cursor on both the success and the exception paths. A
      // close failure is only logged, so an already-read value is still returned.
      if (cursor != null) {
        try
        {
          cursor.close();
        }
        catch (Exception closeException)
        {
          Logger.d("QueryVIPProviderHelper", "in QueryVIPProviderHelper try to close cursor cause:" + closeException.toString());
        }
      }
    }
    return value;
  }
  
  
  public static int queryIntValue(Context context, String key)
  {
    // The default 0 is returned for absent, empty or unparsable values, so a stored "0" cannot be
    // told apart from a missing one.
    int i = 0;
    String value = queryStringValue(context, key);
    // Covers both null, from no row or a query error, and an empty stored string.
    if (TextUtils.isEmpty(value))
    {
      String message = key + " is empty in db";
      Log.i("QueryVIPProviderHelper", message);
    }
    else
    {
      try
      {
        // For example, "12" gives 12, while "12.5", " 12" or "abc" throw NumberFormatException,
        // which is logged and leaves 0.
        i = Integer.parseInt(value);
      }
      catch (Exception e)
      {
        Log.e("QueryVIPProviderHelper", e.toString(), e);
      }
    }
    return i;
  }
}
