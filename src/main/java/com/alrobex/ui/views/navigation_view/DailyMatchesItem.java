/*
 * A navigation drawer entry that cycles through today's matches the viewer has not liked, showing
 * each one's photo, first name and age. The constructor filters the match list and draws the first
 * entry without animation. After that, the mDailyMatchesSetter runnable calls setNextDailyMatch,
 * which drops newly liked profiles, fades the icon and title over to the current one, and reposts
 * itself every five seconds while any profiles remain. startRotation, stopRotation and
 * refreshDailyMatches manage the posted runnable, and updateDailyMatches rebuilds the list from
 * People before refreshing.
 */
package com.alrobex.ui.views.navigation_view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dating.justshe.R;
import com.alrobex.constants.Data;
import com.alrobex.listeners.AnimationListener;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.PhotosEdge;
import com.alrobex.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DailyMatchesItem extends DrawerItem {

    /**
     * Gap between rotation ticks, used by every postDelayed of the setter.
     */
    private static final long DAILY_MATCHES_INTERVAL_MS = 5 * 1000;
    /**
     * Shared length of the icon fades and of the title panel's slide-in.
     */
    private static final long STANDARD_ANIMATION_DURATION_MS = 300;

    /**
     * A separate flag from the base class's private one, because this class overrides both
     * isChecked and setChecked.
     */
    private boolean mChecked;

    private View mDailyMatchesTitlePanel;
    private ImageView mDailyMatchesIcon;
    private TextView mDailyMatchesTitle;
    private TextView mDailyMatchesSubtitle;
    private TextView mDailyMatchesAge;

    private PeopleAroundProfile mCurrentProfile;

    /**
     * Icon fade-in, started from mFadeOut's end listener so the new photo appears only after the
     * old one has faded.
     */
    private Animation mFadeIn = new AlphaAnimation(0.0f, 1.0f);
    private Animation mFadeOut;
    /**
     * A fade-out for the title panel kept apart from the icon's, so each can carry its own end
     * listener.
     */
    private Animation mTitleFadeOut;
    /**
     * Index of the profile the next tick will show, wrapped to 0 past the end of the list.
     */
    private int mDailyMatchesIndex;
    /**
     * Holds only profiles whose getLiked() was null when the list was built; profiles liked later
     * are pruned during rotation.
     */
    private List<PeopleAroundProfile> mDailyMatches;

    public DailyMatchesItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        mFadeIn.setDuration(STANDARD_ANIMATION_DURATION_MS);
        mFadeIn.setInterpolator(new DecelerateInterpolator());

        mFadeOut = new AlphaAnimation(1.0f, 0.0f);
        mFadeOut.setDuration(STANDARD_ANIMATION_DURATION_MS);
        mFadeOut.setInterpolator(new AccelerateInterpolator());

        mTitleFadeOut = new AlphaAnimation(1.0f, 0.0f);
        mTitleFadeOut.setDuration(STANDARD_ANIMATION_DURATION_MS);
        mTitleFadeOut.setInterpolator(new AccelerateInterpolator());

        mDailyMatchesIndex = 0;
        // The super constructor has already inflated layout_daily_matches through the overridden
        // inflate, so these lookups find their views.
        mDailyMatchesSubtitle = (TextView) findViewById(R.id.navigation_view_daily_matches_subtitle);

        // Keep only matches the viewer has not liked yet; the badge below shows the size of this
        // filtered list.
        mDailyMatches = new ArrayList<>();
        for(PeopleAroundProfile profile:  People.getDailyMatches())
            if(profile.getViewerRelated().getLiked() == null)
                mDailyMatches.add(profile);

        setIndicatorCount(mDailyMatches.size());

        mDailyMatchesAge = (TextView) findViewById(R.id.navigation_view_daily_matches_age);
        mDailyMatchesTitle = (TextView) findViewById(R.id.navigation_view_daily_matches_title);
        mDailyMatchesTitlePanel = findViewById(R.id.navigation_view_daily_matches_title_panel);
        mDailyMatchesIcon = (ImageView) findViewById(R.id.navigation_view_daily_matches_icon);

        // A single Runnable instance is reused so that removeCallbacks can cancel exactly the
        // pending tick.
        mDailyMatchesSetter = () -> {
            setNextDailyMatch();
        };

        // The first profile is drawn at once without animation; rotation begins only when
        // startRotation or refreshDailyMatches posts the setter.
        if (mDailyMatches.size() > 0) {
            mDailyMatchesSubtitle.setVisibility(View.VISIBLE);
            mCurrentProfile = mDailyMatches.get(mDailyMatchesIndex);
            final PhotosEdge mainPhotosEdge = mCurrentProfile.getPhotos().getMainPhotosEdge();
            ImageUtils
                    .setCircleImageForUserFaceWithoutAnimation(
                            mainPhotosEdge != null ? mainPhotosEdge.getNode().getPhotoPreview().getUrl() : null,
                            mDailyMatchesIcon,
                            mCurrentProfile.getSex()
                    );

            setTitle(mDailyMatchesTitle, mCurrentProfile.getFirstName());
            mDailyMatchesAge.setText(getAgeText());
            // With two or more profiles, advance so the first tick moves past the profile already
            // drawn; with one, the index stays 0 and each tick redraws that profile.
            if (mDailyMatches.size() > 1)
                mDailyMatchesIndex++;
        }
    }

    /**
     * Produces the comma-prefixed age shown after the name: for example, 27 full years gives ",
     * 27", with digits from the default locale.
     */
    private String getAgeText() {
        return String.format(Locale.getDefault(), ", %d", mCurrentProfile.getFullYears());
    }

    /**
     * Sets the name, then, after layout, checks whether the first line was ellipsized. If it was,
     * the title gets width 0 with weight 1 so it takes only the space left in the row; otherwise
     * it wraps its content with no weight.
     */
    private void setTitle(final TextView dailyMatchesTitle, String profileFirstName) {
        dailyMatchesTitle.setText(profileFirstName);
        dailyMatchesTitle.post(() -> {
            // With no layout yet the text has not been measured, so the layout params are left
            // unchanged.
            if (dailyMatchesTitle.getLayout() == null) {
                return;
            }
            if (dailyMatchesTitle.getLayout().getEllipsisCount(0) > 0) {
                dailyMatchesTitle.setLayoutParams(
                        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            } else {
                dailyMatchesTitle.setLayoutParams(
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0));
            }
        });
    }

    @Override
    protected void inflate(Context context) {
        inflate(context, R.layout.layout_daily_matches, this);
    }

    private Runnable mDailyMatchesSetter;

    /**
     * An empty list draws the generic fallback. Profiles liked since the list was built are
     * dropped first. Removing shifts later items down, so the index then points at the next one.
     * Example: [A,B,C], index 1, B liked: remove B, index 1 is now C.
     */
    private void setNextDailyMatch() {
        mCurrentProfile = mDailyMatches.size() > 0 ? mDailyMatches.get(mDailyMatchesIndex) : null;
        while (mDailyMatches.size() > 0 && mCurrentProfile.getViewerRelated().getLiked() != null){
            mDailyMatches.remove(mCurrentProfile);
            // Removing the last element leaves the index past the end. For example, [A,B] at index
            // 1 with B liked becomes [A], and index 1 wraps to 0 so the get below stays in range.
            if(mDailyMatchesIndex >= mDailyMatches.size())
                mDailyMatchesIndex = 0;
            if (mDailyMatches.size() > 0)
                mCurrentProfile = mDailyMatches.get(mDailyMatchesIndex);
            else
                mCurrentProfile = null;
        }

        // The next tick is scheduled only while profiles remain, so an emptied list ends the
        // rotation by itself.
        if (mDailyMatches.size() > 0) {
            mCurrentProfile = mDailyMatches.get(mDailyMatchesIndex);
            postDelayed(mDailyMatchesSetter, DAILY_MATCHES_INTERVAL_MS);
        } else
            mCurrentProfile = null;

        // Restore the profile look before branching; the empty branch below hides these views
        // again.
        mDailyMatchesAge.setVisibility(View.VISIBLE);
        mDailyMatchesSubtitle.setVisibility(View.VISIBLE);
        mDailyMatchesTitle.setTextColor(Color.BLACK);

        // With several profiles, fade out the icon and the title panel, swap their content in the
        // end listeners, then bring them back.
        if (mDailyMatches.size() > 1) {
            // The listeners are replaced on each tick and read mCurrentProfile when the fade ends,
            // which by then is the profile chosen above.
            mFadeOut.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Checked again when the fade ends, because updateDailyMatches can replace the
                    // list in the meantime; an empty list falls back to the generic icon.
                    if (mDailyMatches.size() > 0) {
                        final PhotosEdge mainPhotosEdge = mCurrentProfile.getPhotos().getMainPhotosEdge();

                        ImageUtils
                                .setCircleImageForUserFaceWithoutAnimation(
                                        mainPhotosEdge != null ? mainPhotosEdge.getNode().getPhotoPreview().getUrl() : null,
                                        mDailyMatchesIcon,
                                        mCurrentProfile.getSex()
                                );
                    } else
                        mDailyMatchesIcon.setImageResource(R.drawable.ic_daily_matches_40dp);
                    mDailyMatchesIcon.startAnimation(mFadeIn);
                }
            });

            mDailyMatchesIcon.startAnimation(mFadeOut);

            mTitleFadeOut.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mDailyMatches.size() > 0) {
                        setTitle(mDailyMatchesTitle, mCurrentProfile.getFirstName());
                        mDailyMatchesAge.setText(getAgeText());
                        // Move the panel down by its own height with a zero-length animation, then
                        // slide it back to 0, so the new name rises into place.
                        mDailyMatchesTitlePanel.animate()
                                .translationY(mDailyMatchesTitlePanel.getHeight())
                                .setDuration(0)
                                .start();
                        mDailyMatchesTitlePanel.animate().translationY(0).setDuration(STANDARD_ANIMATION_DURATION_MS).start();
                    } else
                        mDailyMatchesTitle.setText(R.string.navigation_view_daily_matches);
                }
            });

            mDailyMatchesTitlePanel.startAnimation(mTitleFadeOut);

            // Advance after the fades are started: with 3 profiles at index 2 the index becomes 3,
            // which wraps to 0.
            mDailyMatchesIndex++;
            if(mDailyMatchesIndex >= mDailyMatches.size())
                mDailyMatchesIndex = 0;
        } else if (mDailyMatches.size() == 1) {
            final PhotosEdge mainPhotosEdge = mCurrentProfile.getPhotos().getMainPhotosEdge();

            ImageUtils
                    .setCircleImageForUserFaceWithoutAnimation(
                            mainPhotosEdge != null ? mainPhotosEdge.getNode().getPhotoPreview().getUrl() : null,
                            mDailyMatchesIcon,
                            mCurrentProfile.getSex()
                    );

            setTitle(mDailyMatchesTitle, mCurrentProfile.getFirstName());
            mDailyMatchesAge.setText(getAgeText());
        } else {
            mDailyMatchesAge.setVisibility(View.GONE);
            mDailyMatchesIcon.setImageResource(R.drawable.ic_daily_matches_40dp);
            mDailyMatchesTitle.setText(R.string.navigation_view_daily_matches);
            if (mChecked)
                mDailyMatchesTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.app_base));
            mDailyMatchesSubtitle.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
        if (checked) {
            if (mCurrentProfile != null)
                mDailyMatchesSubtitle.setTextColor(ContextCompat.getColor(getContext(), R.color.app_base));
            else
                mDailyMatchesTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.app_base));
        } else
        {
            mDailyMatchesTitle.setTextColor(Color.BLACK);
            mDailyMatchesSubtitle.setTextColor(Color.parseColor("#747474"));
        }
    }

    /**
     * Null when no unliked match remains; otherwise the profile the rotation last selected.
     */
    public PeopleAroundProfile getCurrentProfile() {
        return mCurrentProfile;
    }

    /**
     * Size of the filtered list, which shrinks as liked profiles are pruned during rotation.
     */
    public int size() {
        return mDailyMatches.size();
    }

    /**
     * Cancels any pending tick before running one now, so at most one setter stays queued after
     * the call. The badge here comes from the profile counters rather than from the list size.
     */
    public void refreshDailyMatches() {
        removeCallbacks(mDailyMatchesSetter);
        setIndicatorCount(Data.PROFILE.getCounters().newDailyMatchesCount);
        // With an empty list the generic fallback is drawn and the timer stays cancelled.
        setNextDailyMatch();
    }

    /**
     * Rebuilds the filtered list from People and restarts at index 0. The badge is first set from
     * the list size, and refreshDailyMatches then overwrites it with the counter value.
     */
    public void updateDailyMatches() {
        mDailyMatchesIndex = 0;
        mDailyMatches = new ArrayList<PeopleAroundProfile>();
        for (PeopleAroundProfile match: People.getDailyMatches())
            if(match.getViewerRelated().getLiked() == null)
                mDailyMatches.add(match);
        setIndicatorCount(mDailyMatches.size());
        refreshDailyMatches();
    }

    /**
     * Waits a full interval before the first tick instead of running one now; nothing is posted
     * for an empty list.
     */
    public void startRotation(){
        if (mDailyMatches.size() > 0) {
            removeCallbacks(mDailyMatchesSetter);
            postDelayed(mDailyMatchesSetter, DAILY_MATCHES_INTERVAL_MS);
        }
    }

    /**
     * Cancels only the pending tick; any fades already running still finish.
     */
    public void stopRotation(){
        removeCallbacks(mDailyMatchesSetter);
    }
}
