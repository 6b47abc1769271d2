/*
 * Builds typed objects from a successful answer. unpackStart opens a new UserAccountInfo,
 * DeviceInfo or UserInfo for its element and makes it current, and unpackText routes each
 * following text element to the field readers of the current object. A text whose name the current
 * object does not know falls back to the string storage of the base class. getResultBundle adds
 * the two lists after those strings, plus the UserInfo if one was seen.
 */
package com.huawei.hwid.core.model.http.request;

import android.os.Bundle;

import com.huawei.hwid.core.datatype.DeviceInfo;
import com.huawei.hwid.core.datatype.UserAccountInfo;
import com.huawei.hwid.core.datatype.UserInfo;
import com.huawei.hwid.core.model.http.HttpRequest;

import java.io.IOException;
import java.util.ArrayList;


/**
 * A request answered with a user's data: each "userAccountInfo" element (accountType, userAccount,
 * accountState) goes into the list "userAccountInfo", each "deviceInfo" element (deviceID,
 * deviceType, terminalType, deviceAliasName) into "devicesInfo", and a "userInfo" element
 * (nickName, loginUserName, loginUserNameFlag, gender, birthDate, nationalCode, headPictureURL)
 * becomes the UserInfo "userInfo".
 */
public class AccountInfoRequest extends HttpRequest {
    /**
     * Filled in answer order. Each object is added when its element starts, so later text fills
     * that same instance.
     */
    private final ArrayList<UserAccountInfo> accounts = new ArrayList<UserAccountInfo>();
    private final ArrayList<DeviceInfo> devices = new ArrayList<DeviceInfo>();
    private UserInfo userInfo;
    private UserAccountInfo currentAccount;
    private DeviceInfo currentDevice;
    /**
     * The object that text elements go to; it stays on the last started block until another block
     * starts.
     */
    private Object current;

    protected AccountInfoRequest(String path, String rootTag) {
        super(path, rootTag);
    }

    @Override
    protected void unpackStart(String tag) {
        if ("userAccountInfo".equals(tag)) {
            currentAccount = new UserAccountInfo();
            accounts.add(currentAccount);
            current = currentAccount;
        } else if ("deviceInfo".equals(tag)) {
            currentDevice = new DeviceInfo();
            devices.add(currentDevice);
            current = currentDevice;
        } else if ("userInfo".equals(tag)) {
            userInfo = new UserInfo();
            // A second userInfo element replaces the first, unlike accounts and devices, which
            // accumulate.
            current = userInfo;
        }
    }

    @Override
    protected void unpackText(String tag, String text) throws IOException {
        boolean read = false;
        // The null check matters: before any block starts, current and currentAccount are both
        // null and would compare equal.
        if (current != null && current == currentAccount) {
            read = readAccountField(tag, text);
        } else if (current != null && current == currentDevice) {
            read = readDeviceField(tag, text);
        } else if (current != null && current == userInfo) {
            read = readUserField(tag, text);
        }
        // Unknown names, and text seen before any block, are kept as plain strings under the
        // element name.
        if (!read) {
            super.unpackText(tag, text);
        }
    }

    private boolean readAccountField(String tag, String text) {
        if ("accountType".equals(tag)) {
            currentAccount.setAccountType(text);
        } else if ("userAccount".equals(tag)) {
            currentAccount.setUserAccount(text);
        } else if ("accountState".equals(tag)) {
            currentAccount.setAccountState(text);
        } else {
            return false;
        }
        return true;
    }

    private boolean readDeviceField(String tag, String text) {
        if ("deviceID".equals(tag)) {
            currentDevice.setDeviceId(text);
        } else if ("deviceType".equals(tag)) {
            currentDevice.setDeviceType(text);
        } else if ("terminalType".equals(tag)) {
            currentDevice.setTerminalType(text);
        } else if ("deviceAliasName".equals(tag)) {
            currentDevice.setDeviceAliasName(text);
        } else {
            return false;
        }
        return true;
    }

    private boolean readUserField(String tag, String text) {
        if ("nickName".equals(tag)) {
            userInfo.setNickName(text);
        } else if ("loginUserName".equals(tag)) {
            userInfo.setLoginUserName(text);
        } else if ("loginUserNameFlag".equals(tag)) {
            userInfo.setLoginUserNameFlag(text);
        } else if ("gender".equals(tag)) {
            userInfo.setGender(text);
        } else if ("birthDate".equals(tag)) {
            userInfo.setBirthDate(text);
        } else if ("nationalCode".equals(tag)) {
            userInfo.setNationalCode(text);
        } else if ("headPictureURL".equals(tag)) {
            userInfo.setHeadPictureURL(text);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public Bundle getResultBundle() {
        Bundle bundle = super.getResultBundle();
        // Put after the base strings, so these keys win over any text stored under the same names;
        // both lists are present even when empty.
        bundle.putParcelableArrayList("userAccountInfo", accounts);
        bundle.putParcelableArrayList("devicesInfo", devices);
        if (userInfo != null) {
            bundle.putParcelable("userInfo", userInfo);
        }
        return bundle;
    }
}
