/*
 * Holds local and cloud version data, a cloud space string and an icon for one package, on top of
 * the module data the superclass keeps for the package name. The numeric version codes drive both
 * the warning check and equality. The version strings, space text and icon are carried for display
 * only.
 */
package com.huawei.android.hicloud.backup.model;

import android.graphics.drawable.Drawable;

public class ApkInfo extends ModuleInfo
{
    private int apkLocalVersionCode;

    private int apkCloudVersionCode;

    private String apkLocalVersion;

    private String apkCloudVersion;

    private String cloudSpace;

    private Drawable apkIcon;

    public ApkInfo(String pkgName)
    {
        // Passes the package name and the fixed value 1 to ModuleInfo's constructor; every ApkInfo
        // is built with that same value.
        super(pkgName, 1);
    }

    /**
     * True only when the cloud version code is strictly lower than the local one, e.g. cloud 3 and
     * local 5 gives true, while equal codes give false; both codes default to 0, so a fresh
     * instance reports no warning.
     */
    public boolean hasWarning()
    {
        return (apkCloudVersionCode < apkLocalVersionCode);
    }

    public int getApkCloudVersionCode()
    {
        return apkCloudVersionCode;
    }

    public void setApkCloudVersionCode(int apkCloudVersionCode)
    {
        this.apkCloudVersionCode = apkCloudVersionCode;
    }

    public int getApkLocalVersionCode()
    {
        return apkLocalVersionCode;
    }

    public void setApkLocalVersionCode(int apkLocalVersionCode)
    {
        this.apkLocalVersionCode = apkLocalVersionCode;
    }

    public String getApkCloudVersion()
    {
        return apkCloudVersion;
    }

    public void setApkCloudVersion(String apkCloudVersion)
    {
        this.apkCloudVersion = apkCloudVersion;
    }

    public String getApkLocalVersion()
    {
        return apkLocalVersion;
    }

    public void setApkLocalVersion(String apkLocalVersion)
    {
        this.apkLocalVersion = apkLocalVersion;
    }

    public String getCloudSpace()
    {
        return cloudSpace;
    }

    public void setCloudSpace(String cloudSpace)
    {
        this.cloudSpace = cloudSpace;
    }

    public Drawable getApkIcon()
    {
        return apkIcon;
    }

    public void setApkIcon(Drawable apkIcon)
    {
        this.apkIcon = apkIcon;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Equality needs super.equals to hold and then both version codes to match; version
        // strings, space and icon are ignored, so entries that differ only in display data compare
        // equal.
        if (super.equals(obj) && obj instanceof ApkInfo)
        {
            ApkInfo info = (ApkInfo) obj;
            if (this.apkCloudVersionCode == info.apkCloudVersionCode && this.apkLocalVersionCode == info.apkLocalVersionCode)
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        // Reuses the superclass hash, which stays consistent with equals here because any two
        // objects this equals accepts also satisfy super.equals.
        return super.hashCode();
    }

}
