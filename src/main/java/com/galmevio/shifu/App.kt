/*
 * Builds the app's dependency container when the process starts. It reads the server base URL from
 * resources, derives one Retrofit client per path prefix under it, and binds every service into
 * KodeinX.kodein. Other code resolves services by type from that container, so the container must
 * be assigned before any of them is requested. All bindings but one are instances created eagerly
 * in this block; IDataRepository alone is built lazily on first request.
 */
package com.galmevio.shifu

import android.app.Application
import com.galmevio.shifu.Singleton.ProductListSingleton
import com.galmevio.shifu.data.dbSQL.impl.BasketDataBase
import com.galmevio.shifu.data.dbSQL.impl.WishListDataBase
import com.galmevio.shifu.data.net.api.apiIThinkers.iThinkersInterface.IThinkersAPI
import com.galmevio.shifu.data.net.api.firebaseAPI.IFirebaseSettings
import com.galmevio.shifu.data.net.api.firebaseAPI.awards.IAwardsApi
import com.galmevio.shifu.data.net.api.firebaseAPI.blacklist.IBlackListApi
import com.galmevio.shifu.data.net.api.firebaseAPI.promotions.IPromotionsApi
import com.galmevio.shifu.data.net.api.firebaseAPI.review.IReviewApi
import com.galmevio.shifu.data.net.api.iikoTransportAPI.IikoTransportApi
import com.galmevio.shifu.data.net.api.posterAPI.deliveryDB.IDatabaseDelivery
import com.galmevio.shifu.data.preference.IPreferencesManager
import com.galmevio.shifu.data.preference.PreferencesManager
import com.galmevio.shifu.data.repository.base.IDataRepository
import com.galmevio.shifu.data.repository.impl.IikoTransportDataRepositoryFlavor
import com.galmevio.shifu.data.utils.TelegramLogger
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.domain.interactor.BasketUseCase
import com.galmevio.shifu.epayments.wayforpay.WayForPayInterface
import com.galmevio.shifu.view.event_manager.EventManager
import com.galmevio.shifu.view.utils.constants.Constants
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.singleton
import com.google.maps.GeoApiContext
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/** Fills the app's container with every service and store the screens resolve. */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        // Each client's base URL is this string with a path appended and no separator added.
        // Retrofit rejects a base URL whose path does not end in "/", which every path passed to
        // retrofit() does.
        val url = getString(R.string.server_url)
        // Each call builds a separate Retrofit, and by default a new OkHttpClient with OkHttp's
        // standard timeouts. createAsync makes calls run through OkHttp's own asynchronous
        // enqueue, so a subscribeOn scheduler does not pick the network thread.
        fun retrofit(path: String, client: OkHttpClient = OkHttpClient()) = Retrofit.Builder().baseUrl(url + path).client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
            .build()
        // Like the Firebase SDK, the Firebase client waits for its data: the presenters' own timeouts decide.
        val firebase = retrofit("firebase/", OkHttpClient.Builder().readTimeout(0, TimeUnit.SECONDS).build())
        // Kept in a local so the BasketDataBase binding and BasketUseCase share one helper, and
        // with it one connection to basket.db.
        val basketDataBase = BasketDataBase(this)
        KodeinX.kodein = Kodein {
            // These getInstance calls return process-wide objects, so code that resolves them here
            // and code that calls getInstance directly see the same state.
            bind<Constants>() with instance(Constants.getInstance())
            bind<ProductListSingleton>() with instance(ProductListSingleton.getInstance())
            bind<EventManager>() with instance(EventManager.getInstance())
            bind<TelegramLogger>() with instance(TelegramLogger())
            bind<IPreferencesManager>() with instance(PreferencesManager(this@App))
            bind<BasketDataBase>() with instance(basketDataBase)
            bind<WishListDataBase>() with instance(WishListDataBase(this@App))
            bind<BasketUseCase>() with instance(BasketUseCase(basketDataBase))
            // All six Firebase interfaces share the single client above, with its read timeout of
            // zero.
            bind<IFirebaseSettings>() with instance(firebase.create(IFirebaseSettings::class.java))
            bind<IBlackListApi>() with instance(firebase.create(IBlackListApi::class.java))
            bind<IAwardsApi>() with instance(firebase.create(IAwardsApi::class.java))
            bind<IReviewApi>() with instance(firebase.create(IReviewApi::class.java))
            bind<IPromotionsApi>() with instance(firebase.create(IPromotionsApi::class.java))
            bind<IDatabaseDelivery>() with instance(firebase.create(IDatabaseDelivery::class.java))
            bind<IikoTransportApi>() with instance(retrofit("iiko/api/1/").create(IikoTransportApi::class.java))
            bind<IThinkersAPI>() with instance(retrofit("reserve/").create(IThinkersAPI::class.java))
            bind<WayForPayInterface>() with instance(retrofit("payment/").create(WayForPayInterface::class.java))
            // No slash is added, so Maps requests go to the server URL followed directly by
            // "maps", using the key from resources.
            bind<GeoApiContext>() with instance(GeoApiContext.Builder().baseUrlOverride(url + "maps").apiKey(getString(R.string.maps_key)).build())
            // Bound as a lazy singleton, so construction waits for the first request, after
            // KodeinX.kodein has been assigned; code that reads the container while being
            // constructed therefore succeeds.
            bind<IDataRepository>() with singleton { IikoTransportDataRepositoryFlavor() }
        }
    }
}
