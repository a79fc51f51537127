/*
 * Loads the signed-in user's support issues from the server and shows them in a vertical list, or
 * shows an empty-state layout when the server reports none. onCreate binds the views and starts
 * the first load, and a pull-to-refresh gesture repeats the same load. Each load posts the stored
 * "enc_email" value, and the response decides which of the two layouts is visible and replaces the
 * list adapter.
 */
package selvora.institutepro;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

import selvora.institutepro.Adapter.Issue_item_Adapter;
import selvora.institutepro.Service.Serverurl;
import selvora.institutepro.Utility.Commonhelper;

public class Activity_Support extends AppCompatActivity
{

    private Commonhelper commonhelper;
    private RecyclerView recyclerView_support;
    private Issue_item_Adapter issue_item_adapter;
    /**
     * Holds the last array the server returned; every successful load overwrites it and passes the
     * whole array to the adapter.
     */
    private JSONArray jsarray;
    private SwipeRefreshLayout swipeToRefresh;
    /**
     * After a load whose response parses, exactly one of these is visible: lyr_data with the list,
     * or lyr_nodata.
     */
    private LinearLayout lyr_data,lyr_nodata;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        commonhelper = new Commonhelper(Activity_Support.this);

        lyr_data = findViewById(R.id.lyr_data);
        lyr_nodata = findViewById(R.id.lyr_nodata);
        recyclerView_support = findViewById(R.id.recycler_support);
        recyclerView_support.setHasFixedSize(false);
        recyclerView_support.setLayoutManager(new LinearLayoutManager(this));

        swipeToRefresh = findViewById(R.id.swipeToRefresh);
        swipeToRefresh.setColorSchemeResources(R.color.colorPrimaryDark);
        swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh()
            {
                fill_issue_list();
                // The spinner stops as soon as the request is queued, not when it finishes; the
                // helper's loader, shown in onStart, covers the wait.
                swipeToRefresh.setRefreshing(false);
            }
        });
        fill_issue_list();
    }

    private void fill_issue_list()
    {
        final AsyncHttpClient client = new AsyncHttpClient();
        // The timeout is in milliseconds, so a request may wait up to 50 seconds.
        client.setTimeout(50000);
        RequestParams params = new RequestParams();
        // A missing preference falls back to an empty string, which is still posted.
        params.put("email", commonhelper.getSharedPreferences("enc_email", ""));
        client.post(Serverurl.issue_list,params, new JsonHttpResponseHandler()
        {
            @Override
            public void onStart()
            {
                commonhelper.ShowLoader();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response)
            {
                try
                {
                    commonhelper.HideLoader();
                    jsarray = response;
                    Log.d("MJ",jsarray.toString());

                    // The first element carries the status flag, and "1" means issues exist. An
                    // empty array makes getJSONObject(0) throw; the catch below absorbs that and
                    // leaves both layouts as they were.
                    if(jsarray.getJSONObject(0).getString("status").equals("1"))
                    {
                        lyr_data.setVisibility(View.VISIBLE);
                        lyr_nodata.setVisibility(View.GONE);
                        // Every load builds a new adapter, so a refresh replaces the rows instead
                        // of appending to them.
                        issue_item_adapter = new Issue_item_Adapter(Activity_Support.this,jsarray);
                        recyclerView_support.setAdapter(issue_item_adapter);
                    }
                    else
                    {
                        lyr_data.setVisibility(View.GONE);
                        lyr_nodata.setVisibility(View.VISIBLE);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,  JSONObject errorResponse)
            {
                // Every failure overload, whatever the body type, only hides the loader and logs,
                // so the list keeps what it showed before.
                commonhelper.HideLoader();
                Log.e("tagg",String.valueOf(errorResponse));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                commonhelper.HideLoader();
                Log.e("tagg",throwable.toString());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse)
            {
                commonhelper.HideLoader();
                Log.e("tagg",throwable.toString());
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize)
            {
            }

        });
    }
}
