/*
 * Builds one fixed configuration for media backup: per-module lookup tables (local folder, server
 * folder, file suffixes), plus HTTP header names and values, timeouts, a retry count and form
 * field names. The constructor fills every table and field once. After that each getter returns
 * the stored value or the live map, and each setter replaces it without rebuilding anything
 * derived from it. Only the two temp-location getters compute a result: they ask BackupLogicUtils
 * for a storage path and fall back to an empty string. The constructor keys its maps with the same
 * literals as the MODULES_*_KEY constants, so lookups using those constants find entries.
 */
package com.huawei.android.hicloud.backup.logic.media.util;

import com.huawei.android.hicloud.backup.cloudservice.util.FileConstants;
import com.huawei.android.hicloud.backup.logic.BackupLogicUtils;

import java.util.HashMap;
import java.util.Map;

public final class MediaParamManager {
    public static final long DBANK_URL_TIMEOUT = 9000000;
    public static final String MODULES_AUDIO_KEY = "recording";
    public static final String MODULES_PHOTO_KEY = "photo";
    public static final String MODULES_SCREEN_KEY = "screenshot";
    public static final String MODULES_VIDEO_KEY = "video";
    public static final String SD_IN_KEY = "in";
    public static final String SD_OUT_KEY = "out";
    public static final int SET_ABORT_TIMEOUT = 600;
    public static final String TMP_FILE_SUFFIX = ".tmp";
    /**
     * Has no default, so getServerRootPath returns null until setServerRootPath is called.
     */
    private String serverRootPath;
    /**
     * Field initializers run before the constructor body, so this value is already "/media" when
     * the constructor builds the server paths from it.
     */
    private String mediaParentServerpath = "/media";
    private Map<String, String> mediaLocalPathMap = new HashMap();
    private Map<String, String> mediaServerPathMap;
    private Map<String, String[]> mediaSuffixMap;
    /**
     * The header fields come in name/value pairs: accept with acceptUploadValue, acceptEncoding
     * with acceptEncodingValue, and contentType with multipartFormData. host holds the header name
     * "Host", not a server address.
     */
    private String upUrlSession;
    private String accept;
    private String acceptUploadValue;
    private String acceptEncoding;
    private String acceptEncodingValue;
    private String charsetValue;
    private String encoding;
    private String contentType;
    private String multipartFormData;
    private String host;
    private int connectionTimeout;
    private int soTimeout;
    private int retryCount;
    private String fileType;
    /**
     * These hold key names ("type", "name", "md5", "url", "size"), not the values themselves.
     */
    private String typeString;
    private String nameString;
    private String md5String;
    private String urlString;
    private String sizeString;
    private String dBankAppId;
    private String dBankAppSecret;
    private String type;

    public MediaParamManager() {
        // Photo and video map to the same local folder, so the folder alone cannot tell them
        // apart. The suffix map does: ".jpg" belongs to photo, and ".mp4" and ".3gp" belong to
        // video.
        this.mediaLocalPathMap.put("photo", "/DCIM/Camera");
        this.mediaLocalPathMap.put("screenshot", "/Pictures/Screenshots");
        this.mediaLocalPathMap.put("recording", "/Recordings");
        this.mediaLocalPathMap.put("video", "/DCIM/Camera");

        // Each path is joined now from mediaParentServerpath, for example "/media" + "/photo"
        // gives "/media/photo". Later changes to the parent path do not reach these entries.
        this.mediaServerPathMap = new HashMap();
        this.mediaServerPathMap.put("photo", this.mediaParentServerpath + "/photo");
        this.mediaServerPathMap.put("screenshot", this.mediaParentServerpath + "/screenshot");
        this.mediaServerPathMap.put("recording", this.mediaParentServerpath + "/recording");
        this.mediaServerPathMap.put("video", this.mediaParentServerpath + "/video");

        // Suffixes keep their leading dot, and screenshot lists two of them. This map only stores
        // the lists; any matching against file names happens in the callers.
        this.mediaSuffixMap = new HashMap();
        this.mediaSuffixMap.put("photo", new String[]{".jpg"});
        this.mediaSuffixMap.put("screenshot", new String[]{".png", ".jpeg"});
        this.mediaSuffixMap.put("recording", new String[]{".amr", ".m4a"});
        this.mediaSuffixMap.put("video", new String[]{".mp4", ".3gp"});

        this.upUrlSession = FileConstants.nullStringFirst;
        this.accept = "Accept";
        this.acceptUploadValue = "*/*";
        this.acceptEncoding = "Accept-Encoding";
        this.acceptEncodingValue = "gzip, deflate";
        this.charsetValue = "Charset";
        this.encoding = "UTF-8";
        this.contentType = "Content-Type";
        this.multipartFormData = "multipart/form-data";
        this.host = "Host";
        // Both timeouts start at 40000 and retryCount at 0; each instance can change them through
        // its setters.
        this.connectionTimeout = 40000;
        this.soTimeout = 40000;
        this.retryCount = 0;
        this.fileType = "File";
        this.typeString = "type";
        this.nameString = "name";
        this.md5String = "md5";
        this.urlString = "url";
        this.sizeString = "size";

        this.dBankAppId = "YOUR_DBANK_APP_ID";
        this.dBankAppSecret = "YOUR_DBANK_APP_SECRET";

        // type is kept as the string "1", not an int.
        this.type = "1";
    }

    public final String getType() {
        return this.type;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final int getConnectionTimeout() {
        return this.connectionTimeout;
    }

    public final void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public final int getSoTimeout() {
        return this.soTimeout;
    }

    public final void setSoTimeout(int soTimeout) {
        this.soTimeout = soTimeout;
    }

    public final int getRetryCount() {
        return this.retryCount;
    }

    public final void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public final String getAccept() {
        return this.accept;
    }

    public final void setAccept(String accept) {
        this.accept = accept;
    }

    public final String getAcceptUploadValue() {
        return this.acceptUploadValue;
    }

    public final void setAcceptUploadValue(String acceptUploadValue) {
        this.acceptUploadValue = acceptUploadValue;
    }

    public final String getAcceptEncoding() {
        return this.acceptEncoding;
    }

    public final void setAcceptEncoding(String acceptEncoding) {
        this.acceptEncoding = acceptEncoding;
    }

    public final String getAcceptEncodingValue() {
        return this.acceptEncodingValue;
    }

    public final void setAcceptEncodingValue(String acceptEncodingValue) {
        this.acceptEncodingValue = acceptEncodingValue;
    }

    public final String getCharsetValue() {
        return this.charsetValue;
    }

    public final void setCharsetValue(String charsetValue) {
        this.charsetValue = charsetValue;
    }

    public final String getEncoding() {
        return this.encoding;
    }

    public final void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public final String getContentType() {
        return this.contentType;
    }

    public final void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public final String getMultipartFormData() {
        return this.multipartFormData;
    }

    public final void setMultipartFormData(String multipartFormData) {
        this.multipartFormData = multipartFormData;
    }

    public final String getHost() {
        return this.host;
    }

    public final void setHost(String host) {
        this.host = host;
    }

    public final String getFileType() {
        return this.fileType;
    }

    public final void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public final String getTypeString() {
        return this.typeString;
    }

    public final void setTypeString(String typeString) {
        this.typeString = typeString;
    }

    public final String getNameString() {
        return this.nameString;
    }

    public final void setNameString(String nameString) {
        this.nameString = nameString;
    }

    public final String getMd5String() {
        return this.md5String;
    }

    public final void setMd5String(String md5String) {
        this.md5String = md5String;
    }

    public final String getUrlString() {
        return this.urlString;
    }

    public final void setUrlString(String urlString) {
        this.urlString = urlString;
    }

    public final String getSizeString() {
        return this.sizeString;
    }

    public final void setSizeString(String sizeString) {
        this.sizeString = sizeString;
    }

    public final String getServerRootPath() {
        return this.serverRootPath;
    }

    public final void setServerRootPath(String serverRootPath) {
        this.serverRootPath = serverRootPath;
    }

    public final String getDBankAppId() {
        return this.dBankAppId;
    }

    public final void setDBankAppId(String dBankAppId) {
        this.dBankAppId = dBankAppId;
    }

    public final String getDBankAppSecret() {
        return this.dBankAppSecret;
    }

    public final void setDBankAppSecret(String dBankAppSecret) {
        this.dBankAppSecret = dBankAppSecret;
    }

    public final String getUpUrlSession() {
        return this.upUrlSession;
    }

    public final void setUpUrlSession(String upUrlSession) {
        this.upUrlSession = upUrlSession;
    }

    /**
     * getSdCardPath is called twice, once for the null test and once for the result. A null path
     * comes back as "", so callers can join strings onto the result without a null check.
     */
    public final String getMediaTmpLocationSDcard() {
        return BackupLogicUtils.getSdCardPath() == null ? "" : BackupLogicUtils.getSdCardPath();
    }

    /**
     * Same pattern as the SD card getter, using getPhoneCardPath: null gives "".
     */
    public final String getMediaTmpLocationPcard() {
        return BackupLogicUtils.getPhoneCardPath() == null ? "" : BackupLogicUtils.getPhoneCardPath();
    }

    public final String getMediaParentServerpath() {
        return this.mediaParentServerpath;
    }

    /**
     * Does not rebuild mediaServerPathMap. For example, setting "/m" still leaves the photo entry
     * at "/media/photo" until setMediaServerPathMap supplies new paths.
     */
    public final void setMediaParentServerpath(String mediaParentServerpath) {
        this.mediaParentServerpath = mediaParentServerpath;
    }

    /**
     * Returns the live map, so a put through this getter changes the folder lookups for every user
     * of this instance.
     */
    public final Map<String, String> getMediaLocalPathMap() {
        return this.mediaLocalPathMap;
    }

    /**
     * Stores the given reference as is, with no copy. A null argument makes later
     * getMediaLocalPathMap calls return null.
     */
    public final void setMediaLocalPathMap(Map<String, String> mediaLocalPathMap) {
        this.mediaLocalPathMap = mediaLocalPathMap;
    }

    public final Map<String, String> getMediaServerPathMap() {
        return this.mediaServerPathMap;
    }

    public final void setMediaServerPathMap(Map<String, String> mediaServerPathMap) {
        this.mediaServerPathMap = mediaServerPathMap;
    }

    /**
     * The map and its String arrays are shared with the caller, so changing an array element
     * changes the suffix list this instance holds.
     */
    public final Map<String, String[]> getMediaSuffixMap() {
        return this.mediaSuffixMap;
    }

    public final void setMediaSuffixMap(Map<String, String[]> mediaSuffixMap) {
        this.mediaSuffixMap = mediaSuffixMap;
    }
}
