/*
 * Tests the profile screens under Robolectric against the `ServerRule` server: the maintainer's
 * personal info, and the salesman profile in its with-dealer and no-dealer forms. The salesman
 * screens load details from one endpoint, and submit becomes enabled once the details are in. They
 * post back a single `requestData` form field whose value is a JSON object, which the tests parse.
 * Area and group choices come back through an `EventBus` event or a selection dialog, not through
 * activity results.
 */
package com.jalrevio.DYHRepair.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.event.SelectAreaEvent;
import com.jalrevio.DYHRepair.event.ServiceAreaSelectEvent;
import com.jalrevio.DYHRepair.info.AutoLoginInfo;
import com.jalrevio.DYHRepair.model.Area;
import com.jalrevio.DYHRepair.model.SelectArea;
import com.jalrevio.DYHRepair.testutil.ServerRule;
import com.jalrevio.DYHRepair.ui.client.SelectServiceAreaDialogActivity;
import com.jalrevio.DYHRepair.util.DBUtil;
import com.jalrevio.DYHRepair.widget.SelectClientMessageDialog;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

/** The user's own data: personal info, and the salesman profile with and without a dealer. */
@RunWith(RobolectricTestRunner.class)
public class MyPersonalInfoTest {
    @Rule public ServerRule server = new ServerRule();

    /**
     * A shared details reply used by three tests: gender 2, group g1, two ID images and one
     * service area.
     */
    private static final String DETAILS = "{\"resultCode\":\"1\",\"salesManName\":\"李四\",\"gender\":\"2\","
            + "\"alipayId\":\"ali@x.cn\",\"idCode\":\"110101\",\"openBank\":\"工行\",\"openAcount\":\"6222\","
            + "\"groupId\":\"g1\",\"groupName\":\"一组\",\"idImages\":[\"a.jpg\",\"b.jpg\"],\"serviceAreaCode\":["
            + "{\"provinceCode\":\"11\",\"provinceName\":\"北京\",\"cityCode\":\"1101\",\"cityName\":\"北京市\","
            + "\"areaCode\":\"110101\",\"areaName\":\"东城区\"}]}";

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void personalInfoLoadsAndSaves() throws Exception {
        server.login();
        // The saved auto-login row is where the mobile number shown on the screen comes from.
        AutoLoginInfo auto = new AutoLoginInfo();
        auto.setUsername("13800000000");
        DBUtil.getDaoSession(RuntimeEnvironment.getApplication()).getAutoLoginInfoDao().save(auto);
        server.reply("/app/matn/user/my", "{\"resultCode\":\"1\",\"maintainerName\":\"张三\",\"gender\":\"1\",\"headImage\":\"h.png\"}");
        server.reply("/app/matn/user/update", "{\"resultCode\":\"1\"}");
        PersonalInfoActivity a = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        server.await(() -> text(a, R.id.et_user_name).equals("张三"));
        // Gender code 1 loaded from the server displays as 男.
        assertEquals("男", text(a, R.id.tv_gender));
        assertEquals("13800000000", text(a, R.id.tv_user_mobile));

        ((EditText) a.findViewById(R.id.et_user_name)).setText("张三丰");
        a.findViewById(R.id.submit_button).performClick();
        server.await(a::isFinishing);
        // The update form carries the unchanged gender and head image from the load together with
        // the new name.
        java.util.Map<String, String> form = server.requests("/app/matn/user/update").get(0).form;
        assertEquals("张三丰", form.get("userName"));
        assertEquals("1", form.get("gender"));
        assertEquals("h.png", form.get("headImage"));
    }

    @Test
    public void hasDealerLoadsPicksGroupAndSaves() throws Exception {
        server.login();
        server.reply("/inter/salesman/getSalesmanDetails", DETAILS);
        server.reply("/inter/salesman/getSalesmanGroups", "{\"resultCode\":\"1\",\"groups\":[{\"groupId\":\"g2\",\"groupName\":\"二组\"}]}");
        server.reply("/inter/user/modifyUserDetails", "{\"resultCode\":\"1\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdatePersonalInfoHasDealerActivity.class);
        Activity a = Robolectric.buildActivity(UpdatePersonalInfoHasDealerActivity.class, intent).setup().get();
        // Submit being enabled is used as the sign that the details reply has been applied.
        server.await(() -> a.findViewById(R.id.submit_button).isEnabled());
        assertEquals("李四", text(a, R.id.et_name));
        // Gender code 2 displays as 女.
        assertEquals("女", text(a, R.id.tv_gender));
        // The area label is the city name followed by the district name in parentheses: 北京市 +
        // (东城区).
        assertEquals("北京市(东城区)", text(a, R.id.tv_service_area));
        assertEquals("一组", text(a, R.id.tv_group));

        a.findViewById(R.id.layout_select_group).performClick();
        // The groups are fetched when the row is tapped and the dialog appears only after that
        // reply, so the test waits for the dialog's type.
        server.await(() -> ShadowDialog.getLatestDialog() instanceof SelectClientMessageDialog);
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = d.findViewById(R.id.list_view);
        // Picking row 0 replaces the loaded group (g1) with g2, both on screen and in the
        // submitted body.
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals("二组", text(a, R.id.tv_group));

        a.findViewById(R.id.submit_button).performClick();
        server.await(a::isFinishing);
        JSONObject body = new JSONObject(server.requests("/inter/user/modifyUserDetails").get(0).form.get("requestData"));
        assertEquals("李四", body.getString("salesmanName"));
        assertEquals("2", body.getString("gender"));
        assertEquals("g2", body.getString("groupId"));
        // The area code and the ID images are sent back as loaded, in arrays.
        assertEquals("110101", body.getJSONArray("serviceAreaCodes").getString(0));
        assertEquals("a.jpg", body.getJSONArray("idImages").getString(0));
    }

    @Test
    public void hasDealerTakesPickedAreas() throws Exception {
        server.login();
        server.reply("/inter/salesman/getSalesmanDetails", DETAILS);
        server.reply("/inter/user/modifyUserDetails", "{\"resultCode\":\"1\"}");
        Activity a = Robolectric.buildActivity(UpdatePersonalInfoHasDealerActivity.class).setup().get();
        server.await(() -> a.findViewById(R.id.submit_button).isEnabled());
        // The area picker is a separate activity, but its result returns through an `EventBus`
        // event, so the test posts that event itself.
        a.findViewById(R.id.layout_select_service_area).performClick();
        assertEquals(SelectServiceAreaDialogActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The event carries the district list and sets of the picked cities and provinces; the
        // label takes the city name 上海市 and the district 徐汇区.
        Area city = area("3101", "上海市", "31");
        ServiceAreaSelectEvent picked = new ServiceAreaSelectEvent();
        picked.areas = new ArrayList<>(Collections.singletonList(area("310104", "徐汇区", "3101")));
        picked.mCitySet = new HashSet<>(Collections.singletonList(city));
        picked.mProvinceSet = new HashSet<>(Collections.singletonList(area("31", "上海", null)));
        EventBus.getDefault().post(picked);
        assertEquals("上海市(徐汇区)", text(a, R.id.tv_service_area));
        SelectAreaEvent home = new SelectAreaEvent();
        home.selectArea = new SelectArea();
        home.selectArea.setProvince("上海");
        home.selectArea.setProvince_code("31");
        home.selectArea.setCity("市辖区");
        home.selectArea.setDistrict("徐汇区");
        home.selectArea.setStreet("");
        // The home-area label joins province, city, district and street: 上海 + 市辖区 + 徐汇区 + "" gives
        // 上海市辖区徐汇区.
        EventBus.getDefault().post(home);
        assertEquals("上海市辖区徐汇区", text(a, R.id.tv_area));
        a.findViewById(R.id.submit_button).performClick();
        server.await(a::isFinishing);
        JSONObject body = new JSONObject(server.requests("/inter/user/modifyUserDetails").get(0).form.get("requestData"));
        // The picked district code 310104 replaces the loaded 110101.
        assertEquals("310104", body.getJSONArray("serviceAreaCodes").getString(0));
        // `homeProvinceCode` comes from the posted `province_code`.
        assertEquals("31", body.getString("homeProvinceCode"));
    }

    private static Area area(String code, String name, String parent) {
        Area area = new Area();
        area.setArea_code(code);
        area.setArea_name(name);
        area.setParent_area_code(parent);
        return area;
    }

    @Test
    public void noDealerLoadsAndSaves() throws Exception {
        server.login();
        server.reply("/inter/salesman/getSalesmanDetails", DETAILS);
        server.reply("/inter/user/modifyUserDetails", "{\"resultCode\":\"1\"}");
        Activity a = Robolectric.buildActivity(UpdatePersonalInfoNoDealerActivity.class).setup().get();
        server.await(() -> a.findViewById(R.id.submit_button).isEnabled());
        assertEquals("北京市(东城区)", text(a, R.id.tv_service_area));
        a.findViewById(R.id.submit_button).performClick();
        server.await(a::isFinishing);
        JSONObject body = new JSONObject(server.requests("/inter/user/modifyUserDetails").get(0).form.get("requestData"));
        // The no-dealer body carries the payment account from the details reply.
        assertEquals("ali@x.cn", body.getString("alipayId"));
        assertEquals("110101", body.getJSONArray("serviceAreaCodes").getString(0));
    }

    @Test
    public void noDealerIncompleteFillsNameAndWaitsForTheRest() {
        server.login();
        // With `is_not_complete` set to "1", the screen skips the details call, fills in only a
        // name and leaves submit disabled.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdatePersonalInfoNoDealerActivity.class)
                .putExtra("is_not_complete", "1");
        Activity a = Robolectric.buildActivity(UpdatePersonalInfoNoDealerActivity.class, intent).setup().get();
        // `idle` lets pending work finish, so the empty request list means no call was made rather
        // than one still pending.
        server.idle();
        assertEquals("测试员", text(a, R.id.et_name));
        assertTrue(server.requests("/inter/salesman/getSalesmanDetails").isEmpty());
        assertTrue(!a.findViewById(R.id.submit_button).isEnabled());
    }

    @Test
    public void refusedProfileShowsFailureThenRetries() {
        server.login();
        // A reply with `resultCode` 0 is a refusal, and its `resultMsg` is shown as a toast.
        server.reply("/inter/salesman/getSalesmanDetails", "{\"resultCode\":\"0\",\"resultMsg\":\"未登录\"}");
        Activity a = Robolectric.buildActivity(UpdatePersonalInfoHasDealerActivity.class).setup().get();
        StatusSwitchLayout status = a.findViewById(R.id.status_layout);
        server.await(() -> status.getFailureLayout().getVisibility() == View.VISIBLE);
        assertEquals("未登录", ShadowToast.getTextOfLatestToast());
        // The success reply is registered before the retry, because tapping the failure layout
        // repeats the details request.
        server.reply("/inter/salesman/getSalesmanDetails", DETAILS);
        status.getFailureLayout().performClick();
        server.await(() -> a.findViewById(R.id.submit_button).isEnabled());
    }
}
