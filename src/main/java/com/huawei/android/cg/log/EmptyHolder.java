/*
 * Declares a final class with no fields or methods.
 */
package com.huawei.android.cg.log;

public final class EmptyHolder {
}
