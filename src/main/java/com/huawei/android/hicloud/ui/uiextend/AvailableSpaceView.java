/*
 * Draws a ring chart in which each sweep field is a fraction of a full turn, stroked as
 * consecutive arcs clockwise from the top of the view. The setters only store values and never
 * call invalidate, so a change shows on the next redraw. angleLeft is the running start angle
 * shared by the arcs of one onDraw: it begins at -90 degrees, moves past each arc drawn, and is
 * put back at the end.
 */
package com.huawei.android.hicloud.ui.uiextend;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class AvailableSpaceView extends View {
    private Paint paint = new Paint();
    private RectF bounds = new RectF();
    /**
     * Sweeps are fractions of 360 degrees, so 0.25 is a quarter ring; zero or negative values are
     * skipped and take no room on the ring.
     */
    private float blueSweep = 0.0f;
    private float yellowSweep = 0.0f;
    private float redSweep = 0.0f;
    private float purpleSweep = 0.0f;
    private float greenSweep = 0.0f;
    private float shadengSweep = 0.0f;
    private float restSweep = 0.0f;
    /**
     * Canvas angles run clockwise from three o'clock, so -90 is twelve o'clock.
     */
    private float angleLeft = -90.0f;

    public AvailableSpaceView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public final void setBlueSweep(float blueSweep) {
        this.blueSweep = blueSweep;
    }

    public final void setYellowSweep(float yellowSweep) {
        this.yellowSweep = yellowSweep;
    }

    public final void setRedSweep(float redSweep) {
        this.redSweep = redSweep;
    }

    public final void setPurpleSweep(float purpleSweep) {
        this.purpleSweep = purpleSweep;
    }

    public final void setGreenSweep(float greenSweep) {
        this.greenSweep = greenSweep;
    }

    public final void setShadowSweep(float shadowSweep) {
        this.shadengSweep = shadowSweep;
    }

    public final void setTrackSweep(float trackSweep) {
        this.restSweep = trackSweep;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Unit 1 of TypedValue.applyDimension is dp, so at density 2 the stroke is 30 px and the
        // offset 18 px.
        int lineWidth = (int) TypedValue.applyDimension(1, 15.0f, getResources().getDisplayMetrics());
        int xOffset = (int) TypedValue.applyDimension(1, 9.0f, getResources().getDisplayMetrics());
        this.paint.setStrokeWidth((float) lineWidth);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setAntiAlias(true);
        // The stroke is centred on this rectangle's outline, which is inset by the stroke width at
        // top and left and by the smaller offset at right and bottom.
        this.bounds.left = (float) lineWidth;
        this.bounds.top = (float) lineWidth;
        this.bounds.right = (float) (getMeasuredWidth() - xOffset);
        this.bounds.bottom = (float) (getMeasuredHeight() - xOffset);
        // setColor also replaces the alpha, so setAlpha has to come after it to make the track
        // faint.
        this.paint.setColor(Color.parseColor("#000000"));
        this.paint.setAlpha(16);
        // The track is drawn first and the coloured arcs start where it ends: with track 0.5 and
        // blue 0.25, the track spans -90 to 90 and blue spans 90 to 180.
        if (!(this.restSweep <= 0.0f)) {
            canvas.drawArc(this.bounds, this.angleLeft, this.restSweep * 360.0f, false, this.paint);
            this.angleLeft += this.restSweep * 360.0f;
        }
        this.paint.setAlpha(100);
        this.paint.setColor(Color.parseColor("#5bb7f5"));
        if (!(this.blueSweep <= 0.0f)) {
            canvas.drawArc(this.bounds, this.angleLeft, this.blueSweep * 360.0f, false, this.paint);
            this.angleLeft += this.blueSweep * 360.0f;
        }
        this.paint.setColor(Color.parseColor("#ffc833"));
        if (!(this.yellowSweep <= 0.0f)) {
            canvas.drawArc(this.bounds, this.angleLeft, this.yellowSweep * 360.0f, false, this.paint);
            this.angleLeft += this.yellowSweep * 360.0f;
        }
        this.paint.setColor(Color.parseColor("#ff694d"));
        if (!(this.redSweep <= 0.0f)) {
            canvas.drawArc(this.bounds, this.angleLeft, this.redSweep * 360.0f, false, this.paint);
            this.angleLeft += this.redSweep * 360.0f;
        }
        this.paint.setColor(Color.parseColor("#88ca54"));
        if (!(this.greenSweep <= 0.0f)) {
            canvas.drawArc(this.bounds, this.angleLeft, this.greenSweep * 360.0f, false, this.paint);
            this.angleLeft += this.greenSweep * 360.0f;
        }
        this.paint.setColor(Color.parseColor("#ac6ae4"));
        if (!(this.purpleSweep <= 0.0f)) {
            canvas.drawArc(this.bounds, this.angleLeft, this.purpleSweep * 360.0f, false, this.paint);
            this.angleLeft += this.purpleSweep * 360.0f;
        }
        this.paint.setColor(Color.parseColor("#000000"));
        this.paint.setAlpha(8);
        if (!(this.shadengSweep <= 0.0f)) {
            canvas.drawArc(this.bounds, this.angleLeft, this.shadengSweep * 360.0f, false, this.paint);
            this.angleLeft += this.shadengSweep * 360.0f;
        }
        // Without this reset the next onDraw would start where this one ended, and the ring would
        // turn a little on every redraw.
        this.angleLeft = -90.0f;
    }
}
