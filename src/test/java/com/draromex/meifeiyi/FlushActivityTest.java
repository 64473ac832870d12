/*
 * Checks the launcher screen against a MockWebServer: it asks GET tiaozhuan, waits at least three
 * seconds, then opens WebActivity on code 200 or MainActivity on any other code. When the request
 * fails it shows a network-error toast before opening MainActivity, and once destroyed it opens
 * nothing. Each test starts the app through its launcher intent with the HTTP proxy aimed at the
 * mock server, then pumps the paused main looper until the expected outcome appears.
 */
package com.draromex.meifeiyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FlushActivityTest {

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        // The proxy settings are JVM-wide system properties, so they are cleared here or the next
        // test's requests would still aim at this test's port.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
    }

    // Starts the app from its launcher entry, with the storefront host sent to this machine's port.
    private ActivityController<? extends Activity> launch(int port) throws Exception {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.draromex.meifeiyi");
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup();
    }

    // Runs what other threads post to the main looper until done holds.
    private static void waitFor(BooleanSupplier done) {
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        // Ten-second cap; each pass waits up to 100 ms for posts from the network thread, then
        // runs everything due on the main looper.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            looper.poll(100);
            looper.idle();
        }
    }

    // The screen the splash opens once the server answers code.
    private Intent nextScreenFor(int code) throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\": " + code + "}"));
        server.start();
        long start = System.currentTimeMillis();
        Activity splash = launch(server.getPort()).get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // The splash holds for at least 3000 ms after launch even though the mock answers at once.
        assertTrue(System.currentTimeMillis() - start >= 3000);
        assertTrue(splash.isFinishing());
        assertEquals("GET http://www.storefront.example/tiaozhuan HTTP/1.1",
                server.takeRequest().getRequestLine());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void code200OpensWebPage() throws Exception {
        Intent next = nextScreenFor(200);
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://ccr.storefront.example", next.getStringExtra("url"));
    }

    @Test
    public void otherCodeOpensMainScreen() throws Exception {
        Intent next = nextScreenFor(500);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void failedRequestShowsToastThenOpensMainScreen() throws Exception {
        server.start();
        // Starting and then shutting the server leaves a port with nothing listening, so the
        // request fails with a connection error.
        int closedPort = server.getPort();
        server.shutdown();
        Activity splash = launch(closedPort).get();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("本机网络连接错误，请检查网络", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // The toast comes first and nothing is started yet; the main screen opens only after the
        // three-second delay, which idleFor runs off on the looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingSplashEarlyOpensNothing() throws Exception {
        // Responses go out in request order: the first launch's request gets the answer delayed by
        // a second, the second launch's gets the immediate one.
        server.enqueue(new MockResponse().setBody("{\"code\": 200}").setHeadersDelay(1, TimeUnit.SECONDS));
        server.enqueue(new MockResponse().setBody("{\"code\": 200}"));
        server.start();
        // Left while the request runs, then while the delay after the answer runs
        ActivityController<? extends Activity> beforeAnswer = launch(server.getPort());
        beforeAnswer.pause().stop().destroy();
        ActivityController<? extends Activity> beforeDelayEnds = launch(server.getPort());
        FlushActivity splash = (FlushActivity) beforeDelayEnds.get();
        // timer is set once the answer has been handled, so this splash is destroyed during the
        // delay rather than during the request.
        waitFor(() -> splash.timer != null);
        beforeDelayEnds.pause().stop().destroy();
        // 4500 ms covers the one-second delayed answer plus the three-second wait, with margin;
        // the check is on the application, so a start from either splash would show up.
        Thread.sleep(4500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
