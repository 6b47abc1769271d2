/*
 * Looks up an Android resource id by type and name within the app's own package. It asks
 * Resources.getIdentifier first and, only when that yields 0, reads the matching static field of
 * the generated R inner class by reflection. A lookup that fails both ways returns 0, and
 * reflection failures are logged at error level.
 */
package com.huawei.android.remotecontrol.log;

import android.content.Context;

import java.lang.reflect.Field;

public final class ResourceLoader  
{
    
    /**
     * Resolves a resource id by name, falling back to reflection on the R class
     * 反射资源
     * @param context 
     * @param resourceType 资源类型
     * @param resourceName 资源名称
     * @return Resource identifier 资源标识符
     */
    public static int getResourceId(Context context,String resourceType,String resourceName)
    {
        int resourceId = 0;
        try
        {
            // 获取识别符
            resourceId = context.getResources().getIdentifier(resourceName, resourceType,
                    context.getPackageName());
            // getIdentifier returns 0 when nothing matches, which triggers the fallback; for
            // example, type drawable and name icon read the field icon of the package's R$drawable
            // class.
            if (resourceId == 0)
            {
                Field field = Class.forName(
                        context.getPackageName() + ".R$" + resourceType).getField(resourceName);
                // The field is static, so the object passed to get is ignored; its value is turned
                // into text and parsed back to an int, and a NumberFormatException from that parse
                // is not caught here.
                resourceId = Integer.parseInt(field.get(field.getName()).toString());
            }
        }
        catch (ClassNotFoundException e)
        {
            if (HiSyncLog.isLoggable(android.util.Log.ERROR))
            {
                HiSyncLog.logError("ResourceLoader", "!!!! ResourceLoader: reflect resource error"
                        + "-resourceType=" + resourceType + "--resourceName=" + resourceName);
            }
        }
        catch (NoSuchFieldException e)
        {
            if (HiSyncLog.isLoggable(android.util.Log.ERROR))
            {
                HiSyncLog.logError("ResourceLoader", "!!!! ResourceLoader: reflect resource error"
                        + "-resourceType=" + resourceType + "--resourceName=" + resourceName);
            }
        }
        catch (IllegalAccessException e)
        {
            if (HiSyncLog.isLoggable(android.util.Log.ERROR))
            {
                HiSyncLog.logError("ResourceLoader", "!!!! ResourceLoader: reflect resource error"
                        + "-resourceType=" + resourceType + "--resourceName=" + resourceName);
            }
        }

        return resourceId;
    }
}
