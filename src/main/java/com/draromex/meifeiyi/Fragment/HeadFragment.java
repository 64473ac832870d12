/*
 * One tab of MainActivity: a WebView with JavaScript on that shows url. A link followed in it
 * opens WebActivity, so the tab stays on its page and MainActivity gets onRestart on return.
 */
package com.draromex.meifeiyi.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.draromex.meifeiyi.WebActivity;

public class HeadFragment extends Fragment {

    private final String url;
    private WebView webView;

    public HeadFragment(String url, int index) {
        this.url = url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", link);
                startActivity(intent);
                return true;
            }
        });
        webView.loadUrl(url);
        return webView;
    }

    public void shuaXin() {
        webView.reload();
    }

    public void tiaoZhuan(String url) {
        webView.loadUrl(url);
    }
}
