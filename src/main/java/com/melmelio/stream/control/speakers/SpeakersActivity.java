/*
 * Shows the known speakers in a list and routes a tap to one of three flows, chosen by a
 * SpeakerOption passed in the launching intent: per-speaker settings, audio settings limited to
 * two models, or voice-control activation. The list is filled once the background service
 * connects: onServiceConnected registers this activity as the speaker listener and replays every
 * known speaker through onSpeakerAdded. After that, the add, remove and state-change callbacks
 * keep the adapter sorted by friendly name. In voice-control mode the adapter asks each speaker
 * for its state over HTTP with Volley when its row is drawn. A tap then either launches the
 * assistant screen with request code 4 or posts a disassociation request.
 */
package com.melmelio.stream.control.speakers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import androidx.annotation.NonNull;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.Requests;
import com.melmelio.stream.control.VolleyManager;
import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.stack.ControlPointActivity;
import com.melmelio.stream.control.stack.Speaker;
import com.melmelio.stream.control.stack.SpeakerModule;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.parse.ParseUser;

import java.util.Comparator;
import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeakersActivity extends ControlPointActivity implements SpeakerModule.OnSpeakerListener,
        View.OnClickListener,
        ListView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Modes that decide the title, the description text, whether the FAB shows, which speakers are
     * listed and what a tap does.
     */
    public enum SpeakerOption {PLAYER_OPTION, AUDIO_SETTINGS_OPTION, VOICE_CONTROL_OPTION}

    /**
     * One key serves as the launching intent extra, the saved-state entry and the extra forwarded
     * to SpeakerSettingsActivity.
     */
    public static final String EXTRA_OPTION = "speaker_option";

    /**
     * This default is overwritten in onCreate. If the intent carries no extra, the field becomes
     * null, none of the branches in onStart or onItemClick match, and taps do nothing.
     */
    SpeakerOption mSpeakerOption = SpeakerOption.PLAYER_OPTION;

    private static final String TAG = SpeakersActivity.class.getName();

    /**
     * Orders speakers by friendly name ignoring case, as FriendlyNameComparator does.
     */
    private static final Comparator<Speaker> FRIENDLY_NAME_COMPARATOR =
            (lhs, rhs) -> lhs.getFriendlyName().compareToIgnoreCase(rhs.getFriendlyName());

    public static final int DELAY = 3000;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so both runnables may touch views.
     */
    private final Handler mHandler = new Handler();
    /**
     * Posted from onStart and on every pull-to-refresh; it returns at once while no service is
     * bound.
     */
    private final Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (mService == null)
                return;
        }
    };
    /**
     * Ends the swipe spinner. onRefresh posts it 3000 ms after each pull, and onDestroy removes
     * it.
     */
    private final Runnable mHideSwipeRunnable = new Runnable() {
        @Override
        public void run() {
            mRefreshLayout.setRefreshing(false);
        }
    };

    private Adapter mAdapter;
    private SwipeRefreshLayout mRefreshLayout;
    private TextView mDescription;
    private FloatingActionButton mFab;
    /**
     * Non-null exactly while a dialog is showing; showProgressDialog and hideProgressDialog both
     * key off this null check.
     */
    protected ProgressDialog mProgressDialog;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_speakers);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh launch reads the mode from the intent, while a recreated activity reads the
        // value written in onSaveInstanceState.
        if (savedInstanceState == null) {
            mSpeakerOption = (SpeakerOption) getIntent().getSerializableExtra(EXTRA_OPTION);
        } else {
            mSpeakerOption = (SpeakerOption) savedInstanceState.getSerializable(EXTRA_OPTION);
        }
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);

        final ListView list = (ListView) findViewById(android.R.id.list);
        // ListView shows this view whenever the adapter is empty. Audio mode swaps its text
        // because only some models qualify there.
        list.setEmptyView(findViewById(android.R.id.empty));
        if (mSpeakerOption == SpeakerOption.AUDIO_SETTINGS_OPTION) {
            ((TextView) list.getEmptyView()).setText(R.string.audio_no_item_msg);
        }
        mFab = (FloatingActionButton) findViewById(R.id.fab);
        mDescription = (TextView) findViewById(R.id.description);

        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // The toolbar back arrow goes through the superclass back handling, so it behaves like the
        // system back key.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpeakersActivity.super.onBackPressed();
            }
        });

        // The adapter starts empty. Rows arrive only through the speaker callbacks once the
        // service has connected.
        mAdapter = new Adapter(this, mSpeakerOption);
        mAdapter.clear();
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        mFab.setOnClickListener(this);
        mRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(EXTRA_OPTION, mSpeakerOption);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only player mode shows the FAB, which opens the setup wizard. The other two modes show
        // an explanatory description instead.
        if (mSpeakerOption == SpeakerOption.PLAYER_OPTION) {
            mFab.setVisibility(View.VISIBLE);
            mDescription.setVisibility(View.GONE);
            setTitle(getString(R.string.settings_renderers));
        } else if (mSpeakerOption == SpeakerOption.AUDIO_SETTINGS_OPTION) {
            mFab.setVisibility(View.GONE);
            mDescription.setText(R.string.audio_config_desc);
            mDescription.setVisibility(View.VISIBLE);
            setTitle(getString(R.string.settings_header_audio_customization));
        } else if (mSpeakerOption == SpeakerOption.VOICE_CONTROL_OPTION) {
            mFab.setVisibility(View.GONE);
            mDescription.setText(R.string.vocal_assistant_desc);
            mDescription.setVisibility(View.VISIBLE);
            setTitle(getString(R.string.vocal_assistant_setting_label));
        }
        mHandler.post(mRefreshRunnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mService is null if the service never connected, so unregistering is skipped in that
        // case.
        if (mService != null)
            mService.getSpeakerModule().unregisterOnSpeakerListener(this);

        // Pending runnables are removed so that none of them touches the refresh layout after
        // destruction.
        mHandler.removeCallbacks(mRefreshRunnable);
        mHandler.removeCallbacks(mHideSwipeRunnable);
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.clearAnimation();
    }

    @Override
    public void onClick(View v) {
        // The FAB is the only view that registers this listener.
        if (v == mFab)
            startActivity(new Intent(this, SetupWizardActivity.class));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Speaker speaker = mAdapter.getItem(position);
        if (speaker != null) {
            // Player and audio modes both open the settings screen. The UDN identifies the
            // speaker, and the mode tells that screen which options to offer.
            if (mSpeakerOption == SpeakerOption.PLAYER_OPTION || mSpeakerOption == SpeakerOption.AUDIO_SETTINGS_OPTION) {
                Intent intent = new Intent(SpeakersActivity.this, SpeakerSettingsActivity.class);
                intent.putExtra("udn", speaker.getUdn());
                intent.putExtra(SpeakersActivity.EXTRA_OPTION, mSpeakerOption);
                startActivity(intent);
            } else if (mSpeakerOption == SpeakerOption.VOICE_CONTROL_OPTION) {
                // 1: voice control activated, 0: deactivated
                if (speaker.getVoiceControlStatus() == 1) {
                    // An active speaker asks for confirmation before disassociating. A status of
                    // -1 (still unknown) matches neither branch, so the tap is ignored until the
                    // state query answers.
                    disassociateVoiceControl(speaker);
                } else if (speaker.getVoiceControlStatus() == 0) {
                    Intent intent = new Intent(SpeakersActivity.this, VocalAssistantHomeActivity.class);
                    Bundle param = new Bundle();
                    param.putString(VocalAssistantHomeActivity.KEY_HOST_IP_ADDRESS, speaker.getIpAddress());
                    param.putString(Intent.EXTRA_UID, speaker.getUdn());
                    intent.putExtras(param);
                    // Request code 4 is matched in onActivityResult, which marks the speaker
                    // active when the result is RESULT_OK.
                    startActivityForResult(intent, 4);
                }
            }
        }
    }

    /**
     * Shows a confirmation dialog. On OK it sends a JSON request with an empty body to the
     * speaker's /VoiceControl/Disassociate.json; a non-null body makes Volley's default method
     * POST. A non-cancelable progress dialog blocks the screen until a response or an error
     * arrives.
     */
    private void disassociateVoiceControl(final Speaker speaker) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.vocal_assistant_warn_msg)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d(this.getClass().getName(), "disassociateVoiceControl() ");

                        RequestQueue mRequestQueue = VolleyManager.getInstance(SpeakersActivity.this).getRequestQueue();
                        String url = Requests.format(speaker.getIpAddress(), "/VoiceControl/Disassociate.json");
                        JSONObject jsonRequest = new JSONObject();

                        showProgressDialog();
                        mRequestQueue.add( new JsonObjectRequest(url, jsonRequest,
                                new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                // Volley callbacks can arrive after the user has left the screen.
                                // Returning early avoids touching the dialog and adapter of a
                                // closing activity.
                                if (isDestroyed() || isFinishing())
                                    return;

                                Log.d(this.getClass().getName(), "onResponse() " + response.toString());

                                hideProgressDialog();
                                // The local state changes only after the speaker confirms. On an
                                // error the speaker stays marked active and only the dialog is
                                // hidden.
                                speaker.deactivateVoiceControl();
                                mAdapter.notifyDataSetChanged();
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.e(this.getClass().getSimpleName(), "onErrorResponse()  error = "+error.getMessage());

                                // The error is logged even when the activity is already gone; only
                                // the UI work is skipped.
                                if (isDestroyed() || isFinishing())
                                    return;

                                hideProgressDialog();
                            }
                        }));
                    }
                })
                .show();
    }

    protected void showProgressDialog() {
        // The null check makes repeated calls a no-op, so only one dialog is ever created at a
        // time.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getText(R.string.please_wait));
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
    }

    protected void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Clearing the field lets the next showProgressDialog create a fresh dialog.
            mProgressDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 4:
                // The signed-in user's first and last names become the name shown as the
                // voice-control owner.
                if (resultCode == Activity.RESULT_OK) {
                    Log.d(this.getClass().getSimpleName(), "onActivityResult() ");
                    ParseUser currentUser = ParseUser.getCurrentUser();
                    String firstName = currentUser.getString("firstName");
                    String lastName = currentUser.getString("lastName");

                    // If no data comes back, the empty UDN is looked up. The result is
                    // null-checked, so an unmatched UDN changes nothing.
                    String udn = "";
                    if (data != null) {
                        udn = data.getStringExtra(Intent.EXTRA_UID);
                    }
                    Speaker speaker = mService.getSpeakerModule().getSpeaker(udn);
                    if (speaker != null) {
                        speaker.activateVoiceControl(firstName, lastName);
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    Log.e(this.getClass().getSimpleName(), "onActivityResult() resultCode:" + resultCode);
                }
        }
    }

    @Override
    public void onSpeakerAdded(Speaker speaker) {

        // Speakers already listed (found by getPosition), speakers without a device and
        // unreachable speakers are skipped. Sorting after each add keeps the order alphabetical
        // regardless of case; for example, adding "kitchen" to [Attic, Lounge] gives [Attic,
        // kitchen, Lounge].
        if (mAdapter.getPosition(speaker) == -1 && speaker.getSpeakerDevice() != null &&
                    speaker.getSpeakerDevice().isReachable()) {
            // Audio mode lists a speaker only when its model name matches one of two string
            // resources, ignoring case. Other modes accept every reachable speaker.
            if (mSpeakerOption == SpeakerOption.AUDIO_SETTINGS_OPTION) {
                // For audio settings, only StreamAmp and ThePearl are supported:
                if (speaker.getSpeakerDevice().getModelName().equalsIgnoreCase(getString(R.string.StreamAmp)) ||
                        speaker.getSpeakerDevice().getModelName().equalsIgnoreCase(getString(R.string.ThePearl))) {
                    mAdapter.add(speaker);
                    mAdapter.sort(FRIENDLY_NAME_COMPARATOR);
                }
            } else {
                mAdapter.add(speaker);
                mAdapter.sort(FRIENDLY_NAME_COMPARATOR);
            }
        }
    }

    @Override
    public void onSpeakerRemoved(Speaker speaker) {
        // The position check keeps removal of an unlisted speaker from doing anything.
        if (mAdapter.getPosition(speaker) != -1)
            mAdapter.remove(speaker);
    }

    @Override
    public void onSpeakerStateChanged(Speaker speaker) {
        // Without a device there is no reachability to judge, so the list is left as it is.
        if (speaker.getSpeakerDevice() == null)
            return;

        if (speaker.getSpeakerDevice().isReachable()) {
           // A newly reachable speaker goes through the same model filter as onSpeakerAdded.
           if (mAdapter.getPosition(speaker) == -1) {
                if (mSpeakerOption == SpeakerOption.AUDIO_SETTINGS_OPTION) {
                    // For audio settings, only StreamAmp and ThePearl are supported:
                    if (speaker.getSpeakerDevice().getModelName().equalsIgnoreCase(getString(R.string.StreamAmp)) ||
                            speaker.getSpeakerDevice().getModelName().equalsIgnoreCase(getString(R.string.ThePearl))) {
                        mAdapter.add(speaker);
                        mAdapter.sort(FRIENDLY_NAME_COMPARATOR);
                    }
                } else {
                    mAdapter.add(speaker);
                    mAdapter.sort(FRIENDLY_NAME_COMPARATOR);
                }

            } else {
               // An already listed speaker is removed and re-added, then re-sorted, so that a
               // changed friendly name moves it to its right place and the row is redrawn.
               mAdapter.remove(speaker);
               mAdapter.add(speaker);
               mAdapter.sort(FRIENDLY_NAME_COMPARATOR);
           }
        } else if (mAdapter.getPosition(speaker) != -1)
            mAdapter.remove(speaker);

    }

    @Override
    public void onSpeakerVolumeChanged(Speaker speaker) {
    }

    @Override
    public void onRefresh() {
        // The spinner is hidden on a fixed 3000 ms timer, not when any work finishes.
        mHandler.post(mRefreshRunnable);
        mHandler.postDelayed(mHideSwipeRunnable, 3000);
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder binder) {
        super.onServiceConnected(className, binder);
        // mService is read right after the superclass call, and the listener is registered before
        // the existing speakers are replayed.
        SpeakerModule speakerModule = mService.getSpeakerModule();
        speakerModule.registerOnSpeakerListener(this);

        for (Speaker speaker : speakerModule.getSpeakers()) {
            if (mSpeakerOption == SpeakerOption.VOICE_CONTROL_OPTION) {
                // Reset the voice control status each time the speaker list
                // is populated, so that the adapter retrieves the current state:
                speaker.resetVoiceControl();
            }
            // Each speaker passes the same filters as a live addition. Speakers already listed, as
            // after a reconnect, are skipped by the position check.
            onSpeakerAdded(speaker);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        // The listener is removed before the superclass handles the disconnect.
        mService.getSpeakerModule().unregisterOnSpeakerListener(this);
        super.onServiceDisconnected(className);
    }

    @Override
    public void update(Observable observable, Object data) {
    }

    /**
     * Builds one row per speaker. In voice-control mode it also starts a state query for any row
     * whose speaker is in the unknown state. It keeps the Activity so Volley callbacks can check
     * whether the screen is still alive.
     */
    private static class Adapter extends ArrayAdapter<Speaker> {
        private LayoutInflater mInflater;
        SpeakerOption mSpeakerOption = SpeakerOption.PLAYER_OPTION;
        RequestQueue mRequestQueue;
        Activity mActivity;

        public Adapter(Context context, SpeakerOption option) {
            // Resource 0 is passed because getView inflates its own layout rather than relying on
            // ArrayAdapter's default view.
            super(context, 0);
            mActivity = (Activity) context;
            mInflater = LayoutInflater.from(context);
            mSpeakerOption = option;
            mRequestQueue = VolleyManager.getInstance(context).getRequestQueue();
        }

        @Override
        @NonNull
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in the view tag, which avoids repeated
            // findViewById lookups.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_device, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            final Speaker speaker = getItem(position);
            final TextView voiceControlStatus = holder.status;
            // The status view is tagged with its speaker so an asynchronous reply can tell whether
            // the row still shows that speaker. For example, if the row is scrolled from speaker A
            // to speaker B, the reply for A finds tag B and leaves the text alone.
            voiceControlStatus.setTag(speaker);

            // Retrieve the current voice control information:
            if (mSpeakerOption == SpeakerOption.VOICE_CONTROL_OPTION) {
                // If the state is not yet known (-1), ask the speaker for it:
                if (speaker.getVoiceControlStatus() == -1) {
                    // Retrieve state information:
                    String url = Requests.format(speaker.getIpAddress(), "/VoiceControl/State.json");

                    // A null body makes Volley send a GET to /VoiceControl/State.json.
                    mRequestQueue.add( new JsonObjectRequest(url, null,
                            new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            // Extract Json answer and update the voice control status:
                            if (mActivity.isDestroyed() || mActivity.isFinishing())
                                return;

                            try {
                                // The reply must hold a "voice_control" object. Gson maps it to
                                // VoiceControlInfo, whose enabled field is compared as the string
                                // "true".
                                JSONObject voiceJsonObject = response.getJSONObject("voice_control");
                                Gson gson = new Gson();
                                Requests.VoiceControlInfo voiceControlInfo = gson.fromJson(voiceJsonObject.toString(), Requests.VoiceControlInfo.class);
                                Log.d(this.getClass().getName(), "voiceControlInfo.enabled = "+voiceControlInfo.enabled);
                                if (voiceControlInfo.enabled.equals("true")) {
                                    speaker.activateVoiceControl(voiceControlInfo.userinfo.firstName, voiceControlInfo.userinfo.lastName);
                                } else {
                                    speaker.deactivateVoiceControl();
                                }
                                // Update text status:
                                if (voiceControlStatus.getTag() == speaker) {
                                    voiceControlStatus.setVisibility(View.VISIBLE);
                                    voiceControlStatus.setText(speaker.getVoiceControlStatusText());
                                }
                            } catch (JsonSyntaxException eException) {
                                Log.e(this.getClass().getSimpleName(), eException.getMessage());
                                eException.printStackTrace();
                            } catch (JSONException eException) {
                                Log.e(this.getClass().getSimpleName(), eException.getMessage());
                                eException.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e(this.getClass().getSimpleName(), "onErrorResponse()  error = "+error.getMessage());
                            // A network failure is recorded as deactivated, so the row shows a
                            // definite status instead of staying unknown.
                            speaker.deactivateVoiceControl();

                            // Update text status:
                            if (voiceControlStatus.getTag() == speaker) {
                                voiceControlStatus.setVisibility(View.VISIBLE);
                                voiceControlStatus.setText(speaker.getVoiceControlStatusText());
                            }
                        }
                    }));
                }

                // Update text status:
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setText(speaker.getVoiceControlStatusText());
            }

            if (speaker != null && speaker.getSpeakerDevice() != null) {
                String modelName = speaker.getSpeakerDevice().getModelName();

                // Model names are matched against string resources, ignoring case, to choose the
                // product icon.
                if (modelName.equalsIgnoreCase(getContext().getString(R.string.Stream1))) {
                    holder.icon.setImageResource(R.drawable.setup_wizard_product_stream_1);
                } else if (modelName.equalsIgnoreCase(getContext().getString(R.string.Stream3))) {
                    holder.icon.setImageResource(R.drawable.setup_wizard_product_stream_3);
                } else if (modelName.equalsIgnoreCase(getContext().getString(R.string.StreamAmp))) {
                    holder.icon.setImageResource(R.drawable.setup_wizard_product_stream_amp);
                } else if (modelName.equalsIgnoreCase(getContext().getString(R.string.StreamBar))) {
                    holder.icon.setImageResource(R.drawable.setup_wizard_product_stream_bar);
                } else if (modelName.equalsIgnoreCase(getContext().getString(R.string.StreamBase))) {
                    holder.icon.setImageResource(R.drawable.setup_wizard_product_stream_base);
                } else if (modelName.equalsIgnoreCase(getContext().getString(R.string.SLCW13))) {
                    holder.icon.setImageResource(R.drawable.setup_wizard_product_striim_light_color);
                } else if (modelName.equalsIgnoreCase(getContext().getString(R.string.SLW10))) {
                    holder.icon.setImageResource(R.drawable.setup_wizard_product_striim_light);
                } else if (modelName.equalsIgnoreCase(getContext().getString(R.string.StreamLink))) {
                    holder.icon.setImageResource(R.drawable.setup_wizard_product_striim_link);

                } else if (modelName.equalsIgnoreCase(getContext().getString(R.string.StreamSound))) {
                    holder.icon.setImageResource(R.drawable.setup_wizard_product_striim_sound);
                } else if (modelName.equalsIgnoreCase(getContext().getString(R.string.StreamSource))) {
                    holder.icon.setImageResource(R.drawable.setup_wizard_product_stream_source);

                } else if (modelName.equalsIgnoreCase(getContext().getString(R.string.ThePearl))) {
                    holder.icon.setImageResource(R.drawable.setup_wizard_product_pearl_black);
                }

                holder.friendlyName.setText(speaker.getFriendlyName());
            }
            return convertView;
        }

        /**
         * Caches the three child views of a row; it is built once per inflated row and stored in
         * the view tag.
         */
        private static class ViewHolder {
            private ImageView icon;
            private TextView friendlyName;
            private TextView status;

            private ViewHolder(View v) {
                icon = (ImageView) v.findViewById(R.id.icon);
                friendlyName = (TextView) v.findViewById(R.id.friendly_name);
                status = (TextView) v.findViewById(R.id.status);
            }
        }

        @Override
        public boolean isEnabled(int position) {
            Speaker speaker = getItem(position);
            // Unreachable speakers are reported as disabled, so ListView ignores taps on them.
            return speaker != null ? speaker.getSpeakerDevice().isReachable() : super.isEnabled(position);
        }
    }
}
