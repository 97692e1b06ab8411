package com.galmevio.shifu.presenter.impl;

import com.galmevio.shifu.data.net.api.firebaseAPI.promotions.entities.Banner;
import com.galmevio.shifu.domain.model.shifu.Product;

import java.util.ArrayList;
import java.util.List;

class PromotionsPresenter$1 extends ArrayList<Product> {
    final PromotionsPresenter presenter;
    final List banners;

    PromotionsPresenter$1(final PromotionsPresenter presenter, final List banners) {
        this.presenter = presenter;
        this.banners = banners;

        addAll(this.presenter.mProductListSingleton.getPromotionsList());

        for (Product banner : this.presenter.mProductListSingleton.getBanners()) {
            banner.setId("-1");
            // Inserting at index 0 reverses banner order and puts every banner ahead of the
            // promotions added above.
            add(0, banner);
        }
        for (final Banner banner : (List<Banner>) this.banners) {
            if (!banner.getAvailable()) {
                continue;
            }

            // Inserted last at the front, so available remote banners precede the stored banners,
            // also in reverse order.
            add(0, new Product() {{
                setId("-1");
                setBanner("");
                setLink(banner.getUrl());
                setPrice(1);
            }});
        }
    }
}
