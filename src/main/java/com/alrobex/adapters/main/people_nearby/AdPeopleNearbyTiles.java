/*
 * Displays the people-nearby grid as a recycler adapter with three row kinds: profile tiles (view
 * type 1), promotion cards (view type 6) and a progress footer (view type 2). A profile tile shows
 * the photo, name and age, a verification badge and chat and wink buttons, and sends taps to the
 * fragment while presenter flags decide which parts are shown. Tapping wink collapses that button
 * with an animation and then pulses the chat button. A promotion card takes its content from the
 * promotion's ad sequence and stores a randomly chosen ad image URL in the promotion, so later
 * binds show the same picture.
 */
package com.alrobex.adapters.main.people_nearby;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dating.justshe.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.people_nearby.FrPeopleNearbyTiles;
import com.alrobex.listeners.AnimationListener;
import com.alrobex.models.AdapterItem;
import com.alrobex.models.Answers;
import com.alrobex.models.AppConfig;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.PhotoPreview;
import com.alrobex.models.PhotosEdge;
import com.alrobex.models.Profile;
import com.alrobex.models.Promotion;
import com.alrobex.models.Verification;
import com.alrobex.presenters.for_fragments.main.people_nearby.PresenterFrPeopleNearbyTiles;
import com.alrobex.utils.AnimationUtils;
import com.alrobex.utils.BuildTypeUtil;
import com.alrobex.utils.ImageUtils;
import com.alrobex.utils.SystemUtils;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

public class AdPeopleNearbyTiles extends AdRecyclerBase {

    private PresenterFrPeopleNearbyTiles mPresenter;
    private FrPeopleNearbyTiles mFragment;

    public AdPeopleNearbyTiles(List<AdapterItem> items, FrPeopleNearbyTiles fragment
            , PresenterFrPeopleNearbyTiles presenter) {
        super(items);
        this.mFragment = fragment;
        this.mPresenter = presenter;
    }

    @Override
    protected ViewHolder generateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 1, 6 or 2 leaves this null.
        ViewHolder viewHolder = null;
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_people_nearby_tile, parent, false);
            // Only the tile root gets the base class's listener for key 1; fillData tags the same
            // view with its profile, so the view carries the item it was bound to.
            view.setOnClickListener(mOnClickListeners.get(1));
            viewHolder = new ItemViewHolder(view);
        }  else if(viewType == 6) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promotion, parent, false);
            viewHolder = new PromotionViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_footer_progress_grid_gray, parent, false);
            viewHolder = new ProgressViewHolder(view);
        }
        return viewHolder;
    }

    private class ItemViewHolder extends ViewHolder<PeopleAroundProfile> {
        private TextView mNameAge, mChat, mWink;
        private ImageView mPhoto;
        /**
         * Holds the layout's own scale type so a recycled holder can return to it after the
         * placeholder branch has switched to CENTER.
         */
        private ImageView.ScaleType mPhotoScaleType;
        private ImageView mVerificationChecked;
        private int mWinkTextColor;

        ItemViewHolder(final View itemView) {
            super(itemView);
            mPhoto = itemView.findViewById(R.id.photo);
            mPhotoScaleType = mPhoto.getScaleType();
            mNameAge = itemView.findViewById(R.id.name_age);
            mVerificationChecked = itemView.findViewById(R.id.verification_checked);
            mChat = itemView.findViewById(R.id.chat);
            mWink = itemView.findViewById(R.id.wink);

            // Records the layout's wink text colour before any fade runs; restoreWinkState puts it
            // back after collapseWinkWithAnimation has faded the text to transparent.
            if (mWinkTextColor == 0) {
                mWinkTextColor = mWink.getCurrentTextColor();
            }
        }

        @Override
        public void fillData(PeopleAroundProfile peopleAroundProfile, int position) {
            itemView.setTag(peopleAroundProfile);

            // Each step sets every view it touches on every bind, because holders are reused for
            // other profiles.
            initPhoto(peopleAroundProfile);
            initNameAge(peopleAroundProfile);
            initVerificationChecked(peopleAroundProfile);
            initChat(peopleAroundProfile);
            initWink(peopleAroundProfile);
        }

        private void initPhoto(PeopleAroundProfile peopleAroundProfile) {
            // When there are photo edges, the main photo's preview URL is loaded; otherwise a
            // placeholder is chosen by sex, and any value other than male gets the female
            // drawable.
            if (peopleAroundProfile.hasPhotoEdges()) {
                String url = peopleAroundProfile.getPhotos().getMainPhotosEdge().getNode().getPhotoPreview().getUrl();
                // Needed because this holder may earlier have shown a placeholder with CENTER
                // scaling.
                mPhoto.setScaleType(mPhotoScaleType);
                ImageUtils.setImageByUrl(url, mPhoto);
            } else {
                int drawableId = peopleAroundProfile.getSex().equals(Constants.Sex.male.toString())
                        ? R.drawable.ic_empty_photo_male_168dp
                        : R.drawable.ic_empty_photo_female_168dp;
                mPhoto.setScaleType(ImageView.ScaleType.CENTER);
                ImageUtils.setImageByResourceId(drawableId, mPhoto);
            }
        }

        private void initNameAge(PeopleAroundProfile peopleAroundProfile) {
            String text;

            String firstName = peopleAroundProfile.getFirstName();
            Integer age = peopleAroundProfile.getFullYears();

            // For example "Mia, 27"; a null age is concatenated as the text "null".
            text = firstName + ", " + age;
            mNameAge.setText(text);

            // In dev builds the answer and photo counts go above the name, for example "A: 12\nP:
            // 3\nMia, 27"; a missing count leaves that line empty.
            if (BuildTypeUtil.isDev()) {
                String answersFieldTotalCount = "";
                String photosTotalCount = "";

                Answers answersAll = peopleAroundProfile.getAnswersAll();
                if (answersAll != null) {
                    Integer answersCount = answersAll.getTotalCount();
                    if (answersCount != null) {
                        answersFieldTotalCount = "A: " + answersCount.toString();
                    }
                }

                Integer photosCount = peopleAroundProfile.getPhotos().getTotalCount();
                if (photosCount != null) {
                    photosTotalCount = "P: " + photosCount.toString();
                }

                text = answersFieldTotalCount + "\n" + photosTotalCount + "\n" + mNameAge.getText();
                mNameAge.setText(text);
            }
        }

        private void initVerificationChecked(PeopleAroundProfile peopleAroundProfile) {
            // When the presenter turns verification off, the badge's visibility is not set here
            // and stays as the layout or an earlier bind left it.
            if (mPresenter.isShowVerification()) {
                Verification verification = peopleAroundProfile.getVerification();
                mVerificationChecked.setVisibility(verification.hasVerifications() ? View.VISIBLE : View.GONE);
            }
        }

        private void initChat(PeopleAroundProfile peopleAroundProfile) {
            mChat.setOnClickListener(v -> mFragment.openChat(peopleAroundProfile));
        }

        private void initWink(PeopleAroundProfile peopleAroundProfile) {
            boolean winked = peopleAroundProfile.getViewerRelated().getWinked();
            // Hidden when the profile is already winked or when the presenter turns wink and fave
            // off.
            mWink.setVisibility(winked || !mPresenter.isShowWinkFave() ? View.GONE : View.VISIBLE);

            // Already-winked profiles get no new listener and no reset, because their button is
            // hidden.
            if (!winked) {
                mWink.setOnClickListener(v -> {
                    // When showPhotoUploadStub() returns true, no wink is sent and the
                    // upload-photos stub fragment opens instead.
                    if (!mFragment.showPhotoUploadStub()) {
                        // Disabling blocks repeated taps during and after the collapse, until a
                        // later bind calls restoreWinkState.
                        mWink.setEnabled(false);

                        collapseWinkWithAnimation();

                        mFragment.setWink(peopleAroundProfile);
                        // Also adds the profile to favourites when the user's
                        // addUserToFavAfterEvent preference is set.
                        if (Data.PROFILE.getPreferences().addUserToFavAfterEvent) {
                            mFragment.addToFavorite(peopleAroundProfile);
                        }
                    } else {
                        mFragment.openFragment(SystemUtils.getUploadPhotosStubFragment());
                    }
                });

                // A reused holder may carry a collapsed, disabled, transparent button from an
                // earlier wink, so weight, enabled state and colour are reset.
                restoreWinkState();
            }
        }

        private void restoreWinkState() {
            mWink.setEnabled(true);

            ((LinearLayout.LayoutParams) mWink.getLayoutParams()).weight = 1.0f;
            mWink.requestLayout();
            mWink.setTextColor(mWinkTextColor);
        }

        private void collapseWinkWithAnimation() {
            // Holds the current width so the button can shrink from its real size instead of from
            // its weighted size.
            final int measuredWidth = mWink.getMeasuredWidth();

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mWink.getLayoutParams();
            // Setting an explicit width and dropping the weight is required, or the weight would
            // keep stretching the button and the width changes below would have no effect.
            layoutParams.width = measuredWidth;
            layoutParams.weight = 0.0f;
            mWink.requestLayout();

            Animation animation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    ViewGroup.LayoutParams layoutParams = mWink.getLayoutParams();
                    // The width shrinks linearly with the interpolated time; for a width of 200
                    // px, interpolatedTime 0.5 gives 200 - 100 = 100 px and 1.0 gives 0.
                    layoutParams.width = measuredWidth - (int) (measuredWidth * interpolatedTime);
                    mWink.requestLayout();
                }
            };
            // The 300 ms matches the text-colour fade below, so the text disappears while the
            // button narrows, and the shrink speeds up toward the end.
            animation.setDuration(300);
            animation.setInterpolator(new AccelerateInterpolator(2.0f));
            animation.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Draws attention to chat once wink is gone: with REVERSE and 5 repeats, the
                    // scale runs six 150 ms passes, up to 1.25, back and so on, and ends on a
                    // reverse pass at the starting scale after 900 ms.
                    ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(mChat,
                            PropertyValuesHolder.ofFloat("scaleX", 1.25f),
                            PropertyValuesHolder.ofFloat("scaleY", 1.25f));
                    animator.setDuration(150);
                    animator.setRepeatCount(5);
                    animator.setRepeatMode(ValueAnimator.REVERSE);
                    animator.start();
                }
            });
            mWink.startAnimation(animation);

            AnimationUtils.animateTextColor(mWink, mWinkTextColor, Color.TRANSPARENT, 300);
        }
    }

    /**
     * Binds a promotion card whose image, icon, text and button action depend on the promotion's
     * ad sequence.
     */
    private class PromotionViewHolder extends ViewHolder<Promotion> {
        private ImageView mImage;
        private ImageView mIcon;
        private TextView mText;
        private Button mButton;

        PromotionViewHolder(final View itemView) {
            super(itemView);

            mImage = itemView.findViewById(R.id.promotion_image);
            mIcon = itemView.findViewById(R.id.promotion_icon);
            mText = itemView.findViewById(R.id.promotion_text);
            mButton = itemView.findViewById(R.id.footer_button);
        }

        @Override
        public void fillData(Promotion promotion, int position) {
            itemView.setTag(promotion);

            // An ad sequence without a case here leaves the card's views as an earlier bind left
            // them.
            switch (promotion.getContextAdSequence()) {
                case BOOSTS:
                    setPromotionBoosts();
                    break;
                case PRIVATE_PHOTOS:
                    setPromotionPrivatePhotos(promotion);
                    break;
                case SEND_MESSAGES:
                    setPromotionSendMessages(promotion);
                    break;
                case LIKED_ME:
                    setPromotionLikedMe(promotion);
                    break;
            }
        }

        /**
         * The boost card shows the user's own main photo; a missing main edge or preview passes a
         * null URL along with the user's sex.
         */
        private void setPromotionBoosts() {
            Profile profile = Data.PROFILE;
            String sex = profile.getSex();
            PhotosEdge mainPhotosEdge = profile.getPhotos().getMainPhotosEdge();
            String url = null;
            if (mainPhotosEdge != null) {
                PhotoPreview photoPreview = mainPhotosEdge.getNode().getPhotoPreview();
                if (photoPreview != null) {
                    url = photoPreview.getUrl();
                }
            }
            ImageUtils.setCircleImageForUserFace(url, mImage, sex);

            // Tapping the image has the same effect as tapping the button, here and in the other
            // promotion cards.
            mImage.setOnClickListener(v -> mButton.callOnClick());
            mIcon.setImageResource(R.drawable.ic_promotion_boost_36dp);
            mText.setText(R.string.promotion_text_boosts);
            mButton.setText(R.string.promotion_button_boosts);
            mButton.setOnClickListener(v -> mFragment.openBoostProfileFragment());
        }

        private void setPromotionPrivatePhotos(Promotion promotion) {
            // The URL comes from getUrl, so it stays the same each time this promotion is bound.
            String url = getUrl(promotion, Constants.ContextAdSequence.PRIVATE_PHOTOS);

            ImageUtils.setCircleImageByUrl(url, mImage);

            mImage.setOnClickListener(v -> mButton.callOnClick());
            mIcon.setImageResource(R.drawable.ic_promotion_private_photos_36dp);
            mText.setText(R.string.promotion_text_private_photos);
            mButton.setText(R.string.promotion_button_private_photos);
            mButton.setOnClickListener(v -> mFragment.openPurchaseFragment(9,
                    Constants.SubPurchasePropertyValue.AD_PHOTO_SEARCH));
        }

        private void setPromotionSendMessages(Promotion promotion) {
            String url = getUrl(promotion, Constants.ContextAdSequence.SEND_MESSAGES);

            ImageUtils.setCircleImageByUrl(url, mImage);

            mImage.setOnClickListener(v -> mButton.callOnClick());
            mIcon.setImageResource(R.drawable.ic_promotion_send_messages_36dp);
            mText.setText(R.string.promotion_text_send_messages);
            mButton.setText(R.string.promotion_button_send_messages);
            mButton.setOnClickListener(v -> mFragment.openPurchaseFragment(1,
                    Constants.SubPurchasePropertyValue.AD_CHAT_SEARCH));
        }

        private void setPromotionLikedMe(Promotion promotion) {
            String url = getUrl(promotion, Constants.ContextAdSequence.LIKED_ME);

            ImageUtils.setCircleImageByUrl(url, mImage);

            mImage.setOnClickListener(v -> mButton.callOnClick());
            mIcon.setImageResource(R.drawable.ic_promotion_liked_me_36dp);
            mText.setText(R.string.promotion_text_liked_me);
            mButton.setText(R.string.promotion_button_liked_me);
            mButton.setOnClickListener(v -> mFragment.openPurchaseFragment(3,
                    Constants.SubPurchasePropertyValue.AD_LIKES_SEARCH));
        }

        // Picks a random ad image for the searched sex once and caches it in the promotion
        private String getUrl(Promotion promotion, Constants.ContextAdSequence contextAdSequence) {
            String url = promotion.getUrl();
            // Only the first bind of a promotion picks an image; the result is stored with setUrl,
            // so scrolling back shows the same picture.
            if (url == null) {
                AppConfig config = Data.APP_CONFIG;
                String sex = Data.PROFILE.getSearchSettings().getSex();
                int index;
                // The list is chosen by the searched sex, not the user's own; any other value
                // leaves url null, which is stored, so the next bind tries again.
                switch (sex) {
                    case "female":
                        if (contextAdSequence == Constants.ContextAdSequence.PRIVATE_PHOTOS) {
                            index = getRandomIndex(config.vipFeaturesAdsImagesFemalePrivate);
                            url = config.vipFeaturesAdsImagesFemalePrivate.get(index);
                        } else if (contextAdSequence == Constants.ContextAdSequence.SEND_MESSAGES) {
                            index = getRandomIndex(config.vipFeaturesAdsImagesFemaleChat);
                            url = config.vipFeaturesAdsImagesFemaleChat.get(index);
                        } else if (contextAdSequence == Constants.ContextAdSequence.LIKED_ME) {
                            index = getRandomIndex(config.vipFeaturesAdsImagesFemaleLike);
                            url = config.vipFeaturesAdsImagesFemaleLike.get(index);
                        }
                        break;
                    case "male":
                        if (contextAdSequence == Constants.ContextAdSequence.PRIVATE_PHOTOS) {
                            index = getRandomIndex(config.vipFeaturesAdsImagesMalePrivate);
                            url = config.vipFeaturesAdsImagesMalePrivate.get(index);
                        } else if (contextAdSequence == Constants.ContextAdSequence.SEND_MESSAGES) {
                            index = getRandomIndex(config.vipFeaturesAdsImagesMaleChat);
                            url = config.vipFeaturesAdsImagesMaleChat.get(index);
                        } else if (contextAdSequence == Constants.ContextAdSequence.LIKED_ME) {
                            index = getRandomIndex(config.vipFeaturesAdsImagesMaleLike);
                            url = config.vipFeaturesAdsImagesMaleLike.get(index);
                        }
                        break;
                }

                promotion.setUrl(url);
            }
            return url;
        }

        private int getRandomIndex(List<String> vipFeaturesAdsImages) {
            // The origin is included and the bound is not, so a list of 4 URLs gives an index from
            // 0 to 3; an empty list makes nextInt throw IllegalArgumentException.
            return ThreadLocalRandom.current().nextInt(0, vipFeaturesAdsImages.size());
        }
    }
}
