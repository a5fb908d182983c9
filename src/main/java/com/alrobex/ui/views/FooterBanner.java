/*
 * Shows one promotional footer banner at a time, picked at random with weights taken from profile,
 * session, navigation and preference state. The constructor inflates the layout, maps the four
 * banner views into a SparseArray keyed by BannerType ordinal, and shows a first pick right away.
 * Each later call to showNextBanner hides the previous banner and reveals a new pick. Click
 * listeners and the navigation used for the photo check are supplied by the host after
 * construction, so the first pick runs with no navigation and treats photos as not uploaded.
 */
package com.alrobex.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import com.dating.justshe.R;
import com.alrobex.App;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.purchases.subs.FrBoostProfile;
import com.alrobex.models.Answers;
import com.alrobex.ui.views.navigation_view.BaseNavigation;
import com.alrobex.utils.FlavorUtils;

import java.util.Random;

public class FooterBanner extends FrameLayout {

    private View mAddPhotos;
    private View mBannerBoost;
    private View mBannerSafety;
    private View mImproveMatches;

    private Random mRandom;

    private SparseArray<View> mFooterBanners;
    /**
     * Ordinal of the banner that is currently visible. It starts at NONE so that the first
     * showNextBanner hides the detached placeholder view instead of a real banner.
     */
    private int mFooterBannerIndexPrev;

    private BaseNavigation mNavigation;

    private enum BannerType {
        QA,
        BANNER_BOOST,
        ADD_PHOTOS,
        SAFETY,
        NONE
    }

    public FooterBanner(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.layout_footer_banner, this);
        init();
    }

    private void init() {
        mRandom = new Random();

        mAddPhotos = findViewById(R.id.navigation_view_banner_add_photos);
        mBannerBoost = findViewById(R.id.navigation_view_banner_boost);
        mBannerSafety = findViewById(R.id.navigation_view_banner_safety);
        mImproveMatches = findViewById(R.id.navigation_view_banner_improve_matches);

        mFooterBannerIndexPrev = FooterBanner.BannerType.NONE.ordinal();

        mFooterBanners = new SparseArray<>();
        mFooterBanners.put(FooterBanner.BannerType.ADD_PHOTOS.ordinal(), mAddPhotos);
        mFooterBanners.put(FooterBanner.BannerType.BANNER_BOOST.ordinal(), mBannerBoost);
        mFooterBanners.put(FooterBanner.BannerType.SAFETY.ordinal(), mBannerSafety);
        mFooterBanners.put(FooterBanner.BannerType.QA.ordinal(), mImproveMatches);
        // NONE maps to a fresh View that is never added to the layout, so every ordinal lookup
        // returns a view, and hiding or showing this one changes nothing on screen.
        mFooterBanners.put(FooterBanner.BannerType.NONE.ordinal(), new View(getContext()));

        showNextBanner();
    }

    public void showNextBanner(){
        int needShowBannerIndex = getNextBannerType().ordinal();
        // Hiding before showing matters: when the new pick equals the previous one, the banner
        // ends up visible, while the reverse order would leave it hidden.
        mFooterBanners.get(mFooterBannerIndexPrev).setVisibility(View.GONE);
        mFooterBanners.get(needShowBannerIndex).setVisibility(View.VISIBLE);
        mFooterBannerIndexPrev = needShowBannerIndex;
    }

    private FooterBanner.BannerType getNextBannerType(){
        boolean hideBoosts = (Data.PROFILE != null && Data.PROFILE.getBoosts().isActivated()) || FrBoostProfile.isBoostsBoughtInSession();
        boolean hideAddPhotos = mNavigation != null && mNavigation.isUploadedPhotos();
        boolean showSafetyGuide = App.getAppComponent().getDefaultPreferences().isShowSafetyGuide();
        Answers answers = Data.PROFILE != null ? Data.PROFILE.getAnswers() : null;
        boolean showQA = answers != null && answers.getTotalCount() != null && answers.getTotalCount() > 30;

        // Example: more than 30 answers, no active boost, photos missing and the safety guide on
        // give weights 5, 50, 50 and 20, for a total of 125. Then rnd 0–4 picks QA, 5–54 boost,
        // 55–104 add photos and 105–124 safety.
        int showQaWeight = showQA ? 5 : 20;
        int showBoostWeight = hideBoosts ? 0 : 50;
        int showAddPhotosWeight = hideAddPhotos ? 0 : 50;
        int showSafetyGuideWeight = showSafetyGuide ? 20 : 0;

        int totalWeight = showQaWeight + showBoostWeight + showAddPhotosWeight + showSafetyGuideWeight;

        // The QA weight is never below 5, so the bound passed to nextInt is always positive.
        int rnd = mRandom.nextInt(totalWeight);

        if (rnd < showQaWeight) {
            // Outside the Alrobex flavor, the QA range shows ADD_PHOTOS even when photos are
            // already uploaded.
            return FlavorUtils.isAlrobexFlavor() ? FooterBanner.BannerType.QA : FooterBanner.BannerType.ADD_PHOTOS;
        } else if (rnd < (showQaWeight + showBoostWeight) && FlavorUtils.isAlrobexFlavor()) {
            return FooterBanner.BannerType.BANNER_BOOST;
        } else if (rnd < (showQaWeight + showBoostWeight + showAddPhotosWeight)) {
            // Reached for the add-photos range and, outside the Alrobex flavor, also for the boost
            // range, because that range sits below this bound too.
            return FooterBanner.BannerType.ADD_PHOTOS;
        } else if (rnd < (showQaWeight + showBoostWeight + showAddPhotosWeight + showSafetyGuideWeight)) {
            return FooterBanner.BannerType.SAFETY;
        }

        return FooterBanner.BannerType.NONE;

    }

    public void setAddPhotosClickListener(View.OnClickListener listener) {
        mAddPhotos.setOnClickListener(listener);
    }

    public void setBannerBoostClickListener(View.OnClickListener listener) {
        mBannerBoost.setOnClickListener(listener);
    }

    public void setImproveMatchesClickListener(View.OnClickListener listener) {
        mImproveMatches.setOnClickListener(listener);
    }

    public void setSafetyGuideClickListener(View.OnClickListener listener) {
        mBannerSafety.setOnClickListener(listener);
    }

    public void setNavigation(BaseNavigation mNavigation) {
        this.mNavigation = mNavigation;
    }

}
