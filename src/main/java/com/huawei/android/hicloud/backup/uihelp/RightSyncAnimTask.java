/*
 * Timer task that, on each run, steps the angles of a RightSyncRoundProgressBar for its current
 * mode and asks it to redraw.
 */
package com.huawei.android.hicloud.backup.uihelp;

import java.util.TimerTask;

final class RightSyncAnimTask extends TimerTask
{
  final RightSyncRoundProgressBar bar;

  RightSyncAnimTask(RightSyncRoundProgressBar bar)
  {
    super();
    this.bar = bar;
  }

  @Override
  public final void run() {
    if (1 == this.bar.mode)
    {
      RightSyncRoundProgressBar startBar = this.bar;
      startBar.startAngle = (startBar.startAngle + 15);
      RightSyncRoundProgressBar endBar = this.bar;
      endBar.endAngle = (endBar.endAngle - 15);
    }
    else if (2 == this.bar.mode)
    {
      RightSyncRoundProgressBar progressBar = this.bar;
      progressBar.progressAngle = (progressBar.progressAngle + 10);
    }

    // postInvalidate rather than invalidate, because run executes on the Timer thread; modes other
    // than 1 and 2 still redraw.
    this.bar.postInvalidate();
  }
}
