/*
 * Base adapter for the stations of one route leg that marks the start, end, transfer and current
 * stations and lets the user check stations for notices. Positions are zero-based indexes into
 * stations, with -1 meaning unset. initStations resolves them by name through the subclass's
 * findStationIndex and then loads the saved selection. isInRange derives the checkable window from
 * tripType and currentIndex, and updateStationItem, toggleNoticeStation and the selection getters
 * use it. A tap passes each change to the StationNotifyBusHelp.
 */
package com.bravavex.app.adapter.station;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.route.option.TransferCount;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.ui.alert.StationNotifyBusHelp;
import com.bravavex.app.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseStationAdapter extends BaseAdapter {

	protected List<BaseStation> stations;//站点item
	protected BaseApplication app;
	protected Activity activity;
	/**
	 * Zero-based positions in stations. A value of -1 means not set, and isInRange and
	 * updateItemColors treat it as no bound.
	 */
	protected int currentIndex = -1, startIndex = -1, endIndex = -1, transferIndex = -1;
	protected int lineId;
	public List<Integer> selectedIndexes = new ArrayList<Integer>();
	protected List<Integer> savedIndexes = new ArrayList<Integer>();
	/**
	 * The checked position that a tap cannot uncheck, which updateStationItem draws as a red
	 * square. initStations sets it to the leg's second named stop.
	 */
	protected int focusedIndex = -1;

	protected int tripType;

	public boolean clickable = true;

	StationNotifyBusHelp noticeHelper;

	/**
	 * The list is kept by reference, so setStations later clears and refills the caller's list. A
	 * null list becomes an empty one.
	 */
	public BaseStationAdapter(StationNotifyBusHelp noticeHelper, Activity activity, BaseApplication app, int startLineId, List<BaseStation> tmpStations, int tripType){
		this.activity = activity;
		this.app = app;
		this.lineId = startLineId;
		this.tripType = tripType;

		this.stations = tmpStations;
		this.noticeHelper = noticeHelper;
		if(this.stations == null)this.stations = new ArrayList<BaseStation>();
	}

	public List<BaseStation> getStations() {
		return stations;
	}
	public abstract String getStationName(int position);

	public abstract int findStationIndex(String stationName);

	/**
	 * Converts one-based numbers to positions. For example, start 3 and end 7 give startIndex 2
	 * and endIndex 6.
	 */
	public void setStartEndIndex(int start, int end) {
		this.startIndex = start-1;
		this.endIndex = end-1;
	}

	/**
	 * Start is tested before end and transfer, so a position equal to two of them shows the start
	 * badge. The current position then overrides the badge with the start one and shows the
	 * marker, whose look the subclass sets in showCurrentMarker.
	 */
	protected void updateStationItem(int position, TextView statusText, ImageView markerBimg, ImageView selectImg, RelativeLayout rlayout){
		if(position == startIndex){
			statusText.setText("始");
			statusText.setBackgroundResource(R.drawable.bg_station_start);
			rlayout.setBackgroundColor(0xffacd6ff);
		}else
		if(position == endIndex){
			statusText.setText("终");
			statusText.setBackgroundResource(R.drawable.bg_station_end);
		}else
		if(position == transferIndex){
			statusText.setText("转");
			statusText.setBackgroundResource(R.drawable.bg_station_trans);
		}else {
			statusText.setBackgroundDrawable(null);
			statusText.setText("");
			rlayout.setBackgroundColor(Color.WHITE);
		}

		if(position == currentIndex) {//标记当前所在站点
			//添加当前站背景
			statusText.setText("始");
			statusText.setBackgroundResource(R.drawable.bg_station_start);
			markerBimg.setVisibility(View.VISIBLE);

			//-------当前实时位置标记 Start-------//
			showCurrentMarker(markerBimg);
			//-------当前实时位置标记 End-------//
		}else{
			markerBimg.setVisibility(View.INVISIBLE);
		}

		// Only checkable rows show the icon: a red square for the focused station, a red tick for
		// other checked ones and a plain square for unchecked ones.
		if(isInRange(position)){
			selectImg.setVisibility(View.VISIBLE);

			boolean isSelected = false;
			for(Integer tmpPosition : selectedIndexes) {
				if (position == tmpPosition) {
					isSelected = true; break;
				}
			}
			if(isSelected){
				if(focusedIndex == position){
					selectImg.setImageResource(R.drawable.ic_square_red);
				}else {
					selectImg.setImageResource(R.drawable.ic_check_red);
				}
			}else {
				selectImg.setImageResource(R.drawable.ic_square);
			}

		}else{
			selectImg.setVisibility(View.INVISIBLE);
		}
	}

	protected abstract void showCurrentMarker(ImageView markerBimg);

	/**
	 * clickable is cleared when a tap saves, and only setClickable (the save's callback) sets it
	 * again, so further taps are ignored until then. A tap that saves nothing leaves it as it was.
	 */
	protected void toggleNoticeStation(int position, String stationName){

		if(clickable){
			final boolean isChecked;
			if(isInRange(position)){
				if (!selectedIndexes.contains(position)) {
					selectedIndexes.add(position);
					isChecked = true;
				} else {
					// The focused station cannot be unchecked: the tap returns without clearing
					// clickable or calling the helper.
					if(position!=focusedIndex)
						selectedIndexes.remove((Integer) position);
					else
						return;
					isChecked = false;
				}
				clickable = false;
				noticeHelper.saveNoticeStationOnClick(position, stationName, isChecked);
			}
		}
	}

	/**
	 * The grey test differs from isInRange. For a nonstop leg with start 2, end 6 and no current
	 * position, only positions 0 and 1 are grey, so the start station and the stations past the
	 * end stay black. One transfer greys positions at or before the start and after the transfer.
	 * Two transfers grey positions at or before the transfer.
	 */
	protected void updateItemColors(StationViewHolder holder, int position) {

		int off = -1;
		int off_d = -1;
		if(tripType == TransferCount.NONSTOP.getCode()){
			off = startIndex;
			off_d = endIndex;
		}else if(tripType == TransferCount.TRAN_ONE.getCode()){
			off = startIndex;
			off_d = transferIndex;
		}else if(tripType == TransferCount.TRAN_TWO.getCode()){
			off = transferIndex;
			off_d = endIndex;
		}
		if(currentIndex >= 0 && off < currentIndex)off = currentIndex;

		// 直达只判断起点，一次换乘判断起点和换乘站，二次换乘只判断换乘站
		boolean canCheckOff = true;
		if(tripType == TransferCount.NONSTOP.getCode() && position <= (off-1)){
			canCheckOff = false;
		}else if(tripType == TransferCount.TRAN_ONE.getCode() && (position <= off || position > off_d)){
			canCheckOff = false;
		}else if(tripType == TransferCount.TRAN_TWO.getCode() && position <= off){
			canCheckOff = false;
		}
		if(canCheckOff){

			holder.stationText.setTextColor(Color.BLACK);//黑色
			holder.statusText.setTextColor(Color.BLACK);

			if(position == startIndex)
			{
				holder.stationText.setTextColor(Color.BLACK);
				holder.statusText.setTextColor(0xFF30ABF1);

			}else if(position == endIndex)
			{
				holder.stationText.setTextColor(Color.BLACK);
				holder.statusText.setTextColor(0xFFFF6969);

			}
			else if(position == transferIndex)
			{
				holder.stationText.setTextColor(Color.BLACK);
				holder.statusText.setTextColor(0xFF009933);

			}else if(position == currentIndex){

				holder.stationText.setTextColor(Color.BLACK);
				holder.statusText.setTextColor(0xFF30ABF1);
			}

		}else{

			holder.stationText.setTextColor(0xFFADADAD);
			holder.statusText.setTextColor(0xFFADADAD);

		}
	}

	/**
	 * Refills the held list in place, and null or empty input leaves it empty. It does not call
	 * notifyDataSetChanged itself.
	 */
	public void setStations(List<BaseStation> stations) {
		if(this.stations == null){
			this.stations = new ArrayList<BaseStation>();
		}else{
			this.stations.clear();
		}
		if(!CollectionUtils.isEmpty(stations)){
			this.stations.addAll(stations);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return stations == null ? 0 : stations.size();
	}

	/**
	 * The window runs from off, exclusive, to off_d, inclusive, where -1 on either side means
	 * unbounded. For a nonstop leg with start 2 and end 6, positions 3 to 6 are in range; with
	 * current position 4, only 5 and 6 are. A tripType matching no code leaves both bounds at -1,
	 * so with no current position every position is in range.
	 */
	protected boolean isInRange(int position) {
		int off = -1;
		int off_d = -1;
		if(tripType == TransferCount.NONSTOP.getCode()){
			off = startIndex;
			off_d = endIndex;
		}else if(tripType == TransferCount.TRAN_ONE.getCode()){
			off = startIndex;
			off_d = transferIndex;
		}else if(tripType == TransferCount.TRAN_TWO.getCode()){
			off = transferIndex;
			off_d = endIndex;
		}
		if(currentIndex >= 0 && off < currentIndex)off = currentIndex;
		return (off < 0 || position > off) && (off_d < 0 || position <= off_d);
	}

	public synchronized void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	/**
	 * Returns null, not an empty list, when nothing is checked. Otherwise it returns the checked
	 * positions still inside the window, which may be none.
	 */
	public List<Integer> getSelectableIndexes() {
		List<Integer> indexes = null;
		if (!CollectionUtils.isEmpty(selectedIndexes)) {
			indexes = new ArrayList<Integer>();
			for (Integer index : selectedIndexes) {
				if (isInRange(index))
					indexes.add(index);
			}
		}

		return indexes;
	}

	@Override
	public Object getItem(int position) {
		return stations.get(position);
	}

	/**
	 * Negative values are ignored, so once set, the current position cannot return to -1 through
	 * this method.
	 */
	public void setCurrentIndex(int currentIndex) {
		if (currentIndex >= 0) {
			this.currentIndex = currentIndex;
		}
	}

	/**
	 * Names that findStationIndex cannot resolve are skipped. selectedIndexes is appended to, not
	 * cleared, and savedIndexes then copies all of it. With null or empty input, savedIndexes ends
	 * empty and selectedIndexes is untouched.
	 */
	public void setSelectedStations(List<String> selStationStrs) {
		savedIndexes.clear();
		if (!CollectionUtils.isEmpty(selStationStrs)) {
			int index;
			for (String stationStr : selStationStrs) {
				index = findStationIndex(stationStr);
				if (index >= 0)
					selectedIndexes.add(index);
			}
			savedIndexes.addAll(selectedIndexes);
		}
	}

	public List<BaseStation> getSelectedStations() {
		List<BaseStation> selStations = null;
		if (!CollectionUtils.isEmpty(selectedIndexes)) {
			selStations = new ArrayList<BaseStation>();
			for (Integer sindex : selectedIndexes) {
				if (isInRange(sindex)) {
					selStations.add(stations.get(sindex));
				}
			}
		}
		return selStations;
	}

	public List<Integer> getSavedIndexes() {
		return savedIndexes;
	}

	public int getStartIndex() {
		return startIndex;
	}

	/**
	 * transferType decides which two indexes the names fill. Nonstop fills start and end, one
	 * transfer fills start and transfer, and two transfers fill transfer and end. focusedIndex
	 * takes the second of them. An unknown code changes no index but still loads stations2.
	 */
	public void initStations(int transferType, String startStationStr, String endStationStr, List<String> stations2) {
		if(transferType == TransferCount.NONSTOP.getCode()){
			startIndex = findStationIndex(startStationStr);
			endIndex = findStationIndex(endStationStr);
			focusedIndex = endIndex;//关注默认为终点站
		}else if(transferType == TransferCount.TRAN_ONE.getCode()){
			startIndex = findStationIndex(startStationStr);
			transferIndex = findStationIndex(endStationStr);
			focusedIndex = transferIndex;//关注默认为换乘站
		}else if(transferType == TransferCount.TRAN_TWO.getCode()){
			transferIndex = findStationIndex(startStationStr);
			endIndex = findStationIndex(endStationStr);
			focusedIndex = endIndex;//关注默认为终点站
		}
		setSelectedStations(stations2);
	}
}
