/*
 * Lists support issues from a JSON array, one card per element showing its issue number, status,
 * date and a screenshot. The screenshot is fetched with Picasso from the support image base
 * address joined with the element's image name. Tapping a card opens the chat screen for that
 * issue, passing the issue number under the extra key issueno, which is the key the chat screen
 * reads when it starts.
 */
package selvora.institutepro.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import selvora.institutepro.R;
import selvora.institutepro.Service.Serverurl;
import selvora.institutepro.Support_Chat;
import selvora.institutepro.Utility.Commonhelper;

public class Issue_item_Adapter extends RecyclerView.Adapter<Issue_item_Adapter.ViewHolder> {
    private JSONArray array;
    private Context context;
    private Commonhelper commonhelper;

    public Issue_item_Adapter(Context context, JSONArray array) {

        this.context = context;
        this.array = array;
        commonhelper = new Commonhelper(context);

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.support_item, parent, false);
        return new Issue_item_Adapter.ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        try {

            JSONObject user_obj = array.getJSONObject(position);

            holder.txt_issue_no.setText(user_obj.getString("issues_no"));
            holder.issue_status.setText(user_obj.getString("issue_status"));
            holder.issue_date.setText(user_obj.getString("date"));
            // The URL is plain string concatenation of the base address and the element's image
            // value, with no separator added between them.
            String url = Serverurl.Image_Support + user_obj.getString("image");
            // fit() waits until the ImageView has been measured and scales the image to its size,
            // and centerCrop fills the view and trims the overflow; the launcher icon shows while
            // loading and again if loading fails.
            Picasso.get()
                    .load(url)
                    .fit()
                    .centerCrop()
                    .placeholder(R.mipmap.ic_launcher)
                    .error(R.mipmap.ic_launcher)
                    .into(holder.img_scrn_shot);
            // Copied into a final local so the anonymous listener can capture it; each successful
            // bind replaces the card's listener, so a recycled card opens the issue it now shows.
            final String issueno = user_obj.getString("issues_no");
            holder.issue_item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, Support_Chat.class);
                    intent.putExtra("issueno", issueno);
                    context.startActivity(intent);
                }
            });


        } catch (JSONException e) {
            // A missing key skips the rest of the bind, so the card may keep texts, image or click
            // target from the element it showed before.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return array.length();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_issue_no, issue_status, issue_date;
        private ImageView img_scrn_shot;
        private LinearLayout issue_item_layout;

        public ViewHolder(View itemView) {
            super(itemView);

            txt_issue_no = itemView.findViewById(R.id.issue_number);
            issue_status = itemView.findViewById(R.id.issue_status);
            issue_date = itemView.findViewById(R.id.issue_date);
            img_scrn_shot = itemView.findViewById(R.id.img_scrn_shot);
            issue_item_layout = itemView.findViewById(R.id.issue_item);

        }
    }
}
