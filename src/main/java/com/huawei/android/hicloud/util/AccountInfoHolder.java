/*
 * Keeps a second, separate process-wide record of account fields (contact details, owner id,
 * region, session id, token and capacities). It has the same layout as AccountInfo2, but values
 * written to one never show up in the other. getInstance builds the single object lazily while
 * holding a lock on ActivityCollector.class. The accessors then work on its fields with no
 * locking. Before any setter runs, the strings read as null and the capacities read as 0.
 */
package com.huawei.android.hicloud.util;

import com.huawei.android.hicloud.ui.uiextend.ActivityCollector;

public final class AccountInfoHolder {
    /**
     * Set once by the first getInstance call and kept for the life of the process.
     */
    private static AccountInfoHolder instance = null;
    private String email = null;
    private String mobile = null;
    private String nickName = null;
    private String ownerId = null;
    private String region = null;
    private String sessionId = null;
    private String token = null;
    /**
     * The capacities default to 0, so a caller that reads one before any update gets 0 rather than
     * null.
     */
    private Long totalCapacity = Long.valueOf(0);
    private Long usedCapacity = Long.valueOf(0);

    /**
     * The constructor is private, so getInstance is the only way in.
     */
    private AccountInfoHolder() {
    }

    public final Long getTotalCapacity() {
        return this.totalCapacity;
    }

    public final void setTotalCapacity(Long totalCapacity) {
        this.totalCapacity = totalCapacity;
    }

    public final Long getUsedCapacity() {
        return this.usedCapacity;
    }

    public final void setUsedCapacity(Long usedCapacity) {
        this.usedCapacity = usedCapacity;
    }

    public final String getOwnerId() {
        return this.ownerId;
    }

    public final void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public final String getEmail() {
        return this.email;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final String getMobile() {
        return this.mobile;
    }

    public final void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public final String getToken() {
        return this.token;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    public final String getRegion() {
        return this.region;
    }

    public final void setRegion(String region) {
        this.region = region;
    }

    public final String getSessionId() {
        return this.sessionId;
    }

    public final void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * The lock is ActivityCollector.class, the same one AccountInfo2.getInstance uses. That makes
     * the null check and the creation atomic, so every caller gets the same object.
     */
    public static AccountInfoHolder getInstance() {
        AccountInfoHolder accountInfoHolder;
        synchronized (ActivityCollector.class) {
            if (instance == null) {
                instance = new AccountInfoHolder();
            }
            accountInfoHolder = instance;
        }
        return accountInfoHolder;
    }
}
