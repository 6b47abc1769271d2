/*
 * Filters contacts against a search query and highlights the matched text for display. It also
 * keeps a search mode, a search index and a UI Handler in static volatile fields that any caller
 * can read or replace. Nothing in this class reads those fields itself.
 */
package com.huawei.android.hicloud.sync.util;

import android.content.Context;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.huawei.android.hicloud.sync.ContactBean.SimpleContactBean;

public final class ContactSearchHelper
{
  private static volatile int searchMode = 0;
  private static volatile Handler uiHandler = null;
  private static volatile int searchIndex = 0;

  public static int getSearchIndex()
  {
    return searchIndex;
  }

  public static void setSearchIndex(int index)
  {
    searchIndex = index;
  }

  public static Handler getUiHandler()
  {
    return uiHandler;
  }

  public static void setUiHandler(Handler handler)
  {
    uiHandler = handler;
  }

  public static int getSearchMode()
  {
    return searchMode;
  }

  public static void setSearchMode(int mode)
  {
    searchMode = mode;
  }

  public static boolean matchesContact(SimpleContactBean contact, String query)
  {
    boolean matches = true;
    // An empty or null query matches every contact, even a null one; a non-empty query never
    // matches a null contact.
    if (!TextUtils.isEmpty(query))
    {
      if (contact == null)
        matches = false;
      else
      {
        // Trims, lower-cases and strips spaces, so " Li Na " becomes "lina". The display name is
        // lower-cased before comparison, while the pinyin name and communication are compared as
        // returned.
        String normalizedQuery = query.trim().toLowerCase().replace(" ", "");
        if ((!contact.getDisplayName().toLowerCase().contains(normalizedQuery.toLowerCase())) && (!contact.getPinyinName().contains(normalizedQuery.toLowerCase())))
        {
          String communication = contact.getCommunication();
          if ((communication == null) || (!communication.contains(normalizedQuery)))
            matches = false;
        }
      }
    }
    return matches;
  }

  public static CharSequence highlightMatch(Context context, String text, String query)
  {
    SpannableString spannable = new SpannableString(text);
    // Case is ignored by upper-casing both strings. Only the first occurrence is coloured, and the
    // text is returned uncoloured when the query is not found.
    int start = text.toUpperCase().indexOf(query.toUpperCase());
    if (start != -1)
      spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(2131230758)), start, start + query.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    return spannable;
  }
}
