/*
 * CloudPackage plus display price text, which CardService.queryPackages builds by joining fee and
 * fee unit with a space.
 */
package com.huawei.cloud.pay.model;

/** A package on offer as the upgrade screen's grid shows it, with its price. */
public class UIPackage extends CloudPackage {
    private String price;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
