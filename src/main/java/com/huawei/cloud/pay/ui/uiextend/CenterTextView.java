/*
 * Draws the view's text through a new StaticLayout, centered across the full view width, using the
 * view's current text size and color in place of the normal TextView drawing.
 */
package com.huawei.cloud.pay.ui.uiextend;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 居中的TextView组件
 *
 */
public class CenterTextView extends TextView {
    public CenterTextView(Context context) {
        super(context);
    }

    public CenterTextView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
    }

    public CenterTextView(Context context, AttributeSet attributeset, int i) {
        super(context, attributeset, i);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        TextPaint textpaint = new TextPaint(1);
        textpaint.setTextSize(getTextSize());
        textpaint.setColor(getCurrentTextColor());
        // super.onDraw is not called, so only this layout is drawn. Spacing 1.0 and 0 keep normal
        // line height, and false leaves out font padding.
        new StaticLayout(getText(),
                textpaint,
                getWidth(),
                Layout.Alignment.ALIGN_CENTER,
                1.0F,
                0.0F,
                false).draw(canvas);
    }
}
