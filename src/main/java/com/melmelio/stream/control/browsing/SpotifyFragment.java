/*
 * Shows a screen with a link text and an open button, and hides the host activity's search view.
 * onCreateView inflates the layout and onViewCreated wires the views. The whole link text becomes
 * one clickable span that opens a web page chosen by the device language. The button hands off to
 * StreamControlActivity.openSpotify with the base class's activity reference.
 */
package com.melmelio.stream.control.browsing;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.melmelio.stream.control.R;
import com.melmelio.stream.control.StreamControlActivity;
import com.melmelio.stream.control.stack.ControlPointFragment;

import java.util.Locale;

public class SpotifyFragment extends ControlPointFragment {
    private static final String TAG = SpotifyFragment.class.getName();

    private TextView mLinkTextView;
    private TextView mOpenButton;

    public SpotifyFragment() { }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Wraps the entire string in a single ClickableSpan from 0 to its length, so a tap anywhere on
     * the text triggers onClick; a span flag of 0 is passed.
     */
    private SpannableStringBuilder addClickablePart(final String str) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(str);
        int start = 0;
        int end = str.length();

        ssb.setSpan(
                new ClickableSpan() {

                    @Override
                    public void updateDrawState(final TextPaint textPaint) {
                        // Reads resources from the fragment, so drawing the span needs the
                        // fragment to be attached; the link is drawn in the pressed color,
                        // underlined and fake-bold.
                        textPaint.setColor(getResources().getColor(R.color.pressed));
                        textPaint.setUnderlineText(true);
                        textPaint.setFakeBoldText(true);
                    }

                    @Override
                    public void onClick(View view) {
                        String lang = Locale.getDefault().getLanguage();
                        // Only it, fr, es and de keep their own code; every other language falls
                        // back to "us", so "en" or "nl" both give "us" while "fr" stays "fr".
                        if (!lang.equals("it") && !lang.equals("fr") && !lang.equals("es") && !lang.equals("de")) {
                            lang = "us";
                        }
                        // The language code fills the format argument of the URL string resource
                        // before it is opened through browseUri.
                        String url = getString(R.string.spotify_pub_url, lang);
                        browseUri(url, null);
                    }
                }, start, end, 0);

        return ssb;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLinkTextView = view.findViewById(R.id.link_text);
        mOpenButton = view.findViewById(R.id.open_app);

        String inittext = getString(R.string.service_spotify_connect_link);

        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan, and
        // onClick would never run.
        mLinkTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mLinkTextView.setText(addClickablePart(inittext), TextView.BufferType.SPANNABLE);

        mOpenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StreamControlActivity.openSpotify(mActivity);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.spotify_fragment, container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast requires the host activity to be a StreamControlActivity; any other host throws
        // ClassCastException.
        SearchView searchView = ((StreamControlActivity) getActivity()).getSearchView();
        if (searchView != null) {
            searchView.setVisibility(View.GONE);
        }
    }
}
