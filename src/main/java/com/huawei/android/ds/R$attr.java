package com.huawei.android.ds;

/**
 * These attribute IDs run without gaps from 0x7f010000 to 0x7f010018, in the same order as the
 * names listed, with one distinct value per name.
 */
public final class R$attr {
    public static final int titleText = 0x7f010000;
    public static final int fortune = 0x7f010001;
    public static final int layoutid = 0x7f010002;
    public static final int childcount = 0x7f010003;
    public static final int roundBgColor = 0x7f010004;
    public static final int roundProgressColor = 0x7f010005;
    public static final int strokeWidth = 0x7f010006;
    public static final int bigTextColor = 0x7f010007;
    public static final int smallTextColor = 0x7f010008;
    public static final int bigTextSize = 0x7f010009;
    public static final int smallTextSize = 0x7f01000a;
    public static final int textMarginTop = 0x7f01000b;
    public static final int max = 0x7f01000c;
    public static final int radius = 0x7f01000d;
    public static final int textIsDisplayable = 0x7f01000e;
    public static final int style = 0x7f01000f;
    public static final int panelHeight = 0x7f010010;
    public static final int showShadow = 0x7f010011;
    public static final int panelMarginTop = 0x7f010012;
    public static final int shadowHeight = 0x7f010013;
    public static final int paralaxOffset = 0x7f010014;
    public static final int flingVelocity = 0x7f010015;
    public static final int fadeColor = 0x7f010016;
    public static final int dragView = 0x7f010017;
    /**
     * overlay is the last entry, 0x18 = 24, which gives 25 IDs counting from zero.
     */
    public static final int overlay = 0x7f010018;
}
