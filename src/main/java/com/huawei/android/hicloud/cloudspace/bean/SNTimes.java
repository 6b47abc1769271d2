/*
 * Holds one instant together with its day, week, month and year, so notice frequency can be
 * compared by calendar period. It only stores the values a caller sets and computes nothing.
 */
package com.huawei.android.hicloud.cloudspace.bean;

/**
 * A moment split into the calendar fields the notice frequency counts by (month is zero-based,
 * week is the week of the year with weeks starting on Monday).
 */
public class SNTimes {

    private long time;

    private int day;

    private int week;

    private int month;

    private int year;

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getDay() {
        return this.day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getWeek() {
        return this.week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public int getMonth() {
        return this.month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return this.year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    @Override
    public String toString() {
        // Lists every field, for logs.
        return "SNTimes [time=" + time + ", day=" + day + ", week=" + week + ", month=" + month + ", year=" + year + "]";
    }
}
