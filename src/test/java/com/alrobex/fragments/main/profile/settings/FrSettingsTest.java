/*
 * A Robolectric test that visits each information screen reachable from settings for u1, going
 * back each time: the about screen's version, the dating safety guide's expandable sections, and
 * three web pages whose URLs are built from the backend's base URL. openPage taps a settings row,
 * checks the web screen's toolbar title and hands back its WebView, so the last loaded URL can be
 * read through Robolectric's shadow. The last part feeds a mail link to the page's WebViewClient
 * twice: first with no app able to handle it, then with one registered.
 */
package com.alrobex.fragments.main.profile.settings;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alrobex.AppTestBase;
import com.alrobex.activities.AcMainJustShe;
import com.alrobex.fragments.FrWebInformation;
import com.alrobex.fragments.main.profile.FrMyProfileTest;
import com.dating.justshe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FrSettingsTest extends AppTestBase {

    /** Opens a settings row that shows a web page and answers the page. */
    private static WebView openPage(AcMainJustShe main, View settings, int rowId, String title) {
        // Fails at once if the opened page's toolbar lacks the expected title, so a wrong row is
        // caught before any URL is compared.
        tap(settings.findViewById(rowId));
        View page = shownFragment(main, FrWebInformation.class).requireView();
        assertNotNull(shownViewWithText(page.findViewById(R.id.toolbar), title));
        return page.findViewById(R.id.web_view);
    }

    @Test
    public void infoPagesShowTheVersionTheGuideAndTheAppConfigPages() {
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        View settings = FrMyProfileTest.openSettings(main).requireView();
        String appName = main.getString(R.string.app_name);

        // The about row is found by its text, built from the app name string.
        tap(shownViewWithText(settings, "About " + appName));
        View about = shownFragment(main, FrAbout.class).requireView();
        assertEquals("Version 7.2.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        pause(250);
        main.onBackPressed();
        shownFragment(main, FrSettings.class);

        tap(settings.findViewById(R.id.settings_dating_safety_guide));
        View guide = shownFragment(main, FrDatingSafetyGuide.class).requireView();
        View scammers = guide.findViewById(R.id.section_identifying_scammers);
        // The section gets its click listener after the guide appears, so the test waits for it
        // before tapping.
        waitUntilTimed("the guide's sections", scammers::hasOnClickListeners);
        View inside = guide.findViewById(R.id.section_interior_identifying_scammers);
        // A collapsed section has height 0, and a height above 0 after the tap shows it expanded.
        assertEquals(0, inside.getLayoutParams().height);
        tap(scammers);
        waitUntilTimed("the section open", () -> inside.getLayoutParams().height > 0);
        pause(250);
        main.onBackPressed();
        shownFragment(main, FrSettings.class);

        String base = backend.baseUrl();
        // The privacy and safety pages load a bare path under the base URL, and only the terms
        // page adds auth=1.
        assertEquals(base + "/pages/privacy", shadowOf(openPage(main, settings, R.id.settings_privacy_policy, main.getString(R.string.toolbar_title_privacy_policy))).getLastLoadedUrl());
        pause(250);
        main.onBackPressed();
        // a signed-in reader gets the terms marked as such
        assertEquals(base + "/pages/terms?auth=1", shadowOf(openPage(main, settings, R.id.settings_terms_of_use, main.getString(R.string.toolbar_title_terms_of_use))).getLastLoadedUrl());
        pause(250);
        main.onBackPressed();
        WebView security = openPage(main, settings, R.id.settings_security_and_compliance, main.getString(R.string.toolbar_title_security_and_compliance));
        assertEquals(base + "/pages/safety", shadowOf(security).getLastLoadedUrl());

        // a mail link of a page: a mail app opens when there is one, else the app says to get one
        shadowOf(security).getWebViewClient().shouldOverrideUrlLoading(security, "mailto:support@app.example");
        // With no app able to take the mail intent, the app shows a dialog asking to install one.
        shownDialog(main.getString(R.string.dialog_message_install_mail_app));
        // A ResolveInfo with a package and activity name is registered for an ACTION_SENDTO intent
        // with the same mailto URI, so the package manager now finds a handler.
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new android.content.pm.ActivityInfo();
        mail.activityInfo.packageName = "mail.example";
        mail.activityInfo.name = "mail.example.Compose";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, android.net.Uri.parse("mailto:support@app.example")), mail);
        shadowOf(security).getWebViewClient().shouldOverrideUrlLoading(security, "mailto:support@app.example");
        // The started intent's data only has to begin with the address, so any query part the app
        // adds still passes.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, started.getAction());
        assertTrue(started.getDataString().startsWith("mailto:support@app.example"));
    }
}
