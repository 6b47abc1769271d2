/*
 * Drag callback for a SlidingUpPanelLayout. It reads and writes the panel's fields directly and
 * lets a child move only when the panel is not locked and the child's layout params mark it
 * slideable. It clamps each proposed top to a band slideRange pixels tall. On release it picks a
 * target top and passes it to the panel's dragHelper. When dragHelper.a() returns 0, it maps
 * slideOffset to EXPANDED, ANCHORED or COLLAPSED.
 */
package com.huawei.android.hicloud.hisync.uiextend;

import android.support.v4.widget.x;
import android.view.View;

final class SlidingPanelDragCallback extends x
{
  final SlidingUpPanelLayout panel;

  private SlidingPanelDragCallback(SlidingUpPanelLayout paramSlidingUpPanelLayout)
  {
    panel = paramSlidingUpPanelLayout;
  }

  SlidingPanelDragCallback(SlidingUpPanelLayout paramSlidingUpPanelLayout, byte paramByte)
  {
    this(paramSlidingUpPanelLayout);
  }

  @Override
  public final boolean a(View paramView)
  {
    // Every child must carry SlidingUpPanelLayoutParams, or this cast throws.
    return panel.isUnableToDrag ? false : ((SlidingUpPanelLayoutParams)paramView.getLayoutParams()).slideable;
  }

  @Override
  public final void a(int paramInt)
  {
    // This is the anchor in pixels. For example, anchorPoint 0.3 and slideRange 1000 give 300, so
    // an offset of 0.3 counts as anchored.
    int i = (int)(panel.anchorPoint * panel.slideRange);
    // Update the panel state once the drag helper is idle
    if (panel.dragHelper.a() == 0)
    {
      // An offset of 0 counts as expanded. Each branch checks the current state first, so
      // listeners fire once per change.
      if (panel.slideOffset == 0.0F)
      {
        if (panel.slideState != PanelState.EXPANDED)
        {
          panel.onPanelOpened();
          View view = panel.slideableView;
          panel.dispatchPanelExpanded();
          panel.slideState = PanelState.EXPANDED;
        }
      }
      else if (SlidingUpPanelLayout.floatEquals(panel.slideOffset, (float)i / panel.slideRange))
      {
        if (panel.slideState != PanelState.ANCHORED)
        {
          panel.onPanelOpened();
          View view = panel.slideableView;
          panel.dispatchPanelAnchored();
          panel.slideState = PanelState.ANCHORED;
        }
      }
      else if (panel.slideState != PanelState.COLLAPSED)
      {
        View view = panel.slideableView;
        panel.dispatchPanelCollapsed();
        panel.slideState = PanelState.COLLAPSED;
      }
    }
  }

  @Override
  public final void b(View paramView)
  {
    panel.onDragStarted();
  }

  @Override
  public final void a(View paramView, int paramInt1, int paramInt2)
  {
    SlidingUpPanelLayout.access$1400(panel, paramInt2);
    panel.invalidate();
  }

  @Override
  public final void a(View paramView, float paramFloat1, float paramFloat2)
  {
    int i;
    if (panel.isSlidingUp)
      i = panel.getSlidingTop();
    else
      i = panel.getSlidingTop() - panel.slideRange;
    // Choose the settle position from the vertical velocity and the current offset
    if (panel.anchorPoint != 0.0F)
    {
      float f1;
      if (panel.isSlidingUp)
      {
        f1 = (float)(int)(panel.anchorPoint * panel.slideRange) / panel.slideRange;
      }
      else
      {
        int j = panel.panelHeight - (int)(panel.anchorPoint * panel.slideRange);
        f1 = (float)(panel.panelHeight - j) / panel.slideRange;
      }
      // Both ways of computing f1 give (int)(anchorPoint*slideRange)/slideRange. With slideRange
      // 1000 and anchorPoint 0.3, f1 is 0.3. When paramFloat2 is 0, an offset of 0.7 (at least
      // 0.65) adds 1000, 0.4 adds 300, and 0.1 keeps the base top. Any positive paramFloat2 adds
      // 1000.
      if ((paramFloat2 > 0.0F) || ((paramFloat2 == 0.0F) && (panel.slideOffset >= (1.0F + f1) / 2.0F)))
        i += panel.slideRange;
      else if ((paramFloat2 == 0.0F) && (panel.slideOffset < (1.0F + f1) / 2.0F) && (panel.slideOffset >= f1 / 2.0F))
        i = (int)(i + panel.slideRange * panel.anchorPoint);
    }
    else if ((paramFloat2 > 0.0F) || ((paramFloat2 == 0.0F) && (panel.slideOffset > 0.5F)))
    {
      i += panel.slideRange;
    }
    panel.dragHelper.a(paramView.getLeft(), i);
    panel.invalidate();
  }

  @Override
  public final int c()
  {
    return panel.slideRange;
  }

  @Override
  public final int b(View paramView, int paramInt)
  {
    int i;
    int j;
    if (panel.isSlidingUp)
    {
      i = panel.getSlidingTop();
      j = panel.slideRange + i;
    }
    else
    {
      j = panel.getPaddingTop();
      i = j - panel.slideRange;
    }
    // When sliding up with a sliding top of 200 and a range of 1000, a proposed 1500 returns 1200
    // and -50 returns 200.
    return Math.min(Math.max(paramInt, i), j);
  }
}
