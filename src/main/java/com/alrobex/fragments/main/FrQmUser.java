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
import com.alrobex.fragments.main.people_nearby.pages.FrPartnerProfileAlrobex;
import com.alrobex.fragments.main.people_nearby.pages.FrPartnerProfileBase;
import com.alrobex.fragments.main.people_nearby.pages.FrPartnerProfileJustShe;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.utils.FlavorUtils;

/**
 * Details of the top quick-match card, opened by the card stack for request 18. Its profile bar
 * has like and dislike buttons: either returns RESULT_OK with "qm_like", and the card stack then
 * swipes the card that way. Going back returns RESULT_CANCELED with the photo the user was on
 * ("photo_position"), so the card shows the same photo.
 */
public class FrQmUser extends FrUserBase {

    private PeopleAroundProfile mPeopleAroundProfile;
    private FrPartnerProfileBase mProfileFragment;

    public static Fragment getInstance(PeopleAroundProfile peopleAroundProfile, int photoPosition) {
        Bundle b = new Bundle();
        b.putParcelable("people_around_profile", peopleAroundProfile);
        b.putInt("photo_position", photoPosition);
        b.putBoolean("is_qm_mode", true);
        Fragment f = new FrQmUser();
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before onCreateView, which inflates it.
        mResLayoutId = R.layout.fr_user;
        mPresenterBase = new PresenterBase(getActivity());
        mPeopleAroundProfile = getArguments().getParcelable("people_around_profile");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initProfile();
        initLikeButtons(view);
        mPresenterBase.viewProfile(mPeopleAroundProfile, Constants.SourcePropertyValue.QM);

        // As in FrUser, the container consumes the system window insets.
        ViewCompat.setOnApplyWindowInsetsListener(view.findViewById(R.id.user_container), (v, insets) -> {
            return insets.consumeSystemWindowInsets();
        });

        return view;
    }

    /**
     * The same results as FrUser, since the same profile page is shown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 8:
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
                if (resultCode == Activity.RESULT_OK && Data.PROFILE.getIsVip()) {
                    mProfileFragment.sendPendingGift();
                    mProfileFragment.removeGiftItem();
                    mProfileFragment.updatePhotoContainer(0);
                }
                break;
            case 35:
                if (resultCode == Activity.RESULT_OK) {
                    String instagramAccessToken = data.getStringExtra("instagram_access_token");
                    if (instagramAccessToken != null) {
                        mPresenterBase.saveInstagramAccessToken(instagramAccessToken);
                        updateRequestAuthorizeToInstagram(mProfileFragment);
                        sendInstagramPhotos(Constants.InstagramConnectPropertyValue.USER);
                    }
                }
                break;
            case 34:
                if (resultCode == Activity.RESULT_CANCELED) {
                    if (data != null) {
                        updateRequestInstagramPhotosSlider(data, mProfileFragment);
                    }
                }
                break;
            case 10:
            case 11:
                updateRequestAnswersQuestions(mProfileFragment);
                updateToolbarContextMenu();
                break;
            case 5:
                updateRequestInterests(mProfileFragment);
                break;
            case 36:
            case 44:
                if (resultCode == Activity.RESULT_OK) {
                    ((FrPartnerProfileJustShe) mProfileFragment).hideButtons();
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
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("photo_position", mProfileFragment.getPhotosViewPager().getCurrentItem());
        setResult(Activity.RESULT_CANCELED, intent);
    }

    @Override
    protected void updateProfileBlockButton() {
        mProfileFragment.updateBlockButton();
    }

    @Override
    protected PeopleAroundProfile getPeopleAroundProfile() {
        return mPeopleAroundProfile;
    }

    private void initProfile() {
        int photoPosition = getArguments().getInt("photo_position", 0);
        if (FlavorUtils.isAlrobexFlavor()) {
            mProfileFragment = FrPartnerProfileAlrobex.Companion.newInstance(mPeopleAroundProfile, true, false);
        } else {
            mProfileFragment = FrPartnerProfileJustShe.Companion.newInstance(
                    mPeopleAroundProfile, photoPosition, true, false, false);
        }

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.user_container, mProfileFragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();

        updateToolbarContextMenu();
        // In QM mode the bar inflated from the stub holds wink, fave, chat, like and dislike.
        mProfileBar.setVisibility(View.VISIBLE);
        setProfileBarWinkButtonState();
        setProfileBarFaveButtonState();
    }

    private void initLikeButtons(View view) {
        view.findViewById(R.id.profile_bar_like).setOnClickListener(v -> finishWithDecision(true));
        view.findViewById(R.id.profile_bar_dislike).setOnClickListener(v -> finishWithDecision(false));
    }

    /**
     * The card stack does the like or dislike itself, with its own photo, limit and block checks,
     * once this screen has closed.
     */
    private void finishWithDecision(boolean isLiked) {
        Intent intent = new Intent();
        intent.putExtra("qm_like", isLiked);
        setResult(Activity.RESULT_OK, intent);
        close();
    }
}
