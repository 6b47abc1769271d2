/*
 * Clickable text span that opens a fixed web address when tapped and draws in the policy colour
 * without underline.
 */
package com.huawei.android.hicloud.hisync.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.huawei.android.ds.R;
import com.huawei.android.util.HiSyncLog;

public final class HiCloudLinkSpan extends ClickableSpan
{
  private Context context;

  public HiCloudLinkSpan(Context paramContext)
  {
    context = paramContext;
  }

  @Override
  public final void onClick(View paramView)
  {
    try
    {
      // If no activity can handle the VIEW intent, startActivity throws, and the catch logs the
      // error and shows a no-browser toast instead.
      context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://www1.syncservice.example")));
    }
    catch (Exception localException)
    {
      if (HiSyncLog.isLoggable(Log.ERROR))
        HiSyncLog.errorWithThrowable("MyURLSpan", "startActivity fail", localException);
      Toast.makeText(context, R.string.no_browser, Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public final void updateDrawState(TextPaint paramTextPaint)
  {
    // The colour comes from resources on every redraw. The underline is turned off so the link
    // looks like plain coloured text.
    paramTextPaint.setColor(context.getResources().getColor(R.color.policy_color));
    paramTextPaint.setUnderlineText(false);
  }
}
