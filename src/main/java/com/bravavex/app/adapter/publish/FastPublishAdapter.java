/*
 * List adapter for quick-publish items that works in two modes set by selectMode. In mode 0 each
 * row shows a chosen or unchosen check icon from a selection map keyed by item id. In any other
 * mode, rows of type 0 are inert and other rows get the edit selector icon. In both modes a row
 * click goes to the helper's itemOnClick with its position and item. Changes to items or to the
 * selection do not notify the list, so callers must call notifyDataSetChanged to redraw.
 */
package com.bravavex.app.adapter.publish;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.post.FastPublishItem;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.ui.publishmessage.FastPublishHelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FastPublishAdapter extends BaseAdapter{

	private Activity activity;
	private BaseApplication application;
	FastPublishHelp helper;
	List<FastPublishItem> items = new ArrayList<FastPublishItem>();
	/**
	 * 0 means selection mode; any other value uses the type-based branch in bindItem.
	 */
	private int selectMode = 0;
	
	/**
	 * Selected ids map to true and deselected ids are removed, so an absent key means not
	 * selected; keying by id ties the selection to items, not positions.
	 */
	private Map<Long,Boolean> selectedIds = new HashMap<Long, Boolean>();
	
	public FastPublishAdapter(Activity activity, BaseApplication application, FastPublishHelp helper, int selectMode, List<FastPublishItem> datas){
		this.activity = activity;
		this.application = application;
		this.helper = helper;
		this.selectMode = selectMode;
		if(!CollectionUtils.isEmpty(datas)){
			items.addAll(datas);
		}
	}
	
	private void bindItem(int position,FastPublishHolder holder){
		FastPublishItem item = items.get(position);
		holder.title.setText(item.getName());
		// Every branch sets the icon visibility and the click listener, so a recycled row keeps
		// nothing from the item it showed before.
		if(selectMode == 0){
			holder.checkIcon.setVisibility(View.VISIBLE);
			if(this.isSelected(item.getId())){
				holder.checkIcon.setBackgroundResource(R.drawable.firend_icon_choose);
			}else{
				holder.checkIcon.setBackgroundResource(R.drawable.firend_icon_unchoose);
			}
			holder.container.setOnClickListener(new FastPublishItemClickListener(this,position));
		}else if(item.getType() == 0){
			holder.container.setOnClickListener(null);
			holder.checkIcon.setVisibility(View.INVISIBLE);
		}else{
			holder.checkIcon.setVisibility(View.VISIBLE);
			holder.checkIcon.setBackgroundResource(R.drawable.friend_edite_selector);
			holder.container.setOnClickListener(new FastPublishCheckListener(this,position));
		}
	}
	private boolean isSelected(Long id){
		// get returns null for ids never selected, so null is checked before unboxing.
		return (selectedIds.get(id) != null && selectedIds.get(id));
	}
	
	public List<FastPublishItem> getItems(){
		return items;
	}
	
	/**
	 * Negative positions are ignored. Example: toggling an unselected item with id 7 puts 7→true,
	 * and toggling it again removes the key.
	 */
	public void toggleSelection(int position){
		if(position >= 0){
			FastPublishItem item = items.get(position);
			Long kValue = item.getId();
			if(this.isSelected(kValue)){
				selectedIds.remove(kValue);
			}else{
				selectedIds.put(kValue, true);
			}
		}
	}
	
	public void addItem(FastPublishItem item){
		items.add(item);
	}
	
	public void replaceItems(List<FastPublishItem> datas){
		items.clear();
		if(!CollectionUtils.isEmpty(datas)){
			items.addAll(datas);
		}
	}
	
	/**
	 * Walks the current items in list order, so ids left in selectedIds after their item was
	 * removed are not returned.
	 */
	public List<FastPublishItem> getSelectedItems(){
		List<FastPublishItem> selecteds = new ArrayList<FastPublishItem>();
		if(!CollectionUtils.isEmpty(items)){
			for(FastPublishItem item : items){
				if(this.isSelected(item.getId())){
					selecteds.add(item);
				}
			}
		}
		return selecteds;
	}
	
	public void removeItem(int position){
		// Positions outside 0 to size-1 are ignored; removing an item does not clear its id from
		// selectedIds.
		if(position >= 0 && position <= items.size() -1){
			items.remove(position);
		}
	}
	/**
	 * Takes effect on the next bind; the list must be notified to redraw rows in the new mode.
	 */
	public void setSelectMode(int selectMode){
		this.selectMode = selectMode;
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FastPublishHolder holder;
		// A new row inflates fast_publish_row and stores its views in a holder set as the tag; a
		// recycled row reuses that holder.
		if(convertView == null){
			holder = new FastPublishHolder(this);
			convertView = LayoutInflater.from(activity).inflate(R.layout.fast_publish_row, null);
			holder.title = (TextView)convertView.findViewById(R.id.fast_item_name);
			holder.container = (RelativeLayout)convertView.findViewById(R.id.fast_item_choose_container);
			holder.checkIcon = (ImageView)convertView.findViewById(R.id.fast_item_choose);
			convertView.setTag(holder);
		}else{
			holder = (FastPublishHolder)convertView.getTag();
		}
		this.bindItem(position, holder);
		return convertView;
	}
}
