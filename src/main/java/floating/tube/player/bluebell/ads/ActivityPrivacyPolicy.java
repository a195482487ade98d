/*
 * Opens a screen whose only content is a WebView and loads the privacy policy address into it when
 * the activity is created.
 */
package floating.tube.player.bluebell.ads;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import floating.tube.player.bluebell.R;

/**
 * Shows the privacy policy page named by Bluebell_Const.PRIVACY_POLICY.
 */
public class ActivityPrivacyPolicy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        // The cast assumes the webView id in activity_privacy_policy belongs to a WebView.
        WebView webView = (WebView) findViewById(R.id.webView);
        // Without a client, a redirect of the page would leave the app for the browser.
        webView.setWebViewClient(new WebViewClient());
        // Loading is asynchronous, so onCreate returns before the page arrives.
        webView.loadUrl(Bluebell_Const.PRIVACY_POLICY);
    }
}
