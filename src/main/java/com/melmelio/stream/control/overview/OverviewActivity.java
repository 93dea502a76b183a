/*
 * Shows a swipeable sequence of tutorial pages and tints the content background and status bar as
 * the user swipes between them. onCreate wires a ViewPager to the private Adapter and a
 * PagerCircleStrip indicator, then setupViewPager fills the adapter with OverviewFragment pages,
 * each paired with a window color and a status bar color. While the pager scrolls, onPageScrolled
 * blends the colors of the current and next page by the scroll offset, and page selection only
 * redraws the indicator. The skip button finishes the activity, and the listener registered in
 * onCreate is removed again in onDestroy.
 */
package com.melmelio.stream.control.overview;

import android.animation.ArgbEvaluator;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melmelio.stream.control.R;
import com.melmelio.stream.control.WindowCompat;
import com.melmelio.stream.control.widget.PagerCircleStrip;

import java.util.ArrayList;

public class OverviewActivity extends AppCompatActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener {
    private ViewPager mPager;
    private PagerCircleStrip mIndicator;
    private Button mSkip;

    /**
     * Holds the pages and their colors. It is attached to the pager before any page is added,
     * which is why its add method notifies the pager on every insert.
     */
    private Adapter mAdapter;

    /**
     * Read from the launching intent's first_time_launch extra, which defaults to false, and
     * forwarded to every page so the fragments can keep their link buttons invisible on a first
     * launch.
     */
    private boolean mFirstTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overview);

        // setStatusBarColor only takes effect when the window draws the system bar backgrounds and
        // the status bar is not translucent. The starting color matches the first page's status
        // bar color.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.primary_dark));

        mFirstTime = getIntent().getBooleanExtra("first_time_launch", false);
        mPager = (ViewPager)findViewById(R.id.pager);
        mIndicator = (PagerCircleStrip)findViewById(R.id.indicator);
        mSkip = (Button)findViewById(R.id.skip);

        mAdapter = new Adapter(getSupportFragmentManager());

        mPager.setAdapter(mAdapter);
        mPager.addOnPageChangeListener(this);

        // The strip is bound while the adapter is still empty, and setupIndicator is called later
        // to request a redraw.
        mIndicator.setupWithViewPager(mPager);

        mSkip.setOnClickListener(this);

        // Pages are added before setupIndicator, so the redraw request comes after the adapter
        // holds every page.
        setupViewPager();
        setupIndicator();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the listener registered in onCreate so the pager stops calling back into a
        // destroyed activity.
        mPager.removeOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the skip button is registered with this listener. Finishing here closes the
        // tutorial without sending any broadcast.
        if (v == mSkip) {
            finish();
        }
    }

    /**
     * position is the left page of the visible pair, and positionOffset runs from 0 to 1 toward
     * position + 1. Blending the two pages' colors by that offset shifts the tint gradually during
     * a swipe.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The last page has no following page, so reading position + 1 there would run past the
        // adapter's lists. With the 13 pages added here, position 12 takes the else branch and
        // uses its own colors unchanged.
        if (position < mAdapter.getCount() - 1) {
            ArgbEvaluator evaluator = new ArgbEvaluator();

            // ArgbEvaluator interpolates each ARGB channel separately. With an offset of 0.5
            // between two equal colors, as every page here uses primary_dark, the result is that
            // same color.
            int color = (int)evaluator.evaluate(positionOffset, mAdapter.getWindowColor(position),
                    mAdapter.getWindowColor(position + 1));

            findViewById(android.R.id.content).setBackgroundColor(color);

            int color_status_bar = (int)evaluator.evaluate(positionOffset, mAdapter.getStatusBarColor(position),
                    mAdapter.getStatusBarColor(position + 1));

            WindowCompat.setStatusBarColor(getWindow(), color_status_bar);

        } else {
            int color = mAdapter.getWindowColor(position);
            findViewById(android.R.id.content).setBackgroundColor(color);

            int color_status_bar = mAdapter.getStatusBarColor(position);
            WindowCompat.setStatusBarColor(getWindow(), color_status_bar);
        }
    }

    @Override
    public void onPageSelected(int position) {
        setupIndicator();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Pages appear in the order they are added, and each call pairs a fragment with its window
     * color and status bar color at the same index.
     */
    private void setupViewPager() {
        // OverviewFragment instantiate parameters:
        // image, title, summary, [replacement_char,] link, action, first_time.
        // The action is broadcast when the user clicks on the link button.

        // Welcome page
        mAdapter.add(OverviewFragment.instantiate(R.drawable.splash_screen,
                R.string.overview_welcome_title, R.string.overview_welcome_summary,
                0, "", mFirstTime),
                ContextCompat.getColor(this, R.color.primary_dark),
                ContextCompat.getColor(this, R.color.primary_dark));

        mAdapter.add(OverviewFragment.instantiate(R.drawable.overview_bottom_sheet,
                R.string.overview_navigate_title, R.string.overview_navigate_summary,
                0, "", mFirstTime),
                ContextCompat.getColor(this, R.color.primary_dark),
                ContextCompat.getColor(this, R.color.primary_dark));

        mAdapter.add(OverviewFragment.instantiate(R.drawable.overview_zone_select,
                R.string.overview_zone_select_title, R.string.overview_zone_select_summary,
                R.string.overview_zone_select_link, "com.melmelio.stream.control.action.OPEN_ZONE_MENU", mFirstTime),
                ContextCompat.getColor(this, R.color.primary_dark),
                ContextCompat.getColor(this, R.color.primary_dark));

        // Passing a char selects the overload that renders that character of the summary in the
        // tutorial glyph font. A link resource of 0 leaves the page without a navigation button.
        mAdapter.add(OverviewFragment.instantiate(R.drawable.overview_edit_zone,
                R.string.overview_edit_zone_title, R.string.overview_edit_zone_summary,
                'A', 0, "", mFirstTime),
                ContextCompat.getColor(this, R.color.primary_dark),
                ContextCompat.getColor(this, R.color.primary_dark));

        mAdapter.add(OverviewFragment.instantiate(R.drawable.overview_favorites,
                R.string.overview_favorites_title, R.string.overview_favorites_summary,
                R.string.overview_favorites_link, "com.melmelio.stream.control.action.OPEN_MY_FAVORITES", mFirstTime),
                ContextCompat.getColor(this, R.color.primary_dark),
                ContextCompat.getColor(this, R.color.primary_dark));

        mAdapter.add(OverviewFragment.instantiate(R.drawable.overview_edit_service,
                R.string.overview_edit_service_title, R.string.overview_edit_service_summary,
                0, "", mFirstTime),
                ContextCompat.getColor(this, R.color.primary_dark),
                ContextCompat.getColor(this, R.color.primary_dark));

        mAdapter.add(OverviewFragment.instantiate(R.drawable.overview_media_menu,
                R.string.overview_media_menu_title, R.string.overview_media_menu_summary,
                0, "", mFirstTime),
                ContextCompat.getColor(this, R.color.primary_dark),
                ContextCompat.getColor(this, R.color.primary_dark));

        mAdapter.add(OverviewFragment.instantiate(R.drawable.overview_speakers,
                R.string.overview_speaker_title, R.string.overview_speaker_summary,
                'D', R.string.overview_speaker_link, "com.melmelio.stream.control.action.OPEN_SPEAKER_OPTIONS",
                mFirstTime),
                ContextCompat.getColor(this, R.color.primary_dark),
                ContextCompat.getColor(this, R.color.primary_dark));

        mAdapter.add(OverviewFragment.instantiate(R.drawable.overview_play_queue,
                R.string.overview_play_queue_title, R.string.overview_play_queue_summary,
                'B', 0, "", mFirstTime),
                ContextCompat.getColor(this, R.color.primary_dark),
                ContextCompat.getColor(this, R.color.primary_dark));

        mAdapter.add(OverviewFragment.instantiate(R.drawable.overview_ch_mapping,
                R.string.overview_ch_mapping_title, R.string.overview_ch_mapping_summary,
                0, "", mFirstTime),
                ContextCompat.getColor(this, R.color.primary_dark),
                ContextCompat.getColor(this, R.color.primary_dark));

        mAdapter.add(OverviewFragment.instantiate(R.drawable.overview_voice_control,
                R.string.overview_voice_control_title, R.string.overview_voice_control_summary,
                R.string.overview_voice_control_link,
                "com.melmelio.stream.control.action.OPEN_VOICE_CONTROL", mFirstTime),
                ContextCompat.getColor(this, R.color.primary_dark),
                ContextCompat.getColor(this, R.color.primary_dark));

        mAdapter.add(OverviewFragment.instantiate(R.drawable.overview_audio_settings,
                R.string.overview_audio_settings_title, R.string.overview_audio_settings_summary,
                R.string.overview_audio_settings_link, "com.melmelio.stream.control.action.OPEN_AUDIO_SETTINGS",
                mFirstTime),
                ContextCompat.getColor(this, R.color.primary_dark),
                ContextCompat.getColor(this, R.color.primary_dark));

        // Title and summary ids of 0 make the fragment hide those views. overview_finish_link is
        // the resource the fragment checks to show its start button instead of the navigation
        // button.
        mAdapter.add(OverviewFragment.instantiate(R.drawable.splash_screen,  0, 0,
                R.string.overview_finish_link, "com.melmelio.stream.control.action.START_USING_APP",
                mFirstTime),
                ContextCompat.getColor(this, R.color.primary_dark),
                ContextCompat.getColor(this, R.color.primary_dark));
    }

    /**
     * Calls invalidate on the strip. It runs once after setup and again on each page selection.
     */
    private void setupIndicator() {
        mIndicator.invalidate();
    }

    /**
     * Keeps three parallel lists that add grows together, so index i in each list belongs to page
     * i. The color getters throw IndexOutOfBoundsException for a position outside 0 to getCount()
     * - 1.
     */
    private static class Adapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> mFragments = new ArrayList<>();
        private ArrayList<Integer> mWindowColors = new ArrayList<>();
        private ArrayList<Integer> mStatusBarColors = new ArrayList<>();

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        public void add(Fragment fragment, int window_color, int status_bar_color) {
            mFragments.add(fragment);
            mWindowColors.add(window_color);
            mStatusBarColors.add(status_bar_color);
            // The adapter is already attached to the pager when pages are added, so the pager must
            // be told after each insert that the count changed.
            notifyDataSetChanged();
        }

        public int getWindowColor(int position) {
            return mWindowColors.get(position);
        }

        public int getStatusBarColor(int position) {
            return mStatusBarColors.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance created in setupViewPager. FragmentPagerAdapter calls this only
            // when the fragment manager does not already hold a fragment for the position.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }
}
