/*
 * Base class for the activities in this package. onCreate gets the action bar and turns on
 * home-as-up. It then picks an orientation policy from the is_large_screen resource and pushes the
 * activity onto ActivityStack; onDestroy dismisses any progress dialog and removes the activity
 * again. Subclasses get helpers for a single blocking progress dialog, landscape-aware widths,
 * info table rows and the per-operation ReportInfo. The two renewal checks read userPackage, which
 * subclasses fill in, and both return false while it is null.
 */
package com.huawei.cloud.pay.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TableRow;
import android.widget.TextView;

import com.huawei.cloud.pay.ActivityStack;
import com.huawei.cloud.pay.R;
import com.huawei.cloud.pay.model.CloudSpace;
import com.huawei.cloud.pay.model.ReportInfo;
import com.huawei.cloud.pay.model.UserPackage;
import com.huawei.cloud.pay.util.CommonUtils;

public class BaseActivity extends Activity
{
  /**
   * Static, so every instance sees the value from the most recent onCreate; it also decides
   * whether onPrepareOptionsMenu keeps the menu.
   */
  protected static boolean isLargeScreen;
  protected ActionBar actionBar;
  private Activity currentActivity;
  private ProgressDialog progressDialog;
  private Menu optionsMenu;
  /** The user's space as the purchase screens got it (from the billing service or the intent). */
  protected UserPackage userPackage;
  /** Report of the operation in progress; setOperationType starts a new one. */
  protected ReportInfo reportInfo = new ReportInfo();
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Queried only when a subclass has not set it already; it can still be null, which
    // initActionBar tolerates.
    if (this.actionBar == null) {
      this.actionBar = getActionBar();
    }
    initActionBar();
    if (this != null) {
      // Phones are locked to portrait (1).
      if (!(isLargeScreen = getResources().getBoolean(R.bool.is_large_screen)))
      {
        setRequestedOrientation(1);
      }
      else {
        // Large screens may rotate freely unless a sensor/user orientation is already set
        switch (getRequestedOrientation()) {
          // The kept values -1, 4 and 10 are the unspecified, sensor and full-sensor orientations;
          // any other, such as a fixed portrait, is replaced by -1.
          case -1:
          case 4:
          case 10:
            break;
          default:
            setRequestedOrientation(-1);
        }
      }
    }
    // Paired with the remove in onDestroy, so the stack holds only activities that have not been
    // destroyed.
    ActivityStack.getInstance().push(this);
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Dismissed here because hideProgress does nothing once the activity is finishing.
    if (this.progressDialog != null) {
      this.progressDialog.dismiss();
      this.progressDialog = null;
    }
    ActivityStack.getInstance().remove(this);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    this.currentActivity = this;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    int itemId = item.getItemId();
    if (itemId == android.R.id.home)
    {
      // The home tap still reaches super, and super's result is what gets returned.
      finish();
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Hook called from onCreate after actionBar is looked up; subclasses may override it.
   */
  protected void initActionBar()
  {
    if (this.actionBar != null) {
      this.actionBar.setDisplayHomeAsUpEnabled(true);
    }
  }

  /**
   * In landscape a view is 330dp wide, otherwise it fills its parent.
   */
  protected final void adjustView(View view)
  {
    if ((view == null) || (view.getLayoutParams() == null)) return;
    ViewGroup.LayoutParams params = view.getLayoutParams();
    params.width = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
        ? CommonUtils.dpToPx(this, 330) : ViewGroup.LayoutParams.MATCH_PARENT;
    view.setLayoutParams(params);
  }

  /**
   * Opens the system's network settings, so the user can connect and try again.
   */
  protected final void retry()
  {
    startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
  }

  protected final void showProgress()
  {
    showProgress(getString(R.string.loading_message));
  }

  protected final void showProgress(String message)
  {
    // Dismisses a dialog that is still showing first, so a second call does not leave the earlier
    // one on screen unless the activity is finishing.
    hideProgress();
    this.progressDialog = new ProgressDialog(this);
    this.progressDialog.setMessage(message);
    // Not cancelable, so only hideProgress or onDestroy takes it down.
    this.progressDialog.setCancelable(false);
    this.progressDialog.show();
  }

  protected final void hideProgress()
  {
    // Once finishing, the dialog is left for onDestroy to dismiss.
    if (isFinishing()) return;
    if ((this.progressDialog != null) && (this.progressDialog.isShowing())) {
      this.progressDialog.dismiss();
      this.progressDialog = null;
    }
  }

  protected final TableRow createInfoRow(String quota)
  {
    TableRow row = new TableRow(this);
    int padding = getResources().getDimensionPixelOffset(R.dimen.info_row_padding);
    row.setPadding(padding, padding, padding, padding);
    // An empty first cell, so the text lands in the row's second column.
    TextView gapText = new TextView(this);
    row.addView(gapText);
    TextView used = new TextView(this);
    // Unit 0 is pixels, which matches the pixel value that getDimension returns.
    used.setTextSize(0, getResources().getDimension(R.dimen.info_text_size));
    used.setTextColor(getResources().getColor(R.color.info_text));
    used.setText(quota);
    row.addView(used);
    return row;
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu)
  {
    if (isLargeScreen) {
      this.optionsMenu = menu;
    }
    return super.onPrepareOptionsMenu(menu);
  }

  public final ReportInfo getReportInfo()
  {
    return this.reportInfo;
  }

  protected final void setOperationType(String operationType)
  {
    // A new object each time, so a ReportInfo obtained earlier through getReportInfo keeps the
    // previous operation's data.
    this.reportInfo = new ReportInfo();
    this.reportInfo.setOperationType(operationType);
  }

  /** The package in effect renews itself (product types 6 and 8). */
  protected final boolean isAutoRenewal()
  {
    // A null userPackage, or one with no effective package, counts as not renewing.
    CloudSpace effective = this.userPackage == null ? null : this.userPackage.getEffectivePackage();
    return (effective != null) && ((effective.getType() == 6) || (effective.getType() == 8));
  }

  /** The user has stopped the renewal of the package in effect. */
  protected final boolean isRenewalCancelled()
  {
    return (this.userPackage != null) && (this.userPackage.getIsAutoPay() == 0);
  }

  /** Confirm of a package conversion (ConvertDialog); screens that convert override it. */
  public void onConvertConfirm()
  {
  }
}
