/*
 * Static entry points for the cloud album. They build upload status bundles, list app configs,
 * clear shared thumbnails, and reset account or cache state. They also forward push tokens and
 * payloads. The auth, size and clear operations start their own threads and return at once, so
 * results arrive later through CallbackSender or not at all.
 */
package com.huawei.android.cg.upload;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.huawei.android.cg.callback.CallbackSender;
import com.huawei.android.cg.log.AccountInfoStore;
import com.huawei.android.cg.log.CacheInitializer;
import com.huawei.android.cg.log.CGStatusStore;
import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.log.FileUtils;
import com.huawei.android.cg.log.SettingsStore;
import com.huawei.android.cg.log.SwitchStore;
import com.huawei.android.cg.persistence.dao.FileInfoOperator;
import com.huawei.android.cg.persistence.dao.ShareFileInfoDao;
import com.huawei.android.cg.persistence.dao.TagFileInfoDao;
import com.huawei.android.cg.push.PushMessageProcessor;
import com.huawei.android.cg.vo.AccountInfo;
import com.huawei.android.cg.vo.AppInfo;
import com.huawei.android.cg.vo.SettingsProp;

import java.util.ArrayList;
import java.util.List;

public class CloudPhotoUtil
{
    /**
     * Package-visible because CloudPhotoSizeQueryThread logs with it too.
     */
    static final String TAG = new StringBuilder( String.valueOf( CloudPhotoUtil.class.getSimpleName() ) ).append( "[v2.0.0]" ).toString();

    /**
     * Returns null when not logged on. A null or "0" type reports the gallery switch status and
     * adds updatetime only when that status is 0. Other types report the app's stored status and
     * last upload time, for example "type" "3" with its status and time from CGStatusStore.
     */
    public static Bundle getGalleryUploadStatus3( String fileUpType, Context context )
    {
        Bundle bundle = null;

        if ( CgLogger.isInfoLoggable() )
        {
            CgLogger.logInfo( TAG, "getGalleryUploadStatus(String fileUpType)!fileUpType:" + fileUpType );
        }

        if ( !AccountInfoStore.isLogOn( context ) )
        {
            return null;
        }

        bundle = new Bundle();
        if ( ( fileUpType == null ) || ( fileUpType.equals( "0" ) ) )
        {
            int nStatus = CloudAlbumUtils.getCloudSwitchStatus( context );
            bundle.putString( "type", "0" );
            if ( nStatus == 0 )
            {
                bundle.putLong( "updatetime", CloudAlbumUtils.getMaxCloudTime( context ) );
            }

            bundle.putInt( "status", nStatus );
        }
        else
        {
            bundle.putString( "type", fileUpType );
            int nAppStatus = CGStatusStore.getAppUpStatus( context, fileUpType );
            long nUpdateTime = CGStatusStore.getAppUpLastTime( context, fileUpType );
            bundle.putInt( "status", nAppStatus );
            bundle.putLong( "updatetime", nUpdateTime );
        }

        if ( CgLogger.isInfoLoggable() )
        {
            CgLogger.logInfo( TAG, "getGalleryUploadStatus(String fileUpType)!appUploadInfo:" + bundle );
        }

        return bundle;
    }

    public static List<AppInfo> getAppConfig2()
    {
        if ( CgLogger.isInfoLoggable() )
        {
            CgLogger.logInfo( TAG, "getAppConfig()!:" );
        }

        // The new ConfManager is not kept, because filterInstalledApps is called statically. The
        // cast requires that call to return an ArrayList.
        new ConfManager();
        return (ArrayList<AppInfo>) ConfManager.filterInstalledApps();
    }

    /**
     * Deletes the ".photoShare" folder under the cache root and empties both thumbnail path
     * columns in fileInfo, sharefileinfo and tagfileinfo. It then sends callback 7007 with an
     * empty bundle.
     */
    public static void clearPhotoShareData()
    {
        FileUtils.deletePath( new StringBuilder( String.valueOf( CacheInitializer.getCacheRootPath() ) ).append( "/" )
                .append( ".photoShare" ).toString() );

        FileInfoOperator fileInfoOperator = new FileInfoOperator();

        fileInfoOperator.execSql( "UPDATE fileInfo SET localThumbPath = '', localBigThumbPath = '' ", null );

        ShareFileInfoDao shareFileInfoDao = new ShareFileInfoDao();
        shareFileInfoDao.execSql( "UPDATE sharefileinfo SET localThumbPath = '', localBigThumbPath = '' ", null );

        TagFileInfoDao tagFileInfoDao = new TagFileInfoDao();
        tagFileInfoDao.execSql( "UPDATE tagfileinfo SET localthumbpath = '' , localbigthumbpath = '' ", null );

        CallbackSender.sendCallBackMsg( 7007, new Bundle() );
    }

    /**
     * Returns at once; the permission arrives as 7033 callbacks from the thread.
     */
    public static void syncCloudPhotoAuth( Context context )
    {
        CloudPhotoAuthSyncThread cloudPhotoAuthSyncThread = new CloudPhotoAuthSyncThread( context );
        cloudPhotoAuthSyncThread.start();
    }

    public static boolean isCloudPhotoAuthAllow2( Context context )
    {
        return SwitchStore.loadSwitchInfo( context ).isCloudPhotoAuthAllow();
    }

    /**
     * Returns at once; the size arrives as callback 4014.
     */
    public static void queryCloudPhotoSize( Context context )
    {
        CloudPhotoSizeQueryThread cloudPhotoSizeQueryThread = new CloudPhotoSizeQueryThread( context );
        cloudPhotoSizeQueryThread.start();
    }

    /**
     * Runs syncUserSpace on the caller's thread, so it blocks until that call returns.
     */
    public static boolean truncatePhoto( Context context )
    {
        boolean result = new CloudApi().syncUserSpace( context );

        if ( CgLogger.isInfoLoggable() )
        {
            CgLogger.logInfo( TAG, "photoTruncate result:" + result );
        }

        return result;
    }

    /**
     * Resets the cloud state, then appends "invalid" to the stored service token so it no longer
     * equals its earlier value. A null token becomes "nullinvalid" through String.valueOf.
     */
    public static void clearTaskAndAuthInfo( Context context )
    {
        if ( CgLogger.isInfoLoggable() )
        {
            CgLogger.logInfo( TAG, "clearTaskAndAuthInfo start!" );
        }

        CloudAlbumUtils.resetCloudState( context );

        AccountInfo acountInfo = AccountInfoStore.loadAccountInfo( context );
        acountInfo.setServiceToken( new StringBuilder( String.valueOf( acountInfo.getServiceToken() ) ).append( "invalid" )
                .toString() );
        AccountInfoStore.saveAccountInfo( acountInfo, context );
    }

    /**
     * Settings are loaded before clearCloudCache and saved again afterwards, so the values read
     * beforehand are what remains stored.
     */
    public static void clearTaskAndAllDbInfo( Context context )
    {
        if ( CgLogger.isInfoLoggable() )
        {
            CgLogger.logInfo( TAG, "clearTaskAndAllDbInfo start!" );
        }

        SettingsProp moreInfo = SettingsStore.loadSettings( context );

        CloudAlbumUtils.clearCloudCache( context );

        SettingsStore.saveSettings( context, moreInfo );
    }

    public static void dispatchCloudMessage( Context context, String deviceToken )
    {
        PushMessageProcessor.saveDeviceToken( context, deviceToken );
    }

    /**
     * A null context is only logged. Otherwise the stored push token is set to "" and written
     * synchronously with commit.
     */
    public static void clearPushToken( Context context )
    {
        if ( context == null )
        {
            CgLogger.logError( "ProcessPushMessage", "clearpt, context is null" );
        }
        else
        {
            SharedPreferences sp = context.getSharedPreferences( "com.huawei.android.cg.fileshare.SETTING", Context.MODE_PRIVATE );
            sp.edit().putString( "AccountInfoUtilpushToken", "" ).commit();
        }
    }

    public static void dispatchCloudPayload( Context context, byte[] data )
    {
        PushMessageProcessor.onPushMessage( context, data );
    }

    /**
     * Runs ClearDataTask, which passes the token to pushRegister, on a new unnamed thread.
     */
    public static void clearDataInBackground( Context context, String token )
    {
        ClearDataTask clearDataTask = new ClearDataTask( context, token );
        new Thread( clearDataTask ).start();
    }

    /**
     * Runs ClearAllDataTask, which calls pushUnRegister, on a new unnamed thread.
     */
    public static void clearAllDataInBackground( Context context )
    {
        ClearAllDataTask clearAllDataTask = new ClearAllDataTask( context );
        new Thread( clearAllDataTask ).start();
    }
}
