/*
 * Downloads one cloud-album or shared-album file to local storage, as an original, an LCD-sized
 * image or a thumbnail chosen by thumbType, and reports the outcome as a map whose "code" entry is
 * a string status. call() checks the request and free storage and resolves the destination path.
 * It then queries the server for metadata and URLs, plus a second thumbnail-URL request for type-4
 * thumbnails. Next it loops over downloadFile, renames the temp file into place and updates
 * FileInfo and the database. downloadFile streams one HTTP response into an appended temp file
 * named "<localPath>.tmp_h.<total size>", so a later run can rebuild or find that name and resume.
 * The fields tempPath, downloadUrl and cancelled are shared between call() and downloadFile, and
 * cancel() sets the flag both of them poll.
 */
package com.huawei.android.cg.upload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.huawei.android.cg.config.CloudAlbumUtil;
import com.huawei.android.cg.config.UploadStatusNotifier;
import com.huawei.android.cg.callback.CallbackHelper;
import com.huawei.android.cg.database.AlbumDao;
import com.huawei.android.cg.database.FileDao;
import com.huawei.android.cg.database.ShareFileTable;
import com.huawei.android.cg.database.ShareInfoTable;
import com.huawei.android.cg.share.FileQueryRequest;
import com.huawei.android.cg.share.ResumeDownloadRequest;
import com.huawei.android.cg.share.ThumbnailRequest;
import com.huawei.android.cg.task.AbstractRetryCallable;
import com.huawei.android.cg.util.AccountInfoUtil;
import com.huawei.android.cg.util.FileTypeResolver;
import com.huawei.android.cg.util.FileUtil;
import com.huawei.android.cg.util.Logger;
import com.huawei.android.cg.util.MediaScanner;
import com.huawei.android.cg.util.SettingsUtil;
import com.huawei.android.cg.vo.AlbumInfo;
import com.huawei.android.cg.vo.FileInfo;
import com.huawei.android.cg.vo.SettingsProp;
import com.huawei.android.cg.vo.ShareInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Timer;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * resultMap is created once per instance, so a second call() on the same task writes into the map
 * the first call already filled.
 */
@SuppressLint("DefaultLocale")
public class DownloadTask extends AbstractRetryCallable
{
    static final String TAG = new StringBuilder(String.valueOf(DownloadTask.class.getSimpleName())).append("[v1.3.0]").toString();

    /**
     * A single static Timer shared by every DownloadTask; java.util.Timer runs all its tasks on
     * one background thread, so the progress reporters of concurrent downloads all run there.
     */
    public static final Timer downloadTimer = new Timer();
    
    private Context context = null;
    
    /**
     * Identity sent with the file query: the account's user ID for album tasks, or the share ID
     * for share tasks, depending on the constructor used.
     */
    private String userId;
    
    /**
     * URL fetched by downloadFile; first set from the query's thumbUrl, then replaced by fileUrl
     * for originals or by the video thumbnail URL for type-4 files.
     */
    private String downloadUrl = null;
    
    /**
     * Destination for thumbnails and LCD images, and the base of every temp file name, even when
     * an original is finally moved into an album subfolder.
     */
    private String localPath = null;
    
    /**
     * Current temp file; starts as localPath + ".tmp_h" and becomes localPath + ".tmp_h.<size>"
     * once the expected size is known, so the size can be parsed back out of the name.
     */
    private String tempPath = null;
    
    /**
     * Metadata of the file being fetched; call() overwrites many of its fields from the server
     * query and returns this same object in resultMap on success.
     */
    private FileInfo fileInfo = null;
    
    /**
     * 1 for an album download, 2 for a shared-album download; it selects which ID must be present,
     * how the folder is named and which table is updated.
     */
    private int taskType = 1;
    
    /**
     * Value 1 enables the LCD progress callback in call() and the timer-driven progress task in
     * downloadFile.
     */
    private int executeType = 2;
    
    private MediaScanner mediaScanner;
    
    /**
     * Default 200x200 request size; replaced from settings for LCD (1) and thumbnail (2) downloads
     * and kept for originals (0).
     */
    private int thumbHeight = 200;
    
    private int thumbWidth = 200;
    
    /**
     * 0 original file, 1 LCD-sized image, 2 thumbnail, matching the branches in call(); it is also
     * reported to the server as S-U-FILETYPE.
     */
    int thumbType = 2;
    
    private HashMap<String, Object> resultMap = new HashMap<String, Object>();
    
    /**
     * Set by cancel(); polled before each network step and after every buffer read, where it also
     * aborts the running request.
     */
    boolean cancelled = false;

    /**
     * Album constructor: object must be a FileInfo, since it is cast without a check, and the user
     * ID is read from the current account at construction time.
     */
    public DownloadTask(Context context, String localPath, Object object, int thumbType, int executeType)
    {
        super(object, thumbType);
        this.context = context;
        this.localPath = localPath;
        this.fileInfo = (FileInfo)object;
        this.thumbType = thumbType;
        this.executeType = executeType;
        this.userId = AccountInfoUtil.getAccountInfo(context).getUserID();
        this.taskType = 1;
    }

    /**
     * Share constructor: the share ID is stored in userId and therefore becomes the identity sent
     * in the file query.
     */
    public DownloadTask(Context context, String localPath, Object object, int thumbType, int executeType, String shareId)
    {
        super(object, thumbType);
        this.context = context;
        this.localPath = localPath;
        this.fileInfo = (FileInfo)object;
        this.thumbType = thumbType;
        this.executeType = executeType;
        this.userId = shareId;
        this.taskType = 2;
    }
    
    /**
     * Returns resultMap with code "0" and "fileInfo" on success or when the file already exists.
     * Other codes: "1" not allowed, invalid input or failed download; "2" download produced no
     * file; "3" no URL; "4" path problem; "6" video with no thumb ID; "7" server answered 401; "8"
     * low storage. It may throw InterruptedException on cancel and Exception when the final size
     * is wrong.
     */
    @Override
    public Object call() throws Exception
    {
        // Settings are only used here to pick the thumbnail dimensions.
        SettingsProp setting = SettingsUtil.loadSettings(this.context);
        Thread currentThread = Thread.currentThread();
        if (Logger.isInfoEnabled())
        {
            Logger.info(TAG, "come into download thread!currentThread id:" + currentThread.getId());
        }
        
        // Thumbnail downloads are refused with code "1" when the cloud client may not be used;
        // originals and LCD images skip this check.
        if (!CloudAlbumUtil.isCloudClientUseAllowed(context) && 2 == thumbType)
        {
            resultMap.put("code", "1");
            return resultMap;
        }

        // Album tasks need an album ID, share tasks a share ID, and both need a file name;
        // otherwise the task ends with code "1" before any I/O.
        if ((1 == taskType && fileInfo.getAlbumID() == null)
            || (2 == taskType && fileInfo.getShareID() == null)
            || fileInfo.getFileName() == null)
        {
            resultMap.put("code", "1");
            return resultMap;
        }
        
        // When FileUtil.getAvailableSize() reports less than 20480, callback 7018 is sent with an
        // empty Bundle and the task ends with code "8".
        if (FileUtil.getAvailableSize() < 20480L)
        {
            CallbackHelper.sendCallback(7018, new Bundle());
            resultMap.put("code", "8");
            return resultMap;
        }
        
        // LCD downloads take the LCD size from settings and thumbnails the thumbnail size;
        // originals keep the 200x200 defaults.
        if (1 == thumbType)
        {
            thumbHeight = setting.getLcd_height();
            thumbWidth = setting.getLcd_width();
        }
        else if (2 == thumbType)
        {
            thumbHeight = setting.getThumb_height();
            thumbWidth = setting.getThumb_width();
        }
        
        // A cancel before any path or network work surfaces as InterruptedException rather than as
        // a result code.
        if (cancelled)
        {// 是否是手动取消任务
            if (Logger.isDebugEnabled())
            {
                Logger.debug(TAG, "downloadFile isCancel!currentThread id:" + currentThread.getId());
            }
            throw new InterruptedException();
        }
        
        if (localPath == null)
        {
            resultMap.put("code", "4");
            return resultMap;
        }

        // For LCD and thumbnail downloads filePath stays equal to localPath; only originals get a
        // computed location below.
        String filePath = new String(localPath);
        
        if (0 == thumbType)
        {
            String fileName = CloudAlbumUtil.getThumbFileName(fileInfo, thumbType);
            if (1 == taskType)
            {
                String albumID = fileInfo.getAlbumID();
                
                String dirPath = CloudAlbumUtil.getAlbumDirPath(context, fileInfo.getAlbumID());
                
                // The two default albums keep files directly in the album directory; other albums
                // get a subfolder named after the album, or after the album ID when no album row
                // exists. Example: dirPath D, album named Trip and file a.jpg give D/Trip/a.jpg.
                if (!"default-album-1".equals(albumID) && !"default-album-2".equals(albumID))
                {

                    AlbumDao albumDao = new AlbumDao();
                    AlbumInfo album = albumDao.queryById(fileInfo.getAlbumID());
                    String folderName = null;
                    if (album != null)
                    {
                        folderName = album.getAlbumName();
                    }
                    else
                    {
                        folderName = albumID;
                    }
                    filePath = new StringBuilder(dirPath).append("/").append(folderName).append("/").append(fileName).toString();
                }
                else
                {
                    filePath = new StringBuilder(dirPath).append("/").append(fileName).toString();
                }
                // The folder name comes from the database, so the canonical check rejects any
                // combined path that resolves outside dirPath, such as a name containing "..",
                // with code "4".
                if (!isWithinDir(dirPath, filePath))
                {
                    resultMap.put("code", "4");
                    return resultMap;
                }
                
            }
            else if (2 == taskType)
            {
                // Share downloads always use a subfolder, named after the share, or after the
                // share ID when no ShareInfo row exists.
                String albumID = fileInfo.getShareID();
                
                String dirPath = CloudAlbumUtil.getAlbumDirPath(context, fileInfo.getShareID());
                
                ShareInfoTable shareInfoTable = new ShareInfoTable();
                ShareInfo shareInfo = shareInfoTable.queryByShareId(fileInfo.getShareID());
                String folderName = null;
                if (shareInfo != null)
                {
                    folderName = shareInfo.getShareName();
                }
                else
                {
                    folderName = albumID;
                }
                
                filePath = new StringBuilder(dirPath).append("/").append(folderName).append("/").append(fileName).toString();
                // Same containment check as for albums, applied to the share folder name.
                if (!isWithinDir(dirPath, filePath))
                {
                    resultMap.put("code", "4");
                    return resultMap;
                }
            }
            
        }
        
        if (filePath == null)
        {
            resultMap.put("code", "4");
            return resultMap;
        }

        File localFile = new File(filePath);
        
        // An existing regular file at the final location counts as success without contacting the
        // server; for originals this is the computed album path, otherwise localPath.
        if (localFile.exists() && localFile.isFile())
        {
            resultMap.put("code", "0");
            resultMap.put("fileInfo", fileInfo);
            return resultMap;
        }
        
        // Creates the parent of localPath, where temp files and thumbnails go; the parent of an
        // original's final path is created only after the download.
        File dirFile = (new File(localPath)).getParentFile();
        if (dirFile != null && !dirFile.exists())
        {
            if (Logger.isDebugEnabled())
            {
                Logger.debug(TAG, "downloadFile directory is not exists,create directory:" + dirFile);
            }
            if (!dirFile.mkdirs())
            {
                resultMap.put("code", "4");
                return resultMap;
            }
            
            // 增加.nomedia文件
            File noMediaFile = new File(new StringBuilder(dirFile.toString()).append("/.nomedia").toString());
            
            // A .nomedia marker tells the Android media scanner to skip this directory; it is
            // written only when the directory was just created, and failing to create it is logged
            // without stopping the download.
            if (!noMediaFile.exists())
            {
                try
                {
                    if (!noMediaFile.createNewFile())
                    {
                        if (Logger.isErrorEnabled())
                        {
                            Logger.error(TAG, "create .nomedia file error!");
                        }
                    }
                }
                catch (IOException e)
                {
                    if (Logger.isErrorEnabled())
                    {
                        Logger.debug(TAG, "create .nomedia file error!", e);
                    }
                }
            }
            
        }
        
        // Captured before the query overwrites fileInfo's videoThumbId; an empty value here later
        // decides whether the newly received ID is saved to the database.
        String videoThumbId = fileInfo.getVideoThumbId();
        
        // The query is keyed by userId, album ID and hash and asks for the chosen thumbnail size.
        FileQueryRequest fileQueryRequest = new FileQueryRequest(this.userId, fileInfo.getAlbumID(), thumbHeight, thumbWidth, fileInfo.getHash(), context);
        // 文件查询,得到对应URL
        try
        {
            String jsonStr = null;
            // Because this check sits inside the try below, its InterruptedException is handled by
            // the catch at the end of that block, and call() continues to the URL check.
            if (cancelled)
            {// 是否是手动取消任务
                if (Logger.isDebugEnabled())
                {
                    Logger.debug(TAG, "downloadFile isCancel!currentThread id:" + currentThread.getId());
                }
                throw new InterruptedException();
            }
            // sendRequest may return null; then nothing is set and the URL check below ends the
            // task with code "3".
            jsonStr = fileQueryRequest.sendRequest();
            if (jsonStr != null)
            {
                JSONObject response = new JSONObject(jsonStr);
                int responseCode = response.getInt("code");
                // 401 triggers UploadStatusNotifier.notifyTaskStart() and ends with code "7"; any
                // other non-zero code falls through to the URL check.
                if (401 == responseCode)
                {
                    UploadStatusNotifier.notifyTaskStart();
                    resultMap.put("code", "7");
                    return resultMap;
                }
                else if (responseCode == 0)
                {
                    JSONArray array = response.getJSONArray("fileList");
                    if (array != null && array.length() > 0)
                    {
                        String fileThumbUrl = "";
                        String fileUrl = "";
                        // Each entry overwrites the shared fields, so with several entries the
                        // last one wins; name, album ID, hash and share ID are filled only when
                        // empty, while time, size, source, type, videoThumbId and expand are
                        // always replaced.
                        for (int i = 0; i < array.length(); i++)
                        {
                            JSONObject subObject = (JSONObject)array.get(i);
                            if (fileInfo.getFileName() == null || "".equals(fileInfo.getFileName()))
                            {
                                fileInfo.setFileName(subObject.getString("fileName"));
                            }
                            // createTime and size arrive as strings and are parsed; a non-numeric
                            // value in the first entry throws before downloadUrl is set, so the
                            // task ends with code "3".
                            fileInfo.setCreateTime(Long.parseLong(subObject.getString("createTime")));
                            if (fileInfo.getAlbumID() == null || "".equals(fileInfo.getAlbumID()))
                            {
                                fileInfo.setAlbumID(subObject.getString("albumId"));
                            }
                            if (fileInfo.getHash() == null || "".equals(fileInfo.getHash()))
                            {
                                fileInfo.setHash(subObject.getString("hash"));
                            }
                            fileInfo.setSize(Long.parseLong(subObject.getString("size")));
                            if (fileInfo.getShareID() == null || "".equals(fileInfo.getShareID()))
                            {
                                // An empty share ID is filled from the entry's albumId field.
                                fileInfo.setShareID(subObject.getString("albumId"));
                            }
                            
                            if (subObject.has("source"))
                            {
                                fileInfo.setSource(subObject.getString("source"));
                            }
                            else
                            {
                                // Without a source in the response, the device model is stored
                                // instead.
                                fileInfo.setSource(Build.MODEL);
                            }
                            
                            if (subObject.has("fileType"))
                            {
                                fileInfo.setFileType(subObject.getInt("fileType"));
                            }
                            else
                            {
                                // A missing fileType defaults to 1, which is also the type that
                                // later qualifies for expand data.
                                fileInfo.setFileType(1);
                            }
                            if (subObject.has("videoThumbId"))
                            {
                                fileInfo.setVideoThumbId(subObject.getString("videoThumbId"));
                            }
                            else
                            {
                                fileInfo.setVideoThumbId("");
                            }
                            
                            if (subObject.has("expand"))
                            {
                                fileInfo.setExpand(subObject.getString("expand"));
                            }
                            else
                            {
                                fileInfo.setExpand("");
                            }
                            
                            // fileUrl and fileThumbUrl are declared outside the loop, so an entry
                            // without these keys keeps the previous entry's URL, or "" for the
                            // first entry.
                            if (subObject.has("fileUrl"))
                            {
                                fileUrl = subObject.getString("fileUrl");
                            }
                            
                            fileInfo.setFileUrl(fileUrl);
                            
                            if (subObject.has("thumbUrl"))
                            {
                                fileThumbUrl = subObject.getString("thumbUrl");
                            }
                            
                            fileInfo.setThumbUrl(fileThumbUrl);

                            if (Logger.isDebugEnabled())
                            {
                                Logger.debug(TAG, "download fileUrl is:" + fileInfo.getFileUrl() + "!currentThread id:" + currentThread.getId());
                            }
                            // downloadUrl starts as the thumbnail URL for every thumbType;
                            // originals switch to fileUrl after the check below.
                            downloadUrl = fileInfo.getThumbUrl();
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Network and JSON failures are only logged; the empty-downloadUrl check right after
            // turns them into code "3".
            if (Logger.isErrorEnabled())
            {
                Logger.debug(TAG, "query file fileUrl error!currentThread id:" + currentThread.getId(), e);
            }
        }
        
        // This check needs a thumbUrl even when the original is requested, since downloadUrl was
        // taken from thumbUrl.
        if (downloadUrl == null || downloadUrl.isEmpty())
        {
            resultMap.put("code", "3");
            return resultMap;
        }
        
        // fileType -1 means unknown, and the type is then resolved from the local real path.
        int type = -1;
        if (-1 != fileInfo.getFileType())
        {
            type = fileInfo.getFileType();
        }
        else
        {
            type = FileTypeResolver.getFileType(fileInfo.getLocalRealPath());
        }
        if (0 == thumbType)
        {
            downloadUrl = fileInfo.getFileUrl();
        }
        else
        {
            // Type 4, which the log message below treats as video, needs a separate thumbnail-URL
            // request keyed by videoThumbId; all other types use thumbUrl directly.
            if (4 != type)
            {
                downloadUrl = fileInfo.getThumbUrl();
            }
            else
            {
                String mixedVideoThumbId = fileInfo.getVideoThumbId();
                // Without a videoThumbId from the query there is nothing to request, so the task
                // ends with code "6".
                if (mixedVideoThumbId == null || mixedVideoThumbId.isEmpty())
                {
                    if (Logger.isDebugEnabled())
                    {
                        Logger.debug(TAG, "downloadPhoto type is video,videoThumbId is null!currentThread id:" + currentThread.getId());
                    }
                    resultMap.put("code", "6");
                    return resultMap;
                }
              // The query supplied a thumb ID that the caller's FileInfo lacked, so it is stored:
              // album rows are matched by hash and album ID, share rows by hash and share ID.
              if (videoThumbId == null || videoThumbId.isEmpty())
              {
                  if(1 == taskType){
                      FileDao fileDao = new FileDao();
                      FileInfo insertFileInfo=this.fileInfo;
                      if (insertFileInfo != null)
                      {
                          String[] args = new String[]
                                  {
                                          insertFileInfo.getVideoThumbId(), insertFileInfo.getHash(), insertFileInfo.getAlbumID()
                                  };
                          
                          String sql = "UPDATE fileInfo SET videoThumbId = ? WHERE hash = ? and albumId = ? ";
                          fileDao.execSQL(sql, args);
                      }
                  }else if(2 == taskType){
                      ShareFileTable shareFileTable = new ShareFileTable();
                      FileInfo insertFileInfo=this.fileInfo;
                      if (insertFileInfo != null)
                      {
                          String[] args = new String[]
                                  {
                                          insertFileInfo.getVideoThumbId(), insertFileInfo.getHash(), insertFileInfo.getShareID()
                                  };
                          
                          String sql = "UPDATE sharefileinfo SET videoThumbId = ? WHERE hash = ? and shareId = ? ";
                          shareFileTable.execSQL(sql, args);
                      }
                  }
                  
                  
              }
          
                
                ThumbnailRequest thumbnailRequest = new ThumbnailRequest(this.context, fileInfo, thumbHeight, thumbWidth);
                
                // This cancel check is outside any try, so the InterruptedException leaves call().
                if (cancelled)
                {// 是否是手动取消任务
                    if (Logger.isDebugEnabled())
                    {
                        Logger.debug(TAG, "downloadFile isCancel!currentThread id:" + currentThread.getId());
                    }
                    throw new InterruptedException();
                }
                
                // 取得缩略图URL
                try
                {
                    String jsonStr = null;
                    // Same contract as the file query: 401 gives code "7", and other failures are
                    // logged while downloadUrl keeps the thumbUrl from the query.
                    jsonStr = thumbnailRequest.sendRequest();
                    if (jsonStr != null)
                    {
                        JSONObject response = new JSONObject(jsonStr);
                        
                        int responseCode = response.getInt("code");
                        
                        if (401 == responseCode)
                        {
                            UploadStatusNotifier.notifyTaskStart();
                            resultMap.put("code", "7");
                            return resultMap;
                        }
                        else if (responseCode == 0)
                        {
                            // urlList is itself a JSON string mapping thumb IDs to URLs; when the
                            // ID is absent downloadUrl keeps its previous value, which is still
                            // written back as the thumbnail URL.
                            JSONObject urlJson = new JSONObject(response.getString("urlList"));
                            
                            if (urlJson.has(fileInfo.getVideoThumbId()))
                            {
                                downloadUrl = urlJson.getString(fileInfo.getVideoThumbId());
                            }
                            
                            String fileThumbUrl = downloadUrl;
                            fileInfo.setThumbUrl(fileThumbUrl);
                            if (Logger.isDebugEnabled())
                            {
                                Logger.debug(TAG, "download fileThumbUrl is:" + fileInfo.getThumbUrl() + "!currentThread id:" + currentThread.getId());
                            }
                        }
                        
                    }
                    
                }
                catch (Exception e)
                {
                    if (Logger.isErrorEnabled())
                    {
                        Logger.debug(TAG, "query file downloadThumbUrl error!currentThread id:" + currentThread.getId(), e);
                    }
                }
                
            }
            
            
        }
        
        // This second check catches an empty fileUrl for originals and an empty URL left for
        // videos.
        if (downloadUrl == null || "".equals(downloadUrl))
        {
            resultMap.put("code", "3");
            return resultMap;
        }
        // Starts from the size reported by the query; for LCD images and thumbnails it may be
        // replaced by the size recorded in a found temp file name.
        long totalFileSize = fileInfo.getSize();
        long breakPointSize = 0L;
        tempPath = new StringBuilder(String.valueOf(localPath)).append(".tmp_h").toString();

        if (Logger.isDebugEnabled())
        {
            Logger.debug(TAG, "download excuteType:" + executeType + ";thumbType:" + thumbType + "!currentThread id:" + currentThread.getId());
        }
        // For LCD images and thumbnails an earlier partial download is located by scanning the
        // folder, since its size suffix is not known here.
        if (1 == thumbType || 2 == thumbType)
        {// 缩略图和LCD处理，查询本地已下载文件，获取续传大小
            String[] fileArray = findTempFile(localPath, fileInfo);
            totalFileSize = Long.parseLong(fileArray[1]);
            // A found temp name is reused only when its recorded size is positive and smaller than
            // the file's full size; otherwise the full size is expected. Example: full size 500000
            // and a temp named a.jpg.tmp_h.30000 give totalFileSize 30000.
            if (fileArray[0] != null && totalFileSize > 0L && totalFileSize < fileInfo.getSize())
            {
                tempPath = fileArray[0];
                File tempFile = new File(tempPath);
                if (tempFile.exists())
                {
                    // A temp file already as long as or longer than the expected size cannot be
                    // resumed, so it is deleted and the download restarts from 0.
                    breakPointSize = tempFile.length();
                    if (breakPointSize >= totalFileSize)
                    {
                        FileUtil.deleteFile(tempPath);
                        breakPointSize = 0L;
                        totalFileSize = fileInfo.getSize();
                    }
                }

                // Progress is announced here only for LCD downloads run with executeType 1;
                // thumbnails resume without a callback.
                if (1 == executeType && 1 == thumbType)
                {
                    Bundle data = new Bundle();
                    data.putInt("retCode", 0);
                    data.putString("hash", fileInfo.getHash());
                    data.putString("albumId", fileInfo.getAlbumID());
                    data.putInt("thumbType", thumbType);
                    data.putLong("totalSize", totalFileSize);
                    data.putLong("currentSize", breakPointSize);
                    CallbackHelper.sendCallback(7005, data);
                }
            }
            else
            {
                totalFileSize = fileInfo.getSize();
            }
        }
        else if (0 == thumbType)
        {// 原始文件处理，查询本地已下载文件，获取续传大小,并发送进度更新通知
            // Originals know their size from the query, so the temp name is built directly.
            // Example: a.jpg with size 1234 gives a.jpg.tmp_h.1234.
            tempPath = new StringBuilder(tempPath).append(".").append(totalFileSize).toString();
            File tempFile = new File(tempPath);
            if (tempFile.exists())
            {
                breakPointSize = tempFile.length();
                if (breakPointSize >= totalFileSize)
                {
                    FileUtil.deleteFile(tempPath);
                    breakPointSize = 0L;
                }
            }
            
            // Originals send an initial 7005 progress callback regardless of executeType, with
            // currentSize equal to the bytes already on disk.
            Bundle data = new Bundle();
            data.putInt("retCode", 0);
            data.putString("hash", fileInfo.getHash());
            data.putString("albumId", fileInfo.getAlbumID());
            data.putInt("thumbType", thumbType);
            data.putLong("totalSize", totalFileSize);
            data.putLong("currentSize", breakPointSize);
            CallbackHelper.sendCallback(7005, data);

        }
        
        int result = 0;
        if (tempPath == null)
        {
            resultMap.put("code", "4");
            return resultMap;
        }

        // 最多尝试5次，结果为0、1、2时停止重试
        for (int retryNum = 0; retryNum < 5; retryNum++)
        {
            // downloadFile appends to tempPath and may point it at a new name, so each retry
            // continues from whatever the previous attempt wrote.
            result = downloadFile(fileInfo, localPath, breakPointSize, totalFileSize);
            
            if (Logger.isDebugEnabled())
            {
                Logger.debug(TAG, "download exeuting try counts:" + retryNum + ";downloadResult:" + result + ";breakPointSize:" + breakPointSize);
            }
            
            // After a fresh start, downloadFile has pointed tempPath at a name that carries the
            // server's content length, so the file's length and the size parsed from its name
            // become the breakpoint and total for the next attempt. Example: a.jpg.tmp_h.2048,
            // with ".tmp_h" at index 5, gives substring(12) = "2048".
            String tmp = new StringBuilder(String.valueOf(localPath)).append(".tmp_h").toString();
            if (0 == breakPointSize || (tmp.equals(tempPath)))
            {// 断点为0时，再次查询续传文件，可以取得最新文件
                File tempFile = new File(tempPath);
                if (tempFile.exists())
                {
                    breakPointSize = tempFile.length();
                    
                    String name = tempFile.getName();
                    int index = name.lastIndexOf(".tmp_h");
                    if (index > 0)
                    {
                        String size = name.substring(index + 7);
                        if (size != null && !size.isEmpty())
                        {
                            totalFileSize = Long.parseLong(size);
                        }
                    }
                    
                }
            }
            
            if (0 == result || 1 == result || 2 == result)
            {
                break;
            }
        }
        
        // Result 0 (no response or a caught error) becomes code "1", and result 2 becomes code
        // "2"; results 1 and 3 go on to the rename and size check.
        if (1 != result && 3 != result)
        {
            if (2 == result)
            {
                resultMap.put("code", "2");
                return resultMap;
            }
            resultMap.put("code", "1");
            return resultMap;
        }
        
        if (0 == thumbType)
        {// 原始文件下载完成，移动临时文件到最终文件
            // An original's album or share subfolder may not exist yet; it is created here before
            // the move.
            File destFile = localFile.getParentFile();
            if (destFile != null && !destFile.exists())
            {
                if (Logger.isDebugEnabled())
                {
                    Logger.debug(TAG, "downloadFile directory is not exists,create directory:" + destFile);
                }
                if (!destFile.mkdirs())
                {
                    resultMap.put("code", "4");
                    return resultMap;
                }
            }
            
            // The temp file becomes the final file: the computed album path for originals,
            // localPath otherwise.
            FileUtil.renameFileName(tempPath, filePath);
        }
        else
        {
            FileUtil.renameFileName(tempPath, localPath);
        }
        
        File finalFile = null;
        if (0 == thumbType)
        {
            finalFile = new File(filePath);
        }
        else
        {
            finalFile = new File(localPath);
        }
        
        String finalFilePath = finalFile.getAbsolutePath();
        
        // A final file that does not exist after the rename ends the task with code "2".
        if (!finalFile.exists())
        {
            resultMap.put("code", "2");
            return resultMap;
        }
        
        // 照片大小不一致,做删除动作
        if (finalFile.length() != totalFileSize)
        {
            if (Logger.isDebugEnabled())
            {
                String ffileName = fileInfo.getFileName();
                String ffalbumId = fileInfo.getAlbumID();
                long fdestSize = finalFile.length();
                int fdownloadType = thumbType;
                long fnowThreadId = currentThread.getId();
                Logger.debug(TAG, "download exeute finish and file write error:size not equal!"
                    + "file name:" + ffileName + ";download albumId is:" + ffalbumId + ";download total file size is:"
                    + totalFileSize + ";download real file size is:" + fdestSize + ";download type is:" + fdownloadType
                    + "!currentThread id:" + fnowThreadId);
            }
            
            FileUtil.deleteFile(finalFilePath);
            throw new Exception("CloudGallayDownloadError");
        }
        
        // Only result 1 records the local path and returns success; a result 3 whose file ended up
        // the right size still returns code "1".
        if (result == 1)
        {
            if (1 == thumbType)
            {
                fileInfo.setLocalBigThumbPath(finalFilePath);
            }
            else if (2 == thumbType)
            {
                fileInfo.setLocalThumbPath(finalFilePath);
                // Expand data is computed once, for image thumbnails (fileType 1) that have none
                // yet.
                if (2 == thumbType && (fileInfo.getExpand() == null || fileInfo.getExpand().isEmpty())
                    && 1 == fileInfo.getFileType()
                    && fileInfo.getLocalThumbPath() != null && !fileInfo.getLocalThumbPath().isEmpty())
                {
                    try
                    {
                        JSONObject jsonObject = new JSONObject();
                        
                        // Position and rotation are read from the downloaded thumbnail; position
                        // is left out when absent, and rotate falls back to "1". The stored string
                        // looks like {"position":{"x":..,"y":..},"rotate":"1"}.
                        float[] corrds = FileTypeResolver.getPosition(fileInfo.getLocalThumbPath());
                        String rotateDegree = FileTypeResolver.getRotate(fileInfo.getLocalThumbPath());
                        if (corrds != null)
                        {
                            JSONObject subJson = new JSONObject();
                            subJson.put("x", corrds[0]);
                            subJson.put("y", corrds[1]);
                            jsonObject.put("position", subJson);
                        }
                        
                        if (rotateDegree != null)
                        {
                            jsonObject.put("rotate", rotateDegree);
                        }
                        else
                        {
                            jsonObject.put("rotate", "1");
                        }
                        String expand = jsonObject.toString();
                        
                        fileInfo.setExpand(expand);
                        // The expand string is saved in the album or share table, matched by the
                        // same keys as the videoThumbId update.
                        if (1 == taskType)
                        {
                        	//相册执行
                            FileDao fileDao = new FileDao();
                            FileInfo insertFileInfo=this.fileInfo;
                            if (insertFileInfo != null)
                            {
                                String[] args = new String[]
                                        {
                                                insertFileInfo.getExpand(), insertFileInfo.getHash(), insertFileInfo.getAlbumID()
                                        };
                                
                                String sql = "UPDATE fileInfo SET expand = ? WHERE hash = ? and albumId = ? ";
                                fileDao.execSQL(sql, args);
                            }
                            
                        }
                        else if (2 == taskType)
                        {
                        	//共享执行
                            ShareFileTable shareFileTable = new ShareFileTable();
                            FileInfo insertFileInfo=this.fileInfo;
                            if (insertFileInfo != null)
                            {
                                String[] args = new String[]
                                        {
                                                insertFileInfo.getExpand(), insertFileInfo.getHash(), insertFileInfo.getShareID()
                                        };
                                
                                String sql = "UPDATE sharefileinfo SET expand = ? WHERE hash = ? and shareId = ? ";
                                shareFileTable.execSQL(sql, args);
                            }
                        }
                       

                    }
                    catch (Exception e)
                    {
                        // A failure here only loses the expand data; the download still returns
                        // code "0".
                        if (Logger.isErrorEnabled())
                        {
                            Logger.debug(TAG, "download file updateFileExpand error!", e);
                        }
                    }
                    
                }
            }
            else if (0 == thumbType)
            {
                // Only originals record localRealPath, which is also the path used to resolve the
                // file type when fileType is -1.
                fileInfo.setLocalRealPath(finalFilePath);
               
                // 若下载原图，需要重新扫描MediaStore
                mediaScanner = new MediaScanner(context);
                mediaScanner.scanFile(finalFilePath);
            }

            resultMap.put("code", "0");
            resultMap.put("fileInfo", fileInfo);
            return resultMap;
        }
        else
        {
            resultMap.put("code", "1");
            return resultMap;
        }
        
        
    }

    /**
     * Runs one HTTP attempt and returns 0 when there is no response or an exception was caught, 1
     * when the streamed temp file matches the expected size, 2 when the response has no positive
     * content length or the temp file is missing afterwards, and 3 on a size mismatch. filePath is
     * the localPath base. Once the request starts, the finally block sends a statistics event.
     */
    private int downloadFile(FileInfo file, String filePath, long breakPointSize, long totalFileSize) throws Exception
    {
        Thread currentThread = Thread.currentThread();
        
        // Built with the current tempPath and totalFileSize, before tempPath may be changed below.
        ResumeDownloadRequest downloadRequest = new ResumeDownloadRequest(downloadUrl, tempPath, file, totalFileSize, context);
        
        HttpResponse response = null;
        OutputStream output = null;
        InputStream input = null;
        DownloadProgressTask progressTask = null;
        
        // This check is outside the try, so its InterruptedException propagates to call() and no
        // statistics event is sent.
        if (cancelled)
        {// 是否是手动取消任务
            if (Logger.isDebugEnabled())
            {
                Logger.debug(TAG, "downloadFile isCancel!currentThread id:" + currentThread.getId());
            }
            throw new InterruptedException();
        }
        
        // Statistics for Logger.reportEvent: user, direction "1", hash and thumbType now; server,
        // sizes, result, error code and elapsed time are added later.
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("S-U-UID", AccountInfoUtil.getAccountInfo(context).getUserID());
        requestParams.put("S-U-UPORDOWN", "1");
        requestParams.put("S-U-MD5", String.valueOf(file.getHash()));
        requestParams.put("S-U-FILETYPE", String.valueOf(thumbType));
        
        String hostIpPort = "";
        String downloadUrl2 = downloadUrl;

        if (downloadUrl2 != null && !"".equals(downloadUrl2.trim()))
        {
            if (downloadUrl2.contains("/"))
            {
                String[] urlArray = downloadUrl2.split("/");
                if (urlArray != null && urlArray.length >= 6)
                {
                    StringBuilder urlBuilder = new StringBuilder();
                    urlBuilder.append(urlArray[0]).append("/").append(urlArray[1]).append("/").append(urlArray[2]).append("/*/")
                        .append(urlArray[5]);
                    hostIpPort = urlBuilder.toString();
                }
            }
        }
        
        requestParams.put("S-U-SERVERIP", hostIpPort);
        
        // Start time for the S-U-TIME value computed in the finally block.
        long startMillis = System.currentTimeMillis();
        
        try
        {
            
            response = downloadRequest.execute();
            
            // A cancel during the request aborts it; because this is inside the try, the generic
            // catch below handles the InterruptedException and downloadFile returns 0, which
            // call() turns into code "1".
            if (cancelled)
            {// 是否是手动取消任务
                if (Logger.isDebugEnabled())
                {
                    Logger.debug(TAG, "downloadFile isCancel!currentThread id:" + currentThread.getId());
                }
                downloadRequest.abort();
                throw new InterruptedException();
            }
            
            if (response != null)
            {
                // HttpEntity reports a negative length when it is unknown; only a positive length
                // leads to any writing.
                long totalSize = response.getEntity().getContentLength();
                
                if (Logger.isDebugEnabled())
                {
                    String fileName = file.getFileName();
                    String albumId = file.getAlbumID();
                    int downloadType = thumbType;
                    long nowThreadId = currentThread.getId();
                    Logger.debug(TAG, "download file name:" + fileName + ";download albumId is:" + albumId + ";download total file size is:"
                        + totalFileSize + ";download breakpoint size is:" + breakPointSize + ";download request returned size is:"
                        + totalSize + ";download type is:" + downloadType + "!currentThread id:" + nowThreadId);
                }
                
                
                if (totalSize > 0L)
                {
                    String tmp = new StringBuilder(String.valueOf(filePath)).append(".tmp_h").toString();
                    // A fresh download, with no breakpoint or with tempPath still the bare
                    // ".tmp_h" base, takes this response's length as the size in its name; a
                    // resumed one keeps the total from call() as the expected size.
                    if (0 == breakPointSize || (tmp.equals(tempPath)))
                    {// 断点为0，代表新开始下载任务
                        if (Logger.isDebugEnabled())
                        {
                            Logger.debug(TAG, "download local filePath breakpoint size is 0!");
                        }
                        
                        // Example: filePath a.jpg and content length 2048 give a.jpg.tmp_h.2048.
                        tempPath = new StringBuilder(filePath).append(".tmp_h.").append(totalSize).toString();
                    }
                    else
                    {
                        totalSize = totalFileSize;
                    }
                    
                    requestParams.put("S-U-FILESIZE", String.valueOf(file.getSize()));
                    
                    if (Logger.isDebugEnabled())
                    {
                        Logger.debug(TAG, "download write filePath:" + tempPath + "!currentThread id:" + currentThread.getId());
                    }
                    
                    int readCount = 0;
                    input = response.getEntity().getContent();
                    long writecount = 0;
                    // Opened in append mode, so a resumed download adds to the bytes already on
                    // disk, and a fresh one also appends to any leftover file with the same name.
                    output = new FileOutputStream(tempPath, true);
                    
                    byte[] buffer = new byte[1024];
                    // Progress is reported every 500 ms, starting at once, only for executeType 1
                    // with originals or LCD images; the task is cancelled in the finally block.
                    if ((1 == executeType)
                        && (0 == thumbType || 1 == thumbType))
                    {
                        progressTask = new DownloadProgressTask(this, file, totalSize, tempPath, downloadRequest);
                        downloadTimer.schedule(progressTask, 0L, 500L);
                    }
                    // 1 KB reads; the cancel flag is checked after each read, and the chunk read
                    // when cancel is seen is not written.
                    while ((readCount = input.read(buffer)) != -1)
                    {
                        writecount += readCount;
                        
                        if (cancelled)
                        {// 是否是手动取消任务
                            if (Logger.isDebugEnabled())
                            {
                                Logger.debug(TAG, "downloadFile isCancel!currentThread id:" + currentThread.getId());
                            }
                            downloadRequest.abort();
                            throw new InterruptedException();
                        }
                        output.write(buffer, 0, readCount);
                    }
                    
                    if (Logger.isDebugEnabled())
                    {
                        Logger.debug(TAG, "downloadFile write,writecount:" + writecount);
                    }
                    
                    // Streams are closed before the length check so all bytes are on disk when the
                    // file is measured.
                    output.flush();
                    output.close();
                    input.close();
                    {
                        // 判断文件大小一致性
                        File file2 = new File(tempPath);
                        if (file2.exists())
                        {
                            requestParams.put("S-U-SIZE", String.valueOf((file2.length())));
                            
                            // A length mismatch returns 3, the only result call() retries.
                            if (file2.length() != totalSize)
                            {
                                if (Logger.isDebugEnabled())
                                {
                                    String fileName = file.getFileName();
                                    String albumId = file.getAlbumID();
                                    long destSize = file2.length();
                                    int downloadType = thumbType;
                                    long nowThreadId = currentThread.getId();
                                    Logger.debug(TAG, "download file error:size not equal!" + "file name:" + fileName + ";download albumId is:"
                                        + albumId + ";download total file size is:" + totalSize + ";download real file size is:"
                                        + destSize + ";download type is:" + downloadType + "!currentThread id:" + nowThreadId);
                                }
                                
                                requestParams.put("S-U-RESULT", "1");
                                
                                return 3;
                            }
                            
                        }
                        else
                        {
                            requestParams.put("S-U-RESULT", "1");
                            
                            return 2;
                        }
                        
                    }
                    requestParams.put("S-U-RESULT", "0");
                    
                    return 1;
                }
                else
                {
                    // No positive content length means nothing was written; the finally block
                    // still releases the connection and reports.
                    return 2;
                }
                
            }

            // A null response counts as result 0, which call() does not retry.
            return 0;
        }
        catch (RuntimeException e)
        {
            // Report error codes: 1003 unknown host, 1005 protocol error, 1006 timeout, 1007
            // runtime or other exceptions; other IOExceptions add no result or error code.
            requestParams.put("S-U-RESULT", "1");
            requestParams.put("S-U-ERRORCODE", "1007");
            requestParams.put("S-U-ERRORMSG", e.getMessage());
            
            if (Logger.isErrorEnabled())
            {
                Logger.debug(TAG, "download file RuntimeException error!currentThread id:" + currentThread.getId(), e);
            }
            return 0;
        }
        catch (IOException e)
        {
            if (e instanceof UnknownHostException)
            {// 代表网络不可用
                requestParams.put("S-U-RESULT", "1");
                requestParams.put("S-U-ERRORCODE", "1003");
                requestParams.put("S-U-ERRORMSG", e.getMessage());
                
            }
            else if (e instanceof ProtocolException)
            {// 代表链接中断
                requestParams.put("S-U-RESULT", "1");
                requestParams.put("S-U-ERRORCODE", "1005");
                requestParams.put("S-U-ERRORMSG", e.getMessage());
                
            }
            if (Logger.isErrorEnabled())
            {
                Logger.debug(TAG, "upload sharefile IOException error;currentThread is:" + currentThread.getId(), e);
            }
            return 0;
        }
        catch (Exception e)
        {
            if (Logger.isErrorEnabled())
            {
                Logger.debug(TAG, "download file Exception error!currentThread id:" + currentThread.getId(), e);
            }

            if (e instanceof TimeoutException)
            {// 网络请求超时
                
                requestParams.put("S-U-RESULT", "1");
                requestParams.put("S-U-ERRORCODE", "1006");
                requestParams.put("S-U-ERRORMSG", e.getMessage());

            }
            else
            {
                requestParams.put("S-U-RESULT", "1");
                requestParams.put("S-U-ERRORCODE", "1007");
                requestParams.put("S-U-ERRORMSG", e.getMessage());
            }
            
            
            // Only an exception whose message is exactly "CloudGallayDownloadError" escapes,
            // wrapped in ExecutionException; everything else becomes result 0.
            if ("CloudGallayDownloadError".equals(e.getMessage()))
            {
                throw new ExecutionException("CloudGallayDownloadError", e);
            }
            return 0;
        }
        finally
        {
            
            // Runs on every return and exception inside the try: it releases the response and
            // connection, stops the progress task, closes the streams and sends the report with
            // the elapsed milliseconds.
            if (response != null)
            {
                ResumeDownloadRequest.consumeResponse(response);
            }
            downloadRequest.shutdownConnection();

            // TimerTask.cancel removes only this task, leaving the shared downloadTimer running
            // for other downloads.
            if (progressTask != null)
            {
                progressTask.cancel();
            }
            
            // On the success path the streams were already closed above; Closeable.close has no
            // effect on a stream that is already closed.
            if (output != null)
            {
                output.flush();
                output.close();
            }
            
            if (input != null)
            {
                input.close();
            }
            long costTime = System.currentTimeMillis() - startMillis;
            requestParams.put("S-U-TIME", String.valueOf(costTime));
            if (Logger.isErrorEnabled())
            {
                Logger.error(TAG, "download finally process!");
            }
            
            Logger.reportEvent(context, requestParams);
        }
    }
    
    /**
     * Resolves both paths canonically, following ".." and symbolic links, and accepts the
     * directory itself or anything below it; adding the separator keeps /data/a from matching
     * /data/ab. getCanonicalPath may throw IOException, which propagates out of call().
     */
    private static boolean isWithinDir(String dirPath, String path) throws IOException
    {
        String base = new File(dirPath).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }
    
    /**
     * Scans the folder of sourcePath for a name that starts with the file name, differs from it
     * and contains ".tmp_h" after position 0, and reads the text after ".tmp_h." as the recorded
     * total size. It returns {sourcePath + ".tmp_h." + size, size} for the first match in
     * listFiles order, or {null, FileInfo size} when none matches. Example: a.jpg.tmp_h.30000 next
     * to a.jpg yields {localPath + ".tmp_h.30000", "30000"}.
     */
    private static String[] findTempFile(String sourcePath, FileInfo fileInfo2)
    {
        String fileSize = String.valueOf(fileInfo2.getSize());
        String savePath = sourcePath;
        String spshotFileName = fileInfo2.getFileName();
        String totalFileSize = fileSize;
        String[] result = new String[]
                {
                        null, totalFileSize
                };
        
        File saveDirFile = new File(sourcePath);
        
        // listFiles returns null when the folder is missing or unreadable; that case falls through
        // to the default result.
        File[] fileList = saveDirFile.getParentFile().listFiles();
        
        if (fileList != null)
        {
            for (int i = 0; i < fileList.length; i++)
            {
                File file = fileList[i];
                String fileName = file.getName();
                // A name ending in ".tmp_h" with no suffix gives an empty size and is skipped, and
                // the loop keeps looking.
                if (fileName.startsWith(fileInfo2.getFileName()) && !(fileName.equals(fileInfo2.getFileName())))
                {
                    if (Logger.isDebugEnabled())
                    {
                        Logger.debug(TAG, "loop file exists ====== local fileName:" + fileName + ";handleing fileName:" + spshotFileName);
                    }
                    
                    int index = fileName.lastIndexOf(".tmp_h");
                    if (index > 0)
                    {
                        String size = fileName.substring(index + 7);
                        if (size != null && !size.isEmpty())
                        {
                            result[0] = new StringBuilder(savePath).append(".tmp_h.").append(size).toString();
                            result[1] = size;
                            if (Logger.isDebugEnabled())
                            {
                                Logger.debug(TAG, "loop file exists return ====== local savePath:" + result[0] + ";file size:" + size
                                    + ";handleing fileName:" + spshotFileName);
                            }
                            
                            break;
                        }
                    }
                    
                }
            }
        }
        return result;
    }
    
    /**
     * Sets the flag polled by call() and downloadFile, then returns the base class's cancel()
     * result; the download stops at its next check, not immediately.
     */
    @Override
    public final boolean cancel()
    {
        this.cancelled = true;
        
        return super.cancel();
    }

    /**
     * Returns the same FileInfo instance that call() mutates, so its fields reflect the server
     * query once call() has passed that step.
     */
    public final FileInfo getFileInfo()
    {
        return this.fileInfo;
    }

    /**
     * 1 for an album task, 2 for a share task, fixed by the constructor used.
     */
    public final int getTaskType()
    {
        return this.taskType;
    }
    
}
