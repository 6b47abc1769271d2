/*
 * Declares an empty marker interface; it has no methods to implement.
 */
package com.huawei.android.hicloud.sync.storage;

public interface Serializable {
}
