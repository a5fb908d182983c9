package com.alrobex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.work.impl.WorkManagerImpl;

import com.alrobex.activities.AcLoadingScreen;
import com.alrobex.activities.AcMainJustShe;
import com.alrobex.activities.AcSplashScreen;
import com.alrobex.constants.Data;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.Headers;
import com.alrobex.managers.pageable_lists.People;
import com.google.firebase.FirebaseApp;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against the backend stand-in, started once in the test's process and emptied
 * before every test, with the app's process-wide state of the previous test dropped.
 */
public abstract class AppTestBase {

    protected static BackendServer backend;

    @Before
    public void startBackend() {
        if (backend == null) {
            // Each Robolectric sandbox loads its own copy of these classes: the server another
            // sandbox started holds the ports, so it is stopped first.
            Object other = System.getProperties().get(BackendServer.class.getName());
            if (other != null) {
                try {
                    other.getClass().getMethod("stop").invoke(other);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
            backend = BackendServer.start();
            System.getProperties().put(BackendServer.class.getName(), backend);
        }
        backend.reset();
        // Robolectric's media player needs to be told how long the app's videos last.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    @After
    public void dropProcessState() throws Exception {
        // Replies still on their way from the stand-in land in this test, not in the next one.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        // What a new process would start without: the cached request headers (with the last
        // token), the shared data, the lists and the GraphQL client.
        Field headers = Headers.class.getDeclaredField("DEFAULT");
        headers.setAccessible(true);
        ((Map<?, ?>) headers.get(null)).clear();
        for (Field field : Data.class.getFields()) {
            if (!Modifier.isFinal(field.getModifiers())) {
                field.set(null, null);
            }
        }
        People.clearAll();
        Field client = GraphqlSingleton.class.getDeclaredField("instance");
        client.setAccessible(true);
        client.set(null, null);
        FirebaseApp.clearInstancesForTest();
        // Each App wraps the default handler in Crashlytics' one; a new process starts with the
        // JVM's own.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        for (String name : new String[]{"sDelegatedInstance", "sDefaultInstance"}) {
            Field field = WorkManagerImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Sets the value remote config chooses for a key, through the app config's key pairs. */
    @SuppressWarnings("unchecked")
    protected static void setRemoteConfig(String key, String value) {
        synchronized (backend.store()) {
            for (Object pair : (java.util.List<Object>) backend.store().appConfig.get("potentialABTestsKeys")) {
                if (key.equals(((Map<String, Object>) pair).get("id"))) {
                    ((Map<String, Object>) pair).put("value", value);
                }
            }
        }
    }

    /** Gives the user more photos on the stand-in and returns how many photos the user has now. */
    protected static int addPhotos(String userId, int count) {
        synchronized (backend.store()) {
            for (int i = 0; i < count; i++) {
                stubs.backend.Store.Photo photo = new stubs.backend.Store.Photo();
                photo.id = "many" + i;
                photo.userId = userId;
                backend.store().photos.put(photo.id, photo);
            }
            return backend.store().photosOf(backend.store().user(userId)).size();
        }
    }

    /** Lets the main looper run what the app's background work posts to it, until the condition holds. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Launches the app from its launcher intent, as Android does. */
    protected static AcSplashScreen launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(AcSplashScreen.class, intent).setup().get();
    }

    /**
     * Saves the screen's state and destroys it, as the system does (e.g. after a settings change),
     * and creates the screen again from that state.
     */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> org.robolectric.android.controller.ActivityController<T> rebuiltFromSavedState(
            org.robolectric.android.controller.ActivityController<T> controller) {
        android.os.Bundle saved = new android.os.Bundle();
        controller.saveInstanceState(saved).pause().stop().destroy();
        return Robolectric.buildActivity((Class<T>) controller.get().getClass(), controller.getIntent()).create(saved);
    }

    /** Waits for the activity to start the next screen, checks its class and starts it as Android would. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent[] next = new Intent[1];
        waitUntil(expected.getSimpleName(), () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, next[0]).setup().visible().get();
    }

    /**
     * Signs a person of the stand-in's data in (the token the app would have stored after its
     * log-in) and opens the app from its launcher: splash, loading screen, main screen.
     */
    protected static AcMainJustShe openMainAs(String email, String password) {
        String token;
        synchronized (backend.store()) {
            token = backend.store().login(email, password, null);
        }
        App.getAppComponent().getDefaultPreferences().setAccessToken(token);
        AcLoadingScreen loading = follow(launch(), AcLoadingScreen.class);
        return follow(loading, AcMainJustShe.class);
    }

    /** The texts of the shown text views under a view, in layout order. */
    protected static java.util.List<String> shownTexts(android.view.View root) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        collectTexts(root, texts);
        return texts;
    }

    private static void collectTexts(android.view.View view, java.util.List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof android.widget.TextView) {
            texts.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /** The first shown view under root whose text (or content description) is the given one, or null. */
    protected static android.view.View shownViewWithText(android.view.View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())
                || root.getContentDescription() != null && text.contentEquals(root.getContentDescription())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = shownViewWithText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first shown image view under root that shows the given drawable resource, or null. */
    protected static android.widget.ImageView shownImage(android.view.View root, int drawableId) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof android.widget.ImageView && ((android.widget.ImageView) root).getDrawable() != null
                && shadowOf(((android.widget.ImageView) root).getDrawable()).getCreatedFromResId() == drawableId) {
            return (android.widget.ImageView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.ImageView found = shownImage(group.getChildAt(i), drawableId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets the app's fragment throttle (one new screen per 200 ms) pass, running what is posted meanwhile. */
    protected static void pause(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Waits for a shown dialog that shows the given text, and answers it. */
    protected static androidx.appcompat.app.AlertDialog shownDialog(String text) {
        androidx.appcompat.app.AlertDialog[] found = new androidx.appcompat.app.AlertDialog[1];
        waitUntil("a dialog showing \"" + text + "\"", () -> {
            java.util.List<android.app.Dialog> dialogs = org.robolectric.shadows.ShadowDialog.getShownDialogs();
            for (int i = dialogs.size() - 1; i >= 0; i--) {
                android.app.Dialog dialog = dialogs.get(i);
                if (dialog.isShowing() && dialog instanceof androidx.appcompat.app.AlertDialog
                        && shownViewWithText(dialog.getWindow().getDecorView(), text) != null) {
                    found[0] = (androidx.appcompat.app.AlertDialog) dialog;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** As waitUntil, but the main looper's clock runs on too, so animations and delayed posts run. */
    protected static void waitUntilTimed(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Waits until the activity's current screen is of the given class with its views made, and returns it. */
    protected static <T extends androidx.fragment.app.Fragment> T shownFragment(com.alrobex.activities.AcBase activity, Class<T> type) {
        waitUntilTimed(type.getSimpleName(), () -> type.isInstance(activity.getCurrentFragment())
                && activity.getCurrentFragment().getView() != null);
        return type.cast(activity.getCurrentFragment());
    }

    /** Taps a view after the app's one-screen-per-200-ms throttle has passed. */
    protected static void tap(android.view.View view) {
        pause(250);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags a finger across a view from one point to another (view coordinates), as a swipe. */
    protected static void drag(android.view.View view, float fromX, float fromY, float toX, float toY) {
        // the finger lands on what the screen shows: let the view draw a frame at its present size first
        view.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), android.graphics.Bitmap.Config.ARGB_8888)));
        long down = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + i * 20, android.view.MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 400, android.view.MotionEvent.ACTION_UP, toX, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row showing the given text in a shown dialog's list. */
    protected static void tapDialogItem(androidx.appcompat.app.AlertDialog dialog, String item) {
        android.widget.ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.contentEquals((CharSequence) list.getAdapter().getItem(i))) {
                shadowOf(list).performItemClick(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no row " + item + " in the dialog");
    }

    /**
     * Starts each test as a new process would: the request headers of the previous test's session,
     * and what the push receiver kept of the previous application (its preferences, the socket and
     * push flags) are dropped.
     */
    @Before
    public void dropStaticAppState() throws Exception {
        Field headers = com.alrobex.graphql.Headers.class.getDeclaredField("DEFAULT");
        headers.setAccessible(true);
        ((java.util.Map<?, ?>) headers.get(null)).clear();
        Class<?> receiver = com.alrobex.notifications.FirebaseMessageReceiver.class;
        Field socketAlive = receiver.getDeclaredField("mIsSocketAlive");
        socketAlive.setAccessible(true);
        socketAlive.set(null, false);
        Field pushEnabled = receiver.getDeclaredField("mIsPushProcessingEnabled");
        pushEnabled.setAccessible(true);
        pushEnabled.set(null, null);
        // A static final field: only Unsafe can point it at this test's preferences.
        Field prefs = receiver.getDeclaredField("sDefaultPreferences");
        Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
        Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Object unsafe = theUnsafe.get(null);
        Object base = unsafeClass.getMethod("staticFieldBase", Field.class).invoke(unsafe, prefs);
        long offset = (Long) unsafeClass.getMethod("staticFieldOffset", Field.class).invoke(unsafe, prefs);
        unsafeClass.getMethod("putObject", Object.class, long.class, Object.class)
                .invoke(unsafe, base, offset, App.getAppComponent().getDefaultPreferences());
    }

    /** The shown row of a list with a text view whose text starts with the given text, or null. */
    protected static android.view.View rowStartingWith(androidx.recyclerview.widget.RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View row = list.getChildAt(i);
            for (String shown : shownTexts(row)) {
                if (shown.startsWith(text)) {
                    return row;
                }
            }
        }
        return null;
    }

    /** Touches a view with a finger (down, then up), for views that act on their touch listener. */
    protected static void touch(android.view.View view) {
        pause(250);
        long down = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A socket event the stand-in sent: to whom, its event number and its payload. */
    protected static final class SocketEvent {
        public final String user;
        public final int event;
        public final Map<String, Object> data;

        SocketEvent(String user, int event, Map<String, Object> data) {
            this.user = user;
            this.event = event;
            this.data = data;
        }
    }

    /**
     * From now on, records the socket events the stand-in sends (to whichever user), as the
     * receiving user's app would get them; the list starts empty.
     */
    @SuppressWarnings("unchecked")
    protected static java.util.List<SocketEvent> recordSocketEvents() throws Exception {
        java.util.List<SocketEvent> events = new java.util.concurrent.CopyOnWriteArrayList<>();
        Field pusher = stubs.backend.Store.class.getDeclaredField("pusher");
        pusher.setAccessible(true);
        synchronized (backend.store()) {
            java.util.function.BiConsumer<String, Object> sender =
                    (java.util.function.BiConsumer<String, Object>) pusher.get(backend.store());
            while (sender instanceof SocketEventRecorder) {
                sender = ((SocketEventRecorder) sender).sender;
            }
            pusher.set(backend.store(), new SocketEventRecorder(sender, events));
        }
        return events;
    }

    private static final class SocketEventRecorder implements java.util.function.BiConsumer<String, Object> {
        final java.util.function.BiConsumer<String, Object> sender;
        final java.util.List<SocketEvent> events;

        SocketEventRecorder(java.util.function.BiConsumer<String, Object> sender, java.util.List<SocketEvent> events) {
            this.sender = sender;
            this.events = events;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void accept(String user, Object push) {
            try {
                // the stand-in's Push is a record, which this test code (Java 11) reads by reflection
                events.add(new SocketEvent(user, (Integer) push.getClass().getMethod("event").invoke(push),
                        (Map<String, Object>) push.getClass().getMethod("data").invoke(push)));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            sender.accept(user, push);
        }
    }

    /** Taps the item with the given title in the shown popup menu (an anchored drop-down list). */
    @SuppressWarnings("unchecked")
    protected static void tapPopupItem(String title) {
        waitUntil("a popup menu with \"" + title + "\"", () -> {
            java.util.List<android.view.View> windows;
            try {
                Class<?> global = Class.forName("android.view.WindowManagerGlobal");
                Field views = global.getDeclaredField("mViews");
                views.setAccessible(true);
                windows = new java.util.ArrayList<>((java.util.List<android.view.View>) views.get(global.getMethod("getInstance").invoke(null)));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            for (int w = windows.size() - 1; w >= 0; w--) {
                android.widget.ListView list = shownList(windows.get(w));
                if (list == null) {
                    continue;
                }
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    Object item = list.getAdapter().getItem(i);
                    if (item instanceof android.view.MenuItem && ((android.view.MenuItem) item).isVisible()
                            && title.contentEquals(((android.view.MenuItem) item).getTitle())) {
                        shadowOf(list).performItemClick(i);
                        return true;
                    }
                }
            }
            return false;
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static android.widget.ListView shownList(android.view.View view) {
        if (view instanceof android.widget.ListView && view.isShown()) {
            return (android.widget.ListView) view;
        }
        if (view instanceof android.view.ViewGroup && view.isShown()) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.ListView found = shownList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the latest toast: its text, or the text views of its own view (none without a toast). */
    protected static java.util.List<String> latestToastTexts() {
        java.util.List<String> texts = new java.util.ArrayList<>();
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) {
            return texts;
        }
        if (toast.getView() == null) {
            texts.add(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            return texts;
        }
        java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>();
        views.add(toast.getView());
        while (!views.isEmpty()) {
            android.view.View view = views.poll();
            if (view instanceof android.widget.TextView) {
                texts.add(((android.widget.TextView) view).getText().toString());
            } else if (view instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                    views.add(((android.view.ViewGroup) view).getChildAt(i));
                }
            }
        }
        return texts;
    }

    /** The child of a list (a row) that shows the given text, or null while none is shown. */
    protected static android.view.View rowWithText(android.view.ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shownViewWithText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Waits for the row of a list that shows the given text and taps it. */
    protected static void tapRow(android.view.ViewGroup list, String text) {
        waitUntilTimed("a row showing " + text, () -> rowWithText(list, text) != null);
        tap(rowWithText(list, text));
    }

    /** A new process starts with no events loaded and the events filter at its defaults. */
    @Before
    public void dropEventLists() {
        com.alrobex.managers.EventsManager.resetEvents();
        com.alrobex.managers.EventsManager.setEventsFilter(null);
    }

    /**
     * A new process has no local broadcast receivers: screens a previous test left open (a chat
     * listens for messages to send) must not hear this test's broadcasts.
     */
    @Before
    public void dropLocalBroadcastReceivers() throws Exception {
        Field instance = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
