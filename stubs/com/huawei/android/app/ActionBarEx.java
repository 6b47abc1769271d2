package com.huawei.android.app;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Stand-in for the EMUI action bar extras (vendor OS API, not on this device). The start and end
 * icons are shown in the bar's custom view (android.R.id.icon1 at the start, android.R.id.icon2
 * at the end, the platform's cancel and check marks where no drawable is given) and hand their
 * clicks to the screen's listener; a custom title sits between them.
 */
public final class ActionBarEx {
    private static final String TAG = "ActionBarEx";

    private ActionBarEx() {
    }

    public static void setStartIcon(ActionBar actionBar, boolean icon, Drawable drawable, View.OnClickListener listener) {
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            setIcon(actionBar, android.R.id.icon1, icon, drawable != null ? drawable
                    : actionBar.getThemedContext().getDrawable(android.R.drawable.ic_menu_close_clear_cancel), listener);
        }
    }

    public static void setEndIcon(ActionBar actionBar, boolean icon, Drawable drawable, View.OnClickListener listener) {
        if (actionBar != null) {
            setIcon(actionBar, android.R.id.icon2, icon, drawable != null ? drawable
                    : actionBar.getThemedContext().getDrawable(android.R.drawable.checkbox_on_background), listener);
        }
    }

    public static void setCustomTitle(ActionBar actionBar, View view) {
        if (actionBar != null && view != null) {
            View custom = actionBar.getCustomView();
            if (custom != null && TAG.equals(custom.getTag())) {
                FrameLayout title = (FrameLayout) ((ViewGroup) custom).getChildAt(1);
                title.removeAllViews();
                title.addView(view);
            } else {
                actionBar.setDisplayShowCustomEnabled(true);
                actionBar.setCustomView(view);
            }
        }
    }

    private static void setIcon(ActionBar actionBar, int id, boolean show, Drawable drawable, View.OnClickListener listener) {
        ImageView icon = (ImageView) bar(actionBar).findViewById(id);
        icon.setImageDrawable(drawable);
        icon.setOnClickListener(listener);
        icon.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** The bar's custom view of the two icons, made on first use around a custom title set before. */
    private static LinearLayout bar(ActionBar actionBar) {
        View custom = actionBar.getCustomView();
        if (custom != null && TAG.equals(custom.getTag())) {
            return (LinearLayout) custom;
        }
        Context context = actionBar.getThemedContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setTag(TAG);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.addView(icon(context, android.R.id.icon1));
        FrameLayout title = new FrameLayout(context);
        if (custom != null) {
            if (custom.getParent() instanceof ViewGroup) {
                ((ViewGroup) custom.getParent()).removeView(custom);
            }
            title.addView(custom);
        }
        layout.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        layout.addView(icon(context, android.R.id.icon2));
        actionBar.setCustomView(layout, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        actionBar.setDisplayShowCustomEnabled(true);
        return layout;
    }

    private static ImageView icon(Context context, int id) {
        ImageView icon = new ImageView(context);
        icon.setId(id);
        icon.setVisibility(View.GONE);
        return icon;
    }
}
