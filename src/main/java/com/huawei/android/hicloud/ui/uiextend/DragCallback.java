package com.huawei.android.hicloud.ui.uiextend;

import android.support.v4.widget.ViewDragHelper;
import android.view.View;

/**
 * Drag callback for SlidingUpPanelLayout. Each override reads or writes the panel's fields
 * directly.
 */
final class DragCallback extends ViewDragHelper.Callback {
    final SlidingUpPanelLayout panel;

    private DragCallback(SlidingUpPanelLayout panel) {
        super();
        this.panel = panel;
    }

    // The extra parameter only sets this constructor apart from the private one.
    DragCallback(SlidingUpPanelLayout panel, byte byte0) {
        this(panel);
    }

    @Override
    public final boolean tryCaptureView(View view, int pointerId) {
        // A child is captured only while dragging is enabled and its params mark it slideable.
        // Params of another type throw ClassCastException.
        if(panel.dragDisabled) {
            return false;
        } else {
            return ((PanelLayoutParams)view.getLayoutParams()).slideable;
        }
    }

    // Once the drag has come to rest, records and reports the state the panel settled in.
    @Override
    public final void onViewDragStateChanged(int state) {
        // Anchor position in whole pixels, e.g. anchorPoint 0.3 and slideRange 500 give 150,
        // compared below as 150/500 = 0.3.
        int anchorPixels = (int)(panel.anchorPoint * (float)panel.slideRange);
        if(panel.dragHelper.getViewDragState() == 0) {
            if(panel.slideOffset == 0.0F) {
                // Callbacks run before slideState is assigned, so they still see the previous
                // state. Repeats in the same state fire nothing.
                if(panel.slideState != SlideState.EXPANDED) {
                    panel.onPanelOpening();
                    panel.onPanelExpanded();
                    panel.slideState = SlideState.EXPANDED;
                }
            } else
            if(SlidingUpPanelLayout.floatsEqual(panel.slideOffset, (float)anchorPixels / (float)panel.slideRange)) {
                if(panel.slideState != SlideState.ANCHORED) {
                    panel.onPanelOpening();
                    panel.onPanelAnchored();
                    panel.slideState = SlideState.ANCHORED;
                }
            } else
            if(panel.slideState != SlideState.COLLAPSED) {
                panel.onPanelCollapsed();
                panel.slideState = SlideState.COLLAPSED;
                return;
            }
        }
    }

    @Override
    public final void onViewCaptured(View view, int pointerId) {
        panel.onPanelCaptured();
    }

    @Override
    public final void onViewPositionChanged(View view, int left, int top, int dx, int dy) {
        // Hands the new top to the panel, then redraws.
        panel.onPanelDragged(top);
        panel.invalidate();
    }

    // Picks the top the released panel settles at, from the fling velocity and the current offset.
    @Override
    public final void onViewReleased(View view, float xvel, float yvel) {
        int top;
        if(panel.slidingUp)
            top = panel.getSlidingTop();
        else
            top = panel.getSlidingTop() - panel.slideRange;
        // Without an anchor, any positive yvel, or yvel of 0 past the halfway offset, adds the full
        // range. Any negative yvel keeps top.
        if(panel.anchorPoint == 0.0F) {
            if(yvel > 0.0F || yvel == 0.0F && panel.slideOffset > 0.5F)
                top += panel.slideRange;
        } else {
            float anchorOffset;
            // Both branches reduce to the same ratio: the anchor in truncated pixels over
            // slideRange.
            if(panel.slidingUp)
                anchorOffset = (float)(int)(panel.anchorPoint * (float)panel.slideRange) / (float)panel.slideRange;
            else
                anchorOffset = (float)(panel.panelHeight - (panel.panelHeight - (int)(panel.anchorPoint * (float)panel.slideRange))) / (float)panel.slideRange;
            // Anchor 0.4 and range 500: offset 0.7 or more at rest adds 500. From 0.2 up to 0.7
            // adds 200. Below 0.2 adds nothing.
            if(yvel > 0.0F || yvel == 0.0F && panel.slideOffset >= (1.0F + anchorOffset) / 2.0F) {
                top = top + panel.slideRange;
            } else
            if(yvel == 0.0F && panel.slideOffset < (1.0F + anchorOffset) / 2.0F && panel.slideOffset >= anchorOffset / 2.0F) {
                top = (int)((float)top + (float)panel.slideRange * panel.anchorPoint);
            }
        }
        panel.dragHelper.settleCapturedViewAt(view.getLeft(), top);
        panel.invalidate();
    }

    @Override
    public final int getViewVerticalDragRange(View view) {
        return panel.slideRange;
    }

    @Override
    public final int clampViewPositionVertical(View view, int top, int dy) {
        int minTop;
        int maxTop;
        if(panel.slidingUp) {
            minTop = panel.getSlidingTop();
            maxTop = panel.slideRange + minTop;
        } else {
            maxTop = panel.getPaddingTop();
            minTop = maxTop - panel.slideRange;
        }
        // Clamps the proposed top into [minTop, maxTop]. With minTop 100 and maxTop 600, 50 becomes
        // 100 and 700 becomes 600.
        return Math.min(Math.max(top, minTop), maxTop);
    }
}
