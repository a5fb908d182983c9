/*
 * Robolectric tests of the gift modal opened from the chat with Bella. Each test first stores a
 * message from u2 to u1, so that chat exists. giftModal waits for a FrSendGiftModal whose view has
 * been created, and storedGifts counts gift messages in the store. One test sends the heart gift
 * and checks the store, the socket event to Bella and the chat rows. Another rebuilds the activity
 * from saved state while the modal is open and expects the splash screen. The third, after a
 * recent gift, checks the offline dialog and that the footer leads to the free-trial screen
 * without storing a gift.
 */
package com.alrobex.fragments.main;

import android.content.Context;
import android.net.ConnectivityManager;

import androidx.recyclerview.widget.RecyclerView;

import com.alrobex.AppTestBase;
import com.alrobex.activities.AcMainJustShe;
import com.alrobex.activities.AcSplashScreen;
import com.alrobex.fragments.main.purchases.trial.FrFreeTrialBase;
import com.alrobex.socket.SocketWrapperTest;
import com.dating.justshe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import stubs.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FrSendGiftModalTest extends AppTestBase {

    private static FrSendGiftModal giftModal(AcMainJustShe main) {
        waitUntil("the gift modal", () -> main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof FrSendGiftModal && f.getView() != null));
        return (FrSendGiftModal) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FrSendGiftModal).findFirst().get();
    }

    private static long storedGifts() {
        synchronized (backend.store()) {
            // All gift messages count whatever their sender, so 0 means that no gift was stored at
            // all.
            return backend.store().messages.stream().filter(m -> "gift".equals(m.type)).count();
        }
    }

    @Test
    public void aGiftGoesToThePartnerAndShowsInTheChat() throws Exception {
        synchronized (backend.store()) {
            Store s = backend.store();
            s.sendMessage(s.user("u2"), "u1", "Hi Anna", null);
        }
        // Socket events are recorded before sign-in, so the gift event sent later is captured.
        List<SocketEvent> events = recordSocketEvents();
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        FrChat chat = FrChatTest.openChat(main, "Bella");
        RecyclerView messages = chat.getView().findViewById(R.id.recycler_view);
        // a message first: the gift then goes above its status
        FrChatTest.send(chat, "A gift for you");
        // The "Delivered" status of the first message is awaited first, so the gift arrives after
        // it.
        waitUntil("my message, delivered", () -> rowStartingWith(messages, "Delivered") != null);

        tap(chat.getView().findViewById(R.id.send_gift));
        FrSendGiftModal modal = giftModal(main);
        RecyclerView gifts = modal.getView().findViewById(R.id.recycler_view);
        waitUntil("the gifts for her", () -> rowStartingWith(gifts, "sent you a rose") != null);
        // the four gifts for women of the app config; the two for men are left out
        assertEquals(4, gifts.getAdapter().getItemCount());
        assertTrue(shownTexts(gifts).containsAll(List.of("sent you a rose", "sent you a heart")));
        // The heart gift is stored with gift id "g2".
        tap(rowStartingWith(gifts, "sent you a heart"));
        tap(modal.getView().findViewById(R.id.footer_button));

        waitUntil("the gift on the stand-in", () -> {
            synchronized (backend.store()) {
                return backend.store().messages.stream().anyMatch(m -> m.from.equals("u1") && m.to.equals("u2")
                        && "gift".equals(m.type) && "g2".equals(m.giftId));
            }
        });
        // The event for u2 must have code 15 and carry "g2" as giftGlobalId.
        waitUntil("the gift event to Bella", () -> events.stream().anyMatch(e -> e.user.equals("u2") && e.event == 15
                && "g2".equals(e.data.get("giftGlobalId"))));
        waitUntil("the gift in the chat, delivered", () -> rowStartingWith(messages, "sent you a heart") != null
                && rowStartingWith(messages, "Delivered") != null);
        assertTrue(rowStartingWith(messages, "A gift for you") != null);
        // No toast appeared during the whole flow.
        assertTrue(latestToastTexts().isEmpty());
    }

    @Test
    public void theModalOpenWhileTheScreenIsRebuiltStartsOverAtTheSplash() {
        synchronized (backend.store()) {
            Store s = backend.store();
            s.sendMessage(s.user("u2"), "u1", "Hi Anna", null);
        }
        ActivityController<AcMainJustShe> controller = SocketWrapperTest.mainControllerAs("anna@people.example", "secret1");
        FrChat chat = FrChatTest.openChat(controller.get(), "Bella");
        tap(chat.getView().findViewById(R.id.send_gift));
        // The modal is open, its view created, when the activity is rebuilt.
        giftModal(controller.get());

        // The activity rebuilt from the controller's saved state has to lead to the splash screen.
        AcMainJustShe rebuilt = rebuiltFromSavedState(controller).get();
        follow(rebuilt, AcSplashScreen.class);
    }

    @Test
    public void beforeTheNextFreeGiftTheModalLeadsToThePurchaseScreen() {
        synchronized (backend.store()) {
            Store s = backend.store();
            s.sendMessage(s.user("u2"), "u1", "Hi Anna", null);
            // Adding the current time to u1's giftTimes marks a gift as just given, so the footer
            // leads to the free-trial screen.
            s.user("u1").giftTimes.add(Store.now());
        }
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        FrChat chat = FrChatTest.openChat(main, "Bella");

        // offline, the modal does not open
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so the later restore gives the app its connection back.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, tapping the gift button shows the connection dialog and opens no
        // modal.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tap(chat.getView().findViewById(R.id.send_gift));
        shownDialog("Please check your internet connection.");
        assertFalse(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FrSendGiftModal));
        shadowOf(connectivity).setActiveNetworkInfo(network);

        tap(chat.getView().findViewById(R.id.send_gift));
        FrSendGiftModal modal = giftModal(main);
        tap(modal.getView().findViewById(R.id.footer_button));
        shownFragment(main, FrFreeTrialBase.class);
        // The pause gives a request started by the tap time to reach the store before the count.
        pause(300);
        assertEquals(0, storedGifts());
    }
}
