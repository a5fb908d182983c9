/*
 * Drives the sign-up form of AcRegistration through its views as a user would, then checks the
 * result both on screen and in the test backend's store. The private helpers open the form from
 * the start screen, type into fields, set the birthday through the date picker dialog and pick a
 * city through the city search screen. Each helper waits for the fragment it expects before going
 * on. signUp chains them in order and sends the form, and it is public static so other tests can
 * create an account with it. FrRegistrationMain keeps typed values in static fields, so clearForm
 * runs before every test; otherwise an earlier test's input would fill the next form.
 */
package com.alrobex.fragments.registration;

import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alrobex.App;
import com.alrobex.AppTestBase;
import com.alrobex.activities.AcRegistration;
import com.alrobex.fragments.FrSearchCity;
import com.alrobex.ui.views.Toolbar;
import com.dating.justshe.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import stubs.backend.Store;

import static com.alrobex.fragments.registration.FrAuthorizationTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FrRegistrationMainTest extends AppTestBase {

    /** The sign-up form of a new install, opened from the start screen. */
    private static View openForm(AcRegistration registration) {
        // Tapping the start screen's footer button is what opens the form. The wait requires both
        // the fragment type and a created view, because getView is null until the fragment's view
        // exists.
        registration.getCurrentFragment().getView().findViewById(R.id.footer_button).performClick();
        waitUntil("the sign-up form", () -> registration.getCurrentFragment() instanceof FrRegistrationMain
                && registration.getCurrentFragment().getView() != null);
        return registration.getCurrentFragment().getView();
    }

    /**
     * Reads the error shown under the field with the given id as a String, so assertEquals can
     * compare it with resource strings; null when the field shows no error.
     */
    private static String error(View screen, int id) {
        CharSequence error = field(screen, id).getError();
        return error == null ? null : error.toString();
    }

    private static void type(View screen, int id, String text) {
        field(screen, id).getEditText().setText(text);
    }

    /** Sets the birthday through the date picker dialog. */
    private static void pickBirthday(AcRegistration registration, View screen, int year, int month, int day) {
        // Tapping the birthday field opens the picker dialog, which is then found by its title;
        // the chosen date only takes effect once the positive button is pressed.
        field(screen, R.id.layout_editor_birthday).getEditText().performClick();
        AlertDialog picker = shownDialog(registration.getString(R.string.dialog_title_birthday));
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Picks the city through the city search: types a prefix and taps the city's row. */
    private static void pickCity(AcRegistration registration, View screen, String prefix, String city) {
        pause(250);
        field(screen, R.id.layout_editor_city).getEditText().performClick();
        // The city field takes no typing; tapping it replaces the form with FrSearchCity, whose
        // toolbar search editor then receives the prefix.
        waitUntil("the city search", () -> registration.getCurrentFragment() instanceof FrSearchCity
                && registration.getCurrentFragment().getView() != null);
        View search = registration.getCurrentFragment().getView();
        ((Toolbar) search.findViewById(R.id.toolbar)).getSearchEditor().setText(prefix);
        RecyclerView list = search.findViewById(R.id.recycler_view);
        // A one-element array, because the lambda below can't assign a local variable; it carries
        // the matched row out of the wait.
        View[] row = new View[1];
        waitUntil(city + " in the results", () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.item_city);
                // Only a shown row whose whole name equals the city counts, so a hidden recycled
                // row or a row that merely shares the prefix is never tapped.
                if (name != null && name.isShown() && city.contentEquals(name.getText())) {
                    row[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        // Tapping the row returns to the form, and the wait makes sure the form is current again
        // before the caller goes on.
        row[0].performClick();
        waitUntil("the sign-up form again", () -> registration.getCurrentFragment() instanceof FrRegistrationMain);
    }

    /** The form keeps what was typed in static fields; a new install starts in a new process, with none. */
    @Before
    public void newProcessForm() throws Exception {
        clearForm();
    }

    public static void clearForm() throws Exception {
        // Each name must match a static field of FrRegistrationMain exactly; a renamed field makes
        // getDeclaredField throw NoSuchFieldException from @Before, which fails every test in this
        // class. Nulling them mirrors a fresh process, where they start unset.
        for (String name : new String[]{"sNicknameValue", "sEmailValue", "sCalendarBirthday", "sCity", "sCheckBox"}) {
            Field field = FrRegistrationMain.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Signs a new person up from the start screen: the form filled in and sent. */
    public static void signUp(AcRegistration registration, String nickname, String email) {
        // The steps run in a fixed order: the form must be current before typing, and the birthday
        // and city pickers each leave and return to it, while the same form view reference is used
        // throughout.
        View form = openForm(registration);
        type(form, R.id.layout_editor_nickname, nickname);
        type(form, R.id.layout_editor_email, email);
        pickBirthday(registration, form, 1995, 4, 20);
        pickCity(registration, form, "Bos", "Boston");
        // Checks that the city chosen in the search came back into the form's city field before
        // the form is sent.
        assertEquals("Boston", field(form, R.id.layout_editor_city).getEditText().getText().toString());
        form.findViewById(R.id.footer_button).performClick();
    }

    @Test
    public void signUpCreatesTheAccountAndStartsTheSteps() {
        AcRegistration registration = follow(launch(), AcRegistration.class);
        signUp(registration, "Maria", "maria@people.example");

        waitUntil("the first registration step", () -> registration.getCurrentFragment() instanceof FrPortrayYourself);
        // The access token saved after sign-up identifies the new account in the store; every read
        // of the store is done while holding its lock, as the tests do for all store access.
        String token = App.getAppComponent().getDefaultPreferences().getAccessToken();
        synchronized (backend.store()) {
            Store.User maria = backend.store().byToken(token);
            assertEquals("Maria", maria.firstName);
            assertEquals("maria@people.example", maria.email);
            assertEquals("1995-05-20", maria.birthdate);
            // The store holds the picked city as an id, not as the name shown in the search list.
            assertEquals("c3", maria.cityId);
            // Sex and the sex sought are never entered on the form; they come from the arguments
            // the start screen passes, which FrStartTest shows are female for both.
            assertEquals("female", maria.sex);
            assertEquals("female", maria.lookingFor);
        }
    }

    @Test
    public void fieldChecksShowTheirMessages() {
        // the stand-in can't place this device, so no city is offered
        synchronized (backend.store()) {
            backend.store().appConfig.put("ipCityId", null);
        }
        AcRegistration registration = follow(launch(), AcRegistration.class);
        View form = openForm(registration);

        // Sending the empty form sets all four missing-value errors at once, each on its own
        // field.
        form.findViewById(R.id.footer_button).performClick();
        assertEquals(registration.getString(R.string.error_nickname_empty), error(form, R.id.layout_editor_nickname));
        assertEquals(registration.getString(R.string.error_email_empty), error(form, R.id.layout_editor_email));
        assertEquals(registration.getString(R.string.error_birthday_empty), error(form, R.id.layout_editor_birthday));
        assertEquals(registration.getString(R.string.error_city_empty), error(form, R.id.layout_editor_city));

        // Each pair is an invalid nickname and the error it must produce, and the nickname doubles
        // as the assertion's failure message so a failing case names itself. For example, "M"
        // gives the too-short error, and the long run of a's gives the too-long error.
        String[][] nicknames = {
                {"Ma ria", registration.getString(R.string.error_nickname_space)},
                {"M", registration.getString(R.string.error_nickname_small)},
                {"Mariaaaaaaaaaaaaa", registration.getString(R.string.error_nickname_big)},
                {"Ma_ria", registration.getString(R.string.error_nickname_special_symbols)},
                {"Maria1", registration.getString(R.string.error_nickname_numbers)},
        };
        for (String[] nickname : nicknames) {
            type(form, R.id.layout_editor_nickname, nickname[0]);
            form.findViewById(R.id.footer_button).performClick();
            assertEquals(nickname[0], nickname[1], error(form, R.id.layout_editor_nickname));
        }
        // An address with a space gets the space error; the next one, with no @, gets the format
        // error.
        type(form, R.id.layout_editor_email, "maria @people.example");
        form.findViewById(R.id.footer_button).performClick();
        assertEquals(registration.getString(R.string.error_email_space), error(form, R.id.layout_editor_email));
        type(form, R.id.layout_editor_email, "maria.people.example");
        form.findViewById(R.id.footer_button).performClick();
        assertEquals(registration.getString(R.string.error_email_incorrect), error(form, R.id.layout_editor_email));
        synchronized (backend.store()) {
            // The user count stays at 12, so none of these attempts created an account.
            assertEquals(12, backend.store().users.size());
        }
    }

    @Test
    public void theServersObjectionsAreShownOnTheFields() {
        synchronized (backend.store()) {
            // Marks user u3 deleted before the form opens; the address sent last below then draws
            // the deleted-account answer.
            backend.store().user("u3").selfDeleted = true;
        }
        AcRegistration registration = follow(launch(), AcRegistration.class);
        View form = openForm(registration);

        // leaving the e-mail field asks the stand-in whether the address can be used
        type(form, R.id.layout_editor_email, "anna@people.example");
        // Focusing the e-mail field and then the nickname field makes the e-mail field lose focus,
        // which triggers the server check. Its error only appears once the answer arrives, hence
        // the wait.
        field(form, R.id.layout_editor_email).getEditText().requestFocus();
        field(form, R.id.layout_editor_nickname).getEditText().requestFocus();
        waitUntil("the e-mail check", () -> error(form, R.id.layout_editor_email) != null);
        assertEquals("This e-mail is already registered", error(form, R.id.layout_editor_email));

        // From here each send fails on one server-side check: a reserved nickname, then an address
        // the server rejects, then the deleted account. The other fields stay valid between sends.
        type(form, R.id.layout_editor_nickname, "Support");
        type(form, R.id.layout_editor_email, "maria@people.example");
        pickBirthday(registration, form, 1995, 4, 20);
        pickCity(registration, form, "Bos", "Boston");
        form.findViewById(R.id.footer_button).performClick();
        waitUntil("the nickname refused", () -> error(form, R.id.layout_editor_nickname) != null);
        assertEquals("This name is reserved", error(form, R.id.layout_editor_nickname));

        type(form, R.id.layout_editor_nickname, "Maria");
        // "maria@people" has an @ and no space, so it gets past the local checks that refused
        // "maria.people.example" above, and the refusal comes from the server.
        type(form, R.id.layout_editor_email, "maria@people");
        form.findViewById(R.id.footer_button).performClick();
        waitUntil("the e-mail refused", () -> error(form, R.id.layout_editor_email) != null);
        assertEquals("Please enter a valid e-mail", error(form, R.id.layout_editor_email));

        type(form, R.id.layout_editor_email, "chloe@people.example");
        form.findViewById(R.id.footer_button).performClick();
        // A deleted account shows a dialog with the deleted-account message and also sets the
        // error on the e-mail field.
        shownDialog(registration.getString(R.string.dialog_message_account_deleted));
        assertEquals("This account has been deleted", error(form, R.id.layout_editor_email));

        // No token was saved, the form is still current and the count is still 12, so none of the
        // refused sends signed anyone up.
        assertNull(App.getAppComponent().getDefaultPreferences().getAccessToken());
        assertTrue(registration.getCurrentFragment() instanceof FrRegistrationMain);
        synchronized (backend.store()) {
            assertEquals(12, backend.store().users.size());
        }
    }
}
