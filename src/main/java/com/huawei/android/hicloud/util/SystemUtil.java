/*
 * Static helpers for device, network, account and app queries, most of them thin wrappers. One
 * static application context, set by init, backs the pad check, the click and sync counters, the
 * gallery check and the version name. Before init runs, those return false, count nothing or fall
 * back to AppContextHolder. Methods that take a Context use it directly and do not need init.
 * Several theme and style checks come down to whether the ro.build.version.emui property is set.
 */
package com.huawei.android.hicloud.util;

import java.util.Locale;
import com.huawei.android.hicloud.common.account.AccountInfo2;
import com.huawei.android.hicloud.R;
import android.widget.Toast;
import android.text.TextUtils;
import android.os.SystemProperties;
import android.os.Build;
import android.net.NetworkInfo;
import android.net.ConnectivityManager;
import android.content.Intent;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

/**
 * System queries shared by the app.
 */
public final class SystemUtil {
    private static Context context;

    private SystemUtil() {
    }

    public static void init() {
        init(AppContextHolder.getContext());
    }

    public static void init(Context ctx) {
        // The application context is stored instead of ctx, so passing an Activity does not keep
        // that Activity in this static field.
        context = ctx.getApplicationContext();
    }

    /**
     * The name of the process with this pid, or null when the system doesn't list it.
     */
    public static String getProcessName(Context ctx, int pid) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service or a null process list gives null, the same result as a pid that is
        // not found.
        if (am == null || am.getRunningAppProcesses() == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }

    // --- members the ui screens (part 07) call ---

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * An EMUI build names its version in ro.build.version.emui; plain Android has none.
     */
    public static boolean isEmui() {
        // A missing property comes back as the "" default, so isEmpty makes the result false.
        return !TextUtils.isEmpty(SystemProperties.get("ro.build.version.emui", ""));
    }

    public static boolean isCustomThemeNeeded() {
        return isEmui();
    }

    public static boolean supportsActionBarEx() {
        return isEmui();
    }

    public static boolean isImmersiveStyle() {
        return isEmui();
    }

    public static boolean isEmuiDarkStyle() {
        // This is a constant false, so isLightTheme and isWhiteTheme always return true.
        return false;
    }

    public static boolean isPadDevice() {
        // Uses the smallest screen width, which does not change with rotation. A width of 600dp or
        // more counts as a pad, so a 360dp phone gives false. Before init the result is false,
        // which makes isPhone true.
        return context != null && context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isPhone() {
        return !isPadDevice();
    }

    /**
     * Any product outside China (by the product region, else the locale) is the overseas version.
     */
    public static boolean isOverseasVersion() {
        // Example: with the property empty and a US locale, the region is "US" and the result is
        // true. "cn" or "CN" gives false through equalsIgnoreCase. If both the property and the
        // country are empty, "" is not CN and the result is true.
        String region = SystemProperties.get("ro.product.locale.region", "");
        if (TextUtils.isEmpty(region)) {
            region = Locale.getDefault().getCountry();
        }
        return !"CN".equalsIgnoreCase(region);
    }

    public static boolean isNetworkConnected(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service and no active network both give false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isDataAvailable(Context ctx) {
        return isNetworkConnected(ctx);
    }

    public static void showToast(String text, Context ctx) {
        Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
    }

    public static String getVersionText(Context ctx) {
        String version = "";
        try {
            version = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (Exception e) {
            LogUtil.e("SystemUtil", "no version: " + e.toString());
        }
        // On any failure version stays "", and the about_version string is still formatted with
        // it.
        return ctx.getString(R.string.about_version, version);
    }

    public static String getFooterText(Context ctx) {
        return ctx.getString(R.string.start_phone_finder);
    }

    /**
     * The help pages of the app.
     */
    public static void openSupportPage(Activity activity) {
        // The intent names the class explicitly and is started from the given activity, so no task
        // flag is needed.
        activity.startActivity(new Intent().setClassName(activity, "com.huawei.android.hicloud.ui.activity.HelpActivity"));
    }

    /**
     * Counts sync actions and clicks in the app's statistics preferences.
     */
    public static void recordSyncAction() {
        count("sync_action");
    }

    public static void recordClick() {
        count("click");
    }

    /**
     * Each call reads the current count (0 when absent), adds one and commits synchronously;
     * before init nothing is counted.
     */
    private static void count(String key) {
        if (context != null) {
            android.content.SharedPreferences sp = context.getSharedPreferences("hicloud_statistics", 0);
            sp.edit().putInt(key, sp.getInt(key, 0) + 1).commit();
        }
    }

    /**
     * isAccountBound, isAccountLoggedIn and canOpenServices all give the same answer, from
     * AccountInfo2.isAccountValid.
     */
    public static boolean isAccountBound(Context ctx) {
        return AccountInfo2.isAccountValid(ctx);
    }

    public static boolean isAccountLoggedIn(Context ctx) {
        return AccountInfo2.isAccountValid(ctx);
    }

    /**
     * Services can be opened once an account is signed in.
     */
    public static boolean canOpenServices(Context ctx) {
        return AccountInfo2.isAccountValid(ctx);
    }

    public static void clearAccountCache(Context ctx) {
        AccountInfo2.clearAccountInfo(ctx);
    }

    /**
     * Phone finder runs in the remote control app when that app offers its entrance.
     */
    public static boolean isFinderEnabled(Context ctx) {
        // Asks BackupUtils.isActionAvailable whether the remote control package offers this finder
        // entrance action.
        return BackupUtils.isActionAvailable(ctx, "com.huawei.android.remotecontrol.PHONEFINDER_ENTTRANCE", "com.huawei.android.remotecontrol");
    }

    // Opens the system wireless settings (as NetworkSettingsListener does).
    public static void openNetworkSettings(Context ctx) {
        Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
        // The context may not be an Activity, and starting an activity from such a context needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    public static boolean isNetworkAvailable(Context ctx) {
        return isNetworkConnected(ctx);
    }

    public static boolean isWifiConnected(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Only the active network counts: if mobile data is active and Wi-Fi is merely enabled,
        // the type is not TYPE_WIFI and the result is false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Only the EMUI action bar has a split line to hide.
     */
    public static boolean isSplitLineHideSupported() {
        return isEmui();
    }

    /** The app's version name, sent to the servers as the client version. */
    public static String getVersionName() {
        // Works before init by taking the context from AppContextHolder. Any failure, including a
        // missing package entry, gives "".
        Context ctx = context != null ? context : AppContextHolder.getContext();
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getClientVersion() {
        return getVersionName();
    }

    /**
     * The device's gallery supports cloud photos.
     */
    public static boolean isGallerySupported() {
        // Before init this returns false without asking CloudSwitchProvider.
        return context != null
                && com.huawei.android.hicloud.common.provider.CloudSwitchProvider.isCloudPhotoSupported(context);
    }

    /**
     * The name a device has before the user renames it: its model.
     */
    public static String getDefaultDeviceName() {
        return Build.MODEL;
    }

    /**
     * The phone finder screen: a Wi-Fi-only build cannot locate the phone.
     */
    public static boolean isSupported() {
        // Only the exact ro.carrier value wifi-only makes this false; a missing property reads as
        // "" and gives true.
        return !"wifi-only".equals(SystemProperties.get("ro.carrier", ""));
    }

    /**
     * The country of the device's locale, e.g. "CN".
     */
    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Plain Android draws notifications light; only the EMUI dark theme differs.
     */
    public static boolean isLightTheme() {
        return !isEmuiDarkStyle();
    }

    public static boolean isWhiteTheme() {
        return !isEmuiDarkStyle();
    }

    /**
     * The device's name as the user sees it: the device_name setting, else the model.
     */
    public static String getDeviceName(Context ctx) {
        String name = android.provider.Settings.Global.getString(ctx.getContentResolver(), "device_name");
        // A null or empty device_name setting falls back to Build.MODEL, the same value
        // getDefaultDeviceName returns.
        return TextUtils.isEmpty(name) ? Build.MODEL : name;
    }

    /** Set when a third application (gallery, sign-in) started the service. */
    private static volatile boolean externalStart = false;

    /**
     * The flag is private, is set only here and is never cleared; volatile makes the write visible
     * to other threads.
     */
    public static void markExternalStart() {
        externalStart = true;
    }

    /** Backups run on any available network; the Wi-Fi rules of a module are checked by its alarm. */
    public static boolean isBackupNetworkAvailable(Context ctx) {
        return isNetworkAvailable(ctx);
    }

    /** The cloud gallery's size as the space detail screen last cached it, formatted. */
    public static String getGallerySizeText(Context ctx) {
        // Reads gallerySize from the cache preferences, 0 when the key is absent, and formats it
        // with AlarmUtil.formatSize.
        return AlarmUtil.formatSize(ctx, ctx.getSharedPreferences("com.huawei.android.ds_spcace_detail_cache", 0).getLong("gallerySize", 0));
    }
}
