/*
 * Opens two modal fragments for a PeopleAroundProfile. Each one gets the profile as a parcelable
 * argument under the key "people_around_profile" and is shown with a null tag. Callbacks and the
 * calling fragment are passed in directly, not through the bundle.
 */
package com.alrobex.ui.dialog;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.alrobex.fragments.FrBase;
import com.alrobex.fragments.main.FrViewerBlockedUserModal;
import com.alrobex.fragments.main.people_nearby.FrReportUserModal;
import com.alrobex.models.PeopleAroundProfile;

public final class ModalShower {

    /**
     * The unblock listener goes in through the constructor; only the profile travels in the
     * arguments bundle.
     */
    public static void showViewerBlockedUserModal(FragmentManager fragmentManager,
                                                  PeopleAroundProfile peopleAroundProfile,
                                                  FrViewerBlockedUserModal.OnClickUnblockListener onClickListener) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("people_around_profile", peopleAroundProfile);

        FrViewerBlockedUserModal fragment = new FrViewerBlockedUserModal(onClickListener);
        fragment.setArguments(bundle);
        // A null tag means the fragment cannot be looked up later with findFragmentByTag.
        fragment.show(fragmentManager, null);
    }

    /**
     * currentFragment is set after the arguments and before show, so the modal has it when it is
     * displayed.
     */
    public static void showReportUserModal(FrBase currentFragment,
                                           FragmentManager fragmentManager,
                                           PeopleAroundProfile peopleAroundProfile) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("people_around_profile", peopleAroundProfile);

        FrReportUserModal fragment = new FrReportUserModal();
        fragment.setArguments(bundle);
        fragment.setCurrentFragment(currentFragment);
        fragment.show(fragmentManager, null);
    }

}
