/*
 * Holds the views, dialogs, adapters and state shared by the publish screens, with defaults such
 * as travel type 1 and content type 1. It has no logic of its own: onCreate only defers to
 * BaseActivity, so a subclass must set the layout and assign these fields. The share image views
 * and shareAction hold what a PublishShareAction needs in order to show which platforms are
 * selected.
 */
package com.bravavex.app.ui.publishmessage;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bravavex.app.adapter.post.list.PublishContentTypeAdapter;
import com.bravavex.app.adapter.post.list.PublishTravelTypeAdapter;
import com.bravavex.app.domain.setup.TrafficTypeItem;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.view.HorizontalListView;

import java.util.List;

/**
 * @Description: 我要发布界面父类
 * @FileName: AbstractPublishActivity.java
 * 
 */
public abstract class AbstractPublishActivity extends BaseActivity implements View.OnClickListener {
	
	protected int mLastItme = -1;
	protected int flag = -1;
	//出行方式data
	protected List<TrafficTypeItem> trafficeTypeItemsList;
	
	/**
	 * Public and starts at 1, so a publish made without choosing a type uses type 1; contentType
	 * follows the same rule.
	 */
	public int travelType = 1;//默认出行方式
	protected int contentType = 1;//默认内容类型
	
	//城市名称地址
	protected String publishAddress = "";
	//照片地址
	protected String photoLocationPath;
	//发布出行方式GridView
	protected PublishTravelTypeAdapter mPublishTravelTypeAdapter;
	protected HorizontalListView travelTypeHorizontalView;
	
	//发布内容分类型GridView
	protected PublishContentTypeAdapter mPublishContentTypeAdapter;
	protected HorizontalListView contentTypeHorizontalView;
	/**
	 * Static, so one bitmap is shared by every instance of every subclass and stays referenced
	 * until something sets it to null.
	 */
	protected  static Bitmap sourcePhotoBitmap;
	//显示我要发布提示
	protected Dialog mFashPublishDialog;
	//选择站点地址和线路Dialog
	protected Dialog chooseStationDialog;
	//我要发布Dialog 显示当前定位的地点
	protected Button mBtnFashPublish; 
	//发布广播条数文本控件
	protected TextView contentLenTxt;
	//选择站点列表
	protected ListView mSiteList;
	//线路名称
	protected TextView routeNameTxt;
	//选中的站名称
	protected Button mCurrSiteName;
	//车站名称
	protected TextView currAddressTxt;
	protected Dialog photoPreviewDialog;
	//正在输入广播文本控件
	protected EditText contentTxt;
	//拍照上传图片
	protected ImageView photoImg;
	//样式WishesAdapter
	protected SimpleAdapter mWishesAdapter;
	//分享
	protected LinearLayout publishBtnLayout;
	/**
	 * Its icons are drawn into the four share image views below, so those must be assigned before
	 * it is built.
	 */
	protected PublishShareAction shareAction;
	protected ImageView shareSinaWeiboImg;//新浪微博
	protected ImageView shareTxWeiboImg;//腾讯微博
	protected ImageView shareQzoneImg;//QQ空间
	protected ImageView shareWechatmomentsImg;//朋友圈
	
	protected LinearLayout mBackLayout;

	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// No layout is set here, so every view field stays null until a subclass sets its content
		// and looks the views up.
		super.onCreate(savedInstanceState);
	}
}
