/*
 * Abstract base for notification config sources: subclasses report whether a config exists, parse
 * it from a file, request and update it, and may cache the parsed result in config, which starts
 * null. readConfigStr is their shared helper for turning a stream into text.
 */
package com.huawei.android.hicloud.ui.notification.manager;

import com.huawei.android.hicloud.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public abstract class BaseNotificationConfig {
    private static final String TAG = "BaseNotificationConfig";
    protected NotificationConfig config = null;

    public abstract boolean isExist();

    public abstract NotificationConfig getConfigFromFile();

    public abstract boolean requestConfig();

    public abstract void updateConfig();

    protected String readConfigStr(InputStream input) {
        InputStreamReader inr = null;
        BufferedReader in = null;
        StringBuffer contentBuffer = new StringBuffer();
        try {
            inr = new InputStreamReader(input);
            in = new BufferedReader(inr);
            String tempString = null;
            // readLine drops line endings, so the lines are joined with no separator; on
            // IOException the text read so far is returned.
            while ((tempString = in.readLine()) != null) {
                contentBuffer.append(tempString);
            }
            LogUtil.i(TAG, "read local config str success");
        } catch (IOException e) {
            LogUtil.e(TAG, "read local config failed");
        } finally {
            try {
                input.close();
                inr.close();
                in.close();
            } catch (IOException e) {
                LogUtil.e(TAG, "close input failed");
            }
        }
        return contentBuffer.toString();
    }

}
