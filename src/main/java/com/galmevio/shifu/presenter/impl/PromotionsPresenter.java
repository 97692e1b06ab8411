package com.galmevio.shifu.presenter.impl;

import com.galmevio.shifu.Singleton.ProductListSingleton;
import com.galmevio.shifu.data.net.api.firebaseAPI.promotions.IPromotionsApi;
import com.galmevio.shifu.data.utils.AppLogger;
import com.galmevio.shifu.di.KodeinX;
import com.galmevio.shifu.presenter.base.BasePresenter;
import com.galmevio.shifu.view.activity.impl.PromotionsActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import static com.github.salomonbrys.kodein.TypesKt.TT;

/** The promotions screen's presenter: the remote banners, the stored banners, then the promotions. */
public class PromotionsPresenter implements BasePresenter<PromotionsActivity> {
    final ProductListSingleton mProductListSingleton = KodeinX.kodein.Instance(TT(ProductListSingleton.class), null);
    private final IPromotionsApi mPromotionsApi = KodeinX.kodein.Instance(TT(IPromotionsApi.class), null);
    private final CompositeDisposable mDisposable = new CompositeDisposable();

    @Override
    public void setView(PromotionsActivity view) {
        mDisposable.add(mPromotionsApi.banners()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(banners -> view.showPromotions(new PromotionsPresenter$1(this, banners)), AppLogger::e));
    }

    @Override
    public void unbindView() {
        mDisposable.dispose();
    }
}
