/*
 * Covers adding a customer through AddMyClientActivity and AddClientActivity. fill() completes the
 * form, posts an area event on the default EventBus, and broadcasts a freshly written photo
 * through LocalBroadcastManager. save() taps the menu and returns the posted store JSON. The "my
 * client" screen first posts the mobile list to a check path, and only a flag of "0" lets the save
 * go ahead; a flag of "1" instead offers a dialog leading to the existing clients. The plain add
 * screen never makes that check and asks for a store type and a second-batch choice.
 */
package com.jalrevio.DYHRepair.ui.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.event.SelectAreaEvent;
import com.jalrevio.DYHRepair.model.SelectArea;
import com.jalrevio.DYHRepair.testutil.ServerRule;
import com.jalrevio.DYHRepair.testutil.Rows;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ClientAddTest {
    static final String ADD = "/inter/store/addedStore.do";
    @Rule public ServerRule server = new ServerRule();

    /**
     * Every test starts logged in, with the add path stubbed to succeed. The tests stub the check
     * and key-map paths themselves.
     */
    @Before public void setUp() {
        server.login();
        server.reply(ADD, "{\"resultCode\":\"1\"}");
    }


    private void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Fills what checkData asks for: name, location, area, address, one photo, one contact. */
    static void fill(Activity a, ServerRule server) throws Exception {
        // The location label is filled by the screen itself, not typed here, so fill waits for it
        // before entering the other fields.
        server.await(() -> ((TextView) a.findViewById(R.id.tv_location)).length() > 0);
        ((EditText) a.findViewById(R.id.et_client_name)).setText("好运酒楼");
        ((EditText) a.findViewById(R.id.et_details_address)).setText("1号楼");
        ((EditText) a.findViewById(R.id.et_name)).setText("王老板");
        ((EditText) a.findViewById(R.id.et_mobile_phone)).setText("13800000000");
        // Only the province code is set on the area, and it comes back as provinceCode "11" in the
        // saved store.
        SelectAreaEvent event = new SelectAreaEvent();
        event.selectArea = new SelectArea();
        event.selectArea.setProvince_code("11");
        EventBus.getDefault().post(event);
        // A real 8×8 JPEG is written to the cache directory so that the broadcast path points at
        // an actual image file.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shop.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> photos = new ArrayList<>();
        photos.add(photo.getPath());
        // The screen receives chosen photos as a broadcast with this action and a "photos" string
        // list.
        LocalBroadcastManager.getInstance(a).sendBroadcast(
                new Intent("add.client.select.image.action").putStringArrayListExtra("photos", photos));
        server.idle();
        server.idle();
    }

    private JSONObject save(Activity a) throws Exception {
        a.findViewById(R.id.tv_menu).performClick();
        // A successful add sends exactly one request and finishes the screen. The request body is
        // read only after both have happened.
        server.await(() -> server.requests(ADD).size() == 1);
        server.await(a::isFinishing);
        assertEquals("添加客户成功", ShadowToast.getTextOfLatestToast());
        return new JSONObject(server.requests(ADD).get(0).form.get("requestData"));
    }

    @Test public void addMyClientChecksMobileAndSaves() throws Exception {
        // A flag of "0" from the mobile check lets the save go ahead.
        server.reply("/inter/store/checkStoreMobile", "{\"resultCode\":\"1\",\"flag\":\"0\"}");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), AddMyClientActivity.class)
                .putExtra("source", "2").putExtra("is_my_client", "1");
        AddMyClientActivity a = server.start(AddMyClientActivity.class, in).get();
        fill(a, server);
        JSONObject sent = save(a);
        // The check posts every typed boss mobile as mobileList, here the single number from fill.
        assertEquals("[\"13800000000\"]", new JSONObject(server.requests("/inter/store/checkStoreMobile").get(0).form.get("requestData"))
                .getJSONArray("mobileList").toString());
        assertEquals("好运酒楼", sent.getString("storeName"));
        assertEquals("11", sent.getString("provinceCode"));
        // The saved image entry must contain image/client/, and the source extra "2" is passed
        // through as source.
        assertTrue(sent.getJSONArray("storeImageUrlArray").getString(0).contains("image/client/"));
        assertEquals("2", sent.getString("source"));
    }

    @Test public void addClientAsksTypeAndSavesDirectly() throws Exception {
        server.reply("/inter/store/getKeyMapList.do", "{\"resultCode\":\"1\",\"keyMaps\":[{\"keyCode\":\"t1\",\"keyName\":\"餐饮\"}]}");
        AddClientActivity a = server.start(AddClientActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddClientActivity.class)).get();
        fill(a, server);
        a.findViewById(R.id.layout_client_type).performClick();
        // Tapping the type row requests the key map with keyType storeType and lists it in a
        // dialog.
        server.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.list_view) != null);
        assertEquals("storeType", server.requests("/inter/store/getKeyMapList.do").get(0).form.get("keyType"));
        // Picking row 0 shows its name on the screen and later sends its code, t1, as storeType.
        Rows.rows((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view)).get(0).performClick();
        assertEquals("餐饮", ((TextView) a.findViewById(R.id.tv_client_type)).getText().toString());
        a.findViewById(R.id.layout_whether_two_batch).performClick();
        ListView yesNo = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        // Item 0 of the yes/no dialog saves as a secondSellFlag of "1".
        yesNo.performItemClick(null, 0, 0);
        JSONObject sent = save(a);
        assertEquals("t1", sent.getString("storeType"));
        assertEquals("1", sent.getString("secondSellFlag"));
        // The plain add screen saves without ever calling the mobile check.
        assertEquals(0, server.requests("/inter/store/checkStoreMobile").size());
    }

    @Test public void existingMobileOffersToSeeThoseClients() throws Exception {
        // A flag of "1" means the mobile is already known. Saving then shows a dialog instead of
        // adding.
        server.reply("/inter/store/checkStoreMobile", "{\"resultCode\":\"1\",\"flag\":\"1\"}");
        AddMyClientActivity a = server.start(AddMyClientActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddMyClientActivity.class).putExtra("is_my_client", "1")).get();
        fill(a, server);
        a.findViewById(R.id.tv_menu).performClick();
        server.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel) != null);
        TextView goSee = ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel);
        assertEquals("去看看", goSee.getText().toString());
        // The dialog's go-see button opens FindNewClientActivity with the checked mobiles, and the
        // add request is never sent.
        goSee.performClick();
        Intent next = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(FindNewClientActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000000", next.getStringArrayListExtra("mobileList").get(0));
        assertEquals(0, server.requests(ADD).size());
    }
}
