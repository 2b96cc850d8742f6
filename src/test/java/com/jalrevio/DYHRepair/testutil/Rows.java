package com.jalrevio.DYHRepair.testutil;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** What a list screen shows: the views its own adapter builds, and the texts in them. */
public final class Rows {
    private Rows() {
    }

    /** The view the list's adapter builds at position (headers and footers counted). */
    public static View row(ListView list, int position) {
        // No view is passed for reuse, so each call builds a new row from the adapter's current
        // data.
        return list.getAdapter().getView(position, null, list);
    }

    /** The rows of a list (its adapter's views, headers and footers left out). */
    public static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // Before an adapter is set, this gives an empty list.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItemViewType(i) != AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) {
                rows.add(adapter.getView(i, null, list));
            }
        }
        return rows;
    }

    /** The adapter's count (headers and footers counted), or -1 before an adapter is set. */
    public static int count(ListView list) {
        // -1 lets a wait tell "not loaded yet" apart from an empty list (0).
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    public static String text(View parent, int id) {
        // Throws if id is not found in parent or is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(ListView list, int position, int id) {
        return text(row(list, position), id);
    }
}
