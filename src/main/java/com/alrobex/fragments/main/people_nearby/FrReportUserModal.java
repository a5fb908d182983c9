/*
 * Shows a full-height modal for reporting a nearby profile. It lists the reasons from the app
 * config, sorted by priority, plus a last "other" entry built here without an id. Picking a reason
 * checks it, one at a time, and enables the footer button, which sends the report through the
 * presenter, shows a confirmation toast and dismisses. Picking "other" opens a free-text report
 * screen through the fragment given by setCurrentFragment and closes the modal. The checked flags
 * live on the config's own reason objects, so onDismiss clears them.
 */
package com.alrobex.fragments.main.people_nearby;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dating.justshe.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.adapters.main.people_nearby.AdReportUser;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.fragments.main.FrModalBase;
import com.alrobex.fragments.main.profile.settings.FrReportReason;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.UserReason;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.ui.views.recycler_view.DraggableRecyclerView;
import com.alrobex.ui.views.recycler_view.decorations.DividerItemDecoration;
import com.alrobex.utils.ComparatorFabric;
import com.alrobex.utils.ToastUtils;
import com.alrobex.utils.UiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FrReportUserModal extends FrModalBase {

    private PresenterBase mPresenter;
    private PeopleAroundProfile mPeopleAroundProfile;

    /**
     * Must be set before the "other" entry is tapped, since that screen is opened through it.
     */
    private FrBase mCurrentFragment;

    /**
     * The one reason currently checked; null until the first pick.
     */
    private UserReason mCheckedUserReasons;
    /**
     * The config reasons plus the "other" entry, kept so onDismiss can reset them.
     */
    private List<UserReason> mTempUserReasons;
    private Button mFooterButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterBase(getActivity());
        // Expects arguments holding a "people_around_profile" parcelable.
        mPeopleAroundProfile = getArguments().getParcelable("people_around_profile");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_report_user_modal, container, false);
        setViewParams(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getView();
        if (view != null) {
            initClose(view);
            initRecycler(view);
            initFooterButton(view);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // setChecked(null) returns each reason to its never-picked state. The list holds the
        // config's own reason objects, so a check left here would still show when the modal opens
        // again.
        for (UserReason tempUserReason : mTempUserReasons) {
            tempUserReason.setChecked(null);
        }
        super.onDismiss(dialog);
    }

    public void setCurrentFragment(FrBase currentFragment) {
        mCurrentFragment = currentFragment;
    }

    private void setViewParams(View view) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Height is the screen height minus the status bar, so the modal fills the space below the
        // status bar.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                displayMetrics.heightPixels - UiUtils.getStatusBarHeight(getActivity()));
        view.setLayoutParams(layoutParams);
    }

    private void initClose(View view) {
        view.findViewById(R.id.close).setOnClickListener(v -> dismissAllowingStateLoss());
    }

    private void initRecycler(View view) {
        DraggableRecyclerView recyclerView = view.findViewById(R.id.recycler_view);

        int leftMargin = UiUtils.convertDpToPx(24);
        DividerItemDecoration itemDecoration =
                new DividerItemDecoration(getActivity(), R.drawable.divider_thin);
        itemDecoration.setMarginLeft(leftMargin);
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(getAdapter());
    }

    private AdReportUser getAdapter() {
        List<UserReason> userReason = Data.APP_CONFIG.getReportReasons().getUserReason();
        // Sorts the list returned by the config in place, lowest priority value first.
        Collections.sort(userReason, ComparatorFabric.getUserReasonByPriorityAsc());

        final String userReasonOther = getString(R.string.user_reason_other);
        UserReason addReason = new UserReason();
        addReason.setValue(userReasonOther);

        // Capacity is one more than the config reasons, for the "other" entry.
        mTempUserReasons = new ArrayList<>(userReason.size() + 1);
        mTempUserReasons.addAll(userReason);
        mTempUserReasons.add(addReason);

        final AdReportUser adapter = new AdReportUser(UiUtils.convertToAdapterItems(mTempUserReasons));
        adapter.setOnItemClickListener(1,
                (AdRecyclerBase.OnItemClickListener<UserReason>) (item, view) -> {
                    // Config reasons carry an id; the "other" entry built above has none and goes
                    // to the free-text screen instead.
                    if (item.getId() != null) {
                        // Tapping the reason that is already checked does nothing; a null or false
                        // flag counts as unchecked.
                        if (item.getChecked() == null || !item.getChecked()) {
                            // With no earlier choice this is the first pick, so the footer button
                            // is enabled; otherwise the earlier choice is unchecked, keeping at
                            // most one checked.
                            if (mCheckedUserReasons != null) {
                                mCheckedUserReasons.setChecked(false);
                            } else {
                                mFooterButton.setEnabled(true);
                            }

                            mCheckedUserReasons = item;
                            item.setChecked(true);
                            // A full refresh redraws both the newly checked and the unchecked row.
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // The screen is opened through the fragment set by setCurrentFragment,
                        // with the "other" label and the reported profile.
                        mCurrentFragment.openFragment(FrReportReason.getInstance(userReasonOther, null, "", mPeopleAroundProfile));
                        dismissAllowingStateLoss();
                    }
                }
        );
        return adapter;
    }

    private void initFooterButton(View view) {
        mFooterButton = view.findViewById(R.id.footer_button);
        mFooterButton.setOnClickListener(v -> {
            // Uses the id of the checked reason, which exists because the button is enabled only
            // on the first pick.
            mPresenter.reportUser(mPeopleAroundProfile.getId(), mCheckedUserReasons.getId(), null);

            ToastUtils.showTextToast(getActivity(),R.string.dialog_title_report_sent, R.string.dialog_message_report_sent);

            dismissAllowingStateLoss();
        });
    }

}
