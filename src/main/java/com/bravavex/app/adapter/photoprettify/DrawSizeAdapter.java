/*
 * Supplies the grid of brush sizes on the photo editing screen. The constructor converts ten
 * stroke widths given in dp to pixels once. getView sizes each cell's icon to its pixel width, and
 * the DrawSizeClickListener attached on each bind sends that pixel value to the activity's
 * updateDrawSize.
 */
package com.bravavex.app.adapter.photoprettify;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravavex.app.R;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.ui.photo.PhotoPrettifyActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 画笔大小 adapter
 */
public class DrawSizeAdapter extends BaseAdapter {
    /**
     * Used for inflation, resources and dp conversion, and as the receiver of updateDrawSize.
     */
    PhotoPrettifyActivity activity;
    List<DrawSizeItem> sizeItems = new ArrayList<>();
    private List<DrawSizeHolder> sizeHolders = new ArrayList<>();
    /**
     * Set in getView to the size of the item most recently bound, not by a tap.
     */
    int selectedSize = 0;

    public DrawSizeAdapter(PhotoPrettifyActivity activity) {
        this.activity = activity;
        initSizes();
    }

    /**
     * Sizes are stored in pixels after DensityUtil.dipToPx, in grid order: 1, 3, 5 and so on up to
     * 17 dp, then 20 dp.
     */
    private void initSizes() {
        sizeItems.add(new DrawSizeItem(this, DensityUtil.dipToPx(activity, 1.0F)));
        sizeItems.add(new DrawSizeItem(this, DensityUtil.dipToPx(activity, 3.0F)));
        sizeItems.add(new DrawSizeItem(this, DensityUtil.dipToPx(activity, 5.0F)));
        sizeItems.add(new DrawSizeItem(this, DensityUtil.dipToPx(activity, 7.0F)));
        sizeItems.add(new DrawSizeItem(this, DensityUtil.dipToPx(activity, 9.0F)));
        sizeItems.add(new DrawSizeItem(this, DensityUtil.dipToPx(activity, 11.0F)));
        sizeItems.add(new DrawSizeItem(this, DensityUtil.dipToPx(activity, 13.0F)));
        sizeItems.add(new DrawSizeItem(this, DensityUtil.dipToPx(activity, 15.0F)));
        sizeItems.add(new DrawSizeItem(this, DensityUtil.dipToPx(activity, 17.0F)));
        sizeItems.add(new DrawSizeItem(this, DensityUtil.dipToPx(activity, 20.0F)));
    }

    @Override
    public int getCount() {
        return sizeItems.size();
    }

    @Override
    public Object getItem(int position) {
        return sizeItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DrawSizeHolder holder;
        if (convertView == null) {
            // With a null parent the root's layout_ attributes are lost. Full width and the height
            // from grid_item_draw_color_height, the same dimen the color grid uses, are therefore
            // applied here.
            convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_grid_item_draw_size, null);
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) activity.getResources().getDimension(R.dimen.grid_item_draw_color_height)));
            holder = new DrawSizeHolder();
            holder.sizeView = (ImageView) convertView.findViewById(R.id.drawSize);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.drawSizeContainer);
            convertView.setTag(holder);
        } else {
            // A recycled cell reuses the holder kept in its tag instead of looking its views up
            // again.
            holder = (DrawSizeHolder) convertView.getTag();
        }
        // Example: position 2 holds the 5 dp entry, so the icon becomes a square with that many
        // pixels on each side.
        selectedSize = sizeItems.get(position).size;
        ViewGroup.LayoutParams params = holder.sizeView.getLayoutParams();
        params.height = selectedSize;
        params.width = selectedSize;
        holder.sizeView.setLayoutParams(params);
        // Inserts the holder at index position, shifting later entries. A cell rebound after
        // scrolling is added again.
        sizeHolders.add(position, holder);
        // A new listener per bind keeps a recycled cell's tap tied to the position it now shows.
        holder.container.setOnClickListener(new DrawSizeClickListener(this,position));
        return convertView;
    }
}
