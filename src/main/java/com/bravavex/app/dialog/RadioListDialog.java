/*
 * Shows a list of strings as a single-choice dialog, each row drawn from a map holding the name
 * and a radio icon resource. show rebuilds the content view and adapter each time and marks the
 * remembered selection. Row taps move the selection through updateItemState, which also reports
 * the chosen name to the select listener.
 */
package com.bravavex.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.listener.ItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RadioListDialog{

	private List<String> items ;
	protected Dialog dialog;	
	protected SimpleAdapter adapter;
	private RelativeLayout listContainer;
	protected ListView listView;	
	private Context context;
	private ItemClickListener selectListener;
	/**
	 * -1 means nothing is chosen. The value survives calls to show and setItems, so once a row is
	 * chosen the index passed to later shows is ignored.
	 */
	protected int selectedIndex=-1;
	
	public RadioListDialog(Context context,List<String> items,ItemClickListener selectListener){
		this.context = context;
		this.items = items;
		if(this.items==null){
			this.items=new ArrayList<String>();
		}
		this.selectListener=selectListener;
	}
	
	private SimpleAdapter createAdapter(){
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> item;
		for (String s : items) {
			item = new HashMap<String, Object>();
			item.put("name", s);
			item.put("radio", R.drawable.radiolistdialog_normal);
			data.add(item);
		}
		SimpleAdapter adapter = new SimpleAdapter(context, 
				data,
				R.layout.radio_list_dialog_item, 
				new String[]{"name","radio"}, 
				new int[] { R.id.radiolistdialog_item_text, R.id.radio_img });
		
		return adapter;
	}
	
	/**
	 * The cast holds because createAdapter stores HashMaps, and changing the map in place then
	 * notifying the adapter redraws the row's icon. Marking a row also calls the select listener,
	 * so show reports the remembered selection each time it opens.
	 */
	final void updateItemState(SimpleAdapter adapter, int position, boolean selected) {
		HashMap<String, Object> itemdata = (HashMap<String, Object>) adapter.getItem(position);
		if (selected) {
			//修改当前item的icon
			itemdata.put("radio",R.drawable.radiolistdialog_selected);
			//返回选中项
			String value=itemdata.get("name").toString();
			selectListener.onItemClick(value);
		} else {
			itemdata.put("radio", R.drawable.radiolistdialog_normal);
		}
		adapter.notifyDataSetChanged();
		listView.setSelection(position);
	}
	
	public void show(String title,int selectedIndex){
		if (dialog == null) {
			dialog = new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar);
		}		
		dialog.setContentView(R.layout.radio_list_dialog);
		listView = (ListView) dialog.findViewById(R.id.radiolistdialog_item_List);
		listContainer = (RelativeLayout) dialog.findViewById(R.id.radiolistdialog_item_container);
		ImageButton closeBtn = (ImageButton) dialog.findViewById(R.id.radiolistdialog_close_btn);
		TextView titleView = (TextView) dialog.findViewById(R.id.title);
		titleView.setText(title);
		
		listContainer.setVisibility(View.INVISIBLE);
		
		adapter = createAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new RadioItemClickListener(this));

		closeBtn.setOnClickListener(new RadioCloseListener(this));
		dialog.show();	
		
		//如果没有选中值，，则让此次传过来的值为选中值
		if(this.selectedIndex<0){
			this.selectedIndex=selectedIndex;
		}
		 
		if(this.selectedIndex >= 0 && this.selectedIndex < adapter.getCount()){
			updateItemState(adapter, this.selectedIndex, true);
		}
	}
	
	/**
	 * listView is assigned only in show, so this needs show to have run first; the new rows all
	 * start with the normal icon.
	 */
	public void setItems(List<String> items){
		this.items = items;
		if(this.items == null){
			this.items=new ArrayList<String>();
		}
		adapter = null;
		adapter = createAdapter();
		listView.setAdapter(adapter);
	}
}
