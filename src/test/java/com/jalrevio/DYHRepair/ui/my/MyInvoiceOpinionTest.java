/*
 * Drives the invoice, opinion-feedback and favourites screens under Robolectric against the
 * `ServerRule` test server. Each test logs in, registers a canned JSON reply for each path the
 * screen calls, drives the views by clicks and typed text, and then checks two things: what the
 * screen shows, and the form fields recorded for each request. Invoice editing is reached through
 * an `InvoiceInfo` parcelable passed as the `info` extra, which is the same extra the list screen
 * puts on the intent it starts.
 */
package com.jalrevio.DYHRepair.ui.my;

import static com.jalrevio.DYHRepair.testutil.Rows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.event_new.InvoiceInfoChangeEvent;
import com.jalrevio.DYHRepair.info.InvoiceInfo;
import com.jalrevio.DYHRepair.testutil.ServerRule;
import com.jalrevio.photopicker.ImgFileListActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/** Invoice info (list, add, edit, delete), opinion feedback and the favourites screen. */
@RunWith(RobolectricTestRunner.class)
public class MyInvoiceOpinionTest {
    /**
     * A fresh rule for each test holds the canned replies and the recorded requests; `await`
     * blocks until its condition holds.
     */
    @Rule public ServerRule server = new ServerRule();

    /**
     * `setText` fires the field's `TextWatcher`s, so screens that react to typing see this input
     * as if the user typed it.
     */
    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    @Test
    public void invoiceListShowsBothKindsAndReloadsOnChange() {
        server.login();
        // Two invoices: type 03 is a company title with a tax number and the default flag, and
        // type 02 is a personal title with only a name.
        server.reply("/app/invoice/my/list", "{\"resultCode\":\"1\",\"invoices\":["
                + "{\"invoiceId\":\"1\",\"invoiceType\":\"03\",\"titleName\":\"某公司\",\"taxNo\":\"T9\",\"isDefault\":\"1\"},"
                + "{\"invoiceId\":\"2\",\"invoiceType\":\"02\",\"titleName\":\"王五\"}]}");
        Activity a = Robolectric.buildActivity(InvoiceInfoActivity.class).setup().get();
        ListView list = a.findViewById(R.id.listView);
        // The adapter is set asynchronously after the reply, so the test waits for both rows
        // before reading them.
        server.await(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        // The first page is requested with offset 1; the score test below sees offset 2 for the
        // page after it.
        assertEquals("1", server.requests("/app/invoice/my/list").get(0).form.get("offset"));
        View company = list.getAdapter().getView(0, null, list);
        assertEquals("某公司", text(company, R.id.tv_title_name));
        assertEquals("T9", text(company, R.id.tv_tax_no));
        // `isDefault` "1" is what makes the default tag visible on the company row.
        assertEquals(View.VISIBLE, company.findViewById(R.id.tv_company_default).getVisibility());
        // A personal row puts its title in `tv_name`, not in `tv_title_name`.
        assertEquals("王五", text(list.getAdapter().getView(1, null, list), R.id.tv_name));

        // Tapping row 1 starts the edit screen, with the tapped invoice (id 2) carried as the
        // `info` parcelable.
        list.getAdapter().getView(1, null, list).performClick();
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals("2", ((InvoiceInfo) edit.getParcelableExtra("info")).getInvoiceId());
        a.findViewById(R.id.layout_add_invoice).performClick();
        assertEquals(AddInvoiceInfoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // A change event posted on the default `EventBus` makes the list fetch again, which gives
        // the second list request.
        EventBus.getDefault().post(new InvoiceInfoChangeEvent());
        server.await(() -> server.requests("/app/invoice/my/list").size() == 2);
    }

    @Test
    public void addCompanyInvoice() {
        server.login();
        server.reply("/app/invoice/add", "{\"resultCode\":\"1\"}");
        Activity a = Robolectric.buildActivity(AddInvoiceInfoActivity.class).setup().get();
        // Submit starts disabled and is only tapped after the required fields are filled.
        assertTrue(!a.findViewById(R.id.submit_button).isEnabled());
        // Choosing the company option is what makes the add request carry `invoiceType` 03, and
        // the toggle makes it carry `isDefault` 1.
        a.findViewById(R.id.tv_company).performClick();
        type(a, R.id.et_company_name, "某公司");
        type(a, R.id.et_tax_number, "T9");
        a.findViewById(R.id.tb_is_default).performClick();
        a.findViewById(R.id.submit_button).performClick();
        // The screen finishes only after the success reply, so waiting on `isFinishing` means the
        // request has been sent.
        server.await(a::isFinishing);
        Map<String, String> form = server.requests("/app/invoice/add").get(0).form;
        assertEquals("03", form.get("invoiceType"));
        assertEquals("某公司", form.get("titleName"));
        assertEquals("T9", form.get("taxNo"));
        assertEquals("1", form.get("isDefault"));
    }

    /**
     * Builds the edit screen the way the list would: a personal invoice, id 7, flagged default,
     * passed as the `info` extra.
     */
    private Activity edit() {
        InvoiceInfo info = new InvoiceInfo();
        info.setInvoiceId("7");
        info.setInvoiceType("02");
        info.setTitleName("王五");
        info.setIsDefault("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditInvoiceInfoActivity.class).putExtra("info", info);
        return Robolectric.buildActivity(EditInvoiceInfoActivity.class, intent).setup().get();
    }

    @Test
    public void editPersonalInvoice() {
        server.login();
        server.reply("/app/invoice/update", "{\"resultCode\":\"1\"}");
        Activity a = edit();
        assertEquals("王五", text(a.getWindow().getDecorView(), R.id.et_name));
        // For a personal (02) invoice the company option is hidden, so the type cannot be switched
        // here.
        assertEquals(View.GONE, a.findViewById(R.id.tv_company).getVisibility());
        type(a, R.id.et_name, "王六");
        a.findViewById(R.id.submit_button).performClick();
        server.await(a::isFinishing);
        Map<String, String> form = server.requests("/app/invoice/update").get(0).form;
        assertEquals("7", form.get("invoiceId"));
        assertEquals("王六", form.get("titleName"));
        // `invoiceId` and `isDefault` come from the passed invoice; only the title was changed.
        assertEquals("1", form.get("isDefault"));
    }

    @Test
    public void deleteInvoice() {
        server.login();
        server.reply("/app/invoice/delete", "{\"resultCode\":\"1\"}");
        Activity a = edit();
        // The menu opens a confirm dialog, and the delete request goes out only after confirm is
        // tapped.
        a.findViewById(R.id.tv_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        server.await(a::isFinishing);
        assertEquals("7", server.requests("/app/invoice/delete").get(0).form.get("invoiceId"));
    }

    @Test
    public void opinionFeedbackSendsTheChosenTypeAndImage() throws Exception {
        server.login();
        server.reply("/app/opinion/opinionType", "{\"resultCode\":\"1\",\"opinionTypes\":[{\"typeId\":\"t1\",\"typeName\":\"功能建议\"}]}");
        server.reply("/app/opinion/add", "{\"resultCode\":\"1\"}");
        Activity a = Robolectric.buildActivity(OpinionFeedbackActivity.class).setup().get();
        ViewGroup flow = a.findViewById(R.id.flowlayout);
        // The flow layout gets one chip per opinion type, so one chip means the types reply has
        // been applied.
        server.await(() -> flow.getChildCount() == 1);
        assertEquals("功能建议", text(flow.getChildAt(0), R.id.tv_content));
        // Submit stays disabled until a type is chosen and text is entered.
        assertTrue(!a.findViewById(R.id.submit_button).isEnabled());
        flow.getChildAt(0).performClick();
        type(a, R.id.et_opinion, "很好用");
        // The counter shows the length of the text over the limit: three characters typed out of
        // 200.
        assertEquals("3/200", text(a.getWindow().getDecorView(), R.id.tv_text_num));

        // The camera and storage permissions are granted before the image cell is tapped.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView images = a.findViewById(R.id.recyclerview);
        // A `RecyclerView` creates no child views until it is measured and laid out, so without
        // this `getChildAt(0)` would be null.
        images.measure(0, 0);
        images.layout(0, 0, 600, 400);
        images.getChildAt(0).findViewById(R.id.iv_select_image).performClick();
        ListView ways = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        // Item 1 of the chooser dialog starts the photo picker, which is allowed three photos.
        ways.performItemClick(null, 1, 1);
        Intent picker = shadowOf(a).getNextStartedActivity();
        assertEquals(ImgFileListActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(3, picker.getIntExtra("allow_count", 0));
        // The picker hands the chosen photo back by a local broadcast; it is compressed and uploaded.
        File photo = new File(a.getCacheDir(), "opinion.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The broadcast action is read back from the picker intent's `select_action` extra, and
        // `sendBroadcastSync` delivers it before returning.
        LocalBroadcastManager.getInstance(a).sendBroadcastSync(new Intent(picker.getStringExtra("select_action"))
                .putStringArrayListExtra("photos", new ArrayList<>(Arrays.asList(photo.getAbsolutePath()))));
        // A count of 2 shows that the picked photo was added beside the select cell.
        server.await(() -> images.getAdapter().getItemCount() == 2);

        a.findViewById(R.id.submit_button).performClick();
        server.await(a::isFinishing);
        Map<String, String> form = server.requests("/app/opinion/add").get(0).form;
        assertEquals("t1", form.get("opinionType"));
        assertEquals("很好用", form.get("opinionIntro"));
        // `opinionImages` carries the storage key, and a PUT recorded at that key's path shows
        // that the compressed image was uploaded.
        String key = form.get("opinionImages");
        assertTrue(key.contains("image/opinion/"));
        assertTrue(server.requests("/" + key).stream().anyMatch(r -> "PUT".equals(r.method)));
    }

    @Test
    public void collectOpensWithItsList() {
        Activity a = Robolectric.buildActivity(CollectActivity.class).setup().get();
        // No login or reply is set up; the test only checks that the toolbar title and the list
        // are present.
        assertEquals("收藏夹", ((Toolbar) a.findViewById(R.id.toolbar)).getTitle().toString());
        assertTrue(a.findViewById(R.id.listView) != null);
    }
}
