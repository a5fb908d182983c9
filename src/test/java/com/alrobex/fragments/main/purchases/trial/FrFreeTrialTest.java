/*
 * Drives the free-trial offer end to end under Robolectric. A signed-in viewer taps the premium
 * tab, and the test finds the trial screen and its modal sheet and checks the offer texts. It then
 * taps the sheet's button with the test billing store set to paid or unpaid, and checks the result
 * both in the UI and in backend.store(). Remote config values pick which trial layout appears, or
 * whether plans are offered instead. The @After hook resets the billing store to unpaid, so a test
 * that sets it paid does not carry into the next one.
 */
package com.alrobex.fragments.main.purchases.trial;

import android.view.View;
import android.widget.TextView;

import com.alrobex.AppTestBase;
import com.alrobex.activities.AcMainJustShe;
import com.alrobex.fragments.main.purchases.subs.FrSubscribe;
import com.android.billingclient.api.BillingClient;
import com.dating.justshe.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import stubs.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FrFreeTrialTest extends AppTestBase {

    @After
    public void unpaidStore() {
        BillingClient.setTestStorePaid(false);
    }

    /** The shown sheet offering the trial. */
    private static FrFreeTrialModal sheet(AcMainJustShe main) {
        // The one-element array lets the polling lambda hand back the fragment it found, since a
        // lambda cannot assign a captured local variable.
        FrFreeTrialModal[] found = new FrFreeTrialModal[1];
        waitUntilTimed("the trial sheet", () -> {
            for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
                // A fragment whose view is still null is not shown yet, so it is skipped and
                // polling goes on until the sheet has a view.
                if (f instanceof FrFreeTrialModal && f.getView() != null) {
                    found[0] = (FrFreeTrialModal) f;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static boolean premiumTabShown(AcMainJustShe main) {
        // Reads the visibility of the premium menu item, not of a view: it is hidden once the
        // viewer becomes VIP and still visible after a failed purchase.
        return ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).getMenu().findItem(R.id.premium).isVisible();
    }

    @Test
    public void thePremiumTabOffersTheTrialAndAPaidTrialMakesTheViewerVip() {
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        tap(main.findViewById(R.id.premium));
        shownFragment(main, FrFreeTrial.class);
        View offer = sheet(main).requireView();
        assertEquals("Anna,\n" + main.getString(R.string.free_trial_we_have_a_deal), ((TextView) offer.findViewById(R.id.name)).getText().toString());
        assertEquals("Try 3 days for free", ((TextView) offer.findViewById(R.id.free_days)).getText().toString());
        assertEquals("then $19.99 per month", ((TextView) offer.findViewById(R.id.price)).getText().toString());

        // The store is set to paid before the tap, so the purchase that the footer button starts
        // succeeds.
        BillingClient.setTestStorePaid(true);
        tap(offer.findViewById(R.id.footer_button));
        // The trial screen closes only after its animation, so a timed wait is used instead of
        // checking right after the tap.
        waitUntilTimed("the trial screen closed after its animation", () -> !(main.getCurrentFragment() instanceof FrFreeTrial));
        assertFalse(premiumTabShown(main));
        // The store is read while holding its monitor, the same lock the tests hold when they
        // write to it.
        synchronized (backend.store()) {
            Store.User anna = backend.store().user("u1");
            assertTrue(anna.vip);
            // A paid trial records vip, usedTrial and the "vip_trial" product together; the last
            // test shows that a used trial makes the premium tab offer plans instead.
            assertTrue(anna.usedTrial);
            assertEquals("vip_trial", anna.vipProduct);
        }
    }

    @Test
    public void anUnpaidTrialClosesTheScreenAndSaysSo() {
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        tap(main.findViewById(R.id.premium));
        shownFragment(main, FrFreeTrial.class);
        tap(sheet(main).requireView().findViewById(R.id.footer_button));
        waitUntilTimed("the trial screen closed", () -> !(main.getCurrentFragment() instanceof FrFreeTrial));
        // With an unpaid store, the app shows its failure dialog after the screen closes, and the
        // premium tab stays visible because the viewer is not VIP.
        shownDialog(main.getString(R.string.dialog_message_vip_activated_failed));
        assertTrue(premiumTabShown(main));
        synchronized (backend.store()) {
            assertFalse(backend.store().user("u1").vip);
        }
    }

    @Test
    public void remoteConfigChoosesTheBigFontAndImageDesigns() {
        // The value is set before the main screen opens, so its premium tab shows the chosen
        // design: "2" gives FrFreeTrialBigFont and "3" gives FrFreeTrialImage.
        setRemoteConfig("Mt_Feature_typeDesignTrial", "2");
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        tap(main.findViewById(R.id.premium));
        View bigFont = shownFragment(main, FrFreeTrialBigFont.class).requireView();
        assertEquals("3 days free,\nthen $19.99 per month", ((TextView) bigFont.findViewById(R.id.price)).getText().toString());
        // The first activity is finished before a second one is opened with the next config value.
        main.finish();

        setRemoteConfig("Mt_Feature_typeDesignTrial", "3");
        AcMainJustShe again = openMainAs("anna@people.example", "secret1");
        tap(again.findViewById(R.id.premium));
        View image = shownFragment(again, FrFreeTrialImage.class).requireView();
        assertEquals("3 days free,\nthen $19.99 per month", ((TextView) image.findViewById(R.id.price)).getText().toString());
        // its button starts the trial purchase; the unpaid store ends it with the app's dialog
        tap(image.findViewById(R.id.footer_button));
        shownDialog(again.getString(R.string.dialog_message_vip_activated_failed));
    }

    @Test
    public void withoutTheTrialFlagOrRemoteConfigThePlansAreOffered() {
        // With "NO" the premium tab shows FrSubscribe. The second half sets "YES" but marks the
        // trial as used, and plans are still offered, so the trial screen needs both the flag and
        // an unused trial.
        setRemoteConfig("Mt_BusinessModelsSettings_isShowTrialNotSub", "NO");
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        tap(main.findViewById(R.id.premium));
        shownFragment(main, FrSubscribe.class);
        main.finish();

        setRemoteConfig("Mt_BusinessModelsSettings_isShowTrialNotSub", "YES");
        synchronized (backend.store()) {
            // This is changed before the second openMainAs, so the new session sees a viewer who
            // already took the trial.
            backend.store().user("u1").usedTrial = true;
        }
        AcMainJustShe again = openMainAs("anna@people.example", "secret1");
        tap(again.findViewById(R.id.premium));
        shownFragment(again, FrSubscribe.class);
    }
}
