/*
 * Builds one tutorial page from resource ids and an optional broadcast action stored in its
 * arguments bundle. The static instantiate method packs the image, title, summary, an optional
 * glyph character, a link label and the action into the arguments; the shorter overload passes
 * (char)0 for no glyph. onViewCreated looks up the child views, and onActivityCreated then reads
 * the arguments and shows, hides or fills each view, treating an id of 0 as absent. A click on the
 * navigation or start button broadcasts the stored action and finishes the hosting activity.
 */
package com.melmelio.stream.control.overview;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melmelio.stream.control.R;
import com.melmelio.stream.control.common.StringUtils;

public class OverviewFragment extends Fragment implements View.OnClickListener {
    public static final String KEY_IMAGE = "image";
    public static final String KEY_NAV_ACTION = "nav_action";
    public static final String KEY_TITLE = "title";
    public static final String KEY_SUMMARY = "summary";
    public static final String KEY_NAV_BUTTON = "nav_button";
    public static final String KEY_FONT_CH = "key_font";
    private static final String KEY_FIRST_TIME = "first_time";


    private TextView mTitle;
    private TextView mSummary;
    private TextView mNavigationButton;
    private TextView mStartButton;
    private ImageView mImage;
    /**
     * Set only when a link resource is given. It stays null for pages without a button, and those
     * pages have no clickable button that could use it.
     */
    private String mAction;
    private boolean mFirstTime;
    private LinearLayout mStartButtonLayout;
    private FrameLayout mParentImage;
    private FrameLayout mInfoPage;

    /**
     * Overload for pages whose summary has no character to swap for a glyph. (char)0 is the value
     * onActivityCreated treats as none.
     */
    public static OverviewFragment instantiate(int image_res, int title_res, int summary_res,
                int nav_button_res, String nav_action_extra,
                boolean first_time) {

        return instantiate(image_res, title_res, summary_res, (char)0, nav_button_res,
                nav_action_extra,first_time);
    }

    public static OverviewFragment instantiate(int image_res, int title_res, int summary_res,
               char ch_to_replace, int nav_button_res, String nav_action_extra, boolean first_time) {

        Bundle args = new Bundle();
        args.putInt(KEY_IMAGE, image_res);
        args.putInt(KEY_TITLE, title_res);
        args.putInt(KEY_SUMMARY, summary_res);
        args.putChar(KEY_FONT_CH, ch_to_replace);
        args.putInt(KEY_NAV_BUTTON, nav_button_res);
        args.putString(KEY_NAV_ACTION, nav_action_extra);

        OverviewFragment overview_fragment = new OverviewFragment();

        // first_time lives in the arguments bundle so it survives recreation.
        args.putBoolean(KEY_FIRST_TIME, first_time);
        overview_fragment.setArguments(args);

        return overview_fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_overview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are only looked up here. Filling them waits for onActivityCreated, which runs
        // after this method.
        mParentImage = (FrameLayout) view.findViewById(R.id.parent_image);
        mInfoPage = (FrameLayout) view.findViewById(R.id.info_page_tuto);
        mImage = (ImageView)view.findViewById(R.id.image);
        mTitle = (TextView)view.findViewById(R.id.title);
        mSummary = (TextView)view.findViewById(R.id.summary);
        mNavigationButton = (TextView)view.findViewById(R.id.nav_button);
        mStartButton = (TextView) view.findViewById(R.id.start_button);
        mStartButtonLayout = (LinearLayout) view.findViewById(R.id.layout_start_button);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            mFirstTime = args.getBoolean(KEY_FIRST_TIME);
            int image_res = args.getInt(KEY_IMAGE);
            // A value of 0, which getInt also returns for a missing key, counts as no image and
            // collapses the view.
            if (image_res > 0) {
                mImage.setImageResource(image_res);
            }
            else {
                mImage.setVisibility(View.GONE);
            }

            int title_res = args.getInt(KEY_TITLE);
            if (title_res > 0) {
                mTitle.setText(title_res);
                // Only the welcome page gets the larger title. setTextSize(float) takes scaled
                // pixels, so 40 follows the user's font size setting.
                if (title_res == R.string.overview_welcome_title) {
                    mTitle.setTextSize(40);
                }
            }
            else {
                mTitle.setVisibility(View.GONE);
            }

            int button_res = args.getInt(KEY_NAV_BUTTON);
            if (button_res > 0) {
                mAction = args.getString(KEY_NAV_ACTION);
                // The finish page swaps the navigation button and the info page for the start
                // button. Both buttons share onClick and the same stored action.
                if (button_res == R.string.overview_finish_link) {
                    mNavigationButton.setVisibility(View.GONE);
                    // findViewById returns null when the inflated layout lacks this id, so this
                    // view is checked before use while the others are not.
                    if (mStartButtonLayout != null) {
                        mStartButtonLayout.setVisibility(View.VISIBLE);
                    }
                    mStartButton.setVisibility(View.VISIBLE);
                    mStartButton.setOnClickListener(this);
                    mInfoPage.setVisibility(View.GONE);
                }
                else {
                    if (mStartButtonLayout != null) {
                        mStartButtonLayout.setVisibility(View.GONE);
                    }
                    mStartButton.setVisibility(View.GONE);
                    mInfoPage.setVisibility(View.VISIBLE);
                    mNavigationButton.setText(button_res);
                    mNavigationButton.setOnClickListener(this);

                    // First time we do not want to make the button visible.
                    mNavigationButton.setVisibility(mFirstTime ? View.INVISIBLE : View.VISIBLE);
                }
            }
            else {
                mNavigationButton.setVisibility(View.GONE);
            }

            // In portrait, the finish page pushes its image inward by margin_finish_tuto on the
            // left, top and right and keeps the existing bottom margin. For example, margins of 8
            // px with a 16 px dimension become 24 px on those three sides.
            if (R.string.overview_finish_link == button_res
                    && getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_PORTRAIT) {
                LinearLayout.LayoutParams layoutParams =
                        (LinearLayout.LayoutParams) mParentImage.getLayoutParams();

                int marginFinishTuto = (int) getResources().getDimension(R.dimen.margin_finish_tuto);
                layoutParams.setMargins(layoutParams.leftMargin + marginFinishTuto,
                                    layoutParams.topMargin + marginFinishTuto,
                                    layoutParams.rightMargin + marginFinishTuto,
                                    layoutParams.bottomMargin);

                mParentImage.setLayoutParams(layoutParams);
            }

            int summary_res = args.getInt(KEY_SUMMARY);
            if (summary_res > 0) {
                // Without a glyph character the summary stays a plain SpannableString. With one,
                // StringUtils.setCustomFontTypeSpan is given the same string, the character and
                // the tutorial_glyphs font, and its result replaces the plain text.
                SpannableString text = new SpannableString(getString(summary_res));
                char char_to_replace = args.getChar(KEY_FONT_CH);
                if (char_to_replace != (char)0) {
                    text = StringUtils.setCustomFontTypeSpan(getContext(), getString(summary_res),
                            char_to_replace, R.font.tutorial_glyphs);
                }
                mSummary.setText(text, TextView.BufferType.SPANNABLE);
            }
            else {
                mSummary.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons send the action as an implicit broadcast with no extras and then close the
        // tutorial activity, so every link leaves the overview.
        if (v == mNavigationButton || v == mStartButton) {
            Intent intent = new Intent(mAction);
            getActivity().sendBroadcast(intent);
            getActivity().finish();
        }
    }
}
