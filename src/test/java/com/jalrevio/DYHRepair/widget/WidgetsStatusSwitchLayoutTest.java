/*
 * Checks under Robolectric that StatusSwitchLayout shows exactly one of its four views at a time
 * (content, request, no data, failure) as its show methods are called. It also checks that the
 * no-data image and text set beforehand appear, and that a click listener on the failure view can
 * switch back to the request view.
 */
package com.jalrevio.DYHRepair.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetsStatusSwitchLayoutTest {

    @Test
    public void showsOneStateAtATime() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        StatusSwitchLayout layout = new StatusSwitchLayout(activity);
        View content = new View(activity);
        layout.addView(content);
        layout.setContentView(content);
        // The order here fixes the indices assertShown uses: 0 content, 1 request, 2 no data, 3
        // failure. A newly made layout is expected to show the request view.
        View[] states = {content, layout.getRequestLayout(), layout.getNoDataLayout(), layout.getFailureLayout()};
        assertShown(states, 1);
        layout.showContentLayout();
        assertShown(states, 0);
        layout.setNoDataImgRes(R.mipmap.no_data_search);
        layout.getNoDataBtn().setText("暂无数据");
        layout.showNoDataLayout();
        assertShown(states, 2);
        assertNotNull(((ImageView) layout.findViewById(R.id.iv_status_no_data)).getDrawable());
        assertEquals("暂无数据", ((TextView) layout.findViewById(R.id.tv_status_no_data)).getText().toString());

        // A one-element array, so the lambda can count clicks; a plain local int would have to be
        // effectively final.
        int[] retries = {0};
        layout.getFailureLayout().setOnClickListener(v -> {
            retries[0]++;
            layout.showRequestLayout();
        });
        layout.showFailureLayout();
        assertShown(states, 3);
        layout.getFailureLayout().performClick();
        assertEquals(1, retries[0]);
        assertShown(states, 1);
    }

    /**
     * Fails naming the first state index whose visibility is wrong; every view but the shown one
     * must be GONE, not merely INVISIBLE.
     */
    private void assertShown(View[] states, int shown) {
        for (int i = 0; i < states.length; i++) {
            assertEquals("state " + i, i == shown ? View.VISIBLE : View.GONE, states[i].getVisibility());
        }
    }
}
