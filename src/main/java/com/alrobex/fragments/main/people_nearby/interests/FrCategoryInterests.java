/*
 * Lets the user tick interests from one category and hands the changes back to the screen that
 * opened it. onCreate loads the category's interests, marks those whose ids appear in the
 * passed-in list of the user's checked interests, and keeps those as a snapshot. Tapping a row
 * flips that interest's checked flag in place. Searching swaps the adapter's items for a filtered
 * list of the same objects. Save compares the checked set with the snapshot, updates the profile,
 * sends the added and removed ids through the presenter, and returns both lists as the fragment
 * result.
 */
package com.alrobex.fragments.main.people_nearby.interests;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dating.justshe.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.adapters.main.people_nearby.interests.AdSelectInterests;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.models.Interest;
import com.alrobex.models.InterestCategory;
import com.alrobex.presenters.for_fragments.main.people_nearby.interests.PresenterFrCategoryInterests;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.ui.views.recycler_view.DraggableRecyclerView;
import com.alrobex.utils.ComparatorFabric;
import com.alrobex.utils.UiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FrCategoryInterests extends FrBase {

    private PresenterFrCategoryInterests mPresenter;

    private InterestCategory mInterestCategory;
    /**
     * All interests of the category, sorted by name. The same objects back the adapter and every
     * search result, so checked flags set while filtering are kept when the full list returns.
     */
    private List<Interest> mCategoryInterests;
    /**
     * Interests already checked when the screen opened, filled by initCategoryInterests. Save
     * compares against it to find what was added or removed.
     */
    private List<Interest> mInitialCheckedCategoryInterests;
    private View mSaveButton;
    private View mSearch;
    private AdSelectInterests mAdapter;

    /**
     * The list must really be an ArrayList, because the cast for putParcelableArrayList throws
     * ClassCastException for any other List type.
     */
    public static FrCategoryInterests getInstance(InterestCategory interestCategory, List<Interest> allMyCheckedInterests) {
        Bundle args = new Bundle();
        args.putParcelable("interest_category", interestCategory);
        args.putParcelableArrayList("all_my_checked_interests", (ArrayList<? extends Parcelable>) allMyCheckedInterests);
        FrCategoryInterests fragment = new FrCategoryInterests();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterFrCategoryInterests(this);
        mInitialCheckedCategoryInterests = new ArrayList<>();
        // Both keys are read without null checks, so the fragment must be created through
        // getInstance so that they are present.
        Bundle args = getArguments();
        mInterestCategory = args.getParcelable("interest_category");
        List<Interest> allMyCheckedInterests = args.getParcelableArrayList("all_my_checked_interests");
        initCategoryInterests(allMyCheckedInterests);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = initView(inflater, container, R.layout.fr_category_interests);
        initToolbar(root);
        initRecycler(root);
        return root;
    }

    /**
     * Matches by id rather than by object, since the passed-in interests come through a Parcelable
     * bundle and are separate instances from the config's. Each match is checked and recorded in
     * the snapshot, and the inner break stops at the first id hit.
     */
    private void initCategoryInterests(List<Interest> allMyCheckedInterests) {
        mCategoryInterests = Data.APP_CONFIG.getInterestsByCategoryId(mInterestCategory.getId());
        for (Interest interest: mCategoryInterests) {
            for (Interest myInterest: allMyCheckedInterests) {
                if (interest.getId().equals(myInterest.getId())) {
                    interest.setChecked(true);
                    mInitialCheckedCategoryInterests.add(interest);
                    break;
                }
            }
        }
        // Sorting happens after marking, so both the order and the snapshot refer to the same
        // objects.
        Collections.sort(mCategoryInterests, ComparatorFabric.getInterestsByName());
    }

    private void initToolbar(View root) {
        Toolbar toolbar = root.findViewById(R.id.toolbar);
        toolbar.setTitle(mInterestCategory.getTitle());
        // While search is open the search and Save buttons are hidden, so Save cannot fire
        // mid-search. The back action hides search, restores both buttons and closes the keyboard.
        mSearch = toolbar.addButton(R.drawable.ic_people_nearby_blue_24dp, (Toolbar.OnImageClickListener) () -> {
            toolbar.setSearchMode(R.string.hint_search_interest);
            toolbar.setOnTextChangedListener(this::searchInterest);
            toolbar.showSearch(backView -> {
                toolbar.hideSearch();
                mSearch.setVisibility(View.VISIBLE);
                mSaveButton.setVisibility(View.VISIBLE);
                hideKeyboard();
            });
            showKeyboardPost(toolbar.getSearchEditor());
            mSearch.setVisibility(View.GONE);
            mSaveButton.setVisibility(View.GONE);
        });
        // Both lists hold elements of mCategoryInterests, so the diff is plain list subtraction.
        // Example: initially checked {A, B}, now checked {B, C} gives removed {A} and added {C}.
        // Every currently checked interest is passed to the profile, and only the difference goes
        // to the presenter and the result.
        mSaveButton = toolbar.addButton(R.string.toolbar_action_save, (Toolbar.OnTextClickListener) () -> {
            List<Interest> checkedCategoryInterests = getCheckedInterests();
            Data.PROFILE.addInterests(checkedCategoryInterests);
            List<Interest> removedInterests = new ArrayList<>(mInitialCheckedCategoryInterests);
            removedInterests.removeAll(checkedCategoryInterests);
            List<Interest> addedInterests = new ArrayList<>(checkedCategoryInterests);
            addedInterests.removeAll(mInitialCheckedCategoryInterests);
            Data.PROFILE.removeInterests(removedInterests);
            mPresenter.addInterests(getInterestIds(addedInterests));
            mPresenter.removeInterests(getInterestIds(removedInterests));
            Intent data = new Intent();
            // FrInterests reads these two keys in onActivityResult to refresh its own lists.
            data.putParcelableArrayListExtra("added_interests", (ArrayList<? extends Parcelable>) addedInterests);
            data.putParcelableArrayListExtra("removed_interests", (ArrayList<? extends Parcelable>) removedInterests);
            setResult(Activity.RESULT_OK, data);
            close();
        });
    }

    private List<String> getInterestIds(List<Interest> interests) {
        List<String> interestIds = new ArrayList<>();
        for (Interest interest: interests) {
            interestIds.add(interest.getId());
        }
        return interestIds;
    }

    /**
     * Case-insensitive prefix match on the title: "gu" keeps "Guitar" but not "Yoga guru". An
     * empty query restores the full category list.
     */
    private void searchInterest(String query) {
        List<Interest> searchedItems = new ArrayList<>();
        if (!query.isEmpty()) {
            for (Interest interest: mCategoryInterests) {
                if (interest.getTitle().toLowerCase().startsWith(query.toLowerCase())) {
                    searchedItems.add(interest);
                }
            }
        } else {
            searchedItems = mCategoryInterests;
        }
        List items = UiUtils.convertToAdapterItems(searchedItems);
        mAdapter.setItems(items);
    }

    private void initRecycler(View root) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        DraggableRecyclerView recyclerView = root.findViewById(R.id.recycler_view_category_interests);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setEmptyView(View.inflate(getActivity(), R.layout.layout_no_result_interests, null));
        recyclerView.setAdapter(getCategoryInterestsAdapter());
    }

    private AdSelectInterests getCategoryInterestsAdapter() {
        List items = UiUtils.convertToAdapterItems(mCategoryInterests);
        mAdapter = new AdSelectInterests(items);
        // The listener flips the model flag and the row's checkbox together instead of rebinding
        // the row, so the two stay in step only while both start from the same state.
        mAdapter.setOnItemClickListener(1, (AdRecyclerBase.OnItemClickListener<Interest>) (interest, root) -> {
            interest.setChecked(!interest.isChecked());
            CheckBox checkBox = root.findViewById(R.id.check_box);
            checkBox.setChecked(!checkBox.isChecked());
        });
        return mAdapter;
    }

    /**
     * Scans the full category list, not the adapter's current items, so interests hidden by an
     * active search still count.
     */
    private List<Interest> getCheckedInterests() {
        List<Interest> checkedCategoryInterests = new ArrayList<>();
        for (Interest interest: mCategoryInterests) {
            if (interest.isChecked()) {
                checkedCategoryInterests.add(interest);
            }
        }
        return checkedCategoryInterests;
    }
}
