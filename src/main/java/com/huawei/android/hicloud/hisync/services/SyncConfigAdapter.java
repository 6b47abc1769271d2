/*
 * Feeds the contact sync library the values it asks for. It reads app and device details from
 * AppInfoUtil, account details from AccountInfo2 and the sync types from the service, calling them
 * afresh on each request and caching nothing.
 */
package com.huawei.android.hicloud.hisync.services;

import com.huawei.android.ds.contact.DeviceInfo2;
import com.huawei.android.hicloud.common.account.AccountInfo2;
import com.huawei.android.hicloud.hisync.util.HiSyncConfig;
import com.huawei.android.util.AppInfoUtil;

final class SyncConfigAdapter implements DeviceInfo2 {
    final HiSyncService service;

    SyncConfigAdapter(HiSyncService service) {
        this.service = service;
    }

    @Override
    public final String getAppVersion() {
        return AppInfoUtil.getAppVersionName(this.service.getApplicationContext());
    }

    @Override
    public final String getSyncUrl() {
        // The sync endpoint is the configured base URL with "/sync" appended; no slash is added or
        // removed.
        return HiSyncConfig.getPimBaseUrl() + "/sync";
    }

    @Override
    public final int getPhoneType() {
        return AppInfoUtil.getPhoneType2();
    }

    @Override
    public final String getDeviceId() {
        return AppInfoUtil.getAccountDeviceId();
    }

    @Override
    public final String getServiceToken() {
        // The service itself is passed, so getting the token can use it as a context.
        return AccountInfo2.getInstance(this.service.getApplicationContext()).getServiceToken(
                this.service);
    }

    @Override
    public final String getAuthAccount() {
        return AccountInfo2.getInstance(this.service.getApplicationContext()).getAuthAccount();
    }

    @Override
    public final int[] getSyncTypes() {
        // Delegated to the service, so each call reflects its current types.
        return this.service.getSyncTypeIds();
    }

    @Override
    public final String getUserId() {
        return AccountInfo2.getInstance(this.service.getApplicationContext()).getUserId();
    }
}
