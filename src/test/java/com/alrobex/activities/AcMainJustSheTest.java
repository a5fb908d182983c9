/*
 * Tests how the main activity handles an intent from outside the app: either an ACTION_VIEW link
 * whose appdata query parameter holds Base64-encoded JSON, or an intent with the extras a
 * notification sets. mailLink and notificationTap build those two kinds, open builds, starts and
 * shows the activity from one, and mailToken takes a sign-in token from the newest mail in the
 * store's outbox. personOf reads which person a shown fragment is about. Each test then follows
 * the activities that start and checks the fragment shown and, for links, the account the session
 * belongs to.
 */
package com.alrobex.activities;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import androidx.fragment.app.Fragment;

import com.alrobex.App;
import com.alrobex.AppTestBase;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrWebInformation;
import com.alrobex.fragments.main.FrChat;
import com.alrobex.fragments.main.FrGDPRPopup;
import com.alrobex.fragments.main.FrUser;
import com.alrobex.fragments.main.connections.FrChatUsers;
import com.alrobex.fragments.main.events.FrEvents;
import com.alrobex.fragments.main.profile.settings.FrNotificationsSettings;
import com.alrobex.fragments.main.purchases.FrInAppPurchaseBase;
import com.alrobex.fragments.main.quick_match.FrQuickMatch;
import com.alrobex.fragments.registration.FrUploadPhotos;
import com.alrobex.models.PeopleAroundProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * Opening the app from an e-mail link or a notification tap: the event it carries leads to the
 * screens it names.
 */
@RunWith(RobolectricTestRunner.class)
public class AcMainJustSheTest extends AppTestBase {

    /**
     * Notification taps get random non-negative ids; the last test reuses one id on purpose, and
     * fresh ids keep other taps from being treated as repeats.
     */
    private static final Random RANDOM = new Random();

    /** A link of the kind the e-mails carry: its appdata names the screens, the sender and a sign-in token. */
    private static Intent mailLink(String screen, String fromId, String token) {
        // The values are pasted into the JSON unescaped, so they must not contain quotes or
        // backslashes; screens gets a single entry.
        String json = "{\"screens\":[\"" + screen + "\"],\"fromGlobalId\":\"" + fromId + "\",\"token\":\"" + token + "\"}";
        // NO_WRAP keeps the Base64 on one line, and Uri.encode then escapes its '+', '/' and '='
        // so they survive as query text.
        String appdata = Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        Uri uri = Uri.parse("https://app.example/open?appdata=" + Uri.encode(appdata) + "&utm_source=email&utm_medium=email&utm_campaign=chat");
        return new Intent(Intent.ACTION_VIEW, uri, RuntimeEnvironment.getApplication(), AcMainJustShe.class);
    }

    /** The intent a notification opens (Notificator): the screens, the person, the feature and the intent id. */
    private static Intent notificationTap(String screen, String profileId, String vipFeature, int intentId) {
        // profileId and vipFeature may be null; they are still put, so the extras exist with null
        // values.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AcMainJustShe.class);
        intent.putExtra("profile_id", profileId);
        intent.putExtra("back_stack", screen);
        intent.putExtra("vip_feature", vipFeature);
        intent.putExtra("intent_id", intentId);
        return intent;
    }

    private static AcMainJustShe open(Intent intent) {
        return Robolectric.buildActivity(AcMainJustShe.class, intent).setup().visible().get();
    }

    /** A sign-in token the stand-in mails to the account (as in a "remind password" mail). */
    private static String mailToken(String email) {
        // The newest outbox entry is taken as the mail this call sent, and its "token" value is
        // read as a String.
        synchronized (backend.store()) {
            backend.store().remindPassword(email);
            List<Map<String, Object>> outbox = backend.store().outbox;
            return (String) outbox.get(outbox.size() - 1).get("token");
        }
    }

    private static String personOf(Fragment fragment) {
        // FrChat holds its person itself, while the other fragments carry it in the
        // "people_around_profile" argument; a fragment without arguments makes requireArguments
        // throw.
        PeopleAroundProfile profile = fragment instanceof FrChat ? ((FrChat) fragment).getProfile()
                : fragment.requireArguments().getParcelable("people_around_profile");
        return profile.getId();
    }

    @Test
    public void mailLinkSignsInAndOpensTheChatItNames() {
        // a new device: nobody is signed in and the app is not running; the link is opened from Anna's mail
        Data.API_CONFIG = null;
        Data.APP_CONFIG = null;
        Data.PROFILE = null;
        // The token comes from Anna's mail (u1), while the link names u2 as sender, the chat it
        // must open.
        String token = mailToken("anna@people.example");

        AcMainJustShe first = open(mailLink("13.10.17/userChat/chats", "u2", token));

        // the app starts over at the splash, which signs in with the link's token
        AcSplashScreen splash = follow(first, AcSplashScreen.class);
        // The splash receives the link's token as an extra and signs in with it.
        assertEquals(token, splash.getIntent().getStringExtra("token"));
        AcMainJustShe main = follow(follow(splash, AcLoadingScreen.class), AcMainJustShe.class);

        FrChat chat = shownFragment(main, FrChat.class);
        assertEquals("u2", personOf(chat));
        assertTrue(shownTexts(chat.requireView()).stream().anyMatch(text -> text.startsWith("Bella")));
        // The chat list is attached as well, beside the chat.
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FrChatUsers));
        String session = App.getAppComponent().getDefaultPreferences().getAccessToken();
        // The mail token is used only to sign in: the stored session is a different token, which
        // the store still maps back to Anna.
        assertNotEquals(token, session);
        synchronized (backend.store()) {
            assertEquals("u1", backend.store().byToken(session).id);
        }
    }

    @Test
    public void mailLinkWhileSignedInSignsInWithItsAccount() {
        // Anna is signed in, but the link carries Bella's token; the session afterwards must be
        // u2's, and the profile opened must be u3, the sender the link names.
        openMainAs("anna@people.example", "secret1");
        String token = mailToken("bella@people.example");

        AcMainJustShe fromLink = open(mailLink("13.10.17/userProfile/peopleAround", "u3", token));

        // Signed in already, the link goes straight to the loading screen, with no splash before
        // it.
        AcMainJustShe main = follow(follow(fromLink, AcLoadingScreen.class), AcMainJustShe.class);
        FrUser user = shownFragment(main, FrUser.class);
        assertEquals("u3", personOf(user));
        String session = App.getAppComponent().getDefaultPreferences().getAccessToken();
        synchronized (backend.store()) {
            assertEquals("u2", backend.store().byToken(session).id);
        }
    }

    @Test
    public void notificationTapOpensTheScreenItNames() {
        openMainAs("anna@people.example", "secret1");
        // Each row is the back_stack path, the person id or null, and the fragment class that must
        // show; the person is checked only where an id is given.
        Object[][] taps = {
                {"13.10.17/chats", null, FrChatUsers.class},
                {"13.10.17/userProfile/likedMe", "u4", FrUser.class},
                {"13.10.17/userChat/userProfile/viewedMe", "u5", FrChat.class},
                {"13.10.17/buyVip", null, FrInAppPurchaseBase.class},
                {"13.10.17/uploadPhoto", null, FrUploadPhotos.class},
                {"13.10.17/notificationSettings", null, FrNotificationsSettings.class},
                {"13.10.17/terms", null, FrWebInformation.class},
                {"13.10.17/listEvents", null, FrEvents.class},
        };
        for (Object[] tap : taps) {
            AcMainJustShe main = open(notificationTap((String) tap[0], (String) tap[1], null, RANDOM.nextInt(Integer.MAX_VALUE)));
            // The row holds the class as an Object, hence the unchecked cast.
            @SuppressWarnings("unchecked")
            Fragment shown = shownFragment(main, (Class<Fragment>) tap[2]);
            if (tap[1] != null) {
                assertEquals(tap[0].toString(), tap[1], personOf(shown));
            }
        }
    }

    @Test
    public void eventsWaitForTermsSkipRepeatsAndSendNonVipToPurchase() {
        synchronized (backend.store()) {
            // Set before sign-in, so the terms popup is the first thing main shows.
            backend.store().user("u1").agreementsAccepted = false;
        }
        openMainAs("anna@people.example", "secret1");

        // until the terms are accepted, a tap opens nothing over the terms popup
        AcMainJustShe beforeTerms = open(notificationTap("13.10.17/chats", null, null, RANDOM.nextInt(Integer.MAX_VALUE)));
        shownFragment(beforeTerms, FrGDPRPopup.class);
        // The pause leaves time for the tap's screen to open over the popup if it were going to;
        // the check after it shows the popup stayed on top.
        pause(300);
        assertTrue(beforeTerms.getCurrentFragment() instanceof FrGDPRPopup);
        shownFragment(beforeTerms, FrGDPRPopup.class).requireView()
                .findViewById(com.dating.justshe.R.id.gdpr_popup_dialog_button_ok).performClick();
        // accepting them handles the kept event
        shownFragment(beforeTerms, FrChatUsers.class);

        // a feature for VIPs leads a non-VIP to the purchase screen instead of the profile
        AcMainJustShe vipFeature = open(notificationTap("13.10.17/userProfile/viewedMe", "u4", "myGuests", RANDOM.nextInt(Integer.MAX_VALUE)));
        shownFragment(vipFeature, FrInAppPurchaseBase.class);
        assertFalse(vipFeature.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FrUser));

        // the same notification intent is handled once
        int id = RANDOM.nextInt(Integer.MAX_VALUE);
        shownFragment(open(notificationTap("13.10.17/notificationSettings", null, null, id)), FrNotificationsSettings.class);
        AcMainJustShe again = open(notificationTap("13.10.17/notificationSettings", null, null, id));
        shownFragment(again, FrQuickMatch.class);
        // The pause gives the repeated event time to open something; quick match still being
        // current shows it was ignored.
        pause(300);
        assertTrue(again.getCurrentFragment() instanceof FrQuickMatch);
    }
}
