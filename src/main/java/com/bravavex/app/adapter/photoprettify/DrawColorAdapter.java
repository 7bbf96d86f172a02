/*
 * Supplies the grid of brush color swatches on the photo editing screen. The constructor builds a
 * fixed list of eleven colors once. getView paints each cell's swatch with its color, and every
 * bind attaches a DrawColorClickListener for that position, which sends the color to the
 * activity's updateDrawColor. No cell is drawn as selected by this adapter.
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
 * 画笔颜色adapter
 */
public class DrawColorAdapter extends BaseAdapter {

    /**
     * Used to inflate cells and read resources, and as the receiver of updateDrawColor through
     * DrawColorClickListener.
     */
    PhotoPrettifyActivity activity;
    List<DrawColorItem> colorItems = new ArrayList<>();
    private List<DrawColorHolder> colorHolders = new ArrayList<>();

    public DrawColorAdapter(PhotoPrettifyActivity activity) {
        this.activity = activity;
        initColors();
    }

    /**
     * List order is grid order and is the position DrawColorClickListener looks up. Each value is
     * a color int, given either as a Color constant or as a literal int.
     */
    private void initColors(){
        colorItems.add(new DrawColorItem(this, Color.BLACK));
        colorItems.add(new DrawColorItem(this, Color.RED));
        colorItems.add(new DrawColorItem(this, Color.YELLOW));
        colorItems.add(new DrawColorItem(this, -6283024));
        colorItems.add(new DrawColorItem(this, -16181));
        colorItems.add(new DrawColorItem(this, -15132304));
        colorItems.add(new DrawColorItem(this, Color.BLUE));
        colorItems.add(new DrawColorItem(this, Color.CYAN));
        colorItems.add(new DrawColorItem(this, Color.GREEN));
        colorItems.add(new DrawColorItem(this, -8377814));
        colorItems.add(new DrawColorItem(this, -4144960));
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
        DrawColorHolder holder;
        if (convertView == null) {
            // Inflating with a null parent drops the root's layout_ attributes. The cell's full
            // width and its fixed height from grid_item_draw_color_height are therefore set here
            // instead.
            convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_grid_item_draw_color, null);
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) activity.getResources().getDimension(R.dimen.grid_item_draw_color_height)));
            holder = new DrawColorHolder();
            holder.colorView = (ImageView) convertView.findViewById(R.id.drawColor);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.drawColorContainer);
            convertView.setTag(holder);
        } else {
            // A recycled cell brings back the holder stored in its tag, so findViewById runs only
            // once per inflated cell.
            holder = (DrawColorHolder) convertView.getTag();
        }
        holder.colorView.setBackgroundColor(colorItems.get(position).color);
        // Inserts the holder at index position, shifting later entries. The list only grows, so a
        // cell rebound after scrolling is added again.
        colorHolders.add(position, holder);
        // A new listener per bind keeps a recycled cell's tap tied to the position it now shows.
        holder.container.setOnClickListener(new DrawColorClickListener(this,position));
        return convertView;
    }
}
