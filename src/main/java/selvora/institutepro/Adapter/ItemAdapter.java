/*
 * Shows a JSON array as a list of cards, each with a name and a small logo loaded from the image
 * base address. It does no navigation itself. Taps on the logo or the name go to the
 * setOnAdapterClick listener with the row position and a tag naming the tapped view, and the
 * caller decides what to do.
 */
package selvora.institutepro.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import selvora.institutepro.R;
import selvora.institutepro.Service.Serverurl;
import selvora.institutepro.Utility.Commonhelper;

public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.Holder> {

    private JSONArray jsonArray;
    private Context context;
    private LayoutInflater layoutInflater;
    private Commonhelper commonhelper;
    /**
     * Set through setOnAdapterClickListner; the click handlers call it with no null check, so it
     * must be set before the user can tap a card.
     */
    private setOnAdapterClick adpterlistner;

    public void setOnAdapterClickListner(setOnAdapterClick adpterlistner) {
        this.adpterlistner = adpterlistner;
    }

    public ItemAdapter(JSONArray jsonArray, Context context) {
        this.jsonArray = jsonArray;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        commonhelper = new Commonhelper(context);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(layoutInflater.inflate(R.layout.item_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {

        try {
            JSONObject object = jsonArray.getJSONObject(position);

            holder.txt_name.setText(object.getString("name"));
            String url = Serverurl.Image_Address + jsonArray.getJSONObject(position).getString("image");
            // Each logo is scaled to 60 by 60 pixels and centred inside that box, keeping its
            // aspect ratio; MemoryPolicy.NO_CACHE skips Picasso's memory cache on both read and
            // write, so every bind loads the image again instead of reusing a decoded copy held in
            // memory.
            Picasso.get().load(url).resize(60, 60).centerInside().memoryPolicy(MemoryPolicy.NO_CACHE).placeholder(R.mipmap.ic_launcher).into(holder.img_logo);

            holder.img_logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the value captured at this bind; the tag string lets one
                    // callback tell the two tapped views apart.
                    adpterlistner.OnAdapterClick(position, "img_logo");
                 }
            });


            holder.txt_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    adpterlistner.OnAdapterClick(position, "txt_name");
                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return jsonArray.length();
    }

    class Holder extends RecyclerView.ViewHolder {

        private TextView txt_name;
        private ImageView img_logo;

        Holder(@NonNull View itemView) {
            super(itemView);

            txt_name = itemView.findViewById(R.id.txt_name);
            img_logo = itemView.findViewById(R.id.img_logo);
        }
    }

    /**
     * Callback for item taps: position is the adapter position, tag names the tapped view.
     */
    public interface setOnAdapterClick {
        void OnAdapterClick(int position, String tag);
    }
}
