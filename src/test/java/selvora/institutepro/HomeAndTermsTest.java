/*
 * Checks that the home list has one row per screen and that tapping each row's name opens the
 * screen at the same position. It also checks that the terms screen loads the server's terms
 * address and that this address serves the terms page.
 */
package selvora.institutepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;

import selvora.institutepro.Service.Serverurl;

public class HomeAndTermsTest extends AppTest {

    @Test
    public void tappingAHomeEntryOpensItsScreen() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.recycler_items);
        layOut(list);

        // This order must match MainActivity's SCREENS; reordering either side fails the test.
        Class<?>[] screens = {Activity_Support.class, Edit_ProfileActivity.class, ChangePassword.class};
        assertEquals(screens.length, list.getAdapter().getItemCount());
        for (int i = 0; i < screens.length; i++) {
            list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.txt_name).performClick();
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void termsScreenLoadsTheServersPage() throws Exception {
        Term_and_condition terms = Robolectric.buildActivity(Term_and_condition.class).setup().get();
        WebView web = terms.findViewById(R.id.web_terms);
        assertEquals(Serverurl.terms, shadowOf(web).getLastLoadedUrl());

        // The page is fetched directly because the test's web view only records the address.
        // Reading with the "\\A" delimiter returns the whole body as one token.
        try (InputStream page = new URL(Serverurl.terms).openStream()) {
            assertTrue(new Scanner(page, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next()
                    .contains("Terms and conditions"));
        }
    }
}
