package com.huawei.android.hicloud.backup.uihelp;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.huawei.android.ds.R;

/**
 * Ring of short radial ticks, one every angleStep degrees starting at the bottom (90°), with the
 * progress number centred and the unit raised to its right.
 */
public class RoundProgressBar extends ImageView
{
  protected float[] bgPoints;
  protected float[] ringPoints;
  protected float angleStep = 3.0F;
  private float startAngle = 90.0F;

  private float endAngle = 90.0F;
  private int textColor;
  private int ringColor = -7829368;

  private String unit = "%";
  private Paint progressPaint;
  private Paint backgroundPaint;
  private Paint textPaint;
  Context context;
  private String progressText;
  private float unitSpacing;
  private float defaultRingWidth;
  private float defaultRadius;
  private float textSize;
  private float centerX;
  private float centerY;
  private float unitSize;
  private float ringWidth;
  private int progress;
  private int unitColor;
  private int maxProgress;
  private float textYOffset;
  private float radius;

  public RoundProgressBar(Context paramContext)
  {
    this(paramContext, null);
  }

  public RoundProgressBar(Context paramContext, AttributeSet paramAttributeSet) {
    this(paramContext, paramAttributeSet, 0);
  }

  public RoundProgressBar(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
    super(paramContext, paramAttributeSet, paramInt);
    this.context = paramContext;
    if (this.context != null)
    {
      // The gap between number and unit is 4dp, or 12px when no context is given.
      this.unitSpacing = (4.0F * this.context.getResources().getDisplayMetrics().density);
      this.defaultRadius = this.context.getResources().getDimension(2131428006);
      this.defaultRingWidth = this.context.getResources().getDimension(2131428005);
    }
    else {
      this.unitSpacing = 12.0F;
    }
    TypedArray localTypedArray = paramContext.obtainStyledAttributes(paramAttributeSet, R.styleable.RoundProgressBar);
    this.ringColor = localTypedArray.getColor(0, -7829368);
    this.radius = localTypedArray.getDimension(9, this.defaultRadius);
    this.textYOffset = localTypedArray.getDimension(7, 10.0F);
    this.textColor = localTypedArray.getColor(3, -1);
    this.unitColor = localTypedArray.getColor(4, -1);
    this.textSize = localTypedArray.getDimension(5, 60.0F);
    this.unitSize = localTypedArray.getDimension(6, 26.0F);
    this.ringWidth = localTypedArray.getDimension(2, this.defaultRingWidth);
    this.maxProgress = localTypedArray.getInteger(8, 100);
    localTypedArray.recycle();

    this.progressPaint = new Paint();
    this.progressPaint.setStyle(Paint.Style.STROKE);
    this.progressPaint.setAntiAlias(true);
    this.progressPaint.setStrokeWidth(this.context.getResources().getDimension(2131428012));

    this.progressPaint.setColor(-1);
    this.backgroundPaint = new Paint();
    this.backgroundPaint.setStyle(Paint.Style.STROKE);
    this.backgroundPaint.setAntiAlias(true);
    this.backgroundPaint.setStrokeWidth(this.context.getResources().getDimension(2131428013));

    this.backgroundPaint.setColor(this.ringColor);
    this.textPaint = new Paint();
    this.textPaint.setStrokeWidth(0.0F);
    this.textPaint.setStyle(Paint.Style.STROKE);
    this.textPaint.setAntiAlias(true);
    this.textPaint.setStyle(Paint.Style.FILL);
    this.textPaint.setColor(this.textColor);
  }

  public final void setProgress(int paramInt) {
    if (paramInt < 0)
      throw new IllegalArgumentException("progress not less than 0");
    // Negative values throw, and values above maxProgress are clamped to it.
    int i = paramInt > this.maxProgress ? this.maxProgress : paramInt;
    this.progress = i;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas paramCanvas)
  {
    // The track covers 90° to 450°, one full turn starting at the bottom. That is why ringPoints
    // holds two turns.
    drawRing(paramCanvas, this.startAngle, 450.0F, this.backgroundPaint);
    // For example, progress 50 of 100 gives 90 + 180 = 270. The clamp to 450 keeps the tick range
    // inside ringPoints if rounding overshoots.
    this.endAngle = (this.startAngle + (float)(this.progress * 360) / this.maxProgress);
    if (Float.compare(this.endAngle, 450.0F) >= 0)
      this.endAngle = 450.0F;
    float f1 = this.startAngle;
    float f2 = this.endAngle;
    // Snap the end angle to the nearest tick of the ring
    float f3 = (int)((int)Math.floor(f2 / this.angleStep) * this.angleStep);
    float f4 = (int)((int)Math.ceil(f2 / this.angleStep) * this.angleStep);
    // With step 3, an end of 271 lies between 270 and 273, so it snaps to 270.
    drawRing(paramCanvas, f1, Math.abs(f3 - f2) > Math.abs(f4 - f2) ? f4 : f3, this.progressPaint);

    this.textPaint.setColor(this.textColor);
    this.textPaint.setTextSize(this.textSize);
    this.textPaint.setTypeface(Typeface.DEFAULT);
    this.progressText = (this.progress+"");
    float progressTextWidth = this.textPaint.measureText(this.progressText);
    float f5 = getWidth() / 2.0F - progressTextWidth / 2.0F;
    // Adding a third of textSize lowers the baseline so the digits sit roughly at the vertical
    // centre. textYOffset then lifts them.
    float f6 = getHeight() / 2.0F + this.textSize / 3.0F - this.textYOffset;
    paramCanvas.drawText(this.progressText, f5, f6, this.textPaint);

    this.textPaint.setColor(this.unitColor);
    this.textPaint.setTextSize(this.unitSize);
    this.textPaint.setTypeface(Typeface.DEFAULT);
    float f7 = progressTextWidth / 2.0F + this.centerX + this.unitSpacing;
    // The unit's baseline sits half a textSize plus 10px above the number's baseline.
    float f8 = f6 - this.textSize / 2.0F - 10.0F;
    paramCanvas.drawText(this.unit, f7, f8, this.textPaint);
  }

  @Override
  protected void onMeasure(int paramInt1, int paramInt2)
  {
    int i = View.MeasureSpec.getMode(paramInt1);
    int j = View.MeasureSpec.getSize(paramInt1);
    if (i != 1073741824)
    {
      j = getPaddingLeft() + getPaddingRight() + (int)this.radius * 2 + (int)this.ringWidth * 2;
      if (i == -2147483648)
        j = Math.min(j, View.MeasureSpec.getSize(paramInt1));
    }

    i = View.MeasureSpec.getMode(paramInt2);
    int k = View.MeasureSpec.getSize(paramInt2);
    if (i != 1073741824)
    {
      k = getPaddingTop() + getPaddingBottom() + (int)this.radius * 2 + (int)this.ringWidth * 2;
      if (i == -2147483648)
        k = Math.min(k, View.MeasureSpec.getSize(paramInt2));
    }
    setMeasuredDimension(j, k);
    this.centerX = (getMeasuredWidth() / 2.0F);
    this.centerY = (getMeasuredHeight() / 2.0F);
    // This cap keeps the inner end of the ticks within half the measured width.
    if (this.radius > this.centerX)
      this.radius = this.centerX;

    // Inner and outer end points of each tick line, over two full turns
    if (this.ringPoints == null)
    {
      // Each tick takes four floats: inner x, inner y, outer x, outer y. Step 3 gives 240 ticks
      // and 960 floats. The points are built only on the first measure, so later size changes keep
      // the first centre and radius.
      this.ringPoints = new float[(int)(720.0F / this.angleStep * 4.0F)];
      int n = 0;
      for (float f1 = 0.0F; f1 < 720.0F; f1 += this.angleStep)
      {
        this.ringPoints[(n++)] = (this.centerX + (float)(this.radius * Math.cos(Math.toRadians(f1))));
        this.ringPoints[(n++)] = (this.centerY + (float)(this.radius * Math.sin(Math.toRadians(f1))));

        this.ringPoints[(n++)] = (this.centerX + (float)((this.radius + this.ringWidth) * Math.cos(Math.toRadians(f1))));

        this.ringPoints[(n++)] = (this.centerY + (float)((this.radius + this.ringWidth) * Math.sin(Math.toRadians(f1))));
      }
    }
  }

  @Override
  protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    super.onLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
  }

  private void drawRing(Canvas paramCanvas, float paramFloat1, float paramFloat2, Paint paramPaint)
  {
    if (paramFloat2 <= 0.0F)
    {
      int i = Math.abs((int)(paramFloat2 / this.angleStep * 4.0F));
      paramCanvas.drawLines(this.bgPoints, 0, i, paramPaint);
    }
    else {
      // Offsets are in floats, four per tick. For example, 90° to 270° at step 3 gives offset 120
      // and count 240, which is 60 lines.
      int j = (int)(paramFloat1 / this.angleStep * 4.0F);
      int k = (int)((paramFloat2 - paramFloat1) / this.angleStep * 4.0F);
      paramCanvas.drawLines(this.ringPoints, j, k, paramPaint);
    }
  }
}
