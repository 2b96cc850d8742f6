/*
 * Robolectric tests drive the permission request builder, the tag flow layout, the calendar view
 * and the tab layout through real clicks and permission results, and check what each hands back to
 * its callers. Each test builds its views on the application context held in c. The permission
 * test routes two answers into one annotated object. The other three check selection state after
 * taps, and find does a depth-first text search to locate a calendar day.
 */
package com.jalrevio.DYHRepair.stubs;

import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** The library replacements in stubs/ doing what the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class StubsReplacementsTest {
    private final Context c = RuntimeEnvironment.getApplication();

    /**
     * Receives permission answers only through its annotated private methods, whose numbers are
     * matched against the request code; the method for code 8 throws, so an answer routed to the
     * wrong code fails the test.
     */
    static class Asker {
        /**
         * Hold the permission list from the last granted and the last denied answer; each stays
         * null until such an answer arrives.
         */
        List<String> yes, no;

        @PermissionYes(7)
        private void granted(List<String> p) { yes = p; }

        @PermissionNo(7)
        private void denied(List<String> p) { no = p; }

        @PermissionNo(8)
        private void other(List<String> p) { throw new AssertionError(); }
    }

    @Test
    public void permissionAnswerReachesTheMarkedMethod() {
        Asker asker = new Asker();
        // Denied first, then granted, each on a fresh activity, so the one Asker must collect both
        // answers from separate requests that share code 7.
        for (int result : new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
            FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            AndPermission.with(a).requestCode(7).permission(Manifest.permission.CAMERA).callback(asker).start();
            // The request Robolectric recorded supplies the code and permissions to echo back, so
            // the answer matches exactly what start() asked for.
            ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
            a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{result});
        }
        assertEquals(singletonList(Manifest.permission.CAMERA), asker.no);
        assertEquals(singletonList(Manifest.permission.CAMERA), asker.yes);
    }

    @Test
    public void tagClicksToggleSelection() {
        TagFlowLayout f = new TagFlowLayout(c);
        final List<Integer> hooks = new ArrayList<>();
        final List<Object> told = new ArrayList<>();
        // Receives the selection after every click; after three clicks, the third entry,
        // told.get(2), should equal the final selection.
        f.setOnSelectListener(told::add);
        f.setAdapter(new TagAdapter<String>(Arrays.asList("a", "b", "c")) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView v = new TextView(parent.getContext());
                v.setText(s);
                return v;
            }

            @Override
            public void onSelected(int position, View view) { hooks.add(position); }

            @Override
            public void unSelected(int position, View view) { hooks.add(-position); }
        });
        // Click 2 selects it, click 0 selects 0 as well, and the second click on 2 clears it,
        // giving hooks 2, 0, -2 and a selection of just 0; selecting 0 leaves 2 selected, so
        // several tags can be selected at once.
        f.getChildAt(2).performClick();
        f.getChildAt(0).performClick();
        f.getChildAt(2).performClick();
        assertEquals(Arrays.asList(2, 0, -2), hooks);
        // Copied into a list so the selection compares equal to a list holding only position 0.
        assertEquals(new ArrayList<>(f.getSelectedList()), singletonList(0));
        assertEquals(f.getSelectedList(), told.get(2));
        assertTrue(f.getChildAt(0).isSelected());
        assertFalse(f.getChildAt(2).isSelected());
    }

    @Test
    public void calendarDayTapSelectsIt() {
        MaterialCalendarView v = new MaterialCalendarView(c);
        // Caps the selectable range at today before the tap.
        v.state().edit().setMaximumDate(new Date()).commit();
        final CalendarDay[] got = new CalendarDay[1];
        v.setOnDateChangedListener((w, day, selected) -> got[0] = day);
        // find returns the first view reading 1 in depth-first order; the asserts below expect it
        // to be the first of the current month.
        TextView first = find(v, "1");
        first.performClick();
        // The expected month is read from a calendar moved to day 1 of today's month, which is the
        // day the tap should report.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        assertEquals(cal.get(Calendar.MONTH), got[0].getMonth());
        assertEquals(v.getCurrentDate().getDate(), got[0].getDate());
        assertTrue(first.isSelected());
    }

    /**
     * Returns v itself if it is a TextView with exactly this text, otherwise the first match among
     * its children in child order, or null when neither v nor any descendant matches; a view that
     * is not a group ends the loop at once.
     */
    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    @Test
    public void tabsFollowThePagerBothWays() {
        ViewPager pager = new ViewPager(c);
        TabLayout tabs = new TabLayout(c);
        tabs.setupWithViewPager(pager); // before the adapter, as CouponManageActivity does
        // Three pages titled T0, T1 and T2; the tab for position 2 must show T2 even though the
        // adapter arrives after the tabs were linked.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() { return 3; }

            @Override
            public boolean isViewFromObject(View view, Object o) { return view == o; }

            @Override
            public CharSequence getPageTitle(int position) { return "T" + position; }
        });
        assertEquals("T2", ((TextView) tabs.getChildAt(2)).getText().toString());
        // Pager to tabs: moving the pager selects tab 2.
        pager.setCurrentItem(2);
        assertTrue(tabs.getChildAt(2).isSelected());
        // Tabs to pager: clicking tab 1 moves the pager and moves the selection from tab 2 to tab
        // 1.
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(1).isSelected());
        assertFalse(tabs.getChildAt(2).isSelected());
    }
}
