/*
 * Robolectric tests that fill the ordering form, pay in cash, and check what the local server
 * recorded as an iiko delivery. order resets the basket both in memory and in its database, taps
 * the first catalogue button starting with each given name, and opens the form from the basket
 * button. It then fills in street, house and comment and taps the cash button. lastDelivery reads
 * the newest recorded delivery and basketDbRows counts the stored basket lines, so each test can
 * check both the request sent and the basket left behind.
 */
package com.galmevio.shifu;

import static com.github.salomonbrys.kodein.TypesKt.TT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galmevio.shifu.data.dbSQL.impl.BasketDataBase;
import com.galmevio.shifu.di.KodeinX;
import com.galmevio.shifu.domain.interactor.BasketUseCase;
import com.galmevio.shifu.view.activity.impl.MainActivity;
import com.galmevio.shifu.view.activity.impl.OrderingActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Orders sent from the form that a signed-in user opens from the catalogue. */
@RunWith(RobolectricTestRunner.class)
public class OrderingTest {
    /**
     * This is assigned on every order call and read by the tests afterwards to inspect the basket.
     */
    private BasketUseCase basket;

    private OrderingActivity order(String street, String home, String... products) throws Exception {
        StandIn.start();
        // The phone number and city name are committed before MainActivity is built, so the
        // screens can read them when they start.
        RuntimeEnvironment.getApplication().getSharedPreferences("shifu", Context.MODE_PRIVATE).edit()
                .putString("userNumber", "380501234567").putString("userCityName", "Киев").commit();
        // This is the Java form of an untagged kodein.instance() lookup, taken from the same
        // KodeinX.kodein container the app reads.
        basket = KodeinX.kodein.Instance(TT(BasketUseCase.class), null);
        // Both the in-memory list and the database are cleared, so lines from an earlier call or
        // test are not added to this order.
        basket.removeAllPurchases();
        basket.clearBasketDB();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(StandIn.await(() -> main.findViewById(R.id.basket).getVisibility() == View.VISIBLE));
        ViewGroup catalogue = main.findViewById(R.id.catalogue);
        for (String product : products) {
            // The loop stops at the first match, so each name adds exactly one line; a name with
            // no button is skipped without failing.
            for (int i = 0; i < catalogue.getChildCount(); i++) {
                View view = catalogue.getChildAt(i);
                // The instanceof check skips category headings, which are TextViews but not
                // Buttons.
                if (view instanceof Button && ((Button) view).getText().toString().startsWith(product)) {
                    view.performClick();
                    break;
                }
            }
        }
        main.findViewById(R.id.basket).performClick();
        OrderingActivity form = Robolectric.buildActivity(OrderingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) form.findViewById(R.id.street)).setText(street);
        ((EditText) form.findViewById(R.id.home)).setText(home);
        ((EditText) form.findViewById(R.id.comment)).setText("Код домофона 12");
        form.findViewById(R.id.order_cash).performClick();
        return form;
    }

    private static JsonObject lastDelivery() throws Exception {
        JsonArray all = JsonParser.parseString(StandIn.call("GET", "iiko/deliveries", null)).getAsJsonArray();
        // The newest delivery is the last array element; an empty array makes get throw.
        return all.get(all.size() - 1).getAsJsonObject();
    }

    private static int basketDbRows() {
        return KodeinX.kodein.Instance(TT(BasketDataBase.class), null).getProductList().size();
    }

    @Test
    public void orderFromTheFormReachesTheServer() throws Exception {
        OrderingActivity form = order("Крещатик", "1", "Филадельфия", "Калифорния");
        TextView message = form.findViewById(R.id.message);
        // The test waits until the message starts with order_placed, which is read as the sign
        // that the send completed.
        assertTrue(StandIn.await(() -> message.getText().toString().startsWith(form.getString(R.string.order_placed))));
        JsonObject body = lastDelivery();
        JsonObject order = body.getAsJsonObject("order");
        assertTrue(order.get("comment").getAsString().contains("Код домофона 12"));
        assertEquals("+380501234567", order.get("phone").getAsString());
        JsonObject payment = order.getAsJsonArray("payments").get(0).getAsJsonObject();
        assertEquals("Cash", payment.get("paymentType").getAsString());
        assertEquals(520, payment.get("sum").getAsDouble(), 0.01);
        StringBuilder items = new StringBuilder();
        for (JsonElement item : order.getAsJsonArray("items")) items.append(item.getAsJsonObject().get("productId").getAsString()).append(' ');
        // Each id is followed by a space, hence the trailing space in the expected string.
        assertEquals("p-phila p-cali p-delivery ", items.toString());
        assertEquals(50, order.getAsJsonArray("items").get(2).getAsJsonObject().get("price").getAsDouble(), 0.01);
        assertEquals("Крещатик", order.getAsJsonObject("deliveryPoint").getAsJsonObject("address").getAsJsonObject("street").get("name").getAsString());
        assertEquals("term-kyiv", body.get("terminalGroupId").getAsString());
        assertTrue(basket.getProductList().isEmpty());
        assertEquals(0, basketDbRows());
    }

    @Test
    public void pizzaGoesToThePizzeriaOrIsRemovedWhenTooFar() throws Exception {
        order("Крещатик", "1", "Пепперони", "Филадельфия");
        // An empty basket is taken as the sign the order was sent.
        assertTrue(StandIn.await(() -> basket.getProductList().isEmpty()));
        assertEquals("c7cc80d9-940e-4a61-9935-89a92deb1508", lastDelivery().get("terminalGroupId").getAsString());

        OrderingActivity far = order("Бориспольская", "9", "Пепперони", "Филадельфия");
        assertTrue(StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(far.getString(R.string.pizza_exception_text), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After confirming, one line remains, p-phila, both in memory and in the database, and the
        // form's basket label reads "Филадельфия × 1".
        assertTrue(StandIn.await(() -> basket.getProductList().size() == 1));
        assertEquals("p-phila", basket.getProductList().get(0).getId());
        assertEquals(1, basketDbRows());
        assertEquals("Филадельфия × 1", ((TextView) far.findViewById(R.id.basket)).getText().toString());

        // the dialog dismissed with back, then a near address on the same form
        ShadowAlertDialog.reset();
        // order clears the basket again, so the same two products are added afresh.
        OrderingActivity again = order("Бориспольская", "9", "Пепперони", "Филадельфия");
        assertTrue(StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        // cancel dismisses the dialog the way the back button does, without pressing either
        // button.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        ((EditText) again.findViewById(R.id.street)).setText("Крещатик");
        ((EditText) again.findViewById(R.id.home)).setText("1");
        // Tapping cash again resends from the same form with the corrected address.
        again.findViewById(R.id.order_cash).performClick();
        assertTrue(StandIn.await(() -> basket.getProductList().isEmpty()));
        assertEquals("c7cc80d9-940e-4a61-9935-89a92deb1508", lastDelivery().get("terminalGroupId").getAsString());
    }
}
