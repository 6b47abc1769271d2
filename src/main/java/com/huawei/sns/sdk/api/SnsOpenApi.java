/*
 * Two kinds of call: createGroup and showUI take a request and answer an int at once, while
 * getGroupList and getGroupMemList return the whole response object to the caller; isSupported
 * answers yes or no for the service as a whole.
 */
package com.huawei.sns.sdk.api;

import com.huawei.sns.sdk.modelmsg.CreateGroupReq;
import com.huawei.sns.sdk.modelmsg.GroupListResp;
import com.huawei.sns.sdk.modelmsg.GroupMemListResp;
import com.huawei.sns.sdk.modelmsg.GroupMemReq;
import com.huawei.sns.sdk.modelmsg.GroupReq;
import com.huawei.sns.sdk.modelmsg.ShowUIReq;

/**
 * What an app calls on the SNS SDK; ApiLevelManager.createApi hands out the implementation.
 */
public interface SnsOpenApi {
    boolean isSupported();

    int createGroup(CreateGroupReq req);

    int showUI(ShowUIReq req);

    GroupListResp getGroupList(GroupReq req);

    GroupMemListResp getGroupMemList(GroupMemReq req);
}
