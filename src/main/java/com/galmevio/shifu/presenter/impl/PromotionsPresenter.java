/*
 * Builds the item list for the promotions screen. setView fetches remote banners on the io
 * scheduler, then on the main thread passes the view a PromotionsList built from them and the
 * shared product list. Fetch errors go to AppLogger. The list is filled by prepending, so its
 * final order is available remote banners, then stored banners, then promotions.
 */
package com.galmevio.shifu.presenter.impl;

import com.galmevio.shifu.Singleton.ProductListSingleton;
import com.galmevio.shifu.data.net.api.firebaseAPI.promotions.entities.Banner;
import com.galmevio.shifu.data.net.api.firebaseAPI.promotions.IPromotionsApi;
import com.galmevio.shifu.data.utils.AppLogger;
import com.galmevio.shifu.di.KodeinX;
import com.galmevio.shifu.domain.model.shifu.Product;
import com.galmevio.shifu.presenter.base.BasePresenter;
import com.galmevio.shifu.view.activity.impl.PromotionsActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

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
                .subscribe(banners -> view.showPromotions(new PromotionsList(this, banners)), AppLogger::e));
    }

    @Override
    public void unbindView() {
        // A disposed CompositeDisposable disposes anything added to it later, so a setView after
        // this delivers nothing.
        mDisposable.dispose();
    }

    /** The screen's items: the available remote banners, the stored banners, then the promotions. */
    private static class PromotionsList extends ArrayList<Product> {
        final PromotionsPresenter presenter;
        final List<Banner> banners;

        PromotionsList(final PromotionsPresenter presenter, final List<Banner> banners) {
            this.presenter = presenter;
            this.banners = banners;

            // Promotions go in first, so the prepends below leave them at the end.
            addAll(this.presenter.mProductListSingleton.getPromotionsList());

            // Each stored banner gets id -1 and is inserted at index 0, so these come out in
            // reverse of their stored order.
            for (Product banner : this.presenter.mProductListSingleton.getBanners()) {
                banner.setId("-1");
                add(0, banner);
            }
            // Runs after the stored banners, so remote banners end up in front of them, also
            // reversed. Unavailable banners are skipped.
            for (final Banner banner : this.banners) {
                if (!banner.getAvailable()) {
                    continue;
                }

                add(0, new Product() {{
                    setId("-1");
                    setBanner("");
                    setLink(banner.getUrl());
                    setPrice(1);
                }});
            }
        }
    }
}
