/*
 * Shows one page of the boosts purchase slider. getInstance packs an AdBuyBoostsSlider.Page into
 * the fragment arguments, and onCreateView inflates a fixed slide layout and copies the page's
 * image, title and subtitle into it. The page travels only through the arguments Bundle, so the
 * slide can be rebuilt from those arguments alone.
 */
package com.alrobex.fragments.main.purchases.subs.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dating.justshe.R;
import com.alrobex.adapters.main.purchases.AdBuyBoostsSlider;
import com.alrobex.fragments.FrBase;

public class FrBuyBoostsSlide extends FrBase {

    public static FrBuyBoostsSlide getInstance(AdBuyBoostsSlider.Page page) {
        FrBuyBoostsSlide frSlide = new FrBuyBoostsSlide();
        Bundle args = new Bundle();
        args.putParcelable("page", page);
        frSlide.setArguments(args);
        return frSlide;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = initView(inflater, container, R.layout.fr_page_buy_boosts_slide);
        initViews(rootView);

        return rootView;
    }

    private void initViews(View rootView) {
        // Arguments exist only when the fragment was made through getInstance. A null page leaves
        // the layout's own image and texts in place.
        AdBuyBoostsSlider.Page page = getArguments().getParcelable("page");

        if (page != null) {
            ImageView imvSlidePicture = rootView.findViewById(R.id.buy_boosts_slide_picture);
            TextView tvSlideTitle = rootView.findViewById(R.id.buy_boosts_slide_title);
            TextView tvSlideSubTitle = rootView.findViewById(R.id.buy_boosts_slide_subtitle);
            imvSlidePicture.setImageResource(page.imageId);
            tvSlideTitle.setText(page.title);
            tvSlideSubTitle.setText(page.subtitle);
        }
    }
}
