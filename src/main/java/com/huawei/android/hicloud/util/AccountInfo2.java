/*
 * Keeps one process-wide record of the signed-in account: contact fields, owner id, region,
 * session id, token, and total and used capacity. getInstance creates the single object lazily,
 * inside a lock on ActivityCollector.class, and returns that same object on every later call. The
 * getters and setters then read and write its fields directly, with no locking of their own. Reads
 * can come before any write: the string fields start as null and the capacities start as 0.
 */
package com.huawei.android.hicloud.util;

import com.huawei.android.hicloud.ui.uiextend.ActivityCollector;

public final class AccountInfo2 {
    /**
     * Stays null until the first getInstance call and is never replaced after that.
     */
    private static AccountInfo2 instance = null;
    private String email = null;
    private String mobile = null;
    private String nickName = null;
    private String ownerId = null;
    private String region = null;
    private String sessionId = null;
    private String token = null;
    /**
     * The capacities start at 0 rather than null, so reading one before any setter runs gives 0; a
     * setter can still store null.
     */
    private Long totalCapacity = Long.valueOf(0);
    private Long usedCapacity = Long.valueOf(0);

    /**
     * The constructor is private, so getInstance is the only way to get an instance.
     */
    private AccountInfo2() {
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
     * The check and the creation share one lock, so two threads racing here cannot each build an
     * instance. The lock is ActivityCollector.class, which AccountInfoHolder.getInstance also
     * locks on, so the two wait for each other.
     */
    public static AccountInfo2 getInstance() {
        AccountInfo2 accountInfo2;
        synchronized (ActivityCollector.class) {
            if (instance == null) {
                instance = new AccountInfo2();
            }
            accountInfo2 = instance;
        }
        return accountInfo2;
    }
}
