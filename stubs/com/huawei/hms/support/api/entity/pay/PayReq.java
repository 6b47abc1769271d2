// Stand-in for the HMS pay kit's pay request entity (outside SDK): the fields the app fills.
package com.huawei.hms.support.api.entity.pay;

public class PayReq {
    public String productName;
    public String productDesc;
    public String applicationID;
    public String requestId;
    public String amount;
    public String merchantId;
    public String merchantName;
    public String url;
    public String serviceCatalog;
    public String sdkChannel;
    public String sign;
}
