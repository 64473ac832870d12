/*
 * Shows the page whose address comes in the "url" extra. The page talks back through the
 * JavaScript interface "android": each of its calls tells MainActivity what to do, through login
 * or Configure, and finishes this screen.
 */
package com.draromex.meifeiyi;

import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.draromex.meifeiyi.Config.Configure;

public class WebActivity extends AppCompatActivity {

    public interface Login {
        void loginSuccess();

        void loginFinish();
    }

    /**
     * Registered by MainActivity; the page calls it on the JavaScript bridge's thread.
     */
    public static Login login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new JsInterface(), "android");
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    class JsInterface {
        @JavascriptInterface
        public void loginSuccess() {
            if (login != null) {
                login.loginSuccess();
            }
            finish();
        }

        @JavascriptInterface
        public void loginFinish() {
            if (login != null) {
                login.loginFinish();
            }
            finish();
        }

        // The tab this page came from reloads
        @JavascriptInterface
        public void shuaXin() {
            Configure.webFlag = 1;
            finish();
        }

        // The tab this page came from loads url
        @JavascriptInterface
        public void tiaoZhuan(String url) {
            Configure.JUMPURL = url;
            Configure.webFlag = 2;
            finish();
        }
    }
}
