/*
 * Binds a presenter to a view of type T; unbindView releases it.
 */
package com.galmevio.shifu.presenter.base

interface BasePresenter<T> {
    fun setView(t: T)
    fun unbindView()
}
