package com.huawei.android.hicloud.hisync.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Outcome of a batched recycle-bin delete or restore (message 12307): the guids the server took,
 * against the number asked for.
 */
public final class ContactBatchResult {
    private int totalCount = 0;

    private List<String> guidList = new ArrayList<String>();

    public int getTotalCount() {
        return this.totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<String> getGuidList() {
        return this.guidList;
    }

    public void setGuidList(List<String> guidList) {
        this.guidList = guidList;
    }
}
