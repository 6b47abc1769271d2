package com.huawei.android.hicloud.ui.uiextend;

import android.support.v4.widget.ViewDragHelper;
import android.view.View;

/**
 * Drag callback for SlidingUpPanelLayout. Each override reads or writes the panel's fields
 * directly.
 */
final class DragCallback extends ViewDragHelper.Callback {
    final SlidingUpPanelLayout panel;

    private DragCallback(SlidingUpPanelLayout slidinguppanellayout) {
        super();
        panel = slidinguppanellayout;
    }

    // The extra parameter only sets this constructor apart from the private one.
    DragCallback(SlidingUpPanelLayout slidinguppanellayout, byte byte0) {
        this(slidinguppanellayout);
    }

    @Override
    public final boolean tryCaptureView(View view, int pointerId) {
        // A child is captured only while dragging is enabled and its params mark it slideable.
        // Params of another type throw ClassCastException.
        if(panel.dragDisabled) {
            return false;
        } else {
            PanelLayoutParams panellayoutparams = (PanelLayoutParams)view.getLayoutParams();
            return panellayoutparams.slideable;
        }
    }

    // Once the drag has come to rest, records and reports the state the panel settled in.
    @Override
    public final void onViewDragStateChanged(int i) {
        // Anchor position in whole pixels, e.g. anchorPoint 0.3 and slideRange 500 give 150,
        // compared below as 150/500 = 0.3.
        int j = (int)(panel.anchorPoint * (float)panel.slideRange);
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
            if(SlidingUpPanelLayout.floatsEqual(panel.slideOffset, (float)j / (float)panel.slideRange)) {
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
    public final void onViewPositionChanged(View view, int i, int j, int dx, int dy) {
        // Hands the new top j to the panel, then redraws.
        panel.onPanelDragged(j);
        panel.invalidate();
    }

    // Picks the top the released panel settles at, from the fling velocity and the current offset.
    @Override
    public final void onViewReleased(View view, float f, float f1) {
        int i;
        if(panel.slidingUp)
            i = panel.getSlidingTop();
        else
            i = panel.getSlidingTop() - panel.slideRange;
        // Without an anchor, any positive f1, or f1 of 0 past the halfway offset, adds the full
        // range. Any negative f1 keeps i.
        if(panel.anchorPoint == 0.0F) {
            if(f1 > 0.0F || f1 == 0.0F && panel.slideOffset > 0.5F)
                i += panel.slideRange;
        } else {
            float f2;
            // Both branches reduce to the same ratio: the anchor in truncated pixels over
            // slideRange.
            if(panel.slidingUp)
                f2 = (float)(int)(panel.anchorPoint * (float)panel.slideRange) / (float)panel.slideRange;
            else
                f2 = (float)(panel.panelHeight - (panel.panelHeight - (int)(panel.anchorPoint * (float)panel.slideRange))) / (float)panel.slideRange;
            // Anchor 0.4 and range 500: offset 0.7 or more at rest adds 500. From 0.2 up to 0.7
            // adds 200. Below 0.2 adds nothing.
            if(f1 > 0.0F || f1 == 0.0F && panel.slideOffset >= (1.0F + f2) / 2.0F) {
                int j = i + panel.slideRange;
                i = j;
            } else
            if(f1 == 0.0F && panel.slideOffset < (1.0F + f2) / 2.0F && panel.slideOffset >= f2 / 2.0F) {
                int k = (int)((float)i + (float)panel.slideRange * panel.anchorPoint);
                i = k;
            }
        }
        panel.dragHelper.settleCapturedViewAt(view.getLeft(), i);
        panel.invalidate();
    }

    @Override
    public final int getViewVerticalDragRange(View view) {
        return panel.slideRange;
    }

    @Override
    public final int clampViewPositionVertical(View view, int i, int dy) {
        int j;
        int k;
        if(panel.slidingUp) {
            j = panel.getSlidingTop();
            k = panel.slideRange + j;
        } else {
            k = panel.getPaddingTop();
            j = k - panel.slideRange;
        }
        // Clamps the proposed top into [j, k]. With j 100 and k 600, 50 becomes 100 and 700
        // becomes 600.
        return Math.min(Math.max(i, j), k);
    }
}
