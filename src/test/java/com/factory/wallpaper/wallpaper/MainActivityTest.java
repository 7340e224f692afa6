package com.factory.wallpaper.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.best.wall.papers.whatsapp.newgeneration.beach.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void launchShowsSplashAndBannerThenHidesSplashAfterFiveSeconds() {
        long launched = SystemClock.uptimeMillis();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView splash = activity.findViewById(R.id.txt_plash);
        assertEquals(activity.getString(R.string.app_name), splash.getText().toString());
        assertEquals(View.VISIBLE, splash.getVisibility());
        int banner = ((ColorDrawable) activity.findViewById(R.id.appB_banner).getBackground()).getColor();
        boolean known = false;
        for (int color : activity.getResources().getIntArray(R.array.banner_colors)) {
            known |= color == banner;
        }
        assertTrue(known);

        idle(launched + 4999 - SystemClock.uptimeMillis());
        assertEquals(View.VISIBLE, splash.getVisibility());
        idle(5000);
        assertEquals(View.INVISIBLE, splash.getVisibility());
    }
}
