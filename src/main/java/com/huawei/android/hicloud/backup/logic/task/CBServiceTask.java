package com.huawei.android.hicloud.backup.logic.task;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a task of the cloud backup service.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface CBServiceTask {
    /**
     * task type identifier.
     */
    int taskType();

    /**
     * task's priority.
     */
    int priority();
}
