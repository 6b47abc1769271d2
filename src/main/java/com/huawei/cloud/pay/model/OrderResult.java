/*
 * Mutable bean: queryOrderResult sets the status from the call result, while createCard copies
 * status and endtime from the reply as given.
 */
package com.huawei.cloud.pay.model;

/** State of an order after payment ("Valid" once the billing service has it paid) and its end time. */
public class OrderResult {
    private String status;
    private long endtime;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getEndtime() {
        return endtime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }
}
