/*
 * Declares an empty final class with no members or behavior.
 */
package com.huawei.android.cg.util;

public final class Reserved {
}
