package com.alrobex.fragments.main;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dating.justshe.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.adapters.main.people_nearby.AdSendGift;
import com.alrobex.constants.Data;
import com.alrobex.models.Gift;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.ui.SendGiftManager;
import com.alrobex.utils.UiUtils;

import java.util.List;

/**
 * Modal list of the gifts for the partner's sex, one of them checked. The footer button hands the
 * checked gift to the SendGiftManager, which sends it or, when the gift limit is spent, opens the
 * purchase screen.
 */
public class FrSendGiftModal extends FrModalBase {

    private final SendGiftManager mSendGiftManager;
    /**
     * Gift to check when the modal opens; null checks the first one.
     */
    private final String mGiftId;
    private List<Gift> mGifts;
    private Gift mCheckedGift;
    private OnDismissListener mOnDismissListener;

    public interface OnDismissListener {
        void onDismiss();
    }

    public FrSendGiftModal(SendGiftManager sendGiftManager, @Nullable String giftId) {
        mSendGiftManager = sendGiftManager;
        mGiftId = giftId;
    }

    /**
     * The constructor a modal restored from saved state is built with.
     */
    public FrSendGiftModal() {
        this(null, null);
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_send_gift_modal, container, false);
        // Height is the screen height minus the status bar, as in the other modals.
        view.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDisplayMetrics().heightPixels - UiUtils.getStatusBarHeight(getActivity())));
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        if (view != null) {
            PeopleAroundProfile peopleAroundProfile = mSendGiftManager.getPeopleAroundProfile();
            mGifts = Data.APP_CONFIG.getGiftsBySex(peopleAroundProfile.getSex());
            initCheckedGift();
            initClose(view);
            initTitle(view, peopleAroundProfile);
            initRecycler(view);
            initFooterButton(view);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The gifts are the app config's own objects, so the check mark is cleared for the next
        // time the modal opens.
        if (mCheckedGift != null) {
            mCheckedGift.setChecked(false);
        }
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }
    }

    private void initCheckedGift() {
        for (Gift gift : mGifts) {
            gift.setChecked(false);
            if (gift.getId().equals(mGiftId)) {
                mCheckedGift = gift;
            }
        }
        if (mCheckedGift == null && !mGifts.isEmpty()) {
            mCheckedGift = mGifts.get(0);
        }
        if (mCheckedGift != null) {
            mCheckedGift.setChecked(true);
        }
    }

    private void initClose(View view) {
        view.findViewById(R.id.close).setOnClickListener(v -> dismissAllowingStateLoss());
    }

    private void initTitle(View view, PeopleAroundProfile peopleAroundProfile) {
        TextView title = view.findViewById(R.id.title);
        // Any value other than "male" gets the female header, as on the gift page of the slider.
        title.setText(peopleAroundProfile.getSex().equals("male")
                ? R.string.send_gift_header_male
                : R.string.send_gift_header_female);
    }

    private void initRecycler(View view) {
        AdSendGift adapter = new AdSendGift(UiUtils.convertToAdapterItems(mGifts));
        // Registered before the adapter is set, because rows take their click listener when they
        // are created.
        adapter.setOnItemClickListener(1, (AdRecyclerBase.OnItemClickListener<Gift>) (gift, itemView) -> {
            if (gift != mCheckedGift) {
                if (mCheckedGift != null) {
                    mCheckedGift.setChecked(false);
                }
                gift.setChecked(true);
                mCheckedGift = gift;
                adapter.notifyDataSetChanged();
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    private void initFooterButton(View view) {
        Button footerButton = view.findViewById(R.id.footer_button);
        footerButton.setEnabled(mCheckedGift != null);
        footerButton.setOnClickListener(v -> {
            mSendGiftManager.setGift(mCheckedGift);
            // Sent while the modal is still attached; the manager works through its own fragment.
            mSendGiftManager.clickSendGiftButton();
            dismissAllowingStateLoss();
        });
    }
}
