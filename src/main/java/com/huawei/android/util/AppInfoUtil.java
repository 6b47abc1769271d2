/*
 * Static helpers for device facts (build strings, SDK level, locale, model, free external storage,
 * screen size class), network state checks, labels chosen by a system property or screen size,
 * file MD5 hashing, running a command, and passing account and switch state to a gallery service.
 * Two static fields hold shared state. appContext must be set through setAppContext before
 * getCachedVersionName, getPackageName, getVersionNameOrDefault or getVersionCode run.
 * pendingBundle is stored by setPendingBundle, returned once by fetchBundles and then cleared.
 * Other methods take a Context argument or get one from HiSyncConfig, and many failures are logged
 * and turned into a default value instead of being thrown.
 */
package com.huawei.android.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.huawei.android.cg.config.UploadStatusHelper;
import com.huawei.android.ds.R;
import com.huawei.android.hicloud.backup.logic.BackupLogicService;
import com.huawei.android.hicloud.common.account.AccountInfo2;
import com.huawei.android.hicloud.hisync.util.HiSyncConfig;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class AppInfoUtil {
    /**
     * Null until setAppContext runs; the methods below that use it reach a NullPointerException
     * until then, which getCachedVersionName and getVersionNameOrDefault catch but getVersionCode
     * and getPackageName do not.
     */
    private static Context appContext;
    /**
     * One-shot override for fetchBundles: when non-null it replaces the helper's statuses for a
     * single call and is then set back to null.
     */
    private static Bundle pendingBundle = null;

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static void setPendingBundle(Bundle bundle) {
        pendingBundle = bundle;
    }

    /**
     * Falls back to "2.0.0" only when the lookup throws; a null versionName from PackageInfo is
     * returned as is.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "2.0.0";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.errorWithThrowable("Util", "getAppVersionName Exception:", e);
            }
        }
        return versionName;
    }

    /**
     * Returns null when the archive cannot be parsed or has no application info.
     */
    public static String getPackageNameFromArchive(Context context, String filePath) {
        // Asks PackageManager to parse the archive file at filePath; a null PackageInfo or a null
        // applicationInfo both lead to a null result.
        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
        ApplicationInfo applicationInfo = packageInfo != null ? packageInfo.applicationInfo : null;
        return applicationInfo != null ? applicationInfo.packageName : null;
    }

    /**
     * Only language "zh" with country "CN" maps to "cn"; every other locale, for example zh_TW or
     * fr_FR, gives "en".
     */
    public static String getLocaleTag() {
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        if (language.equals("zh") && country.equals("CN")) {
            return "cn";
        }
        if (language.equals("en")) {
            return "en";
        }
        return "en";
    }

    public static String getSdkVersion() {
        return Build.VERSION.SDK;
    }

    public static String getBuildDisplay() {
        return Build.DISPLAY;
    }

    // Runs the command and returns its stderr, a newline, then its stdout.
    public static String execCommand(String[] command) {
        // The array goes straight to ProcessBuilder, so the first element is the program and the
        // rest are its arguments, with no shell parsing.
        ProcessBuilder processBuilder = new ProcessBuilder(command);
        Process process = null;
        InputStream errIS = null;
        InputStream inputStream = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            process = processBuilder.start();
            errIS = process.getErrorStream();
            inputStream = process.getInputStream();
            final InputStream outIS = inputStream;
            final ByteArrayOutputStream outBaos = new ByteArrayOutputStream();
            final IOException[] outError = new IOException[1];
            // Stdout is drained on a second thread so that a process writing a lot to stdout
            // cannot stall on a full pipe while this thread is still blocked reading stderr.
            // Reading both streams one after the other on a single thread could hang both sides.
            Thread outReader = new Thread() {
                @Override
                public void run() {
                    try {
                        while (true) {
                            int c = outIS.read();
                            if (c == -1) {
                                break;
                            }
                            outBaos.write(c);
                        }
                    } catch (IOException e) {
                        // The exception is kept and rethrown on the calling thread after join, so
                        // a read failure on either stream ends in the same logged, empty result.
                        outError[0] = e;
                    }
                }
            };
            outReader.start();
            // Stdout is drained on its own thread while stderr is read here, so the result is
            // stderr bytes, a '\n' (byte 10), then stdout bytes.
            while (true) {
                int c = errIS.read();
                if (c == -1) {
                    break;
                }
                baos.write(c);
            }
            baos.write(10);
            // join must come before outBaos is read: it waits for stdout to reach end of stream
            // and makes the other thread's writes visible here.
            outReader.join();
            if (outError[0] != null) {
                throw outError[0];
            }
            // Worked example: stderr "warn" and stdout "ok" give "warn\nok"; with no stderr output
            // the result starts with the newline, "\nok".
            outBaos.writeTo(baos);
            byte[] output = baos.toByteArray();
            // Bytes are decoded with the platform default charset, so multi-byte output is read
            // correctly only if the process used that same encoding.
            return new String(output, Charset.defaultCharset());
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.errorWithThrowable("Util", "exec(): " + e.getMessage(), e);
            }
            // Any failure, including a program that cannot be started, returns "" and drops any
            // partial output already read.
            return "";
        } finally {
            // Runs after the return value is built, so the streams are closed and the process
            // destroyed on success as well as on failure.
            closeStreamsAndProcess(process, errIS, inputStream);
        }
    }

    /**
     * Each close and the destroy sit in their own try, so a failure in one step still lets the
     * later steps run; destroy ends the process if it is still alive.
     */
    private static void closeStreamsAndProcess(Process p, InputStream errorStream, InputStream inputStream) {
        if (errorStream != null) {
            try {
                errorStream.close();
            } catch (IOException e) {
                if (HiSyncLog.isLoggable(Log.ERROR)) {
                    HiSyncLog.errorWithThrowable("Util", "exec()" + e.getMessage(), e);
                }
            }
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                if (HiSyncLog.isLoggable(Log.ERROR)) {
                    HiSyncLog.errorWithThrowable("Util", "exec()" + e.getMessage(), e);
                }
            }
        }
        if (p != null) {
            try {
                p.destroy();
            } catch (Exception e) {
                if (HiSyncLog.isLoggable(Log.ERROR)) {
                    HiSyncLog.errorWithThrowable("Util", "exec()" + e.getMessage(), e);
                }
            }
        }
    }

    public static long getAvailableStorageSize() {
        // Measures the external storage directory; restat re-reads the figures for that path
        // before they are used.
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        statFs.restat(Environment.getExternalStorageDirectory().getAbsolutePath());
        // The cast to long comes before the multiply so the byte count cannot overflow int:
        // 1,000,000 free blocks of 4096 bytes gives 4,096,000,000, more than int can hold.
        return ((long) statFs.getAvailableBlocks()) * statFs.getBlockSize();
    }

    /**
     * Reads the file in 1024-byte chunks into an MD5 digest; the stream is closed in finally even
     * when reading fails, and a missing file throws FileNotFoundException to the caller.
     */
    private static byte[] fileMd5Digest(String filePath) throws IOException, NoSuchAlgorithmException {
        InputStream is = null;
        MessageDigest digestObject;
        try {
            is = new FileInputStream(filePath);
            digestObject = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[1024];
            int numRead;
            // Only positive counts are fed to the digest; the loop ends when read returns -1 at
            // end of file.
            do {
                numRead = is.read(buffer);
                if (numRead > 0) {
                    digestObject.update(buffer, 0, numRead);
                }
            } while (numRead != -1);
        } finally {
            if (is != null) {
                is.close();
            }
        }
        return digestObject.digest();
    }

    /**
     * Builds lowercase hex with two digits per byte, so an MD5 result is always 32 characters.
     * Worked example: byte -1 becomes 255, giving "ff"; byte 10 gives "a" and is padded to "0a".
     */
    public static String fileMd5Hex(String filePath) throws IOException, NoSuchAlgorithmException {
        byte[] b = fileMd5Digest(filePath);
        StringBuilder buf = new StringBuilder();
        for (int offset = 0; offset < b.length; offset++) {
            int i = b[offset];
            if (i < 0) {
                i += 256;
            }
            if (i < 16) {
                buf.append("0");
            }
            buf.append(Integer.toString(i, 16));
        }
        return buf.toString();
    }

    public static String getOptbLabel(Context context) {
        // Makes the same system property check as isOptbEnabled, written inline, to choose between
        // the wlan and wifi strings.
        return SystemProperties.get("ro.config.hw_optb", "").equals("156") ? context.getResources().getString(R.string.cloudphotos_info_wlan) : context.getResources().getString(R.string.cloudphotos_info_wifi);
    }

    public static String getLabelForOptbTwo(Context context) {
        return isOptbEnabled() ? context.getResources().getString(R.string.autoupload_condition_wlan) : context.getResources().getString(R.string.autoupload_condition_wifi);
    }

    public static String getLabelForOptbThree(Context context) {
        return isOptbEnabled() ? context.getResources().getString(R.string.cloud_album_upload_wlan) : context.getResources().getString(R.string.cloud_album_upload_wifi);
    }

    public static String getFormattedLabel(Context context) {
        // The label from getLabelForOptbTwo is passed as the format argument of the upload tip
        // string.
        return context.getResources().getString(R.string.upload_tip_wifi, new Object[]{getLabelForOptbTwo(context)});
    }

    /**
     * Types 1 to 6 each pick a pad or phone string through isLargeScreen; any other type returns
     * "".
     */
    public static String getLayoutLabelByType(Context context, int type) {
        switch (type) {
            case 1:
                return isLargeScreen(context.getResources().getDisplayMetrics()) ? context.getResources().getString(R.string.pad_findback_title) : context.getResources().getString(R.string.phone_findback_title);
            case 2:
                return isLargeScreen(context.getResources().getDisplayMetrics()) ? context.getResources().getString(R.string.start_pad_finder) : context.getResources().getString(R.string.start_phone_finder);
            case 3:
                return isLargeScreen(context.getResources().getDisplayMetrics()) ? context.getResources().getString(R.string.pad_finder_alert) : context.getResources().getString(R.string.phone_finder_alert);
            case 4:
                return isLargeScreen(context.getResources().getDisplayMetrics()) ? context.getResources().getString(R.string.pad_finder_address_new) : context.getResources().getString(R.string.phone_finder_address_new);
            case 5:
                return isLargeScreen(context.getResources().getDisplayMetrics()) ? context.getResources().getString(R.string.allocate_pad) : context.getResources().getString(R.string.allocate_phone);
            case 6:
                return isLargeScreen(context.getResources().getDisplayMetrics()) ? context.getResources().getString(R.string.pad_finder_on_alert) : context.getResources().getString(R.string.phone_finder_on_alert);
            default:
                return "";
        }
    }

    private static boolean isLargeScreen(DisplayMetrics dm) {
        // Pixels are turned into dp and truncated. A screen counts as large when it is at least
        // 600 wide and 913 tall, or at least 961 wide and 552 tall. Worked example: 1920x1200 px
        // at density 2.0 is 960x600 dp, which fails both tests, so false; 800x1280 at density 1.0
        // passes the first test, so true.
        int width = (int) (((float) dm.widthPixels) / dm.density);
        int height = (int) (((float) dm.heightPixels) / dm.density);
        if (width < 600 || height < 913) {
            return width >= 961 && height >= 552;
        } else {
            return true;
        }
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getEmuiVersion() {
        // Gives "" when the property is not set.
        return SystemProperties.get("ro.build.version.emui", "");
    }

    /**
     * Unlike getAppVersionName, a null or empty versionName and a failed lookup all give "".
     */
    public static String getCachedVersionName() {
        String ret = "";
        try {
            ret = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
            if (ret != null && ret.length() > 0) {
                return ret;
            }
            ret = "";
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.WARN)) {
                HiSyncLog.warnWithThrowable("Util", "getAppVersionName fail.", e);
            }
        }
        return ret;
    }

    public static String getPackageName() {
        return appContext.getPackageName();
    }

    /**
     * Any exception is swallowed without logging and "1.1.0" is returned; a null versionName is
     * passed through.
     */
    public static String getVersionNameOrDefault() {
        String versionName = "1.1.0";
        try {
            versionName = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    /**
     * Only NameNotFoundException leads to "1100"; other exceptions, such as one from an unset
     * appContext, go to the caller.
     */
    public static String getVersionCode() {
        String defaultCode = "1100";
        try {
            return String.valueOf(appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return defaultCode;
        }
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isWifiConnected(Context context) {
        boolean isConnected = false;
        try {
            // "connectivity" is the value of Context.CONNECTIVITY_SERVICE; a missing manager or
            // any exception leaves the result false.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService("connectivity");
            NetworkInfo info;
            if (cm != null) {
                info = cm.getActiveNetworkInfo();
                // Only the active network is checked.
                if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
                    isConnected = info.isConnected();
                }
            }
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.errorWithThrowable("Util", e.toString(), e);
            }
        }
        return isConnected;
    }

    public static boolean isMobileConnected(Context context) {
        boolean isConnected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService("connectivity");
            NetworkInfo info;
            if (cm != null) {
                info = cm.getActiveNetworkInfo();
                // Any active network that is not Wi-Fi counts here, not only TYPE_MOBILE.
                if (info != null && info.getType() != ConnectivityManager.TYPE_WIFI) {
                    isConnected = info.isConnected();
                }
            }
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.errorWithThrowable("Util", e.toString(), e);
            }
        }
        return isConnected;
    }

    /**
     * Unlike isMobileConnected, an active Ethernet or other non-mobile network gives false here.
     */
    public static boolean isWifiOrMobileConnected(Context context) {
        boolean isNetworkConnected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService("connectivity");
            if (cm != null) {
                NetworkInfo info = cm.getActiveNetworkInfo();
                // Only Wi-Fi and TYPE_MOBILE count; other active types give false.
                if (info != null && (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_MOBILE)) {
                    isNetworkConnected = info.isConnected();
                }
            }
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.errorWithThrowable("Util", e.toString(), e);
            }
        }
        return isNetworkConnected;
    }

    public static void showWifiSettingsDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The positive button opens the Wi-Fi settings through WifiSettingsClickListener, and the
        // negative button cancels the dialog.
        builder.setTitle(context.getResources().getString(R.string.cloudbackup_networksettingtip_msg)).setMessage(context.getResources().getString(R.string.cloudbackup_settingalert_msg)).setPositiveButton(R.string.cloudbakcup_setting_msg, new WifiSettingsClickListener(context)).setNegativeButton(R.string.cloudbackup_Cancel, new CancelClickListener());
        AlertDialog dialog = builder.create();
        // Touches outside the dialog do not dismiss it, so the user must use a button or the back
        // key.
        dialog.setCanceledOnTouchOutside(false);
        // A failure to show the dialog is logged with its message and is not rethrown.
        try {
            dialog.show();
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("TAG", e.getMessage());
            }
        }
    }

    /**
     * Returns "" when HiSyncConfig holds no context instead of calling into AccountInfo2.
     */
    public static String getAccountDeviceId() {
        if (HiSyncConfig.getAppContext() != null) {
            return AccountInfo2.getInstance(HiSyncConfig.getAppContext()).getDeviceId();
        }
        return "";
    }

    public static int getPhoneType2() {
        // There is no null check here, so it throws if HiSyncConfig has no context.
        return ((TelephonyManager) HiSyncConfig.getAppContext().getSystemService("phone")).getPhoneType();
    }

    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager connectMannger = (ConnectivityManager) context.getSystemService("connectivity");
            if (connectMannger != null) {
                NetworkInfo info = connectMannger.getActiveNetworkInfo();
                // True only when there is an active network that reports isConnected and whose
                // state is CONNECTED; any network type counts.
                if (!(info == null || !info.isConnected() || info.getState() != NetworkInfo.State.CONNECTED)) {
                    return true;
                }
            }
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.errorWithThrowable("Util", e.toString(), e);
            }
        }
        return false;
    }

    public static String getLabelByScreenSize(Context context) {
        return isLargeScreen(context.getResources().getDisplayMetrics()) ? context.getResources().getString(R.string.pad_findback_title) : context.getResources().getString(R.string.phone_findback_title);
    }

    private static boolean isOptbEnabled() {
        return SystemProperties.get("ro.config.hw_optb", "").equals("156");
    }

    public static String getLabelByScreenSizeAlt(Context context) {
        return isLargeScreen(context.getResources().getDisplayMetrics()) ? context.getResources().getString(R.string.guid_alert_pad_new) : context.getResources().getString(R.string.guid_alert_new);
    }

    /**
     * Type 1 or 2 picks the network label or the message, in the wlan or wifi form; any other type
     * returns null, not "" as getLayoutLabelByType does.
     */
    public static String getActionLabel(Context context, int type) {
        if (isOptbEnabled()) {
            if (type == 1) {
                return context.getResources().getString(R.string.cloud_photo_net);
            }
            if (type == 2) {
                return context.getResources().getString(R.string.cloud_photo_net_message);
            }
        } else {
            if (type == 1) {
                return context.getResources().getString(R.string.cloud_photo_net_wifi);
            }
            if (type == 2) {
                return context.getResources().getString(R.string.cloud_photo_net_message_wifi);
            }
        }
        return null;
    }

    public static String getLabelForOptbFour(Context context) {
        return isOptbEnabled() ? context.getResources().getString(R.string.autobackup_toast_wlan) : context.getResources().getString(R.string.autobackup_toast_wifi);
    }

    public static boolean isWallpaperManagerExAvailable() {
        return isClassAvailable("com.huawei.android.app.WallpaperManagerEx");
    }

    public static boolean isActionBarExAvailable() {
        return isClassAvailable("com.huawei.android.app.ActionBarEx");
    }

    /**
     * Class.forName also initializes the class. Only ClassNotFoundException is caught and gives
     * false; linkage or initializer errors go to the caller.
     */
    private static boolean isClassAvailable(String className) {
        boolean result = true;
        try {
            Class.forName(className);
        } catch (ClassNotFoundException e) {
            result = false;
        }
        return result;
    }

    /**
     * Makes the same check as isActionBarExAvailable.
     */
    public static boolean hasActionBarEx() {
        return isClassAvailable("com.huawei.android.app.ActionBarEx");
    }

    /**
     * Sends a Bundle holding the single boolean under the given key; any exception from the
     * service call is logged and dropped.
     */
    public static void notifySwitchChange2(String key, boolean switchOn) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(key, switchOn);
        try {
            BackupLogicService.getCloudGallaryService().notifySwitchChange(bundle);
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("Util", "RemoteException:" + e.toString());
            }
        }
    }

    public static void notifyLoginSuccess2(Context context) {
        Bundle bundle = new Bundle();
        // Copies the account fields of AccountInfo2 into the Bundle as strings, with siteId turned
        // into its decimal text.
        bundle.putString("siteId", String.valueOf(AccountInfo2.getInstance(context).getSiteId()));
        bundle.putString("deviceID", AccountInfo2.getInstance(context).getDeviceId());
        bundle.putString("deviceType", AccountInfo2.getInstance(context).getDeviceType());
        bundle.putString("serviceToken", AccountInfo2.getInstance(context).getServiceToken(context));
        bundle.putString("accountName", AccountInfo2.getInstance(context).getAuthAccount());
        bundle.putString("userID", AccountInfo2.getInstance(context).getUserId());
        // Switch states come from two private preference files; each defaults to false when unset,
        // except need_battery_condition, which defaults to true.
        SharedPreferences photoPrefs = context.getSharedPreferences("cloud_photo_cfg", Context.MODE_PRIVATE);
        SharedPreferences settingsPrefs = context.getSharedPreferences("com.huawei.android.sync_settings_cfg", Context.MODE_PRIVATE);
        bundle.putBoolean("isPhotoUpOn", photoPrefs.getBoolean("cloud_photoup_switch", false));
        bundle.putBoolean("isVideoUpOn", photoPrefs.getBoolean("cloud_videoup_switch", false));
        bundle.putBoolean("isScreenShotOn", photoPrefs.getBoolean("cloud_screenshot_switch", false));
        bundle.putBoolean("isPowerContrl", settingsPrefs.getBoolean("need_battery_condition", true));
        bundle.putBoolean("isCloudAlbumOn", photoPrefs.getBoolean("cloud_album_switch", false));
        bundle.putBoolean("isAlbum3GAllow", photoPrefs.getBoolean("cloud_album_netswitch", false));
        try {
            BackupLogicService.getCloudGallaryService().notifyLoginSuccess(bundle);
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("Util", "RemoteException:" + e.toString());
            }
        }
    }

    public static void notifyLoginOff2() {
        try {
            // Exceptions from the service are logged and dropped, so the caller cannot tell
            // whether the notice arrived.
            BackupLogicService.getCloudGallaryService().notifyLoginOff();
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("Util", "RemoteException:" + e.toString());
            }
        }
    }

    /**
     * A pending bundle wins over the helper: when one is set the list holds only that bundle. If
     * the helper throws, the empty list created first is returned.
     */
    public static List<Bundle> fetchBundles(int progressTpye) {
        List<Bundle> bundleList = new ArrayList<>();
        try {
            if (pendingBundle != null) {
                bundleList.add(pendingBundle);
            } else {
                bundleList = UploadStatusHelper.getUploadStatuses(progressTpye);
            }
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("Util", "RemoteException:" + e.toString());
            }
        }
        // Cleared on every path, including after an exception, so a bundle given to
        // setPendingBundle is returned at most once.
        pendingBundle = null;
        return bundleList;
    }

    /**
     * Gives false when the service call throws, the same as when there is no local data.
     */
    public static boolean hasLocalData() {
        boolean isExistLocalData = false;
        try {
            isExistLocalData = BackupLogicService.getCloudGallaryService().isExistLocalData();
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("Util", "RemoteException:" + e.toString());
            }
        }
        return isExistLocalData;
    }

    public static String getLabelForOptbFive(Context context) {
        return isOptbEnabled() ? context.getResources().getString(R.string.phonefinder_alert_new) : context.getResources().getString(R.string.phonefinder_alert_wifi_new);
    }

    public static final String getEncodedConstant() {
        return "+93rDA==";
    }

    /**
     * The -10 default means a missing key never equals 4 and is left alone. Only keys that now
     * hold 4 are set to -1, and each commit writes to disk synchronously.
     */
    public static void resetRetCodes() {
        SharedPreferences prefs = HiSyncConfig.getAppContext().getSharedPreferences("deviceNameSp", Context.MODE_PRIVATE);
        if (4 == prefs.getInt("autosmslistkey_retcode", -10)) {
            prefs.edit().putInt("autosmslistkey_retcode", -1).commit();
        }
        if (4 == prefs.getInt("autocallloglistkey_retcode", -10)) {
            prefs.edit().putInt("autocallloglistkey_retcode", -1).commit();
        }
        if (4 == prefs.getInt("notepad_retcode", -10)) {
            prefs.edit().putInt("notepad_retcode", -1).commit();
        }
        if (4 == prefs.getInt("autorecordingkey_retcode", -10)) {
            prefs.edit().putInt("autorecordingkey_retcode", -1).commit();
        }
    }

    /**
     * A null context gives false; otherwise the result is the boolean resource with that numeric
     * id.
     */
    public static boolean isFeatureEnabled(Context ctx) {
        if (ctx == null) {
            return false;
        }
        return ctx.getResources().getBoolean(2131492864);
    }
}
