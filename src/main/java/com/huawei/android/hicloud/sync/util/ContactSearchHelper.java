package com.huawei.android.hicloud.sync.util;

import android.content.Context;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.huawei.android.hicloud.sync.ContactBean.SimpleContactBean;

public final class ContactSearchHelper
{
  /**
   * volatile makes each read and write visible across threads but does not make compound updates
   * atomic.
   */
  private static volatile int searchMode = 0;
  private static volatile Handler uiHandler = null;
  private static volatile int searchIndex = 0;

  public static int getSearchIndex()
  {
    return searchIndex;
  }

  public static void setSearchIndex(int paramInt)
  {
    searchIndex = paramInt;
  }

  public static Handler getUiHandler()
  {
    return uiHandler;
  }

  public static void setUiHandler(Handler paramHandler)
  {
    uiHandler = paramHandler;
  }

  public static int getSearchMode()
  {
    return searchMode;
  }

  public static void setSearchMode(int paramInt)
  {
    searchMode = paramInt;
  }

  /**
   * An empty or null query matches every contact, and a null contact with a non-empty query
   * matches none. displayName and pinyinName must be non-null.
   */
  public static boolean matchesContact(SimpleContactBean paramSimpleContactBean, String paramString)
  {
    boolean bool = true;
    if (!TextUtils.isEmpty(paramString))
    {
      if (paramSimpleContactBean == null)
        bool = false;
      else
      {
        // Query is trimmed, lower-cased and stripped of all spaces, e.g. " Li Na " -> "lina".
        String str1 = paramString.trim().toLowerCase().replace(" ", "");
        // Display name is lower-cased before comparing but pinyin is not, so pinyin must be stored
        // lower-case to match.
        if ((!paramSimpleContactBean.getDisplayName().toLowerCase().contains(str1.toLowerCase())) && (!paramSimpleContactBean.getPinyinName().contains(str1.toLowerCase())))
        {
          String str2 = paramSimpleContactBean.getCommunication();
          // Communication is compared without changing its case; null never matches.
          if ((str2 == null) || (!str2.contains(str1)))
            bool = false;
        }
      }
    }
    return bool;
  }

  /**
   * Highlights only the first case-insensitive occurrence, e.g. "Zhang San" with "san" colours
   * offsets 6 to 9. No match returns the text unstyled.
   */
  public static CharSequence highlightMatch(Context paramContext, String paramString1, String paramString2)
  {
    SpannableString localSpannableString = new SpannableString(paramString1);
    int i = paramString1.toUpperCase().indexOf(paramString2.toUpperCase());
    if (i != -1)
      localSpannableString.setSpan(new ForegroundColorSpan(paramContext.getResources().getColor(2131230758)), i, i + paramString2.length(), 34);
    return localSpannableString;
  }
}
