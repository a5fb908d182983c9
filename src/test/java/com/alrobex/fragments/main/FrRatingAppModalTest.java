/*
 * Robolectric tests of the app-rating bottom sheet. Before each test the companion's showInSession
 * flag is set back to true, and each test enables showRatingApp for "u1" in the default
 * preferences. Then it signs in as Anna, likes the first card and waits for the sheet by its tag.
 * Five stars show the review button, which starts the store's details intent, closes the sheet and
 * records the rating. Two stars lead to the feedback screen; a text of exactly 15 characters is
 * refused with a warning, and a longer one is stored with its reason id.
 */
package com.alrobex.fragments.main;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

import com.alrobex.App;
import com.alrobex.AppTestBase;
import com.alrobex.activities.AcMainJustShe;
import com.dating.justshe.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FrRatingAppModalTest extends AppTestBase {

    /** A new process: the sheet has not been shown in this session. */
    @Before
    public void newSession() {
        FrRatingAppModal.Companion.setShowInSession(true);
    }

    /** Likes the first person of the quick match, after the 48-hour work has allowed the sheet, and answers the sheet shown. */
    private static FrRatingAppModal sheetAfterALike(AcMainJustShe main) {
        tap(main.findViewById(R.id.likeBtn));
        // The sheet counts as shown only once the fragment under its tag exists and has created
        // its view.
        waitUntilTimed("the rating sheet", () -> main.getSupportFragmentManager().findFragmentByTag(FrRatingAppModal.Companion.getTAG()) instanceof FrRatingAppModal
                && main.getSupportFragmentManager().findFragmentByTag(FrRatingAppModal.Companion.getTAG()).getView() != null);
        return (FrRatingAppModal) main.getSupportFragmentManager().findFragmentByTag(FrRatingAppModal.Companion.getTAG());
    }

    /** Taps the rating bar where the given star is drawn. */
    private static void tapStars(RatingBar bar, int stars) {
        float width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        // Aiming at stars − 0.1 of the star widths hits inside the chosen star; on a 200 px bar
        // with 5 stars and no padding, 5 stars gives x = 196 and 2 stars gives x = 76, inside the
        // second star's 40 to 80.
        float x = bar.getPaddingLeft() + width * (stars - 0.1f) / bar.getNumStars();
        // A drag whose start and end are the same point acts as a tap there.
        drag(bar, x, bar.getHeight() / 2f, x, bar.getHeight() / 2f);
    }

    private static boolean rated(int stars) {
        synchronized (backend.store()) {
            // Integer.valueOf(stars).equals gives false when the stored rating is null, and the
            // rating also needs a time in appRatedDt.
            return Integer.valueOf(stars).equals(backend.store().user("u1").rating) && backend.store().user("u1").appRatedDt != null;
        }
    }

    @Test
    public void fiveStarsOpenTheStorePage() {
        App.getAppComponent().getDefaultPreferences().setShowRatingApp(true, "u1");
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        FrRatingAppModal sheet = sheetAfterALike(main);
        View view = sheet.requireView();
        tapStars(view.findViewById(R.id.rating), 5);
        assertTrue(view.findViewById(R.id.writeReview).isShown());
        assertNotNull(shownViewWithText(view, main.getString(R.string.rate_app_high_subtitle, main.getString(R.string.app_name))));

        // a store app is installed
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store.example";
        store.activityInfo.name = "store.example.Details";
        // Registering an activity for the store details URI lets the package manager resolve that
        // intent in the test.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dating.justshe")), store);
        tap(view.findViewById(R.id.writeReview));
        // The next started activity is the intent the review button sent, checked by its URI.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=com.dating.justshe", opened.getDataString());
        waitUntilTimed("the sheet gone", () -> main.getSupportFragmentManager().findFragmentByTag(FrRatingAppModal.Companion.getTAG()) == null);
        waitUntil("the rating on the stand-in", () -> rated(5));
    }

    @Test
    public void twoStarsAskForFeedbackOfMoreThan15Characters() {
        App.getAppComponent().getDefaultPreferences().setShowRatingApp(true, "u1");
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        View view = sheetAfterALike(main).requireView();
        tapStars(view.findViewById(R.id.rating), 2);
        assertNotNull(shownViewWithText(view, main.getString(R.string.rate_app_low_title, main.getString(R.string.app_name))));
        tap(view.findViewById(R.id.writeReview));
        View feedback = shownFragment(main, FrSendFeedback.class).requireView();
        waitUntil("the rating on the stand-in", () -> rated(2));

        EditText text = feedback.findViewById(R.id.feedback);
        // "Fifteen chars!!" has exactly 15 characters, so it falls short of the more-than-15 rule
        // and brings the warning dialog.
        text.setText("Fifteen chars!!");
        tap(feedback.findViewById(R.id.footerButton));
        tap(shownDialog(main.getString(R.string.report_reason_warning)).getButton(AlertDialog.BUTTON_POSITIVE));
        // After the warning is closed, the feedback screen is still shown.
        assertTrue(main.getCurrentFragment() instanceof FrSendFeedback);

        text.setText("The cards load slowly.");
        tap(feedback.findViewById(R.id.footerButton));
        tap(shownDialog(main.getString(R.string.report_reason_success_title)).getButton(AlertDialog.BUTTON_POSITIVE));
        waitUntilTimed("the feedback screen closed", () -> !(main.getCurrentFragment() instanceof FrSendFeedback));
        waitUntil("the feedback on the stand-in", () -> {
            synchronized (backend.store()) {
                return backend.store().feedback.size() == 1;
            }
        });
        synchronized (backend.store()) {
            Map<String, Object> sent = backend.store().feedback.get(0);
            // The two-star feedback is stored with reason id "f5" and the typed message.
            assertEquals("f5", sent.get("reasonId"));
            assertEquals("The cards load slowly.", sent.get("message"));
        }
    }
}
