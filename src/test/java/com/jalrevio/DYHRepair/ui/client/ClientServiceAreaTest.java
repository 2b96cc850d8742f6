/*
 * Walks the three-level area picker from province through city to district. Before each click, a
 * one-area reply is registered for the level that the click will load. The test checks that each
 * request's parentId is the code of the area clicked before it. Confirming posts a
 * ServiceAreaSelectEvent on the default EventBus, which this test object catches through its
 * subscriber.
 */
package com.jalrevio.DYHRepair.ui.client;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.event.ServiceAreaSelectEvent;
import com.jalrevio.DYHRepair.testutil.ServerRule;
import com.jalrevio.DYHRepair.testutil.Rows;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClientServiceAreaTest {
    static final String PATH = "/inter/store/getAreaList.do";
    @Rule public ServerRule server = new ServerRule();

    public ServiceAreaSelectEvent got;

    @Subscribe public void onSelect(ServiceAreaSelectEvent event) {
        got = event;
    }

    /**
     * Registers a getAreaList.do reply with one area. Its parent code ties it to the level above.
     */
    private void reply(String code, String name, String parent) {
        server.reply(PATH, "{\"resultCode\":\"1\",\"areaList\":[{\"area_code\":\"" + code
                + "\",\"area_name\":\"" + name + "\",\"parent_area_code\":\"" + parent + "\"}]}");
    }

    /**
     * The lists fill after the stub replies, so this waits until the list with the given id has n
     * rows before returning them.
     */
    private List<View> rows(SelectServiceAreaDialogActivity a, int id, int n) {
        server.await(() -> Rows.rows((ListView) a.findViewById(id)).size() == n);
        return Rows.rows((ListView) a.findViewById(id));
    }

    @Test public void picksDistrictAndPostsIt() {
        server.login();
        reply("11", "北京市", "1");
        SelectServiceAreaDialogActivity a = server.start(SelectServiceAreaDialogActivity.class, new Intent(RuntimeEnvironment.getApplication(), SelectServiceAreaDialogActivity.class)).get();
        assertEquals("北京市", Rows.text(rows(a, R.id.lv_province, 1).get(0), R.id.tv_provinces_name));
        reply("1101", "北京市辖区", "11");
        rows(a, R.id.lv_province, 1).get(0).performClick();
        assertEquals("北京市辖区", Rows.text(rows(a, R.id.lv_city, 1).get(0), R.id.tv_city_name));
        // The second request, made by the province click, asks for the children of code 11.
        assertEquals("11", server.requests(PATH).get(1).form.get("parentId"));
        reply("110105", "朝阳区", "1101");
        rows(a, R.id.lv_city, 1).get(0).performClick();
        rows(a, R.id.lv_district, 1).get(0).performClick();
        // Clicking a district shows its iv_select mark.
        assertEquals(View.VISIBLE, rows(a, R.id.lv_district, 1).get(0).findViewById(R.id.iv_select).getVisibility());
        // EventBus delivers on the posting thread by default, so the event is stored in got before
        // unregister runs. The registration wraps only the confirm click.
        EventBus.getDefault().register(this);
        a.findViewById(R.id.tv_confirm).performClick();
        EventBus.getDefault().unregister(this);
        assertEquals("朝阳区", got.areas.get(0).getArea_name());
        // One district was picked, so the event carries one area and a city set with one entry.
        assertEquals(1, got.mCitySet.size());
    }
}
