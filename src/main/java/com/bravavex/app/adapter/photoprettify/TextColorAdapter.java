/*
 * Supplies the grid of text colors and keeps one marked as chosen. The constructor builds the same
 * eleven colors, in the same order, as the brush color grid. getView paints each swatch, picks the
 * chosen or plain background from selectedPosition, and records the holder. TextColorClickListener
 * resets every recorded holder, marks the tapped cell, updates selectedPosition, and sends the
 * color to the activity's updateTextColor.
 */
package com.bravavex.app.adapter.photoprettify;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravavex.app.R;
import com.bravavex.app.ui.photo.PhotoPrettifyActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字颜色adapter
 */
public class TextColorAdapter extends BaseAdapter {

    /**
     * Used for inflation and resources, and as the receiver of updateTextColor.
     */
    PhotoPrettifyActivity activity;
    List<TextColorItem> colorItems = new ArrayList<>();
    /**
     * All holders bound so far. TextColorClickListener resets each one before marking the tapped
     * cell.
     */
    List<TextColorHolder> colorHolders = new ArrayList<>();
    // The chosen color's position; the first color until another is picked.
    int selectedPosition = 0;

    public TextColorAdapter(PhotoPrettifyActivity activity) {
        this.activity = activity;
        initTextColors();
    }

    /**
     * Color ints in grid order. Position 0, Color.BLACK, is the one drawn as chosen before any
     * tap.
     */
    private void initTextColors(){
        colorItems.add(new TextColorItem(this, Color.BLACK));
        colorItems.add(new TextColorItem(this, Color.RED));
        colorItems.add(new TextColorItem(this, Color.YELLOW));
        colorItems.add(new TextColorItem(this, -6283024));
        colorItems.add(new TextColorItem(this, -16181));
        colorItems.add(new TextColorItem(this, -15132304));
        colorItems.add(new TextColorItem(this, Color.BLUE));
        colorItems.add(new TextColorItem(this, Color.CYAN));
        colorItems.add(new TextColorItem(this, Color.GREEN));
        colorItems.add(new TextColorItem(this, -8377814));
        colorItems.add(new TextColorItem(this, -4144960));
    }

    @Override
    public int getCount() {
        return colorItems.size();
    }

    @Override
    public Object getItem(int position) {
        return colorItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextColorHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_grid_item_text_color, null);
            // With a null parent the root's layout_ attributes are lost. The cell therefore gets
            // full width and the height from grid_item_text_color_height here.
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) activity.getResources().getDimension(R.dimen.grid_item_text_color_height)));
            holder = new TextColorHolder();
            holder.colorView = (ImageView) convertView.findViewById(R.id.textColor);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.textColorContainer);
            convertView.setTag(holder);
        } else {
            // A recycled cell reuses the holder from its tag instead of finding its views again.
            holder = (TextColorHolder) convertView.getTag();
        }
        holder.colorView.setBackgroundColor(colorItems.get(position).color);

          // The chosen color gets shape_tag_style12 and every other cell shape_tag_style11, the
          // looks TextColorClickListener gives them, so a rebound cell shows its own state.
          if(position==selectedPosition){
            holder.container.setBackgroundResource(R.drawable.shape_tag_style12);
        }else{
            holder.container.setBackgroundResource(R.drawable.shape_tag_style11);
        }

        // Inserts the holder at index position, shifting later entries. A cell rebound after
        // scrolling is added again.
        colorHolders.add(position, holder);
        // A new listener per bind keeps the tap tied to the position the cell now shows.
        holder.container.setOnClickListener(new TextColorClickListener(this,position));
        return convertView;
    }
}
