/*
 * An image view that swaps between two drawables on click and reports the resulting state to an
 * optional listener. A click flips the state only when a profile has been set, neither block flag
 * on its viewer relation is true, and ProfileUtils.hasOrLoadingPhotos() returns false.
 */
package com.alrobex.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.dating.justshe.R;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.utils.ProfileUtils;

public class LikeView extends AppCompatImageView {

    private static final int RES_LIKE = R.drawable.ic_like_on_40dp;
    private static final int RES_UNLIKE = R.drawable.ic_like_off_40dp;

    private boolean mIsLiked;
    private PeopleAroundProfile mPeopleAroundProfile;
    private OnViewClickListener mListener;

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setImageResource(RES_UNLIKE);
        // The listener is called on every click with mIsLiked as it stands afterwards, so a
        // refused click reports the unchanged state.
        setOnClickListener(view -> {

            if (mPeopleAroundProfile != null
                    && !mPeopleAroundProfile.getViewerRelated().getBlocked()
                    && !mPeopleAroundProfile.getViewerRelated().getUserBlockedViewer()
                    && !ProfileUtils.hasOrLoadingPhotos()) {
                if (mIsLiked) {
                    unlike();
                } else {
                    like();
                }
            }
            if (mListener != null) {
                mListener.onViewClick(mIsLiked);
            }
        });
    }

    public void setPeopleAroundProfile(PeopleAroundProfile peopleAroundProfile) {
        this.mPeopleAroundProfile = peopleAroundProfile;
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        mListener = listener;
    }

    /**
     * like and unlike only swap the drawable and the flag; calling them directly syncs the view
     * without notifying the listener.
     */
    public void like() {
        setImageResource(RES_LIKE);
        mIsLiked = true;
    }

    public void unlike() {
        setImageResource(RES_UNLIKE);
        mIsLiked = false;
    }

    public interface OnViewClickListener {

        void onViewClick(boolean isLiked);
    }
}
