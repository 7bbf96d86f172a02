package com.bravavex.app.view.leftmenu.routecondition;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.view.base.BaseFragment;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.result.ContentType;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.model.user.MessageCode;
import com.bravavex.app.domain.post.PostVO;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.util.ListUtil;
import com.bravavex.app.util.LoadMessageHelper;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.UserUtils;
import com.bravavex.app.util.image.BigImageLoader;
import com.bravavex.app.util.image.SmallImageLoader;
import com.bravavex.app.ui.MainActivity;
import com.bravavex.app.ui.publishmessage.PublishActivity;
import com.bravavex.app.ui.routeset.help.OftenRouteHelp;
import com.bravavex.app.ui.routeset.help.UserUpDownHelp;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressLint("ValidFragment")
public final class RouteConditionFragment1 extends BaseFragment {
  
  /**类型A：附近实时路况*/
  private static final int TYPEA = 1;
  /**类型B：实时路况*/
  private static final int TYPEB = 2;

  protected BigImageLoader bigImageLoader ;
  protected SmallImageLoader smallImageLoader;
  protected View contentView;
  protected XListView xListView;
  protected LinearLayout typeALayout;
  protected LinearLayout typeDLayout;
  protected LinearLayout typeBLayout;
  protected TextView typeBText;
  protected LinearLayout typeCLayout;
  protected TextView typeCText;
  private TextView conditionCountView;
  TypeTwoHelper typeTwoHelper;
  TypeOneHelper typeOneHelper;
  

  /**当前显示的类型*/
  int currType;
  /**当前显示的实现类*/
  private ListHelper listHelper;

  protected NetworkChangeReceiver networkChangeReceiver;
  private RelativeLayout networkTipLayout;
  protected TextView messageView;//实时路况信息
  TextView actionText;//发布提示
  LinearLayout actionLayout;//发布提示
  private OftenRouteHelp oftenRouteHelp;
  private UserUpDownHelp userUpDownHelp;
  private LoadMessageHelper loadMessageHelper;//加载提示控制类
  
  public class NetworkChangeReceiver extends BroadcastReceiver {
    /**
     * Holds the fragment so a connectivity broadcast can refresh its tip; unregistered in
     * onDestroy.
     */
    final RouteConditionFragment1 fragment;

		public NetworkChangeReceiver(RouteConditionFragment1 fragment) {
			super();
			this.fragment = fragment;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			fragment.updateNetworkTip();
		}
	}

  /**
   * 
   * 功能描述：初始化所有控件
   */
  @Override
  protected void findViewById() {
    contentView = findViewById(R.id.content_view);
    xListView = (XListView) findViewById(R.id.listview);
    xListView.setLayoutAnimation(UserUtils.getListAnimation());
    typeALayout = (LinearLayout) findViewById(R.id.type_a_layout);
    typeDLayout = (LinearLayout) findViewById(R.id.type_d_layout);
    typeBLayout = (LinearLayout) findViewById(R.id.type_b_layout);
    typeBText = (TextView) findViewById(R.id.type_b_text);
    typeCLayout = (LinearLayout) findViewById(R.id.type_c_layout);
    typeCText = (TextView) findViewById(R.id.type_c_text);
    conditionCountView = (TextView) findViewById(R.id.condition_count);
    networkTipLayout = (RelativeLayout) findViewById(R.id.network_tip_layout);
    messageView = (TextView) findViewById(R.id.message);
    actionText = (TextView)findViewById(R.id.bar_action);
    actionLayout = (LinearLayout) findViewById(R.id.bar_action_layout);
  }

  /**
   * 
   * 功能描述：初始化所有数据
   *
   */
  @Override
  protected void init() {
    bigImageLoader = new BigImageLoader(baseApplication);
    smallImageLoader = new SmallImageLoader(baseApplication);
    switchType();
    //网络状态变化监听
    if(networkChangeReceiver == null){
    	networkChangeReceiver = new NetworkChangeReceiver(this);
    	IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    	mContext.registerReceiver(networkChangeReceiver, filter);
    }
    refreshConditionCount();
    updateActionButton();
    updateNetworkTip();
  }
  
   /**
    * Any value other than TYPEB, including the initial 0, selects the TypeOne list and highlights
    * the B button. Both helpers share the same XListView, so the old helper's onBack runs before
    * the list is bound again.
    */
   void switchType() {
    //类型B、类型C UI状态设置
    if (currType == TYPEB) {
      typeCLayout.setBackgroundResource(R.drawable.skin_title_btn_right_bg_down);
      typeCText.setTextColor(getResources().getColor(R.color.default_white_color));
      typeBLayout.setBackgroundResource(R.drawable.skinable_title_btn_left_bg);
      typeBText.setTextColor(getResources().getColor(R.color.silver_color));
    } else {
      typeBLayout.setBackgroundResource(R.drawable.skin_title_btn_left_bg_down);
      typeBText.setTextColor(getResources().getColor(R.color.default_white_color));
      typeCLayout.setBackgroundResource(R.drawable.skinable_title_btn_right_bg);
      typeCText.setTextColor(getResources().getColor(R.color.silver_color));
    }
    if (listHelper != null) {
      listHelper.onBack();
    }
    if (currType == TYPEB) {
      // Each helper is created once and reused on later switches, so it keeps its own state
      // between tab changes.
      if (typeTwoHelper == null) {
        typeTwoHelper = new TypeTwoHelper( mContext,  mActivity, this, baseApplication, contentView, bigImageLoader, smallImageLoader, xListView);
      }
      listHelper = typeTwoHelper;
    } else {
      if (typeOneHelper == null) {
        typeOneHelper = new TypeOneHelper( mContext,  mActivity, this, baseApplication, contentView, bigImageLoader, smallImageLoader, xListView);
      }
      listHelper = typeOneHelper;
    }
    listHelper.initXListView();
  }
	private void updateActionButton() {
		// Clears any retry listener left by a failed post, so a later refresh does not keep
		// retrying an old post.
		actionLayout.setOnClickListener(null);
		// Only pageOpenType 1 shows the publish prompt; mActivity must be a MainActivity here.
		if(((MainActivity) mActivity).pageOpenType == 1){
			actionText.setTextColor(Color.BLACK);
			actionText.setText(mActivity.getString(R.string.send_message_tip));
			actionLayout.setVisibility(View.VISIBLE);
		}else{
			actionLayout.setVisibility(View.GONE);
		}
	}
  
  /**
   * 
   * 功能描述：打开消息发布页面
   */
	final void openPublish() {
		Intent intent = new Intent(mActivity, PublishActivity.class);
		if(currType == TYPEA){
			intent.putExtra("FROM_CODE", 96);
		}else{
			intent.putExtra("FROM_CODE", 96);
		}
		// The result for request code 6 is delivered to the activity, not to this fragment.
		mActivity.startActivityForResult(intent, 6);
	}

  /**
   * 
   * 功能描述：根据上下车记录更新当前线路的出发站和目的站
   */
  void updateRouteByUpdown(UserUpDownVO updown) {
    if (updown != null) {
      RouteDetail routeDetail = baseApplication.routeDetail;
      // Search types 2 and 5 keep their departure and destination; for other types the cached
      // route is updated before the last visited route.
      if (routeDetail.getSearchType() != 2 && routeDetail.getSearchType() != 5) {
        routeDetail.setDeparture(updown.getUpStationName());
        routeDetail.setDestination(updown.getDfDownStationName());
        getOftenRouteHelp().updateCurrRouteInfo2Cache(routeDetail, routeDetail.getDestination());
        getOftenRouteHelp().updateLastVisitRoute(routeDetail);
      }
    }
  }

  /**
   * 
   * 功能描述：已上车则直接打开发布页面，否则先打开上车确认页面
   */
  void checkUpAndPublish() {
    // Status 1 means already on board, so publishing opens directly; otherwise the confirm page
    // runs first and UpConfirmCallback continues from there.
    if (getUserUpDownHelp().checkUpStatus(baseApplication.routeDetail) == 1) {
      openPublish();
    } else {
      getUserUpDownHelp().openUpConfirmPage(baseApplication.routeDetail, null, null, 12, true, new UpConfirmCallback(this));
    }
  }
  
  /**
   * 
   * 功能描述：判断网络状态，如果无网络则进行提示，有则不显示内容
   *
   */
  protected final void updateNetworkTip() {
    // The static flag is updated even when the tip view is absent, so other screens read the
    // current state.
    BaseApplication.isNetworkAvailable = NetworkUtil.isNetworkConnected(mContext);
    if (networkTipLayout != null) {
      if (BaseApplication.isNetworkAvailable) {
        networkTipLayout.setVisibility(View.GONE);
      } else {
        networkTipLayout.setVisibility(View.VISIBLE);
      }
    }
  }
  
  /**
   * A missing POST_CONDITIONS entry counts as 0. A zero count hides the badge with INVISIBLE,
   * which keeps its layout space; onUnreadRead uses GONE instead.
   */
  private void refreshConditionCount() {
    Map<Integer, Integer> countMap = baseApplication.notReadCountMap;
    Set<Integer> countSet = countMap.keySet();
    int countInt = 0;
    for (Integer type : countSet) {
      if (type.intValue() == MessageCode.POST_CONDITIONS.getValue()) {
        countInt = countMap.get(type);
        break;
      }
    }
    if (countInt == 0) {
      conditionCountView.setVisibility(View.INVISIBLE);
    } else {
      conditionCountView.setVisibility(View.VISIBLE);
      conditionCountView.setText(countInt + "");
    }
  }
  
  final OftenRouteHelp getOftenRouteHelp() {
    if (oftenRouteHelp == null) {
      oftenRouteHelp = new OftenRouteHelp(mActivity, baseApplication);
    }
    return oftenRouteHelp;
  }
  
  final UserUpDownHelp getUserUpDownHelp() {
    if (userUpDownHelp == null) {
      userUpDownHelp = new UserUpDownHelp(mActivity, baseApplication);
    }
    return userUpDownHelp;
  }
  
  final class TypeBClickListener implements OnClickListener {
    
    /**
     * 
     * 功能描述：改变UI，重新获取listview中的数据
     *
     * @param v
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
      // The B button selects TYPEA; switching only when the type changes keeps a repeat tap from
      // resetting the list.
      if (currType == TYPEB) {
        currType = TYPEA;
        switchType();
      }
    }
  }
  
  final class TypeCClickListener implements OnClickListener {
    
    /**
     * 
     * 功能描述：改变UI，重新获取listview中的数据
     *
     * @param v
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
      // The C button selects TYPEB, also only on a real change.
      if (currType != TYPEB) {
        currType = TYPEB;
        switchType();
      }
    }
  }
  
  final class TypeAClickListener implements OnClickListener {
    @Override
    public void onClick(View v) {
    }
  }
  
  final class TypeDClickListener implements OnClickListener {
    @Override
    public void onClick(View v) {
      checkUpAndPublish();
    }
  }

  /**
   * 
   * 功能描述：默认点击事件，打开菜单
   */
  @Override
  public void onBackClick() {
    showSlidingMenu();
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    // 绑定对应的View
    this.view = inflater.inflate(R.layout.route_condition_view1, container, false);
    // currType is restored before init so switchType opens the saved tab rather than the default.
    if (savedInstanceState != null) {
      currType = savedInstanceState.getInt("currType");
    }
    findViewById();
    setListener();
    init();
    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Assumes init has already set listHelper; it is never null after switchType has run.
    listHelper.onBack();
    mContext.unregisterReceiver(networkChangeReceiver);
    networkChangeReceiver = null;
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
    if (listHelper != null) {
      listHelper.onPause();
    }
  }

  /**
   * 
   * 功能描述：放数据
   *
   * @param outState
   * @see android.support.v4.app.Fragment#onSaveInstanceState(android.os.Bundle)
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putInt("currType", currType);
    super.onSaveInstanceState(outState);
  }

  /**
   * 
   * 功能描述：为各种动作设置监听事件
   */
  @Override
  protected void setListener() {
    typeALayout.setOnClickListener(new TypeAClickListener());
    typeBLayout.setOnClickListener(new TypeBClickListener());
    typeCLayout.setOnClickListener(new TypeCClickListener());
    typeDLayout.setOnClickListener(new TypeDClickListener());
  }

public void onActionRefresh() {
	updateActionButton();
}

/**
 * On failure the post is kept in the retry listener and the prompt turns red; only a successful
 * result reaches the list helper.
 */
public void onPostResult(int result, PostVO post) {
	if(result != ResultCode.SUCCESS.getCode()){
		actionLayout.setVisibility(View.VISIBLE);
		actionText.setTextColor(Color.RED);
		actionText.setText(mActivity.getString(R.string.send_message_retry));
		actionLayout.setOnClickListener(new PostErrorRetryListener(this,post));
	}else{
		actionLayout.setVisibility(View.GONE);
		listHelper.onPostResult(result,post);
	}
}

public void loadRealtimeTraffic(int requestCode, boolean criticality, LoadDirection loadMode) {
	if(loadMessageHelper == null){
		loadMessageHelper = new LoadMessageHelper(mActivity,messageView);
	}
	// Only exactly TYPEA selects the nearby page code; any other value, including 0, selects the
	// general one.
	if(currType == TYPEA){
		loadMessageHelper.showLoadMessage(requestCode, criticality, loadMode, ContentType.POST_REALTIME_TRAFFIC_NEARBY);
	}else{
		loadMessageHelper.showLoadMessage(requestCode, criticality, loadMode, ContentType.POST_REALTIME_TRAFFIC);
	}
}

public void onUnreadRead(MessageCode unreadType) {
	if (MessageCode.POST_CONDITIONS.equals(unreadType)) {
      conditionCountView.setVisibility(View.GONE);
    }
    // The entry is removed for every unread type, not only POST_CONDITIONS, and the main activity
    // then redraws its counts.
    baseApplication.statusCodeMap.remove(unreadType.getValue());
    ((MainActivity) mActivity).setUserNotReadCountData();
}

public void onCountChanged(Long msgId,int commentCount) {
	// A null or zero message id, or a zero comment count, leaves the list unchanged.
	if(msgId == null || msgId.equals(0L) || commentCount == 0){
		return ;
	}
	listHelper.updateCommentCount(msgId,commentCount);
}

public void updateList(List<Long> msgIds) {
	if (ListUtil.isAnyEmpty(msgIds, listHelper)) {
      return;
    }
	listHelper.updateList(msgIds);
}

public void onListRefresh() {
	listHelper.refresh();
}

}
