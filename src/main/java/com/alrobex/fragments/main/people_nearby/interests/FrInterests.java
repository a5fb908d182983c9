/*
 * Edits the user's whole set of interests, built from three sections: interests passed in by id
 * with a name for the header, the top-priority popular interests the user lacks, and a list of
 * categories. mAllMyCheckedInterests is the shared working set. Row taps in the first two sections
 * add to it or remove from it. A category tap opens FrCategoryInterests with it and merges the
 * returned added and removed lists back into it and into both section lists. Save writes the ids
 * of the working set to the profile and the presenter. onCreate must build the lists before
 * onCreateView, because the view code only shows sections whose lists are non-empty.
 */
package com.alrobex.fragments.main.people_nearby.interests;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dating.justshe.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.adapters.main.people_nearby.interests.AdSelectCategory;
import com.alrobex.adapters.main.people_nearby.interests.AdSelectInterests;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.models.Interest;
import com.alrobex.models.InterestCategory;
import com.alrobex.models.Profile;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.ui.views.CompoundButton;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.ui.views.recycler_view.DraggableRecyclerView;
import com.alrobex.ui.views.recycler_view.decorations.DividerItemDecoration;
import com.alrobex.utils.ComparatorFabric;
import com.alrobex.utils.UiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class FrInterests extends FrBase {

    private PresenterBase mPresenter;

    /**
     * Working set of the user's checked interests, seeded from the profile's ids. Every section
     * edits it, and Save sends it as a whole.
     */
    private List<Interest> mAllMyCheckedInterests;
    /**
     * Interests whose ids come from the "different_interests" argument, shown in the first
     * section.
     */
    private List<Interest> mDifferentInterests;
    /**
     * Text inserted through String.format into the header and the expand button title of the first
     * section.
     */
    private String mGenitiveCase;
    private AdSelectInterests mAdapterDifferentInterests;
    private DraggableRecyclerView mRecyclerViewDifferentInterests;
    private List<Interest> mMostPopularInterests;
    private AdSelectInterests mAdapterMostPopular;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterBase(getActivity());
        Profile profile = Data.PROFILE;
        mAllMyCheckedInterests = Data.APP_CONFIG.getInterestsByIds(profile.getInterests());
        Bundle args = getArguments();
        List<String> differentInterestIds = args.getStringArrayList("different_interests");
        mGenitiveCase = args.getString("genitive_case");
        mDifferentInterests = Data.APP_CONFIG.getInterestsByIds(differentInterestIds);
        initMostPopularInterests();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = initView(inflater, container, R.layout.fr_interests);
        initToolbar(root);
        initDifferentInterests(root);
        initMostPopularInterests(root);
        initByCategory(root);
        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 6 is the request code used when opening FrCategoryInterests
        if (requestCode == 6) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<Interest> addedInterests = data.getParcelableArrayListExtra("added_interests");
                ArrayList<Interest> removedInterests = data.getParcelableArrayListExtra("removed_interests");
                if (mAdapterDifferentInterests != null) {
                    // Each section list is updated only if its adapter was created, which happens
                    // only when that section is shown.
                    updateList(mDifferentInterests, addedInterests, removedInterests);
                    mAdapterDifferentInterests.notifyDataSetChanged();
                }
                if (mAdapterMostPopular != null) {
                    updateList(mMostPopularInterests, addedInterests, removedInterests);
                    mAdapterMostPopular.notifyDataSetChanged();
                }
                // These run after updateList, which has already added or removed interests in the
                // visible lists. The id check in addedProfileInterests keeps those from being
                // added a second time.
                addedProfileInterests(addedInterests);
                removedProfileInterests(removedInterests);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Syncs one visible list with a category result by id. An unchecked interest whose id is in
     * the added list becomes checked and joins the working set. A checked one whose id is in the
     * removed list becomes unchecked and leaves it.
     */
    private void updateList(List<Interest> interestList, List<Interest> addedInterests, List<Interest> removedInterests) {
        for (Interest interest : interestList) {
            if (!interest.isChecked()) {
                for (Interest addedInterest: addedInterests) {
                    if (addedInterest.getId().equals(interest.getId())) {
                        interest.setChecked(true);
                        mAllMyCheckedInterests.add(interest);
                        break;
                    }
                }
            } else {
                for (Interest removedInterest : removedInterests) {
                    if (removedInterest.getId().equals(interest.getId())) {
                        interest.setChecked(false);
                        for (Interest checkedInterest: mAllMyCheckedInterests) {
                            if (checkedInterest.getId().equals(interest.getId())) {
                                // The break right after the removal ends the for-each loop before
                                // it steps again, which avoids a ConcurrentModificationException
                                // on the list being changed.
                                mAllMyCheckedInterests.remove(interest);
                                break;
                            }
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Adds each returned interest unless one with the same id is already in the working set, so
     * duplicates never build up from repeated category visits.
     */
    private void addedProfileInterests(List<Interest> addedInterests) {
        for (Interest interest: addedInterests) {
            boolean exists = false;
            for (Interest checkedInterest: mAllMyCheckedInterests) {
                if (interest.getId().equals(checkedInterest.getId())) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                mAllMyCheckedInterests.add(interest);
            }
        }
    }

    /**
     * Goes through an explicit iterator so that every entry with a matching id can be removed
     * during the loop, not just the first.
     */
    private void removedProfileInterests(List<Interest> removedInterests) {
        for (Interest interest: removedInterests) {
            Iterator iterator = mAllMyCheckedInterests.iterator();
            while (iterator.hasNext()) {
                Interest checkedInterest = (Interest) iterator.next();
                if (interest.getId().equals(checkedInterest.getId())) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * The order matters: interests from the first section are dropped, then those the user already
     * has, then the rest is sorted by priority, highest first, and cut. Example: 8 remaining
     * interests leave the top 5, and 3 remaining are all kept.
     */
    private void initMostPopularInterests() {
        mMostPopularInterests = new ArrayList<>();
        formWithoutDifferentInterests();
        cutMyInterests();
        Collections.sort(mMostPopularInterests, ComparatorFabric.getInterestsByPriorityDesc());
        final int INTEREST_COUNT = 5;
        if (mMostPopularInterests.size() > INTEREST_COUNT) {
            // subList returns a view backed by the sorted list, not a separate copy.
            mMostPopularInterests = mMostPopularInterests.subList(0, INTEREST_COUNT);
        }
    }

    /**
     * Takes the config's popular interests and removes through the iterator any whose id matches
     * an interest in the first section, then copies what remains.
     */
    private void formWithoutDifferentInterests() {
        List<Interest> mostPopularInterests = Data.APP_CONFIG.getActivitiesInterestsWithPriority();
        Iterator iterator = mostPopularInterests.iterator();
        while (iterator.hasNext()) {
            Interest popularInterest = (Interest) iterator.next();
            for (Interest differentInterest: mDifferentInterests) {
                if (popularInterest.getId().equals(differentInterest.getId())) {
                    iterator.remove();
                    break;
                }
            }
        }
        mMostPopularInterests.addAll(mostPopularInterests);
    }

    /**
     * Removes any popular interest the user already has checked, matched by id, so the section
     * only suggests new ones.
     */
    private void cutMyInterests() {
        Iterator iterator = mMostPopularInterests.iterator();
        while (iterator.hasNext()) {
            Interest differentInterest = (Interest) iterator.next();
            for (Interest myInterest: mAllMyCheckedInterests) {
                if (differentInterest.getId().equals(myInterest.getId())) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    private void initToolbar(View root) {
        Toolbar toolbar = root.findViewById(R.id.toolbar);
        // Replaces the profile's interests with the full working set, not a diff. The same full id
        // list goes to the presenter's addInterests.
        toolbar.addButton(R.string.toolbar_action_save, (Toolbar.OnTextClickListener) () -> {
            List<String> myCheckedInterestIds = new ArrayList<>();
            for (Interest interest: mAllMyCheckedInterests) {
                myCheckedInterestIds.add(interest.getId());
            }
            Profile profile = Data.PROFILE;
            profile.setInterests(myCheckedInterestIds);
            mPresenter.addInterests(myCheckedInterestIds);
            setResult(Activity.RESULT_OK, null);
            close();
        });
    }

    private void initDifferentInterests(View root) {
        // The whole first section stays hidden when no ids were passed, so its adapter and
        // recycler fields stay null.
        if (!mDifferentInterests.isEmpty()) {
            ViewGroup differentInterestsContainer = root.findViewById(R.id.different_interests_container);
            differentInterestsContainer.setVisibility(View.VISIBLE);
            initProfileHeaderDifferentInterests(root);
            final int VISIBLE_ITEM_COUNT = 5;
            initDifferentInterestsRecycler(root, VISIBLE_ITEM_COUNT);
            initCompoundButtonAdditionalInterests(root, VISIBLE_ITEM_COUNT);
        }
    }

    private void initProfileHeaderDifferentInterests(View root) {
        TextView profileHeaderDifferentInterests = root.findViewById(R.id.profile_header_different_interests);
        String headerDifferentInterests = String.format(getString(R.string.profile_header_interests), mGenitiveCase);
        profileHeaderDifferentInterests.setText(headerDifferentInterests);
    }

    private void initDifferentInterestsRecycler(View root, int visibleItemCount) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mAdapterDifferentInterests = getDifferentInterestsAdapter();
        mRecyclerViewDifferentInterests = root.findViewById(R.id.recycler_view_different_interests);
        mRecyclerViewDifferentInterests.setLayoutManager(layoutManager);
        mRecyclerViewDifferentInterests.setNestedScrollingEnabled(false);
        mRecyclerViewDifferentInterests.setAdapter(mAdapterDifferentInterests);
        setInitialRecyclerHeight(mAdapterDifferentInterests, visibleItemCount);
    }

    /**
     * With at least 5 items the recycler is fixed at 5 rows. Example: rows of 120 px give 600 px.
     * The work is posted so that it runs after the current layout pass. With fewer items the
     * recycler keeps its layout height.
     */
    private void setInitialRecyclerHeight(AdSelectInterests adapter, int visibleItemCount) {
        if (mDifferentInterests.size() >= visibleItemCount) {
            mRecyclerViewDifferentInterests.post(() -> {
                int discountItemViewHeight = adapter.getItemViewHeight() * visibleItemCount;
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRecyclerViewDifferentInterests.getLayoutParams();
                layoutParams.height = discountItemViewHeight;
                mRecyclerViewDifferentInterests.setLayoutParams(layoutParams);
            });
        }
    }

    private AdSelectInterests getDifferentInterestsAdapter() {
        List items = UiUtils.convertToAdapterItems(mDifferentInterests);
        AdSelectInterests adapter = new AdSelectInterests(items);
        // Flips the model flag and the checkbox together, then mirrors the new state in the
        // working set.
        adapter.setOnItemClickListener(1, (AdRecyclerBase.OnItemClickListener<Interest>) (interest, root) -> {
            interest.setChecked(!interest.isChecked());
            CheckBox checkBox = root.findViewById(R.id.check_box);
            checkBox.setChecked(!checkBox.isChecked());
            updateAllMyCheckedInterests(interest);
        });
        return adapter;
    }

    private void initCompoundButtonAdditionalInterests(View root, int visibleItemCount) {
        View divider = root.findViewById(R.id.divider_different_interests);
        // The expand button shows only for more than 5 items, while the height cap applies from 5.
        // With exactly 5, all rows fit, so there is no button and the divider shows at once.
        if (mDifferentInterests.size() > visibleItemCount) {
            CompoundButton compoundButton = root.findViewById(R.id.compound_button_additional_interests);
            String title = String.format(getString(R.string.compound_button_title_additional_interests), mGenitiveCase);
            compoundButton.setTitle(title);
            compoundButton.setVisibility(View.VISIBLE);
            compoundButton.setOnClickListener(compoundRoot -> {
                compoundButton.setVisibility(View.GONE);
                divider.setVisibility(View.VISIBLE);
                // Tapping expand lifts the 5-row cap by switching the height to wrap content, and
                // hides the button for good.
                mRecyclerViewDifferentInterests.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
            });
        } else {
            divider.setVisibility(View.VISIBLE);
        }
    }

    private void initMostPopularInterests(View root) {
        // The section is skipped when every popular interest is excluded or already checked.
        if (!mMostPopularInterests.isEmpty()) {
            ViewGroup container = root.findViewById(R.id.most_popular_interests_container);
            container.setVisibility(View.VISIBLE);
            initProfileHeaderMostPopular(root);
            initMostPopularRecycler(root);
        }
    }

    private void initProfileHeaderMostPopular(View root) {
        TextView profileHeaderMostPopular = root.findViewById(R.id.profile_header_most_popular);
        profileHeaderMostPopular.setText(R.string.profile_header_most_popular);
    }

    private void initMostPopularRecycler(View root) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mAdapterMostPopular = getMostPopularAdapter();
        DraggableRecyclerView recyclerView = root.findViewById(R.id.recycler_view_most_popular);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(mAdapterMostPopular);
    }

    private AdSelectInterests getMostPopularAdapter() {
        List items = UiUtils.convertToAdapterItems(mMostPopularInterests);
        AdSelectInterests adapter = new AdSelectInterests(items);
        adapter.setOnItemClickListener(1, (AdRecyclerBase.OnItemClickListener<Interest>) (interest, root) -> {
            interest.setChecked(!interest.isChecked());
            CheckBox checkBox = root.findViewById(R.id.check_box);
            checkBox.setChecked(!checkBox.isChecked());
            updateAllMyCheckedInterests(interest);
        });
        return adapter;
    }

    private void initByCategory(View root) {
        initProfileHeaderByCategory(root);
        initByCategoryRecycler(root);
    }

    private void initProfileHeaderByCategory(View root) {
        TextView profileHeaderByCategory = root.findViewById(R.id.profile_header_by_category);
        profileHeaderByCategory.setText(R.string.profile_header_by_category);
    }

    private void initByCategoryRecycler(View root) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), R.drawable.divider);
        dividerItemDecoration.setMarginLeft(UiUtils.convertDpToPx(16.0F));
        DraggableRecyclerView recyclerView = root.findViewById(R.id.recycler_view_by_category);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(getByCategoryAdapter());
    }

    /**
     * The categories are sorted by name in place on the list returned by the config before being
     * wrapped for the adapter.
     */
    private AdSelectCategory getByCategoryAdapter() {
        List<InterestCategory> interestCategories = Data.APP_CONFIG.getInterestCategories();
        Collections.sort(interestCategories, ComparatorFabric.getInterestCategoryByName());
        List items = UiUtils.convertToAdapterItems(interestCategories);
        AdSelectCategory adapter = new AdSelectCategory(items);
        adapter.setOnItemClickListener(1, (AdRecyclerBase.OnItemClickListener<InterestCategory>) (interestCategory, root) -> {
            // Passes the live working set, so the category screen starts with the checks from this
            // screen's unsaved taps. Request code 6 sends its result to onActivityResult.
            FrCategoryInterests fragment = FrCategoryInterests.getInstance(interestCategory, mAllMyCheckedInterests);
            openFragmentForResult(fragment, 6);
        });
        return adapter;
    }

    /**
     * Adding on check and removing on uncheck keeps the working set in step with the row just
     * toggled. Removal uses Interest.equals, while the rest of this class matches by id.
     */
    private void updateAllMyCheckedInterests(Interest interest) {
        if (interest.isChecked()) {
            mAllMyCheckedInterests.add(interest);
        } else {
            mAllMyCheckedInterests.remove(interest);
        }
    }
}
