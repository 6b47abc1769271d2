/*
 * Mutable bean of Strings that CardService.createOrder fills from a Resource field by field:
 * summary to requestId, icon to productName, thumbnail to productDesc, url to amount, note to
 * sign, tag to applicationID, extra to notifyUrl and category to merchantId.
 */
package com.huawei.cloud.pay.model;

/** An order the billing service created, with what the pay request needs. */
public class CreateOrder {
    private String requestId;
    private String productName;
    private String productDesc;
    private String applicationID;
    /**
     * Kept as the text the server sent; nothing here parses it as a number.
     */
    private String amount;
    private String merchantId;
    private String notifyUrl;
    private String sdkChannel;
    /**
     * Carried as received; nothing here computes or checks it.
     */
    private String sign;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getApplicationID() {
        return applicationID;
    }

    public void setApplicationID(String applicationID) {
        this.applicationID = applicationID;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getSdkChannel() {
        return sdkChannel;
    }

    public void setSdkChannel(String sdkChannel) {
        this.sdkChannel = sdkChannel;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
