package com.galmevio.shifu.data.net.rxjava

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** A CompositeDisposable that can also hold a subscription under a key, to tell whether it still runs. */
class RxCompositeDisposable {
    private val disposables = CompositeDisposable()
    private val keyed = HashMap<Int, Disposable>()

    fun add(disposable: Disposable) {
        disposables.add(disposable)
    }

    @Synchronized
    fun add(disposable: Disposable, key: Int) {
        keyed.put(key, disposable)?.dispose()
        disposables.add(disposable)
    }

    /** True while the subscription under this key has neither ended nor been disposed. */
    @Synchronized
    fun contains(key: Int) = keyed[key]?.isDisposed == false

    @Synchronized
    fun dispose() {
        disposables.dispose()
        keyed.clear()
    }
}
