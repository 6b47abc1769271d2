/*
 * Mutable serializable pair that CardService.queryConvertInfo fills from remainDays and
 * convertDays, each 0 when the reply omits it, and attaches to the CloudSpace it returns.
 */
package com.huawei.cloud.pay.model;

import java.io.Serializable;

/** Days left on the current package and the days they turn into on the new one. */
public class ConvertInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int remainDays;
    private int convertDays;

    public int getRemainDays() {
        return remainDays;
    }

    public void setRemainDays(int remainDays) {
        this.remainDays = remainDays;
    }

    public int getConvertDays() {
        return convertDays;
    }

    public void setConvertDays(int convertDays) {
        this.convertDays = convertDays;
    }
}
