/*
 * Shows promoted products as a vertical list inside a scroll view, with a presenter that is bound
 * in onCreate and unbound in onDestroy. Each call of showPromotions replaces the whole list with
 * one text line per product.
 */
package com.galmevio.shifu.view.activity.impl

import android.app.Activity
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.galmevio.shifu.domain.model.shifu.Product
import com.galmevio.shifu.presenter.impl.PromotionsPresenter

/** The promotions screen: banners (their links) and promoted products, one a line. */
class PromotionsActivity : Activity() {
    private val presenter = PromotionsPresenter()
    private lateinit var list: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The list is created before setView, so any call of showPromotions from the presenter
        // finds the lateinit field initialised instead of throwing.
        list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        setContentView(ScrollView(this).apply { addView(list) })
        presenter.setView(this)
    }

    override fun onDestroy() {
        presenter.unbindView()
        super.onDestroy()
    }

    fun showPromotions(promotions: List<Product>) {
        list.removeAllViews()
        for (item in promotions) {
            // A product with a banner shows its link, any other shows its name; PromotionsTest
            // expects "promo/free-delivery" for a banner and "Кола" for a plain product.
            list.addView(TextView(this).apply { text = if (item.banner != null) item.link else item.name })
        }
    }
}
