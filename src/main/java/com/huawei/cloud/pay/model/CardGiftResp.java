/*
 * Mutable serializable bean that CardService.queryGiftStatus fills from optional JSON fields, so
 * absent values arrive as an empty id and zeros.
 */
package com.huawei.cloud.pay.model;

import java.io.Serializable;

/** A gift space package: capacity for a duration in days (1), months (2) or years (3). */
public class CardGiftResp implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private long capacity;
    /**
     * Read as a double and narrowed to float, so fractional durations such as 1.5 are kept.
     */
    private float duration;
    private int timeUnit;
    /**
     * Read with no default, so a missing productType becomes 0.
     */
    private int productType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getCapacity() {
        return capacity;
    }

    public void setCapacity(long capacity) {
        this.capacity = capacity;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public int getTimeUnit() {
        return timeUnit;
    }

    public void setTimeUnit(int timeUnit) {
        this.timeUnit = timeUnit;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }
}
