/*
 * Fetches a news manifest in JSON and turns it into one NewsLocalized per language. The manifest
 * comes over HTTP with Volley, or from a raw resource in debug mode. loadNews clears the previous
 * map and starts the load. When the network answer arrives, the response listener parses it and
 * notifies the NewsHandlerListener, so getNews returns null until then. Each entry is marked
 * unread unless its id matches the id saved in shared preferences, which is read once in the
 * constructor.
 */
package com.melmelio.stream.control;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.melmelio.stream.control.common.Log;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsHandler {

    RequestQueue mRequestQueue;
    NewsHandlerListener listener;


    /**
     * Set to false by a failed request; nothing shown here sets it back.
     */
    boolean newsAvailable = true;

    SharedPreferences preferences;
    String lastKnownNewsID;

    String news_root_url;
    String news_file_url;

    Context context;

    /**
     * Keyed by language code; when several ads list the same language, the last one parsed wins.
     */
    HashMap<String, NewsLocalized> newsMapByLang = new HashMap<>();

    boolean IS_JSON_DEBUG_MODE = false;

    public static final String LAST_KNOWN_NEWS_ID_PREFS_ID = "LAST_KNOWN_NEWS_ID";

    NewsHandler(String news_root_url, Context _context){
        this.news_root_url = news_root_url;
        // The manifest is expected directly under the root URL.
        this.news_file_url = news_root_url + "/manifest.json";
        context = _context;
        preferences = context.getSharedPreferences(StreamControlActivity.PREF_NAME_STREAMCONTROL, Context.MODE_PRIVATE);
        lastKnownNewsID = preferences.getString(LAST_KNOWN_NEWS_ID_PREFS_ID, "");

    }

    /**
     * Volley delivers this on the main thread, so the map is filled and the listener called there.
     */
    Response.Listener<String> response_listener = response -> {
        // Record the received URLs
        loadNewsInfosFromJSONString(response);

        // The listener is called even when parsing failed, since the JSON exception is caught
        // inside.
        if(listener != null){
            listener.onNewsReceived();
        }
    };
    Response.ErrorListener response_error_listener = error -> {
        Log.e(getClass().getName(), "response_error_listener.onErrorResponse() NEWS NOT FOUND : error = " + error);
        newsAvailable = false;
    };

    public void loadNews(){
        newsMapByLang.clear();

        if (IS_JSON_DEBUG_MODE) {
            //added only for debugging News Banners display
            InputStream inputStream = context.getResources().openRawResource(R.raw.test_news_json_file);
            // The \A delimiter matches only the start of input, so next() returns the whole
            // resource as one string.
            Scanner s = new Scanner(inputStream).useDelimiter("\\A");
            String news_info = s.next();

            //populate the list of news per Language;
            loadNewsInfosFromJSONString(news_info);

            if (listener != null) {
                listener.onNewsReceived();
            }
        } else {
            StringRequest stringRequest = new StringRequest(Request.Method.GET, news_file_url, response_listener, response_error_listener);
            getRequestQueue().add(stringRequest);
        }
    }

    public void setListener(NewsHandlerListener _listener){
        listener = _listener;
    }

    public NewsLocalized getNews(String language){
        NewsLocalized news = newsMapByLang.get(language);
        if (news == null) {
            //if no JSOn object matching the required Language is found, select English version (by default)
            news = newsMapByLang.get("en");
        }
        return news;
    }

    private void loadNewsInfosFromJSONString(String JSONString) {

        try {
            JSONObject newsMainInfo = new JSONObject(JSONString);
            // Version and name are required, since getString throws if they are absent, though
            // only name and id are kept.
            String newsFormatVersion = newsMainInfo.getString("v");
            String newsName = newsMainInfo.getString("name");
            String newsID = newsMainInfo.getString("id");

            JSONArray newsAds = newsMainInfo.getJSONArray("ads");

            for (int i = 0; i < newsAds.length(); i++) {

                JSONObject newsAd = newsAds.getJSONObject(i);

                // The root and the ad url are joined without a separator, so ad urls must start
                // with their own slash.
                String newsDataFileURL = news_root_url+newsAd.getString("url");

                JSONArray newsAdLanguages = newsAd.getJSONObject("conditions").getJSONArray("language");

                for (int j = 0; j<newsAdLanguages.length(); j++){

                    String language = newsAdLanguages.getString(j);

                    // For ad url "/ads/%language%/index.html" and language "de", the page becomes
                    // the root followed by "/ads/de/index.html".
                    String newsFileURL = newsDataFileURL.replace("%language%", language);

                    NewsLocalized newsLocalized = new NewsLocalized(newsID, language, newsName, newsFileURL);
                    newsMapByLang.put(language, newsLocalized);

                    if (lastKnownNewsID.equals(newsID)){
                        newsLocalized.setUnread(false);
                    } else {
                        newsLocalized.setUnread(true);
                    }

                }

            }

        } catch (JSONException e) {
            // A malformed manifest stops parsing at that point; entries already put in the map
            // remain.
            e.printStackTrace();
        }

    }

    public RequestQueue getRequestQueue() {
        // Created on first use and reused for later loads.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context);
        }
        return mRequestQueue;
    }
}
