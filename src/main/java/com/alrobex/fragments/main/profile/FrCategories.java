/*
 * Shows the interest categories from the app config in a draggable list. Tapping a category
 * gathers the profile's chosen interests that belong to it and opens FrCategoryInterests for a
 * result with request code 6. When that screen returns RESULT_OK, this fragment passes RESULT_OK
 * to its own caller and closes, so a successful edit ends the whole category flow. The category
 * list is read in onCreate, and onViewCreated builds the adapter from it.
 */
package com.alrobex.fragments.main.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dating.justshe.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.adapters.main.profile.AdCategories;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.fragments.main.people_nearby.interests.FrCategoryInterests;
import com.alrobex.models.Interest;
import com.alrobex.models.InterestCategory;
import com.alrobex.ui.views.recycler_view.DraggableRecyclerView;
import com.alrobex.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class FrCategories extends FrBase {

    /**
     * Filled in onCreate, before onViewCreated builds the adapter items from it.
     */
    private List<InterestCategory> mCategories;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCategories = Data.APP_CONFIG.getInterestCategories();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater, container, R.layout.fr_categories);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initRecycler(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Matches the request code passed to openFragmentForResult in the click listener; a
            // non-OK result for this code is ignored and the screen stays open.
            case 6:
                if (resultCode == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK, null);
                    close();
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initRecycler(View view) {

        final LinearLayoutManager manager = new LinearLayoutManager(getActivity());

        final DraggableRecyclerView recyclerView = (DraggableRecyclerView) view.findViewById(R.id.recycler_view_categories);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(getCategoriesAdapter());
    }

    private AdCategories getCategoriesAdapter() {
        List list = UiUtils.convertToAdapterItems(mCategories);
        AdCategories adapter = new AdCategories(list);
        adapter.setOnItemClickListener(1,
                (AdRecyclerBase.OnItemClickListener<InterestCategory>) (item, v) -> {
                    // Resolves the profile's stored interest ids to Interest objects on every
                    // click, so the list reflects the latest profile state rather than a cached
                    // one.
                    List<Interest> interests = Data.APP_CONFIG.getInterestsByIds(Data.PROFILE.getInterests());

                    // The clicked item is matched to the config's category by id, and that config
                    // instance is passed on; if no id matches, nothing opens.
                    for (InterestCategory category : Data.APP_CONFIG.getInterestCategories()) {
                        if (category.getId().equals(item.getId())) {
                            List<Interest> list1 = new ArrayList<>();

                            for (Interest interest : interests) {
                                // Keeps only the chosen interests whose category id equals this
                                // category's, e.g. three chosen interests with one in this
                                // category give a one-element list.
                                if (interest.getCategoryId().equals(category.getId())) {
                                    list1.add(interest);
                                }
                            }

                            // The break stops at the first category with a matching id.
                            openFragmentForResult(FrCategoryInterests.getInstance(category, list1), 6);
                            break;
                        }
                    }
                });


        return adapter;
    }
}
