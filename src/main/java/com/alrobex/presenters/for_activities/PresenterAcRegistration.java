/*
 * Drives registration one screen at a time. The first getNextStepFragment call loads the ordered
 * step list from the remote config manager and drops steps the user no longer needs. That call and
 * each later one pops the head step and maps it to a fragment. mStepCount tracks steps handed out
 * plus required steps skipped; once it passes the required-step count, a completion analytics
 * event is sent at most once per presenter. finishRegistration sends the finishing mutation and
 * records completion in preferences.
 */
package com.alrobex.presenters.for_activities;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.dating.justshe.R;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.fragments.registration.FrExpressYourself;
import com.alrobex.fragments.registration.FrGetFullAccessJustShe;
import com.alrobex.fragments.registration.FrGetFullAccessAlrobex;
import com.alrobex.fragments.registration.FrGetFullAccessVideo;
import com.alrobex.fragments.registration.FrInMyOwnWords;
import com.alrobex.fragments.registration.FrOnboardingVideo;
import com.alrobex.fragments.registration.FrPickUpInterests;
import com.alrobex.fragments.registration.FrPortrayYourself;
import com.alrobex.fragments.registration.FrQuickReply;
import com.alrobex.fragments.registration.FrSelectOccupation;
import com.alrobex.fragments.registration.FrUploadPhotos;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverStub;
import com.alrobex.graphql.request.GraphqlMutation;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.utils.AnalyticsUtils;
import com.alrobex.utils.FlavorUtils;

import java.util.List;

public class PresenterAcRegistration extends PresenterBase {

    /**
     * Remaining steps, loaded lazily on the first getNextStepFragment call; the head is removed as
     * each step is handed out.
     */
    private List<Constants.Steps> mStepSequence;
    /**
     * Steps handed out plus required steps skipped up front; compared against the required-step
     * count to detect completion.
     */
    private int mStepCount;
    private boolean mIsAnalyticsSent;

    public PresenterAcRegistration(Activity activity) {
        super(activity);
    }

    public Fragment getNextStepFragment() {
        // Loading and pruning happen only once; later calls reuse the shrinking list.
        if (mStepSequence == null) {
            mStepSequence = mFirebaseRemoteConfigManager.getSteps();
            skipCompletedSteps();
        }

        boolean isEmpty = mStepSequence.isEmpty();
        Constants.Steps step = isEmpty ? null : mStepSequence.get(0);

        if (!isEmpty) {
            mStepSequence.remove(0);
        }

        // Incremented even when the list is empty, so calls past the end keep raising the count.
        mStepCount++;

        // Example: with 3 required steps and one skipped up front (count 1), three calls raise the
        // count to 2, 3, then 4; 4 > 3 sends the event on the third call unless preferences
        // already mark registration complete.
        int stepCount = mFirebaseRemoteConfigManager.getRequiredSteps().size();
        if (!mIsAnalyticsSent && mStepCount > stepCount && !isRegistrationCompleted()) {
            AnalyticsUtils.sendCompleteRegistration(isTrackHQAnalytics());
            mIsAnalyticsSent = true;
        }

        // Null comes back both when the list is exhausted and when the head step maps to no
        // fragment.
        return step == null ? null : getFragment(step);
    }

    /**
     * Only the listed steps map to fragments; any other step, and one-time steps already shown,
     * fall through to null.
     */
    private Fragment getFragment(Constants.Steps step) {
        switch (step) {
            case UPLOAD_PHOTOS: return FrUploadPhotos.getInstance(true);
            case PORTRAY_YOURSELF: return new FrPortrayYourself();
            case PICK_UP_INTERESTS: return new FrPickUpInterests();
            case EXPRESS_YOURSELF: return new FrExpressYourself();
            case SELECT_OCCUPATION: return new FrSelectOccupation();

            case IN_MY_OWN_WORDS:
                // The preference flag is cleared as soon as the fragment is created, so this step
                // is not offered again even if the screen is left unfinished.
                if (mDefPrefs.isFirstInMyOwnWordsStep()) {
                    FrBase frBase = new FrInMyOwnWords();
                    mDefPrefs.setFirstInMyOwnWordsStep(false);
                    return frBase;
                }
                break;
            case ONBOARDING:
                if (mDefPrefs.isFirstOnboardingStep()) {
                    FrBase frBase = new FrOnboardingVideo();
                    mDefPrefs.setFirstOnboardingStep(false);
                    return frBase;
                }
                break;
            case QUICK_REPLY:
                if (mDefPrefs.isFirstQuickReplyStep()) {
                    FrBase frBase = new FrQuickReply();
                    mDefPrefs.setFirstQuickReplyStep(false);
                    return frBase;
                }
                break;
            case GET_FULL_ACCESS:
                if (mDefPrefs.isFirstSubscribeStep()) {
                    FrBase frBase;
                    // The video design takes precedence over the build flavor when choosing the
                    // subscription screen.
                    if (getTypeDesignVipOnStep() == Constants.TypeDesignVipOnStep.VIDEO) {
                        frBase = new FrGetFullAccessVideo();
                    } else if (FlavorUtils.isAlrobexFlavor()) {
                        frBase = new FrGetFullAccessAlrobex();
                    } else {
                        frBase = new FrGetFullAccessJustShe();
                    }
                    mDefPrefs.setFirstSubscribeStep(false);
                    return frBase;
                }
                break;
        }
        return null;
    }

    /**
     * Required steps that are no longer needed (photos, portrait, interests, express yourself,
     * occupation) are removed and counted. Full access for VIP users and quick reply when
     * unavailable are removed without being counted.
     */
    private void skipCompletedSteps() {
        if (!openUploadPhotos()) {
            remove(Constants.Steps.UPLOAD_PHOTOS, true);
        }
        if (!openPortrayYourself()) {
            remove(Constants.Steps.PORTRAY_YOURSELF, true);
        }
        if (!openInterests()) {
            remove(Constants.Steps.PICK_UP_INTERESTS, true);
        }
        if (!openExpressYourself()) {
            remove(Constants.Steps.EXPRESS_YOURSELF, true);
        }
        if (Data.PROFILE.getIsVip()) {
            remove(Constants.Steps.GET_FULL_ACCESS, false);
        }
        if (!isQuickReplyAvailable()) {
            remove(Constants.Steps.QUICK_REPLY, false);
        }
        if (!openOccupation()) {
            remove(Constants.Steps.SELECT_OCCUPATION, true);
        }
    }

    /**
     * mStepCount rises only when the step was actually present, so a step missing from the remote
     * list adds nothing. Runtime errors from remove are swallowed and the list stays as it was.
     */
    private void remove(Constants.Steps step, boolean isRequired) {
        try {
            boolean isRemoved = mStepSequence.remove(step);
            if (isRemoved && isRequired) {
                mStepCount++;
            }
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * The mutation result is not awaited: completion is stored right after sending, so a second
     * call sends nothing even if the first request failed.
     */
    public void finishRegistration() {
        if (!isRegistrationCompleted()) {
            GraphqlSingleton.mutation(new ObserverStub(this, new GraphqlMutation(R.string.finish_registration)));
            mDefPrefs.setCompleteRegistration(true);
        }
    }

    /**
     * Reads the local preference only, not any server-side state.
     */
    public boolean isRegistrationCompleted() {
        return mDefPrefs.isCompleteRegistration();
    }
}
