package com.huawei.android.update;

import java.io.Serializable;

/**
 * 升级文件信息
 */
public final class UpdateFileInfo implements Serializable {

    /**
     * 文件原路径
     */
    private String spath;
    /**
     * 文件本地路径
     */
    private String dpath;
    /**
     * 文件大小
     */
    private String size;
    /**
     * 文件md5
     */
    private String md5;

    /**
     * 操作类型
     */
    private String operation;

    /**
     * 包名
     */
    private String packageName;
    
    /**
     * 版本名称 
     */
    private String versionName;
 
    /**
     * 版本号 
     */
    private String versionCode; 

    /**
     * UpdateFileInfo的构造函数
     * 
     * @param sp
     *            <br>
     *            UpdateFileInfo的文件路径
     */
    public UpdateFileInfo(String sp) {
        // spath is the only value set at construction. UpdateChecker compares it with "changelog"
        // and appends it to the download URL.
        this.spath = sp;
    }

    public final String getSpath() {
        return this.spath;
    }

    public final void setOperation(String op) {
        this.operation = op;
    }

    public final void setPackageName(String pacName) {
        this.packageName = pacName;
    }

    public final String getVersionName() {
        return versionName;
    }

    public final void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public final String getVersionCode() {
        return versionCode;
    }

    public final void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public final String getDpath() {
        return dpath;
    }

    public final void setDpath(String dpath) {
        this.dpath = dpath;
    }

    public final String getMd5() {
        return md5;
    }

    public final void setMd5(String strMd5) {
        this.md5 = strMd5;
    }

    public final void setSize(String size) {
        this.size = size;
    }

}
