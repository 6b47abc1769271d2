/*
 * Holds three int counts, one each for day, week and month, with plain accessors; an unset field
 * keeps Java's int default of 0, so a missing value reads as zero.
 */
package com.huawei.android.hicloud.cloudspace.bean;

public class SpaceNotifyFrequency {

    private int everyday;

    private int everyweek;

    private int everymonth;

    public int getEveryday() {
        return this.everyday;
    }

    public void setEveryday(int everyday) {
        this.everyday = everyday;
    }

    public int getEveryweek() {
        return this.everyweek;
    }

    public void setEveryweek(int everyweek) {
        this.everyweek = everyweek;
    }

    public int getEverymonth() {
        return this.everymonth;
    }

    public void setEverymonth(int everymonth) {
        this.everymonth = everymonth;
    }
}
