/*
 * Receives the result of one automatic file upload and reports it. A result of "0" counts as
 * success and anything else, including null, as failure. Success sends callback message 7008 with
 * the file hash and album, then tells CloudStatusNotifier the file finished; failure only tells
 * CloudStatusNotifier, unless failure stats are enabled.
 */
package com.huawei.android.cg.upload;

import android.os.Bundle;

import com.huawei.android.cg.callback.CallbackSender;
import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.request.task.HandleCallable;
import com.huawei.android.cg.vo.FileInfo;

final class AutoUploadCallback extends HandleCallable
{
  /**
   * Held false, so the failure branch in handle sends no retCode 1 message and only reports
   * status.
   */
  private final boolean sendFailureStats = false;
  private final FileInfo fileInfo;
  /**
   * The uploader that created this callback; its context is handed to CloudStatusNotifier.
   */
  final AutoUploader owner;

  AutoUploadCallback(AutoUploader owner, Object tag, FileInfo fileInfo)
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
      CgLogger.logDebug(AutoUploader.TAG, "upload finish !!currentThread is:" + thread.getId() + "upload preFileInfo result:" + String.valueOf(result));
    }
    // The comparison runs through result.equals, so a result that is not a String, such as Integer
    // 0, is treated as failure.
    if ((result != null) && (result.equals("0"))) {
      String albumId = this.fileInfo.getAlbumID();
      // A missing or empty album ID is reported as "default-album-1", so the success message
      // always carries a non-empty album.
      if ((this.fileInfo.getAlbumID() == null) || (this.fileInfo.getAlbumID().isEmpty()))
        albumId = "default-album-1";

      Bundle bundle = new Bundle();
      bundle.putInt("retCode", 0);
      bundle.putString("hash", this.fileInfo.getHash());
      bundle.putString("albumId", albumId);
      CallbackSender.sendCallBackMsg(7008, bundle);
      CloudStatusNotifier.onUploadFinish(this.owner.context, this.fileInfo, true);
    } else {
      CloudStatusNotifier.onUploadFinish(this.owner.context, this.fileInfo, false);

      if (this.sendFailureStats) {
        Bundle bundle = new Bundle();
        bundle.putInt("retCode", 1);
        bundle.putString("hash", this.fileInfo.getHash());
        bundle.putString("albumId", this.fileInfo.getAlbumID());
        CallbackSender.sendCallBackMsg(7008, bundle);
      }
    }
  }
}
