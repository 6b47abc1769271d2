package com.huawei.android.hicloud.ui.uiextend;

import java.util.TimerTask;

final class RightSyncProgressTask extends TimerTask
{
  final RightSyncRoundProgressBar progressBar;

  RightSyncProgressTask(RightSyncRoundProgressBar progressBar)
  {
    this.progressBar = progressBar;
  }

  /**
   * Type 1 moves the start angle by +15 and the sweep by -15 each tick, so four ticks give +60 and
   * -60. Type 2 turns by 10. Any other type only redraws.
   */
  @Override
  public final void run()
  {
    if (1 == this.progressBar.animationType)
    {
      this.progressBar.startAngle = this.progressBar.startAngle + 15;
      this.progressBar.sweepAngle = this.progressBar.sweepAngle - 15;
    }
    else if (2 == this.progressBar.animationType)
    {
      this.progressBar.rotateAngle = this.progressBar.rotateAngle + 10;
    }
    // TimerTask runs off the UI thread, so postInvalidate is used here rather than invalidate.
    this.progressBar.postInvalidate();
  }
}
