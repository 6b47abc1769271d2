/*
 * Draws a ring gauge of storage use: a faint full circle as the track, a gradient arc for the used
 * share starting at 12 o'clock, the used size split into a number and a unit at the centre, and a
 * fixed label below it. The constructor reads colours, text sizes, stroke width and the progress
 * scale from XML attributes. setUsage turns usage and quota into progress and the two text fields,
 * then schedules a redraw; onDraw only reads that state. Until setUsage runs, progress is -1 and
 * both texts are empty, so only the track and the label appear.
 */
package com.huawei.cloud.pay.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.huawei.cloud.pay.R;

/**
 * 状态进度条
 */
public class RoundPercentBar extends View {
    /**
     * Scale for progress. The arc sweeps progress * 360 / maxProgress degrees, so it must not be
     * zero once progress is positive.
     */
    private int maxProgress;
    private int textColor;
    private int progressColor;
    private int trackColor;
    private float valueTextSize;
    private float unitTextSize;
    private float labelTextSize;
    private float strokeWidth;
    /**
     * Stays -1 until setUsage runs. onDraw draws the arc only when progress is above zero.
     */
    private int progress = -1;

    private String valueText = "";
    private String unitText = "";
    /**
     * Gap in dp between the value baseline area and the label; dpToPx converts it at draw time.
     */
    private int textMarginDp = 13;
    private Paint paint;
    /**
     * Reused on every draw; onDraw resets it to the arc bounds each time.
     */
    private RectF arcRect = new RectF();

    public RoundPercentBar(Context context) {
        this(context, null);
    }

    public RoundPercentBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundPercentBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        // Attributes missing from the XML fall back to the defaults below. Dimension defaults are
        // used as raw pixels, not dp.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundPercentBar);
        trackColor = a.getColor(R.styleable.RoundPercentBar_trackColor, Color.GRAY);
        progressColor = a.getColor(R.styleable.RoundPercentBar_progressColor, Color.BLUE);
        textColor = a.getInteger(R.styleable.RoundPercentBar_textColor, Color.BLACK);
        valueTextSize = a.getDimension(R.styleable.RoundPercentBar_valueTextSize, 26.0f);
        unitTextSize = a.getDimension(R.styleable.RoundPercentBar_unitTextSize, 23.0f);
        strokeWidth = a.getDimension(R.styleable.RoundPercentBar_strokeWidth, 30);
        labelTextSize = a.getDimension(R.styleable.RoundPercentBar_labelTextSize, 12 * 1.0f);
        maxProgress = a.getInteger(R.styleable.RoundPercentBar_max, 100);
        // Returns the TypedArray to the shared pool, so it must not be read after this.
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the width is used, so the ring fits a square view. With width 200 and strokeWidth
        // 30, center is 100 and radius 85. The stroke then spans 70 to 100 from the centre, its
        // outer edge touches the view edge, and the bounds run from 15 to 185.
        int center = getWidth() / 2;
        int radius = (int) (center - strokeWidth / 2);
        int boundBase = center - radius;
        int boundStop = center + radius;
        paint.setColor(trackColor);
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        // The track is drawn at reduced alpha; alpha goes back to 255 before the text so the text
        // is opaque.
        paint.setAlpha(100);
        canvas.drawCircle(center, center, radius, paint);

        paint.setAlpha(255);
        paint.setStyle(Style.FILL);
        paint.setColor(textColor);
        paint.setColor(getResources().getColor(R.color.usageText));
        paint.setTextSize(valueTextSize);

        FontMetricsInt fm = paint.getFontMetricsInt();
        // Centres the value text vertically in the bounds box. Box height minus the font height
        // (bottom minus top), halved, is the gap above the glyphs; subtracting the negative fm.top
        // then moves from the glyph top down to the baseline.
        int baseline = boundBase + (boundStop - boundBase - fm.bottom + fm.top) / 2 - fm.top;
        // valueText and unitText stay empty until setUsage runs.
        float valueWidth = paint.measureText(valueText);
        canvas.drawText(valueText, center - valueWidth / 2, baseline - dpToPx(4), paint);

        paint.setTextSize(labelTextSize);

        // The unit starts where the centred value ends and is raised by half the value text size,
        // so it sits like a superscript after the number.
        canvas.drawText(
                unitText,
                center + valueWidth / 2,
                baseline - valueTextSize / 2 - dpToPx(4), paint);

        paint.setTextSize(unitTextSize);
        paint.setColor(getResources().getColor(R.color.labelText));
        String label = getContext().getString(R.string.usageLabel);
        float labelWidth = paint.measureText(label);
        // The label is centred horizontally and placed below the value baseline by unitTextSize
        // plus the dp margin.
        canvas.drawText(label, center - labelWidth / 2, baseline + unitTextSize + dpToPx(textMarginDp), paint);

        invalidate();
        Paint arcPaint = new Paint();
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setAntiAlias(true);
        // The arc uses the same square as the track circle, so it lies exactly over the track.
        arcRect.set(boundBase, boundBase, boundStop, boundStop);
        if (progress > 0) {
            int startColor = getResources().getColor(R.color.progressStart);
            int middleColor = getResources().getColor(R.color.progressMiddle);
            SweepGradient gradient = new SweepGradient(center, center, new int[]{startColor, middleColor, startColor}, null);
            Matrix matrix = new Matrix();
            gradient.getLocalMatrix(matrix);
            // SweepGradient starts at 3 o'clock. Rotating its matrix by -90 degrees about the
            // centre moves the colour start to 12 o'clock, where the arc begins at 270 degrees.
            matrix.setRotate(-90, center, center);
            gradient.setLocalMatrix(matrix);
            arcPaint.setShader(gradient);
            // Integer sweep: progress 16 of 100 gives 16 * 360 / 100 = 57 degrees.
            canvas.drawArc(arcRect, 270, progress * 360 / maxProgress, false, arcPaint);
        }
    }

    public final void setUsage(long usage, long quota) {
        // A zero quota gives progress 0, which onDraw treats as no arc.
        if (quota == 0) {
            progress = 0;
        } else {
            // The product is computed in long before the int cast. With maxProgress 100, usage 30
            // of quota 200 gives 3000 / 200 = 15, plus 1 = 16. Usage 0 gives 1, and anything at or
            // over quota is clamped to 100.
            int newProgress = (int) (maxProgress * usage / quota) + 1;
            if (newProgress < 0) {
                throw new IllegalArgumentException("usagePro progress not less than 0");
            }
            if (newProgress > maxProgress) {
                progress = maxProgress;
            } else {
                progress = newProgress;
            }
        }
        String sizeWithUnit = Formatter.formatFileSize(getContext(), usage);
        // Splits the formatted size so that its tail becomes unitText and the rest becomes
        // valueText. The tail is the last character below 900 and the last two characters from 900
        // up.
        if (usage < 900) {
            valueText = sizeWithUnit.substring(0, sizeWithUnit.length() - 1);
            unitText = sizeWithUnit.substring(sizeWithUnit.length() - 1);
        } else {
            valueText = sizeWithUnit.substring(0, sizeWithUnit.length() - 2);
            unitText = sizeWithUnit.substring(sizeWithUnit.length() - 2);
        }

        if (progress <= maxProgress) {
            postInvalidate();
        }
    }

    /**
     * Rounds to the nearest pixel: 13 dp at density 1.5 is 19.5 + 0.5 = 20.
     */
    private int dpToPx(float dp) {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();

        return (int) (dp * metrics.density + 0.5f);
    }

    /**
     * Reports this class name, rather than the generic View, to accessibility services.
     */
    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(RoundPercentBar.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(RoundPercentBar.class.getName());
    }
}
