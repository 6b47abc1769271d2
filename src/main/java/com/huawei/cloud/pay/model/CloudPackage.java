/*
 * Mutable bean for an offered package, extended by UIPackage; CardService.queryPackages requires
 * the id, name and capacity, and defaults the product type to 5 and the duration to 12 months.
 */
package com.huawei.cloud.pay.model;

/** A package on offer. */
public class CloudPackage {
    private String id;
    private String productName;
    /**
     * 5 when the package list omits it.
     */
    private int productType;
    private int durationMonth;
    private long capacity;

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

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public int getDurationMonth() {
        return durationMonth;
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
}
