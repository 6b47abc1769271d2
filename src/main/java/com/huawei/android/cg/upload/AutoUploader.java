/*
 * Starts automatic uploads of files recorded as pending. autoUploadToCloud2 reads every pending
 * row, keeps those whose upload type matches the requested one, and passes them to execUpload;
 * with no match it reports a finished upload at once. execUpload checks each file on disk and
 * against the local file table, submits an upload with an AutoUploadCallback for the rest, and
 * then deletes stale pending rows. The context field is shared with AutoUploadCallback, which
 * reads it through its owner reference.
 */
package com.huawei.android.cg.upload;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.android.cg.log.CGStatusStore;
import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.persistence.dao.FileInfoOperator;
import com.huawei.android.cg.persistence.dao.PreFileInfoOperator;
import com.huawei.android.cg.request.callable.FileUploadCallable;
import com.huawei.android.cg.request.task.RequestExecutor;
import com.huawei.android.cg.vo.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class AutoUploader
{
  static final String TAG = AutoUploader.class.getSimpleName() + "[v2.0.0]";
  Context context = null;

  public AutoUploader(Context context)
  {
    this.context = context;
  }

  public final void autoUploadToCloud2(String fileUpType)
  {
	if (CgLogger.isInfoLoggable())
      CgLogger.logInfo(TAG, "autoUploadToCloud(int fileUpType)!fileUpType:" + fileUpType);
    
    // A null result from queryAll fails the check below and reaches the finish report, just like
    // an empty list.
    ArrayList<FileInfo> preFileList = new PreFileInfoOperator().queryAll();
    ArrayList<FileInfo> matchedList = new ArrayList<FileInfo>();
    if (CgLogger.isInfoLoggable())
      CgLogger.logInfo(TAG, "autoUpload query local preFileList end!");
    if ((preFileList != null) && (preFileList.size() > 0)) {
      for (FileInfo fileInfo : preFileList) {
    	  // Unless fileUpType is "0", a pending row without an upload type does not match.
    	  String fileUploadType = fileInfo.getFileUploadType();
        // Type "0" accepts every pending file.
        if (("0".equals(fileUpType)) || ((fileUploadType != null) && fileUploadType.equals(fileUpType)))
        {
          matchedList.add(fileInfo);
        }
      }
      // Returning here means the finish notification below runs only when nothing matched;
      // execUpload decides on its own whether to report finish.
      if(matchedList.size() > 0){
    	  execUpload (matchedList, fileUpType);
    	  return;
      }
    }
	
    if (CgLogger.isInfoLoggable())
      CgLogger.logInfo(TAG, "UploadPhoto autoUploadToCloud preFileList is null,upload stopped!");

    // The finish report carries only the upload type, so listeners can tell which type has nothing
    // to send.
    FileInfo finishInfo = new FileInfo();
    finishInfo.setFileUploadType(fileUpType);
    CloudStatusNotifier.onUploadFinish(this.context, finishInfo, true);
    
  }
  /**
   * 执行文件上传
   */
  private void execUpload(ArrayList<FileInfo> preFileList, String fileUpType)
  {
	  if (CgLogger.isInfoLoggable())
	      CgLogger.logInfo(AutoUploader.TAG, "execUpload verify prefileList exist in local file start!");
	    
	    // Stays true until at least one upload is submitted; together with the stored app status
	    // it decides whether finish is reported here.
	    boolean isTaskInfoListEmpty = true;
	    ArrayList<FileInfo> deleteList = new ArrayList<FileInfo>();
	    if ((preFileList != null) && (preFileList.size() > 0))
	    {
	      // Loaded once and reused by isAlreadyInList for every pending file.
	      ArrayList<FileInfo> localFileList = new FileInfoOperator().queryAll();
	      if (CgLogger.isInfoLoggable())
	        CgLogger.logInfo(AutoUploader.TAG, "preFileList length is " + preFileList.size());

	      Iterator<FileInfo> iterator = preFileList.iterator();
	      while (iterator.hasNext())
	      {
	        FileInfo info = iterator.next();
	        // Rows with no album ID are skipped entirely: they are neither uploaded nor added to
	        // deleteList, so they stay in the pending table.
	        if ((info == null) || (TextUtils.isEmpty(info.getAlbumID()))) {
	          continue;
	        }
	        String localRealPath = info.getLocalRealPath();
	        // A pending file missing from disk cannot be uploaded, so its pending row is queued
	        // for deletion.
	        if (!new File(localRealPath).exists())
	        {
	          deleteList.add(info);
	        }
	        else{
		        // A file already in the local file table with the same album, hash and name needs
		        // no upload; its pending row is deleted instead.
		        boolean isFileInListFlag = isAlreadyInList(info, localFileList);
		        if (isFileInListFlag)
		        {
		          deleteList.add(info);
		          iterator.remove();
		        }
		   
		        if (!isFileInListFlag)
		        {
		          isTaskInfoListEmpty = false;
		          
		          FileUploadCallable fileUploadCallable = new FileUploadCallable(context, info);
		          AutoUploadCallback autoUploadCallback = new AutoUploadCallback(this, "", info);
		          // Submission does not wait; the outcome arrives later through
		          // AutoUploadCallback.handle.
		          RequestExecutor.getInstance().submit(fileUploadCallable, autoUploadCallback);
		        }
	        }
	      }
	      int appUpStatus = CGStatusStore.getAppUpStatus(this.context, fileUpType);
	      // Finish is reported here only when no upload was submitted and the stored app upload
	      // status for this type is 1.
	      if ((isTaskInfoListEmpty) && (appUpStatus == 1))
	      {
	        if (CgLogger.isInfoLoggable()){
	          CgLogger.logInfo(AutoUploader.TAG, "UploadPhoto execUpload preFileList is null,upload stopped!");
	        }
	        FileInfo finishInfo = new FileInfo();
	        finishInfo.setFileUploadType(fileUpType);
	        CloudStatusNotifier.onUploadFinish(this.context, finishInfo, true);
	      }
	      // Runs after all submissions, even when deleteList is empty, removing rows by hash and
	      // album.
	      new PreFileInfoOperator().deleteByHashAndAlbum(deleteList);
	    }
  }
  private static boolean isAlreadyInList(FileInfo fileInfo, ArrayList<FileInfo> fileList)
  {
    // A null file or list never matches.
    if ((fileInfo == null) || (fileList == null)) {
      return false;
    }
    for (Iterator iterator = fileList.iterator(); iterator.hasNext(); )
    {
      FileInfo listFileInfo = (FileInfo)iterator.next();
      // A file with a null album ID, hash or file name matches nothing; otherwise all three must
      // equal those of a list entry. Example: album a1, hash h1, name x.jpg matches only an entry
      // with exactly a1, h1 and x.jpg.
      if ((fileInfo.getAlbumID() == null) || (fileInfo.getHash() == null) || (fileInfo.getFileName() == null) || 
    		  (!fileInfo.getAlbumID().equals(listFileInfo.getAlbumID())) || 
    		  (!fileInfo.getHash().equals(listFileInfo.getHash())) || 
    		  (!fileInfo.getFileName().equals(listFileInfo.getFileName()))) { 
    	  continue;
      }
      return true;
    }
    return false;
  }
}
