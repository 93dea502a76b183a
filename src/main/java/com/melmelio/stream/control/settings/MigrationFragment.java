/*
 * Runs a step-by-step export of local app data (saved playlists, favorite tracks and radios,
 * shared preferences, and per-speaker voice control state) into one JSON object. It then posts
 * that object to a backend, asks each reachable speaker to migrate its music service credentials,
 * and finally opens another app with the share link returned by the backend. The steps sit in a
 * static ordered list. A click runs the first one, and each step works on its own thread and ends
 * by calling callNextStep, which marks it finished and runs the entry at the next index. Progress
 * lives in static fields so a view rebuilt while the fragment lives can show it again. UI updates
 * go through isAlive checks and runOnUiThread, and onDestroy clears the shared state and
 * interrupts the current worker thread.
 */
package com.melmelio.stream.control.settings;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.melmelio.stream.control.PlaylistManager;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.Requests;
import com.melmelio.stream.control.StreamControlApplication;
import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.common.model.OnSingleClickListener;
import com.melmelio.stream.control.stack.ControlPointFragment;
import com.melmelio.stream.control.stack.Speaker;
import com.melmelio.stream.control.stack.SpeakerModule;
import com.google.gson.JsonSyntaxException;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The static step functions reach this fragment's views through sInstance, so only the most
 * recently created instance receives progress updates.
 */
public class MigrationFragment extends ControlPointFragment implements View.OnClickListener {

    /**
     * Key under which newInstance stores the speaker UDN; onCreate reads it back with the same
     * literal "udn", so the two must stay equal.
     */
    public  static final String EXTRA_UDN = "udn";
    private static final String TAG = MigrationFragment.class.getName();
    /**
     * Target of the POST in saveDataToCLoud; the request body is the whole sMigrationJSON built by
     * the earlier steps.
     */
    public static final String SAVE_MIGRATON = "https://backend.example/api/legacy/migrate/save";
    public static final String IS_MIGRATON_ENABLED = "https://backend.example/api/legacy/migrate";
    /**
     * Path appended to each speaker's IP address by Requests.format in
     * uploadMusicServiceCredentials.
     */
    public static final String MIGRATE_SERVICE = "/streaming/services/migrate/speaker";
    /**
     * Sentinel entry in the per-speaker response map of uploadMusicServiceCredentials. It holds -1
     * while requests are still being sent and 0 once the loop ends, and it is removed by whichever
     * checkMigrationServiceFinished call ends the step.
     */
    private static final String PENDING_REQUESTS_KEY = "pending_requests";


    /**
     * Shown once a run has started or a JSON result exists, so the step list stays visible after a
     * finished run.
     */
    private LinearLayout mMigrationDataLayout;

    /**
     * Visible only while sGettingUserDataStarted is true.
     */
    private LinearLayout mProgressLayout;

    /**
     * Holds the name of the step being run, written by updateUiEntry and restored by
     * onActivityCreated.
     */
    private TextView mMigrationProgressText;
    private ProgressBar mMigrationProgress;

    /**
     * Taken from the bound service in onConnected; both speaker steps return before sending
     * anything while it is null.
     */
    private static SpeakerModule sSpeakerModule;

    // ===============================================================
    // ============ Data list to export to cloud         ============
    // ===============================================================
    private static class MyArrayList<T> extends ArrayList<MigrationEntryItem> {

        /**
         * Keeps each entry's position in sync with the list so callNextStep can find the following
         * step by index + 1.
         */
        @Override
        public boolean add(MigrationEntryItem s) {
            // The index is the size before insertion, so the first entry gets 0, the second 1, and
            // so on; entries must only be added through this method for that to hold.
            s.index = this.size();
            return super.add(s);
        }
    }

    /**
     * The run order is the insertion order, indices 0 to 7. For example, "Save data to cloud" at 5
     * must come before the credential upload at 6, because the upload sends the share id that the
     * save stores. The list is static and shared by every instance, and the adapter shows these
     * same objects, so setting finished changes a row's checkmark after notifyDataSetChanged.
     */
    private static List<MigrationEntryItem> sMigrationList = new MyArrayList<MigrationEntryItem>() {{
        add(new MigrationEntryItem("Retrieve favorites playlists", false, param -> retrieveFavoritePlaylists(param)));
        add(new MigrationEntryItem("Retrieve favorites track", false, param -> retrieveFavoriteTracks(param)));
        add(new MigrationEntryItem("Retrieve favorites radios", false, param -> retrieveFavoriteRadios(param)));
        add(new MigrationEntryItem("Retrieve APP preferences", false, param -> retrieveAppPreferences(param)));
        add(new MigrationEntryItem("Retrieve Voice Control status", false, param -> retrieveVAStatus(param)));
        add(new MigrationEntryItem("Save data to cloud", false, param -> saveDataToCLoud(param)));
        add(new MigrationEntryItem("Upload music service credentials", false, param -> uploadMusicServiceCredentials(param)));
        add(new MigrationEntryItem("Import data into new flutter APP", false, param -> importDataIntoNewFlutterApp(param)));
    }};

    private ListView mUserDataList;

    /**
     * Holds the same entry objects as sMigrationList, not copies, which is why onClick can start
     * the run through getItem(0).
     */
    private MigrationItemAdapter mAdapter;

    private TextView mStartMigration;
    private String mUDN;

    // ===============================================================
    // ============ Migration state                      ============
    // ===============================================================
    private static boolean sGettingUserDataStarted = false;
    /**
     * The live fragment, set in onCreate and cleared in onDestroy. Worker threads and callNextStep
     * test it to stop the chain once the user has left.
     */
    private static MigrationFragment sInstance = null;

    /**
     * Filled from the save response and opened by the last step. Both values keep what a previous
     * run stored until a later save succeeds.
     */
    private static String sShareLink = null;
    /**
     * Sent to each speaker as share_id by uploadMusicServiceCredentials.
     */
    private static String sShareID   = null;

    /**
     * Playlist store read by the first three steps; it is only set when the application instance
     * and its context exist.
     */
    private static PlaylistManager sManager = null;

    // ===============================================================
    // ================ Voice Control status             ==================
    // ===============================================================
    private static JSONObject sVAStatus = null;

    // ===============================================================
    // ================ Data to export to cloud    ==================
    // ===============================================================
    private static JSONObject sMigrationJSON = null;

    // ===============================================================
    // ================ Working thread                   ==================
    // ===============================================================
    private static Thread sMigrationThread = null;

    /**
     * The only shown way to supply the UDN argument that onCreate expects.
     */
    public static MigrationFragment newInstance(String udn) {

        MigrationFragment f = new MigrationFragment();
        Bundle bdl = new Bundle();
        bdl.putString(EXTRA_UDN, udn);
        f.setArguments(bdl);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        Bundle b = getArguments();
        // Assumes the fragment was built through newInstance; without arguments b is null and this
        // line throws.
        mUDN = b.getString("udn");
        // Registers this instance so the static steps and callbacks can reach its views.
        sInstance = this;

        // Get the Playlist Manager
        if (StreamControlApplication.instance != null && StreamControlApplication.instance.getApplicationContext() !=null) {
            sManager = PlaylistManager.getInstance(StreamControlApplication.instance.getApplicationContext());
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only looks up views here; the adapter is built later because it needs the activity.
        View view = inflater.inflate(R.layout.fragment_migration, container, false);

        mMigrationDataLayout  = view.findViewById(R.id.get_data_layout);
        mProgressLayout       = view.findViewById(R.id.progress_layout);

        mMigrationProgressText = view.findViewById(R.id.migration_progress_text);
        mMigrationProgress     = view.findViewById(R.id.migration_progress);

        mUserDataList            = view.findViewById(R.id.user_data_list);
        mStartMigration          = view.findViewById(R.id.start_migration);

        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.d(TAG, "onActivityCreated" + " sGettingUserDataStarted:" + sGettingUserDataStarted + "; sMigrationJSON:" + sMigrationJSON);

        // The adapter is created on each call, and fillMigrationList fills it with the shared
        // entries, so a rebuilt view shows the current finished flags.
        mAdapter = new MigrationItemAdapter(getActivity());
        fillMigrationList();
        mUserDataList.setAdapter(mAdapter);


        // Keeps the button disabled during a run, so a second click cannot start another chain
        // over the same shared list and JSON.
        mStartMigration.setEnabled(!sGettingUserDataStarted);
        mStartMigration.setBackgroundResource(sGettingUserDataStarted ? R.drawable.button_disabled : R.drawable.button_enabled);

        // ===============================================================
        // ============ User data task started               ============
        // ===============================================================
        if (sGettingUserDataStarted || sMigrationJSON != null) {
            // Defaults to 0 and becomes the first unfinished step. For example, if steps 0 to 2
            // are finished, index is 3 and "Retrieve APP preferences" is shown; if every step is
            // finished while the flag is still set, it stays 0.
            int index = 0;
            mMigrationDataLayout.setVisibility(View.VISIBLE);
            // After a finished run, only sMigrationJSON is non-null, so the list shows but the
            // progress area stays hidden.
            mProgressLayout.setVisibility(sGettingUserDataStarted ?  View.VISIBLE : View.GONE);
            if (sGettingUserDataStarted) {
                for (int i=0; i<sMigrationList.size(); i++) {
                    if (!sMigrationList.get(i).finished) {
                        index = i;
                        break;
                    }
                }

                mMigrationProgressText.setText(sMigrationList.get(index).name);
            }
        }

        // SingleClick routes the click to onClick through OnSingleClickListener.
        mStartMigration.setOnClickListener(new SingleClick());

        // Picks up the speaker module in case the service is already available; onServiceConnected
        // covers a later connection.
        onConnected();
    }

    private void fillMigrationList() {
        // Clearing first avoids duplicate rows when this runs again for a rebuilt view.
        mAdapter.clear();
        mAdapter.addAll(sMigrationList);
    }

    // ===============================================================
    // ============ User data are async tasks           ============
    // ===============================================================
    static void updateUiEntry(MigrationEntryItem item) {
        // Steps start either on the UI thread (the first, from onClick) or on other threads (the
        // rest), so the text is always set through runOnUiThread.
        if (isAlive()) {
            sInstance.getActivity().runOnUiThread(() -> {
                sInstance.mMigrationProgressText.setText(item.name);
            });
        }
    }

    /**
     * Ends one step and starts the next. It marks the item finished, refreshes the checkmarks,
     * then calls the function of the entry at index + 1 on the current thread. After the last
     * entry, it clears the running flag and restores the button instead.
     */
    static void callNextStep(MigrationEntryItem item) {
        // Set before anything else, so onActivityCreated's search for the current step skips this
        // entry even if the chain stops here.
        item.finished = true;
        if (StreamControlApplication.instance != null && StreamControlApplication.instance.getApplicationContext() !=null) {
            if (isAlive()) {
                sInstance.getActivity().runOnUiThread(() -> {
                    sInstance.mAdapter.notifyDataSetChanged();
                });
            }

            // With 8 entries, items 0 to 6 start a successor; item 7 (index + 1 = 8) takes the
            // else branch and ends the run.
            if ((item.index + 1) < sMigrationList.size()) {
                // A null instance means onDestroy ran; returning here drops the remaining steps.
                if (sInstance == null) {
                    Log.d(TAG, "STOP migration because user go back ");
                    return;
                }
                Log.d(TAG, "callNextStep index:" + (item.index + 1));
                try {
                    // Each step only starts a thread or sends requests, so this call returns
                    // quickly to its caller.
                    sMigrationList.get(item.index + 1).function.call(sMigrationList.get(item.index + 1));
                } catch (Exception e) {
                    // MyCallable.call may throw checked exceptions; they are rethrown unchecked on
                    // whatever thread ended the previous step.
                    throw new RuntimeException(e);
                }
            }
            else {
                Log.d(TAG, "getting user data FINISHED");
                // Cleared so a view rebuilt later shows the button enabled and the progress area
                // hidden.
                sGettingUserDataStarted  = false;
                if (isAlive()) {
                    sInstance.getActivity().runOnUiThread(() -> {
                        sInstance.mProgressLayout.setVisibility(View.GONE);
                        sInstance.mStartMigration.setEnabled(true);
                        sInstance.mStartMigration.setBackgroundResource(R.drawable.button_enabled);
                    });
                }
            }
        }
        else {
            Log.d(TAG, "callNextStep APPLICATION STOPPED");
        }
    }

    private static boolean isAlive() {
        // The checks run left to right, so getActivity() is known to be non-null before
        // isDestroyed and isFinishing are called on it.
        return sInstance != null && sInstance.getContext() != null && sInstance.getActivity() != null && !sInstance.getActivity().isDestroyed() && !sInstance.getActivity().isFinishing();
    }


    /**
     * Stores under "favorite_playlist" an object mapping each playlist name to its content parsed
     * as a JSON array. Playlists that cannot be read or parsed are logged and left out.
     */
    private static void retrieveFavoritePlaylists(MigrationEntryItem item) {
        Log.d(TAG, "retrieveFavoritePlaylists BEGIN");
        updateUiEntry(item);

        sMigrationThread = new Thread(() -> {
            // Runs on the worker thread, so the file reads do not block the UI.
            String[] names = sManager.list();
            Log.d(TAG, "retrieveFavoritePlaylists names size:" + (names != null ? names.length : 0));
            JSONObject favoritePlaylisJSON = new JSONObject();
            try {
                // The empty object is attached first and filled afterwards; org.json keeps the
                // reference, so later puts still appear in sMigrationJSON.
                sMigrationJSON.put("favorite_playlist", favoritePlaylisJSON);
                if (names != null) {
                    for (String playlistName : names) {
                        Log.d(TAG, "retrieveFavoritePlaylists playlistName:" + playlistName);
                        String result = sManager.readFile(playlistName);
                        if (result != null) {
                            try {
                                favoritePlaylisJSON.put(playlistName, new JSONArray(result));
                            } catch (JSONException e) {
                                Log.e(TAG, "Cannot parse this playlist:" + playlistName);
                            }
                        } else {
                            Log.e(TAG, "Cannot retrieve this playlist:" + playlistName);
                        }
                    }

                    // Only reached when names is non-null.
                    Thread.sleep(200);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "retrieveFavoritePlaylists FINISHED");
            // Reached after any caught exception too, so a failed step still lets the chain move
            // on.
            callNextStep(item);
        });
        sMigrationThread.start();
    };


    /**
     * Stores the parsed "Favorites_Tracks" file under "favorite_tracks", or an empty array when
     * the file cannot be read. If the content is not valid JSON, the exception skips the put and
     * the key stays absent.
     */
    private static void retrieveFavoriteTracks(MigrationEntryItem item) {
        Log.d(TAG, "retrieveFavoriteTracks BEGIN");
        updateUiEntry(item);

        sMigrationThread = new Thread(() -> {
            try {
                JSONArray trackList = new JSONArray();
                String result = sManager.readFile("Favorites_Tracks");
                if (result != null) {
                    trackList = new JSONArray(result);
                } else {
                    Log.e(TAG, "Cannot retrieve this playlist:" + "Favorites_Tracks");
                }
                sMigrationJSON.put("favorite_tracks", trackList);
                Thread.sleep(200);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "retrieveFavoriteTracks FINISHED");
            callNextStep(item);
        });
        sMigrationThread.start();


    }

    /**
     * Same pattern as retrieveFavoriteTracks for the "Favorites_Radios" file, stored under
     * "favorite_radio".
     */
    private static void retrieveFavoriteRadios(MigrationEntryItem item) {
        Log.d(TAG, "retrieveFavoriteRadios BEGIN");
        updateUiEntry(item);

        sMigrationThread = new Thread(() -> {
            try {
                JSONArray result = new JSONArray();
                String trackList = sManager.readFile("Favorites_Radios");
                if (trackList != null) {
                    result = new JSONArray(trackList);
                } else {
                    Log.e(TAG, "Cannot retrieve this favorite radio:" + "Favorites_Radios");
                }
                sMigrationJSON.put("favorite_radio", result);
                Thread.sleep(200);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "retrieveFavoriteRadios FINISHED");
            callNextStep(item);
        });
        sMigrationThread.start();
    }

    /**
     * Copies all entries of the decoded and encoded shared preferences into the migration data.
     */
    private static void retrieveAppPreferences(MigrationEntryItem item) {
        Log.d(TAG, "retrieveAppPreferences BEGIN");
        updateUiEntry(item);

        sMigrationThread = new Thread(() -> {

            // Returns without calling callNextStep, so the chain ends here when the fragment has
            // gone.
            if (sInstance == null) {
                return;
            }

            try {
                JSONObject encodedSharePrefSS = new JSONObject();
                JSONObject decodedSharePrefSS = new JSONObject();
                JSONObject allSharePrefSS     = new JSONObject();

                // Reads every entry of the app's main preferences file; each value goes into the
                // JSON as the object getAll returned.
                Map<String,?> decodedSharePrefMap = sInstance.getActivity().getSharedPreferences(Preferences.PREFS_NAME, Context.MODE_PRIVATE).getAll();
                for(Map.Entry<String,?> entry : decodedSharePrefMap.entrySet()){
                    Log.d(TAG,"\tkey is " + entry.getKey() + "\n");
                    decodedSharePrefSS.put(entry.getKey(), entry.getValue());
                }
                allSharePrefSS.put("decoded", decodedSharePrefSS);

                // Second preferences file, copied in the same way under "encoded".
                Map<String,?> encodedSharePrefMap = sInstance.getActivity().getSharedPreferences("preference_1", Context.MODE_PRIVATE).getAll();
                for(Map.Entry<String,?> entry : encodedSharePrefMap.entrySet()){
                    Log.d(TAG,"\tkey is " + entry.getKey() + "\n");
                    encodedSharePrefSS.put(entry.getKey(), entry.getValue());
                }
                allSharePrefSS.put("encoded", encodedSharePrefSS);

                // Resulting shape: "app_preferences" holds {"decoded": {...}, "encoded": {...}}.
                sMigrationJSON.put("app_preferences", allSharePrefSS);
                Thread.sleep(200);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "retrieveAppPreferences FINISHED");
            callNextStep(item);
        });
        sMigrationThread.start();
    }



    /**
     * Moves to the next step once every Voice Control status request
     * and the Google and Alexa link status request have answered.
     */
    static void checkRetriveVAStatusFinished(MigrationEntryItem item, Map<String, Integer> responseStatus) {
        // Callbacks overwrite -1 with the HTTP status, whether success or error. With two
        // speakers, {link: 200, a: 200, b: -1} is not finished; after b's error callback stores
        // 500, no -1 remains and the step ends.
        boolean isFinished = !responseStatus.containsValue(-1);

        Log.d(TAG, "checkRetriveVAStatusFinished isFinished:" + isFinished + ";sInstance:" + sInstance);


        if (isFinished) {
            try {
                // Stores the whole sVAStatus object, with its speaker map and link status, under
                // "va_status".
                sMigrationJSON.put("va_status", sVAStatus);
                // Inside the try, so the next step starts only when the put succeeds.
                callNextStep(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Moves to the next step once every speaker has answered the migrate request.
     */
    static void checkMigrationServiceFinished(MigrationEntryItem item, Map<String, Integer> responseStatus) {

        // Same -1 placeholder rule as checkRetriveVAStatusFinished, applied to the per-speaker
        // migrate requests.
        // Only the caller that removes PENDING_REQUESTS_KEY moves on, so the next step runs once.
        boolean isFinished = !responseStatus.containsValue(-1) && responseStatus.remove(PENDING_REQUESTS_KEY) != null;
        // Example: the map starts as {pending: -1, url1: -1}. If url1 answers 200 before the loop
        // ends, the check fails on pending. After the loop, pending is 0, no -1 remains and the
        // remove succeeds, so that call proceeds. Any later call finds the key gone and does
        // nothing.
        Log.d(TAG, "checkMigrationServiceFinished isFinished:" + isFinished + "; sInstance:" + sInstance);

        if (isFinished) {
            callNextStep(item);
        }
    }


    /**
     * Builds sVAStatus as {"speakers": {udn: voice_control object}} plus the link status response,
     * and the step ends in checkRetriveVAStatusFinished once every request in responseStatus has
     * answered.
     */
    private static void retrieveVAStatus(MigrationEntryItem item) {
        Log.d(TAG, "retrieveVAStatus BEGIN sSpeakerModule:" + sSpeakerModule);
        updateUiEntry(item);
        sMigrationThread = new Thread(() -> {
            // Returns before any request is sent, and so before any path to callNextStep.
            if (sSpeakerModule == null) {
                return;
            }
            try {
                // ========================================
                // ============ VoiceControl           ============
                // ========================================
                sVAStatus = null;
                // A fresh object each run, so results from an earlier run are not mixed in.
                sVAStatus = new JSONObject();
                JSONObject voiceControl = new JSONObject();
                sVAStatus.put("speakers", voiceControl);

                // -1 marks a request still waiting for its answer
                Map<String, Integer> responseStatus = new ConcurrentHashMap<>();
                // The link status request is tracked in the same map, so the step also waits for
                // this answer. It is entered first, so the step cannot finish while speaker
                // requests are still being sent.
                responseStatus.put("https://va.backend.example/va/smarthome", -1);

                // Unreachable speakers get neither a request nor a map entry, so they never hold
                // the step open.
                for (Speaker speaker : sSpeakerModule.getSpeakers()) {
                    if (sInstance == null) {
                        // User went back
                        break;
                    }
                    if (!speaker.getSpeakerInternal().isReachable()) {
                        continue;
                    }
                    Log.d(TAG, "retrieveVAStatus for this speaker:" + speaker.getSpeakerInternal().getName());
                    // Builds the state URL from the speaker's IP address.
                    final String url = Requests.format(speaker.getSpeakerInternal().getIpAddress(), "/VoiceControl/State.json");
                    // Marked pending before the request is sent, so the callback's status is
                    // always the later write.
                    responseStatus.put(url, -1);
                    Requests.doRequest(sInstance != null ? sInstance.getActivity() : null, sInstance, StreamControlApplication.instance != null ? StreamControlApplication.instance.getApplicationContext() : null, url, Request.Method.GET, new Requests.CallbackRequestDefault() {
                        @Override
                        public void onSuccess(JSONObject json, int httpStatus) {
                            try {
                                // Recorded first, so the request counts as answered even if the
                                // put below throws; in that case this callback skips the check,
                                // and a later one can still finish the step.
                                responseStatus.put(url, httpStatus);
                                // Keyed by UDN. optJSONObject returns null when "voice_control" is
                                // missing, and org.json removes the key on a null put, so that
                                // speaker does not appear.
                                voiceControl.put(speaker.getSpeakerInternal().getUdn(), json.optJSONObject("voice_control"));
                                Log.d(TAG, "VA Status speaker name:" + speaker.getSpeakerInternal().getName() + "; url:" + url + "; json:" + json.toString());
                                checkRetriveVAStatusFinished(item, responseStatus);
                            } catch (JsonSyntaxException e) {
                                Log.e(getClass().getSimpleName(), e.getMessage());
                                e.printStackTrace();
                            } catch (JSONException e) {
                                Log.e(getClass().getSimpleName(), e.getMessage());
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(VolleyError error, int httpStatus) {
                            responseStatus.put(url, httpStatus);
                            Log.e(TAG, "VA Status  error; url:" + url + "; error = " + error.getMessage());
                            checkRetriveVAStatusFinished(item, responseStatus);

                        }
                    }, null);
                }

                // ============================================================================================
                // ==================== Retrieve Alexa and Google link status ==========================
                // ============================================================================================
                ParseUser user = ParseUser.getCurrentUser();
                // Sends an empty token when no user is logged in.
                String sessionToken = user != null ? user.getSessionToken() : "";

                Log.d(TAG, "retrieveVAStatus get google and Alexa status");
                // Sent after the speaker loop through the overload that takes headers; the
                // callback supplies them via getHeaders.
                Requests.doRequest(sInstance != null ? sInstance.getActivity() : null, sInstance, StreamControlApplication.instance != null ? StreamControlApplication.instance.getApplicationContext() : null, "https://va.backend.example/va/smarthome", Request.Method.GET, null, false, null, new Requests.CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject json, int httpStatus) {
                        Log.d(TAG, "GOOGLE_AND_ALEXA_LINK_STATUS  onSucces httpStatus:" + httpStatus + "; json:" + json.toString());
                        responseStatus.put("https://va.backend.example/va/smarthome", httpStatus);
                        try {
                            // Added to sVAStatus, which checkRetriveVAStatusFinished later stores
                            // in sMigrationJSON.
                            sVAStatus.put("google_and_alexa_link_status", json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        checkRetriveVAStatusFinished(item, responseStatus);
                    }

                    @Override
                    public void onError(VolleyError error, int httpStatus) {
                        responseStatus.put("https://va.backend.example/va/smarthome", httpStatus);
                        Log.e(TAG, "GOOGLE_AND_ALEXA_LINK_STATUS  onError httpStatus:" + httpStatus + "; error:" + error.toString());
                        checkRetriveVAStatusFinished(item, responseStatus);
                    }
                    @Override
                    public Map<String, String> getHeaders() {
                        final Map<String, String> params = new HashMap<String, String>();
                        // The header value is built exactly as written, including the leading
                        // space before SessionToken.
                        params.put("Authorization", " SessionToken " + sessionToken);
                        return params;
                    }
                }, Requests.DeviceCmd.URL_PROVIDED);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "retrieveVAStatus ASYNC Request DONE");
        });
        sMigrationThread.start();

    }


    /**
     * Posts sMigrationJSON to SAVE_MIGRATON. On success, the share link and id are read with
     * optString, which gives "" for a missing key. Both success and error advance to the next
     * step.
     */
    private static void saveDataToCLoud(MigrationEntryItem item) {
        Log.d(TAG, "saveDataToCLoud BEGIN");
        updateUiEntry(item);

        sMigrationThread = new Thread(() -> {
            Requests.doRequest(sInstance != null ? sInstance.getActivity() : null, sInstance, StreamControlApplication.instance != null ? StreamControlApplication.instance.getApplicationContext() : null, SAVE_MIGRATON, Request.Method.POST, null, false, null, new Requests.CallbackRequestDefault() {
                @Override
                public void onSuccess(JSONObject json, int httpStatus) {
                    Log.d(TAG, "SAVE_MIGRATON onSucces httpStatus:" + httpStatus + "; json:" + json.toString());
                    sShareLink = json.optString("sharelink");
                    sShareID = json.optString("shareId");
                    callNextStep(item);
                }

                @Override
                public void onError(VolleyError error, int httpStatus) {
                    Log.e(TAG, "SAVE_MIGRATON  onError httpStatus:" + httpStatus + "; error:" + error.toString());
                    // On error, the share fields keep whatever they held before, null on the first
                    // run, and the later steps use those values.
                    callNextStep(item);

                }
            }, sMigrationJSON);
        });
        sMigrationThread.start();
    }


    /**
     * Sends {"share_id": sShareID} by POST to MIGRATE_SERVICE on each reachable speaker, and ends
     * through checkMigrationServiceFinished once the sentinel and every speaker entry are
     * resolved.
     */
    private static void uploadMusicServiceCredentials(MigrationEntryItem item) {
        Log.d(TAG, "uploadMusicServiceCredentials BEGIN");
        updateUiEntry(item);

        sMigrationThread = new Thread(() -> {
            if (sSpeakerModule == null) {
                return;
            }
            try {

                JSONObject json = new JSONObject();
                // org.json drops a null value, so while sShareID is null the body is an empty
                // object.
                json.put("share_id", sShareID);

                // -1 marks a request still waiting for its answer
                Map<String, Integer> responseStatus = new ConcurrentHashMap<>();
                // PENDING_REQUESTS_KEY stays at -1 until every request has been sent.
                responseStatus.put(PENDING_REQUESTS_KEY, -1);
                for (Speaker speaker : sSpeakerModule.getSpeakers()) {
                    if (sInstance == null) {
                        // user has backed the fragment
                        break;
                    }
                    if (!speaker.getSpeakerInternal().isReachable()) {
                        continue;
                    }
                    Log.d(TAG, "uploadMusicServiceCredentials for this speaker:" + speaker.getSpeakerInternal().getName());
                    // One URL per speaker, also used as that speaker's key in responseStatus.
                    final String url = Requests.format(speaker.getSpeakerInternal().getIpAddress(), MIGRATE_SERVICE);
                    responseStatus.put(url, -1);
                    Requests.doRequest(sInstance != null ? sInstance.getActivity() : null, sInstance, StreamControlApplication.instance != null ? StreamControlApplication.instance.getApplicationContext() : null, url, Request.Method.POST, new Requests.CallbackRequestDefault() {
                        @Override
                        public void onSuccess(JSONObject json, int httpStatus) {
                            responseStatus.put(url, httpStatus);
                            Log.d(TAG, "uploadMusicServiceCredentials SUCCESS speaker name:" + speaker.getSpeakerInternal().getName() + "; url:" + url + "; json:" + json.toString());
                            checkMigrationServiceFinished(item, responseStatus);
                        }

                        @Override
                        public void onError(VolleyError error, int httpStatus) {
                            responseStatus.put(url, httpStatus);
                            Log.e(TAG, "uploadMusicServiceCredentials  ERROR; httpStatus:" + httpStatus + "; speaker name:" + speaker.getSpeakerInternal().getName() + "; url:" + url + "; error = " + error.getMessage());
                            checkMigrationServiceFinished(item, responseStatus);
                        }
                    }, json);
                }
                // All requests are sent; replacing the sentinel's -1 with 0 lets the check pass
                // once the speakers have answered.
                responseStatus.put(PENDING_REQUESTS_KEY, 0);
                // This call ends the step when every answer already arrived during the loop,
                // including when no speaker was reachable and the map holds only the sentinel.
                checkMigrationServiceFinished(item, responseStatus);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "uploadMusicServiceCredentials ASYNC Request DONE");

        });
        sMigrationThread.start();
    }

    /**
     * Last step: opens the share link, then callNextStep ends the run and re-enables the button.
     */
    private static void importDataIntoNewFlutterApp(MigrationEntryItem item) {
        Log.d(TAG, "importDataIntoNewFlutterApp BEGIN");
        updateUiEntry(item);

        sMigrationThread = new Thread(() -> {
            // Called from the worker thread; launchNewFlutterApp does nothing when the link is
            // null.
            launchNewFlutterApp(sShareLink, 0);
            callNextStep(item);
        });
        sMigrationThread.start();
    }


    // ===============================================================
    // ============ User interactions               ============
    // ===============================================================
    @Override
    public void onClick(View v) {

        // Only the start button is handled; other views fall through.
        if (mStartMigration == v) {
            // ===============================================================
            // ============ Migration started => clear the data  ============
            // ===============================================================
            Log.d(TAG, "START getting user data");

            mMigrationDataLayout.setVisibility(View.VISIBLE);
            mProgressLayout.setVisibility(View.VISIBLE);
            mStartMigration.setEnabled(false);
            mStartMigration.setBackgroundResource(R.drawable.button_disabled);

            // The flag is set before the first step, so a view rebuilt mid-run shows the progress
            // area and a disabled button.
            sGettingUserDataStarted = true;
            // A new object per run; data from any previous run is discarded.
            sMigrationJSON = new JSONObject();

            // Reset data
            for (int i = 0; i < sMigrationList.size(); i++) {
                // Clears every checkmark so the current-step search and the list start from step
                // 0.
                sMigrationList.get(i).finished = false;
            }
            mAdapter.notifyDataSetChanged();

            try {
                // The adapter holds the shared entries, so this runs sMigrationList's first step
                // on the UI thread.
                mAdapter.getItem(0).function.call(mAdapter.getItem(0));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return;
        }
    }

    /**
     * Opens uri with ACTION_VIEW; when no activity can handle it, a dialog is shown instead of the
     * activity crashing.
     */
    public void browseUri(String uri, int flags) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uri));
        intent.addFlags(flags);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Any reasonable device should have a browser installed. But it doesn't hurt to be prepared for the impossible.
            Log.e(TAG, "No activity found to browse internet");
            new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme)
                    .setMessage(getString(R.string.no_internet_browser_found))
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    /**
     * Opens the new app with the share link, or its store page when it is not installed.
     *
     * @param uri   Uniform Resource Identifier
     * @param flags not used
     */
    private static void launchNewFlutterApp(final String uri, final int flags) {
        // Null only while no save has succeeded; optString never returns null, so an empty link
        // reaches the intent.
        if (uri == null) {
            Log.e(TAG, "No share link to open");
            return;
        }
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        // setPackage limits the intent to that package, so the link opens in the target app rather
        // than a chooser.
        intent.setPackage("com.cabasse.stream");
        intent.setData(Uri.parse(uri));
        Log.d(TAG, "browseUri uri:" + uri);


        try {
            if (sInstance != null) {
                // A null launch intent means the package is not installed or has no launcher
                // activity; the store page is opened instead.
                if (sInstance.getActivity().getPackageManager().getLaunchIntentForPackage("com.cabasse.stream") == null) {
                    sInstance.browseUri("market://details?id=" + "com.cabasse.stream", 0);
                } else {
                    sInstance.startActivity(intent);
                }
            }
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "No activity found to browse internet");
        }
    }


    private void updateUI(final Requests.SystemDiagnostic diagnostics) {


    }
    public static void printWrapped(String toBePrinted) {
        // "." does not match line terminators, so each line is cut separately into pieces of up to
        // 800 characters; for example, a single 2000-character line logs 800, 800 and 400.
        Matcher matcher = Pattern.compile(".{1,800}").matcher(toBePrinted);
        while (matcher.find())
            Log.d(TAG, matcher.group());
    }

    // ===============================================================
    // ============ Speakers callback                    ============
    // ===============================================================

    @Override
    public void update(Observable o, Object arg) {
    }

    /**
     * Sends clicks filtered by OnSingleClickListener to onClick.
     */
    private class SingleClick extends OnSingleClickListener {
        @Override
        public void onSingleClick(View v) {
            MigrationFragment.this.onClick(v);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);
        // Covers a service that connects after onActivityCreated, when its first onConnected call
        // found no service.
        onConnected();
    }

    private void onConnected() {
        if (getService() == null) {
            return;
        }
        // Stored statically so the speaker steps on worker threads can use it.
        sSpeakerModule = getService().getSpeakerModule();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the instance makes callNextStep and the speaker loops stop the chain.
        sInstance = null;

        // Resets the shared run state, so the next fragment created starts with an enabled button
        // and no data shown.
        sMigrationJSON = null;
        sGettingUserDataStarted = false;
        for (int i = 0; i < sMigrationList.size(); i++) {
            sMigrationList.get(i).finished = false;
        }

        Log.e(TAG, "onDestroy sMigrationThread:" + sMigrationThread + "; isAlive:" + (sMigrationThread != null ? sMigrationThread.isAlive() : "NULLLLL"));
        if (sMigrationThread != null) {
            // Only the current worker thread is interrupted, which breaks its sleep; network
            // callbacks already in flight still arrive and run their checks.
            sMigrationThread.interrupt();
        }
        if (getService() == null) {
            return;
        }
    }

    // ===============================================================
    // ============ Adaptaters                           ============
    // ===============================================================
    public static class SpeedZoneItem {
        public String name;
        public int score;

        public SpeedZoneItem(String name, int score) {
            this.name = name;
            this.score = score;
        }
    }

    /**
     * Shows each item's name with a right-side drawable whose level is set from the item's score.
     */
    private static class SpeedZoneAdapter extends ArrayAdapter<SpeedZoneItem> {

        private LayoutInflater mInflater;

        public SpeedZoneAdapter(Context context) {
            super(context, android.R.layout.simple_list_item_1);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SpeedZoneItem item = getItem(position);
            if (convertView == null) {
                convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
            }

            // Loaded per row, so setting the level changes only this row's drawable.
            final Drawable d = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.ic_diagnostic_speed_score, null);
            if (d != null) {
                // setLevel passes the score to the drawable, which decides how the level is drawn.
                d.setLevel(item.score);
                ((TextView) convertView).setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
            }
            ((TextView) convertView).setText(item.name);
            return convertView;
        }
    }

    /**
     * One migration step: name is shown in the list and progress text, finished drives the
     * checkmark and the current-step search, and index is set only by MyArrayList.add.
     */
    public static class MigrationEntryItem {
        private String name;
        private boolean finished;
        private MyCallable<MigrationEntryItem> function;
        private int index;

        public MigrationEntryItem(String name, boolean finished, MyCallable<MigrationEntryItem> function) {
            this.name = name;
            this.finished = finished;
            this.function = function;
        }
    }


    @FunctionalInterface
    public interface MyCallable<V> {
        /**
         * Declared to throw Exception, which is why both callers wrap it in try/catch.
         */
        void call(V item) throws Exception;
    }

    /**
     * Renders each step as a checked text row whose checkmark follows the entry's finished flag.
     */
    private static class MigrationItemAdapter extends ArrayAdapter<MigrationEntryItem> {

        private LayoutInflater mInflater;

        public MigrationItemAdapter(Context context) {
            super(context, 0);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MigrationEntryItem item = getItem(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(android.R.layout.simple_list_item_checked, parent, false);
                // New rows get a holder stored as the view tag; recycled rows reuse it.
                holder = new ViewHolder(convertView, item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                // A recycled row may show a different step, so the holder is pointed at the
                // current item.
                holder.setEntry(item);
            }
            holder.testStatus.setText(item.name);
            // Every row is activated so the unchecked image applies when the row is not checked.
            holder.testStatus.setActivated(true);
            holder.testStatus.setChecked(item.finished);
            // A StateListDrawable uses the first matching state, and checked rows are also
            // activated, so the checked state is added first to take priority.
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[]{android.R.attr.state_checked}, getContext().getDrawable(R.drawable.ic_checkbox_checked));
            states.addState(new int[]{android.R.attr.state_activated}, getContext().getDrawable(R.drawable.ic_checkbox_unchecked));
            holder.testStatus.setCheckMarkDrawable(states);
            return convertView;
        }

        private static class ViewHolder {
            public CheckedTextView testStatus;
            public MigrationEntryItem entry;

            ViewHolder(View v, MigrationEntryItem item) {
                testStatus = (CheckedTextView) v.findViewById(android.R.id.text1);
                setEntry(item);
            }

            private void setEntry(MigrationEntryItem entry) {
                this.entry = entry;
            }
        }
    }

}
