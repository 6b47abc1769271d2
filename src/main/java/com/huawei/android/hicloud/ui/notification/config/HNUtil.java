/*
 * Static helpers: getNowTime snapshots the current time into an SNTimes and logs it, and
 * getNotificationSP opens the private SharedPreferences file named notification through the
 * application context.
 */
package com.huawei.android.hicloud.ui.notification.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.android.hicloud.cloudspace.bean.SNTimes;
import com.huawei.android.hicloud.util.AppContextHolder;
import com.huawei.android.hicloud.util.LogUtil;

import java.util.Calendar;

/**
 * 工具类
 */
public class HNUtil {

    private static final String TAG = "HNUtil";

    /**
     * 获取系统时间
     *
     * @return SNTimes 系统时间Bean
     */
    public static SNTimes getNowTime() {
        Calendar nowTime = Calendar.getInstance();
        // Must run before WEEK_OF_YEAR is read, so week numbering starts on Monday whatever the
        // locale's default first day is.
        nowTime.setFirstDayOfWeek(Calendar.MONDAY);
        int nowInWeek = nowTime.get(Calendar.WEEK_OF_YEAR);
        int nowInDay = nowTime.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so January is stored as 0 and December as 11.
        int nowInMonth = nowTime.get(Calendar.MONTH);
        int nowInYear = nowTime.get(Calendar.YEAR);
        long now = nowTime.getTimeInMillis();

        SNTimes snTimes = new SNTimes();
        snTimes.setTime(now);
        snTimes.setDay(nowInDay);
        snTimes.setMonth(nowInMonth);
        snTimes.setWeek(nowInWeek);
        snTimes.setYear(nowInYear);

        LogUtil.i(TAG, snTimes.toString());
        return snTimes;
    }

    /**
     * 获取notification的SharedPreferences
     * @return SharedPreferences
     */
    public static SharedPreferences getNotificationSP() {
        // Relies on AppContextHolder already holding a context.
        return AppContextHolder.getContext().getSharedPreferences("notification",
                Context.MODE_PRIVATE);
    }

}
