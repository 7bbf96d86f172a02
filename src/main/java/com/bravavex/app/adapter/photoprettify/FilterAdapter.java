/*
 * Supplies the horizontal strip of photo filters and tracks which one is chosen. The constructor
 * builds eleven entries, each with a label, an icon and either a 20-value float array or null.
 * getView binds a row's icon and label, draws it as selected or not from selectedPosition, and
 * records its holder in filterHolders. FilterClickListener walks those holders to clear every
 * row's highlight, marks the tapped row, updates selectedPosition, and hands the position and
 * array to the activity's updateFilter.
 */
package com.bravavex.app.adapter.photoprettify;

import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.ui.photo.PhotoPrettifyActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 滤镜adapter
 */
public class FilterAdapter extends BaseAdapter {
    /**
     * Source of the strings, drawables and colors used here, and the receiver of updateFilter.
     */
    PhotoPrettifyActivity activity;
    List<FilterItem> filterItems = new ArrayList<>();
    /**
     * Every holder bound so far, in insertion order. FilterClickListener resets each one's look
     * before marking the tapped row.
     */
    List<FilterHolder> filterHolders = new ArrayList<>();
    // The chosen filter's position; none (-1) until a filter is tapped.
    int selectedPosition = -1;

    /**
     * getCount returns 11 once the constructor has filled the list.
     */
    public FilterAdapter(PhotoPrettifyActivity activity) {
        this.activity = activity;
        initFilters();
    }

    /**
     * Positions 0 and 1 carry a null array, which updateFilter receives unchanged. Every other
     * array is four rows of five floats, with non-zero values only on the diagonal of the first
     * four columns and 0 in each fifth column. For position 2, those diagonal values are 1.078,
     * 1.07, 0.844 and 1.016.
     */
    private void initFilters() {
        filterItems.add(new FilterItem(this, activity.getString(R.string.photo_filter_0_name), R.drawable.photo_ic_filter_0, null));
        filterItems.add(new FilterItem(this, activity.getString(R.string.photo_filter_1_name), R.drawable.photo_ic_filter_1, null));
        filterItems.add(new FilterItem(this, activity.getString(R.string.photo_filter_2_name), R.drawable.photo_ic_filter_2,
                new float[]{1.078f, 0.0f, 0.0f, 0.0f, 0.0f,
                        0.0f, 1.07f, 0.0f, 0.0f, 0.0f,
                        0.0f, 0.0f, 0.844f, 0.0f, 0.0f,
                        0.0f, 0.0f, 0.0f, 1.016f, 0.0f}));
        filterItems.add(new FilterItem(this, activity.getString(R.string.photo_filter_3_name), R.drawable.photo_ic_filter_3,
                new float[]{1.438f, 0.0f, 0.0f, 0.0f, 0.0f,
                        0.0f, 1.266f, 0.0f, 0.0f, 0.0f,
                        0.0f, 0.0f, 1.656f, 0.0f, 0.0f,
                        0.0f, 0.0f, 0.0f, 1.516f, 0.0f}));
        filterItems.add(new FilterItem(this, activity.getString(R.string.photo_filter_4_name), R.drawable.photo_ic_filter_4,
                new float[]{0.914f, 0.0f, 0.0f, 0.0f, 0.0f,
                        0.0f, 1.102f, 0.0f, 0.0f, 0.0f,
                        0.0f, 0.0f, 0.828f, 0.0f, 0.0f,
                        0.0f, 0.0f, 0.0f, 1.32f, 0.0f}));
        filterItems.add(new FilterItem(this, activity.getString(R.string.photo_filter_5_name), R.drawable.photo_ic_filter_5,
                new float[]{1.18f, 0.0f, 0.0f, 0.0f, 0.0f,
                        0.0f, 1.156f, 0.0f, 0.0f, 0.0f,
                        0.0f, 0.0f, 1.656f, 0.0f, 0.0f,
                        0.0f, 0.0f, 0.0f, 1.07f, 0.0f}));
        filterItems.add(new FilterItem(this, activity.getString(R.string.photo_filter_6_name), R.drawable.photo_ic_filter_6,
                new float[]{1.086f, 0.0f, 0.0f, 0.0f, 0.0f,
                        0.0f, 0.969f, 0.0f, 0.0f, 0.0f,
                        0.0f, 0.0f, 0.156f, 0.0f, 0.0f,
                        0.0f, 0.0f, 0.0f, 0.656f, 0.0f}));
        filterItems.add(new FilterItem(this, activity.getString(R.string.photo_filter_7_name), R.drawable.photo_ic_filter_7,
                new float[]{0.773f, 0.0f, 0.0f, 0.0f, 0.0f,
                        0.0f, 1.164f, 0.0f, 0.0f, 0.0f,
                        0.0f, 0.0f, 1.492f, 0.0f, 0.0f,
                        0.0f, 0.0f, 0.0f, 1.094f, 0.0f}));
        filterItems.add(new FilterItem(this, activity.getString(R.string.photo_filter_8_name), R.drawable.photo_ic_filter_8,
                new float[]{0.852f, 0.0f, 0.0f, 0.0f, 0.0f,
                        0.0f, 0.328f, 0.0f, 0.0f, 0.0f,
                        0.0f, 0.0f, 0.641f, 0.0f, 0.0f,
                        0.0f, 0.0f, 0.0f, 0.969f, 0.0f}));
        // Position 9 keeps 1 for the first two diagonal entries and sets the last two to 1.992.
        filterItems.add(new FilterItem(this, activity.getString(R.string.photo_filter_9_name), R.drawable.photo_ic_filter_9,
                new float[]{1f, 0.0f, 0.0f, 0.0f, 0.0f,
                        0.0f, 1f, 0.0f, 0.0f, 0.0f,
                        0.0f, 0.0f, 1.992f, 0.0f, 0.0f,
                        0.0f, 0.0f, 0.0f, 1.992f, 0.0f}));
        filterItems.add(new FilterItem(this, activity.getString(R.string.photo_filter_10_name), R.drawable.photo_ic_filter_10,
                new float[]{0.695f, 0.0f, 0.0f, 0.0f, 0.0f,
                        0.0f, 1.008f, 0.0f, 0.0f, 0.0f,
                        0.0f, 0.0f, 1.82f, 0.0f, 0.0f,
                        0.0f, 0.0f, 0.0f, 1.992f, 0.0f}));

    }

    @Override
    public int getCount() {
        return filterItems.size();
    }

    @Override
    public Object getItem(int position) {
        return filterItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FilterHolder holder;
        // Views are found once per inflated row and kept in its tag; later binds reuse them.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_horizontal_item_filter, null);
            holder = new FilterHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            holder.selectedIcon = (ImageView) convertView.findViewById(R.id.selected);
            holder.labelText = (TextView) convertView.findViewById(R.id.label);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.container);
            convertView.setTag(holder);
        } else {
            holder = (FilterHolder) convertView.getTag();
        }
        // Icon and label are set on every bind, because a recycled row still shows whatever item
        // it last displayed.
        holder.iconView.setImageResource(filterItems.get(position).iconRes);
        holder.labelText.setText(filterItems.get(position).label);

        if(position==0){
            holder.iconView.setImageResource(R.drawable.photo_ic_filter_0);
        }

        // The chosen filter gets the marker and colors FilterClickListener gives it and every other
        // row the unselected look, so a recycled row shows its own state.
        if(position==selectedPosition){
            holder.selectedIcon.setVisibility(View.VISIBLE);
            holder.labelText.setTextColor(ContextCompat.getColor(activity,R.color.white));
            holder.labelText.setBackgroundColor(ContextCompat.getColor(activity,R.color.app_main));
        }else{
            holder.selectedIcon.setVisibility(View.GONE);
            holder.labelText.setTextColor(ContextCompat.getColor(activity,R.color.text_color18));
            holder.labelText.setBackgroundColor(ContextCompat.getColor(activity,R.color.white));
        }

        // Inserts the holder at index position, shifting later entries. A row rebound after
        // scrolling is added again, and the reset loop then only sets that holder's unselected
        // look once more.
        filterHolders.add(position, holder);
        // A fresh listener per bind keeps a recycled row's tap tied to the position it now shows.
        holder.container.setOnClickListener(new FilterClickListener(this,position));
        return convertView;
    }
}
