/*
 * Checks that the splash screen starts MainActivity two seconds after it opens and then finishes,
 * and that with no active network it adds a warning and stays.
 */
package com.ixronix.meetmeena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronix.meetmeena.activity.MainActivity;
import com.ixronix.meetmeena.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void withNetworkOpensHomeAfterTwoSeconds() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The test lets the main looper run until the icon has a drawable, and only then moves the
        // clock.
        TestSupport.waitUntil(() -> ((ImageView) splash.findViewById(R.id.ivSplashIcon)).getDrawable() != null);

        // 1.9 seconds start nothing and a further 0.2 seconds do, which pins the hand-off between
        // those two points.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutNetworkWarnsAndStays() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network stands for no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Five seconds is well past the two-second hand-off, so staying put is not a matter of
        // timing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        RelativeLayout layout = splash.findViewById(R.id.lytSplash);
        // The warning is expected as the layout's last child, added after the inflated views.
        TextView warning = (TextView) layout.getChildAt(layout.getChildCount() - 1);
        assertNotNull(warning);
        assertEquals(splash.getString(R.string.no_internet_warning), warning.getText().toString());
    }
}
