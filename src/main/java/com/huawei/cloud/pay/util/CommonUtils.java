/*
 * Static helpers shared by the pay screens: Base64 of text, dp to pixels, the theme accent colour,
 * a connectivity check and price formatting. None of them keeps state.
 */
package com.huawei.cloud.pay.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.TypedValue;

import java.nio.charset.StandardCharsets;

public final class CommonUtils {
    private CommonUtils() {
    }

    /** Base64 (no line breaks) of the UTF-8 bytes; null stays null. */
    public static String base64Encode(String text) {
        if (text == null) {
            return null;
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 rounds to the nearest pixel. For example, 10 dp at density 2.75 gives 27.5 +
        // 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The theme's accent colour (EMUI's colourful theme sets it), used to highlight a chosen item. */
    public static int getColorfulEmuiColor(Context context) {
        TypedValue value = new TypedValue();
        // Resolving with references followed returns the final colour value. When the theme lacks
        // the attribute, a fixed ARGB colour is returned instead.
        if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)) {
            return value.data;
        }
        return 0xff007dff;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network counts as not connected.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** A price with at most two decimals, e.g. 6 -> "6", 5.5 -> "5.5". */
    public static String formatPrice(double price) {
        // DecimalFormat rounds half-even by default, so 5.125 gives "5.12".
        return new java.text.DecimalFormat("0.##").format(price);
    }
}
