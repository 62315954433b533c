/*
 * Tests VideoListActivity against the stub server: the rows and their watched badges, the dropping
 * of Bangla videos with a blank URL, the language toggle reloading the list, the error toasts and
 * the toolbar timer. A tap on a row records the video once in the watched table and starts
 * VideoActivity with the whole list and the tapped position as extras.
 */
package com.ixronix.meetmeena;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixronix.meetmeena.activity.VideoActivity;
import com.ixronix.meetmeena.activity.VideoListActivity;
import com.ixronix.meetmeena.api.models.VideoModel;
import com.ixronix.meetmeena.data.preference.PreferenceManager;
import com.ixronix.meetmeena.data.sqlite.WatchedVideoDBController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The fixed screen size sets how many rows are laid out as children, and titles() and getChildAt
 * read only those.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w900dp-h600dp")
public class VideoListActivityTest {

    /**
     * Empty stub data, expected to give the server_error toast.
     */
    @Rule
    public TemporaryFolder emptyData = new TemporaryFolder();

    @Rule
    public TestSupport.ServerRule server = new TestSupport.ServerRule();
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Unlike the comic list test, the whole lifecycle runs in one setup call; the looper is then
     * idled until the loader hides, and once more for posted row work.
     */
    private VideoListActivity openList(String language) throws Exception {
        PreferenceManager.getInstance(app).setLanguage(language);
        final VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        TestSupport.waitUntil(() -> list.findViewById(R.id.pbLoader).getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    @Test
    public void showsVideosWithWatchedBadgesAndATapOpensThePlayer() throws Exception {
        // Video 13, marked watched beforehand, is expected to badge only the third row.
        WatchedVideoDBController watched = new WatchedVideoDBController(app);
        watched.open();
        watched.insertWatchVideoItem(13);
        watched.close();

        VideoListActivity list = openList("en");
        assertEquals(Arrays.asList("Meena's Song", "Count to Ten", "Wash Your Hands"), TestSupport.titles(list.findViewById(R.id.rvVideos)));
        RecyclerView rv = list.findViewById(R.id.rvVideos);
        assertEquals(View.GONE, rv.getChildAt(1).findViewById(R.id.watched_badge).getVisibility());
        assertEquals(View.VISIBLE, rv.getChildAt(2).findViewById(R.id.watched_badge).getVisibility());

        rv.getChildAt(1).performClick();
        rv.getChildAt(1).performClick();
        watched.open();
        // Two taps add 12 once, after the already stored 13, so the table keeps insertion order
        // and skips duplicates.
        assertEquals(Arrays.asList(13, 12), watched.getWatchedVideos());
        watched.close();
        Intent player = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), player.getComponent().getClassName());
        // The position is the tapped row's index, and the same videos travel as a parcelable list,
        // so element 1 has id 12.
        assertEquals(1, player.getIntExtra("position", -1));
        ArrayList<VideoModel> videos = player.getParcelableArrayListExtra("videos");
        assertEquals(Integer.valueOf(12), videos.get(1).getId());
    }

    @Test
    public void banglaDropsVideosWithABlankUrlAndTheToggleShowsTheEnglishOnes() throws Exception {
        final VideoListActivity list = openList("bn");
        // Wash Your Hands has a blank Bangla URL
        assertEquals(Arrays.asList("মীনার গান", "দশ পর্যন্ত গুনি"), TestSupport.titles(list.findViewById(R.id.rvVideos)));

        TextView toggle = list.findViewById(R.id.tBtnLanguage);
        // From Bangla the toggle flips to English and reloads; the wait ends once all three
        // English rows are shown.
        toggle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("en", PreferenceManager.getInstance(app).getLanguage());
        assertEquals(R.drawable.ic_lang_english, shadowOf(toggle.getBackground()).getCreatedFromResId());
        TestSupport.waitUntil(() -> TestSupport.titles(list.findViewById(R.id.rvVideos)).size() == 3);
        assertEquals(Arrays.asList("Meena's Song", "Count to Ten", "Wash Your Hands"), TestSupport.titles(list.findViewById(R.id.rvVideos)));
    }

    @Test
    public void serverErrorAndNetworkFailureShowTheirMessagesAndTheToolbarHides() throws Exception {
        server.restart(emptyData.getRoot());
        VideoListActivity list = openList("en");
        assertEquals(app.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
        // The toolbar still hides after four seconds when loading has failed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        assertEquals(View.GONE, list.findViewById(R.id.toolbar).getVisibility());

        // With the port closed the failure is network_error, not server_error.
        server.stop();
        openList("en");
        assertEquals(app.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }
}
