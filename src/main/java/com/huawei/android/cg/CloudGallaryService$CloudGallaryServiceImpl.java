/*
 * Serves the remote calls of the cloud gallery service. Each call first checks log-on state
 * through AccountInfoUtil, and usually CloudAlbumUtil.isCloudClientUseAllowed, returning 3 or 2
 * when a check fails. Read calls query the local tables and drop rows whose thumbnail or real file
 * is missing. Write calls send a request object, read the integer "code" of its JSON reply, and
 * only on success mirror the change into the tables, remove cached thumb and lcd files, and send a
 * CallbackHelper message. Shared state (callback list, file observers, main handler) lives on the
 * owning CloudGallaryService, and the later calls pass the service base context to manager
 * classes.
 */
package com.huawei.android.cg;

import com.huawei.android.cg.album.AlbumManager;
import com.huawei.android.cg.album.CloudDownloadTasks;
import com.huawei.android.cg.album.ShareFileManager;
import com.huawei.android.cg.album.ShareManager;
import com.huawei.android.cg.album.TagHelper;
import com.huawei.android.cg.album.UploadTaskHelper;
import com.huawei.android.cg.log.SwitchStore;
import com.huawei.android.cg.sns.SnsGroupManager;
import com.huawei.android.cg.upload.CloudPhotoLogic;
import com.huawei.android.cg.upload.ConfManager;
import static com.huawei.android.cg.CloudGallaryService.LOG_TAG;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.huawei.android.cg.callback.CallbackHelper;
import com.huawei.android.cg.config.AutoUploader;
import com.huawei.android.cg.config.CloudAlbumUtil;
import com.huawei.android.cg.config.ShareListLoader;
import com.huawei.android.cg.config.SharePhotoDownloader;
import com.huawei.android.cg.config.ShareReceiverResolver;
import com.huawei.android.cg.config.ShareUploader;
import com.huawei.android.cg.config.ThumbDownloader;
import com.huawei.android.cg.config.UploadStatusNotifier;
import com.huawei.android.cg.config.UploadTaskManager;
import com.huawei.android.cg.database.AlbumDao;
import com.huawei.android.cg.database.DeletedFileDao;
import com.huawei.android.cg.database.FileDao;
import com.huawei.android.cg.database.PreFileInfoTable;
import com.huawei.android.cg.database.ShareDownloadFileTable;
import com.huawei.android.cg.database.ShareFileInfoTable;
import com.huawei.android.cg.persistence.dao.FileInfoOperator2;
import com.huawei.android.cg.database.ShareFileTable;
import com.huawei.android.cg.database.ShareInfoTable;
import com.huawei.android.cg.database.ShareReceiverTable;
import com.huawei.android.cg.observer.CameraFileObserver;
import com.huawei.android.cg.receiver.EnvironmentEventDispatcher;
import com.huawei.android.cg.share.AlbumCreateAgent;
import com.huawei.android.cg.share.AlbumDeleteAgent;
import com.huawei.android.cg.share.AlbumQueryAgent;
import com.huawei.android.cg.share.AlbumUpdateAgent;
import com.huawei.android.cg.share.FileDeleteRequest;
import com.huawei.android.cg.share.FileMoveRequest;
import com.huawei.android.cg.share.FileQueryRequest;
import com.huawei.android.cg.share.FileUpdateRequest;
import com.huawei.android.cg.share.LinkCreateRequest;
import com.huawei.android.cg.share.ModifyShareRequest;
import com.huawei.android.cg.share.ShareCreateRequest;
import com.huawei.android.cg.share.ShareDeleteRequest;
import com.huawei.android.cg.share.ShareResultReport;
import com.huawei.android.cg.share.scheduler.AlbumAsyncCallback;
import com.huawei.android.cg.task.TaskScheduler;
import com.huawei.android.cg.upload.AlbumSyncCallable;
import com.huawei.android.cg.upload.ShareInfoAsyncCallable;
import com.huawei.android.cg.util.AccountInfoUtil;
import com.huawei.android.cg.util.CGStatusUtil;
import com.huawei.android.cg.util.FileTypeResolver;
import com.huawei.android.cg.util.FileUtil;
import com.huawei.android.cg.util.Logger;
import com.huawei.android.cg.util.Md5Util;
import com.huawei.android.cg.log.NetworkUtils;
import com.huawei.android.cg.util.SettingsUtil;
import com.huawei.android.cg.util.SwitchInfoUtil;
import com.huawei.android.cg.vo.AccountInfo;
import com.huawei.android.cg.vo.AlbumInfo;
import com.huawei.android.cg.vo.CategoryInfo;
import com.huawei.android.cg.vo.FileInfo;
import com.huawei.android.cg.vo.FileInfoDetail;
import com.huawei.android.cg.vo.FileInfoGroup;
import com.huawei.android.cg.vo.TagFileInfo;
import com.huawei.android.cg.vo.TagInfo;
import com.huawei.android.cg.vo.SettingsProp;
import com.huawei.android.cg.vo.ShareInfo;
import com.huawei.android.cg.vo.ShareReceiver;
import com.huawei.android.cg.vo.SwitchInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Apart from the Handler below it keeps no state of its own: every method works through the owning
 * service passed to the constructor and through the database tables.
 */
public class CloudGallaryService$CloudGallaryServiceImpl extends ICloudGallaryService$Stub {
    
    // 将回调消息分发给已注册的客户端
    @SuppressLint("HandlerLeak")
	private final Handler callbackHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // describeMessage walks every Bundle key, so the text is built only when debug logging
            // is on.
            if (Logger.isDebugEnabled()) {
                Logger.debug(LOG_TAG, describeMessage(msg));
            }
            // sendCallbackMsg stores either a Bundle or nothing in obj, so the cast holds and b
            // may be null, which is handed to the clients as is.
            Bundle b = (Bundle) msg.obj;
            // RemoteCallbackList allows one broadcast at a time: beginBroadcast must be paired
            // with finishBroadcast, and a second beginBroadcast before that throws
            // IllegalStateException. Locking the list itself keeps this loop apart from any other
            // code that locks the same list.
            synchronized (service.callbackList) {
                // beginBroadcast returns a snapshot count; a callback registered while the loop
                // runs is first reached by the next message.
                int n = service.callbackList.beginBroadcast();
                for (int i = 0; i < n; i++) {
                    IRemoteServiceCallback cb = service.callbackList.getBroadcastItem(i);
                    try {
                        // arg1 and arg2 come from obtainMessage and are never set by
                        // sendCallbackMsg, so clients receive 0 for both.
                        cb.handlerEventMsg(msg.what, msg.arg1, msg.arg2, b);
                    } catch (RemoteException re) {
                        if (Logger.isErrorEnabled()) {
                            Logger.error(LOG_TAG, "notify cg event failed!", re);
                        }
                    }
                }
                // Releases the snapshot taken by beginBroadcast; without it the next
                // beginBroadcast would throw.
                service.callbackList.finishBroadcast();
            }
        }
    };
    
    /**
     * Owning service: its callbackList, callbackMap, serviceImpl, file observer fields and
     * mainHandle are the shared state this class reads and sets.
     */
    final CloudGallaryService service;

	/**
	 * Only stores the service; nothing is registered, watched or started until a client calls in.
	 */
	public CloudGallaryService$CloudGallaryServiceImpl(
			CloudGallaryService cloudGallaryService) {
		service = cloudGallaryService;
	}
	
	@Override
	public boolean registerCallback(IRemoteServiceCallback callback) {
        boolean flag = false;
        if (callback != null) {
            if (Logger.isDebugEnabled()) {
                Logger.debug(LOG_TAG, "register callback");
            }
            service.callbackMap.put("com.huawei.android.cg", callback);
            flag = service.callbackList.register(callback);
        }
        return flag;
    }

    @Override
    public void unregisterCallback(IRemoteServiceCallback callback) {
        if (callback != null) {
            if (Logger.isDebugEnabled()) {
                Logger.debug(LOG_TAG, "unregister callback");
            }
            service.callbackMap.remove(callback);
            service.callbackList.unregister(callback);
        }
    }

    // 生成回调消息的日志描述
    static String describeMessage(Message msg) {
        // Builds the debug text for a callback message. For what=7007 with a bundle holding
        // directoryPath=a1 the result is "handleMessage callback,msg.what=7007, msg.arg1=0,
        // msg.arg2=0, bundle=[directoryPath=a1;]"; with no bundle the brackets stay empty. The 128
        // only sizes the builder up front.
        StringBuilder builder = new StringBuilder(128);
        builder.append("handleMessage callback,msg.what=").append(msg.what);
        builder.append(", msg.arg1=").append(msg.arg1);
        builder.append(", msg.arg2=").append(msg.arg2);
        builder.append(", bundle=[");
        if (msg.obj != null) {
            Bundle data = (Bundle) msg.obj;
            for (String key : data.keySet()) {
                builder.append(key).append("=").append(data.get(key)).append(";");
            }
        }
        builder.append("]");
        return builder.toString();
    }

    // 判断路径是否位于指定缓存目录之内
    private static boolean isInsideDir(String baseDir, String path) {
        // Canonical paths resolve ".." parts and symbolic links, so a path written under the base
        // but pointing out of it is judged at its real place. For base /c/thumb and path
        // /c/thumb/../lcd the target becomes /c/lcd and the result is false.
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The trailing separator keeps a sibling such as /c/thumb2 from matching base
            // /c/thumb, and it also makes the base directory itself count as outside, so the cache
            // root on its own never passes.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Queues an event for the registered clients; delivery happens later on callbackHandler's
     * thread, not inside this call. Nothing is queued while service.serviceImpl is null.
     */
    public void sendCallbackMsg(int msgType, Bundle bundle) {
        if (service.serviceImpl != null) {
            Message msg = callbackHandler.obtainMessage();
            msg.what = msgType;
            // Without a bundle obj stays null, which handleMessage passes on as a null Bundle.
            if (bundle != null) {
                msg.obj = bundle;
            }
            callbackHandler.sendMessage(msg);
        }
    }
    
    //查询专辑列表
    @Override
    public List<AlbumInfo> getAlbumList(){
        // Returns null when no account is logged on; otherwise whatever AlbumDao.queryAll gives,
        // which may itself be null. The log-on check comes before the DAO is created, so no table
        // is read for a logged-off caller.
        if (Logger.isInfoEnabled()) {
            Logger.info(LOG_TAG, "getAlbumList()");
        }
        List<AlbumInfo> albumList = null;
        if (!AccountInfoUtil.isLogOn(service.getBaseContext())) {
            return null;
        }
        AlbumDao albumDao = new AlbumDao();
        albumList = albumDao.queryAll();
        if (Logger.isInfoEnabled()) {
            if (albumList == null) {
                Logger.info(LOG_TAG, "getAlbumList is null");
            } else {
                Logger.info(LOG_TAG, "getAlbumList size is:" + albumList.size());
            }
        }
        return albumList;
    }
    
    //查询专辑详细信息
    @Override
    public AlbumInfo getAlbum(String albumID) {
        // Reads one album row by id; null for a logged-off caller or when no row matches. The id
        // goes to queryById without a null or empty check.
        if (Logger.isDebugEnabled()) {
            Logger.debug(LOG_TAG, "getAlbum(String albumID)");
        }
        if (!AccountInfoUtil.isLogOn(service.getBaseContext())) {
            return null;
        }
        AlbumDao albumDao = new AlbumDao();
        AlbumInfo album = albumDao.queryById(albumID);
        return album;
    }
    
    //创建专辑
    @Override
    public int createAlbum(String albumName){
        // Starts at 5, the value returned whenever the name already exists, locally or in the
        // server list. Other outcomes: 3 logged off, 2 client use not allowed, 1 for an empty
        // name, code 401 on creation, a failed reply or any exception, 5 when the create reply
        // code is 5, and 0 once the album is created and stored.
        int result = 5;
        if (!AccountInfoUtil.isLogOn(service.getBaseContext())) {
            result = 3;
        } else if (!CloudAlbumUtil.isCloudClientUseAllowed(service.getBaseContext())) {
            result = 2;
        } else {
            // The name is checked only after both gates, so a logged-off caller with an empty name
            // gets 3, not 1.
            if (albumName == null || albumName.isEmpty()) {
                return 1;
            }
            if (Logger.isDebugEnabled()) {
                Logger.debug(LOG_TAG, "createAlbum(String albumName):" + albumName);
            }
            AlbumDao albumDao = new AlbumDao();
            // The local table is checked first, so a name clash already known on this device
            // returns without any request.
            ArrayList<AlbumInfo> dbAlbumList = albumDao.queryByName(albumName);
            if (dbAlbumList != null && dbAlbumList.size() > 0) {
                return result;
            }
            String response;
            JSONObject jResponse;
            try {
                // The server list is checked as well, since the local table can lack albums made
                // elsewhere. A missing albumList or albumName key throws JSONException and ends in
                // the catch with 1.
                AlbumQueryAgent albumQueryAgent = new AlbumQueryAgent(service.getBaseContext());
                response = albumQueryAgent.sendRequest();
                jResponse = new JSONObject(response);
                if (jResponse.getInt("code") != 401) {
                    JSONArray albumList = jResponse.getJSONArray("albumList");
                    for (int i = 0; i < albumList.length(); i++) {
                        JSONObject albumObject = (JSONObject) albumList.get(i);
                        String albumNameTemp = albumObject.getString("albumName");
                        if (albumName.equals(albumNameTemp)) {
                            return result;
                        }
                    }
                } else {
                    // When the list query answers 401 the server-side duplicate check is skipped
                    // after notifyTaskStart, and the create request is still sent.
                    UploadStatusNotifier.notifyTaskStart();
                }
                AlbumCreateAgent agent = new AlbumCreateAgent(albumName, service.getBaseContext());
                response = agent.sendRequest();
                jResponse = new JSONObject(response);
                // Create reply: 401 gives 1 after notifyTaskStart, 5 gives 5, any other nonzero
                // code gives 1, and only 0 goes on to store the album.
                int jResultCode = jResponse.getInt("code");
                if (jResultCode == 401) {
                    UploadStatusNotifier.notifyTaskStart();
                    return 1;
                }
                if (jResultCode != 0) {
                    return jResultCode == 5 ? 5 : 1;
                }
                ArrayList<AlbumInfo> newAlbumList = new ArrayList<AlbumInfo>();
                // The local row uses the reply's albumId, so the reply must carry that key;
                // creation time is the local clock, photo count 0, source the device model, and
                // both version fields are -1.
                AlbumInfo album = new AlbumInfo();
                album.setAlbumID(jResponse.getString("albumId"));
                album.setAlbumName(albumName);
                album.setCreateTime(System.currentTimeMillis());
                album.setPhotoNum(0);
                album.setSource(Build.MODEL);
                album.setFlversion(-1L);
                album.setIversion(-1);
                newAlbumList.add(album);
                // Inserted before the notification, so a client reacting to 7007 already finds the
                // album through getAlbumList.
                albumDao.insertAlbums(newAlbumList);
                result = 0;
            } catch (Exception e) {
                if (Logger.isErrorEnabled()) {
                    Logger.error(LOG_TAG, "createAlbum(String albumName) error", e);
                }
                return 1;
            }
            // Separate try: once the album is stored, a failure while notifying is only logged and
            // 0 is still returned. jResponse is the create reply here, so albumId is read from it
            // again.
            try {
                // 发送新建相册通知
                Bundle b = new Bundle();
                b.putString("directoryPath", jResponse.getString("albumId"));
                // 7007 with directoryPath carries the album id; deleteAlbum, modifyAlbum and
                // deleteShare send the same message.
                CallbackHelper.sendCallback(7007, b);
                result = 0;
            } catch (Exception e) {
                if (Logger.isErrorEnabled()) {
                    Logger.error(LOG_TAG, "createAlbum(String albumName) error", e);
                }
            }
        }
        return result;
    }

    //删除专辑
    @Override
    public int deleteAlbum(String albumID){
        // Defaults to 1, which stays for code 401, any reply code other than 0 or 200, and any
        // exception. 0 is set only after every local cleanup step has run.
        int result = 1;
        if (!AccountInfoUtil.isLogOn(service.getBaseContext())) {
            result = 3;
        } else if (!CloudAlbumUtil.isCloudClientUseAllowed(service.getBaseContext())) {
            result = 2;
        } else {
            if (albumID == null || albumID.isEmpty()) {
                return 1;
            }
            if (Logger.isInfoEnabled()) {
                Logger.info(LOG_TAG, "deleteAlbum(String albumID):" + albumID);
            }
            String response;
            try {
                AlbumDeleteAgent agent = new AlbumDeleteAgent(albumID, service.getBaseContext());
                response = agent.sendRequest();
                JSONObject jResponse = new JSONObject(response);
                int jResultCode = jResponse.getInt("code");
                AlbumDao albumDao = new AlbumDao();
                // 401 only triggers notifyTaskStart; nothing local is removed.
                if (jResultCode == 401) {
                    UploadStatusNotifier.notifyTaskStart();
                } else if (jResultCode == 0 || jResultCode == 200) {
                    SettingsProp settings = SettingsUtil.loadSettings(service.getBaseContext());
                    String thumbDir = settings.getThumb_cache_path();
                    // A null cache path in the saved settings falls back to a fixed default path,
                    // so the cleanup runs even before setAlbumProperties has stored any paths.
                    if (thumbDir == null) {
                        thumbDir = "/storage/emulated/0/.photoShare/thumb/thumb";
                    }
                    // The cache folder of an album is the cache root plus the album id: thumbDir
                    // /c/thumb and id a1 give /c/thumb/a1. An id such as ../x resolves to /c/x,
                    // fails isInsideDir and that folder is left alone.
                    String thumbPath = thumbDir + "/" + albumID;

                    String lcdDir = settings.getLcd_cache_path();
                    if (lcdDir == null) {
                        lcdDir = "/storage/emulated/0/.photoShare/thumb/lcd";
                    }
                    String lcdPath = lcdDir + "/" + albumID;

                    // 删除缩略图和标清缓存
                    if (isInsideDir(thumbDir, thumbPath)) {
                        FileUtil.deleteFolder(thumbPath);
                    }
                    if (isInsideDir(lcdDir, lcdPath)) {
                        FileUtil.deleteFolder(lcdPath);
                    }

                    // 删除本地PreFileInfoTable中数据
                    PreFileInfoTable preFileInfoTable = new PreFileInfoTable();
                    // Pending rows of the album are removed, so getPreFileInfoList no longer
                    // returns anything queued for it.
                    preFileInfoTable.deleteByAlbumId(albumID);

                    ArrayList<AlbumInfo> albumList = new ArrayList<AlbumInfo>();
                    AlbumInfo album = new AlbumInfo();
                    album.setAlbumID(albumID);
                    albumList.add(album);
                    // The album row goes first, then its file rows; an exception between the two
                    // leaves the file rows in place and returns 1.
                    albumDao.deleteAlbums(albumList);
                    FileDao fileDao = new FileDao();
                    fileDao.deleteByAlbums(albumList);
                    result = 0;
                    
                    // 发送删除相册通知
		            Bundle b = new Bundle();
                    b.putString("directoryPath", albumID);
		            CallbackHelper.sendCallback(7007, b);
                }
            } catch (Exception e) {
                if (Logger.isErrorEnabled()) {
                    Logger.error(LOG_TAG, "deleteAlbum error!", e);
                }
            }
        }
        return result;
    }

    //修改专辑名称
    @Override
    public int modifyAlbum(String albumID,String albumName){
        // Same flow as createAlbum, with AlbumUpdateAgent in place of the create request: 5 when
        // the new name is already used, 1 for empty arguments, failures and 401, 0 after the local
        // name is updated. The duplicate checks do not skip the album being renamed, so renaming
        // an album to its current name finds that album and returns 5.
        int result = 5;
        if (!AccountInfoUtil.isLogOn(service.getBaseContext())) {
            result = 3;
        } else if (!CloudAlbumUtil.isCloudClientUseAllowed(service.getBaseContext())) {
            result = 2;
        } else {
            if (albumID == null || albumID.isEmpty() || albumName == null || albumName.isEmpty()) {
                return 1;
            }
            if (Logger.isInfoEnabled()) {
                Logger.info(LOG_TAG, "modifyAlbum(String albumID, String albumName)");
                Logger.info(LOG_TAG, "albumID=" + albumID + " albumName=" + albumName);
            }
            AlbumDao albumDao = new AlbumDao();
            ArrayList<AlbumInfo> dbAlbumList = albumDao.queryByName(albumName);
            if (dbAlbumList != null && dbAlbumList.size() > 0) {
                return result;
            }
            String response;
            try {
                AlbumQueryAgent albumQueryAgent = new AlbumQueryAgent(service.getBaseContext());
                response = albumQueryAgent.sendRequest();
                JSONObject jResponse = new JSONObject(response);
                if (jResponse.getInt("code") != 401) {
                    JSONArray albumList = jResponse.getJSONArray("albumList");
                    for (int i = 0; i < albumList.length(); i++) {
                        JSONObject albumObject = (JSONObject) albumList.get(i);
                        String albumNameTemp = albumObject.getString("albumName");
                        if (albumName.equals(albumNameTemp)) {
                            return result;
                        }
                    }
                } else {
                    UploadStatusNotifier.notifyTaskStart();
                }
                AlbumUpdateAgent agent = new AlbumUpdateAgent(albumID, albumName, service.getBaseContext());
                response = agent.sendRequest();
                jResponse = new JSONObject(response);
                int jResultCode = jResponse.getInt("code");
                // Reply codes map as in createAlbum: 401 gives 1 after notifyTaskStart, 5 gives 5,
                // any other nonzero code gives 1.
                if (jResultCode == 401) {
                    UploadStatusNotifier.notifyTaskStart();
                    return 1;
                }
                if (jResultCode != 0) {
                    return jResultCode == 5 ? 5 : 1;
                }
                ArrayList<AlbumInfo> updateAlbumList = new ArrayList<AlbumInfo>();
                // Only id and name are set on the entry given to updateAlbumNames.
                AlbumInfo newAlbum = new AlbumInfo();
                newAlbum.setAlbumID(albumID);
                newAlbum.setAlbumName(albumName);
                updateAlbumList.add(newAlbum);
                albumDao.updateAlbumNames(updateAlbumList);
                result = 0;
            } catch (Exception e) {
                if (Logger.isErrorEnabled()) {
                    Logger.error(LOG_TAG, "createAlbum(String albumName) error", e);
                }
                return 1;
            }
            // The rename is stored before this try, so a failed notification still returns 0.
            try {
                // 发送修改名称通知
                Bundle b = new Bundle();
                b.putString("directoryPath", albumID);
                CallbackHelper.sendCallback(7007, b);
                result = 0;
            } catch (Exception e) {
                if (Logger.isErrorEnabled()) {
                    Logger.error(LOG_TAG, "createAlbum(String albumName) error", e);
                }
            }
        }
        return result;
    }

    //批量转移某些文件到指定相册
    @Override
    public int moveAlbumFile(String sourceAlbumID, String destAlbumID,
            FileInfo[] fileList){
        // Stays 1 for an error, code 401, any other nonzero code, or 100 or more files; 0 only
        // once the reply code is 0 and the local rows are updated.
        int result = 1;
        if (!AccountInfoUtil.isLogOn(service.getBaseContext())) {
            result = 3;
        } else if (!CloudAlbumUtil.isCloudClientUseAllowed(service.getBaseContext())) {
            result = 2;
        } else {
            if (Logger.isInfoEnabled()) {
                Logger.info(LOG_TAG, "moveAlbumFile(String sourceAlbumID, String destAlbumID,\tFileInfo[] fileList)");
                StringBuilder builder = new StringBuilder();
                builder.append("FileInfo[] fileList =");
                for (int i = 0; i < fileList.length; i++) {
                    builder.append(fileList[i]);
                }
                Logger.info(LOG_TAG, "sourceAlbumID=" + sourceAlbumID + " destAlbumID=" + destAlbumID + builder);
            }
            String result2;
            try {
                // Arrays of 100 files or more are refused before any table or request is touched;
                // 99 files go through.
                if (fileList.length >= 100) {
                    return 1;
                }
                FileDao fileDao = new FileDao();

                // 判断目的专辑中是否已存在所需移动的文件，如有，则在本地数据中直接删除对应记录
                ArrayList<FileInfo> desInfoList = fileDao.queryByAlbum(destAlbumID);
                if (desInfoList == null) {
                    desInfoList = new ArrayList<FileInfo>();
                }
                
                ArrayList<FileInfo> movedFilelist = new ArrayList<FileInfo>();
                ArrayList<FileInfo> needMoveFilelist = new ArrayList<FileInfo>();
                {
                    for (int j = 0; j < fileList.length; j++) {
                        FileInfo sourceFile = fileList[j];
                        boolean isNeedMove = true;
                        for (FileInfo desFileInfo : desInfoList) {
                            // Matching is by hash only. A matched entry gets the destination id
                            // set on the caller's own FileInfo object, goes into movedFilelist,
                            // and is left out of the request.
                            if (sourceFile.getHash().equals(desFileInfo.getHash())) {
                                // 设置新的所属专辑ID
                                sourceFile.setAlbumID(destAlbumID);
                                movedFilelist.add(sourceFile);
                                isNeedMove = false;
                                break;
                            }
                        }
                        if (isNeedMove) {
                            needMoveFilelist.add(sourceFile);
                        }
                    }
                }
                // Matched entries go to deleteByHash before the request is sent, so this happens
                // even when the request later fails.
                if (movedFilelist.size() > 0) {
                    fileDao.deleteByHash(movedFilelist);
                }
                // The request carries only the unmatched hashes; if every file matched, an empty
                // array is still sent.
                String[] fileHashList = new String[needMoveFilelist.size()];

                for (int i = 0; i < needMoveFilelist.size(); i++) {
                    fileHashList[i] = needMoveFilelist.get(i).getHash();
                }
                FileMoveRequest fileMoveRequest = new FileMoveRequest(sourceAlbumID, fileHashList, destAlbumID,
                        service.getBaseContext());
                result2 = fileMoveRequest.sendRequest();
                JSONObject osr1 = new JSONObject(result2);
                int resultCode = osr1.getInt("code");
                if (resultCode == 401) {
                    UploadStatusNotifier.notifyTaskStart();
                } else if (resultCode == 0) {
                    // Every hash in successList is moved from sourceAlbumID to destAlbumID by
                    // updateAlbumId, using entries that hold only hash and destination id.
                    JSONArray successFileList = osr1.getJSONArray("successList");
                    ArrayList<FileInfo> updateFileList = new ArrayList<FileInfo>();
                    for (int m = 0; m < successFileList.length(); m++) {
                        FileInfo fInfo = new FileInfo();
                        fInfo.setAlbumID(destAlbumID);
                        fInfo.setHash(successFileList.getString(m));
                        updateFileList.add(fInfo);
                    }
                    fileDao.updateAlbumId(updateFileList, sourceAlbumID);
                    // failList must be present when the code is 0; a missing key throws and the
                    // result becomes 1 although the successful moves are already stored.
                    JSONArray failFileList = osr1.getJSONArray("failList");

                    ArrayList<FileInfo> deleteFileList = new ArrayList<FileInfo>();
                    if (failFileList.length() > 0) {
                        for (int t = 0; t < failFileList.length(); t++) {
                            JSONObject jObj = (JSONObject) failFileList.get(t);
                            // Only failures with errCode 104 or 105 are retried; entries with
                            // other codes are left as they are in the table.
                            if (jObj.has("errCode")
                                    && (jObj.getInt("errCode") == 104 || jObj
                                            .getInt("errCode") == 105)) {
                                FileInfo dInfo = new FileInfo();
                                dInfo.setAlbumID(destAlbumID);
                                dInfo.setHash(jObj.getString("hash"));
                                deleteFileList.add(dInfo);
                            }
                        }
                        // Retried entries are removed locally by hash and then sent again through
                        // a nested moveAlbumFile call holding only those entries; its return value
                        // is not used, and updateAlbumId then runs again with the same success
                        // list.
                        fileDao.deleteByHash(deleteFileList);
                        FileInfo[] reFileInfoList = new FileInfo[deleteFileList.size()];
                        for (int f = 0; f < deleteFileList.size(); f++) {
                            reFileInfoList[f] = deleteFileList.get(f);
                        }
                        moveAlbumFile(sourceAlbumID, destAlbumID, reFileInfoList);
                        // 更新目标相册数据库
                        fileDao.updateAlbumId(updateFileList, sourceAlbumID);
                    }
                    // 0 is returned once the reply code is 0, whatever failList or the nested call
                    // held.
                    result = 0;
                }
            } catch (Exception e) {
                result = 1;
                if (Logger.isErrorEnabled()) {
                    Logger.error(LOG_TAG, "moveAlbumFile error", e);
                }
            }
        }
        return result;
    }

    //批量添加文件到对应相册（发起上传）
    @Override
    public int addFileToCloud(String albumID, String[] fileNames){
        // Returns 3 or 2 for the gates, 1 for a null or empty id or list, else 0 after the pending
        // rows are stored, the callback is sent and the upload is handed over. The paths are not
        // checked for existence; File.length gives 0 for a missing file.
        int result = 0;
        if (!AccountInfoUtil.isLogOn(service.getBaseContext())) {
            result = 3;
        } else if (!CloudAlbumUtil.isCloudClientUseAllowed(service.getBaseContext())) {
            result = 2;
        } else {
            if (albumID == null || fileNames == null || albumID.isEmpty() || fileNames.length <= 0) {
                return 1;
            }
            if (Logger.isInfoEnabled()) {
                if (Logger.isInfoEnabled()) {
                    Logger.info(LOG_TAG, "addFileToCloud(String albumID, String[] fileNames)");
                    StringBuilder builder = new StringBuilder();
                    builder.append("String[] fileNames=");
                    for (int i = 0; i < fileNames.length; i++) {
                        builder.append(fileNames[i]);
                    }
                    Logger.info(LOG_TAG, builder.toString());
                }
            }
            
            // 记录到PreFileInfoTable表
            PreFileInfoTable preFileInfoTable = new PreFileInfoTable();
            ArrayList<FileInfo> infos = new ArrayList<FileInfo>();
            FileInfo info = null;
            // Each path becomes a pending FileInfo: name from the path, creation time and file
            // type from FileTypeResolver, size from File.length, MD5 of the content as hash,
            // absolute path as local path. Hashing reads every whole file on the calling thread
            // before any row is written.
            for (int i = 0, count = fileNames.length; i < count; i++) {
                File inFile = new File(fileNames[i]);
                info = new FileInfo();
                info.setFileName(inFile.getName());
                info.setCreateTime(FileTypeResolver.getCreateTime(fileNames[i]));
                info.setSize(inFile.length());
                info.setHash(Md5Util.computeMd5(inFile));
                info.setLocalRealPath(inFile.getAbsolutePath());
                info.setAlbumID(albumID);
                info.setFileType(FileTypeResolver.getFileType(inFile.getAbsolutePath()));
                infos.add(info);
            }
            // All rows are inserted in one call before the notification, so a client reacting to
            // 7008 can read them with getPreFileInfoList.
            preFileInfoTable.insertFileInfos(infos);

            // 发送添加图片通知
            Bundle b = new Bundle();
            // 7008 carries retCode 0 and albumId; it is sent before the upload is handed over, not
            // when the upload ends.
            b.putInt("retCode", 0);
            b.putString("albumId", albumID);
            CallbackHelper.sendCallback(7008, b);
            
            // 上传图片
            new AutoUploader(service.getBaseContext()).uploadFileList(infos);
            result = 0;
        }
        return result;
    }

    //相册中文件重命名
    @Override
    public int renameFile(FileInfo fileInfo){
        // 6 marks a name clash, found locally, in the server file list, or as reply code 6; 1
        // covers a null fileInfo, 401 on the update, any other reply code and exceptions; 0
        // follows the local name update. fileInfo carries the new name together with the hash and
        // album id of the file being renamed.
        int result = 6;
        if (!AccountInfoUtil.isLogOn(service.getBaseContext())) {
            result = 3;
        } else if (!CloudAlbumUtil.isCloudClientUseAllowed(service.getBaseContext())) {
            result = 2;
        } else {
            if (fileInfo == null) {
                return 1;
            }
            if (Logger.isInfoEnabled()) {
                Logger.info(LOG_TAG, "renameFile(FileInfo fileInfo)");
                Logger.info(LOG_TAG, "FileInfo fileInfo =" + fileInfo);
            }

            FileDao fileDao = new FileDao();
            // The local check runs before any request, so a clash already known on this device
            // costs no network call.
            ArrayList<FileInfo> dbFileList = fileDao.queryByName(fileInfo.getAlbumID(), fileInfo.getFileName());
            if (dbFileList != null && dbFileList.size() > 0) {
                return 6;
            }
            // The current account's user id and the album id scope the server file query used for
            // the clash check.
            String accountId = AccountInfoUtil.getAccountInfo(service.getBaseContext()).getUserID();
            FileQueryRequest queryReq = new FileQueryRequest(accountId, fileInfo.getAlbumID(), service.getBaseContext());
            String response = null;
            try {
                response = queryReq.sendRequest();
                JSONObject jResponse = new JSONObject(response);
                // A 401 on the query only skips the server-side clash check; the update request is
                // still sent.
                if (jResponse.getInt("code") != 401) {
                    JSONArray fileList = jResponse.getJSONArray("fileList");
                    for (int i = 0; i < fileList.length(); i++) {
                        JSONObject fileObject = (JSONObject) fileList.get(i);
                        String fileNameTemp = fileObject.getString("fileName");
                        if (fileInfo.getFileName().equals(fileNameTemp)) {
                            return 6;
                        }
                    }
                } else {
                    UploadStatusNotifier.notifyTaskStart();
                }

                FileUpdateRequest fileReq = new FileUpdateRequest(fileInfo, service.getBaseContext());
                String resultJson = fileReq.sendRequest();
                JSONObject jObj = new JSONObject(resultJson);
                int retCode = jObj.getInt("code");
                if (retCode == 401) {
                    UploadStatusNotifier.notifyTaskStart();
                    return 1;
                } else if (retCode == 0) {
                    // Only hash, album id and the new name go to updateFileName.
                    ArrayList<FileInfo> updateFileList = new ArrayList<FileInfo>();
                    FileInfo file = new FileInfo();
                    file.setHash(fileInfo.getHash());
                    file.setAlbumID(fileInfo.getAlbumID());
                    file.setFileName(fileInfo.getFileName());
                    updateFileList.add(file);
                    fileDao.updateFileName(updateFileList);
                    return 0;
                } else if (retCode == 6) {
                    return 6;
                }
            } catch (Exception e) {
                if (Logger.isErrorEnabled()) {
                    Logger.error(LOG_TAG, "renameFile error", e);
                }
            }
            // Reached for a reply code other than 0, 6 and 401, and after an exception.
            result = 1;
        }
        return result;
    }

    //删除文件方法RemoveFile
    @Override
    public List<FileInfo> deleteFile(String albumID, FileInfo[] fileList){
        // Returns null for the gates and for a null id or array, and also when every file was
        // deleted; a list means some files were not deleted. On code 401 or an exception the list
        // of all requested hashes is returned, so the caller treats the whole batch as failed. A
        // refused call and a full success both give null.
        List<FileInfo> failFileRetList = null;
        if (!AccountInfoUtil.isLogOn(service.getBaseContext())) {
            return null;
        } else if (!CloudAlbumUtil.isCloudClientUseAllowed(service.getBaseContext())) {
            return null;
        }
        if (albumID == null || fileList == null) {
            return null;
        }
        int fileSize = fileList.length;
        if (Logger.isInfoEnabled()) {
            Logger.info(LOG_TAG, "deleteFile(FileInfo[] fileList)");
            StringBuilder builder = new StringBuilder();
            builder.append("FileInfo[] fileList =");
            for (int i = 0; i < fileSize; i++) {
                builder.append(fileList[i]);
            }
            Logger.info(LOG_TAG, builder.toString());
        }
        // Builds the hash array for the request and a parallel list of hash plus album id, which
        // is also the result when the batch fails as a whole.
        String[] fileHashList = new String[fileSize];
        List<FileInfo> deleFileRetList = new ArrayList<FileInfo>();
        for (int i = 0; i < fileSize; i++) {
            fileHashList[i] = fileList[i].getHash();
            FileInfo tmp = new FileInfo();
            tmp.setHash(fileList[i].getHash());
            tmp.setAlbumID(albumID);
            deleFileRetList.add(tmp);
        }
        FileDeleteRequest fileReq = new FileDeleteRequest(albumID, fileHashList, service.getBaseContext());
        String result = null;
        try {
            result = fileReq.sendRequest();
            JSONObject jObj = new JSONObject(result);
            if (jObj.getInt("code") == 401) {
                UploadStatusNotifier.notifyTaskStart();
                return deleFileRetList;
            }

            // Both arrays are read with getJSONArray, so a reply lacking either key throws and the
            // whole request list is returned, even if the server removed files.
            JSONArray successList = jObj.getJSONArray("successList");
            JSONArray failList = jObj.getJSONArray("failList");
            FileDao fileDao = new FileDao();
            ArrayList<FileInfo> deleteFileInfo = new ArrayList<FileInfo>();
            ArrayList<FileInfo> fileInfo4Message = new ArrayList<FileInfo>();
            // Settings are loaded once for the cache roots used by every file below.
            SettingsProp settings = SettingsUtil.loadSettings(service.getBaseContext());
            if (successList != null && successList.length() > 0) {
                for (int k = 0, fileCount = successList.length(); k < fileCount; k++) {
                    // The local row is looked up only to find its cache file names; a hash with no
                    // local row still gets a delete entry below.
                    FileInfo file = fileDao.queryByHash(String.valueOf(successList.get(k)), albumID);
                    if (file != null) {
                        String fileName = file.getFileName();
                        // Rows of the albums default-album-1 and default-album-2 are kept in
                        // fileInfo4Message and written to DeletedFileDao at the end; rows of other
                        // albums are not recorded there.
                        if ("default-album-1".equals(albumID) || "default-album-2".equals(albumID)) {
                            fileInfo4Message.add(file);
                        }
                        if (fileName != null) {
                            // The cache name of a type-4 file is its base name plus _thumb.jpg:
                            // clip.mp4 becomes clip_thumb.jpg. A name with no dot, or whose only
                            // dot is first such as .clip, stays unchanged because index must be
                            // above 0. In this branch only the type resolved from the local path
                            // decides this.
                            int fileType = FileTypeResolver.getFileType(file.getLocalRealPath());
                            if (fileType == 4) {
                                int index = fileName.lastIndexOf(".");
                                if (index > 0) {
                                    fileName = fileName.substring(0, index) + "_thumb.jpg";
                                }
                            }
                            String thumbDir = settings.getThumb_cache_path();
                            if (thumbDir == null) {
                                thumbDir = "/storage/emulated/0/.photoShare/thumb/thumb";
                            }
                            // Cache files sit at root/albumID/name under both roots; for type 4
                            // the name directly under the thumb root is tried as well. Each path
                            // is removed only when isInsideDir confirms it stays under its root.
                            String thumbPath = thumbDir + "/" + albumID + "/" + fileName;
                            String lcdDir = settings.getLcd_cache_path();
                            if (lcdDir == null) {
                                lcdDir = "/storage/emulated/0/.photoShare/thumb/lcd";
                            }
                            String lcdPath = lcdDir + "/" + albumID + "/" + fileName;
                            // 删除缩略图和标清缓存
                            if (isInsideDir(thumbDir, thumbPath)) {
                                FileUtil.deleteFile(thumbPath);
                            }
                            if (isInsideDir(lcdDir, lcdPath)) {
                                FileUtil.deleteFile(lcdPath);
                            }
                            if (fileType == 4) {
                                thumbPath = thumbDir + "/" + fileName;
                                if (isInsideDir(thumbDir, thumbPath)) {
                                    FileUtil.deleteFile(thumbPath);
                                }
                            }
                        }
                    }

                    // String.valueOf turns whatever JSON value the server put in successList into
                    // the hash used for deletion.
                    FileInfo deleteFile = new FileInfo();
                    deleteFile.setHash(String.valueOf(successList.get(k)));
                    deleteFile.setAlbumID(albumID);
                    deleteFileInfo.add(deleteFile);
                }
            }
            if (failList != null && failList.length() > 0) {
                ArrayList<FileInfo> updateFileInfo = new ArrayList<FileInfo>();
                for (int k = 0, count = failList.length(); k < count; k++) {
                    // A failList entry with errCode 200 is handled like a success: its caches and
                    // local row are removed. Any other errCode keeps the row and reports the file
                    // back to the caller.
                    if (((JSONObject) failList.get(k)).getInt("errCode") == 200) {
                        FileInfo file = fileDao.queryByHash(((JSONObject) failList.get(k)).getString("hash"),
                                albumID);
                        if (file != null) {
                            String fileName = file.getFileName();
                            if ("default-album-1".equals(albumID) || "default-album-2".equals(albumID)) {
                                fileInfo4Message.add(file);
                            }
                            if (fileName != null) {
                                int fileType = FileTypeResolver.getFileType(file.getLocalRealPath());
                                // Here the stored file type also selects the _thumb.jpg name,
                                // while the file directly under the thumb root is still tried only
                                // when the resolved type is 4.
                                if (fileType == 4 || 4 == file.getFileType()) {
                                    int index = fileName.lastIndexOf(".");
                                    if (index > 0) {
                                        fileName = fileName.substring(0, index) + "_thumb.jpg";
                                    }
                                }
                                String thumbDir = settings.getThumb_cache_path();
                                if (thumbDir == null) {
                                    thumbDir = "/storage/emulated/0/.photoShare/thumb/thumb";
                                }
                                String thumbPath = thumbDir + "/" + albumID + "/" + fileName;
                                String lcdDir = settings.getLcd_cache_path();
                                if (lcdDir == null) {
                                    lcdDir = "/storage/emulated/0/.photoShare/thumb/lcd";
                                }
                                String lcdPath = lcdDir + "/" + albumID + "/" + fileName;
                                // 删除缩略图和标清缓存
                                if (isInsideDir(thumbDir, thumbPath)) {
                                    FileUtil.deleteFile(thumbPath);
                                }
                                if (isInsideDir(lcdDir, lcdPath)) {
                                    FileUtil.deleteFile(lcdPath);
                                }
                                if (fileType == 4) {
                                    thumbPath = thumbDir + "/" + fileName;
                                    if (isInsideDir(thumbDir, thumbPath)) {
                                        FileUtil.deleteFile(thumbPath);
                                    }
                                }
                            }
                        }

                        FileInfo deleteFile = new FileInfo();
                        deleteFile.setHash(((JSONObject) failList.get(k)).getString("hash"));
                        deleteFile.setAlbumID(albumID);
                        deleteFileInfo.add(deleteFile);
                    } else {
                        FileInfo updateFile = new FileInfo();
                        updateFile.setHash(((JSONObject) failList.get(k)).getString("hash"));
                        updateFile.setAlbumID(albumID);
                        updateFileInfo.add(updateFile);
                    }
                }
                // An empty failure list is returned as null, the same value a full success gives.
                failFileRetList = updateFileInfo.size() <= 0 ? null : updateFileInfo;
            }
            DeletedFileDao deletedFileTable = new DeletedFileDao();
            // Rows are recorded in DeletedFileDao before FileDao removes them; if that insert
            // throws, no row is removed and the full request list is returned.
            deletedFileTable.insertFiles(fileInfo4Message);
            fileDao.deleteByHash(deleteFileInfo);
            return failFileRetList;
        } catch (Exception e) {
            if (Logger.isErrorEnabled()) {
                Logger.error(LOG_TAG, "deleteFile error", e);
            }
            return deleFileRetList;
        }
    }
    
    //设置相册相关数据，并注册目录监听
    @Override
    public int setAlbumProperties(SettingsProp settingsProp){
        // Saves the settings, then starts CameraFileObserver watchers for up to four directories:
        // elements 0 and 1 of getPathArr, then elements 0 and 1 of getPathScreenShotArr. A watcher
        // is created only when its field on the service is still null, so a later call with other
        // paths updates the stored settings but leaves running watchers on their first paths.
        // Returns 1 for null input and 0 otherwise.
        if (Logger.isInfoEnabled()) {
            Logger.info(LOG_TAG, "setAlbumProperties()");
            Logger.info(LOG_TAG, "SettingsProp =" + settingsProp);
        }
        if (settingsProp == null) {
            return 1;
        }
        SettingsUtil.saveSettings(service.getBaseContext(), settingsProp);
        // Reloaded right after saving only to log what was stored.
        SettingsProp settings = SettingsUtil.loadSettings(service.getBaseContext());
        if (Logger.isInfoEnabled()) {
            Logger.info(LOG_TAG, settings.toString());
        }
        // 注册监听
        if (service.cameraPathObserver == null) {
            // Watched paths come from the argument, not from the reloaded settings.
            List<String> cParms = settingsProp.getPathArr();
            if (cParms != null) {
                if (Logger.isInfoEnabled()) {
                    Logger.info(LOG_TAG, "register pcListener,path:" + cParms.get(0));
                }
                String cameraPath = cParms.get(0);
                if (cameraPath != null) {
                    // Each watcher is stored on the service before startWatching and gets the
                    // service's mainHandle and context for its events.
                    service.cameraPathObserver = new CameraFileObserver(cameraPath, service.mainHandle, service.getBaseContext());
                    service.cameraPathObserver.startWatching();
                }
            }
        }
        
        if (service.extCameraPathObserver == null) {
            List<String> cParms = settingsProp.getPathArr();
            // The second element is optional; a one-element list sets up only the first watcher of
            // the pair.
            if (cParms != null && cParms.size() > 1) {
                if (Logger.isInfoEnabled()) {
                    Logger.info(LOG_TAG, "register pcExtListener,path:" + cParms.get(1));
                }
                String extCameraPath = cParms.get(1);
                if (extCameraPath != null) {
                    service.extCameraPathObserver = new CameraFileObserver(extCameraPath, service.mainHandle,
                            service.getBaseContext());
                    service.extCameraPathObserver.startWatching();
                }
            }
        }
        
        if (service.screenShotPathObserver == null) {
            List<String> sParms = settingsProp.getPathScreenShotArr();
            if (sParms != null) {
                if (Logger.isInfoEnabled()) {
                    Logger.info(LOG_TAG, "register sscListener,path:" + sParms.get(0));
                }
                String screenShotPath = sParms.get(0);
                if (screenShotPath != null) {
                    service.screenShotPathObserver = new CameraFileObserver(screenShotPath, service.mainHandle, service.getBaseContext());
                    service.screenShotPathObserver.startWatching();
                }
            }
        }
        
        if (service.extScreenShotPathObserver == null) {
            List<String> sParms = settingsProp.getPathScreenShotArr();
            if (sParms != null && sParms.size() > 1) {
                if (Logger.isInfoEnabled()) {
                    Logger.info(LOG_TAG, "register sscExtListener,path:" + sParms.get(1));
                }
                String extScreenShotPath = sParms.get(1);
                if (extScreenShotPath != null) {
                    service.extScreenShotPathObserver = new CameraFileObserver(extScreenShotPath, service.mainHandle,
                            service.getBaseContext());
                    service.extScreenShotPathObserver.startWatching();
                }
            }
        }
        return 0;
    }
    
    //查询对应某个相册上传或下载的文件（从本地数据库查询）
    @Override
    public List<FileInfo> getFileInfoList(String albumID, int fileType){
        // Reads the album's rows from FileDao and keeps those a client can show. fileType 0 takes
        // all rows, 10 takes all rows with its own filter, and any other value queries rows of
        // that type. Outside 10, type-4 rows without a videoThumbId are kept as they are, and
        // every other row needs a localThumbPath naming an existing regular file. Returns null
        // when logged off, for a null or empty id, or when the DAO returns null.
        List<FileInfo> fileList = null;
        if (Logger.isDebugEnabled()) {
            Logger.debug(LOG_TAG, "getFileInfoList(String albumID, String sfileType)!" + "albumID:" + albumID
                    + ";fileType:" + fileType);
        }
        if (!AccountInfoUtil.isLogOn(service.getBaseContext())) {
            return null;
        }
        if (albumID == null || albumID.isEmpty()) {
            return null;
        }
        FileDao fileDao = new FileDao();
        if (fileType == 0) {
            fileList = fileDao.queryByAlbum(albumID);
        } else if (10 == fileType) {
            fileList = fileDao.queryByAlbum(albumID);
            if (fileList != null && fileList.size() > 0) {
                for (Iterator<FileInfo> iter = fileList.iterator(); iter.hasNext();) {
                    FileInfo fileInfo = iter.next();
                    // 去掉fileType为4的文件以及缩略图不存在的文件
                    if (4 != fileInfo.getFileType()) {
                        String localThumbPath = fileInfo.getLocalThumbPath();
                        File thumbFile = (localThumbPath != null) ? new File(localThumbPath) : null;
                        if (thumbFile != null && thumbFile.exists() && thumbFile.isFile()) {
                            continue;
                        }
                    }
                    // Reached for every type-4 row and for any other row whose thumb file is
                    // missing.
                    iter.remove();
                }
                if (Logger.isInfoEnabled()) {
                    Logger.info(LOG_TAG, "getFileInfoList(String albumID, String sfileType)!size is:" + fileList.size());
                }
                return fileList;
            }
            return fileList;
        } else {
            fileList = fileDao.queryByAlbumAndType(albumID, String.valueOf(fileType));
        }
        if (fileList != null && fileList.size() > 0) {
            for (Iterator<FileInfo> iter = fileList.iterator(); iter.hasNext();) {
                FileInfo fileInfo = iter.next();
                // 没有videoThumbId的fileType为4的文件直接保留
                if (4 == fileInfo.getFileType()
                        && (fileInfo.getVideoThumbId() == null || fileInfo.getVideoThumbId().isEmpty())) {
                    continue;
                }
                String localThumbPath = fileInfo.getLocalThumbPath();
                File thumbFile = (localThumbPath != null) ? new File(localThumbPath) : null;
                if (thumbFile == null || !thumbFile.exists() || !thumbFile.isFile()) {
                    iter.remove();
                }
            }
            if (Logger.isInfoEnabled()) {
                Logger.info(LOG_TAG, "getFileInfoList(String albumID, String sfileType)!size is:" + fileList.size());
            }
        }
        return fileList;
    }
    
    //分页查询对应某个相册上传或下载的文件（从本地数据库查询）
    @Override
    public List<FileInfo> getFileInfoListLimit(String albumID, int fileType, int curPage, int pageSize){
        // Paging is left to the DAO: curPage and pageSize go over as strings, fileType 0, 10 and 4
        // each pick their own query, and any other type goes to queryImagePage with the type. The
        // album id is not checked here; null comes back for a logged-off caller or from the DAO.
        List<FileInfo> result = null;
        // 判断用户是否在线
        if (!AccountInfoUtil.isLogOn(service.getBaseContext())) {
            return result;
        }
        FileDao fileDao = new FileDao();
        if (fileType == 0) {
            result = fileDao.queryThumbPage(albumID, String.valueOf(curPage), String.valueOf(pageSize));
        } else if (10 == fileType) {
            result = fileDao.queryNonVideoPage(albumID, String.valueOf(curPage), String.valueOf(pageSize));
        } else if (4 == fileType) {
            result = fileDao.queryVideoPage(albumID, String.valueOf(curPage), String.valueOf(pageSize));
        } else {
            result = fileDao.queryImagePage(albumID, String.valueOf(fileType), String.valueOf(curPage), String.valueOf(pageSize));
        }
        return result;
    }
    
    //查询某个相册可以下载的文件个数
    @Override
    public int getFileInfoListLimitCount(String albumID, int fileType){
        // Counts in SQL the same groups the list calls return, but tests only that localThumbPath
        // is a non-empty string, not that the file exists, so a count can exceed the rows
        // getFileInfoList keeps. Returns 0 when logged off.
        int count = 0;
        // 判断用户是否在线
        if (!AccountInfoUtil.isLogOn(service.getBaseContext())) {
            return count;
        }
        FileDao fileDao = new FileDao();
        if (fileType == 0) {
            // fileType 0 counts rows of a type other than 4 with a thumb path, plus type-4 rows
            // that either have no videoThumbId or have both a thumb path and a videoThumbId.
            count = fileDao.queryInt(
                    "SELECT count(1) from fileInfo where albumId = ? "
                            + "and ((fileType!=4 and localThumbPath is not null and localThumbPath!='') "
                            + "or (fileType=4 and ((localThumbPath is not null and localThumbPath!='' and videoThumbId is not null and videoThumbId!='') "
                            + "or videoThumbId is null or videoThumbId=='' ) )) ", new String[] { albumID });
        } else if (10 == fileType) {
            // 10 counts only rows of types other than 4 that have a thumb path.
            count = fileDao.queryInt(
                    "SELECT count(1) from fileInfo where albumId = ? "
                            + "and fileType!=4 and localThumbPath is not null and localThumbPath!='' ",
                    new String[] { albumID });
        } else if (4 == fileType) {
            // 4 counts type-4 rows under the same videoThumbId rule as fileType 0.
            count = fileDao.queryInt(
                    "SELECT count(1) from fileInfo where albumId = ? and fileType=4 "
                            + "and ((localThumbPath is not null and localThumbPath!='' and videoThumbId is not null and videoThumbId!='') "
                            + "or videoThumbId is null or videoThumbId=='' ) ",
                    new String[] { albumID });
        } else {
            // Any other type counts rows of exactly that type with a thumb path; the type is bound
            // as text through the second argument.
            count = fileDao.queryInt(
                    "SELECT count(1) from fileInfo where albumId = ? and fileType=? and localThumbPath is not null and localThumbPath!='' ",
                    new String[] { albumID, String.valueOf(fileType) });
        }
        return count;
    }
    
    //查询某个相册文件总大小
    @Override
    public long getFileInfoTotalSize(String albumID){
        // -1 marks a logged-off caller. The sum covers the same rows as the fileType 0 count, with
        // size cast to bigint before summing; the value when no row matches, where SQL sum gives
        // NULL, is whatever queryLong makes of it.
        long size = -1;
        // 判断用户是否在线
        if (!AccountInfoUtil.isLogOn(service.getBaseContext())) {
            return size;
        }
        FileDao fileDao = new FileDao();
        size = fileDao.queryLong(
                "SELECT sum(cast(size as bigint)) from fileInfo where albumId = ? "
                        + "and ((fileType!=4 and localThumbPath is not null and localThumbPath!='') or (fileType=4 "
                        + "and ((localThumbPath is not null and localThumbPath!='' and videoThumbId is not null and videoThumbId!='') "
                        + "or videoThumbId is null or videoThumbId=='' ) )) ", new String[] { albumID });
        return size;
    }
    
    //查询对应相册下某个文件
    @Override
    public FileInfo getFileInfo(String albumID, String fileHash){
        // Null unless the caller is logged on, both arguments are non-empty and a matching row
        // exists.
        FileInfo result = null;
        if (Logger.isDebugEnabled()) {
            Logger.debug(LOG_TAG, "getFileInfo(String albumID, String hash)");
        }
        if (!AccountInfoUtil.isLogOn(service.getBaseContext())) {
            return result;
        }
        FileDao fileTable = new FileDao();
        if (albumID == null || fileHash == null || albumID.isEmpty() || fileHash.isEmpty()) {
            return result;
        }
        result = fileTable.queryByHash(fileHash, albumID);
        // The thumb check applies to rows of a type other than 4 and to type-4 rows with a
        // videoThumbId; a type-4 row without one is returned as is, the same rule getFileInfoList
        // uses.
        if (result != null && (4 != result.getFileType()
                || result.getVideoThumbId() != null && !result.getVideoThumbId().isEmpty())) {
            // 判断文件的缩略图是否存在，如不存在，返回空。
            String localThumbPath = result.getLocalThumbPath();
            File thumbFile = (localThumbPath != null) ? new File(localThumbPath) : null;
            if (thumbFile == null || !thumbFile.exists() || !thumbFile.isFile()) {
                result = null;
            }
        }
        return result;
    }
    
    //根据相册ID查询预上传文件数据
    @Override
    public List<FileInfo> getPreFileInfoList(String albumID, int fileType){
        // Returns the album's pending rows and also prunes the pending table: a row whose local
        // real path is no longer a regular file is dropped from the result and deleted from
        // PreFileInfoTable. Null when logged off, for a null or empty id, or when the table
        // returns null.
        ArrayList<FileInfo> result = null;
        if (Logger.isDebugEnabled()) {
            Logger.debug(LOG_TAG, "getPreFileInfoList(String albumID, int FileType)!");
        }
        if (!AccountInfoUtil.isLogOn(service.getBaseContext())) {
            return result;
        }
        PreFileInfoTable preFileInfoTable = new PreFileInfoTable();
        if (albumID == null || albumID.isEmpty()) {
            return result;
        }
        result = preFileInfoTable.queryByAlbumId(albumID);
        if (result != null) {
            ArrayList<FileInfo> needDels = new ArrayList<FileInfo>();
            // fileType 0 applies only the existence check.
            if (fileType == 0) {
                for (Iterator<FileInfo> iterator = result.iterator(); iterator.hasNext();) {
                    FileInfo fileInfo = iterator.next();
                    String realPath = fileInfo.getLocalRealPath();
                    File realFile = new File(realPath);
                    if (!realFile.exists() || !realFile.isFile()) {
                        needDels.add(fileInfo);
                        iterator.remove();
                    }
                }
            } else {
                for (Iterator<FileInfo> iterator = result.iterator(); iterator.hasNext();) {
                    FileInfo fileInfo = iterator.next();
                    String realPath = fileInfo.getLocalRealPath();
                    File realFile = new File(realPath);
                    if (!realFile.exists() || !realFile.isFile()) {
                        needDels.add(fileInfo);
                        iterator.remove();
                        continue;
                    }
                    // Other values also filter by the type resolved from the real path, not the
                    // stored one. Types 1, 2, 3 and 5 stay when fileType equals them or is 10;
                    // type 4 only when fileType is 4; any other resolved type stays for every
                    // fileType. Example: fileType 10 keeps a type-2 file and drops a type-4 one.
                    int type = FileTypeResolver.getFileType(fileInfo.getLocalRealPath());
                    switch (type) {
                    case 1:
                        if (fileType != 1 && fileType != 10) {
                            // Rows filtered out by type are only left out of the result; unlike
                            // rows with missing files they stay in the table.
                            iterator.remove();
                        }
                        break;
                    case 2:
                        if (fileType != 2 && fileType != 10) {
                            iterator.remove();
                        }
                        break;
                    case 3:
                        if (fileType != 3 && fileType != 10) {
                            iterator.remove();
                        }
                        break;
                    case 4:
                        if (fileType != 4) {
                            iterator.remove();
                        }
                        break;
                    case 5:
                        if (fileType != 5 && fileType != 10) {
                            iterator.remove();
                        }
                        break;
                    default:
                        break;
                    }
                }
            }
            // Deletion runs once after the loop, with every row whose file was missing.
            if (needDels.size() > 0) {
                preFileInfoTable.deleteByHashAndAlbum(needDels);
            }
        }
        return result;
    }
    
    //查询指定预上传文件数据PreFileInfo
    @Override
    public FileInfo getPreFileInfo(String albumID, String fileHash){
        // Same lookup for a single pending row; if its real file is gone the row is deleted and
        // null is returned, so the caller sees the file as never queued.
        FileInfo result = null;
        if (Logger.isDebugEnabled()) {
            Logger.debug(LOG_TAG, "getFileInfo(String albumID, String hash)");
        }
        if (!AccountInfoUtil.isLogOn(service.getBaseContext())) {
            return result;
        }
        PreFileInfoTable preFileInfoTable = new PreFileInfoTable();
        if (albumID == null || fileHash == null || albumID.isEmpty() || fileHash.isEmpty()) {
            return result;
        }
        result = preFileInfoTable.queryByHashAndAlbum(fileHash, albumID);
        if (result != null) {
            String realPath = result.getLocalRealPath();
            File realFile = new File(realPath);
            if (!realFile.exists() || !realFile.isFile()) {
                ArrayList<FileInfo> temp = new ArrayList<FileInfo>();
                temp.add(result);
                preFileInfoTable.deleteByHashAndAlbum(temp);
                result = null;
            }
        }
        return result;
    }
    
    //刷新专辑数据
    @Override
    public void refreshAlbum(){
        // Does nothing for a logged-off caller or when client use is not allowed.
        if (!AccountInfoUtil.isLogOn(service.getBaseContext()) || !CloudAlbumUtil.isCloudClientUseAllowed(service.getBaseContext())) {
            return;
        }
        // An album sync is handed to TaskScheduler with no callback, so no client message is tied
        // to its end here.
        AlbumSyncCallable albumAsyncTask = new AlbumSyncCallable(new Object(), service.getBaseContext());
        TaskScheduler.getInstance().execute(albumAsyncTask, null);
        // After the sync is handed over, each auto upload whose allowance is set is started
        // through CloudGallaryService.autoUploadToCloud, in the order 1, 3, 2.
        boolean isPhotoUpAllowed = CloudAlbumUtil.isPhotoUpAllowed(service.getBaseContext());
        boolean isVideoUpAllowed = CloudAlbumUtil.isVideoUpAllowed(service.getBaseContext());
        boolean isSmsUpAllowed = CloudAlbumUtil.isScreenShotUpAllowed(service.getBaseContext());
        if (isPhotoUpAllowed) {
            // 自动上传照片
            CloudGallaryService.autoUploadToCloud(service.getBaseContext(), 1);
        }
        if (isSmsUpAllowed) {
            // 自动上传截图
            CloudGallaryService.autoUploadToCloud(service.getBaseContext(), 3);
        }
        if (isVideoUpAllowed) {
            // 自动上传视频
            CloudGallaryService.autoUploadToCloud(service.getBaseContext(), 2);
        }
    }

    //下载 （批量）
    @Override
    public int addPhotoDownloadTask(FileInfo[] fileInfo){
        // Checks log-on (3), client use (2) and a null array (1), then returns whatever
        // CloudDownloadTasks.addDownloadTask gives for the batch.
        if (Logger.isInfoEnabled()) {
            Logger.info(LOG_TAG, "addDownloadTask(FileInfo[] fileList)");
        }
        if (!AccountInfoUtil.isLogOn(service.getBaseContext())) {
            return 3;
        }
        if (!CloudAlbumUtil.isCloudClientUseAllowed(service.getBaseContext())) {
            return 2;
        }
        if (fileInfo == null) {
            return 1;
        }
        return CloudDownloadTasks.addDownloadTask(fileInfo, service.getBaseContext());
    }

    //下载缩略图（批量）
    @Override
    public int downloadPhotoThumb(FileInfo[] fileInfo, int thumbType, int operation){
        // The second check here is the cloud album switch, not client-use permission: no switch
        // info or the switch off returns 1. Network type 2 or 3 needs isAlbum3GAllow or 1006 is
        // returned; 4 is accepted; any other type returns 2, so 2 means an unsuitable network in
        // this method. Only then is an empty array refused with 1.
        int ret = 0;
        if (Logger.isInfoEnabled()) {
            Logger.info(LOG_TAG, "downloadPhotoThumb(FileInfo[] fileInfo,int thumbType,int operationType)!"
                    + "thumbType:" + thumbType);
        }
        if (!AccountInfoUtil.isLogOn(service.getBaseContext())) {
            return 3;
        }
        SwitchInfo info = SwitchInfoUtil.getSwitchInfo(service.getBaseContext());
        if (info != null && info.isCloudAlbumOn()) {
            boolean isCanDL = false;
            switch (NetworkUtils.queryNetworkType(service.getBaseContext())) {
            case 2:
            case 3:
                // 需要设置允许3G网络
                if (info != null && info.isAlbum3GAllow()) {
                    isCanDL = true;
                } else {
                    return 1006;
                }
                break;
            case 4:
                isCanDL = true;
                break;
            default:
                isCanDL = false;
                break;
            }
            if (!isCanDL) {
                return 2;
            }
        } else {
            return 1;
        }
        if (fileInfo == null || fileInfo.length <= 0) {
            return 1;
        }
        ArrayList<FileInfo> dlFileList = new ArrayList<FileInfo>();
        if (fileInfo != null && fileInfo.length > 0) {
            for (int i = 0; i < fileInfo.length; i++) {
                dlFileList.add(fileInfo[i]);
            }
        }
        // Only operation 1 starts work; any other value returns 0 having done nothing. The false
        // flag sets these album thumbs apart from downloadSharePhotoThumb, which passes true.
        if (operation == 1) {
            UploadTaskManager.dealDownloadExecTask(service.getBaseContext(), dlFileList, thumbType, false);
        }
        return ret;
    }

    //取消下载缩略图（批量）
    @Override
    public int cancelDownloadPhotoThumb(FileInfo[] fileInfo, int thumbType){
        // 判断用户是否在线
        if (!AccountInfoUtil.isLogOn(service.getBaseContext())) {
            return 3;
        }
        if (!CloudAlbumUtil.isCloudClientUseAllowed(service.getBaseContext())) {
            return 2;
        }
        // Each file is cancelled in turn; the loop stops at the first file whose result is 1,
        // leaving later files untouched, and the last result is returned. Results 0, 0, 1 for the
        // first three of five files give 1 with two files not processed; an empty array gives 1.
        int ret = 1;
        for (FileInfo info : fileInfo) {
            ret = UploadTaskManager.cancelThumbTask(info, thumbType, service.getBaseContext(), false);
            if (ret == 1) {
                break;
            }
        }
        return ret;
    }

    //暂停下载缩略图
    @Override
    public int pauseDownloadPhotoThumb(FileInfo[] fileInfo, int thumbType){
        // 判断用户是否在线
        if (!AccountInfoUtil.isLogOn(service.getBaseContext())) {
            return 3;
        }
        if (!CloudAlbumUtil.isCloudClientUseAllowed(service.getBaseContext())) {
            return 2;
        }
        // For each file canStartDownload decides: 1 ends the loop, 0 passes that file alone to a
        // new ThumbDownloader with both flags true, and any other value moves on to the next file.
        // The last result is returned, 1 for an empty array.
        int ret = 1;
        ArrayList<FileInfo> dlFileList = null;
        for (FileInfo info : fileInfo) {
            ret = ThumbDownloader.canStartDownload(info, thumbType);
            if (ret == 1) {
                break;
            } else if (ret == 0) {
                dlFileList = new ArrayList<FileInfo>();
                dlFileList.add(info);
                ThumbDownloader listener = new ThumbDownloader(service.getBaseContext());
                listener.downloadPhotos(dlFileList, thumbType, true, true);
            }
        }
        return ret;
    }

    //缩略图/标清图是否正在下载，或者在队列中
    @Override
    public int fileExistsInThread(FileInfo fileInfo, int thumbType){
        // Returns 3, 2 or 1 for the gates and a null file, else the queue state ThumbDownloader
        // reports for that file and thumb type.
        if (!AccountInfoUtil.isLogOn(service.getBaseContext())) {
            return 3;
        }
        if (!CloudAlbumUtil.isCloudClientUseAllowed(service.getBaseContext())) {
            return 2;
        }
        if (fileInfo == null) {
            return 1;
        }
        return ThumbDownloader.getQueueState(fileInfo, thumbType);
    }
    
    //查询Cloud账号登录信息
    @Override
    public AccountInfo getLogOnInfo(){
        // 判断用户是否在线
        if (!AccountInfoUtil.isLogOn(service.getBaseContext())) {
            // Null for a logged-off caller, otherwise the stored account info.
            return null;
        }
        AccountInfo accountInfo = null;
        accountInfo = AccountInfoUtil.getAccountInfo(service.getBaseContext());
        return accountInfo;
    }
    
    //查询同步开关
    @Override
    public SwitchInfo getSwitcher(){
        // No log-on check: the switch info is returned even with no account.
        SwitchInfo switchInfo = SwitchInfoUtil.getSwitchInfo(service.getBaseContext());
        return switchInfo;
    }

    //查询账号列表
    @Override
    public List<ShareReceiver> getAccountList(){
        // Every receiver stored in ShareReceiverTable, across all shares; null when logged off.
        if (!AccountInfoUtil.isLogOn(service.getBaseContext())) {
            return null;
        }
        ShareReceiverTable receiverTable = new ShareReceiverTable();
        List<ShareReceiver> receiverList = receiverTable.queryAll();
        return receiverList;
    }
    
    //查询账号是否是华为账号
    @Override
    public List<ShareReceiver> isHWAccountList(List<ShareReceiver> accounts){
        // Resolves the given accounts through ShareReceiverResolver with its flag false, where
        // share creation and adding members pass true; null for the gates.
        if (!AccountInfoUtil.isLogOn(service.getBaseContext()) || !CloudAlbumUtil.isCloudClientUseAllowed(service.getBaseContext())) {
            return null;
        }
        List<ShareReceiver> receiverList = ShareReceiverResolver.resolveReceivers(accounts, false, service.getBaseContext());
        return receiverList;
    }
    
    /************************** 云相册 ****************************/
    //查询云相册列表    type - 1:我共享给他人的    2：他人共享给我的
    @Override
    public List<ShareInfo> getShareList(int type){
        // type 0 returns every stored share; 1 keeps shares whose owner id is the current user; 2
        // removes those, leaving shares of other owners. Any other nonzero value returns all rows,
        // like 0. Filtering works on the list the table returned.
        if (Logger.isInfoEnabled()) {
            Logger.info(LOG_TAG, "getShareList(int type),type is:" + type);
        }
        List<ShareInfo> shareList = null;

        if (!AccountInfoUtil.isLogOn(service.getBaseContext())) {
            return null;
        }

        ShareInfoTable shareInfoTable = new ShareInfoTable();
        shareList = shareInfoTable.queryAll();
        if (type != 0) {
            if (type == 1) {
                if (shareList != null) {
                    // The user id is read once before the loop and each share's owner id is
                    // compared against it.
                    String accountId = AccountInfoUtil.getAccountInfo(service.getBaseContext()).getUserID();
                    for (Iterator<ShareInfo> iterator = shareList.iterator(); iterator.hasNext();) {
                        ShareInfo shareInfo = iterator.next();
                        if (!shareInfo.getOwnerID().equals(accountId)) {
                            iterator.remove();
                        }
                    }
                }
            } else if (type == 2) {
                if (shareList != null) {
                    String accountId = AccountInfoUtil.getAccountInfo(service.getBaseContext()).getUserID();
                    for (Iterator<ShareInfo> iterator = shareList.iterator(); iterator.hasNext();) {
                        ShareInfo shareInfo = iterator.next();
                        if (shareInfo.getOwnerID().equals(accountId)) {
                            iterator.remove();
                        }

                    }
                }
            }
            if (Logger.isInfoEnabled()) {
                if (shareList == null) {
                    Logger.info(LOG_TAG, "getShareList is null");
                } else {
                    Logger.info(LOG_TAG, "getShareList size is:" + shareList.size());
                }
            }
        }
        return shareList;
    }

    //获取云相册信息
    @Override
    public ShareInfo getShare(String shareID){
        if (Logger.isInfoEnabled()) {
            Logger.info(LOG_TAG, "getShare(String shareID)");
        }
        ShareInfo shareInfo = null;
        if (!AccountInfoUtil.isLogOn(service.getBaseContext())) {
            return null;
        }
        // Single share row by id; null when logged off or when no row matches.
        ShareInfoTable shareInfoTable = new ShareInfoTable();
        shareInfo = shareInfoTable.queryByShareId(shareID);
        return shareInfo;
    }

    //创建共享云相册
    @Override
    public int createShare(ShareInfo shareInfo, String[] fileNames){
        // Creates a share with ShareCreateRequest, stores it locally and queues the given files
        // for upload into it. 1 covers a missing name, a null file array, receivers that fail to
        // resolve, 401, other reply codes and exceptions; 5 passes reply 5 on; 1005 means a share
        // of that name was found; 7 is reply 7 with no such share found; 0 is success. An empty
        // file array is allowed and creates an empty share.
        int retCode = 1;
        if (!AccountInfoUtil.isLogOn(service.getBaseContext())) {
            return 3;
        }
        if (!CloudAlbumUtil.isCloudClientUseAllowed(service.getBaseContext())) {
            return 2;
        }
        if (shareInfo == null || shareInfo.getShareName() == null || shareInfo.getShareName().isEmpty()) {
            return retCode;
        }
        if (fileNames == null) {
            return retCode;
        }
        String id;
        try {
            String accountID = AccountInfoUtil.getAccountInfo(service.getBaseContext()).getUserID();
            String accountName = AccountInfoUtil.getAccountInfo(service.getBaseContext()).getAccountName();
            // Receivers are resolved before the request. A null result counts as failure only when
            // receivers were given; with none, null is stored as the receiver list.
            ArrayList<ShareReceiver> receiverList = ShareReceiverResolver.resolveReceivers(shareInfo.getReceiverList(), true, service.getBaseContext());
            if (receiverList == null && shareInfo.getReceiverList() != null && shareInfo.getReceiverList().size() > 0) {
                return 1;
            }
            // The caller's shareInfo object is changed in place to carry the resolved receivers,
            // owner, resource and model before it is sent.
            shareInfo.setReceiverList(receiverList);
            shareInfo.setResource("album");
            shareInfo.setOwnerID(accountID);
            shareInfo.setOwnerAcc(accountName);
            shareInfo.setSource(android.os.Build.MODEL);
            ShareCreateRequest request = new ShareCreateRequest(shareInfo, service.getBaseContext());
            String result = request.sendRequest();
            JSONObject jObj = new JSONObject(result);
            int ret = jObj.getInt("code");
            if (ret == 401) {
                UploadStatusNotifier.notifyTaskStart();
                return 1;
            }
            if (ret != 0) {
                if (ret == 5) {
                    return 5;
                }
                // Reply 7 starts a search for a share of the same name, first in ShareInfoTable,
                // then in the list from ShareListLoader. A match in the table returns 1005; a
                // match only in the loaded list is inserted into the table first, then 1005 is
                // returned. With no match 7 is returned.
                if (ret == 7) {
                    ShareInfoTable shareInfoTable = new ShareInfoTable();
                    ArrayList<ShareInfo> dbShareList = shareInfoTable.queryAll();
                    if (dbShareList != null && dbShareList.size() > 0) {
                        for (ShareInfo share : dbShareList) {
                            if (shareInfo.getShareName().equals(share.getShareName())) {
                                return 1005;
                            }
                        }
                    }
                    // 数据库中没有同名分享时，从加载的分享列表中查找
                    ArrayList<ShareInfo> allShareList = ShareListLoader.loadShareList(service.getBaseContext());
                    if (allShareList != null && allShareList.size() > 0) {
                        ShareInfo localShare = null;
                        for (Iterator<ShareInfo> iterator = allShareList.iterator(); iterator.hasNext();) {
                            ShareInfo share = iterator.next();
                            if (shareInfo.getShareName().equals(share.getShareName())) {
                                localShare = share;
                                break;
                            }
                        }
                        if (localShare != null) {
                            ArrayList<ShareInfo> tempList = new ArrayList<ShareInfo>();
                            tempList.add(localShare);
                            shareInfoTable.insertShareInfos(tempList);
                            return 1005;
                        }
                    }
                    return 7;
                }
                return 1;
            }
            // The new share's id comes from the reply and serves as both share id and album id of
            // its files.
            id = jObj.getString("shareId");
            ShareInfo share = null;
            ShareInfoTable shareInfoTable = new ShareInfoTable();
            ArrayList<ShareInfo> shareInfoList = new ArrayList<ShareInfo>();
            share = new ShareInfo();
            share.setShareName(shareInfo.getShareName());
            share.setOwnerID(accountID);
            share.setOwnerAcc(accountName);
            share.setReceiverList(receiverList);
            // The count is the number of paths given, including any skipped below because they are
            // not regular files.
            share.setCountNum(fileNames.length);
            share.setResource("album");
            share.setShareID(id);
            share.setType(1);
            share.setCreateTime(System.currentTimeMillis());
            share.setSource(android.os.Build.MODEL);
            share.setFlversion(-1L);
            share.setIversion(-1);
            shareInfoList.add(share);
            shareInfoTable.insertShareInfos(shareInfoList);
            if (fileNames.length > 0) {
                // 记录到ShareFileInfoTable表
                FileInfoOperator2 fileInfoTable = new FileInfoOperator2();
                ArrayList<FileInfo> infos = new ArrayList<FileInfo>();
                File inFile = null;
                FileInfo info = null;
                // Paths that do not exist or are not regular files are skipped, so the pending
                // rows can be fewer than countNum.
                for (int i = 0; i < fileNames.length; i++) {
                    inFile = new File(fileNames[i]);
                    if (!inFile.exists() || !inFile.isFile()) {
                        continue;
                    }
                    info = new FileInfo();
                    info.setFileName(inFile.getName());
                    info.setCreateTime(FileTypeResolver.getCreateTime(fileNames[i]));
                    info.setAlbumID(id);
                    info.setShareID(id);
                    info.setSize(inFile.length());
                    info.setHash(Md5Util.computeMd5(inFile));
                    info.setLocalRealPath(fileNames[i]);
                    info.setFileType(FileTypeResolver.getFileType(fileNames[i]));
                    // The pending table binds every column as text: the ones not known here are empty.
                    info.setExpand("");
                    info.setUserId("");
                    info.setCreaterId("");
                    info.setCreaterAccount("");
                    info.setAddTime(System.currentTimeMillis());
                    info.setFileStatus(1);
                    infos.add(info);
                }
                // Rows go to FileInfoOperator2 before 7010 is sent and before ShareUploader
                // receives them.
                fileInfoTable.insertFileInfos(infos);

                Bundle b = new Bundle();
                b.putInt("retCode", 0);
                b.putString("albumId", id);
                // 7010 carries retCode 0 and the share id as albumId, the same message
                // addFileToShare sends.
                CallbackHelper.sendCallback(7010, b);

                // 上传云相册数据
                new ShareUploader(service.getBaseContext()).uploadFileList(infos);
            }
            retCode = 0;
        } catch (Exception e) {
            if (Logger.isErrorEnabled()) {
                Logger.error(LOG_TAG, "createShare error", e);
            }
            return 1;
        }
        // 7009 with the share id follows in its own try, after 7010; a failure here is logged and
        // 0 is still returned.
        try {
            Bundle b = new Bundle();
            b.putString("directoryPath", id);
            CallbackHelper.sendCallback(7009, b);
        } catch (Exception e) {
            if (Logger.isErrorEnabled()) {
                Logger.error(LOG_TAG, "createShare error", e);
            }
        }
        return retCode;
    }
    
    //创建共享云相册(从相册升级为共享相册)
    @Override
    public int createShareFromAlbum(ShareInfo shareInfo){
        // Turns an existing album into a share under the same id: shareInfo must carry a name and
        // the album id as share id. Returns 1 for missing fields, unresolved receivers, 401,
        // unknown reply codes and exceptions, 7 for reply 7, and 0 after the local move.
        int retCode = 7;
        if (!AccountInfoUtil.isLogOn(service.getBaseContext())) {
            return 3;
        }
        if (!CloudAlbumUtil.isCloudClientUseAllowed(service.getBaseContext())) {
            return 2;
        }
        if (shareInfo == null) {
            return 1;
        }
        if (shareInfo.getShareName() == null || shareInfo.getShareName().isEmpty() || shareInfo.getShareID() == null
                || shareInfo.getShareID().isEmpty()) {
            return 1;
        }
        try {
            String accountID = AccountInfoUtil.getAccountInfo(service.getBaseContext()).getUserID();
            String accountName = AccountInfoUtil.getAccountInfo(service.getBaseContext()).getAccountName();
            ArrayList<ShareReceiver> receiverList = ShareReceiverResolver.resolveReceivers(shareInfo.getReceiverList(), true, service.getBaseContext());
            if (receiverList == null && shareInfo.getReceiverList() != null && shareInfo.getReceiverList().size() > 0) {
                return 1;
            }
            shareInfo.setReceiverList(receiverList);
            shareInfo.setResource("album");
            shareInfo.setOwnerID(accountID);
            shareInfo.setOwnerAcc(accountName);
            ShareCreateRequest request = new ShareCreateRequest(shareInfo, service.getBaseContext());
            String result = request.sendRequest();
            JSONObject jObj = new JSONObject(result);
            int ret = jObj.getInt("code");
            if (ret == 401) {
                UploadStatusNotifier.notifyTaskStart();
                return 1;
            } else if (ret == 0) {
                ShareInfo share = null;
                ShareInfoTable shareInfoTable = new ShareInfoTable();
                AlbumDao albumDao = new AlbumDao();
                // The album row supplies the share's photo count, creation time and source; when
                // no row exists, 0, the current time and the device model are used instead.
                AlbumInfo album = albumDao.queryById(shareInfo.getShareID());
                ArrayList<ShareInfo> shareInfoList = new ArrayList<ShareInfo>();
                share = new ShareInfo();
                share.setShareName(shareInfo.getShareName());
                share.setOwnerID(accountID);
                share.setOwnerAcc(accountName);
                share.setReceiverList(receiverList);
                if (album != null) {
                    share.setCountNum(album.getPhotoNum());
                } else {
                    share.setCountNum(0);
                }
                share.setResource("album");
                share.setShareID(shareInfo.getShareID());
                share.setType(1);
                share.setFlversion(-1L);
                share.setIversion(-1);
                shareInfoList.add(share);
                if (album != null) {
                    share.setCreateTime(album.getCreateTime());
                } else {
                    share.setCreateTime(System.currentTimeMillis());
                }
                if (album != null) {
                    share.setSource(album.getSource());
                } else {
                    share.setSource(android.os.Build.MODEL);
                }
                shareInfoTable.insertShareInfos(shareInfoList);
                ArrayList<FileInfo> updateList = new ArrayList<FileInfo>();
                FileInfo file = null;
                FileDao fileDao = new FileDao();
                // Album files are read before the album is deleted below, since deleteByAlbums
                // would remove them from FileDao. Each file keeps its fields and gets its album id
                // copied into the share id.
                ArrayList<FileInfo> filelist = fileDao.queryByAlbum(shareInfo.getShareID());
                if (filelist != null && filelist.size() > 0) {
                    for (Iterator<FileInfo> iterator = filelist.iterator(); iterator.hasNext();) {
                        file = iterator.next();
                        if (file != null) {
                            file.setShareID(file.getAlbumID());
                            updateList.add(file);
                        }
                    }
                    // The rows are moved: removed from FileDao by hash, pending rows of the same
                    // name and album removed, then inserted into ShareFileTable.
                    fileDao.deleteByHash(updateList);
                    PreFileInfoTable table = new PreFileInfoTable();
                    table.deleteByFileNameAndAlbum(updateList);
                    ShareFileTable fileInfoTable = new ShareFileTable();
                    fileInfoTable.insertFileInfos(updateList);
                }
                // Finally the album row and any remaining file rows of the album are removed, so
                // the id lives on only as a share.
                if (shareInfo.getShareID() != null) {
                    ArrayList<AlbumInfo> albumList = new ArrayList<AlbumInfo>();
                    AlbumInfo album1 = new AlbumInfo();
                    album1.setAlbumID(shareInfo.getShareID());
                    albumList.add(album1);
                    albumDao.deleteAlbums(albumList);
                    fileDao.deleteByAlbums(albumList);
                }
            } else if (ret == 7) {
                return retCode;
            } else {
                return 1;
            }
            retCode = 0;
        } catch (Exception e) {
            if (Logger.isErrorEnabled()) {
                Logger.error(LOG_TAG, "createShareFromAlbum error", e);
            }
            return 1;
        }
        // After 7009 is sent 0 is returned; if sending throws, retCode, already 0, is returned
        // after the log.
        try {
            Bundle b = new Bundle();
            b.putString("directoryPath", shareInfo.getShareID());
            CallbackHelper.sendCallback(7009, b);
            return 0;
        } catch (Exception e) {
            if (Logger.isErrorEnabled()) {
                Logger.error(LOG_TAG, "createShareFromAlbum error", e);
            }
        }
        return retCode;
    }
    
    //修改共享相册名称
    @Override
    public int modifyShareName(String shareID, String newShareName){
        // Renames a share. 1002 for a null or empty id or name; 1 for 401, reply codes other than
        // 0 and 7, and exceptions; 7 for reply 7; 0 after updateShareNames and the 7009 message.
        // No local duplicate check is made; the server reply decides.
        int retCode = 7;
        if (!AccountInfoUtil.isLogOn(service.getBaseContext())) {
            return 3;
        }
        if (!CloudAlbumUtil.isCloudClientUseAllowed(service.getBaseContext())) {
            return 2;
        }
        if (shareID == null || newShareName == null || shareID.isEmpty() || newShareName.isEmpty()) {
            return 1002;
        }
        ShareInfo shareInfo;
        try {
            shareInfo = new ShareInfo();
            shareInfo.setShareID(shareID);
            shareInfo.setShareName(newShareName);
            String ownerID = AccountInfoUtil.getAccountInfo(service.getBaseContext()).getUserID();
            shareInfo.setOwnerID(ownerID);
            shareInfo.setResource("album");
            ModifyShareRequest modifyShareRequest = new ModifyShareRequest(shareInfo, service.getBaseContext());
            String result = modifyShareRequest.sendRequest();
            JSONObject jObj = new JSONObject(result);
            int ret = jObj.getInt("code");
            if (ret == 401) {
                UploadStatusNotifier.notifyTaskStart();
                return 1;
            }
            if (ret != 0) {
                if (ret != 7) {
                    retCode = 1;
                }
                return retCode;
            }
            // Only id, name, owner and resource are set on the ShareInfo handed to
            // updateShareNames.
            ShareInfoTable shareInfoTable = new ShareInfoTable();
            ArrayList<ShareInfo> shareList = new ArrayList<ShareInfo>();
            shareList.add(shareInfo);
            shareInfoTable.updateShareNames(shareList);
            retCode = 0;
        } catch (Exception e) {
            if (Logger.isErrorEnabled()) {
                Logger.error(LOG_TAG, "modifyShareName error", e);
            }
            return 1;
        }
        try {
            Bundle b = new Bundle();
            b.putString("directoryPath", shareInfo.getShareID());
            CallbackHelper.sendCallback(7009, b);
        } catch (Exception e) {
            if (Logger.isErrorEnabled()) {
                Logger.error(LOG_TAG, "modifyShareName error", e);
            }
        }
        return retCode;
    }
    
    //添加共享成员,可以添加多个账号
    @Override
    public int modifyShareRecAdd(ShareInfo shareInfo, List<ShareReceiver> receivers){
        // Adds members to a share. Returns 1 for a null share, share id or list, receivers that
        // fail to resolve, 401, any reply other than 0, and exceptions; 0 after the stored
        // receiver list is updated.
        int retCode = 1;
        if (!AccountInfoUtil.isLogOn(service.getBaseContext())) {
            return 3;
        }
        if (!CloudAlbumUtil.isCloudClientUseAllowed(service.getBaseContext())) {
            return 2;
        }
        if (shareInfo == null || shareInfo.getShareID() == null || receivers == null) {
            return retCode;
        }
        try {
            String ownerID = AccountInfoUtil.getAccountInfo(service.getBaseContext()).getUserID();
            shareInfo.setOwnerID(ownerID);
            shareInfo.setResource("album");
            // The resolved list is set on shareInfo, while the request gets the caller's receivers
            // as its fourth argument; modifyShareRecDel passes its list as the third.
            ArrayList<ShareReceiver> receiverList = ShareReceiverResolver.resolveReceivers(receivers, true, service.getBaseContext());
            if (receiverList == null) {
                return 1;
            }
            shareInfo.setReceiverList(receiverList);
            ModifyShareRequest modifyShareRequest = new ModifyShareRequest(shareInfo, service.getBaseContext(), null, receivers);
            String result = modifyShareRequest.sendRequest();
            JSONObject jObj = new JSONObject(result);
            int ret = jObj.getInt("code");
            if (ret == 401) {
                UploadStatusNotifier.notifyTaskStart();
                return 1;
            } else if (ret == 0) {
                // On success the stored receiver list is merged, not replaced. Example: stored A
                // with status 2 and B with status 1, added A and C: A is set to status 0, B is
                // kept, and C gets the share id, status 0 and privilege 0 and is appended.
                ShareInfoTable shareInfoTable = new ShareInfoTable();
                ShareInfo dbShareInfo = shareInfoTable.queryByShareId(shareInfo.getShareID());
                if (dbShareInfo != null) {
                    ArrayList<ShareReceiver> articles = (ArrayList<ShareReceiver>) dbShareInfo.getReceiverList();
                    boolean isFind = false;
                    for (ShareReceiver receiver : receivers) {
                        isFind = false;
                        for (Iterator<ShareReceiver> iterator2 = articles.iterator(); iterator2.hasNext();) {
                            ShareReceiver artic = iterator2.next();
                            if (receiver.getReceiverID().equals(artic.getReceiverID())) {
                                if (artic.getStatus() == 2) {
                                    artic.setStatus(0);
                                }
                                isFind = true;
                                break;
                            }
                        }
                        if (!isFind) {
                            receiver.setShareID(shareInfo.getShareID());
                            receiver.setStatus(0);
                            receiver.setPrivilege(0);
                            articles.add(receiver);
                        }
                    }
                    shareInfo.setReceiverList(articles);
                } else {
                    for (ShareReceiver receiver : receivers) {
                        receiver.setShareID(shareInfo.getShareID());
                        receiver.setStatus(0);
                        receiver.setPrivilege(0);
                    }
                    shareInfo.setReceiverList(receivers);
                }
                ArrayList<ShareInfo> shareList = new ArrayList<ShareInfo>();
                shareList.add(shareInfo);
                // The caller's shareInfo, carrying the merged list, is what updateReceiverLists
                // writes.
                shareInfoTable.updateReceiverLists(shareList);
                return 0;
            }
        } catch (Exception e) {
            if (Logger.isErrorEnabled()) {
                Logger.error(LOG_TAG, "modifyShareRecAdd error", e);
            }
        }
        return retCode;
    }

    //删除共享成员,可以删除多个账号
    @Override
    public int modifyShareRecDel(ShareInfo shareInfo, List<ShareReceiver> receivers){
        // Removes members. An empty list is refused with 1 here, unlike the add call, and the list
        // goes to the request as its third argument. Returns 0 after the stored list is updated; 1
        // for 401, other codes and exceptions.
        int retCode = 1;
        if (!AccountInfoUtil.isLogOn(service.getBaseContext())) {
            return 3;
        }
        if (!CloudAlbumUtil.isCloudClientUseAllowed(service.getBaseContext())) {
            return 2;
        }
        if (shareInfo == null || shareInfo.getShareID() == null || receivers == null || receivers.size() == 0) {
            return retCode;
        }
        try {
            String ownerID = AccountInfoUtil.getAccountInfo(service.getBaseContext()).getUserID();
            shareInfo.setOwnerID(ownerID);
            shareInfo.setResource("album");
            ModifyShareRequest modifyShareRequest = new ModifyShareRequest(shareInfo, service.getBaseContext(), receivers, null);
            String result = modifyShareRequest.sendRequest();
            JSONObject jObj = new JSONObject(result);
            int ret = jObj.getInt("code");
            if (ret == 401) {
                UploadStatusNotifier.notifyTaskStart();
                return 1;
            } else if (ret == 0) {
                ShareInfoTable shareInfoTable = new ShareInfoTable();
                ShareInfo dbShareInfo = shareInfoTable.queryByShareId(shareInfo.getShareID());
                if (dbShareInfo != null) {
                    ArrayList<ShareReceiver> articles = (ArrayList<ShareReceiver>) dbShareInfo.getReceiverList();
                    // Each stored receiver whose id equals the id of any removed receiver is
                    // dropped; removed entries with a null id match nothing. Stored A, B, C with B
                    // removed leaves A and C.
                    for (Iterator<ShareReceiver> iterator3 = articles.iterator(); iterator3.hasNext();) {
                        ShareReceiver artic = iterator3.next();
                        for (ShareReceiver receiver : receivers) {
                            if (receiver.getReceiverID() != null && artic.getReceiverID().equals(receiver.getReceiverID())) {
                                iterator3.remove();
                                break;
                            }
                        }
                    }
                    shareInfo.setReceiverList(articles);
                } else {
                    // With no stored share row, the list written is null.
                    shareInfo.setReceiverList(null);
                }
                ArrayList<ShareInfo> shareList = new ArrayList<ShareInfo>();
                shareList.add(shareInfo);
                shareInfoTable.updateReceiverLists(shareList);
                return 0;
            }
        } catch (Exception e) {
            if (Logger.isErrorEnabled()) {
                Logger.error(LOG_TAG, "modifyShareRecDel error", e);
            }
        }
        return retCode;
    }
    
    //移除共享云相册文件
    @Override
    public List<FileInfo> deleteShareFile(String albumID, FileInfo[] fileList){
        // Works like deleteFile against ShareFileTable: null for the gates, for bad arguments, or
        // when every file was removed; the failing hashes otherwise; all requested hashes on 401
        // or an exception. Entries carry the id as both album and share id, and nothing is written
        // to DeletedFileDao.
        List<FileInfo> failFileRetList = null;
        if (!AccountInfoUtil.isLogOn(service.getBaseContext())) {
            return null;
        }
        if (!CloudAlbumUtil.isCloudClientUseAllowed(service.getBaseContext())) {
            return null;
        }
        if (albumID == null || fileList == null) {
            return null;
        }
        int fileSize = fileList.length;
        if (Logger.isInfoEnabled()) {
            Logger.info(LOG_TAG, "deleteShareFile(String albumId,FileInfo[] fileList)");
            StringBuilder builder = new StringBuilder();
            builder.append("FileInfo[] fileList =");
            for (int i = 0; i < fileSize; i++) {
                builder.append(fileList[i]);
            }
            Logger.info(LOG_TAG, "albumId=" + albumID + builder);
        }
        String[] fileHashList = new String[fileSize];
        List<FileInfo> deleFileRetList = new ArrayList<FileInfo>();
        for (int i = 0; i < fileSize; i++) {
            fileHashList[i] = fileList[i].getHash();
            FileInfo tmp = new FileInfo();
            tmp.setHash(fileList[i].getHash());
            tmp.setAlbumID(albumID);
            tmp.setShareID(albumID);
            deleFileRetList.add(tmp);
        }
        FileDeleteRequest fileReq = new FileDeleteRequest(albumID, fileHashList, service.getBaseContext());
        String result = null;
        try {
            result = fileReq.sendRequest();
            JSONObject jObj = new JSONObject(result);
            if (jObj.getInt("code") == 401) {
                UploadStatusNotifier.notifyTaskStart();
                return deleFileRetList;
            }
            JSONArray successList = jObj.getJSONArray("successList");
            JSONArray failList = jObj.getJSONArray("failList");
            ShareFileTable fileTable = new ShareFileTable();
            ArrayList<FileInfo> deleteFileInfo = new ArrayList<FileInfo>();
            SettingsProp settings = SettingsUtil.loadSettings(service.getBaseContext());
            if (successList != null && successList.length() > 0) {
                for (int k = 0, fileCount = successList.length(); k < fileCount; k++) {
                    FileInfo file = fileTable.queryByHashAndShare(String.valueOf(successList.get(k)), albumID);
                    if (file != null) {
                        String fileName = file.getFileName();
                        if (fileName != null) {
                            int fileType = FileTypeResolver.getFileType(file.getLocalRealPath());
                            // In this method the stored file type can select the _thumb.jpg name
                            // in both branches, while the file directly under the thumb root is
                            // tried only when the type resolved from the path is 4.
                            if (fileType == 4 || 4 == file.getFileType()) {
                                int index = fileName.lastIndexOf(".");
                                if (index > 0) {
                                    fileName = fileName.substring(0, index) + "_thumb.jpg";
                                }
                            }
                            String thumbDir = settings.getThumb_cache_path();
                            if (thumbDir == null) {
                                thumbDir = "/storage/emulated/0/.photoShare/thumb/thumb";
                            }
                            String thumbPath = thumbDir + "/" + albumID + "/" + fileName;
                            String lcdDir = settings.getLcd_cache_path();
                            if (lcdDir == null) {
                                lcdDir = "/storage/emulated/0/.photoShare/thumb/lcd";
                            }
                            String lcdPath = lcdDir + "/" + albumID + "/" + fileName;
                            // 删除缩略图和标清缓存
                            if (isInsideDir(thumbDir, thumbPath)) {
                                FileUtil.deleteFile(thumbPath);
                            }
                            if (isInsideDir(lcdDir, lcdPath)) {
                                FileUtil.deleteFile(lcdPath);
                            }
                            if (fileType == 4) {
                                thumbPath = thumbDir + "/" + fileName;
                                if (isInsideDir(thumbDir, thumbPath)) {
                                    FileUtil.deleteFile(thumbPath);
                                }
                            }
                        }
                    }
                    FileInfo deleteFile = new FileInfo();
                    deleteFile.setHash((String) successList.get(k));
                    deleteFile.setShareID(albumID);
                    deleteFileInfo.add(deleteFile);
                }
            }
            if (failList != null && failList.length() > 0) {
                ArrayList<FileInfo> updateFileInfo = new ArrayList<FileInfo>();
                for (int k = 0, count = failList.length(); k < count; k++) {
                    if (((JSONObject) failList.get(k)).getInt("errCode") == 200) {
                        FileInfo file = fileTable.queryByHashAndShare(
                                ((JSONObject) failList.get(k)).getString("hash"), albumID);
                        if (file != null) {
                            String fileName = file.getFileName();
                            if (fileName != null) {
                                int fileType = FileTypeResolver.getFileType(file.getLocalRealPath());
                                if (fileType == 4 || 4 == file.getFileType()) {
                                    int index = fileName.lastIndexOf(".");
                                    if (index > 0) {
                                        fileName = fileName.substring(0, index) + "_thumb.jpg";
                                    }
                                }
                                String thumbDir = settings.getThumb_cache_path();
                                if (thumbDir == null) {
                                    thumbDir = "/storage/emulated/0/.photoShare/thumb/thumb";
                                }
                                String thumbPath = thumbDir + "/" + albumID + "/" + fileName;
                                String lcdDir = settings.getLcd_cache_path();
                                if (lcdDir == null) {
                                    lcdDir = "/storage/emulated/0/.photoShare/thumb/lcd";
                                }
                                String lcdPath = lcdDir + "/" + albumID + "/" + fileName;
                                // 删除缩略图和标清缓存
                                if (isInsideDir(thumbDir, thumbPath)) {
                                    FileUtil.deleteFile(thumbPath);
                                }
                                if (isInsideDir(lcdDir, lcdPath)) {
                                    FileUtil.deleteFile(lcdPath);
                                }
                                if (fileType == 4) {
                                    thumbPath = thumbDir + "/" + fileName;
                                    if (isInsideDir(thumbDir, thumbPath)) {
                                        FileUtil.deleteFile(thumbPath);
                                    }
                                }
                            }
                        }
                        FileInfo deleteFile = new FileInfo();
                        deleteFile.setHash(((JSONObject) failList.get(k)).getString("hash"));
                        deleteFile.setShareID(albumID);
                        deleteFileInfo.add(deleteFile);
                    } else {
                        FileInfo updateFile = new FileInfo();
                        updateFile.setHash(((JSONObject) failList.get(k)).getString("hash"));
                        updateFile.setShareID(albumID);
                        updateFileInfo.add(updateFile);
                    }
                }
                failFileRetList = updateFileInfo.size() <= 0 ? null : updateFileInfo;
            }
            // One call removes every success and errCode 200 entry, matched by hash and share id.
            fileTable.deleteByHashAndShare(deleteFileInfo);
            return failFileRetList;
        } catch (Exception e) {
            if (Logger.isErrorEnabled()) {
                Logger.error(LOG_TAG, "deleteFile error", e);
            }
            return deleFileRetList;
        }
    }

    //批量添加前端共享文件到指定共享相册
    @Override
    public int addFileToShare(String shareID, String[] filePaths){
        // Queues files for upload into a share: 3 and 2 for the gates, 1002 for a null or empty id
        // or list, 1 at the first path that does not exist, 0 otherwise. A missing path ends the
        // call before any row is inserted, so a batch is stored in full or not at all, though
        // hashes of the earlier files have already been computed.
        int result = 0;
        if (!AccountInfoUtil.isLogOn(service.getBaseContext())) {
            result = 3;
        } else if (!CloudAlbumUtil.isCloudClientUseAllowed(service.getBaseContext())) {
            result = 2;
        } else {
            if (shareID == null || filePaths == null || shareID.isEmpty() || filePaths.length <= 0) {
                return 1002;
            }
            if (Logger.isInfoEnabled()) {
                Logger.info(LOG_TAG, "addFileToShare(String shareID, String[] filePaths)");
                StringBuilder builder = new StringBuilder();
                builder.append("String[] filePaths=");
                for (int i = 0; i < filePaths.length; i++) {
                    builder.append(filePaths[i]);
                }
                Logger.info(LOG_TAG, builder.toString());
            }

            // 记录到ShareFileInfoTable表
            FileInfoOperator2 fileInfoTable = new FileInfoOperator2();
            ArrayList<FileInfo> infos = new ArrayList<FileInfo>();
            FileInfo info = null;
            File inFile = null;
            for (int i = 0; i < filePaths.length; i++) {
                inFile = new File(filePaths[i]);
                if (!inFile.exists()) {
                    return 1;
                }
                info = new FileInfo();
                // Pending share rows carry an empty file id and album id; only the share id ties
                // them to the share.
                info.setFileID("");
                info.setFileName(inFile.getName());
                info.setCreateTime(FileTypeResolver.getCreateTime(filePaths[i]));
                info.setAlbumID("");
                info.setSize(inFile.length());
                info.setHash(Md5Util.computeMd5(inFile));
                info.setLocalRealPath(inFile.getAbsolutePath());
                info.setShareID(shareID);
                info.setFileType(FileTypeResolver.getFileType(inFile.getAbsolutePath()));
                // The pending table binds every column as text: the ones not known here are empty.
                info.setExpand("");
                info.setUserId("");
                info.setCreaterId("");
                info.setCreaterAccount("");
                info.setAddTime(System.currentTimeMillis());
                info.setFileStatus(1);
                infos.add(info);
            }
            // Insert, then 7010 with the share id as albumId, then ShareUploader: the same order
            // createShare follows.
            fileInfoTable.insertFileInfos(infos);

            Bundle b = new Bundle();
            b.putInt("retCode", 0);
            b.putString("albumId", shareID);
            CallbackHelper.sendCallback(7010, b);

            // 上传图片
            ShareUploader uploader = new ShareUploader(service.getBaseContext());
            uploader.uploadFileList(infos);
        }
        return result;
    }

    //删除整个共享相册
    @Override
    public int cancelShare(String shareID){
        // Deletes a whole share on the server with ShareDeleteRequest. Only log-on is checked: no
        // client-use gate and no id check. Code 0 gives 0; every other code, 401 included, gives 1
        // without a call to notifyTaskStart.
        int retCode = 1;
        if (!AccountInfoUtil.isLogOn(service.getBaseContext())) {
            return 3;
        } else {
            try {
                ShareDeleteRequest sRequest = new ShareDeleteRequest("album", shareID,
                        service.getBaseContext());
                String result = sRequest.sendRequest();
                JSONObject jObj = new JSONObject(result);
                int code = jObj.getInt("code");
                if (code == 0) {
                    // 删除数据库数据
                    ShareInfoTable shareInfoTable = new ShareInfoTable();
                    ShareFileTable shareFileTable = new ShareFileTable();
                    ShareInfo shareInfo = null;
                    ArrayList<ShareInfo> infos = new ArrayList<ShareInfo>();
                    shareInfo = new ShareInfo();
                    shareInfo.setShareID(shareID);
                    infos.add(shareInfo);
                    // The share row is removed, then its file rows; the files are queried first
                    // because deleteByHashAndShare takes the rows themselves.
                    shareInfoTable.deleteByShareIds(infos);

                    ArrayList<FileInfo> fileInfos = shareFileTable.queryByShareId(shareID);
                    if (fileInfos != null && fileInfos.size() > 0) {
                        shareFileTable.deleteByHashAndShare(fileInfos);
                    }

                    // 同步共享相册信息
                    AlbumSyncCallable asc = new AlbumSyncCallable(new Object(), service.getBaseContext(), shareID);
                    TaskScheduler.getInstance().execute(asc, null);
                    retCode = 0;
                    Bundle b = new Bundle();
                    b.putString("directoryPath", shareID);
                    CallbackHelper.sendCallback(7009, b);
                }
            } catch (Exception e) {
                if (Logger.isErrorEnabled()) {
                    Logger.error(LOG_TAG, "deleteShare error", e);
                }
            }
        }
        return retCode;
    }

    //删除个人共享云相册
    @Override
    public int deleteShare(String shareID){
        // Deletes a share as deleteAlbum deletes an album, with AlbumDeleteAgent on the share id,
        // and also removes the share row and its share files. 401 returns 1 after notifyTaskStart;
        // 0 or 200 run the cleanup and return 0; other codes and exceptions give 1. The message
        // sent is 7007, the one createAlbum and deleteAlbum send, not 7009.
        int retCode = 1;
        if (!AccountInfoUtil.isLogOn(service.getBaseContext())) {
            return 3;
        } else if (!CloudAlbumUtil.isCloudClientUseAllowed(service.getBaseContext())) {
            return 2;
        } else {
            if (shareID == null || shareID.isEmpty()) {
                return 1;
            }
            if (Logger.isInfoEnabled()) {
                Logger.info(LOG_TAG, "deleteShare(String shareID):" + shareID);
            }
            String response;
            try {
                AlbumDeleteAgent agent = new AlbumDeleteAgent(shareID, service.getBaseContext());
                response = agent.sendRequest();
                JSONObject jResponse = new JSONObject(response);
                int jResultCode = jResponse.getInt("code");
                AlbumDao albumDao = null;
                if (jResultCode == 401) {
                    UploadStatusNotifier.notifyTaskStart();
                    return retCode;
                } else if (jResultCode == 0 || jResultCode == 200) {
                    SettingsProp settings = SettingsUtil.loadSettings(service.getBaseContext());
                    String thumbDir = settings.getThumb_cache_path();
                    if (thumbDir == null) {
                        thumbDir = "/storage/emulated/0/.photoShare/thumb/thumb";
                    }
                    // Cache folders are root plus share id, guarded by isInsideDir as in
                    // deleteAlbum.
                    String thumbPath = thumbDir + "/" + shareID;

                    String lcdDir = settings.getLcd_cache_path();
                    if (lcdDir == null) {
                        lcdDir = "/storage/emulated/0/.photoShare/thumb/lcd";
                    }
                    String lcdPath = lcdDir + "/" + shareID;

                    // 删除缩略图和标清缓存
                    if (isInsideDir(thumbDir, thumbPath)) {
                        FileUtil.deleteFolder(thumbPath);
                    }
                    if (isInsideDir(lcdDir, lcdPath)) {
                        FileUtil.deleteFolder(lcdPath);
                    }
                    // Album-side data under the same id goes first: pending rows, the album row
                    // and album files; then the share row and share files.
                    albumDao = new AlbumDao();
                    PreFileInfoTable table = new PreFileInfoTable();
                    table.deleteByAlbumId(shareID);
                    ArrayList<AlbumInfo> albumList = new ArrayList<AlbumInfo>();
                    AlbumInfo album = new AlbumInfo();
                    album.setAlbumID(shareID);
                    albumList.add(album);
                    albumDao.deleteAlbums(albumList);
                    FileDao fileDao = new FileDao();
                    fileDao.deleteByAlbums(albumList);

                    // 删除分享相册信息
                    ShareInfoTable shareInfoTable = new ShareInfoTable();
                    ShareFileTable shareFileTable = new ShareFileTable();
                    ShareInfo shareInfo = null;
                    ArrayList<ShareInfo> infos = new ArrayList<ShareInfo>();
                    shareInfo = new ShareInfo();
                    shareInfo.setShareID(shareID);
                    infos.add(shareInfo);
                    shareInfoTable.deleteByShareIds(infos);
                    shareFileTable.deleteByShareIds(infos);

                    retCode = 0;
                    Bundle b = new Bundle();
                    b.putString("directoryPath", shareID);
                    CallbackHelper.sendCallback(7007, b);
                }
            } catch (Exception e) {
                if (Logger.isErrorEnabled()) {
                    Logger.error(LOG_TAG, "deleteShare error!", e);
                }
            }
        }
        return retCode;
    }

    //下载云相册数据  （批量）
    @Override
    public int addShareDownloadTask(FileInfo[] fileInfo){
        // Queues share files for full download. Each input is copied into a new FileInfo holding
        // only file id, name, creation time, share id, hash and videoThumbId, with a null
        // videoThumbId stored as an empty string.
        int result = 0;
        if (Logger.isInfoEnabled()) {
            Logger.info(LOG_TAG, "addSharePhotoDownloadTask(FileInfo[] fileList)");
        }
        if (!AccountInfoUtil.isLogOn(service.getBaseContext())) {
            return 3;
        }
        if (!CloudAlbumUtil.isCloudClientUseAllowed(service.getBaseContext())) {
            return 2;
        }
        if (fileInfo == null) {
            return 1;
        }
        // 插入到下载表中
        ArrayList<FileInfo> dlFileList = new ArrayList<FileInfo>();
        for (int i = 0; i < fileInfo.length; i++) {
            FileInfo fileInfoTemp = new FileInfo();
            fileInfoTemp.setFileID(fileInfo[i].getFileID());
            fileInfoTemp.setFileName(fileInfo[i].getFileName());
            fileInfoTemp.setCreateTime(fileInfo[i].getCreateTime());
            fileInfoTemp.setShareID(fileInfo[i].getShareID());
            if (fileInfo[i].getVideoThumbId() == null) {
                fileInfoTemp.setVideoThumbId("");
            } else {
                fileInfoTemp.setVideoThumbId(fileInfo[i].getVideoThumbId());
            }
            fileInfoTemp.setHash(fileInfo[i].getHash());
            dlFileList.add(fileInfoTemp);
        }
        ShareDownloadFileTable table = new ShareDownloadFileTable();
        // Inputs already in ShareDownloadFileTable with the same hash and share id are dropped, at
        // most one input per stored row. Stored (h1, s1) and a request of (h1, s1) and (h2, s1)
        // insert only h2.
        ArrayList<FileInfo> dbDLFileList = table.queryAll();
        if (dbDLFileList != null && dbDLFileList.size() > 0) {
            // 如果数据库中已存在的数据，则第二次不再下载
            for (FileInfo dbFile : dbDLFileList) {
                for (Iterator<FileInfo> iter = dlFileList.iterator(); iter.hasNext();) {
                    FileInfo tmp = iter.next();
                    if (dbFile.getHash().equals(tmp.getHash()) && dbFile.getShareID().equals(tmp.getShareID())) {
                        iter.remove();
                        break;
                    }
                }
            }
        }
        if (dlFileList.size() > 0) {
            table.insertFileInfos(dlFileList);
        }
        // The downloader is skipped only when nothing is new and the table query returned null.
        // When stored rows exist, downloadAllSharePhotos is called even if nothing was added.
        // Returns 0 after that, or 3, 2 or 1 for the gates and a null array.
        if (dlFileList.size() <= 0 && dbDLFileList == null) {
            return result;
        }

        // 通知下载
        SharePhotoDownloader petalsListener = new SharePhotoDownloader(service.getBaseContext());
        petalsListener.downloadAllSharePhotos();
        return result;
    }

    //下载共享云相册缩略图（批量）
    @Override
    public int downloadSharePhotoThumb(FileInfo[] fileInfo, int thumbType, int operation){
        // Same checks and dispatch as downloadPhotoThumb with the share flag true: 3 logged off, 1
        // with the cloud album switch off or absent, 1006 on network type 2 or 3 without
        // isAlbum3GAllow, 2 on any type other than 2, 3 or 4, 1 for an empty array, 0 otherwise;
        // only operation 1 starts work.
        int ret = 0;
        if (Logger.isInfoEnabled()) {
            Logger.info(LOG_TAG, "downloadSharePhotoThumb(FileInfo[] fileInfo,int thumbType,int operationType)!"
                    + "thumbType:" + thumbType);
        }
        if (!AccountInfoUtil.isLogOn(service.getBaseContext())) {
            // 用户没有登录
            return 3;
        }
        SwitchInfo info = SwitchInfoUtil.getSwitchInfo(service.getBaseContext());
        if(info == null || ! info.isCloudAlbumOn()){
            return 1;
        }

        boolean isCanDL = false;
        switch (NetworkUtils.queryNetworkType(service.getBaseContext())) {
        case 2:
        case 3:
            // 需要设置允许3G网络
            if(info!=null && info.isAlbum3GAllow()){
                isCanDL = true;
            }else{
                return 1006;
            }
            break;
        case 4:
            isCanDL = true;
            break;
        default:
            isCanDL = false;
            break;
        }
        if (!isCanDL) {
            return 2;
        }

        if (fileInfo == null || fileInfo.length <= 0) {
            return 1;
        }
        ArrayList<FileInfo> dlFileList = new ArrayList<FileInfo>();
        for (FileInfo item : fileInfo) {
            dlFileList.add(item);
        }
        if (operation == 1) {
            UploadTaskManager.dealDownloadExecTask(service.getBaseContext(), dlFileList, thumbType, true);
        }
        return ret;
    }

    //取消分享下载接口 (批量)
    @Override
    public int cancelShareDownloadTask(FileInfo[] fileInfo, int thumbType){
        // 判断用户是否在线
        if (!AccountInfoUtil.isLogOn(service.getBaseContext())) {
            return 3;
        }
        // Same loop as cancelDownloadPhotoThumb with the share flag true, but without the
        // client-use check: it stops at the first result of 1 and returns the last result.
        int ret = 1;
        for (FileInfo info : fileInfo) {
            ret = UploadTaskManager.cancelThumbTask(info, thumbType, service.getBaseContext(), true);
            if (ret == 1) {
                break;
            }
        }
        return ret;
    }

    //暂停shareThumb
    @Override
    public int pauseShareDownloadTask(FileInfo[] fileInfo, int thumbType){
        // 判断用户是否在线
        if (!AccountInfoUtil.isLogOn(service.getBaseContext())) {
            return 3;
        }
        // For each file cancelTaskIfPending decides: 1 ends the loop, 0 sends that file alone to
        // downloadSharePhotos with both flags true, and any other value goes on to the next file.
        int ret = 1;
        ArrayList<FileInfo> dlFileList = null;
        for (FileInfo info : fileInfo) {
            ret = SharePhotoDownloader.cancelTaskIfPending(info, thumbType);
            if (ret == 1) {
                break;
            } else if (ret == 0) {
                dlFileList = new ArrayList<FileInfo>();
                dlFileList.add(info);
                SharePhotoDownloader listener = new SharePhotoDownloader(service.getBaseContext());
                listener.downloadSharePhotos(dlFileList, thumbType, true, true);
            }
        }
        return ret;
    }

    //缩略图/标清图是否正在下载，或者在队列中
    @Override
    public int shareFileExistsInThread(FileInfo fileInfo, int thumbType){
        // 判断用户是否在线
        if (!AccountInfoUtil.isLogOn(service.getBaseContext())) {
            // Returns 3, 2 or 1 for the gates and a null file, else what
            // SharePhotoDownloader.isTaskExisting reports.
            return 3;
        }
        if (!CloudAlbumUtil.isCloudClientUseAllowed(service.getBaseContext())) {
            return 2;
        }
        if (fileInfo == null) {
            return 1;
        }
        return SharePhotoDownloader.isTaskExisting(fileInfo, thumbType);
    }
    
    //查询Cloud云相册
    @Override
    public List<FileInfo> getShareFileInfoList(String shareID, int fileType){
        // Share counterpart of getFileInfoList over ShareFileTable with the same rules: 0 takes
        // all rows, 10 drops type 4 and rows without a thumb file, other values query that type;
        // outside 10, type-4 rows without a videoThumbId stay and every other row needs an
        // existing thumb file.
        List<FileInfo> fileList = null;
        if (Logger.isDebugEnabled()) {
            Logger.debug(LOG_TAG, "getShareFileInfoList(String shareID, String sfileType)!" + "shareID:" + shareID
                    + ";fileType:" + fileType);
        }
        if (!AccountInfoUtil.isLogOn(service.getBaseContext())) {
            return null;
        }
        ShareFileTable shareFileTable = new ShareFileTable();
        if (shareID == null || shareID.isEmpty()) {
            return null;
        }
        if (fileType == 0) {
            fileList = shareFileTable.queryByShareId(shareID);
        } else if (10 == fileType) {
            fileList = shareFileTable.queryByShareId(shareID);
            if (fileList != null && fileList.size() > 0) {
                for (Iterator<FileInfo> iter = fileList.iterator(); iter.hasNext();) {
                    FileInfo fileInfo = iter.next();
                    // 去掉fileType为4的文件以及缩略图不存在的文件
                    if (4 != fileInfo.getFileType()) {
                        String localThumbPath = fileInfo.getLocalThumbPath();
                        File thumbFile = (localThumbPath != null) ? new File(localThumbPath) : null;
                        if (thumbFile != null && thumbFile.exists() && thumbFile.isFile()) {
                            continue;
                        }
                    }
                    iter.remove();
                }
                if (Logger.isInfoEnabled()) {
                    Logger.info(LOG_TAG, "getShareFileInfoList(String shareID, int FileType)!size is:" + fileList.size());
                }
                return fileList;
            }
            return fileList;
        } else {
            fileList = shareFileTable.queryByShareAndType(shareID, String.valueOf(fileType));
        }
        if (fileList != null && fileList.size() > 0) {
            for (Iterator<FileInfo> iter = fileList.iterator(); iter.hasNext();) {
                FileInfo fileInfo = iter.next();
                int temType = fileInfo.getFileType();
                // 没有videoThumbId的fileType为4的文件直接保留
                if (-1 != temType && 4 == temType
                        && (fileInfo.getVideoThumbId() == null || fileInfo.getVideoThumbId().isEmpty())) {
                    continue;
                }
                String localThumbPath = fileInfo.getLocalThumbPath();
                File thumbFile = (localThumbPath != null) ? new File(localThumbPath) : null;
                if (thumbFile == null || !thumbFile.exists() || !thumbFile.isFile()) {
                    iter.remove();
                }
            }
            if (Logger.isInfoEnabled()) {
                Logger.info(LOG_TAG, "getShareFileInfoList(String shareID, int FileType)!size is:" + fileList.size());
            }
        }
        return fileList;
    }

    //分页查询Cloud云相册
    @Override
    public List<FileInfo> getShareFileInfoListLimit(String shareID, int fileType, int curPage, int pageSize){
        // Pages share rows by fileType as getFileInfoListLimit does; for other types the type is
        // passed last to queryByShareAndTypePage, after page and size.
        List<FileInfo> result = null;
        // 判断用户是否在线
        if (!AccountInfoUtil.isLogOn(service.getBaseContext())) {
            return result;
        }
        ShareFileTable shareFileTable = new ShareFileTable();
        if (fileType == 0) {
            result = shareFileTable.queryThumbPageByShare(shareID, String.valueOf(curPage), String.valueOf(pageSize));
        } else if (10 == fileType) {
            result = shareFileTable.queryNonVideoPageByShare(shareID, String.valueOf(curPage), String.valueOf(pageSize));
        } else if (4 == fileType) {
            result = shareFileTable.queryVideoPageByShare(shareID, String.valueOf(curPage), String.valueOf(pageSize));
        } else {
            result = shareFileTable.queryByShareAndTypePage(shareID, String.valueOf(curPage), String.valueOf(pageSize),
                    String.valueOf(fileType));
        }
        return result;
    }

    //查询某个云相册可以下载的文件个数
    @Override
    public int getShareFileInfoListLimitCount(String shareID, int fileType){
        // SQL counts over sharefileinfo under the same rules as getFileInfoListLimitCount; only
        // the thumb path string is tested, not the file itself.
        int count = 0;
        // 判断用户是否在线
        if (!AccountInfoUtil.isLogOn(service.getBaseContext())) {
            return count;
        }
        ShareFileTable shareFileTable = new ShareFileTable();
        if (fileType == 0) {
            count = shareFileTable.queryInt(
                    "SELECT count(1) from sharefileinfo where shareId = ? "
                            + "and ((fileType!=4 and localThumbPath is not null and localThumbPath!='') "
                            + "or (fileType=4 and ((localThumbPath is not null and localThumbPath!='' and videoThumbId is not null and videoThumbId!='') "
                            + "or videoThumbId is null or videoThumbId=='' ) )) ", new String[] { shareID });
        } else if (10 == fileType) {
            count = shareFileTable.queryInt(
                    "SELECT count(1) from sharefileinfo where shareId = ? "
                            + "and fileType!=4 and localThumbPath is not null and localThumbPath!='' ",
                    new String[] { shareID });
        } else if (4 == fileType) {
            count = shareFileTable.queryInt(
                    "SELECT count(1) from sharefileinfo where shareId = ? and fileType=4 "
                            + "and ((localThumbPath is not null and localThumbPath!='' and videoThumbId is not null and videoThumbId!='') "
                            + "or videoThumbId is null or videoThumbId=='' ) ", new String[] { shareID });
        } else {
            count = shareFileTable.queryInt(
                    "SELECT count(1) from sharefileinfo where shareId = ? and fileType = ? and localThumbPath is not null and localThumbPath!='' ",
                    new String[] { shareID, String.valueOf(fileType) });
        }
        return count;
    }

    //查询某个云相册文件总大小
    @Override
    public long getShareFileInfoTotalSize(String shareID){
        // -1 when logged off; otherwise the sum of size over the rows counted for fileType 0.
        long size = -1;
        // 判断用户是否在线
        if (!AccountInfoUtil.isLogOn(service.getBaseContext())) {
            return size;
        }
        ShareFileTable shareFileTable = new ShareFileTable();
        size = shareFileTable.queryLong(
                "SELECT sum(cast(size as bigint)) from sharefileinfo where shareId = ? "
                        + "and ((fileType!=4 and localThumbPath is not null and localThumbPath!='') or (fileType=4 "
                        + "and ((localThumbPath is not null and localThumbPath!='' and videoThumbId is not null and videoThumbId!='') "
                        + "or videoThumbId is null or videoThumbId=='' ) )) ", new String[] { shareID });
        return size;
    }
    
    //查询共享云相册文件信息
    @Override
    public FileInfo getShareFileInfo(String shareID, String fileHash){
        // Same as getFileInfo over ShareFileTable: a type-4 row without videoThumbId is returned
        // without a thumb check, any other row needs its thumb file on disk.
        FileInfo result = null;
        if (Logger.isDebugEnabled()) {
            Logger.debug(LOG_TAG, "getShareFileInfo(String shareID, String hash)");
        }
        if (!AccountInfoUtil.isLogOn(service.getBaseContext())) {
            return result;
        }
        ShareFileTable shareFileTable = new ShareFileTable();
        if (shareID == null || fileHash == null || shareID.isEmpty() || fileHash.isEmpty()) {
            return result;
        }
        result = shareFileTable.queryByHashAndShare(fileHash, shareID);
        if (result != null && (4 != result.getFileType()
                || result.getVideoThumbId() != null && !result.getVideoThumbId().isEmpty())) {
            // 判断文件的缩略图是否存在，如不存在，返回空。
            String localThumbPath = result.getLocalThumbPath();
            File thumbFile = (localThumbPath != null) ? new File(localThumbPath) : null;
            if (thumbFile == null || !thumbFile.exists() || !thumbFile.isFile()) {
                result = null;
            }
        }
        return result;
    }

    //查询云相册预上传文件数据
    @Override
    public List<FileInfo> getSharePreFileInfoList(String shareID, int fileType){
        // Pending share rows with the pruning and type rules of getPreFileInfoList; rows whose
        // real file is gone are deleted from ShareFileInfoTable through deleteAll.
        ArrayList<FileInfo> result = null;
        if (Logger.isDebugEnabled()) {
            Logger.debug(LOG_TAG, "getPreFileInfoList(String albumID, int FileType)!");
        }
        if (!AccountInfoUtil.isLogOn(service.getBaseContext())) {
            return result;
        }
        ShareFileInfoTable fileTable = new ShareFileInfoTable();
        if (shareID == null || shareID.isEmpty()) {
            return result;
        }
        result = fileTable.queryByShareId(shareID);
        if (result != null) {
            ArrayList<FileInfo> needDels = new ArrayList<FileInfo>();
            if (fileType == 0) {
                for (Iterator<FileInfo> iterator = result.iterator(); iterator.hasNext();) {
                    FileInfo fileInfo = iterator.next();
                    String realPath = fileInfo.getLocalRealPath();
                    File realFile = new File(realPath);
                    if (!realFile.exists() || !realFile.isFile()) {
                        needDels.add(fileInfo);
                        iterator.remove();
                    }
                }
            } else {
                for (Iterator<FileInfo> iterator = result.iterator(); iterator.hasNext();) {
                    FileInfo fileInfo = iterator.next();
                    String realPath = fileInfo.getLocalRealPath();
                    File realFile = new File(realPath);
                    if (!realFile.exists() || !realFile.isFile()) {
                        needDels.add(fileInfo);
                        iterator.remove();
                        continue;
                    }
                    int type = FileTypeResolver.getFileType(realPath);
                    switch (type) {
                    case 1:
                        if (fileType != 1 && fileType != 10) {
                            iterator.remove();
                        }
                        break;
                    case 2:
                        if (fileType != 2 && fileType != 10) {
                            iterator.remove();
                        }
                        break;
                    case 3:
                        if (fileType != 3 && fileType != 10) {
                            iterator.remove();
                        }
                        break;
                    case 4:
                        if (fileType != 4) {
                            iterator.remove();
                        }
                        break;
                    case 5:
                        if (fileType != 5 && fileType != 10) {
                            iterator.remove();
                        }
                        break;
                    default:
                        break;
                    }
                }
            }
            if (needDels.size() > 0) {
                fileTable.deleteAll(needDels);
            }
        }
        return result;
    }

    //查询指定云相册预上传文件数据
    @Override
    public FileInfo getSharePreFileInfo(String shareID, String fileHash){
        // One pending share row; it is deleted and reported as null when its real file is gone.
        FileInfo result = null;
        if (Logger.isDebugEnabled()) {
            Logger.debug(LOG_TAG, "getFileInfo(String albumID, String hash)");
        }
        if (!AccountInfoUtil.isLogOn(service.getBaseContext())) {
            return result;
        }
        ShareFileInfoTable fileTable = new ShareFileInfoTable();
        if (shareID == null || fileHash == null || shareID.isEmpty() || fileHash.isEmpty()) {
            return result;
        }
        result = fileTable.findByHashAndShareId(fileHash, shareID);
        if (result != null) {
            String realPath = result.getLocalRealPath();
            File realFile = new File(realPath);
            if (!realFile.exists() || !realFile.isFile()) {
                ArrayList<FileInfo> temp = new ArrayList<FileInfo>();
                temp.add(result);
                fileTable.deleteAll(temp);
                result = null;
            }
        }
        return result;
    }

    //分页查询云相册预上传文件数据
    @Override
    public List<FileInfo> getSharePreFileInfoListLimit(String shareID, int fileType, int curPage, int pageSize){
        // Pages pending share rows by fileType; the DAO receives page and size as strings.
        List<FileInfo> result = null;
        // 判断用户是否在线
        if (!AccountInfoUtil.isLogOn(service.getBaseContext())) {
            return result;
        }
        ShareFileInfoTable fileTable = new ShareFileInfoTable();
        if (fileType == 0) {
            result = fileTable.queryPage(shareID, String.valueOf(curPage), String.valueOf(pageSize));
        } else if (10 == fileType) {
            result = fileTable.queryPageExcludingType4(shareID, String.valueOf(curPage), String.valueOf(pageSize));
        } else if (4 == fileType) {
            result = fileTable.queryPageOfType4(shareID, String.valueOf(curPage), String.valueOf(pageSize));
        } else {
            result = fileTable.queryPageByType(shareID, String.valueOf(fileType), String.valueOf(curPage),
                    String.valueOf(pageSize));
        }
        return result;
    }

    //查询某个云相册预上传文件个数
    @Override
    public int getSharePreFileInfoListLimitCount(String shareID, int fileType){
        // Counts pending share rows by stored type only, with no file or thumb check, so rows
        // whose files are gone, which getSharePreFileInfoList would delete, are still counted. 10
        // counts every type except 4.
        int count = 0;
        // 判断用户是否在线
        if (!AccountInfoUtil.isLogOn(service.getBaseContext())) {
            return count;
        }
        ShareFileInfoTable fileTable = new ShareFileInfoTable();
        if (fileType == 0) {
            count = fileTable.queryInt("SELECT count(1) from shareprefileinfo where shareID = ? ",
                    new String[] { shareID });
        } else if (10 == fileType) {
            count = fileTable.queryInt("SELECT count(1) from shareprefileinfo where shareID = ? and fileType!=4 ",
                    new String[] { shareID });
        } else if (4 == fileType) {
            count = fileTable.queryInt("SELECT count(1) from shareprefileinfo where shareID = ? and fileType=4 ",
                    new String[] { shareID });
        } else {
            count = fileTable.queryInt("SELECT count(1) from shareprefileinfo where shareID = ? and fileType = ? ",
                    new String[] { shareID, String.valueOf(fileType) });
        }
        return count;
    }

    //同步分享云相册数据
    @Override
    public void refreshShare(){
        // Queues a sync of all shares. The callback forwards each message type and bundle
        // unchanged to CallbackHelper, so clients get whatever the sync task reports.
        if (!AccountInfoUtil.isLogOn(service.getBaseContext()) || !CloudAlbumUtil.isCloudClientUseAllowed(service.getBaseContext())) {
            return;
        }
        AlbumAsyncCallback albumAsyncCallback = new AlbumAsyncCallback() {
            public void onNeedSendMessage(int messageTyp, Bundle bundle) {
                // 通知UI重新同步数据
			    CallbackHelper.sendCallback(messageTyp, bundle);
            }
        };
        // 同步分享数据
        ShareInfoAsyncCallable asc = new ShareInfoAsyncCallable(new Object(), service.getBaseContext());
        TaskScheduler.getInstance().execute(asc, albumAsyncCallback);
    }

    //同步单个分享数据
    @Override
    public void refreshSingleShare(final String shareID){
        if (!AccountInfoUtil.isLogOn(service.getBaseContext()) || !CloudAlbumUtil.isCloudClientUseAllowed(service.getBaseContext())) {
            return;
        }

        // The sync kind comes from the stored row: 1 when the current user owns the share, 2 when
        // another user does, 0 when no row is stored.
        String ownerId = AccountInfoUtil.getAccountInfo(service.getBaseContext()).getUserID();
        ShareInfoTable shareInfoTable = new ShareInfoTable();
        ShareInfo shareInfo = shareInfoTable.queryByShareId(shareID);
        int type = 0;
        if (shareInfo != null) {
            if (ownerId.equals(shareInfo.getOwnerID())) {
                // 查询自己创建的分享
                type = 1;
            } else {
                // 查询他人分享给我的
                type = 2;
            }
        }

        // This callback drops the task's bundle and sends a new one holding only directoryPath
        // with the share id, keeping the message type.
        AlbumAsyncCallback albumAsyncCallback = new AlbumAsyncCallback() {
            public void onNeedSendMessage(int messageTyp, Bundle bundle) {
                Bundle senCGdata = new Bundle();
                senCGdata.putString("directoryPath", shareID);
            	CallbackHelper.sendCallback(messageTyp, senCGdata);
            }
        };

        // 同步分享数据
        ShareInfoAsyncCallable asc = new ShareInfoAsyncCallable(new Object(), type, service.getBaseContext(),
                shareID);
        TaskScheduler.getInstance().execute(asc, albumAsyncCallback);
    }

    //确定分享目录
    @Override
    public int shareResultConfirm(final String shareID, final int accept, final String receiverID){
        // Reports a share answer with ShareResultReport: 1 for 401, other codes and exceptions, 0
        // on code 0. Only an accept value of 0 also queues a sync of type 2 for the share; any
        // accept value gets 0 on success.
        int retCode = 1;
        if (!AccountInfoUtil.isLogOn(service.getBaseContext())) {
            return 3;
        } else if (!CloudAlbumUtil.isCloudClientUseAllowed(service.getBaseContext())) {
            return 2;
        } else {
            try {
                ShareResultReport request = new ShareResultReport("album", shareID, receiverID,
                        accept, service.getBaseContext());
                String result = request.sendRequest();
                JSONObject jObj = new JSONObject(result);
                int ret = jObj.getInt("code");
                if (ret == 401) {
                    UploadStatusNotifier.notifyTaskStart();
                    return retCode;
                } else if (ret == 0) {
                    if (accept == 0) {
                        // 同步他人分享给我的数据
                        ShareInfoAsyncCallable asc = new ShareInfoAsyncCallable(new Object(), 2,
                                service.getBaseContext(), shareID);
                        TaskScheduler.getInstance().execute(asc, null);
                    }
                    return 0;
                }
            } catch (Exception e) {
                if (Logger.isErrorEnabled()) {
                    Logger.error(LOG_TAG, "ShareResultConfirm error", e);
                }
            }
        }
        return retCode;
    }

    //取消订阅
    // 将接收者设置为自己
    @Override
    public int cancelReceiveShare(String shareID){
        // Removes the current user from a share. The stored share row supplies the owner id; with
        // no row the call ends in the catch and returns 1, as does an empty id.
        int result = 1;
        if (!AccountInfoUtil.isLogOn(service.getBaseContext())) {
            result = 3;
            return result;
        }

        if (shareID == null || shareID.isEmpty()) {
            return result;
        }

        String response;
        try {
            ShareInfoTable shareInfoTable = new ShareInfoTable();
            ShareInfo shareInfo = shareInfoTable.queryByShareId(shareID);
            ShareInfo shareInfoTemp = new ShareInfo();
            shareInfoTemp.setShareID(shareID);
            String userID = AccountInfoUtil.getAccountInfo(service.getBaseContext()).getUserID();
            shareInfoTemp.setOwnerID(shareInfo.getOwnerID());
            shareInfoTemp.setResource("album");
            // The removal list holds only the current user id and goes as the third request
            // argument, as in modifyShareRecDel.
            ArrayList<ShareReceiver> receiverList = new ArrayList<ShareReceiver>();
            ShareReceiver shareReceiver = new ShareReceiver();
            shareReceiver.setReceiverID(userID);
            receiverList.add(shareReceiver);
            ModifyShareRequest modifyShareRequest = new ModifyShareRequest(shareInfoTemp, service.getBaseContext(), receiverList,
                    null);
            response = modifyShareRequest.sendRequest();
            JSONObject jObj = new JSONObject(response);
            int ret = jObj.getInt("code");
            // 401 only calls notifyTaskStart; the result stays 1.
            if (ret == 401) {
                UploadStatusNotifier.notifyTaskStart();
            } else if (ret == 0) {
                // 从数据库中删除分享记录及分享文件信息
                ShareFileTable shareFileTable = new ShareFileTable();
                ArrayList<ShareInfo> shareInfoList = new ArrayList<ShareInfo>();
                shareInfoList.add(shareInfoTemp);
                shareInfoTable.deleteByShareIds(shareInfoList);
                shareFileTable.deleteByShareIds(shareInfoList);

                SettingsProp settings = SettingsUtil.loadSettings(service.getBaseContext());
                String thumbDir = settings.getThumb_cache_path();
                if (thumbDir == null) {
                    thumbDir = "/storage/emulated/0/.photoShare/thumb/thumb";
                }
                String thumbPath = thumbDir + "/" + shareID;
                String lcdDir = settings.getLcd_cache_path();
                if (lcdDir == null) {
                    lcdDir = "/storage/emulated/0/.photoShare/thumb/lcd";
                }
                String lcdPath = lcdDir + "/" + shareID;
                // 删除缩略图和标清缓存
                if (isInsideDir(thumbDir, thumbPath)) {
                    FileUtil.deleteFolder(thumbPath);
                }
                if (isInsideDir(lcdDir, lcdPath)) {
                    FileUtil.deleteFolder(lcdPath);
                }

                Bundle b = new Bundle();
                b.putString("directoryPath", shareID);
                CallbackHelper.sendCallback(7009, b);
                result = 0;
            }
        } catch (Exception e) {
            if (Logger.isErrorEnabled()) {
                Logger.error(LOG_TAG, "cancelReceiveShare error", e);
            }
        }
        return result;
    }
    
    //通知登录登出
	@Override
	public void notifyLoginSuccess(Bundle data) {
		// Turns the login bundle into an Intent with the logon action and passes it to
		// EnvironmentEventDispatcher with the application; a null bundle is ignored and nothing is
		// dispatched.
		if (Logger.isInfoEnabled()) {
			Logger.info(LOG_TAG, "notifyLoginSuccess!");
		}

		if (data != null) {
			Intent intent = new Intent();
			intent.setAction("com.huawei.hicloud.intent.action.HICLOUD_LOGON_ACTION");
			intent.putExtras(data);
			EnvironmentEventDispatcher.dispatch(service.getApplication(), intent);
		}
	}

	@Override
	public void notifyLoginOff() {
		// The logoff event is dispatched only while an account is still logged on, with an empty
		// extras bundle.
		if (Logger.isInfoEnabled()) {
			Logger.info(LOG_TAG, "notifyLoginOff!");
		}

		if (AccountInfoUtil.isLogOn(service.getBaseContext())) {
			Bundle data = new Bundle();
			Intent intent = new Intent();
			intent.setAction("com.huawei.hicloud.intent.action.HICLOUD_LOGOFF_ACTION");
			intent.putExtras(data);
			EnvironmentEventDispatcher.dispatch(service.getApplication(), intent);
		}
	}
	
	//通知switch相关设置
	@Override
	public void notifySwitchChange(Bundle data) {
		// Switch changes are dispatched only while logged on and only with a non-null bundle,
		// whose entries become the Intent extras.
		if (Logger.isInfoEnabled()) {
			Logger.info(LOG_TAG, "notifySwitchChange!");
		}

		if (AccountInfoUtil.isLogOn(service.getBaseContext())) {
			if (data != null) {
				Intent intent = new Intent();
				intent.setAction("ENVIRONMENT_SWITCH_CHANGE");
				intent.putExtras(data);
				EnvironmentEventDispatcher.dispatch(service.getApplication(), intent);
			}
		}
	}
	
	
	//查询上传服务状态
    @Override
    public List<Bundle> getGalleryUploadStatus(int type){
        // One Bundle per upload kind, with keys type, status and updatetime. type 0 gives all
        // three in the order 1, 3, 2; 1, 2 or 3 gives that one; any other value gives an empty
        // list. Null only for a logged-off caller.
        if (Logger.isInfoEnabled()) {
            Logger.info(LOG_TAG, "getGalleryUploadStatus(int type)!type:" + type);
        }
        List<Bundle> resultBundle = null;
        if (!AccountInfoUtil.isLogOn(service.getBaseContext())) {
            return resultBundle;
        }
        resultBundle = new ArrayList<Bundle>();
        Bundle uploadPhotoInfo = null;
        // 获取照片上传服务的状态
        if (0 == type || 1 == type ) {
            uploadPhotoInfo = new Bundle();
            uploadPhotoInfo.putInt("type", 1);
            int cameraStatus = CGStatusUtil.getPhotoUpStatus(service.getBaseContext());
            long cameraLastTime = CGStatusUtil.getPhotoLastUpTime(service.getBaseContext());
            uploadPhotoInfo.putInt("status", cameraStatus);
            uploadPhotoInfo.putLong("updatetime", cameraLastTime);
            resultBundle.add(uploadPhotoInfo);
            if (Logger.isInfoEnabled()) {
                Logger.info(LOG_TAG, "getGalleryUploadStatus(int type)!uploadPhotoInfo:" + uploadPhotoInfo);
            }
        }

        Bundle uploadScreenShotInfo = null;
        // 获取截屏服务的状态
        if (0 == type || 3 == type) {
            uploadScreenShotInfo = new Bundle();
            uploadScreenShotInfo.putInt("type", 3);
            int screenShotStatus = CGStatusUtil.getScreenShotUpStatus(service.getBaseContext());
            long screenLastTime = CGStatusUtil.getScreenShotLastUpTime(service.getBaseContext());
            uploadScreenShotInfo.putInt("status", screenShotStatus);
            uploadScreenShotInfo.putLong("updatetime", screenLastTime);
            resultBundle.add(uploadScreenShotInfo);
            if (Logger.isInfoEnabled()) {
                Logger.info(LOG_TAG, "getGalleryUploadStatus(int type)!uploadScreenShotInfo:" + uploadScreenShotInfo);
            }
        }

        Bundle uploadVideoInfo = null;
        // 获取视频上传服务的状态
        if (0 == type || 2 == type) {
            uploadVideoInfo = new Bundle();
            uploadVideoInfo.putInt("type", 2);
            int videoStatus = CGStatusUtil.getVideoUpStatus(service.getBaseContext());
            long videoLastTime = CGStatusUtil.getVideoLastUpTime(service.getBaseContext());
            uploadVideoInfo.putInt("status", videoStatus);
            uploadVideoInfo.putLong("updatetime", videoLastTime);
            resultBundle.add(uploadVideoInfo);
            if (Logger.isInfoEnabled()) {
                Logger.info(LOG_TAG, "getGalleryUploadStatus(int type)!uploadVideoInfo:" + uploadVideoInfo);
            }
        }
        return resultBundle;
    }
    
    //查询本地是否存在相册或分享数据
    @Override
    public boolean isExistLocalData(){
        // True when any album row or, failing that, any share row is stored; false for a
        // logged-off caller or when both tables are empty or return null.
        if (Logger.isInfoEnabled()) {
            Logger.info(LOG_TAG, "isExistLocalData!");
        }
        boolean result = false;
        if (!AccountInfoUtil.isLogOn(service.getBaseContext())) {
            // 用户未登陆
            return false;
        }
        ArrayList<AlbumInfo> dbAlbumList = null;
        AlbumDao albumDao = new AlbumDao();
        dbAlbumList = albumDao.queryAll();
        if (dbAlbumList != null && dbAlbumList.size() > 0) {
            result = true;
        } else {
            ArrayList<ShareInfo> shareInfoList = null;
            ShareInfoTable shareInfoTable = new ShareInfoTable();
            shareInfoList = shareInfoTable.queryAll();
            if (shareInfoList != null && shareInfoList.size() > 0) {
                result = true;
            } else if (Logger.isInfoEnabled()) {
                Logger.info(LOG_TAG, "isExistLocalData,result:false");
            }
        }
        return result;
    }

    //生成短链接
    @Override
    public String createShortLink(String albumId){
        // Returns either a link or a code as a string: "3" logged off, "2" client use not allowed,
        // "9" for reply 9, and "1" for an empty id, 401, other codes and exceptions. A caller has
        // to tell a link apart from these short numeric strings.
        String resultLink = String.valueOf(1);
        if (!AccountInfoUtil.isLogOn(service.getBaseContext())) {
            // 用户未登陆
            resultLink = String.valueOf(3);
            return resultLink;
        }
        if (!CloudAlbumUtil.isCloudClientUseAllowed(service.getBaseContext())) {
            resultLink = String.valueOf(2);
            return resultLink;
        }
        if (albumId == null || albumId.isEmpty()) {
            return resultLink;
        }
        if (Logger.isDebugEnabled()) {
            Logger.debug(LOG_TAG, "createShortLink(String albumId):" + albumId);
        }
        String response;
        try {
            LinkCreateRequest agent = new LinkCreateRequest(service.getBaseContext(), albumId);
            response = agent.sendRequest();
            JSONObject jResponse = new JSONObject(response);
            int jResultCode = jResponse.getInt("code");
            if (jResultCode == 401) {
                UploadStatusNotifier.notifyTaskStart();
            } else if (jResultCode == 9) {
                resultLink = String.valueOf(9);
            } else if (jResultCode == 0) {
                resultLink = jResponse.getString("link");
            }
        } catch (Exception e) {
            if (Logger.isErrorEnabled()) {
                Logger.error(LOG_TAG, "createShortLink(String albumId) error", e);
            }
        }
        return resultLink;
    }

    //修改分享权限
    @Override
    public int updateShareInfoPrivilege(String shareId, int privilege) {
        // Privilege changes are left entirely to ShareManager, with the service context.
        return ShareManager.updateShareInfoPrivilege(service.getBaseContext(), shareId, privilege);
    }


    /*
     * The calls below are served by the managers of cg/album, cg/sns and the tag and config
     * logic, each for the service context. TagHelper's tag calls (getTagInfo, syncTag and the tag file
     * changes) hand their first two arguments on as category ID, then tag ID, the order the AIDL gives.
     */
    @Override
    public int cancelDownloadTask(FileInfoDetail[] details) {
        // Manual download tasks are handled by CloudDownloadTasks; these calls make no log-on or
        // permission checks of their own, unlike addPhotoDownloadTask.
        return CloudDownloadTasks.cancelDownloadTask2(details, service.getBaseContext());
    }

    @Override
    public int cancelDownloadTaskAll() {
        return CloudDownloadTasks.cancelDownloadTaskAll2(service.getBaseContext());
    }

    @Override
    public int startDownloadTask(FileInfoDetail[] details) {
        return CloudDownloadTasks.startDownloadTask2(details, service.getBaseContext());
    }

    @Override
    public int startDownloadTaskAll() {
        return CloudDownloadTasks.startDownloadTaskAll2(service.getBaseContext());
    }

    @Override
    public int deleteDownloadHistory(FileInfoDetail[] details) {
        return CloudDownloadTasks.deleteDownloadHistory2(details, service.getBaseContext());
    }

    @Override
    public int deleteDownloadHistoryAll(int type) {
        return CloudDownloadTasks.deleteDownloadHistoryAll2(type, service.getBaseContext());
    }

    @Override
    public int getDownloadFileInfoListCount(int type) {
        return CloudDownloadTasks.getDownloadFileInfoListCount(type, service.getBaseContext());
    }

    @Override
    public List<FileInfoDetail> getDownloadFileInfoListLimit(int type, int offset, int limit) {
        // offset and limit pass through unchanged; paging is done by CloudDownloadTasks.
        return CloudDownloadTasks.getDownloadFileInfoListLimit(type, offset, limit, service.getBaseContext());
    }

    @Override
    public FileInfoDetail getDownloadManualFileInfo(String albumId, String fileId) {
        return CloudDownloadTasks.getDownloadManualFileInfo(albumId, fileId, service.getBaseContext());
    }

    @Override
    public int cancelUploadTask(FileInfoDetail[] details) {
        // Upload task calls mirror the download ones through UploadTaskHelper, again with no
        // checks here.
        return UploadTaskHelper.cancelUploadTask2(details, service.getBaseContext());
    }

    @Override
    public int cancelUploadTaskAll() {
        return UploadTaskHelper.cancelUploadTaskAll(service.getBaseContext());
    }

    @Override
    public int startUploadTask(FileInfoDetail[] details) {
        return UploadTaskHelper.startUploadTask2(details, service.getBaseContext());
    }

    @Override
    public int startUploadTaskAll() {
        return UploadTaskHelper.startUploadTaskAll2(service.getBaseContext());
    }

    @Override
    public int deleteUploadHistory(FileInfoDetail[] details) {
        return UploadTaskHelper.deleteUploadHistory2(details, service.getBaseContext());
    }

    @Override
    public int deleteUploadHistoryAll(int type) {
        return UploadTaskHelper.deleteUploadHistoryAll2(type, service.getBaseContext());
    }

    @Override
    public int getUploadFileInfoListCount(int type) {
        return UploadTaskHelper.getUploadFileInfoListCount(type, service.getBaseContext());
    }

    @Override
    public List<FileInfoDetail> getUploadFileInfoListLimit(int type, int offset, int limit) {
        return UploadTaskHelper.getUploadFileInfoListLimit(type, offset, limit, service.getBaseContext());
    }

    @Override
    public FileInfoDetail getUploadManualFileInfo(String albumId, String fileId) {
        return UploadTaskHelper.getUploadManualFileInfo2(albumId, fileId, service.getBaseContext());
    }

    @Override
    public Bundle getGalleryUploadStatusByType(String type) {
        return UploadTaskHelper.getGalleryUploadStatusByType2(type, service.getBaseContext());
    }

    @Override
    public int getAlbumHeadPic(String albumId, String[] userIds) {
        // The service base context is passed twice, filling both context parameters of
        // fetchAlbumHeadPic.
        return AlbumManager.fetchAlbumHeadPic(albumId, userIds, service.getBaseContext(), service.getBaseContext());
    }

    @Override
    public List<ShareReceiver> getAlbumLocalHeadPic(String albumId) {
        return AlbumManager.getShareReceivers(albumId, service.getBaseContext());
    }

    @Override
    public List<FileInfo> getFileInfoListByHash(String[] hashes) {
        return AlbumManager.getFileInfoListByHash2(service.getBaseContext(), hashes);
    }

    @Override
    public long getUserPhotoSize() {
        return AlbumManager.getUserCapacity(service.getBaseContext());
    }

    @Override
    public int getFileInfoGroupListCount(String albumId) {
        return ShareFileManager.getFileInfoGroupListCount(service.getBaseContext(), albumId);
    }

    @Override
    public List<FileInfoGroup> getFileInfoGroupListLimit(String albumId, int offset, int limit) {
        return ShareFileManager.getFileInfoGroupListLimit(service.getBaseContext(), albumId, offset, limit);
    }

    @Override
    public List<FileInfo> getFileInfoListByGroupBatchLimit(String albumId, int batchId, int offset, int limit) {
        // batchId is moved to the last argument for ShareFileManager, after offset and limit.
        return ShareFileManager.getFileInfoListByGroupBatchLimit(service.getBaseContext(), albumId, offset, limit, batchId);
    }

    @Override
    public List<FileInfo> getFileInfoListByGroupLimit(String albumId, int offset, int limit) {
        return ShareFileManager.getFileInfoListByGroupLimit(service.getBaseContext(), albumId, offset, limit);
    }

    @Override
    public List<ShareInfo> getShareGroupList() {
        return ShareManager.getGroupList(service.getBaseContext());
    }

    @Override
    public CategoryInfo getCategoryInfo(String categoryId) {
        return TagHelper.getCategoryInfo(categoryId, service.getBaseContext());
    }

    @Override
    public List<CategoryInfo> getCategoryInfoList() {
        return TagHelper.getCategoryInfoList(service.getBaseContext());
    }

    @Override
    public TagInfo getTagInfo(String categoryId, String tagId) {
        return TagHelper.getTagInfo(categoryId, tagId, service.getBaseContext());
    }

    @Override
    public int getTagInfoListCount(String categoryId) {
        return TagHelper.getTagCount(categoryId, service.getBaseContext());
    }

    @Override
    public List<TagInfo> getTagInfoListLimit(String categoryId, int offset, int limit) {
        return TagHelper.getTagInfoListLimit(categoryId, offset, limit, service.getBaseContext());
    }

    @Override
    public TagFileInfo getTagFileInfo(TagFileInfo tagFileInfo) {
        return TagHelper.getTagFileInfo(tagFileInfo, service.getBaseContext());
    }

    @Override
    public int getTagFileInfoListCount(String categoryId, String tagId) {
        return TagHelper.getTagFileCount(categoryId, tagId, service.getBaseContext());
    }

    @Override
    public List<TagFileInfo> getTagFileInfoListLimit(String categoryId, String tagId, int offset, int limit) {
        return TagHelper.getTagFileInfoListLimit(categoryId, tagId, offset, limit, service.getBaseContext());
    }

    @Override
    public List<String> deleteTagFileInfoList(String categoryId, String tagId, TagFileInfo[] tagFileInfos) {
        return TagHelper.deleteTagFileInfoList(categoryId, tagId, tagFileInfos, service.getBaseContext());
    }

    @Override
    public List<TagInfo> deleteTagInfoList(String categoryId, TagInfo[] tagInfos) {
        return TagHelper.deleteTagInfoList(categoryId, tagInfos, service.getBaseContext());
    }

    @Override
    public List<TagFileInfo> deleteTagItemInfoList(String categoryId, String tagId, TagFileInfo[] tagFileInfos) {
        // deleteTagItemInfoList is served by TagHelper.relinkTagFileInfoList and returns its list.
        return TagHelper.relinkTagFileInfoList(categoryId, tagId, tagFileInfos, service.getBaseContext());
    }

    @Override
    public int downloadTagInfoCoverPhoto(String categoryId, String tagId, TagFileInfo[] tagFileInfos) {
        // downloadTagInfoCoverPhoto is served by TagHelper.bindTagFileInfos and returns its
        // result.
        return TagHelper.bindTagFileInfos(categoryId, tagId, tagFileInfos, service.getBaseContext());
    }

    @Override
    public List<TagFileInfo> modifyTagFileInfoList(String categoryId, String tagId, String tagName, TagFileInfo[] tagFileInfos) {
        // tagName goes third, between tag id and the file array.
        return TagHelper.updateTagFileInfoList(categoryId, tagId, tagName, tagFileInfos, service.getBaseContext());
    }

    @Override
    public List<TagInfo> modifyTagInfoList(String categoryId, TagInfo[] tagInfos, String tagName) {
        return TagHelper.updateTagInfoList(categoryId, tagInfos, tagName, service.getBaseContext());
    }

    @Override
    public List<TagFileInfo> moveTagFileInfoList(String categoryId, String tagId, TagFileInfo[] tagFileInfos) {
        return TagHelper.moveTagFileInfoList(categoryId, tagId, tagFileInfos, service.getBaseContext());
    }

    @Override
    public List<TagFileInfo> moveToTagFileInfoList(String categoryId, String tagId, TagFileInfo[] tagFileInfos, String targetTagId) {
        // The context comes first for replaceTagFileInfoList, and the target tag id last.
        return TagHelper.replaceTagFileInfoList(service.getBaseContext(), categoryId, tagId, tagFileInfos, targetTagId);
    }

    @Override
    public void refreshSingleTag(String categoryId, String tagId) {
        TagHelper.syncTag(categoryId, tagId, service.getBaseContext());
    }

    @Override
    public void refreshTag() {
        TagHelper.refreshTag2(service.getBaseContext());
    }

    @Override
    public int getTagAuth() {
        // The authorization value comes from CloudPhotoLogic, while getLocalTagAuth below reads
        // isCloudPhotoAuthAllow from SwitchStore.
        return CloudPhotoLogic.getCloudPhotoAuth2(service.getBaseContext());
    }

    @Override
    public int setTagAuth(String auth) {
        // The boolean from setCloudPhotoAuth2 is mapped to the int codes used elsewhere: true
        // gives 0, false gives 1.
        return CloudPhotoLogic.setCloudPhotoAuth2(service.getBaseContext(), auth) ? 0 : 1;
    }

    @Override
    public boolean getLocalTagAuth() {
        return SwitchStore.loadSwitchInfo(service.getBaseContext()).isCloudPhotoAuthAllow();
    }

    @Override
    public int refreshAppConfig() {
        // Returns the result of ConfManager.loadAppInfos as is.
        return ConfManager.loadAppInfos(service.getBaseContext());
    }

    @Override
    public String[] getSnsGroupList() {
        // Both SNS calls go through the SnsGroupManager singleton with the service context.
        return SnsGroupManager.getInstance().getGroupIds(service.getBaseContext());
    }

    @Override
    public boolean isSupportSns() {
        return SnsGroupManager.getInstance().isSnsSupported(service.getBaseContext());
    }

    @Override
    public int getAIDLVersion() {
        // the version of this interface, as the v2.0.0 tags of the managers above
        return 2;
    }

    /************************** 云相册 end ****************************/
}
