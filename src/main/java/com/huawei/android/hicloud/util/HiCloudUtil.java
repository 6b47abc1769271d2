/*
 * Static helpers that screens and sync code call for build, network, package and account facts,
 * for picking localized strings by screen size and an operator system property, for running
 * commands, hashing files and caching values in shared preferences. Most methods read only from
 * the Context passed in. A few read appContext, which setAppContext must set first, or the context
 * held by AppContextHolder. Three pieces of process-wide state are shared: a Bundle map keyed by
 * id, a list of names, and a lock held around writes to the space-detail preference file. Label
 * getters combine isTabletScreen and isOptbEnabled to choose between two, four or six string
 * resources.
 */
package com.huawei.android.hicloud.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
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

import com.huawei.android.ds.R;
import com.huawei.android.hicloud.common.account.AccountInfo2;
import com.huawei.android.hicloud.common.account.HiSyncAccountManager;
import com.huawei.android.hicloud.common.config.SyncKeys;
import com.huawei.android.os.BuildEx;
import com.huawei.cloudservice.CloudAccount;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class HiCloudUtil
{
  /**
   * Monitor shared by saveCloudSpaceSize and saveHCoinValue, so their commits to the same
   * preference file do not interleave.
   */
  private static Object lock = new Object();

  /**
   * Process-wide Bundle store keyed by a caller-chosen id; an entry stays until removeBundle is
   * called, and an id never put or already removed reads back as null.
   */
  private static Map<String, Bundle> bundleCache = new HashMap<String, Bundle>();
  /**
   * Ordered list of names that accepts duplicates; removeName drops only the first equal entry.
   */
  private static List<String> nameList = new ArrayList<String>();

  /**
   * Read by getAppVersionName, the OrDefault getters and useAppMarketUpdate; until setAppContext
   * runs, those return their defaults, "" or false.
   */
  private static Context appContext;

  public static void setAppContext(Context context)
  {
    appContext = context;
  }

  /**
   * Returns the same Bundle instance that was put, so changes made by one caller are seen by later
   * readers.
   */
  public static Bundle getBundle(String id)
  {
    return bundleCache.get(id);
  }

  public static void putBundle(String id, Bundle b)
  {
    // A second put with an id already present replaces the earlier Bundle.
    bundleCache.put(id, b);
  }

  public static void removeBundle(String id)
  {
    bundleCache.remove(id);
  }

  public static List<String> getNames()
  {
    // Hands out the live list, so callers see later addName and removeName changes and can also
    // modify it directly.
    return nameList;
  }

  public static void addName(String name)
  {
    nameList.add(name);
  }

  public static void removeName(String name)
  {
    nameList.remove(name);
  }

  public static String getArchivePackageName(Context context, String archiveFilePath)
  {
    String archivePackageName = null;
    PackageManager pm = context.getPackageManager();
    // Parses an APK file that need not be installed; when the file can't be parsed, info is null
    // and the method returns null.
    PackageInfo info = pm.getPackageArchiveInfo(archiveFilePath,
            PackageManager.GET_ACTIVITIES);
    ApplicationInfo appInfo = info != null ? info.applicationInfo : null;
    if (appInfo != null)
      archivePackageName = appInfo.packageName;
    return archivePackageName;
  }

  public static String getLocaleCode()
  {
    String lan = Locale.getDefault().getLanguage();
    String country = Locale.getDefault().getCountry();
    // Only language zh with country CN maps to "cn"; every other locale, such as zh-TW or fr-FR,
    // falls through to "en".
    if (lan.equals("zh") && country.equals("CN")) {
      return "cn";
    }
    if (lan.equals("en")) {
      return "en";
    }
    return "en";
  }

  public static String getSdkVersion()
  {
    // The API level as a string, for example "28"; getSdkInt gives the same level as an int.
    return Build.VERSION.SDK;
  }

  public static String getDisplayVersion()
  {
    return Build.DISPLAY;
  }

  // Runs the command and returns a newline, then its error and standard output merged in one stream; "" on failure.
  public static String execCommand(String[] command)
  {
    InputStream in = null;
    InputStream res = null;
    Process mProcess = null;
    String result = "";
    // With the error stream merged into standard output, the child writes into one pipe, so it
    // can't stall on a full stderr while only stdout is being read.
    ProcessBuilder cmd = new ProcessBuilder(command).redirectErrorStream(true);
    try
    {
      ByteArrayOutputStream bos;
      int ch;
      try
      {
        bos = new ByteArrayOutputStream();

        mProcess = cmd.start();
        // Because of the merge, this stream is empty and the first loop ends at once; all output
        // arrives through the input stream read below.
        res = mProcess.getErrorStream();
        while ((ch = res.read()) != -1)
        {
          bos.write(ch);
        }
        // Written even when the command prints nothing, so a successful run never yields "" and an
        // empty result means the start or a read failed.
        bos.write('\n');
        in = mProcess.getInputStream();
        while ((ch = in.read()) != -1)
        {
          bos.write(ch);
        }
        byte[] data = bos.toByteArray();
        // Decoded with the platform default charset, which on Android is UTF-8.
        result = new String(data, Charset.defaultCharset());
      }
      catch (Exception e)
      {
        // Any failure, including an IOException from start() when the program does not exist,
        // leaves result as "" and discards output already buffered.
        if (HiSyncLog.isLoggable(Log.ERROR)) {
          HiSyncLog.error("Util", "exec(): " + e.getMessage(), e);
        }
      }
    }
    finally
    {
      // Runs on success and on failure alike, so both pipes are closed and the child is destroyed
      // even when it is still running.
      closeProcess(mProcess, res, in);
    }
    return result;
  }

  /**
   * Each resource is released in its own try, so a failure closing one still lets the next be
   * released; errors are logged, not thrown.
   */
  private static void closeProcess(Process mProcess, InputStream res, InputStream in)
  {
    try {
      if (res != null) {
        res.close();
      }
    } catch (IOException e) {
      if (HiSyncLog.isLoggable(Log.ERROR)) {
        HiSyncLog.error("Util", "exec()" + e.getMessage(), e);
      }
    }
    try
    {
      if (in != null) {
        in.close();
      }
    } catch (IOException e) {
      if (HiSyncLog.isLoggable(Log.ERROR)) {
        HiSyncLog.error("Util", "exec()" + e.getMessage(), e);
      }
    }
    try {
      if (mProcess != null)
        mProcess.destroy();
    }
    catch (Exception e)
    {
      if (HiSyncLog.isLoggable(Log.ERROR))
        HiSyncLog.error("Util", "exec()" + e.getMessage(), e);
    }
  }

  public static long getAvailableExternalSize()
  {
    // Free external storage in bytes: available blocks times block size, for example 1,000,000
    // blocks of 4096 bytes give 4,096,000,000.
    StatFs localStatFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());

    localStatFs.restat(Environment.getExternalStorageDirectory().getAbsolutePath());
    long avilableBlocks = localStatFs.getAvailableBlocks();
    long dirSize = localStatFs.getBlockSize();
    // Both factors are held as long before multiplying, so results above 2 GiB don't overflow int.
    return avilableBlocks * dirSize;
  }

  /**
   * Streams the file through MD5 in 1024-byte chunks, so large files are never held in memory; a
   * missing file throws FileNotFoundException to the caller.
   */
  private static byte[] computeFileMd5(String fileName)
    throws IOException, NoSuchAlgorithmException
  {
    InputStream input = null;
    byte[] digest = null;
    try
    {
      input = new FileInputStream(fileName); MessageDigest digester = MessageDigest.getInstance("MD5");

      byte[] buf = new byte[1024];
      int readLen = 0;
      // The loop leaves only on -1 at end of file; a read of zero bytes feeds nothing to the
      // digest and simply reads again.
      while (true) {
        readLen = input.read(buf);
        if (readLen > 0)
          digester.update(buf, 0, readLen);
        if (readLen == -1) {
          break;
        }
      }
      digest = digester.digest();
    }
    finally {
      // Closed in finally, so the file descriptor is freed even when reading or digesting throws.
      if (input != null)
        input.close();
    }
    return digest;
  }

  public static String getFileMd5Hex(String fileName)
    throws IOException, NoSuchAlgorithmException
  {
    byte[] digest = computeFileMd5(fileName);
    StringBuilder ret = new StringBuilder();
    for (int i = 0; i < digest.length; i++) {
      // Adding 0x100 forces three hex digits before the leading "1" is cut, giving two lowercase
      // digits per byte: 0x0A becomes "10a" then "0a", and byte -1 masks to 255, "1ff", then "ff";
      // sixteen bytes make 32 characters.
      ret.append(Integer.toString(0x100 + (digest[i] & 0xFF), 16).substring(1));
    }
    return ret.toString();
  }

  public static String getOptbTitle(Context context)
  {
    // Same property test as isOptbEnabled; an unset property reads as "" and selects the second
    // string.
    if (SystemProperties.get("ro.config.hw_optb", "").equals("156")) {
      return context.getResources().getString(2131427939);
    }

    return context.getResources().getString(2131427940);
  }

  public static String getOptbSubtitle(Context context)
  {
    // Property value "156" selects the first resource; any other value, or none, selects the
    // second.
    if (isOptbEnabled()) {
      return context.getResources().getString(2131427897);
    }

    return context.getResources().getString(2131427896);
  }

  public static String getOptbSummary(Context context)
  {
    if (isOptbEnabled()) {
      return context.getResources().getString(2131428106);
    }

    return context.getResources().getString(2131428105);
  }

  public static String getFormattedString(Context context)
  {
    // Fills the resource's format argument with getOptbSubtitle's result, so the text follows the
    // same property check.
    return context.getResources().getString(2131427952, new Object[] { getOptbSubtitle(context) });
  }

  public static String getDisplayTypeLabel(Context context, int type)
  {
    String label = "";
    // Each type from 1 to 8 picks a tablet or a phone string; any other type leaves label as "",
    // never null.
    switch (type) {
    // Type 1 uses the same two resources as getTabLabel.
    case 1:
      if (isTabletScreen(context.getResources().getDisplayMetrics()))
        label = context.getResources().getString(2131427876);
      else {
        label = context.getResources().getString(2131427838);
      }
      break;
    case 3:
      if (isTabletScreen(context.getResources().getDisplayMetrics()))
        label = context.getResources().getString(2131427869);
      else
        label = context.getResources().getString(2131427865);

      break;
    case 5:
      if (isTabletScreen(context.getResources().getDisplayMetrics()))
        label = context.getResources().getString(2131427877);
      else
        label = context.getResources().getString(2131427866);

      break;
    case 8:
      if (isTabletScreen(context.getResources().getDisplayMetrics()))
        label = context.getResources().getString(2131427980);
      else
        label = context.getResources().getString(2131427868);

      break;
    case 7:
      if (isTabletScreen(context.getResources().getDisplayMetrics()))
        label = context.getResources().getString(2131427979);
      else
        label = context.getResources().getString(2131427867);

      break;
    case 6:
      if (isTabletScreen(context.getResources().getDisplayMetrics()))
        label = context.getResources().getString(2131427871);
      else
        label = context.getResources().getString(2131427870);

      break;
    case 4:
      if (isTabletScreen(context.getResources().getDisplayMetrics()))
        label = context.getResources().getString(2131427970);
      else
        label = context.getResources().getString(2131428135);

      break;
    case 2:
      if (isTabletScreen(context.getResources().getDisplayMetrics()))
        label = context.getResources().getString(2131427864);
      else {
        label = context.getResources().getString(2131428134);
      }
      break;
    }

    return label;
  }

  // Screens of at least 600x912 dp in either orientation count as tablets.
  private static boolean isTabletScreen(DisplayMetrics dm)
  {
    // Pixel sizes divided by density give dp, truncated: 1200x1920 px at density 2.0 is 600x960
    // dp, a tablet; 1080x1920 px at 3.0 is 360x640 dp, not a tablet.
    int screenHeight = (int)(dm.heightPixels / dm.density);
    int screenWidth = (int)(dm.widthPixels / dm.density);
    return ((screenWidth >= 600) && (screenHeight >= 912)) || ((screenWidth >= 912) && (screenHeight >= 600));
  }

  public static String getModel()
  {
    return Build.MODEL;
  }

  public static String getEmuiVersion()
  {
    // Returns "" when the property is not set.
    return SystemProperties.get("ro.build.version.emui", "");
  }

  public static String getAppVersionName()
  {
    String strVersionName = "";
    try {
      // A null appContext or a failed lookup is caught below and gives "".
      PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);

      strVersionName = packageInfo.versionName;

      // A null or empty versionName is also turned into "", so callers never get null.
      if ((strVersionName == null) || (strVersionName.length() <= 0))
        strVersionName = "";
    }
    catch (Exception e)
    {
      if (HiSyncLog.isLoggable(Log.WARN)) {
        HiSyncLog.warn("Util", "getAppVersionName fail.", e);
      }
      strVersionName = "";
    }

    return strVersionName;
  }

  public static String getPackageNameOrDefault() {
    String packageName = "com.huawei.android.ds";
    try {
      // The empty catch keeps the built-in default on any failure, such as appContext not yet set.
      packageName = appContext.getPackageName();
    } catch (Exception e) {
    }
    return packageName;
  }

  public static String getVersionNameOrDefault() {
    String versionName = "1.1.0";
    try {
      // Only an exception restores the default; a package whose versionName is null makes this
      // method return null.
      versionName = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
    } catch (Exception e) {
    }
    return versionName;
  }

  public static String getVersionCodeOrDefault() {
    String versionCode = "1100";
    try {
      // The int versionCode becomes text, for example 1100 becomes "1100", the same form as the
      // default.
      versionCode = String.valueOf(appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode);
    } catch (Exception e) {
    }
    return versionCode;
  }

  public static int getSdkInt()
  {
    return Build.VERSION.SDK_INT;
  }

  public static boolean isWifiConnected(Context context) {
    try {
      ConnectivityManager cm = (ConnectivityManager)context.getSystemService("connectivity");

      if (cm != null)
      {
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Type 1 is ConnectivityManager.TYPE_WIFI; only the active network is checked, so a Wi-Fi
        // link that is not the active network reads false.
        if ((info != null) && (info.getType() == 1)) {
          return info.isConnected();
        }
      }
    }
    catch (Exception e)
    {
      // Exceptions, such as a missing network-state permission, are logged and reported as not
      // connected.
      if (HiSyncLog.isLoggable(Log.ERROR))
        HiSyncLog.error("Util", e.toString(), e);
    }
    return false;
  }

  public static boolean isMobileConnected(Context context)
  {
    boolean isMobile = false;
    try {
      ConnectivityManager cm = (ConnectivityManager)context.getSystemService("connectivity");
      if (cm != null)
      {
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Any active type other than Wi-Fi counts here, so Ethernet or Bluetooth as the active
        // network also returns true.
        if ((info != null) && (1 != info.getType())) {
          isMobile = info.isConnected();
        }
      }
    }
    catch (Exception e)
    {
      if (HiSyncLog.isLoggable(Log.ERROR))
        HiSyncLog.error("Util", e.toString(), e);
    }
    return isMobile;
  }

  public static boolean isDataNetworkConnected(Context context) {
    try {
      ConnectivityManager cm = (ConnectivityManager)context.getSystemService("connectivity");
      if (cm != null) {
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Accepts types 1, 0 and 7, that is TYPE_WIFI, TYPE_MOBILE and TYPE_BLUETOOTH; Ethernet or
        // VPN as the active network returns false.
        if ((info != null) && ((info.getType() == 1) || (info.getType() == 0) || (info.getType() == 7)))
        {
          return info.isConnected();
        }
      }
    }
    catch (Exception e) {
      if (HiSyncLog.isLoggable(Log.ERROR))
        HiSyncLog.error("Util", e.toString(), e);
    }
    return false;
  }

  public static String getAccountId() {
    // Reads the holder's context rather than appContext; when none is held it returns "" without
    // calling AccountInfo2.
    if (AppContextHolder.getContext() != null) {
      return AccountInfo2.getInstance(AppContextHolder.getContext()).getDeviceId();
    }

    return "";
  }

  public static int getPhoneType2()
  {
    // Has no null check, so AppContextHolder must hold a context before this is called.
    TelephonyManager mgr = (TelephonyManager)AppContextHolder.getContext().getSystemService("phone");

    return mgr.getPhoneType();
  }

  public static boolean isNetworkStateConnected(Context context) {
    try {
      ConnectivityManager cm = (ConnectivityManager)context.getSystemService("connectivity");

      if (cm != null)
      {
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Requires both isConnected and the CONNECTED state, for any network type.
        if ((info != null) && (info.isConnected()) && (info.getState() == NetworkInfo.State.CONNECTED))
        {
          return true;
        }
      }
    }
    catch (Exception e)
    {
      if (HiSyncLog.isLoggable(Log.ERROR))
        HiSyncLog.error("Util", e.toString(), e);
    }
    return false;
  }

  public static String getTabLabel(Context context)
  {
    if (isTabletScreen(context.getResources().getDisplayMetrics())) {
      return context.getResources().getString(2131427876);
    }

    return context.getResources().getString(2131427838);
  }

  public static boolean isOptbEnabled()
  {
    // The constant comes first so equals can't throw; an unset property reads as "" and gives
    // false.
    return "156".equals(SystemProperties.get("ro.config.hw_optb", ""));
  }

  public static boolean isChinaRegion()
  {
    // Case-insensitive, so a region of "cn" also matches.
    return "CN".equalsIgnoreCase(SystemProperties.get("ro.product.locale.region", ""));
  }

  public static String getSecondaryLabel(Context context)
  {
    if (isTabletScreen(context.getResources().getDisplayMetrics())) {
      return context.getResources().getString(2131427892);
    }

    return context.getResources().getString(2131428136);
  }

  public static String getLabelForIndex(Context context, int index)
  {
    String label = null;
    // Indexes other than 1 and 2 return null under either branch.
    if (isOptbEnabled()) {
      if (index == 1)
        label = context.getResources().getString(R.string.cloud_photo_net);
      else if (index == 2)
        label = context.getResources().getString(R.string.cloud_photo_net_message);
    }
    else if (index == 1) {
      label = context.getResources().getString(R.string.cloud_photo_net_wifi);
    } else if (index == 2) {
      label = context.getResources().getString(R.string.cloud_photo_net_message_wifi);
    }
    return label;
  }

  public static String getTertiaryLabel(Context context) {
    if (isOptbEnabled()) {
      return context.getResources().getString(2131427941);
    }

    return context.getResources().getString(2131427942);
  }

  public static boolean isWallpaperManagerExAvailable() {
    return hasClass("com.huawei.android.app.WallpaperManagerEx");
  }

  public static boolean isActionBarExAvailable()
  {
    return hasClass("com.huawei.android.app.ActionBarEx");
  }

  private static boolean hasClass(String name)
  {
    boolean hasClass = true;
    try {
      // Class.forName also initializes the class; only ClassNotFoundException counts as absent
      // here.
      Class.forName(name);
    } catch (ClassNotFoundException e) {
      hasClass = false;
    }
    return hasClass;
  }

  public static boolean isActionBarExSupported()
  {
    // Same check as isActionBarExAvailable.
    return hasClass("com.huawei.android.app.ActionBarEx");
  }

  public static boolean isBuildExEmui9()
  {
    // Short-circuit evaluation keeps BuildEx.VERSION from being touched when the class can't be
    // loaded.
    return (hasClass("com.huawei.android.os.BuildEx")) && (BuildEx.VERSION.EMUI_SDK_INT >= 9);
  }

  public static boolean isEmuiUiSupported()
  {
    // True only when all five classes load; evaluation stops at the first one missing.
    return (classExists("huawei.android.widget.TimeAxisWidget")) && (classExists("com.huawei.android.app.WallpaperManagerEx")) && (classExists("com.huawei.android.app.ActionBarEx")) && (classExists("huawei.android.widget.SubTabWidget")) && (classExists("com.huawei.android.immersion.ImmersionStyle"));
  }

  public static int getActionBarTitleColor(Context context, int actionbarStyle)
  {
    Resources res = context.getResources();
    // Starts from the app's own color and swaps in a system color only when the UI classes exist
    // and the style is 0 or 1; other styles keep the app color.
    int color = res.getColor(2131230720);

    if (isEmuiUiSupported()) {
      switch (actionbarStyle) {
      case 0:
      {
        // getIdentifier returns 0 when the name is not found in that package, so the test below
        // keeps the fallback color.
        int id = res.getIdentifier("emui_action_bar_title_text_color_light", "color", "androidhwext");
        if (id > 0) {
          color = res.getColor(id);
        }
        break;
      }
      case 1:
      {
        int id = res.getIdentifier("emui_action_bar_title_text_color", "color", "androidhwext");
        if (id > 0) {
          color = res.getColor(id);
        }
        break;
      }
      }

    }

    return color;
  }

  private static boolean classExists(String className)
  {
    Class cls = null;
    try {
      // Catches every Exception, not only ClassNotFoundException; a non-null class means present.
      cls = Class.forName(className);
    } catch (Exception e) {
    }
    return cls != null;
  }

  public static PackageInfo getPackageInfoOrNull(Context context, String packageName)
  {
    PackageManager packageManager = context.getPackageManager();
    PackageInfo packageInfo = null;
    try {
      // A package that is not installed gives null instead of an exception.
      packageInfo = packageManager.getPackageInfo(packageName, 0);
    } catch (PackageManager.NameNotFoundException e) {
    }
    return packageInfo;
  }

  /**
   * Updates go through the app market when its app is installed; otherwise the app's own update
   * service asks the update server.
   */
  public static boolean useAppMarketUpdate()
  {
    // Returns false while setAppContext has not yet run.
    return appContext != null && isPackageInstalled(appContext, "com.huawei.appmarket");
  }

  public static boolean isPackageInstalled(Context context, String packageName)
  {
    boolean flag = false;
    try {
      PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);

      // A missing package throws NameNotFoundException before this test and leaves flag false.
      if (packageName.equals(info.packageName))
        flag = true;
    }
    catch (PackageManager.NameNotFoundException e) {
    }
    return flag;
  }

  public static String getTitleForDisplay(Context context)
  {
    String label = "";
    // Phones choose by the property alone; tablets also split on isNetworkUnsupported, so six
    // resources are possible.
    if (isTabletScreen(context.getResources().getDisplayMetrics())) {
      if (isNetworkUnsupported(context)) {
        if (isOptbEnabled()) {
          label = context.getResources().getString(2131428012);
        }
        else
          label = context.getResources().getString(2131428013);
      }
      else if (isOptbEnabled()) {
        label = context.getResources().getString(2131428010);
      }
      else
        label = context.getResources().getString(2131428011);
    }
    else if (isOptbEnabled()) {
      label = context.getResources().getString(2131428008);
    }
    else {
      label = context.getResources().getString(2131428009);
    }
    return label;
  }

  public static final String getEncodedConstant() {
    return "+93rDA==";
  }

  public static void clearRetCodes()
  {
    // Needs AppContextHolder to hold a context; the first five keys live in one preference file,
    // the last in another.
    SharedPreferences listSettings = AppContextHolder.getContext().getSharedPreferences("deviceNameSp", 0);

    SharedPreferences contactSettings = AppContextHolder.getContext().getSharedPreferences("sync_contact_spfile", 0);

    // Each read defaults to -10, so an absent key never equals 4 and is left untouched.
    int retcode = listSettings.getInt("autosmslistkey_retcode", -10);

    // Only a stored value of 4 is reset to -1; every other value stays as it is.
    if (4 == retcode)
    {
      // commit writes synchronously, so each reset is stored before the next key is read.
      listSettings.edit().putInt("autosmslistkey_retcode", -1).commit();
    }

    retcode = listSettings.getInt("autocallloglistkey_retcode", -10);
    if (4 == retcode)
    {
      listSettings.edit().putInt("autocallloglistkey_retcode", -1).commit();
    }

    retcode = listSettings.getInt("notepad_retcode", -10);
    if (4 == retcode)
    {
      listSettings.edit().putInt("notepad_retcode", -1).commit();
    }

    retcode = listSettings.getInt("autorecordingkey_retcode", -10);
    if (4 == retcode)
    {
      listSettings.edit().putInt("autorecordingkey_retcode", -1).commit();
    }

    retcode = listSettings.getInt("autophonemanagerkey_retcode", -10);
    if (4 == retcode)
    {
      listSettings.edit().putInt("autophonemanagerkey_retcode", -1).commit();
    }

    retcode = contactSettings.getInt("synccontactkeysync_retcode", -10);
    if (4 == retcode)
      contactSettings.edit().putInt("synccontactkeysync_retcode", -1).commit();
  }

  public static boolean isFlagDisabled(Context context)
  {
    // A null context answers false without touching resources.
    if (context == null) {
      return false;
    }
    return context.getResources().getBoolean(2131296256);
  }

  public static boolean isNetworkUnsupported(Context context) {
    ConnectivityManager cm = (ConnectivityManager)context.getSystemService("connectivity");

    // Type 0 is TYPE_MOBILE, so this is true when the device reports no support for mobile data.
    return !cm.isNetworkSupported(0);
  }

  public static boolean isVoiceCapable(Context context)
  {
    TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");

    // A missing TelephonyManager counts as not capable.
    return (telephonyManager != null) && (telephonyManager.isVoiceCapable());
  }

  public static boolean isSmsCapable(Context context)
  {
    TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");

    return (telephonyManager != null) && (telephonyManager.isSmsCapable());
  }

  public static void openWifiSettings(Context context)
  {
    Intent intent;
    // API levels above 10 use the settings action; older ones open the Wi-Fi settings activity
    // through an explicit component.
    if (Build.VERSION.SDK_INT > 10)
      intent = new Intent("android.settings.WIFI_SETTINGS");
    else {
      intent = new Intent();
      intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.wifi.WifiSettings"));

      intent.setAction("android.intent.action.VIEW");
    }
    context.startActivity(intent);
  }

  public static boolean isAccountBlocked2()
  {
    return false;
  }

  public static boolean isOwnerUser()
  {
    // User id 0 is the device owner; secondary and guest users give false.
    return ActivityManager.getCurrentUser() == 0;
  }

  public static boolean isInPackageList(String pckName) {
    // Exact-match linear scan of SyncKeys.autoSyncKeys; a null pckName returns false, since
    // equals(null) is false.
    for (String tmpName : SyncKeys.autoSyncKeys) {
      if (tmpName.equals(pckName)) {
        return true;
      }
    }
    return false;
  }

  public static void saveCloudSpaceSize(long total, long available, Context context) {
    // Both commits run under the lock, so saveHCoinValue can't write between them; each commit is
    // synchronous.
    synchronized (lock) {
      SharedPreferences cloudSpaceSharedPreferences = context.getSharedPreferences("com.huawei.android.ds_spcace_detail_cache", 0);
      cloudSpaceSharedPreferences.edit().putLong("cloudSpaceTotalSize", total).commit();
      cloudSpaceSharedPreferences.edit().putLong("cloudSpaceAvailableSize", available).commit();
    }
  }

  public static void saveHCoinValue(String hCoinValue, Context context)
  {
    synchronized (lock) {
      SharedPreferences cloudSpaceSharedPreferences = context.getSharedPreferences("com.huawei.android.ds_spcace_detail_cache", 0);
      cloudSpaceSharedPreferences.edit().putString("hCoinValue", hCoinValue).commit();
    }
  }

  public static String getStatusLabel(Context context, int status)
  {
    String label = null;
    // Status 3 and values outside 0 to 6 match no branch and return null.
    if (isOptbEnabled()) {
      if (status == 0) {
        label = context.getResources().getString(2131428191);
      }
      else if (status == 1) {
        label = context.getResources().getString(2131428193);
      }
      else if (status == 2) {
        label = context.getResources().getString(2131428195);
      }
      else if (status == 4) {
        label = context.getResources().getString(2131428198);
      }
      else if (status == 5) {
        label = context.getResources().getString(2131428201);
      }
      else if (status == 6) {
        label = context.getResources().getString(2131428204);
      }
    }
    else if (status == 0) {
      label = context.getResources().getString(2131428192);
    }
    else if (status == 1) {
      label = context.getResources().getString(2131428194);
    }
    else if (status == 2) {
      label = context.getResources().getString(2131428196);
    }
    else if (status == 4) {
      label = context.getResources().getString(2131428199);
    }
    else if (status == 5) {
      label = context.getResources().getString(2131428202);
    }
    else if (status == 6) {
      label = context.getResources().getString(2131428205);
    }

    return label;
  }

  public static boolean isAccountBlocked(Context context)
  {
    // The constant is compared first, so a null status gives false.
    return "blocked".equals(CloudAccount.getAccountStatus(context));
  }

  public static void refreshThirdAccount(Context context, String account, String accountType)
  {
    // Only third-party account types are refreshed; when no account matches the user id, stored
    // data is left unchanged.
    if (CloudAccount.isThirdAccount(accountType)) {
      CloudAccount cloudAccount = CloudAccount.getCloudAccountByUserID(context.getApplicationContext(), account);
      if (cloudAccount != null) {
        // Saves the account info first, then clears the site caches for that account's site.
        AccountInfo2.saveAccount(cloudAccount.getAccountInfo(), context);
        HiSyncAccountManager.clearSiteCaches(cloudAccount.getSiteId(), context);
      }
    }
  }
}
