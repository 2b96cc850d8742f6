/*
 * Checks that the store edit screens load a store, switch into editing, and post it back. The
 * two-step tv_menu drives this: one tap enters editing and relabels the button, and the next tap
 * validates and saves. A successful save restores the label and toasts. The STORE fixture holds
 * one image, one boss and one product, and is stubbed as the detail reply in setUp. The save body
 * is read from the requestData form field of the edit path.
 */
package com.jalrevio.DYHRepair.ui.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.model.ProductMessage;
import com.jalrevio.DYHRepair.testutil.ServerRule;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ClientEditTest {
    static final String DETAIL = "/inter/store/getStoreDetail.do", EDIT = "/inter/store/editStore.do";
    /**
     * The shared detail reply includes the grade code g1 with its name, the type t1, the image
     * a.jpg, one boss, and one product k1.
     */
    static final String STORE = "{\"resultCode\":\"1\",\"storeName\":\"好运酒楼\",\"storeAddress\":\"朝阳路1号\","
            + "\"longitude\":\"116.4\",\"latitude\":\"39.9\",\"provinceName\":\"北京市\",\"cityName\":\"市辖区\","
            + "\"areaName\":\"朝阳区\",\"deliveryAddress\":\"1号楼\",\"storeType\":\"t1\",\"storeTypeName\":\"餐饮\","
            + "\"storeGrade\":\"g1\",\"storeGradeName\":\"A级\",\"storeImageArray\":[\"a.jpg\"],"
            + "\"bossInformationArray\":[{\"bossName\":\"王老板\",\"bossMobile\":\"13800000000\",\"bossGender\":\"1\"}],"
            + "\"products\":[{\"skuId\":\"k1\",\"skuName\":\"雪花啤酒\"}]}";
    @Rule public ServerRule server = new ServerRule();

    @Before public void setUp() {
        server.login();
        server.reply(DETAIL, STORE);
        server.reply(EDIT, "{\"resultCode\":\"1\"}");
    }


    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Loads the store, switches to editing, renames it and saves. */
    private JSONObject rename(Activity a) throws Exception {
        // The store name appearing in the name field marks the end of the detail load, which must
        // post the store_id extra as storeId.
        server.await(() -> "好运酒楼".equals(text(a, R.id.et_client_name)));
        assertEquals("s1", server.requests(DETAIL).get(0).form.get("storeId"));
        assertEquals("王老板", ((TextView) a.findViewById(R.id.et_name)).getText().toString());
        TextView menu = a.findViewById(R.id.tv_menu);
        // The first tap only switches into editing, which is why the label now reads as save.
        menu.performClick();
        assertEquals("保存", menu.getText().toString());
        ((EditText) a.findViewById(R.id.et_client_name)).setText("好运饭店");
        menu.performClick();
        server.await(() -> server.requests(EDIT).size() == 1);
        // After a successful save the menu returns to its edit label.
        server.await(() -> "编辑".equals(menu.getText().toString()));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        return new JSONObject(server.requests(EDIT).get(0).form.get("requestData"));
    }

    @Test public void editMyClientSaves() throws Exception {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), EditMyClientActivity.class)
                .putExtra("source", "2").putExtra("is_my_client", "1").putExtra("store_id", "s1");
        // Fields that were not edited go back unchanged: the existing image a.jpg and the boss
        // mobile.
        JSONObject sent = rename(server.start(EditMyClientActivity.class, in).get());
        assertEquals("好运饭店", sent.getString("storeName"));
        assertEquals("s1", sent.getString("storeId"));
        assertEquals("[\"a.jpg\"]", sent.getJSONArray("storeImageUrlArray").toString());
        assertEquals("13800000000", sent.getJSONArray("bossInformationArray").getJSONObject(0).getString("bossMobile"));
    }

    @Test public void editClientSavesGradeAndProducts() throws Exception {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), EditClientActivity.class).putExtra("store_id", "s1");
        EditClientActivity a = server.start(EditClientActivity.class, in).get();
        // The grade's name is shown while its code, g1, is what gets saved.
        server.await(() -> "A级".equals(text(a, R.id.tv_client_grade)));
        // One loaded product gives a count of 1 in the selection label.
        assertEquals("已选1项", text(a, R.id.tv_select_product));
        a.findViewById(R.id.tv_menu).performClick();
        a.findViewById(R.id.layout_store_product).performClick();
        // The product picker is started for a result, with the current selection in its "list"
        // extra.
        Intent products = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ProductMessageActivity.class.getName(), products.getComponent().getClassName());
        ArrayList<ProductMessage> two = products.getParcelableArrayListExtra("list");
        ProductMessage p = new ProductMessage();
        p.setSkuId("k2");
        two.add(p);
        // Returning the list with k2 appended raises the count to 2. The save then sends
        // skuIdArray in that order, k1 then k2.
        shadowOf(a).receiveResult(products, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("list", two));
        assertEquals("已选2项", text(a, R.id.tv_select_product));
        a.findViewById(R.id.tv_menu).performClick();
        server.await(() -> server.requests(EDIT).size() == 1);
        JSONObject sent = new JSONObject(server.requests(EDIT).get(0).form.get("requestData"));
        assertEquals("g1", sent.getString("storeGrade"));
        assertEquals("[\"k1\",\"k2\"]", sent.getJSONArray("skuIdArray").toString());
    }

    @Test public void editClientKeepsTheSecondSellFlag() throws Exception {
        // Inserts secondSellFlag "1" right after resultCode in the same fixture.
        server.reply(DETAIL, STORE.replace("\"resultCode\":\"1\",", "\"resultCode\":\"1\",\"secondSellFlag\":\"1\","));
        Intent in = new Intent(RuntimeEnvironment.getApplication(), EditClientActivity.class).putExtra("store_id", "s1");
        EditClientActivity a = server.start(EditClientActivity.class, in).get();
        // A flag of "1" is shown as the yes label.
        server.await(() -> "是".equals(text(a, R.id.tv_whether_two_batch)));
        // The first tap enters editing and the second saves unchanged, so the loaded flag must be
        // posted back as "1".
        a.findViewById(R.id.tv_menu).performClick();
        a.findViewById(R.id.tv_menu).performClick();
        server.await(() -> server.requests(EDIT).size() == 1);
        assertEquals("1", new JSONObject(server.requests(EDIT).get(0).form.get("requestData")).getString("secondSellFlag"));
    }

    @Test public void editClientSavesAfterARefusedSave() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), EditClientActivity.class).putExtra("store_id", "s1");
        EditClientActivity a = server.start(EditClientActivity.class, in).get();
        server.await(() -> "好运酒楼".equals(text(a, R.id.et_client_name)));
        TextView menu = a.findViewById(R.id.tv_menu);
        // First tap enters editing. The second tap, with an empty name, is refused before any
        // request. The screen stays in editing, so the third tap saves.
        menu.performClick();
        ((EditText) a.findViewById(R.id.et_client_name)).setText("");
        menu.performClick();
        assertEquals(0, server.requests(EDIT).size());
        ((EditText) a.findViewById(R.id.et_client_name)).setText("好运饭店");
        menu.performClick();
        server.await(() -> server.requests(EDIT).size() == 1);
    }
}
