/*
 * Uploads a batch of pending files, each to a share or an album. uploadPreFileList first drops
 * files that already have a queued or running task. It then deletes rows for files missing from
 * disk or already recorded in the share file table, and submits a ShareUploadCallable with a
 * PreFileUploadCallback for the rest. updateFileInfoStatus writes a file's status to the database,
 * keyed by share ID or album, and notifies listeners; it is called here with status 2 before
 * submission and by the callback with 16 or 32 when the upload ends.
 */
package com.huawei.android.cg.upload;

import android.content.Context;

import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.persistence.dao.FileInfoOperator2;
import com.huawei.android.cg.persistence.dao.ShareFileInfoDao;
import com.huawei.android.cg.request.callable.ShareUploadCallable;
import com.huawei.android.cg.request.task.BaseCallable;
import com.huawei.android.cg.request.task.RequestManager;
import com.huawei.android.cg.vo.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class PreFileUploader
{
	static final String TAG = PreFileUploader.class.getSimpleName() + "[v2.0.0]";
	/**
	 * Keeps each submitted callable under its file ID; a later file with the same ID replaces the
	 * earlier entry.
	 */
	private HashMap<String, BaseCallable> callableMap = new HashMap();
	private Context context = null;

	public PreFileUploader(Context context)
	{
		this.context = context;
	}

	public final void uploadPreFileList(ArrayList<FileInfo> preFileList)
	{
		
		// Modifies the caller's list in place: files already in a waiting or running task are
		// removed so they are not submitted twice.
		if((preFileList != null) && (preFileList.size() > 0)){
			for(Iterator<FileInfo> iterator=preFileList.iterator();iterator.hasNext();){
				FileInfo fileInfo = iterator.next();
				// A non-empty share ID marks the file as shared, so the queue lookup compares
				// share IDs instead of album IDs.
				boolean isShared = (fileInfo.getShareID() != null) && (!fileInfo.getShareID().isEmpty());
				boolean result = UploadTaskManager.isTaskQueued(fileInfo, isShared);
				if(result){
					iterator.remove();
				}
			}
		}
		ArrayList<FileInfo> delAfterUpload = new ArrayList<FileInfo>();
		if((preFileList != null) && (preFileList.size() > 0)){
			// The share file table is read once for the whole batch and scanned again for each
			// remaining file.
			ArrayList<FileInfo> dbFiles = new ShareFileInfoDao().queryAll();
			if (CgLogger.isInfoLoggable()) {
				CgLogger.logInfo(TAG, "preFileList length is " + preFileList.size());

			}
			for(Iterator<FileInfo> iterator=preFileList.iterator();iterator.hasNext();){
				FileInfo fileInfo = iterator.next();
				
				boolean isFileExist = new File(fileInfo.getLocalRealPath()).exists();
				// A file missing from disk is not uploaded; its own row is deleted after the loop.
				if(!isFileExist)
					delAfterUpload.add(fileInfo);
				else{
					// removeMatchingFiles may remove the current element through this iterator; in
					// that case it returns 1 and nothing is submitted.
					int haveUploaded = removeMatchingFiles(dbFiles, fileInfo, delAfterUpload, iterator);
					if(haveUploaded == 0){
						if (CgLogger.isDebugLoggable()) {
							CgLogger.logDebug(TAG, "filename is " + fileInfo.getLocalRealPath());
						}
						ShareUploadCallable shareUploadCallable = new ShareUploadCallable(this.context, fileInfo);
						this.callableMap.put(fileInfo.getFileID(), shareUploadCallable);
						PreFileUploadCallback preFileUploadCallback =new PreFileUploadCallback(this, "",fileInfo);
						// Status 2 is stored before the task is submitted, so the callback's later
						// 16 or 32 is the value that remains.
						PreFileUploader.updateFileInfoStatus(fileInfo, 2);
						 RequestManager.getInstance().submit(shareUploadCallable, preFileUploadCallback);
					}
				}
			}
			// Deletion is skipped when nothing was collected; rows are matched by hash and share
			// ID.
			if(delAfterUpload.size() > 0){
				FileInfoOperator2 fileInfoOperator2 = new FileInfoOperator2();
				fileInfoOperator2.deleteFileInfosByHashAndShareId(delAfterUpload);
			}
		}
	}

	// Returns 1 if the file already has a record in dbFiles; such records are queued for deletion.
	private static int removeMatchingFiles(ArrayList<FileInfo> dbFiles, FileInfo fileInfo,
			ArrayList<FileInfo> delOnUploaded, Iterator<FileInfo> preFileIterator) {
		int flag = 0;
		if((dbFiles != null) && (dbFiles.size() > 0)){
			for (Iterator<FileInfo>  dbIterator = dbFiles.iterator(); dbIterator.hasNext(); )
			{
				FileInfo dbFile = null;
				dbFile = dbIterator.next();
				// Shared files must match hash, share ID and file name; other files match on hash
				// and file name only. Example: hash h1, name a.jpg, share s1 matches a record
				// h1/a.jpg/s1 but not h1/a.jpg/s2.
				if((fileInfo.getShareID() != null) && (!"".equals(fileInfo.getShareID()))){
					if((fileInfo.getHash().equals(dbFile.getHash())) &&
							(fileInfo.getShareID().equals(dbFile.getShareID())) &&
							(fileInfo.getFileName().equals(dbFile.getFileName()))
							){
						delOnUploaded.add(dbFile);
						// The flag guard calls remove at most once for this file, since a second
						// remove on the same element would throw IllegalStateException; every
						// further matching record is still collected.
						if (flag == 0) preFileIterator.remove();
						flag = 1;
					}
				}
				else if((fileInfo.getHash().equals(dbFile.getHash())) && 
						(fileInfo.getFileName().equals(dbFile.getFileName())))
				{
					delOnUploaded.add(dbFile);
					if (flag == 0) preFileIterator.remove();
					flag = 1;
				}
			}
		}
		return flag;
	}

	static void updateFileInfoStatus(FileInfo fileInfo, int fileStatus)
	{
		if (CgLogger.isInfoLoggable()) {
			CgLogger.logInfo(TAG, "updateFileInfoStatus," + "upload fileName:" + fileInfo.getFileName() + ";fileHash:" + 
					fileInfo.getHash() + ";fileShareId:" + fileInfo.getShareID() + ";fileStatus:" + fileStatus);
		}
		FileInfoOperator2 fileInfoOperator = new FileInfoOperator2();
		ArrayList<FileInfo> fileList = new ArrayList<FileInfo>();
		fileList.add(fileInfo);
		// A non-empty share ID selects the share-ID update methods; otherwise the album-keyed ones
		// are used.
		if ((fileInfo.getShareID() != null) && (!fileInfo.getShareID().isEmpty())) {
			if (CgLogger.isInfoLoggable()) {
				CgLogger.logInfo(TAG, "batchUpdateByHashAndShareId," + "upload fileName:" + fileInfo.getFileName() + ";fileHash:" + 
						fileInfo.getHash() + ";fileShareId:" + fileInfo.getShareID() + ";fileStatus:" + fileStatus);
			}
			// Statuses 16 and 32 also store the current time in milliseconds as the finish time;
			// any other status, such as 2, updates the status only. Example: status 16 for share
			// s1 calls the share-ID variant with "16" and the current millis, both as strings.
			if ((fileStatus == 16) || (fileStatus == 32)){
				fileInfoOperator.updateFileStatusAndFinishTimeByShareId(fileList, String.valueOf(fileStatus), String.valueOf(System.currentTimeMillis()));
			}else {
				fileInfoOperator.updateFileStatusByShareId(fileList, String.valueOf(fileStatus));
			}
		}else{
			if (CgLogger.isInfoLoggable()) {
				CgLogger.logInfo(TAG, "batchUpdateByHashAndAlbumId," + "upload fileName:" + fileInfo.getFileName() + ";fileHash:" + 
						fileInfo.getHash() + ";fileAlbumId:" + fileInfo.getAlbumID() + ";fileStatus:" + fileStatus);
			}
			if ((fileStatus == 16) || (fileStatus == 32)){
				fileInfoOperator.updateFileStatusAndFinishTime(fileList, String.valueOf(fileStatus), String.valueOf(System.currentTimeMillis()));
			}else{
				fileInfoOperator.updateFileStatus(fileList, String.valueOf(fileStatus));
			}
		}
		// Listeners receive the status number on every update, shared or not.
		CloudStatusNotifier.notifyFileStatus(fileStatus);
	}

}
