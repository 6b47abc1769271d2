/*
 * Takes a list of FileInfo records and one image type (0 original, 1 big thumb, 2 small thumb)
 * and, in windows of 100, decides for each file whether it must be downloaded, can be recorded
 * from a file already on disk, or is skipped. call walks the windows; downloadPhotoBatch sorts
 * each entry by the result of checkDownloadFileInfo into album and share lists, sends files
 * already present to PhotoDownloadManager.saveDownloadedFiles, and hands the rest to
 * downloadFilesAndGetUrl, which queues downloads. The checks write paths, IDs and type into the
 * caller's FileInfo objects, and the later steps rely on those values. The constructor chosen
 * decides whether share status comes from one flag for the whole list or from each file's share
 * ID.
 */
package com.huawei.android.cg.request.callable;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.persistence.dao.FileInfoOperator;
import com.huawei.android.cg.persistence.dao.ShareFileInfoDao;
import com.huawei.android.cg.persistence.dao.ShareInfoOperator;
import com.huawei.android.cg.request.task.BaseCallable;
import com.huawei.android.cg.upload.CloudAlbumUtils;
import com.huawei.android.cg.upload.CloudApi;
import com.huawei.android.cg.upload.PhotoDownloadManager;
import com.huawei.android.cg.log.AccountInfoStore;
import com.huawei.android.cg.vo.AccountInfo;
import com.huawei.android.cg.vo.FileInfo;
import com.huawei.android.cg.vo.ShareInfo;

import java.io.File;
import java.util.ArrayList;

public class DownloadPhotoCallable extends BaseCallable {
    /**
     * The tag for The DownloadPhotoTask
     */
    private static final String TAG = DownloadPhotoCallable.class.getSimpleName();

    /**
     * The flag for android Context.
     */
    private Context context;

    /**
     * The flag for only download the share thumb picture or album thumb
     * picture.
     */
    private boolean identifyShareFlag;

    /**
     * The list of FileInfo.
     */
    private ArrayList<FileInfo> fileList;

    /**
     * The type of download thumbnail pictures. Origin type is 0 , medium type
     * is 1, thumbnail type is 2.
     */
    private int thumbType = -1;

    /**
     * If identityShareFlag is true, then use it as identification for quick
     * download share pictures or album pictures.
     */
    private boolean identifyShare = false;

    /**
     * The flag for force quick download thumbnail.
     */
    private boolean forceDownload = false;
    
    /**
     * Passed unchanged to PhotoDownloadManager.downloadPhoto; false when built with the
     * four-argument constructor.
     */
    private boolean isFromCloud;
    
    /**
     * Passed unchanged to PhotoDownloadManager.downloadPhoto for every queued file.
     */
    private boolean isNotify;

    /**
     * identifyShareFlag stays false, so each file counts as shared exactly when its share ID is
     * non-empty; forceDownload stays false.
     */
    public DownloadPhotoCallable(Context context, ArrayList<FileInfo> fileInfoList, int thumbType, boolean isNotify) {
        super(null);
        this.context = context;
        this.identifyShareFlag = false;
        this.fileList = fileInfoList;
        this.thumbType = thumbType;
        this.isFromCloud = false;
        this.isNotify = isNotify;
    }
    
    /**
     * identifyShareFlag is set, so every file in the list is treated as shared or as album
     * according to isShare alone; isAutoRetry becomes forceDownload, which skips the check for a
     * task already running.
     */
    public DownloadPhotoCallable(Context context, ArrayList<FileInfo> fileInfoList, int thumbType, boolean isFromCloud, boolean isNotify, boolean isShare, boolean isAutoRetry) {
        super(null);
        this.context = context;
        this.identifyShareFlag = true;
        this.fileList = fileInfoList;
        this.thumbType = thumbType;
        this.isFromCloud = isFromCloud;
        this.isNotify = isNotify;
        this.identifyShare = isShare;
        this.forceDownload = isAutoRetry;
    }
    
    /**
     * This method override the parent class and will get result when task
     * finish.The result 0 stands for success ,and 1 stands for fail.
     */
    @Override
    public Object call()
    {
        // A null or empty list returns 1 without any work; any non-empty list returns 0 whatever
        // happens to the individual files.
        if (null == fileList || fileList.size() <= 0)
        {
            CgLogger.logInfo(TAG,"downloadPhoto list is null");
            return 1;
        }
        else
        {
            CgLogger.logInfo(TAG,"DownloadPhoto size:" + fileList.size() + ",fileList identifyShare:" + identifyShareFlag);
            // The list is cut into windows of 100: for 250 files startPos takes 0, 100 and 200,
            // and the last window covers indices 200 to 249.
            int startPos = 0;
            int endPos = fileList.size();
            if (identifyShareFlag)
            {
                while (startPos < endPos)
                {
                    downloadPhotoBatch(context,fileList,startPos);
                    startPos = startPos + 100;
                }
            }
            else
            {
                while (startPos < endPos)
                {
                    downloadPhotoBatch(context,fileList,startPos);
                    startPos = startPos + 100;
                }
            }
            return 0;
        }
    }
    
    private void downloadPhotoBatch(Context context, ArrayList<FileInfo> fileList, int startPos)
    {
        if (null == fileList)
        {
            return;
        }
        // A new manager is created for each window and used only for the database updates of that
        // window.
        PhotoDownloadManager downloadManager = new PhotoDownloadManager(context);

        ArrayList<FileInfo> albumFileListNeedToGetUrl = new ArrayList<FileInfo>();
        ArrayList<FileInfo> shareFileListNeedToGetUrl = new ArrayList<FileInfo>();
        ArrayList<FileInfo> albumNeedUpdateDatabaseList = new ArrayList<FileInfo>();
        ArrayList<FileInfo> shareNeedUpdateDatabaseList = new ArrayList<FileInfo>();
        
        // Stops at whichever comes first, the end of the list or 100 entries past startPos.
        for (int i = startPos; i < fileList.size() && i < startPos + 100; i++)
        {
            FileInfo fileInfo = fileList.get(i);
            if (null == fileInfo)
            {
                continue;
            }

            boolean isShareFile = false;//是否为共享图片
            // With the explicit flag, identifyShare overrides the file's own share ID, so a file
            // carrying a share ID is still treated as album when identifyShare is false.
            if(identifyShareFlag)
            {
                isShareFile = identifyShare;
            }
            else
            {
                isShareFile = !TextUtils.isEmpty(fileInfo.getShareID());
            }

            // checkDownloadFileInfo returns 0, 1 or 2 on every path; 0 places the file in no list,
            // so it is dropped silently.
            int downloadResultType = checkDownloadFileInfo(context,fileInfo,thumbType,isShareFile,forceDownload);
            CgLogger.logInfo(TAG,"downloadPhoto checkDownloadFileInfo result:" + downloadResultType + ",thumbType:" + this.thumbType + ",thumbPath:" + fileInfo.getLocalThumbPath());
            
            if(!isShareFile)
            {
                if (1 == downloadResultType)
                {
                    albumFileListNeedToGetUrl.add(fileInfo);
                }
                else if (2 == downloadResultType)
                {
                    albumNeedUpdateDatabaseList.add(fileInfo);
                }
            }
            else
            {
                if (1 == downloadResultType)
                {
                    shareFileListNeedToGetUrl.add(fileInfo);
                }
                else if (2 == downloadResultType)
                {
                    shareNeedUpdateDatabaseList.add(fileInfo);
                }
            }
        }

        // update database
        downloadManager.saveDownloadedFiles(albumNeedUpdateDatabaseList, thumbType, false);
        // Files already on disk are saved to the database before any download of this window is
        // queued, album files with false and share files with true.
        downloadManager.saveDownloadedFiles(shareNeedUpdateDatabaseList, thumbType, true);

        // get url and add task, update database
        downloadFilesAndGetUrl(albumFileListNeedToGetUrl, thumbType, isFromCloud, isNotify, false);
        // Only files classified as 1 reach this step, album and share lists separately, because ID
        // and user handling differs between them.
        downloadFilesAndGetUrl(shareFileListNeedToGetUrl, thumbType, isFromCloud, isNotify, true);

    }

    //downloadResultType:-1(default),0(not need download),1(need get url follow then download),2(need update to database)
    private int checkDownloadFileInfo(Context context, FileInfo fileInfo, int thumbType, boolean isShareFile, boolean isForceDownload)
    {
        // needRequestURL is true exactly when the result is 1, so the check after the loop leaves
        // the result as it is.
        boolean needRequestURL = false;
        int downloadResultType = -1;
        String albumId = null;
        
        // The loop body never repeats: every path ends in break, so the loop acts as a block that
        // each check can leave early with its result.
        do
        {
            //check input parameter isValid
            boolean isInvalidFileInfo = false;
            
            // A file is invalid if it lacks the ID for its kind (album ID for album files, share
            // ID for shared files), the file name or the hash.
            if (fileInfo == null || (!isShareFile && TextUtils.isEmpty(fileInfo.getAlbumID())) || (isShareFile && TextUtils.isEmpty(fileInfo.getShareID()))
                    || TextUtils.isEmpty(fileInfo.getFileName()) || TextUtils.isEmpty(fileInfo.getHash()))
            {
                isInvalidFileInfo = true;
            }
            if (isInvalidFileInfo)
            {
                needRequestURL = false;
                downloadResultType = 0;
                break;
            }
            // For shared files the share ID takes the place of the album ID in the path
            // calculation and the database lookup below.
            if (isShareFile)
            {
                albumId = fileInfo.getShareID();
            }
            else
            {
                albumId = fileInfo.getAlbumID();
            }
            if (isShareFile && TextUtils.isEmpty(fileInfo.getAlbumID()))
            {
                //share files without albumId use the shareId as albumId
                fileInfo.setAlbumID(fileInfo.getShareID());
            }
            
            CgLogger.logInfo(TAG,"downloadPhoto checkDownloadFileInfo,albumId is:" + albumId + ",hash is:" + fileInfo.getHash());

            // The file name depends on thumbType, so the original, the big thumb and the small
            // thumb of one file get distinct names.
            String fileName = CloudAlbumUtils.getFileNameForType(fileInfo, thumbType);
            //获取此缩略图的存储路径
            String savePath = null;
            // Originals get a save location from getSaveOrgPath; both thumb types go to the cache
            // path for their type.
            if(thumbType == 0)
            {
                savePath = CloudAlbumUtils.getSaveOrgPath(context,albumId,fileName,fileInfo.getSize(),isShareFile,0,false);
            }
            else
            {
                savePath = CloudAlbumUtils.getCachePath(context,thumbType,albumId,fileName);
            }
            
            //检查cache存储路径是否存在
            if(savePath == null)
            {
                needRequestURL = false;
                downloadResultType = 0;
                break;
            }            
        
            // Without force, a file whose task for this type is already running yields 0, which
            // keeps a second task for it from being queued.
            if(!isForceDownload)
            {
                //检查是否正在下载
                boolean isRunning = PhotoDownloadManager.isDownloadThumbTaskRunning(fileInfo, thumbType, isShareFile, false);
                if (isRunning)
                {
                    needRequestURL = false;
                    downloadResultType = 0;
                    break;
                }
            }
            
            //检查数据库中是否有记录
            FileInfo fileInfoDB = null;
            // Album files use the latest record for hash and album ID; shared files use the first
            // record for hash and share ID.
            if (!isShareFile)
            {
                FileInfoOperator operator = new FileInfoOperator();
                fileInfoDB = operator.queryLatestByHash(fileInfo.getHash(),albumId);
            }
            else
            {
                ShareFileInfoDao shareDao = new ShareFileInfoDao();
                fileInfoDB = shareDao.queryFirstByHashAndShareId(fileInfo.getHash(),albumId);
            }
            // Without a database record the file yields 0 and is never downloaded.
            if (fileInfoDB == null)
            {
                needRequestURL = false;
                downloadResultType = 0;
                break;
            }
            
            //video file: the original is always requested by url
            if(fileInfoDB.getFileType() == 7 && thumbType == 0)
            {
                // The target path is set on the caller's FileInfo before returning 1, so the
                // download knows where to write the original.
                fileInfo.setLocalRealPath(savePath);
                needRequestURL = true;
                downloadResultType = 1;
                break;
            }
            
            //检查dbPath是否存在
            boolean isDbPathFileExist = checkDbPathExist(fileInfo,fileInfoDB,thumbType);
            if(isDbPathFileExist)
            {
                needRequestURL = false;
                downloadResultType = 2;
                break;
            }
            else
            {
                CgLogger.logInfo(TAG,"downloadPhoto checkDbPathExist:realPath is not exist,albumId is:" + fileInfo.getAlbumID() + ",hash is:" + fileInfo.getHash() + ",download temp savePath:" + savePath);
                
                // IDs, type and expand come from the database record, so the download step has
                // them even if the caller's FileInfo lacked them.
                fileInfo.setFileID(fileInfoDB.getFileID());
                fileInfo.setVideoThumbId(fileInfoDB.getVideoThumbId());

                fileInfo.setFileType(fileInfoDB.getFileType());
                fileInfo.setExpand(fileInfoDB.getExpand());

                // setLocalPathIfExists writes savePath onto fileInfo before checking it, so the
                // path for this type is savePath whether or not the file exists.
                boolean isTempFileExist = setLocalPathIfExists(fileInfo,thumbType,savePath);
                if(isTempFileExist)
                {
                    needRequestURL = false;
                    downloadResultType = 2;
                    break;
                }
                else
                {
                    // A missing big thumb is always fetched; there is no attempt to build it
                    // locally.
                    if(thumbType == 1)
                    {
                        needRequestURL = true;
                        downloadResultType = 1;
                        break;
                    }
                    else if (thumbType == 2)
                    {
                        boolean isCreateThumb = false;
                        
                        //checkTempThumb
                        String tempThumbPath = CloudAlbumUtils.createThumbFromOrgPath(context,albumId,fileName,fileInfo.getSize(),isShareFile,1);
                        if(tempThumbPath != null)
                        {
                            fileInfo.setLocalThumbPath(tempThumbPath);
                            isCreateThumb = true;
                            CgLogger.logInfo(TAG,"downloadPhoto oringinal file exist,innerThumbPath:" + tempThumbPath);
                        }
                        else 
                        {
                            //checkOriThumb
                            String oriThumbPath = CloudAlbumUtils.createThumbFromOrgPath(context,albumId,fileName,fileInfo.getSize(),isShareFile,2);
                            if(oriThumbPath != null)
                            {
                                fileInfo.setLocalThumbPath(oriThumbPath);
                                isCreateThumb = true;
                                CgLogger.logInfo(TAG,"downloadPhoto oringinal file exist,externalThumbPath:" + oriThumbPath);
                            }                      
                        }
                        
                        if (isCreateThumb)
                        {
                            needRequestURL = false;
                            downloadResultType = 2;
                            break;
                        }
                        else
                        {
                            needRequestURL    = true;
                            downloadResultType = 1;
                            break;
                        }
                    }
                    else
                    {
                        // Originals (thumbType 0) that are not on disk, and any other type, are
                        // fetched.
                        needRequestURL = true;
                        downloadResultType = 1;
                        break;
                    }
                }
            }
        }while(true);
        
        if (needRequestURL)
        {
            downloadResultType = 1;
        }
        
        return downloadResultType;
    }
    
    /**
     * 设置文件存储路径，如果文件存在返回true,文件不存在返回false
     * 
     * @param fileInfo
     * @param thumbType 文件的缩略图类型
     * @param filePath 文件的存储路径
     * @return true:文件存在，false:文件不存在
     */
    private static boolean setLocalPathIfExists(FileInfo fileInfo,int thumbType,String filePath)
    {
        // An empty path returns false and leaves fileInfo unchanged.
        boolean isExists = false;
        if (!TextUtils.isEmpty(filePath))
        {
            // The path is stored on fileInfo before the existence check, so callers see it even
            // when false is returned; types other than 0, 1 and 2 store nothing.
            if(thumbType == 1)
            {
                fileInfo.setLocalBigThumbPath(filePath);
            }
            else if(thumbType == 2)
            {
                fileInfo.setLocalThumbPath(filePath);
            }
            else if(thumbType == 0)
            {
                fileInfo.setLocalRealPath(filePath);
            }
            
            // Only a regular file counts; a directory at that path is treated as missing.
            File tempFile = new File(filePath);
            if (tempFile.exists() && tempFile.isFile())
            {
                isExists = true;
            }
            else
            {
                isExists = false;
            }
        }
        return isExists;
    }

    /**
     * 检查数据库记录中对应缩略图类型的路径，路径文件存在时设置到文件信息中并返回true
     * 
     * @param fileinfo 文件信息的对应文件类
     * @param fileinfoDb 文件哈希对应的数据库记录
     * @param thumbType - 图片的入参类型 1 big thumb, 2 internal thumb, 0 original
     * @return true-文件路径存在false-路径不存在
     */
    private static boolean checkDbPathExist(FileInfo fileinfo,FileInfo fileinfoDb,int thumbType)
    {
        if (fileinfoDb == null || fileinfo == null)
        {
            return false;
        }
        // For a type other than 0, 1 or 2 the path stays null and the method returns false.
        String databasePath = null;
        if(thumbType == 1)
        {
            databasePath = fileinfoDb.getLocalBigThumbPath();
        }
        else if(thumbType == 2)
        {
            databasePath = fileinfoDb.getLocalThumbPath();
        }
        else if(thumbType == 0)
        {
            databasePath = fileinfoDb.getLocalRealPath();
        }
        
        boolean isDbPathExist = false;
        if(!TextUtils.isEmpty(databasePath))
        {
            CgLogger.logInfo(TAG,"downloadPhoto checkDbPathExist:databasePath is exist,albumId is:" + fileinfo.getAlbumID() + ",hash is:" + fileinfo.getHash() + ",thumbPath:" + databasePath);
            isDbPathExist = setLocalPathIfExists(fileinfo,thumbType,databasePath);//如果databasePath有路径，则判断物理存储路径是否存在，如存在则认为本次任务执行成功，更新数据库，进行post任务。
        }
        else
        {
            isDbPathExist = false;
        }
        
        return isDbPathExist;
    }
   
    /**
     * 通过之前处理的结果返回缩略图的地址，进行判断后，启动缩略图下载任务
     * 
     * @param downloadFileList 准备进行下载缩略图任务的文件列表
     * @param thumbType 需要下载的缩略图的类型
     * @param isShareFile 识别是否为共享图片
     */
    private void downloadFilesAndGetUrl(ArrayList<FileInfo> downloadFileList, int thumbType, boolean isFromCloud, boolean isNotify, boolean isShareFile)
    {
        // A null or empty list queues nothing.
        if (null != downloadFileList && downloadFileList.size() > 0)
        {
            CgLogger.logInfo(TAG,"downloadPhoto downloadFileInfoAndGetUrl, total num:" + downloadFileList.size());
            PhotoDownloadManager downloadManager = new PhotoDownloadManager(context);
            ArrayList<FileInfo> urls = null;
            // Originals and big thumbs are queued file by file without asking for a URL here;
            // small thumbs first request thumb URLs for the whole list in one call.
            if (thumbType == 0 || thumbType == 1)
            {
                CloudApi cloudApi = new CloudApi();
                AccountInfo accountInfo = AccountInfoStore.loadAccountInfo(context);
                // userId starts as the account's own user ID; for shared files it is replaced by
                // the share record's owner ID whenever that record is found.
                String userId = accountInfo.getUserID();
                for (FileInfo fileInfo : downloadFileList)
                {
                    if (isShareFile)
                    {
                        String shareId = fileInfo.getShareID();
                        ShareInfoOperator shareInfoOper = new ShareInfoOperator();
                        ShareInfo shareInfo = shareInfoOper.queryShareInfo(shareId);
                        if (null != shareInfo)
                        {
                            userId = shareInfo.getOwnerID();
                        }
                    }
                    String id = null;
                    if (isShareFile)
                        id = fileInfo.getShareID();
                    else
                        id = fileInfo.getAlbumID();

                    fileInfo.setUserId(userId);
                    // For shared files the album ID is overwritten with the share ID before the
                    // download is queued.
                    fileInfo.setAlbumID(id);

                    downloadManager.downloadPhoto(fileInfo, thumbType, isFromCloud, isNotify, isShareFile, false, 0);
                }

            }
            else
            {
                CloudApi cloudApi = new CloudApi();
                // Each returned FileInfo is queued only if it carries a non-empty thumb URL; a
                // null result queues nothing.
                urls = CloudApi.getFileDownloadThumbUrl(context,downloadFileList, thumbType);
                // finish download task add to download thread pool
                if (null != urls)
                {
                    for (FileInfo fileInfo : urls)
                    {
                        if (null == fileInfo || null == fileInfo.getThumbUrl() || fileInfo.getThumbUrl().isEmpty())
                        {
                            continue;
                        }

                        downloadManager.downloadPhoto(fileInfo, thumbType, isFromCloud, isNotify, isShareFile, false, 0);
                    }
                }
            }
        }
    }
}
