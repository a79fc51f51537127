/*
 * Points a web view at the server's terms address once, when the screen is created; the page's
 * content comes entirely from the server.
 */
package selvora.institutepro;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import selvora.institutepro.Service.Serverurl;

/**
 * Shows the terms page that the server serves.
 */
public class Term_and_condition extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_term_and_condition);
        WebView webView = findViewById(R.id.web_terms);
        webView.loadUrl(Serverurl.terms);
    }
}
