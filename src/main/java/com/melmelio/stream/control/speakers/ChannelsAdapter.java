/*
 * Binds one row per channel: its name, current value, and a seek bar whose min, max and step are
 * shared by all rows. Values are shown with a unit suffix chosen from the instance type. Only user
 * drags change a value: each one updates the item and immediately sends the value to the speaker
 * through the request that matches mInstanceType.
 */
package com.melmelio.stream.control.speakers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melmelio.stream.control.R;
import com.melmelio.stream.control.Requests;
import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.stack.ControlPointFragment;
import com.melmelio.stream.control.stack.Speaker;
import com.melmelio.stream.control.widget.CustomSeekBar;

public class ChannelsAdapter extends ArrayAdapter<ChannelsAdapter.ChannelItem> {
    public static final String TAG = ChannelsAdapter.class.getSimpleName();
    private ControlPointFragment mOwner;
    private Speaker mSpeaker;
    /**
     * One range and step for every row, passed to each seek bar on every bind.
     */
    int mMin, mMax, mStep;
    private LayoutInflater mInflater;
    private ChannelsFragment.InstanceType mInstanceType;
    private String mSuffix;

    public ChannelsAdapter(ControlPointFragment owner, final Speaker speaker, final int min, final int max, final int step, final ChannelsFragment.InstanceType instanceType) {
        super(owner.getContext(), R.layout.channel_item);
        mOwner = owner;
        mSpeaker = speaker;
        mMin = min;
        mMax = max;
        mStep = step;
        mInstanceType = instanceType;
        mSuffix = "";
        // GAIN has no unit, DISTANCE shows " cm" and SYNCRO " ms"; any other type keeps the empty
        // suffix.
        switch (mInstanceType) {
            case GAIN:
                mSuffix = "";
                break;
            case DISTANCE:
                mSuffix = " cm";
                break;
            case SYNCRO:
                mSuffix = " ms";
                break;
        }
        mInflater = LayoutInflater.from(owner.getContext());
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final ChannelItem item = getItem(position);
        View contentView = convertView;
        ViewHolder viewHolder;
        if (contentView == null) {
            contentView = mInflater.inflate(R.layout.channel_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mName = (TextView)contentView.findViewById(R.id.channel_name);
            viewHolder.mValue = (TextView)contentView.findViewById(R.id.channel_value);
            viewHolder.mSeekbar = (CustomSeekBar) contentView.findViewById(R.id.channel_seekbar);
            viewHolder.mMin = (TextView)contentView.findViewById(R.id.channel_min);
            viewHolder.mMax = (TextView)contentView.findViewById(R.id.channel_max);

            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)contentView.getTag();
        }

        final ViewHolder finalHolder = viewHolder;
        // The listener is replaced on every bind so a recycled row's bar writes to the item it now
        // shows, not to an earlier one.
        viewHolder.mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                Log.d(TAG, "onProgressChanged fromUser:"+fromUser+"; progress:"+progress+"; value:"+((CustomSeekBar)seekBar).getProgressValue());
                // Progress set in code, such as setProgressValue below, sends nothing.
                if (!fromUser) {
                    return;
                }
                CustomSeekBar seekbar = (CustomSeekBar)seekBar;
                // Writing into the item keeps the new value when the row is rebound after
                // scrolling.
                item.value = seekbar.getProgressValue();
                finalHolder.mValue.setText(item.value+mSuffix);
                if (mInstanceType == ChannelsFragment.InstanceType.DISTANCE) {
                    // A request is sent for every progress step, so one drag can send many.
                    Requests.setHomeCinemaChannelsDistance(mOwner.getActivity(), mOwner, null, mSpeaker.getSpeakerInternal().getIpAddress(), item.id, item.value, null);
                } else if (mInstanceType == ChannelsFragment.InstanceType.GAIN) {
                    Requests.setHomeCinemaChannelsGain(mOwner.getActivity(), mOwner, null, mSpeaker.getSpeakerInternal().getIpAddress(), item.id, item.value, null);
                } else if (mInstanceType == ChannelsFragment.InstanceType.SYNCRO) {
                    // Lip sync takes no channel id, so every row sends the same single value.
                    Requests.setHomeCinemaLipSync(mOwner.getActivity(), mOwner, null, mSpeaker.getSpeakerInternal().getIpAddress(), item.value, null);
                }
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {

            }
        });

        viewHolder.mName.setText(item.name);
        // For example, a value of 120 in DISTANCE mode reads "120 cm".
        viewHolder.mValue.setText(item.value+mSuffix);
        viewHolder.mSeekbar.setInfo(mMin, mMax, mStep);
        viewHolder.mSeekbar.setProgressValue(item.value);
        viewHolder.mMin.setText(mMin+mSuffix);
        viewHolder.mMax.setText(mMax+mSuffix);

        return contentView;
    }

    static class ViewHolder {
        private TextView mName;
        private TextView mValue;
        private CustomSeekBar mSeekbar;
        private TextView mMin;
        private TextView mMax;
        private int mChannelId = -1;
    }

    /**
     * value is changed in place by the row's seek bar listener, so the list data always holds the
     * last value the user chose.
     */
    public static class ChannelItem {
        String name;
        int id;
        int value;

        public ChannelItem(final String aName, final int aId, final int aValue) {
            name  = aName;
            id    = aId;
            value = aValue;
        }

        public String getName() {
            return name;
        }
    }
}
