package com.alrobex.fragments.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dating.justshe.R;
import com.alrobex.models.PeopleAroundProfile;

/**
 * Details of the top quick-match card, opened by the card stack for request 18: FrUser in QM mode,
 * starting at the card's photo. Its profile bar has like and dislike buttons: either returns
 * RESULT_OK with "qm_like", and the card stack then swipes the card that way. Going back returns
 * RESULT_CANCELED with the photo the user was on ("photo_position"), so the card shows the same
 * photo.
 */
public class FrQmUser extends FrUser {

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.findViewById(R.id.profile_bar_like).setOnClickListener(v -> finishWithDecision(true));
        view.findViewById(R.id.profile_bar_dislike).setOnClickListener(v -> finishWithDecision(false));
        return view;
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("photo_position", mProfileFragment.getPhotosViewPager().getCurrentItem());
        setResult(Activity.RESULT_CANCELED, intent);
    }

    /**
     * In QM mode the bar inflated from the stub holds wink, fave, chat, like and dislike.
     */
    @Override
    protected void updateProfileBar() {
        mProfileBar.setVisibility(View.VISIBLE);
        setProfileBarWinkButtonState();
        setProfileBarFaveButtonState();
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
