/*
 * Clears the user's contact data in the cloud on a background thread and reports the outcome to
 * the caller's Handler. run makes one CloudSyncClient call and maps its integer return code to one
 * of four Message codes. Each branch sends exactly one message, which is handled on the Handler's
 * own thread.
 */
package com.huawei.android.hicloud.hisync.statistic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.huawei.android.hicloud.sync.protocol.CloudSyncClient;
import com.huawei.android.hicloud.util.HiSyncLog;

import java.net.HttpURLConnection;

public final class ClearContactThread extends Thread{
    private Context context;
    private Handler handler;
    /**
     * Both references are kept unchecked, so a null handler only fails when run sends its result.
     */
    public ClearContactThread(Context context, Handler handler) {
        super("ClearContactThread");
        this.context = context;
        this.handler = handler;
    }
    @Override
    public final void run() {
          // The return code picks exactly one branch: 0, HTTP 401, 3, or anything else.
          int ret = new CloudSyncClient(this.context).clearCloudData("pimds.drop.addressbook");
          // The one pooled Message is filled and sent by whichever branch runs.
          Message msg = Message.obtain();
          if (ret == 0) {
            if(HiSyncLog.isLoggable(Log.DEBUG)){
              HiSyncLog.debug("ClearContactThread", "clear cloud contact data sucess");
            }  
            msg.what = 12311;
            handler.sendMessage(msg);
          }
          else if(HttpURLConnection.HTTP_UNAUTHORIZED == ret){
            if (HiSyncLog.isLoggable(Log.ERROR)) {
              HiSyncLog.error("ClearContactThread", "clear cloud contact data authfail");
                }
            msg.what = 12310;
            handler.sendMessage(msg);
          }
          else if(3 == ret) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
              HiSyncLog.error("ClearContactThread", "clear cloud contact data authfail");
                }
            msg.what = 12321;
            handler.sendMessage(msg);
          } else {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
              HiSyncLog.error("ClearContactThread", "clear cloud contact data fail");
            }
            msg.what = 12309;
            handler.sendMessage(msg);
          }
          
    }
    
 }
