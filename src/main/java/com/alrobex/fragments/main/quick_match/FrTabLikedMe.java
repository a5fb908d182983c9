/*
 * Reuses FrLikedMe as a quick-match tab, with no title, its own empty state and a plain list
 * layout. After a notification is marked viewed or a user is removed, it refreshes the liked-me
 * badge on FrQuickMatch when that is the activity's current fragment. Its footer button depends on
 * the quick-match list: it offers browsing singles when that list is exhausted and empty, and
 * switching to the matches tab otherwise.
 */
package com.alrobex.fragments.main.quick_match;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.dating.justshe.R;
import com.alrobex.activities.AcMainBase;
import com.alrobex.fragments.main.connections.FrLikedMe;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.models.PeopleAroundProfile;

public class FrTabLikedMe extends FrLikedMe {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mTitleId = 0;

        mEmptyMessageId = R.string.empty_view_description_liked_users;
        mEmptyImageId = R.drawable.ic_no_result_likes_136dp;

        mLayoutId = R.layout.layout_users_list;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        updateFooterButtonText();
    }

    @Override
    public void markNotificationAsViewed(PeopleAroundProfile profile) {

        super.markNotificationAsViewed(profile);

        updateBadge();
    }

    @Override
    protected void removeUserInternal(PeopleAroundProfile profile) {

        super.removeUserInternal(profile);

        updateBadge();
    }

    /**
     * Does nothing when the activity is gone or another fragment is current.
     */
    private void updateBadge() {

        AcMainBase activity = ((AcMainBase) getActivity());

        if (activity != null) {

            if (activity.getCurrentFragment() instanceof FrQuickMatch) {

                ((FrQuickMatch) activity.getCurrentFragment()).updateLikedMeBadge();
            }
        }
    }

    public void updateFooterButtonText() {

        if (mFooterButton == null) {

            return;
        }

        // The choice depends on the quick-match list, not the liked-me list. Only a list with no
        // next page and no items sends the user back to people; anything else jumps to the matches
        // tab.
        if (!People.getQuickMatches().hasNextPage() && People.getQuickMatches().size() <= 0) {

            mFooterButton.setText(R.string.footer_button_browse_singles);
            mFooterButton.setOnClickListener(v -> backToPeople());
        } else {

            mFooterButton.setText(R.string.footer_button_browse_matches);
            mFooterButton.setOnClickListener(v -> {

                AcMainBase activity = ((AcMainBase) getActivity());

                if (activity != null) {

                    if (activity.getCurrentFragment() instanceof FrQuickMatch) {

                        ((FrQuickMatch) activity.getCurrentFragment()).checkMatchesTab();
                    }
                }
            });
        }
    }

    /**
     * Returns false when the adapter has not been created, letting FrQuickMatch.refreshLikedMe
     * report that nothing was swapped.
     */
    public boolean updateAdapter() {

        if (mAdapter != null) {

            swapAdapterItems();

            return true;
        }

        return false;
    }
}
