/*
 * Prints a walkthrough of the app rather than checking it. The class starts one stub server for
 * the whole class and points the base URL at it. The test waits for the start-up work to finish,
 * then prints the log lines from the app's own packages, the stored push id, and the Rd SDK state
 * before and after the storage permission and the `init_sdk` broadcast. Next it launches the
 * splash twice. `next` follows each activity to the one it starts, and `show` prints the visible
 * texts of each screen, found by the recursive `texts` walk.
 */
package com.ixlevel.clip;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldarex.loveeditor.R;
import com.beldarex.loveeditor.ui.splash.SplashActivity;

import com.ixlevel.clip.shanyan.ShanyanManager;
import com.ixlevel.core.utils.AppUtil;
import com.ixlevel.http.ixlevel.UrlUtil;
import com.library.model.Answer;
import com.rd.veuisdk.SdkEntry;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/**
 * The start (see README): the stub server on a free port, then the app under Robolectric from its
 * manifest; prints what start-up did, then launches the splash screen twice and prints each screen
 * it leads to: the guide on the first launch, home on the second.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer(0);
        System.setProperty(UrlUtil.BASE_URL_SETTING, server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences setting = app.getSharedPreferences("setting", 0);
        // Waits for the stored push id and for exactly two Shanyan log entries, so the printout
        // below is complete.
        Answer.until(() -> setting.contains("jpush_registration_id")
                && ShadowLog.getLogsForTag(ShanyanManager.class.getName()).size() == 2);
        System.out.println("stub server: " + server.url());
        System.out.println("application: " + app.getClass().getName() + " (" + app.getPackageName() + ")");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Keeps only the app's own tags, printed by their simple name after the last dot.
            if (item.tag.startsWith("com.ixlevel.") || item.tag.startsWith("com.library.")) {
                System.out.println("  " + item.tag.substring(item.tag.lastIndexOf('.') + 1) + ": " + item.msg);
            }
        }
        System.out.println("push registration id stored: " + setting.getString("jpush_registration_id", null));
        // Compares by reference: true only if the SDK was given this very application.
        System.out.println("Rd SDK initialised at start: " + (SdkEntry.initializedContext() == app));
        shadowOf(app).grantPermissions(permission.WRITE_EXTERNAL_STORAGE);
        // Grants the permission first, so the synchronous broadcast can initialise the Rd SDK.
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent(AppUtil.getInstance().generateAction("init_sdk")));
        System.out.println("Rd SDK initialised after the storage permission and the init_sdk broadcast: "
                + (SdkEntry.initializedContext() == app));

        System.out.println("-- first launch");
        // Prints the splash, then waits for the screen it starts (the guide) and prints that.
        Activity guide = next(show(Robolectric.buildActivity(SplashActivity.class).setup().get()));
        // Tapping the guide's start button makes it start the next screen, which `next` then
        // follows.
        guide.findViewById(R.id.btn_start).performClick();
        next(guide);
        System.out.println("-- second launch");
        // Preferences now mark the app as launched before, so this splash leads straight to its
        // next screen.
        next(show(Robolectric.buildActivity(SplashActivity.class).setup().get()));
    }

    /** Waits for the activity to start another, then starts that one and shows it. */
    private static Activity next(Activity from) throws Exception {
        // `peek` leaves the intent in place, so `getNextStartedActivity` below still returns it.
        Answer.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // `asSubclass` throws if the named class is not an `Activity`.
        return show(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get());
    }

    private static Activity show(Activity activity) {
        StringBuilder texts = new StringBuilder();
        // Starts from the decor view, so the walk covers the whole window.
        texts(activity.getWindow().getDecorView(), texts);
        System.out.println("screen " + activity.getClass().getSimpleName() + ":" + texts);
        return activity;
    }

    private static void texts(View view, StringBuilder out) {
        // `isShown` skips text views that are hidden themselves or under a hidden parent.
        if (view instanceof TextView && view.isShown()) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        // The loop runs only for view groups; visiting the children in order makes the output
        // follow the layout depth first.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
