/*
 * Shows one interest as a tile that toggles between unchecked and checked on each click.
 * setInterest picks a pair of drawables for the interest id and sets the title. A click fades the
 * selected icon and the checker container in or out and animates the title container's height by
 * the checker container's height. It then reports the new state to the registered
 * OnViewClickListener. Container heights are captured after the first layout, and the view stays
 * disabled while the height animation runs.
 */
package com.alrobex.ui.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dating.justshe.R;
import com.alrobex.constants.Constants;
import com.alrobex.listeners.AnimatorListener;
import com.alrobex.models.Interest;
import com.alrobex.utils.ImageUtils;
import com.alrobex.utils.UiUtils;

public class SelectiveImage extends FrameLayout {

    private ImageView mIconColored;

    private ImageView mIconSelected;

    private ViewGroup mCheckerContainer;

    private ViewGroup mTitleContainer;

    private TextView mTitle;

    /**
     * The interest shown by this tile; it is null until setInterest is called.
     */
    private Interest mInterest;
    /**
     * Starts false and flips on each accepted click, after the animations have been started.
     */
    private boolean mIsChecked;

    /**
     * Called on every click without a null check, so it must be set before the tile can be
     * clicked.
     */
    private OnViewClickListener mOnViewClickListener;

    /**
     * Heights measured after the first layout pass; both are 0 until the posted measurements run.
     */
    private int mTitleContainerHeight;
    private int mCheckerContainerHeight;

    public SelectiveImage(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);

        mIconColored = findViewById(R.id.image_icon_colored);
        mIconSelected = findViewById(R.id.image_icon_selected);

        mCheckerContainer = findViewById(R.id.image_checker_container);
        // Posting waits until the view has been laid out, since getHeight returns 0 before that.
        mCheckerContainer.post(() -> mCheckerContainerHeight = mCheckerContainer.getHeight());

        mTitleContainer = findViewById(R.id.image_title_container);
        mTitleContainer.post(() -> mTitleContainerHeight = mTitleContainer.getHeight());

        mTitle = findViewById(R.id.image_title);
    }

    private void initView(final Context context) {

        // Inflates the layout into this FrameLayout, so the constructor's findViewById calls must
        // come after initView.
        inflate(context, R.layout.view_selective_image, this);

        // Shared by both branches: the view is disabled while the height animation runs, so touch
        // clicks are ignored until it ends and mIsChecked cannot flip mid-animation.
        final AnimatorListener listener = new AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setEnabled(true);
            }
        };

        setOnClickListener((v) -> {

            if (!mIsChecked) {
                // A ViewPropertyAnimator starts by itself on the next frame, so the two alpha
                // fades need no start call.
                mIconSelected.animate().alpha(1).setDuration(Constants.ANIMATION_DURATION);
                mCheckerContainer.animate().alpha(1).setDuration(Constants.ANIMATION_DURATION);

                // No property of the title container is animated; the animator serves only as a 0
                // to 1 timer whose update callbacks set the height. Each click sets both listeners
                // again, replacing those from the previous click.
                mTitleContainer
                        .animate()
                        .setDuration(Constants.ANIMATION_DURATION)
                        .setUpdateListener((ValueAnimator animator) -> {

                            // For a ViewPropertyAnimator the animated value is the fraction of the
                            // animation done, from 0 to 1.
                            float fraction = (float) animator.getAnimatedValue();

                            // Shrinks from the measured height by the checker height. With 120px
                            // and 40px, a fraction of 0.5 gives 100px and the end value is 80px.
                            // The base is always the measured height, not the current one.
                            mTitleContainer.getLayoutParams().height = (int) (mTitleContainerHeight - mCheckerContainerHeight * fraction);

                            mTitleContainer.requestLayout();

                        })
                        .setListener(listener)
                        .start();
            } else {
                mIconSelected.animate().alpha(0).setDuration(Constants.ANIMATION_DURATION);
                mCheckerContainer.animate().alpha(0).setDuration(Constants.ANIMATION_DURATION);

                // Unchecking grows from the height at the moment of the click, so the tile returns
                // to sourceHeight plus the checker height, for example 80px + 40px = 120px.
                final int sourceHeight = mTitleContainer.getHeight();

                mTitleContainer
                        .animate()
                        .setDuration(Constants.ANIMATION_DURATION)
                        .setUpdateListener((ValueAnimator animator) -> {

                            float fraction = (float) animator.getAnimatedValue();

                            // The cast truncates, so sub can fall up to a pixel short of the
                            // checker height until the fraction reaches 1.
                            int sub = (int) (mCheckerContainerHeight * fraction);

                            mTitleContainer.getLayoutParams().height = (int) (sourceHeight + sub);

                            mTitleContainer.requestLayout();

                        })
                        .setListener(listener)
                        .start();
            }

            // Toggled after the animations are started, so the listener receives the new state.
            mIsChecked = !mIsChecked;

            mOnViewClickListener.onViewClick(mIsChecked);
        });
    }

    public Interest getInterest() {
        return mInterest;
    }

    /**
     * Needs a non-null interest with a non-null id, since the id drives a String switch. Both
     * icons get the same 10dp value, converted to pixels.
     */
    public void setInterest(Interest interest) {

        mInterest = interest;

        final float CONST = 10f;

        int border = UiUtils.convertDpToPx(CONST);

        // An id with no matching case leaves both resource ids at 0, and that 0 is still passed to
        // ImageUtils.
        ImagesResIds imagesResIds = getImagesResIds(mInterest.getId());

        ImageUtils.setRoundedImageByResourceId(imagesResIds.iconColored, mIconColored, border);
        ImageUtils.setRoundedImageByResourceId(imagesResIds.iconSelected, mIconSelected, border);

        mTitle.setText(mInterest.getTitle());
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        mOnViewClickListener = onViewClickListener;
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    /**
     * Maps each known interest id to one numbered pair of colored and selected drawables, and each
     * case sets both fields with the same number. Switching on a String compares with equals, so
     * the id must match exactly and must not be null.
     */
    private ImagesResIds getImagesResIds(String interestId) {

        ImagesResIds imagesResIds = new ImagesResIds();

        switch (interestId) {

            case "aW50ZXJlc3Q6OTA1NDg0MQ==":
                imagesResIds.iconColored = R.drawable.interest_colored_01;
                imagesResIds.iconSelected = R.drawable.interest_selected_01;
                break;
            case "aW50ZXJlc3Q6OTEzMTI5Mg==":
                imagesResIds.iconColored = R.drawable.interest_colored_02;
                imagesResIds.iconSelected = R.drawable.interest_selected_02;
                break;
            case "aW50ZXJlc3Q6OTEzMTI5Mw==":
                imagesResIds.iconColored = R.drawable.interest_colored_03;
                imagesResIds.iconSelected = R.drawable.interest_selected_03;
                break;
            case "aW50ZXJlc3Q6OTEzMTI5NA==":
                imagesResIds.iconColored = R.drawable.interest_colored_04;
                imagesResIds.iconSelected = R.drawable.interest_selected_04;
                break;
            case "aW50ZXJlc3Q6OTA1NDg1MQ==":
                imagesResIds.iconColored = R.drawable.interest_colored_05;
                imagesResIds.iconSelected = R.drawable.interest_selected_05;
                break;
            case "aW50ZXJlc3Q6OTA1NDg1Mg==":
                imagesResIds.iconColored = R.drawable.interest_colored_06;
                imagesResIds.iconSelected = R.drawable.interest_selected_06;
                break;
            case "aW50ZXJlc3Q6OTA1NDg1Nw==":
                imagesResIds.iconColored = R.drawable.interest_colored_07;
                imagesResIds.iconSelected = R.drawable.interest_selected_07;
                break;
            case "aW50ZXJlc3Q6OTA1NDg1OA==":
                imagesResIds.iconColored = R.drawable.interest_colored_08;
                imagesResIds.iconSelected = R.drawable.interest_selected_08;
                break;
            case "aW50ZXJlc3Q6OTA1NDkxOQ==":
                imagesResIds.iconColored = R.drawable.interest_colored_09;
                imagesResIds.iconSelected = R.drawable.interest_selected_09;
                break;
            case "aW50ZXJlc3Q6OTA1NDg4MA==":
                imagesResIds.iconColored = R.drawable.interest_colored_10;
                imagesResIds.iconSelected = R.drawable.interest_selected_10;
                break;
            case "aW50ZXJlc3Q6OTA1NDg3Ng==":
                imagesResIds.iconColored = R.drawable.interest_colored_11;
                imagesResIds.iconSelected = R.drawable.interest_selected_11;
                break;
            case "aW50ZXJlc3Q6OTA1NDg5Mw==":
                imagesResIds.iconColored = R.drawable.interest_colored_12;
                imagesResIds.iconSelected = R.drawable.interest_selected_12;
                break;
            case "aW50ZXJlc3Q6OTA1NDkxNA==":
                imagesResIds.iconColored = R.drawable.interest_colored_13;
                imagesResIds.iconSelected = R.drawable.interest_selected_13;
                break;
            case "aW50ZXJlc3Q6OTEzMTI5NQ==":
                imagesResIds.iconColored = R.drawable.interest_colored_14;
                imagesResIds.iconSelected = R.drawable.interest_selected_14;
                break;
            case "aW50ZXJlc3Q6OTEzMTI5Ng==":
                imagesResIds.iconColored = R.drawable.interest_colored_15;
                imagesResIds.iconSelected = R.drawable.interest_selected_15;
                break;
            case "aW50ZXJlc3Q6OTA1NDkyMQ==":
                imagesResIds.iconColored = R.drawable.interest_colored_16;
                imagesResIds.iconSelected = R.drawable.interest_selected_16;
                break;
            case "aW50ZXJlc3Q6OTEzMTI5Nw==":
                imagesResIds.iconColored = R.drawable.interest_colored_17;
                imagesResIds.iconSelected = R.drawable.interest_selected_17;
                break;
            case "aW50ZXJlc3Q6OTA1NDkyNg==":
                imagesResIds.iconColored = R.drawable.interest_colored_18;
                imagesResIds.iconSelected = R.drawable.interest_selected_18;
                break;
            case "aW50ZXJlc3Q6OTA1NDkzMg==":
                imagesResIds.iconColored = R.drawable.interest_colored_19;
                imagesResIds.iconSelected = R.drawable.interest_selected_19;
                break;
            case "aW50ZXJlc3Q6OTA1NDk0MA==":
                imagesResIds.iconColored = R.drawable.interest_colored_20;
                imagesResIds.iconSelected = R.drawable.interest_selected_20;
                break;
            case "aW50ZXJlc3Q6OTA1NDk0NA==":
                imagesResIds.iconColored = R.drawable.interest_colored_21;
                imagesResIds.iconSelected = R.drawable.interest_selected_21;
                break;
            case "aW50ZXJlc3Q6OTEzMTI5OA==":
                imagesResIds.iconColored = R.drawable.interest_colored_22;
                imagesResIds.iconSelected = R.drawable.interest_selected_22;
                break;
            case "aW50ZXJlc3Q6OTEzMTI5OQ==":
                imagesResIds.iconColored = R.drawable.interest_colored_23;
                imagesResIds.iconSelected = R.drawable.interest_selected_23;
                break;
            case "aW50ZXJlc3Q6OTEzMTMwMA==":
                imagesResIds.iconColored = R.drawable.interest_colored_24;
                imagesResIds.iconSelected = R.drawable.interest_selected_24;
                break;
            case "aW50ZXJlc3Q6OTA1NDk2NQ==":
                imagesResIds.iconColored = R.drawable.interest_colored_25;
                imagesResIds.iconSelected = R.drawable.interest_selected_25;
                break;
            case "aW50ZXJlc3Q6OTA1NDk4Mw==":
                imagesResIds.iconColored = R.drawable.interest_colored_26;
                imagesResIds.iconSelected = R.drawable.interest_selected_26;
                break;
            case "aW50ZXJlc3Q6OTA1NDk5Mg==":
                imagesResIds.iconColored = R.drawable.interest_colored_27;
                imagesResIds.iconSelected = R.drawable.interest_selected_27;
                break;
            case "aW50ZXJlc3Q6OTA1NDk5Ng==":
                imagesResIds.iconColored = R.drawable.interest_colored_28;
                imagesResIds.iconSelected = R.drawable.interest_selected_28;
                break;
            case "aW50ZXJlc3Q6OTEzMTMwMQ==":
                imagesResIds.iconColored = R.drawable.interest_colored_29;
                imagesResIds.iconSelected = R.drawable.interest_selected_29;
                break;
            case "aW50ZXJlc3Q6OTA1NDk5Nw==":
                imagesResIds.iconColored = R.drawable.interest_colored_30;
                imagesResIds.iconSelected = R.drawable.interest_selected_30;
                break;
        }

        return imagesResIds;
    }

    /**
     * A holder that returns both drawable ids from a single lookup; its fields stay 0 when no case
     * matches.
     */
    private static class ImagesResIds {
        int iconColored;
        int iconSelected;
    }

    /**
     * Receives the state after the toggle: true when the tile has just become checked.
     */
    public interface OnViewClickListener {
        void onViewClick(boolean checked);
    }
}
