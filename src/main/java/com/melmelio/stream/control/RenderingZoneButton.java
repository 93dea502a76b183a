/*
 * Keeps a button that shows the current rendering zone's name, shortening it until it fits.
 * getZoneName builds either a long form (master speaker followed by the other speakers' names) or
 * a short form (master plus a speaker count). A global layout listener checks whether the last
 * line is ellipsized. If so, it first moves from the long form to the short form through
 * setTextButton. If the short form is still ellipsized, it trims characters off the master name
 * through fillRenderingZoneButton, at most once a second. The button tag records which form is
 * shown, and setTextButton resets the trim state.
 */
package com.melmelio.stream.control;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.common.model.OnSingleClickListener;
import com.melmelio.stream.control.stack.ControlPointService;
import com.melmelio.stream.control.stack.RenderingZone;
import com.melmelio.stream.control.stack.Speaker;
import com.melmelio.stream.control.zoning.RenderingZoneAdapter;

import java.util.Locale;

public class RenderingZoneButton {

    private final static String TAG = RenderingZoneButton.class.getCanonicalName();
    /**
     * Last long text applied. It is compared case-insensitively so an unchanged long name is not
     * set again.
     */
    private String mLongVersion = "";

    /**
     * Runs after every layout pass of the view tree, including those caused by its own text
     * changes.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if(ellipsisTime!=0 && System.currentTimeMillis() <= ellipsisTime + 1000 ) return; // Laisser un délai entre les tentatives

            RenderingZone zone = mService != null ? mService.getRenderingZoneModule().getRenderingZone() : null;
            Layout l = mRenderingZoneBtn.getLayout();
            // The layout is null until the button has been laid out.
            if(l != null) {
                int lines = l.getLineCount();  //Returns the number of lines of text, or 0 if the internal Layout has not been built.
                int ellip = l.getEllipsisCount(lines-1); //Returns the ellipsis count of the given line if the text is ellipsized, otherwise it returns 0.

                String beforeText = mRenderingZoneBtn.getText().toString();
                // A missing tag counts as the long form.
                boolean longVersion = mRenderingZoneBtn.getTag() != null ? (Boolean) mRenderingZoneBtn.getTag() : true;
                if(lines > 0 && ellip > 0 && mService != null) {
                    // Long form first falls back to short, for example "Kitchen + Den + Hall"
                    // becomes "Kitchen + 2".
                    if(longVersion)
                        setTextButton(zone != null ? zone.getRenderingZoneInternal() : null, false);
                    else {
                        // The trim count grows on each ellipsized pass. Example: master "Living
                        // Room" with 3 speakers and 3 ellipsized characters gives mTrimCount 3,
                        // and fillRenderingZoneButton shows "Living R… + 2".
                        ellipsisTime = System.currentTimeMillis();
                        mTrimCount += ellip;
                        fillRenderingZoneButton(zone, mTrimCount);
                    }
                }
            }
        }
    };

    /**
     * Time of the last trim; 0 means the next check may run at once.
     */
    private long ellipsisTime;
    /**
     * Total characters trimmed so far from the short form's master name.
     */
    private int mTrimCount;
    private Button mRenderingZoneBtn;
    /**
     * May be null until setService is called; most naming and auto-selection paths need it.
     */
    protected ControlPointService mService;
    AppCompatActivity mActivity;
    View mView;

    public RenderingZoneButton(AppCompatActivity activity, View rootView, ControlPointService service, final View.OnClickListener listener, final View.OnLongClickListener longListener)
    {
        mActivity = activity;
        mView = rootView;
        // The button is looked up in the activity when one is given, otherwise in rootView.
        if (activity != null) 
            mRenderingZoneBtn = activity.findViewById(R.id.show_rendering_zone_btn);
        else mRenderingZoneBtn = rootView.findViewById(R.id.show_rendering_zone_btn);

        mService = service;
        mRenderingZoneBtn.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        mRenderingZoneBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Clicks are forwarded only when a listener was given.
                if(listener != null) listener.onClick(v);
            }
        });

        mRenderingZoneBtn.setOnLongClickListener(longListener);

        // Tints every compound drawable with the accent color, using the activity or the service
        // as context.
        if(activity != null || service != null) {
            Drawable[] drwables = mRenderingZoneBtn.getCompoundDrawables();
            for(int i = 0; i < drwables.length; i++)
                if(drwables[i] != null)
                    drwables[i].setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor((activity != null ? activity : mService), R.color.accent), PorterDuff.Mode.SRC_IN));
        }

        // With ADD_EXTRA the button starts with this device's name.
        if(StreamControlActivity.ADD_EXTRA)
            fillRenderingZoneButton(null, 0);
    }

    /**
     * The speakers array includes the master, so the count shown is length - 1. Example: 3
     * speakers gives "A + B + C" in long form and "A + 2" in short form. A null device gives the
     * phone or tablet label only with ADD_EXTRA and a context, otherwise "".
     */
    public static String getZoneName(RenderingZone.RenderingZoneDeviceInternal deviceInternal, boolean longVersion, Context baseContext) {
        String buttonText = "";

        if(deviceInternal != null) {
            Speaker.SpeakerInternal[] slaves = deviceInternal.getSpeakers();
            buttonText = deviceInternal.getName();
            if(slaves != null) {
                Speaker.SpeakerInternal master = deviceInternal.getMasterSpeaker();
                if(master != null) {
                    buttonText = master.getName();
                    if(slaves.length > 1) {
                        if(longVersion) {
                            // Other speaker names are appended in the order left by sortSpeakers.
                            RenderingZoneAdapter.sortSpeakers(slaves);
                            boolean renderingZoneName = false;
                            for(Speaker.SpeakerInternal speaker : slaves) {
                                // Speakers without an ID, or with the master's ID, are not listed.
                                if(speaker.getID() != null && !speaker.getID().equalsIgnoreCase(master.getID())) {
                                    buttonText += " + " + speaker.getName();
                                    renderingZoneName = true;
                                }
                            }
                            // If no other speaker could be named, the count is used instead.
                            if(!renderingZoneName)
                                buttonText += " + " + (slaves.length - 1);
                        }
                        else
                            buttonText += " + " + (slaves.length - 1);
                    }
                }
            }
        } else {
            if(deviceInternal == null && baseContext != null && StreamControlActivity.ADD_EXTRA) { // null device is this device
                if(baseContext.getResources().getBoolean(R.bool.portrait_only))
                    buttonText = baseContext.getString(R.string.this_phone);
                else
                    buttonText = baseContext.getString(R.string.this_tablet);
            }
        }

        // A trailing " + 0" (4 characters) is removed, for example "Den + 0" becomes "Den".
        if (buttonText.endsWith(" + 0"))
        {
            buttonText = buttonText.substring(0, buttonText.length() - 4);
        }
        return buttonText;
    }




    /**
     * Uses the long form.
     */
    public static String getZoneName(RenderingZone deviceInternal, Context baseContext) {
        return getZoneName((deviceInternal!=null?deviceInternal.getRenderingZoneInternal():null), true, baseContext);
    }

    /**
     * ellip is the number of characters to cut from the master name; 0 gives the untrimmed "master
     * + n" form.
     */
    private void fillRenderingZoneButton(RenderingZone zone, int ellip) {
        String name = null;
        if(zone != null) {
            name = zone.getRenderingZoneInternal().getName();
            Speaker.SpeakerInternal[] slaves = zone.getRenderingZoneInternal().getSpeakers();
            if(slaves != null) {
                Speaker.SpeakerInternal master = zone.getRenderingZoneInternal().getMasterSpeaker();
                if(master != null) {
                    name = master.getName();
                    if(ellip == 0)
                    name = String.format(Locale.getDefault(), "%s + %d", name, slaves.length - 1);
                }
            }
            if(ellip > 0) {
                // Drops the last ellip characters when the name is at least that long; a shorter
                // name is kept whole.
                String shortName = name.length() >= ellip ? name.substring(0, name.length() >= ellip ? name.length() - ellip : 0) : name;
                if(slaves != null) {
                        name = String.format(Locale.getDefault(), "%s\u2026 + %d", shortName, slaves.length - 1);
                }
            }
        } else {
            if(zone == null && StreamControlActivity.ADD_EXTRA && mService != null) { // null device is this device
                if(mService.getResources().getBoolean(R.bool.portrait_only))
                    name = mService.getString(R.string.this_phone);
                else
                    name = mService.getString(R.string.this_tablet);
            }
        }

     //A possible zone shall be selected, otherwise controls are not usable
        if((name == null || name.isEmpty()) && mService != null) {
            // Makes the first reachable zone current and shows its long name. The return keeps the
            // button from being set to an empty name.
            RenderingZone deviceOn = null;
            for (RenderingZone device : mService.getRenderingZoneModule().getRenderingZones()) {
                if (device.getRenderingZoneInternal().isReachable()) {
                    deviceOn = device;
                    break;
                }
            }
            if (deviceOn != null) {
                mService.getRenderingZoneModule().setRenderingZone(deviceOn);
                setTextButton(deviceOn.getRenderingZoneInternal(), true);
            }
            return; 
        }
        // Skips setText when the text is unchanged, which avoids another layout pass and listener
        // call.
        if(!mRenderingZoneBtn.getText().equals(name))
            mRenderingZoneBtn.setText(name);
    }

    public void setVisibility(int visibility)
    {
        mRenderingZoneBtn.setVisibility(visibility);
    }

    /**
     * A long text equal to the last one returns early without touching the tag or trim state.
     * Short text is always applied.
     */
    public void setTextButton(RenderingZone.RenderingZoneDeviceInternal deviceInternal, boolean longVersion) {
        String buttonText = getZoneName( deviceInternal,  longVersion, (mService != null ? mService.getBaseContext() : null));
    //Avoid resetting an unchanged long text
        Log.d(TAG,"setTextButton this: "+this+"; buttonText:"+buttonText+"; longVersion:"+longVersion+"; oldmLongVersion:"+mLongVersion);
        if(longVersion)
            if(mLongVersion.equalsIgnoreCase(buttonText)) return; else mLongVersion = buttonText;

        // The tag tells the layout listener which form is shown. Resetting the counters makes
        // trimming restart from the full short name.
        mRenderingZoneBtn.setTag(longVersion);
        ellipsisTime = 0;
        mTrimCount = 0;

        Log.d(TAG,"setTextButton setText mRenderingZoneBtn:"+mRenderingZoneBtn);
        mRenderingZoneBtn.setText(buttonText);
    }

    /**
     * Replaces the service used for zone lookups and strings; null turns off the service-based
     * paths.
     */
    public void setService(ControlPointService service) {
        mService = service;
    }

}
