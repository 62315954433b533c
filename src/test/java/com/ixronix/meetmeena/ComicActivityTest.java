/*
 * Drives ComicActivity under Robolectric against a local test server. Each test opens a comic the
 * way the list does, waits for its pages, then advances the main looper's clock to follow page
 * turns, captions, speech bubbles and controls. Media players are shadowed as fixed 200 ms clips,
 * and every created player is recorded, so the intro player can be told apart from the shared page
 * player. Further tests cover load errors, PDF download behind the storage permission, mute, share
 * and parcelling of pages. The preference singleton and MediaPlayerUtil's static player persist
 * across steps, so each reader is started with the language it needs set first.
 */
package com.ixronix.meetmeena;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixronix.meetmeena.activity.ComicActivity;
import com.ixronix.meetmeena.api.models.ComicModel;
import com.ixronix.meetmeena.api.models.DialogModel;
import com.ixronix.meetmeena.custom.CustomViewPager;
import com.ixronix.meetmeena.data.preference.PreferenceManager;
import com.ixronix.meetmeena.fragment.FrontPageFragment;
import com.ixronix.meetmeena.fragment.PagerFragment;
import com.ixronix.meetmeena.utility.ActivityUtils;
import com.ixronix.meetmeena.utility.MediaPlayerUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A fixed 600 by 800 dp screen gives the pages a known size for layout and for the bubble position
 * check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h800dp")
public class ComicActivityTest {

    /**
     * The server is restarted on this empty folder so that page and file requests find nothing.
     */
    @Rule
    public TemporaryFolder emptyData = new TemporaryFolder();

    /**
     * Serves the test data. restart, stop and breakOff change how it answers partway through a
     * test.
     */
    @Rule
    public TestSupport.ServerRule server = new TestSupport.ServerRule();
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Every MediaPlayer Robolectric creates, in creation order. The last one is taken as the
     * reader's intro player.
     */
    private final List<MediaPlayer> created = new ArrayList<>();

    @Before
    public void describeTheClips() {
        // the host's part: every clip is 200 ms long
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // The listener runs at creation, so players made inside the app are captured too, not only
        // those the test makes.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created.add(player));
    }

    /** The reader as the comic list opens it, for the first comic. */
    private ActivityController<ComicActivity> start(String language) throws Exception {
        // The reader takes its language from preferences, so the language is stored before any
        // activity is built.
        PreferenceManager.getInstance(app).setLanguage(language);
        // This instance is only a launch point for invokeComicActivity. It is never set up.
        ComicActivity list = Robolectric.buildActivity(ComicActivity.class).get();
        ActivityUtils.getInstance().invokeComicActivity(list, TestSupport.readData("comics.json", ComicModel[].class)[0]);
        // Rebuilding from the captured intent gives the reader exactly the extras the list would
        // send. setup then takes it through create, start, resume and visible.
        return Robolectric.buildActivity(ComicActivity.class, shadowOf(list).getNextStartedActivity()).setup();
    }

    /** The reader of start, its pages loaded. */
    private ComicActivity open(String language) throws Exception {
        return loaded(start(language).get());
    }

    private static ComicActivity loaded(final ComicActivity reader) throws Exception {
        // The cover is the only fragment at position 0. Its play button becomes visible once the
        // pages have loaded and the pager has built the cover.
        TestSupport.waitUntil(() -> page(reader, 0) != null && page(reader, 0).findViewById(R.id.btn_play).isShown());
        return reader;
    }

    private static View page(ComicActivity reader, int position) {
        // Returns null while the wanted page's fragment has not been built yet.
        for (Fragment fragment : reader.getSupportFragmentManager().getFragments()) {
            boolean cover = fragment instanceof FrontPageFragment;
            // && binds tighter than ||, so this reads as (cover and position 0) or (not cover and
            // its position argument equals position).
            if (cover && position == 0 || !cover && fragment.getArguments().getInt("position") == position)
                return fragment.getView();
        }
        return null;
    }

    private static void idle(long millis) {
        // Advances the paused main looper's clock and runs every task that falls due in that time.
        // This makes animations and clip completions happen at exact points in the test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void assertPlaying(String file) {
        // The shared page player's data source shows which clip a page set last, as a url under
        // the server's files folder.
        assertEquals(DataSource.toDataSource(TestSupport.baseUrl() + "files/" + file),
                shadowOf(MediaPlayerUtil.getMediaPlayer()).getDataSource());
    }

    private MediaPlayer intro() {
        // Right after open, the newest player is the intro started for the cover.
        return created.get(created.size() - 1);
    }

    @Test
    public void readerShowsCoverThenEachPageWithCaptionAndBubbles() throws Exception {
        ComicActivity reader = open("en");
        assertEquals("Meena and the Mango Tree", ((TextView) reader.findViewById(R.id.toolbarTitle)).getText().toString());
        assertEquals("Meena and the Mango Tree", ((TextView) page(reader, 0).findViewById(R.id.title_text)).getText().toString());
        // On the cover the intro plays and the pager ignores touch, so only the play button can
        // leave the cover.
        assertTrue(intro().isPlaying());
        CustomViewPager pager = reader.findViewById(R.id.view_pager);
        // A single ACTION_DOWN at (10, 10), reused to test whether touch swiping is on.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        assertFalse(pager.onTouchEvent(down));

        page(reader, 0).findViewById(R.id.btn_play).performClick();
        // After 1100 ms the pager has moved to page 1, the intro has stopped and touch swiping is
        // back on.
        idle(1100);
        assertEquals(1, pager.getCurrentItem());
        assertFalse(intro().isPlaying());
        assertTrue(pager.onTouchEvent(down));

        View page = page(reader, 1);
        assertEquals("The mango tree", ((TextView) page.findViewById(R.id.comic_text)).getText().toString());
        assertPlaying("p1_caption_en.wav");
        FrameLayout bubbles = page.findViewById(R.id.frame);
        // Each clip lasts 200 ms. After each 210 ms step one more bubble has appeared and its clip
        // has replaced the one before.
        assertEquals(0, bubbles.getChildCount());
        idle(210);
        TextView first = (TextView) bubbles.getChildAt(0);
        assertEquals("Look, ripe mangoes!", first.getText().toString());
        // The bubble type picks the tail drawable: the first bubble is a left one and the second a
        // right one.
        assertEquals(R.drawable.left_dialog_animation, shadowOf(first.getBackground()).getCreatedFromResId());
        // The bubble sits at a quarter of the background image's width, to within 1 px.
        assertEquals(page.findViewById(R.id.ivBackground).getWidth() * 0.25f, first.getX(), 1);
        assertPlaying("p1_bubble1_en.wav");
        idle(210);
        TextView second = (TextView) bubbles.getChildAt(1);
        assertEquals("Let us share them.", second.getText().toString());
        assertEquals(R.drawable.right_dialog_animation, shadowOf(second.getBackground()).getCreatedFromResId());
        assertPlaying("p1_bubble2_en.wav");

        // Tapping a bubble grows it to 1.2 times its size; 500 ms lets the animation finish.
        first.performClick();
        idle(500);
        assertEquals(1.2f, first.getScaleX(), 0.01);

        // a tap on the page hides the controls, another shows them, and they hide again after 4 s
        View toolbar = reader.findViewById(R.id.toolbar);
        bubbles.performClick();
        // 400 ms lets the hide or show animation end before the toolbar's visibility is read.
        idle(400);
        assertEquals(View.GONE, toolbar.getVisibility());
        bubbles.performClick();
        idle(400);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        idle(4000);
        assertEquals(View.GONE, toolbar.getVisibility());

        // The arrows turn pages even though touch swiping is a separate path. Two taps go from
        // page 1 to page 3, with 1000 ms for each turn.
        reader.findViewById(R.id.right_arrow).performClick();
        idle(1000);
        reader.findViewById(R.id.right_arrow).performClick();
        idle(1000);
        assertEquals(3, pager.getCurrentItem());
        // an empty title is hidden; a bubble with blank text is not shown, but its clip plays
        page = page(reader, 3);
        assertEquals(View.GONE, page.findViewById(R.id.text_container).getVisibility());
        // 450 ms covers the 200 ms caption and the 200 ms clip of the blank bubble. The shown
        // bubble appears at about 400 ms.
        idle(450);
        bubbles = page.findViewById(R.id.frame);
        assertEquals(1, bubbles.getChildCount());
        assertEquals("You are welcome.", ((TextView) bubbles.getChildAt(0)).getText().toString());
        // The left arrow goes back one page.
        reader.findViewById(R.id.left_arrow).performClick();
        idle(1000);
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void aPageShownBeforeItsViewExistsStillPlaysItsCaptionAndBubbles() throws Exception {
        ComicActivity reader = open("en");
        page(reader, 0).findViewById(R.id.btn_play).performClick();
        idle(1100);
        // page 3 is not built yet while page 1 is shown
        ((CustomViewPager) reader.findViewById(R.id.view_pager)).setCurrentItem(3, false);
        assertPlaying("p2_caption_en.wav");
        // The same 450 ms as in the first test: caption, the blank bubble's clip, then the shown
        // bubble.
        idle(450);
        FrameLayout bubbles = page(reader, 3).findViewById(R.id.frame);
        assertEquals("You are welcome.", ((TextView) bubbles.getChildAt(0)).getText().toString());
    }

    @Test
    public void aClipStillPreparingStaysSilentOnceItsPageOrScreenIsLeft() throws Exception {
        // The controller is kept so the reader can later be taken through pause, stop and destroy.
        ActivityController<ComicActivity> controller = start("en");
        ComicActivity reader = loaded(controller.get());
        page(reader, 0).findViewById(R.id.btn_play).performClick();
        idle(1100);
        // Page 2 is reached so that two left taps come back to the cover by way of page 1.
        reader.findViewById(R.id.right_arrow).performClick();
        idle(1000);

        // back to the cover while page 1's caption prepares
        reader.findViewById(R.id.left_arrow).performClick();
        // The second tap follows the first without any idle, so page 1's caption is still
        // preparing when the cover is reached. 100 ms later it must not have started.
        reader.findViewById(R.id.left_arrow).performClick();
        idle(100);
        assertFalse(MediaPlayerUtil.getMediaPlayer().isPlaying());

        // the reader closed while page 1's caption prepares
        reader.findViewById(R.id.right_arrow).performClick();
        controller.pause().stop().destroy();
        idle(100);
        assertFalse(MediaPlayerUtil.getMediaPlayer().isPlaying());
    }

    @Test
    public void pagesThatDoNotLoadEndTheLoaderWithTheirMessage() throws Exception {
        // Restarted on an empty folder, the server answers but has no pages, and the reader
        // reports this as a server error.
        server.restart(emptyData.getRoot());
        final ComicActivity reader = start("en").get();
        // The loader hides whichever way the request ended.
        TestSupport.waitUntil(() -> reader.findViewById(R.id.pbLoader).getVisibility() == View.GONE);
        assertEquals(app.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());

        // A stopped server refuses connections, which gives the network-error toast instead.
        server.stop();
        final ComicActivity offline = start("en").get();
        TestSupport.waitUntil(() -> offline.findViewById(R.id.pbLoader).getVisibility() == View.GONE);
        assertEquals(app.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadAsksForStorageThenWritesThePdfOfTheLanguage() throws Exception {
        // Bengali is chosen so the file takes the comic's Bengali title and the Bengali PDF is
        // fetched.
        ComicActivity reader = open("bn");
        File pdf = new File(Environment.getExternalStorageDirectory(), "Meet Meena/Comics/মীনা ও আমগাছ.pdf");
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Without storage permission, the tap only asks for it.
        reader.findViewById(R.id.btnArcDownload).performClick();
        assertEquals(storage[0], shadowOf(reader).getLastRequestedPermission().requestedPermissions[0]);
        // The result is delivered by hand with request code 101. A denial shows an explanatory
        // dialog and writes nothing.
        reader.onRequestPermissionsResult(101, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Storage permission required to download comic.",
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
        assertFalse(pdf.exists());

        // Robolectric's own permission state is granted as well, in case the reader checks it
        // again instead of reading only the result array.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        reader.onRequestPermissionsResult(101, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        // The progress overlay stays up while the download runs off the main thread. It closes
        // with a success toast once the download reaches 100%.
        assertEquals(View.VISIBLE, reader.findViewById(R.id.progressBarLayout).getVisibility());
        TestSupport.waitUntil(() -> "Download completed successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, reader.findViewById(R.id.progressBarLayout).getVisibility());
        assertEquals("100%", ((TextView) reader.findViewById(R.id.percentage)).getText().toString());
        // The saved bytes must match the served file exactly.
        assertArrayEquals(Files.readAllBytes(new File(TestSupport.DATA, "files/comic1_bn.pdf").toPath()), Files.readAllBytes(pdf.toPath()));

        // A second tap finds the file. Besides the toast, it starts a chooser whose inner intent
        // opens the PDF for viewing.
        reader.findViewById(R.id.btnArcDownload).performClick();
        assertEquals("Already downloaded this comic", ShadowToast.getTextOfLatestToast());
        Intent view = shadowOf(reader).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(pdf), view.getData());
        assertEquals("application/pdf", view.getType());
    }

    @Test
    public void cancelDeletesThePartAndAFailedDownloadLeavesNone() throws Exception {
        // Granted up front, so the first tap starts the download directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final ComicActivity reader = open("en");
        File pdf = new File(Environment.getExternalStorageDirectory(), "Meet Meena/Comics/Meena and the Mango Tree.pdf");
        reader.findViewById(R.id.btnArcDownload).performClick();
        // This waits in real time, up to 10 s, because the file appears from a background download
        // rather than from a looper task.
        long deadline = System.currentTimeMillis() + 10000;
        while (!pdf.exists() && System.currentTimeMillis() < deadline)
            Thread.sleep(5);
        assertTrue(pdf.exists());
        // Cancelling must remove the partly written file.
        reader.findViewById(R.id.btn_cancel_download).performClick();
        TestSupport.waitUntil(() -> "Download canceled".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pdf.exists());
        assertEquals(View.GONE, reader.findViewById(R.id.progressBarLayout).getVisibility());

        // a server without the file: the overlay closes, nothing is written, no success is told
        server.restart(emptyData.getRoot());
        reader.findViewById(R.id.btnArcDownload).performClick();
        TestSupport.waitUntil(() -> reader.findViewById(R.id.progressBarLayout).getVisibility() == View.GONE);
        assertFalse(pdf.exists());
        // The failed request ends with the same toast as a cancel.
        assertEquals("Download canceled", ShadowToast.getTextOfLatestToast());

        // the connection is lost partway: the part is not kept
        server.breakOff();
        reader.findViewById(R.id.btnArcDownload).performClick();
        TestSupport.waitUntil(() -> reader.findViewById(R.id.progressBarLayout).getVisibility() == View.GONE);
        // The reader must delete the partial file here just as it does on cancel.
        assertFalse(pdf.exists());
    }

    @Test
    public void muteFlipsTheFlagTheIconThePageAudioAndTheIntro() throws Exception {
        ComicActivity reader = open("en");
        ImageView mute = reader.findViewById(R.id.btnArcMute);
        // getCreatedFromResId shows which drawable resource a background was made from.
        assertEquals(R.drawable.ic_un_mute, shadowOf(mute.getBackground()).getCreatedFromResId());

        // One tap stores the mute flag, swaps the icon, and silences both the shared page player
        // and the intro.
        mute.performClick();
        assertTrue(PreferenceManager.getInstance(app).getBoolean("mute"));
        assertEquals(R.drawable.ic_mute, shadowOf(mute.getBackground()).getCreatedFromResId());
        assertEquals(0f, shadowOf(MediaPlayerUtil.getMediaPlayer()).getLeftVolume(), 0);
        assertEquals(0f, shadowOf(intro()).getLeftVolume(), 0);

        // A second tap undoes all four: flag, icon and both players' volume.
        mute.performClick();
        assertFalse(PreferenceManager.getInstance(app).getBoolean("mute"));
        assertEquals(R.drawable.ic_un_mute, shadowOf(mute.getBackground()).getCreatedFromResId());
        assertEquals(1f, shadowOf(MediaPlayerUtil.getMediaPlayer()).getLeftVolume(), 0);
        assertEquals(1f, shadowOf(intro()).getLeftVolume(), 0);

        // muted, a reader opens without the intro
        PreferenceManager.getInstance(app).setBoolean("mute", true);
        // The shared page player already exists, so any new player would be an intro. The count
        // must therefore stay the same.
        int players = created.size();
        open("en");
        assertEquals(players, created.size());
    }

    @Test
    public void shareSendsTheUrlOnTheCoverAndAScreenshotOnAPage() throws Exception {
        ComicActivity reader = open("en");
        // On the cover, share sends the comic's download url as plain text, wrapped in a chooser.
        reader.findViewById(R.id.btnArcShare).performClick();
        Intent text = shadowOf(reader).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", text.getType());
        assertEquals(TestSupport.baseUrl() + "files/comic1_en.pdf", text.getStringExtra(Intent.EXTRA_TEXT));

        // Once the reader has left the cover, share sends a JPEG screenshot of the page as a
        // stream instead. The screenshot must be a non-empty file.
        page(reader, 0).findViewById(R.id.btn_play).performClick();
        idle(1100);
        reader.findViewById(R.id.btnArcShare).performClick();
        Intent image = shadowOf(reader).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", image.getType());
        Uri screenshot = image.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(screenshot);
        assertTrue(new File(screenshot.getPath()).length() > 0);
    }

    @Test
    public void pagesKeepTheirBubblesThroughAParcel() throws Exception {
        // Element 1 is the first page after the cover, the one with two bubbles.
        DialogModel page = TestSupport.readData("pages/1.json", DialogModel[].class)[1];
        Parcel parcel = Parcel.obtain();
        page.writeToParcel(parcel, 0);
        // Rewinding to position 0 is needed before reading, or the read would start past the
        // written data.
        parcel.setDataPosition(0);
        DialogModel copy = DialogModel.CREATOR.createFromParcel(parcel);
        assertEquals("The mango tree", copy.getPageTitle());
        // The bubble list must survive in order: the second bubble keeps its text and its right
        // type.
        assertEquals(2, copy.getBookDialog().size());
        assertEquals("Let us share them.", copy.getBookDialog().get(1).getDialogueText());
        assertEquals("right", copy.getBookDialog().get(1).getBubbleType());
    }
}
