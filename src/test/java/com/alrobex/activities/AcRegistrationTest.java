/*
 * Walks a new account through the registration steps in AcRegistration, working each step's views
 * as a user would and checking the store afterwards. step waits for the current fragment to be a
 * given class with its view created; shownViews and collect gather the shown views of a type from
 * that view; portrayYourself, pickInterests, skipPhotos and closeFullAccess each complete one step
 * and move on. registrationFinishedOnMain follows the activities to main and waits until the store
 * marks the account finished. The first test takes the step sequence from remote config; the
 * second removes it and pays through the test store, and the @After method turns that payment off.
 */
package com.alrobex.activities;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alrobex.App;
import com.alrobex.AppTestBase;
import com.alrobex.fragments.registration.FrExpressYourself;
import com.alrobex.fragments.registration.FrGetFullAccessJustShe;
import com.alrobex.fragments.registration.FrInMyOwnWords;
import com.alrobex.fragments.registration.FrOnboardingVideo;
import com.alrobex.fragments.registration.FrPickUpInterests;
import com.alrobex.fragments.registration.FrPortrayYourself;
import com.alrobex.fragments.registration.FrRegistrationMainTest;
import com.alrobex.fragments.registration.FrSelectOccupation;
import com.alrobex.fragments.registration.FrUploadPhotos;
import com.alrobex.ui.views.CollapsibleChecker;
import com.alrobex.ui.views.SelectiveImage;
import com.android.billingclient.api.BillingClient;
import com.dating.justshe.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AcRegistrationTest extends AppTestBase {

    /** Waits for the step of the given class to be the screen, and answers its view. */
    private static View step(AcRegistration registration, Class<? extends Fragment> step) {
        // Both parts are needed: a fragment can be current before its view is created, and getView
        // is null until then.
        waitUntil(step.getSimpleName(), () -> step.isInstance(registration.getCurrentFragment())
                && registration.getCurrentFragment().getView() != null);
        // Reads the current fragment again, relying on it not having changed since the wait.
        return registration.getCurrentFragment().getView();
    }

    private static <T extends View> List<T> shownViews(View root, Class<T> type) {
        List<T> views = new ArrayList<>();
        collect(root, type, views);
        return views;
    }

    /**
     * Depth-first in child order; a view that is not shown is skipped along with all its children,
     * and a match is added before its own children.
     */
    private static <T extends View> void collect(View view, Class<T> type, List<T> views) {
        if (!view.isShown()) {
            return;
        }
        if (type.isInstance(view)) {
            views.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, views);
            }
        }
    }

    /** A finger's tap on the left half of a view. */
    private static void tapLeft(View view) {
        long now = SystemClock.uptimeMillis();
        // Coordinates are relative to the view, 5 pixels in from its top-left corner, so the tap
        // lands on the left half of any view wider than 10 pixels; the up comes 50 ms after the
        // down.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        // Both events go back to the pool once dispatched.
        down.recycle();
        up.recycle();
    }

    /** Answers the first option of every question and goes on. */
    private static void portrayYourself(AcRegistration registration) {
        View portray = step(registration, FrPortrayYourself.class);
        for (CollapsibleChecker question : shownViews(portray, CollapsibleChecker.class)) {
            RecyclerView answers = question.findViewById(R.id.recycler_view);
            // Takes the first answer row laid out in each question's list; a list with no laid-out
            // child makes getChildAt(0) null.
            answers.getChildAt(0).performClick();
        }
        pause(400);
        portray.findViewById(R.id.footer_button).performClick();
    }

    /** Picks five interests and goes on. */
    private static void pickInterests(AcRegistration registration) {
        View interests = step(registration, FrPickUpInterests.class);
        // Waits for at least five, so images 0 to 4 exist below.
        waitUntil("the interests", () -> shownViews(interests, SelectiveImage.class).size() >= 5);
        List<SelectiveImage> images = shownViews(interests, SelectiveImage.class);
        for (int i = 0; i < 5; i++) {
            images.get(i).performClick();
        }
        interests.findViewById(R.id.footer_button).performClick();
    }

    /** Skips the photos after the confirmation. */
    private static void skipPhotos(AcRegistration registration) {
        View photos = step(registration, FrUploadPhotos.class);
        photos.findViewById(R.id.skip).performClick();
        // The negative button of the warning is the choice that goes ahead with skipping.
        shownDialog(registration.getString(R.string.dialog_message_not_pay_attention))
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    /** Closes the offer without buying, which finishes the registration. */
    private static void closeFullAccess(AcRegistration registration) {
        View fullAccess = step(registration, FrGetFullAccessJustShe.class);
        fullAccess.findViewById(R.id.close).performClick();
    }

    private static void registrationFinishedOnMain(AcRegistration registration, String token) {
        AcMainJustShe main = follow(follow(registration, AcLoadingScreen.class), AcMainJustShe.class);
        assertNotNull(main.findViewById(R.id.fragment_container));
        waitUntil("the registration finished", () -> {
            synchronized (backend.store()) {
                return backend.store().byToken(token).registrationFinished;
            }
        });
    }

    @Test
    public void newAccountTakesEveryStepInOrderThenEntersMain() throws Exception {
        // Cleared before launch so the sign-up form starts empty.
        FrRegistrationMainTest.clearForm();
        AcRegistration registration = follow(launch(), AcRegistration.class);
        FrRegistrationMainTest.signUp(registration, "Maria", "maria@people.example");

        // portray yourself: every question is required
        View portray = step(registration, FrPortrayYourself.class);
        // Read once the first step shows, after sign-up has stored the token; it finds Maria in
        // the store later.
        String token = App.getAppComponent().getDefaultPreferences().getAccessToken();
        assertEquals(4, shownViews(portray, CollapsibleChecker.class).size());
        // The gray footer with nothing answered brings up the fill-in dialog instead of advancing.
        portray.findViewById(R.id.footer_button_gray).performClick();
        shownDialog(registration.getString(R.string.dialog_message_fill_in_information))
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        portrayYourself(registration);

        // interests: continue comes with the fifth
        View interests = step(registration, FrPickUpInterests.class);
        waitUntil("the interests", () -> shownViews(interests, SelectiveImage.class).size() >= 5);
        List<SelectiveImage> images = shownViews(interests, SelectiveImage.class);
        // After four picks the gray footer is still shown and the real footer hidden; the fifth
        // pick swaps them.
        for (int i = 0; i < 4; i++) {
            images.get(i).performClick();
        }
        assertEquals(View.VISIBLE, interests.findViewById(R.id.footer_button_gray).getVisibility());
        assertTrue(interests.findViewById(R.id.footer_button_layout).getVisibility() != View.VISIBLE);
        images.get(4).performClick();
        assertEquals(View.VISIBLE, interests.findViewById(R.id.footer_button_layout).getVisibility());
        interests.findViewById(R.id.footer_button).performClick();

        skipPhotos(registration);

        // express yourself: one card per registration question
        View express = step(registration, FrExpressYourself.class);
        View card = express.findViewById(R.id.top_card);
        // At most ten cards; the loop ends early once the step moves on. Each pass waits until the
        // card is shown and the blocker hidden before tapping, and the pause spaces the taps
        // apart.
        for (int i = 0; i < 10 && registration.getCurrentFragment() instanceof FrExpressYourself; i++) {
            waitUntil("a question", () -> !(registration.getCurrentFragment() instanceof FrExpressYourself)
                    || card.isShown() && express.findViewById(R.id.monkey_clickers_blocker).getVisibility() != View.VISIBLE);
            if (registration.getCurrentFragment() instanceof FrExpressYourself) {
                tapLeft(card);
                pause(600);
            }
        }

        // occupation
        View occupation = step(registration, FrSelectOccupation.class);
        // The first shown list holds the occupations; its first row is picked.
        RecyclerView occupations = shownViews(occupation, RecyclerView.class).get(0);
        occupations.getChildAt(0).performClick();
        occupation.findViewById(R.id.footer_button).performClick();

        // in my own words
        View ownWords = step(registration, FrInMyOwnWords.class);
        ((EditText) ownWords.findViewById(R.id.editor)).setText("I love long walks");
        ownWords.findViewById(R.id.footer_button_save).performClick();

        // the onboarding video, then start chatting once its progress is full
        View onboarding = step(registration, FrOnboardingVideo.class);
        onboarding.findViewById(R.id.footer_button).performClick();
        View startChatting = onboarding.findViewById(R.id.start_chatting);
        // The pause inside the condition lets the video's progress advance between checks; the
        // button is ready once it has a click listener.
        waitUntil("start chatting", () -> {
            pause(200);
            return startChatting.hasOnClickListeners();
        });
        startChatting.performClick();

        closeFullAccess(registration);

        registrationFinishedOnMain(registration, token);
        synchronized (backend.store()) {
            Store.User maria = backend.store().byToken(token);
            // Five keys: four from the portray questions plus one from the occupation step.
            for (String social : new String[]{"intent", "ethnicity", "bodyType", "education", "occupation"}) {
                assertNotNull(social, maria.social.get(social));
            }
            assertEquals(5, maria.interests.size());
            // The three answers are what the test expects the card taps of the express yourself
            // step to have saved.
            assertEquals(3, maria.answers.size());
            assertEquals("I love long walks", maria.ownWords);
        }
    }

    @Test
    public void withoutARemoteSequenceOnlyTheDefaultStepsAreTaken() throws Exception {
        // the stand-in's app config no longer maps the step sequence of this flavor
        synchronized (backend.store()) {
            ((List<?>) backend.store().appConfig.get("potentialABTestsKeys"))
                    .removeIf(key -> "Mt_Registration_sequenceStepsOnLGBT".equals(((Map<?, ?>) key).get("id")));
        }
        FrRegistrationMainTest.clearForm();
        AcRegistration registration = follow(launch(), AcRegistration.class);
        FrRegistrationMainTest.signUp(registration, "Maria", "maria@people.example");
        step(registration, FrPortrayYourself.class);
        String token = App.getAppComponent().getDefaultPreferences().getAccessToken();

        portrayYourself(registration);
        pickInterests(registration);
        skipPhotos(registration);
        // the store takes the payment: the congratulations play, then the registration finishes
        BillingClient.setTestStorePaid(true);
        View fullAccess = step(registration, FrGetFullAccessJustShe.class);
        fullAccess.findViewById(R.id.footer_button).performClick();
        waitUntil("the congratulations", () -> fullAccess.findViewById(R.id.subscription_congrats).isShown());
        // Lets the congratulations play out before the registration moves on to the loading
        // screen.
        pause(4000);

        registrationFinishedOnMain(registration, token);
        synchronized (backend.store()) {
            Store.User maria = backend.store().byToken(token);
            // No answers, occupation or own words: those steps were not in the default sequence;
            // vip comes from the payment.
            assertTrue(maria.answers.isEmpty());
            assertNull(maria.social.get("occupation"));
            assertTrue(maria.vip);
            assertNull(maria.ownWords);
        }
    }

    @After
    public void unpaidStore() {
        // Runs after each test, failing ones included, so a paid store does not carry into the
        // next test.
        BillingClient.setTestStorePaid(false);
    }
}
