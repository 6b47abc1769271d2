/*
 * ModuleRst subclass whose toString wraps the parent's text in a labelled bracket.
 */
package com.huawei.android.hicloud.backup.logic;

import com.huawei.android.hicloud.backup.serviceAIDL.ModuleRst;

public class ModuleRestoreRst extends ModuleRst {
    @Override
    public String toString() {
        return "ModuleRestoreRst [toString()=" + super.toString() + "]";
    }
}
