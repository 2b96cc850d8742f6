/*
 * Checks that each of two client screens, built directly with Robolectric and without the server
 * stub, shows the expected toolbar title.
 */
package com.jalrevio.DYHRepair.ui.client;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.appcompat.widget.Toolbar;

import com.jalrevio.DYHRepair.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Screens nothing in this version opens: the host starts them by intent; they only show a title. */
@RunWith(RobolectricTestRunner.class)
public class ClientPlainScreensTest {
    /**
     * Builds and sets up the activity with an intent that has no extras, then reads the title of
     * the toolbar that has id toolbar.
     */
    private String title(Class<? extends android.app.Activity> c) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), c);
        android.app.Activity a = Robolectric.buildActivity(c, in).setup().get();
        return ((Toolbar) a.findViewById(R.id.toolbar)).getTitle().toString();
    }

    @Test public void clientDetails() {
        assertEquals("客户详情", title(ClientDetailsActivity.class));
    }

    @Test public void completeInfo() {
        assertEquals("完善资料", title(CompleteInfoActivity.class));
    }
}
