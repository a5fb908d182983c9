/*
 * Robolectric tests of the chat screen FrChat. They cover sending and reading, paging older
 * messages, delivery and read status rows, blocking in either direction, sending while offline,
 * and the purchase and photo-upload gates. They also cover the smart-reply chips and sending a
 * GIF. Each test seeds the backend's store under its lock and signs in as u1 through openMainAs.
 * It then opens the chat from the chats tab and checks both the visible rows and the store's
 * messages. One test also records socket events to check what the partner is told.
 */
package com.alrobex.fragments.main;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alrobex.AppTestBase;
import com.alrobex.activities.AcMainJustShe;
import com.alrobex.adapters.base.recycler.Item;
import com.alrobex.adapters.main.AdChat;
import com.alrobex.adapters.main.AdGiphy;
import com.alrobex.constants.Constants;
import com.alrobex.fragments.main.connections.FrChatUsers;
import com.alrobex.fragments.main.purchases.trial.FrFreeTrialBase;
import com.alrobex.fragments.registration.FrUploadPhotos;
import com.alrobex.models.AdapterItem;
import com.alrobex.models.MessagesEdge;
import com.dating.justshe.R;
import com.giphy.sdk.core.models.Image;
import com.google.android.material.chip.Chip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import stubs.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FrChatTest extends AppTestBase {

    /** Opens the chats tab and the chat with the given person from the list. */
    static FrChat openChat(AcMainJustShe main, String firstName) {
        tap(main.findViewById(R.id.chats));
        FrChatUsers chats = shownFragment(main, FrChatUsers.class);
        RecyclerView list = chats.getView().findViewById(R.id.users_list);
        // Rows are matched by the prefix "name," so that a name is not confused with a longer one
        // that begins the same way.
        waitUntil(firstName + "'s chat in the list", () -> rowStartingWith(list, firstName + ",") != null);
        // The tap goes to the row's swipeContainer child, the view inside the row that opens the
        // chat.
        tap(rowStartingWith(list, firstName + ",").findViewById(R.id.swipeContainer));
        return shownFragment(main, FrChat.class);
    }

    private static RecyclerView messages(FrChat chat) {
        return chat.getView().findViewById(R.id.recycler_view);
    }

    /** Types into the chat's input and taps send. */
    static void send(FrChat chat, String text) {
        EditText editor = chat.getView().findViewById(R.id.message_sender).findViewById(R.id.editor);
        // Setting the text and tapping send goes through the same click path a user takes.
        editor.setText(text);
        tap(chat.getView().findViewById(R.id.message_sender).findViewById(R.id.send_button));
    }

    private static int storedMessages() {
        synchronized (backend.store()) {
            // The count covers every message in the store, across all users, so it shows whether
            // any send reached the server.
            return backend.store().messages.size();
        }
    }

    private static void chooseFromMenu(FrChat chat, String item) {
        tap(chat.getView().findViewById(R.id.context_menu));
        tapPopupItem(item);
    }

    @Test
    public void sendsAMessageThePartnerGetsAndReads() throws Exception {
        synchronized (backend.store()) {
            Store s = backend.store();
            // u2 sends u1 25 messages, more than the newest 20 that the first page holds, so
            // scrolling up has an older page to load.
            for (int i = 1; i <= 25; i++) {
                s.sendMessage(s.user("u2"), "u1", "Message " + i, null);
            }
        }
        // Events are recorded before sign-in, so none sent while the chat opens are missed.
        List<SocketEvent> events = recordSocketEvents();
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        FrChat chat = openChat(main, "Bella");
        RecyclerView list = messages(chat);
        waitUntil("the newest messages", () -> rowStartingWith(list, "Message 25") != null);

        // opening the chat reads Bella's messages, and Bella hears of it
        waitUntil("Bella's messages read", () -> {
            synchronized (backend.store()) {
                return backend.store().messages.stream().allMatch(m -> m.viewed);
            }
        });
        // The test waits for an event of code 27 addressed to u2.
        waitUntil("the read event to Bella", () -> events.stream().anyMatch(e -> e.user.equals("u2") && e.event == 27));

        // the first page holds the newest 20; scrolling up loads the older ones
        list.scrollToPosition(0);
        waitUntil("the oldest message", () -> {
            list.scrollToPosition(0);
            // "Message 1" is also a prefix of Messages 10 to 19. Requiring Message 10 to be absent
            // means the list is at its very top, where the older page was loaded.
            return rowStartingWith(list, "Message 1") != null && rowStartingWith(list, "Message 10") == null;
        });

        send(chat, "Hello Bella");
        waitUntil("the message on the stand-in", () -> {
            synchronized (backend.store()) {
                // The message must arrive with type "default", the type of plain text messages.
                return backend.store().messages.stream().anyMatch(m -> m.from.equals("u1") && m.to.equals("u2")
                        && "Hello Bella".equals(m.text) && "default".equals(m.type));
            }
        });
        synchronized (backend.store()) {
            Store s = backend.store();
            // After the send, u1 is the first entry in u2's list of chat users.
            assertEquals("u1", s.chatUsers(s.user("u2"), null).get(0).id);
        }
        // The partner receives an event of code 4 whose data carries the message text.
        waitUntil("the chat event to Bella", () -> events.stream().anyMatch(e -> e.user.equals("u2") && e.event == 4
                && "Hello Bella".equals(e.data.get("messageText"))));
        waitUntil("my message, delivered", () -> rowStartingWith(list, "Hello Bella") != null
                && rowStartingWith(list, "Delivered") != null);

        // Bella reads it: the socket tells the app, and the chat shows it read
        synchronized (backend.store()) {
            // u2 reads the chat on the server side, so the app learns of it only through the
            // socket.
            backend.store().markChatsViewed(backend.store().user("u2"), List.of("u1"));
        }
        waitUntil("my message, read", () -> rowStartingWith(list, "Read") != null);

        // the next message goes above the single status, and Bella's reply then follows it
        send(chat, "Are you there?");
        waitUntil("the next message, delivered", () -> rowStartingWith(list, "Are you there?") != null
                && rowStartingWith(list, "Delivered") != null);
        List<Item> rows = ((AdChat) list.getAdapter()).getItems();
        // The last adapter item is the DELIVERED status and the one before it is the new message,
        // so the status sits below the newest own message.
        assertEquals(Constants.MessageStatus.DELIVERED, rows.get(rows.size() - 1));
        assertEquals("Are you there?", ((MessagesEdge) rows.get(rows.size() - 2)).getNode().getText());
        // Exactly one status item remains, so the status of the earlier message was replaced.
        assertEquals(1, rows.stream().filter(r -> r instanceof Constants.MessageStatus).count());
        synchronized (backend.store()) {
            backend.store().sendMessage(backend.store().user("u2"), "u1", "Yes, here", null);
        }
        waitUntil("Bella's reply", () -> rowStartingWith(list, "Yes, here") != null);
        assertTrue(rows.stream().noneMatch(r -> r instanceof Constants.MessageStatus));
    }

    @Test
    public void emptyTextBlocksAndOfflineStopTheMessage() {
        synchronized (backend.store()) {
            Store s = backend.store();
            s.sendMessage(s.user("u2"), "u1", "Hi Anna", null);
        }
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        FrChat chat = openChat(main, "Bella");
        int before = storedMessages();

        send(chat, "   ");
        // The pause gives a wrongly sent request time to reach the store before the count is
        // compared.
        pause(300);
        assertEquals(before, storedMessages());

        // offline: the check-internet dialog, nothing sent
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept and restored afterwards, so the blocking steps run online.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        send(chat, "Are you online?");
        shownDialog("Please check your internet connection.");
        pause(300);
        assertEquals(before, storedMessages());
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // I block Bella: sending offers to unblock her instead
        chooseFromMenu(chat, "Block");
        waitUntil("Bella blocked", () -> {
            synchronized (backend.store()) {
                return backend.store().user("u1").blocks.contains("u2");
            }
        });
        assertTrue(latestToastTexts().contains("User blocked"));
        send(chat, "Still there?");
        // The modal counts only once its view exists, because a fragment that is added but not yet
        // created has none to tap.
        waitUntil("the unblock offer", () -> main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof FrViewerBlockedUserModal && f.getView() != null));
        FrViewerBlockedUserModal offer = (FrViewerBlockedUserModal) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FrViewerBlockedUserModal).findFirst().get();
        // The offer replaces the send, so the store still holds only the seeded message.
        assertEquals(before, storedMessages());
        tap(offer.getView().findViewById(R.id.unblock));
        waitUntil("Bella unblocked", () -> {
            synchronized (backend.store()) {
                return !backend.store().user("u1").blocks.contains("u2");
            }
        });

        // Bella blocks me meanwhile: the stand-in refuses the message and the chat shows it undelivered
        synchronized (backend.store()) {
            // u2 blocks u1 directly in the store, so the app finds out only when its send is
            // refused.
            backend.store().block(backend.store().user("u2"), "u1", true);
        }
        send(chat, "Hello?");
        waitUntil("the message not delivered", () -> rowStartingWith(messages(chat), "Not delivered") != null);
        // The refused message appears in the chat as not delivered, but the store does not keep
        // it.
        assertEquals(before, storedMessages());
    }

    @Test
    public void aPartnerWhoBlockedMeGetsNoMessage() {
        synchronized (backend.store()) {
            Store s = backend.store();
            s.sendMessage(s.user("u2"), "u1", "Hi Anna", null);
            // The block is in place before sign-in, so the first send already meets it.
            s.block(s.user("u2"), "u1", true);
        }
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        FrChat chat = openChat(main, "Bella");
        send(chat, "Why not?");
        assertTrue(latestToastTexts().containsAll(List.of("Bella", "This user has blocked you.")));
        pause(300);
        // Only the single seeded message is stored.
        assertEquals(1, storedMessages());
    }

    @Test
    public void withoutTheRightToWriteTheTextIsClearedForThePurchaseScreen() {
        synchronized (backend.store()) {
            Store s = backend.store();
            // u1 wrote first to u4, which gives the chat its one stored message.
            s.sendMessage(s.user("u1"), "u4", "Hi Dana", null);
        }
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        FrChat chat = openChat(main, "Dana");
        EditText editor = chat.getView().findViewById(R.id.message_sender).findViewById(R.id.editor);
        // The pause lets the chat finish setting up before the text is typed.
        pause(250);
        editor.setText("Hi again");
        // The text is cleared at once, because this account may not write here, and the purchase
        // screen opens instead.
        assertEquals("", editor.getText().toString());
        shownFragment(main, FrFreeTrialBase.class);
        synchronized (backend.store()) {
            assertEquals(1, backend.store().messages.size());
        }
    }

    @Test
    public void withoutPhotosTheTextIsClearedForThePhotoUpload() {
        synchronized (backend.store()) {
            Store s = backend.store();
            // All of u1's photos are removed, so the chat sends u1 to the photo upload instead of
            // keeping the text.
            s.photos.values().removeIf(p -> p.userId.equals("u1"));
            s.sendMessage(s.user("u2"), "u1", "Hi Anna", null);
        }
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        FrChat chat = openChat(main, "Bella");
        EditText editor = chat.getView().findViewById(R.id.message_sender).findViewById(R.id.editor);
        pause(250);
        editor.setText("Hi Bella");
        assertEquals("", editor.getText().toString());
        shownFragment(main, FrUploadPhotos.class);
        synchronized (backend.store()) {
            assertEquals(1, backend.store().messages.size());
        }
    }

    @Test
    public void anEmptyChatOffersSmartRepliesAndSendsAGif() throws Exception {
        synchronized (backend.store()) {
            Store s = backend.store();
            // u1 and u7 rate each other positively, so their chat opens with no messages and shows
            // the smart replies.
            s.rate(s.user("u1"), "u7", true);
            s.rate(s.user("u7"), "u1", true);
        }
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        FrChat chat = openChat(main, "Gina");

        // the chips show four of the app config's smart replies; a tap puts one in the input
        View chips = chat.getView().findViewById(R.id.chips_container);
        assertTrue(chips.isShown());
        Chip first = chat.getView().findViewById(R.id.smart_reply_chip_1);
        String reply = first.getText().toString();
        synchronized (backend.store()) {
            // The chip's text must be one of the smartReplies list in the server's app config.
            assertTrue(((List<?>) backend.store().appConfig.get("smartReplies")).contains(reply));
        }
        tap(first);
        EditText editor = chat.getView().findViewById(R.id.message_sender).findViewById(R.id.editor);
        assertEquals(reply, editor.getText().toString());
        tap(chat.getView().findViewById(R.id.message_sender).findViewById(R.id.send_button));
        waitUntil("the smart reply on the stand-in", () -> {
            synchronized (backend.store()) {
                return backend.store().messages.stream().anyMatch(m -> m.from.equals("u1") && reply.equals(m.text));
            }
        });
        // Once a message exists in the chat, the chips hide.
        waitUntil("the chips gone", () -> !chips.isShown());

        // a GIF: the search can't reach its service here, so the panel gets one result made for the run
        tap(chat.getView().findViewById(R.id.search_giphy));
        RecyclerView gifs = chat.getView().findViewById(R.id.recycler_view_gif);
        Image gif = new Image();
        // Image's fields are private, so they are set by reflection. Values for int fields are
        // parsed first, e.g. "100" becomes Integer 100, while mediaId stays the string "gif42".
        for (String[] field : new String[][]{{"mediaId", "gif42"}, {"width", "100"}, {"height", "100"}}) {
            Field f = Image.class.getDeclaredField(field[0]);
            f.setAccessible(true);
            f.set(gif, f.getType() == int.class ? (Object) Integer.parseInt(field[1]) : field[1]);
        }
        // The pause lets the search request fail and finish before the results are replaced.
        pause(300);
        ((AdGiphy) gifs.getAdapter()).setItems(Collections.singletonList(new AdapterItem(gif, 1)));
        // The result container is made visible, so the RecyclerView lays out the row that the test
        // taps.
        chat.getView().findViewById(R.id.recycler_container).setVisibility(View.VISIBLE);
        waitUntil("the GIF result", () -> gifs.getChildCount() == 1);
        tap(gifs.getChildAt(0));
        waitUntil("the GIF on the stand-in", () -> {
            synchronized (backend.store()) {
                // A GIF message is stored with type "giphy" and keeps the media id in giphyId.
                return backend.store().messages.stream().anyMatch(m -> m.from.equals("u1") && "giphy".equals(m.type)
                        && "gif42".equals(m.giphyId));
            }
        });
        // Neither message shows as not delivered, and the smart reply is still in the list.
        assertNull(rowStartingWith(messages(chat), "Not delivered"));
        assertNotNull(rowStartingWith(messages(chat), reply));
    }
}
