/*
 * Shows a list backed by a FriendAttentionHelp built with the value 2, inside a host that must be
 * FriendMainActivity1. onCreate inflates the layout once, looks up the XListView, then hands the
 * activity, application, a small-image loader and the list to the helper. onCreateView only hands
 * back that same kept view. refresh and saveData2Sever pass straight to the helper and do nothing
 * while it is null.
 */
package com.bravavex.app.ui.friend.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.friend.FriendAttentionAdapter;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.ui.friend.FriendAttentionHelp;
import com.bravavex.app.ui.friend.FriendMainActivity1;
import com.bravavex.app.view.base.BaseFragment;
import com.bravavex.app.widget.waterfalllistview.XListView;

/**
 * 啊关注Fragment
 * 
 */
public class FriendAttentionFragment extends BaseFragment {

	/** 类名 */
	public static final String TAG = "FriendAttentionFragment";
	/** 主Activity */
	private FriendMainActivity1 activity;
	/** 根视图 */
	private View view;

	/** listView 关注 */
	private XListView xListView;
	/** 阿关注Adapter */
	private FriendAttentionAdapter attentionAdapter;
	/** 上下文 */
	private BaseApplication baseApplication;
	/** 头像异步加载(小图) */
	private AsyncSmallImageLoader asyncSmallImageLoader;
	
	/**
	 * Set only by init, so it stays null until onCreate has run; public, so it can be reached from
	 * outside the fragment.
	 */
	public FriendAttentionHelp friendHelp;
	@Override
	protected void findViewById() {
		// Must run after the inflate in onCreate, since view is null before that.
		this.xListView = (XListView) this.view.findViewById(R.id.friend_listview);
	}

	@Override
	protected void init() {
		baseApplication = (BaseApplication) activity.getApplication();
		this.asyncSmallImageLoader = new AsyncSmallImageLoader(baseApplication);
		// Reads xListView, so findViewById has to come first; the trailing 2 is the only argument
		// that differs from the helper in FriendFenSiFragment.
		friendHelp = new FriendAttentionHelp(activity, activity, baseApplication, asyncSmallImageLoader, xListView, 2);
		friendHelp.initXListView();
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException if the fragment is attached to any other activity.
		activity = (FriendMainActivity1) this.getActivity();
		// Inflated here with no parent instead of in onCreateView, so the fragment keeps one view
		// for its whole life and returns it each time a view is asked for.
		view = activity.getLayoutInflater().inflate(R.layout.friend_fragment, null);
		findViewById();
		init();
		setListener();
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The kept view may still sit in an earlier container; clearing that container's children
		// detaches it, since Android will not add a view that already has a parent.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeAllViewsInLayout();
		}
		return view;
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	public void refresh() {
		if(friendHelp != null){
			LogUtil.logErrorSimple(TAG, "+++++++我刷新了页面");
			// The reset runs before the change notice.
			friendHelp.resetAll();
			friendHelp.noticeDataChanged();
		}
	}
	
	/**
	 * 保存数据到Sever (用于编辑的界面 退出界面时使用)
	 */
	@Override
	public void saveData2Sever(ResultListener<Object> resultListener) {
		if(friendHelp != null){
			// Saving is left entirely to the helper's onBack; nothing happens while the helper is
			// null.
			friendHelp.onBack();
		}
	}
}
