/*
 * Mutable serializable bean built by CardService.queryUserSpace, which sets the used space, the
 * base capacity and the effective package but not isAutoPay.
 */
package com.huawei.cloud.pay.model;

import java.io.Serializable;

/** The user's space: used and base capacity, the package in effect and whether it renews itself. */
public class UserPackage implements Serializable {
    private static final long serialVersionUID = 1L;

    private long used;
    private long baseCapacity;
    /**
     * queryUserSpace gives this package the same base capacity as the bean that holds it.
     */
    private CloudSpace effectivePackage;
    /**
     * Defaults to 0 here, unlike CloudSpace, whose isAutoPay starts at -1, so an unset value looks
     * like a definite answer.
     */
    private int isAutoPay;

    public long getUsed() {
        return used;
    }

    public void setUsed(long used) {
        this.used = used;
    }

    public long getBaseCapacity() {
        return baseCapacity;
    }

    public void setBaseCapacity(long baseCapacity) {
        this.baseCapacity = baseCapacity;
    }

    public CloudSpace getEffectivePackage() {
        return effectivePackage;
    }

    public void setEffectivePackage(CloudSpace effectivePackage) {
        this.effectivePackage = effectivePackage;
    }

    public int getIsAutoPay() {
        return isAutoPay;
    }

    public void setIsAutoPay(int isAutoPay) {
        this.isAutoPay = isAutoPay;
    }
}
