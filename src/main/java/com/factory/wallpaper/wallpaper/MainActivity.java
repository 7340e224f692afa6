/*
 * Pages through a resource-defined number of bundled wallpaper previews, sets the previewed image
 * as the device wallpaper, and runs an AppBrain banner and interstitial. Page position p becomes
 * section p+1, which picks the raw resources "small_pic"+n for the preview and "pic"+n for the
 * wallpaper. onCreate stores the screen size and the page count, and later work sizes text and
 * bitmaps from them. A splash text covers the screen until a five-second timer hides it or shows
 * the interstitial if the adReady flag says one loaded. The first back press opens a rate popup
 * whose buttons end the activity.
 */
package com.factory.wallpaper.wallpaper;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.appbrain.AppBrain;
import com.appbrain.AppBrainBanner;
import com.appbrain.InterstitialBuilder;
import com.appbrain.InterstitialListener;
import com.best.wall.papers.whatsapp.newgeneration.beach.R;

import java.util.Random;

public class MainActivity extends AppCompatActivity
{
    /**
     * Read from an integer resource in onCreate; it is static so the static SectionFragment can
     * print it in its counter, and the adapter returns it as the page count.
     */
    static int pageCount;
    private SectionsPagerAdapter sectionsAdapter;
    private ViewPager viewPager;
    TextView splashText;
    /**
     * Set true by onAdLoaded and false on dismissal or load failure; read only by the five-second
     * splash timer.
     */
    boolean adReady=false;
    /**
     * Stays null until the first back press builds it, and onBackPressed uses that null check to
     * decide between showing the popup and finishing.
     */
    PopupWindow ratePopup;
    /**
     * Default display size in pixels, set in onCreate; it stays zero until then, but every reader
     * runs from later callbacks.
     */
    int screenWidth, screenHeight;
    private InterstitialBuilder adHelper;

    /**
     * Scales x and y separately so the result is exactly wantedWidth by wantedHeight, and the
     * caller must choose a height that keeps the aspect. Example: 1000x2000 to 540 wide and 1080
     * high gives factors 0.54 and 0.54. Filtering is off.
     */
    Bitmap scaleBitmap(Bitmap bitmap, int wantedHeight, int wantedWidth) {
        final int b_width = bitmap.getWidth();
        final int b_height = bitmap.getHeight();

        final Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale((float) wantedWidth / b_width, (float) wantedHeight / b_height);

        return Bitmap.createBitmap(bitmap, 0, 0, b_width, b_height, matrix, false);
    }

    /**
     * Puts the package name in place of the [PACK] placeholder and opens the resulting store
     * details URI with a VIEW intent.
     */
    public void openMarketPage(String packageName) {
        String url = "market://details?id=[PACK]";
        url = url.replace("[PACK]", packageName);
        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(myIntent);
    }

    /**
     * The drawable supplies only the dimensions, and the bitmap is decoded again for scaling. The
     * width becomes screenWidth and the height becomes screenWidth times height/width, which keeps
     * the aspect. Example: a 720x1280 image on a 1080-wide screen has ratio 1.777… and becomes
     * 1080x1920. If the resource is not a bitmap, the cast throws, and the caller's catch moves to
     * its fallback.
     */
    Bitmap loadScaledBitmap(int resourceId)
    {
        BitmapDrawable drawable=(BitmapDrawable)getResources().getDrawable(resourceId);
        float ratio=drawable.getBitmap().getHeight()/(float)drawable.getBitmap().getWidth();
        Log.w("TELA", screenHeight+" - "+screenWidth);
        Log.w("BITMAP", drawable.getBitmap().getHeight()+" - "+drawable.getBitmap().getWidth());
        Log.w("RATIO", ratio+"");
        Log.w("NEW BITMAP", (int)(screenWidth*ratio)+" - "+screenWidth);
        return scaleBitmap(BitmapFactory.decodeResource(getResources(), resourceId), (int) (screenWidth*ratio), screenWidth);
    }

    /**
     * Uses the cached view if onCreate has set it, and otherwise looks the view up again. The two
     * branches hide it with different visibility modes.
     */
    void hideSplash()
    {
        if(splashText!=null)
        {
            splashText.setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.txt_plash).setVisibility(View.GONE);
        }
    }

    /**
     * Builds the popup only on the first call, and later calls show the same instance again. Text
     * sizes are fractions of the screen width in pixels, using integer division. On a 1080-wide
     * screen that gives 108, 135 and 77, and 60 for the buttons.
     */
    void showRatePopup() {
        if(ratePopup==null)
        {
            LayoutInflater layoutInflater
                    = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.rate_me_layout, null);
            ratePopup = new PopupWindow(
                    popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ratePopup.setBackgroundDrawable(new ColorDrawable());
            TextView godBless=popupView.findViewById(R.id.god_bless_you);
            TextView pleaseRate=popupView.findViewById(R.id.text_pelase_rate);
            TextView rateStars=popupView.findViewById(R.id.text_rate_stars);

            Button rateYes=popupView.findViewById(R.id.btn_rate_me_yes);
            Button rateNo=popupView.findViewById(R.id.btn_rate_me_no);

            godBless.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth/10);
            rateStars.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth/8);
            pleaseRate.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth/14);
            rateYes.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth/18);
            rateNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth/18);

            popupView.findViewById(R.id.rate_me_layout_stage).setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            rateYes.setBackgroundResource(R.drawable.btn_rate);
            rateNo.setBackgroundResource(R.drawable.btn_rate);
            rateStars.setTextColor(ContextCompat.getColor(this, R.color.stars));
            godBless.setTextColor(Color.WHITE);
            pleaseRate.setTextColor(Color.WHITE);
            rateYes.setTextColor(Color.WHITE);
            rateNo.setTextColor(Color.WHITE);
            // Each button is 80% of the screen width, for example 864 px on a 1080-wide screen.
            rateYes.setWidth((int)(screenWidth*.8));
            rateNo.setWidth((int)(screenWidth*.8));

            // Opens the store page and the thanks toast, then ends the activity.
            rateYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openVote();
                    finish();
                }
            });

            rateNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    finish();
                }
            });
        }

        // The popup is MATCH_PARENT in both directions and is placed at 0,0 over main_content, so
        // it covers the window.
        ratePopup.showAtLocation((View) findViewById(R.id.main_content), Gravity.NO_GRAVITY, 0, 0);
    }

    @Override
    public void onBackPressed()
    {
        // The first back press creates and shows the rate popup and tries an interstitial; the
        // popup stays whether or not one shows. Once ratePopup exists, any further back press
        // finishes the activity.
        if(ratePopup==null)
        {
            showRatePopup();
            // The interstitial is requested only after the popup, so the popup stays behind it
            // whether or not an ad appears.
            adHelper.show(this);
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The banner color is picked at random from banner_colors with a time seed. nextInt throws
        // if that array is empty.
        AppBrain.initApp();
        AppBrainBanner banner = findViewById(R.id.appB_banner);
        Random rand = new Random();
        rand.setSeed(System.currentTimeMillis());
        int[] colors = getResources().getIntArray(R.array.banner_colors);
        banner.setColors(colors[rand.nextInt(colors.length)]);

        // Preloading starts here, and the listener keeps adReady in step with the load state.
        adHelper=InterstitialBuilder.create().preload(this);
        adHelper.setListener(new InterstitialListener() {

            @Override
            public void onDismissed(boolean b) {
                adReady=false;
                hideSplash();
                // A new interstitial is preloaded after each dismissal so a later show call has
                // one ready.
                adHelper.preload(MainActivity.this);
            }

            @Override
            public void onClick() {

            }

            @Override
            public void onAdFailedToLoad(InterstitialListener.InterstitialError error) {
                adReady=false;
            }

            @Override
            public void onPresented() {
            }

            @Override
            public void onAdLoaded() {
                adReady=true;
            }
        });

        // This must be set before the adapter is attached, because getCount returns it.
        pageCount=getResources().getInteger(R.integer.count);

        // Create the adapter that will return a fragment for each section
        // of the activity.
        sectionsAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        viewPager = findViewById(R.id.container);
        viewPager.setAdapter(sectionsAdapter);

        Button b=findViewById(R.id.set_wallpaper);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 300 ms delay lets the "working" snackbar appear before the wallpaper work
                // runs on the main thread.
                Snackbar.make(viewPager, getString(R.string.working), Snackbar.LENGTH_LONG).show();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final String msg_sucess=getString(R.string.success);
                        final String msg_failed=getString(R.string.failed);
                        try {
                            // The pager position is 0-based and the resources are 1-based, so page
                            // 0 maps to "pic1". getIdentifier returns 0 for a missing name, which
                            // makes the following calls throw.
                            int resid = getResources().getIdentifier("pic" + (viewPager.getCurrentItem() + 1), "raw", getPackageName());
                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                            wallpaperManager.setBitmap(loadScaledBitmap(resid));
                            Snackbar.make(viewPager, msg_sucess, Snackbar.LENGTH_LONG).show();
                        } catch (Exception e) {
                            // fall back to setting the unscaled resource
                            try {
                                // setResource hands the raw resource over without screen-width
                                // scaling. If this also throws, only the failure message is shown.
                                int resid = getResources().getIdentifier("pic" + (viewPager.getCurrentItem() + 1), "raw", getPackageName());
                                WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                                wallpaperManager.setResource(resid);
                                Snackbar.make(viewPager, msg_sucess, Snackbar.LENGTH_LONG).show();
                            } catch (Exception w) {
                                Snackbar.make(viewPager, msg_failed, Snackbar.LENGTH_LONG).show();
                            }
                        }
                    }
                }, 300);
            }
        });

        // The size is read after the click listener is set, but before either posted runnable can
        // run.
        screenWidth=getWindowManager().getDefaultDisplay().getWidth();
        screenHeight=getWindowManager().getDefaultDisplay().getHeight();

        splashText=findViewById(R.id.txt_plash);
        // Splash text is one seventh of the screen width, for example about 154 px on a 1080-wide
        // screen.
        splashText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth/7);
        splashText.setTypeface(Typeface.SERIF, Typeface.BOLD);

        // After five seconds, a loaded interstitial is shown and its dismissal hides the splash
        // through onDismissed. Otherwise the splash is hidden at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(adReady)
                {
                    adHelper.show(getBaseContext());
                } else {
                    hideSplash();
                }
            }
        }, 5000);
    }

    /**
     * Its View parameter fits a layout onClick binding. It opens a store search for a publisher
     * query.
     */
    public void openMoreApps(View view)
    {
        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Sample+Wallpaper+Studio"));
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(myIntent);
    }

    /**
     * Inflates a thanks layout into a toast stretched both ways, and sizes its texts with the same
     * width fractions as the rate popup. It opens this app's own store page before showing the
     * toast.
     */
    void openVote()
    {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_thanks, findViewById(R.id.toast_thanks_root));
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.FILL_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        TextView titulo=layout.findViewById(R.id.text_thanks);
        TextView corpo=layout.findViewById(R.id.text_opinion);
        TextView stars=layout.findViewById(R.id.text_tnx_stars);

        titulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth/10);
        stars.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth/8);
        corpo.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth/14);

        layout.findViewById(R.id.toast_thanks_root).setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));

        stars.setTextColor(ContextCompat.getColor(this, R.color.stars));
        titulo.setTextColor(Color.WHITE);
        corpo.setTextColor(Color.WHITE);

        openMarketPage(getPackageName());
        toast.show();
    }

    /**
     * Overload for layout onClick bindings; the view argument is ignored.
     */
    public void openVote(View view)
    {
        openVote();
    }

    /**
     * A fragment showing the preview of one wallpaper and its page counter.
     */
    public static class SectionFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * Fragments need a public no-argument constructor so the framework can recreate them. Data
         * goes through newInstance arguments instead.
         */
        public SectionFragment() {
        }

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static SectionFragment newInstance(int sectionNumber) {
            // The section number goes into the arguments bundle, which survives fragment
            // recreation, rather than into a field.
            SectionFragment fragment = new SectionFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
            // Shows the "small_pic"+n raw preview and an "n/total" counter, for example "3/10" for
            // the third of ten pages.
            View rootView = inflater.inflate(R.layout.fragment_main, container, false);
            ((ImageView)rootView.findViewById(R.id.section_label)).setImageResource(getResources().getIdentifier("small_pic" + getArguments().getInt(ARG_SECTION_NUMBER), "raw", getActivity().getPackageName()));
            ((TextView)rootView.findViewById(R.id.counter)).setText(getArguments().getInt(ARG_SECTION_NUMBER)+"/"+pageCount);
            return rootView;
        }
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Position 0 becomes section 1, matching the 1-based "pic" and "small_pic" names used for
         * the preview and the wallpaper.
         */
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            // Return a SectionFragment (defined as a static inner class above).
            return SectionFragment.newInstance(position + 1);
        }

        @Override
        public int getCount() {
            // Returns the static count read in onCreate.
            return pageCount;
        }

    }
}
