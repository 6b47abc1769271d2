/*
 * Turns an activation response body into three int flags, which are read back through
 * package-private getters.
 */
package com.huawei.android.remotecontrol.registration;

import com.huawei.android.remotecontrol.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's answer to an activation: whether the device, its SIM and its push token are
 * registered (1) or not (0).
 */
final class ActiveResult {
    private int active;
    private int simRegistered;
    private int pushRegistered;

    /** Returns null when the body is not JSON or lacks the active flag. */
    static ActiveResult parse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            ActiveResult result = new ActiveResult();
            // getInt throws when active is missing or not numeric, which makes parse return null;
            // a numeric string such as "1" is accepted.
            result.active = json.getInt("active");
            // The other two flags default to 0 when they are absent or not numeric.
            result.simRegistered = json.optInt("simRegistered", 0);
            result.pushRegistered = json.optInt("pushRegistered", 0);
            return result;
        } catch (JSONException e) {
            LogUtils.logError(LogUtils.getCallerInfo(), "ActiveResult parse JSONException");
            return null;
        }
    }

    /**
     * Returns the stored int, not a boolean, so callers compare it with 1.
     */
    int isActive() {
        return active;
    }

    int isSimRegistered() {
        return simRegistered;
    }

    int isPushRegistered() {
        return pushRegistered;
    }

    @Override
    public String toString() {
        return "ActiveResult [active=" + active + ", simRegistered=" + simRegistered + ", pushRegistered="
                + pushRegistered + "]";
    }
}
