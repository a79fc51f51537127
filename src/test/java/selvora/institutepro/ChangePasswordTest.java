/*
 * Drives ChangePassword against the server with the seed user signed in. The right old password
 * must change the password on the server, keep the new one out of request addresses, clear the
 * preferences and open login. A wrong old password shows the server's message. A stopped server or
 * a failed form check leaves both the user and the server as they were.
 */
package selvora.institutepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ChangePasswordTest extends AppTest {
    private ChangePassword screen;

    @Before
    public void openSignedIn() throws Exception {
        signIn(EMAIL, "secret12");
        // The screen is built after signIn, so it starts with the user's email already in
        // preferences.
        screen = Robolectric.buildActivity(ChangePassword.class).setup().get();
    }

    private EditText field(int id) {
        return screen.findViewById(id);
    }

    private void submit(String old, String password, String confirmation) {
        field(R.id.current_password).setText(old);
        field(R.id.new_paswrd).setText(password);
        field(R.id.confirm_paswrd).setText(confirmation);
        screen.findViewById(R.id.btn_saved).performClick();
    }

    @Test
    public void newPasswordIsStoredAndTheUserLoggedOut() throws Exception {
        submit("secret12", "changed99", "changed99");
        // The screen finishing is the sign that the reply was handled, and the checks below rely
        // on that order.
        waitFor(screen::isFinishing);
        assertEquals("changed99", server.user(EMAIL).get("password"));
        assertFalse(server.addresses().toString().contains("changed99"));
        assertTrue(pref("email").isEmpty());
        assertEquals(Login_Activity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void wrongOldPasswordShowsTheServersMessage() throws Exception {
        submit("not-mine", "changed99", "changed99");
        waitFor(() -> "The old password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("secret12", server.user(EMAIL).get("password"));
        assertEquals(EMAIL, pref("email"));
    }

    @Test
    public void unreachableServerKeepsTheUserSignedIn() throws Exception {
        // Stopping the server before submit makes the request fail; the dismissed loader shows
        // that the failure path ran.
        BackendServer.stop();
        submit("secret12", "changed99", "changed99");
        waitFor(AppTest::loaderGone);
        assertFalse(screen.isFinishing());
        assertEquals(EMAIL, pref("email"));
    }

    @Test
    public void formChecksKeepTheServerUntouched() throws Exception {
        // Each submit replaces all three fields, so each case fails one check while the earlier
        // ones pass: an empty old password, then a five-letter new one, then a mismatched
        // confirmation.
        submit("", "changed99", "changed99");
        assertEquals("Enter your old password", field(R.id.current_password).getError());
        submit("secret12", "short", "short");
        assertEquals("password must be at least 6 characters", field(R.id.new_paswrd).getError());
        submit("secret12", "changed99", "changed98");
        assertEquals("password should be match", field(R.id.confirm_paswrd).getError());

        // Gives any request these clicks might have sent time to reach the server before checking
        // that none did.
        Thread.sleep(300);
        assertFalse(server.requests().contains("change_password"));
    }
}
