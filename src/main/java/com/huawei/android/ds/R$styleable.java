package com.huawei.android.ds;

/**
 * Each int array lists attribute ids, and each matching constant is a position in that array, not
 * an id.
 */
public final class R$styleable {
    /**
     * DynamicLinearView_childcount = 3 selects the fourth entry here, so reordering the array
     * shifts every index that points into it.
     */
    public static final int[] DynamicLinearView = {2130771968, 2130771969, 2130771970, 2130771971};
    public static final int DynamicLinearView_childcount = 3;
    public static final int DynamicLinearView_fortune = 1;
    public static final int DynamicLinearView_layoutid = 2;
    public static final int DynamicLinearView_titleText = 0;
    /**
     * Twelve entries, so valid RoundProgressBar indices run 0 to 11.
     */
    public static final int[] RoundProgressBar = {2130771972, 2130771973, 2130771974, 2130771975, 2130771976,
            2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983};
    public static final int RoundProgressBar_bigTextColor = 3;
    public static final int RoundProgressBar_bigTextSize = 5;
    public static final int RoundProgressBar_max = 8;
    public static final int RoundProgressBar_radius = 9;
    public static final int RoundProgressBar_roundBgColor = 0;
    public static final int RoundProgressBar_roundProgressColor = 1;
    public static final int RoundProgressBar_smallTextColor = 4;
    public static final int RoundProgressBar_smallTextSize = 6;
    public static final int RoundProgressBar_strokeWidth = 2;
    public static final int RoundProgressBar_style = 11;
    public static final int RoundProgressBar_textIsDisplayable = 10;
    public static final int RoundProgressBar_textMarginTop = 7;
    /**
     * Nine entries, so valid SlidingUpPanelLayout indices run 0 to 8.
     */
    public static final int[] SlidingUpPanelLayout = {2130771984, 2130771985, 2130771986, 2130771987, 2130771988,
            2130771989, 2130771990, 2130771991, 2130771992};
    public static final int SlidingUpPanelLayout_dragView = 7;
    public static final int SlidingUpPanelLayout_fadeColor = 6;
    public static final int SlidingUpPanelLayout_flingVelocity = 5;
    public static final int SlidingUpPanelLayout_overlay = 8;
    public static final int SlidingUpPanelLayout_panelHeight = 0;
    public static final int SlidingUpPanelLayout_panelMarginTop = 2;
    public static final int SlidingUpPanelLayout_paralaxOffset = 4;
    public static final int SlidingUpPanelLayout_shadowHeight = 3;
    public static final int SlidingUpPanelLayout_showShadow = 1;
}
