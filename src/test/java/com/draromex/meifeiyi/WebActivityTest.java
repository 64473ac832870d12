/*
 * Opens WebActivity with a url extra and calls its JavaScript bridge directly, checking that
 * shuaXin and tiaoZhuan set the Configure flags MainActivity reads on return and then finish the
 * screen; open and page are also used by MainActivityTest.
 */
package com.draromex.meifeiyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.draromex.meifeiyi.Config.Configure;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @After
    public void tearDown() {
        // webFlag is static, so it is reset to 0 here and no later test starts with the 2 this
        // test leaves behind.
        Configure.webFlag = 0;
    }

    static WebActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", url);
        // setup takes the activity through create, start and resume, so loadUrl has already been
        // called when this returns.
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    // What the page reaches as window.android
    static WebActivity.JsInterface page(WebActivity activity) {
        WebView webView = activity.findViewById(R.id.webview);
        // The cast works because the tests share WebActivity's package, where the inner
        // JsInterface class is visible.
        return (WebActivity.JsInterface) shadowOf(webView).getJavascriptInterface("android");
    }

    @Test
    public void showsUrlAndPageSetsFlagsThenFinishes() {
        WebActivity activity = open("http://ccr.storefront.example");
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals("http://ccr.storefront.example", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        page(activity).shuaXin();
        assertEquals(1, Configure.webFlag);
        assertTrue(activity.isFinishing());

        activity = open("http://ccr.storefront.example");
        page(activity).tiaoZhuan("http://www.storefront.example/cart.html");
        assertEquals(2, Configure.webFlag);
        assertEquals("http://www.storefront.example/cart.html", Configure.JUMPURL);
        assertTrue(activity.isFinishing());
    }
}
