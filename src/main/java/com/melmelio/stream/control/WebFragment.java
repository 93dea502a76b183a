package com.melmelio.stream.control;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

/**
 * A WebView filling the fragment. It loads the url argument, when there is one, and follows links
 * itself; JavaScript is on, as web pages such as the speaker dashboard need it.
 */
public class WebFragment extends Fragment {

    private static final String ARG_URL = "url";

    WebView mWebView;

    public static WebFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        WebFragment fragment = new WebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebView = new WebView(getActivity());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        String url = getArguments().getString(ARG_URL);
        if (url != null) {
            mWebView.loadUrl(url);
        }
        return mWebView;
    }
}
