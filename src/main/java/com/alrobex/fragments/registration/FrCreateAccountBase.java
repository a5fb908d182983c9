/*
 * Base for registration steps: it creates PresenterFrRegistrationMain in onCreate and declares the
 * email-error and registration result callbacks that each subclass must implement.
 */
package com.alrobex.fragments.registration;

import android.os.Bundle;

import com.alrobex.fragments.FrPhotoBase;
import com.alrobex.presenters.for_fragments.registration.PresenterFrRegistrationMain;

public abstract class FrCreateAccountBase extends FrPhotoBase {

    PresenterFrRegistrationMain mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterFrRegistrationMain(this);
    }

    public abstract void showEmailError(String error);

    public abstract void successRegisterUser();

    public abstract void errorRegisterUser(Throwable throwable);

}
