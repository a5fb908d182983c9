/*
 * Robolectric tests of the start-up routing done by AcSplashScreen. Each test prepares device
 * state (preferences, connectivity, saved instance state, the cached config) or changes the
 * backend's store. It then launches the splash and checks which activity it starts next, or which
 * dialog it shows and where the dialog's button leads. Store reads and writes happen inside
 * synchronized blocks on the store object, the same lock every test here takes. Server outages are
 * set up in try/finally blocks so that the server is running again before the test goes on.
 */
package com.alrobex.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Process;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.alrobex.App;
import com.alrobex.AppTestBase;
import com.alrobex.DefaultPreferences;
import com.alrobex.constants.Data;
import com.alrobex.fragments.registration.FrPickUpInterests;
import com.alrobex.fragments.registration.FrStart;
import com.alrobex.models.AppConfig;
import com.alrobex.models.BaseModel;
import com.dating.justshe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

import java.util.HashMap;
import java.util.Map;

import stubs.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AcSplashScreenTest extends AppTestBase {

    @Test
    public void launcherRoutesNewInstallToRegistrationStart() {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent comes from the manifest, so the splash gets the same action and
        // category as a real tap on the app icon. The assertNotNull fails early if no launcher
        // activity is declared.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(launch);

        AcSplashScreen splash = Robolectric.buildActivity(AcSplashScreen.class, launch).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        // A one-element array lets the polling lambda keep the intent it found, because a captured
        // local must be effectively final.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda stores the first
        // non-null one instead of calling it again later.
        waitUntil("the next screen", () -> (next[0] = shadow.getNextStartedActivity()) != null);

        assertEquals(AcRegistration.class.getName(), next[0].getComponent().getClassName());
        // The default is true, so an absent extra fails as well: the splash must pass start_steps
        // explicitly as false for a new install.
        assertFalse(next[0].getBooleanExtra("start_steps", true));
        assertFalse(App.getAppComponent().getDefaultPreferences().isFirstLaunch());
    }

    @Test
    public void aSplashRebuiltBeforeTheConfigsLoadedGoesOnInsteadOfEndingTheApp() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

        // A non-null Bundle goes to onCreate as saved state, as when the system recreates the
        // activity before the configs have loaded.
        AcSplashScreen splash = Robolectric.buildActivity(AcSplashScreen.class, launch).setup(new Bundle()).get();
        // ShadowProcess records killProcess calls, so this shows that the recreated splash did not
        // end the process.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        ShadowActivity shadow = shadowOf(splash);
        Intent[] next = new Intent[1];
        waitUntil("the next screen", () -> (next[0] = shadow.getNextStartedActivity()) != null);
        assertEquals(AcRegistration.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void unfinishedRegistrationResumesAtItsNextStep() {
        // someone signed up on this device and described herself, then left before her interests
        String token;
        // The store is changed under its own lock, the same one the other tests take around every
        // read or write.
        synchronized (backend.store()) {
            Store store = backend.store();
            Map<String, Object> form = new HashMap<>();
            form.put("firstName", "Maria");
            form.put("email", "maria@people.example");
            form.put("sex", "female");
            form.put("lookingFor", "female");
            form.put("birthdate", "1995-05-05");
            // register returns the access token of the new account. The profile update below fills
            // the description step but leaves the interests step undone.
            token = store.register(form);
            Map<String, Object> portrait = new HashMap<>();
            portrait.put("intent", "in1");
            portrait.put("ethnicity", "et1");
            portrait.put("bodyType", "bt1");
            portrait.put("education", "ed1");
            store.updateProfile(store.byToken(token), portrait);
        }
        // With the token stored, the splash treats the device as signed in and asks the server how
        // far registration got.
        App.getAppComponent().getDefaultPreferences().setAccessToken(token);

        AcRegistration registration = follow(launch(), AcRegistration.class);

        // The default here is false, so the extra must be present and true for the registration to
        // resume its steps.
        assertTrue(registration.getIntent().getBooleanExtra("start_steps", false));
        shownFragment(registration, FrPickUpInterests.class);
    }

    @Test
    public void offlineStartAsksToCheckTheConnectionAndTriesAgain() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so that it can be restored before the retry.
        NetworkInfo wifi = connectivity.getActiveNetworkInfo();
        // A null active network is what the app's connectivity check sees as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        AcSplashScreen splash = launch();
        AlertDialog dialog = shownDialog(splash.getString(R.string.dialog_message_check_internet));
        // While the dialog is up, no activity may have been started.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Connectivity is restored before the tap so that the retry succeeds. If no network
        // existed at first, a connected Wi-Fi NetworkInfo is built instead.
        shadowOf(connectivity).setActiveNetworkInfo(wifi != null ? wifi : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(splash.getString(R.string.dialog_button_try_again), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        AcRegistration registration = follow(splash, AcRegistration.class);
        shownFragment(registration, FrStart.class);
    }

    @Test
    public void unreachableServerIsReportedAndTriedAgain() {
        AcSplashScreen splash;
        AlertDialog dialog;
        // The try/finally restarts the server even when an assertion fails, so later tests do not
        // find the backend down.
        backend.stop();
        try {
            splash = launch();
            dialog = shownDialog(RuntimeEnvironment.getApplication().getString(R.string.dialog_message_server_unavailable));
            assertNull(shadowOf(splash).getNextStartedActivity());
        } finally {
            backend.startServer();
        }

        // The tap comes after the restart, so the retry reaches the server and the splash goes on
        // to registration.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        AcRegistration registration = follow(splash, AcRegistration.class);
        shownFragment(registration, FrStart.class);
    }

    @Test
    public void aSplashRebuiltWhileTellingOfAnUnreachableServerLeavesNoEmptyDialog() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<AcSplashScreen> controller;
        backend.stop();
        try {
            // setup() without a Bundle is a fresh launch. The server-unavailable dialog must be
            // showing before the activity is torn down.
            controller = Robolectric.buildActivity(AcSplashScreen.class, launch).setup();
            shownDialog(context.getString(R.string.dialog_message_server_unavailable));
        } finally {
            backend.startServer();
        }

        // The activity is recreated from the state saved by the first controller and brought back
        // to visible, as after a rotation while the dialog was up.
        AcSplashScreen rebuilt = rebuiltFromSavedState(controller).start().resume().visible().get();
        follow(rebuilt, AcRegistration.class);
        // the dialog rebuilt without its message, buttons and listeners is not left on the screen
        assertTrue(rebuilt.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof DialogFragment));
    }

    @Test
    public void aNewLanguageReloadsTheWholeConfigThoughTheServerChangedOneField() {
        follow(launch(), AcRegistration.class);
        // The support address from the fresh config loaded by the first launch is the expected
        // value after the reload.
        String supportEmail = Data.APP_CONFIG.supportEmail;
        // the copy kept on the device came in the language used before
        AppConfig cached = BaseModel.readSerializable("AppConfig");
        // The cached copy is given a different support address, so the assertion below fails if
        // the second launch reuses any of the cache.
        cached.supportEmail = "assistance@app.example";
        BaseModel.saveSerializable(cached, "AppConfig");
        // A different locale makes the cached config one in the old language.
        App.getAppComponent().getDefaultPreferences().setLocale("fr_FR");
        synchronized (backend.store()) {
            // The server changes only termsLink, which differs from the field edited in the cache.
            backend.store().appConfig.put("termsLink", "{base}/pages/new-terms");
        }

        follow(launch(), AcRegistration.class);
        // supportEmail equals the server's value again and not the edited cached one, so the whole
        // config was fetched anew.
        assertEquals(supportEmail, Data.APP_CONFIG.supportEmail);
    }

    @Test
    public void blockedAccountIsToldAndSignedOut() {
        DefaultPreferences prefs = App.getAppComponent().getDefaultPreferences();
        String token;
        synchronized (backend.store()) {
            // login returns a session token for u1. The next line marks that account blocked on
            // the server.
            token = backend.store().login("anna@people.example", "secret1", null);
            backend.store().user("u1").blocked = true;
        }
        prefs.setAccessToken(token);

        AcSplashScreen splash = launch();
        shownDialog("This account has been blocked").getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // signed out: the app drops its session and starts over as a new install
        AcSplashScreen again = follow(splash, AcSplashScreen.class);
        // The default is false, so the splash must be restarted with is_logout_in_process set to
        // true.
        assertTrue(again.getIntent().getBooleanExtra("is_logout_in_process", false));
        AcRegistration registration = follow(again, AcRegistration.class);
        assertFalse(registration.getIntent().getBooleanExtra("start_steps", true));
        // The token is cleared asynchronously, so the test polls for it rather than checking once.
        waitUntil("the stored session dropped", () -> prefs.getAccessToken() == null);
    }
}
