/*
 * Exercises Login_Activity against the server. The seed user's right password must open home, keep
 * the password out of request addresses and store the four user values from the reply. A wrong
 * password shows the server's message and stores nothing.
 */
package selvora.institutepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import selvora.institutepro.Service.Serverurl;

public class LoginTest extends AppTest {

    /**
     * Clicks without waiting, so each caller waits for the reply itself.
     */
    private Login_Activity logIn(String email, String password) {
        Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
        ((EditText) login.findViewById(R.id.etx_email)).setText(email);
        ((EditText) login.findViewById(R.id.etx_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void rightPasswordStoresTheUserAndOpensHome() throws Exception {
        Login_Activity login = logIn(EMAIL, "secret12");
        waitFor(login::isFinishing);

        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(server.addresses().toString().contains("secret12"));
        assertEquals(EMAIL, pref("email"));
        // enc_email is checked against the server's own record rather than a fixed literal.
        assertEquals(server.user(EMAIL).get("enc_email"), pref("enc_email"));
        assertEquals("Asha Rao", pref("name"));
        assertEquals(Serverurl.BASE_URL + "images/users/user.png", pref("profile_image"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        Login_Activity login = logIn(EMAIL, "wrong-password");
        waitFor(() -> "Wrong email or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertTrue(pref("email").isEmpty());
    }
}
