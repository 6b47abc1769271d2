/*
 * Static helpers used by the logging and upload code: file and directory deletion, renames,
 * free-space lookup, Base64 encoding, string comparison, a content-provider feature query,
 * battery-based checks, package and version lookup, date parsing, JSON reading and media-unmount
 * intent matching. Most methods stand alone; deletePath dispatches to deleteFile or
 * deleteDirectory, which recurse through each other, and isSupportHisync goes through
 * queryFeatureSupport. Failures are mostly logged through CgLogger and turned into a default
 * return value instead of being thrown.
 */
package com.huawei.android.cg.log;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUtils
{
    public static final String TAG = FileUtils.class.getSimpleName() + "[v2.0.0]";
    /**
     * Provider URI queried by queryFeatureSupport; each row it returns carries a value column for
     * the feature named in the selection.
     */
    private static final Uri supportUri = Uri.parse("content://com.huawei.gallery3d.photoshare.provider/is_support_cloudphoto");

    /**
     * Returns false when nothing exists at the path; otherwise it returns the result of the file
     * or directory deletion.
     */
    public static boolean deletePath(String path)
    {
        boolean bFlag = false;
        File file = new File(path);

        if (!file.exists())
        {
            return bFlag;
        }

        if (file.isFile())
        {
            bFlag = deleteFile(path);
        }
        else
        {
            bFlag = deleteDirectory(path);
        }

        return bFlag;
    }

    public static boolean deleteFile(String path)
    {
        boolean bFlag = false;
        if (null == path || "".equals(path))
        {
            return bFlag;
        }

        File file = new File(path);
        // Directories and missing paths are left alone and report false, so directories must be
        // routed to deleteDirectory instead.
        if (file.isFile() && file.exists())
        {
            bFlag = file.delete();
        }

        return bFlag;
    }

    /**
     * Deletes children depth-first and then the directory itself; at the first child that cannot
     * be deleted it stops and returns false, so everything already removed stays gone and the rest
     * stays in place.
     */
    private static boolean deleteDirectory(String path)
    {
        boolean bFlag = false;
        String sPath = path.endsWith(File.separator) ? path : path + File.separator;
        File filePath = new File(sPath);
        if (filePath.exists() && filePath.isDirectory())
        {
            bFlag = true;
        }
        else
        {
            return bFlag;
        }

        // 递归删除目录中的文件和子目录
        File[] fileArray = filePath.listFiles();
        // listFiles returns null on an I/O error; bFlag then stays true and only the final delete
        // decides the result, which fails if the directory still has contents.
        if (fileArray != null)
        {
            for (int i = 0; i < fileArray.length; i++)
            {
                // 递归删除文件
                if (fileArray[i].isFile())
                {
                    bFlag = deleteFile(fileArray[i].getAbsolutePath());

                    if (!bFlag)
                    {
                        break;
                    }
                }
                else
                {
                    bFlag = deleteDirectory(fileArray[i].getAbsolutePath());
                    if (!bFlag)
                    {
                        break;
                    }
                }
            }
        }
        // An empty directory keeps bFlag true from the existence check and goes straight to its
        // own delete.
        if (!bFlag)
        {
            return false;
        }

        if (filePath.delete())
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Returns null for null or empty input, or when canonicalising throws; otherwise symbolic
     * links and . or .. segments are resolved.
     */
    public static String getCanonicalFilePath(String sPath)
    {
        String filePath = null;
        if (!TextUtils.isEmpty(sPath))
        {
            File file = new File(sPath);
            try
            {
                filePath = file.getCanonicalPath();
            }
            catch (IOException e)
            {
                if (CgLogger.isErrorLoggable())
                {
                    CgLogger.logError(TAG, "getFileAbsolutePath(String sPath) error,error message:" + e.getMessage());
                }
            }
        }
        return filePath;
    }

    /**
     * Renames only when the old file exists; a missing source or a failed rename is logged, and
     * the caller gets no result.
     */
    public static void resetFileName(String oldName, String newName)
    {
        if (oldName == null || newName == null)
        {
            return;
        }
        File newFile = new File(newName);
        File oldFile = new File(oldName);
        boolean result = false;
        if (oldFile.exists())
        {
            result = oldFile.renameTo(newFile);
        }
        if (!result)
        {
            CgLogger.logInfo(TAG, "resetFileName fail");
        }

    }

    /**
     * Unlike resetFileName, this reports the outcome and attempts the rename even when the source
     * is missing, in which case renameTo returns false.
     */
    public static boolean renameFileName(String oldName, String newName)
    {
        boolean isSuccess = false;
        if (oldName == null || newName == null)
        {
            return isSuccess;
        }
        File newFile = new File(newName);
        File oldFile = new File(oldName);
        isSuccess = oldFile.renameTo(newFile);
        if (!isSuccess)
        {
            CgLogger.logInfo(TAG, "renameFileName fail");
        }
        return isSuccess;
    }

    /**
     * Free bytes available to the app on the file system that holds absPath, computed as available
     * blocks times block size; for example, 1000 blocks of 4096 bytes gives 4096000.
     */
    public static long getAvailableSize(String absPath)
    {
        StatFs statFs = new StatFs(absPath);

        // 获取每个block的大小
        long blockSize = statFs.getBlockSize();

        // 获取总的block数量
        long totalBlocks = statFs.getBlockCount();

        // 获取仍然可用的Block 数量
        long availableBlocks = statFs.getAvailableBlocks();

        if (CgLogger.isInfoLoggable())
        {
            CgLogger.logInfo(TAG, "block size:" + blockSize + ",block num:" + totalBlocks + ",total size:" + totalBlocks * blockSize
                    / 1024 + "KB");
            CgLogger.logInfo(TAG, "available block num:" + availableBlocks + ",available size:" + availableBlocks * blockSize
                    / 1024 + "KB");
        }

        return availableBlocks * blockSize;
    }

    /**
     * NO_WRAP keeps the output on one line with no trailing newline, and Base64 output is pure
     * ASCII, so the String conversion loses nothing. A null txt throws NullPointerException.
     */
    public static String base64Encode(String txt)
    {
        byte[] byteEncode = Base64.encode(txt.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
        String encodedtxt = null;
        try
        {
            encodedtxt = new String(byteEncode, "ASCII");
        }
        catch (UnsupportedEncodingException e)
        {
            if (CgLogger.isErrorLoggable())
            {
                CgLogger.logErrorWithThrowable(TAG, "ASCII is not supported!", e);
            }
            encodedtxt = null;
        }
        return encodedtxt;
    }

    /**
     * Compares char by char like String.compareTo. The first differing pair decides, so abc
     * against abd gives 'c'-'d' = -1. If one string is a prefix of the other, the length
     * difference decides, so ab against abc gives -1. Null arguments throw.
     */
    public static int compareStrings(String str1, String str2)
    {
        int len1 = str1.length();
        int len2 = str2.length();
        int iLen = Math.min(len1, len2);
        char strOne[] = str1.toCharArray();
        char strTwo[] = str2.toCharArray();
        int i = 0;

        do
        {
            if (iLen-- == 0)
            {
                return len1 - len2;
            }
            if (strOne[i] != strTwo[i])
            {
                return strOne[i] - strTwo[i];
            }
            i++;
        } while (true);
    }

    public static boolean isSupportHisync(final Context context) {
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(TAG, "begin IsGallerySupportCallHisyncService");
        }
        return queryFeatureSupport(context, new String[] {
            "IsGallerySupportCallHisyncService"
        });
    }
    
    /**
     * Accepts exactly one feature name as the selection argument; an array of any other size
     * returns false without a query.
     */
    private static boolean queryFeatureSupport(final Context context, final String[] array) {
        if (array == null || array.length != 1) {
            return false;
        }
        final ContentResolver contentResolver = context.getContentResolver();
        Cursor query = null;
        try {
            query = contentResolver.query(FileUtils.supportUri, null, "featureName = ?", array, null);
            while (true) {
                // Scans rows until one has a value containing true; running out of rows, or
                // getting a null cursor, means the feature is unsupported.
                if (query == null || !query.moveToNext()) {
                    return false;
                }
                String value = query.getString(query.getColumnIndex("value"));
                if (CgLogger.isInfoLoggable()) {
                    CgLogger.logInfo(FileUtils.TAG, array[0] + " = " + value);
                }
                if (value.contains("true")) {
                    return true;
                }
            }
        }
        catch (Exception tr) {
            // Any exception, such as a null value reaching contains, is logged and ends as false;
            // the finally block closes the cursor on every path.
            if (CgLogger.isErrorLoggable()) {
                CgLogger.logErrorWithThrowable(FileUtils.TAG, array[0] + " is not support!", tr);
            }
            return false;
        }
        finally {
            if (query != null) {
                query.close();
            }
        }
    }

    /**
     * Reads three battery values from CGStatusStore. Returns true when the start level is 0, when
     * the level has dropped by less than 5 from it (start 80 and current 77 gives 3, so true), or
     * when the current status equals 2.
     */
    public static boolean isStorageLow(Context appContext)
    {
        // battery状态判断
        int batteryLevel = CGStatusStore.getBatteryCurrentLevel(appContext);
        int batteryStatus = CGStatusStore.getBatteryCurrentStatus(appContext);
        int startLevel = CGStatusStore.getBatteryLoseStartLevel(appContext);

        return startLevel == 0 || ((startLevel - batteryLevel) < 5) || batteryStatus == 2;
    }

    /**
     * 判断大小是否超过规定限制（同时依据battery状态）
     * @param appContext:SDK通信上下文
     * @param size:需要判断的文件大小
     * @return true，超过限制；false 没有超过
     */
    public static boolean isSizeOverLimit(Context appContext, long size) {
        // battery状态判断
        int batteryStatus = CGStatusStore.getBatteryCurrentStatus(appContext);

        // 209715200 bytes is 200 × 1024 × 1024; a status of 2 or 5 lifts the limit whatever the
        // size.
        return (size > 209715200L && batteryStatus != 2 && batteryStatus != 5);
    }

    /**
     * 获取包info
     */
    public static PackageInfo getAppPackageInfo(Context appContext, String pkgName) {
        // Stays null if the lookup throws, for example when the package is not installed, so
        // callers must check the result.
        PackageInfo packInfo = null;
        try {
            PackageManager packageManager = appContext.getPackageManager();
            packInfo = packageManager.getPackageInfo(pkgName, 0);

            if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo(TAG, "getAppPkgInfo pkgName:" + packInfo.packageName + ",applicationInfo.name:" + packInfo.applicationInfo.name
                        + " ,versionName:" + packInfo.versionName + " ,versionCode:" + packInfo.versionCode);
            }
        } catch (Exception e) {
            if (CgLogger.isErrorLoggable()) {
                CgLogger.logError(TAG, "getAppPkgInfo error,error message:" + e.getMessage());
            }
        }

        return packInfo;
    }

    /**
     * 获取CG的versionCode
     */
    public static String getAppVersionCode(Context context) {
        // 1100 is the fallback returned when the app's own package version cannot be read.
        String versionCode = "1100";
        try {
            PackageManager packageManager = context.getPackageManager();
            int code = packageManager.getPackageInfo(context.getPackageName(), 0).versionCode;
            versionCode = String.valueOf(code);
        } catch (Exception e) {
            versionCode = "1100";
        }
        return versionCode;
    }

    /**
     * 时间字符串转时间戳，解析失败返回当前时间
     */
    public static long getDateFromGMT(String date) {
        long dataNew = System.currentTimeMillis();
        if (!TextUtils.isEmpty(date)) {
            // 数据转换
            SimpleDateFormat inputFormat = null;

            // The string is parsed in the device's default time zone; parse accepts a matching
            // prefix and ignores any trailing text.
            inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            try {
                // 数据处理
                Date newdate = inputFormat.parse(date);
                long now = newdate.getTime();
                dataNew = now;
            } catch (ParseException e) {
                if (CgLogger.isErrorLoggable()) {
                    CgLogger.logError(TAG, "getDateFromGMT ParseException,error message:" + e.getMessage());
                }
            }
        }

        return dataNew;
    }

    /**
     * json解析string值，null则返回默认值
     * @param objectJson：数据json解析数据
     * @param key：key
     * @param defValue：默认值
     * @throws JSONException
     */
    public static String optJsonString(JSONObject objectJson, String key, String defValue) throws JSONException
    {
        // 没有键值
        if (!objectJson.has(key))
        {
            // 返回默认
            return defValue;

        }
        // A present key goes through getString, which coerces non-string values such as numbers to
        // text.
        return objectJson.getString(key);
    }

    /*
     * 是否为卸载存储器广播
     */
    public static boolean isMediaUnmountAction(String action)
    {
        // A null action matches none of the four constants and yields false.
        return Intent.ACTION_MEDIA_UNMOUNTED.equals(action) || Intent.ACTION_MEDIA_BAD_REMOVAL.equals(action)
                || Intent.ACTION_MEDIA_REMOVED.equals(action) || Intent.ACTION_MEDIA_EJECT.equals(action);
    }
}
