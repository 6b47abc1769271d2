/*
 * Thread started by CloudPhotoUtil.queryCloudPhotoSize that asks CloudApi.syncUserSpace with "1"
 * for the user's space. It stores the returned cloudPhotoSize as "userCapacityPhotoTotal" and
 * always sends callback 4014 with retCode and photoTotalSize.
 */
package com.huawei.android.cg.upload;

import android.content.Context;
import android.os.Bundle;

import com.huawei.android.cg.callback.CallbackSender;
import com.huawei.android.cg.log.CGStatusStore;
import com.huawei.android.cg.log.CgLogger;

import org.json.JSONException;
import org.json.JSONObject;

final class CloudPhotoSizeQueryThread extends Thread
{
    private final Context context;

    CloudPhotoSizeQueryThread(Context context)
    {
        this.context = context;
    }

    @Override
    public final void run()
    {
        long photoTotalSize = 0;
        // retCode stays 1 and the size stays 0 when the reply is null, has no "cloudPhotoSize", or
        // fails to parse. It becomes 0 only after the size is stored; for example, a reply of
        // {"cloudPhotoSize":2048} sends 0 and 2048.
        int retCode = 1;
        String jsonResult = new CloudApi().syncUserSpace( context, "1" );
        if ( jsonResult != null )
        {
            JSONObject json;
            try
            {
                json = new JSONObject( jsonResult );
                if ( json.has( "cloudPhotoSize" ) )
                {
                    photoTotalSize = json.getLong( "cloudPhotoSize" );
                    CGStatusStore.setStatusLong( context, "userCapacityPhotoTotal", photoTotalSize );
                    retCode = 0;
                }
            }
            catch ( JSONException e )
            {
                if ( CgLogger.isErrorLoggable() )
                {
                    CgLogger.logError( CloudPhotoUtil.TAG, "query userSpace cloudPhotoSize error!" );
                }
            }
        }

        Bundle b = new Bundle();
        b.putInt( "retCode", retCode );
        b.putLong( "photoTotalSize", photoTotalSize );
        CallbackSender.sendCallBackMsg( 4014, b );
    }
}
