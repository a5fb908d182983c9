/*
 * Drives the profile tab of the main activity against the test backend. Each test signs in with
 * openMainAs, opens the tab through openProfile and acts on views as a user would. It then checks
 * both what the screen shows and what backend.store() holds. The static helpers openProfile and
 * openSettings are reused by the settings tests, so their path (the bottom-bar profile item, then
 * the toolbar gear) is shared. Every read of the store is wrapped in synchronized
 * (backend.store()), and checks that depend on a round trip go through waitUntil rather than an
 * immediate assertion.
 */
package com.alrobex.fragments.main.profile;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alrobex.AppTestBase;
import com.alrobex.constants.Data;
import com.alrobex.activities.AcMainJustShe;
import com.alrobex.fragments.FrInstagramAuthentication;
import com.alrobex.fragments.FrSearchCity;
import com.alrobex.fragments.main.profile.settings.FrSettings;
import com.alrobex.fragments.main.profile.verification.FrVerificationFacebook;
import com.alrobex.fragments.main.profile.verification.FrVerificationInstagram;
import com.alrobex.fragments.main.profile.verification.FrVerificationPhoneNumber;
import com.alrobex.fragments.main.purchases.FrInAppPurchaseBase;
import com.alrobex.models.InstagramResponse;
import com.alrobex.services.UploadInstagramPhotosService;
import com.alrobex.ui.views.RangeSeekBar;
import com.alrobex.ui.views.Ruler;
import com.alrobex.ui.views.Toolbar;
import com.android.billingclient.api.BillingClient;
import com.dating.justshe.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

import stubs.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FrMyProfileTest extends AppTestBase {

    /** Opens the profile tab of the bottom bar. */
    public static FrMyProfile openProfile(AcMainJustShe main) {
        // Taps the bottom-bar item, then shownFragment hands back the FrMyProfile instance once it
        // is showing, so callers can go straight to requireView().
        tap(main.findViewById(R.id.profile));
        return shownFragment(main, FrMyProfile.class);
    }

    /** Opens the settings from the gear of the profile tab. */
    public static FrSettings openSettings(AcMainJustShe main) {
        View profile = openProfile(main).requireView();
        // The gear has no id of its own, so shownImage finds it inside the toolbar by its
        // drawable.
        tap(shownImage(profile.findViewById(R.id.toolbar), R.drawable.ic_settings_24dp));
        return shownFragment(main, FrSettings.class);
    }

    /** The value a profile row shows. */
    private static String value(View screen, int rowId) {
        // Each row is an included layout, so the row id passed in is resolved first and its
        // my_profile_value text view second.
        return ((TextView) screen.findViewById(rowId).findViewById(R.id.my_profile_value)).getText().toString();
    }

    /** Drags the left thumb of a range bar to the given value, where the bar draws that value. */
    private static void dragLeftThumb(RangeSeekBar bar, int to) {
        // The x of the thumb centre at the bar's minimum value: left padding plus shadow plus both
        // selector radii.
        float start = bar.getPaddingLeft() + bar.getShadow() + bar.getSelectorRadius() + bar.getSelectorHighlightRadius();
        // Pixels per unit of value across the track; with zero paddings, an inset of 20, a width
        // of 300 and a range of 18 to 80, this is (300 - 40) / 62, about 4.19.
        float perValue = (bar.getWidth() - bar.getPaddingRight() + bar.getPaddingLeft() - 2 * start) / (bar.getMaxValue() - bar.getMinValue());
        // The same inset measured from the top gives the horizontal line through the thumbs, so
        // the drag stays on them.
        float y = bar.getPaddingTop() + bar.getShadow() + bar.getSelectorRadius() + bar.getSelectorHighlightRadius();
        // Starts on the current left thumb and ends where the target value lies; in the example
        // above, moving to 30 ends at 20 + 12 × 4.19, about 70.3.
        drag(bar, start + (bar.getLeftIndex() - bar.getMinValue()) * perValue, y, start + (to - bar.getMinValue()) * perValue, y);
    }

    @Test
    public void editedDetailsReachTheStandInAndShowAfterAFreshStart() {
        // Signs in as the backend's user u1; the values asserted next are that user's seeded
        // profile.
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        View screen = openProfile(main).requireView();
        assertEquals("Single", value(screen, R.id.myProfileRelationship));
        // heights start in imperial units
        assertEquals("5'7\"", value(screen, R.id.myProfileHeight));
        assertEquals("4'11\" - 7'0\"", value(screen, R.id.myProfileMatchHeight));

        // a radio field: one pick in a dialog
        tap(screen.findViewById(R.id.myProfileRelationship));
        // shownDialog waits for the dialog listing that item; a radio pick closes it and updates
        // the row at once, with no save button.
        tapDialogItem(shownDialog("Divorced"), "Divorced");
        assertEquals("Divorced", value(screen, R.id.myProfileRelationship));

        // a list field: its own screen, then Save
        tap(screen.findViewById(R.id.myProfileLanguage));
        FrPersonalInfoList languages = shownFragment(main, FrPersonalInfoList.class);
        RecyclerView rows = languages.requireView().findViewById(R.id.recyclerView);
        // The list fills asynchronously, so the row is looked up only after it appears.
        waitUntil("the languages", () -> shownViewWithText(rows, "French") != null);
        View french = shownViewWithText(rows, "French");
        // shownViewWithText returns the text view; climbing to the RecyclerView's direct child
        // reaches the row item whose click selects the language.
        while (french.getParent() != rows) {
            french = (View) french.getParent();
        }
        french.performClick();
        tap(languages.requireView().findViewById(R.id.save));
        // Waiting for the profile again makes sure the screen is back before the refreshed row is
        // read.
        shownFragment(main, FrMyProfile.class);
        assertEquals("French", value(screen, R.id.myProfileLanguage));

        // the city, found by the city search
        tap(screen.findViewById(R.id.myProfileCity));
        View search = shownFragment(main, FrSearchCity.class).requireView();
        ((Toolbar) search.findViewById(R.id.toolbar)).getSearchEditor().setText("Bos");
        waitUntil("Boston in the results", () -> shownViewWithText(search.findViewById(R.id.recycler_view), "Boston") != null);
        View boston = shownViewWithText(search.findViewById(R.id.recycler_view), "Boston");
        // Here the click listener may sit on any ancestor of the text, so the climb stops at the
        // first view that has one.
        while (!boston.hasOnClickListeners()) {
            boston = (View) boston.getParent();
        }
        boston.performClick();
        shownFragment(main, FrMyProfile.class);
        assertEquals("Boston", value(screen, R.id.myProfileCity));

        // the age range, by dragging the lower end
        RangeSeekBar ages = screen.findViewById(R.id.myProfileLookingAge).findViewById(R.id.rangeSeekBar);
        // Only the lower end moves; the 41 expected next is the seeded upper bound, left as it
        // was.
        dragLeftThumb(ages, 30);
        assertEquals("30 - 41", value(screen, R.id.myProfileLookingAge));

        // the height, on the metric ruler, then Save
        tap(screen.findViewById(R.id.myProfileHeight));
        // Switches the ruler to metric, which also switches the other heights on the screen; the
        // pause lets the ruler settle before it is dragged.
        tap(screen.findViewById(R.id.rulerSystemMetric));
        pause(500);
        Ruler ruler = screen.findViewById(R.id.ruler);
        // A 100-pixel drag to the left; the centimetre reached depends on the ruler's scale, so
        // only the shape of the text is asserted.
        drag(ruler, 300, 20, 200, 20);
        String height = value(screen, R.id.myProfileHeight);
        assertTrue(height, height.matches("\\d{3} cm"));
        // 5'7" reads as 170 cm, so a different value shows the drag changed the height.
        assertNotEquals("170 cm", height);
        tap(screen.findViewById(R.id.myProfileHeightSave));

        // the perfect match's height, now in centimetres too
        RangeSeekBar partnerHeights = screen.findViewById(R.id.myProfileMatchHeight).findViewById(R.id.rangeSeekBar);
        // After the switch the partner range reads in centimetres: 4'11" is about 149.9 cm, shown
        // as 150, and 7'0" about 213.4 cm, shown as 213.
        assertEquals("150cm - 213cm", value(screen, R.id.myProfileMatchHeight));
        dragLeftThumb(partnerHeights, 165);
        assertEquals("165cm - 213cm", value(screen, R.id.myProfileMatchHeight));

        // a perfect-match field: several ticks, then Set
        tap(screen.findViewById(R.id.myProfileMatchBodyType));
        // The multi-choice dialog is found by an item it lists; each tap only ticks a box, and the
        // choice is applied by the positive button.
        AlertDialog bodyTypes = shownDialog("Athletic");
        tapDialogItem(bodyTypes, "Slim");
        tapDialogItem(bodyTypes, "Athletic");
        tap(bodyTypes.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("Slim; Athletic", value(screen, R.id.myProfileMatchBodyType));

        // Saves finish in the background, so this polls until every edit is stored; the ids
        // compared are the backend's codes for the picked values.
        waitUntil("the stand-in holding every change", () -> {
            synchronized (backend.store()) {
                Store.User anna = backend.store().user("u1");
                // height.substring(0, 3) takes the three digits of the "ddd cm" text asserted
                // earlier, so the stored height must equal the one shown.
                return "rs2".equals(anna.social.get("relationshipStatus")) && "la3".equals(anna.social.get("language"))
                        && "c3".equals(anna.cityId) && anna.seekingAgeFrom == 30 && anna.seekingAgeTo == 41
                        && anna.cmHeight == Integer.parseInt(height.substring(0, 3))
                        && anna.partnerCmHeightFrom == 165 && List.of("bt1", "bt3").equals(anna.partner.get("bodyType"));
            }
        });

        // a fresh start shows what the stand-in now holds
        main.finish();
        // The first activity is finished and a new one signs in again, so every value below comes
        // back from the backend rather than from memory.
        AcMainJustShe again = openMainAs("anna@people.example", "secret1");
        View fresh = openProfile(again).requireView();
        assertEquals("Divorced", value(fresh, R.id.myProfileRelationship));
        assertEquals("French", value(fresh, R.id.myProfileLanguage));
        assertEquals("Boston", value(fresh, R.id.myProfileCity));
        assertEquals("30 - 41", value(fresh, R.id.myProfileLookingAge));
        // The saved height text ends in "cm", so the metric choice must also come back after the
        // restart.
        assertEquals(height, value(fresh, R.id.myProfileHeight));
        assertEquals("165cm - 213cm", value(fresh, R.id.myProfileMatchHeight));
        assertEquals("Slim; Athletic", value(fresh, R.id.myProfileMatchBodyType));
    }

    @Test
    public void verificationItemsSayUnavailableAndTheSubscriptionItemOpensThePurchaseScreen() {
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        View screen = openProfile(main).requireView();
        // Anna has photos: her photo is verified
        assertFalse(screen.findViewById(R.id.verificationPhoto).isEnabled());

        // Phone verification: the number is entered and submitted from the footer button, a dialog
        // says verification is unavailable, and OK returns to the profile.
        tap(screen.findViewById(R.id.verificationPhoneNumber));
        View phone = shownFragment(main, FrVerificationPhoneNumber.class).requireView();
        ((EditText) phone.findViewById(R.id.editor)).setText("+ 1 212 555 0100");
        tap(phone.findViewById(R.id.footer_button));
        tap(shownDialog(main.getString(R.string.dialog_message_verification_unavailable)).getButton(AlertDialog.BUTTON_POSITIVE));
        shownFragment(main, FrMyProfile.class);

        // The Facebook and Instagram items share one flow, so each pair gives a row id and the
        // fragment class it must open.
        for (Object[] item : new Object[][]{{R.id.verificationFacebook, FrVerificationFacebook.class},
                {R.id.verificationInstagram, FrVerificationInstagram.class}}) {
            tap(screen.findViewById((Integer) item[0]));
            // The cast from Object is unchecked; the table above holds only Fragment subclasses.
            View verification = shownFragment(main, (Class<? extends Fragment>) item[1]).requireView();
            tap(verification.findViewById(R.id.footer_button));
            tap(shownDialog(main.getString(R.string.dialog_message_verification_unavailable)).getButton(AlertDialog.BUTTON_POSITIVE));
            shownFragment(main, FrMyProfile.class);
        }

        tap(screen.findViewById(R.id.verificationSubscription));
        shownFragment(main, FrInAppPurchaseBase.class);
    }

    @Test
    public void theVipPanelBuysTheSixMonthPlan() {
        // The paid flag on BillingClient is static, so the finally block resets it; otherwise a
        // later test would start with a store that takes payment.
        try {
            AcMainJustShe main = openMainAs("anna@people.example", "secret1");
            View screen = openProfile(main).requireView();
            View panel = screen.findViewById(R.id.my_profile_vip_panel_terms);
            assertTrue(panel.isShown());
            assertEquals("Save 40%", ((TextView) panel.findViewById(R.id.my_profile_vip_subtitle)).getText().toString());

            // the store takes no payment
            tap(panel.findViewById(R.id.activateSubscription));
            // With the paid flag off, the purchase fails, a failure dialog shows and the panel
            // stays.
            tap(shownDialog(main.getString(R.string.dialog_message_vip_activated_failed)).getButton(AlertDialog.BUTTON_POSITIVE));
            assertTrue(panel.isShown());

            BillingClient.setTestStorePaid(true);
            tap(panel.findViewById(R.id.activateSubscription));
            // Success hides the boost and VIP panel once the purchase and its backend update have
            // gone through.
            waitUntilTimed("the panel gone", () -> !screen.findViewById(R.id.my_profile_boost_vip_panel).isShown());
            // A VIP no longer sees the premium tab in the bottom bar.
            assertFalse(((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).getMenu().findItem(R.id.premium).isVisible());
            synchronized (backend.store()) {
                // The backend records the user as VIP with the six-month product id.
                assertTrue(backend.store().user("u1").vip);
                assertEquals("vip_6m", backend.store().user("u1").vipProduct);
            }
        } finally {
            BillingClient.setTestStorePaid(false);
        }
    }

    @Test
    public void instagramConnectsThroughItsSignInAndDisconnects() {
        synchronized (backend.store()) {
            // Seeds one Instagram photo, served from the backend's own image path, so the profile
            // opens with the photo block showing.
            backend.store().user("u1").instagramPhotos = new java.util.ArrayList<>(List.of(backend.baseUrl() + "/images/insta1.png"));
        }
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        View screen = openProfile(main).requireView();
        assertTrue(screen.findViewById(R.id.instagramPhotosContainer).isShown());

        tap(screen.findViewById(R.id.disconnectInstagram));
        // Confirming removes the photos; the backend marks this by setting the list to null, not
        // to an empty list.
        tap(shownDialog(main.getString(R.string.dialog_title_disconnect_instagram)).getButton(AlertDialog.BUTTON_POSITIVE));
        waitUntil("no Instagram on the stand-in", () -> {
            synchronized (backend.store()) {
                return backend.store().user("u1").instagramPhotos == null;
            }
        });
        // Once disconnected, the photo block hides and the connect switch takes its place.
        assertFalse(screen.findViewById(R.id.instagramPhotosContainer).isShown());
        View connect = screen.findViewById(R.id.compoundButtonInstagramPhotos);
        assertTrue(connect.isShown());

        // connecting opens Instagram's sign-in, which can't be reached here; back returns to the profile
        tap(connect);
        WebView signIn = shownFragment(main, FrInstagramAuthentication.class).requireView().findViewById(R.id.web_view);
        // Tapping connect opens the OAuth sign-in in a WebView; the shadow records the URL it was
        // told to load.
        assertTrue(shadowOf(signIn).getLastLoadedUrl().startsWith("https://api.instagram.com/oauth/authorize/?client_id="));
        pause(250);
        main.onBackPressed();
        shownFragment(main, FrMyProfile.class);
        // Leaving the sign-in without a token must not leave the full-screen progress showing.
        assertFalse(screen.findViewById(R.id.full_screen_progress).isShown());
        assertTrue(connect.isShown());

        // a sign-in that comes back with a token imports the media (here already fetched from Instagram)
        String photo = backend.baseUrl() + "/images/insta2.png";
        // Sets the static media list the import is expected to use, as if already fetched; its one
        // image URL points at the backend.
        Data.INSTAGRAM_RESPONSE = new Gson().fromJson("{\"data\":[{\"id\":\"m2\",\"type\":\"image\",\"images\":"
                + "{\"standard_resolution\":{\"url\":\"" + photo + "\"}}}],\"pagination\":{}}", InstagramResponse.class);
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric runs no services by itself, so the upload service is built and created here.
        ServiceController<UploadInstagramPhotosService> service = Robolectric.buildService(UploadInstagramPhotosService.class).create();
        // Registers the service's binder, so that a bindService call from the app for this
        // component connects to it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UploadInstagramPhotosService.class), service.get().onBind(null));
        tap(connect);
        signIn = shownFragment(main, FrInstagramAuthentication.class).requireView().findViewById(R.id.web_view);
        // Acts as Instagram redirecting to the app's return URL with an access token in the URL
        // fragment, which the WebViewClient intercepts.
        shadowOf(signIn).getWebViewClient().shouldOverrideUrlLoading(signIn, main.getString(R.string.instagram_return_url) + "#access_token=token2");
        shownFragment(main, FrMyProfile.class);
        // The redirect must have started the upload service; its intent is taken from the shadow's
        // queue and checked by class name.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(UploadInstagramPhotosService.class.getName(), started.getComponent().getClassName());
        // Runs onStartCommand with that intent by hand (flags 0, start id 1), which performs the
        // import.
        service.withIntent(started).startCommand(0, 1);
        waitUntil("the imported Instagram photos", () -> screen.findViewById(R.id.instagramPhotosContainer).isShown());
        assertFalse(screen.findViewById(R.id.full_screen_progress).isShown());
        synchronized (backend.store()) {
            assertEquals(List.of(photo), backend.store().user("u1").instagramPhotos);
        }
    }

    @Test
    public void moreThanOnePageOfPhotosIsFetchedWholeAndShown() {
        // Adds 250 photos to u1 and gets back the total it now holds.
        int total = addPhotos("u1", 250);
        View profile = openProfile(openMainAs("anna@people.example", "secret1")).requireView();

        // The pager gets its adapter only after the photos load, so its presence marks the end of
        // loading.
        waitUntilTimed("the photo pager", () -> ((ViewPager) profile.findViewById(R.id.photosGalleryPager)).getAdapter() != null);
        // Counting distinct node ids and the raw edge count separately catches both a missing page
        // and a page fetched twice.
        assertEquals(total, Data.PROFILE.getPhotos().getEdges().stream().map(edge -> edge.getNode().getId()).distinct().count());
        assertEquals(total, Data.PROFILE.getPhotos().getEdges().size());
    }
}
