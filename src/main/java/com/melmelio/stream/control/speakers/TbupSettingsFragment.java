/*
 * Shows and changes a speaker's Tbup mixer setting over HTTP JSON requests. The speaker is looked
 * up by UDN in the bound service's speaker module, and the fragment registers for speaker events.
 * It then fetches the current Tbup settings from the speaker to set the seek bar's range and
 * position. Releasing the seek bar, or ticking the zone checkbox, posts the value to this speaker
 * and, when ticked, to the other zone speakers of the same model. The fragment leaves when the
 * speaker is missing, removed or unreachable.
 */
package com.melmelio.stream.control.speakers;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.melmelio.gateware.resource.device.ISpeakerDevice;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.Requests;
import com.melmelio.stream.control.VolleyManager;
import com.melmelio.stream.control.stack.ControlPointFragment;
import com.melmelio.stream.control.stack.Speaker;
import com.melmelio.stream.control.stack.SpeakerModule;
import com.melmelio.stream.control.widget.TBUPVerticalSeekBar;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

public class TbupSettingsFragment extends ControlPointFragment implements SeekBar.OnSeekBarChangeListener, SpeakerModule.OnSpeakerListener
{
    public static final String EXTRA_UDN = "udn";

    private String mUDN;
    private Speaker mSpeaker;

    private TBUPVerticalSeekBar mSeekBar;
    private CheckBox mApplyCheckBox;

    /**
     * Holds the last parsed GET response; it stays null until that response arrives and parses.
     */
    private Requests.MixerCapabilityTbupSettings mTbupSettings;

    /**
     * The UDN travels in the arguments bundle so that onCreate can read it back into mUDN.
     */
    public static TbupSettingsFragment newInstance(String udn)
    {
        TbupSettingsFragment instance = new TbupSettingsFragment();

        Bundle args = new Bundle();
        args.putString(EXTRA_UDN, udn);
        instance.setArguments(args);

        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mUDN = getArguments().getString(EXTRA_UDN);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // onConnected also runs from onServiceConnected, so the speaker is resolved by whichever
        // call finds getService() non-null.
        onConnected();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_tbup_settings, container, false);

        mSeekBar = (TBUPVerticalSeekBar)view.findViewById(R.id.tbup_seekbar);
        mApplyCheckBox = (CheckBox)view.findViewById(R.id.apply_to_zone);

        mSeekBar.setOnSeekBarChangeListener(this);

        mApplyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Unticking sends nothing; ticking resends the current value so matching zone
                // speakers take it too.
                if (isChecked)
                    applyTbupSettings(mSeekBar.getRealProgress());
            }
        });

        return view;
    }

    private void onConnected()
    {
        if (getService() == null)
            return;
        mSpeaker = getService().getSpeakerModule().getSpeaker(mUDN);
        if (mSpeaker == null)
        {
            // With no speaker for this UDN there is nothing to configure, so the fragment backs
            // out instead of calling init().
            doBackIfAllowed();
            return;
        }

        getService().getSpeakerModule().registerOnSpeakerListener(this);
        init();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service)
    {
        super.onServiceConnected(name, service);
        onConnected();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (getService() != null)
        {
            // Skipped when the service is already gone, since the speaker module is reached
            // through it.
            getService().getSpeakerModule().unregisterOnSpeakerListener(this);
        }
    }

    @Override
    public void update(Observable observable, Object data)
    {

    }

    /**
     * A zone speaker is sent the value only if its model name equals this speaker's, and it is
     * either this speaker or the checkbox is ticked. Example: zone A (this one, model X), B (model
     * X), C (model Y): unticked sends to A only, ticked to A and B, C never.
     */
    private void applyTbupSettings(int progress)
    {
        if (mSpeaker == null)
            return;

        ISpeakerDevice[] devices = mSpeaker.getRenderingZone().getSpeakers();
        if (devices == null)
            return;
        for (ISpeakerDevice speaker : devices)
        {
            if ((TextUtils.equals(speaker.getID(), mSpeaker.getSpeakerDevice().getID()) || mApplyCheckBox.isChecked())
                    && TextUtils.equals(speaker.getModelName(), mSpeaker.getSpeakerDevice().getModelName()))
            {
                String url = Requests.format(speaker.getIpAddress(), "/Mixer/Capability/Tbup.json");
                JSONObject params = new JSONObject();
                try
                {
                    params.put("value", progress);
                }
                catch (JSONException e)
                {
                }
                // A non-null body makes Volley send a POST; the response is ignored and no error
                // listener is given, so failures pass silently.
                JsonObjectRequest request = new JsonObjectRequest(url, params, new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                    }
                }, null);
                VolleyManager.getInstance(getActivity()).getRequestQueue().add(request);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        // The value is sent only when the drag ends, since onProgressChanged does nothing, so one
        // request goes out per gesture.
        if (seekBar == mSeekBar && mSpeaker != null)
        {
            applyTbupSettings(mSeekBar.getRealProgress());
        }
    }

    /**
     * The checkbox is shown, labelled with the model name, only if the zone holds at least one
     * other speaker of the same model. Then the current Tbup settings are requested from this
     * speaker.
     */
    private void init()
    {
        if (mSpeaker == null)
            return;
        ISpeakerDevice[] devices = mSpeaker.getRenderingZone().getSpeakers();
        if (devices != null)
        {
            for (ISpeakerDevice speaker : devices)
            {
                if (!TextUtils.equals(speaker.getID(), mSpeaker.getSpeakerDevice().getID())
                        && TextUtils.equals(speaker.getModelName(), mSpeaker.getSpeakerDevice().getModelName()))
                {
                    mApplyCheckBox.setText(getString(R.string.apply_to_zone, mSpeaker.getSpeakerDevice().getModelName()));
                    mApplyCheckBox.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
        String url = Requests.format(mSpeaker.getSpeakerInternal().getIpAddress(), "/Mixer/Capability/Tbup.json");
        // A null body makes this a GET.
        JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                // The reply can arrive after the activity is finishing or destroyed, so it is
                // dropped then rather than touching views.
                if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing())
                    return;
                try
                {
                    // Malformed JSON is caught and ignored, leaving the seek bar at its layout
                    // defaults.
                    mTbupSettings = new Gson().fromJson(response.toString(), Requests.MixerCapabilityTbupSettings.class);
                    init(mTbupSettings);
                }
                catch (JsonSyntaxException e)
                {
                }
            }
        }, null);
        VolleyManager.getInstance(getActivity()).getRequestQueue().add(request);
    }

    private void init(Requests.MixerCapabilityTbupSettings tbupSettings)
    {
        Requests.MixerCapabilityTbupSettings.Settings.Setting setting = tbupSettings.settings.tbup;
        // The device's own minimum, maximum and step define the slider, and getRealProgress reads
        // a value back on that scale when sending.
        mSeekBar.setRange(setting.dataMin, setting.dataMax, setting.dataStep, false);
        mSeekBar.setProgress(setting.value);
    }

    @Override
    public void onSpeakerAdded(Speaker speaker)
    {
    }

    @Override
    public void onSpeakerRemoved(Speaker speaker)
    {
        // Compared by reference, so only the exact Speaker object this fragment resolved triggers
        // the exit.
        if (mSpeaker == speaker)
        {
            doBackIfAllowed();
        }
    }

    @Override
    public void onSpeakerVolumeChanged(Speaker speaker)
    {
    }

    @Override
    public void onSpeakerStateChanged(Speaker speaker)
    {
        if (mSpeaker == speaker)
        {
            // Losing reachability closes the screen, since further requests to the speaker would
            // go unanswered.
            if (!speaker.getSpeakerInternal().isReachable())
                doBackIfAllowed();
        }
    }
}
