/*
 * Robolectric tests of the match screen. The helper stores u2's like of u1 and signs in as Anna,
 * so Anna's like on Bella's card produces a match. It fills a one-element array with the activity,
 * so a test gets both the activity and the match fragment. For a VIP, a smart-reply chip fills the
 * input and sending opens the chat and stores the message. Without VIP, an empty send does
 * nothing, and a typed answer opens the purchase screen with nothing stored.
 */
package com.alrobex.fragments.main;

import android.view.View;
import android.widget.EditText;

import com.alrobex.AppTestBase;
import com.alrobex.activities.AcMainJustShe;
import com.alrobex.fragments.main.purchases.FrInAppPurchaseBase;
import com.alrobex.fragments.main.quick_match.FrTabMatchesJustShe;
import com.dating.justshe.R;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.alrobex.fragments.main.quick_match.FrTabMatchesJustSheTest.cards;
import static com.alrobex.fragments.main.quick_match.FrTabMatchesJustSheTest.topName;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FrMatchTest extends AppTestBase {

    /** Anna likes Bella, who liked her first: the match screen opens. */
    private static FrMatch openMatchWithBella(AcMainJustShe[] main) {
        synchronized (backend.store()) {
            // u2's rating of u1 set to true stands for Bella's earlier like, which the mutual
            // match needs.
            backend.store().user("u2").ratings.put("u1", true);
        }
        main[0] = openMainAs("anna@people.example", "secret1");
        FrTabMatchesJustShe tab = cards(main[0]);
        waitUntil("Bella's card", () -> "Bella".equals(topName(tab)));
        tab.getView().findViewById(R.id.likeBtn).performClick();
        return shownFragment(main[0], FrMatch.class);
    }

    private static void tapSend(View screen) {
        // The send button is the end icon of the Material text input layout, found by the
        // library's id.
        screen.findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
    }

    @Test
    public void aSmartReplyIsSentInTheChat() {
        synchronized (backend.store()) {
            backend.store().user("u1").vip = true;
        }
        AcMainJustShe[] main = new AcMainJustShe[1];
        View screen = openMatchWithBella(main).getView();
        ChipGroup replies = screen.findViewById(R.id.chipGroup);
        // A VIP gets four smart replies; the second one is used.
        assertEquals(4, replies.getChildCount());
        Chip reply = (Chip) replies.getChildAt(1);
        String text = reply.getText().toString();

        reply.performClick();
        EditText input = screen.findViewById(R.id.input);
        // Tapping a chip copies its text into the input instead of sending it.
        assertEquals(text, input.getText().toString());
        pause(250);
        tapSend(screen);
        shownFragment(main[0], FrChat.class);
        waitUntil("the reply on the stand-in", () -> {
            synchronized (backend.store()) {
                return backend.store().messages.stream().anyMatch(m -> m.from.equals("u1") && m.to.equals("u2")
                        && text.equals(m.text));
            }
        });
    }

    @Test
    public void withoutVipATypedAnswerOpensThePurchaseScreenAndAnEmptyOneNothing() {
        AcMainJustShe[] main = new AcMainJustShe[1];
        FrMatch match = openMatchWithBella(main);
        View screen = match.getView();

        pause(250);
        tapSend(screen);
        pause(250);
        // Sending an empty input leaves the match screen in place.
        assertTrue(main[0].getCurrentFragment() instanceof FrMatch);

        ((EditText) screen.findViewById(R.id.input)).setText("Hi Bella!");
        tapSend(screen);
        shownFragment(main[0], FrInAppPurchaseBase.class);
        synchronized (backend.store()) {
            // No message from u1 with the typed text reaches the store.
            assertTrue(backend.store().messages.stream().noneMatch(m -> m.from.equals("u1") && "Hi Bella!".equals(m.text)));
        }
    }
}
