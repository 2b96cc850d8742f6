package com.jalrevio.DYHRepair.ui.order;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

/** What an order screen shows: the texts of a view tree and a list's rows. */
final class OrderViews {
    private OrderViews() {
    }

    /** The texts of the visible TextViews under v that show any, joined by "|". */
    static String shown(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    /**
     * A hidden or gone view drops its whole subtree, even children that are themselves VISIBLE.
     */
    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews add nothing, not even a separator. Buttons and EditTexts are TextViews,
        // so their texts count.
        if (v instanceof TextView && ((TextView) v).length() > 0) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** An intent that opens screen c. */
    static Intent intent(Class<?> c) {
        return new Intent(RuntimeEnvironment.getApplication(), c);
    }

    /**
     * True only once the adapter holds at least one row beyond the header and footer views.
     */
    static boolean loaded(ListView list) {
        return list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
    }
}
