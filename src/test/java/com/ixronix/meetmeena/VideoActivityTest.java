/*
 * Tests VideoActivity opened the way the video list opens it: ActivityUtils.invokeVideoActivity
 * runs on a bare activity, and the intent it starts builds the real player. The player's state is
 * read through screen, the text shown by the first child of youtube_view, such as Playing video
 * followed by the video id. Downloads go to the file held in video and need the write-storage
 * permission. The tests check the progress layout, the toasts, the written bytes, the chooser that
 * opens the file, and that a partial file is removed when a download fails or is canceled.
 */
package com.ixronix.meetmeena;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixronix.meetmeena.activity.VideoActivity;
import com.ixronix.meetmeena.api.models.VideoModel;
import com.ixronix.meetmeena.data.preference.PreferenceManager;
import com.ixronix.meetmeena.data.sqlite.WatchedVideoDBController;
import com.ixronix.meetmeena.utility.ActivityUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * A tall screen, so all three rows of the player's list are laid out as children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h1000dp")
public class VideoActivityTest {

    @Rule
    public TestSupport.ServerRule server = new TestSupport.ServerRule();
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Where a download of the video at position 1 is expected to be written.
     */
    private final File video = new File(Environment.getExternalStorageDirectory(), "Meet Meena/Videos/Count to Ten.mp4");

    /** The player as the video list opens it, at position. */
    private VideoActivity open(String language, int position) throws Exception {
        PreferenceManager.getInstance(app).setLanguage(language);
        // Never set up; it serves only as the context whose started intent is captured.
        VideoActivity list = Robolectric.buildActivity(VideoActivity.class).get();
        // readData swaps {base} for the stub's address, so the video URLs point at the running
        // server.
        ArrayList<VideoModel> videos = new ArrayList<>(Arrays.asList(TestSupport.readData("videos.json", VideoModel[].class)));
        ActivityUtils.getInstance().invokeVideoActivity(list, videos, position);
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    /**
     * The casts assume that youtube_view's first child is a TextView reporting the player state.
     */
    private static String screen(VideoActivity player) {
        return ((TextView) ((ViewGroup) player.findViewById(R.id.youtube_view)).getChildAt(0)).getText().toString();
    }

    @Test
    public void playsTheChosenVideoAndATapPlaysAnother() throws Exception {
        // Video 11 is marked watched beforehand, so only the first row shows the badge.
        WatchedVideoDBController watched = new WatchedVideoDBController(app);
        watched.open();
        watched.insertWatchVideoItem(11);
        watched.close();

        VideoActivity player = open("en", 1);
        // Position 1 picks the second video, so its id is the one played.
        assertEquals("Playing video cTen0002", screen(player));
        RecyclerView rv = player.findViewById(R.id.rvVideos);
        assertEquals(3, rv.getChildCount());
        assertEquals(View.VISIBLE, rv.getChildAt(0).findViewById(R.id.watched_badge).getVisibility());
        assertEquals(View.GONE, rv.getChildAt(1).findViewById(R.id.watched_badge).getVisibility());

        rv.getChildAt(0).performClick();
        assertEquals("Playing video mSong001", screen(player));
        player.findViewById(R.id.btn_share).performClick();
        // The share goes through a chooser, whose EXTRA_INTENT holds an ACTION_SEND with a
        // youtu.be link to the video now playing.
        Intent share = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://youtu.be/mSong001", share.getStringExtra(Intent.EXTRA_TEXT));

        // the video id is the last part of the URL of the chosen language
        assertEquals("Playing video cTenBn02", screen(open("bn", 1)));
    }

    @Test
    public void downloadWritesTheVideoOpensItAndIgnoresTapsMeanwhile() throws Exception {
        // Granting the permission up front means the download starts without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final VideoActivity player = open("en", 1);
        player.findViewById(R.id.btn_download).performClick();
        // Starting a download pauses playback and shows the progress layout; a later tap on a row
        // must leave the player paused.
        assertEquals("Paused video cTen0002", screen(player));
        assertEquals(View.VISIBLE, player.findViewById(R.id.progressBarLayout).getVisibility());
        ((RecyclerView) player.findViewById(R.id.rvVideos)).getChildAt(0).performClick();
        assertEquals("Paused video cTen0002", screen(player));

        // waitUntil idles the looper until the success toast appears, and fails after 15 seconds.
        TestSupport.waitUntil(() -> "Download successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, player.findViewById(R.id.progressBarLayout).getVisibility());
        assertEquals("100%", ((TextView) player.findViewById(R.id.percentage)).getText().toString());
        // The written file must match the stub's video byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(TestSupport.DATA, "files/video.mp4").toPath()), Files.readAllBytes(video.toPath()));
        Intent open = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(video), open.getData());
        assertEquals("video/*", open.getType());

        // already there: opened, not fetched again
        player.findViewById(R.id.btn_download).performClick();
        assertEquals("Already downloaded this video", ShadowToast.getTextOfLatestToast());
        assertEquals(Uri.fromFile(video), ((Intent) shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getData());
        assertEquals(View.GONE, player.findViewById(R.id.progressBarLayout).getVisibility());
    }

    @Test
    public void aDownloadThatBreaksOffLeavesNoPartAndIsFetchedAgain() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final VideoActivity player = open("en", 1);
        // breakOff answers every request with headers and 1 KB, then drops the connection.
        server.breakOff();
        player.findViewById(R.id.btn_download).performClick();
        TestSupport.waitUntil(() -> player.findViewById(R.id.progressBarLayout).getVisibility() == View.GONE);
        // The failed download must leave no partial file, so the next attempt fetches the video
        // again instead of reporting it as already downloaded.
        assertFalse(video.exists());

        server.restart(TestSupport.DATA);
        player.findViewById(R.id.btn_download).performClick();
        TestSupport.waitUntil(() -> "Download successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(video.exists());
    }

    @Test
    public void refusedStoragePermissionOffersToAskAgain() throws Exception {
        // No permission is granted here, so the download button must ask for it instead of
        // writing.
        VideoActivity player = open("en", 1);
        player.findViewById(R.id.btn_download).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(player).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(video.exists());

        // The denial is delivered by hand with request code 101, the code the repeated request
        // must use again.
        player.onRequestPermissionsResult(101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Storage permission required to download video...", shadowOf(dialog).getMessage().toString());
        // The first request is kept so the test can tell that the positive button makes a new
        // request.
        Object firstRequest = shadowOf(player).getLastRequestedPermission();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(firstRequest, shadowOf(player).getLastRequestedPermission());
        assertEquals(101, shadowOf(player).getLastRequestedPermission().requestCode);
    }

    @Test
    public void backCancelsARunningDownloadAndDeletesThePart() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VideoActivity player = open("en", 1);
        player.findViewById(R.id.btn_download).performClick();
        // Polls without idling the looper until the file exists, which shows the download has
        // started writing.
        long deadline = System.currentTimeMillis() + 10000;
        while (!video.exists() && System.currentTimeMillis() < deadline)
            Thread.sleep(5);
        assertTrue(video.exists());

        // Back must both finish the player and cancel the download; the test then waits for the
        // canceled toast and checks that the file is deleted.
        player.onBackPressed();
        assertTrue(player.isFinishing());
        TestSupport.waitUntil(() -> "Download canceled".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(video.exists());
    }
}
