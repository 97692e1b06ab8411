/*
 * Prices and sends an order from the ordering screen. It sums basket lines with their modifiers,
 * applies the pickup or delivery discount, bonuses and the zone's delivery fee, finds which
 * delivery zone a geocoded address falls in, and charges cards through the payment interface.
 * Subclasses supply the terminal, the order body and its comment through the abstract methods.
 * setView must run first, because the sums read checkboxes through mView and the bonus balance
 * from mUser, which setView loads in the background. onAddressCoordinatesReceived stores the
 * matched zone in mSelectedDeliveryZone, and getDeliveryZone and the final sum read it later. All
 * subscriptions share one CompositeDisposable, and once unbindView disposes it, anything added
 * afterwards is disposed at once.
 */
package com.galmevio.shifu.presenter.impl;

import android.text.TextUtils;

import com.galmevio.shifu.R;
import com.galmevio.shifu.data.dbSQL.ISaveAddressDataBase;
import com.galmevio.shifu.data.net.api.apiIThinkers.iThinkersInterface.IThinkersAPI;
import com.galmevio.shifu.data.net.api.apiPlazius.interfacePlazius.IPlaziusAPI;
import com.galmevio.shifu.data.net.api.firebaseAPI.IFirebaseSettings;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.CategoryDiscount;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.DeliveryTerminal;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.DeliveryZone;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.Gift;
import com.galmevio.shifu.data.net.api.iikoAPI.iikoInterface.APIIikoInterface;
import com.galmevio.shifu.data.net.api.pandaAPI.interfaces.IApiPanda;
import com.galmevio.shifu.data.preference.IPreferencesManager;
import com.galmevio.shifu.data.repository.base.IDataRepository;
import com.galmevio.shifu.data.utils.AppLogger;
import com.galmevio.shifu.di.KodeinX;
import com.galmevio.shifu.domain.interactor.BasketUseCase;
import com.galmevio.shifu.domain.model.iiko.pojo.PostOrderToIiko.Address;
import com.galmevio.shifu.domain.model.iiko.pojo.PostOrderToIiko.DeliveryId;
import com.galmevio.shifu.domain.model.shifu.OrderResponse;
import com.galmevio.shifu.domain.model.shifu.PostOrderData;
import com.galmevio.shifu.domain.model.shifu.Product;
import com.galmevio.shifu.domain.model.shifu.ProductGroupModifier;
import com.galmevio.shifu.domain.model.shifu.ProductModifier;
import com.galmevio.shifu.domain.model.shifu.User;
import com.galmevio.shifu.epayments.base.CardPaymentSystem;
import com.galmevio.shifu.epayments.base.IEpayment;
import com.galmevio.shifu.epayments.base.TypeOfPayment;
import com.galmevio.shifu.epayments.wayforpay.WayForPayInterface;
import com.galmevio.shifu.epayments.yandex.api.IYandexKassaAPI;
import com.galmevio.shifu.presenter.base.BasePresenter;
import com.galmevio.shifu.view.activity.impl.OrderingActivity;
import com.galmevio.shifu.view.event_manager.EventManager;
import com.galmevio.shifu.view.utils.TextHelper;
import com.galmevio.shifu.view.utils.constants.Constants;
import com.galmevio.shifu.view.utils.constants.PaymentMethods;
import com.google.maps.DirectionsApi;
import com.google.maps.GeoApiContext;
import com.google.maps.GeocodingApi;
import com.google.maps.model.GeocodingResult;
import com.google.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import static com.github.salomonbrys.kodein.TypesKt.TT;

/**
 * The ordering screen's presenter: sums, discounts and bonuses, the delivery zone of the address,
 * and the order's way to the server. A flavor decides the terminal, the order body and the comment.
 */
public abstract class OrderingActivityPresenter implements BasePresenter<OrderingActivity> {
    protected static final int FISCAL_METHOD_CARD = 1;

    /**
     * Taken from the Kodein container when the presenter is built; every sum, zone and discount
     * below reads its current values.
     */
    protected final Constants mConstants = KodeinX.kodein.Instance(TT(Constants.class), null);
    /**
     * Calls the callable again for each subscriber, so each one gets the same mConstants instance
     * as a one-item stream.
     */
    protected final Flowable<Constants> mConstantsFlowable = Flowable.fromCallable(() -> mConstants);
    protected final IDataRepository mDataRepository = KodeinX.kodein.Instance(TT(IDataRepository.class), null);
    /**
     * Shared by the geocoding in createOrderSingle and the route lookup in getShortestDistance.
     */
    protected final GeoApiContext mGeoApiContext = KodeinX.kodein.Instance(TT(GeoApiContext.class), null);
    protected final CompositeDisposable mDisposable = new CompositeDisposable();
    protected final BasketUseCase mBasketUseCase;
    protected final IPreferencesManager mPreferencesManager;
    protected final IThinkersAPI mIThinkersAPI;
    protected final WayForPayInterface mWayForPayInterface;
    protected OrderingActivity mView;
    /**
     * Starts as an empty user with zero balance, so bonus sums give 0 until setView's lookup
     * replaces it.
     */
    protected User mUser = new User();
    /**
     * Null until a geocoded point falls inside a zone; each lookup clears it first.
     */
    protected DeliveryZone mSelectedDeliveryZone;
    protected boolean mIsGooglePay;

    /**
     * Only the basket, preferences, IThinkersAPI handle and payment interface are kept; the other
     * arguments are not stored.
     */
    protected OrderingActivityPresenter(BasketUseCase basketUseCase, APIIikoInterface apiIikoInterface, IYandexKassaAPI yandexKassaAPI,
                                        IPreferencesManager preferencesManager, IApiPanda apiPanda, IThinkersAPI thinkersAPI,
                                        IFirebaseSettings firebaseSettings, ISaveAddressDataBase saveAddressDataBase,
                                        IPlaziusAPI plaziusAPI, WayForPayInterface wayForPayInterface) {
        mBasketUseCase = basketUseCase;
        mPreferencesManager = preferencesManager;
        mIThinkersAPI = thinkersAPI;
        mWayForPayInterface = wayForPayInterface;
    }

    /** The user is the stored number; the server's record fills in the rest when it answers. */
    @Override
    public void setView(OrderingActivity view) {
        mView = view;
        // When the formatted number comes out empty, no lookup runs and mUser keeps only that
        // empty phone and zero balance.
        String phone = TextHelper.formatPhoneNumber(mPreferencesManager.getUserNumber());
        mUser.setPhone(phone);
        if (!phone.isEmpty()) {
            // The lookup runs on the io scheduler with no observeOn, so mUser is replaced from
            // that thread; a failed lookup is only logged and the empty user stays.
            mDisposable.add(mDataRepository.getUser(phone).subscribeOn(Schedulers.io())
                    .subscribe(user -> mUser = user, AppLogger::e));
        }
    }

    @Override
    public void unbindView() {
        // Cancels the user lookup and any pending charge; a disposed CompositeDisposable cannot
        // take new work, so the presenter is done after this.
        mDisposable.dispose();
    }

    public abstract void postOrder(PaymentMethods paymentMethod, String status);

    public abstract void payCard();

    protected abstract Single<DeliveryTerminal> findNearestDeliveryTerminal();

    protected abstract PostOrderData createOrder(Constants constants, PaymentMethods paymentMethod, String error);

    protected abstract DeliveryId getDeliveryId();

    protected abstract String createComment(PaymentMethods paymentMethod, String error);

    /** The delivery zone whose polygon holds the point, or null outside every zone. */
    protected DeliveryZone onAddressCoordinatesReceived(LatLng coordinate) {
        // Cleared first so that an address outside every zone leaves no zone from an earlier
        // lookup.
        mSelectedDeliveryZone = null;
        if (mConstants.getDeliveryZones() != null) {
            // Zones are tried in settings order and the first match wins, so where zones overlap
            // the earlier one is chosen.
            for (DeliveryZone zone : mConstants.getDeliveryZones()) {
                if (contains(zone.getPolygon(), coordinate)) {
                    mSelectedDeliveryZone = zone;
                    break;
                }
            }
        }
        return mSelectedDeliveryZone;
    }

    /** Ray casting over the polygon's [lat, lng] points. */
    private static boolean contains(List<List<Double>> polygon, LatLng point) {
        boolean inside = false;
        // j trails i by one and starts at the last point, so every edge, including the closing
        // edge from last to first, is tested once; an empty polygon gives false.
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            double latI = polygon.get(i).get(0), lngI = polygon.get(i).get(1);
            double latJ = polygon.get(j).get(0), lngJ = polygon.get(j).get(1);
            // An edge counts when it straddles the point's longitude and crosses it at a latitude
            // above the point. Because the two ends straddle, lngJ never equals lngI, so the
            // division cannot be by zero. Example with square (0,0),(0,2),(2,2),(2,0) and point
            // (1,1): the edge from (2,0) to (2,2) crosses at latitude 2 > 1 and flips once, and
            // the edge at latitude 0 does not, so the point is inside.
            if ((lngI > point.lng) != (lngJ > point.lng)
                    && point.lat < (latJ - latI) * (point.lng - lngI) / (lngJ - lngI) + latI) {
                inside = !inside;
            }
        }
        return inside;
    }

    /** Road distance in meters, from the directions service. */
    protected Single<Long> getShortestDistance(LatLng from, LatLng to) {
        // The request runs only when the Single is subscribed, on the caller's scheduler. It reads
        // the first leg of the first route, and a service error becomes the Single's error.
        return Single.fromCallable(() -> DirectionsApi.newRequest(mGeoApiContext).origin(from).destination(to)
                .await().routes[0].legs[0].distance.inMeters);
    }

    protected DeliveryTerminal getDeliveryTerminal() {
        return mConstants.getTerminalForDelivery();
    }

    protected DeliveryId convertDeliveryTerminalToDeliveryId(DeliveryTerminal terminal, Constants constants) {
        return new DeliveryId(terminal.getId(), terminal.getAddress(), terminal.getActive());
    }

    /** For a delivery the typed address is geocoded first, which picks its delivery zone. */
    protected Single<PostOrderData> createOrderSingle(PaymentMethods paymentMethod, String error) {
        // Pickup starts from true, so it skips geocoding and always passes the zone check.
        Single<Boolean> located = Single.just(true);
        if (isDelivery()) {
            // Read now, on the caller's thread, because it touches the screen's fields; only the
            // geocoding waits for subscription.
            Address address = getAddress();
            located = Single.fromCallable(() -> {
                // The query joins city, street and house with commas, for example "City, Street,
                // 5", and only the first result is used.
                GeocodingResult[] results = GeocodingApi.geocode(mGeoApiContext,
                        address.getCity() + ", " + address.getStreet() + ", " + address.getHome()).await();
                // With no match the Single fails, so no order is built without a zone check.
                if (results.length == 0) throw new IllegalArgumentException("Address not found");
                // Also sets mSelectedDeliveryZone, which the final sum then uses for the delivery
                // fee.
                return onAddressCoordinatesReceived(results[0].geometry.location) != null;
            });
        }
        // An address outside every zone fails the Single with IllegalArgumentException; otherwise
        // the subclass builds the order from the current settings.
        return located.map(inZone -> {
            if (!inZone) throw new IllegalArgumentException("Address outside the delivery zones");
            return createOrder(mConstants, paymentMethod, error);
        });
    }

    protected Single<OrderResponse> createPostOrderSingle(PostOrderData postOrderData, PaymentMethods paymentMethod, String status) {
        // Returns the repository's Single as is; subclasses can override this to change how the
        // order is sent.
        return mDataRepository.postOrder(postOrderData);
    }

    /** The order is placed: the basket is emptied and the screen says so. */
    protected void handleServerResponse(OrderResponse response, PostOrderData postOrderData) {
        // Iterates a copy, so any change removeOnceProduct makes to the basket list cannot disturb
        // the loop; each line gets one call.
        for (Product product : new ArrayList<>(mBasketUseCase.getProductList())) {
            mBasketUseCase.removeOnceProduct(product);
        }
        // Tells listeners the basket changed, then this screen redraws its lines from the emptied
        // basket.
        EventManager.Companion.getInstance().notifyThatProductAdded();
        mView.updateUI();
        // The server's order id follows the text; a null id appears as "null", as Java string
        // concatenation does.
        mView.showMessage(getString(R.string.order_placed) + " " + response.getOrderId());
    }

    /** The sum of the basket lines, modifiers included, before any discount. */
    protected double getTotalSumForPaymentMethod(PaymentMethods paymentMethod) {
        // Each line's unit price gains every modifier's price times its amount, then is multiplied
        // by the line amount. Example: price 100 with one modifier 20 × 2 and amount 3 gives (100
        // + 40) × 3 = 420. getPurchases has already dropped lines with no positive amount.
        double sum = 0;
        for (Product product : getPurchases()) {
            double price = product.getPrice();
            for (ProductModifier modifier : product.getModifiers()) price += modifier.getPrice() * modifier.getAmount();
            for (ProductGroupModifier group : product.getGroupModifiers())
                for (ProductModifier modifier : group.getModifiers()) price += modifier.getPrice() * modifier.getAmount();
            sum += price * product.getAmount();
        }
        return sum;
    }

    /** What the user pays: the sum less the pickup or delivery discount and the bonuses, plus a paid delivery. */
    protected double getFinalSumForPaymentMethod(PaymentMethods paymentMethod) {
        double total = getTotalSumForPaymentMethod(paymentMethod);
        // Bonuses count only while the bonus box is checked, capped by getAvailableBonuses.
        double bonuses = mView.isCheckBonuses() ? getAvailableBonuses(paymentMethod) : 0;
        double percent = 0;
        // When the settings make bonuses and the pickup or delivery discount exclusive and bonuses
        // are checked, no percent applies; otherwise the delivery box picks which percent.
        if (!(mConstants.getBonusesOrPickupDiscount() && mView.isCheckBonuses())) {
            percent = isDelivery() ? mConstants.getDeliveryDiscount() : mConstants.getPickupDiscount();
        }
        // Example: total 1000, delivery discount 10 and bonuses 50 give 1000 × 90 / 100 − 50 =
        // 850.
        double sum = total * (100 - percent) / 100 - bonuses;
        DeliveryZone zone = getDeliveryZone();
        // The fee is judged on the undiscounted total. With a free limit of 500, a total of 400
        // pays the fee and 600 does not, unless the zone always charges. Before geocoding,
        // getDeliveryZone falls back to the first zone.
        if (isDelivery() && zone != null && (total < zone.getDeliveryFreeLimit() || zone.getAlwaysPaidDelivery())) {
            sum += zone.getDelivery();
        }
        // Clamped at 0, so bonuses larger than the discounted sum cannot give a negative price.
        return Math.max(sum, 0);
    }

    protected double getSumForCard(DeliveryZone deliveryZone) {
        // Uses the same rules with CARD, so bonuses here depend on the card setting checked in
        // getAvailableBonuses.
        return getFinalSumForPaymentMethod(PaymentMethods.CARD);
    }

    /** The user's bonuses, at most the share of the sum the settings allow; none for card unless allowed. */
    protected double getAvailableBonuses(PaymentMethods paymentMethod) {
        // Card payments get no bonuses unless the settings allow them.
        if (paymentMethod == PaymentMethods.CARD && !mConstants.getAllowBonusesForCardPayment()) return 0;
        // Example: a total of 800 with 20 percent allowed gives a limit of 160; a balance of 300
        // yields 160, a balance of 100 yields 100.
        double limit = getTotalSumForPaymentMethod(paymentMethod) * mConstants.getDiscountOnOrder() / 100;
        return Math.min(mUser.getBalance(), limit);
    }

    protected boolean getDeliveryForPaymentMethod(PaymentMethods paymentMethod) {
        // Paying by card at the point counts as no delivery, even when the delivery box is
        // checked.
        return isDelivery() && paymentMethod != PaymentMethods.CARD_AT_POINT;
    }

    protected boolean isDelivery() {
        // Needs setView first, since mView is null before it.
        return mView.isDelivery();
    }

    protected String getString(int id) {
        return mView.getString(id);
    }

    protected Address getAddress() {
        // The settings' city name replaces the address's city, and geocoding then uses that name.
        Address address = mView.getAddress();
        address.setCity(mConstants.getCity().getName());
        return address;
    }

    /** The first category discount that covers a product in the basket. */
    protected CategoryDiscount getCategoryDiscount() {
        // Discounts are tried in settings order against every purchased line, so the first one
        // covering any line wins, not the largest; null when none covers any line.
        for (CategoryDiscount discount : mConstants.getDiscounts()) {
            for (Product product : getPurchases()) {
                if (discount.getCategoriesIds().contains(product.getCategoryId())) return discount;
            }
        }
        return null;
    }

    protected List<Product> getPurchases() {
        // Lines with zero or negative amount stay in the basket but are left out of sums and
        // discount checks.
        List<Product> purchases = new ArrayList<>();
        for (Product product : mBasketUseCase.getProductList()) {
            if (product.getAmount() > 0) purchases.add(product);
        }
        return purchases;
    }

    /** The zone of the geocoded address; before that (and for pickup) the city's first zone. */
    protected DeliveryZone getDeliveryZone() {
        // A geocoded zone wins. Without one, a null or empty zone list gives null, and otherwise
        // the first zone is used.
        if (mSelectedDeliveryZone != null || mConstants.getDeliveryZones() == null || mConstants.getDeliveryZones().isEmpty()) {
            return mSelectedDeliveryZone;
        }
        return mConstants.getDeliveryZones().get(0);
    }

    /** A percent or amount gift that gives more than the pickup or delivery discount. */
    protected boolean isGiftDiscountMax() {
        // A first-order gift takes precedence over a promo-code gift.
        Gift gift = mConstants.getFirstOrderGift() != null ? mConstants.getFirstOrderGift() : mConstants.getPromoCodeGift();
        // Type 1 returns false here. Type 2 reads the parameter as a percent of the total, and any
        // other type reads it as an amount.
        if (gift == null || gift.getType() == 1) return false;
        double total = getTotalSumForPaymentMethod(PaymentMethods.CASH);
        double discount = total * (isDelivery() ? mConstants.getDeliveryDiscount() : mConstants.getPickupDiscount()) / 100;
        // The parameter must parse as a number, or NumberFormatException propagates. Example:
        // total 1000 on pickup with a 5 percent discount gives 50; a type-2 gift of 10 gives 100 ≥
        // 50, so true, while an amount gift of 30 gives false.
        double giftValue = Double.parseDouble(gift.getParameter());
        return (gift.getType() == 2 ? total * giftValue / 100 : giftValue) >= discount;
    }

    protected String convertPaymentMethodToString(PaymentMethods paymentMethod) {
        // Methods other than the four listed fall through to the card-for-courier text.
        switch (paymentMethod) {
            case CARD: return getString(R.string.pay_card);
            case CASH: return getString(R.string.pay_cash);
            case CASH_OR_CARD: return getString(R.string.pay_cash_or_card);
            case CARD_AT_POINT: return getString(R.string.pay_card_at_point);
            default: return getString(R.string.pay_card_for_courier);
        }
    }

    protected String createInfoMessage(PaymentMethods paymentMethod, String status) {
        // Uses the subclass's comment, so the info text and the order comment read the same.
        return createComment(paymentMethod, status);
    }

    protected String createAwardsUsageInfo() {
        // Empty when awards are off or no awards info is loaded; otherwise it starts with ", " so
        // it can be appended to another text.
        if (!mConstants.getAwardsEnable() || mConstants.getUserAwardsInfo() == null) return "";
        return ", " + getString(R.string.awards_balance) + " " + mConstants.getUserAwardsInfo().getBalance();
    }

    /** Reserve orders are reported to the telegram chat of the settings. */
    protected String getTelegramSettingsForReserveSendOrder() {
        return mPreferencesManager.getTelegramLogFromInstance();
    }

    /** No e-mail copy of reserve orders is set up. */
    protected String getEmailForReserveSendOrder() {
        return null;
    }

    /**
     * Charges the card. Paid: the order is posted when sendOrder says so, otherwise the reserve
     * server already holds it. Not paid: the payment's answer is shown.
     */
    protected void payCard(double price, String orderId, boolean sendOrder, TypeOfPayment typeOfPayment, CardPaymentSystem cardPaymentSystem) {
        // The payment type only decides how the status is read; the charge itself always goes
        // through mWayForPayInterface.
        IEpayment epayment = typeOfPayment.getEpayment();
        Map<String, Object> charge = new HashMap<>();
        charge.put("orderId", orderId);
        charge.put("amount", price);
        // The progress indicator is shown before the request and hidden on both success and error.
        mView.showProgress();
        mDisposable.add(mWayForPayInterface.charge(charge)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(answer -> {
                    mView.hideProgress();
                    // A missing transactionStatus becomes the text "null", which is not a success
                    // status, so it is shown as declined.
                    String status = String.valueOf(answer.get("transactionStatus"));
                    String text = epayment.convertStatus(mView, status);
                    // A status outside the success list only shows its text; nothing is posted and
                    // the basket stays as it is.
                    if (!epayment.getSuccessStatuses().contains(status)) {
                        mView.showMessage(text);
                    } else if (sendOrder) {
                        // The readable status text becomes postOrder's status argument.
                        postOrder(PaymentMethods.CARD, text);
                    } else {
                        // Builds a successful response carrying the charged order id, so the
                        // basket is emptied and that id is shown.
                        handleServerResponse(new OrderResponse(true, new PostOrderData(), orderId), null);
                    }
                }, error -> {
                    AppLogger.e(error);
                    mView.hideProgress();
                    // Network or provider failures are logged and shown as a loading error.
                    mView.showLoadingDataErrorMessage();
                }));
    }
}
