package selvora.institutepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class SupportChatTest extends AppTest {

    @Before
    public void signInAsTheSeedUser() throws Exception {
        signIn(EMAIL, "secret12");
    }

    private static ActivityController<Support_Chat> open(String issueNo) {
        Intent intent = new Intent().putExtra("issueno", issueNo);
        return Robolectric.buildActivity(Support_Chat.class, intent).setup();
    }

    private static RecyclerView shownLog(Support_Chat chat, int messages) throws Exception {
        RecyclerView log = chat.findViewById(R.id.rcyclr_view_chat);
        waitFor(() -> log.getAdapter() != null && log.getAdapter().getItemCount() == messages);
        return log;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void send(Support_Chat chat, String message) {
        ((EditText) chat.findViewById(R.id.text_send)).setText(message);
        chat.findViewById(R.id.btn_send).performClick();
    }

    @Test
    public void bothSidesOfTheLogAreShownAndASentMessageAppears() throws Exception {
        Support_Chat chat = open("1001").get();
        RecyclerView log = shownLog(chat, 2);
        layOut(log);
        View user = log.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, user.findViewById(R.id.rlyr_right).getVisibility());
        assertEquals("Asha Rao", text(user, R.id.show_message_by_right));
        assertEquals("The course video does not play.", text(user, R.id.show_message_right));
        View support = log.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, support.findViewById(R.id.rlyr_left).getVisibility());
        assertEquals("Support", text(support, R.id.show_message_by));

        send(chat, "It works now, thanks.");
        shownLog(chat, 3);
        assertEquals("It works now, thanks.", server.log("1001").get(2).get("message"));
        assertEquals("C", server.log("1001").get(2).get("type"));
    }

    @Test
    public void emptyOrBlankTextIsNotSent() throws Exception {
        Support_Chat chat = open("1001").get();
        shownLog(chat, 2);
        for (String blank : new String[] {"", "   "}) {
            ShadowToast.reset();
            send(chat, blank);
            assertEquals("Empty message", ShadowToast.getTextOfLatestToast());
        }
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(server.requests().contains("issue_report"));
        assertEquals(2, server.log("1001").size());
    }

    @Test
    public void recreatedChatKeepsItsIssueAndLog() throws Exception {
        ActivityController<Support_Chat> controller = open("1001");
        shownLog(controller.get(), 2);
        controller.recreate();
        assertFalse(controller.get().isFinishing());
        assertEquals("1001", controller.get().getSupportActionBar().getTitle());
        shownLog(controller.get(), 2);
    }

    @Test
    public void chatWithoutIssueClosesWithoutAskingTheServer() throws Exception {
        Support_Chat chat = Robolectric.buildActivity(Support_Chat.class).setup().get();
        assertTrue(chat.isFinishing());
        assertEquals("Issue Not Found Please try again", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(server.requests().contains("issue_log"));
    }
}
