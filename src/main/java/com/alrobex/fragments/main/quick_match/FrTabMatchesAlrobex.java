/*
 * Shows the quick-match card deck, or an empty-state layout that offers a way back to browsing
 * people. onCreate finds the parent FrQuickMatch through the activity's current fragment and
 * creates the presenter. onCreateView builds the empty layout first and then hands the deck this
 * fragment, the presenter and that layout. onViewCreated either asks the presenter to load matches
 * or tells the deck to use profiles already held in the shared People quick-match list. The action
 * overrides forward to the deck, and the remaining methods open the match overlay, the purchase
 * screens and a user's profile.
 */
package com.alrobex.fragments.main.quick_match;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.dating.justshe.R;
import com.alrobex.activities.AcMainBase;
import com.alrobex.constants.Constants;
import com.alrobex.fragments.main.FrMatch;
import com.alrobex.fragments.main.FrQmUser;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.presenters.for_fragments.main.quick_match.PresenterFrTabMatchesAlrobex;
import com.alrobex.ui.views.QuickMatchDeck;
import com.alrobex.utils.SystemUtils;
import com.alrobex.utils.UiUtils;

public class FrTabMatchesAlrobex extends FrTabMatchesBase {

    private View mNoResultLayout;
    private QuickMatchDeck mQuickMatchDeck;
    private PresenterFrTabMatchesAlrobex mPresenter;
    private FrQuickMatch mFrQuickMatch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is cast to AcMainBase. mFrQuickMatch stays null when there is no activity
        // or its current fragment is not a FrQuickMatch, which updateFooterButtonText guards
        // against.
        if (getActivity() != null) {
            AcMainBase acMainBase = (AcMainBase) getActivity();

            if (acMainBase.getCurrentFragment() != null && acMainBase.getCurrentFragment() instanceof FrQuickMatch) {
                mFrQuickMatch = (FrQuickMatch) acMainBase.getCurrentFragment();
            }
        }
        // The presenter must exist before onCreateView, because initCardsDeck passes it to the
        // deck.
        mPresenter = new PresenterFrTabMatchesAlrobex(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initView(inflater, container, R.layout.fr_tab_matches_alrobex);
        // The empty layout must be built before the deck, since initCardsDeck gives the deck
        // mNoResultLayout and would pass null otherwise.
        initNoResultLayout(view);
        initCardsDeck(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // People keeps the quick-match list outside this fragment. When the list is empty, the
        // presenter fetches matches. Otherwise the deck is told the profiles are ready, so a
        // recreated view reuses them without a new request.
        if (People.getQuickMatches().size() == 0) {
            mPresenter.getQuickMatches();
        } else {
            mQuickMatchDeck.onProfilesLoaded();
        }
    }

    private void initNoResultLayout(View rootView) {
        mNoResultLayout = rootView.findViewById(R.id.no_result_layout);
        /*
         Adjust mNoResultLayout top position to the status bar with toolbar height
         */
        int toolbarHeightWithStatusBar = getDimensionPixelOffset(R.dimen.status_bar_with_toolbar_height);
        // This replaces the layout's params with MATCH_PARENT ones. The negative top margin pulls
        // the layout up under the status bar and toolbar: for example, if the dimension is 80px,
        // topMargin is -80.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.topMargin = -toolbarHeightWithStatusBar;
        mNoResultLayout.setLayoutParams(params);

        UiUtils.initEmptyView((ViewGroup) mNoResultLayout, R.drawable.ic_no_result_matches_136dp,
                R.string.empty_view_description_quick_matches_browse_people_nearby);
        initFooterButton(mNoResultLayout);
    }

    protected void initFooterButton(View view) {
        Button btnFooter = (Button) view.findViewById(R.id.footer_button);
        btnFooter.setText(R.string.footer_button_browse_singles);
        btnFooter.setOnClickListener(v -> backToPeople());
    }

    private void initCardsDeck(View rootView) {
        mQuickMatchDeck = rootView.findViewById(R.id.quick_match_cards_deck);
        mQuickMatchDeck.setFragment(this);
        mQuickMatchDeck.setPresenter(mPresenter);
        mQuickMatchDeck.setNoResultLayout(mNoResultLayout);
    }

    /**
     * Passes the update to the parent quick-match fragment if one was found in onCreate, and does
     * nothing otherwise.
     */
    public void updateFooterButtonText(){
        if (mFrQuickMatch != null){
            mFrQuickMatch.updateFooterButtonText();
        }
    }

    // ****************************** ACTIONS ******************************

    @Override
    public void likeCard() {
        // Each action forwards to the deck, so these may only be called after onCreateView has set
        // mQuickMatchDeck.
        mQuickMatchDeck.dismissCard();
    }

    @Override
    public void rewind() {
        mQuickMatchDeck.updateUndoLastAction();
    }

    @Override
    public void likeDislikeUser(boolean isLike) {
        mQuickMatchDeck.animateBigStamp(isLike);
    }

    @Override
    public void resetTopProfileDetails() {
        mQuickMatchDeck.resetTopProfileDetails();
    }

    public QuickMatchDeck getQuickMatchDeck() {
        return mQuickMatchDeck;
    }

    // *********************** QUICK MATCH **********************

    public void openQuickMatchOverlay(PeopleAroundProfile profile) {
        FrMatch fragment = FrMatch.Companion.newInstance(profile);
        openFragment(fragment);
    }

    // *********************** QUICK MATCH DETAILS **********************

    public void openSubscribeUndo() {
        Fragment purchaseSubscriptionFragment =
                SystemUtils.getPurchaseFragment(mPresenter, 7,
                        Constants.SubPurchasePropertyValue.QM_UNDO);
        openFragmentSingleForResult(purchaseSubscriptionFragment, 24);
    }

    public void openSubscribeUnlimitedLikes() {
        // Unlike openSubscribeUndo, this passes an extra true flag to getPurchaseFragment.
        Fragment purchaseSubscriptionFragment =
                SystemUtils.getPurchaseFragment(mPresenter, 6,
                        Constants.SubPurchasePropertyValue.UNLIM_LIKES, true);
        openFragmentSingleForResult(purchaseSubscriptionFragment, 23);
    }

    // ****************************** UiView ******************************

    public void openUserProfile(PeopleAroundProfile profile) {
        Fragment fragment = FrQmUser.getInstance(profile, 0);
        openFragmentForResult(fragment, 18);
    }

}
