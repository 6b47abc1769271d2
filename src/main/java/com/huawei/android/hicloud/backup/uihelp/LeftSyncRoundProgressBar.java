/*
 * Draws a circular sync indicator: a translucent white circle, plus two short white arcs moving in
 * opposite directions in mode 1, or a white arc growing clockwise from the top in mode 2, and
 * optionally a full white ring. setAnimating runs a LeftSyncAnimTask on a java.util.Timer every
 * 250 ms. That task changes the package-visible angle fields from the timer thread and calls
 * postInvalidate, and onDraw reads them. Centre and radius come from onMeasure.
 */
package com.huawei.android.hicloud.backup.uihelp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

public class LeftSyncRoundProgressBar extends ImageView
{
  private Paint arcPaint;
  private Paint backPaint;
  private float centerX;
  private float centerY;
  private float radius;
  private boolean paused = false;
  /**
   * Only 1 and 2 select arcs in onDraw and steps in LeftSyncAnimTask; any other value, the default
   * 3 included, draws just the background circle and the optional full ring.
   */
  int mode = 3;
  int startAngle = 90;
  private int initialAngle = 90;
  int endAngle = 90;
  private boolean visible = true;
  private boolean running = true;
  private float density = 1.0F;
  private float sweepAngle = 35.0F;
  /**
   * Grows by 10 per tick in mode 2; onDraw puts it back to 0 once it passes 360.
   */
  int progressAngle = 0;
  private TimerTask animTask = null;
  private Timer timer = null;
  private boolean fullCircle = false;
  private Context mContext;

  public LeftSyncRoundProgressBar(Context context) {
    super(context);
    initPaints(context);
  }

  public LeftSyncRoundProgressBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPaints(context);
  }

  public LeftSyncRoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initPaints(context);
  }

  private void initPaints(Context context) {
    this.density = getResources().getDisplayMetrics().density;
    this.mContext = context;
    this.arcPaint = new Paint();
    this.arcPaint.setStyle(Paint.Style.STROKE);
    this.arcPaint.setAntiAlias(true);
    // Stroke is 2 dp plus half a pixel, e.g. 6.5 px at density 3.
    this.arcPaint.setStrokeWidth(2.0F * this.density + 0.5F);
    this.arcPaint.setColor(Color.argb(255, 255, 255, 255));

    this.backPaint = new Paint();
    this.backPaint.setStyle(Paint.Style.STROKE);
    this.backPaint.setAntiAlias(true);
    this.backPaint.setStrokeWidth(2.0F * this.density + 0.5F);
    this.backPaint.setColor(Color.argb(50, 255, 255, 255));
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    if (1 == this.mode)
    {
      RectF localRectF = new RectF(this.centerX - this.radius, this.centerY - this.radius, this.centerX + this.radius, this.centerY + this.radius);
      // The first arc ends at endAngle and the second starts half a turn after startAngle, each 35
      // degrees long: at rest they cover 55–90 and 270–305, and one tick later 40–75 and 285–320.
      canvas.drawArc(localRectF, this.endAngle - this.sweepAngle, this.sweepAngle, false, this.arcPaint);
      canvas.drawArc(localRectF, 180 + this.startAngle, this.sweepAngle, false, this.arcPaint);
    }
    else if (2 == this.mode)
    {
      canvas.drawArc(new RectF(this.centerX - this.radius, this.centerY - this.radius, this.centerX + this.radius, this.centerY + this.radius), 270.0F, this.progressAngle, false, this.arcPaint);
      // Counting up from 0 in steps of 10, the 370 frame is drawn as a full circle and then the
      // angle restarts at 0.
      if (this.progressAngle > 360)
        this.progressAngle = 0;
    }
    if (this.fullCircle) {
      canvas.drawArc(new RectF(this.centerX - this.radius, this.centerY - this.radius, this.centerX + this.radius, this.centerY + this.radius), 270.0F, 360.0F, false, this.arcPaint);
    }
    // Drawn last, so the translucent circle lies over the arcs.
    canvas.drawCircle(this.centerX, this.centerY, this.radius, this.backPaint);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    int specMode = View.MeasureSpec.getMode(widthMeasureSpec);
    int width = View.MeasureSpec.getSize(widthMeasureSpec);
    // On the first pass radius is still 0, so the wanted width is the padding plus 120.
    if (specMode != View.MeasureSpec.EXACTLY)
    {
      width = getPaddingLeft() + getPaddingRight() + (int)this.radius * 2 + 120;
      if (specMode == View.MeasureSpec.AT_MOST)
        width = Math.min(width, View.MeasureSpec.getSize(widthMeasureSpec));
    }

    specMode = View.MeasureSpec.getMode(heightMeasureSpec);
    int height = View.MeasureSpec.getSize(heightMeasureSpec);
    if (specMode != View.MeasureSpec.EXACTLY)
    {
      // With radius still 0 on the first pass this asks for the padding plus 4; later passes use
      // the radius left by the previous one.
      height = getPaddingTop() + getPaddingBottom() + (int)this.radius * 2 + 4;
      if (specMode == View.MeasureSpec.AT_MOST)
        height = Math.min(height, View.MeasureSpec.getSize(heightMeasureSpec));
    }

    setMeasuredDimension(width, height);

    this.centerX = (getMeasuredWidth() / 2.0F);
    this.centerY = (getMeasuredHeight() / 2.0F);
    // Radius follows the width only, leaving 4 dp inside the edge: width 120 px at density 2 gives
    // centre 60 and radius 52.
    this.radius = (this.centerX - 4.0F * this.density);
  }

  /**
   * Repeated true calls keep the running timer; false cancels and drops both, so the next true
   * builds new ones, since a cancelled java.util.Timer or TimerTask cannot be scheduled again.
   */
  public final void setAnimating(boolean animating)
  {
    if (animating)
    {
      if (this.animTask == null)
        this.animTask = new LeftSyncAnimTask(this);
      if (this.timer == null)
      {
        this.timer = new Timer();
        this.timer.schedule(this.animTask, 0L, 250L);
      }
    }
    else
    {
      if (this.animTask != null)
        this.animTask.cancel();
      if (this.timer != null)
        this.timer.cancel();
      this.animTask = null;
      this.timer = null;
    }
  }

  public final void setMode(int mode)
  {
    this.mode = mode;
  }

  public final void setFullCircle(boolean fullCircle) {
    this.fullCircle = fullCircle;
  }
}
