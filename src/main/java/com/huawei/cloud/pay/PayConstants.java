/*
 * Declares an empty final class with no fields or methods.
 */
package com.huawei.cloud.pay;

public final class PayConstants
{
}
