/*
 * Draws a ring of short radial tick lines with a number in the middle. onMeasure works out the
 * centre and radius and builds, once, a table of tick lines covering two full turns. onDraw paints
 * the background ticks from startAngle to 450 degrees, then the progress ticks up to an angle
 * proportional to value over maxValue. It then draws the value text centred and the unit text
 * beside it.
 */
package com.huawei.android.hicloud.ui.uiextend;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;

public class RoundProgressBar extends ImageView {
    /**
     * Four floats per tick: inner x, inner y, outer x, outer y, which is the layout
     * Canvas.drawLines expects.
     */
    protected float[] points;
    protected float step;
    private Paint backgroundPaint;
    private float baselineOffset;
    private float centerX;
    private float centerY;
    private float currentAngle;
    private int maxValue;
    private Paint progressPaint;
    private float radius;
    private float startAngle;
    private Paint textPaint;
    private float textOffsetX;
    private int value;
    private String valueText;
    private float valueTextSize;
    private int valueColor;
    private String unitText;
    private float unitTextSize;
    private int unitColor;
    private float ringWidth;

    @Override
    protected void onDraw(Canvas canvas) {
        drawSegment(canvas, this.startAngle, 450.0f, this.backgroundPaint);
        // value * 360 is an int product before the float division. With value 31, maxValue 100 and
        // startAngle 90, the end is 201.6, capped at 450.
        this.currentAngle = ((float) (this.value * 360)) / this.maxValue + this.startAngle;
        if (Float.compare(this.currentAngle, 450.0f) >= 0) {
            this.currentAngle = 450.0f;
        }
        float start = this.startAngle;
        float end = this.currentAngle;
        int stepNum = (int) Math.floor((double) (end / this.step));
        int endDown = (int) (this.step * ((float) stepNum));
        // With step 6, 201.6 lies between endDown 198 and endUp 204, and 204 is chosen as the
        // closer; when both are equally close, endDown wins.
        int endUp = (int) (((float) ((int) Math.ceil((double) (end / this.step)))) * this.step);
        // Snap the progress end to the nearest step boundary
        float snappedEnd = Math.abs(((float) endDown) - end) > Math.abs(((float) endUp) - end) ? (float) endUp : (float) endDown;
        drawSegment(canvas, start, snappedEnd, this.progressPaint);
        this.textPaint.setColor(this.valueColor);
        this.textPaint.setTextSize(this.valueTextSize);
        this.textPaint.setTypeface(Typeface.DEFAULT);
        this.valueText = "" + this.value;
        float textwidth = this.textPaint.measureText(this.valueText);
        float textX = (((float) getWidth()) / 2.0f) - (textwidth / 2.0f);
        // The baseline sits a third of the value text size below the centre, minus baselineOffset.
        float baseY = (((float) getHeight()) / 2.0f) + (this.valueTextSize / 3.0f) - this.baselineOffset;
        canvas.drawText(this.valueText, textX, baseY, this.textPaint);
        this.textPaint.setColor(this.unitColor);
        this.textPaint.setTextSize(this.unitTextSize);
        this.textPaint.setTypeface(Typeface.DEFAULT);
        // The unit text starts right of the value text at textOffsetX past its edge and sits half
        // a value-text height plus 10 px above the value baseline.
        canvas.drawText(this.unitText, (textwidth / 2.0f) + this.centerX + this.textOffsetX, baseY - (this.valueTextSize / 2.0f) - 10.0f, this.textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize;
        int heightSize;
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
        // 1073741824 is MeasureSpec.EXACTLY and Integer.MIN_VALUE is MeasureSpec.AT_MOST; the
        // wanted size is the ring diameter plus padding.
        if (widthMode == 1073741824) {
            widthSize = widthSpecSize;
        } else if (widthMode == Integer.MIN_VALUE) {
            widthSize = Math.min(getPaddingLeft() + getPaddingRight() + (((int) this.radius) * 2) + (((int) this.ringWidth) * 2), widthSpecSize);
        } else {
            widthSize = getPaddingLeft() + getPaddingRight() + (((int) this.radius) * 2) + (((int) this.ringWidth) * 2);
        }
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode == 1073741824) {
            heightSize = heightSpecSize;
        } else if (heightMode == Integer.MIN_VALUE) {
            heightSize = Math.min(getPaddingTop() + getPaddingBottom() + (((int) this.radius) * 2) + (((int) this.ringWidth) * 2), heightSpecSize);
        } else {
            heightSize = getPaddingTop() + getPaddingBottom() + (((int) this.radius) * 2) + (((int) this.ringWidth) * 2);
        }
        setMeasuredDimension(widthSize, heightSize);
        this.centerX = ((float) getMeasuredWidth()) / 2.0f;
        this.centerY = ((float) getMeasuredHeight()) / 2.0f;
        // Clamping keeps the inner tick ends inside the half-width.
        if (this.radius > this.centerX) {
            this.radius = this.centerX;
        }
        // The table is built only on the first measure, so it keeps the centre and radius of that
        // pass even if the size changes later.
        if (this.points == null) {
            // One line per step over 720 degrees, so step 6 gives 120 lines and 480 floats; two
            // turns let a segment run past 360 without wrapping the index.
            int length = (int) ((720.0f / this.step) * 4.0f);
            this.points = new float[length];
            int index = 0;
            // Each step contributes one line: inner point followed by outer point
            for (float degrees = 0.0f; degrees < 720.0f; degrees += this.step) {
                this.points[index++] = this.centerX + ((float) (((double) this.radius) * Math.cos(Math.toRadians((double) degrees))));
                this.points[index++] = this.centerY + ((float) (((double) this.radius) * Math.sin(Math.toRadians((double) degrees))));
                this.points[index++] = this.centerX + ((float) (((double) (this.radius + this.ringWidth)) * Math.cos(Math.toRadians((double) degrees))));
                this.points[index++] = this.centerY + ((float) (((double) (this.radius + this.ringWidth)) * Math.sin(Math.toRadians((double) degrees))));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    private void drawSegment(Canvas canvas, float start, float end, Paint paint) {
        if (end <= 0.0f) {
            int count = Math.abs((int) (end / this.step * 4.0f));
            canvas.drawLines(this.points, 0, count, paint);
        } else {
            int offset = (int) (start / this.step * 4.0f);
            int count = (int) ((end - start) / this.step * 4.0f);
            canvas.drawLines(this.points, offset, count, paint);
        }
    }

    protected RoundProgressBar() {
        super((Context) null);
    }
}
