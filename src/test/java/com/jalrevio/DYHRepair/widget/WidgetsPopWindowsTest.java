/*
 * Checks the drop-down filter and picker widgets. Each pop window is shown under a throwaway
 * anchor, rows are tapped with the main looper idled after each step, and the selections it
 * reports are collected. The brand and type pops return comma-joined ids on confirm. FilterView
 * and the calendar pop are checked the same way.
 */
package com.jalrevio.DYHRepair.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.info.ProductBrand;
import com.jalrevio.DYHRepair.info.ProductType;
import com.jalrevio.DYHRepair.model.Filter;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsPopWindowsTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final List<String> got = new ArrayList<>();

    /**
     * The anchor becomes the activity's content so the pop has an attached view to drop from;
     * idling the looper lets it lay out before its content is searched.
     */
    private View show(PopupWindow pop) {
        View anchor = new View(activity);
        activity.setContentView(anchor);
        pop.showAsDropDown(anchor);
        shadowOf(Looper.getMainLooper()).idle();
        return pop.getContentView();
    }

    /**
     * getChildAt indexes the visible children, which here match list positions because the lists
     * are short; the idle lets the tap's effects finish.
     */
    private void tapRow(View content, int listId, int row) {
        ListView list = content.findViewById(listId);
        list.getChildAt(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a Filter whose name is 类型 followed by its id.
     */
    private Filter filter(String id) {
        Filter filter = new Filter();
        filter.setFilterId(id);
        filter.setFilterName("类型" + id);
        return filter;
    }

    @Test
    public void clientFilterSelectsAndClears() {
        List<Filter> chosen = new ArrayList<>();
        // Tapping row 1 selects filter 2; tapping it again clears the choice and reports a Filter
        // with a null id.
        ClientFilterPopWindow pop = new ClientFilterPopWindow(activity, chosen::add, Arrays.asList(filter("1"), filter("2")));
        View content = show(pop);
        tapRow(content, R.id.list_view, 1);
        tapRow(content, R.id.list_view, 1);
        assertEquals("2", chosen.get(0).getFilterId());
        assertNull(chosen.get(1).getFilterId());
    }

    /**
     * One OnPop serves both the brand and the type pop, recording confirmed strings and resets in
     * got.
     */
    private final OnPop listener = new OnPop();

    private class OnPop implements SelectProductBrandPopWindow.OnPopClickListener, SelectProductTypePopwindow.OnPopClickListener {
        public void onAnimationStart() { }
        public void onAnimationEnd() { }
        public void onConfirm(String result) { got.add(result); }
        public void onReset() { got.add("reset"); }
    }

    @Test
    public void brandPopConfirmsTheTappedBrands() {
        List<ProductBrand> brands = new ArrayList<>();
        for (String id : new String[]{"b1", "b2", "b3"}) {
            ProductBrand brand = new ProductBrand();
            brand.setBrandId(id);
            brands.add(brand);
        }
        SelectProductBrandPopWindow pop = new SelectProductBrandPopWindow(activity, listener);
        pop.setDataToView(brands);
        View content = show(pop);
        // Brands b1 and b3 are tapped, and confirm reports their ids comma-joined in list order
        // and closes the pop.
        tapRow(content, R.id.listView, 0);
        tapRow(content, R.id.listView, 2);
        content.findViewById(R.id.layout_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pop.isShowing());
        assertEquals(Arrays.asList("b1,b3"), got);
    }

    @Test
    public void typePopConfirmsChildrenOfSeveralGroups() {
        List<ProductType> types = new ArrayList<>();
        for (String group : new String[]{"g1", "g2"}) {
            ProductType type = new ProductType();
            type.setCategoryName(group);
            List<ProductType.Type> children = new ArrayList<>();
            for (String child : new String[]{"a", "b"}) {
                ProductType.Type t = new ProductType.Type();
                t.setCategoryId(group + child);
                children.add(t);
            }
            type.setList(children);
            types.add(type);
        }
        SelectProductTypePopwindow pop = new SelectProductTypePopwindow(activity, listener);
        pop.setDataToView(types);
        View content = show(pop);
        // Child b of group g1 is chosen, then group g2 is opened and child a chosen; confirm
        // reports g1b,g2a, so choices in one group survive switching to another.
        tapRow(content, R.id.childListView, 1);
        tapRow(content, R.id.listView, 1);
        tapRow(content, R.id.childListView, 0);
        content.findViewById(R.id.layout_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("g1b,g2a"), got);
    }

    @Test
    public void filterViewCollectsTheSelectedIds() {
        FilterView view = new FilterView(activity);
        activity.setContentView(view);
        List<Filter> filters = new ArrayList<>();
        // Seven filters give six grid cells and a visible layout_control.
        for (int i = 1; i <= 7; i++) {
            filters.add(filter(String.valueOf(i)));
        }
        view.setDataToView("品牌", filters);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = view.findViewById(R.id.recyclerview);
        assertEquals(6, grid.getChildCount());
        assertEquals(View.VISIBLE, view.findViewById(R.id.layout_control).getVisibility());
        // Cells 0 and 4 hold filters 1 and 5, so the selected ids read 1,5; a reset empties them
        // to an empty string.
        grid.getChildAt(0).performClick();
        grid.getChildAt(4).performClick();
        assertEquals("1,5", view.getSelectId());
        view.resetSelected();
        assertEquals("", view.getSelectId());
        assertEquals("品牌", ((TextView) view.findViewById(R.id.tv_filter_title)).getText().toString());
    }

    @Test
    public void calendarReportsTheTappedDay() {
        List<CalendarDay> days = new ArrayList<>();
        CalendarSelectPopWindow pop = new CalendarSelectPopWindow(activity, new CalendarSelectPopWindow.OnDateClickListener() {
            public void onClick(CalendarSelectPopWindow popWindow, CalendarDay date) { days.add(date); }
            public void onAnimationStart() { got.add("start"); }
            public void onAnimationEnd() { got.add("end"); }
        });
        View content = show(pop);
        // Calendar.MONTH counts from 0, so 1 is added for the title, while CalendarDay.getMonth is
        // compared with it unchanged.
        Calendar now = Calendar.getInstance();
        assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月",
                ((TextView) content.findViewById(R.id.tv_title)).getText().toString());
        MaterialCalendarView calendar = content.findViewById(R.id.calendar);
        dayOne(calendar).performClick();
        assertEquals(now.get(Calendar.MONTH), days.get(0).getMonth());
        // Tapping the background closes the pop, so opening and closing each report a start and an
        // end.
        content.findViewById(R.id.view_bg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pop.isShowing());
        assertEquals(Arrays.asList("start", "end", "start", "end"), got);
    }

    /**
     * Searches the calendar's view tree depth-first for the first leaf whose text is 1, returning
     * null if none matches.
     */
    private View dayOne(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            View found = child instanceof ViewGroup ? dayOne((ViewGroup) child)
                    : "1".equals(((TextView) child).getText().toString()) ? child : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
