/*
 * These tests run the splash flow, `SplashActivity` and its presenter, against the stub server, or
 * against a `MockWebServer` a test builds itself to make requests fail. `setUp` swaps every RxJava
 * computation scheduler for one `TestScheduler`, so the splash's 3 s wait only passes when a test
 * advances it. `launch` chains the steps every launch needs: build the activity, wait for the
 * price update, check that nothing started yet, advance the timer, and return the screen that was
 * started. Preferences persist within a test, so a second `launch` in the same test acts as a
 * later app start.
 */
package com.beldarex.loveeditor.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.beldarex.loveeditor.rx.RxSwitcher;
import com.beldarex.loveeditor.ui.GuideActivity;
import com.beldarex.loveeditor.ui.home.HomeContainerActivity;
import com.beldarex.loveeditor.utils.Preference;
import com.ixlevel.clip.App;
import com.ixlevel.core.utils.AppUtil;
import com.ixlevel.http.ixlevel.UrlUtil;
import com.library.model.Answer;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Job 11: the splash flow against the stub server (or a test's own server for failures). */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * Handed out by `RxJavaPlugins` in place of each computation scheduler; time on it stands
     * still until `advanceTimeBy` moves it.
     */
    private final TestScheduler timer = new TestScheduler();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The application context goes in before any code under test asks `AppUtil` for it.
        AppUtil.getInstance().setContext(RuntimeEnvironment.getApplication());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> timer);
        // Port 0 lets the stub server pick a free port.
        server = new StubServer(0);
        // Points `UrlUtil`'s base URL at this test's stub server, so each test talks to a fresh
        // server.
        System.setProperty(UrlUtil.BASE_URL_SETTING, server.url());
        // Clears any price left from a test before, so `launch` waits for this run's own price
        // update.
        App.setPrice(null);
    }

    @After
    public void tearDown() {
        // Restores the default schedulers, so the `TestScheduler` does not leak into later tests.
        RxJavaPlugins.reset();
        server.stop();
    }

    /** Starts the splash, waits for the price update (20 when it fails), then lets the 3 s pass. */
    private Class<?> launch(String price) throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waiting for the price keeps its update from racing the 3 s timer below.
        Answer.until(() -> price.equals(App.getPrice()));
        // Nothing may start before the 3 s pass, even once the price has arrived.
        assertNull(shadowOf(splash).getNextStartedActivity());
        timer.advanceTimeBy(3, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        // The next started intent names the screen class, which is loaded so the caller can
        // compare classes.
        return Class.forName(shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstLaunchAddsUserStoresTokenThenGuideAndLaterHome() throws Exception {
        // With empty preferences the first launch leads to the guide.
        assertEquals(GuideActivity.class, launch("18"));
        String appId = Preference.getString("app_id");
        // A 36-character id of hex digits and dashes, as a UUID string has.
        assertTrue(appId.matches("[0-9a-f-]{36}"));
        // The add request reached the stub server under the same id.
        assertTrue(server.love.users.containsKey(appId));
        assertTrue(Preference.getBoolean("is_added", false));
        String token = Preference.getString("token");
        assertFalse(token.isEmpty());

        // Cleared again so the second launch waits for its own price update.
        App.setPrice(null);
        assertEquals(HomeContainerActivity.class, launch("18"));
        assertEquals(appId, Preference.getString("app_id"));
        // An unchanged token shows that the second launch did not add the user again.
        assertEquals("the user is not added again", token, Preference.getString("token"));
    }

    @Test
    public void failedUserInfoClearsVip() throws Exception {
        // Marks the user as added, with a token the server does not know, so the user-info request
        // fails.
        Preference.putString("app_id", "known");
        Preference.putBoolean("is_added", true);
        Preference.putString("token", "no-such-token");
        Preference.putBoolean("is_vip", true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Waits for the toast the splash shows when the user info cannot be fetched.
        Answer.until(() -> "需要连接网络才能使用VIP服务".equals(ShadowToast.getTextOfLatestToast()));
        // The default is true, so this passes only if `is_vip` was stored as false.
        assertFalse(Preference.getBoolean("is_vip", true));
    }

    @Test
    public void addedUserIsToldOnTheMainThread() throws Exception {
        Preference.putBoolean("is_added", true);
        Preference.putString("token", "stored");
        AtomicReference<Thread> told = new AtomicReference<>();
        // A `SplashView` whose every method just records the thread that called it; returning null
        // suits void methods.
        SplashView view = (SplashView) Proxy.newProxyInstance(SplashView.class.getClassLoader(),
                new Class<?>[] {SplashView.class}, (proxy, method, args) -> {
                    told.set(Thread.currentThread());
                    return null;
                });
        // Calls the presenter directly, with no activity, to see on which thread the view hears
        // the result.
        new SplashPresenter(view, new RxSwitcher(), RuntimeEnvironment.getApplication()).addUser();
        Answer.until(() -> told.get() != null);
        // The view is called on the main looper's thread, not on a network thread.
        assertEquals(Looper.getMainLooper().getThread(), told.get());
    }

    /** A token state of 0 drops the connection. */
    private MockWebServer mock(final int addState, final int... tokenStates) throws Exception {
        MockWebServer mock = new MockWebServer();
        mock.setDispatcher(new Dispatcher() {
            int tokenCalls;

            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The counter goes up before the body is built. For `mock(200, 500, 500, 200)` the
                // third token call gets state 200 and the data `"token3"`, and a fourth would also
                // get 200.
                int state = request.getPath().startsWith("/v2/user/add") ? addState
                        : request.getPath().startsWith("/v2/token") ? tokenStates[Math.min(tokenCalls++, tokenStates.length - 1)]
                        : 200;
                MockResponse response = new MockResponse().setBody("{\"state\":" + state + ",\"data\":\"token" + tokenCalls + "\"}");
                // For state 0 the connection drops after the request is read, so the client gets
                // no answer at all.
                return state == 0 ? response.setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST) : response;
            }
        });
        // Drops the trailing slash so that joining the base URL with an API path gives no double
        // slash.
        System.setProperty(UrlUtil.BASE_URL_SETTING, mock.url("").toString().replaceAll("/$", ""));
        return mock;
    }

    @Test
    public void failedAddOrTokenRequestStillOpensTheNextScreen() throws Exception {
        // The add fails with 500, while token calls would succeed.
        MockWebServer mock = mock(500, 200);
        // Expects 20, the price the launch settles on when its update fails; the failed add still
        // opens the guide.
        assertEquals(GuideActivity.class, launch("20"));
        // The default is true, so `is_added` must have been stored false for this to pass.
        assertFalse("the next launch adds again", Preference.getBoolean("is_added", true));
        assertEquals("/v2/user/add", mock.takeRequest().getPath());
        // No request after the add asks for a token, because a failed add leaves no user to ask
        // for.
        for (int i = 1; i < mock.getRequestCount(); i++) {
            assertFalse(mock.takeRequest().getPath().startsWith("/v2/token"));
        }
        // Once shut down the base URL leads nowhere, so the next launch runs with no server.
        mock.shutdown();

        App.setPrice(null);
        // This is the second launch, so it goes home even with every request failing.
        assertEquals("no server", HomeContainerActivity.class, launch("20"));
        App.setPrice(null);
        // The add succeeds, but the token call drops its connection.
        mock = mock(200, 0);
        assertEquals("no token answer", HomeContainerActivity.class, launch("20"));
        mock.shutdown();
    }

    @Test
    public void failedTokenAnswerAsksAgain() throws Exception {
        // The token calls answer 500, 500 and then 200.
        MockWebServer mock = mock(200, 500, 500, 200);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // `"token3"` is stored only after the third token call succeeds.
        Answer.until(() -> "token3".equals(Preference.getString("token")));
        assertEquals("/v2/user/add", mock.takeRequest().getPath());
        for (int i = 0; i < 3; i++) {
            // Each failed token answer led to one more token request.
            assertEquals("/v2/token", mock.takeRequest().getPath());
        }
        mock.shutdown();
    }
}
