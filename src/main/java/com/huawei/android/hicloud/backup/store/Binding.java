/*
 * Holds a Class and a String together in two mutable fields.
 */
package com.huawei.android.hicloud.backup.store;

final class Binding {
    Class<?> type;
    String value;

    Binding(Class<?> cls, String str) {
        this.type = cls;
        this.value = str;
    }
}
