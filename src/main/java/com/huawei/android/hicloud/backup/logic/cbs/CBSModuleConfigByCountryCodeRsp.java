/*
 * Response of a country-code configuration match. It holds an outcome code and one on/off flag for
 * each cloud feature, which callers set and read through plain accessors.
 */
package com.huawei.android.hicloud.backup.logic.cbs;

public class CBSModuleConfigByCountryCodeRsp extends BaseRsp
{
    private static final long serialVersionUID = 1L;
    /**
     * Outcome values for matchResult, from a full match (0) to a JSON format error (4).
     */
    public static final int MATCH_SUCCESS = 0;
    public static final int NO_SITEID_MATCH = 1;
    public static final int NO_CONTRY_CODE = 2;
    public static final int NO_CONTRY_CODE_MATCH = 3;
    //json string format error
    public static final int JSON_FORMAT_ERROR = 4;
    // DEFAULT_ERROR_CODE until a match result is set
    private int matchResult = -1;
    /**
     * Equals the starting matchResult, so callers comparing against it can tell that no outcome
     * was recorded.
     */
    public static final int DEFAULT_ERROR_CODE = -1;

    /**
     * All eight flags start as false, so a feature counts as disabled unless its setter is called
     * with true.
     */
    private boolean isAlbumEnable;
    private boolean isSyncEnable;
    private boolean isBackupEnable;
    private boolean isDbankEnable;
    private boolean isPhoneFinderEnable;
    private boolean isStructureEnable;
    private boolean isUnStructureEnable;
    private boolean isGalleryEnable;


    /**
     * Takes any int; the value is not checked against the constants above.
     */
    public void setMatchResult(int result)
    {
        this.matchResult = result;
    }
    public int getMatchResult()
    {
        return matchResult;
    }
    public boolean isAlbumEnable()
    {
        return isAlbumEnable;
    }

    public void setAlbumEnable(boolean isAlbumEnable)
    {
        this.isAlbumEnable = isAlbumEnable;
    }

    public boolean isSyncEnable()
    {
        return isSyncEnable;
    }

    public void setSyncEnable(boolean isSyncEnable)
    {
        this.isSyncEnable = isSyncEnable;
    }

    public boolean isBackupEnable()
    {
        return isBackupEnable;
    }

    public void setBackupEnable(boolean isBackupEnable)
    {
        this.isBackupEnable = isBackupEnable;
    }

    public boolean isDbankEnable()
    {
        return isDbankEnable;
    }

    public void setDbankEnable(boolean isDbankEnable)
    {
        this.isDbankEnable = isDbankEnable;
    }

    public boolean isPhoneFinderEnable()
    {
        return isPhoneFinderEnable;
    }

    public void setPhoneFinderEnable(boolean isPhoneFinderEnable)
    {
        this.isPhoneFinderEnable = isPhoneFinderEnable;
    }

    public boolean isStructureEnable()
    {
        return isStructureEnable;
    }

    public void setStructureEnable(boolean isStructureEnable)
    {
        this.isStructureEnable = isStructureEnable;
    }

    public boolean isUnStructureEnable()
    {
        return isUnStructureEnable;
    }

    public void setUnStructureEnable(boolean isUnStructureEnable)
    {
        this.isUnStructureEnable = isUnStructureEnable;
    }

    public boolean isGalleryEnable()
    {
        return isGalleryEnable;
    }

    public void setGalleryEnable(boolean isGalleryEnable)
    {
        this.isGalleryEnable = isGalleryEnable;
    }
}
