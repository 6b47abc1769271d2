/*
 * Static helpers for the wallet SDK: resource-ID lookup by name in the host app's package,
 * byte-to-megabyte formatting, a network availability check, SHA-256 hex digests, and EMUI
 * detection used to lay out AlertDialogs. EMUI detection reads a system property and a static
 * field of a Huawei build class through reflection. Each reflective failure is logged or
 * swallowed, so the result falls back to false or 0 instead of throwing. setDialogView caches the
 * EMUI version code in a static field after its first use, while isHwEmui queries it again on
 * every call.
 */
package com.huawei.walletapi.server;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * 公用类
 *
 */
public final class WalletUtils {

	// Emui版本号。
    private static int emuiVersion = -1;
    
    /*
     * 用于获取id资源的标识。
     *
     * @param ctx 上下文环境
     *
     * @param idresName 资源名称
     * @return 返回资源标识
     */
    public static int getIdResource(Context ctx, String idresName) {
        // getIdentifier returns 0 when no id of that name exists, so callers must treat 0 as "not
        // found". The lookup uses the host app's package name, not a separate SDK package.
        final Resources resource = ctx.getResources();
        final int  iresource = resource.getIdentifier(idresName, "id",
            ctx.getPackageName());
        return iresource;
    }

	/**
	 * 根据className加载相应的类。className为空时返回null
	 *
	 * @param className
	 * @return Class
	 */
	private static Class loadClass(String className) {
		// A null or empty name returns null without calling Class.forName, and a missing class is
		// logged and also gives null.
		Class tmp = null;
		if (!TextUtils.isEmpty(className)) {
			try {
				tmp = Class.forName(className);
			} catch (ClassNotFoundException e) {
				Log.w("WalletManager", "className not found:" + className);
			}
		}

		return tmp;
	}

	/**
	 * 获取静态类型的field域的值。
	 *
	 * @param className
	 *            类名
	 * @param fieldName
	 *            属性名称
	 * @return 返回静态域的值
	 */
	private static Object getStaticFieldValue(String className, String fieldName) {
		Object val = null;
		Class c = loadClass(className);
		if (c != null) {
			try {
				Field field = c.getDeclaredField(fieldName);
				// Marks the field accessible so that private static fields can also be read.
				AccessibleObject.setAccessible(new Field[] { field }, true);
				// For a static field the argument to get is ignored, so passing the Class object
				// works. Any failure below leaves val as null.
				val = field.get(c);
			} catch (IllegalAccessException e) {
				Log.w("WalletManager",
						"Exception in getFieldObj :: IllegalAccessException");
			} catch (IllegalArgumentException e) {
				Log.w("WalletManager",
						"Exception in getFieldObj :: IllegalArgumentException");
			} catch (NoSuchFieldException e) {
				Log.w("WalletManager",
						"Exception in getFieldObj :: NoSuchFieldException");
			} catch (SecurityException e) {
				Log.i("WalletManager", "not security int method getStaticFieldObj");
			}
		}
		return val;
	}
    
    /**
     * 格式化内存大小。
     */
    public static String formatMemorySize(int memorySize) {
        // "#.##" keeps at most two decimals and drops trailing zeros. For example, 1572864 bytes
        // gives 1.5, 1048576 gives "1MB", and 1500000 gives 1.430511… shown as 1.43. The separator
        // follows the default locale.
        DecimalFormat decimalFormat = new DecimalFormat("#.##");

        StringBuilder builder = new StringBuilder();

        // 换算成以M为单位的大小
        builder.append(decimalFormat.format(memorySize / 1024.0 / 1024.0))
               .append("MB");

        return builder.toString();
    }
    
	/**
	 * 设置对话框的布局；EMUI版本低于8时不加内边距。
	 *
	 * @param context 上下文环境
	 * @param dialog 对话框实体类
	 * @param layout 布局实体类
	 */
	public static void setDialogView(Context context, AlertDialog dialog,View layout) {
		if (isHwEmui()) {
			// These null checks are made only on EMUI devices; on other devices the code goes
			// straight to the padding line.
			if (context == null || dialog == null || layout == null) {
				return;
			}
			boolean isNewEMUI = false;

			// -1 marks "not yet read". Once read, even a 0 result from a non-Huawei device is
			// cached and never fetched again.
			if (emuiVersion == -1)
			{
				emuiVersion = getEmuiVersionCode();  //一开始初始化为-1，只有第一次运用的时候才获取，后面直接使用，不增加额外开销
			}
			// Only EMUI devices below version 8 get a dialog view without padding. Version 8 and
			// later, and non-EMUI devices, fall through to the padded call below.
			if (emuiVersion >= 8) {
				isNewEMUI = true;
			}
			Log.i("WalletManager", "sEmuiVersion is::" + emuiVersion);


			if (!isNewEMUI){
				dialog.setView(layout);
				return;
			}
		}
		// Converts 15 dp to pixels and rounds to the nearest pixel. At density 3.0, 45.5 truncates
		// to 45; at density 1.5, 22.5 + 0.5 gives 23. The padding is applied on the left and right
		// only.
		int padding = (int)(15*context.getResources().getDisplayMetrics().density + 0.5f);
		dialog.setView(layout, padding,0,padding,0);
	}    

    /**
     * 判断手机系统是否为emui系统.是返回true，否则返回false
     *
     * @return boolean
     */
    private static boolean isHwEmui() {
        boolean bIsHwEmui = false;
            try {
                // android.os.SystemProperties is not public API, so its get method is reached by
                // reflection. If any lookup fails, the exception is swallowed and the version-code
                // check below decides the result.
                final Class clazz = Class.forName("android.os.SystemProperties");
                final Class[] paramTypes = { String.class };
                final Method method = clazz.getDeclaredMethod("get", paramTypes);
                final Object[] params = { "ro.build.version.emui" };
                String strKernel = null;
                strKernel = (String)method.invoke(clazz, params);
                Log.d("isNeed2UseHwEmui", "isNeed2UseHwEmui :" + strKernel);
                // Matches when the emui property contains "emotionui_3", ignoring case. A null
                // property, which is typical on non-Huawei devices, skips this test.
                if (strKernel != null
                    && (strKernel.toLowerCase(Locale.getDefault())
                                 .indexOf("EmotionUI_3".toLowerCase(Locale.getDefault())) != -1)) {
                    bIsHwEmui = true;
                }
            } catch (ClassNotFoundException e) {
            } catch (NoSuchMethodException e) {
            } catch (InvocationTargetException e) {
            } catch (IllegalAccessException e) {
            }
            // As a second test, an EMUI SDK version code of 7 or more also counts as EMUI. This
            // reads the code again on each call rather than using the cached static value.
            if (!bIsHwEmui && getEmuiVersionCode() >= 7) {
                bIsHwEmui = true;
            }
        return bIsHwEmui;
    }

	/**
	 * 判断网络是否正常连接。
	 *
	 * @param context
	 * @return boolean
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean result = false;
		// A null context, a missing active network or any exception while querying all give false.
		if (context != null) {
			try {
				ConnectivityManager mConnectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mNetworkInfo = mConnectivityManager
						.getActiveNetworkInfo();
				if(mNetworkInfo !=null)
				{
					// Uses isAvailable on the active network, not isConnected.
					result = mNetworkInfo.isAvailable();
				}
			} catch (Exception e) {
				Log.e("WalletManager", "Network NotAvailable");
			}
		}
		return result;
	}

	/**
	 * 获取EMUI版本
	 *
	 * @return int
	 */
	private static int getEmuiVersionCode() {

		// This local variable hides the static cache of the same name; this method itself never
		// writes the cache.
		int emuiVersion = 0;
		Object emuiVersionNoObj = getStaticFieldValue(
				"com.huawei.android.os.BuildEx$VERSION", "EMUI_SDK_INT");
		if (emuiVersionNoObj != null) {
			try {
				// If the field holds something other than an Integer, the cast throws, the
				// exception is logged and the version stays 0. The same happens when the class or
				// field is missing.
				emuiVersion = ((Integer) emuiVersionNoObj).intValue();
			} catch (Exception e) {
				Log.e("WalletManager",
						"getEMUIVersionCode is not a number");
			}
		}
		Log.i("WalletManager", "the emui version code is::" + emuiVersion);
		return emuiVersion;
	}

	/**
	 * 根据名称来获取String类型资源的ID
	 *
	 * @param ctx 上下文环境
	 *
	 * @param stringName 资源名称
	 * @return 返回String类型资源的ID
	 */
	public static int getStringResource(Context ctx, String stringName) {
		final Resources resource = ctx.getResources();
		final int istring = resource.getIdentifier(stringName, "string",
				ctx.getPackageName());
		return istring;
	}

	/**
	 * sha256摘要算法。
     *
	 * @param msg 需要计算摘要的文本
	 * @return 返回十六进制的摘要文本
	 */
    public static String sha256Hex(String msg) {
        // getBytes uses the platform default charset, so the digest depends on that encoding for
        // non-ASCII text.
        byte[] data = msg.getBytes();
        String resultHex = "";
        try {  
            MessageDigest messagedigest = MessageDigest.getInstance("SHA-256");
            messagedigest.update(data);  
            byte[] resultByte = messagedigest.digest();
            for (int i = 0; i < resultByte.length; i ++){
                // Masking with 0xFF turns a negative byte into 0–255. A single hex digit is given
                // a leading "0", as 0x0A becomes "0a", so the result is always 64 lowercase
                // characters.
                String tmp = Integer.toHexString(0xFF & resultByte[i]);
                if (tmp.length() == 1){
                    resultHex = resultHex + "0";
                }
                resultHex = resultHex + tmp;
            }
        } catch (NoSuchAlgorithmException e) {
            // null is returned only if the runtime offers no SHA-256 provider.
            return null;
        }  
        return resultHex;
    }
    
    /**
     * 根据名称来获取布局的Id
     *
     * @param ctx 上下文环境
     * @param layoutName 布局名称
     * @return 返回布局ID
     */
    public static int getLayoutResource(Context ctx, String layoutName) {
        // Returns 0 when no layout of that name exists in the host app's package.
        final Resources resource = ctx.getResources();
        final int layout = resource.getIdentifier(layoutName, "layout",
            ctx.getPackageName());
        return layout;
    }

}
