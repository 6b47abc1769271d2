/*
 * Holds shared lookup tables and device build properties as static finals. The build fields are
 * read from system properties once, when the class first initializes. The static block then fills
 * the lists and maps. These collections are public and mutable, so any caller can change their
 * contents later.
 */
package com.huawei.android.hicloud.common.config;

import android.net.Uri;
import android.os.SystemProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ConfigConstants {
    /**
     * 定位服务provider
     */
    public static final Uri phoneFinderUri = Uri.parse("content://com.huawei.android.phonefinder.provider");
    /**
     * 备份类型对应处理类
     */
    public static final HashMap<String, String> handlerClassNames = new HashMap<String, String>();
    /**
     * 备份类型对应的备份操作
     */
    public static final HashMap<String, String> backupLogicClassNames = new HashMap<String, String>();
    /**
     * Insertion order is kept, so this list reads 1004, 11, 67 in that order.
     */
    public static final List<Integer> typeCodes = new ArrayList<Integer>();
    /**
     * Maps a key string to an integer code; each key with a _restore suffix has its own code,
     * separate from the plain key's code.
     */
    public static final Map<String, Integer> keyCodes = new HashMap<String, Integer>();
    /**
     * Each property field is read once at class initialization, so later changes to a property are
     * not seen in this process.
     */
    public static final String productModel = SystemProperties.get("ro.product.model");
    public static final String productBrand = SystemProperties.get("ro.product.brand");
    public static final String productManufacturer = SystemProperties.get("ro.product.manufacturer");
    public static final String boardPlatform = SystemProperties.get("ro.board.platform");
    /**
     * Integer.valueOf throws if the property text is not a decimal integer, and that fails
     * initialization of the whole class, not just this field.
     */
    public static final int sdkVersion = Integer.valueOf(SystemProperties.get("ro.build.version.sdk"));
    public static final String releaseVersion = SystemProperties.get("ro.build.version.release");
    public static final String displayId = SystemProperties.get("ro.build.display.id");

    static {
        // Runs after every field initializer above, so each collection already exists when it is
        // filled here.
        typeCodes.add(1004);
        typeCodes.add(11);
        typeCodes.add(67);

        keyCodes.put("autosmslistkey", 55000014);
        keyCodes.put("autocallloglistkey", 55000015);
        keyCodes.put("notepad", 55000016);
        keyCodes.put("autorecordingkey", 55000018);
        keyCodes.put("autophonemanagerkey", 55000021);
        keyCodes.put("autosmslistkey_restore", 55000201);
        keyCodes.put("autocallloglistkey_restore", 55000202);
        keyCodes.put("notepad_restore", 55000203);
        keyCodes.put("autorecordingkey_restore", 55000204);
        keyCodes.put("autophonemanagerkey_restore", 55000205);
        // These three sync keys have no _restore entries, unlike the keys above.
        keyCodes.put("synccontactkey", 55000004);
        keyCodes.put("synccalendarkey", 55000006);
        keyCodes.put("syncwlankey", 55000005);

        // Values are fully qualified class names, not instances; they are loaded by reflection,
        // so a class the build lacks only makes that lookup fail.
        handlerClassNames.put("storHandlerForData", "com.huawei.android.hicloud.backup.store.DataStoreHandler");
        // A lookup for any type not put here returns null.
        backupLogicClassNames.put("notepad", "com.huawei.android.hicloud.backup.logic.notepad.NotepadLogic");
        backupLogicClassNames.put("phonemanager", "com.huawei.android.hicloud.backup.logic.phonemanager.PhoneManagerLogic");
    }
}
