/*
 * Syncs shared group information: it reads group IDs from SnsGroupManager, narrows them to
 * albumIdAsync when that is set, and stops with 0 if CloudSyncHelper reports no change. Otherwise
 * it fetches the share list, syncs it with list type 4, sorts it, verifies the files of each shown
 * share, and finally starts downloading all thumbs. The result is 0 on success or no change, and 1
 * when the share list is null or any share fails verification.
 */
package com.huawei.android.cg.request.callable;

import android.content.Context;

import com.android.internal.util.ArrayUtils;
import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.request.task.BaseCallable;
import com.huawei.android.cg.upload.CloudAlbumUtils;
import com.huawei.android.cg.upload.CloudSyncHelper;
import com.huawei.android.cg.upload.PhotoDownloadManager;
import com.huawei.android.cg.sns.SnsGroupManager;
import com.huawei.android.cg.vo.ShareInfo;

import java.util.ArrayList;
import java.util.Collections;

public class GroupYunInfoCallable  extends BaseCallable
{
    private static final String TAG = GroupYunInfoCallable.class.getSimpleName() + "[v2.0.0]";
    
    private Context mContext;
    
    /**
     * When non-null, limits the sync to this one group ID; it is also passed to each
     * CloudSyncHelper call.
     */
    private String albumIdAsync;
    
    /**
     * Passed to syncShareYunInfo as the list type.
     */
    private int listType = 4;
    
    public GroupYunInfoCallable(Context mContext,Object userToken)
    {
        super(userToken);
        this.mContext = mContext;
    }

    @Override
    public Object call()
    {
        if (CgLogger.isInfoLoggable())
        {
            CgLogger.logInfo(TAG, "async groupYunInfo start!albumIdAsync:" + albumIdAsync);
        }
        
        CloudSyncHelper cloudHelper = new CloudSyncHelper();
        PhotoDownloadManager downloadManager = new PhotoDownloadManager(mContext);
        String[] groupList = SnsGroupManager.getInstance().getGroupIds(mContext);
        // Example: groups {a, b, c} with albumIdAsync b become {b}; with albumIdAsync d they
        // become an empty array, which still goes to the change check.
        if (albumIdAsync != null && groupList != null)
        {
            String[] tempList = null;
            if (ArrayUtils.contains(groupList, albumIdAsync))
            {
                tempList = new String[1];
                tempList[0] = albumIdAsync;
            }
            else
            {
                tempList = new String[0];
            }
            
            groupList = tempList;
        }

        // No change returns 0 without fetching shares or downloading thumbs.
        if (false == CloudSyncHelper.checkShareGroupChanged(groupList, albumIdAsync))
        {
            if (CgLogger.isInfoLoggable())
            {
                CgLogger.logInfo(TAG, "async groupYunInfo stop!local groupList equals sns groupList!");
            }
            return 0;
        }

        // A null share list returns 1 before any sync.
        ArrayList<ShareInfo> shareList = CloudSyncHelper.getShareGroupList(mContext, groupList, albumIdAsync);
        if (shareList == null)
        {
            if (CgLogger.isErrorLoggable())
            {
                CgLogger.logError(TAG, "async groupYunInfo stop, groupList is null!");
            }
            return 1;
        }
        CloudSyncHelper.syncShareYunInfo(mContext, listType, shareList, albumIdAsync);
        
        // Sorted after the sync and before verification, so shares are verified in the
        // comparator's order.
        Collections.sort(shareList, CloudAlbumUtils.getShareInfoComparator());

        for (ShareInfo shareInfo : shareList)
        {
            // Null and hidden shares are not verified.
            if (null == shareInfo || (!shareInfo.isShow()))
            {
                continue;
            }

            // The first share whose verification returns 1 stops the loop, leaves later shares
            // unverified and skips the thumb download.
            if (1 == cloudHelper.verifyShareFiles(mContext, shareInfo))
            {
                if (CgLogger.isErrorLoggable())
                {
                    CgLogger.logError(TAG, "async groupYunInfo error!compareVersionAndShareFile error");
                }
                return 1;
            }
        }
        if (CgLogger.isInfoLoggable())
        {
            CgLogger.logInfo(TAG, "async groupYunInfo finish!");
        }
        // Reached only when every shown share passed verification.
        downloadManager.downloadAllThumbs();
        
        return 0;
    }

}
