/*
 * Draws a small ring indicator: a faint full-circle track with bright arcs over it in one of three
 * looks selected by style. Style 1 draws two short arcs from startAngle and endAngle, mirrored
 * against the left-hand bar. Style 2 draws an arc from the top sweeping progress degrees. Any
 * other style, the default 3 included, shows only the track. setComplete overlays a full bright
 * circle, and setAnimating starts or stops a Timer running a RightSyncProgressTask every 250 ms.
 * None of the setters calls invalidate.
 */
package com.huawei.android.hicloud.ui.uiextend;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

public class RightSyncRoundProgressBar extends ImageView {
    /**
     * Degrees covered by each style-1 arc.
     */
    private float _arcAngle = 35.0f;
    private Paint _arcPaint;
    private Paint _trackPaint;
    private int baseAngle = 90;
    private float centerX;
    private float centerY;
    private boolean complete = false;
    private float density = 1.0f;
    private boolean enabled = true;
    /**
     * endAngle, progress, startAngle and style are package-private; in this class only onDraw
     * writes one of them, when it resets progress.
     */
    int endAngle = 90;
    int progress = 0;
    private TimerTask progressTask = null;
    private float radius;
    private boolean running = false;
    int startAngle = 90;
    int style = 3;
    private Timer timer = null;

    public RightSyncRoundProgressBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPaints(context);
    }

    private void initPaints(Context context) {
        this.density = getResources().getDisplayMetrics().density;
        this.mContext = context;
        this._arcPaint = new Paint();
        this._arcPaint.setStyle(Paint.Style.STROKE);
        this._arcPaint.setAntiAlias(true);
        // The stroke width is 2 dp plus 0.5 px, for example 4.5 px at density 2, and is the same
        // for arc and track.
        this._arcPaint.setStrokeWidth((this.density * 2.0f) + 0.5f);
        this._arcPaint.setColor(Color.argb(255, 255, 255, 255));
        this._trackPaint = new Paint();
        this._trackPaint.setStyle(Paint.Style.STROKE);
        this._trackPaint.setAntiAlias(true);
        this._trackPaint.setStrokeWidth((this.density * 2.0f) + 0.5f);
        this._trackPaint.setColor(Color.argb(50, 255, 255, 255));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (1 == this.style) {
            int start = this.startAngle;
            int end = this.endAngle;
            Region.Op op = Region.Op.XOR;
            RectF bounds = new RectF(this.centerX - this.radius, this.centerY - this.radius, this.centerX + this.radius, this.centerY + this.radius);
            // One arc ends opposite endAngle and the other starts at startAngle; with the default
            // 90 for both they span 235 to 270 and 90 to 125 degrees, clockwise from three
            // o'clock.
            canvas.drawArc(bounds, end + 180 - this._arcAngle, this._arcAngle, false, this._arcPaint);
            canvas.drawArc(bounds, start, this._arcAngle, false, this._arcPaint);
        } else if (2 == this.style) {
            Region.Op op = Region.Op.XOR;
            canvas.drawArc(new RectF(this.centerX - this.radius, this.centerY - this.radius, this.centerX + this.radius, this.centerY + this.radius), 270.0f, this.progress, false, this._arcPaint);
            // Reset only after drawing, so a progress above 360 is still drawn as one full circle
            // before restarting from 0.
            if (this.progress > 360) {
                this.progress = 0;
            }
        }
        if (this.complete) {
            Region.Op op = Region.Op.XOR;
            canvas.drawArc(new RectF(this.centerX - this.radius, this.centerY - this.radius, this.centerX + this.radius, this.centerY + this.radius), 270.0f, 360.0f, false, this._arcPaint);
        }
        // The track is painted last, at alpha 50, on top of any arcs.
        canvas.drawCircle(this.centerX, this.centerY, this.radius, this._trackPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize;
        int heightSize;
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
        // 1073741824 is MeasureSpec.EXACTLY and Integer.MIN_VALUE is MeasureSpec.AT_MOST; the
        // remaining mode gets the wanted size.
        if (widthMode == 1073741824) {
            widthSize = widthSpecSize;
        } else if (widthMode == Integer.MIN_VALUE) {
            // radius is 0 until the first measure finishes, so the first wanted width is padding
            // plus 120 px.
            widthSize = Math.min(getPaddingLeft() + getPaddingRight() + (((int) this.radius) * 2) + 120, widthSpecSize);
        } else {
            widthSize = getPaddingLeft() + getPaddingRight() + (((int) this.radius) * 2) + 120;
        }
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode == 1073741824) {
            heightSize = heightSpecSize;
        } else if (heightMode == Integer.MIN_VALUE) {
            heightSize = Math.min(getPaddingTop() + getPaddingBottom() + (((int) this.radius) * 2) + 4, heightSpecSize);
        } else {
            heightSize = getPaddingTop() + getPaddingBottom() + (((int) this.radius) * 2) + 4;
        }
        setMeasuredDimension(widthSize, heightSize);
        this.centerX = ((float) getMeasuredWidth()) / 2.0f;
        this.centerY = ((float) getMeasuredHeight()) / 2.0f;
        // Only the width sets radius, 4 dp in from half of it; a width of 60 px at density 3 gives
        // 18.
        this.radius = this.centerX - (4.0f * this.density);
    }

    public final void setAnimating(boolean animating) {
        if (animating) {
            // A cancelled TimerTask or Timer cannot be reused, so stop drops both and start builds
            // new ones; the null checks stop a second start from adding another schedule.
            if (this.progressTask == null) {
                this.progressTask = new RightSyncProgressTask(this);
            }
            if (this.timer == null) {
                this.timer = new Timer();
                this.timer.schedule(this.progressTask, 0, 250);
            }
        } else {
            if (this.progressTask != null) {
                this.progressTask.cancel();
            }
            if (this.timer != null) {
                this.timer.cancel();
            }
            this.progressTask = null;
            this.timer = null;
        }
    }

    public final void setStyle(int style) {
        this.style = style;
    }

    public final void setComplete(boolean complete) {
        this.complete = complete;
    }

    public RightSyncRoundProgressBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initPaints(context);
    }

    public RightSyncRoundProgressBar(Context context) {
        super(context);
        initPaints(context);
    }
}
