/*
 * Free-trial screen that, once its view exists, opens the FrFreeTrialModal bottom sheet on top of
 * itself and hands it the content variant. The modal keeps a reference to this fragment and
 * reaches back through the package-private initCancelRecurringInner and startTrial, which forward
 * to the base class's cancel-recurring setup and start-trial listener.
 */
package com.alrobex.fragments.main.purchases.trial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;

import com.dating.justshe.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.alrobex.activities.AcBase;

public class FrFreeTrial extends FrFreeTrialBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = initView(inflater, container, R.layout.fr_free_trial);

        // Consumes the system window insets instead of applying them to the root view.
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (view, insets) ->
                insets.consumeSystemWindowInsets());

        initFullScreenProgress(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AcBase activity = ((AcBase) getActivity());
        // The modal opens only while this exact class is the activity's current fragment, and only
        // before state is saved, because showing a dialog after that would throw.
        if (activity != null && activity.getCurrentFragment().getClass() == this.getClass()) {
            FragmentManager fm = activity.getSupportFragmentManager();
            if (!fm.isStateSaved()) {
                // show modal
                Bundle args = new Bundle();
                args.putInt("limit_type", contentVariant);
                FrFreeTrialModal dialog = new FrFreeTrialModal();
                dialog.setArguments(args);
                dialog.setCurrentFragment(this);
                dialog.show(fm, null);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case 50:
                // A cancelled result for request 50 pops the back stack, leaving this screen;
                // other request codes go to the superclass.
                if (resultCode == Activity.RESULT_CANCELED) {
                    getFragmentManager().popBackStack();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    void initCancelRecurringInner(BottomSheetDialogFragment dialog, View btnSkip) {
        initCancelRecurring(btnSkip, dialog);
    }

    void startTrial(View v) {
        mStartTrialListener.onClick(v);
    }
}
