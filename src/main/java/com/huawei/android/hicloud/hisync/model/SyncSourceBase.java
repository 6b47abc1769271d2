/*
 * Shared key strings for sync and backup sources, plus a settable source name that subclasses
 * inherit. KEY_CONTACT is matched against the source field of statistic responses. The other keys
 * name rows in the settings list and their per-source auto backup switches.
 */
package com.huawei.android.hicloud.hisync.model;

public class SyncSourceBase {
    /**
     * contact
     */
    public static final String KEY_CONTACT = "contact";

    /**
     * synccontactkey
     */
    public static final String KEY_SYNCCONTACT = "synccontactkey";

    /**
     * autosmslistkey
     */
    public static final String KEY_AUTOSMS = "autosmslistkey";

    /**
     * autocallloglistkey
     */
    public static final String KEY_AUTOCALLLOG = "autocallloglistkey";

    /**
     * uploadphotokey
     */
    public static final String KEY_UPLOADPHOTO = "uploadphotokey";

    /**
     * notepad
     */
    public static final String KEY_NOTEPAD = "notepad";

    /**
     * autorecordingkey
     */
    public static final String KEY_AUTORECORDING = "autorecordingkey";

    /*
     * 备份源的名称
     */
    private String sourceName;

    /**
     * getSourceName
     * 
     * @return String
     */
    public String getSourceName() {
        return this.sourceName;
    }

    /**
     * setSourceName
     * 
     * @param In String
     */
    public void setSourceName(String In) {
        // No validation is done; null is stored as it is.
        this.sourceName = In;
    }
}
