/*
 * Exercises Edit_ProfileActivity for the signed-in seed user. Opening it must fill the form from
 * the server's profile, and saving must update the server and show a toast. A new screen must then
 * show the saved values, while with the server stopped the form stays empty. Every test signs in
 * first, since the screen depends on the stored user.
 */
package selvora.institutepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.RadioButton;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AppTest {

    @Before
    public void signInAsTheSeedUser() throws Exception {
        signIn(EMAIL, "secret12");
    }

    private Edit_ProfileActivity openLoaded() throws Exception {
        Edit_ProfileActivity profile = Robolectric.buildActivity(Edit_ProfileActivity.class).setup().get();
        // A non-empty email field is the sign that the profile reply has filled the form.
        waitFor(() -> ((EditText) profile.findViewById(R.id.email)).length() > 0);
        return profile;
    }

    private static String text(Edit_ProfileActivity profile, int id) {
        return ((EditText) profile.findViewById(id)).getText().toString();
    }

    @Test
    public void storedUsersProfileFillsTheForm() throws Exception {
        Edit_ProfileActivity profile = openLoaded();
        assertEquals("Asha Rao", text(profile, R.id.fullName));
        // The user name field is expected in capitals, although the stored name is "Asha Rao".
        assertEquals("ASHA RAO", text(profile, R.id.userName));
        assertEquals(EMAIL, text(profile, R.id.email));
        assertEquals("9876543210", text(profile, R.id.phone));
        assertTrue(((RadioButton) profile.findViewById(R.id.spn_female)).isChecked());
    }

    @Test
    public void savedProfileReachesTheServerAndReloadsTheSame() throws Exception {
        Edit_ProfileActivity profile = openLoaded();
        ((EditText) profile.findViewById(R.id.fullName)).setText("Asha R. Menon");
        ((EditText) profile.findViewById(R.id.phone)).setText("9000000001");
        ((EditText) profile.findViewById(R.id.email)).setText("asha.r@example.com");
        ((RadioButton) profile.findViewById(R.id.spn_male)).setChecked(true);
        profile.findViewById(R.id.btn_save).performClick();
        waitFor(() -> "Profile updated".equals(ShadowToast.getTextOfLatestToast()));
        // The record is found under the new email, so a changed email moves the user on the
        // server.
        assertEquals("Asha R. Menon", server.user("asha.r@example.com").get("user_name"));
        // The new phone number must travel in the request body and never in an address.
        assertFalse(server.addresses().toString().contains("9000000001"));

        // A second screen loads the profile again, so these checks show that the save lasted
        // beyond the edited form.
        Edit_ProfileActivity reloaded = openLoaded();
        assertEquals("Asha R. Menon", text(reloaded, R.id.fullName));
        assertEquals("9000000001", text(reloaded, R.id.phone));
        assertEquals("asha.r@example.com", text(reloaded, R.id.email));
        assertTrue(((RadioButton) reloaded.findViewById(R.id.spn_male)).isChecked());
    }

    @Test
    public void unreachableServerLeavesTheFormEmpty() throws Exception {
        BackendServer.stop();
        Edit_ProfileActivity profile = Robolectric.buildActivity(Edit_ProfileActivity.class).setup().get();
        // The test waits on the loader rather than a field, since a failed load never fills any
        // field.
        waitFor(AppTest::loaderGone);
        assertEquals("", text(profile, R.id.email));
    }
}
