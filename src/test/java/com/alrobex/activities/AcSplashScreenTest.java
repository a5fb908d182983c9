package com.alrobex.activities;

import android.content.Context;
import android.content.Intent;

import com.alrobex.App;
import com.alrobex.AppTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AcSplashScreenTest extends AppTestBase {

    @Test
    public void launcherRoutesNewInstallToRegistrationStart() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(launch);

        AcSplashScreen splash = Robolectric.buildActivity(AcSplashScreen.class, launch).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        Intent[] next = new Intent[1];
        waitUntil("the next screen", () -> (next[0] = shadow.getNextStartedActivity()) != null);

        assertEquals(AcRegistration.class.getName(), next[0].getComponent().getClassName());
        assertFalse(next[0].getBooleanExtra("start_steps", true));
        assertFalse(App.getAppComponent().getDefaultPreferences().isFirstLaunch());
    }
}
