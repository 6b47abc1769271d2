/*
 * Lays out a main view and a sliding panel. onMeasure sizes them and the slide range, and onLayout
 * places the panel at slidingTop plus slideRange times slideOffset. A ViewDragHelper, whose
 * DragCallback is handed this layout, moves the panel, while onPanelDragged turns the panel's top
 * back into slideOffset. Only slideState is saved across configuration changes, and the first
 * layout after attach derives the starting offset from it. Touches go to the drag helper unless
 * dragging is off or there is no panel.
 */
package com.huawei.android.hicloud.ui.uiextend;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.android.hicloud.R;

/**
 * A layout of two children: the first fills the layout, the second is a panel that slides up over
 * it and can be dragged between collapsed (only panelHeight showing) and expanded. slideOffset is
 * 1 when collapsed and 0 when expanded. Dragging goes through DragCallback on a ViewDragHelper.
 */
public class SlidingUpPanelLayout extends ViewGroup {
    /**
     * In dp, converted to pixels in the constructor when the XML gives no panelHeight.
     */
    private static final int DEFAULT_PANEL_HEIGHT = 68;
    /**
     * In dp per second, scaled by density before it reaches the drag helper.
     */
    private static final int DEFAULT_MIN_FLING_VELOCITY = 400;

    /**
     * Pixels of the panel left showing when it is collapsed; -1 until the constructor reads the
     * attribute or applies the default.
     */
    int panelHeight = -1;
    /**
     * True puts the panel at the bottom, where a larger top means more collapsed; false mirrors
     * this from the top edge.
     */
    boolean slidingUp = true;
    boolean dragDisabled = false;
    /**
     * The offset used for ANCHORED on the first layout; at 0 it equals the expanded offset.
     */
    float anchorPoint = 0.0F;
    /**
     * Distance in pixels between the expanded and collapsed panel tops, which onMeasure sets to
     * the panel height minus panelHeight, never below 0.
     */
    int slideRange;
    /**
     * Starts at 1, the collapsed end, which matches the initial slideState.
     */
    float slideOffset = 1.0F;
    SlideState slideState = SlideState.COLLAPSED;
    final ViewDragHelper dragHelper;
    private View slideableView;
    private View mainView;
    private View scrollableView;
    /**
     * True until the first layout after attach, which resets slideOffset from slideState.
     */
    private boolean firstLayout = true;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        int flingVelocity = DEFAULT_MIN_FLING_VELOCITY;
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SlidingUpPanelLayout);
            this.panelHeight = ta.getDimensionPixelSize(R.styleable.SlidingUpPanelLayout_panelHeight, -1);
            flingVelocity = ta.getInt(R.styleable.SlidingUpPanelLayout_flingVelocity, DEFAULT_MIN_FLING_VELOCITY);
            ta.recycle();
        }
        if (this.panelHeight == -1) {
            // At density 3, 68 * 3 + 0.5 = 204.5 truncates to 204 px; adding 0.5 before the cast
            // rounds to the nearest pixel.
            this.panelHeight = (int) (DEFAULT_PANEL_HEIGHT * density + 0.5F);
        }
        setWillNotDraw(false);
        // A sensitivity of 0.5 makes the helper's touch slop twice the system value, so a drag
        // needs more movement before it is captured.
        this.dragHelper = ViewDragHelper.create(this, 0.5F, new DragCallback(this, (byte) 0));
        // With the default 400 at density 3, the slowest fling the helper counts is 1200 px per
        // second.
        this.dragHelper.setMinVelocity(flingVelocity * density);
    }

    /**
     * Compares two offsets with a tolerance of 0.0001 instead of exact float equality.
     */
    static boolean floatsEqual(float a, float b) {
        return Math.abs(a - b) < 0.0001F;
    }

    public void setScrollableView(View view) {
        this.scrollableView = view;
    }

    public void setDragDisabled(boolean disabled) {
        this.dragDisabled = disabled;
    }

    public SlideState getSlideState() {
        return this.slideState;
    }

    /**
     * The panel top in its expanded position: with slidingUp, a 1000 px height, no padding and a
     * 600 px panel it is 400. Without a panel it is the inner bottom edge.
     */
    int getSlidingTop() {
        if (this.slideableView != null) {
            return this.slidingUp
                    ? getMeasuredHeight() - getPaddingBottom() - this.slideableView.getMeasuredHeight()
                    : getPaddingTop();
        }
        return getMeasuredHeight() - getPaddingBottom();
    }

    /**
     * Maps a panel top back to slideOffset: with a slidingTop of 400 and a slideRange of 400, a
     * top of 600 gives 0.5 and a top of 800 gives 1.
     */
    void onPanelDragged(int newTop) {
        int topBound = getSlidingTop();
        // With a zero range the offset keeps its last value instead of dividing by zero.
        if (this.slideRange > 0) {
            this.slideOffset = this.slidingUp
                    ? (float) (newTop - topBound) / this.slideRange
                    : (float) (topBound - newTop) / this.slideRange;
        }
    }

    /**
     * All four panel state methods send the same accessibility event type.
     */
    void onPanelOpening() {
        sendAccessibilityEvent(32);
    }

    void onPanelExpanded() {
        sendAccessibilityEvent(32);
    }

    void onPanelAnchored() {
        sendAccessibilityEvent(32);
    }

    void onPanelCollapsed() {
        sendAccessibilityEvent(32);
    }

    /**
     * Cancels a long press pending on the scrollable view, if one is set, so it does not fire
     * while the panel is being dragged.
     */
    void onPanelCaptured() {
        if (this.scrollableView != null) {
            this.scrollableView.cancelLongPress();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Makes the next layout re-derive slideOffset from slideState, for example after a
        // reattach.
        this.firstLayout = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int layoutHeight = height - getPaddingTop() - getPaddingBottom();
        int count = getChildCount();
        // Only the first two children have roles: the first is the main view and the second is the
        // panel. Any further child is measured like the panel but placed at the top like the main
        // view.
        this.mainView = count > 0 ? getChildAt(0) : null;
        this.slideableView = count > 1 ? getChildAt(1) : null;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            PanelLayoutParams lp = (PanelLayoutParams) child.getLayoutParams();
            // Set before the GONE check, so the flag is correct even for a hidden child.
            lp.slideable = child == this.slideableView;
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childHeight = layoutHeight;
            if (child == this.mainView) {
                // The main view stops panelHeight short of the bottom, so the collapsed panel does
                // not cover it.
                childHeight -= this.panelHeight;
            } else if (lp.height != ViewGroup.LayoutParams.MATCH_PARENT && lp.height >= 0) {
                childHeight = lp.height;
            }
            int childWidthSpec = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            // A WRAP_CONTENT panel may come out shorter than the inner height. Every other child
            // is measured exactly, clamped at 0 when panelHeight exceeds the inner height.
            int childHeightSpec = lp.height == ViewGroup.LayoutParams.WRAP_CONTENT && child != this.mainView
                    ? MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.AT_MOST)
                    : MeasureSpec.makeMeasureSpec(Math.max(childHeight, 0), MeasureSpec.EXACTLY);
            child.measure(childWidthSpec, childHeightSpec);
            if (child == this.slideableView) {
                // A 600 px panel with a panelHeight of 200 gives a range of 400, and a panel
                // shorter than panelHeight gives 0 and cannot slide. A GONE panel is skipped above
                // and keeps the last range.
                this.slideRange = Math.max(child.getMeasuredHeight() - this.panelHeight, 0);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        // Read after measuring, because it depends on the measured heights.
        int slidingTop = getSlidingTop();
        if (this.firstLayout) {
            // Only the first layout takes the offset from slideState; later layouts keep whatever
            // offset the drag left.
            this.slideOffset = this.slideState == SlideState.EXPANDED ? 0.0F
                    : this.slideState == SlideState.ANCHORED ? this.anchorPoint : 1.0F;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childHeight = child.getMeasuredHeight();
            int childTop = paddingTop;
            if (child == this.slideableView) {
                // Continuing the example, offset 1 puts the panel top at 400 + 400 = 800, leaving
                // 200 px (the panelHeight) visible, and offset 0 puts it at 400, fully shown.
                int offset = (int) (this.slideRange * this.slideOffset);
                childTop = this.slidingUp ? slidingTop + offset : slidingTop - offset;
            } else if (!this.slidingUp) {
                // When the panel comes from the top, the other children move down by panelHeight
                // to stay clear of the collapsed panel.
                childTop += this.panelHeight;
            }
            // Children keep their measured width and start at the left padding.
            child.layout(paddingLeft, childTop, paddingLeft + child.getMeasuredWidth(), childTop + childHeight);
        }
        this.firstLayout = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.dragDisabled || this.slideableView == null) {
            // Dropping any drag in progress stops the helper from resuming a stale gesture once
            // dragging is allowed again.
            this.dragHelper.cancel();
            return super.onInterceptTouchEvent(ev);
        }
        // The helper takes the gesture away from the children only once it sees a drag it should
        // capture.
        return this.dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (this.dragDisabled || this.slideableView == null) {
            return super.onTouchEvent(ev);
        }
        this.dragHelper.processTouchEvent(ev);
        // Returning true keeps the rest of the gesture coming to this layout, so the helper sees
        // every event.
        return true;
    }

    @Override
    public void computeScroll() {
        // While the helper is still settling the panel toward a rest position, another frame is
        // requested so the panel keeps moving.
        if (this.dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Together with the overrides below, this makes every child carry PanelLayoutParams, which
        // onMeasure casts to without a check.
        return new PanelLayoutParams();
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Margin params keep their margins when converted.
        return p instanceof ViewGroup.MarginLayoutParams
                ? new PanelLayoutParams((ViewGroup.MarginLayoutParams) p) : new PanelLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Anything else is rejected, so addView converts it through generateLayoutParams.
        return p instanceof PanelLayoutParams && super.checkLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new PanelLayoutParams(getContext(), attrs);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState ss = new SavedState(super.onSaveInstanceState());
        // Only the rest state is saved, not slideOffset.
        ss.slideState = this.slideState;
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // The restored state affects the panel position only if a first layout follows, since
        // onLayout reads slideState only then.
        this.slideState = ss.slideState;
    }

    /**
     * The panel's rest state across configuration changes.
     */
    static class SavedState extends View.BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();
        SlideState slideState;

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in, byte unused) {
            super(in);
            try {
                // Reads the name that writeToParcel wrote; an unknown name falls back to
                // COLLAPSED.
                this.slideState = Enum.valueOf(SlideState.class, in.readString());
            } catch (IllegalArgumentException e) {
                this.slideState = SlideState.COLLAPSED;
            }
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // The enum does not override toString, so this writes its name, which is what
            // Enum.valueOf expects when reading it back.
            out.writeString(this.slideState.toString());
        }
    }
}
