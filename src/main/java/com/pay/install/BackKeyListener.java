/*
 * Turns the back key on a dialog into a cancel: the dialog is closed and the installer's callback,
 * when one is set, gets an empty message with failMessage.
 */
package com.pay.install;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class BackKeyListener
  implements DialogInterface.OnKeyListener
{
  final PayInstaller installer;

  public BackKeyListener(PayInstaller installer)
  {
    this.installer = installer;
  }

  @Override
  public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    boolean handled;
    // Code 4 is KEYCODE_BACK; any other key returns false so the dialog keeps its default key
    // handling.
    if (event.getKeyCode() == 4)
    {
      dialog.dismiss();
      if (this.installer.callback != null)
        this.installer.callback.sendEmptyMessage(this.installer.failMessage);
      handled = true;
    }
    else
    {
      handled = false;
    }
    return handled;
  }
}
