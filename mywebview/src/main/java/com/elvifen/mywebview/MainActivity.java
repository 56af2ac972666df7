/*
 * Shows one full-screen WebView and points it at the url read from the bundled assets/main.json,
 * with JavaScript and DOM storage turned on; if that file can't be read or parsed, the activity
 * stops.
 */
package com.elvifen.mywebview;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The activity of every APK that web2apk builds: it opens the "url" of assets/main.json, the app's
 * main.json that the builder puts into the APK.
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Links open inside the app, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        // The asset is read whole into memory before parsing, because JSONObject needs the
        // complete text. A missing file, bad JSON or an absent "url" key all reach the catch
        // below.
        try (InputStream in = getAssets().open("main.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            webView.loadUrl(new JSONObject(out.toString("UTF-8")).getString("url"));
        } catch (Exception e) {
            throw new IllegalStateException("assets/main.json has no url", e);
        }
    }
}
