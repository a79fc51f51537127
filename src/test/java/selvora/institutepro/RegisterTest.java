/*
 * Exercises Register_Activity, whose screen loads a country list from the server and preselects
 * the SIM's country. A filled form must create the user, keep the password out of request
 * addresses and offer login in a dialog. Other tests cover sign-up before the list loads, a taken
 * email, the form's own checks, the terms and login links, and leaving with two back presses. Each
 * test starts from a screen whose list has already loaded.
 */
package selvora.institutepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AppTest {
    private Register_Activity register;

    @Before
    public void openWithCountries() throws Exception {
        // SIM country "gb" is what leads the spinner to select "United Kingdom".
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("gb");
        register = Robolectric.buildActivity(Register_Activity.class).setup().get();
        // An adapter on the spinner is the sign that the country list has arrived.
        waitFor(() -> spinner().getAdapter() != null);
    }

    private Spinner spinner() {
        return register.findViewById(R.id.spn_c_code);
    }

    private EditText field(int id) {
        return register.findViewById(id);
    }

    /**
     * The phone number is fixed and the date is always 15 January 1990; only the name, email and
     * two passwords vary.
     */
    private void fill(String name, String email, String password, String confirmation) {
        field(R.id.etx_name).setText(name);
        field(R.id.etx_email).setText(email);
        field(R.id.phone).setText("7700900123");
        field(R.id.dob).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here, so 0 is January, and the field then shows "01/15/90": month,
        // day, then two-digit year.
        picker.updateDate(1990, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the date callback before sign-up is clicked, so the field already holds the date
        // when the form is read.
        shadowOf(Looper.getMainLooper()).idle();
        field(R.id.etx_password).setText(password);
        field(R.id.etx_cnfrm_password).setText(confirmation);
        register.findViewById(R.id.sign_up).performClick();
    }

    @Test
    public void signUpCreatesTheUserAndOffersLogin() throws Exception {
        assertEquals(4, spinner().getCount());
        assertEquals("United Kingdom", spinner().getSelectedItem());

        fill("Ben Carter", "ben@example.com", "secret34", "secret34");
        assertEquals("01/15/90", field(R.id.dob).getText().toString());
        // The latest dialog being an AlertDialog, rather than the date picker, marks the sign-up
        // reply.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The stored c_code is the code that goes with the country selected from the SIM.
        assertEquals("44", server.user("ben@example.com").get("c_code"));
        assertEquals("01/15/90", server.user("ben@example.com").get("dob"));
        assertFalse(server.addresses().toString().contains("secret34"));

        AlertDialog success = (AlertDialog) ShadowDialog.getLatestDialog();
        success.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Login_Activity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void signUpWaitsForTheCountryList() throws Exception {
        // Stops the server and builds a second screen, so this one never gets a country list and
        // must refuse sign-up with a toast.
        BackendServer.stop();
        register = Robolectric.buildActivity(Register_Activity.class).setup().get();
        fill("Cara Diaz", "cara@example.com", "secret56", "secret56");
        assertEquals("Country list not loaded, please try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void takenEmailShowsTheServersMessage() throws Exception {
        fill("Asha Again", EMAIL, "secret34", "secret34");
        waitFor(() -> "This email is already registered".equals(ShadowToast.getTextOfLatestToast()));
        // The existing user's name is unchanged, so the refused sign-up did not overwrite the
        // record.
        assertEquals("Asha Rao", server.user(EMAIL).get("user_name"));
    }

    @Test
    public void formChecksKeepTheServerUntouched() throws Exception {
        // Each fill fails one check while the earlier ones pass: an empty name, then a five-letter
        // password, then a mismatched confirmation.
        fill("", "ben@example.com", "secret34", "secret34");
        assertEquals("Please Enter Username", ((TextView) field(R.id.etx_name)).getError());
        fill("Ben", "ben@example.com", "short", "short");
        assertEquals("password must be at least 6 characters", field(R.id.etx_password).getError());
        fill("Ben", "ben@example.com", "secret34", "secret35");
        assertEquals("password should be match", field(R.id.etx_cnfrm_password).getError());

        // Waits for any stray request to arrive before asserting that none did and that no user
        // was created.
        Thread.sleep(300);
        assertFalse(server.requests().contains("register"));
        assertNull(server.user("ben@example.com"));
    }

    @Test
    public void linksOpenTermsAndLogin() {
        register.findViewById(R.id.term_and_cond).performClick();
        assertEquals(Term_and_condition.class.getName(), nextStarted().getComponent().getClassName());
        register.findViewById(R.id.already_register).performClick();
        assertEquals(Login_Activity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void backLeavesOnlyWhenPressedTwice() {
        // The first press only warns; a second press right after finishes the screen.
        register.onBackPressed();
        assertFalse(register.isFinishing());
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        register.onBackPressed();
        assertTrue(register.isFinishing());
    }
}
