package com.jalrevio.DYHRepair.ui.product;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Test helper of the product area: lays a screen out and finds or clicks what it shows. */
public final class ProductViews {
    /** A page of one sku as getCommonProductList and the store search answer. */
    public static final String SKU = "{\"resultCode\":\"1\",\"cartNumber\":\"3\",\"products\":[{\"skuId\":\"k1\",\"skuName\":\"刹车片\","
            + "\"dealerId\":\"d1\",\"dealerName\":\"华北经销\",\"dealerProductId\":\"dp1\",\"productPrice\":\"12.5\","
            + "\"commission\":\"1.2\",\"sellUnitName\":\"套\",\"promotionType\":\"满赠\"}]}";

    /**
     * Static helpers only.
     */
    private ProductViews() {
    }

    /** Measures and lays out the window, so lists make their rows. */
    public static View layout(Activity a) {
        return layout(a.getWindow().getDecorView());
    }

    public static View layout(View root) {
        // The window size is fixed at 720×1280. A ListView only builds the rows that fit, so text
        // further down is not found.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return root;
    }

    /** The shown TextView whose text is s, or null. */
    public static TextView find(View v, String s) {
        // Hidden or gone views and everything inside them count as not shown.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The whole text must match exactly.
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Depth first, in child order; the first match wins.
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = find(g.getChildAt(i), s);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    public static TextView shown(Activity a, String s) {
        return find(layout(a), s);
    }

    /** Clicks the text s, or the nearest clickable view around it (a list row). */
    public static void click(Activity a, String s) {
        click(a.getWindow().getDecorView(), s);
    }

    public static void click(View root, String s) {
        View v = find(layout(root), s);
        assertNotNull("not shown: " + s, v);
        // Climbs to the nearest view with a click listener, such as a list row. It fails if no
        // ancestor has one.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }
}
