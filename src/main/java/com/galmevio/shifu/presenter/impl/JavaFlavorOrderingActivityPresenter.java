/*
 * Adjusts the base ordering presenter so that delivery orders holding products of one fixed
 * category go to one fixed terminal, or are refused when that terminal is too far away, and builds
 * the order payload and its text comment. onAddressCoordinatesReceived stores the geocoded
 * address, and findNearestDeliveryTerminal later reads it to measure the distance to every
 * terminal of the city. createOrder runs that search synchronously for such orders and throws
 * PizzaDeliveryException when isPizzaException is raised. postOrder and payCard react by calling
 * showPizzaMessage, which removes those products and clears the flag. setView must run before any
 * method that touches orderingActivity.
 */
package com.galmevio.shifu.presenter.impl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.github.salomonbrys.kodein.TypesKt;
import com.google.maps.model.LatLng;
import com.galmevio.shifu.R;
import com.galmevio.shifu.Singleton.ProductListSingleton;
import com.galmevio.shifu.data.dbSQL.ISaveAddressDataBase;
import com.galmevio.shifu.data.net.api.apiIThinkers.iThinkersInterface.IThinkersAPI;
import com.galmevio.shifu.data.net.api.apiIThinkers.pojo.IThinkersOrder;
import com.galmevio.shifu.data.net.api.apiPlazius.interfacePlazius.IPlaziusAPI;
import com.galmevio.shifu.data.net.api.firebaseAPI.IFirebaseSettings;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.CategoryDiscount;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.DeliveryTerminal;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.DeliveryZone;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.Gift;
import com.galmevio.shifu.data.net.api.iikoAPI.iikoInterface.APIIikoInterface;
import com.galmevio.shifu.data.net.api.pandaAPI.interfaces.IApiPanda;
import com.galmevio.shifu.data.preference.IPreferencesManager;
import com.galmevio.shifu.data.utils.AppLogger;
import com.galmevio.shifu.di.KodeinX;
import com.galmevio.shifu.domain.interactor.BasketUseCase;
import com.galmevio.shifu.domain.model.iiko.pojo.PostOrderToIiko.Address;
import com.galmevio.shifu.domain.model.iiko.pojo.PostOrderToIiko.DeliveryId;
import com.galmevio.shifu.domain.model.shifu.PostOrderData;
import com.galmevio.shifu.domain.model.shifu.Product;
import com.galmevio.shifu.epayments.base.IEpayment;
import com.galmevio.shifu.epayments.wayforpay.WayForPayInterface;
import com.galmevio.shifu.epayments.yandex.api.IYandexKassaAPI;
import com.galmevio.shifu.exceptions.ordering.PizzaDeliveryException;
import com.galmevio.shifu.view.activity.impl.OrderingActivity;
import com.galmevio.shifu.view.event_manager.EventManager;
import com.galmevio.shifu.view.utils.TextHelper;
import com.galmevio.shifu.view.utils.TimeParser;
import com.galmevio.shifu.view.utils.constants.Constants;
import com.galmevio.shifu.view.utils.constants.PaymentMethods;
import com.galmevio.shifu.view.utils.constants.ServerTypes;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class JavaFlavorOrderingActivityPresenter extends OrderingActivityPresenter {
    /**
     * Set only by onAddressCoordinatesReceived, so findNearestDeliveryTerminal needs an address to
     * have been geocoded first; it stays null until then.
     */
    Single<LatLng> presentCoordinate;
    /**
     * Matched by plain string equality against terminal ids in findNearestDeliveryTerminal.
     */
    private static final String PIZZA_TERMINAL_ID = "c7cc80d9-940e-4a61-9935-89a92deb1508";
    /**
     * Matched against product category ids in findNearestDeliveryTerminal, isPizzaInBasket and the
     * dialog in showPizzaMessage.
     */
    private static final String PIZZA_CATEGORY = "4558f392-33e0-4c75-bef9-09c3189d5a4c";
    /**
     * Typed reference to the view, set in setView; every method that builds or posts an order
     * reads form state from it.
     */
    OrderingActivity orderingActivity;
    /**
     * Resolved from the KodeinX container rather than passed in, and written back to when a
     * terminal gets selected.
     */
    Constants mConstants;
    IPreferencesManager preferencesManager;
    /**
     * Raised by findNearestDeliveryTerminal when the basket holds pizza and the pizza terminal is
     * too far. It is cleared at the start of each order and when the user confirms the pizza
     * dialog.
     */
    Boolean isPizzaException = false;
    /**
     * Kept here because this class reads and edits the basket's product list directly.
     */
    BasketUseCase basketUseCase;

    public JavaFlavorOrderingActivityPresenter(BasketUseCase basketUseCase, APIIikoInterface apiIikoInterface, IYandexKassaAPI yandexKassaAPI, IPreferencesManager preferencesManager, IApiPanda apiPanda, IThinkersAPI thinkersAPI, IFirebaseSettings firebaseSettings, ISaveAddressDataBase iSaveAddressDataBase,
                                               IPlaziusAPI iPlaziusAPI, WayForPayInterface wayForPayInterface) {
        super(basketUseCase, apiIikoInterface, yandexKassaAPI, preferencesManager, apiPanda, thinkersAPI, firebaseSettings, iSaveAddressDataBase, iPlaziusAPI, wayForPayInterface);
        // The null tag asks the container for the untagged Constants binding.
        this.mConstants = KodeinX.kodein.Instance(TypesKt.TT(Constants.class), null);
        this.preferencesManager = preferencesManager;
        this.basketUseCase = basketUseCase;
    }

    @Override
    public void setView(OrderingActivity view) {
        // The base presenter gets the view first; this class then keeps its own reference for the
        // OrderingActivity-specific calls.
        super.setView(view);
        this.orderingActivity = view;
    }

    @Override
    protected DeliveryZone onAddressCoordinatesReceived(LatLng presentCoordinate) {
        // Each new address replaces the stored Single, so a later terminal search always measures
        // from the latest coordinates; the zone lookup itself is still left to the base class.
        this.presentCoordinate = Single.just(presentCoordinate);
        return super.onAddressCoordinatesReceived(presentCoordinate);
    }

    @Override
    protected Single<DeliveryTerminal> findNearestDeliveryTerminal() {
        // Takes the first Constants emission and fetches a distance for each city terminal,
        // pairing it with that terminal; toList then waits for every distance before deciding. The
        // flatMap may emit pairs in completion order, which is harmless because the decision below
        // looks terminals up by id, not by position.
        return presentCoordinate
                .flatMap(latLng -> mConstantsFlowable
                        .firstOrError()
                        .map(Constants::getCity)
                        .flatMapObservable(city -> Observable.fromIterable(city.getDeliveryTerminals()))
                        .flatMap(
                                deliveryTerminal -> getShortestDistance(
                                        latLng,
                                        new LatLng(
                                                deliveryTerminal.getLatitude(),
                                                deliveryTerminal.getLongitude()
                                        )
                                ).map(distance -> new Pair<>(distance, deliveryTerminal)).toObservable()
                        ).toList().map(pairs -> {
                            // The result defaults to the base class's current terminal; the other
                            // terminals' distances are only logged, so the list serves to find the
                            // fixed terminal's distance.
                            DeliveryTerminal minTerminal = getDeliveryTerminal();

                            Pair<Long, DeliveryTerminal> pizzaTerminalPair = null;
                            for (Pair<Long, DeliveryTerminal> deliveryTerminalPair : pairs) {
                                AppLogger.i(deliveryTerminalPair.second.getId() + ": " +
                                        deliveryTerminalPair.first);
                                // If the id appeared twice, the later pair in the list would win.
                                if (Objects.equals(deliveryTerminalPair.second.getId(), PIZZA_TERMINAL_ID)) {
                                    pizzaTerminalPair = deliveryTerminalPair;
                                }
                            }
                            // When the city has no terminal with the fixed id, the basket is not
                            // inspected, the default terminal is returned and the flag is left
                            // unchanged.
                            if (pizzaTerminalPair != null) {
                                // Each matching line with a nonzero amount repeats the same
                                // decision, so two pizza lines give the same outcome as one.
                                for (Product product: basketUseCase.getProductList()) {
                                    if (Objects.equals(product.getCategoryId(), PIZZA_CATEGORY)) {
                                        if (!Objects.equals(product.getAmount(), 0)) {
                                            // With a distance of 12000 the fixed terminal becomes
                                            // the selected terminal in Constants and its delivery
                                            // id is pushed to the view; with 20000 the flag is
                                            // raised and the default terminal is still returned.
                                            if (pizzaTerminalPair.first <= 15000) {
                                                minTerminal = pizzaTerminalPair.second;
                                                mConstants.setSelectedTerminal(minTerminal);
                                                orderingActivity.setDeliveryId(
                                                        convertDeliveryTerminalToDeliveryId(
                                                                minTerminal,
                                                                mConstants
                                                        )
                                                );
                                            } else {
                                                // Nothing here lowers the flag again; only
                                                // createOrder and the dialog's OK button reset it.
                                                isPizzaException = true;
                                            }
                                        }
                                    }
                                }
                            }
                            return minTerminal;
                        })
                );
    }

    @Override
    protected PostOrderData createOrder(Constants constants, PaymentMethods paymentMethod, String error) {
        // Cleared first so that a flag left from an earlier attempt cannot abort this one; the
        // blocking search below raises it again if the distance still fails.
        isPizzaException = false;
        double sumForServer = getFinalSumForPaymentMethod(paymentMethod);
        // The undiscounted total is what the free-delivery limit is compared against further down.
        double sumWithoutDiscount = getTotalSumForPaymentMethod(paymentMethod);

        String commentStr = createComment(paymentMethod, error);
        // Used as is for pickup and for baskets without pizza; replaced below otherwise.
        DeliveryId deliveryId = getDeliveryId();
        if (isDelivery() && isPizzaInBasket()) {
            // blockingGet holds the calling thread until every terminal distance has resolved. On
            // any error the first active terminal is used instead, and that path never raises the
            // flag.
            DeliveryTerminal minTerminal = findNearestDeliveryTerminal()
                    .onErrorReturn(throwable -> constants.getActiveTerminals().get(0))
                    .blockingGet();
            if (isPizzaException) {
                // Aborts before any payload is built; postOrder recognises this exception type and
                // shows the pizza dialog.
                throw new PizzaDeliveryException();
            }
            // Rebuilt from whatever the search returned, which is the default terminal when the
            // fixed one was not chosen.
            deliveryId = convertDeliveryTerminalToDeliveryId(minTerminal, constants);

        }
        PostOrderData orderData = new PostOrderData();

        orderData.setCity(constants.getSpotId());
        orderData.setComment(commentStr);
        orderData.setCurrency(getString(R.string.currency_code));
        orderData.setMoney(sumForServer);
        orderData.setDelivery(getDeliveryForPaymentMethod(paymentMethod));
        orderData.setQtyPerson(orderingActivity.getStickCount());
        orderData.setDelivery(isDelivery());
        orderData.setBrandId(constants.getBrandId());
        // Pay state is true only when a non-empty error text was passed in.
        orderData.setPayState(!TextUtils.isEmpty(error));
        orderData.setDate(orderingActivity.getOrderTime());
        orderData.setAddress(getAddress());
        orderData.setDeliveryId(deliveryId);
        orderData.setUser(mUser);
        orderData.setPayMethod(paymentMethod);
        // Inverts the view's "do not call" checkbox.
        orderData.setCallToClient(!orderingActivity.isNotCallCheck());
        orderData.setMarketingSource(constants.getAndroidMarketingSource());
        orderData.setFiscalMethod(FISCAL_METHOD_CARD);

        if (orderingActivity.isCheckBonuses()) {
            orderData.setBonuses(getAvailableBonuses(paymentMethod));
        }
        // When bonuses and pickup discount are configured as exclusive and the user applies
        // bonuses, neither location discount is set. Otherwise a pickup order with a positive
        // pickup discount gets its id, and a delivery order gets the delivery discount id.
        if (!(constants.getBonusesOrPickupDiscount() && orderingActivity.isCheckBonuses())) {
            if (constants.getPickupDiscount() > 0 && !orderingActivity.isDelivery()) {
                orderData.setDiscountPercent(constants.getPickupDiscountID());
            } else if (constants.getDeliveryDiscount() > 0 && orderingActivity.isDelivery()) {
                orderData.setDiscountPercent(constants.getDeliveryDiscountId());
            }
        }
        // Set after the location discount, so a category discount overrides it; a gift below can
        // override both, because the last setDiscountPercent call wins.
        CategoryDiscount categoryDiscount = getCategoryDiscount();
        if (categoryDiscount != null) {
            orderData.setDiscountPercent(categoryDiscount.getDiscountId());
        }
        // A new list, so adding the delivery line below does not change the list getPurchases
        // returned.
        orderData.setProducts(new ArrayList<>(getPurchases()));
        // The zone is dereferenced even for pickup orders, so it must be non-null here.
        DeliveryZone selectedDeliveryZone = getDeliveryZone();


        String deliveryItemId = selectedDeliveryZone.getDeliveryItemId();
        String freeDeliveryItemId = constants.getFreeDeliveryItemId();

        // Example: free limit 500 and total 400 add a paid delivery line priced at the zone's
        // delivery cost. A total of 600 skips this branch unless the zone always charges for
        // delivery.
        if (isDelivery() && !TextUtils.isEmpty(deliveryItemId) && (sumWithoutDiscount < selectedDeliveryZone.getDeliveryFreeLimit() ||
                selectedDeliveryZone.getAlwaysPaidDelivery())) {
            Product deliveryProduct = new Product();
            deliveryProduct.setId(deliveryItemId);
            deliveryProduct.setAmount(1);
            deliveryProduct.setProductPrice(selectedDeliveryZone.getDelivery());
            deliveryProduct.setDiscountValue(-1.);

            orderData.getProducts().add(deliveryProduct);

        } else if (isDelivery() && !TextUtils.isEmpty(freeDeliveryItemId) &&
                sumWithoutDiscount >= selectedDeliveryZone.getDeliveryFreeLimit()) {

            Product deliveryProduct = new Product();
            deliveryProduct.setId(freeDeliveryItemId);
            deliveryProduct.setAmount(1);
            deliveryProduct.setDiscountValue(-1.);

            orderData.getProducts().add(deliveryProduct);
        }

        if (constants.isIiko()) {
            ProductListSingleton.getInstance().setRate(false);
        }

        // A first-order gift takes priority over a promo-code gift; createComment picks the gift
        // the same way so the comment matches the payload.
        Gift gift = constants.getFirstOrderGift() != null ?
                constants.getFirstOrderGift() : constants.getPromoCodeGift();

        if (gift != null && (isGiftDiscountMax() || gift.getType() == 1)) {
            orderData.setPromo(gift.getId());

            // Type 1 gifts set only the promo id; any other type also sets its discount id when
            // one exists.
            if (gift.getType() != 1 && gift.getDiscountId() != null) {
                orderData.setDiscountPercent(gift.getDiscountId());
            }
        }

        return orderData;
    }

    @Override
    public void postOrder(PaymentMethods paymentMethod, String status) {
        // Progress is shown before subscribing; both the success and the error handlers hide it
        // again.
        orderingActivity.showProgress();
        // The order is built and posted on the io scheduler, and the result is handled on the main
        // thread, where the view may be touched.
        mDisposable.add(
                createOrderSingle(paymentMethod, status)
                        .subscribeOn(Schedulers.io())
                        .flatMap(createdOrder ->
                                createPostOrderSingle(
                                        createdOrder,
                                        paymentMethod,
                                        status
                                ))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                                    orderingActivity.hideProgress();
                                    // A false status shows the generic server error instead of
                                    // processing the returned order data.
                                    if (response.getStatus()) {
                                        handleServerResponse(response, response.getPostOrderData());
                                    } else {
                                        orderingActivity.errorServer();
                                    }
                                }, error -> {
                                    orderingActivity.hideProgress();
                                    // The terminal-distance refusal gets the pizza dialog instead
                                    // of the generic error; every failure is still logged.
                                    if (error instanceof PizzaDeliveryException) {
                                        showPizzaMessage();
                                    } else {
                                        orderingActivity.errorServer();
                                    }
                                    AppLogger.e(error);
                                    AppLogger.toCrashlytics("Error posting order", error);
                                }
                        ));
    }

    @Override
    public void payCard() {
        mIsGooglePay = false;

        // Milliseconds divided by 100 and turned into text, for example 123456789 ms gives
        // "1234567".
        String orderId = System.currentTimeMillis() / 100 + "";
        DeliveryZone deliveryZone = getDeliveryZone();
        // The price is fixed here, before the asynchronous chain, and the success handler uses
        // that same value.
        double price = getSumForCard(deliveryZone);
        // When orders go through the server, a reserve copy is registered first and the card
        // payment starts only if that succeeds; otherwise payment starts at once.
        if (mConstants.getApp().getUseServerForSendOrders()) {
            PaymentMethods paymentMethod = PaymentMethods.CARD;
            IEpayment epayment = deliveryZone.getTypeOfPayment().getEpayment();
            // The order is described with the payment system's first success status, converted for
            // display through the view.
            String status = epayment.convertStatus(orderingActivity, epayment.getSuccessStatuses().get(0));
            String commentStr = createInfoMessage(
                    paymentMethod,
                    status
            );


            orderingActivity.showProgress();

            mDisposable.add(
                    createOrderSingle(paymentMethod, status)
                            .subscribeOn(Schedulers.io())
                            .doOnSuccess(orderForReserve -> {
                                // Only a non-null comment is reformatted with formatMgs.
                                if (orderForReserve.getComment() != null) {
                                    orderForReserve.setComment(IThinkersAPI.formatMgs(orderForReserve.getComment()));
                                }
                            })
                            .flatMap(orderForReserve -> mDataRepository.createOrderForReserveServer(orderForReserve))
                            .flatMap(order -> mIThinkersAPI.addOrder(
                                    new IThinkersOrder(
                                            orderId,
                                            "com.ithinkers.moisushi",
                                            "new",
                                            IThinkersAPI.formatMgs(commentStr),
                                            getTelegramSettingsForReserveSendOrder(),
                                            getEmailForReserveSendOrder(),
                                            order
                                    )
                            ))
                            .map(response -> response.containsKey("status") ? (Boolean) response.get("status") : false)
                            .onErrorReturn(throwable -> false)
                            .filter(response -> response)
                            .toSingle()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    success -> {
                                        // The filter lets only a true status reach this handler,
                                        // so the third argument is always false here.
                                        orderingActivity.hideProgress();
                                        payCard(price, orderId, !success, deliveryZone.getTypeOfPayment(), deliveryZone.getCardPaymentSystem());
                                    }, error -> {
                                        AppLogger.e(error);
                                        AppLogger.toCrashlytics(error);
                                        orderingActivity.hideProgress();
                                        // The original exception is lost by onErrorReturn, so the
                                        // pizza case is told apart by the flag that
                                        // findNearestDeliveryTerminal left raised.
                                        if (isPizzaException) {
                                            showPizzaMessage();
                                        } else {
                                            orderingActivity.showLoadingDataErrorMessage();
                                        }
                                    }
                            )

            );

        } else {
            payCard(price, orderId, true, deliveryZone.getTypeOfPayment(), deliveryZone.getCardPaymentSystem());
        }
    }

    void showPizzaMessage() {
        // Only the positive button changes anything; closing the dialog another way leaves the
        // basket as it was.
        AlertDialog alertDialog = new AlertDialog.Builder(orderingActivity)
                .setMessage(R.string.pizza_exception_text)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Matching lines are collected first and removed in a second loop, so the
                        // basket list is not modified while it is being iterated. Unlike
                        // isPizzaInBasket, this also removes lines whose amount is zero.
                        List<Product> toRemove = new ArrayList<>();

                        for (Product product : basketUseCase.getProductList()) {
                            if (Objects.equals(product.getCategoryId(), PIZZA_CATEGORY)) {
                                toRemove.add(product);
                            }
                        }
                        for (Product product : toRemove) {
                            product.setCheck(false);
                            basketUseCase.removeOnceProduct(product);
                            // Fires one notification for each removed product.
                            EventManager.Companion.getInstance().notifyThatProductAdded();
                        }
                        // The pizza lines are gone, so the next order attempt does not stop on
                        // the pizza terminal.
                        isPizzaException = false;
                        orderingActivity.updateUI();
                    }
                }).create();
        alertDialog.show();
    }

    /**
     * Returns at the first pizza line with a nonzero amount; an empty basket gives false. This is
     * the same test findNearestDeliveryTerminal uses.
     */
    Boolean isPizzaInBasket() {
        for (Product product : basketUseCase.getProductList()) {
            if (Objects.equals(product.getCategoryId(), PIZZA_CATEGORY)) {
                if (!Objects.equals(product.getAmount(), 0)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected DeliveryId getDeliveryId() {
        // Priority: a stored store point whose terminal id matches an entry in getPointsStore,
        // then the default delivery terminal when the view has no id, then the view's own id. A
        // stored id that matches nothing falls through to the later steps.
        String pointStoreId = preferencesManager.getPointStoreId();
        if (pointStoreId != null) {
            for (DeliveryId deliveryId : mConstants.getPointsStore()) {
                if (deliveryId.getTerminalID().equals(pointStoreId)) {
                    return deliveryId;
                }
            }
        }
        // When no default delivery terminal is configured, the view's id is returned even if it is
        // null.
        if (orderingActivity.getDeliveryId() == null && mConstants.getTerminalForDelivery() != null) {
            // Если точка самовывоза не выбрана
            DeliveryId deliveryId = new DeliveryId();
            deliveryId.setTerminalID(mConstants.getTerminalForDelivery().getId());
            // Side effect: with no delivery zones configured, this call also records the default
            // terminal as the selected one.
            if (mConstants.getDeliveryZones() == null) {
                mConstants.setSelectedTerminal(mConstants.getTerminalForDelivery());
            }
            return deliveryId;
        } else {
            // Если точка самовывоза выбрана
            return orderingActivity.getDeliveryId();
        }
    }

    @Override
    public String createComment(PaymentMethods paymentMethod, String error) {
        String paymentMethodStr = convertPaymentMethodToString(paymentMethod);
        String bonuses = TextHelper.getInstance().formatDoubleToPriceString(getAvailableBonuses(paymentMethod));
        Address address = getAddress();

        String addressStr = "";
        // The address part is built only for delivery orders; for pickup it stays empty and is
        // left out of the comment.
        if (orderingActivity.isDelivery()) {
            addressStr = getString(R.string.address) + " ";

            // The city appears only when more than one city is available.
            if (mConstants.getCitiesAvailable().size() > 1) {
                addressStr += getString(R.string.city_short) + " " + address.getCity() + ", ";
            }

            addressStr += getString(R.string.street_short) + " " + address.getStreet() + ", " +
                    getString(R.string.house_short) + " " + address.getHome();
            // Optional parts are appended only when non-empty, so street Main, house 5 and
            // apartment 12 give "street Main, house 5, apartment 12" in the app's short labels.
            if (!TextUtils.isEmpty(address.getEntrance()))
                addressStr += ", " + getString(R.string.entrance_short) + " " + address.getEntrance();
            if (!TextUtils.isEmpty(address.getFloor()))
                addressStr += ", " + getString(R.string.floor_short) + " " + address.getFloor();
            if (!TextUtils.isEmpty(address.getApartment()))
                addressStr += ", " + getString(R.string.apartment_short) + " " + address.getApartment();
        }

        String promoStr = "";
        Gift gift = mConstants.getFirstOrderGift() != null ?
                mConstants.getFirstOrderGift() : mConstants.getPromoCodeGift();

        // isGiftDiscountMax can open this block with no gift at all; gift is then null and no
        // promo text is added.
        if (isGiftDiscountMax() || (gift != null && gift.getType() == 1)) {


            if (mConstants.getFirstOrderGift() != null) {
                gift = mConstants.getFirstOrderGift();
                promoStr += getString(R.string.first_order);
            } else if (mConstants.getPromoCodeGift() != null) {
                gift = mConstants.getPromoCodeGift();
                promoStr += getString(R.string.promotion).toUpperCase(Locale.getDefault()) + " - " + gift.getTitle();
            }

            if (gift != null) {
                if (gift.getType() == 1) {
                    // Appends the name of the first purchased product whose id equals the gift
                    // parameter, or nothing if none matches.
                    for (Product product : getPurchases())
                        if (gift.getParameter().equals(product.getId())) {
                            promoStr += " (" + product.getName() + ")";
                            break;
                        }
                } else if (gift.getType() == 2) {
                    promoStr += " (" + gift.getParameter() + "%)";
                } else if (gift.getType() == 3) {
                    promoStr += " (" + gift.getParameter() + " " + getString(R.string.currency) + ")";
                } else {
                    // Any type other than 1, 2 or 3 aborts building the comment, and therefore the
                    // order.
                    throw new IllegalArgumentException();
                }
            }
        }

        // Called again here, so its side effect on the selected terminal can also happen while
        // building the comment.
        DeliveryId deliveryId = getDeliveryId();

        String number = TextHelper.formatPhoneNumber(preferencesManager.getUserNumber());
        String time = "";
        // The time appears only when the date picker is shown on delivery; a selected time of 0
        // adds the "enter the time" note.
        if (mConstants.isShowDatePickerOnDelivery()) {
            time += ", " + getString(R.string.the_time) + " " + TimeParser.getDateWithDays(orderingActivity.getOrderTime());
            if (orderingActivity.getSelectedTime() == 0) {
                time += " (" + getString(R.string.enter_the_time) + ")";
            }
        }

        // Every optional segment starts with ", ", so a segment that is left empty drops out
        // cleanly, and the text ends with a period. The phone appears only for SMART_TOUCH
        // servers. A zone whose name is the literal text "null" is skipped. getHavePets is
        // appended with no separator of its own.
        StringBuilder commentBuilder =
                new StringBuilder()
                        .append("Android v.")
                        .append("2.4")
                        .append(mConstants.getServerType() == ServerTypes.SMART_TOUCH ? ", " + getString(R.string.the_phone) + " " + number : "")
                        .append(mConstants.getAddPointToComment() && deliveryId != null ? ", " + getString(R.string.the_point_place) + " " + deliveryId.getNamePoint() : "")
                        .append(orderingActivity.isNotCallCheck() ? ", " + orderingActivity.getString(R.string.not_call_me) : "")
                        .append(", ").append(orderingActivity.getString(R.string.the_payment)).append(" ").append(paymentMethodStr)
                        .append(TextUtils.isEmpty(error) ? "" : " (" + error + ")")
                        .append(isDelivery() && mSelectedDeliveryZone != null && !"null".equals(mSelectedDeliveryZone.getName()) ? ", " + orderingActivity.getString(R.string.delivery_zone) + ": " + mSelectedDeliveryZone.getName() : "")
                        .append(TextUtils.isEmpty(addressStr) ? "" : ", " + addressStr)
                        .append(time)
                        .append(TextUtils.isEmpty(orderingActivity.getUserComment()) ? "" : ", " + getString(R.string.the_comment) + " " + orderingActivity.getUserComment())
                        .append(orderingActivity.getHavePets())
                        .append(mConstants.isDontNeedSticks() ? "" : ", " + getString(R.string.count_sticks) + " " + orderingActivity.getCountStick())
                        .append(mConstants.isTrainingSticks() ? ", " + getString(R.string.number_of_training) + " " + orderingActivity.getTrainingStickCount() : "")
                        .append(orderingActivity.isCheckBonuses() ? ", " + getString(R.string.order_write_off) + " " + bonuses + " " + getString(R.string.order_bonuses_short) : "")
                        .append(!TextUtils.isEmpty(promoStr) ? ", " + promoStr : "")
                        .append(createAwardsUsageInfo())
                        .append(".");
        return commentBuilder.toString();
    }

}
