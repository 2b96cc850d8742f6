package com.jalrevio.DYHRepair.ui.commit_order;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/** Rows of a list screen, built by its own adapter (headers and footers counted). */
public class Rows {
    public static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    public static String text(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    public static int count(ListView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }
}
