/*
 * Checks the home screen's three tiles. The comic and video tiles start their list activities
 * while home stays open. The game tile looks for a launcher activity in the game package. When one
 * resolves, a confirmation dialog appears and only its positive button launches the game in a new
 * task; when none does, a custom install dialog with a styled message appears, and its button
 * dismisses it.
 */
package com.ixronix.meetmeena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.ixronix.meetmeena.activity.ComicListActivity;
import com.ixronix.meetmeena.activity.MainActivity;
import com.ixronix.meetmeena.activity.VideoListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The package the tests either register as installed or leave unresolved.
     */
    private static final String GAME = "org.unicef.meenagame";

    @Test
    public void comicsAndVideosOpenTheirLists() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.lyt_book).performClick();
        // Each getNextStartedActivity call takes one recorded intent, so the second call sees only
        // the video list.
        assertEquals(ComicListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.lyt_video).performClick();
        assertEquals(VideoListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(home.isFinishing());
    }

    @Test
    public void installedGameIsLaunchedAfterYes() {
        ResolveInfo game = new ResolveInfo();
        game.activityInfo = new ActivityInfo();
        game.activityInfo.packageName = GAME;
        game.activityInfo.name = GAME + ".GameActivity";
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The game counts as installed only if this exact query resolves: ACTION_MAIN with the
        // launcher category, restricted to the package. Here it resolves to the fake GameActivity.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(GAME), game);

        home.findViewById(R.id.lyt_game).performClick();
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(home.getString(R.string.game_dialog_title), shadowOf(prompt).getMessage().toString());
        // Nothing may start before the user answers the prompt.
        assertEquals(null, shadowOf(home).getNextStartedActivity());

        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets any work the click posted run before the launch is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Intent launched = shadowOf(home).getNextStartedActivity();
        assertEquals(game.activityInfo.name, launched.getComponent().getClassName());
        assertTrue((launched.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void missingGameShowsTheInstallDialog() {
        // No resolve info is registered here, so the package manager finds no game.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.lyt_game).performClick();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(R.id.tvMessage);
        assertTrue(message.getText().toString().startsWith("Meena game is not installed."));
        // At least one StyleSpan must mark part of the message as bold or italic text.
        assertTrue(((Spanned) message.getText()).getSpans(0, message.length(), StyleSpan.class).length > 0);
        assertEquals(null, shadowOf(home).getNextStartedActivity());

        // The dialog's own button must close it.
        dialog.findViewById(R.id.btnSubscribe).performClick();
        assertFalse(dialog.isShowing());
    }
}
