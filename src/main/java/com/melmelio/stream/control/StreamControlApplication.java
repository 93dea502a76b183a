package com.melmelio.stream.control;

import com.melmelio.stream.control.common.StringUtils;
import com.melmelio.stream.control.stack.DlnaApplication;
import com.parse.Parse;

/**
 * The application: on top of the stack start-up of DlnaApplication, it starts the Parse SDK (the
 * voice-assistant accounts) and creates the news and warranty handlers, loading the news once.
 * The hosts come from res/values/settings.xml, each overridable by a system property of the same
 * name.
 */
public class StreamControlApplication
    extends DlnaApplication
{
    /**
     * State of the app-to-app account linking: REQ_DONE once the linking request was sent, then
     * OK or ERR from its answer. The screens that show the result set it back to UNKNOWN.
     */
    public enum App2AppState
    {
        APP2APP_UNKNOWN, APP2APP_REQ_DONE, APP2APP_OK, APP2APP_ERR
    }

    public static StreamControlApplication instance;

    private App2AppState mApp2AppState = App2AppState.APP2APP_UNKNOWN;
    private NewsHandler mNewsHandler;
    private WarrantyHandler mWarrantyHandler;

    @Override
    public void onCreate()
    {
        instance = this;
        super.onCreate();
        // Parse must be initialized before any ParseUser call.
        Parse.initialize(new Parse.Configuration.Builder(this)
            .applicationId(getSetting(R.string.parse_application_id))
            .server(getSetting(R.string.parse_server_url))
            .build());
        mNewsHandler = new NewsHandler(getSetting(R.string.news_root_url), this);
        mNewsHandler.loadNews();
        mWarrantyHandler = new WarrantyHandler(getSetting(R.string.warranty_root_url), this);
    }

    /**
     * Returns the string resource resId, unless a system property named like the resource is set.
     */
    private String getSetting(int resId)
    {
        return System.getProperty(getResources().getResourceEntryName(resId), getString(resId));
    }

    public static String decode(String input)
    {
        return StringUtils.decode(input);
    }

    public NewsHandler getNewsHandler()
    {
        return mNewsHandler;
    }

    public WarrantyHandler getWarrantyHandler()
    {
        return mWarrantyHandler;
    }

    public App2AppState getApp2AppState()
    {
        return mApp2AppState;
    }

    public void setApp2AppState(App2AppState state)
    {
        mApp2AppState = state;
    }
}
