/*
 * Runs one start of the app under Robolectric and reports the screen it settles on. The
 * start.backend property chooses the path: when true, start follows the splash to the registration
 * activity and waits for its first fragment; otherwise it stops the backend first and waits for
 * the splash's dialog instead. A showing dialog's decor view is preferred over the activity's.
 * print then names the activity and its top fragment, gathers shown texts through collectTexts,
 * and draws the same view tree into a PNG file. currentFragment serves both the wait and the
 * report.
 */
package com.alrobex;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alrobex.activities.AcRegistration;
import com.alrobex.activities.AcSplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, run as Android runs it, with Robolectric as the host: the backend stand-in is
 * started in this process (unless -Dstart.backend=false), the Application from the manifest, then
 * the launcher intent; the splash does its own work and the command prints where it lands (its
 * activity, fragment and visible texts) and saves a screenshot. Run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start extends AppTestBase {

    @Test
    public void start() throws IOException {
        // Boolean.parseBoolean is false for anything but "true" in any case, so any other value
        // turns the backend off; with no property set, the default "true" keeps it on.
        boolean withBackend = Boolean.parseBoolean(System.getProperty("start.backend", "true"));
        if (!withBackend) {
            // Stopped before launch, so the splash's first requests fail; that is why the else
            // branch waits for a dialog rather than for the registration screen.
            backend.stop();
        }
        try {
            AcSplashScreen splash = launch();
            Activity screen = splash;
            if (withBackend) {
                AcRegistration registration = follow(splash, AcRegistration.class);
                // The registration activity can be reached before any fragment is attached, so
                // this wait keeps the report from printing "none".
                waitUntil("the first fragment", () -> currentFragment(registration) != null);
                // Lets the screen's opening animations finish.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                screen = registration;
            } else {
                waitUntil("the splash's dialog", () -> ShadowDialog.getLatestDialog() != null);
            }
            View root = screen.getWindow().getDecorView();
            // A showing dialog draws in its own window, so its decor view becomes the root for
            // both texts and screenshot; a dialog that exists but is no longer showing is ignored.
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
                root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            }
            print(screen, root);
        } finally {
            if (!withBackend) {
                // Sits in finally, so the field is cleared even when a wait fails, and only in the
                // run where the backend was already stopped above.
                backend = null;
            }
        }
    }

    /**
     * The last fragment in the manager's list is taken as the one on top; null when none is
     * attached.
     */
    private static Fragment currentFragment(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    private static void print(Activity screen, View root) throws IOException {
        System.out.println("Activity: " + screen.getClass().getName());
        if (screen instanceof FragmentActivity) {
            Fragment fragment = currentFragment((FragmentActivity) screen);
            System.out.println("Fragment: " + (fragment == null ? "none" : fragment.getClass().getName()));
        }
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Visible texts: " + texts);

        // The view's present size is passed as an exact spec so the tree lays out at the size it
        // already has before drawing; a root with zero width or height makes createBitmap throw.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The start.screenshot property overrides the path; the default is relative and resolves
        // against the working directory.
        File file = new File(System.getProperty("start.screenshot", "target/start-screen.png")).getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }

    /**
     * Depth-first in child order, so texts come out in layout order; a view that is not shown is
     * skipped together with all its children, and TextView subclasses such as buttons count, but
     * empty texts do not.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
