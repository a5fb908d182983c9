/*
 * Makes the same weighted random choice as FooterBanner, but styles each of the four banners in
 * code at construction. Each gets a filled rounded background, a rounded outline overlay of the
 * same color, and a header, description and icon set from resources. The constructor inflates the
 * layout, styles the items, maps them into a SparseArray by BannerType ordinal and shows a first
 * pick. showNextBanner then swaps the visible banner on each call. Listeners and the navigation
 * object are attached afterwards, so the first pick treats photos as not uploaded.
 */
package com.alrobex.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.dating.justshe.R;
import com.alrobex.App;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.purchases.subs.FrBoostProfile;
import com.alrobex.models.Answers;
import com.alrobex.ui.views.navigation_view.BaseNavigation;
import com.alrobex.utils.FlavorUtils;
import com.alrobex.utils.UiUtils;

import java.util.Random;

public class FooterBannerNew extends FrameLayout {

    private View mAddPhotos;
    private View mBannerBoost;
    private View mBannerSafety;
    private View mImproveMatches;

    private Random mRandom;

    private SparseArray<View> mFooterBanners;
    /**
     * Ordinal of the visible banner, starting at NONE so the first swap hides only the detached
     * placeholder.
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

    public FooterBannerNew(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.layout_footer_banner_new, this);
        init();
    }

    private void init() {
        mRandom = new Random();

        mAddPhotos = findViewById(R.id.navigation_view_banner_add_photos);
        mBannerBoost = findViewById(R.id.navigation_view_banner_boost);
        mBannerSafety = findViewById(R.id.navigation_view_banner_safety);
        mImproveMatches = findViewById(R.id.navigation_view_banner_improve_matches);

        // Each item view must contain children with the ids foreground, header, description and
        // icon, because initItem looks them up and uses the results without null checks. Each
        // color string must parse, or Color.parseColor throws IllegalArgumentException.
        initItem(mAddPhotos, "#3BBB93", R.string.client_text_add_more_photos_v2_dashboard, R.string.client_text_add_5_photos_to_attract_3_times_more_attention_v2_dashboard, R.drawable.ic_banner_add_photos_48dp);
        initItem(mBannerBoost, "#24A2F6", R.string.client_text_boost_your_profile_v2_dashboard, R.string.client_text_get_an_entire_days_worth_of_activity_v2_dashboard, R.drawable.ic_banner_boost_48dp);
        initItem(mBannerSafety, "#24A2F6", R.string.client_text_dating_safety_guide_v2_dashboard, R.string.navigation_view_dating_safety_subtitle, R.drawable.ic_banner_safety_48dp);
        initItem(mImproveMatches, "#F62D51", R.string.client_text_improve_matches_v2_dashboard, R.string.client_text_answer_a_few_questions_to_improve_your_matches_v2_dashboard, R.drawable.ic_banner_qa_48dp);

        mFooterBannerIndexPrev = FooterBannerNew.BannerType.NONE.ordinal();

        mFooterBanners = new SparseArray<>();
        mFooterBanners.put(FooterBannerNew.BannerType.ADD_PHOTOS.ordinal(), mAddPhotos);
        mFooterBanners.put(FooterBannerNew.BannerType.BANNER_BOOST.ordinal(), mBannerBoost);
        mFooterBanners.put(FooterBannerNew.BannerType.SAFETY.ordinal(), mBannerSafety);
        mFooterBanners.put(FooterBannerNew.BannerType.QA.ordinal(), mImproveMatches);
        // The NONE placeholder is never attached, so every ordinal has a view to toggle and
        // toggling it has no visible effect.
        mFooterBanners.put(FooterBannerNew.BannerType.NONE.ordinal(), new View(getContext()));

        showNextBanner();
    }

    /**
     * Both drawables use the same 8dp corner radius, so the 2dp stroke on the foreground follows
     * the edge of the filled background.
     */
    private void initItem(View item, String color, @StringRes int header, @StringRes int description, @DrawableRes int icon) {
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setColor(Color.parseColor(color));
        background.setCornerRadius(UiUtils.convertDpToPx(8));

        GradientDrawable foreground = new GradientDrawable();
        foreground.setShape(GradientDrawable.RECTANGLE);
        foreground.setCornerRadius(UiUtils.convertDpToPx(8));
        foreground.setStroke(UiUtils.convertDpToPx(2), Color.parseColor(color));

        // Clipping to the outline, which comes from the rounded background, keeps the children
        // inside the rounded corners instead of drawing over them.
        item.setClipToOutline(true);
        item.setBackground(background);
        // The stroke sits on a separate foreground child, so the item's own background stays a
        // plain solid fill.
        item.findViewById(R.id.foreground).setBackground(foreground);
        ((TextView)item.findViewById(R.id.header)).setText(header);
        ((TextView)item.findViewById(R.id.description)).setText(description);
        ((ImageView)item.findViewById(R.id.icon)).setImageResource(icon);
    }

    public void showNextBanner(){
        int needShowBannerIndex = getNextBannerType().ordinal();
        // Hide first, then show, so that picking the same banner twice leaves it visible.
        mFooterBanners.get(mFooterBannerIndexPrev).setVisibility(View.GONE);
        mFooterBanners.get(needShowBannerIndex).setVisibility(View.VISIBLE);
        mFooterBannerIndexPrev = needShowBannerIndex;
    }

    private FooterBannerNew.BannerType getNextBannerType(){
        boolean hideBoosts = (Data.PROFILE != null && Data.PROFILE.getBoosts().isActivated()) || FrBoostProfile.isBoostsBoughtInSession();
        boolean hideAddPhotos = mNavigation != null && mNavigation.isUploadedPhotos();
        boolean showSafetyGuide = App.getAppComponent().getDefaultPreferences().isShowSafetyGuide();
        Answers answers = Data.PROFILE != null ? Data.PROFILE.getAnswers() : null;
        boolean showQA = answers != null && answers.getTotalCount() != null && answers.getTotalCount() > 30;

        // Example: 30 or fewer answers, an active boost, photos missing and the safety guide off
        // give weights 20, 0, 50 and 0, for a total of 70. Outside the Alrobex flavor, rnd 0–19
        // yields ADD_PHOTOS from the QA branch and 20–69 yields ADD_PHOTOS from the third branch.
        int showQaWeight = showQA ? 5 : 20;
        int showBoostWeight = hideBoosts ? 0 : 50;
        int showAddPhotosWeight = hideAddPhotos ? 0 : 50;
        int showSafetyGuideWeight = showSafetyGuide ? 20 : 0;

        int totalWeight = showQaWeight + showBoostWeight + showAddPhotosWeight + showSafetyGuideWeight;

        // The QA weight is at least 5, so nextInt always gets a positive bound.
        int rnd = mRandom.nextInt(totalWeight);

        if (rnd < showQaWeight) {
            return FlavorUtils.isAlrobexFlavor() ? FooterBannerNew.BannerType.QA : FooterBannerNew.BannerType.ADD_PHOTOS;
        } else if (rnd < (showQaWeight + showBoostWeight) && FlavorUtils.isAlrobexFlavor()) {
            return FooterBannerNew.BannerType.BANNER_BOOST;
        } else if (rnd < (showQaWeight + showBoostWeight + showAddPhotosWeight)) {
            // Reached for the add-photos range and, outside the Alrobex flavor, also for the boost
            // range, since that range lies below this bound as well.
            return FooterBannerNew.BannerType.ADD_PHOTOS;
        } else if (rnd < (showQaWeight + showBoostWeight + showAddPhotosWeight + showSafetyGuideWeight)) {
            return FooterBannerNew.BannerType.SAFETY;
        }

        return FooterBannerNew.BannerType.NONE;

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
