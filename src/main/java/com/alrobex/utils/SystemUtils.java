/*
 * Looks up device-environment values and chooses purchase and photo-upload screens. getMetric
 * reads the country from the default locale. Each getPurchaseFragment overload asks the
 * presenter's isShowTrialNotSub at call time and builds either a free-trial fragment or a
 * subscription fragment, forwarding the arguments that fragment's factory accepts. A presenter
 * whose state changes between calls can therefore yield different screen types for the same
 * arguments.
 */
package com.alrobex.utils;

import androidx.fragment.app.Fragment;

import com.dating.justshe.R;
import com.alrobex.App;
import com.alrobex.constants.Constants;
import com.alrobex.fragments.FrBase;
import com.alrobex.fragments.main.FrUploadProfilePhoto;
import com.alrobex.fragments.main.purchases.FrInAppPurchaseBase;
import com.alrobex.fragments.main.purchases.subs.FrSubscribe;
import com.alrobex.fragments.main.purchases.trial.FrFreeTrialBase;
import com.alrobex.fragments.registration.FrUploadPhotos;
import com.alrobex.presenters.PresenterBase;

public final class SystemUtils {

    /**
     * Resolves the name through App.getContext(), so the application context must be set up before
     * this is called.
     */
    static String getAppName() {
        return App.getContext().getString(R.string.app_name);
    }

    /**
     * The country is upper-cased before matching. Each listed code returns IMPERIAL; every other
     * value returns METRIC, including the empty country of a locale that has none.
     */
    public static Constants.MeasuresSystem getMetric() {
        String country = java.util.Locale.getDefault().getCountry().toUpperCase();
        switch (country) {
            case "AS":
            case "BS":
            case "BZ":
            case "DM":
            case "FK":
            case "GB":
            case "GD":
            case "GU":
            case "KN":
            case "KY":
            case "LC":
            case "LR":
            case "MM":
            case "MP":
            case "TC":
            case "US":
            case "VC":
            case "VG":
            case "VI":
            case "WS":
            case "SH-HL":
                return Constants.MeasuresSystem.IMPERIAL;
        }
        return Constants.MeasuresSystem.METRIC;
    }

    /**
     * The Alrobex flavor gets the profile-photo screen; every other flavor gets FrUploadPhotos.
     */
    public static Fragment getUploadPhotosStubFragment() {
        return FlavorUtils.isAlrobexFlavor()
                ? new FrUploadProfilePhoto()
                : FrUploadPhotos.getInstance(false);
    }

    /**
     * Only this overload passes the finish listener, and it passes it to both branches.
     */
    public static FrBase getPurchaseFragment(PresenterBase clientPresenter, int contentVariant, FrInAppPurchaseBase.OnFinishSubscribeListener listener, Constants.SubPurchasePropertyValue purchasePropertyValue) {
        if (clientPresenter.isShowTrialNotSub()) {
            return FrFreeTrialBase.getInstance(listener, purchasePropertyValue);
        } else {
            return FrSubscribe.getInstance(contentVariant, listener, purchasePropertyValue);
        }
    }

    public static FrBase getPurchaseFragment(PresenterBase clientPresenter, Constants.SubPurchasePropertyValue purchasePropertyValue) {
        if (clientPresenter.isShowTrialNotSub()) {
            return FrFreeTrialBase.getInstance(purchasePropertyValue);
        } else {
            return FrSubscribe.getInstance(purchasePropertyValue);
        }
    }

    /**
     * contentVariant reaches only the subscription branch; the trial fragment gets just the
     * property value.
     */
    public static FrBase getPurchaseFragment(PresenterBase clientPresenter, int contentVariant, Constants.SubPurchasePropertyValue purchasePropertyValue) {
        if (clientPresenter.isShowTrialNotSub()) {
            return FrFreeTrialBase.getInstance(purchasePropertyValue);
        } else {
            return FrSubscribe.getInstance(contentVariant, purchasePropertyValue);
        }
    }

    /**
     * limitSpent reaches only FrSubscribe. The trial branch gets contentVariant after the property
     * value, in the order its factory expects.
     */
    public static FrBase getPurchaseFragment(PresenterBase clientPresenter, int contentVariant, Constants.SubPurchasePropertyValue purchasePropertyValue, boolean limitSpent) {
        if (clientPresenter.isShowTrialNotSub()) {
            return FrFreeTrialBase.getInstance(purchasePropertyValue, contentVariant);
        } else {
            return FrSubscribe.getInstance(contentVariant, purchasePropertyValue, limitSpent);
        }
    }

    /**
     * openAfterSubscribe goes to both branches, but contentVariant goes only to the subscription
     * fragment.
     */
    public static FrBase getPurchaseFragment(PresenterBase clientPresenter, int contentVariant, int openAfterSubscribe, Constants.SubPurchasePropertyValue purchasePropertyValue) {
        if (clientPresenter.isShowTrialNotSub()) {
            return FrFreeTrialBase.getInstance(openAfterSubscribe, purchasePropertyValue);
        } else {
            return FrSubscribe.getInstance(contentVariant, openAfterSubscribe, purchasePropertyValue);
        }
    }

    public static FrBase getPurchaseFragment(PresenterBase clientPresenter, int contentVariant, int openAfterSubscribe, String profileId, Constants.SubPurchasePropertyValue purchasePropertyValue) {
        if (clientPresenter.isShowTrialNotSub()) {
            return FrFreeTrialBase.getInstance(openAfterSubscribe, profileId, purchasePropertyValue);
        } else {
            return FrSubscribe.getInstance(contentVariant, openAfterSubscribe, profileId, purchasePropertyValue);
        }
    }

    /**
     * The back-stack target and profile id go to both branches; contentVariant goes only to
     * FrSubscribe.
     */
    public static FrBase getPurchaseFragment(PresenterBase clientPresenter, int contentVariant, Constants.BackStack backStack, String profileId, Constants.SubPurchasePropertyValue purchasePropertyValue) {
        if (clientPresenter.isShowTrialNotSub()) {
            return FrFreeTrialBase.getInstance(backStack, profileId, purchasePropertyValue);
        } else {
            return FrSubscribe.getInstance(contentVariant, backStack, profileId, purchasePropertyValue);
        }
    }

}
