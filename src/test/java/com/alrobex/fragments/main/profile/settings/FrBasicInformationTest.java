/*
 * Tests the basic-information screen reached from settings: the nickname and birthday fields,
 * their validation and what reaches the backend. pickBirthday opens the date dialog, sets a day,
 * reads back the day the picker actually holds and confirms it. shown formats a day the way the
 * field displays it, so the two together compare the field with the picker.
 */
package com.alrobex.fragments.main.profile.settings;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.alrobex.AppTestBase;
import com.alrobex.activities.AcMainJustShe;
import com.alrobex.fragments.main.profile.FrMyProfileTest;
import com.dating.justshe.R;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FrBasicInformationTest extends AppTestBase {

    private static TextInputLayout field(View screen, int id) {
        // Each field is an included layout whose text_input_layout carries both the edit text and
        // its error.
        return screen.findViewById(id).findViewById(R.id.text_input_layout);
    }

    /** Opens the birthday picker, turns it to the given day and sets it; answers the day the picker holds. */
    private static Calendar pickBirthday(AcMainJustShe main, View screen, int year, int month, int day) {
        tap(field(screen, R.id.basic_information_birthday).getEditText());
        AlertDialog dialog = shownDialog(main.getString(R.string.dialog_title_birthday));
        DatePicker picker = dialog.findViewById(R.id.date_picker);
        // The picker may clamp the requested day to its allowed range, so the held day is read
        // back from it rather than taken from the arguments.
        picker.updateDate(year, month, day);
        Calendar held = Calendar.getInstance();
        // clear() drops the current time of day and other fields, leaving only the date set next.
        held.clear();
        held.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        return held;
    }

    private static String shown(AcMainJustShe main, Calendar day) {
        // The medium date format of the activity's locale, the format the birthday field is
        // compared against.
        return DateFormat.getMediumDateFormat(main).format(day.getTime());
    }

    @Test
    public void newNicknameAndBirthdayReachTheStandIn() {
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        tap(FrMyProfileTest.openSettings(main).requireView().findViewById(R.id.settings_edit_basic_information));
        View screen = shownFragment(main, FrBasicInformation.class).requireView();
        EditText nickname = field(screen, R.id.basic_information_nickname).getEditText();
        assertEquals("Anna", nickname.getText().toString());

        nickname.setText("Annie");
        // Calendar months are zero-based, so Calendar.JUNE is 5; the backend stores this day as
        // "1996-06-20".
        Calendar birthday = pickBirthday(main, screen, 1996, Calendar.JUNE, 20);
        assertEquals(shown(main, birthday), field(screen, R.id.basic_information_birthday).getEditText().getText().toString());
        tap(screen.findViewById(R.id.settings_save));
        // A successful save shows a dialog, and OK returns to settings.
        tap(shownDialog(main.getString(R.string.change_basic_information_success)).getButton(AlertDialog.BUTTON_POSITIVE));
        shownFragment(main, FrSettings.class);

        waitUntil("the stand-in holding the new name and birthday", () -> {
            synchronized (backend.store()) {
                return "Annie".equals(backend.store().user("u1").firstName) && "1996-06-20".equals(backend.store().user("u1").birthdate);
            }
        });
    }

    @Test
    public void wrongNicknamesAreRefusedAndTheBirthdayStaysBetween18And100YearsAgo() {
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        tap(FrMyProfileTest.openSettings(main).requireView().findViewById(R.id.settings_edit_basic_information));
        View screen = shownFragment(main, FrBasicInformation.class).requireView();
        TextInputLayout nickname = field(screen, R.id.basic_information_nickname);

        String[][] wrong = {{"", main.getString(R.string.error_nickname_empty)},
                {"An na", main.getString(R.string.error_nickname_space)},
                {"Anna2", main.getString(R.string.error_nickname_numbers)}};
        // Each wrong nickname must be refused with its own error: empty, containing a space,
        // containing a digit.
        for (String[] w : wrong) {
            nickname.getEditText().setText(w[0]);
            tap(screen.findViewById(R.id.settings_save));
            assertEquals(w[1], String.valueOf(nickname.getError()));
        }

        // the picker holds the day within 18 to 100 years ago
        Calendar tenYearsAgo = Calendar.getInstance();
        tenYearsAgo.add(Calendar.YEAR, -10);
        // A day ten years ago is clamped to the latest allowed day, which falls in the year 18
        // years back.
        Calendar latest = pickBirthday(main, screen, tenYearsAgo.get(Calendar.YEAR), tenYearsAgo.get(Calendar.MONTH), tenYearsAgo.get(Calendar.DAY_OF_MONTH));
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 18, latest.get(Calendar.YEAR));
        // 1900 is clamped to the earliest allowed day, in the year 100 years back, and the field
        // then shows that day.
        Calendar earliest = pickBirthday(main, screen, 1900, Calendar.JANUARY, 1);
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 100, earliest.get(Calendar.YEAR));
        assertEquals(shown(main, earliest), field(screen, R.id.basic_information_birthday).getEditText().getText().toString());

        // The last save attempt failed validation and picking a day does not save, so after the
        // pause the backend still holds the seeded name and birthday.
        pause(500);
        synchronized (backend.store()) {
            assertEquals("Anna", backend.store().user("u1").firstName);
            assertEquals("1995-04-12", backend.store().user("u1").birthdate);
        }
    }
}
