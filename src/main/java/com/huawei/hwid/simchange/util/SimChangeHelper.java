/*
 * Guards the signed-in HwID account against a SIM swap, using the preferences "hwid_simchange".
 * handleSimStateChanged records the first readable SIM as the reference, and scheduleSimCheck
 * later starts SimChangeService through an alarm. The service can then compare with isSimChanged
 * and write the account status. resetAccountStatus re-takes the current SIM as the reference
 * together with a new status. Every write uses commit, so the values are on disk when the call
 * returns.
 */
package com.huawei.hwid.simchange.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.hwid.core.util.log.LogX;
import com.huawei.hwid.simchange.service.SimChangeService;

/**
 * SIM change protection of the signed-in HwID account. The SIM seen first while an account is
 * signed in is kept as the reference; when another SIM is found later, SimChangeService marks
 * the account "blocked". State lives in the preferences "hwid_simchange": "account_status"
 * ("noaccount" until written, "normal", "blocked"), "account_name", "reference_sim",
 * "check_enabled" (on unless set false).
 */
public final class SimChangeHelper {
    static final String PREFS = "hwid_simchange";

    private SimChangeHelper() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The SIM's serial number, or null without a readable SIM. */
    static String readSimSerial(Context context) {
        // The serial is read only when the SIM reports ready. Absent, locked or loading SIMs all
        // yield null, as does an empty serial or a missing phone permission.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return null;
        }
        try {
            String serial = tm.getSimSerialNumber();
            return TextUtils.isEmpty(serial) ? null : serial;
        } catch (SecurityException e) {
            LogX.e("SimChangeHelper", "no permission to read the SIM serial");
            return null;
        }
    }

    /** Keeps the SIM now in the device as the reference when none is kept yet. */
    public static void handleSimStateChanged(Context context) {
        String serial = readSimSerial(context);
        // The contains check makes the first SIM seen win: a later SIM never overwrites an
        // existing reference here, and only resetAccountStatus can replace it.
        if (serial != null && !prefs(context).contains("reference_sim")) {
            prefs(context).edit().putString("reference_sim", serial).commit();
        }
    }

    /** Starts SimChangeService after the delay, once the SIM has settled. */
    public static void scheduleSimCheck(Context context, long delayMillis) {
        // Request code 0 and FLAG_UPDATE_CURRENT give the same PendingIntent on every call.
        // Scheduling again therefore replaces the pending alarm instead of adding a second one.
        Intent intent = new Intent(context, SimChangeService.class);
        PendingIntent pending = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME counts from boot and does not wake the device. With a delay of 5000 the
        // service starts 5 s after the call, or at the next wake-up if the device is asleep.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delayMillis, pending);
    }

    public static boolean isSimChangeCheckEnabled(Context context) {
        // Missing value counts as enabled; only an explicit false turns the check off.
        return prefs(context).getBoolean("check_enabled", true);
    }

    public static String getAccountStatus(Context context) {
        // Before any status has been written, this returns "noaccount".
        return prefs(context).getString("account_status", "noaccount");
    }

    public static void writeAccountStatus(Context context, String accountName, String status) {
        // Name and status go in one edit, so they are always stored together.
        prefs(context).edit().putString("account_name", accountName).putString("account_status", status).commit();
    }

    /** Writes the status on the main thread, after the running work. */
    public static void updateAccountStatus(Context context, String accountName, String status) {
        // Unlike writeAccountStatus, this returns at once. The write runs later on the main thread
        // through AccountStateTask.
        new Handler(Looper.getMainLooper()).post(new AccountStateTask(context, accountName, status));
    }

    /** Writes the status and takes the SIM now in the device as the new reference. */
    public static void resetAccountStatus(Context context, String accountName, String status) {
        writeAccountStatus(context, accountName, status);
        String serial = readSimSerial(context);
        SharedPreferences.Editor editor = prefs(context).edit();
        // Without a readable SIM the reference is removed rather than kept. The next
        // handleSimStateChanged then adopts whichever SIM appears.
        if (serial == null) {
            editor.remove("reference_sim");
        } else {
            editor.putString("reference_sim", serial);
        }
        editor.commit();
    }

    /** A SIM other than the reference is in the device. */
    public static boolean isSimChanged(Context context) {
        String reference = prefs(context).getString("reference_sim", null);
        String serial = readSimSerial(context);
        // A missing reference or a missing SIM counts as "not changed". Only two readable,
        // different serials return true.
        return reference != null && serial != null && !reference.equals(serial);
    }
}
