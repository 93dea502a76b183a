/*
 * Backs a grid of wizard tiles. Each tile holds resource ids for a thumbnail drawable, a main
 * string and an optional second string. The layout type, fixed at construction, picks a one-line
 * or a two-line tile layout. getView inflates a layout only when no recycled view is given, and
 * caches the child views in a TwoLineViewHolder stored as the view's tag.
 */
package com.melmelio.stream.control.speakers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import com.melmelio.stream.control.R;

public class WizardArrayAdapter extends ArrayAdapter<WizardArrayAdapter.WizardTile> {

    private static final String TAG = WizardArrayAdapter.class.getCanonicalName();

    public static class WizardTile {
        public int thumb_res_id;
        public int text1_res_id;
        public int text2_res_id;

        /**
         * Resource ids of 0 or below for thumb or text2 mean "none"; text1 must always be a real
         * string resource.
         */
        WizardTile(int thumb_res_id, int text1_res_id, int text2_res_id) {
            this.thumb_res_id = thumb_res_id;
            this.text1_res_id = text1_res_id;
            this.text2_res_id = text2_res_id;
        }
    }

    public enum LayoutType {
        GRID_SINGLE_LINE,
        GRID_DOUBLE_LINE,
    }

    /**
     * Defaults to single line; the two-argument constructor overrides it. text2 is looked up only
     * for double-line layouts, so the type must not change once views exist.
     */
    LayoutType mLayoutType = LayoutType.GRID_SINGLE_LINE;
    private LayoutInflater mInflater;

    public WizardArrayAdapter(Context context) {
        // Passes 0 as the item layout because getView always inflates its own layouts.
        super(context, 0);
        mInflater = LayoutInflater.from(context);
    }

    public void addTile(int thumb_res_id, int text1_res_id, int text2_res_id) {
        add(new WizardTile(thumb_res_id, text1_res_id, text2_res_id));
    }

    public WizardArrayAdapter(Context context, LayoutType layoutType) {
        this(context);
        mLayoutType = layoutType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        WizardTile row = this.getItem(position);

        TwoLineViewHolder holder;

        if (convertView == null) {
            // Inflates into parent without attaching, so the parent's layout params apply and the
            // adapter view adds the child itself.
            convertView = mInflater.inflate((mLayoutType == LayoutType.GRID_SINGLE_LINE) ? getGridSingleLineRes() : getGridDoubleLineRes(), parent, false);

            // Creates a ViewHolder and stores references to the child views
            holder = new TwoLineViewHolder();
            holder.thumb = (ImageView) convertView.findViewById(R.id.thumbnail);
            holder.space = (Space) convertView.findViewById(R.id.space);
            holder.text1 = (TextView) convertView.findViewById(R.id.text1);

            if (mLayoutType == LayoutType.GRID_DOUBLE_LINE) {
                holder.text2 = (TextView) convertView.findViewById(R.id.text2);
            }

            convertView.setTag(holder);
        } else {

            // Gets the ViewHolder instance back from the recycled View
            holder = (TwoLineViewHolder) convertView.getTag();
        }

        // With a thumbnail the image shows and the optional Space hides. With id 0 the image is
        // GONE and the Space, absent from some layouts and hence null-checked, keeps the gap.
        if (row.thumb_res_id > 0) {
            holder.thumb.setImageResource(row.thumb_res_id);
            holder.thumb.setVisibility(View.VISIBLE);

            if(holder.space != null) {
                holder.space.setVisibility(View.GONE);
            }
        } else {
            holder.thumb.setVisibility(View.GONE);

            if(holder.space != null) {
                holder.space.setVisibility(View.VISIBLE);
            }

        }

        // setText(int) resolves a string resource, so an invalid text1 id throws
        // Resources.NotFoundException.
        holder.text1.setText(row.text1_res_id);

        // Clears text2 when a tile has no second line, so a recycled view does not keep the
        // previous tile's text.
        if (mLayoutType == LayoutType.GRID_DOUBLE_LINE && row.text2_res_id > 0) {
            holder.text2.setText(row.text2_res_id);
        } else if (mLayoutType == LayoutType.GRID_DOUBLE_LINE) {
            holder.text2.setText("");
        }

        return convertView;
    }

    /**
     * Layout resources are returned by public methods, so a subclass can swap them; any
     * replacement must contain thumbnail and text1, plus text2 for two lines.
     */
    public int getGridDoubleLineRes() {
        return R.layout.grid_wizard_2_text_line;
    }

    public int getGridSingleLineRes() {
        return R.layout.grid_wizard_1_text_line;
    }

    public static class TwoLineViewHolder {
        TextView text1;
        TextView text2;
        ImageView thumb;
        Space space;
    }

}
