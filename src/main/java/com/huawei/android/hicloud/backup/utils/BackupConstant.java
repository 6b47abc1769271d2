/*
 * Holds static lookup tables for the backup feature, keyed by backup type strings such as "sms",
 * "calllog" and "notepad", along with a device check. Every table is built once in the static
 * initializer when the class loads, so readers always find them already filled. backupImpClasses
 * and notepadClasses map a type to the fully qualified name of its implementation class, and
 * storHandlerClasses does the same for two storage handler keys. resourceIds and appPackageNames
 * attach further per-type data. isPhone reads system properties on each call, and DeviceInfo2 uses
 * it to set its phone flags.
 */
package com.huawei.android.hicloud.backup.utils;

import android.os.SystemProperties;
import android.util.Log;

import com.huawei.android.hicloud.backup.storage.DataStorageHandler;
import com.huawei.android.hicloud.backup.storage.InfoStorageHandler;
import com.huawei.android.hicloud.backup.logic.notepad.NotepadBackupImp;
import com.huawei.android.hicloud.backup.logic.calllogs.BackupCallLogsImp;
import com.huawei.android.hicloud.backup.logic.sms.BackupSmsImp;
import com.huawei.android.util.HiSyncLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BackupConstant {
    /**
     * Three-element array {0, 1, 2}; final fixes the array reference, not its elements.
     */
    public static final int[] stateCodes;
    /**
     * Maps a backup type to its implementation class name as a String, so callers get a name and
     * not a Class. Only sms, calllog and notepad have entries.
     */
    public static final HashMap<String, String> backupImpClasses;
    /**
     * Two entries, storHandlerForData and storHandlerForInfo, each mapped to a handler class name.
     */
    public static final HashMap<String, String> storHandlerClasses;
    public static final HashMap<String, String> notepadClasses;
    /**
     * Maps a data kind to its candidate package names, and one kind may list several: for example,
     * "home" lists three launcher packages.
     */
    public static final HashMap<String, String[]> appPackageNames;
    public static final List<String> extraBackupTypes;
    /**
     * Ordered list of backup types; the static block yields sms, calllog, notepad, recording, apks
     * in that order.
     */
    public static final List<String> backupTypes;
    public static final List<Integer> moduleIds;
    public static final HashMap<String, Integer> resourceIds;
    public static final String[] systemAppKeys;
    /**
     * A fixed-size list view over systemAppKeys from Arrays.asList. Calling add or remove on it
     * throws, and writes to the array's elements show through the list.
     */
    public static final List<String> systemAppKeyList;
    /**
     * Keyed by names that mostly differ from the entries in backupTypes; only "notepad" appears in
     * both.
     */
    public static final Map<String, Integer> autoBackupRequestCodes;
    static final String[] systemPackageNames;
    private static String lastValue;

    static {
        stateCodes = new int[]{0, 1, 2};
        backupImpClasses = new HashMap();
        storHandlerClasses = new HashMap();
        notepadClasses = new HashMap();
        appPackageNames = new HashMap();
        extraBackupTypes = new ArrayList();
        backupTypes = new ArrayList();
        moduleIds = new ArrayList();
        resourceIds = new HashMap();
        systemAppKeys = new String[]{"weather", "home", "phonemanager"};
        systemAppKeyList = Arrays.asList(systemAppKeys);
        // extraBackupTypes must be filled before addAll copies it into backupTypes. addAll copies
        // the current elements only, so anything added to extraBackupTypes later does not reach
        // backupTypes.
        extraBackupTypes.add("recording");
        backupTypes.add("sms");
        backupTypes.add("calllog");
        backupTypes.add("notepad");
        backupTypes.addAll(extraBackupTypes);
        // apks is appended after the extra types, which keeps it last in backupTypes.
        backupTypes.add("apks");
        // Seven module ids, kept in insertion order.
        moduleIds.add(Integer.valueOf(4));
        moduleIds.add(Integer.valueOf(62));
        moduleIds.add(Integer.valueOf(39));
        moduleIds.add(Integer.valueOf(38));
        moduleIds.add(Integer.valueOf(11));
        moduleIds.add(Integer.valueOf(67));
        moduleIds.add(Integer.valueOf(5));
        autoBackupRequestCodes = new HashMap();
        autoBackupRequestCodes.put("autosmslistkey", Integer.valueOf(55000014));
        autoBackupRequestCodes.put("autocallloglistkey", Integer.valueOf(55000015));
        autoBackupRequestCodes.put("notepad", Integer.valueOf(55000016));
        autoBackupRequestCodes.put("autorecordingkey", Integer.valueOf(55000018));
        autoBackupRequestCodes.put("onekeyrestore", Integer.valueOf(55000002));
        systemPackageNames = new String[]{"android", "android.smartcard", "android.tts", "android.wallpaper.holospiral", "androidhwext", "com.android", "com.android.ActivityNetwork", "com.android.alarmclock", "com.android.backupcom", "com.android.backupconfirm", "com.android.bluetooth", "com.android.browser", "com.android.calculator2", "com.android.calendar", "com.android.camera", "com.android.certinstaller", "com.android.contacts", "com.android.contacts.ext", "com.android.cpwservice", "com.android.defcontainer", "com.android.deskclock", "com.android.email", "com.android.exchange", "com.android.facelock", "com.android.galaxy4", "com.android.gallery3d", "com.android.htmlviewer", "com.android.huawei.projectmenu", "com.android.huawei.wallpaperpicker", "com.android.hwcamera", "com.android.hwdrm", "com.android.inputmethod.latin", "com.android.keychain", "com.android.launcher", "com.android.magicsmoke", "com.android.mediacenter", "com.android.mms", "com.android.music", "com.android.musicfx", "com.android.musicvis", "com.android.networklocationservice", "com.android.nfc3", "com.android.noisefield", "com.android.packageinstaller", "com.android.phasebeam", "com.android.phone", "com.android.protips", "com.android.providers.applications", "com.android.providers.calendar", "com.android.providers.contacts", "com.android.providers.downloads", "com.android.providers.downloads.ui", "com.android.providers.drm", "com.android.providers.media", "com.android.providers.settings", "com.android.providers.subscribedfeeds", "com.android.providers.telephony", "com.android.providers.userdictionary", "com.android.provision", "com.android.qualcomm.cdma.nam", "com.android.quicksearchbox", "com.android.server.vpn", "com.android.settings", "com.android.setupwizard", "com.android.sharedstoragebackup", "com.android.sharedstore", "com.android.simmelock", "com.android.smspush", "com.android.soundrecorder", "com.android.stk", "com.android.stk2", "com.android.systemui", "com.android.utk", "com.android.vending.updater", "com.android.voicedialer", "com.android.vpndialogs", "com.android.wallpaper", "com.android.wallpaper.holospiral", "com.android.wallpaper.livepicker", "com.baidu.searchbox_huawei", "com.broadcom.bt.app.system", "com.dataviz.docstogo", "com.dianxinos.wallpaperchooser", "com.example.android.notepad", "com.google.android.apps.uploader", "com.google.android.backup", "com.google.android.feedback", "com.google.android.googlequicksearchbox", "com.google.android.gsf", "com.google.android.location", "com.google.android.partnersetup", "com.google.android.street", "com.google.android.syncadapters.calendar", "com.google.android.syncadapters.contacts", "com.google.android.voicesearch", "com.huawei.accountagent", "com.huawei.android.browser", "com.huawei.android.calendarwidget", "com.huawei.android.ds", "com.huawei.android.dsdscardmanager", "com.huawei.android.dsm.notepad", "com.huawei.android.FMRadio", "com.huawei.android.gpms", "com.huawei.android.hwouc", "com.huawei.android.hwwallpaperchooser", "com.huawei.android.launcher", "com.huawei.android.mewidget", "com.huawei.android.myemail", "com.huawei.android.myrichpad", "com.huawei.android.potterunlock", "com.huawei.android.ProfileSwitcher", "com.huawei.android.pushagent", "com.huawei.android.remotecontrol", "com.huawei.android.richpad", "com.huawei.android.sns", "com.huawei.android.theme.beyondthesky", "com.huawei.android.theme.dawn_small", "com.huawei.android.toolbox", "com.huawei.android.totemweather", "com.huawei.android.wifimanager", "com.huawei.appmarket", "com.huawei.callstatisticsutils", "com.huawei.debugscreen", "com.huawei.flashlight", "com.huawei.gpms", "com.huawei.hisuite", "com.huawei.hwwallpaperchooser", "com.huawei.inconfig", "com.huawei.inputmethod.hwpal", "com.huawei.inputmethod.language.handwriting", "com.huawei.inputmethod.language.pinyin", "com.huawei.inputmethod.tutorial", "com.huawei.KoBackup", "com.huawei.launcher3", "com.huawei.launcher3d", "com.huawei.mmitest2", "com.huawei.mmitestrecord", "com.huawei.netassistant", "com.huawei.omacp", "com.huawei.omadownload", "com.huawei.sns", "com.huawei.socialext", "com.huawei.theme.beyondthesky", "com.huawei.updater", "com.huawei.vassistant", "com.huawei.wifihotspot", "com.intsig.BizCardReader", "com.qualcomm.privinit", "com.qualcomm.wiper", "com.svox.pico", "com.vectorunit.bluehuawei", "com.yeezonetech.firewall"};
        lastValue = null;
        // Class names come from getName, so they follow the classes if those are renamed or moved.
        storHandlerClasses.put("storHandlerForData", DataStorageHandler.class.getName());
        storHandlerClasses.put("storHandlerForInfo", InfoStorageHandler.class.getName());
        backupImpClasses.put("sms", BackupSmsImp.class.getName());
        backupImpClasses.put("calllog", BackupCallLogsImp.class.getName());
        backupImpClasses.put("notepad", NotepadBackupImp.class.getName());
        // notepadClasses holds a single mapping that repeats the notepad entry of
        // backupImpClasses.
        notepadClasses.put("notepad", NotepadBackupImp.class.getName());
        appPackageNames.put("sms", new String[]{"com.android.mms", "com.huawei.message"});
        appPackageNames.put("alarm", new String[]{"com.android.deskclock", "com.android.alarmclock"});
        appPackageNames.put("calllog", new String[]{"com.android.contacts", "com.android.providers.contacts"});
        appPackageNames.put("email", new String[]{"com.android.email"});
        appPackageNames.put("notepad", new String[]{"com.example.android.notepad"});
        appPackageNames.put("home", new String[]{"com.android.launcher", "com.huawei.android.launcher", "com.huawei.launcher3"});
        appPackageNames.put("weather", new String[]{"com.huawei.android.totemweather"});
        // Only four types get a resource id, so get returns null for "apks" or any type without an
        // entry.
        resourceIds.put("recording", Integer.valueOf(2131099902));
        resourceIds.put("calllog", Integer.valueOf(2131099921));
        resourceIds.put("notepad", Integer.valueOf(2131099930));
        resourceIds.put("sms", Integer.valueOf(2131099904));
    }

    // Returns true unless the device is one of the S7 tablet models.
    public static boolean isPhone() {
        // ret starts false and is set true only in the innermost else, after all three S7 checks
        // fail.
        boolean ret = false;
        String boardName = SystemProperties.get("ro.product.board", "");
        String name = SystemProperties.get("ro.product.name", "");
        // Matches a MediaPad product name with any of five board names, ignoring case. For
        // example, name "mediapad" with board "HWS7300W" gives true, so the method returns false.
        Boolean isS7Pro = Boolean.valueOf("MediaPad".equalsIgnoreCase(name) && ("hws7300w".equalsIgnoreCase(boardName) || "hws7300t".equalsIgnoreCase(boardName) || "hws7300c".equalsIgnoreCase(boardName) || "hws7300u".equalsIgnoreCase(boardName) || "hws7300".equalsIgnoreCase(boardName)));
        if (isS7Pro.booleanValue()) {
            // Logging is gated by isLoggable, so the message string is built only when INFO
            // logging is enabled.
            if (HiSyncLog.isLoggable(Log.INFO)) {
                HiSyncLog.info("BackupConstant", " is S7Pro = " + isS7Pro);
            }
        } else {
            // SystemProperties.get returns the default when the property is unset or empty, so a
            // device with no model value counts as an S7 tablet and the method returns false.
            String productModel = SystemProperties.get("ro.product.model", "Ideos S7");
            // Compares the whole string, ignoring case, so "Ideos S7 slim" fails here and is
            // caught by the next check instead.
            boolean isS7Tablet = "Ideos S7".equalsIgnoreCase(productModel) || "S7".equalsIgnoreCase(productModel);
            if (isS7Tablet) {
                if (HiSyncLog.isLoggable(Log.INFO)) {
                    HiSyncLog.info("BackupConstant", "productModel:" + productModel);
                }
                if (HiSyncLog.isLoggable(Log.INFO)) {
                    HiSyncLog.info("BackupConstant", " is S7Tablet = " + isS7Tablet);
                }
            } else {
                // Reads the same property again with the same default. An empty model never
                // reaches this branch, because it has already matched "Ideos S7".
                String slimModel = SystemProperties.get("ro.product.model", "Ideos S7");
                boolean isS7Slim = "Ideos S7 slim".equalsIgnoreCase(slimModel);
                if (isS7Slim) {
                    if (HiSyncLog.isLoggable(Log.INFO)) {
                        HiSyncLog.info("BackupConstant", "productModel:" + slimModel);
                    }
                    if (HiSyncLog.isLoggable(Log.INFO)) {
                        HiSyncLog.info("BackupConstant", " is S7Slim = " + isS7Slim);
                    }
                } else {
                    if (HiSyncLog.isLoggable(Log.INFO)) {
                        HiSyncLog.info("BackupConstant", " is phone");
                    }
                    // Reached only when the board check, the tablet model check and the slim model
                    // check all fail.
                    ret = true;
                }
            }
        }
        return ret;
    }
}
