/*
 * One shared Constants instance, reached through getInstance, holds the build switches in app and
 * the payment ids. It also holds many mutable fields that start at neutral defaults (false, zero,
 * null or empty) and are assigned from outside. isIiko, isIikoCard, city, activeTerminals and
 * terminalForDelivery are recomputed on each read from the fields they depend on. Every screen and
 * test in the process shares this one object, so an assignment stays visible to all later readers
 * until it is set again.
 */
package com.galmevio.shifu.view.utils.constants

import com.galmevio.shifu.data.net.api.firebaseAPI.awards.entities.AwardsInfo
import com.galmevio.shifu.data.net.api.firebaseAPI.awards.entities.UserAwardsInfo
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.CategoryDiscount
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.City
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.DeliveryTerminal
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.DeliveryZone
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.Gift
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.MenuType
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.Settings
import com.galmevio.shifu.domain.model.iiko.pojo.PostOrderToIiko.DeliveryId
import com.galmevio.shifu.domain.model.shifu.firebaseModel.CitiesAvailable

/** The app's current configuration: build switches, remote settings and the chosen city. One object. */
class Constants private constructor() {
    val app = AppConfig()
    var serverType = ServerTypes.IIKO
    /**
     * This getter follows serverType on every read, while isFirebase and isFrontPad are fixed at
     * false.
     */
    val isIiko get() = serverType == ServerTypes.IIKO
    val isFirebase = false
    val isFrontPad = false
    val paymentTypesIds = PaymentTypesIds()
    /**
     * This check is true only while bonusSystem is IIKO_CARD, and it is re-read on each access.
     */
    val isIikoCard get() = bonusSystem == BonusSystems.IIKO_CARD
    /**
     * These order type ids are kept apart for courier delivery and for pickup by the client.
     */
    val deliveryOrderTypeId = "DeliveryByCourier"
    val pickUpOrderTypeId = "DeliveryByClient"
    val androidMarketingSource = "android"

    /**
     * Reading settings, or city (which goes through it), before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var settings: Settings
    var currentCityId = ""
    /** The city of the settings whose spot id was chosen. */
    val city: City get() = settings.city.first { it?.spot_id == currentCityId }
    var citiesAvailable: List<CitiesAvailable> = emptyList()
    var pointsStore: List<DeliveryId> = emptyList()
    var pointStoreList: List<DeliveryTerminal> = emptyList()
    /**
     * Comparing with true drops terminals whose active flag is false as well as those where it is
     * null.
     */
    val activeTerminals get() = pointStoreList.filter { it.active == true }
    var selectedTerminal: DeliveryTerminal? = null
    /**
     * The first active terminal in pointStoreList order, or null when none is active; it is
     * separate from selectedTerminal.
     */
    val terminalForDelivery get() = activeTerminals.firstOrNull()
    var showPointsOnProductsScreen = false
    var storagesIds: List<String>? = null
    var deliveryZones: List<DeliveryZone>? = null
    var menuTypes: List<MenuType>? = null
    var spotId = ""
    var brandId: String? = null
    var orderLimit: Double? = null
    var showDeliveryInfo = false
    var cash = false
    var cashOrCardForPickup = false
    var street = ""
    var home = ""
    var callMeCheckBoxEnabled = false
    var addressLocation: String? = null
    var firNotificationKey: String? = null
    var workingHours = ""
    var checkStreet = false
    var hideCardPaymentForCategoriesId: List<String>? = null
    var mapDeliveryZone: String? = null
    var categoriesStock: List<String>? = null
    var address = ""

    var authenticationEnabled = true
    var pushHistoryEnabled = false
    var discountOnOrder = 0.0
    var showCallButton = false
    var telegramJobLink: String? = null
    var terminalsForPickupEnabled = false
    var showIikoOrderStatus = false
    var blockModifiers = false
    var orderForFutureDaysAllowed = 0
    var defaultLanguage: String? = null
    var offerAgreement = false
    var offerAgreementLink: String? = null
    var wantThisApp: String? = null
    /**
     * Independent of app.storageLeftovers, which starts true; this one starts false, and neither
     * field updates the other.
     */
    var storageLeftovers = false
    var errorAlertDescription: String? = null
    var giftProductId: String? = null
    var giftForNewUser = false
    var productScreenAnimUrl: String? = null
    var productScreenAnimEnable = false
    var terminalsForDeliveryEnabled = false
    var staticBonusPercent = 0.0
    var showPlacedOrderDeliveryInfo = false
    var enableDiscountForCard = false
    var addPointToComment = false
    var loadRating = false
    var citySwitcher = false
    var canChangeBirthday = false
    var hideProfileImage = false
    var discounts: List<CategoryDiscount> = emptyList()
    var bonusWalletId: String? = null
    var blockCurrentDayOrder = false
    var branchLink: String? = null
    var numberOfSticks = 0
    var numberTrainingSticks = 0
    var allowBonusesForCardPayment = false
    var bannersCategoryId: String? = null
    var loyaltyConditionsLink: String? = null
    var awardsEnable = false
    var awardsInfo: AwardsInfo? = null
    var userAwardsInfo: UserAwardsInfo? = null
    var cashForDelivery = false
    var customBonuses = false
    var bonusesOrPickupDiscount = false
    var priceRounding: Int? = null
    var bonusRounding: Int? = null
    var sumRounding: Int? = null
    var rateAppFrequency: Int? = null
    var authenticationSkipButtonEnable = false
    var additionalAddressFieldsEnabled = false
    var bonusSystem = BonusSystems.NONE
    var hideBonusesReceived = false
    var androidUpdateURL: String? = null
    /**
     * Product descriptions keyed by product id; SplashLoading's product dialog looks them up here.
     */
    var descriptionProducts: Map<String, String> = emptyMap()

    var defaultProducts: List<String> = emptyList()
    var defaultProductsZero: List<String> = emptyList()
    var sousProducts: List<String> = emptyList()
    var additionalProducts: List<String> = emptyList()
    var hiddenProducts: List<String> = emptyList()
    var hiddenCategories: List<String> = emptyList()
    var categoriesOrder: List<String> = emptyList()
    var filterIngredientsList: List<String>? = null
    var wrongIngredientsList: List<String> = emptyList()
    var categoriesDrawable: Map<String, String> = emptyMap()
    var promotionCategoryId: String? = null
    var customCategory: String? = null

    var pickupDiscount = 0.0
    var pickupDiscountID: String? = null
    var deliveryDiscount = 0.0
    var deliveryDiscountId: String? = null
    var freeDeliveryItemId: String? = null
    var firstOrderGift: Gift? = null
    var promoCodeGift: Gift? = null
    var isShowDatePickerOnDelivery = true
    var isDontNeedSticks = false
    var isTrainingSticks = false

    /**
     * Has the same effect as assigning authenticationEnabled, under a shorter setter name.
     */
    fun setAuthentication(value: Boolean) {
        authenticationEnabled = value
    }

    fun setPushHistoryOn(value: Boolean) {
        pushHistoryEnabled = value
    }

    companion object {
        private val instance = Constants()

        @JvmStatic
        fun getInstance() = instance
    }
}
