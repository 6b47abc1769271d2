/*
 * Shows a percentage as a ring of radial tick lines: a background ring in the configured colour, a
 * white ring over the share for the current progress, and the number with a "%" unit in the
 * centre. The constructor reads sizes and colours from XML attributes, falling back to resource
 * dimensions. onMeasure fixes centre and radius and builds the tick table once. onDraw turns
 * progress into an end angle, snaps it to a tick and hands angle ranges to drawRing, which
 * converts them to offsets in that table.
 */
package com.huawei.android.hicloud.backup.uihelp;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.huawei.android.ds.R;

public class RoundProgressBar extends ImageView
{
  protected float[] bgPoints;
  /**
   * Four floats per tick (inner x, inner y, outer x, outer y) for each 3-degree step from 0 up to
   * 720, i.e. 240 ticks and 960 floats, so a span from 90 to 450 needs no wrapping.
   */
  protected float[] ringPoints;
  protected float angleStep = 3.0F;
  /**
   * 90 degrees is the bottom of the ring in the canvas's clockwise, y-down angles, so progress
   * fills from there.
   */
  private float startAngle = 90.0F;

  private float endAngle = 90.0F;
  private int textColor;
  private int ringColor = Color.GRAY;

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

  public RoundProgressBar(Context context)
  {
    this(context, null);
  }

  public RoundProgressBar(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
    // Default radius and ring width come from dimension resources and apply when the XML
    // attributes are absent; without a context they stay 0 and the unit gap is 12 px.
    if (this.context != null)
    {
      this.unitSpacing = (4.0F * this.context.getResources().getDisplayMetrics().density);
      this.defaultRadius = this.context.getResources().getDimension(2131428006);
      this.defaultRingWidth = this.context.getResources().getDimension(2131428005);
    }
    else {
      this.unitSpacing = 12.0F;
    }
    TypedArray localTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
    this.ringColor = localTypedArray.getColor(R.styleable.RoundProgressBar_roundBgColor, Color.GRAY);
    this.radius = localTypedArray.getDimension(R.styleable.RoundProgressBar_radius, this.defaultRadius);
    this.textYOffset = localTypedArray.getDimension(R.styleable.RoundProgressBar_textMarginTop, 10.0F);
    this.textColor = localTypedArray.getColor(R.styleable.RoundProgressBar_bigTextColor, Color.WHITE);
    this.unitColor = localTypedArray.getColor(R.styleable.RoundProgressBar_smallTextColor, Color.WHITE);
    this.textSize = localTypedArray.getDimension(R.styleable.RoundProgressBar_bigTextSize, 60.0F);
    this.unitSize = localTypedArray.getDimension(R.styleable.RoundProgressBar_smallTextSize, 26.0F);
    this.ringWidth = localTypedArray.getDimension(R.styleable.RoundProgressBar_strokeWidth, this.defaultRingWidth);
    this.maxProgress = localTypedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
    // Every attribute is read before recycle, as a recycled TypedArray must not be used again.
    localTypedArray.recycle();

    this.progressPaint = new Paint();
    this.progressPaint.setStyle(Paint.Style.STROKE);
    this.progressPaint.setAntiAlias(true);
    // Tick line thickness comes from resources; ringWidth is instead the radial length of each
    // tick.
    this.progressPaint.setStrokeWidth(this.context.getResources().getDimension(2131428012));

    this.progressPaint.setColor(Color.WHITE);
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

  /**
   * Negative values throw, and values over maxProgress clamp: 150 with max 100 shows 100.
   * invalidate must be called on the UI thread.
   */
  public final void setProgress(int progress) {
    if (progress < 0)
      throw new IllegalArgumentException("progress not less than 0");
    this.progress = progress > this.maxProgress ? this.maxProgress : progress;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    // Background covers one full turn, 90 to 450: offset 90 / 3 * 4 = 120 floats and count 360 / 3
    // * 4 = 480 floats, i.e. 120 lines.
    drawRing(canvas, this.startAngle, 450.0F, this.backgroundPaint);
    // progress * 360 is integer arithmetic before the float division; 25 of 100 gives 90 + 90 =
    // 180, and full progress gives exactly 450.
    this.endAngle = (this.startAngle + (float)(this.progress * 360) / this.maxProgress);
    if (Float.compare(this.endAngle, 450.0F) >= 0)
      this.endAngle = 450.0F;
    float arcStart = this.startAngle;
    float arcEnd = this.endAngle;
    // Snap the end angle to the nearest tick of the ring
    float floorTick = (int)((int)Math.floor(arcEnd / this.angleStep) * this.angleStep);
    float ceilTick = (int)((int)Math.ceil(arcEnd / this.angleStep) * this.angleStep);
    // With max 7 and progress 1 the end is 141.43, the floor tick 141 and the ceil tick 144, so
    // 141 is kept and 17 lines are drawn; on a tie the floor tick wins.
    drawRing(canvas, arcStart, Math.abs(floorTick - arcEnd) > Math.abs(ceilTick - arcEnd) ? ceilTick : floorTick, this.progressPaint);

    this.textPaint.setColor(this.textColor);
    this.textPaint.setTextSize(this.textSize);
    this.textPaint.setTypeface(Typeface.DEFAULT);
    this.progressText = (this.progress+"");
    float progressTextWidth = this.textPaint.measureText(this.progressText);
    float textX = getWidth() / 2.0F - progressTextWidth / 2.0F;
    // The number is centred horizontally, with its baseline textSize / 3 below the vertical
    // centre, less textYOffset: height 200, size 60 and offset 10 give 110.
    float textY = getHeight() / 2.0F + this.textSize / 3.0F - this.textYOffset;
    canvas.drawText(this.progressText, textX, textY, this.textPaint);

    this.textPaint.setColor(this.unitColor);
    this.textPaint.setTextSize(this.unitSize);
    this.textPaint.setTypeface(Typeface.DEFAULT);
    float unitX = progressTextWidth / 2.0F + this.centerX + this.unitSpacing;
    // The unit starts unitSpacing past the number's right edge, with its baseline half the number
    // size plus 10 px higher: 110 - 30 - 10 = 70.
    float unitY = textY - this.textSize / 2.0F - 10.0F;
    canvas.drawText(this.unit, unitX, unitY, this.textPaint);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    int specMode = View.MeasureSpec.getMode(widthMeasureSpec);
    int width = View.MeasureSpec.getSize(widthMeasureSpec);
    if (specMode != View.MeasureSpec.EXACTLY)
    {
      // Wanted size is the whole tick ring, radius plus tick length on each side, plus padding.
      width = getPaddingLeft() + getPaddingRight() + (int)this.radius * 2 + (int)this.ringWidth * 2;
      if (specMode == View.MeasureSpec.AT_MOST)
        width = Math.min(width, View.MeasureSpec.getSize(widthMeasureSpec));
    }

    specMode = View.MeasureSpec.getMode(heightMeasureSpec);
    int height = View.MeasureSpec.getSize(heightMeasureSpec);
    if (specMode != View.MeasureSpec.EXACTLY)
    {
      height = getPaddingTop() + getPaddingBottom() + (int)this.radius * 2 + (int)this.ringWidth * 2;
      if (specMode == View.MeasureSpec.AT_MOST)
        height = Math.min(height, View.MeasureSpec.getSize(heightMeasureSpec));
    }
    setMeasuredDimension(width, height);
    this.centerX = (getMeasuredWidth() / 2.0F);
    this.centerY = (getMeasuredHeight() / 2.0F);
    if (this.radius > this.centerX)
      this.radius = this.centerX;

    // Inner and outer end points of each tick line, over two full turns
    if (this.ringPoints == null)
    {
      this.ringPoints = new float[(int)(720.0F / this.angleStep * 4.0F)];
      int n = 0;
      for (float f1 = 0.0F; f1 < 720.0F; f1 += this.angleStep)
      {
        // Each tick runs from the circle of radius out to radius + ringWidth.
        this.ringPoints[(n++)] = (this.centerX + (float)(this.radius * Math.cos(Math.toRadians(f1))));
        this.ringPoints[(n++)] = (this.centerY + (float)(this.radius * Math.sin(Math.toRadians(f1))));

        this.ringPoints[(n++)] = (this.centerX + (float)((this.radius + this.ringWidth) * Math.cos(Math.toRadians(f1))));

        this.ringPoints[(n++)] = (this.centerY + (float)((this.radius + this.ringWidth) * Math.sin(Math.toRadians(f1))));
      }
    }
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    super.onLayout(changed, left, top, right, bottom);
  }

  /**
   * Angles become float offsets into ringPoints at four floats per 3-degree tick, the units
   * Canvas.drawLines takes: 90 to 141 gives offset 120 and count 68. With progress not below 0 and
   * a positive max, onDraw's end angles are at least 90, so the else branch runs.
   */
  private void drawRing(Canvas canvas, float fromAngle, float toAngle, Paint paint)
  {
    if (toAngle <= 0.0F)
    {
      int count = Math.abs((int)(toAngle / this.angleStep * 4.0F));
      canvas.drawLines(this.bgPoints, 0, count, paint);
    }
    else {
      int offset = (int)(fromAngle / this.angleStep * 4.0F);
      int count = (int)((toAngle - fromAngle) / this.angleStep * 4.0F);
      canvas.drawLines(this.ringPoints, offset, count, paint);
    }
  }
}
