/*
 * Account settings screen. It wires rows for changing email and password, restoring a purchase,
 * managing a plan, deleting the account, quick replies, hiding the profile and logging out. Which
 * rows appear is decided from the shared Data.PROFILE, which is also written after a restored
 * purchase and when the hide switch changes. Server work goes through the presenter. Restoring
 * runs a chain: check store purchases, send the buyVip mutation, re-query private photos, then
 * update the profile and show a dialog. Manage plan opens for result code 49, and a successful
 * result rebuilds that row.
 */
package com.alrobex.fragments.main.profile.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.dating.justshe.R;
import com.alrobex.activities.AcSplashScreen;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.request.BuyMutation;
import com.alrobex.graphql.request.GraphqlQuery;
import com.alrobex.graphql.request.PrivatePhotosIdsVariables;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.models.Profile;
import com.alrobex.models.VipSubscription;
import com.alrobex.presenters.for_fragments.main.profile.settings.PresenterFrAccountSettings;
import com.alrobex.ui.views.full_screen_progress.FullScreenProgressBlue;
import com.alrobex.utils.AnalyticsUtils;

public class FrAccountSettings extends FrBase {

    /**
     * Created in onCreate, before onCreateView, because initQuickReply and the click listeners use
     * it.
     */
    PresenterFrAccountSettings mPresenter;
    private FullScreenProgressBlue mFullScreenProgressBlue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterFrAccountSettings(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initView(inflater, container, R.layout.fr_account_settings);
        // Looked up before any listener is set, since the restore flow calls showProgress and
        // hideProgress on it.
        mFullScreenProgressBlue = view.findViewById(R.id.full_screen_progress);
        initChangeFields(view);
        initManagePlan(view);
        initDeleteMyAccount(view);
        initQuickReply(view);
        initHideProfile(view);
        initFooterButton(view);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // todo hardcode
        if (requestCode == 49) {
            if (resultCode == Activity.RESULT_OK) {
                initManagePlan(getView());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initChangeFields(@NonNull View view) {
        view.findViewById(R.id.account_settings_change_email)
                .setOnClickListener(v -> openFragment(new FrChangeEmail()));
        // Accounts with an automatic email get no change-password row, and its divider is hidden
        // too.
        if (!Data.PROFILE.getHaveAutoEmail()) {
            view.findViewById(R.id.account_settings_change_password)
                    .setOnClickListener(v -> openFragment(new FrChangePassword()));
        } else {
            view.findViewById(R.id.account_settings_change_password).setVisibility(View.GONE);
            view.findViewById(R.id.account_settings_change_password_divider).setVisibility(View.GONE);
        }
        view.findViewById(R.id.account_settings_restore_purchase).setOnClickListener(v -> {
            // A profile already marked VIP gets the plain success dialog right away, without any
            // store or server call.
            if (!Data.PROFILE.getIsVip()) {
                showProgress();
                // The callback receives the found purchase, or null when there is nothing to
                // restore, which leads to the error dialog below.
                mPresenter.checkProducts(this, (purchase, i) -> {
                    if (purchase != null) {
                        // Sends the store purchase to the server. If this fails, the progress is
                        // hidden and a failed server response is reported to analytics, but no
                        // dialog is shown.
                        mPresenter.buyVip(new ObserverBase(mPresenter, new BuyMutation(R.string.buy_vip, purchase)) {

                            @Override
                            public void onNext(GraphqlData data) {
                                AnalyticsUtils.sendServerRespond(true);

                                // After the purchase is accepted, private photos are re-queried
                                // for the ids People currently holds.
                                GraphqlSingleton.query(new ObserverBase(mPresenter, new GraphqlQuery(R.string.private_photos, new PrivatePhotosIdsVariables(People.getPeoplePrivatePhotosIds()))) {
                                    @Override
                                    public void onNext(GraphqlData privatePhotosData) {
                                        privatePhotosRespond(data, privatePhotosData);
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        // A failed photo query still finishes the restore with
                                        // null photo data, so only the purchase response decides
                                        // success.
                                        privatePhotosRespond(data, null);
                                    }

                                    // The progress is hidden only here, at the end of the chain,
                                    // so it stays visible through both requests.
                                    private void privatePhotosRespond(GraphqlData data, GraphqlData privatePhotosData) {
                                        hideProgress();

                                        People.updatePeoplePrivatePhotos(privatePhotosData != null ? privatePhotosData.nodes.photos : null);

                                        // The expiry date, the subscription and the boost count
                                        // come from the mutation response. The VIP and
                                        // verification flags are set to true directly.
                                        Profile profile = Data.PROFILE;
                                        profile.setVipExpiresDate(data.buyVip.viewer.getProfile().getVipExpiresDate());
                                        profile.setVipSubscription(data.buyVip.viewer.getProfile().getVipSubscription());
                                        profile.setIsVip(true);
                                        profile.getVerification().setVip(true);
                                        profile.getBoosts().setCount(data.buyVip.viewer.getProfile().getBoosts().getCount());
                                        updateSubscribeButton();

                                        // May be null, and showRestorePurchaseSuccessDialog treats
                                        // null like false.
                                        Boolean subscriptionMoved = data.buyVip.subscriptionMoved;
                                        showRestorePurchaseSuccessDialog(subscriptionMoved);
                                    }
                                });
                            }

                            @Override
                            public void onError(Exception e) {
                                hideProgress();
                                AnalyticsUtils.sendServerRespond(false);
                            }
                        });
                    } else {
                        hideProgress();
                        showRestorePurchaseErrorDialog();
                    }
                });
            } else {
                showRestorePurchaseSuccessDialog(false);
            }
        });
    }

    final void showRestorePurchaseSuccessDialog(Boolean subscriptionMoved) {
        // For example, null or false shows the standard success text, and only Boolean.TRUE shows
        // the subscription-moved text.
        int message = subscriptionMoved != null && subscriptionMoved ?
                R.string.dialog_message_restore_purchase_subscription_moved :
                R.string.dialog_message_restore_purchase_success;
        getDialogBuilder()
                .setMessage(message)
                .setPositiveButton(R.string.dialog_button_ok)
                .showDialog();
    }

    private void showRestorePurchaseErrorDialog() {
        getDialogBuilder()
                .setMessage(R.string.dialog_message_restore_purchase_error)
                .setPositiveButton(R.string.dialog_button_ok)
                .showDialog();

    }

    private void initDeleteMyAccount(@NonNull View view) {
        view.findViewById(R.id.account_settings_delete_my_account)
                .setOnClickListener(v -> openFragment(new FrDeleteMyAccount()));
    }

    private void initManagePlan(@NonNull View view) {
        VipSubscription vipSubscription = Data.PROFILE.getVipSubscription();
        // The plan can be managed only by a VIP who is not lifetime VIP and whose subscription has
        // an in-app id, the "stripe" gateway, a valid-to date and no cancellation. Otherwise the
        // whole bar is hidden.
        if (Data.PROFILE.getIsVip() && !Data.PROFILE.getIsLifeTimeVip()
                && vipSubscription != null && vipSubscription.getInAppId() != null
                && vipSubscription.getGateway() != null && vipSubscription.getGateway().equals("stripe")
                && vipSubscription.getValidToDt() != null && !vipSubscription.getCanceledSubscription()) {
            view.findViewById(R.id.account_settings_manage_plan)
                    .setOnClickListener(v -> openFragmentForResult(new FrManagePlan(), 49));
        } else {
            view.findViewById(R.id.account_settings_manage_plan_bar).setVisibility(View.GONE);
        }
    }

    private void initQuickReply(@NonNull View view) {
        // The presenter decides whether quick replies are offered. If not, the whole bar is
        // hidden.
        if (mPresenter.isQuickReplyAvailable()) {
            view.findViewById(R.id.account_settings_quick_reply_settings)
                    .setOnClickListener(v -> openFragment(new FrQuickReplySettings()));
        } else {
            view.findViewById(R.id.account_settings_quick_reply_settings_bar).setVisibility(View.GONE);
        }
    }

    private void initHideProfile(@NonNull View view) {
        SwitchCompat hideProfileSwitch = view.findViewById(R.id.account_settings_hide_profile);
        // Setting the initial state before attaching the listener keeps the setup from sending a
        // hide request.
        hideProfileSwitch.setChecked(Data.PROFILE.getHidden());
        hideProfileSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The local flag is updated right after the presenter call and does not wait for the
            // server's answer.
            mPresenter.hideProfile(isChecked);
            Data.PROFILE.setHidden(isChecked);
        });
    }

    private void initFooterButton(@NonNull View view) {
        view.findViewById(R.id.account_settings_logout)
                .setOnClickListener(v -> getDialogBuilder()
                        .setTitle(R.string.account_settings_logout_title)
                        .setMessage(R.string.account_settings_logout_message)
                        .setNegativeButton(R.string.dialog_button_cancel)
                        .setPositiveButton(R.string.account_settings_logout,
                                (dialogInterface, i) -> {
                                    // Accounts with their own email run the full logout with
                                    // analytics. Automatic-email accounts get only the fake-logout
                                    // flag and are sent to the splash screen.
                                    if (!Data.PROFILE.getHaveAutoEmail()) {
                                        AnalyticsUtils.sendLogout();
                                        mPresenter.fullLogout(true);
                                    } else {
                                        mPresenter.setFakeLogout(true);
                                        goToSplashScreen();
                                    }
                                })
                        .showDialog());
    }

    private void goToSplashScreen() {
        Activity activity = getActivity();
        activity.startActivity(new Intent(activity, AcSplashScreen.class));
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // Finishing the current activity after starting the splash keeps Back from returning to
        // these settings.
        activity.finish();
    }

    private void showProgress() {
        mFullScreenProgressBlue.show();
    }

    public void hideProgress() {
        mFullScreenProgressBlue.hide();
    }
}
