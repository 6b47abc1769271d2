/*
 * Mutable bean read by CardService.queryOrderResult, which passes requestId, id and orderId, in
 * that order, to the pay-result notification.
 */
package com.huawei.cloud.pay.model;

/** What the result notify tells the billing service: the package, its order request and the pay order. */
public class NotifyReq {
    private String id;
    private String requestId;
    /**
     * None of the three fields is checked for null before it is sent.
     */
    private String orderId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
