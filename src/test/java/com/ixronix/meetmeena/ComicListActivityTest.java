/*
 * Drives ComicListActivity under Robolectric against the stub API server, which ServerRule
 * restarts on the stub data before each test. The tests check the rendered rows, the per-language
 * filtering, the language toggle, seen tracking, the error toasts and the toolbar timer. Every
 * test goes through openList, which stores the language in the PreferenceManager singleton and
 * returns only once the loader has hidden. The seen-comic table and the stored language are shared
 * state that tests set before opening the list and read back after taps.
 */
package com.ixronix.meetmeena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixronix.meetmeena.activity.ComicActivity;
import com.ixronix.meetmeena.activity.ComicListActivity;
import com.ixronix.meetmeena.activity.VideoListActivity;
import com.ixronix.meetmeena.api.models.ComicModel;
import com.ixronix.meetmeena.data.preference.PreferenceManager;
import com.ixronix.meetmeena.data.sqlite.SeenComicDBController;

import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/**
 * The fixed screen size sets how many rows RecyclerView lays out as children, and titles() and
 * getChildAt see only laid-out rows, so the title lists below rely on all rows fitting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w900dp-h600dp")
public class ComicListActivityTest {

    /**
     * An empty folder used as server data; restarting the stub on it is expected to produce the
     * server_error toast.
     */
    @Rule
    public TemporaryFolder emptyData = new TemporaryFolder();

    @Rule
    public TestSupport.ServerRule server = new TestSupport.ServerRule();
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The loader is checked right after create and before start, so loading must begin in
     * onCreate; waitUntil then idles the main looper until the loader is GONE, and fails after 15
     * seconds.
     */
    private ComicListActivity openList(String language) throws Exception {
        // Stored before the activity is built, so the first load already uses this language.
        PreferenceManager.getInstance(app).setLanguage(language);
        ActivityController<ComicListActivity> controller = Robolectric.buildActivity(ComicListActivity.class).create();
        final ComicListActivity list = controller.get();
        assertEquals(View.VISIBLE, list.findViewById(R.id.pbLoader).getVisibility());
        controller.start().resume().visible();
        TestSupport.waitUntil(() -> list.findViewById(R.id.pbLoader).getVisibility() == View.GONE);
        return list;
    }

    @Test
    public void showsComicsWithTitleThumbnailAndSeenBadge() throws Exception {
        // Comic 2 is marked seen before the list opens, so the second row's badge must come from
        // the table as rows bind, while the first row stays without one.
        SeenComicDBController seen = new SeenComicDBController(app);
        seen.open();
        seen.insertSeenComicItem(2);
        seen.close();

        ComicListActivity list = openList("en");
        // Runs whatever the list posted after the loader hid, so rows and thumbnails are bound
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        // "Episode 3 :- Draft" is left out in English
        assertEquals(Arrays.asList("Meena and the Mango Tree", "Meena Goes to School", "Raju's Kite"), TestSupport.titles(list.findViewById(R.id.rvComics)));
        RecyclerView rv = list.findViewById(R.id.rvComics);
        assertEquals(View.GONE, rv.getChildAt(0).findViewById(R.id.watched_badge).getVisibility());
        assertEquals(View.VISIBLE, rv.getChildAt(1).findViewById(R.id.watched_badge).getVisibility());
        assertTrue(((ImageView) rv.getChildAt(0).findViewById(R.id.imageView)).getDrawable() != null);
    }

    @Test
    public void banglaKeepsOnlyComicsWithAUsableBanglaTitle() throws Exception {
        ComicListActivity list = openList("bn");
        shadowOf(Looper.getMainLooper()).idle();
        // Raju's Kite has no Bangla title; the ":-" one has a usable Bangla title
        assertEquals(Arrays.asList("মীনা ও আমগাছ", "মীনার স্কুল", "মীনার মুরগি"), TestSupport.titles(list.findViewById(R.id.rvComics)));
    }

    @Test
    public void languageToggleFlipsStoredLanguageIconAndReloads() throws Exception {
        final ComicListActivity list = openList("en");
        TextView toggle = list.findViewById(R.id.tBtnLanguage);
        // getCreatedFromResId tells which drawable resource the toggle's background came from, and
        // that drawable stands for the shown language.
        assertEquals(R.drawable.ic_lang_english, shadowOf(toggle.getBackground()).getCreatedFromResId());

        toggle.performClick();
        assertEquals("bn", PreferenceManager.getInstance(app).getLanguage());
        assertEquals(R.drawable.ic_lang_bangla, shadowOf(toggle.getBackground()).getCreatedFromResId());
        // The toggle reloads the list, and only a Bangla title among the rows shows that the
        // reload has finished.
        TestSupport.waitUntil(() -> TestSupport.titles(list.findViewById(R.id.rvComics)).contains("মীনার মুরগি"));

        // the choice lasts: it is stored, and the other list opens in it
        assertEquals("bn", app.getSharedPreferences("meet_meena_preferences", Context.MODE_PRIVATE).getString("language", null));
        // A list opened afterwards reads the same stored preference, so its toggle starts on
        // Bangla.
        VideoListActivity videos = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        assertEquals(R.drawable.ic_lang_bangla,
                shadowOf(videos.findViewById(R.id.tBtnLanguage).getBackground()).getCreatedFromResId());

        // any stored value other than "bn" flips to "bn"
        PreferenceManager.getInstance(app).setLanguage("xx");
        toggle.performClick();
        assertEquals("bn", PreferenceManager.getInstance(app).getLanguage());
    }

    @Test
    public void tapRecordsTheComicOnceAndOpensTheReader() throws Exception {
        ComicListActivity list = openList("en");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = list.findViewById(R.id.rvComics);

        // Two taps on the same row must record the comic once, so the seen table afterwards holds
        // only id 1.
        rv.getChildAt(0).performClick();
        rv.getChildAt(0).performClick();

        SeenComicDBController seen = new SeenComicDBController(app);
        seen.open();
        assertEquals(Arrays.asList(1), seen.getSeenComics());
        seen.close();
        // Each getNextStartedActivity call takes one recorded intent; the reader gets the tapped
        // ComicModel as the Serializable extra comic.
        Intent reader = shadowOf(list).getNextStartedActivity();
        assertEquals(ComicActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(Integer.valueOf(1), ((ComicModel) reader.getSerializableExtra("comic")).getId());
    }

    @Test
    public void serverErrorAndNetworkFailureShowTheirMessages() throws Exception {
        server.restart(emptyData.getRoot());
        openList("en");
        assertEquals(app.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());

        // With no server on the port the request cannot connect, which the list reports as
        // network_error rather than server_error.
        server.stop();
        openList("en");
        assertEquals(app.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void toolbarHidesAfterFourSecondsTapTogglesItAndBackGoesBack() throws Exception {
        ComicListActivity list = openList("en");
        View toolbar = list.findViewById(R.id.toolbar);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        // 4.5 seconds of looper time passes the four-second hide delay without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        assertEquals(View.GONE, toolbar.getVisibility());

        // A tap on the background brings the toolbar back, and the half second lets any posted
        // change run.
        list.findViewById(R.id.iv_background).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, toolbar.getVisibility());

        // The toolbar's home item finishes the activity.
        shadowOf(list).clickMenuItem(android.R.id.home);
        assertTrue(list.isFinishing());
    }
}
