/*
 * Applies a filter when its row is tapped and moves the selection highlight to that row.
 */
package com.bravavex.app.adapter.photoprettify;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavex.app.R;

class FilterClickListener implements View.OnClickListener{

    final FilterAdapter adapter;
    final int position;

    FilterClickListener(FilterAdapter adapter,int position){
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        int index = 0;
        // First clears the selected look on every holder the adapter has bound, so the previous
        // selection loses its marker and colors.
        for(FilterHolder holder : adapter.filterHolders){
            holder.selectedIcon.setVisibility(View.GONE);
            holder.labelText.setTextColor(ContextCompat.getColor(adapter.activity,R.color.text_color18));
            holder.labelText.setBackgroundColor(ContextCompat.getColor(adapter.activity,R.color.white));
            index++;
        }

        // v is the row's container, since the listener is set on holder.container. The code relies
        // on its child order: child 1 must be the label TextView and child 2 the marker ImageView,
        // or these casts throw ClassCastException.
        ViewGroup viewGroup = (ViewGroup)v;


        TextView labelText = (TextView)viewGroup.getChildAt(1);
        ImageView selectedIcon = (ImageView)viewGroup.getChildAt(2);
        selectedIcon.setVisibility(View.VISIBLE);
        labelText.setTextColor(ContextCompat.getColor(adapter.activity,R.color.white));
        labelText.setBackgroundColor(ContextCompat.getColor(adapter.activity,R.color.app_main));
        // Stored so that getView redraws this row as selected after recycling. The array passed on
        // is null for positions 0 and 1.
        adapter.selectedPosition = position;
        adapter.activity.updateFilter(position,adapter.filterItems.get(position).colorMatrix);
    }
}
