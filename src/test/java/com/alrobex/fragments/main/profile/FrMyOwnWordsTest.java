/*
 * Tests the free-text "own words" section of the profile. The editor opens with the saved text. A
 * choice from the examples dialog replaces it, and that choice must be one of the strings in the
 * app config's ownWords list. Saving shows the text on the profile and stores it for u1. Saving
 * only spaces makes the profile show its prompt and hint, and stores an empty string.
 */
package com.alrobex.fragments.main.profile;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alrobex.AppTestBase;
import com.alrobex.activities.AcMainJustShe;
import com.dating.justshe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FrMyOwnWordsTest extends AppTestBase {

    @Test
    public void anExampleBecomesMyOwnWordsAndBlanksClearThem() {
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        View profile = FrMyProfileTest.openProfile(main).requireView();
        // The profile starts with the words already stored for u1.
        assertEquals("Runner, reader, coffee snob.", ((TextView) profile.findViewById(R.id.myProfileOwnWords)).getText().toString());

        tap(profile.findViewById(R.id.layoutOwnWordsHeader).findViewById(R.id.edit));
        View words = shownFragment(main, FrMyOwnWords.class).requireView();
        EditText text = words.findViewById(R.id.my_own_words_text);
        assertEquals("Runner, reader, coffee snob.", text.getText().toString());

        // the examples dialog fills the text in
        tap(words.findViewById(R.id.my_own_words_examples));
        AlertDialog examples = shownDialog(main.getString(R.string.my_own_words_use_this_example));
        // Moves to the next example before accepting, so the text becomes whichever example the
        // dialog shows then.
        tap(examples.findViewById(R.id.my_own_words_next_example));
        tap(examples.getButton(AlertDialog.BUTTON_POSITIVE));
        String example = text.getText().toString();
        List<String> offered;
        synchronized (backend.store()) {
            // The config value is read as a list of strings through a cast via List<?>; the chosen
            // example must be one of its elements.
            offered = (List<String>) (List<?>) backend.store().appConfig.get("ownWords");
        }
        // The example text doubles as the assertion message, so a failure shows what was filled
        // in.
        assertTrue(example, offered.contains(example));

        tap(words.findViewById(R.id.my_own_words_save));
        shownFragment(main, FrMyProfile.class);
        assertEquals(example, ((TextView) profile.findViewById(R.id.myProfileOwnWords)).getText().toString());
        waitUntil("the stand-in holding the example", () -> {
            synchronized (backend.store()) {
                return example.equals(backend.store().user("u1").ownWords);
            }
        });

        // only blanks: the words are cleared and the profile offers to write some
        tap(profile.findViewById(R.id.layoutOwnWordsHeader).findViewById(R.id.edit));
        View again = shownFragment(main, FrMyOwnWords.class).requireView();
        ((EditText) again.findViewById(R.id.my_own_words_text)).setText("   ");
        // Text of only spaces is saved as empty, as the wait below checks.
        tap(again.findViewById(R.id.my_own_words_save));
        shownFragment(main, FrMyProfile.class);
        // With no words left, the profile shows the prompt to write some and its hint.
        assertTrue(profile.findViewById(R.id.expressYourself).isShown());
        assertTrue(profile.findViewById(R.id.myProfileOwnWordsHint).isShown());
        waitUntil("the stand-in holding no words", () -> {
            synchronized (backend.store()) {
                return "".equals(backend.store().user("u1").ownWords);
            }
        });
    }
}
