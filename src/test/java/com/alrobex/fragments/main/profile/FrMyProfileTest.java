package com.alrobex.fragments.main.profile;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alrobex.AppTestBase;
import com.alrobex.activities.AcMainJustShe;
import com.alrobex.fragments.FrSearchCity;
import com.alrobex.ui.views.RangeSeekBar;
import com.alrobex.ui.views.Ruler;
import com.alrobex.ui.views.Toolbar;
import com.dating.justshe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FrMyProfileTest extends AppTestBase {

    /** Opens the profile tab of the bottom bar. */
    static FrMyProfile openProfile(AcMainJustShe main) {
        tap(main.findViewById(R.id.profile));
        return shownFragment(main, FrMyProfile.class);
    }

    /** The value a profile row shows. */
    private static String value(View screen, int rowId) {
        return ((TextView) screen.findViewById(rowId).findViewById(R.id.my_profile_value)).getText().toString();
    }

    /** Drags the left thumb of a range bar to the given value, where the bar draws that value. */
    private static void dragLeftThumb(RangeSeekBar bar, int to) {
        float start = bar.getPaddingLeft() + bar.getShadow() + bar.getSelectorRadius() + bar.getSelectorHighlightRadius();
        float perValue = (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight() - 2 * start + 2 * bar.getPaddingLeft())
                / (bar.getMaxValue() - bar.getMinValue());
        float y = bar.getPaddingTop() + bar.getShadow() + bar.getSelectorRadius() + bar.getSelectorHighlightRadius();
        drag(bar, start + (bar.getLeftIndex() - bar.getMinValue()) * perValue, y, start + (to - bar.getMinValue()) * perValue, y);
    }

    @Test
    public void editedDetailsReachTheStandInAndShowAfterAFreshStart() {
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        View screen = openProfile(main).requireView();
        assertEquals("Single", value(screen, R.id.myProfileRelationship));

        // a radio field: one pick in a dialog
        tap(screen.findViewById(R.id.myProfileRelationship));
        tapDialogItem(shownDialog("Divorced"), "Divorced");
        assertEquals("Divorced", value(screen, R.id.myProfileRelationship));

        // a list field: its own screen, then Save
        tap(screen.findViewById(R.id.myProfileLanguage));
        FrPersonalInfoList languages = shownFragment(main, FrPersonalInfoList.class);
        RecyclerView rows = languages.requireView().findViewById(R.id.recyclerView);
        waitUntil("the languages", () -> shownViewWithText(rows, "French") != null);
        View french = shownViewWithText(rows, "French");
        while (french.getParent() != rows) {
            french = (View) french.getParent();
        }
        french.performClick();
        tap(languages.requireView().findViewById(R.id.save));
        shownFragment(main, FrMyProfile.class);
        assertEquals("French", value(screen, R.id.myProfileLanguage));

        // the city, found by the city search
        tap(screen.findViewById(R.id.myProfileCity));
        View search = shownFragment(main, FrSearchCity.class).requireView();
        ((Toolbar) search.findViewById(R.id.toolbar)).getSearchEditor().setText("Bos");
        waitUntil("Boston in the results", () -> shownViewWithText(search.findViewById(R.id.recycler_view), "Boston") != null);
        View boston = shownViewWithText(search.findViewById(R.id.recycler_view), "Boston");
        while (!boston.hasOnClickListeners()) {
            boston = (View) boston.getParent();
        }
        boston.performClick();
        shownFragment(main, FrMyProfile.class);
        assertEquals("Boston", value(screen, R.id.myProfileCity));

        // the age range, by dragging the lower end
        RangeSeekBar ages = screen.findViewById(R.id.myProfileLookingAge).findViewById(R.id.rangeSeekBar);
        dragLeftThumb(ages, 25);
        assertEquals("25 - 41", value(screen, R.id.myProfileLookingAge));

        // the height, on the metric ruler, then Save
        tap(screen.findViewById(R.id.myProfileHeight));
        tap(screen.findViewById(R.id.rulerSystemMetric));
        pause(500);
        Ruler ruler = screen.findViewById(R.id.ruler);
        drag(ruler, 300, 20, 200, 20);
        String height = value(screen, R.id.myProfileHeight);
        assertTrue(height, height.matches("\\d{3} cm"));
        assertNotEquals("170 cm", height);
        tap(screen.findViewById(R.id.myProfileHeightSave));

        // a perfect-match field: several ticks, then Set
        tap(screen.findViewById(R.id.myProfileMatchBodyType));
        AlertDialog bodyTypes = shownDialog("Athletic");
        tapDialogItem(bodyTypes, "Slim");
        tapDialogItem(bodyTypes, "Athletic");
        bodyTypes.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Slim; Athletic", value(screen, R.id.myProfileMatchBodyType));

        waitUntil("the stand-in holding every change", () -> {
            synchronized (backend.store()) {
                Store.User anna = backend.store().user("u1");
                return "rs2".equals(anna.social.get("relationshipStatus")) && "la3".equals(anna.social.get("language"))
                        && "c3".equals(anna.cityId) && anna.seekingAgeFrom == 25 && anna.seekingAgeTo == 41
                        && anna.cmHeight == Integer.parseInt(height.substring(0, 3))
                        && List.of("bt1", "bt3").equals(anna.partner.get("bodyType"));
            }
        });

        // a fresh start shows what the stand-in now holds
        main.finish();
        AcMainJustShe again = openMainAs("anna@people.example", "secret1");
        View fresh = openProfile(again).requireView();
        assertEquals("Divorced", value(fresh, R.id.myProfileRelationship));
        assertEquals("French", value(fresh, R.id.myProfileLanguage));
        assertEquals("Boston", value(fresh, R.id.myProfileCity));
        assertEquals("25 - 41", value(fresh, R.id.myProfileLookingAge));
        assertEquals(height, value(fresh, R.id.myProfileHeight));
        assertEquals("Slim; Athletic", value(fresh, R.id.myProfileMatchBodyType));
    }
}
