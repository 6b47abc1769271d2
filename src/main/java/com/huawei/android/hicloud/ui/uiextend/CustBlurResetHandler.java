/*
 * Runs on the given looper's thread: a message whose what is 1 logs a debug line and calls
 * refreshBlur(true) on the layout stored at construction, while holding this handler's lock; other
 * messages are ignored.
 */
package com.huawei.android.hicloud.ui.uiextend;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.android.hicloud.util.LogUtil;

final class CustBlurResetHandler extends Handler
{
  final CustBlurRelativeLayout blurLayout;

  CustBlurResetHandler(CustBlurRelativeLayout layout, Looper looper)
  {
    super(looper);
    this.blurLayout = layout;
  }

  @Override
  public final void handleMessage(Message message)
  {
    if (message.what == 1)
      synchronized (this)
      {
        LogUtil.logDebug("CustBlurRelativeLayout", "MSG_RESET_BLURWALLPAPER");
        this.blurLayout.refreshBlur(true);
      }
  }
}
