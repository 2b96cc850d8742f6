/*
 * Robolectric tests drive SelectVisitClientActivity against the ServerRule server, which answers
 * each path with the body queued by reply() and records the requests it receives. Each test logs
 * in, queues replies for the store-list and filter paths, starts the activity and waits for the
 * asynchronous load. It then clicks views and checks rows, the confirm label, toasts and the JSON
 * the activity sent. The first test seeds the VisitClient table, the second drives the filter
 * drawer and an area event, and the third covers a refused filter, an empty list and a server that
 * is down.
 */
package com.jalrevio.DYHRepair.ui.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.event.SelectAreaEvent;
import com.jalrevio.DYHRepair.model.SelectArea;
import com.jalrevio.DYHRepair.model.VisitClient;
import com.jalrevio.DYHRepair.model.VisitClientDao;
import com.jalrevio.DYHRepair.testutil.ServerRule;
import com.jalrevio.DYHRepair.util.DBUtil;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;
import com.jalrevio.DYHRepair.testutil.Rows;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VisitSelectClientTest {
    static final String LIST = "/inter/visitPlan/getVisitPlanStoreList";
    static final String FILTER = "/inter/salesman/adpCustomerFilterCondition";
    /**
     * Two-store page; store "11" matches the client seeded in selectsClientsForPlan, so its row
     * starts checked there.
     */
    static final String STORES = "{\"resultCode\":\"1\",\"stores\":["
            + "{\"storeId\":\"11\",\"storeName\":\"好运酒楼\",\"bossName\":\"王五\",\"mobile\":\"138\",\"storeAddr\":\"朝阳路1号\"},"
            + "{\"storeId\":\"12\",\"storeName\":\"如意饭店\",\"bossName\":\"赵六\",\"mobile\":\"139\",\"storeAddr\":\"建国路2号\"}]}";
    @Rule public ServerRule server = new ServerRule();

    @Before public void login() {
        server.login();
    }


    /**
     * Re-read on every call, because the adapter only fills after the list reply has been handled.
     */
    private List<View> rows(SelectVisitClientActivity a) {
        return Rows.rows((ListView) a.findViewById(R.id.listView));
    }

    @Test public void selectsClientsForPlan() throws Exception {
        server.reply(FILTER, "{\"resultCode\":\"1\",\"clientTypeArray\":[{\"filterId\":\"t1\",\"filterName\":\"酒店\"}]}");
        server.reply(LIST, STORES);
        // AddPlanActivity passes the clients of its table
        VisitClientDao dao = DBUtil.getDaoSession(RuntimeEnvironment.getApplication()).getVisitClientDao();
        // Seeding store "11" is what makes row 0 checked and the label read 确定(1) before any
        // click.
        dao.save(new VisitClient(null, "11", "好运酒楼", "王五", "138", "朝阳路1号"));
        SelectVisitClientActivity a = server.start(SelectVisitClientActivity.class,
                VisitScreens.intent(SelectVisitClientActivity.class).putExtra("visitClients", new ArrayList<>(dao.loadAll()))).get();
        server.await(() -> rows(a).size() == 2);
        // The first page is requested with pageOffset "1", not "0".
        assertEquals("1", VisitScreens.requestData(server.requests(LIST).get(0)).getString("pageOffset"));
        assertEquals("如意饭店", Rows.text(rows(a).get(1), R.id.tv_client_name));
        assertEquals("联系人：赵六 139", Rows.text(rows(a).get(1), R.id.tv_contact));
        assertTrue(((CheckBox) rows(a).get(0).findViewById(R.id.check_box)).isChecked());
        assertEquals("确定(1)", ((TextView) a.findViewById(R.id.tv_confirm_text)).getText().toString());

        // Row 1 checks store 12 and row 0 unchecks store 11, so the count returns to one.
        rows(a).get(1).performClick();
        rows(a).get(0).performClick();
        assertEquals("确定(1)", ((TextView) a.findViewById(R.id.tv_confirm_text)).getText().toString());
        // Confirming finishes the activity and rewrites the table: afterwards it holds only store
        // 12, and the seeded 11 is gone.
        a.findViewById(R.id.layout_confirm).performClick();
        assertTrue(a.isFinishing());
        List<VisitClient> saved = dao.loadAll();
        assertEquals(1, saved.size());
        assertEquals("12", saved.get(0).getStoreId());
    }

    @Test public void filtersByClientType() throws Exception {
        server.reply(FILTER, "{\"resultCode\":\"1\",\"clientTypeArray\":[{\"filterId\":\"t1\",\"filterName\":\"酒店\"}]}");
        server.reply(LIST, STORES);
        SelectVisitClientActivity a = server.start(SelectVisitClientActivity.class, VisitScreens.intent(SelectVisitClientActivity.class)).get();
        // The drawer content must be visible, meaning the filter reply was applied, before the
        // menu is opened and a type is clicked.
        server.await(() -> rows(a).size() == 2 && a.findViewById(R.id.drawer_layout_content).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.tv_menu).performClick();
        RecyclerView types = a.findViewById(R.id.filter_client_type).findViewById(R.id.recyclerview);
        // A RecyclerView gets no child views under Robolectric until it is measured and laid out,
        // so getChildAt(0) would otherwise return null.
        types.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST));
        types.layout(0, 0, 600, 600);
        // Selects the single type, t1, from the filter reply.
        types.getChildAt(0).performClick();
        // SelectAreaActivity hands the chosen area back by the event bus
        SelectArea area = new SelectArea();
        area.setProvince("江苏省");
        area.setCity("南京市");
        area.setDistrict("玄武区");
        area.setStreet("梅园新村街道");
        area.setDistrict_code("320102");
        area.setStreet_code("320102002");
        SelectAreaEvent event = new SelectAreaEvent();
        event.selectArea = area;
        // The label is checked right after posting, so the event reaches the activity on the
        // posting thread.
        EventBus.getDefault().post(event);
        // The label joins province, city, district and street with no separator.
        assertEquals("江苏省南京市玄武区梅园新村街道", ((TextView) a.findViewById(R.id.tv_area)).getText().toString());
        a.findViewById(R.id.tv_confirm).performClick();
        // Confirming the drawer issues a second list request carrying the chosen filters.
        server.await(() -> server.requests(LIST).size() == 2);
        JSONObject sent = VisitScreens.requestData(server.requests(LIST).get(1));
        assertEquals("t1", sent.getJSONArray("storeTypes").getString(0));
        // The street code is sent, not the district code 320102.
        assertEquals("320102002", sent.getString("streetCode"));
    }

    @Test public void failures() {
        server.reply(FILTER, "{\"resultCode\":\"0\",\"resultMsg\":\"无权限\"}");
        server.reply(LIST, "{\"resultCode\":\"1\",\"stores\":[]}");
        SelectVisitClientActivity a = server.start(SelectVisitClientActivity.class, VisitScreens.intent(SelectVisitClientActivity.class)).get();
        server.await(() -> server.requests(LIST).size() == 1 && server.requests(FILTER).size() == 1);
        // Runs pending main-thread work so the views reflect both replies before they are checked.
        server.idle();
        // an empty list shows the no-data layout; a refused filter the drawer's failure layout
        assertEquals(View.VISIBLE, ((StatusSwitchLayout) a.findViewById(R.id.status_layout)).getNoDataLayout().getVisibility());
        assertEquals(View.VISIBLE, ((StatusSwitchLayout) a.findViewById(R.id.drawer_status_layout)).getFailureLayout().getVisibility());
        assertEquals("无权限", ShadowToast.getTextOfLatestToast());
        // With nothing selected the label has no count.
        assertEquals("确定", ((TextView) a.findViewById(R.id.tv_confirm_text)).getText().toString());

        // With the server down, reset reloads the list; the failure shows as the net_error toast
        // and the list's failure layout.
        server.down();
        a.findViewById(R.id.tv_reset).performClick();
        server.await(() -> a.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, ((StatusSwitchLayout) a.findViewById(R.id.status_layout)).getFailureLayout().getVisibility());
    }
}
