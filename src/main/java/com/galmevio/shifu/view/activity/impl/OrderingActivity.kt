/*
 * Collects the order form's input and passes it to the ordering presenter, which reads the fields
 * back through these getters. onCreate builds the presenter and binds it before wiring the
 * controls, and onDestroy unbinds it. deliveryId follows the pickup spinner: delivery clears it,
 * and pickup sets the selected store point. The cash button posts the order directly, and the card
 * button starts a card payment.
 */
package com.galmevio.shifu.view.activity.impl

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.galmevio.shifu.R
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.domain.interactor.BasketUseCase
import com.galmevio.shifu.domain.model.iiko.pojo.PostOrderToIiko.Address
import com.galmevio.shifu.domain.model.iiko.pojo.PostOrderToIiko.DeliveryId
import com.galmevio.shifu.presenter.impl.JavaFlavorOrderingActivityPresenter
import com.galmevio.shifu.view.utils.constants.Constants
import com.galmevio.shifu.view.utils.constants.PaymentMethods
import com.github.salomonbrys.kodein.instance
import java.util.Calendar

/** The order form: delivery or pickup, address, time, extras, and the cash and card buttons. */
class OrderingActivity : Activity() {
    /** The chosen pickup point, or the terminal the presenter picked; null lets the presenter choose. */
    var deliveryId: DeliveryId? = null
    private lateinit var presenter: JavaFlavorOrderingActivityPresenter
    private val basketUseCase: BasketUseCase = KodeinX.kodein.instance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ordering)
        val kodein = KodeinX.kodein
        presenter = JavaFlavorOrderingActivityPresenter(
            basketUseCase, null, null, kodein.instance(), null, kodein.instance(), kodein.instance(), null, null, kodein.instance()
        )
        // Bound before any control can fire, since the presenter's sums read this view.
        presenter.setView(this)
        val points = Constants.getInstance().pointsStore
        val point = findViewById<Spinner>(R.id.point)
        point.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, points.map { it.namePoint })
        // Delivery clears deliveryId so the presenter chooses. Pickup takes the spinner's point,
        // or null when no item is selected, because getOrNull(-1) gives null.
        val pickPoint = { deliveryId = if (isDelivery()) null else points.getOrNull(point.selectedItemPosition) }
        point.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) = pickPoint()
            override fun onNothingSelected(parent: AdapterView<*>?) = pickPoint()
        }
        // Both listener arguments are ignored, because pickPoint reads the box again through
        // isDelivery.
        findViewById<CheckBox>(R.id.delivery).setOnCheckedChangeListener { _, _ -> pickPoint() }
        findViewById<View>(R.id.order_cash).setOnClickListener { presenter.postOrder(PaymentMethods.CASH, "") }
        findViewById<View>(R.id.order_card).setOnClickListener { presenter.payCard() }
        // Shows the basket as it is when the screen opens.
        updateUI()
    }

    override fun onDestroy() {
        presenter.unbindView()
        super.onDestroy()
    }

    /**
     * Trimmed field text; a blank field gives an empty string.
     */
    private fun text(id: Int) = findViewById<EditText>(id).text.toString().trim()

    private fun checked(id: Int) = findViewById<CheckBox>(id).isChecked

    fun isDelivery() = checked(R.id.delivery)

    fun isNotCallCheck() = checked(R.id.not_call)

    fun isCheckBonuses() = checked(R.id.bonuses)

    /**
     * Blank or non-numeric input counts as 0.
     */
    fun getStickCount() = text(R.id.sticks).toIntOrNull() ?: 0

    fun getCountStick() = getStickCount()

    fun getTrainingStickCount() = text(R.id.training_sticks).toIntOrNull() ?: 0

    fun getUserComment() = text(R.id.comment)

    fun getHavePets(): String = if (checked(R.id.pets)) getString(R.string.have_pets_comment) else ""

    fun getAddress() = Address("", text(R.id.street), text(R.id.home), text(R.id.entrance), text(R.id.floor), text(R.id.apartment))

    /** Minutes since midnight of the typed "HH:mm" time, 0 when none is typed. */
    fun getSelectedTime(): Int {
        // Parts that are not numbers are dropped. "09:30" gives 570, while "12:3x" leaves one part
        // and falls to 0.
        val parts = text(R.id.time).split(":").mapNotNull { it.toIntOrNull() }
        return if (parts.size == 2) parts[0] * 60 + parts[1] else 0
    }

    /** The typed time, today or else tomorrow; with none typed, an hour from now. */
    fun getOrderTime(): Long {
        val now = Calendar.getInstance()
        val minutes = getSelectedTime()
        // 0, which an entered "00:00" also gives, means one hour (3,600,000 ms) from now.
        if (minutes == 0) return now.timeInMillis + 3_600_000
        val time = (now.clone() as Calendar).apply {
            set(Calendar.HOUR_OF_DAY, minutes / 60)
            set(Calendar.MINUTE, minutes % 60)
            // A time already past today moves to tomorrow: at 22:00, typing "09:30" gives 09:30
            // the next day. Seconds and milliseconds come from the current time.
            if (before(now)) add(Calendar.DAY_OF_MONTH, 1)
        }
        return time.timeInMillis
    }

    fun showProgress() {
        findViewById<View>(R.id.progress).visibility = View.VISIBLE
    }

    fun hideProgress() {
        findViewById<View>(R.id.progress).visibility = View.GONE
    }

    fun showMessage(message: String) {
        findViewById<TextView>(R.id.message).text = message
    }

    fun errorServer() = showMessage(getString(R.string.server_error))

    fun showLoadingDataErrorMessage() = showMessage(getString(R.string.loading_error))

    /** Shows the basket lines. */
    fun updateUI() {
        // Only lines with a positive amount are listed, one per line as "name × amount".
        findViewById<TextView>(R.id.basket).text =
            basketUseCase.productList.filter { it.amount > 0 }.joinToString("\n") { "${it.name} × ${it.amount}" }
    }
}
