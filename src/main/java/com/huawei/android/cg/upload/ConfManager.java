/*
 * Keeps per-app upload configuration in the database and decides which configurations apply to the
 * app versions actually installed. Configuration comes from asset property files, mapped by
 * reflection into AppInfo and its list of AppConf entries, then written through AppInfoOperator
 * and AppConfOperator while the stored switch status is carried over. Later calls reload those
 * rows, attach each app's confs by package name, and use matchVersion, built on compareVersion, to
 * keep, switch on or switch off confs for the installed version of each package. loadAllConfs
 * merges the file extensions of enabled confs for callers that fan out uploads per package.
 */
package com.huawei.android.cg.upload;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.log.ContextHolder;
import com.huawei.android.cg.log.FileUtils;
import com.huawei.android.cg.persistence.dao.AppConfOperator;
import com.huawei.android.cg.persistence.dao.AppInfoOperator;
import com.huawei.android.cg.vo.AppConf;
import com.huawei.android.cg.vo.AppInfo;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;

public class ConfManager {
    private static final String TAG = (ConfManager.class.getSimpleName() + "[v2.0.0]");

    /**
     * Reads the four asset files in a fixed order, replaces every stored AppInfo row with the
     * result, then rewrites the conf table through saveSwitchStatus; the return value is always 1.
     */
    public static int loadAppInfos(Context context) {
        ArrayList<AppInfo> tmpAppInfos = new ArrayList();
        AppInfoOperator appInfoDao = new AppInfoOperator();
        AppInfo qqInfo = loadAppInfo(context, "qq.properties");
        // loadAppInfo never returns null, so each file yields an entry, possibly only partly
        // filled if its file failed to load or parse.
        if (qqInfo != null) {
            tmpAppInfos.add(qqInfo);
        }
        AppInfo weChatInfo = loadAppInfo(context, "weixin.properties");
        if (weChatInfo != null) {
            tmpAppInfos.add(weChatInfo);
        }
        AppInfo sinaInfo = loadAppInfo(context, "weibo.properties");
        if (sinaInfo != null) {
            tmpAppInfos.add(sinaInfo);
        }
        AppInfo autoUploadInfo = loadAppInfo(context, "hweassistant.properties");
        if (autoUploadInfo != null) {
            tmpAppInfos.add(autoUploadInfo);
        }
        // App rows are replaced first; saveSwitchStatus then reads the old conf rows before it
        // deletes them.
        appInfoDao.replaceAll(tmpAppInfos);
        saveSwitchStatus(tmpAppInfos);
        return 1;
    }

    /**
     * Returns null when the query does, otherwise the stored apps with confs attached, minus those
     * not installed or whose installed version matches none of their confs.
     */
    public static List<AppInfo> filterInstalledApps() {
        ArrayList<AppInfo> appInfos = new AppInfoOperator().queryAll();
        if (appInfos == null) {
            return appInfos;
        }
        int size = appInfos.size();
        for (int i = 0; i < size; i++) {
            List<AppConf> appConfs = new AppConfOperator().queryByPkgName(appInfos.get(i).getPkgName());
            appInfos.get(i).setAppConf(appConfs);
        }
        // Removal goes through the iterator because removing from the list inside a for-each loop
        // would throw ConcurrentModificationException.
        Iterator<AppInfo> iterator = appInfos.iterator();
        while (iterator.hasNext()) {
            if (!isInstalledAndVersionAccordant(iterator.next())) {
                iterator.remove();
            }
        }
        return appInfos;
    }

    /**
     * Re-checks each app against its installed version: confs that are on but no longer match are
     * switched off, then every matching conf is switched on.
     */
    public static void updateSwitchStatus() {
        List<AppInfo> appInfolist = new AppInfoOperator().queryAll();
        if (appInfolist != null) {
            int appInfolistSize = appInfolist.size();
            for (int i = 0; i < appInfolistSize; i++) {
                List<AppConf> appConfs = new AppConfOperator().queryByPkgName(appInfolist.get(i).getPkgName());
                appInfolist.get(i).setAppConf(appConfs);
            }
            for (AppInfo appInfo : appInfolist) {
                if (!(appInfo == null || appInfo.getPkgName() == null)) {
                    AppConfOperator appConfDao = new AppConfOperator();
                    if (appInfo.getAppConf() == null) {
                        appInfo.setAppConf(appConfDao.queryByPkgName(appInfo.getPkgName()));
                    }
                    List<AppConf> appConfsNotEmpty = appConfDao.queryByPkgNameAndSwitch(appInfo.getPkgName(), String.valueOf(1));
                    // Nothing changes for an app that has no conf switched on, so this never
                    // switches an app on from scratch; setSwitchAll does that.
                    if (appConfsNotEmpty != null && appConfsNotEmpty.size() > 0) {
                        ArrayList<AppConf> newConfs = new ArrayList();
                        for (AppConf appConf : appConfsNotEmpty) {
                            // Uses the per-conf overload, so an uninstalled package also turns its
                            // confs off; newConfs may be empty and is still passed to the DAO.
                            if (!isInstalledAndVersionAccordant(appConf)) {
                                appConf.setSwitchStatus(0);
                                newConfs.add(appConf);
                            }
                        }
                        appConfDao.updateSwitchStatus(newConfs);
                        // Matching uses the confs attached before the switch-off step, and only
                        // entries not already at 1 are written.
                        List<AppConf> matchingConfs = getMatchingConfs(appInfo);
                        if (matchingConfs != null && matchingConfs.size() > 0) {
                            ArrayList<AppConf> openConfs = new ArrayList();
                            for (AppConf matchingConf : matchingConfs) {
                                if (matchingConf.getSwitchStatus() != 1) {
                                    matchingConf.setSwitchStatus(1);
                                    openConfs.add(matchingConf);
                                }
                            }
                            appConfDao.updateSwitchStatus(openConfs);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null when no mapping is enabled. Otherwise each mapping's fileExt becomes the JSON
     * array merged from every enabled conf with the same package and upload path, e.g.
     * ["jpg","png"] and ["mp4"] give ["jpg","png","mp4"].
     */
    public static List<AppConf> loadAllConfs() {
        List<AppConf> list = null;
        AppConfOperator appConfDao = new AppConfOperator();
        List<AppConf> mappingConf = appConfDao.queryEnabledAlbumMappings();
        if (mappingConf != null && mappingConf.size() > 0) {
            list = mappingConf;
            for (AppConf appConf : mappingConf) {
                if (appConf != null) {
                    String allExpandName = buildFileExts(appConfDao.queryEnabledByPkgAndPath(appConf.getPkgName(), appConf.getLocalUploadPath()));
                    // A null merge result, from an empty or null query, leaves the mapping's own
                    // fileExt unchanged.
                    if (allExpandName != null) {
                        appConf.setFileExt(allExpandName);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Each fileExt must hold a JSON array; entries are appended in list order with no
     * de-duplication, so ["jpg"] twice gives ["jpg","jpg"]. A malformed entry is logged and
     * skipped while the others are still merged.
     */
    private static String buildFileExts(List<AppConf> list) {
        JSONArray allExpandNameArray = new JSONArray();
        if (!(list == null || list.size() <= 0 || list == null)) {
            for (AppConf appConf : list) {
                if (!(appConf == null || TextUtils.isEmpty(appConf.getFileExt()))) {
                    try {
                        JSONArray ja = new JSONArray(appConf.getFileExt());
                        if (ja.length() > 0) {
                            int nLength = ja.length();
                            for (int i = 0; i < nLength; i++) {
                                allExpandNameArray.put(ja.get(i));
                            }
                        }
                    } catch (JSONException e) {
                        CgLogger.logError(TAG, "ConfManage getAllSwitchOpen error:" + e.toString());
                    }
                }
            }
            // A non-empty list whose entries all lack extensions still gives "[]", not null.
            return allExpandNameArray.toString();
        }
        return null;
    }

    public static ArrayList<AppConf> getAlbumMappings() {
        return new AppConfOperator().queryAlbumMappings();
    }

    /**
     * onOff 1 switches on only the confs matching the installed version and leaves the others
     * untouched; any other value switches off every conf of the app. Confs are loaded from the
     * database when none are attached.
     */
    public static void setSwitchAll(AppInfo appInfo, int onOff) {
        if (!(appInfo == null || appInfo.getPkgName() == null)) {
            AppConfOperator appConfDao = new AppConfOperator();
            if (appInfo.getAppConf() == null) {
                appInfo.setAppConf(appConfDao.queryByPkgName(appInfo.getPkgName()));
            }
            if (onOff == 1) {
                List<AppConf> appConfs = getMatchingConfs(appInfo);
                if (appConfs != null && appConfs.size() > 0) {
                    ArrayList<AppConf> openConfs = new ArrayList();
                    for (AppConf appConf : appConfs) {
                        // Only confs whose status actually changes are written.
                        if (appConf.getSwitchStatus() != 1) {
                            appConf.setSwitchStatus(1);
                            openConfs.add(appConf);
                        }
                    }
                    appConfDao.updateSwitchStatus(openConfs);
                    return;
                }
                return;
            }
            List<AppConf> allConfs = appInfo.getAppConf();
            ArrayList<AppConf> closeConfs = new ArrayList();
            if (allConfs != null && allConfs.size() > 0) {
                // Every conf is written with status 0, including those already off.
                for (AppConf conf : allConfs) {
                    conf.setSwitchStatus(0);
                    closeConfs.add(conf);
                }
                appConfDao.updateSwitchStatus(closeConfs);
            }
        }
    }

    /**
     * Returns null when the package name is missing, the package is not installed or the app has
     * no confs; otherwise the confs matching the installed version name, which may be an empty
     * list.
     */
    private static List<AppConf> getMatchingConfs(AppInfo appInfo) {
        Context context = ContextHolder.getAppContext();
        String pkgName = appInfo.getPkgName();
        List<AppConf> matchedConfs = null;
        if (pkgName == null) {
            return matchedConfs;
        }
        PackageInfo info = FileUtils.getAppPackageInfo(context, pkgName);
        if (info == null) {
            return matchedConfs;
        }
        String localVersion = info.versionName;
        List<AppConf> appConfs = appInfo.getAppConf();
        if (appConfs == null || appConfs.size() <= 0) {
            return matchedConfs;
        }
        matchedConfs = new ArrayList<>();
        for (AppConf appConf : appConfs) {
            AppConf resultAppConf = matchVersion(appConf, localVersion);
            if (resultAppConf != null) {
                matchedConfs.add(resultAppConf);
            }
        }
        return matchedConfs;
    }

    /**
     * True when the package is installed and at least one of its confs matches the installed
     * version; false in every other case, including an app without confs.
     */
    private static boolean isInstalledAndVersionAccordant(AppInfo appInfo) {
        Context context = ContextHolder.getAppContext();
        String pkgName = appInfo.getPkgName();
        boolean matched = false;
        if (pkgName == null) {
            return matched;
        }
        PackageInfo info = FileUtils.getAppPackageInfo(context, pkgName);
        if (info == null) {
            return matched;
        }
        String localVersion = info.versionName;
        List<AppConf> appConfs = appInfo.getAppConf();
        if (appConfs == null || appConfs.size() <= 0) {
            return matched;
        }
        for (AppConf appConf : appConfs) {
            AppConf resultAppConf = matchVersion(appConf, localVersion);
            if (resultAppConf != null) {
                return true;
            }
        }
        return matched;
    }

    /**
     * Same check for a single conf, using that conf's own package name.
     */
    private static boolean isInstalledAndVersionAccordant(AppConf appConf) {
        Context context = ContextHolder.getAppContext();
        String pkgName = appConf.getPkgName();
        boolean matched = false;
        if (pkgName == null) {
            return matched;
        }
        PackageInfo info = FileUtils.getAppPackageInfo(context, pkgName);
        if (info == null) {
            return matched;
        }
        String localVersion = info.versionName;
        if (matchVersion(appConf, localVersion) != null) {
            return true;
        }
        return matched;
    }

    // appVersion is "0", an exact version, or a "low-high" range where "0" leaves that bound open
    private static AppConf matchVersion(AppConf appConf, String localVersion) {
        AppConf matchedAppConf = null;
        if (appConf == null || localVersion == null) {
            return null;
        }
        boolean matched = false;
        String appVersion = appConf.getAppVersion();
        if (appVersion.equals("0")) {
            return appConf;
        }
        if (appVersion.contains("-")) {
            String[] versions = appVersion.split("-");
            // Both bounds are inclusive: "0-8.5" accepts 8.5 and below, "6.0-0" accepts 6.0 and
            // up, and "6.0-8.5" accepts 7.1 but not 8.6.
            if (versions[0].equals("0")) {
                if (compareVersion(localVersion, versions[1]) <= 0) {
                    matched = true;
                }
            } else if (versions[1].equals("0")) {
                int low = compareVersion(localVersion, versions[0]);
                if (low >= 0) {
                    // 99999 is what compareVersion returns for a null argument, so that value
                    // counts as no match.
                    if (low == 99999) {
                        matched = false;
                    } else {
                        matched = true;
                    }
                } else {
                    matched = false;
                }
            } else {
                int low = compareVersion(localVersion, versions[0]);
                int high = compareVersion(localVersion, versions[1]);
                if (low >= 0) {
                    if (low == 99999) {
                        matched = false;
                    } else if (high <= 0) {
                        matched = true;
                    } else {
                        matched = false;
                    }
                } else {
                    matched = false;
                }
            }
            if (matched) {
                matchedAppConf = appConf;
            }
            return matchedAppConf;
        } else if (!appVersion.equals(localVersion)) {
            return null;
        } else {
            return appConf;
        }
    }

    /**
     * Compares dot-separated segments left to right: a segment with more characters is greater,
     * and equal-length segments compare as strings, which for digit-only segments is numeric
     * order. If all shared segments are equal, the version with more segments is greater. Apart
     * from the 99999 null marker, only the sign of the result is meaningful.
     */
    private static int compareVersion(String version1, String version2) {
        int result = 0;
        if (version1 == null || version2 == null) {
            return 99999;
        }
        String[] version1Array = version1.split("\\.");
        String[] version2Array = version2.split("\\.");
        int len = Math.min(version1Array.length, version2Array.length);
        for (int i = 0; i < len; i++) {
            // Example: "7.10" against "7.9" ties on the first segment, then gives 2 - 1 = 1, so
            // "7.10" is greater.
            result = version1Array[i].length() - version2Array[i].length();
            if (result != 0) {
                break;
            }
            result = version1Array[i].compareTo(version2Array[i]);
            if (result != 0) {
                break;
            }
        }
        if (result == 0) {
            // Example: "7.1" against "7.1.2" ties on both shared segments, so the result is 2 - 3
            // = -1.
            result = version1Array.length - version2Array.length;
        }
        return result;
    }

    /**
     * Sets every declared field except CREATOR by calling the setter named "set" plus the
     * capitalized field name, with the property of the same name as its value; int fields are
     * parsed. Any exception, such as a missing int property, is logged and ends the filling, and
     * the AppInfo is returned as far as it got.
     */
    private static AppInfo loadAppInfo(Context context, String fileName) {
        Properties properties = loadProperties(context, fileName);
        AppInfo appInfo = new AppInfo();
        Class<?> infoClass = appInfo.getClass();
        try {
            Field[] fields = infoClass.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                String fieldName = field.getName();
                if (!fieldName.equals("CREATOR")) {
                    CgLogger.logInfo(TAG, "getConfigToAppInfo fieldName:" + fieldName);
                    Method setMethod = infoClass.getMethod("set" + fieldName.substring(0, 1).toUpperCase(Locale.ENGLISH) + fieldName.substring(1), new Class[]{field.getType()});
                    if (field.getType() == Integer.TYPE) {
                        setMethod.invoke(appInfo, new Object[]{Integer.valueOf(Integer.parseInt(properties.getProperty(fieldName)))});
                    } else if (field.getType() == String.class) {
                        setMethod.invoke(appInfo, new Object[]{properties.getProperty(fieldName)});
                    } else if (field.getType() == List.class) {
                        setMethod.invoke(appInfo, new Object[]{properties.getProperty(fieldName)});
                    }
                }
            }
            // Confs are read only when a package name was set, from the same file via
            // loadAppConfs.
            if (appInfo.getPkgName() != null) {
                appInfo.setAppConf(loadAppConfs(context, fileName));
            }
        } catch (Exception e) {
            CgLogger.logError(TAG, "getConfigToAppInfo error:" + e.toString());
        }
        return appInfo;
    }

    /**
     * configItems gives the number of confs; conf j reads each field from the key with suffix
     * "_j", e.g. pkgName_0 or appVersion_1. Returns null for a count of zero or less.
     */
    private static List<AppConf> loadAppConfs(Context context, String fileName) {
        Properties properties = loadProperties(context, fileName);
        // parseInt runs outside this method's try, so a missing or non-numeric configItems throws
        // to loadAppInfo, which logs it and leaves the AppInfo without confs.
        int configCount = Integer.parseInt(properties.getProperty("configItems"));
        List<AppConf> list = null;
        if (configCount <= 0) {
            return list;
        }
        try {
            list = new ArrayList();
            for (int j = 0; j < configCount; j++) {
                AppConf appConf = new AppConf();
                Class<?> confClass = appConf.getClass();
                Field[] fields = confClass.getDeclaredFields();
                for (int i = 0; i < fields.length; i++) {
                    Field field = fields[i];
                    String fieldName = field.getName();
                    if (!fieldName.equals("CREATOR")) {
                        Method setMethod = confClass.getMethod("set" + fieldName.substring(0, 1).toUpperCase(Locale.ENGLISH) + fieldName.substring(1), new Class[]{field.getType()});
                        fieldName = fieldName + "_" + j;
                        if (field.getType() == Integer.TYPE) {
                            setMethod.invoke(appConf, new Object[]{Integer.valueOf(Integer.parseInt(properties.getProperty(fieldName)))});
                        } else if (field.getType() == String.class) {
                            setMethod.invoke(appConf, new Object[]{properties.getProperty(fieldName)});
                        } else if (field.getType() == List.class) {
                            setMethod.invoke(appConf, new Object[]{properties.getProperty(fieldName)});
                        }
                    }
                }
                list.add(appConf);
            }
        } catch (Exception e) {
            CgLogger.logError(TAG, "getConfigToAppConf error:" + e.toString());
        }
        return list;
    }

    /**
     * Returns an empty Properties when the asset cannot be opened or read; the stream is closed on
     * every path, and errors other than IOException are rethrown after closing.
     */
    private static Properties loadProperties(Context context, String fileName) {
        Properties props = new Properties();
        InputStream is = null;
        try {
            is = context.getResources().getAssets().open(fileName);
            CgLogger.logInfo(TAG, "fileAbsolutePath:" + fileName + ",InputStream:" + is + ",length:" + is.available());
            props.load(is);
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        } catch (IOException e) {
            CgLogger.logError(TAG, "ConfManage loadConfig error:" + e.toString());
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        } catch (Throwable t) {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
            throw t;
        }
        return props;
    }

    /**
     * Each new conf takes the switch status of the first stored conf for its package, so the
     * stored on or off state survives reloading; if the query returns null the status read from
     * the file stays. Then the whole conf table is deleted and refilled with the collected confs.
     */
    private static void saveSwitchStatus(ArrayList<AppInfo> confAppInfos) {
        // An empty input leaves the stored confs untouched.
        if (confAppInfos != null && !confAppInfos.isEmpty()) {
            AppConfOperator appConfDao = new AppConfOperator();
            List<AppConf> delAndInsert = new ArrayList();
            for (AppInfo confAppInfo : confAppInfos) {
                // Apps without confs contribute nothing, so after the delete their old conf rows
                // are gone.
                if (!(confAppInfo == null || confAppInfo.getAppConf() == null)) {
                    List<AppConf> confList = confAppInfo.getAppConf();
                    ArrayList<AppConf> standardList = appConfDao.queryByPkgName(confAppInfo.getPkgName());
                    if (standardList != null) {
                        AppConf standardConf = standardList.get(0);
                        int switchStatus = standardConf.getSwitchStatus();
                        for (AppConf conf : confList) {
                            conf.setSwitchStatus(switchStatus);
                        }
                    }
                    delAndInsert.addAll(confList);
                }
            }
            appConfDao.deleteAll();
            appConfDao.insertAll(delAndInsert);
        }
    }
}
