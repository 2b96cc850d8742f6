package com.jalrevio.DYHRepair.ui.family_feast;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/** Rows of the feast screens' lists, built by their own adapters (headers and footers counted). */
public class FeastRows {
    public static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    public static String text(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
