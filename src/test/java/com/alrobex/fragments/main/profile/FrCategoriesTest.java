/*
 * Tests editing the profile's interests through the category screens and checks both the profile
 * rows and the backend store. interestsOf finds the profile's row for a category and returns its
 * value text, or null when there is no row. The test adds an interest in a category that has no
 * row yet, then removes one from an existing category row. Each edit is saved from the toolbar
 * before the profile text is checked. Last it waits for the stored interest ids to match an exact
 * ordered list.
 */
package com.alrobex.fragments.main.profile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alrobex.AppTestBase;
import com.alrobex.activities.AcMainJustShe;
import com.alrobex.fragments.main.people_nearby.interests.FrCategoryInterests;
import com.dating.justshe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FrCategoriesTest extends AppTestBase {

    /** The interests the profile shows under a category, or null when the category has no row. */
    private static String interestsOf(View profile, String category) {
        View row = rowWithText(profile.findViewById(R.id.myProfileInterests), category);
        // The value text holds the category's interests joined by comma and space, as the Sports
        // assertion below shows.
        return row == null ? null : ((TextView) row.findViewById(R.id.my_profile_value)).getText().toString();
    }

    @Test
    public void addingAndRemovingInterestsShowsOnTheProfileAndReachesTheStandIn() {
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        View profile = FrMyProfileTest.openProfile(main).requireView();
        // Arts starts without a row, so the add goes through the categories list, not through a
        // profile row.
        assertNull(interestsOf(profile, "Arts"));

        // add one through the categories
        tap(profile.findViewById(R.id.myProfileInterestsAdd));
        FrCategories categories = shownFragment(main, FrCategories.class);
        tapRow(categories.requireView().findViewById(R.id.recycler_view_categories), "Arts");
        View arts = shownFragment(main, FrCategoryInterests.class).requireView();
        ViewGroup artsList = arts.findViewById(R.id.recycler_view_category_interests);
        tapRow(artsList, "Yoga");
        assertTrue(((CheckBox) rowWithText(artsList, "Yoga").findViewById(R.id.check_box)).isChecked());
        // The save action is found by its string resource in the category toolbar; saving returns
        // to the profile.
        tap(shownViewWithText(arts.findViewById(R.id.toolbar), main.getString(R.string.toolbar_action_save)));
        shownFragment(main, FrMyProfile.class);
        assertEquals("Yoga", interestsOf(profile, "Arts"));

        // remove one from a category row of the profile
        tap(rowWithText(profile.findViewById(R.id.myProfileInterests), "Sports"));
        View sports = shownFragment(main, FrCategoryInterests.class).requireView();
        ViewGroup sportsList = sports.findViewById(R.id.recycler_view_category_interests);
        // The category's interests load asynchronously, so the row is waited for before its
        // checkbox is read.
        waitUntil("Wine", () -> rowWithText(sportsList, "Wine") != null);
        assertTrue(((CheckBox) rowWithText(sportsList, "Wine").findViewById(R.id.check_box)).isChecked());
        tapRow(sportsList, "Wine");
        tap(shownViewWithText(sports.findViewById(R.id.toolbar), main.getString(R.string.toolbar_action_save)));
        shownFragment(main, FrMyProfile.class);
        // With Wine unchecked, Sports lists the four interests left, in the same order.
        assertEquals("Running, Painting, Cooking, Dancing", interestsOf(profile, "Sports"));

        waitUntil("the stand-in holding the new interests", () -> {
            synchronized (backend.store()) {
                // equals on lists needs both the same ids and the same order.
                return backend.store().user("u1").interests.equals(List.of("i1", "i4", "i7", "i10", "i2"));
            }
        });
    }
}
