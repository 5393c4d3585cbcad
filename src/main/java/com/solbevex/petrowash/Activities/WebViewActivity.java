/*
 * Opens the URL passed in the "link" intent extra inside a WebView with JavaScript enabled, and
 * the back button closes the screen.
 */
package com.solbevex.petrowash.Activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.solbevex.petrowash.R;

public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        initView();
    }

    private void initView() {
        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to an external browser; both overrides only delegate to the default.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        // The caller must put the target URL in the "link" extra before starting this activity.
        webView.loadUrl(getIntent().getStringExtra("link"));

        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
    }
}
