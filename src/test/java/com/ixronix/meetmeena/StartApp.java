/*
 * Walks the app's real start-up path once and reports on standard output instead of asserting
 * anything. start builds each activity from the intent it was launched with, and activityClass
 * turns that intent's component into a class. printTexts walks the home view tree for shown text,
 * and native graphics mode lets the decor view draw real pixels into the saved bitmap.
 */
package com.ixronix.meetmeena;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start (not a test; `mvn test` leaves it out): the stub API server, then the
 * manifest's launcher activity under Robolectric, which hands on to the home screen after the
 * splash. Prints the home screen's texts and saves a PNG of it as target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The stub listens on the port taken from the app's base_url, so the app's requests reach
        // it.
        HttpServer server = TestSupport.startServer(TestSupport.DATA);
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        System.out.println("Started " + splash.getLocalClassName());

        // Two seconds of looper time let the splash start its next activity; with less, next would
        // be null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity home = Robolectric.buildActivity(activityClass(next), next).setup().get();
        System.out.println("Splash handed on to " + home.getLocalClassName() + "; it shows:");
        printTexts(home.getWindow().getDecorView());

        View screen = home.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which setup has given it.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/home.png");
        // Zero means the server stops without waiting for exchanges in progress.
        server.stop(0);
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // Class.forName yields an untyped class, hence the unchecked cast.
        return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static void printTexts(View view) {
        // isShown requires the view and every ancestor to be visible, so hidden text is skipped;
        // the walk is depth-first, parent before children.
        if (view instanceof TextView && view.isShown())
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
