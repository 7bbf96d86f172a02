package com.bravavex.app.adapter.route.his;

import android.app.Activity;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.adapter.history.LineSearchHisListAdapter;
import com.bravavex.app.domain.route.his.LineSearchHis;
import com.bravavex.app.ui.routeset.help.RouteSetMainLineSearchHisHelp;
import com.bravavex.app.widget.swipelistview.OnDeleteListener;

import java.util.List;

/**
 * Line search history of the route screens: the history list adapter under the names that these
 * screens call. The listener gets the delete and collect actions of a row.
 */
public class LineSearchHisAdapter extends LineSearchHisListAdapter {

	private RouteSetMainLineSearchHisHelp helper;
	private BaseApplication application;
	private OnDeleteListener listener;

	public LineSearchHisAdapter(Activity activity) {
		super(activity);
	}

	public LineSearchHisAdapter(RouteSetMainLineSearchHisHelp helper, Activity activity, BaseApplication application) {
		super(activity);
		this.helper = helper;
		this.application = application;
	}

	public void setListener(OnDeleteListener listener) {
		this.listener = listener;
	}

	public OnDeleteListener getListener() {
		return listener;
	}

	public LineSearchHis getLineSearchHis(int position) {
		return getHistory(position);
	}

	public LineSearchHis getHis(int position) {
		return getHistory(position);
	}

	public void setDataList(List<LineSearchHis> list) {
		setHistories(list);
	}

	public void setList(List<LineSearchHis> list) {
		setHistories(list);
	}

	public void clearData() {
		setHistories(null);
	}

	/** Lets go of the screen's helper and listener once the screen is cleaned. */
	public void clearCache() {
		helper = null;
		listener = null;
	}
}
