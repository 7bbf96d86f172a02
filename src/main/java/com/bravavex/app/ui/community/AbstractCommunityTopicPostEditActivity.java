/*
 * Builds the shared parts of a topic-post editing screen: ten emoticon grid pages, the insert and
 * backspace behaviour of the content box, and the current address captured by a location lookup.
 * Each initGridViewN fills grid N with emoticon page N and then hands the grid to setGridView.
 * setGridView formats the grid and queues it in grids, so grids and the gViewN fields must exist
 * before any initGridViewN runs. Tapping an emoticon goes through expressionImageOnItemClick.
 * onCreate starts a location lookup whose callback may later fill mCurrAddress.
 */
package com.bravavex.app.ui.community;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.bravavex.app.adapter.expression.IconAdapter;
import com.bravavex.app.common.SmileyParser;
import com.bravavex.app.result.ActionType;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.routeset.help.LocationHelp;
import com.bravavex.app.util.StringUtils;

import java.util.ArrayList;

public abstract class AbstractCommunityTopicPostEditActivity extends BaseActivity {

	protected EditText mCommentTitle; //标题
	protected EditText mCommentContent; //内容
	
	protected ViewPager pressionViewPager;// 表情选项
	/**
	 * Collects each grid as setGridView formats it, in call order; it must be created before the
	 * first initGridViewN call.
	 */
	protected ArrayList<GridView> grids;
	protected ImageView d1_image;// 表情tab
	protected ImageView d2_image;// 表情tab
	protected ImageView d3_image;// 表情tab
	protected ImageView d4_image;// 表情tab
	protected ImageView d5_image;// 表情tab
	protected ImageView d6_image;// 表情tab
	protected ImageView d7_image;// 表情tab
	protected ImageView d8_image;// 表情tab
	protected ImageView d9_image;// 表情tab
	protected ImageView d10_image;// 表情tab
	protected GridView gView1;
	protected GridView gView2;
	protected GridView gView3;
	protected GridView gView4;
	protected GridView gView5;
	protected GridView gView6;
	protected GridView gView7;
	protected GridView gView8;
	protected GridView gView9;
	protected GridView gView10;
	/**
	 * Stays null until the location callback reports a non-blank current address.
	 */
	protected String mCurrAddress;		//定位地址
	
	/**
	 * 加载表情对应的gridView
	 */
	protected void initGridView1() {
		// Page numbers run 1 to 10, and each initGridViewN uses the page matching its own number.
		gView1.setAdapter(new IconAdapter(baseApplication,SmileyParser.getIds(1)));
		setGridView(gView1);
	}

	/**
	 * 加载表情对应的gridView
	 */
	protected void initGridView2() {
		gView2.setAdapter(new IconAdapter(baseApplication,SmileyParser.getIds(2)));
		setGridView(gView2);
	}

	/**
	 * 加载表情对应的gridView
	 */
	protected void initGridView3() {
		gView3.setAdapter(new IconAdapter(baseApplication,SmileyParser.getIds(3)));
		setGridView(gView3);
	}

	/**
	 * 加载表情对应的gridView
	 */
	protected void initGridView4() {
		gView4.setAdapter(new IconAdapter(baseApplication,SmileyParser.getIds(4)));
		setGridView(gView4);
	}

	/**
	 * 加载表情对应的gridView
	 */
	protected void initGridView5() {
		gView5.setAdapter(new IconAdapter(baseApplication,SmileyParser.getIds(5)));
		setGridView(gView5);
	}

	/**
	 * 加载表情对应的gridView
	 */
	protected void initGridView6() {
		gView6.setAdapter(new IconAdapter(baseApplication,SmileyParser.getIds(6)));
		setGridView(gView6);
	}

	/**
	 * 加载表情对应的gridView
	 */
	protected void initGridView7() {
		gView7.setAdapter(new IconAdapter(baseApplication,SmileyParser.getIds(7)));
		setGridView(gView7);
	}

	/**
	 * 加载表情对应的gridView
	 */
	protected void initGridView8() {
		gView8.setAdapter(new IconAdapter(baseApplication,SmileyParser.getIds(8)));
		setGridView(gView8);
	}

	/**
	 * 加载表情对应的gridView
	 */
	protected void initGridView9() {
		gView9.setAdapter(new IconAdapter(baseApplication,SmileyParser.getIds(9)));
		setGridView(gView9);
	}

	/**
	 * 加载表情对应的gridView
	 */
	protected void initGridView10() {
		gView10.setAdapter(new IconAdapter(baseApplication,SmileyParser.getIds(10)));
		setGridView(gView10);
	}

	/**
	 * give the gridview arributes
	 * 
	 * @param gridview
	 */
	protected void setGridView(GridView gridview) {
		// Each grid shows seven emoticons per row, separated by a one-pixel gap in both
		// directions.
		gridview.setNumColumns(7);
		gridview.setHorizontalSpacing(1); // 表情之间的间隔
		gridview.setVerticalSpacing(1); // 表情之间的间隔
		gridview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		gridview.setGravity(Gravity.CENTER);
		// Adds the grid to grids on every call, so calling one initGridViewN twice puts the same
		// grid in the list twice.
		grids.add(gridview);
	}
	
	/**
	 * expressionImage单击事件通用帮助方法
	 * @param pressionPosition
	 * @param index
	 */
	protected void expressionImageOnItemClick(int pressionPosition,
			int index) {
		// pressionPosition picks the emoticon page and index picks the entry on it; an index past
		// that page's text array throws.
		String str =  SmileyParser.getTexts(pressionPosition)[index];
		// The "[撤消]" entry works as a backspace, and every other entry is appended as text.
		if(str.equals("[撤消]")){
			//点击了-那么需要取到-当前输入框的位置 
			int currIndex = mCommentContent.getSelectionStart();
			String local = mCommentContent.getText().toString();
			// A cursor at position 0 has nothing before it, so the backspace does nothing.
			if(currIndex > 0){
				// This substring runs from the character before the cursor to the end of the text,
				// so it equals "]" only when the cursor sits right after a final "]".
				String temp = local.substring(currIndex - 1);
				if("]".equals(temp)){
					// Removes the whole bracketed token: for "hi[smile]" with the cursor at 9, the
					// last "[" is at 2, so 2 to 9 is deleted, leaving "hi". With no "[" in the
					// text, only the "]" is removed.
					int i = local.lastIndexOf("[");
					mCommentContent.getText().delete(i < 0 ? currIndex - 1 : i, currIndex);
				}else{
					// Otherwise only the single character before the cursor is removed.
					mCommentContent.getText().delete(currIndex - 1, currIndex);
				}
			}
		}else{
			//把对应的文字放到mCommentContent输入框中
			mCommentContent.append(str);
		}
	}
	
	/**
	 * 取得地理位置信息
	 */
	protected void location(){
		// Runs when the lookup finishes and never clears an address already stored.
		ResultListener<Object> listener = new ResultListener<Object>(){
			@Override
			public void onResult(int action, int result, Object obj) {
				// 这些结果码不更新地址
				if(result == LocationHelp.RESULT_CITYERROR || result == LocationHelp.RESULT_FAIL || result == LocationHelp.RESULT_CANCEL || result == LocationHelp.RESULT_NETWORK_ERROR){
					return;
				}
				
				UserLocation userLocation = baseApplication.userLocation;
				if(userLocation != null){
					String cAddress = userLocation.getCurrAddress();
					
					//当前地址
					if(!StringUtils.isBlank(cAddress)){
						// A blank address is skipped, so a good earlier value is not overwritten
						// by a blank one.
						mCurrAddress = cAddress;
					}
					
					//出发地坐标
					if(userLocation.getCurrLng() != 0d && userLocation.getCurrLat() == 0d){
						
					}
				}
			}
		};
		
		LocationHelp locationHelp = new LocationHelp(this,baseApplication);
		locationHelp.location(ActionType.PUBLISH, 1, 0, true, "", true, listener);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Starts the lookup only after super.onCreate, so baseApplication is already available to
		// LocationHelp.
		location();
	}
}
