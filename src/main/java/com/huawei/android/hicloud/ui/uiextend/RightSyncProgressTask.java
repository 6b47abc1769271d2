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
   * Type 1 moves the start angle by +15 and the end angle by -15 each tick, so four ticks give +60 and
   * -60. Type 2 grows the progress by 10. Any other type only redraws.
   */
  @Override
  public final void run()
  {
    if (1 == this.progressBar.style)
    {
      this.progressBar.startAngle = this.progressBar.startAngle + 15;
      this.progressBar.endAngle = this.progressBar.endAngle - 15;
    }
    else if (2 == this.progressBar.style)
    {
      this.progressBar.progress = this.progressBar.progress + 10;
    }
    // TimerTask runs off the UI thread, so postInvalidate is used here rather than invalidate.
    this.progressBar.postInvalidate();
  }
}
