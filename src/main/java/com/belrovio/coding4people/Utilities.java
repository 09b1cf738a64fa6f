package com.belrovio.coding4people;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * Small helpers for the views that HomeFragment builds in code.
 */
public class Utilities {
    /**
     * Pixels for that many dp on the context's display.
     */
    public static int dpToPx(int dp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * The drawable that the context's theme sets for the attribute, e.g. R.attr.selectableItemBackground.
     */
    public static Drawable getDrawableFromAttrRes(int attrRes, Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attrRes});
        try {
            return a.getDrawable(0);
        } finally {
            a.recycle();
        }
    }
}
