/*
 * Registration step where the user picks one occupation from the app config's occupation types for
 * the registration scope. Each SocialInfoType carries its own checked flag. After any click on an
 * unchecked item exactly one flag is set, and the click handler updates check icons directly in
 * visible rows or through notifyItemChanged for rows off screen. mSocialInfoType holds the pick;
 * the first pick swaps the gray footer button for the real footer layout. The adapter is built in
 * onCreate, before any view exists, while the recycler is created in code and inserted into a
 * scroll container.
 */
package com.alrobex.fragments.registration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dating.justshe.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.adapters.registration.AdSelectOccupation;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.models.SocialInfoMeta;
import com.alrobex.models.SocialInfoType;
import com.alrobex.presenters.for_fragments.registration.PresenterFrSelectOccupation;
import com.alrobex.ui.dialog.DialogShower;
import com.alrobex.ui.views.recycler_view.DraggableRecyclerView;
import com.alrobex.ui.views.recycler_view.decorations.DividerItemDecoration;
import com.alrobex.utils.AnalyticsUtils;
import com.alrobex.utils.NetworkUtils;
import com.alrobex.utils.UiUtils;

import java.util.List;

public class FrSelectOccupation extends FrBase {
    private PresenterFrSelectOccupation mPresenter;
    /**
     * getPreviousPosition uses indexes into this list directly as adapter positions, so the two
     * orders are expected to match.
     */
    private List<SocialInfoType> mSocialInfoTypes;
    /**
     * Null until the first click. The handler uses that null to detect the first pick and swap the
     * footer.
     */
    private SocialInfoType mSocialInfoType;
    // adapter
    private AdSelectOccupation mAdapter;
    // recycler
    private DraggableRecyclerView mRecyclerView;
    private LinearLayoutManager mManager;
    // buttons
    private Button mFooterButtonGray;
    private ViewGroup mFooterButtonLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterFrSelectOccupation(this);
        initSocialInfoTypes();
        initAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater, container, R.layout.fr_select_occupation);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecycler();
        initScrollViewContainer(view);
        initFooterButton(view);
        mFooterButtonLayout = view.findViewById(R.id.footer_button_layout);
        mFooterButtonGray = view.findViewById(R.id.footer_button_gray);
    }

    private void initSocialInfoTypes() {
        SocialInfoMeta socialInfoMeta = Data.APP_CONFIG.getSocialInfoMeta();
        mSocialInfoTypes = socialInfoMeta.getSocialInfoTypesByType(
                socialInfoMeta.getOccupation(),
                Constants.SocialInfoTypeScopeValue.REGISTRATION
        );
    }

    private void initAdapter() {
        List items = UiUtils.convertToAdapterItems(mSocialInfoTypes);
        mAdapter = new AdSelectOccupation(items);
        mAdapter.setOnItemClickListener(1, (AdRecyclerBase.OnItemClickListener<SocialInfoType>) (item, view) -> {
            // skip an item that is already checked
            if (item.isChecked()) {
                // nothing to do, the same occupation was clicked again
            } else {
                // The previous position must be read before uncheckAllSocialInfoTypes clears every
                // flag, otherwise it would always come back as -1.
                int previousPosition = getPreviousPosition();
                // uncheck all data
                uncheckAllSocialInfoTypes();
                // check clicked item
                item.setChecked(true);
                // show check image
                ImageView checkImage = view.findViewById(R.id.check);
                checkImage.setVisibility(View.VISIBLE);
                // hide check image of previous item
                if (previousPosition != -1) {
                    // try get view from manager
                    View previousView = mManager.findViewByPosition(previousPosition);
                    // findViewByPosition returns null for a row that is not laid out, such as one
                    // scrolled away. Such a row is handed to the adapter to rebind instead of
                    // being edited directly.
                    if (previousView != null) {
                        checkImage = previousView.findViewById(R.id.check);
                        checkImage.setVisibility(View.GONE);
                    } else {
                        mAdapter.notifyItemChanged(previousPosition);
                    }
                }
                // check if this first clicking
                if (mSocialInfoType == null) {
                    // The swap happens only on the first pick. Later picks leave the footer as it
                    // is.
                    mFooterButtonGray.setVisibility(View.INVISIBLE);
                    mFooterButtonLayout.setVisibility(View.VISIBLE);
                }
                // assign item to global field
                mSocialInfoType = item;
            }
        });
    }

    /**
     * Linear scan returning the first checked index, or -1 if none is checked. For example, if the
     * third item is checked it returns 2.
     */
    private int getPreviousPosition() {
        for (int i = 0; i < mSocialInfoTypes.size(); i++) {
            SocialInfoType socialInfoType = mSocialInfoTypes.get(i);
            if (socialInfoType.isChecked()) {
                return i;
            }
        }
        return -1;
    }
    private void uncheckAllSocialInfoTypes() {
        for (SocialInfoType socialInfoType : mSocialInfoTypes) {
            socialInfoType.setChecked(false);
        }
    }

    private void initRecycler() {
        // The list fills the width and wraps its height, so the enclosing scroll container, not
        // the recycler, provides scrolling.
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        mManager = new LinearLayoutManager(getActivity());
        DividerItemDecoration decoration = new DividerItemDecoration(getActivity(), R.drawable.divider);
        // Dividers are inset 24dp from the left edge.
        decoration.setMarginLeft(UiUtils.convertDpToPx(24));
        mRecyclerView = new DraggableRecyclerView(getActivity());
        mRecyclerView.setLayoutParams(params);
        mRecyclerView.setLayoutManager(mManager);
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setAdapter(mAdapter);
        // With nested scrolling off, scroll gestures go to the outer container that holds this
        // wrap-height list.
        mRecyclerView.setNestedScrollingEnabled(false);
    }
    private void initScrollViewContainer(View view) {
        ViewGroup scrollViewContainer = view.findViewById(R.id.scroll_view_container);
        scrollViewContainer.setPaddingRelative(0, 0, 0, 0);
        // Padding is removed and the list is added at index 0, ahead of the container's other
        // children.
        scrollViewContainer.addView(mRecyclerView, 0);
    }

    private void initFooterButton(View view) {
        Button footerButton = view.findViewById(R.id.footer_button);
        footerButton.setOnClickListener(v -> {
            // Reads mSocialInfoType, which only a list click sets. Sending, analytics and moving
            // to the next step all happen only with a network.
            if (NetworkUtils.isNetworkAvailable()) {
                // presenter
                mPresenter.sendOccupation(mSocialInfoType);
                // analytics
                AnalyticsUtils.sendSelectOccupation(mSocialInfoType.getId());
                // next registration step by step
                nextRegistrationStepByStep();
            } else {
                // The dialog is given the footer button as its view.
                DialogShower.showCheckInternetDialog(
                        getFragmentManager(),
                        footerButton
                );
            }
        });
    }
}
