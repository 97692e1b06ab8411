/*
 * Builds a PostOrderData fixture, passes it to IikoTransportDataRepositoryFlavor.createOrderNew
 * with an AuthInfo, and checks the CreateOrderBody that comes back: ids, phone, completion time,
 * order type, delivery point, items, customer and the payment list. The Constants singleton is
 * shared state: a test sets the bonus system or the terminal flag before building, and tearDown
 * puts both back so the next test starts from the defaults. The payment checks cover how each
 * PaymentMethods value maps to a payment kind id and type name, and when a bonus payment is added.
 */
package com.galmevio.shifu.data.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.AuthInfo;
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request.CreateOrderBody;
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request.Payment;
import com.galmevio.shifu.data.repository.impl.IikoTransportDataRepositoryFlavor;
import com.galmevio.shifu.domain.model.iiko.pojo.PostOrderToIiko.Address;
import com.galmevio.shifu.domain.model.iiko.pojo.PostOrderToIiko.DeliveryId;
import com.galmevio.shifu.domain.model.shifu.PostOrderData;
import com.galmevio.shifu.domain.model.shifu.Product;
import com.galmevio.shifu.domain.model.shifu.User;
import com.galmevio.shifu.view.utils.TimeParser;
import com.galmevio.shifu.view.utils.constants.BonusSystems;
import com.galmevio.shifu.view.utils.constants.Constants;
import com.galmevio.shifu.view.utils.constants.PaymentMethods;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The order body IikoTransportDataRepositoryFlavor.createOrderNew builds. */
@RunWith(RobolectricTestRunner.class)
public class IikoTransportOrderBodyTest {
    private final Constants constants = Constants.getInstance();

    /**
     * Runs after every test, including failed ones, because Constants is a process-wide singleton
     * and a leftover IIKO_CARD or terminal flag would change the bodies built by later tests.
     */
    @After
    public void tearDown() {
        constants.setBonusSystem(BonusSystems.NONE);
        constants.getApp().setTerminalAsNullToIiko(false);
    }

    /**
     * Every fixture has the same signed-in user, Kyiv address, delivery terminal "term-kyiv" and
     * one product "p-phila" of amount 2; only payment method, money, bonuses and the delivery flag
     * vary.
     */
    private static PostOrderData order(PaymentMethods method, double money, double bonuses, boolean delivery) {
        PostOrderData order = new PostOrderData();
        order.setPayMethod(method);
        order.setMoney(money);
        order.setBonuses(bonuses);
        order.setDelivery(delivery);
        order.setPayState(true);
        // A fixed epoch time in milliseconds, so the expected completeBefore can be computed as
        // TimeParser.convertTime of the same value with ":00.000" appended.
        order.setDate(1_700_000_000_000L);
        order.setComment("Android v.2.4.");
        order.setUser(new User("380501234567", "cust-1", "Иван", "Петров", 0));
        order.setAddress(new Address("Киев", "Крещатик", "1", "", "", "5"));
        order.setDeliveryId(new DeliveryId("term-kyiv", "Крещатик, 10", true));
        Product product = new Product();
        product.setId("p-phila");
        product.setAmount(2);
        order.setProducts(List.of(product));
        return order;
    }

    private static CreateOrderBody build(PostOrderData order) {
        // The AuthInfo organization "org-1" is what the first test expects back as organizationId.
        return new IikoTransportDataRepositoryFlavor().createOrderNew(order, false, new AuthInfo("org-1", "Bearer t"));
    }

    @Test
    public void deliveryPaidByCardWithIikoCardBonuses() {
        // With IIKO_CARD on, the 50 bonuses are expected to become a second payment after the card
        // payment of 300.
        constants.setBonusSystem(BonusSystems.IIKO_CARD);
        CreateOrderBody body = build(order(PaymentMethods.CARD, 300, 50, true));

        assertEquals("org-1", body.getOrganizationId());
        assertEquals("term-kyiv", body.getTerminalGroupId());
        // The stored number "380501234567" gets a "+" prefix here, while the bonus payment's
        // additional data at 138 keeps it without one.
        assertEquals("+380501234567", body.getOrder().getPhone());
        assertEquals(TimeParser.convertTime(1_700_000_000_000L) + ":00.000", body.getOrder().getCompleteBefore());
        assertEquals(constants.getDeliveryOrderTypeId(), body.getOrder().getOrderTypeId());
        assertEquals("Крещатик", body.getOrder().getDeliveryPoint().getAddress().getStreet().getName());
        assertEquals("p-phila", body.getOrder().getItems().get(0).getProductId());
        assertEquals("Петров", body.getOrder().getCustomer().getSurname());

        // Payment order matters: the money payment is at index 0 and the bonus payment at index 1.
        Payment card = body.getOrder().getPayments().get(0);
        assertEquals(constants.getPaymentTypesIds().getCardPaymentId(), card.getPaymentTypeKind());
        assertEquals("Card", card.getPaymentType());
        assertTrue(card.isExternal());
        assertEquals(300, card.getSum(), 0);
        Payment bonus = body.getOrder().getPayments().get(1);
        assertEquals("IikoCard", bonus.getPaymentType());
        assertEquals("380501234567", bonus.getAdditionalData().getNumber());
        assertEquals(50, bonus.getSum(), 0);
    }

    @Test
    public void pickupPaymentsByMethodAndBonusRules() {
        // no money payment at 0.01, and no bonus payment without iikoCard
        CreateOrderBody body = build(order(PaymentMethods.CASH, .01, 50, false));
        assertTrue(body.getOrder().getPayments().isEmpty());
        // A pickup order has no delivery point and uses the pickup order type id instead of the
        // delivery one.
        assertNull(body.getOrder().getDeliveryPoint());
        assertEquals(constants.getPickUpOrderTypeId(), body.getOrder().getOrderTypeId());

        // Card at the point maps to the card-at-point kind id but the type name "Cash";
        // cash-or-card maps to the cash kind id; card for the courier keeps the type name "Card".
        Payment atPoint = build(order(PaymentMethods.CARD_AT_POINT, 100, 0, false)).getOrder().getPayments().get(0);
        assertEquals(constants.getPaymentTypesIds().getCardAtPointPaymentId(), atPoint.getPaymentTypeKind());
        assertEquals("Cash", atPoint.getPaymentType());
        Payment cashOrCard = build(order(PaymentMethods.CASH_OR_CARD, 100, 0, false)).getOrder().getPayments().get(0);
        assertEquals(constants.getPaymentTypesIds().getCashPaymentId(), cashOrCard.getPaymentTypeKind());
        Payment courier = build(order(PaymentMethods.CARD_FOR_COURIER, 100, 0, false)).getOrder().getPayments().get(0);
        assertEquals("Card", courier.getPaymentType());
    }

    @Test
    public void terminalAsNullToIikoDropsTheTerminal() {
        // With the flag set, the body has no terminal group id and the passed order's DeliveryId
        // is expected to be cleared too, so createOrderNew changes its input here.
        constants.getApp().setTerminalAsNullToIiko(true);
        PostOrderData order = order(PaymentMethods.CASH, 100, 0, true);
        assertNull(build(order).getTerminalGroupId());
        assertNull(order.getDeliveryId());
    }
}
