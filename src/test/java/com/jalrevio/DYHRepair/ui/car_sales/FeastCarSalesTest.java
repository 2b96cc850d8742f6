/*
 * Drives the car-sales and borrow-goods screens end to end against stubbed server replies. Each
 * test logs in on the shared rule, stubs the JSON for the paths it needs, builds one activity, and
 * drives its views. It then checks three things: what the screen shows, the form fields it posted
 * (order bodies travel as a JSON string in the requestData field), and the intent it starts next.
 * Network work finishes asynchronously, so every read that depends on a reply waits on
 * server.await first.
 */
package com.jalrevio.DYHRepair.ui.car_sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.model.BorrowGoodsApplySuccess;
import com.jalrevio.DYHRepair.model.BorrowProduct;
import com.jalrevio.DYHRepair.testutil.ServerRule;
import com.jalrevio.DYHRepair.testutil.Rows;
import com.jalrevio.DYHRepair.ui.order.SalesOrderDetailsActivity;
import com.jalrevio.DYHRepair.util.DBUtil;
import com.jalrevio.DYHRepair.widget.stickylist.StickyListHeadersListView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class FeastCarSalesTest {
    /**
     * Each test stubs replies on this rule by path and later reads back the requests the screen
     * sent to the same path.
     */
    @Rule public ServerRule server = new ServerRule();
    private static final String SAVE = "/inter/borrowBillInter/saveCarBorrowBill";
    private static final String PRODUCTS = "/inter/carBorrowBillProduct/getCarBorrowBillProductList";
    private static final String CART = "/inter/carShopping/saveCarShopping";
    private static final String ORDERS = "/inter/carOrder/getCarOrderList";
    private static final String CART_LIST = "/inter/carShopping/listCarShopping";
    private static final String SEARCH = "/inter/product/getProductListForCarBorrow";

    @Test
    public void borrowGoodsApplyNeedsDateThenSubmits() throws Exception {
        server.login();
        // The one locally stored borrow row is what the apply screen totals. The assertions below
        // read it as a price of 12.50 and a count of 2, giving the label count 2 and a total of
        // 12.50 × 2 = 25.00.
        DBUtil.getDaoSession(RuntimeEnvironment.getApplication()).getBorrowProductDao()
                .insert(new BorrowProduct(null, "s1", "白酒", "", "12.50", "0", "", "2"));
        // Stubbed before the activity exists. The borrowCode JH002 is what must reach the success
        // screen's parcelable at the end.
        server.reply(SAVE, "{\"resultCode\":\"1\",\"borrowId\":\"b9\",\"borrowCode\":\"JH002\",\"borrowMoney\":\"25.00\",\"productCount\":\"2\"}");
        BorrowGoodsApplyActivity a = Robolectric.buildActivity(BorrowGoodsApplyActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
        assertEquals("提交(2)", Rows.text(root, R.id.commit_tv));
        assertEquals("￥25.00", Rows.text(root, R.id.total));
        // The first commit has no date, so it must be refused with a toast and must send nothing
        // to SAVE. The date check therefore happens before any request.
        a.findViewById(R.id.commit_tv).performClick();
        assertEquals("请选择借货日期", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requests(SAVE).size());

        a.findViewById(R.id.tv_select_date).performClick();
        // Tapping the date field opens a DatePickerDialog, which is fetched as the latest shown
        // dialog and filled in directly.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // The main looper is idled so that the picker's callback has written the label before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Both the label and the posted billTime must use the same yyyy-MM-dd form of the chosen
        // day.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime());
        assertEquals(day, Rows.text(root, R.id.tv_select_date));
        ((EditText) a.findViewById(R.id.et_car_number)).setText("粤A12345");
        a.findViewById(R.id.commit_tv).performClick();
        // peekNextStartedActivity does not consume the intent, so getNextStartedActivity below
        // still returns the same one.
        server.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        JSONObject sent = new JSONObject(server.requests(SAVE).get(0).form.get("requestData"));
        assertEquals(day, sent.getString("billTime"));
        assertEquals("粤A12345", sent.getString("sendCarCode"));
        // The productNum of 2 in the first product line comes from the stored borrow row, not from
        // anything typed.
        assertEquals("2", sent.getJSONArray("productList").getJSONObject(0).getString("productNum"));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BorrowGoodsApplySuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("JH002", ((BorrowGoodsApplySuccess) next.getParcelableExtra("success")).getBorrowCode());
        // After a successful save the apply screen finishes itself, leaving only the success
        // screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void createOrderShowsBillsAndAddsToCart() {
        server.login();
        // The reply holds one bill (JH001) with one product that has a remaining amount of 5 and a
        // unit, and a cart count of "0".
        server.reply(PRODUCTS, "{\"resultCode\":\"1\",\"storeName\":\"东街店\",\"storeAddress\":\"东街1号\",\"shoppingCartNumber\":\"0\","
                + "\"billList\":[{\"billId\":\"b1\",\"billCode\":\"JH001\",\"productList\":[{\"skuId\":\"s1\",\"skuName\":\"白酒\","
                + "\"productPrice\":\"12.50\",\"productRemainNum\":\"5\",\"sellUnitName\":\"瓶\"}]}]}");
        server.reply(CART, "{\"resultCode\":\"1\",\"shoppingCartNumber\":\"3\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateOrderActivity.class);
        intent.putExtra("store_id", "st1");
        CreateOrderActivity a = Robolectric.buildActivity(CreateOrderActivity.class, intent).setup().get();
        View root = a.getWindow().getDecorView();
        // The store name appearing in the header marks the end of the product load. The storeId it
        // posted must equal the store_id extra.
        server.await(() -> "东街店".equals(Rows.text(root, R.id.tv_client_name)));
        assertEquals("st1", server.requests(PRODUCTS).get(0).form.get("storeId"));
        // A cart count of "0" keeps the badge INVISIBLE rather than showing a zero.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.tv_cart_num).getVisibility());
        ListView lv = ((StickyListHeadersListView) a.findViewById(R.id.listView)).getXListView();
        // The product row is read at list position 1. car_stock joins the remaining amount and the
        // unit, so "5" and its unit become the text asserted below.
        View row = Rows.row(lv, 1);
        assertEquals("JH001", Rows.text(row, R.id.borrow_goods_order_code));
        assertEquals("5瓶", Rows.text(row, R.id.car_stock));
        // Each tap on add posts one unit (productNum "1") for this bill and sku. The badge then
        // shows the reply's cart count of 3, not a local count of 1.
        row.findViewById(R.id.iv_add_cart).performClick();
        server.await(() -> a.findViewById(R.id.tv_cart_num).getVisibility() == View.VISIBLE);
        assertEquals("3", Rows.text(root, R.id.tv_cart_num));
        assertEquals("b1", server.requests(CART).get(0).form.get("billId"));
        assertEquals("s1", server.requests(CART).get(0).form.get("skuId"));
        assertEquals("1", server.requests(CART).get(0).form.get("productNum"));
        // The cart shortcut forwards the same store_id extra to the cart screen.
        a.findViewById(R.id.layout_skip_cart).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CarSalesCartActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("st1", next.getStringExtra("store_id"));
    }

    @Test
    public void createOrderShowsAWholeNumberPrice() {
        server.login();
        // The price arrives as the whole number "12", with no decimal part.
        server.reply(PRODUCTS, "{\"resultCode\":\"1\",\"storeName\":\"东街店\",\"billList\":[{\"billId\":\"b1\",\"billCode\":\"JH001\","
                + "\"productList\":[{\"skuId\":\"s1\",\"skuName\":\"白酒\",\"productPrice\":\"12\"}]}]}");
        CreateOrderActivity a = Robolectric.buildActivity(CreateOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateOrderActivity.class).putExtra("store_id", "st1")).setup().get();
        ListView lv = ((StickyListHeadersListView) a.findViewById(R.id.listView)).getXListView();
        server.await(() -> lv.getCount() > 1);
        // The price is shown as ￥12, not padded to ￥12.00. By contrast, a price sent as "12.50"
        // keeps its two decimals.
        assertEquals("￥12", Rows.text(Rows.row(lv, 1), R.id.price));
    }

    @Test
    public void carSalesOrderListShowsOrdersAndOpensDetails() {
        server.login();
        server.reply(ORDERS, "{\"resultCode\":\"1\",\"orders\":[{\"orderId\":\"o1\",\"storeName\":\"东街店\",\"realPayMoney\":\"99.00\",\"orderTime\":\"2026-12-01\"}]}");
        CarSalesOrderListActivity a = Robolectric.buildActivity(CarSalesOrderListActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.listView);
        // The test waits for more than one adapter entry before reading the single order at row 0.
        server.await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1);
        // The first page request carries pageNumber "20".
        assertEquals("20", server.requests(ORDERS).get(0).form.get("pageNumber"));
        View row = Rows.row(lv, 0);
        assertEquals("东街店", Rows.text(row, R.id.store_name));
        assertEquals("99.00", Rows.text(row, R.id.order_money));
        // Tapping an order opens the shared sales-order details screen, passing order_id and an
        // order_type of "1".
        row.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SalesOrderDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("o1", next.getStringExtra("order_id"));
        assertEquals("1", next.getStringExtra("order_type"));
    }

    @Test
    public void carSalesCartListsTheStoreRows() {
        server.login();
        server.reply(CART_LIST, "{\"resultCode\":\"1\",\"shoppingList\":[{\"skuName\":\"白酒\",\"billCode\":\"JH001\",\"productNum\":\"3\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarSalesCartActivity.class);
        intent.putExtra("store_id", "st1");
        CarSalesCartActivity a = server.start(CarSalesCartActivity.class, intent).get();
        ListView lv = a.findViewById(R.id.listView);
        // Exactly one cart row is expected for the one shoppingList entry. The request must carry
        // the store_id extra as storeId.
        server.await(() -> Rows.count(lv) == 1);
        assertEquals("st1", server.requests(CART_LIST).get(0).form.get("storeId"));
        View row = Rows.row(lv, 0);
        assertEquals("白酒", Rows.text(row, R.id.tv_product_name));
        assertEquals("JH001", Rows.text(row, R.id.tv_bill_code));
        // The quantity is shown with an X prefix, so productNum 3 becomes X3.
        assertEquals("X3", Rows.text(row, R.id.tv_buy_num));
    }

    @Test
    public void borrowGoodsSelectProductSearchesTypedName() {
        server.login();
        server.reply(SEARCH, "{\"resultCode\":\"1\",\"products\":[{\"skuId\":\"s2\",\"skuName\":\"啤酒\",\"productPrice\":\"6.00\"}]}");
        BorrowGoodsSelectProductActivity a = server.start(BorrowGoodsSelectProductActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BorrowGoodsSelectProductActivity.class)).get();
        ListView lv = a.findViewById(R.id.listView);
        // The list is filled once by the initial load before any name is typed. That load is why
        // the typed search is the second request.
        server.await(() -> lv.getAdapter() != null);
        EditText search = a.findViewById(R.id.et_search);
        search.setText("啤酒");
        // Firing the IME search action on the search field is what starts a new query with the
        // typed name.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        server.await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1);
        // Index 1 selects the search request, which must carry the typed name as skuName.
        assertEquals("啤酒", server.requests(SEARCH).get(1).form.get("skuName"));
        assertEquals("啤酒", Rows.text(lv, 0, R.id.product_name));
    }
}
