/*
 * Robolectric tests of the subscription screen for u1, whose trial is marked used before each test
 * so the plan list is shown instead of a trial offer. BillingClient.setTestStorePaid decides
 * whether a purchase is paid: each test turns it on just before a paid purchase, and the @After
 * method turns it off so the next test starts unpaid. The tests cover buying from the viewed-me
 * gate, unpaid and offline purchases, and a discount view set up through remote config. Success is
 * judged both by the screen the app moves to and by the VIP fields in the backend store.
 */
package com.alrobex.fragments.main.purchases.subs;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrobex.AppTestBase;
import com.alrobex.activities.AcMainJustShe;
import com.alrobex.fragments.main.connections.FrViewedMe;
import com.alrobex.ui.views.PurchaseCardSub;
import com.android.billingclient.api.BillingClient;
import com.dating.justshe.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FrSubscribeTest extends AppTestBase {

    /** Anna has had her trial, so the purchase screen is the plan list. */
    @Before
    public void trialUsed() {
        // Runs before each test, before any sign-in.
        synchronized (backend.store()) {
            backend.store().user("u1").usedTrial = true;
        }
    }

    @After
    public void unpaidStore() {
        // Resets the billing switch so a paid state never carries into the next test.
        BillingClient.setTestStorePaid(false);
    }

    /** The plan cards in the order shown. */
    private static List<PurchaseCardSub> cards(View screen) {
        ViewGroup container = screen.findViewById(R.id.purchase_cards_container);
        List<PurchaseCardSub> cards = new ArrayList<>();
        // Every child of the container is cast to PurchaseCardSub; any other kind of child view
        // would throw ClassCastException.
        for (int i = 0; i < container.getChildCount(); i++) {
            cards.add((PurchaseCardSub) container.getChildAt(i));
        }
        return cards;
    }

    /**
     * The premium tab is visible while the app treats the user as not VIP, and hidden after a
     * purchase or when the store reports a VIP.
     */
    private static boolean premiumTabShown(AcMainJustShe main) {
        return ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).getMenu().findItem(R.id.premium).isVisible();
    }

    @Test
    public void aPaidPlanFromTheViewedMeGateMakesTheViewerVipAndOpensViewedMe() {
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        assertTrue(premiumTabShown(main));
        tap(main.findViewById(R.id.viewed_me));
        View screen = shownFragment(main, FrSubscribe.class).requireView();
        // The feature slide text shows that the screen was opened from the viewed-me gate.
        waitUntil("the slide of the feature", () -> shownViewWithText(screen, "See who viewed you") != null);

        // the plans of the app config, longest first, the 12 months hidden by remote config
        List<PurchaseCardSub> cards = cards(screen);
        // Three cards, longest first: 6, 3 and 1 months, with the 1-month card checked at the
        // start.
        assertEquals(3, cards.size());
        assertNotNull(shownViewWithText(cards.get(0), "6 months"));
        assertNotNull(shownViewWithText(cards.get(0), "$71.99"));
        assertNotNull(shownViewWithText(cards.get(1), "3 months"));
        assertNotNull(shownViewWithText(cards.get(2), "1 month"));
        assertTrue(cards.get(2).isChecked());

        // Tapping a card's view checks it and unchecks the one checked before, so one plan is
        // selected.
        tap(cards.get(0).getCardView());
        assertTrue(cards.get(0).isChecked());
        assertFalse(cards.get(2).isChecked());

        BillingClient.setTestStorePaid(true);
        // A paid purchase of the checked 6-month plan opens viewed-me and hides the premium tab.
        tap(screen.findViewById(R.id.footer_button));
        shownFragment(main, FrViewedMe.class);
        assertFalse(premiumTabShown(main));
        synchronized (backend.store()) {
            Store.User anna = backend.store().user("u1");
            assertTrue(anna.vip);
            assertEquals("vip_6m", anna.vipProduct);
            // the stand-in grants nothing without the store's purchase token
            assertEquals("google", anna.vipGateway);
        }

        // a fresh start: the stand-in reports a VIP, so the gate lets her through
        main.finish();
        // After signing in again, the premium tab is hidden from the start.
        AcMainJustShe again = openMainAs("anna@people.example", "secret1");
        assertFalse(premiumTabShown(again));
        tap(again.findViewById(R.id.viewed_me));
        shownFragment(again, FrViewedMe.class);
    }

    @Test
    public void anUnpaidOrOfflinePurchaseEndsInTheAppsOwnDialogs() {
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        tap(main.findViewById(R.id.premium));
        View screen = shownFragment(main, FrSubscribe.class).requireView();

        // the store takes no payment
        tap(screen.findViewById(R.id.footer_button));
        // Unpaid: the app's own failure dialog is dismissed and the subscribe screen stays.
        tap(shownDialog(main.getString(R.string.dialog_message_vip_activated_failed)).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertTrue(main.getCurrentFragment() instanceof FrSubscribe);

        // no network
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the footer show the check-internet dialog.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tap(screen.findViewById(R.id.footer_button));
        shownDialog(main.getString(R.string.dialog_message_check_internet));

        // After a short wait the store still shows no VIP from either attempt.
        pause(500);
        synchronized (backend.store()) {
            assertFalse(backend.store().user("u1").vip);
        }
    }

    @Test
    public void theSecondViewReopensOnceWithTheDiscountPlan() {
        // The discount config names view 2 and the 6months_25 plan, and it is set before
        // openMainAs.
        setRemoteConfig("Mt_BusinessModelsSettings_typeVipDiscount", "{\"show\":true,\"subView\":\"2\",\"plan\":\"6months_25\"}");
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");

        // first view: the plans; back closes it
        tap(main.findViewById(R.id.premium));
        View first = shownFragment(main, FrSubscribe.class).requireView();
        assertTrue(first.findViewById(R.id.purchase_cards_container).isShown());
        pause(250);
        main.onBackPressed();
        // The first back closes the screen without reopening it.
        waitUntilTimed("the first view closed", () -> !(main.getCurrentFragment() instanceof FrSubscribe));

        // second view: back reopens it once, now with the discount
        tap(main.findViewById(R.id.premium));
        FrSubscribe second = shownFragment(main, FrSubscribe.class);
        assertTrue(second.requireView().findViewById(R.id.purchase_cards_container).isShown());
        pause(250);
        main.onBackPressed();
        // Waits for a different FrSubscribe instance with a view, since the second back reopens
        // the screen as a new fragment.
        waitUntilTimed("the discount view", () -> main.getCurrentFragment() instanceof FrSubscribe && main.getCurrentFragment() != second
                && main.getCurrentFragment().getView() != null);
        View discount = main.getCurrentFragment().requireView();
        assertTrue(discount.findViewById(R.id.discount_container).isShown());
        // Worked numbers: $71.99 less 25% is 71.99 × 0.75 = 53.9925, shown as $53.99.
        assertEquals("-25%", ((TextView) discount.findViewById(R.id.discount_percent)).getText().toString());
        assertEquals("$71.99", ((TextView) discount.findViewById(R.id.discount_old_price)).getText().toString());
        assertEquals("$53.99", ((TextView) discount.findViewById(R.id.discount_new_price)).getText().toString());

        BillingClient.setTestStorePaid(true);
        tap(discount.findViewById(R.id.footer_button));
        // Buying from the discount view stores the discount product, vip_6m_discount.
        waitUntil("the discount plan bought", () -> {
            synchronized (backend.store()) {
                return "vip_6m_discount".equals(backend.store().user("u1").vipProduct);
            }
        });
    }
}
