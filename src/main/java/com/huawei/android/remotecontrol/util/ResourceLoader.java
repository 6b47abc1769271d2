/*
 * Finds a resource id from its type and name at run time, returning 0 when it can't be found. It
 * first asks Resources.getIdentifier within the app's own package. If that gives 0, it reads the
 * static field of the same name from the package's generated R$<type> class through reflection.
 * Any exception in either step is logged with its stack trace and gives 0.
 */
package com.huawei.android.remotecontrol.util;

import android.content.Context;

import java.lang.reflect.Field;

public final class ResourceLoader
{
    public static int loadResourceId(Context context, String resourceType, String resourceName)
    {
        int result = 0;
        try
        {
            result = context.getResources().getIdentifier(resourceName, resourceType,
                    context.getPackageName());
            if (result == 0)
            {
                Class<?> rClass = Class.forName(context.getPackageName() + ".R$"
                        + resourceType);
                Field field = rClass.getField(resourceName);
                // The String passed to field.get is ignored for a static field; the value's text
                // is parsed back into an int.
                result = Integer.parseInt(field.get(field.getName()).toString());
            }
        }
        catch (Exception e)
        {
            String message = "!!!! ResourceLoader: reflect resource error" + "-resourceType="
                    + resourceType + "--resourceName=" + resourceName;
            LogUtils.logException("ResourceLoader", message, e);
            result = 0;
        }
        return result;
    }
}
