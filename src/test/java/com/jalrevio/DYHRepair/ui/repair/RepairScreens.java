package com.jalrevio.DYHRepair.ui.repair;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevio.DYHRepair.testutil.ServerRule;

import org.junit.rules.ExternalResource;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * The repair area's tests: the server stand-in, a logged-in user, screens opened by intent and
 * destroyed afterwards.
 */
public class RepairScreens extends ExternalResource {
    public final ServerRule server = new ServerRule();

    @Override
    public Statement apply(Statement base, Description description) {
        // The server rule wraps this rule's statement, so the server is up before before() logs in
        // and is torn down after after().
        return server.apply(super.apply(base, description), description);
    }

    @Override
    protected void before() {
        // Every test starts logged in.
        server.login();
    }

    public <T extends Activity> T open(Class<T> c, Intent in) {
        // setClass sets the component, so callers can pass an intent without a class.
        return server.start(c, in.setClass(RuntimeEnvironment.getApplication(), c)).get();
    }

    /** The form fields of the index-th request to path, once it has come. */
    public Map<String, String> form(String path, int index) {
        // Index 0 waits for the first request, index 1 for the second, and so on.
        server.await(() -> server.requests(path).size() > index);
        return server.requests(path).get(index).form;
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The i-th row of a list's adapter, headers left out. */
    public static View row(ListView list, int i) {
        // Positions skip the headers: with one header, row 0 is adapter position 1. A null
        // convertView gives a freshly built row.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }
}
