/*
 * Holds three int counts for day, week and month, each zero until its setter runs; the accessors
 * copy values in and out with no range checks.
 */
package com.huawei.android.hicloud.ui.notification.config;

public class FullFrequency {
    private int everyday;
    private int everymonth;
    private int everyweek;
    public int getEveryday() {
        return everyday;
    }
    public void setEveryday(int everyday) {
        this.everyday = everyday;
    }
    public int getEverymonth() {
        return everymonth;
    }
    public void setEverymonth(int everymonth) {
        this.everymonth = everymonth;
    }
    public int getEveryweek() {
        return everyweek;
    }
    public void setEveryweek(int everyweek) {
        this.everyweek = everyweek;
    }

}
