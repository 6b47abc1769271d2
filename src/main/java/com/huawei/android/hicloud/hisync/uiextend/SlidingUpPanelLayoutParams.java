/*
 * Layout params for the sliding panel's children. They add a package-visible slideable flag that
 * the drag callback reads. No constructor here sets the flag, so it starts false.
 */
package com.huawei.android.hicloud.hisync.uiextend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class SlidingUpPanelLayoutParams extends ViewGroup.MarginLayoutParams
{
  private static final int[] LAYOUT_ATTRS = { 16843137 };
  boolean slideable;

  public SlidingUpPanelLayoutParams()
  {
    // Width and height of -1 are MATCH_PARENT, so a default child fills the panel both ways.
    super(-1, -1);
  }

  public SlidingUpPanelLayoutParams(ViewGroup.LayoutParams paramLayoutParams)
  {
    super(paramLayoutParams);
  }

  public SlidingUpPanelLayoutParams(ViewGroup.MarginLayoutParams paramMarginLayoutParams)
  {
    super(paramMarginLayoutParams);
  }

  public SlidingUpPanelLayoutParams(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    paramContext.obtainStyledAttributes(paramAttributeSet, LAYOUT_ATTRS).recycle();
  }
}
