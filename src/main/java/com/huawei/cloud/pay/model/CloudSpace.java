/*
 * Mutable serializable bean that CardService builds in several places: from the user info, from a
 * convert-info reply, or from a card look-up. Each of these sets only some fields and leaves the
 * rest at zero, null or -1.
 */
package com.huawei.cloud.pay.model;

import java.io.Serializable;

/**
 * A space package as the purchase screens compare them: its paid capacity on top of the base
 * capacity, product type (5/7 one-off, 6/8 auto-renewed, 0 none), end time and, for a change of
 * package, the server's conversion of the remaining days.
 */
public class CloudSpace implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String productName;
    /**
     * setProductType writes this field and getType reads it; the two names refer to the same
     * value.
     */
    private int type;
    private int durationMonth;
    private long capacity;
    private long baseCapacity;
    private long endTime;
    /**
     * -1 means not reported; CardService.getCard uses the same -1 when the reply lacks isAutoPay.
     */
    private int isAutoPay = -1;
    /**
     * Null unless the object came from queryConvertInfo.
     */
    private ConvertInfo convertInfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getType() {
        return type;
    }

    public void setProductType(int type) {
        this.type = type;
    }

    public void setDurationMonth(int durationMonth) {
        this.durationMonth = durationMonth;
    }

    public long getCapacity() {
        return capacity;
    }

    public void setCapacity(long capacity) {
        this.capacity = capacity;
    }

    public long getBaseCapacity() {
        return baseCapacity;
    }

    public void setBaseCapacity(long baseCapacity) {
        this.baseCapacity = baseCapacity;
    }

    /** Base plus paid capacity. */
    public long getTotalCapacity() {
        // Example: base 5 and capacity 20 give 25; both are longs, so the sum overflows only for
        // values near Long.MAX_VALUE.
        return baseCapacity + capacity;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getIsAutoPay() {
        return isAutoPay;
    }

    public void setIsAutoPay(int isAutoPay) {
        this.isAutoPay = isAutoPay;
    }

    public ConvertInfo getConvertInfo() {
        return convertInfo;
    }

    public void setConvertInfo(ConvertInfo convertInfo) {
        this.convertInfo = convertInfo;
    }
}
