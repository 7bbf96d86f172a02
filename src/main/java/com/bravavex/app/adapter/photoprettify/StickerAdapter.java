/*
 * Supplies the grid of stickers and keeps one of them marked as chosen. The constructor builds six
 * entries, each a label string and a drawable. getView binds icon and label, picks the chosen or
 * plain background from selectedPosition, and records the holder. StickerClickListener sets every
 * recorded holder to the plain background, gives the tapped cell the chosen one, updates
 * selectedPosition, and passes the position and drawable to the activity's updateSticker.
 */
package com.bravavex.app.adapter.photoprettify;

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
 * 贴纸 adapter
 */
public class StickerAdapter extends BaseAdapter {

    /**
     * Used for inflation and label strings, and as the receiver of updateSticker.
     */
    PhotoPrettifyActivity activity;
    List<StickerItem> stickerItems = new ArrayList<>();
    /**
     * All holders bound so far. StickerClickListener resets each one's background before marking
     * the tapped cell.
     */
    List<StickerHolder> stickerHolders = new ArrayList<>();
    // The chosen sticker's position; the first sticker until another is picked.
    int selectedPosition = 0;

    public StickerAdapter(PhotoPrettifyActivity activity) {
        this.activity = activity;
        initStickers();
    }

    /**
     * List order is grid order. The position is what updateSticker receives, along with the
     * drawable id.
     */
    private void initStickers(){
        stickerItems.add(new StickerItem(this,activity.getString(R.string.sticker_0),R.drawable.photo_sticker_0));
        stickerItems.add(new StickerItem(this,activity.getString(R.string.sticker_1),R.drawable.photo_sticker_1));
        stickerItems.add(new StickerItem(this,activity.getString(R.string.sticker_2),R.drawable.photo_sticker_2));
        stickerItems.add(new StickerItem(this,activity.getString(R.string.sticker_3),R.drawable.photo_sticker_3));
        stickerItems.add(new StickerItem(this,activity.getString(R.string.sticker_4),R.drawable.photo_sticker_4));
        stickerItems.add(new StickerItem(this,activity.getString(R.string.sticker_4),R.drawable.photo_sticker_5));
    }

    @Override
    public int getCount() {
        return stickerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return stickerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StickerHolder holder;
        if (convertView == null) {
            // Views are looked up once per inflated cell and kept in its tag for later binds.
            convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_grid_item_sticker, null);
            holder = new StickerHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.stickerIcon);
            holder.labelText = (TextView) convertView.findViewById(R.id.stickerLabel);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.stickerContainer);
            convertView.setTag(holder);
        } else {
            holder = (StickerHolder) convertView.getTag();
        }
        // Both icon and label are set on every bind, because a recycled cell still shows its last
        // item.
        holder.iconView.setImageResource(stickerItems.get(position).iconRes);
        holder.labelText.setText(stickerItems.get(position).label);

         // The chosen sticker gets shape_tag_style12 and every other item shape_tag_style11, the
         // backgrounds StickerClickListener gives them, so a rebound item shows its own state.
         if(position==selectedPosition){
            holder.container.setBackgroundResource(R.drawable.shape_tag_style12);
        }else{
            holder.container.setBackgroundResource(R.drawable.shape_tag_style11);
        }

        // Inserts the holder at index position, shifting later entries. A cell rebound after
        // scrolling is added again.
        stickerHolders.add(position, holder);
        // A new listener per bind keeps the tap tied to the position the cell now shows.
        holder.container.setOnClickListener(new StickerClickListener(this,position));
        return convertView;
    }
}
