/*
 * Looks up, cancels and stops upload tasks held in RequestManager's waiting and running queues.
 * Each queue entry is a map whose FIXED_BASECALLABLE_KEY value is a BaseCallable with a FileInfo
 * as its call parameter. A task matches a file when their hashes are equal and so are their album
 * IDs, or their share IDs for shared files. cancelTask removes a matching waiting task from its
 * queue but aborts and cancels a matching running one. All public methods are static synchronized,
 * so they share one class lock.
 */
package com.huawei.android.cg.upload;

import android.text.TextUtils;

import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.request.task.BaseCallable;
import com.huawei.android.cg.request.task.RequestManager;
import com.huawei.android.cg.vo.FileInfo;
import com.huawei.cloud.file.AbsUploadHelper;

import java.util.Iterator;
import java.util.ArrayList;
import java.util.Map;
import java.util.Vector;

public class UploadTaskManager
{
  static final String TAG = UploadTaskManager.class.getSimpleName() + "[v2.0.0]";

  public static synchronized void startAutoUploadThread()
  {
    // Each call creates and starts a new AutoUploadThread.
    new AutoUploadThread().start();
  }

  /**
   * Stops every upload: waiting tasks leave the queue, running ones have their upload aborted
   * and are cancelled.
   */
  public static synchronized void stopUploadTask()
  {
    Vector<Map<String, Object>> waiting = RequestManager.getInstance().getWaitingQueue();
    Vector<Map<String, Object>> running = RequestManager.getInstance().getRunningQueue();
    // Loops over copies of the vectors, so changes to a live vector during the loop cannot make
    // this iteration throw ConcurrentModificationException.
    for (Map<String, Object> entry : new ArrayList<Map<String, Object>>(waiting)) {
      BaseCallable callable = (BaseCallable) entry.get("FIXED_BASECALLABLE_KEY");
      if (callable != null) {
        callable.cancel();
      }
    }
    // Waiting entries are cancelled first, then the whole waiting vector is cleared.
    waiting.clear();
    for (Map<String, Object> entry : new ArrayList<Map<String, Object>>(running)) {
      BaseCallable callable = (BaseCallable) entry.get("FIXED_BASECALLABLE_KEY");
      // A running entry with no callable or FileInfo gets no abort; with no upload helper only
      // cancel is called.
      FileInfo fileInfo = callable == null ? null : (FileInfo) callable.getCallParam();
      if (fileInfo != null && fileInfo.getAbsUploadHelper() != null) {
        fileInfo.getAbsUploadHelper().abort();
      }
      if (callable != null) {
        callable.cancel();
      }
    }
  }

  // Returns 1 when no matching task was found in either queue, 0 otherwise.
  public static synchronized int cancelTask(FileInfo fileInfo, boolean isShared)
  {
    // The running queue is searched only when the waiting queue had no match, so one call cancels
    // a task in at most one queue.
    if ((!cancelMatchingTask(fileInfo, RequestManager.getInstance().getWaitingQueue(), false, isShared)) && (!cancelMatchingTask(fileInfo, RequestManager.getInstance().getRunningQueue(), true, isShared)))
    {
      return 1;

    }
    return 0;
  }

  public static synchronized boolean isTaskQueued(FileInfo fileInfo, boolean isShared)
  {
	  return (containsUploadTask(fileInfo, RequestManager.getInstance().getWaitingQueue(), isShared)) || 
      (containsUploadTask(fileInfo, RequestManager.getInstance().getRunningQueue(), isShared));
  }
  
  // Aborts the matching task when abort is set, otherwise only drops it from the queue.
  private static synchronized boolean cancelMatchingTask(FileInfo fileInfo, Vector<Map<String, Object>> tasks, boolean abort, boolean isShared){
	// Null or empty inputs, and a file with an empty hash or key below, return false, meaning no
	// match.
	if((fileInfo == null) || (tasks == null) || (tasks.size()<=0)){
		return false;
	}
	String albumId;
	if(isShared)
	{
		albumId = fileInfo.getShareID();
	}
	else
	{
		albumId = fileInfo.getAlbumID();
	}
	String hash = fileInfo.getHash();
	
	if((TextUtils.isEmpty(albumId)) || (TextUtils.isEmpty(hash))){
		return false;
	}
	Iterator<Map<String, Object>> iterator = tasks.iterator();
	while (iterator.hasNext()){
		Map<String, Object> map = iterator.next();
		if(map == null){
			continue;
		}
		BaseCallable callable = (BaseCallable)map.get("FIXED_BASECALLABLE_KEY");
		
		 if ((callable != null) && (callable.getCallParam() != null))
		 {
		        FileInfo taskFileInfo = (FileInfo)callable.getCallParam();

		        // Only the first match is handled and the method returns at once, so any later
		        // entry for the same file stays queued.
		        if ((taskFileInfo != null) && (albumId.equals(isShared ? taskFileInfo.getShareID() : taskFileInfo.getAlbumID())) && (hash.equals(taskFileInfo.getHash())))
		        {
		          if (CgLogger.isInfoLoggable()) {
		            CgLogger.logInfo(TAG, "cancelUploadTask the file albumId is:" + albumId + "fileName is:" + taskFileInfo.getFileName() + ";hash is:" + hash);
		          }
		          if (abort) {
		        	  // For the running queue the result is that of callable.cancel(), and the
		        	  // entry is not removed from the vector here.
		        	  return abortAndCancel(callable, taskFileInfo);
		          }
		          iterator.remove();
		          return true;
		        }
		 }
	}
	return false;
  }
  
  private static boolean abortAndCancel(BaseCallable callable, FileInfo fileInfo)
  {
    if (fileInfo == null) {
      return false;
    }
    AbsUploadHelper uploadHelper = fileInfo.getAbsUploadHelper();
    if (uploadHelper != null) {
      // An exception from abort is logged and not rethrown, so the callable is still cancelled.
      try
      {
        uploadHelper.abort();
      }
      catch (Exception e)
      {
        if (CgLogger.isErrorLoggable()) {
          CgLogger.logError(TAG, "cancel upload httprequest error," + "error message:" + e.getMessage());
        }
      }
    }
    return callable.cancel();
  }
 
  private static synchronized boolean containsUploadTask(FileInfo fileInfo, Vector<Map<String, Object>> tasks, boolean isShared)
  {
	if ((fileInfo == null) || (tasks == null) || (tasks.size() <= 0)) {
		return false;
	}
    String albumId;
    if (isShared) {
      albumId = fileInfo.getShareID();
    } else {
      albumId = fileInfo.getAlbumID();
    }
    String hash= fileInfo.getHash();
    
    if ((TextUtils.isEmpty(albumId)) || (TextUtils.isEmpty(hash))) {
      return false;
    }
    for (Map map : tasks) {
      if (map == null) {
        continue;
      }
      BaseCallable callable = (BaseCallable)map.get("FIXED_BASECALLABLE_KEY");
      // Entries without a callable or call parameter are skipped; the first entry with an equal
      // key and hash returns true.
      if ((callable == null) || (callable.getCallParam() == null)) {
        continue;
      }
      FileInfo taskFileInfo = (FileInfo)callable.getCallParam();
      // The file name is not compared. Example: an unshared file with album a1 and hash h1 matches
      // any task whose FileInfo has album a1 and hash h1.
      if ((taskFileInfo != null) && (albumId.equals(isShared ? taskFileInfo.getShareID() : taskFileInfo.getAlbumID())) && (hash.equals(taskFileInfo.getHash())))
      {
        if (CgLogger.isInfoLoggable()) {
          CgLogger.logInfo(TAG, "uploadTaskIsIn the file albumId is:" + albumId + "fileName is:" + taskFileInfo.getFileName() + ";hash is:" + hash);
        }
        return true;
      }
    }
    return false;
  }
}
