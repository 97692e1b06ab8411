package com.galmevio.shifu.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.galmevio.shifu.R;
import com.galmevio.shifu.Singleton.ProductListSingleton;
import com.galmevio.shifu.StandIn;
import com.galmevio.shifu.data.net.api.firebaseAPI.awards.IAwardsApi;
import com.galmevio.shifu.data.net.api.firebaseAPI.awards.entities.AwardsInfo;
import com.galmevio.shifu.data.net.api.firebaseAPI.awards.entities.UserAwardsInfo;
import com.galmevio.shifu.data.dbSQL.impl.BasketDataBase;
import com.galmevio.shifu.data.dbSQL.impl.WishListDataBase;
import com.galmevio.shifu.di.KodeinX;
import com.galmevio.shifu.domain.interactor.BasketUseCase;
import com.galmevio.shifu.domain.model.shifu.Categories;
import com.galmevio.shifu.domain.model.shifu.Product;
import com.galmevio.shifu.domain.model.shifu.ProductGroupModifier;
import com.galmevio.shifu.domain.model.shifu.ProductModifier;
import com.galmevio.shifu.notification.utils.PushNotificationUtil;
import com.galmevio.shifu.view.activity.impl.MainActivity;
import com.galmevio.shifu.view.activity.impl.PushNotificationActivity;
import com.galmevio.shifu.view.utils.constants.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.plugins.RxJavaPlugins;

import static com.github.salomonbrys.kodein.TypesKt.TT;

/** The start from the launcher against the stand-in: checks, settings, city, catalogue, basket. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    /**
     * The app's "shifu" preferences; tests store userCityName and userNumber here to start as a
     * returning or signed-in user.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("shifu", Context.MODE_PRIVATE);
        // Cleared before every test so a city or number stored by an earlier test does not change
        // the start path.
        prefs.edit().clear().commit();
        // Reset so getLatestDialog and dialogMessage only see dialogs raised in the current test.
        ShadowAlertDialog.reset();
    }

    private MainActivity launch() throws Exception {
        return launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    private MainActivity launch(Intent intent) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The three conditions are the ways a start ends in these tests: an alert dialog, the
        // visible basket that marks the catalogue, or the message view no longer showing the app
        // name.
        StandIn.await(() -> ShadowAlertDialog.getLatestDialog() != null || catalogueShown(activity)
                || !message(activity).equals(activity.getString(R.string.app_name)));
        StandIn.settle();
        return activity;
    }

    private static boolean catalogueShown(MainActivity activity) {
        // The catalogue counts as shown when the basket view is visible.
        return activity.findViewById(R.id.basket).getVisibility() == View.VISIBLE;
    }

    private static String message(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.message)).getText().toString();
    }

    private static String dialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Returns null when no dialog has appeared since the last reset, otherwise the text of the
        // dialog's standard message view.
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static List<String> categoryNames() {
        return ProductListSingleton.getInstance().getCategoriesList().stream().map(Categories::getCategoryName).collect(Collectors.toList());
    }

    private static <T> T get(Class<T> type) {
        // Fetches the object bound for that type in the app's Kodein container with no tag, so the
        // test reads and seeds the same basket, wishlist and awards objects the app uses.
        return KodeinX.kodein.Instance(TT(type), null);
    }

    @Test
    public void startShowsCatalogueAndRestoresBasket() throws Exception {
        BasketDataBase basketDataBase = get(BasketDataBase.class);
        // Emptied first so the restored basket holds exactly the two rows saved below, in that
        // order.
        basketDataBase.clear();
        Product phila = new Product();
        phila.setId("p-phila");
        phila.setAmount(2);
        phila.setModifiers(List.of(new ProductModifier("m-ginger", null, 0, 2)));
        // The stored group modifier holds only "m-teriyaki" with amount 1; after restore the group
        // is expected to list two modifiers with amounts 0 and 1, so stored amounts are merged
        // into the catalogue's modifier list.
        phila.setGroupModifiers(List.of(new ProductGroupModifier("g-sauce", null, List.of(new ProductModifier("m-teriyaki", null, 0, 1)))));
        basketDataBase.save(phila);
        Product cali = new Product();
        cali.setId("p-cali");
        cali.setAmount(5);
        basketDataBase.save(cali);
        get(WishListDataBase.class).getWritableDatabase().execSQL("INSERT OR IGNORE INTO wishlist (id) VALUES (?)", new Object[]{"p-cali"});

        MainActivity activity = launch();

        assertTrue(catalogueShown(activity));
        Constants constants = Constants.getInstance();
        assertEquals("spot-kyiv", constants.getSpotId());
        assertEquals("Киев", prefs.getString("userCityName", ""));
        assertEquals("c-banners", constants.getBannersCategoryId());
        assertEquals(2, constants.getPointsStore().size());
        // The catalogue's three categories are followed by "В наличии" as the last category.
        assertEquals(List.of("Пицца", "Роллы", "Напитки", "В наличии"), categoryNames());
        assertEquals("Лосось, сливочный сыр, огурец", constants.getDescriptionProducts().get("p-phila"));

        List<Product> basket = get(BasketUseCase.class).getProductList();
        assertEquals(2, basket.size());
        Product restoredPhila = basket.get(0);
        assertEquals(2, restoredPhila.getAmount());
        assertEquals(2, restoredPhila.getModifiers().get(0).getAmount());
        assertEquals(List.of(0, 1), restoredPhila.getGroupModifiers().get(0).getModifiers().stream()
                .map(ProductModifier::getAmount).collect(Collectors.toList()));
        // The catalogue product lists are keyed by category id; "c-rolls" holds "p-phila" first.
        Product catalogPhila = ProductListSingleton.getInstance().getProductList().get("c-rolls").get(0);
        // Restoring the basket must not write the stored modifier amount 2 into the catalogue's
        // own product object, which keeps 0.
        assertEquals(0, catalogPhila.getModifiers().get(0).getAmount());
        assertTrue(basket.get(1).getWishCheck());
        assertEquals(4.5, catalogPhila.getAverageReviews(), 0);
        // 5 stored, 3.4 left in stock
        assertEquals(3, basket.get(1).getAmount());
        assertTrue(basket.get(1).getCheck());
    }

    @Test
    public void stoppedProductsAreNotInStockAndFailedAwardsWritesAreHandled() throws Exception {
        // A stored city and number make this a signed-in returning user, so the start reads and
        // writes that user's awards.
        prefs.edit().putString("userCityName", "Киев").putString("userNumber", "380501234567").commit();
        IAwardsApi real = get(IAwardsApi.class);
        List<String> writes = new ArrayList<>();
        // Reads go to the real API; both writes fail with an IOException, and setUserAwardsInfo
        // records the phone it was called with.
        IAwardsApi offline = new IAwardsApi() {
            public Single<AwardsInfo> getInfo() { return real.getInfo(); }
            public Single<UserAwardsInfo> getUserAwardsInfo(String phone) { return real.getUserAwardsInfo(phone); }
            public Completable setUserAwardsInfo(String phone, UserAwardsInfo info) { writes.add(phone); return Completable.error(new IOException("offline")); }
            public Completable addReceivedMedals(int count) { return Completable.error(new IOException("offline")); }
        };
        StandIn.bind(IAwardsApi.class, offline);
        List<Throwable> unhandled = new ArrayList<>();
        // Errors that reach no subscriber land in this list; the empty list asserted at 330 shows
        // the failed award write was handled by the app.
        RxJavaPlugins.setErrorHandler(unhandled::add);
        String stopList = StandIn.call("GET", "firebase/settings/category/stopList.json", null);
        try {
            // With "p-cola" and "p-cali" on the stop list, the "В наличии" category is expected to
            // disappear from the list.
            StandIn.call("PUT", "firebase/settings/category/stopList.json", "[\"p-cola\", \"p-cali\"]");
            assertTrue(catalogueShown(launch()));
            assertEquals(List.of("Пицца", "Роллы", "Напитки"), categoryNames());
            // Exactly one award write is attempted, for the stored number.
            assertEquals(List.of("380501234567"), writes);
            assertEquals(List.of(), unhandled);
        } finally {
            // Restores RxJava's default error handling so other tests are not affected by this
            // collecting handler.
            RxJavaPlugins.reset();
            StandIn.call("PUT", "firebase/settings/category/stopList.json", stopList);
        }
    }

    @Test
    public void pushOpensItsProductAndTheNotificationList() throws Exception {
        // The extras ask the start to open product "p-phila" and the push notification list.
        MainActivity activity = launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("productId", "p-phila").putExtra("openPushNotificationList", true));
        assertEquals("Филадельфия", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals(PushNotificationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // After the start the product id held by PushNotificationUtil is expected to be cleared,
        // so the product is opened only once.
        assertNull(PushNotificationUtil.INSTANCE.getProductId());
    }

    @Test
    public void versionRecordBranches() throws Exception {
        // The whole version record is saved and written back at the end, since each step below
        // changes one of its fields.
        String version = StandIn.call("GET", "firebase/version.json", null);
        try {
            StandIn.call("PUT", "firebase/version/blockApp.json", "true");
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_blocked), message(launch()));

            // blockApp is switched off first so the next launch reaches the error message branch.
            StandIn.call("PUT", "firebase/version/blockApp.json", "false");
            StandIn.call("PUT", "firebase/version/androidErrorMessage.json", "\"Сервис на обслуживании\"");
            MainActivity activity = launch();
            assertEquals("Сервис на обслуживании", message(activity));
            assertFalse(catalogueShown(activity));

            // With the error message empty and the version field set to "3.0", the start shows a
            // dialog with the update text and keeps the catalogue hidden.
            StandIn.call("PUT", "firebase/version/androidErrorMessage.json", "\"\"");
            StandIn.call("PUT", "firebase/version/android.json", "\"3.0\"");
            activity = launch();
            assertEquals("Новая версия с новым меню", dialogMessage());
            assertFalse(catalogueShown(activity));
        } finally {
            StandIn.call("PUT", "firebase/version.json", version);
        }
    }

    @Test
    public void blacklistedNumbersGetTheBlockText() throws Exception {
        // a returning user: without a stored city the settings clear the stored number
        prefs.edit().putString("userCityName", "Киев").commit();
        // on the blocked users list: stopped by the start-up check
        prefs.edit().putString("userNumber", "+38 050 999 99 99").commit();
        MainActivity activity = launch();
        assertEquals("Ваш номер заблокирован. Позвоните нам.", message(activity));
        assertFalse(catalogueShown(activity));

        // flagged in the settings' number map: the catalogue is loaded but not shown
        prefs.edit().putString("userNumber", "380508888888").commit();
        activity = launch();
        assertEquals("Ваш номер заблокирован. Позвоните нам.", message(activity));
        assertFalse(catalogueShown(activity));

        // present in the map but not flagged
        prefs.edit().putString("userNumber", "380501112233").commit();
        assertTrue(catalogueShown(launch()));
    }

    @Test
    public void storedCityIsChosenAndMissingSettingsShowTheErrorAlert() throws Exception {
        // A stored city picks that city's spot; for "Львов" the catalogue is shown together with
        // the order-not-available message.
        prefs.edit().putString("userCityName", "Львов").commit();
        MainActivity activity = launch();
        assertEquals("spot-lviv", Constants.getInstance().getSpotId());
        assertEquals(activity.getString(R.string.order_not_available), message(activity));
        assertTrue(catalogueShown(activity));

        String appSettings = StandIn.call("GET", "firebase/settings/appSettings.json", null);
        try {
            // With the app settings removed from the server, the start is expected to end in the
            // menu error dialog without the catalogue.
            StandIn.call("DELETE", "firebase/settings/appSettings.json", null);
            // Reset again because the first launch in this test may already have raised a dialog.
            ShadowAlertDialog.reset();
            activity = launch();
            assertEquals("Не удалось загрузить меню. Попробуйте позже.", dialogMessage());
            assertFalse(catalogueShown(activity));
        } finally {
            StandIn.call("PUT", "firebase/settings/appSettings.json", appSettings);
        }
    }
}
