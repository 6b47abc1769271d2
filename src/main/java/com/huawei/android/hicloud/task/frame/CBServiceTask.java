/*
 * Marks a task class with a group and a priority number; it is kept at runtime and inherited by
 * subclasses, so reflection can read both.
 */
package com.huawei.android.hicloud.task.frame;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface CBServiceTask {
    int group();

    int priority();
}
