/*
 * Builds the home list from three parallel arrays. Each entry's label and image go into a
 * JSONArray for ItemAdapter, and a tapped position indexes the screen class to open. The arrays
 * must stay the same length and order: position 1, for example, is labelled R.string.profile,
 * shows "profile.png" and opens Edit_ProfileActivity.
 */
package selvora.institutepro;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import selvora.institutepro.Adapter.ItemAdapter;
import selvora.institutepro.Utility.Commonhelper;

/**
 * Home screen: one entry for each screen of a signed-in user; tapping one opens it.
 */
public class MainActivity extends AppCompatActivity {
    private static final int[] NAMES = {R.string.support, R.string.profile, R.string.change_password};
    private static final String[] IMAGES = {"support.png", "profile.png", "password.png"};
    private static final Class<?>[] SCREENS = {Activity_Support.class, Edit_ProfileActivity.class, ChangePassword.class};

    private Commonhelper commonhelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        commonhelper = new Commonhelper(MainActivity.this);

        JSONArray items = new JSONArray();
        try {
            // The loop runs over SCREENS.length, so a shorter NAMES or IMAGES array throws here
            // rather than quietly leaving an entry out.
            for (int i = 0; i < SCREENS.length; i++) {
                items.put(new JSONObject().put("name", getString(NAMES[i])).put("image", IMAGES[i]));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RecyclerView recyclerView = findViewById(R.id.recycler_items);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ItemAdapter itemAdapter = new ItemAdapter(items, MainActivity.this);
        itemAdapter.setOnAdapterClickListner(new ItemAdapter.setOnAdapterClick() {
            @Override
            public void OnAdapterClick(int position, String tag) {
                // The tag passed with the click is ignored; only the position picks the screen.
                commonhelper.callintent(MainActivity.this, SCREENS[position]);
            }
        });
        recyclerView.setAdapter(itemAdapter);
    }
}
