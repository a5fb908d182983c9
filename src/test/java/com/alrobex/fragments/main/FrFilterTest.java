/*
 * Robolectric UI tests drive the search settings screen, opened from the people screen's toolbar:
 * they change the city, the age range or a body-type criterion, press Find and check which cards
 * the quick-match tab shows next. The helpers reach the screen, read a row's value, drag the age
 * slider by computed pixel positions and tap Find. The tests sign in as Anna and read or edit user
 * "u1" in the backend store, always inside a synchronized block on that store. The first test
 * clears u1's hides and ratings, so only the age range can keep Emma away in its second search.
 */
package com.alrobex.fragments.main;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.alrobex.AppTestBase;
import com.alrobex.activities.AcMainJustShe;
import com.alrobex.fragments.FrSearchCity;
import com.alrobex.fragments.main.purchases.FrInAppPurchaseBase;
import com.alrobex.fragments.main.quick_match.FrQuickMatch;
import com.alrobex.fragments.main.quick_match.FrTabMatchesJustShe;
import com.alrobex.ui.views.RangeSeekBar;
import com.alrobex.ui.views.Toolbar;
import com.dating.justshe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.alrobex.fragments.main.quick_match.FrTabMatchesJustSheTest.cards;
import static com.alrobex.fragments.main.quick_match.FrTabMatchesJustSheTest.topName;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FrFilterTest extends AppTestBase {

    /** Opens the search settings from the people screen's toolbar. */
    private static View openFilter(AcMainJustShe main) {
        // The search icon is looked up in the people screen's own toolbar, so the people screen
        // has to be shown first.
        View people = shownFragment(main, FrQuickMatch.class).getView();
        tap(shownImage(people.findViewById(R.id.toolbar), R.drawable.ic_search_settings_24dp));
        return shownFragment(main, FrFilter.class).getView();
    }

    /**
     * row is the id of a settings row, and its value sits in the row's child R.id.description; for
     * R.id.layout_city this reads "New York" before any change.
     */
    private static String value(View screen, int row) {
        return ((TextView) screen.findViewById(row).findViewById(R.id.description)).getText().toString();
    }

    private static void dragLeftThumb(RangeSeekBar bar, int to) {
        // start is the x of the thumb's centre at the minimum value: the left padding plus the
        // shadow, the selector radius and the highlight radius.
        float start = bar.getPaddingLeft() + bar.getShadow() + bar.getSelectorRadius() + bar.getSelectorHighlightRadius();
        // The numerator reduces to the width less both paddings and less twice the thumb margin
        // (shadow, selector and highlight radii), so this is pixels per value; for instance a
        // width of 500, paddings of 10 and a margin of 20 leave 440 px, and a span of 44 gives 10
        // px per year.
        float perValue = (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight() - 2 * start + 2 * bar.getPaddingLeft())
                / (bar.getMaxValue() - bar.getMinValue());
        // The thumb's centre height is found the same way, from the top padding.
        float y = bar.getPaddingTop() + bar.getShadow() + bar.getSelectorRadius() + bar.getSelectorHighlightRadius();
        // The drag starts on the left thumb's current value so it grabs the thumb; with 10 px per
        // year, moving from 21 to 31 drags it 100 px to the right.
        drag(bar, start + (bar.getLeftIndex() - bar.getMinValue()) * perValue, y, start + (to - bar.getMinValue()) * perValue, y);
    }

    private static void find(View filter) {
        tap(shownViewWithText(filter.findViewById(R.id.toolbar), "Find"));
    }

    @Test
    public void aCityAndAnAgeRangeAreSavedAndSearchedAgain() {
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        FrTabMatchesJustShe cards = cards(main);
        // Waiting for Bella's card makes sure the default search has loaded before the settings
        // are opened.
        waitUntil("Bella's card", () -> "Bella".equals(topName(cards)));

        View filter = openFilter(main);
        // These are the account's saved settings before any change.
        assertEquals("New York", value(filter, R.id.layout_city));
        assertEquals("21 - 41", ((TextView) filter.findViewById(R.id.age_value)).getText().toString());
        tap(filter.findViewById(R.id.layout_city));
        View search = shownFragment(main, FrSearchCity.class).getView();
        ((Toolbar) search.findViewById(R.id.toolbar)).getSearchEditor().setText("Bos");
        waitUntil("Boston in the results", () -> shownViewWithText(search.findViewById(R.id.recycler_view), "Boston") != null);
        View boston = shownViewWithText(search.findViewById(R.id.recycler_view), "Boston");
        // The matched text view may have no click listener itself, so the loop climbs parents up
        // to the clickable list row.
        while (!boston.hasOnClickListeners()) {
            boston = (View) boston.getParent();
        }
        tap(boston);
        shownFragment(main, FrFilter.class);
        // The same filter view is still in use after the city pick and now shows Boston.
        assertEquals("Boston", value(filter, R.id.layout_city));
        find(filter);

        // only Emma lives within the distance of Boston
        shownFragment(main, FrQuickMatch.class);
        waitUntilTimed("Emma's card", () -> "Emma".equals(topName(cards)));
        View noResult = cards.getView().findViewById(R.id.no_result_layout);
        // Disliking Emma empties the stack, which brings up the no-result layout that offers the
        // search settings.
        cards.getView().findViewById(R.id.dislikeBtn).performClick();
        waitUntilTimed("the end of the cards", noResult::isShown);

        // Emma is 30: a range from 31 finds nobody
        tap(shownViewWithText(noResult, "Change search settings"));
        View again = shownFragment(main, FrFilter.class).getView();
        assertEquals("Boston", value(again, R.id.layout_city));
        // 31 is above Emma's age of 30, so the saved range no longer includes her.
        dragLeftThumb(again.findViewById(R.id.range_seek_bar), 31);
        assertEquals("31 - 41", ((TextView) again.findViewById(R.id.age_value)).getText().toString());
        synchronized (backend.store()) {
            backend.store().user("u1").hides.clear(); // Emma may be shown again, but her age no longer fits
            backend.store().user("u1").ratings.clear();
        }
        find(again);
        shownFragment(main, FrQuickMatch.class);
        // Both checks are needed: the no-result layout shown and no name on a top card.
        waitUntilTimed("no cards", () -> noResult.isShown() && topName(cards) == null);
    }

    @Test
    public void advancedCriteriaAskANonVipToBuyAndSearchForAVip() {
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        cards(main);
        View filter = openFilter(main);
        // The reset control stays hidden for an account without VIP.
        assertFalse(filter.findViewById(R.id.reset).isShown());

        tap(filter.findViewById(R.id.criteria_body_type));
        androidx.appcompat.app.AlertDialog dialog = shownDialog("Average");
        tapDialogItem(dialog, "Average");
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        shownFragment(main, FrInAppPurchaseBase.class);
        main.onBackPressed();
        shownFragment(main, FrFilter.class);
        // After going back from the purchase screen the row still shows its title, so the pick was
        // not kept.
        assertEquals("Body type", ((TextView) filter.findViewById(R.id.criteria_body_type).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aVipSearchesByBodyTypeAndResetsTheCriteria() {
        synchronized (backend.store()) {
            // VIP is set in the store before signing in, so the app reads it at login.
            backend.store().user("u1").vip = true;
        }
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        FrTabMatchesJustShe cards = cards(main);
        View filter = openFilter(main);
        assertTrue(filter.findViewById(R.id.reset).isShown());

        tap(filter.findViewById(R.id.criteria_body_type));
        androidx.appcompat.app.AlertDialog dialog = shownDialog("Average");
        tapDialogItem(dialog, "Athletic");
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        shownFragment(main, FrFilter.class);
        assertEquals("Athletic", ((TextView) filter.findViewById(R.id.criteria_body_type).findViewById(R.id.title)).getText().toString());
        // The counter shows how many advanced criteria are set, here only the body type.
        assertEquals("1 set", ((TextView) filter.findViewById(R.id.set)).getText().toString());
        find(filter);

        // Dana is the only athletic one around
        shownFragment(main, FrQuickMatch.class);
        waitUntilTimed("Dana's card", () -> "Dana".equals(topName(cards)));

        View again = openFilter(main);
        assertEquals("Athletic", ((TextView) again.findViewById(R.id.criteria_body_type).findViewById(R.id.title)).getText().toString());
        tap(again.findViewById(R.id.reset));
        assertEquals("Body type", ((TextView) again.findViewById(R.id.criteria_body_type).findViewById(R.id.title)).getText().toString());
        // Reset puts the title back and hides the counter, and Find then brings Bella back as the
        // first card.
        assertFalse(again.findViewById(R.id.set).isShown());
        find(again);
        shownFragment(main, FrQuickMatch.class);
        waitUntilTimed("Bella's card again", () -> "Bella".equals(topName(cards)));
    }
}
