/*
 * Checks the promotion popup activity, opened with a promotion type and name as intent extras.
 * With both extras present it shows the promotion block with both texts and hides the progress
 * bar. With a null name only the progress bar shows. Both the confirm text and the blank close
 * area must finish the activity, which each test checks through isFinishing.
 */
package com.jalrevio.DYHRepair.ui.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProductPromotionInfoTest {

    private PromotionInfoActivity open(String type, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PromotionInfoActivity.class);
        intent.putExtra("promotion_type", type);
        intent.putExtra("promotion_name", name);
        return Robolectric.buildActivity(PromotionInfoActivity.class, intent).setup().get();
    }

    @Test
    public void showsPromotionAndConfirmCloses() {
        PromotionInfoActivity a = open("满赠", "买二送一");
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_promotion).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.progressBar).getVisibility());
        assertEquals("满赠", ((TextView) a.findViewById(R.id.promotion_type)).getText().toString());
        assertEquals("买二送一", ((TextView) a.findViewById(R.id.promotion_name)).getText().toString());
        a.findViewById(R.id.confirm_tv).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void missingNameKeepsLoadingAndBlankAreaCloses() {
        PromotionInfoActivity a = open("满赠", null);
        // A null name is enough to keep the loading state, even though the type is given.
        assertEquals(View.GONE, a.findViewById(R.id.layout_promotion).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.progressBar).getVisibility());
        a.findViewById(R.id.close_view).performClick();
        // Tapping the blank close_view finishes the activity just as confirm_tv does.
        assertTrue(a.isFinishing());
    }
}
