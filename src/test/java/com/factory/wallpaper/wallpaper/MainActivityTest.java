/*
 * Robolectric tests that launch MainActivity on a 360x640dp xhdpi screen and check its splash,
 * banner, pages, wallpaper setting, rate popup and store links. Each test drives the main looper
 * by hand: idle advances the clock in small steps, and runOneTask runs a single posted task. The
 * interstitial checks rely on the InterstitialBuilder shown under stubs, whose preload reports a
 * load on the next main-looper task and whose show dismisses at once. The activity's adReady field
 * shows whether an ad is waiting. shows searches the window's views for a message, and
 * assertStoreOpened takes the intent of the next started activity.
 */
package com.factory.wallpaper.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.best.wall.papers.whatsapp.newgeneration.beach.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * xhdpi doubles dp, so the screen is 720x1280 px, the size the wallpaper test expects. Native
 * graphics make getPixel read the real decoded colours.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /** Lets millis pass in steps, so that each animation frame on the way is run. */
    private static void idle(long millis) {
        // For example, idle(120) advances 50, 50, then 20 ms. Zero or a negative value advances
        // nothing.
        for (long step; millis > 0; millis -= step) {
            step = Math.min(millis, 50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
        }
    }

    private static MainActivity launch() {
        // setup() takes the activity through create, start, resume and visible, so the views and
        // the first posted tasks are ready.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Whether a TextView under view shows text, as a snackbar's does. */
    private static boolean shows(View view, String text) {
        // Depth-first search that stops at the first match. The instanceof check in the loop makes
        // a plain view end the recursion.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static void assertStoreOpened(MainActivity activity, String url) {
        // getNextStartedActivity removes the intent it returns. If no activity was started it
        // gives null, and the next line then throws, failing the test.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    @Test
    public void launchShowsSplashAndBannerThenHidesSplashAfterFiveSeconds() {
        // The time is taken before setup runs, so the 4999 ms wait is counted from launch and not
        // from after setup's own idling.
        long launched = SystemClock.uptimeMillis();
        MainActivity activity = launch();
        TextView splash = activity.findViewById(R.id.txt_plash);
        assertEquals(activity.getString(R.string.app_name), splash.getText().toString());
        assertEquals(View.VISIBLE, splash.getVisibility());
        // The banner shows its colour as a ColorDrawable background, and that colour must be one
        // of banner_colors.
        int banner = ((ColorDrawable) activity.findViewById(R.id.appB_banner).getBackground()).getColor();
        boolean known = false;
        for (int color : activity.getResources().getIntArray(R.array.banner_colors)) {
            known |= color == banner;
        }
        assertTrue(known);

        // Idles to 1 ms short of five seconds after launch. If setup took 300 ms, this idles 4699
        // ms.
        idle(launched + 4999 - SystemClock.uptimeMillis());
        assertEquals(View.VISIBLE, splash.getVisibility());
        idle(5000);
        assertEquals(View.INVISIBLE, splash.getVisibility());
        // Once the splash hides, the preload for the next interstitial has already reported a
        // load.
        assertTrue("the next interstitial is loaded", activity.adReady);
    }

    @Test
    public void pagesShowEachPreviewAndCounter() {
        MainActivity activity = launch();
        ViewPager pager = activity.findViewById(R.id.container);
        assertEquals(3, pager.getAdapter().getCount());
        // The pager scrolls smoothly, so the idle lets the scroll and the page's fragment creation
        // finish.
        pager.setCurrentItem(2);
        idle(1000);
        // FragmentPagerAdapter tags each page's fragment as android:switcher:<pager
        // id>:<position>.
        View page = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container + ":2").getView();
        // The counter shows position plus one over the page count, so index 2 shows 3/3.
        assertEquals("3/3", ((TextView) page.findViewById(R.id.counter)).getText().toString());
        Bitmap preview = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.section_label)).getDrawable()).getBitmap();
        assertEquals(0xFFFF8A65, preview.getPixel(0, 0));
    }

    @Test
    public void setWallpaperScalesTheShownPictureToTheScreenWidth() {
        ShadowChoreographer.setPaused(true);
        MainActivity activity = launch();
        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(1);
        // Sets the picture on page 1 (the second page). After 100 ms the working message is shown,
        // and after 1000 ms more the result and the success message are in place.
        activity.findViewById(R.id.set_wallpaper).performClick();
        idle(100);
        assertTrue(shows(activity.getWindow().getDecorView(), activity.getString(R.string.working)));

        idle(1000);
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // 720 is the 360dp screen width at 2x.
        assertEquals(720, wallpaper.getWidth());
        assertEquals(1280, wallpaper.getHeight());
        assertEquals(0xFFE0C08A, wallpaper.getPixel(0, 0));
        assertTrue(shows(activity.getWindow().getDecorView(), activity.getString(R.string.success)));
    }

    @Test
    public void setWallpaperFallsBackToTheUnscaledResource() {
        MainActivity activity = launch();
        // With a zero width, the test expects the wallpaper to be set straight from R.raw.pic1,
        // the first page's resource, and not from a scaled bitmap.
        activity.screenWidth = 0;
        activity.findViewById(R.id.set_wallpaper).performClick();
        idle(1000);
        assertTrue(WallpaperManager.getInstance(activity).hasResourceWallpaper(R.raw.pic1));
        assertTrue(shows(activity.getWindow().getDecorView(), activity.getString(R.string.success)));
    }

    @Test
    public void firstBackShowsRatePopupWithOrWithoutInterstitialThenBackFinishes() {
        MainActivity activity = launch();
        // setup has already run the preload's posted task, so an ad is waiting here. The first
        // back shows it, which clears adReady.
        activity.onBackPressed();
        assertTrue(activity.ratePopup.isShowing());
        assertFalse("the loaded interstitial was shown", activity.adReady);
        View popup = activity.ratePopup.getContentView();
        // getTextSize and getMinWidth give pixels, twice the layout values at xhdpi. For example,
        // 576 px is 288dp.
        assertEquals(72f, ((TextView) popup.findViewById(R.id.god_bless_you)).getTextSize(), 0);
        assertEquals(90f, ((TextView) popup.findViewById(R.id.text_rate_stars)).getTextSize(), 0);
        assertEquals(51f, ((TextView) popup.findViewById(R.id.text_pelase_rate)).getTextSize(), 0);
        Button yes = popup.findViewById(R.id.btn_rate_me_yes);
        assertEquals(40f, yes.getTextSize(), 0);
        assertEquals(576, yes.getMinWidth());

        // A second back, while the popup is showing, finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        activity = launch();
        // Tasks run one at a time, so the loop stops right after the splash hides, before the next
        // interstitial's load task runs. The back below then finds no ad to show, but it still
        // opens the popup.
        while (activity.findViewById(R.id.txt_plash).getVisibility() == View.VISIBLE) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertFalse("the splash's interstitial is shown and the next not yet loaded", activity.adReady);
        activity.onBackPressed();
        assertTrue(activity.ratePopup.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void ratePopupYesRatesAndFinishesNoFinishes() {
        MainActivity activity = launch();
        activity.onBackPressed();
        activity.ratePopup.getContentView().findViewById(R.id.btn_rate_me_yes).performClick();
        // Yes opens the app's own store page, shows the thanks toast with its custom view, and
        // finishes.
        assertStoreOpened(activity, "market://details?id=com.best.wall.papers.whatsapp.newgeneration.beach");
        assertEquals(R.id.toast_thanks_root, ShadowToast.getLatestToast().getView().getId());
        assertTrue(activity.isFinishing());

        activity = launch();
        activity.onBackPressed();
        activity.ratePopup.getContentView().findViewById(R.id.btn_rate_me_no).performClick();
        assertTrue(activity.isFinishing());
        // No finishes without starting any activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void mainScreenButtonsOpenTheStore() {
        MainActivity activity = launch();
        // The store buttons are found by their place next to set_wallpaper, so this depends on
        // children 1 and 2 keeping their order in the layout.
        ViewGroup buttons = (ViewGroup) activity.findViewById(R.id.set_wallpaper).getParent();
        buttons.getChildAt(1).performClick();
        assertStoreOpened(activity, "market://details?id=com.best.wall.papers.whatsapp.newgeneration.beach");
        assertEquals(R.id.toast_thanks_root, ShadowToast.getLatestToast().getView().getId());
        // Unlike Yes in the popup, this rate button leaves the activity running.
        assertFalse(activity.isFinishing());

        buttons.getChildAt(2).performClick();
        // Child 2 opens a store search by publisher name, not a single app's page.
        assertStoreOpened(activity, "market://search?q=pub:Sample+Wallpaper+Studio");
    }
}
