/*
 * Renders a support conversation held in a JSON array as a list, one row per element. Every row
 * uses one layout with a left and a right panel. Binding reads the element's type field, fills and
 * shows one panel and hides the other. Type C rows show the name stored in shared preferences
 * under "name" on the right, and type A rows show the fixed label Support on the left. The array
 * is read by position on each bind, so its length and order decide what the list shows.
 */
package selvora.institutepro.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import selvora.institutepro.R;
import selvora.institutepro.Utility.Commonhelper;

public class Chat_Adapter extends RecyclerView.Adapter<Chat_Adapter.ViewHolder> {
    public final static int MSG_TYPE_LEFT = 0;
    public final static int MSG_TYPE_RIGHT = 1;
    private JSONArray array;
    private Context context;
    private Commonhelper commonhelper;


    public Chat_Adapter(Context context, JSONArray array) {

        this.context = context;
        this.array = array;
        commonhelper = new Commonhelper(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        // viewType is not used here; the side of each message is chosen in onBindViewHolder, so
        // one inflated layout serves both kinds of row.
        View view = LayoutInflater.from(context).inflate(R.layout.chat_item, parent, false);
        return new Chat_Adapter.ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull Chat_Adapter.ViewHolder holder, int position) {


        try {

            JSONObject user_obj = array.getJSONObject(position);
            // A missing type key throws here, and the catch leaves the row with whatever a
            // previous binding put in it.
            String types = user_obj.getString("type");


            // The match ignores case, so c and a are accepted too; a type other than C or A
            // matches neither branch, and a recycled row keeps its old texts and visibility.
            if (types.equalsIgnoreCase("C")) {
                holder.show_message_by_right.setText(commonhelper.getSharedPreferences("name", ""));
                holder.show_message_right.setText(user_obj.getString("message"));
                holder.show_message_date_right.setText(user_obj.getString("date"));
                // INVISIBLE rather than GONE, so the hidden panel still takes up its space in the
                // row's layout.
                holder.rlyr_left.setVisibility(View.INVISIBLE);
                holder.rlyr_right.setVisibility(View.VISIBLE);
            } else if (types.equalsIgnoreCase("A")) {
                holder.show_message_by.setText("Support");
                holder.show_message.setText(user_obj.getString("message"));
                holder.show_message_date.setText(user_obj.getString("date"));
                holder.rlyr_left.setVisibility(View.VISIBLE);
                holder.rlyr_right.setVisibility(View.INVISIBLE);


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return array.length();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView show_message_by, show_message_by_right, show_message, show_message_date, show_message_date_right, show_message_right;
        public RelativeLayout rlyr_left, rlyr_right;

        public ViewHolder(View itemView) {
            super(itemView);

            show_message_by = itemView.findViewById(R.id.show_message_by);
            show_message = itemView.findViewById(R.id.show_message);
            show_message_date = itemView.findViewById(R.id.show_message_date);
            show_message_by_right = itemView.findViewById(R.id.show_message_by_right);
            show_message_right = itemView.findViewById(R.id.show_message_right);
            show_message_date_right = itemView.findViewById(R.id.show_message_date_right);

            rlyr_left = itemView.findViewById(R.id.rlyr_left);
            rlyr_right = itemView.findViewById(R.id.rlyr_right);

        }
    }
}
