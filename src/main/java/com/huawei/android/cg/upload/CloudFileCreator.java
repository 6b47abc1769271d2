/*
 * Sends a file-create request for one uploaded local file, then records the outcome in the local
 * databases according to the "code" in the JSON reply. Codes 0 and 6 are stored as new rows; code
 * 6 with a changed name first renames the local file through dealNameRepeat. Code 3 adds the cloud
 * name to the fileRepeatList inside the file's expand JSON and updates an existing row or inserts
 * one. Both stored paths regenerate thumbnails, mark the file with status 16 and a finish time,
 * and drop the pre-upload row. Any exception goes through handleUploadFailure and returns "1".
 */
package com.huawei.android.cg.upload;

import android.content.Context;
import android.os.Bundle;

import com.huawei.android.cg.callback.CallbackSender;
import com.huawei.android.cg.log.CGStatusStore;
import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.log.FileUtils;
import com.huawei.android.cg.log.SettingsStore;
import com.huawei.android.cg.thumbnail.ThumbnailWriter;
import com.huawei.android.cg.thumbnail.VideoThumbnailWriter;
import com.huawei.android.cg.persistence.dao.FileInfoOperator;
import com.huawei.android.cg.persistence.dao.FileInfoOperator2;
import com.huawei.android.cg.persistence.dao.PreFileInfoOperator;
import com.huawei.android.cg.persistence.dao.ShareFileInfoDao;
import com.huawei.android.cg.request.FileCreateRequest;
import com.huawei.android.cg.request.callable.CloudFileApiHolder;
import com.huawei.android.cg.vo.FileInfo;
import com.huawei.android.cg.vo.SettingsProp;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudFileCreator
{
    /**
     * Simple class name with a fixed suffix, giving "CloudFileCreator[v2.0.0]".
     */
    private static final String TAG = new StringBuilder( String.valueOf( CloudFileCreator.class.getSimpleName() ) ).append( "[v2.0.0]" ).toString();

    /**
     * Returns "0" when code 0, 6 or 3 was handled and "1" for everything else. fileInfo must be
     * non-null because it is read before any check. isShareFile selects ShareFileInfoDao, keyed by
     * hash and shareID, instead of FileInfoOperator, keyed by hash and albumID.
     */
    public static String createFileInfoToCloud( Context context, FileInfo fileInfo, String albumID, boolean isShareFile )
    {
        String loacalFilePath = fileInfo.getLocalRealPath();
        // Without a local path there is nothing to send or to thumbnail, so the method returns "1"
        // before building the request.
        if ( loacalFilePath == null )
        {
            return String.valueOf( 1 );
        }

        FileCreateRequest createRequest = new FileCreateRequest( fileInfo, albumID, context );
        int retCode = 0;
        FileInfoOperator fileInfoDao = new FileInfoOperator();
        ShareFileInfoDao shareFileInfoDao = new ShareFileInfoDao();
        FileInfoOperator2 fileInfoDao2 = new FileInfoOperator2();
        PreFileInfoOperator preFileInfoDao = new PreFileInfoOperator();

        try
        {
            JSONObject jsonResult;
            int catchCode;
            // A TimeoutException from execute, or a JSONException from a reply with no "code",
            // lands in the outer catch. Only the timeout takes the branch that also deletes the
            // upload task.
            String jsonResultStr = createRequest.execute();

            jsonResult = new JSONObject( jsonResultStr );
            catchCode = jsonResult.getInt( "code" );
            // 401 calls CloudStatusNotifier.onCloudReady and returns "1" without touching any
            // table.
            if ( catchCode == 401 )
            {
                CloudStatusNotifier.onCloudReady();
                return String.valueOf( 1 );
            }
            else if ( ( catchCode == 0 ) || ( catchCode == 6 ) )
            {
                String orgFileName = fileInfo.getFileName();
                // The server may assign a different name, and that name replaces the local one
                // from here on. A missing "sdsctime" passes null to getDateFromGMT.
                String cloudFileName = jsonResult.has( "fileName" ) ? jsonResult.getString( "fileName" ) : fileInfo.getFileName();
                String sdsTime = jsonResult.has( "sdsctime" ) ? jsonResult.getString( "sdsctime" ) : null;
                long sdsctime = FileUtils.getDateFromGMT( sdsTime );
                fileInfo.setFileName( cloudFileName );
                fileInfo.setSdsTime( sdsctime );

                // Only a code-6 reply whose name differs from the original triggers the rename.
                // orgFileName was captured before setFileName overwrote it.
                if ( ( catchCode == 6 ) && ( orgFileName != null ) && ( !orgFileName.equals( cloudFileName ) ) )
                {
                    dealNameRepeat( fileInfo, orgFileName, isShareFile );
                }

                // The stored value is changed only when it is already above 0. For example, 1000
                // used plus a file size of 200 stores 1200, while a stored 0 stays 0.
                long nSize = CGStatusStore.getStatusLong( context, "userCapacityUsed" );
                if ( nSize > 0 )
                {
                    CGStatusStore.setStatusLong( context, "userCapacityUsed", nSize + fileInfo.getSize() );
                }

                // Thumbnails are built after the rename so their cache names use the cloud file
                // name and the renamed local path.
                fileInfo = generateThumbnails( context, fileInfo, isShareFile );

                ArrayList<FileInfo> fileInfoList = new ArrayList<FileInfo>();
                fileInfoList.add( fileInfo );

                if ( isShareFile )
                {
                    // The row is inserted only when none exists yet for this hash and share, so a
                    // repeated create does not duplicate it. The status update below still applies
                    // either way.
                    if ( shareFileInfoDao.queryFirstByHashAndShareId( fileInfo.getHash(), fileInfo.getShareID() ) == null )
                    {
                        shareFileInfoDao.insertFileInfos( fileInfoList );

                    }
                }
                else
                {
                    if ( fileInfoDao.queryLatestByHash( fileInfo.getHash(), fileInfo.getAlbumID() ) == null )
                    {
                        fileInfoDao.insertFileInfos( fileInfoList );
                    }
                }
                // Status "16" and the current time in milliseconds are written through
                // FileInfoOperator2 for both share and album files.
                fileInfoDao2.updateFileStatusAndFinishTime( fileInfoList, String.valueOf( 16 ), String.valueOf( System.currentTimeMillis() ) );

                // Removes the pre-upload record that matches this file's hash and album, ending
                // its pending state.
                preFileInfoDao.deleteByHashAndAlbum( fileInfoList );

            }
            else if ( catchCode == 3 )
            {
                // Saved before the name is replaced; it is compared with the cloud name below to
                // decide whether the local file is renamed.
                String orgFileName = fileInfo.getFileName();

                String cloudFileName = jsonResult.has( "fileName" ) ? jsonResult.getString( "fileName" ) : fileInfo.getFileName();
                String sdsTime = jsonResult.has( "sdsctime" ) ? jsonResult.getString( "sdsctime" ) : null;
                long sdsctime = FileUtils.getDateFromGMT( sdsTime );
                fileInfo.setFileName( cloudFileName );
                fileInfo.setSdsTime( sdsctime );

                // update file org local expand
                if ( fileInfo != null )
                {
                    // This is already the cloud name, because setFileName ran above.
                    String fileName = fileInfo.getFileName();

                    if ( CgLogger.isInfoLoggable() )
                    {
                        CgLogger.logInfo( TAG, "createFileInfoToCloud updateFileExpand file local Expand,Expand:" + fileInfo.getExpand() );
                    }

                    JSONObject putExpand;
                    JSONArray repeatNames;

                    try
                    {
                        // fileRepeatList is stored as a string that holds a JSON array, not as a
                        // nested array. For example, expand {"fileRepeatList":"[\"a.jpg\"]"} with
                        // cloud name b.jpg becomes {"fileRepeatList":"[\"a.jpg\",\"b.jpg\"]"}.
                        if ( ( fileInfo.getExpand() != null ) && ( !fileInfo.getExpand().isEmpty() ) )
                        {
                            putExpand = new JSONObject( fileInfo.getExpand() );
                            repeatNames = new JSONArray();

                            if ( putExpand.has( "fileRepeatList" ) )
                            {
                                repeatNames = new JSONArray( putExpand.getString( "fileRepeatList" ) );

                                // An existing but empty list is replaced by a new list holding
                                // only the name, which is the same result as appending to it.
                                if ( repeatNames.length() > 0 )
                                {
                                    repeatNames.put( fileName );
                                }
                                else
                                {
                                    repeatNames = new JSONArray();
                                    repeatNames.put( fileName );
                                }
                            }
                            else
                            {
                                repeatNames.put( fileName );
                            }

                            putExpand.remove( "fileRepeatList" );

                            putExpand.put( "fileRepeatList", repeatNames.toString() );

                            fileInfo.setExpand( putExpand.toString() );
                        }
                        else
                        {
                            // With no expand at all, the result is a single-key object, for
                            // example {"fileRepeatList":"[\"b.jpg\"]"}.
                            putExpand = new JSONObject();
                            repeatNames = new JSONArray();
                            repeatNames.put( fileName );

                            putExpand.put( "fileRepeatList", repeatNames.toString() );

                            fileInfo.setExpand( putExpand.toString() );
                        }
                    }
                    catch ( Exception e )
                    {
                        // If the expand cannot be parsed, it keeps its old value and the create
                        // result is still stored below.
                        if ( CgLogger.isErrorLoggable() )
                        {
                            CgLogger.logError( TAG, "createFileInfoToCloud updateFileExpand error,error message:" + e.getMessage() );
                        }
                    }
                }

                if ( CgLogger.isInfoLoggable() )
                {
                    CgLogger.logInfo( TAG, "createShareFileInfoToCloud after file local Expand,Expand:" + fileInfo.getExpand().toString() );
                }

                // Looks up the row already stored for this file, which decides between update and
                // insert further down.
                FileInfo fileInfoFromDB = null;

                if ( isShareFile )
                {
                    fileInfoFromDB = shareFileInfoDao.queryFirstByHashAndShareId( fileInfo.getHash(), fileInfo.getShareID() );
                }
                else
                {
                    fileInfoFromDB = fileInfoDao.queryLatestByHash( fileInfo.getHash(), fileInfo.getAlbumID() );
                }

                // Runs only when a stored row has a name that differs from the cloud name and the
                // original name is known. Thumbnails cached under the stored name are deleted
                // because the cache paths are keyed by file name.
                if ( ( fileInfoFromDB != null ) && ( fileInfoFromDB.getFileName() != null ) && ( !fileInfoFromDB.getFileName().equals( cloudFileName ) ) && ( fileInfo != null ) && ( null != fileInfoFromDB )
                        && ( null != orgFileName ) )
                {
                    String fileInfoFromDBName = fileInfoFromDB.getFileName();

                    // get fileInfoFromDB local path
                    String localAlbumID;
                    if ( isShareFile )
                    {
                        // Share files are cached under their shareID and album files under their
                        // albumID, the same rule generateThumbnails uses.
                        localAlbumID = fileInfo.getShareID();
                    }
                    else
                    {
                        localAlbumID =  fileInfo.getAlbumID();
                    }

                    // Cache type 2 is the small thumbnail and type 1 is the big one, matching how
                    // generateThumbnails uses them.
                    String localThumbPath = CloudAlbumUtils.getCachePath( context, 2, localAlbumID, fileInfoFromDBName );
                    String localBigThumbPath = CloudAlbumUtils.getCachePath( context, 1, localAlbumID, fileInfoFromDBName );

                    // delete fileInfoFromDB local thumbs
                    FileUtils.deleteFile( localThumbPath );
                    FileUtils.deleteFile( localBigThumbPath );

                    if ( !orgFileName.equals( fileInfo.getFileName() ) )
                    {
                        // renameLocalFile returns null when its checks fail, and that null then
                        // becomes the file's localRealPath.
                        String newLocalRealPath = renameLocalFile( fileInfo );
                        fileInfo.setLocalRealPath( newLocalRealPath );
                    }
                }

                fileInfo = generateThumbnails( context, fileInfo, isShareFile );

                ArrayList<FileInfo> fileInfoList = new ArrayList<FileInfo>();
                fileInfoList.add( fileInfo );

                // An existing row gets the new name, expand and local path; otherwise the file is
                // inserted as a new row.
                if ( isShareFile )
                {
                    if ( fileInfoFromDB != null )
                    {
                        shareFileInfoDao.updateFileName( fileInfoList );
                        if ( fileInfo != null )
                        {
                            // The three placeholders bind expand, hash and shareID in that order.
                            String updateSql = "UPDATE sharefileinfo SET expand = ? WHERE hash = ? and shareId = ? ";
                            String[] args = new String[] {
                                    fileInfo.getExpand(), fileInfo.getHash(), fileInfo.getShareID()
                            };
                            shareFileInfoDao.execSql( updateSql, args );
                        }
                        shareFileInfoDao.updateLocalRealPath( fileInfoList );

                    }
                    else
                    {
                        shareFileInfoDao.insertFileInfos( fileInfoList );
                    }
                }
                else
                {
                    if ( fileInfoFromDB != null )
                    {
                        fileInfoDao.updateFileNames( fileInfoList );
                        if ( fileInfo != null )
                        {
                            // The three placeholders bind expand, hash and albumID in that order.
                            String updateSql = "UPDATE fileInfo SET expand = ? WHERE hash = ? and albumId = ? ";
                            String[] args = new String[] {
                                    fileInfo.getExpand(), fileInfo.getHash(), fileInfo.getAlbumID()
                            };
                            fileInfoDao.execSql( updateSql, args );
                        }
                        fileInfoDao.updateLocalRealPaths( fileInfoList );

                    }
                    else
                    {
                        fileInfoDao.insertFileInfos( fileInfoList );
                    }
                }
                // Same completion as the code-0/6 path: status 16 with a finish time, then the
                // pre-upload row is removed.
                fileInfoDao2.updateFileStatusAndFinishTime( fileInfoList, String.valueOf( 16 ), String.valueOf( System.currentTimeMillis() ) );
                preFileInfoDao.deleteByHashAndAlbum( fileInfoList );
            }
            else
            {
                // Other codes write nothing and return "1".
                retCode = 1;
            }
        }
        catch ( Exception e )
        {
            if ( CgLogger.isErrorLoggable() )
            {
                CgLogger.logErrorWithThrowable( TAG, "upload file create file error", e );
            }

            // A timeout also removes the upload task from TransferTaskManager; other errors leave
            // it queued. Both cases release the API holder and report an upload error.
            if ( e instanceof TimeoutException )
            {
                handleUploadFailure( context, fileInfo, true, fileInfo.getFileUploadType() );
            }
            else
            {
                handleUploadFailure( context, fileInfo, false, fileInfo.getFileUploadType() );
            }

            return String.valueOf( 1 );
        }

        return String.valueOf( retCode );
    }

    /**
     * Releases the shared cloud file API and notifies listeners of an upload error for uploadType.
     * When isTimeout is true, it first deletes the file's transfer task.
     */
    private static void handleUploadFailure( Context context, FileInfo fileInfo, boolean isTimeout, String uploadType )
    {
        if ( isTimeout )
        {
            TransferTaskManager.deleteUploadTask( fileInfo );
        }

        CloudFileApiHolder.releaseCloudFileAPI();
        CloudStatusNotifier.onUploadError( context, uploadType );
    }

    /**
     * A file counts as video when videoThumbId is non-empty or fileType is 4, and video thumbnails
     * use getThumbFileName. A saveThumb result of 0 stores the path; anything else stores "". The
     * big thumbnail is made only when both LCD dimensions are non-zero. Returns the same instance
     * it was given.
     */
    private static FileInfo generateThumbnails( Context context, FileInfo fileInfo, boolean isShareFile )
    {
        String albumID = isShareFile ? fileInfo.getShareID() : fileInfo.getAlbumID();
        String videoThumbId = fileInfo.getVideoThumbId();
        SettingsProp moreInfo = SettingsStore.loadSettings( context );

        String thumbName = fileInfo.getFileName();

        // file type 4 is treated as video
        if ( ( videoThumbId != null && !videoThumbId.isEmpty() ) || ( 4 == fileInfo.getFileType() ) )
        {
            thumbName = CloudAlbumUtils.getThumbFileName( thumbName );
        }

        String localSmallThumbPath = CloudAlbumUtils.getCachePath( context, 2, albumID, thumbName );
        String localBigThumbPath = CloudAlbumUtils.getCachePath( context, 1, albumID, thumbName );
        int thumbRet;

        if ( ( videoThumbId != null && !videoThumbId.isEmpty() ) || ( 4 == fileInfo.getFileType() ) )
        {
            thumbRet = VideoThumbnailWriter.saveThumb( fileInfo.getLocalRealPath(), localSmallThumbPath, moreInfo.getThumb_width(), moreInfo.getThumb_height() );
        }
        else
        {
            thumbRet = ThumbnailWriter.saveThumb( fileInfo.getLocalRealPath(), localSmallThumbPath, moreInfo.getThumb_width(), moreInfo.getThumb_height() );
        }

        if ( thumbRet == 0 )
        {
            fileInfo.setLocalThumbPath( localSmallThumbPath );
        }
        else
        {
            fileInfo.setLocalThumbPath( "" );
        }

        // A zero LCD width or height skips the big thumbnail and clears its path.
        if ( moreInfo.getLcd_width() != 0 && moreInfo.getLcd_height() != 0 )
        {
            if ( ( videoThumbId != null && !videoThumbId.isEmpty() ) || ( 4 == fileInfo.getFileType() ) )
            {
                thumbRet = VideoThumbnailWriter.saveThumb( fileInfo.getLocalRealPath(), localBigThumbPath, moreInfo.getLcd_width(), moreInfo.getLcd_height() );
            }
            else
            {
                thumbRet = ThumbnailWriter.saveThumb( fileInfo.getLocalRealPath(), localBigThumbPath, moreInfo.getLcd_width(), moreInfo.getLcd_height() );
            }

            if ( thumbRet == 0 )
            {
                fileInfo.setLocalBigThumbPath( localBigThumbPath );
            }
            else
            {
                fileInfo.setLocalBigThumbPath( "" );
            }
        }
        else
        {
            fileInfo.setLocalBigThumbPath( "" );
        }

        // Only when a video thumb id is present is the thumbnail cache file for thumbName deleted,
        // after the thumbnails above were written.
        if ( videoThumbId != null && !videoThumbId.isEmpty() )
        {
            FileUtils.deleteFile( CloudAlbumUtils.getThumbCachePath( context, thumbName ) );
        }

        return fileInfo;
    }

    /**
     * fileName is the name before the server renamed the file. Rows that still carry that name get
     * an empty localRealPath, so they do not point at a file that is about to move. The file is
     * then renamed on disk to fileInfo's new name.
     */
    private static void dealNameRepeat( FileInfo fileInfo, String fileName, boolean isFromShare )
    {
        if ( ( null == fileInfo ) || ( null == fileName ) )
        {
            return;
        }

        // get local info from db
        ArrayList<FileInfo> fileInfos = null;
        FileInfoOperator fileInfoDao = new FileInfoOperator();
        ShareFileInfoDao shareFileInfoDao = new ShareFileInfoDao();
        if ( isFromShare )
        {
            fileInfos = shareFileInfoDao.queryByFileNameAndShareId( fileName, fileInfo.getShareID() );
        }
        else
        {
            fileInfos = fileInfoDao.queryByName( fileInfo.getAlbumID(), fileName );
        }

        // update local file path
        if ( null != fileInfos )
        {
            ArrayList<FileInfo> fileInfoList = new ArrayList<FileInfo>();
            for ( FileInfo info : fileInfos )
            {
                // Logs the uploaded file's path, not each matched row's path.
                CgLogger.logInfo( TAG, "fileCreateDealNameRepeat updateFileOriginalPath,oldfileName is:" + fileName + "fileOriginalPath is:" + fileInfo.getLocalRealPath() );
                info.setLocalRealPath( "" );
                fileInfoList.add( info );
            }
            if ( isFromShare )
            {
                shareFileInfoDao.updateLocalRealPath( fileInfoList );
            }
            else
            {
                fileInfoDao.updateLocalRealPaths( fileInfoList );
            }
        }

        // get new fileInfo.localRealPath after rename
        String newLocalRealPath = renameLocalFile( fileInfo );
        fileInfo.setLocalRealPath( newLocalRealPath );
    }

    /**
     * Returns null when the info, path or name is missing, the parent directory does not exist, or
     * the name would not sit directly inside that directory. Otherwise it renames the file to dir
     * + "/" + name, sends callback 7013 with the old and new paths, and returns the new path. The
     * callback and return value do not depend on what renameFileName returns.
     */
    private static String renameLocalFile( FileInfo fileInfo )
    {
        String localRealPath = null;
        if ( ( null == fileInfo ) || ( fileInfo.getLocalRealPath() == null ) || ( fileInfo.getLocalRealPath().isEmpty() ) || ( fileInfo.getFileName() == null )
                || ( fileInfo.getFileName().isEmpty() ) )
        {
            return localRealPath;
        }
        String oldPath = fileInfo.getLocalRealPath();
        File localFileObj = new File( oldPath );

        // get local file dir
        File fileDir = localFileObj.getParentFile();
        if ( fileDir == null || !fileDir.exists() )
        {
            return localRealPath;
        }

        if ( !isDirectChild( fileDir, fileInfo.getFileName() ) )
        {
            return localRealPath;
        }

        // rename
        String newPath = new StringBuilder( fileDir.toString() ).append( "/" ).append( fileInfo.getFileName() ).toString();

        if ( CgLogger.isInfoLoggable() )
        {
            CgLogger.logInfo( TAG, "createShareFileInfoToCloud fileInfo deal,rename FileInfo Name!oldPath:" + oldPath + ",newPath:" + newPath );
        }

        FileUtils.renameFileName( oldPath, newPath );

        // callback rename
        Bundle b = new Bundle();
        b.putInt( "retCode", 0 );
        b.putString( "localRealPath", newPath );
        b.putString( "localRealPathOrg", oldPath );
        CallbackSender.sendCallBackMsg( 7013, b );

        return newPath;
    }

    /**
     * Resolves both paths canonically and compares parents. For example, dir /a with "b.jpg" gives
     * /a/b.jpg, whose parent is /a, so true; "../b.jpg" or "x/b.jpg" gives a different parent, so
     * false. An IOException also gives false.
     */
    private static boolean isDirectChild( File dir, String name )
    {
        try
        {
            File target = new File( dir, name ).getCanonicalFile();
            return dir.getCanonicalFile().equals( target.getParentFile() );
        }
        catch ( IOException e )
        {
            return false;
        }
    }
}
