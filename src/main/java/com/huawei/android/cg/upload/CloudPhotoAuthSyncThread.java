/*
 * Thread started by CloudPhotoUtil.syncCloudPhotoAuth that reports the cloud-photo permission
 * through callback 7033 with an "isCloudPhotoAllow" flag. It sends the cached value early if the
 * user is not logged on, and again if no usable network is found. It then queries the server
 * through CloudPhotoLogic.getCloudPhotoAuth2 and always sends a last message with the value reread
 * from SwitchStore, so a listener gets one to three 7033 messages.
 */
package com.huawei.android.cg.upload;

import android.content.Context;
import android.os.Bundle;

import com.huawei.android.cg.callback.CallbackSender;
import com.huawei.android.cg.log.AccountInfoStore;
import com.huawei.android.cg.log.NetworkUtils;
import com.huawei.android.cg.log.SwitchStore;

final class CloudPhotoAuthSyncThread extends Thread
{
    private final Context context;

    CloudPhotoAuthSyncThread(Context context )
    {
        this.context = context;
    }

    @Override
    public final void run()
    {
        boolean isCloudPhotoAllow = SwitchStore.loadSwitchInfo( context ).isCloudPhotoAuthAllow();

        // 1.判断缓存是否登录，未登录时先回调缓存的权限信息
        if ( !AccountInfoStore.isLogOn( context ) )
        {
            Bundle b = new Bundle();
            b.putBoolean( "isCloudPhotoAllow", isCloudPhotoAllow );
            CallbackSender.sendCallBackMsg( 7033, b );
        }

        // 2.判断网络是否可用，没有网络时先回调缓存数据
        int queryNetworkType = NetworkUtils.queryNetworkType( context );

        boolean isNetAvailable = false;
        // Only network types 2, 3 and 4 count as available; any other value goes to default.
        switch ( queryNetworkType )
        {
            case 2:
            case 3:
            case 4:
                isNetAvailable = true;

                break;

            default:
                isNetAvailable = false;

                break;
        }

        if ( !isNetAvailable )
        {
            Bundle b = new Bundle();
            b.putBoolean( "isCloudPhotoAllow", isCloudPhotoAllow );
            CallbackSender.sendCallBackMsg( 7033, b );
        }

        // 3.远端查询云相册权限信息
        CloudPhotoLogic photoLogic = new CloudPhotoLogic();
        // Runs even when logged out or offline; the earlier callbacks do not stop the thread.
        photoLogic.getCloudPhotoAuth2( context );

        // 4.回调最新查询的权限信息
        isCloudPhotoAllow = SwitchStore.loadSwitchInfo( context ).isCloudPhotoAuthAllow();

        Bundle b = new Bundle();
        b.putBoolean( "isCloudPhotoAllow", isCloudPhotoAllow );
        CallbackSender.sendCallBackMsg( 7033, b );
    }
}
