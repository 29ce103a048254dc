/*
 * Drives the my-videos screen under Robolectric over a fake media store of four rows: two
 * AJJ_VIDEO rows tagged 1, one AJJ_VIDEO row tagged 0 and one VID_ row tagged 1. The asserted
 * counts show that the drafts tab lists only the tag-1 AJJ_VIDEO rows, the my-videos tab the tag-0
 * one, and neither tab the VID_ row. Each test reads list rows as title plus length text and
 * checks the intents the screen starts or the toast it shows.
 */
package com.beldarex.loveeditor.ui.myvideo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.beldarex.loveeditor.R;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 12, 13 and 14: the my-videos screen over a media store with two drafts and one finished video. */
@RunWith(RobolectricTestRunner.class)
public class MyVideoActivityTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private final TimeZone zone = TimeZone.getDefault();
    private MediaStoreProvider media;
    private File older, newer, finished;
    private MyVideoActivity activity;

    @Before
    public void setUp() throws Exception {
        // Work on the RxJava io scheduler runs inline on the subscribing thread, so media loads
        // finish before the looper is idled.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Fixing UTC makes datetaken millis format to the same clock times on any machine;
        // tearDown restores the old zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Registers the fake under the media store authority so the activity's queries reach it.
        media = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Each row points at a real file in the temporary folder, so the screen finds it until a
        // test deletes it. Durations are in milliseconds.
        older = video(1, "AJJ_VIDEO_1.mp4", 1, 1580376600000L, 125000);
        newer = video(2, "AJJ_VIDEO_2.mp4", 1, 1580479500000L, 45000);
        finished = video(3, "AJJ_VIDEO_3.mp4", 0, 1580479600000L, 600000);
        // Tagged 1 but not an AJJ_VIDEO name; the page counts show it on neither tab.
        video(4, "VID_4.mp4", 1, 1580479700000L, 1000);
        // setup takes the activity through create, start and resume. Idling the main looper then
        // runs posted work such as list updates.
        activity = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        TimeZone.setDefault(zone);
    }

    /**
     * Adds a media row and an empty real file. Ids are Longs, which the provider's delete compares
     * as text.
     */
    private File video(long id, String name, int tags, long time, long duration) throws Exception {
        File file = dir.newFile(name);
        media.rows.add(new Object[]{id, name, tags, time, duration, file.getPath()});
        return file;
    }

    /** Page 0 is my videos, 1 the drafts. */
    private RecyclerView page(int page) {
        // The tag follows the naming FragmentPagerAdapter gives its pages: pager view id plus
        // position.
        RecyclerView list = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_pager + ":" + page).getView().findViewById(R.id.rv_list);
        // Idled after lookup so pending adapter work lays out the rows before they are read.
        shadowOf(getMainLooper()).idle();
        return list;
    }

    private List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // Reads laid-out children, not adapter items, so every row of these short lists must fit
        // on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.tv_video_length)).getText());
        }
        return rows;
    }

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void screenShowsBothTabsAndItsToolbarWorks() {
        TabLayout tabs = activity.findViewById(R.id.tl_tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("我的视频", tabs.getTabAt(0).getText());
        assertEquals("草稿", tabs.getTabAt(1).getText());
        assertEquals(1, page(0).getChildCount());
        assertEquals(2, page(1).getChildCount());

        activity.findViewById(R.id.tv_import).performClick();
        // Import asks for any video through a content picker, and back finishes the activity.
        Intent picker = started();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("video/*", picker.getType());
        activity.findViewById(R.id.tv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void draftsAreTaggedAjjVideosNewestFirstAndPlay() {
        RecyclerView drafts = page(1);
        // Newest first by datetaken. 45000 ms shows as 0:45 and 125000 ms as 02:05, so the test
        // pins the exact text, padding included.
        assertEquals(Arrays.asList("2020-01-31 14:05 时长：0:45", "2020-01-30 09:30 时长：02:05"), rows(drafts));

        drafts.getChildAt(0).performClick();
        Intent play = started();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // Tapping the first draft opens the newer file in a viewer by its file URI.
        assertEquals(Uri.fromFile(newer), play.getData());
        assertEquals("video/*", play.getType());
    }

    @Test
    public void myVideosTabListsFinishedVideosAndShares() {
        RecyclerView videos = page(0);
        // 600000 ms is ten minutes, shown as 10:00.
        assertEquals(Arrays.asList("2020-01-31 14:06 时长：10:00"), rows(videos));

        videos.getChildAt(0).findViewById(R.id.iv_share).performClick();
        // Share starts a chooser, and the ACTION_SEND intent travels inside it as EXTRA_INTENT.
        Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(finished), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void scrapDeletesRowFileAndListRowAndAFileGoneBehindTheListPlaysNothing() {
        RecyclerView drafts = page(1);
        // Child 1 is the older draft with id 1, since drafts list newest first.
        drafts.getChildAt(1).findViewById(R.id.iv_scrap).performClick();
        // Idled so the deletion and the list update run before the checks.
        shadowOf(getMainLooper()).idle();
        // Scrapping removes the media row with id 1, deletes the file on disk and drops the list
        // row.
        assertFalse(media.rows.stream().anyMatch(row -> row[0].equals(1L)));
        assertFalse(older.exists());
        assertEquals(Arrays.asList("2020-01-31 14:05 时长：0:45"), rows(drafts));

        // With the file behind the remaining row gone, a tap shows a toast and starts no activity.
        assertTrue(newer.delete());
        drafts.getChildAt(0).performClick();
        assertEquals("文件已删除", ShadowToast.getTextOfLatestToast());
        assertNull(started());
    }
}
