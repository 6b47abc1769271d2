/*
 * Handles a change to per-app upload switches, delivered as a Bundle keyed by package name.
 * prepare walks the configured album mappings, takes the first package present in the bundle, and
 * records it and its boolean in appType and switchValue. It then pushes that value to
 * ConfManager.setSwitchAll. buildState uses appType with the stored switches and the network type
 * to deny, allow or leave that app's task alone. If prepare finds no match, appType stays null and
 * buildState returns null.
 */
package com.huawei.android.cg.receiver.processor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.log.NetworkUtils;
import com.huawei.android.cg.log.SwitchStore;
import com.huawei.android.cg.upload.ConfManager;
import com.huawei.android.cg.vo.AppConf;
import com.huawei.android.cg.vo.AppInfo;
import com.huawei.android.cg.vo.SwitchInfo;
import com.huawei.android.cg.vo.TaskState;

import java.util.ArrayList;

public class AppUpSwitchProcessor extends BaseProcessor {
    private static final String TAG = (AppUpSwitchProcessor.class.getSimpleName() + "[v2.0.0]");
    /**
     * Set only by prepare; null means no configured package appeared in the bundle.
     */
    private String appType;
    /**
     * Bundle value for appType; an entry that is not a boolean reads as false through the default
     * of getBoolean.
     */
    private boolean switchValue = false;
    private Bundle switches;

    public AppUpSwitchProcessor(final Intent intent, final Context context, final Bundle dataSwitches) {
        super(intent, context);
        this.switches = dataSwitches;
    }

    @Override
    final TaskState buildState() {
        TaskState state = null;
        if (this.appType != null) {
            int networkType = NetworkUtils.queryNetworkType(this.context);
            SwitchInfo mySwitchs = SwitchStore.loadSwitchInfo(this.context);
            // A stored switch that is off for this app wins over the network check and yields a
            // deny. A null SwitchInfo skips this and falls to the network branch.
            if (mySwitchs != null && !mySwitchs.getApplicationSwitchState(this.appType)) {
                state = new TaskState();
                state.setAppTaskAllow(this.appType, this.deny);
            } else {
                // Types 2 and 3 only log, leaving state null. Type 4 creates a state and allows
                // the app only when the stored switch is on; otherwise the state goes out empty.
                // Any other type leaves state null.
                switch (networkType) {
                    case 2:
                    case 3:
                        CgLogger.logInfo(TAG, "NETWORK : 2G/3G , MY SWITCH Type:" + this.appType + ",isAppSwitchUpOn:" + this.switchValue);
                        break;
                    case 4:
                        CgLogger.logInfo(TAG, "NETWORK : wifi , MY SWITCH Type:" + this.appType + ",isAppSwitchUpOn:" + this.switchValue);
                        state = new TaskState();
                        NetworkUtils.isDebugMode();
                        if (mySwitchs != null && mySwitchs.getApplicationSwitchState(this.appType)) {
                            state.setAppTaskAllow(this.appType, this.allow);
                            break;
                        }
                        break;
                }
            }
        }
        return state;
    }

    @Override
    final void prepare() {
        if (this.switches != null) {
            ArrayList<AppConf> appConfList = ConfManager.getAlbumMappings();
            if (appConfList != null) {
                CgLogger.logInfo(TAG, "AppUpSwitchProcessor appConfList size:" + appConfList.size());
            }
            ArrayList<AppInfo> appInfoList = new ArrayList();
            // An empty or null mapping list leaves appType null and appInfoList empty, so nothing
            // is pushed to ConfManager.
            if (appConfList != null && appConfList.size() > 0) {
                for (AppConf appConf : appConfList) {
                    CgLogger.logInfo(TAG, "AppUpSwitchProcessor loop appConf Info, appType:" + appConf.getPkgName() + ",appUploadPath:" + appConf.getLocalUploadPath());
                    if (this.switches.containsKey(appConf.getPkgName())) {
                        this.appType = appConf.getPkgName();
                        // Example: bundle {pkgA=true} with mappings [pkgB, pkgA] skips pkgB, then
                        // sets appType to pkgA and switchValue to true.
                        this.switchValue = this.switches.getBoolean(appConf.getPkgName(), false);
                        if (CgLogger.isInfoLoggable()) {
                            CgLogger.logInfo(TAG, "AppUpSwitchProcessor switchType:" + this.appType + ",switchValue:" + this.switchValue);
                        }
                        AppInfo appInfo = new AppInfo();
                        appInfo.setPkgName(appConf.getPkgName());
                        appInfoList.add(appInfo);
                        // only the first configured app present in the switches is handled
                        break;
                    }
                }
            }
            // Because of the break above the list holds at most one entry, so setSwitchAll runs at
            // most once, with 1 for on and 0 for off.
            if (appInfoList.size() > 0) {
                for (AppInfo appInfo2 : appInfoList) {
                    int i;
                    if (this.switchValue) {
                        i = 1;
                    } else {
                        i = 0;
                    }
                    ConfManager.setSwitchAll(appInfo2, i);
                }
            }
        }
    }
}
