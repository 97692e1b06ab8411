/*
 * Robolectric tests of card payment from the ordering form, run against the local HTTP server that
 * StandIn starts. start opens MainActivity and waits for the catalogue. form stores a phone
 * number, adds the Филадельфия line, and builds OrderingActivity from the intent the basket button
 * started. pay taps the card button and returns the first message shown. Each test counts the
 * server's records before paying and checks only the entries added after, so records from earlier
 * tests do not change the result.
 */
package com.galmevio.shifu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galmevio.shifu.epayments.wayforpay.WayForPayInterface;
import com.galmevio.shifu.view.activity.impl.MainActivity;
import com.galmevio.shifu.view.activity.impl.OrderingActivity;
import com.galmevio.shifu.view.utils.constants.Constants;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.reactivex.Single;

@RunWith(RobolectricTestRunner.class)
public class CardPaymentTest {
    /**
     * start is shared with PromotionsTest; it fails its assertion if the basket button is not
     * visible within await's 400 rounds of 50 ms.
     */
    static MainActivity start() throws Exception {
        StandIn.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(StandIn.await(() -> main.findViewById(R.id.basket).getVisibility() == View.VISIBLE));
        return main;
    }

    static OrderingActivity form() throws Exception {
        MainActivity main = start();
        // The number is committed before the form is built, so the form can read it when it
        // starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("shifu", Context.MODE_PRIVATE)
                .edit().putString("userNumber", "380501234567").commit();
        ViewGroup catalogue = main.findViewById(R.id.catalogue);
        // Catalogue children are category headings and product buttons, both TextViews, so the
        // cast holds. Every matching line is clicked, not just the first.
        for (int i = 0; i < catalogue.getChildCount(); i++) {
            TextView line = (TextView) catalogue.getChildAt(i);
            if (line.getText().toString().startsWith("Филадельфия")) line.performClick();
        }
        main.findViewById(R.id.basket).performClick();
        // The intent captured from the basket click is replayed to build the form, so the form
        // gets the same extras.
        return Robolectric.buildActivity(OrderingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    static JSONArray get(String path) throws Exception {
        return new JSONArray(StandIn.call("GET", path, null));
    }

    static String pay(OrderingActivity form) throws Exception {
        form.findViewById(R.id.order_card).performClick();
        TextView message = form.findViewById(R.id.message);
        // The test waits for any non-empty message and returns whatever text appears first.
        assertTrue(StandIn.await(() -> message.length() > 0));
        return message.getText().toString();
    }

    @Test
    public void deliveryGoesToReserveServerThenShowsUnpaidAnswer() throws Exception {
        OrderingActivity form = form();
        ((EditText) form.findViewById(R.id.street)).setText("Крещатик");
        ((EditText) form.findViewById(R.id.home)).setText("1");
        int reserves = get("reserve/orders").length(), charges = get("payment/charges").length();
        assertEquals(form.getString(R.string.payment_declined, "Declined"), pay(form));
        JSONArray reserved = get("reserve/orders"), charged = get("payment/charges");
        assertEquals(reserves + 1, reserved.length());
        assertEquals(charges + 1, charged.length());
        // The index of the new entry equals the old count, because the server appends it at the
        // end.
        String orderId = charged.getJSONObject(charges).getString("orderId");
        assertEquals(orderId, reserved.getJSONObject(reserves).getString("orderId"));
        assertTrue(reserved.getJSONObject(reserves).toString().contains("p-phila"));
    }

    @Test
    public void withoutReserveServerPaidPickupIsPosted() throws Exception {
        List<Map<String, Object>> charges = new ArrayList<>();
        WayForPayInterface paid = charge -> {
            charges.add(charge);
            return Single.just(Collections.singletonMap("transactionStatus", "Approved"));
        };
        StandIn.bind(WayForPayInterface.class, paid);
        OrderingActivity form = form();
        ((CheckBox) form.findViewById(R.id.delivery)).setChecked(false);
        int reserves = get("reserve/orders").length(), deliveries = get("iiko/deliveries").length();
        // The switch is turned off only for pay, and the finally block restores it because the
        // Constants object is shared by every later test.
        Constants.getInstance().getApp().setUseServerForSendOrders(false);
        try {
            assertTrue(pay(form).startsWith(form.getString(R.string.order_placed)));
        } finally {
            Constants.getInstance().getApp().setUseServerForSendOrders(true);
        }
        // Sending directly means no reserve order is added, exactly one charge is made, and one
        // new iiko delivery is recorded that contains p-phila.
        assertEquals(reserves, get("reserve/orders").length());
        assertEquals(1, charges.size());
        JSONArray posted = get("iiko/deliveries");
        assertEquals(deliveries + 1, posted.length());
        assertTrue(posted.getJSONObject(deliveries).toString().contains("p-phila"));
    }
}
