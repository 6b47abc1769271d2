/*
 * Both methods resolve the name at run time in the context's own package. getStringId answers 0
 * for a name with no string resource, and getString then throws Resources.NotFoundException for
 * that id 0.
 */
package com.pay.util;

import android.content.Context;

/** Looks the pay plugin's strings up by name in the host app's resources. */
public final class ResourceUtil
{
  private ResourceUtil()
  {
  }

  public static int getStringId(Context context, String name)
  {
    return context.getResources().getIdentifier(name, "string", context.getPackageName());
  }

  public static String getString(Context context, String name)
  {
    return context.getString(getStringId(context, name));
  }
}
