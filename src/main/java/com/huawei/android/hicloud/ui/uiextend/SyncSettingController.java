/*
 * Ties a status text and an action button, looked up in a view group, to two helpers: one animates
 * the button and one sets the text. A click on the button starts a backup through the activity.
 */
package com.huawei.android.hicloud.ui.uiextend;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.android.hicloud.ui.activity.NewHiSyncSettingActivity;

public final class SyncSettingController
  implements View.OnClickListener
{
  private Button actionButton = null;
  private TextView statusText = null;
  private NewHiSyncSettingActivity activity;
  private SyncAnimationHelper rowOneHelper = null;
  private TextChanger rowTwoHelper = null;

  public SyncSettingController(NewHiSyncSettingActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Must run before onClick, showSyncing or showSyncFinished, which all use the fields set here.
   * Each field is filled only while it is null, so a later call with another group keeps the first
   * views and helpers but registers the click listener again.
   */
  public final void bindViews(ViewGroup group)
  {
    if (this.statusText == null)
      this.statusText = ((TextView)group.findViewById(2131624310));
    if (this.actionButton == null)
      this.actionButton = ((Button)group.findViewById(2131624311));
    this.actionButton.setOnClickListener(this);
    if (this.rowOneHelper == null)
      this.rowOneHelper = new SyncAnimationHelper(this.actionButton, this.activity);
    if (this.rowTwoHelper == null)
      this.rowTwoHelper = new TextChanger(this.statusText, this.activity);
  }

  @Override
  public final void onClick(View view)
  {
    if (view.getId() == 2131624311)
    {
      // A click is dropped while the button helper reports that it is animating.
      if (this.rowOneHelper.isAnimating())
        return;
      // Continues only when isNetworkOn returns true. The status is reset and the cloud
      // space refreshed before the backup starts.
      if (this.activity.isNetworkOn())
      {
        this.activity.resetSyncStatus();
        this.activity.refreshCloudSpace();
        showSyncing();
        this.activity.oneClickBackup(this.activity);
      }
    }
  }

  /**
   * Called by onClick before oneClickBackup is started; it starts the button helper, then gives
   * the text helper a string resource and calls updateText.
   */
  public final void showSyncing()
  {
    this.actionButton.setEnabled(true);
    this.rowOneHelper.start();
    this.rowTwoHelper.setText(this.activity.getString(2131427932));
    this.rowTwoHelper.updateText();
  }

  /**
   * Stops the button helper's repeating animation and sets a different string resource, in the
   * same setText then updateText order.
   */
  public final void showSyncFinished()
  {
    this.rowOneHelper.stopRepeating();
    this.rowTwoHelper.setText(this.activity.getString(2131428143));
    this.rowTwoHelper.updateText();
  }
}
