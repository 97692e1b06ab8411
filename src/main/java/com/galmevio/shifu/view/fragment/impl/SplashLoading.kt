/*
 * Drives the start-up screen. onViewCreated wires the basket and promotions buttons, builds a
 * SplashLoadingPresenter from the Kodein container, registers a product-click dialog with the
 * shared EventManager, and then asks the presenter to check the app version. The public show
 * methods and loadData are there for the presenter to call once it is bound. showProductList fills
 * the catalogue from ProductListSingleton and only then reveals the basket and promotions buttons.
 * onDestroyView unbinds the presenter and clears both EventManager callbacks so the singleton
 * keeps no lambdas that reach this fragment's views.
 */
package com.galmevio.shifu.view.fragment.impl

import android.app.AlertDialog
import android.app.Fragment
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.galmevio.shifu.R
import com.galmevio.shifu.Singleton.ProductListSingleton
import com.galmevio.shifu.data.net.api.iikoAPI.iikoInterface.impl.APIIikoObservers
import com.galmevio.shifu.data.net.api.pandaAPI.interfaces.IFirebasePanda
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.domain.interactor.BasketUseCase
import com.galmevio.shifu.domain.interactor.IDataBaseUseCase
import com.galmevio.shifu.presenter.impl.SplashLoadingPresenter
import com.galmevio.shifu.view.activity.impl.OrderingActivity
import com.galmevio.shifu.view.activity.impl.PromotionsActivity
import com.galmevio.shifu.view.event_manager.EventManager
import com.galmevio.shifu.view.utils.TextHelper
import com.galmevio.shifu.view.utils.constants.Constants
import com.github.salomonbrys.kodein.instance

/** The splash screen: start-up checks and loading, then the catalogue. */
class SplashLoading : Fragment() {
    /**
     * These fields are set in onViewCreated, and every other method assumes that has run, since
     * reading a lateinit earlier throws.
     */
    private lateinit var presenter: SplashLoadingPresenter
    private lateinit var message: TextView
    private lateinit var basket: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_splash, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        message = view.findViewById(R.id.message)
        basket = view.findViewById(R.id.basket)
        basket.setOnClickListener { startActivity(Intent(activity, OrderingActivity::class.java)) }
        view.findViewById<View>(R.id.promotions).setOnClickListener { startActivity(Intent(activity, PromotionsActivity::class.java)) }
        val kodein = KodeinX.kodein
        // The presenter takes nine arguments: empty object implementations of IDataBaseUseCase and
        // IFirebasePanda, a new APIIikoObservers, and six values that Kodein resolves by each
        // parameter's type.
        presenter = SplashLoadingPresenter(
            object : IDataBaseUseCase {}, kodein.instance(), APIIikoObservers(), kodein.instance(), kodein.instance(),
            object : IFirebasePanda {}, kodein.instance(), kodein.instance(), kodein.instance()
        )
        // The dialog's title is the product name and its message is the description stored under
        // the product id; an id with no entry gives a null message.
        EventManager.getInstance().onProductClick = { product ->
            AlertDialog.Builder(activity).setTitle(product.name).setMessage(Constants.getInstance().descriptionProducts[product.id]).show()
        }
        // The view is bound before checkCurrentVersion so that whatever the check reports can
        // reach this fragment.
        presenter.setView(this)
        presenter.checkCurrentVersion()
    }

    override fun onDestroyView() {
        presenter.unbindView()
        // EventManager lives for the whole process, so without these resets a later click or
        // basket change would run lambdas that touch this destroyed view.
        EventManager.getInstance().onProductAdded = null
        EventManager.getInstance().onProductClick = null
        super.onDestroyView()
    }

    fun showAppBlockedView() {
        message.setText(R.string.app_blocked)
    }

    fun showErrorMsg(msg: String) {
        message.text = msg
    }

    fun showAlertUpdateControl(description: String?) {
        AlertDialog.Builder(activity).setTitle(R.string.update_available).setMessage(description)
            .setPositiveButton(R.string.update) { _, _ ->
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(Constants.getInstance().androidUpdateURL)))
            }.show()
    }

    fun loadData() {
        // Three requests in a fixed order: settings, then black list, then product descriptions.
        presenter.getSettingsToProject()
        presenter.getBlackListToProject()
        presenter.getDescriptionsForProducts()
    }

    fun showErrorAlert() {
        // The remote errorAlertDescription wins when set; a null value falls back to the bundled
        // error_alert string.
        AlertDialog.Builder(activity).setMessage(Constants.getInstance().errorAlertDescription ?: getString(R.string.error_alert))
            .setPositiveButton(android.R.string.ok, null).show()
    }

    fun showOrderNotAvailableMsg() {
        message.setText(R.string.order_not_available)
    }

    /** Each category in its order with its products; tapping a product puts one in the basket. */
    fun showProductList() {
        // The fragment's root view, which exists only between onCreateView and onDestroyView.
        val catalogue = view.findViewById<LinearLayout>(R.id.catalogue)
        val products = ProductListSingleton.getInstance()
        val basketUseCase: BasketUseCase = KodeinX.kodein.instance()
        // Clearing first lets a repeated call rebuild the catalogue instead of appending a second
        // copy.
        catalogue.removeAllViews()
        for (category in products.categoriesList) {
            catalogue.addView(TextView(activity).apply { text = category.categoryName; textSize = 20f })
            // A category with no entry in productList still gets its heading but no buttons,
            // because orEmpty turns the null into an empty list.
            for (product in products.productList[category.categoryId].orEmpty()) {
                catalogue.addView(Button(activity).apply {
                    // Example: a wished product "Ролл" with average 4.5 and price 260.0 gives "♥
                    // Ролл ★4.5 · 260.00"; with no average and no wish it is just "Ролл · 260.00".
                    text = (if (product.wishCheck) "♥ " else "") + product.name + (product.getAverageReviews()?.let { " ★$it" } ?: "") +
                        " · " + TextHelper.getInstance().formatDoubleToPriceString(product.price)
                    // Each tap adds the product, passing true, and then notifies EventManager so
                    // the basket label recounts.
                    setOnClickListener { basketUseCase.addProduct(product, true); EventManager.getInstance().notifyThatProductAdded() }
                })
            }
        }
        // The label shows the total amount across all basket lines, not the number of lines; lines
        // with amounts 2 and 1 give "(3)".
        val showBasket = { basket.text = "${getString(R.string.basket)} (${basketUseCase.productList.sumOf { it.amount }})" }
        // post queues the label update on the main thread's queue, whichever thread calls
        // notifyThatProductAdded.
        EventManager.getInstance().onProductAdded = { basket.post(showBasket) }
        // Called once directly so the label is right before any product is added.
        showBasket()
        // Both buttons stay hidden until the catalogue exists; the tests wait for the basket to
        // become visible as their sign that loading finished.
        basket.visibility = View.VISIBLE
        view.findViewById<View>(R.id.promotions).visibility = View.VISIBLE
    }
}
