/*
 * Checks that AddNumberView keeps its number within the min and max set on it. The plus and minus
 * buttons and the typed-number dialog pass a proposed value to the listener, which the test
 * applies back with setNum. The dialog rejects out-of-range or non-numeric input with a toast and
 * stays open.
 */
package com.jalrevio.DYHRepair.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsAddNumberViewTest {

    @Test
    public void numberStaysWithinItsBounds() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AddNumberView view = new AddNumberView(activity);
        List<Integer> proposed = new ArrayList<>();
        // The listener records every proposed value and applies it itself, so the list shows
        // exactly what the view reported to its owner.
        view.setAddReduceListener(num -> {
            proposed.add(num);
            view.setNum(num);
        });
        // Bounds are set before the number so that setNum(1) is judged against min 1 and max 3.
        view.setMin(1);
        view.setMax(3);
        view.setNum(1);
        // At the minimum the minus button is disabled.
        assertFalse(view.findViewById(R.id.reduce_image).isEnabled());
        view.findViewById(R.id.add_image).performClick();
        view.findViewById(R.id.add_image).performClick();
        assertEquals(3, view.getNum());
        // Two presses go 1 to 2 to 3; at the maximum plus is disabled and minus is enabled again.
        assertFalse(view.findViewById(R.id.add_image).isEnabled());
        assertTrue(view.findViewById(R.id.reduce_image).isEnabled());

        // Typing a number: the dialog only hands on a value within [min, max].
        view.findViewById(R.id.num_text).performClick();
        // The dialog opens with the current number already filled in.
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText edit = dialog.findViewById(R.id.product_num_et);
        assertEquals("3", edit.getText().toString());
        // Plus inside the dialog at the maximum keeps 3 and toasts the limit.
        dialog.findViewById(R.id.add).performClick();
        assertEquals("3", edit.getText().toString());
        assertEquals("不能超过最大数量", toastText());
        // 0 is below min 1, x is not a number; both only toast, and the dialog stays open.
        edit.setText("0");
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals("不能小于最小数量", toastText());
        edit.setText("x");
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入正确的数量", toastText());
        assertTrue(dialog.isShowing());
        edit.setText("2");
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(dialog.isShowing());
        // The 2 and 3 come from the two plus presses and the final 2 from the dialog; rejected
        // input and the dialog's plus press proposed nothing.
        assertEquals(Arrays.asList(2, 3, 2), proposed);
        assertEquals("2", ((TextView) view.findViewById(R.id.num_text)).getText().toString());
    }

    /**
     * These toasts are read through the message TextView inside the toast's view.
     */
    private String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
    }
}
