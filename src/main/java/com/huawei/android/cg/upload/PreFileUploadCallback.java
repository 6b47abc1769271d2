/*
 * Receives the result of one share upload started by PreFileUploader and records it. A result of
 * "0" is success and stores file status 16; anything else stores 32. Both outcomes send callback
 * message 7010 with retCode 0 or 1, the file hash and an album value, because failure stats are
 * enabled here.
 */
package com.huawei.android.cg.upload;

import android.os.Bundle;

import com.huawei.android.cg.callback.CallbackSender;
import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.request.task.HandleCallable;
import com.huawei.android.cg.vo.FileInfo;

final class PreFileUploadCallback extends HandleCallable
{
  /**
   * Held true, so failures also send message 7010 with retCode 1.
   */
  private final boolean sendFailureStats = true;
  private final FileInfo fileInfo;
  final PreFileUploader owner;

  PreFileUploadCallback(PreFileUploader owner, Object tag, FileInfo fileInfo)
  {
    super(tag);
    this.owner = owner;
    this.fileInfo = fileInfo;
  }

  @Override
  public final void handle(Object result)
  {
    Thread thread = Thread.currentThread();
    if (CgLogger.isDebugLoggable()) {
      CgLogger.logDebug(PreFileUploader.TAG, "upload finish !!currentThread is:" + thread.getId() + "upload preFileInfo result:" + String.valueOf(result));
    }
    if ((result != null) && (result.equals("0"))) {
      // Status 16 also stamps the finish time inside updateFileInfoStatus.
      this.owner.updateFileInfoStatus(this.fileInfo, 16);
      // The reported album is the share ID, replaced by "default-album-1" when the album ID is
      // null, empty or already "default-album-1". Example: share s1 with album a2 reports s1;
      // share s1 with an empty album reports default-album-1.
      String albumId = this.fileInfo.getShareID();
      if ((this.fileInfo.getAlbumID() == null) || ("".equals(this.fileInfo.getAlbumID())) || ("default-album-1".equals(this.fileInfo.getAlbumID())))
        albumId = "default-album-1";
      Bundle bundle = new Bundle();
      bundle.putInt("retCode", 0);
      bundle.putString("hash", this.fileInfo.getHash());
      bundle.putString("albumId", albumId);
      CallbackSender.sendCallBackMsg(7010, bundle);
    } else {
      this.owner.updateFileInfoStatus(this.fileInfo, 32);
      if (this.sendFailureStats) {
        Bundle bundle = new Bundle();
        bundle.putInt("retCode", 1);
        bundle.putString("hash", this.fileInfo.getHash());
        // On failure the share ID is sent unchanged, with no default-album substitution.
        bundle.putString("albumId", this.fileInfo.getShareID());
        CallbackSender.sendCallBackMsg(7010, bundle);
      }
    }
  }
}
