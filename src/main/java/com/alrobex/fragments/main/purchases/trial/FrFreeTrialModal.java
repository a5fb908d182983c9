/*
 * Shows the free-trial offer as a modal and delegates much of its work to a FrFreeTrial host
 * supplied through setCurrentFragment. onCreate reads "limit_type" into contentVariant, and
 * onViewCreated caches the views. onActivityCreated then fills them, mixing local helpers with
 * host calls for content visibility, timer, button price and cancel-recurring text. Dismissing the
 * modal also closes the host, except when the footer button caused the dismissal to start the
 * trial.
 */
package com.alrobex.fragments.main.purchases.trial;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dating.justshe.R;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.FrModalBase;
import com.alrobex.utils.FlavorUtils;
import com.alrobex.utils.UiUtils;

public class FrFreeTrialModal extends FrModalBase {

    /**
     * Must be set via setCurrentFragment before onActivityCreated and onDismiss, both of which
     * dereference it.
     */
    private FrFreeTrial mFrFreeTrial;

    private int contentVariant;

    private ImageView icon;
    private TextView name;
    private TextView title;
    private TextView timerDescription;
    private TextView timer;

    /**
     * Set only by the footer button, so onDismiss skips closing the host while the trial is being
     * started.
     */
    private boolean mIsNotCloseCurrentFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Arguments must be present. A missing key yields 0, which matches neither 6 nor 8, so the
        // default branches apply.
        contentVariant = getArguments().getInt("limit_type");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fr_free_trial_modal, container, false);

        // Sets the height to the display height minus the status bar; for example, 2340 - 63 =
        // 2277 px.
        view.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDisplayMetrics().heightPixels - UiUtils.getStatusBarHeight(getActivity())));

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        icon = view.findViewById(R.id.icon);
        name = view.findViewById(R.id.name);
        title = view.findViewById(R.id.title);
        timerDescription = view.findViewById(R.id.timerDescription);
        timer = view.findViewById(R.id.timer);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        View view = getView();

        // getView is null when no view was created, and then nothing is initialised.
        if (view == null) {

            return;
        }

        mFrFreeTrial.initContentVisibility(view);
        initClose(view);
        initIcon();
        initTitle();
        initTimerDescription();
        mFrFreeTrial.initTimer(timer);
        initFooterButton(view);
        mFrFreeTrial.initPriceForButton(view);
        mFrFreeTrial.initCancelRecurringInner(this, view);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        super.onDismiss(dialog);

        if (!mIsNotCloseCurrentFragment) {

            mFrFreeTrial.close();
        }
    }

    void setCurrentFragment(FrFreeTrial frFreeTrial) {

        mFrFreeTrial = frFreeTrial;
    }

    private void initClose(View view) {

        view.<ImageView>findViewById(R.id.close).setOnClickListener(v -> {

            // Dismissing also triggers onDismiss, which closes the host because the footer flag is
            // still false.
            FrFreeTrialModal.this.dismissAllowingStateLoss();
        });
    }

    private void initIcon() {

        // Other variants keep the icon from the layout.
        switch (contentVariant) {

            case 6:

                icon.setImageResource(R.drawable.ic_icon_like_96dp);

                break;

            case 8:

                icon.setImageResource(R.drawable.ic_icon_gift_96dp);

                break;
        }
    }

    private void initTitle() {

        switch (contentVariant) {

            case 6:

                title.setText(getString(R.string.client_text_get_unlimited_likes_for_free_v1));

                break;

            case 8:

                title.setText(getString(R.string.client_text_get_unlimited_gifts_for_free_v1));

                break;

            default:

                // The default case writes to name, not title, so title keeps its layout text.
                // Data.PROFILE is dereferenced here.
                name.setText(Data.PROFILE.getFirstName() + ",\n" + getString(R.string.free_trial_we_have_a_deal));

                break;
        }
    }

    private void initTimerDescription() {

        switch (contentVariant) {

            case 6:

                timerDescription.setText(R.string.client_text_you_used_all_free_likes_today);

                break;

            case 8:

                timerDescription.setText(R.string.client_text_you_used_all_free_gifts_today);

                break;
        }
    }

    private void initFooterButton(View view) {

        Button footer = view.findViewById(R.id.footer_button);
        footer.setBackgroundResource(FlavorUtils.isAlrobexFlavor() ?
                R.drawable.selector_footer_button_green :
                R.drawable.selector_footer_button_base);
        footer.setOnClickListener(v -> {

            // Set before dismissing, so that onDismiss, whenever it runs, leaves the host open for
            // startTrial.
            mIsNotCloseCurrentFragment = true;

            FrFreeTrialModal.this.dismissAllowingStateLoss();

            mFrFreeTrial.startTrial(v);
        });
    }
}
