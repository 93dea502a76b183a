/*
 * Shows the current news page for the device language in the web view of its WebFragment and
 * records it as read. On each resume it asks the application's NewsHandler for the page, clears
 * its unread flag and saves its id in shared preferences. A later NewsHandler reads that id in its
 * constructor and marks the same news as read.
 */
package com.melmelio.stream.control;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.melmelio.stream.control.common.Log;

import java.util.Locale;

public class NewsReaderActivity extends WebActivity {

    NewsLocalized newsLocalized;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setTitle(R.string.drawer_news);
    }

    @Override
    public void onResume(){
        super.onResume();

        NewsHandler newsHandler = ((StreamControlApplication) getApplicationContext()).getNewsHandler();
        // getNews falls back to English; null means no manifest has loaded yet or there is neither
        // a matching nor an English entry.
        newsLocalized = newsHandler.getNews(Locale.getDefault().getLanguage());

        if (newsLocalized != null){

            newsLocalized.setUnread(false);

            // The id is saved below even if the container does not hold a WebFragment.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if(fragment instanceof WebFragment) {
                WebFragment webFragment = (WebFragment) fragment;

                //load the News webpage URL
                WebView webview = webFragment.mWebView;

                webview.setWebViewClient(new WebViewClient(){

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {

                        // PDF links are opened through an online document viewer instead;
                        // returning true tells the WebView this load is handled here.
                        if (url.endsWith(".pdf")) {
                            view.loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url=" + url);
                            return true;
                        }
                        return false; // leave url loading to this WebView
                    }

                });

                webview.loadUrl(newsLocalized.newsURL);
            }

            SharedPreferences preferences = getSharedPreferences(StreamControlActivity.PREF_NAME_STREAMCONTROL, Context.MODE_PRIVATE);
            // apply() writes asynchronously and reports no result.
            preferences.edit()
                    .putString(NewsHandler.LAST_KNOWN_NEWS_ID_PREFS_ID, newsLocalized.getId())
                    .apply();

        } else {
            Log.e(getClass().getName(), "onResume() news not found for language " + Locale.getDefault().getLanguage());
        }
    }
}
