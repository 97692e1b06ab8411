/*
 * Opens PromotionsActivity from the main screen's promotions button and reads the lines it shows
 * in order. The expected result is three banner links followed by the product Кола, which has no
 * banner and so shows its name.
 */
package com.galmevio.shifu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galmevio.shifu.view.activity.impl.MainActivity;
import com.galmevio.shifu.view.activity.impl.PromotionsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PromotionsTest {
    @Test
    public void remoteBannersThenStoredBannersThenPromotions() throws Exception {
        MainActivity main = CardPaymentTest.start();
        main.findViewById(R.id.promotions).performClick();
        PromotionsActivity screen = Robolectric.buildActivity(PromotionsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        // The content view's only child is the ScrollView, whose single child is the LinearLayout
        // that showPromotions fills.
        ViewGroup list = (ViewGroup) ((ScrollView) content.getChildAt(0)).getChildAt(0);
        // The test waits for at least one line, since the list starts empty until the presenter
        // delivers promotions.
        assertTrue(StandIn.await(() -> list.getChildCount() > 0));
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) shown.add(((TextView) list.getChildAt(i)).getText().toString());
        assertEquals(Arrays.asList("promo/free-delivery", "promo/new-menu", "promo/rolls", "Кола"), shown);
    }
}
