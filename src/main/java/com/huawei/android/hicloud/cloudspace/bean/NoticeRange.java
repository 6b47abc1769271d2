/*
 * Holds a pair of bounds kept as strings, with field names matching the snake_case keys directly;
 * the accessors store and return them without parsing.
 */
package com.huawei.android.hicloud.cloudspace.bean;

public class NoticeRange {

    private String more_than;

    private String less_than;

    public String getMorethan() {
        return this.more_than;
    }

    public void setMorethan(String morethan) {
        this.more_than = morethan;
    }

    public String getLessThan() {
        return this.less_than;
    }

    public void setLessThan(String lessthan) {
        this.less_than = lessthan;
    }
}
