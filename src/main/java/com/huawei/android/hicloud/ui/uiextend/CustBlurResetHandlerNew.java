/*
 * On the given looper's thread, a message whose what is 1 calls refreshBlur(true) on the layout
 * stored at construction, holding this handler's lock; other messages are ignored.
 */
package com.huawei.android.hicloud.ui.uiextend;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class CustBlurResetHandlerNew extends Handler
{
  final CustBlurRelativeLayoutNew blurLayoutNew;

  CustBlurResetHandlerNew(CustBlurRelativeLayoutNew layout, Looper looper)
  {
    super(looper);
    this.blurLayoutNew = layout;
  }

  @Override
  public final void handleMessage(Message message)
  {
    if (message.what == 1)
      synchronized (this)
      {
        this.blurLayoutNew.refreshBlur(true);
      }
  }
}
