/*
 * Keeps one shared notice config in memory and in a file under getFilesDir. updateConfig fetches
 * it with requestConfig, then either shows the matching notice or sets an alarm to
 * GetSpaceConfigReceiver. showSpaceNotice rereads the file each time, works out the used share of
 * the cloud space from the cached sizes and walks the notices in order. The per-day, per-week and
 * per-month show counts that frequencyAllows checks live in HNUtil's notification preferences
 * under space_notice_<id>_<period>. Only the config field is locked; the network fetch runs
 * outside the lock.
 */
package com.huawei.android.hicloud.ui.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.huawei.android.hicloud.cloudspace.bean.HiCloudSpaceNoticeConfiguration;
import com.huawei.android.hicloud.cloudspace.bean.NoticeRange;
import com.huawei.android.hicloud.cloudspace.bean.SNTimes;
import com.huawei.android.hicloud.cloudspace.bean.SpaceNotification;
import com.huawei.android.hicloud.cloudspace.bean.SpaceNotifyFrequency;
import com.huawei.android.hicloud.cloudspace.manager.CloudSpaceInitializer;
import com.huawei.android.hicloud.cloudspace.receiver.GetSpaceConfigReceiver;
import com.huawei.android.hicloud.ui.notification.config.HNUtil;
import com.huawei.android.hicloud.ui.notification.manager.BaseNotificationConfig;
import com.huawei.android.hicloud.ui.notification.manager.NotificationConfig;
import com.huawei.android.hicloud.util.AppContextHolder;
import com.huawei.android.hicloud.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The cloud space notices: fetches their config from the notice server (address: system property
 * "hicloud.notice.url"), keeps it in the app's files, and shows the notice whose range holds the
 * used share of the cloud space, as often as its frequency allows. A failed fetch is retried an
 * hour later by GetSpaceConfigReceiver ("getconfigaction", three tries); a good one is refreshed
 * a month later ("getconfigonemonthaction").
 */
public final class HiCloudNotification extends BaseNotificationConfig {
    /**
     * Read on every fetch; when it is unset or empty no request is made, and updateConfig sets the
     * hourly retry.
     */
    public static final String URL_PROPERTY = "hicloud.notice.url";
    static final String CONFIG_FILE = "hicloud_space_notice.json";
    /**
     * One hour in milliseconds: 60 × 60 × 1000.
     */
    static final long RETRY_DELAY = 3600000L;
    /**
     * Thirty days in milliseconds: 30 × 86,400,000 = 2,592,000,000. The 30L makes this long
     * arithmetic, since the value is above the int maximum.
     */
    static final long REFRESH_DELAY = 30L * 86400000L;
    private static final String TAG = "HiCloudNotification";
    /**
     * Created lazily by getInstance, which is synchronized so concurrent callers share one object.
     */
    private static HiCloudNotification instance;

    private HiCloudNotification() {
    }

    public static synchronized HiCloudNotification getInstance() {
        if (instance == null) {
            instance = new HiCloudNotification();
        }
        return instance;
    }

    private static Context context() {
        return AppContextHolder.getContext();
    }

    private static File configFile() {
        return new File(context().getFilesDir(), CONFIG_FILE);
    }

    @Override
    public boolean isExist() {
        // isFile is false for a missing path or a directory, and getConfigFromFile then returns
        // null without touching config.
        return configFile().isFile();
    }

    @Override
    public synchronized NotificationConfig getConfigFromFile() {
        if (!isExist()) {
            return null;
        }
        try {
            this.config = parse(readConfigStr(new FileInputStream(configFile())));
        } catch (IOException e) {
            LogUtil.e(TAG, "read notice config failed: " + e.toString());
            this.config = null;
        }
        return this.config;
    }

    /**
     * A parse error and a document without hiCloudSpaceNotice both give null, so callers treat
     * them like a missing config.
     */
    private static NotificationConfig parse(String json) {
        try {
            NotificationConfig parsed = new Gson().fromJson(json, NotificationConfig.class);
            return parsed == null || parsed.getHiCloudSpaceNotice() == null ? null : parsed;
        } catch (JsonParseException e) {
            LogUtil.e(TAG, "notice config is not valid: " + e.toString());
            return null;
        }
    }

    /**
     * Fetches the config; only an answer that reads as a notice config replaces the kept file.
     */
    @Override
    public boolean requestConfig() {
        String url = System.getProperty(URL_PROPERTY);
        if (TextUtils.isEmpty(url)) {
            LogUtil.w(TAG, "no notice server set");
            return false;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // The connect and read timeouts are 30 seconds each. The call blocks its thread, so
            // requestNotifyConfig is the way to run it from the main thread, where Android refuses
            // network use.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            // Any status other than 200 is a failure, and the kept file stays as it is.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtil.w(TAG, "notice config request failed: " + connection.getResponseCode());
                return false;
            }
            String json = readConfigStr(connection.getInputStream());
            NotificationConfig parsed = parse(json);
            if (parsed == null) {
                return false;
            }
            // The exact text that parsed is written as UTF-8 and replaces the whole file.
            OutputStream out = new FileOutputStream(configFile());
            try {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
            // Only this assignment takes the lock, so getConfigFromFile is not held up by the
            // network call.
            synchronized (this) {
                this.config = parsed;
            }
            return true;
        } catch (IOException e) {
            LogUtil.e(TAG, "notice config request failed: " + e.toString());
            return false;
        } finally {
            // disconnect runs on every path once a connection has been opened.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Fetches the config now; on success the retry count starts again, the monthly refresh is
     * set and the matching notice shown, on failure a retry is set an hour later.
     */
    @Override
    public void updateConfig() {
        if (requestConfig()) {
            // retry_times is zeroed only after a fetch that succeeded.
            CloudSpaceInitializer.getSharedPreferences().edit().putInt("retry_times", 0).commit();
            schedule("getconfigonemonthaction", REFRESH_DELAY);
            showSpaceNotice();
        } else {
            // Each failure sets one retry alarm, which replaces any earlier alarm with the same
            // action (see schedule).
            schedule("getconfigaction", RETRY_DELAY);
        }
    }

    /**
     * Runs updateConfig off the caller's (receiver's) thread.
     */
    public void requestNotifyConfig() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                updateConfig();
            }
        }, "SpaceNoticeConfig").start();
    }

    /**
     * The monthly refresh: three tries again, then the same fetch.
     */
    public void update() {
        // Zeroed before the fetch, so even a failing fetch starts from a fresh count.
        CloudSpaceInitializer.getSharedPreferences().edit().putInt("retry_times", 0).commit();
        requestNotifyConfig();
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT: the two actions make two distinct PendingIntents,
     * each holding at most one alarm, because setting an equal one replaces it. RTC fires on
     * wall-clock time and does not wake a sleeping device.
     */
    private static void schedule(String action, long delay) {
        Context context = context();
        Intent intent = new Intent(context, GetSpaceConfigReceiver.class);
        intent.setAction(action);
        PendingIntent operation = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // With no AlarmManager no alarm is set, and nothing is retried.
        if (alarmManager != null) {
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + delay, operation);
        }
    }

    /**
     * True when the config has a notice for the current use of the cloud space.
     */
    public boolean checkSpaceNotice(NotificationConfig notificationConfig) {
        // Only checks: unlike showSpaceNotice it records nothing, so calling it does not use up a
        // notice's frequency.
        return findSpaceNotice(notificationConfig, HNUtil.getNowTime()) != null;
    }

    /**
     * Shows the notice for the current use of the cloud space, if any, and counts it.
     */
    public void showSpaceNotice() {
        // The file is read again here, so a config just written by requestConfig is the one used.
        NotificationConfig current = getConfigFromFile();
        SNTimes now = HNUtil.getNowTime();
        SpaceNotification notice = findSpaceNotice(current, now);
        if (notice != null) {
            new BackupNotificationManager(context()).sendSpaceNotify(notice);
            // Counted after sendSpaceNotify, so the next check sees this showing.
            recordShown(notice, now);
        }
    }

    /**
     * Uses the sizes last read from the server (HiCloudUtil.saveCloudSpaceSize); none known, no
     * notice.
     */
    SpaceNotification findSpaceNotice(NotificationConfig notificationConfig, SNTimes now) {
        // Defaults of -1 mark a size never cached. Example: total 200 and available 50 give (200 -
        // 50) × 100.0 / 200 = 75.0; a total of 0 or less returns before the division.
        SharedPreferences sizes = context().getSharedPreferences("com.huawei.android.ds_spcace_detail_cache", 0);
        long total = sizes.getLong("cloudSpaceTotalSize", -1);
        long available = sizes.getLong("cloudSpaceAvailableSize", -1);
        if (total <= 0 || available < 0) {
            return null;
        }
        return findSpaceNotice(notificationConfig, (total - available) * 100.0 / total, now);
    }

    /**
     * The first notice, in config order, whose range holds usedPercent and whose frequency has
     * room at now.
     */
    public SpaceNotification findSpaceNotice(NotificationConfig notificationConfig, double usedPercent, SNTimes now) {
        if (notificationConfig == null) {
            return null;
        }
        HiCloudSpaceNoticeConfiguration spaceNotice = notificationConfig.getHiCloudSpaceNotice();
        if (spaceNotice == null || spaceNotice.getNotification() == null) {
            return null;
        }
        // The first match wins, so an earlier notice shadows an overlapping later one until its
        // frequency runs out, and then the next matching notice is offered.
        for (SpaceNotification notice : spaceNotice.getNotification()) {
            if (notice != null && inRange(notice.getRange(), usedPercent) && frequencyAllows(notice, now)) {
                return notice;
            }
        }
        return null;
    }

    /**
     * more_than and less_than are exclusive bounds in percent; a missing or unreadable bound is
     * open.
     */
    static boolean inRange(NoticeRange range, double usedPercent) {
        // Example: more_than "80" with an empty less_than holds 85.0 but not 80.0; a null range
        // holds every value.
        if (range == null) {
            return true;
        }
        Double low = toNumber(range.getMorethan());
        Double high = toNumber(range.getLessThan());
        return (low == null || usedPercent > low) && (high == null || usedPercent < high);
    }

    /**
     * Surrounding spaces are trimmed; text that is not a number gives null, which inRange treats
     * as no bound.
     */
    private static Double toNumber(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return Double.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The day, week and month keys name the current period; shown treats a count stored under an
     * older key as zero, which is how counts reset when the period changes.
     */
    private static String dayKey(SNTimes now) {
        return now.getYear() + "-" + now.getMonth() + "-" + now.getDay();
    }

    private static String weekKey(SNTimes now) {
        return now.getYear() + "-w" + now.getWeek();
    }

    private static String monthKey(SNTimes now) {
        return now.getYear() + "-" + now.getMonth();
    }

    /**
     * The stored value is "<period key>,<count>". With key K, "K,2" gives 2 and any other key
     * gives 0; the comma stops month key Y-1 from matching a value stored for Y-11. A count that
     * does not parse also gives 0.
     */
    private static int shown(SharedPreferences sp, int id, String period, String key) {
        String stored = sp.getString("space_notice_" + id + "_" + period, null);
        if (stored == null || !stored.startsWith(key + ",")) {
            return 0;
        }
        try {
            return Integer.parseInt(stored.substring(key.length() + 1));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A positive everyday, everyweek or everymonth caps how many times the notice is shown in that
     * day, week or month; 0 sets no cap for that period.
     */
    static boolean frequencyAllows(SpaceNotification notice, SNTimes now) {
        SpaceNotifyFrequency frequency = notice.getFrequency();
        if (frequency == null) {
            return true;
        }
        SharedPreferences sp = HNUtil.getNotificationSP();
        int id = notice.getId();
        // All three caps must have room. Example: with everyday 1 and everyweek 3, one showing
        // today blocks the notice until the next day, and three this week block it for the rest of
        // the week.
        return (frequency.getEveryday() <= 0 || shown(sp, id, "day", dayKey(now)) < frequency.getEveryday())
                && (frequency.getEveryweek() <= 0 || shown(sp, id, "week", weekKey(now)) < frequency.getEveryweek())
                && (frequency.getEverymonth() <= 0 || shown(sp, id, "month", monthKey(now)) < frequency.getEverymonth());
    }

    static void recordShown(SpaceNotification notice, SNTimes now) {
        SharedPreferences sp = HNUtil.getNotificationSP();
        int id = notice.getId();
        // Every period's count goes up by one, capped or not, starting again at 1 once its key has
        // changed; the three values are written in one commit.
        sp.edit().putString("space_notice_" + id + "_day", dayKey(now) + "," + (shown(sp, id, "day", dayKey(now)) + 1))
                .putString("space_notice_" + id + "_week", weekKey(now) + "," + (shown(sp, id, "week", weekKey(now)) + 1))
                .putString("space_notice_" + id + "_month", monthKey(now) + "," + (shown(sp, id, "month", monthKey(now)) + 1))
                .commit();
    }
}
