/*
 * ModuleRst subclass with no members of its own, stored as the obj of an IPCResponse.
 */
package com.huawei.android.hicloud.backup.logic;

import com.huawei.android.hicloud.backup.serviceAIDL.ModuleRst;

public class ModuleBackupRst extends ModuleRst {
}
