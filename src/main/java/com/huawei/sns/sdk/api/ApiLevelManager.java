/*
 * Process-wide singleton that holds SDK setup state. init keeps the application context and
 * package name, then reads an integer API level from the first row of a content provider. It then
 * starts the AIDL connection early and marks the SDK initialized. SnsApiImpl.checkLoginState reads
 * isInitialized and hasApiLevel, createApi passes on the saved package name, and
 * ServiceConnectionListener reads it for authorize. release only disconnects the AIDL link. init
 * must run before createApi, because packageName is null until then.
 */
package com.huawei.sns.sdk.api;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

/**
 * 负责维护HwId版本的单例类。
 */
public final class ApiLevelManager
{


    /**
     * ApiLevelManager实例.
     */
    private static ApiLevelManager instance;

    /**
     * 上下文句柄，初始化时赋值，其他地方直接使用.
     */
    protected Context context;

    /**
     * 本应用包名。
     */
    private String packageName;

    /**
     * sns_sdk的api版本号。
     */
    private int apiLevel;

    /**
     * SDK是否初始化了
     */
    private boolean initialized = false;

    /**
     * 构造方法。
     */
    private ApiLevelManager()
    {

    }

    /**
     * 获取应用的包名
     * @return 应用的包名
     */
    protected String getPackageName() {
        return this.packageName;
    }

    /**
     * SDK是否初始化了
     */
    protected boolean isInitialized() {
        return this.initialized;
    }

    /**
     * 是否获得了合法的API_LEVEL。
     * @return API_LEVEL是否合法
     */
    protected boolean hasApiLevel()
    {
        // apiLevel stays 0 when init has not run or the provider gave no usable row, so this is
        // false in those cases; a zero or negative value read from the cursor also counts as
        // absent.
        return (this.apiLevel > 0);
    }

    /**
     * 得到单例。
     * @return ApiLevelManager单例
     */
    public static synchronized ApiLevelManager getInstance()
    {
        // Synchronized so two threads calling at once cannot each create an instance; nothing here
        // ever clears the instance, release included.
        if (null == instance) {
            instance = new ApiLevelManager();
        }
        return instance;
    }

    /**
     * 初始化SDK：读取sns_sdk的api版本号，并提前连接服务。
     * @param context 应用上下文
     * @return 0表示成功，context为空时返回9
     */
    public int init(Context context)
    {
        if (null == context)
        {
            return 9;
        }
        // Keeping the application context rather than the caller's means the singleton does not
        // hold on to an Activity; the package name is then read from it.
        this.context = context.getApplicationContext();
        this.packageName = this.context.getPackageName();
        Uri mUri = Uri
            .parse("content://com.huawei.android.sns.sdk/apilevel");
        // query returns null when no provider answers this authority; both a null and an empty
        // cursor leave apiLevel at its previous value, 0 on first use.
        Cursor cursor = this.context.getContentResolver()
            .query(mUri, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            try {
                // Only the first row is read; any further rows are ignored.
                cursor.moveToFirst();
                int index = cursor.getColumnIndex("apilevel");
                if (index >= 0) {
                    this.apiLevel = cursor.getInt(index);
                } else {
                    // When the apilevel column is missing, the column names are logged joined with
                    // ';' to show what the provider answered with, and apiLevel is left unchanged.
                    String[] columnNames = cursor.getColumnNames();
                    if (columnNames != null && columnNames.length > 0)
                    {
                        StringBuilder sb = new StringBuilder();
                        for (String item : columnNames)
                        {
                            sb.append(item + ";");
                        }
                        Log.i("SNS_API",
                            "Warning! check hwsns sdk api leavel,"
                                + "get unkonw cursor has column names:"
                                + sb.toString());
                    }
                    else
                    {
                        Log.i("SNS_API",
                            "Warning! check hwsns sdk api leavel,"
                                + "(if column names is not null,it size == 0) "
                                + "column names:" + columnNames);
                    }
                }
            } catch (Exception ex) {
                // A failure while reading the cursor is logged and swallowed, so init still
                // connects and returns 0.
                Log.d("SNS_API",
                    "get apilevel from cursor exception", ex);
            } finally {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        } else if (cursor != null) {
            cursor.close();
        }
        Log.d("SNS_API", "apiLevel:" + this.apiLevel);
        // 提早连接服务。
        AidlManager.getInstance().connect();

        // Set even when no API level was read, so callers must use hasApiLevel to tell the two
        // cases apart.
        initialized = true;

        return 0;
    }

    /**
     * 创建API对象
     * @param ctx 应用上下文
     * @return SnsOpenApi对象
     */
    public SnsOpenApi createApi(Context ctx)
    {
        if (ctx == null)
        {
            return null;
        }
        // Built with the package name saved by init; before init it is null.
        return new SnsApiImpl(ctx, this.packageName);
    }

    /**
     * 释放全局实例
     */
    public static void release()
    {
        // 断开aidl连接
        AidlManager.getInstance().disconnect();
    }

}
