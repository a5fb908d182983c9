/*
 * Checks the start screen of AcRegistration for a new install. Its footer button opens the sign-up
 * form, passing female as both the user's sex and the sex sought, as Constants.Sex values under
 * "sex" and "sex_partner". Pressing back on that form asks for confirmation before returning, and
 * the start screen's sign-in link opens FrAuthorization.
 */
package com.alrobex.fragments.registration;

import android.content.DialogInterface;
import android.view.View;

import com.alrobex.AppTestBase;
import com.alrobex.activities.AcRegistration;
import com.alrobex.constants.Constants;
import com.dating.justshe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FrStartTest extends AppTestBase {

    @Test
    public void startScreenOpensSignUpForWomenSeekingWomenAndSignIn() {
        AcRegistration registration = follow(launch(), AcRegistration.class);
        assertTrue(registration.getCurrentFragment() instanceof FrStart);
        View start = registration.getCurrentFragment().getView();
        // The start screen must show a visible "Sign in" text among its views.
        assertTrue(shownTexts(start).contains("Sign in"));

        // create an account: the sign-up form, for a woman seeking women whatever the chooser holds
        start.findViewById(R.id.footer_button).performClick();
        waitUntil("the sign-up form", () -> registration.getCurrentFragment() instanceof FrRegistrationMain);
        FrRegistrationMain form = (FrRegistrationMain) registration.getCurrentFragment();
        assertEquals(Constants.Sex.female, form.getArguments().getSerializable("sex"));
        assertEquals(Constants.Sex.female, form.getArguments().getSerializable("sex_partner"));

        // back from the form asks first, then returns to the start screen
        registration.onBackPressed();
        // The exit question is found by its message; pressing its positive button is what closes
        // the form.
        shownDialog(registration.getString(R.string.dialog_message_want_exit)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the start screen", () -> registration.getCurrentFragment() instanceof FrStart);

        // sign in
        pause(250);
        // After a fixed 250 ms pause, taps the sign_in view from the start screen's view taken at
        // the beginning of the test, not from a fresh lookup.
        start.findViewById(R.id.sign_in).performClick();
        waitUntil("the sign-in form", () -> registration.getCurrentFragment() instanceof FrAuthorization);
    }
}
