package com.huawei.android.hicloud.update;

import java.io.Serializable;

/**
 * Updating information Bean
 */
public final class UpdateInfo implements Serializable {
    // version download address
    private String url;
    //createTime
    private String createTime;
    // Version Description
    private String description;
    // Version Size
    private String size;
    // MD5 values
    private String md5;
    // Package name
    private String name;
    //Version number
    private String version;
    //Version ID
    private String versionId;

    /**
     * UpdateInfo
     * @param url
     *            String Address
     */
    public UpdateInfo(final String url) {
        // Only url is set here; every other field stays null until its setter is called.
        this.url = url;
    }

    /**
     * Get Update URL
     * @return String
     */
    public String getUrl() {
        return url;
    }

    /**
     * Set CreateTime string
     * @param createTime
     *          String createTime
     */
    public void setCreateTime(final String createTime) {
        // createTime and versionId have setters but no getters in this class, so outside code
        // can write them but not read them back.
        this.createTime = createTime;
    }

    /**
     * set Description
     * @param description
     *          String Description
     */
    public void setDescription(final String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Get Size
     * @return String
     */
    public String getSize() {
        // The size is kept as the string it was given; nothing here parses or checks it as a
        // number.
        return size;
    }

    /**
     * set the Size
     * @param size
     *          String Size
     */
    public void setSize(final String size) {
        this.size = size;
    }

    /**
     * Get MD5
     * @return String
     */
    public String getMd5() {
        // The MD5 value is stored exactly as received; no length or case check is made here.
        return md5;
    }

    /**
     * set the MD5
     * @param md5
     *          String MD5
     */
    public void setMd5(final String md5) {
        this.md5 = md5;
    }

    /**
     * Get Name
     * @return String
     */
    public String getName() {
        return name;
    }

    /**
     * SET Name
     * @param name
     *          String Name
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * Get Version
     * @return String
     */
    public String getVersion() {
        return version;
    }

    /**
     * Set Version
     * @param version
     *          String version
     */
    public void setVersion(final String version) {
        this.version = version;
    }

    /**
     * Set versionId
     * @param versionId
     *          String versionId
     */
    public void setVersionId(final String versionId) {
        this.versionId = versionId;
    }
}
