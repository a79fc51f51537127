package selvora.institutepro;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SupportTest extends AppTest {

    @Test
    public void usersIssuesAreListedAndOpenTheirChat() throws Exception {
        signIn(EMAIL, "secret12");
        Activity_Support support = Robolectric.buildActivity(Activity_Support.class).setup().get();
        RecyclerView list = support.findViewById(R.id.recycler_support);
        waitFor(() -> list.getAdapter() != null);
        layOut(list);

        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("1001", ((TextView) row.findViewById(R.id.issue_number)).getText().toString());
        assertEquals("Open", ((TextView) row.findViewById(R.id.issue_status)).getText().toString());
        row.findViewById(R.id.issue_item).performClick();
        Intent chat = nextStarted();
        assertEquals(Support_Chat.class.getName(), chat.getComponent().getClassName());
        assertEquals("1001", chat.getStringExtra("issueno"));
    }

    @Test
    public void unreachableServerEndsTheLoader() throws Exception {
        signIn(EMAIL, "secret12");
        BackendServer.stop();
        Activity_Support support = Robolectric.buildActivity(Activity_Support.class).setup().get();
        waitFor(AppTest::loaderGone);
        assertEquals(null, ((RecyclerView) support.findViewById(R.id.recycler_support)).getAdapter());
    }

    @Test
    public void userWithoutIssuesSeesTheNoDataLayout() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("name", "Ben");
        params.put("email", "ben@example.com");
        params.put("password", "secret34");
        server.reply("register", params);
        signIn("ben@example.com", "secret34");

        Activity_Support support = Robolectric.buildActivity(Activity_Support.class).setup().get();
        waitFor(() -> support.findViewById(R.id.lyr_nodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, support.findViewById(R.id.lyr_data).getVisibility());
    }
}
