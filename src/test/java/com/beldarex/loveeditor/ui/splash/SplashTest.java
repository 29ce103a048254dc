package com.beldarex.loveeditor.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import com.beldarex.loveeditor.ui.GuideActivity;
import com.beldarex.loveeditor.ui.home.HomeContainerActivity;
import com.beldarex.loveeditor.utils.Preference;
import com.ixlevel.clip.App;
import com.ixlevel.core.utils.AppUtil;
import com.ixlevel.http.ixlevel.UrlUtil;
import com.library.model.Answer;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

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
    private final TestScheduler timer = new TestScheduler();
    private StubServer server;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        AppUtil.getInstance().setContext(RuntimeEnvironment.getApplication());
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("preference", 0);
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> timer);
        server = new StubServer(0);
        System.setProperty(UrlUtil.BASE_URL_SETTING, server.url());
        App.setPrice(null);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        server.stop();
    }

    /** Starts the splash, waits for the price update, then lets the 3 s pass. */
    private Class<?> launch() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Answer.until(() -> "18".equals(App.getPrice()));
        assertNull(shadowOf(splash).getNextStartedActivity());
        timer.advanceTimeBy(3, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        return Class.forName(shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstLaunchAddsUserStoresTokenThenGuideAndLaterHome() throws Exception {
        assertEquals(GuideActivity.class, launch());
        String appId = Preference.getString("app_id");
        assertTrue(appId.matches("[0-9a-f-]{36}"));
        assertTrue(server.love.users.containsKey(appId));
        assertTrue(Preference.getBoolean("is_added", false));
        String token = Preference.getString("token");
        assertFalse(token.isEmpty());

        App.setPrice(null);
        assertEquals(HomeContainerActivity.class, launch());
        assertEquals(appId, Preference.getString("app_id"));
        assertEquals("the user is not added again", token, Preference.getString("token"));
    }

    @Test
    public void failedUserInfoClearsVip() throws Exception {
        Preference.putString("app_id", "known");
        Preference.putBoolean("is_added", true);
        Preference.putString("token", "no-such-token");
        Preference.putBoolean("is_vip", true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Answer.until(() -> "需要连接网络才能使用VIP服务".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Preference.getBoolean("is_vip", true));
    }

    private MockWebServer mock(final int addState, final int... tokenStates) throws Exception {
        MockWebServer mock = new MockWebServer();
        mock.setDispatcher(new Dispatcher() {
            int tokenCalls;

            @Override
            public MockResponse dispatch(RecordedRequest request) {
                int state = request.getPath().startsWith("/v2/user/add") ? addState
                        : request.getPath().startsWith("/v2/token") ? tokenStates[Math.min(tokenCalls++, tokenStates.length - 1)]
                        : 200;
                return new MockResponse().setBody("{\"state\":" + state + ",\"data\":\"token" + tokenCalls + "\"}");
            }
        });
        System.setProperty(UrlUtil.BASE_URL_SETTING, mock.url("").toString().replaceAll("/$", ""));
        return mock;
    }

    @Test
    public void addUserNot200LeavesIsAddedFalseAndGoesNoFurther() throws Exception {
        MockWebServer mock = mock(500, 200);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Answer.until(() -> prefs.contains("is_added"));
        assertFalse(Preference.getBoolean("is_added", true));
        timer.advanceTimeBy(3, TimeUnit.SECONDS);
        assertEquals(1, mock.getRequestCount());
        assertNull(shadowOf(splash).getNextStartedActivity());
        mock.shutdown();
    }

    @Test
    public void failedTokenAnswerAsksAgain() throws Exception {
        MockWebServer mock = mock(200, 500, 500, 200);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Answer.until(() -> "token3".equals(Preference.getString("token")));
        assertEquals("/v2/user/add", mock.takeRequest().getPath());
        for (int i = 0; i < 3; i++) {
            assertEquals("/v2/token", mock.takeRequest().getPath());
        }
        mock.shutdown();
    }
}
