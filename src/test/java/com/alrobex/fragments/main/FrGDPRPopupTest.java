/*
 * Robolectric tests of the terms popup, which appears when user "u2" in the backend store has
 * agreementsAccepted false. The popup helper waits until the current fragment is the popup and its
 * view exists. One test follows a link in the popup text and comes back, then accepts, and both
 * the profile in Data.PROFILE and the store then record acceptance. The other presses back
 * instead: the activity finishes and the store keeps false.
 */
package com.alrobex.fragments.main;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.alrobex.AppTestBase;
import com.alrobex.activities.AcMainJustShe;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrWebInformation;
import com.dating.justshe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FrGDPRPopupTest extends AppTestBase {

    private static View popup(AcMainJustShe main) {
        waitUntil("the terms popup", () -> main.getCurrentFragment() instanceof FrGDPRPopup
                && main.getCurrentFragment().getView() != null);
        return main.getCurrentFragment().getView();
    }

    @Test
    public void acceptingTheTermsClosesThePopup() {
        synchronized (backend.store()) {
            backend.store().user("u2").agreementsAccepted = false;
        }
        AcMainJustShe main = openMainAs("bella@people.example", "secret2");
        View popup = popup(main);

        // a link opens its page over the popup
        TextView text = popup.findViewById(R.id.gdpr_popup_text);
        Spanned spanned = (Spanned) text.getText();
        String terms = main.getString(R.string.terms_of_use);
        // The offset of the terms-of-use string in the text locates the ClickableSpan that covers
        // it, and that span's onClick is called directly.
        int at = spanned.toString().indexOf(terms);
        spanned.getSpans(at, at + terms.length(), ClickableSpan.class)[0].onClick(text);
        waitUntil("the terms page", () -> main.getCurrentFragment() instanceof FrWebInformation);
        main.onBackPressed();
        // Back from the web page returns to the popup instead of closing it.
        waitUntil("the popup again", () -> main.getCurrentFragment() instanceof FrGDPRPopup);

        popup.findViewById(R.id.gdpr_popup_dialog_button_ok).performClick();

        waitUntil("the popup closed", () -> !(main.getCurrentFragment() instanceof FrGDPRPopup));
        assertTrue(Data.PROFILE.getAgreementsAccepted());
        synchronized (backend.store()) {
            assertTrue(backend.store().user("u2").agreementsAccepted);
        }
    }

    @Test
    public void backWithoutAcceptingLeavesTheApp() {
        synchronized (backend.store()) {
            backend.store().user("u2").agreementsAccepted = false;
        }
        AcMainJustShe main = openMainAs("bella@people.example", "secret2");
        popup(main);

        main.onBackPressed();

        // Leaving the popup without accepting finishes the whole activity.
        assertTrue(main.isFinishing());
        synchronized (backend.store()) {
            assertFalse(backend.store().user("u2").agreementsAccepted);
        }
    }
}
