/*
 * Shows and extends the message log of one support issue. The issue number comes from the
 * launching intent or from saved state, and without one the screen closes at once. On start, and
 * again after each accepted message, chat_log posts the issue number to the log endpoint and sets
 * a new Chat_Adapter over the returned array. The send button posts the typed text with the email
 * kept in shared preferences and the issue number. Both requests show a loader on start and hide
 * it in every success and failure callback.
 */
package selvora.institutepro;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

import selvora.institutepro.Adapter.Chat_Adapter;
import selvora.institutepro.Service.Serverurl;
import selvora.institutepro.Utility.Commonhelper;

public class Support_Chat extends AppCompatActivity {

    private Commonhelper commonhelper;
    /**
     * Set once in onCreate and written to saved state, so the same issue is reloaded after the
     * activity is recreated.
     */
    private String Issueno;
    private RecyclerView rcyclr_view_chat;
    private ImageView btn_send;
    private EditText text_send;
    private TextView issue_number;
    /**
     * Latest array returned by the log endpoint; element 0 carries the status field that is
     * checked before display.
     */
    private JSONArray jsarray;
    private Chat_Adapter chat_adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {



        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_chat);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // After a recreation the saved value wins over the intent; onSaveInstanceState stores it
        // under the same key issueno, and getSerializable returns the String that putString stored
        // there.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                Issueno = null;
            } else {
                Issueno = extras.getString("issueno");
            }
        } else {
            Issueno = (String) savedInstanceState.getSerializable("issueno");
        }

        commonhelper = new Commonhelper(this);

        // A null or empty issue number ends the screen before anything is requested.
        if (TextUtils.isEmpty(Issueno)) {
            commonhelper.ShowMesseage("Issue Not Found Please try again");
            finish();
            return;
        }

        // The toolbar title is the issue number itself.
        getSupportActionBar().setTitle(Issueno);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        rcyclr_view_chat = findViewById(R.id.rcyclr_view_chat);

        rcyclr_view_chat.setHasFixedSize(true);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        // The list is laid out from the bottom, so when the log is longer than the screen its last
        // rows are the ones in view.
        linearLayoutManager.setStackFromEnd(true);
        rcyclr_view_chat.setLayoutManager(linearLayoutManager);
        btn_send = findViewById(R.id.btn_send);
        text_send = findViewById(R.id.text_send);

        issue_number = findViewById(R.id.issue_number);

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String message = text_send.getText().toString();
                // Only non-empty text is posted; whitespace-only text counts as empty.
                if (!TextUtils.isEmpty(message.trim())) {
                    AsyncHttpClient client = new AsyncHttpClient();
                    // The timeout is in milliseconds, so 50000 gives 50 seconds.
                    client.setTimeout(50000);
                    final RequestParams params = new RequestParams();
                    // The sender is identified by the email stored in shared preferences; if none
                    // is stored, the default passed here is sent.
                    params.put("email", commonhelper.getSharedPreferences("email", ""));
                    params.put("message", message);
                    params.put("issues_no", Issueno);

                    client.post(Serverurl.issue_report, params, new JsonHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            commonhelper.ShowLoader();
                        }

                        @Override
                        public void onProgress(long bytesWritten, long totalSize) {
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                            try {
                                commonhelper.HideLoader();

                                String status = response.getString("status");
                                Log.i("MJ", response.toString());
                                // Only status 1 counts as accepted: the input is cleared and the
                                // whole log is fetched again so the new message appears; any other
                                // status leaves the typed text in place and shows the raw
                                // response.
                                if (status.equals("1")) {
                                    text_send.setText("");
                                    commonhelper.ShowMesseage("Sent");
                                    chat_log();
                                } else {
                                    commonhelper.ShowMesseage(response.toString());
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        // Three failure overloads cover error bodies parsed as an object, received
                        // as plain text or parsed as an array; each hides the loader and keeps the
                        // typed text so the user can send again.
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            commonhelper.HideLoader();
                            commonhelper.ShowMesseage("Message not sent, please try again");
                            Log.e("tagg", String.valueOf(errorResponse));
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
                            commonhelper.HideLoader();
                            commonhelper.ShowMesseage("Message not sent, please try again");
                            Log.e("tagg", throwable.toString());
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                            commonhelper.HideLoader();
                            commonhelper.ShowMesseage("Message not sent, please try again");
                            Log.e("tagg", throwable.toString());
                        }

                    });
                } else {
                    commonhelper.ShowMesseage("Empty message");
                }

            }
        });
        // Runs on each creation, including after a configuration change, so the log is fetched
        // fresh rather than restored.
        chat_log();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("issueno", Issueno);
    }

    private void chat_log() {

        // A new client per call; each load is independent and sends only the issue number.
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(50000);
        final RequestParams params = new RequestParams();
        params.put("issues_no", Issueno);
        client.post(Serverurl.issue_log, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                commonhelper.ShowLoader();
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

                try {
                    // The loader is hidden before parsing, so it goes away even when the checks
                    // below throw.
                    commonhelper.HideLoader();
                    jsarray = response;
                    Log.d("MJ", jsarray.toString());


                    // An empty array makes getJSONObject(0) throw; the catch below swallows it and
                    // the list keeps its previous adapter, or none on the first load.
                    if (jsarray.getJSONObject(0).getString("status").equals("1")) {
                        // A fresh adapter replaces the old one on each successful load, so the
                        // list mirrors the latest array instead of appending to it.
                        chat_adapter = new Chat_Adapter(Support_Chat.this, jsarray);
                        rcyclr_view_chat.setAdapter(chat_adapter);
                        chat_adapter.notifyDataSetChanged();
                    } else {
                        commonhelper.ShowMesseage(response.toString());
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Failures of the log request only hide the loader and log; no message is shown and
            // the list is left unchanged.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                commonhelper.HideLoader();

                Log.e("tagg", String.valueOf(errorResponse));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
                commonhelper.HideLoader();
                Log.e("tagg", throwable.toString());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                commonhelper.HideLoader();

                Log.e("tagg", throwable.toString());
            }

        });

    }

}
