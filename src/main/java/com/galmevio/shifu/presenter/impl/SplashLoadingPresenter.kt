/*
 * Drives the splash screen's startup: it pulls remote settings, version data and block-list data,
 * then the product catalogue, and pushes the results into shared Constants and
 * ProductListSingleton state. The public entry points are checkCurrentVersion,
 * getBlackListToProject, getSettingsToProject and getDescriptionsForProducts, and each starts its
 * own Rx request. getSettingsToProject applies app and city settings through setUserCity and only
 * then starts getProducts, so the catalogue load sees the flags it just wrote. getProducts joins
 * the products built by getProductsSingle with awards data, restores the saved basket and wish
 * marks, and then tells the SplashLoading view to show the list. Every subscription goes into one
 * composite disposable, which unbindView disposes.
 */
package com.galmevio.shifu.presenter.impl

import android.content.Intent
import androidx.collection.ArrayMap
import com.github.salomonbrys.kodein.instance
import com.galmevio.shifu.Singleton.ProductListSingleton
import com.galmevio.shifu.data.dbSQL.impl.BasketDataBase
import com.galmevio.shifu.data.dbSQL.impl.WishListDataBase
import com.galmevio.shifu.data.net.api.firebaseAPI.IFirebaseSettings
import com.galmevio.shifu.data.net.api.firebaseAPI.awards.IAwardsApi
import com.galmevio.shifu.data.net.api.firebaseAPI.awards.entities.AwardsInfo
import com.galmevio.shifu.data.net.api.firebaseAPI.awards.entities.UserAwardsInfo
import com.galmevio.shifu.data.net.api.firebaseAPI.blacklist.IBlackListApi
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.City
import com.galmevio.shifu.data.net.api.firebaseAPI.review.IReviewApi
import com.galmevio.shifu.data.net.api.iikoAPI.iikoInterface.impl.APIIikoObservers
import com.galmevio.shifu.data.net.api.pandaAPI.interfaces.IFirebasePanda
import com.galmevio.shifu.data.net.api.posterAPI.deliveryDB.IDatabaseDelivery
import com.galmevio.shifu.data.net.rxjava.RxCompositeDisposable
import com.galmevio.shifu.data.preference.IPreferencesManager
import com.galmevio.shifu.data.repository.base.IDataRepository
import com.galmevio.shifu.data.utils.AppLogger
import com.galmevio.shifu.data.utils.AwardsUtil
import com.galmevio.shifu.data.utils.TelegramLogger
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.domain.interactor.BasketUseCase
import com.galmevio.shifu.domain.interactor.IDataBaseUseCase
import com.galmevio.shifu.domain.model.iiko.pojo.PostOrderToIiko.DeliveryId
import com.galmevio.shifu.domain.model.shifu.Categories
import com.galmevio.shifu.domain.model.shifu.Product
import com.galmevio.shifu.domain.model.shifu.ProductGroupModifier
import com.galmevio.shifu.domain.model.shifu.ProductModifier
import com.galmevio.shifu.domain.model.shifu.SelectedCategories
import com.galmevio.shifu.domain.model.shifu.firebaseModel.CitiesAvailable
import com.galmevio.shifu.exceptions.blacklist.UserBlockedException
import com.galmevio.shifu.notification.utils.PushNotificationUtil
import com.galmevio.shifu.presenter.base.BasePresenter
import com.galmevio.shifu.view.activity.impl.PushNotificationActivity
import com.galmevio.shifu.view.event_manager.EventManager
import com.galmevio.shifu.view.event_manager.callback.EventGetProduct
import com.galmevio.shifu.view.fragment.impl.SplashLoading
import com.galmevio.shifu.view.utils.TextHelper
import com.galmevio.shifu.view.utils.constants.BonusSystems
import com.galmevio.shifu.view.utils.constants.Constants
import com.onesignal.OneSignal
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlin.math.roundToInt

/**
 * Presenter for SplashLoading. The constructor supplies the databases and APIs, and further
 * services are pulled from the Kodein container when the presenter is built. setView must run
 * before any request result arrives, because every result handler dereferences the lateinit view.
 */
open class SplashLoadingPresenter(
    private val mDatabaseUseCase: IDataBaseUseCase,
    val mBasketUseCase: BasketUseCase,
    private val mApiIiko: APIIikoObservers,
    val preferencesManager: IPreferencesManager,
    private val mIDatabaseDelivery: IDatabaseDelivery,
    private val mIFirebasePanda: IFirebasePanda,
    private val mWishListDataBase: WishListDataBase,
    private val mBasketDataBase: BasketDataBase,
    private val mFirebaseSettings: IFirebaseSettings
) : BasePresenter<SplashLoading> {


    /**
     * These services are resolved from KodeinX.kodein once, when the presenter is created. They
     * are protected, so subclasses that override the open methods can use them.
     */
    protected val reviewApi: IReviewApi = KodeinX.kodein.instance<IReviewApi>()
    protected val awardsApi: IAwardsApi = KodeinX.kodein.instance<IAwardsApi>()
    protected val mConstants: Constants = KodeinX.kodein.instance<Constants>()
    protected val blackListApi: IBlackListApi = KodeinX.kodein.instance<IBlackListApi>()
    protected val mEventManager: EventManager = KodeinX.kodein.instance<EventManager>()
    protected val telegramLogger: TelegramLogger = KodeinX.kodein.instance<TelegramLogger>()
    protected val mDataRepository: IDataRepository = KodeinX.kodein.instance<IDataRepository>()
    protected val mProductListSingleton: ProductListSingleton = KodeinX.kodein.instance<ProductListSingleton>()

    /**
     * Assigned by setView. Reading it before then throws UninitializedPropertyAccessException, and
     * every result handler here reads it.
     */
    private lateinit var mSplashLoading: SplashLoading
    /**
     * Collects every subscription made here. getProducts also registers under
     * PRODUCT_OBSERVABLE_ID, so a later call can see that a load is already registered.
     */
    private val mDisposable = RxCompositeDisposable()
    /**
     * Set by getBlackListToProject when the user's number is flagged. The getProducts success
     * handler reads it to skip showProductList, so it only has effect if the block-list answer
     * arrives before the products do.
     */
    private var isThisUserBlack = false
    /**
     * Holds the visible catalogue products after filtering. Each getProductsSingle call rebuilds
     * it from empty, and checkInDatabase and the wish-list step look products up here.
     */
    var mProductList: ArrayList<Product> = arrayListOf()

    override fun setView(t: SplashLoading) {
        this.mSplashLoading = t
    }

    /**
     * Disposes the composite, releasing every subscription collected in mDisposable, including the
     * product load.
     */
    override fun unbindView() {
        mDisposable.dispose()
    }

    /**
     * Makes sure the selected category exists in the current categoriesList. If nothing is
     * selected, or the selected id is no longer listed, the first category is selected, provided
     * at least one category exists. With an empty list the selection is left alone. Example: a
     * selected id "7" with categories ["3","5"] becomes "3".
     */
    private fun checkSelectedCategoryNotNull() {
        val selectedCategory = ProductListSingleton.getInstance().selectedCategories
        val existingSelectedCategory = mProductListSingleton.categoriesList.firstOrNull {
            selectedCategory != null && it.categoryId == selectedCategory.categoryId
        }
        if (existingSelectedCategory == null && mProductListSingleton.categoriesList.size > 0) {
            val firstCategoryId = mProductListSingleton.categoriesList[0].categoryId
            val firstCategoryName = mProductListSingleton.categoriesList[0].categoryName
            ProductListSingleton.getInstance().selectedCategories =
                SelectedCategories(firstCategoryId, firstCategoryName, true)
        }
    }

    /**
     * Rebuilds the in-memory basket from the basket database after a catalogue load. Each stored
     * item is matched by id against the visible catalogue plus promotions. Items that no longer
     * exist are dropped without notice, and matched ones go through convertItem and then
     * addProductToBasket.
     */
    protected open fun checkInDatabase() {
        // Clearing first stops the restore from stacking on top of a basket built by an earlier
        // load.
        mBasketUseCase.removeAllPurchases()
        val listBasket = mBasketDataBase.productList
        for (product in listBasket) {
            // The lookup list is rebuilt for each stored item. Promotions are appended after
            // mProductList, so a product present in both is found as its catalogue entry.
            val catalogue = ArrayList(mProductList)
            catalogue.addAll(mProductListSingleton.promotionsList)
            val idProductForBasket = product.id
            val finalProduct =
                findProduct(idProductForBasket, catalogue) ?: continue
            val restoredProduct = convertItem(product, finalProduct)
            addProductToBasket(restoredProduct)
        }
    }

    /**
     * Returns the first match for id, walking products in order. For each product its variants are
     * checked before the product itself, so a variant id wins over a later product with the same
     * id. Returns null when nothing matches, including for an empty list.
     */
    protected open fun findProduct(
        id: String,
        products: ArrayList<Product>
    ): Product? {
        products.forEach { itemProduct ->
            itemProduct.productVariants?.isNotEmpty()?.let { isNotEmpty ->
                if (isNotEmpty) {
                    itemProduct.productVariants.forEach {
                        if (it.id == id) {
                            return it
                        }
                    }
                }
            }
            if (itemProduct.id == id)
                return itemProduct
        }
        return null
    }

    /**
     * Builds the product to put back into the basket from one stored item. When the item stored
     * modifiers and modifiers are not blocked, a copy of p is made, all its modifier amounts are
     * zeroed, and the stored amounts are written back by group and modifier id. Otherwise p itself
     * is used. In both cases the amount is then set from the stored count, capped by stock
     * leftovers.
     */
    protected open fun convertItem(item: BasketDataBase.BasketItem, p: Product): Product {
        var finalProduct = p

        if (item.modifiers.isNotEmpty() && !mConstants.blockModifiers) {
            /*
             * Если у нас были модификаторы в БД, то делам копию продукта и сбрасываем все from DataBase
             */
            val changedProduct = Product(p)
            // Zeroing every amount first means modifiers absent from the stored item end at 0,
            // rather than keeping the amounts the catalogue product carried.
            for (modifier in changedProduct.modifiers) {
                modifier.amount = 0
            }
            for (group in changedProduct.groupModifiers) {
                for (mods in group.modifiers) {
                    mods.amount = 0
                }
            }

            // Restore the modifier amounts saved in the basket database onto the copy
            finalProduct = changedProduct

            // A stored modifier with a groupId is looked up inside the group modifier with that
            // id. One without a groupId is looked up among the product's plain modifiers. Stored
            // modifiers whose group or id is not found on the product are ignored.
            for (modifiersFromDB in item.modifiers) {
                if (modifiersFromDB.groupId != null) {
                    var modifierGroup: ProductGroupModifier? = null
                    for (groupModifier in changedProduct.groupModifiers) {
                        if (groupModifier.modifierId == modifiersFromDB.groupId) {
                            modifierGroup = groupModifier
                            break
                        }
                    }
                    if (modifierGroup != null) {
                        var modifierChild: ProductModifier? = null
                        modifierGroup.modifiers?.let { modifiers ->
                            for (productModifier in modifiers) {
                                if (productModifier.modifierId == modifiersFromDB.modifierId) {
                                    modifierChild = productModifier
                                    break
                                }
                            }
                        }
                        modifierChild?.amount = modifiersFromDB.amount!!
                    }
                } else {
                    var modifier: ProductModifier? = null

                    for (productModifier in changedProduct.modifiers) {
                        if (productModifier.modifierId == modifiersFromDB.modifierId) {
                            modifier = productModifier
                            break
                        }
                    }
                    if (modifier != null)
                        modifier.amount = modifiersFromDB.amount
                }

            }
        }

        val countFromDb = item.count

        // Worked cases: a stored count of 5 with storageLeftovers 2.6 gives amount 3 (leftovers
        // rounded, never above the count). A stored count of 2 with leftovers 10.0 keeps 2.
        // Leftovers of 0 with any positive count give 0, which addProductToBasket then skips.
        if (countFromDb > finalProduct.storageLeftovers) {
            finalProduct.amount =
                finalProduct.storageLeftovers.roundToInt().coerceAtMost(countFromDb)
        } else {
            finalProduct.amount = countFromDb
        }

        return finalProduct
    }

    /**
     * Adds a restored product to the basket use case and notifies listeners. Products with an
     * amount of 0 or less are skipped. Product.check is set to true only when the product has no
     * modifications or when settings block modifiers.
     */
    protected open fun addProductToBasket(product: Product) {
        if (product.amount > 0) {
            if (product.hasModifications() && !mConstants.blockModifiers) {
            } else {
                product.check = true
            }
            // addProduct receives the amount reduced by one, so a restored count of 3 reaches
            // addProduct as 2.
            product.amount = product.amount - 1
            mBasketUseCase.addProduct(product, false)

            // Fired once per restored product, so listeners get one event per basket line.
            EventManager.getInstance().notifyThatProductAdded()
        }
    }

    /**
     * Loads product descriptions into a local map keyed by product id. The map is published to
     * mConstants.descriptionProducts only when the stream completes. A stream that fails part way
     * leaves the previous descriptions in place and only logs the error.
     */
    fun getDescriptionsForProducts(){

        val arrayMap = ArrayMap<String, String>()
        mDisposable.add(mIDatabaseDelivery.getDescriptionForProducts()
            .doOnComplete {
                mConstants.descriptionProducts = arrayMap
            }
            .subscribe ({
                            arrayMap[it.id] = it.description
            }, {
                AppLogger.e(it)
                AppLogger.toCrashlytics(it)
            }))
    }

    /**
     * Checks the remote version record and the user's block-list status, then picks the splash
     * path. Three Singles are composed lazily. checkBlackList queries the block list only when a
     * user number is stored. A listed user becomes a UserBlockedException that carries the block
     * text, and if fetching that text fails, the exception carries an empty message instead.
     */
    fun checkCurrentVersion() {
        val getBlockText = blackListApi.text
            .onErrorReturn { "" }
            .flatMap { text -> Single.error<Boolean>(UserBlockedException(text)) }

        val isInBlackList = blackListApi.isUserInBlackList(preferencesManager.userNumber)
            .flatMap { itIsInBlackList ->
                if (itIsInBlackList)
                    getBlockText
                else
                    Single.just(false)
            }

        val checkBlackList = Single.just(preferencesManager.userNumber.isNotEmpty())
            .flatMap { hasUserNumber ->
                if (hasUserNumber)
                    isInBlackList
                else
                    Single.just(false)
            }

        // The 40 second timeout covers only the version request, not the block-list lookup chained
        // after it. Once the block-list check passes, the version record itself is passed on.
        mDisposable.add(mFirebaseSettings.currentVersion()
            .timeout(40, TimeUnit.SECONDS)
            .flatMap { version -> checkBlackList.map { version } }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ versionInfo ->

                if (versionInfo.blockApp) {
                    // A blockApp flag in the version record ends here, ahead of any error message
                    // or update check.
                    mSplashLoading.showAppBlockedView()
                    return@subscribe
                }

                when {
                    // A non-empty Android error message takes precedence over the update
                    // comparison.
                    !versionInfo.androidErrorMessage.isNullOrEmpty() -> mSplashLoading.showErrorMsg(
                        versionInfo.androidErrorMessage!!
                    )
                    else -> try {
                        // The hard-coded literal is compared with the remote Android version, both
                        // parsed as doubles. Example: a remote "2.5" shows the update alert with
                        // the Android description, while "2.4" or "2.3" goes straight to loadData.
                        if ("2.4".toDouble() < versionInfo.android!!.toDouble()) {
                            mConstants.androidUpdateURL = versionInfo.androidUpdateURL
                            mSplashLoading.showAlertUpdateControl(versionInfo.descriptionAndroid)
                        } else {
                            mSplashLoading.loadData()
                        }
                    } catch (e: NumberFormatException) {
                        // An unparsable remote version is logged and treated as no update, so
                        // loading still continues.
                        AppLogger.toCrashlytics("Wrong android version field in firebase", e)
                        mSplashLoading.loadData()
                    }
                }
            }, {
                // A blocked user sees the block text and loading stops here; no loadData follows.
                if (it is UserBlockedException) {
                    mSplashLoading.showErrorMsg(it.msg)
                    return@subscribe
                }
                AppLogger.e(it)
                AppLogger.toCrashlytics("Error loading version from firebase", it)
                // Only a timeout of the version request shows the error alert. Any other failure
                // is logged, and loading goes ahead as if the check had passed.
                if (it is TimeoutException) {
                    mSplashLoading.showErrorAlert()
                } else {
                    mSplashLoading.loadData()
                }
            })
        )
    }

    /**
     * A second block-list check, this time against the project's block-list record from the
     * Firebase settings rather than the block-list API. The stored number is formatted, prefixed
     * with "+" and looked up in phoneNumbers. A true entry marks the user blocked and shows the
     * list's text.
     */
    fun getBlackListToProject() {

        val single = mFirebaseSettings.blackList()
            .firstOrError()
            .timeout(40, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())

        mDisposable.add(single.subscribe({ blackList ->
                    try {
                        if (blackList != null) {
                            val userNumber = "+" + TextHelper.formatPhoneNumber(preferencesManager.userNumber)
                            // A number missing from phoneNumbers throws NullPointerException here.
                            // The catch below only logs it, so an unlisted user goes on normally.
                            val flag = blackList.phoneNumbers[userNumber]!!
                            if (flag) {
                                isThisUserBlack = true
                                mSplashLoading.showErrorMsg(blackList.text.toString())
                            }
                        }
                    } catch (e: NullPointerException) {
                        AppLogger.e(e)
                        AppLogger.toCrashlytics("Some important in black list are null", e)
                    }
                },
                {
                    // Load failures, including the 40 second timeout, are only logged and do not
                    // hold up the splash flow.
                    AppLogger.e(it)
                    AppLogger.toCrashlytics("Error loading black list from firebase", it)
                })
        )
    }

    /**
     * Fetches the first settings record, with a 40 second timeout, and copies its fields into
     * mConstants and Constants.getInstance(). It then chooses the user's city and starts
     * getProducts. Most optional fields overwrite a constant only when present, so absent keys
     * keep their earlier values. A few, such as bonusWalletId, bannersCategoryId and the rounding
     * values, are assigned as they come.
     */
    fun getSettingsToProject() {
        val single = mFirebaseSettings.settings()
            .firstOrError()
            .timeout(40, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())

        val disposable = single.subscribe({ settings ->
            preferencesManager.telegramLogFromInstance = settings?.telegramLogFromInstance
            if (settings != null) {
                mConstants.settings = settings
            }
            try {
                // From here the handler runs inside a NullPointerException catch. A null settings
                // record, appSettings, category, city name or spot id aborts the remaining
                // assignments, skips getProducts and shows the error alert. Values already written
                // stay in place.
                settings?.appSettings?.bonusesAvailableToPay?.let { discount ->
                    if (discount != null) {
                        Constants.getInstance().discountOnOrder = discount
                    }
                }

                settings?.authentication?.let { authentication ->
                    if (authentication != null) {
                        mConstants.setAuthentication(false)
                    }
                }

                settings?.appSettings?.isPushHistoryOn?.let { pushHistoryOn ->
                    if (pushHistoryOn != null) {
                        mConstants.setPushHistoryOn(pushHistoryOn)
                    }
                }

                settings?.appSettings?.isShowCallButton?.let { isShowCallButton ->
                    if (isShowCallButton != null) {
                        mConstants.showCallButton = isShowCallButton
                    }
                }


                settings?.appSettings?.telegramJobLink?.let { telegramJobLink ->
                    if (telegramJobLink != null) {
                        mConstants.telegramJobLink = telegramJobLink
                    }
                }

                settings?.appSettings?.isTerminalsForPickupEnabled?.let { pointsOnProductsScreen ->
                    if (pointsOnProductsScreen != null) {
                        mConstants.terminalsForPickupEnabled = pointsOnProductsScreen
                    }
                }

                settings?.appSettings?.showIikoOrderStatus?.let { values ->
                    if (values != null) {
                        mConstants.showIikoOrderStatus = values
                    }
                }

                // blockModifiers decides later whether convertItem restores modifier amounts and
                // how addProductToBasket marks products, so it has to be set before getProducts
                // runs at the end of this handler.
                settings?.appSettings?.blockModifiers?.let { values ->
                    if (values != null) {
                        mConstants.blockModifiers = values
                    }
                }

                settings?.appSettings?.orderForFutureDaysAllowed?.let { value ->
                    if (value != null) {
                        mConstants.orderForFutureDaysAllowed = value
                    }
                }

                settings?.appSettings?.defaultLanguage?.let { defaultLanguage ->
                    if (defaultLanguage != null) {
                        mConstants.defaultLanguage = defaultLanguage
                    }
                }

                settings?.appSettings?.offerAgreement?.let { offerAgreement ->
                    if (offerAgreement != null) {
                        Constants.getInstance().offerAgreement = offerAgreement
                    }
                }

                settings?.appSettings?.offerAgreementLink?.let { offerAgreementLink ->
                    if (offerAgreementLink != null) {
                        Constants.getInstance().offerAgreementLink = offerAgreementLink
                    }
                }

                settings?.appSettings?.wantSameApp?.let { wantSameApp ->
                    if (wantSameApp != null) {
                        mConstants.wantThisApp = wantSameApp
                    }
                }

                settings?.appSettings?.storageLeftovers?.let { storageLeftovers ->
                    mConstants.storageLeftovers = storageLeftovers
                }

                settings?.appSettings?.errorAlertDescription?.let { errorAlertDescription ->
                    if (errorAlertDescription != null) {
                        mConstants.errorAlertDescription = errorAlertDescription
                    }
                }

                settings?.appSettings?.giftProductId?.let { giftProductId ->
                    if (giftProductId != null) {
                        mConstants.giftProductId = giftProductId
                    }
                }

                settings?.appSettings?.isGiftForNewUserEnabled?.let { isGiftForNewUserEnabled ->
                    if (isGiftForNewUserEnabled != null) {
                        mConstants.giftForNewUser = isGiftForNewUserEnabled
                    }
                }

                settings?.appSettings?.productScreenAnimUrl?.let { productScreenAnimUrl ->
                    if (productScreenAnimUrl != null) {
                        mConstants.productScreenAnimUrl = productScreenAnimUrl
                    }
                }

                settings?.appSettings?.productScreenAnimEnable?.let { productScreenAnimEnable ->
                    if (productScreenAnimEnable != null) {
                        mConstants.productScreenAnimEnable = productScreenAnimEnable
                    }
                }

                settings?.appSettings?.isTerminalsForDeliveryEnabled?.let { isPointsOnDeliveryEnabled ->
                    mConstants.terminalsForDeliveryEnabled = isPointsOnDeliveryEnabled
                }

                settings?.appSettings?.staticBonusPercent?.let { staticBonusPercent ->
                    if (staticBonusPercent != null) {
                        mConstants.staticBonusPercent = staticBonusPercent
                    }
                }

                settings?.appSettings?.showPlacedOrderDeliveryInfo?.let { showPlacedOrderDeliveryInfo ->
                    if (showPlacedOrderDeliveryInfo != null) {
                        mConstants.showPlacedOrderDeliveryInfo = showPlacedOrderDeliveryInfo
                    }
                }

                settings?.appSettings?.enableDiscountForCard?.let { discount ->
                    if (discount != null) {
                        mConstants.enableDiscountForCard = discount
                    }
                }

                settings?.appSettings?.addPointToComment?.let { addPointToComment ->
                    if (addPointToComment != null) {
                        mConstants.addPointToComment = addPointToComment
                    }
                }
                settings?.appSettings?.loadRating?.let { loadRating ->
                    if (loadRating != null) {
                        mConstants.loadRating = loadRating
                    }
                }
                settings?.appSettings?.citySwitcher?.let { values ->
                    if (values != null) {
                        mConstants.citySwitcher = values
                    }
                }
                settings?.appSettings?.canChangeBirthday?.let { canChangeBirthday ->
                    if (canChangeBirthday != null) {
                        mConstants.canChangeBirthday = canChangeBirthday
                    }
                }
                settings?.appSettings?.hideProfileImage?.let { hideProfileImage ->
                    if (hideProfileImage != null) {
                        mConstants.hideProfileImage = hideProfileImage
                    }
                }
                settings?.appSettings?.discounts?.let { value ->
                    if (value != null) {
                        mConstants.discounts = value
                    }
                }
                mConstants.bonusWalletId = settings!!.appSettings.bonusWalletId
                settings.appSettings.blockCurrentDayOrder?.let { blockCurrentDayOrder ->
                    if (blockCurrentDayOrder != null) {
                        mConstants.blockCurrentDayOrder = blockCurrentDayOrder
                    }
                }
                settings.appSettings.branchLink?.let { value ->
                    if (value != null) {
                        mConstants.branchLink = value
                    }
                }
                settings.appSettings.numberOfSticks?.let { value ->
                    if (value != null) {
                        mConstants.numberOfSticks = value
                    }
                }
                settings.appSettings.numberTrainingSticks?.let { value ->
                    if (value != null) {
                        mConstants.numberTrainingSticks = value
                    }
                }
                settings.appSettings.allowBonusesForCardPayment?.let { value ->
                    if (value != null) {
                        mConstants.allowBonusesForCardPayment = value
                    }
                }
                mConstants.bannersCategoryId = settings.appSettings.bannersCategoryId
                mConstants.loyaltyConditionsLink = settings.appSettings.loyaltyConditionsLink
                // getProducts reads awardsEnable to decide whether awards, user awards and orders
                // are requested at all.
                settings.appSettings.awardsEnable?.let { awardsEnable ->
                    if (awardsEnable != null) {
                        mConstants.awardsEnable = awardsEnable
                    }
                }
                settings.appSettings.cashForDelivery?.let { cashForDelivery ->
                    if (cashForDelivery != null) {
                        mConstants.cashForDelivery = cashForDelivery
                    }
                }
                settings.appSettings.customBonuses?.let { value ->
                    if (value != null) {
                        mConstants.customBonuses = value
                    }
                }
                settings.appSettings.bonusesOrPickupDiscount?.let { value ->
                    if (value != null) {
                        mConstants.bonusesOrPickupDiscount = value
                    }
                }
                mConstants.priceRounding = settings.appSettings.priceRounding
                mConstants.bonusRounding = settings.appSettings.bonusRounding
                mConstants.sumRounding = settings.appSettings.sumRounding
                mConstants.rateAppFrequency = settings.appSettings.rateAppFrequency
                settings.appSettings.authenticationSkipButtonEnable?.let { value ->
                    if (value != null) {
                        mConstants.authenticationSkipButtonEnable = value
                    }
                }
                settings.appSettings.isAdditionalAddressFieldsEnabled?.let { value ->
                    if (value != null) {
                        mConstants.additionalAddressFieldsEnabled = value
                    }
                }

                // Numeric codes map to bonus systems: 1 gives POSTER_BONUSES, 2 POSTER_DISCOUNT, 3
                // IIKO_CARD and 4 PLAZIUS. Any other present value, for example 0 or 7, selects
                // NONE. A missing value leaves the previous system in place.
                settings.appSettings.bonusesSystem?.let { value ->
                    if (value != null) {
                        when (value) {
                            1 -> mConstants.bonusSystem = BonusSystems.POSTER_BONUSES
                            2 -> mConstants.bonusSystem = BonusSystems.POSTER_DISCOUNT
                            3 -> mConstants.bonusSystem = BonusSystems.IIKO_CARD
                            4 -> mConstants.bonusSystem = BonusSystems.PLAZIUS
                            else -> mConstants.bonusSystem = BonusSystems.NONE
                        }
                    }
                }

                // OneSignal is set up only for a non-empty id, so an empty string is treated like
                // a missing one. Initialisation uses the view's application context, so a view
                // without a context ends in the NullPointerException catch.
                settings.appSettings.oneSignalId?.let { value ->
                    if (value != null) {
                        val oneSignalId = if(value.isEmpty()) null else value
                        if (oneSignalId != null) {
                            OneSignal.setLogLevel(
                                OneSignal.LOG_LEVEL.VERBOSE,
                                OneSignal.LOG_LEVEL.NONE)
                            // Initialize with the OneSignal App ID from the settings
                            OneSignal.initWithContext(mSplashLoading.context!!.applicationContext!!)
                            OneSignal.setAppId(oneSignalId)
                        }
                    }
                }

                // The category block is required: a null category throws here and is handled by
                // the catch.
                val defaultProducts = settings.category!!.defaultProducts
                if (defaultProducts != null) {
                    mConstants.defaultProducts = defaultProducts
                }
                val categoriesOrder = settings.category.categoriesOrder
                if (categoriesOrder != null) {
                    mConstants.categoriesOrder = categoriesOrder
                }

                val additionalProds = settings.category.additionalProducts
                if(additionalProds != null){
                    mConstants.additionalProducts = additionalProds
                }
                val listHiddenProducts = settings.category.hiddenProducts
                if (listHiddenProducts != null) {
                    mConstants.hiddenProducts = listHiddenProducts
                }

                val hiddenCategories = settings.category.hiddenCategories
                if (hiddenCategories != null) {
                    mConstants.hiddenCategories = hiddenCategories
                }

                val filterIngredientsList = settings.category.filterIngredientsList
                mConstants.filterIngredientsList = filterIngredientsList

                val wrongIngredients = settings.category.wrongIngredientslist
                if (wrongIngredients != null) {
                    mConstants.wrongIngredientsList = wrongIngredients
                }
                val categoriesDrawable = settings.category.categoriesDrawable
                if (categoriesDrawable != null) {
                    mConstants.categoriesDrawable = categoriesDrawable
                }

                settings.appSettings.hideBonusesReceived.let { hideBonusesReceived ->
                    if (hideBonusesReceived != null) {
                        Constants.getInstance().hideBonusesReceived = hideBonusesReceived
                    }
                }


                var isCityExistsInPrefs = false
                val citiesAvailable = ArrayList<CitiesAvailable>()
                // Every city is added to citiesAvailable, and each one whose name equals the saved
                // city name is applied through setUserCity. If several cities share that name, the
                // last one applied wins.
                for (itemCity in settings.city) {
                    citiesAvailable.add(
                        CitiesAvailable(
                            itemCity?.name!!,
                            itemCity.orderAvailable,
                            itemCity.spot_id!!
                        )
                    )
                    if (preferencesManager.userCityName == itemCity.name) {
                        setUserCity(itemCity)
                        isCityExistsInPrefs = true
                    }
                }

                // When the saved city is not among the settings, all preferences are cleared
                // through the activity and the first city in the list becomes the user's city.
                if (!isCityExistsInPrefs) {
                    val act = mSplashLoading.getActivity()
                    preferencesManager.clearAll(act!!)
                    setUserCity(settings.city[0]!!)
                }

                when {
                    // Every backend flag leads to the same getProducts call. getProducts itself
                    // returns early if a load is already registered.
                    mConstants.isIiko -> {
                        getProducts()
                    }
                    mConstants.isFirebase -> {
                        getProducts()
                    }
                    mConstants.isFrontPad -> {
                        getProducts()
                    }
                    else -> {
                        getProducts()
                    }
                }
                // This assignment runs on the main thread before getProducts' success handler can
                // be delivered there, so citiesAvailable is set by the time the list is shown.
                Constants.getInstance().citiesAvailable = citiesAvailable

            } catch (e: NullPointerException) {
                AppLogger.e(e)
                AppLogger.toCrashlytics("Some important app settings are null", e)
                mSplashLoading.showErrorAlert()
            }
        }, {
            AppLogger.e(it)
            AppLogger.toCrashlytics("Error loading settings from firebase", it)
            telegramLogger.forceLog("Error loading app settings $it")
            mSplashLoading.showErrorAlert()
        })
        mDisposable.add(disposable)
    }

    /**
     * Copies one city's settings into the shared constants and chooses the pickup terminal. Name,
     * showDeliveryInfo, spot_id, isCallMeCheckBoxEnabled and address are required. A null in any
     * of them, or in a terminal's active flag, throws NullPointerException, which is logged and
     * shown as the error alert, with the earlier fields already written.
     */
    private fun setUserCity(itemCity: City) {
        try {
            preferencesManager.userCityName = itemCity.name!!
            Constants.getInstance().orderLimit = itemCity.orderLimit
            Constants.getInstance().showDeliveryInfo = itemCity.showDeliveryInfo!!

            itemCity.cash?.let { cash ->
                Constants.getInstance().cash = cash

            }

            itemCity.cashOrCardForPickup?.let { cashOrCardForPickup ->
                Constants.getInstance().cashOrCardForPickup = cashOrCardForPickup
            }

            if (itemCity.street != null)
                Constants.getInstance().street = itemCity.street!!

            if (itemCity.home != null)
                Constants.getInstance().home = itemCity.home!!
            Constants.getInstance().spotId = itemCity.spot_id!!
            Constants.getInstance().callMeCheckBoxEnabled = itemCity.isCallMeCheckBoxEnabled!!
            Constants.getInstance().addressLocation = itemCity.addressLocation
            Constants.getInstance().firNotificationKey = itemCity.firNotificationKey
            if (itemCity.workingHours != null)
                Constants.getInstance().workingHours = itemCity.workingHours!!
            itemCity.brandId?.let { brandId ->
                if (brandId != null) {
                    mConstants.brandId = brandId
                }
            }
            mConstants.currentCityId = itemCity.spot_id!!

            itemCity.checkStreet?.let { checkStreet ->
                mConstants.checkStreet = checkStreet
            }

            mConstants.hideCardPaymentForCategoriesId = itemCity.hideCardPaymentForCategoriesId

            mConstants.mapDeliveryZone = itemCity.mapDeliveryZone

            // getProductsSingle reads these menuTypes to pick the selected menu type, so this city
            // has to be applied before the catalogue is built.
            mConstants.menuTypes = itemCity.menuTypes

            mConstants.deliveryZones = itemCity.deliveryZone

            mConstants.categoriesStock = itemCity.categoriesStock

            Constants.getInstance().address = itemCity.address!!

            // Terminals are kept twice: as DeliveryId entries in pointsStore, and as the raw list
            // in pointStoreList, which the selection below works on.
            val pointsStore = ArrayList<DeliveryId>()
            for (terminal in itemCity.deliveryTerminals) {
                pointsStore.add(DeliveryId(terminal.id, terminal.address, terminal.active))
            }

            Constants.getInstance().pointsStore = pointsStore
            mConstants.pointStoreList = itemCity.deliveryTerminals

            // The flag is true only when at least one terminal is active and every active terminal
            // has storagesIds. Examples: A active with storages plus B active without storages
            // gives false. A active with storages plus C inactive without storages gives true. No
            // active terminal at all gives false.
            var showPointStoreSelectDialogOnMapScreen = false
            if (mConstants.pointStoreList.firstOrNull { it.active!! } != null) {
                val activePointWithoutStorages =
                    mConstants.pointStoreList.firstOrNull { it.active!! && it.storagesIds == null }
                if (activePointWithoutStorages == null) {
                    showPointStoreSelectDialogOnMapScreen = true
                }
            }

            mConstants.showPointsOnProductsScreen = showPointStoreSelectDialogOnMapScreen

            // With terminals shown, the saved terminal id is kept if it still names an active
            // terminal; otherwise the first active terminal with storagesIds is picked, and its id
            // is saved back. Its storagesIds become mConstants.storagesIds. Without terminals, the
            // city's storagesIds are used and the saved id is cleared.
            if (mConstants.showPointsOnProductsScreen) {
                val savedPointStoreId = preferencesManager.pointStoreId
                var selectedTerminal =
                    if (savedPointStoreId != null) {
                        mConstants.pointStoreList.firstOrNull { it.active!! && it.id == savedPointStoreId }
                    } else {
                        null
                    }
                if (selectedTerminal == null) {
                    selectedTerminal =
                        mConstants.pointStoreList.firstOrNull { it.active!! && it.storagesIds != null }
                }

                mConstants.selectedTerminal = selectedTerminal
                mConstants.storagesIds = selectedTerminal!!.storagesIds

                preferencesManager.pointStoreId =
                    selectedTerminal.id
            } else {
                mConstants.selectedTerminal = null
                mConstants.storagesIds = itemCity.storagesIds
                preferencesManager.pointStoreId = null
            }
        } catch (e: NullPointerException) {
            AppLogger.e(e)
            AppLogger.toCrashlytics("Some important city settings are null", e)
            mSplashLoading.showErrorAlert()
        }
    }


    /**
     * Loads the catalogue together with awards data and hands it to the view. The whole chain is
     * registered under PRODUCT_OBSERVABLE_ID, so a call made while that entry is in the composite
     * returns at once.
     */
    private fun getProducts() {
        if (mDisposable.contains(PRODUCT_OBSERVABLE_ID))
            return

        val phoneNumber = preferencesManager.userNumber

        // Awards, user awards and orders are requested only when awards are enabled and a number
        // is stored. Each request falls back to an empty value on error, so awards failures never
        // fail the catalogue load.
        val getAwardsInfo = if (mConstants.awardsEnable && phoneNumber.isNotEmpty()) {
            awardsApi.info
                .onErrorReturn { AwardsInfo() }
        } else {
            Single.just(AwardsInfo())
        }

        val getUserAwardsInfo = if (mConstants.awardsEnable && phoneNumber.isNotEmpty()) {
            awardsApi.getUserAwardsInfo(phoneNumber)
                .onErrorReturn { UserAwardsInfo() }
        } else {
            Single.just(UserAwardsInfo())
        }

        val getOrders = if (mConstants.awardsEnable && phoneNumber.isNotEmpty()) {
            mDataRepository.getMyOrders(phoneNumber)
                .onErrorReturn { emptyList() }
        } else {
            Single.just(emptyList())
        }

        // Single.zip waits for all four sources. getProductsSingle() is called right here, so the
        // singleton lists are cleared as soon as getProducts runs, before anything is subscribed.
        val getProductsWithAwards =
            Single.zip(
                getProductsSingle(),
                getAwardsInfo,
                getUserAwardsInfo,
                getOrders
            ) { products, awards, userAwards, orders ->
                if (awards.availableAwards.isNotEmpty() && mConstants.awardsEnable) {
                    // Awards are applied only when the awards info lists at least one award. The
                    // recalculated user info is written back, and any rise in balance is reported
                    // as received medals: a balance of 2 before and 5 after reports 3, while no
                    // rise reports nothing. Both calls are subscribed on their own, and their
                    // errors are only logged.
                    val prevBalance = userAwards.balance

                    mConstants.awardsInfo = awards
                    mConstants.userAwardsInfo = AwardsUtil.calculateAwards(awards, userAwards, orders)

                    awardsApi.setUserAwardsInfo(phoneNumber, mConstants.userAwardsInfo!!).subscribe({}, { AppLogger.e(it) })

                    val diff = (mConstants.userAwardsInfo?.balance ?: 0) - prevBalance
                    if (diff > 0) {
                        awardsApi.addReceivedMedals(diff).subscribe({}, { AppLogger.e(it) })
                    }
                }

                products
            }

        // For a stored number, the user record is fetched first. If that fails, preferences and
        // the basket database are cleared and loading continues anyway, so a missing user only
        // resets local state.
        mDisposable.add(
            Single.just(phoneNumber.isNotEmpty())
                .subscribeOn(Schedulers.io())
                .flatMap { isUserExists ->
                    if (isUserExists)
                        mDataRepository.getUser(phoneNumber)
                            .map { true }
                            .doOnError { preferencesManager.clearAll(mSplashLoading.getActivity()!!) }
                            .doOnError { mBasketUseCase.clearBasketDB() }
                            .onErrorReturn { true }
                    else
                        Single.just(true)
                }
                .flatMap { getProductsWithAwards }
                .doOnSuccess { checkSelectedCategoryNotNull() }
                .observeOn(Schedulers.io())
                .doOnSuccess { checkInDatabase() }
                .doOnSuccess { products ->
                    mConstants.awardsInfo?.productsPrices?.let { pricesMap ->
                        products.forEach { product ->
                            pricesMap[product.id]?.let {
                                // Products named in awardsInfo.productsPrices get that value as
                                // needAwardsCount; the others keep theirs. Like
                                // checkSelectedCategoryNotNull and checkInDatabase before it, this
                                // runs after the catalogue is built, and from checkInDatabase on
                                // the work runs on the io scheduler.
                                product.needAwardsCount = it
                            }
                        }
                    }
                }
                .toObservable()
                .flatMap {
                    // Marks wished products by id in mProductList, skipping ids that match no
                    // visible product. An empty wish list still completes, so toList emits an
                    // empty list and the success handler runs.
                    Observable.fromIterable(mWishListDataBase.productList)
                        .doOnNext { id ->
                            mProductList.firstOrNull { it.id == id }?.wishCheck = true
                        }
                }
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The view is told about an unavailable city before the list is shown. A user
                    // flagged by getBlackListToProject gets no product list.
                    if (!mConstants.city.orderAvailable)
                        mSplashLoading.showOrderNotAvailableMsg()

                    if (!isThisUserBlack)
                        mSplashLoading.showProductList()

                    // A product id left by a push notification opens that product once and is then
                    // cleared, so later loads do not reopen it.
                    PushNotificationUtil.productId?.let { productId ->
                        EventGetProduct.getProduct(productId)?.also { product ->
                            mEventManager.onItemClick(product)
                        }
                        PushNotificationUtil.productId = null
                    }

                    // The push notification list opens once per raised flag, and only when the app
                    // enables push notifications.
                    if (PushNotificationUtil.openPushNotificationList && mConstants.app.enablePushNotifications) {
                        PushNotificationUtil.openPushNotificationList = false
                        mSplashLoading.startActivity(Intent(mSplashLoading.getContext(), PushNotificationActivity::class.java))
                    }
                }, {
                    // Failures of the product request or of the local restore steps end here with
                    // the error alert; the awards and user requests have already fallen back
                    // above.
                    AppLogger.e(it)
                    AppLogger.toCrashlytics("Error loading products from server", it)
                    telegramLogger.forceLog(it.toString())
                    mSplashLoading.showErrorAlert()
                }),
            PRODUCT_OBSERVABLE_ID
        )
    }


    /**
     * Builds the catalogue Single and resets the singleton state it fills; the reset runs when the
     * method is called, not when the Single is subscribed. The repository products are collected,
     * optionally merged with average reviews, then streamed one by one through filters. These
     * route each product into banners, all products, defaults, promotions, the visible list, the
     * modifier list and per-category lists. On success the categories are stored, filtered by menu
     * type and ordered.
     */
    protected open fun getProductsSingle(): Single<MutableList<Product>> {
        this.mProductList = arrayListOf()
        mProductListSingleton.banners.clear()
        mProductListSingleton.allProducts.clear()
        mProductListSingleton.defaultProducts.clear()
        mProductListSingleton.defaultProductsZero.clear()
        mProductListSingleton.sousProducts.clear()
        mProductListSingleton.productList=ArrayMap()
        mProductListSingleton.additionalProducts.clear()
        mProductListSingleton.promotionsList = arrayListOf()
        val modifireList = arrayListOf<Product>()
        val categoryList = arrayListOf<Categories>()
        val selectedTypeId = preferencesManager.menuTypeId
        val menuTypesList = mConstants.menuTypes

        // The menu type is the one matching the saved menuTypeId, falling back to the first type.
        // With no menu types, selectedType is null, and later every category is kept.
        val selectedType = if (!menuTypesList.isNullOrEmpty()) {
            menuTypesList.firstOrNull { it.id != null && it.id == selectedTypeId } ?: menuTypesList[0]
        } else {
            null
        }

        return mDataRepository.products
            .subscribeOn(Schedulers.io())
            .toList()
            .toObservable()
            .run {
                // Review averages are fetched only when loadRating is on. A failed request becomes
                // an empty map, so products just keep their current rating.
                if (mConstants.loadRating) {
                    zipWith(reviewApi.getAverageReviews().onErrorReturn { emptyMap() }
                        .toObservable()) { products, av ->
                        products.forEach { product ->
                            av[product.id]?.let { product.setAverageReviews(it) }
                        }
                        products
                    }
                } else {
                    this
                }
            }
            .flatMap { Observable.fromIterable(it) }
            .filter {
                // Products of the banners category are diverted: they are added to banners and
                // removed from the stream whenever that add returns true. With no banners category
                // id, every product passes.
                if (mConstants.bannersCategoryId.isNullOrEmpty() || mConstants.bannersCategoryId != it.categoryId)
                    true
                else
                    mProductListSingleton.banners.add(it).not()
            }
            .doOnNext { product ->
                mProductListSingleton.allProducts.add(product)
                // Default product lists are filled before the visibility filters, so hidden or
                // invisible products can still be defaults. The same holds for promotion-category
                // products just below.
                if (mConstants.defaultProducts.contains(product.id)) {
                    mProductListSingleton.defaultProducts.add(product)
                }
                if (mConstants.defaultProductsZero.contains(product.id)) {
                    mProductListSingleton.defaultProductsZero.add(product)
                }
            }
            .doOnNext { product ->
                if (!mConstants.promotionCategoryId.isNullOrEmpty() && product.categoryId == mConstants.promotionCategoryId)
                    mProductListSingleton.promotionsList.add(product)
            }
            .filter { it.visible }
            .filter {
                // The gift product is captured into the singleton and kept out of the visible
                // list. This filter runs before the hidden filters, so a hidden gift product is
                // still captured.
                if (it.id == mConstants.giftProductId)
                    mProductListSingleton.giftProduct = it
                mConstants.giftProductId != it.id
            }
            .filter { !mConstants.hiddenCategories.contains(it.categoryId) }
            .filter { !mConstants.hiddenProducts.contains(it.id) }
            .doOnNext { product ->
                mProductList.add(product)
                modifireList.add(product)
                if (mConstants.additionalProducts.contains(product.id)) {
                    mProductListSingleton.additionalProducts.add(product)
                }

                if (mConstants.sousProducts.contains(product.id)) {
                    mProductListSingleton.sousProducts.add(product)
                }

                if (product.isDiscount) {
                    //дополнительно добавляем все акционные продукты в раздел скидок
                    mProductListSingleton.promotionsList.add(product)
                }

                // for Category
                if (product.categoryId != null) {
                    // Adds the product to its own category, creating the category the first time
                    // its id appears.
                    checkCategory(
                        product,
                        categoryList,
                        product.categoryId!!,
                        product.categoryName!!
                    )
                    // A product with positive leftovers is also listed under CATEGORY_IN_STOCK,
                    // unless that category is hidden or the product is on the stop list.
                    if (mConstants.app.storageLeftovers && product.hasStorageLeftovers() && product.storageLeftovers > 0 && !mConstants.hiddenCategories.contains(
                            CATEGORY_IN_STOCK
                        ) && !mConstants.settings.category.stopList.contains(product.id)
                    ) {
                        checkCategory(product, categoryList, CATEGORY_IN_STOCK, "В наличии")
                    }
                }
            }
            .doOnNext { product ->
                if (mConstants.settings.category.stopList.contains(product.id)) {
                    // Stop-listed products get zero leftovers only after the in-stock check above,
                    // which is why that check tests the stop list itself.
                    product.storageLeftovers = 0.0
                }
            }
            .toList()
            .doOnSuccess {
                mProductListSingleton.modifireList = modifireList
                mProductListSingleton.categoryList = categoryList

                // Only categories of the selected menu type reach categoriesList, while
                // categoryList keeps all of them.
                val availCategories = categoryList.filter { category ->
                    selectedType == null || selectedType.categoriesIds.contains(category.categoryId)
                }

                val sortedCategories = ArrayList(availCategories)
                // Each category named in categoriesOrder gets its index as its order, and then the
                // list is sorted by order. Example: categoriesOrder ["b","a"] gives b order 0 and
                // a order 1. Categories not named keep their existing order value, and equal
                // orders keep their relative position, since the sort is stable.
                mConstants.categoriesOrder.forEachIndexed() { index, categoryId ->
                    sortedCategories.firstOrNull { it.categoryId == categoryId }?.order = index
                }
                sortedCategories.sortWith(Comparator { cat1, cat2 ->
                    cat1.order.compareTo(cat2.order)
                })

                mProductListSingleton.categoriesList = sortedCategories
            }
    }


    /**
     * Groups a product under categoryId in productList. The first product for an id creates the
     * entry and a Categories record; if the id equals customCategory, it also becomes the selected
     * category. Later products for that id are appended. Because getProductsSingle resets
     * productList, each load starts the grouping afresh.
     */
    private fun checkCategory(
        product: Product,
        categoryList: ArrayList<Categories>,
        categoryId: String,
        categoryName: String
    ) {
        if (!mProductListSingleton.productList.containsKey(categoryId)) {
            if (mConstants.customCategory == categoryId) {
                val selectedCategories =
                    SelectedCategories(categoryId, categoryName, true)
                mProductListSingleton.selectedCategories = selectedCategories
            }
            mProductListSingleton.productList[categoryId] = arrayListOf(product)
            categoryList.add(
                Categories(
                    categoryId,
                    categoryName
                )
            )
        } else {
            mProductListSingleton.productList[categoryId]?.add(product)
        }
    }

    private companion object {
        /**
         * CATEGORY_IN_STOCK serves as both the productList key and the category id of the in-stock
         * listing. PRODUCT_OBSERVABLE_ID is the key getProducts uses in the composite disposable.
         */
        @Deprecated("Think, do we have to remove this id?)")
        private const val CATEGORY_IN_STOCK = "1000"
        @Deprecated("Do we have to remove this constant")
        private const val PRODUCT_OBSERVABLE_ID : Int = 1
    }
}
