/*
 * Shows one nearby person's profile by hosting a partner-profile page as a child fragment and
 * reacting to results from screens opened from it. getInstance packs the PeopleAroundProfile into
 * the arguments, and onCreate unpacks it and sets the layout and presenter. onCreateView builds
 * the inherited view, attaches or reuses the page, records the profile view and consumes insets on
 * the container. onActivityResult maps request codes to updates on mProfileFragment, which exists
 * only after onCreateView has run initProfile. The page is the Alrobex or the JustShe variant
 * depending on the build flavor.
 */
package com.alrobex.fragments.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dating.justshe.R;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.fragments.main.people_nearby.pages.FrPartnerProfileBase;
import com.alrobex.fragments.main.people_nearby.pages.FrPartnerProfileJustShe;
import com.alrobex.fragments.main.people_nearby.pages.FrPartnerProfileAlrobex;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.utils.FlavorUtils;

public class FrUser extends FrUserBase {

    protected PeopleAroundProfile mPeopleAroundProfile;
    /**
     * Child page that the result branches and updateProfileBlockButton call into; initProfile sets
     * it to a restored instance or a new one.
     */
    FrPartnerProfileBase mProfileFragment;

    /**
     * Stores the profile under people_around_profile but puts no photo_position, so a JustShe page
     * built from it starts at position 0.
     */
    public static FrBase getInstance(PeopleAroundProfile peopleAroundProfile) {
        Bundle b = new Bundle();
        b.putParcelable("people_around_profile", peopleAroundProfile);
        FrBase f = new FrUser();
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here in onCreate so the layout id is in place before onCreateView runs.
        mResLayoutId = R.layout.fr_user;
        mPresenterBase = new PresenterBase(getActivity());
        // Expects arguments from getInstance; this profile is what getPeopleAroundProfile later
        // returns.
        mPeopleAroundProfile = getArguments().getParcelable("people_around_profile");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initProfile();
        viewProfile();

        // Insets are consumed on the container so they are not passed further down to its
        // children.
        ViewCompat.setOnApplyWindowInsetsListener(view.findViewById(R.id.user_container), (v, insets) -> {
            return insets.consumeSystemWindowInsets();
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 8:
                // On success the gift item is removed and the slider returns to photo 0; otherwise
                // it goes to photo_position, or 0 when data is null or the extra is missing.
                if (resultCode == Activity.RESULT_OK) {
                    mProfileFragment.removeGiftItem();
                    updateRequestPartnerPhotoSlider(0, mProfileFragment);
                } else {
                    int position = data != null ? data.getIntExtra("photo_position", 0) : 0;
                    updateRequestPartnerPhotoSlider(position, mProfileFragment);
                }
                break;
            case 17:
                updateRequestChat(mProfileFragment);
                break;
            case 20:
                if (resultCode == Activity.RESULT_OK) {
                    updateRequestBuyVip(mProfileFragment);
                }
                break;
            case 21:
                // The pending gift is sent only when the result is OK and the stored profile is
                // now VIP; then the gift item is removed and the photo container resets to
                // position 0.
                if (resultCode == Activity.RESULT_OK && Data.PROFILE.getIsVip()) {
                    mProfileFragment.sendPendingGift();
                    mProfileFragment.removeGiftItem();
                    mProfileFragment.updatePhotoContainer(0);
                }
                break;
            case 35:
                if (resultCode == Activity.RESULT_OK) {
                    // Only a result carrying a token is acted on: it is saved, the page is told
                    // Instagram is authorized, and Instagram photos are sent with the USER source.
                    String instagramAccessToken = data.getStringExtra("instagram_access_token");
                    if (instagramAccessToken != null) {
                        mPresenterBase.saveInstagramAccessToken(instagramAccessToken);
                        updateRequestAuthorizeToInstagram(mProfileFragment);
                        sendInstagramPhotos(Constants.InstagramConnectPropertyValue.USER);
                    }
                }
                break;
            case 34:
                // Only a cancelled result with data refreshes the Instagram slider; OK results are
                // ignored here.
                if (resultCode == Activity.RESULT_CANCELED) {
                    if (data != null) {
                        updateRequestInstagramPhotosSlider(data, mProfileFragment);
                    }
                }
                break;
            case 10:
            case 11:
                // Both request codes refresh the page's answers and then the toolbar menu.
                updateRequestAnswersQuestions(mProfileFragment);
                updateToolbarContextMenu();
                break;
            case 5:
                updateRequestInterests(mProfileFragment);
                break;
            case 36:
            case 44:
                // Assumes the JustShe page, which initProfile creates only outside the Alrobex
                // flavor.
                if (resultCode == Activity.RESULT_OK) {
                    ((FrPartnerProfileJustShe)mProfileFragment).hideButtons();
                }
                break;
            case 23:
                if (resultCode == Activity.RESULT_OK) {
                    mProfileFragment.performLike(true, true);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void updateProfileBlockButton() {
        mProfileFragment.updateBlockButton();
    }

    private void initProfile() {
        // After recreation the child manager may already hold the page in user_container; reusing
        // it avoids adding a second copy.
        Fragment restored = getChildFragmentManager().findFragmentById(R.id.user_container);
        if (restored instanceof FrPartnerProfileBase) {
            mProfileFragment = (FrPartnerProfileBase) restored;
        } else if (FlavorUtils.isAlrobexFlavor()) {
            mProfileFragment = FrPartnerProfileAlrobex.Companion.newInstance(mPeopleAroundProfile, mIsQmMode, false);
        } else {
            mProfileFragment = FrPartnerProfileJustShe.Companion.newInstance(
                    mPeopleAroundProfile,
                    getArguments().getInt("photo_position", 0),
                    mIsQmMode,
                    false,
                    false);
        }

        // Only a newly created page is added, with the open transition; a restored one is already
        // attached.
        if (mProfileFragment != restored) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.user_container, mProfileFragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.commit();
        }

        updateToolbar();
        updateProfileBar();
    }

    private void updateToolbar() {
        updateToolbarContextMenu();
    }

    protected void updateProfileBar() {
        // Exactly one of the two bars is made visible, chosen by isShowWinkFave; wink and fave
        // button states are set only on the full bar.
        if (mPresenterBase.isShowWinkFave()) {
            mProfileBar.setVisibility(View.VISIBLE);
            setProfileBarWinkButtonState();
            setProfileBarFaveButtonState();
        } else {
            mProfileBarNoWinkFave.setVisibility(View.VISIBLE);
        }
    }

    private void viewProfile() {
        // The source is QM when mIsQmMode is set, otherwise the notification list.
        mPresenterBase.viewProfile(getPeopleAroundProfile(), mIsQmMode ? Constants.SourcePropertyValue.QM : Constants.SourcePropertyValue.NOTIFICATION_LIST);
    }

    @Override
    protected PeopleAroundProfile getPeopleAroundProfile() {
        return mPeopleAroundProfile;
    }

}
