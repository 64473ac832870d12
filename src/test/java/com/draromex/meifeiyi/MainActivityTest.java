/*
 * Drives MainActivity's four-tab bar and its links to WebActivity under Robolectric. Tabs are
 * built once and afterwards only shown or hidden, the chosen tab's icon animates and its label
 * takes the change colour, and back must be pressed twice within two seconds to leave. On each
 * return from WebActivity the Configure flags decide whether the visible tab reloads or loads
 * JUMPURL, and they are reset to 0.
 */
package com.draromex.meifeiyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.draromex.meifeiyi.Config.Configure;
import com.draromex.meifeiyi.Fragment.HeadFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Idling the main looper lets the fragment transaction the click commits take effect before
     * anything is checked.
     */
    private void choose(View tab) {
        tab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ShadowWebView page(HeadFragment tab) {
        return shadowOf((WebView) tab.getView());
    }

    private boolean darkStatusIcons() {
        return (activity.getWindow().getDecorView().getSystemUiVisibility()
                & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
    }

    @Test
    public void tabsAreBuiltOnceThenShownAndHidden() {
        // Only the first tab exists right after setup, already loading urls[0].
        HeadFragment home = activity.fragments[0];
        assertEquals(activity.urls[0], page(home).getLastLoadedUrl());
        int red = activity.getResources().getColor(R.color.change);
        int grey = activity.getResources().getColor(R.color.unchange);

        choose(activity.li4);
        HeadFragment cart = activity.fragments[3];
        assertEquals(activity.urls[3], page(cart).getLastLoadedUrl());
        assertTrue(home.isHidden());
        assertTrue(((AnimationDrawable) activity.im4.getDrawable()).isRunning());
        assertEquals(red, activity.te4.getCurrentTextColor());
        assertEquals(grey, activity.te1.getCurrentTextColor());
        assertTrue(darkStatusIcons());

        choose(activity.li1);
        // Coming back to a tab reuses the same fragment object rather than building a new one.
        assertSame(home, activity.fragments[0]);
        assertFalse(home.isHidden());
        assertTrue(cart.isHidden());
        assertEquals(grey, activity.te4.getCurrentTextColor());
        assertFalse(darkStatusIcons());

        // Choosing the tab already selected leaves its icon drawable as it is and adds no
        // fragment, so the manager still holds just home and cart.
        Drawable icon = activity.im1.getDrawable();
        choose(activity.li1);
        assertSame(icon, activity.im1.getDrawable());
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void recreatedScreenHoldsOnlyItsOwnTabs() {
        choose(activity.li2);
        // After recreate the manager holds one fragment, so tabs built by the old instance are not
        // kept beside the new first tab.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        choose(activity.li3);
        assertTrue(activity.fragments[0].isHidden());
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void backTwiceWithinTwoSecondsFinishes() throws InterruptedException {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // 2500 ms lets the two-second window lapse, so the next press counts as a first press
        // again and only the press right after it finishes.
        Thread.sleep(2500);
        activity.dispatchKeyEvent(back);
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void returnReloadsOrRedirectsVisibleTabOnce() {
        ShadowWebView home = page(activity.fragments[0]);
        Configure.webFlag = 1;
        controller.pause().stop().restart().resume();
        // Flag 1 becomes exactly one reload of the visible tab, and the flag is back at 0 after
        // the same return.
        assertEquals(1, home.getReloadInvocations());
        assertEquals(0, Configure.webFlag);

        Configure.webFlag = 2;
        Configure.JUMPURL = "http://www.storefront.example/item.html";
        controller.pause().stop().restart().resume();
        assertEquals("http://www.storefront.example/item.html", home.getLastLoadedUrl());
        assertEquals(0, Configure.webFlag);

        // With the flag at 0 a return does nothing, so the reload count stays at 1.
        controller.pause().stop().restart().resume();
        assertEquals(1, home.getReloadInvocations());
    }

    @Test
    public void loginFromWebPageReturnsToFirstTabAndReloadsOpenedTabs() {
        choose(activity.li3);
        HeadFragment explore = activity.fragments[2];
        // The page's loginSuccess reaches this activity through the static WebActivity.login
        // listener, not through any intent.
        WebActivity web = WebActivityTest.open("http://www.storefront.example/login.html");
        WebActivityTest.page(web).loginSuccess();
        // Runs whatever the listener posted to the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // Login sends the bar back to tab 0 and reloads each tab built so far once, including the
        // one now hidden.
        assertEquals(0, activity.dqfrag);
        assertFalse(activity.fragments[0].isHidden());
        assertTrue(explore.isHidden());
        assertEquals(1, page(activity.fragments[0]).getReloadInvocations());
        assertEquals(1, page(explore).getReloadInvocations());
        assertTrue(web.isFinishing());
    }

    @Test
    public void linkInTabOpensWebPage() {
        WebView home = (WebView) activity.fragments[0].getView();
        String link = "http://www.storefront.example/item.html";
        // Returning true keeps the WebView from loading the link itself: the tab stays on urls[0]
        // while WebActivity gets the link in its url extra.
        assertTrue(shadowOf(home).getWebViewClient().shouldOverrideUrlLoading(home, link));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(link, next.getStringExtra("url"));
        assertEquals(activity.urls[0], shadowOf(home).getLastLoadedUrl());
    }
}
