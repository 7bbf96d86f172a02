/*
 * Shows the signed-in user's submitted feedback in a pull-to-refresh list, with a title bar that
 * offers back, help and a publish button. onCreate binds the views, attaches the click handlers
 * and then calls init, which builds the adapter and starts the first load in the OLD direction.
 * Publishing opens FeedbackActivity for a result, and a RESULT_OK return triggers a NEW-direction
 * load so the new entry appears. The list, adapter, empty-state layout and tint manager are
 * declared outside this class and are only assigned or read here.
 */
package com.bravavex.app.ui.feedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.adapter.chat2.FeedbackAdapter;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.ui.setup.HelpCenterActivity;
import com.bravavex.app.widget.waterfalllistview.XListView;

/**
 * 
 *
 * @Description: 我的反馈列表
 */
public class MyFeedbackActivity extends AbstactMyFeedbackActivity implements
		OnClickListener {

	/**
	 * Log tag for errors caught in onActivityResult.
	 */
	private static final String TAG = "MyFeedbackActivity";
	
	/**
	 * The title bar exists in two copies, and both are wired to the same click actions in
	 * setListener and onClick.
	 */
	private TextView titleTxt;
	private TextView helpTxt;
	private LinearLayout layoutBack;

	private TextView titleTxt2;
	private TextView helpTxt2;
	private LinearLayout layoutBack2;

	private TextView nodataTxt;
	
	private RelativeLayout publishLayout;
	private TextView publishTxt;
	
	/**
	 * Sent with the publish intent and matched again in onActivityResult to recognise that a
	 * feedback was published.
	 */
	public final static int REQ_CODE_NEWPUBLISH = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: findViewById must assign the view fields before setListener and init
		// dereference them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picsloadlist2);
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		titleTxt = (TextView) findViewById(R.id.titleTxt);
		helpTxt = (TextView) findViewById(R.id.helpTxt);
		layoutBack=(LinearLayout) findViewById(R.id.layoutBack);
		
		titleTxt2 = (TextView) findViewById(R.id.titleTxt2);
		helpTxt2 = (TextView) findViewById(R.id.helpTxt2);
		layoutBack2=(LinearLayout) findViewById(R.id.layoutBack2);
		
		nodataTxt = (TextView) findViewById(R.id.nodataTxt);
		xListView = (XListView) findViewById(R.id.list);
		publishLayout = (RelativeLayout) findViewById(R.id.publishLayout);
		publishTxt = (TextView) findViewById(R.id.publishTxt);

		noDataLayout = (RelativeLayout) findViewById(R.id.noDataLayout);
		
		View line1 = findViewById(R.id.line1);
		View line2 = findViewById(R.id.line2);
		// When tintManager is set, the second separator replaces the first, and the second title
		// bar takes its colour and icons from DataCacheUtil.
		if(tintManager != null) {
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.VISIBLE);
			line2.setBackgroundColor(DataCacheUtil.getTextColorA(this));
			layoutBack2.setBackgroundResource(DataCacheUtil.getIconResA(this));
			helpTxt2.setBackgroundResource(DataCacheUtil.getIconResA(this));
		}
		// Runs last so that every text view it resizes is already bound.
		setTextSize();
	}
	
	private void setTextSize(){
		// A type of 1 selects one set of dimensions, and any other value falls through to the "_1"
		// variants.
		if(DataCacheUtil.getTxtShowType(this) == 1){
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.text_detail_item1);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.text_detail_item1);
			StringUtils.setTextSizeFromDimen(getResources(), helpTxt, R.dimen.text_detail_item3_6);
			StringUtils.setTextSizeFromDimen(getResources(), helpTxt2, R.dimen.text_detail_item3_6);
			StringUtils.setTextSizeFromDimen(getResources(), nodataTxt, R.dimen.text_detail_item3_1);
			StringUtils.setTextSizeFromDimen(getResources(), publishTxt, R.dimen.text_size_item5);
		} else {
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.text_detail_item1_1);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.text_detail_item1_1);
			StringUtils.setTextSizeFromDimen(getResources(), helpTxt, R.dimen.text_detail_item3_6_1);
			StringUtils.setTextSizeFromDimen(getResources(), helpTxt2, R.dimen.text_detail_item3_6_1);
			StringUtils.setTextSizeFromDimen(getResources(), nodataTxt, R.dimen.text_detail_item3_6_1);
			StringUtils.setTextSizeFromDimen(getResources(), publishTxt, R.dimen.text_size_item5_1);
		}
	}

	@Override
	protected void init() {
		// The activity itself receives the list's refresh and load-more callbacks.
		xListView.setXListViewListener(this);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
		xListView.setClickable(false);
		
		adapter = new FeedbackAdapter(this, this, baseApplication, xListView, asyncBigImageLoader, asyncSmallImageLoader, null);
		xListView.setAdapter(adapter);
		// The layout animation is set after the adapter so that the rows animate in on the first
		// fill.
		xListView.setLayoutAnimation(CommonUtil.createListAnimation());
		
		// Shows the loading state first, then requests the initial page in the OLD direction from
		// the empty adapter.
		xListView.startLoading();
		addItemToContainer(LoadDirection.OLD);
	}

	@Override
	protected void setListener() {
		layoutBack.setOnClickListener(this);
		layoutBack2.setOnClickListener(this);
		helpTxt.setOnClickListener(this);
		helpTxt2.setOnClickListener(this);
		publishLayout.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as the user leaving FeedbackActivity without publishing, leaves
		// the list as it is.
		if(resultCode==Activity.RESULT_OK){
			switch (requestCode) {
				case REQ_CODE_NEWPUBLISH:
					try {
						// NEW asks for entries newer than those already listed. A failure is only
						// logged, so a failed refresh cannot crash the return from the publish
						// screen.
						addItemToContainer(LoadDirection.NEW);
					} catch (Exception e) {
						LogUtil.logError(TAG, "", e);
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each title bar's back and help controls map to the same actions.
		switch (v.getId()) {
			case R.id.layoutBack:
				back();
				break;
			case R.id.layoutBack2:
				back();
				break;
			case R.id.helpTxt:
				helpOnClick();
				break;
			case R.id.helpTxt2:
				helpOnClick();
				break;
			case R.id.publishLayout:
				publish();
				break;
			default:
				break;
		}
	}
	
	private void back(){
		finish();
	}
	
	/** 发布反馈 */
	private void publish() {
		Intent intent = new Intent(this, FeedbackActivity.class);
		// The outcome comes back through onActivityResult with REQ_CODE_NEWPUBLISH.
		startActivityForResult(intent, REQ_CODE_NEWPUBLISH);
	}
	
	/** 帮助 */
	private void helpOnClick() {
		startActivity(HelpCenterActivity.class);
	}

	/** 判断空数据 */
	public void showNoData() {
		// Does nothing before init has created the adapter. Otherwise the empty-state layout is
		// shown only when the adapter holds zero items.
		if (adapter != null) {
			if (adapter.getCount() == 0) {
				noDataLayout.setVisibility(View.VISIBLE);
			} else {
				noDataLayout.setVisibility(View.GONE);
			}
		}
	}
}
