/*
 * Tests the signed-in session against the backend's store. Each test signs in, either through
 * openMainAs or with a direct store login, reads the access token kept in DefaultPreferences, and
 * checks the app's behaviour against what the store holds for that token. Every store read or
 * change is made inside a block synchronized on the store. The second test ends the session in the
 * store before the app's next request; the third recreates the main activity from saved state and
 * follows where it goes.
 */
package com.alrobex.activities;

import android.content.DialogInterface;
import android.content.Intent;

import com.alrobex.App;
import com.alrobex.AppTestBase;
import com.alrobex.DefaultPreferences;
import com.alrobex.fragments.main.events.FrEvents;
import com.alrobex.fragments.main.profile.FrMyProfile;
import com.alrobex.fragments.main.quick_match.FrQuickMatch;
import com.alrobex.fragments.registration.FrStart;
import com.dating.justshe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The session: every request is sent with the stored access token, the stand-in answers for the
 * account it names, and a screen the system rebuilt from saved state starts over at the splash.
 */
@RunWith(RobolectricTestRunner.class)
public class AcBaseTest extends AppTestBase {

    @Test
    public void requestsAreAnsweredForTheSignedInAccount() {
        AcMainJustShe main = openMainAs("chloe@people.example", "secret3");
        String token = App.getAppComponent().getDefaultPreferences().getAccessToken();

        // Opening the profile tab makes the app request the profile with the stored token, so the
        // shown text is the proof of which account answered.
        tap(main.findViewById(R.id.profile));
        FrMyProfile profile = shownFragment(main, FrMyProfile.class);

        String ownWords;
        // Confirms the token belongs to u3 before that account's ownWords are taken as the
        // expected text.
        synchronized (backend.store()) {
            assertEquals("u3", backend.store().byToken(token).id);
            ownWords = backend.store().user("u3").ownWords;
        }
        List<String> texts = shownTexts(profile.requireView());
        assertTrue(texts.toString(), texts.contains(ownWords));
    }

    @Test
    public void sessionEndedOnTheServerSignsOutOnTheNextRequest() {
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        DefaultPreferences prefs = App.getAppComponent().getDefaultPreferences();
        String token = prefs.getAccessToken();
        synchronized (backend.store()) {
            // Ends the session only in the store; the app still holds the token, so the failure
            // shows on the request the events tab makes next.
            backend.store().logout(backend.store().user("u1"), token, null);
        }

        tap(main.findViewById(R.id.events));
        shownFragment(main, FrEvents.class);
        // Confirming the common server error is what sends the app back to the splash.
        shownDialog(main.getString(R.string.server_error_common)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        AcSplashScreen splash = follow(main, AcSplashScreen.class);
        assertTrue(splash.getIntent().getBooleanExtra("is_logout_in_process", false));
        AcRegistration registration = follow(splash, AcRegistration.class);
        shownFragment(registration, FrStart.class);
        // Polled because the stored token may be cleared after the registration screen is already
        // up.
        waitUntil("the stored session dropped", () -> prefs.getAccessToken() == null);
    }

    @Test
    public void screenRebuiltFromSavedStateStartsOverAtTheSplash() {
        String token;
        synchronized (backend.store()) {
            // Signing in straight in the store and saving the token makes the app start as a
            // returning user, skipping the sign-in screens.
            token = backend.store().login("anna@people.example", "secret1", null);
        }
        App.getAppComponent().getDefaultPreferences().setAccessToken(token);
        AcLoadingScreen loading = follow(launch(), AcLoadingScreen.class);
        Intent[] next = new Intent[1];
        // Only the started intent is captured, not followed, so the test owns the
        // ActivityController and can rebuild that same activity; the one-element array lets the
        // lambda write a result, since it may capture only effectively final locals.
        waitUntil("the main screen", () -> (next[0] = shadowOf(loading).getNextStartedActivity()) != null);
        ActivityController<AcMainJustShe> controller = Robolectric.buildActivity(AcMainJustShe.class, next[0]).setup().visible();
        shownFragment(controller.get(), FrQuickMatch.class);

        // the system drops the activity (e.g. after a settings change) and builds it from its saved state
        AcMainJustShe rebuilt = rebuiltFromSavedState(controller).get();

        // The rebuilt activity does not restore its screens; it finishes itself.
        assertTrue(rebuilt.isFinishing());
        AcSplashScreen splash = follow(rebuilt, AcSplashScreen.class);
        int flags = splash.getIntent().getFlags();
        // Masking ignores any other flags on the intent; both NEW_TASK and CLEAR_TASK must be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                flags & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertTrue(splash.getIntent().getBooleanExtra("is_possibly_go_from_mail", false));
        assertFalse(splash.getIntent().getBooleanExtra("is_logout_in_process", false));
        // The token is still stored, so the splash leads through loading back to main and quick
        // match.
        AcMainJustShe main = follow(follow(splash, AcLoadingScreen.class), AcMainJustShe.class);
        shownFragment(main, FrQuickMatch.class);
    }
}
