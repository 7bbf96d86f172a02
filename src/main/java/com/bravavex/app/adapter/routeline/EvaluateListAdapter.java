/*
 * Backs a ListView that shows two kinds of rows in one scrolling list: release orders first, then
 * vehicle entries, which are either evaluations or reports. getCount, getItem, getItemViewType and
 * getView all split positions the same way, with indexes below orderList.size() going to orderList
 * and the rest going to dataList after subtracting that size. For each row, getView reuses or
 * inflates a holder, applies the text-size setting, binds the item's fields and attaches click
 * listeners that call back into this adapter. Order clicks pass through handleOrderClick's checks
 * before orderDialogHelper is shown, and praise clicks update the item and the row in place. After
 * onDestroy the adapter drops its references and should not be used again.
 */
package com.bravavex.app.adapter.routeline;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.AbstractXListViewAdapter;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.message.type.ServiceType;
import com.bravavex.app.constant.post.Evaluation;
import com.bravavex.app.constant.post.PraiseAction;
import com.bravavex.app.report.type.ReportType;
import com.bravavex.app.domain.releasehelp.ReleaseOrder;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.stat.VehicleAll;
import com.bravavex.app.domain.stat.VehicleEvaluateDetail;
import com.bravavex.app.ui.photo.ViewPhotoActivity1;
import com.bravavex.app.ui.routeset.discuss.EvaluateListHelp2;
import com.bravavex.app.ui.routeset.help.ReleaseOrderQDHelp2;
import com.bravavex.app.ui.setup.BindPhoneActivity;
import com.bravavex.app.util.AndroidUtil;
import com.bravavex.app.util.AnimationUtil;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.LocationUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PostListShowUtil2;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.CircularImage;
import com.bravavex.app.widget.waterfalllistview.XListView;
import com.bravavex.app.widget.waterfalllistview.internal.OnScrollListener;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The generic type makes the inherited dataList hold VehicleAll entries, while orders live in the
 * separate orderList. Both lists are read on the UI thread by the ListView through this adapter.
 */
public class EvaluateListAdapter extends AbstractXListViewAdapter<VehicleAll> {

	// 上下文
	Activity activity;

	/**
	 * Supplies the current user (id, phone, coins, nick name), the last known user location and
	 * the conditionIcons lookup used while binding rows.
	 */
	BaseApplication app;

	// 图片加载类
	private AsyncSmallImageLoader		imageLoader;

	protected PopupWindow popupWindow;

	// 滚动监听
	OnScrollListener		scrollListener = new WaterfallScrollListener(this);

	/**
	 * Provides the praise operation cache, the line's station list used by handleOrderClick and
	 * the hintNotData callback invoked from getView.
	 */
	EvaluateListHelp2 evaluateHelper;

	// 对话框
	MessageDialog alertDialog;
	/**
	 * Created lazily by showHelpDialog and reused on later calls; checkLocationService dismisses
	 * it before checking GPS.
	 */
	Dialog helpDialog;

	/**
	 * Resolves avatar URLs and nick names and tells whether an entry belongs to the current user;
	 * onDestroy releases it.
	 */
	private PostListShowUtil2 userInfoHelper;

	// 处理发送订单
	public ReleaseOrderQDHelp2 orderDialogHelper;
	
	/**
	 * The large-image loader whose visible range and resumption are driven by refreshExposure.
	 */
	AsyncBigImageLoader						exposureTracker;
	
	RouteDetail routeDetail;
	
	/**
	 * Order rows, always placed before every dataList row; setReleaseOrders replaces its whole
	 * content.
	 */
	private LinkedList<ReleaseOrder> orderList = new LinkedList<ReleaseOrder>();

	/**
	 * The host must later route onActivityResult through forwardActivityResult and call onDestroy
	 * when the screen ends.
	 */
	public EvaluateListAdapter(Activity activity, BaseApplication app, EvaluateListHelp2 evaluateHelper, XListView xListView, AsyncSmallImageLoader imageLoader, AsyncBigImageLoader exposureTracker) {
		super(activity, activity, app, xListView, exposureTracker, imageLoader, null);
		this.activity = activity;
		this.app = app;
		this.evaluateHelper = evaluateHelper;
		// A LinkedList is needed because addOrReplaceData uses addFirst and the sort-value getters
		// use getFirst and getLast.
		this.dataList = new LinkedList<VehicleAll>();
		this.imageLoader = imageLoader;
		this.exposureTracker = exposureTracker;
		this.userInfoHelper = new PostListShowUtil2(activity, app);
		// Attaching the adapter's own listener here replaces any scroll listener set earlier on
		// the same XListView.
		this.xListView.setOnScrollListener(scrollListener);
		this.orderDialogHelper = new ReleaseOrderQDHelp2(activity, evaluateHelper, 1);
	}

	// 封装评论内容
	private String buildReportTitle(VehicleAll t) {
		// Joins the report type view and, when present, the seat view with ": ". For type "X" and
		// seat "Y" the result is "X: Y"; a null type with a blank seat yields "". The caller
		// passes the result through Html.fromHtml.
		StringBuffer explainBuff = new StringBuffer();
		explainBuff.append((t.getReportTypeView() == null ? "" : t.getReportTypeView()));
		if(!StringUtils.isBlank(t.getSeatView()))
			explainBuff.append(": " + t.getSeatView());
		return explainBuff.toString();
	}

	/**
	 * avgScore is the ones digit of a two-digit score. A digit of 0–3 shows maxScore full stars,
	 * 4–7 adds a half star, and 8–9 rounds up to maxScore + 1 full stars.
	 */
	private void setScoreStars(int maxScore, int avgScore, ImageView start1, ImageView start2, ImageView start3, ImageView start4, ImageView start5) {
		if (avgScore >= 0 && avgScore <= 3) {
			setPlainScoreStars(maxScore, start1, start2, start3, start4, start5);
		} else if (avgScore >= 4 && avgScore <= 7) {
			setPartialScoreStars(maxScore, start1, start2, start3, start4, start5);
		} else {
			setPlainScoreStars(maxScore + 1, start1, start2, start3, start4, start5);
		}
	}

	/**
	 * Colours five level icons for a detail score: 1 lights only the first icon, in orange; 2–5
	 * light that many icons in pink; any other value, including 0, leaves all five gray.
	 */
	private void setStarLevel(int score, ImageView one, ImageView two, ImageView three, ImageView four, ImageView five, TextView name) {
		if (score == 1) {
			one.setImageResource(R.drawable.service_level_orange);
			two.setImageResource(R.drawable.service_level_gray);
			three.setImageResource(R.drawable.service_level_gray);
			four.setImageResource(R.drawable.service_level_gray);
			five.setImageResource(R.drawable.service_level_gray);
		} else if (score == 2) {
			one.setImageResource(R.drawable.service_level_pink);
			two.setImageResource(R.drawable.service_level_pink);
			three.setImageResource(R.drawable.service_level_gray);
			four.setImageResource(R.drawable.service_level_gray);
			five.setImageResource(R.drawable.service_level_gray);
		} else if (score == 3) {
			one.setImageResource(R.drawable.service_level_pink);
			two.setImageResource(R.drawable.service_level_pink);
			three.setImageResource(R.drawable.service_level_pink);
			four.setImageResource(R.drawable.service_level_gray);
			five.setImageResource(R.drawable.service_level_gray);
		} else if (score == 4) {
			one.setImageResource(R.drawable.service_level_pink);
			two.setImageResource(R.drawable.service_level_pink);
			three.setImageResource(R.drawable.service_level_pink);
			four.setImageResource(R.drawable.service_level_pink);
			five.setImageResource(R.drawable.service_level_gray);
		} else if (score == 5) {
			one.setImageResource(R.drawable.service_level_pink);
			two.setImageResource(R.drawable.service_level_pink);
			three.setImageResource(R.drawable.service_level_pink);
			four.setImageResource(R.drawable.service_level_pink);
			five.setImageResource(R.drawable.service_level_pink);
		} else {
			one.setImageResource(R.drawable.service_level_gray);
			two.setImageResource(R.drawable.service_level_gray);
			three.setImageResource(R.drawable.service_level_gray);
			four.setImageResource(R.drawable.service_level_gray);
			five.setImageResource(R.drawable.service_level_gray);
		}
	}

	/**
	 * Toggles the praise state of the evaluation at this position and updates the row's icon and
	 * count directly, without a full list redraw.
	 */
	private void onPraiseClicked(final int position, final ImageView imageView, final TextView textView) {

		// The cast assumes the position falls in the dataList part of the list, which holds for
		// rows bound through bindVehicleClickListeners.
		VehicleAll rost = (VehicleAll) getItem(position);
		int praiseType = rost.getPraiseType();

		// 加入动画
		int action = PraiseAction.CANCEL.getValue();
		// The animation starts before the cache call, so it plays even when the cache rejects the
		// operation.
		imageView.startAnimation(AnimationUtil.createFadeScaleAnimation(500L));

		int type = Evaluation.NO.getValue();
		// An unpraised item turns into a praise with type GOOD; any other praise type turns into a
		// cancel, and type stays at Evaluation.NO.
		if (praiseType == Evaluation.NO.getValue()) {
			action = PraiseAction.PRAISE.getValue();
			type = Evaluation.GOOD.getValue();
		} else
			action = PraiseAction.CANCEL.getValue();

		// The local count, type and icon change only when the helper accepts the operation, so a
		// rejected toggle leaves the row as it was.
		boolean flag = evaluateHelper.addPraiseOperate2Cache(rost.getId(), praiseType, action);
		if (flag) {
			if (praiseType == Evaluation.NO.getValue()) {
				action = PraiseAction.PRAISE.getValue();
				rost.setPraiseGoodCount(rost.getPraiseGoodCount() + 1);
				rost.setPraiseType(type);
				imageView.setBackgroundResource(R.drawable.wf_icon_right_light);

				textView.setText(rost.getPraiseGoodCount() + "");
			} else {
				action = PraiseAction.CANCEL.getValue();
				// Cancelling lowers the count by one and stores the NO type, which the next click
				// treats as unpraised again.
				rost.setPraiseGoodCount(rost.getPraiseGoodCount() - 1);
				rost.setPraiseType(type);
				imageView.setBackgroundResource(R.drawable.wf_icon_right_normal);
				// A count of zero shows as empty text, which matches how bindVehicleView renders
				// zero.
				textView.setText(rost.getPraiseGoodCount() == 0 ? "" : rost.getPraiseGoodCount() + "");
			}
		}
	}

	/**
	 * Fills an order row. Despite the holder field names, priceView shows the relative time,
	 * distanceView the HTML content, dateView the nick name, countView the sex icon, actionView
	 * the coin amount and timeView the bail label.
	 */
	private void bindOrderView(final int position, final CardViewHolder holder, final ReleaseOrder t) {

		holder.nameView.setVisibility(View.VISIBLE);
		if (!StringUtils.isBlank(t.getHeadImg())) {
			// Tags the avatar with URL plus position so that an asynchronous load can match its
			// result to this row; the tag is cleared once a bitmap is set directly.
			holder.avatar.setTag(t.getHeadImg() + position);

			// Setting the default head first keeps a recycled row from showing the previous
			// order's avatar while the load is pending.
			holder.avatar.setImageResource(R.drawable.head_default);
			// A non-null return is an immediate bitmap. Otherwise ListImageLoader receives the
			// result later, and the tag set above is left in place for it.
			Bitmap bitmap = imageLoader.loadBitmap(mActivity, position, holder.avatar, t.getHeadImg(), ResourceType.IMAGE_HEAD, SizeType.SMALL, new ListImageLoader(this), true);

			if (bitmap != null) {
				holder.avatar.setImageBitmap(bitmap);
				holder.avatar.setTag("");
			}
		} else {
			holder.avatar.setTag("");
			holder.avatar.setImageResource(R.drawable.head_default);
		}
		
		int type = t.getType();
		if (type == ServiceType.BUS_LOC.getCode()) {
			holder.nameView.setBackgroundResource(R.drawable.bg_order_zx);
			holder.nameView.setText(ServiceType.BUS_LOC.getDescription());
		} else if (type == ServiceType.BUY_SEAT.getCode()) {
			holder.nameView.setBackgroundResource(R.drawable.bg_order_wz);
			holder.nameView.setText(ServiceType.BUY_SEAT.getDescription());
		} else if (type == ServiceType.ASK_WAY.getCode()) {
			holder.nameView.setBackgroundResource(R.drawable.bg_order_lw);
			holder.nameView.setText(ServiceType.ASK_WAY.getDescription());
		} else if (type == ServiceType.RELEASE_OTHER.getCode()) {
			holder.nameView.setBackgroundResource(R.drawable.bg_order_bz);
			holder.nameView.setText(ServiceType.RELEASE_OTHER.getDescription());
		} else if (type == ServiceType.SELL_SEAT.getCode()) {
			holder.nameView.setBackgroundResource(R.drawable.bg_order_wz);
			holder.nameView.setText(ServiceType.SELL_SEAT.getDescription());
		}

		// A bail of zero hides the bail label, and any other amount shows it.
		if (t.getBail() == 0) {// 如果保证金为0
			holder.timeView.setVisibility(View.GONE);
		} else {
			holder.timeView.setVisibility(View.VISIBLE);
		}

		// A non-blank typeV replaces the service description set above, but the background chosen
		// by service type stays.
		if (!StringUtils.isBlank(t.getTypeV())) {// 如果类型不为空,就显示类型
			holder.nameView.setText(t.getTypeV());
		}

		holder.priceView.setText(DateUtil.formatRelativeTime(t.getTime()) + "");
		holder.distanceView.setText(Html.fromHtml(t.getContent()));

		int sex = t.getSex();
		if (sex == 1) {
			holder.countView.setBackgroundResource(R.drawable.male_head_icon);
		} else if (sex == 2) {
			holder.countView.setBackgroundResource(R.drawable.nv_head);
		} else {
			holder.countView.setBackgroundResource(R.drawable.nv_head);
		}

		holder.dateView.setText(t.getNickName());
		holder.actionView.setText("" + t.getCoin());
		// Status codes 1–7 each choose a status tag, a text and a tag background. Statuses 3 and 5
		// also depend on whether the current user took part in the order.
		int orderStatus = t.getOrderStatus();
		if (orderStatus == 1) {
			holder.extraView.setBackgroundResource(R.drawable.tag_order_ok);
			holder.statusView.setText(activity.getResources().getString(R.string.post_order_sent));
			holder.tagLayout.setBackgroundResource(R.drawable.state_tag_wz);
		} else if (orderStatus == 2) {
			holder.extraView.setBackgroundResource(R.drawable.tag_order_ok);
			holder.statusView.setText(activity.getResources().getString(R.string.post_order_grab));
			holder.tagLayout.setBackgroundResource(R.drawable.bg_order_bz);
		} else if (orderStatus == 3) {
			
			// For status 3, the poster sees one text and style and every other user sees another.
			String userId = app.getUserInfo().getUserId();
			if(userId.equals(t.getUserId())){
				holder.extraView.setBackgroundResource(R.drawable.tag_order_ok);
				holder.tagLayout.setBackgroundResource(R.drawable.bg_order_bz);
				holder.statusView.setText(activity.getResources().getString(R.string.post_order_jiaojie));
			}else{
				holder.extraView.setBackgroundResource(R.drawable.order_list_process);
				holder.statusView.setText(activity.getResources().getString(R.string.post_order_already));
				holder.tagLayout.setBackgroundResource(R.drawable.state_tag_blue);
			}
			
		} else if (orderStatus == 4) {
			holder.extraView.setBackgroundResource(R.drawable.tag_order_ok);
			holder.statusView.setText(activity.getResources().getString(R.string.post_order_finish));
			holder.tagLayout.setBackgroundResource(R.drawable.state_tag_bz);
		} else if (orderStatus == 5) {
			holder.extraView.setBackgroundResource(R.drawable.tag_order_ok);
			// For status 5, the poster and the receiving user get the "replace" text, while
			// everyone else sees the "finish" text.
			if(app.getUserInfo().getUserId().equals(t.getUserId()) || app.getUserInfo().getUserId().equals(t.getReceiveUserId())){
				holder.statusView.setText(activity.getResources().getString(R.string.post_order_replace));
				holder.tagLayout.setBackgroundResource(R.drawable.bg_order_lw);
			}else{
				holder.statusView.setText(activity.getResources().getString(R.string.post_order_finish));
				holder.tagLayout.setBackgroundResource(R.drawable.state_tag_bz);
			}
		} else if (orderStatus == 6) {
			holder.extraView.setBackgroundResource(R.drawable.tag_order_ok);
			holder.statusView.setText(activity.getResources().getString(R.string.post_order_poi));
			holder.tagLayout.setBackgroundResource(R.drawable.bg_order_wz);
		} else if (orderStatus == 7) {
			holder.extraView.setBackgroundResource(R.drawable.tag_order_ok);
			holder.statusView.setText(activity.getResources().getString(R.string.post_order_dispute));
			holder.tagLayout.setBackgroundResource(R.drawable.bg_order_bz);
		}
	}

	private void bindVehicleView(final int position, final ReportItemHolder holder, final VehicleAll info) {
		// 头像地址
		String headImg = userInfoHelper.resolveHeadImg(info);
		// Tagging with URL plus position and clearing the bitmap keeps a recycled row from showing
		// a stale avatar while the new one loads.
		holder.avatarView.setTag(headImg + position);
		holder.avatarView.setImageBitmap(null);
		// TaggedImageLoader receives asynchronous results; a null return means the default head is
		// shown until then.
		Bitmap bitmap = imageLoader.loadBitmap(activity, position, holder.avatarView, headImg, ResourceType.IMAGE_HEAD, SizeType.SMALL, new TaggedImageLoader(this), true);
		if (bitmap == null) {
			holder.avatarView.setImageResource(R.drawable.head_default);
		} else {
			holder.avatarView.setImageBitmap(bitmap);
			holder.avatarView.setTag("");
		}
		
		holder.textView15.setText(DateUtil.formatTimeAgo(info.getCreateTime()));
		userInfoHelper.bindNickName(holder.textView14, info);
		holder.textView16.setText(Html.fromHtml(info.getContent()));

		// isExpansion is stored on the data item, so the expanded or collapsed state survives row
		// recycling and scrolling.
		if (info.isExpansion) {
			holder.layout4.setVisibility(View.VISIBLE);
			holder.imageView21.setImageResource(R.drawable.wf_arrow_up_bg);
			holder.textView16.setSingleLine(false);
		} else {
			holder.layout4.setVisibility(View.GONE);
			holder.imageView21.setImageResource(R.drawable.wf_arrow_down_bg);
			holder.textView16.setSingleLine(true);
		}
		// A score of zero skips the overall stars entirely; otherwise the two digits go through
		// setScoreStarsFromValue.
		if(info.getScore() != 0){
			setScoreStarsFromValue(info.getScore(), holder.imageView16, holder.imageView17, holder.imageView18, holder.imageView19, holder.imageView20);
		}
		
		// Detail types 1–4 each map to one fixed row of five level icons; other types are ignored.
		if(info.getEvaluateDetailList() != null){
			List<VehicleEvaluateDetail> list = info.getEvaluateDetailList();
			for(int i = 0; i< list.size(); i ++){
				VehicleEvaluateDetail evaluateDetail = list.get(i);
				
				int score = evaluateDetail.getScore();
				int type = evaluateDetail.getType();
				
				switch(type){
				case 1:
					setStarLevel(score, holder.imageView27, holder.imageView28, holder.imageView29, holder.imageView30, holder.imageView31, holder.textView18);
					break;
				case 2:
					setStarLevel(score, holder.imageView1, holder.imageView2, holder.imageView3, holder.imageView4, holder.imageView5, holder.textView2);
					break;
				case 3:
					setStarLevel(score, holder.imageView6, holder.imageView7, holder.imageView8, holder.imageView9, holder.imageView10, holder.textView4);
					break;
				case 4:
					setStarLevel(score, holder.imageView11, holder.imageView12, holder.imageView13, holder.imageView14, holder.imageView15, holder.textView6);
					break;
				default:
					break;
				}
			}
		}else{
			// When an entry has no detail list, the four level rows get fixed levels 5, 5, 1 and
			// 2.
			setStarLevel(5, holder.imageView27, holder.imageView28, holder.imageView29, holder.imageView30, holder.imageView31, holder.textView18);
			setStarLevel(5, holder.imageView1, holder.imageView2, holder.imageView3, holder.imageView4, holder.imageView5, holder.textView2);
			setStarLevel(1, holder.imageView6, holder.imageView7, holder.imageView8, holder.imageView9, holder.imageView10, holder.textView4);
			setStarLevel(2, holder.imageView11, holder.imageView12, holder.imageView13, holder.imageView14, holder.imageView15, holder.textView6);
		}
		
		// 设置点赞状态和点赞数
		int praiseType = info.getPraiseType();
		// A praised entry whose server count is zero is raised to 1 on the item itself, so the
		// later count display is never blank for one's own praise.
		if (info.getPraiseGoodCount() == 0 && praiseType == 1) {
			info.setPraiseGoodCount(1);
		}
		if (praiseType == 1) {
			holder.imageView26.setBackgroundResource(R.drawable.wf_icon_right_light);
		} else {
			holder.imageView26.setBackgroundResource(R.drawable.wf_icon_right_normal);
		}

		if (info.getPraiseGoodCount() > 0) {
			holder.textView17.setText("" + info.getPraiseGoodCount());
		} else {
			holder.textView17.setText("");
		}
		
		// A coin reward takes precedence over integral, and the reward icon is hidden only when
		// both are zero or less.
		if(info.getCoin() > 0){
			holder.imageView22.setVisibility(View.VISIBLE);
			holder.imageView22.setBackgroundResource(R.drawable.coin_small);
		}else if(info.getIntegral() > 0){
			holder.imageView22.setVisibility(View.VISIBLE);
			holder.imageView22.setBackgroundResource(R.drawable.integral_small);
		}else{
			holder.imageView22.setVisibility(View.GONE);
		}

	}

	/**
	 * A static entry point that lets the praise click listener reach the private toggle.
	 */
	static void handlePraiseClick(EvaluateListAdapter adapter, int position, ImageView imageView, TextView textView) {
		adapter.onPraiseClicked(position, imageView, textView);
	}

	/**
	 * Description: 显示maxScore颗实心星, 其余为空心星
	 * @param maxScore
	 * @param start1
	 * @param start2
	 * @param start3
	 * @param start4
	 * @param start5
	 */
	private void setPlainScoreStars(int maxScore, ImageView start1, ImageView start2, ImageView start3, ImageView start4, ImageView start5) {
		// Any value outside 1–5, including zero or negative numbers, shows all five stars empty.
		if (maxScore == 1) {
			start1.setImageResource(R.drawable.startwo_active);
			start2.setImageResource(R.drawable.startwo_normal);
			start3.setImageResource(R.drawable.startwo_normal);
			start4.setImageResource(R.drawable.startwo_normal);
			start5.setImageResource(R.drawable.startwo_normal);

		} else if (maxScore == 2) {
			start1.setImageResource(R.drawable.startwo_active);
			start2.setImageResource(R.drawable.startwo_active);
			start3.setImageResource(R.drawable.startwo_normal);
			start4.setImageResource(R.drawable.startwo_normal);
			start5.setImageResource(R.drawable.startwo_normal);

		} else if (maxScore == 3) {
			start1.setImageResource(R.drawable.startwo_active);
			start2.setImageResource(R.drawable.startwo_active);
			start3.setImageResource(R.drawable.startwo_active);
			start4.setImageResource(R.drawable.startwo_normal);
			start5.setImageResource(R.drawable.startwo_normal);

		} else if (maxScore == 4) {
			start1.setImageResource(R.drawable.startwo_active);
			start2.setImageResource(R.drawable.startwo_active);
			start3.setImageResource(R.drawable.startwo_active);
			start4.setImageResource(R.drawable.startwo_active);
			start5.setImageResource(R.drawable.startwo_normal);

		} else if (maxScore == 5) {
			start1.setImageResource(R.drawable.startwo_active);
			start2.setImageResource(R.drawable.startwo_active);
			start3.setImageResource(R.drawable.startwo_active);
			start4.setImageResource(R.drawable.startwo_active);
			start5.setImageResource(R.drawable.startwo_active);

		} else {
			start1.setImageResource(R.drawable.startwo_normal);
			start2.setImageResource(R.drawable.startwo_normal);
			start3.setImageResource(R.drawable.startwo_normal);
			start4.setImageResource(R.drawable.startwo_normal);
			start5.setImageResource(R.drawable.startwo_normal);
		}
	}

	/**
	 * Chooses the text sizes for an order row from the cached text-display setting. It runs on
	 * every bind, so a changed setting also reaches recycled rows.
	 */
	private void applyOrderTheme(final CardViewHolder holder) {

		if (holder == null)
			return;

		// 读取主题配置
		int size = DataCacheUtil.getTxtShowType(activity);
		// Only the value 1 selects the "biggest" dimensions; every other value uses "normal".
		if (size == 1) {
			StringUtils.setTextSizeFromDimen(activity.getResources(), holder.nameView, R.dimen.order_type_biggest);
			StringUtils.setTextSizeFromDimen(activity.getResources(), holder.priceView, R.dimen.order_price_biggest);
			StringUtils.setTextSizeFromDimen(activity.getResources(), holder.distanceView, R.dimen.order_time_biggest);
			StringUtils.setTextSizeFromDimen(activity.getResources(), holder.dateView, R.dimen.order_name_biggest);

			StringUtils.setTextSizeFromDimen(activity.getResources(), holder.actionView, R.dimen.order_content_biggest);
			StringUtils.setTextSizeFromDimen(activity.getResources(), holder.remarkView, R.dimen.order_content_biggest);
			StringUtils.setTextSizeFromDimen(activity.getResources(), holder.statusView, R.dimen.order_content_biggest);
		} else {
			StringUtils.setTextSizeFromDimen(activity.getResources(), holder.nameView, R.dimen.order_type_normal);
			StringUtils.setTextSizeFromDimen(activity.getResources(), holder.priceView, R.dimen.order_price_normal);
			StringUtils.setTextSizeFromDimen(activity.getResources(), holder.distanceView, R.dimen.order_time_normal);
			StringUtils.setTextSizeFromDimen(activity.getResources(), holder.dateView, R.dimen.order_name_normal);

			StringUtils.setTextSizeFromDimen(activity.getResources(), holder.actionView, R.dimen.order_content_normal);
			StringUtils.setTextSizeFromDimen(activity.getResources(), holder.remarkView, R.dimen.order_content_normal);
			StringUtils.setTextSizeFromDimen(activity.getResources(), holder.statusView, R.dimen.order_content_normal);
		}
	}
	
	/**
	 * Applies the same text-size rule to every text view of a vehicle row, for both the evaluation
	 * layout and the report layout.
	 */
	private void applyVehicleTheme(final ReportItemHolder holder) {

		if (holder == null)
			return;

		// 读取主题配置
		int size = DataCacheUtil.getTxtShowType(activity);
		if (size == 1) {
			
			StringUtils.setTextSizeFromDimen(activity.getResources(), holder.textView8, R.dimen.report_time_biggest);
			StringUtils.setTextSizeFromDimen(activity.getResources(), holder.textView9, R.dimen.report_title_biggest);
			StringUtils.setTextSizeFromDimen(activity.getResources(), holder.textView10, R.dimen.report_info_biggest);
			StringUtils.setTextSizeFromDimen(activity.getResources(), holder.textView13, R.dimen.report_info_biggest);
			StringUtils.setTextSizeFromDimen(activity.getResources(), holder.textView11, R.dimen.report_info_biggest);
			StringUtils.setTextSizeFromDimen(activity.getResources(), holder.textView12, R.dimen.report_info_biggest);
			StringUtils.setTextSizeFromDimen(activity.getResources(), holder.textView14, R.dimen.report_name_biggest);
			StringUtils.setTextSizeFromDimen(activity.getResources(), holder.textView15, R.dimen.report_time_biggest);
			StringUtils.setTextSizeFromDimen(activity.getResources(), holder.textView16, R.dimen.report_content_biggest);
			StringUtils.setTextSizeFromDimen(activity.getResources(), holder.textView17, R.dimen.report_content_biggest);
			StringUtils.setTextSizeFromDimen(activity.getResources(), holder.textView18, R.dimen.report_content_biggest);
			StringUtils.setTextSizeFromDimen(activity.getResources(), holder.textView1, R.dimen.report_content_biggest);
			StringUtils.setTextSizeFromDimen(activity.getResources(), holder.textView2, R.dimen.report_content_biggest);
			StringUtils.setTextSizeFromDimen(activity.getResources(), holder.textView3, R.dimen.report_content_biggest);
			StringUtils.setTextSizeFromDimen(activity.getResources(), holder.textView4, R.dimen.report_content_biggest);
			StringUtils.setTextSizeFromDimen(activity.getResources(), holder.textView5, R.dimen.report_content_biggest);
			StringUtils.setTextSizeFromDimen(activity.getResources(), holder.textView6, R.dimen.report_content_biggest);
			StringUtils.setTextSizeFromDimen(activity.getResources(), holder.textView7, R.dimen.report_content_biggest);
			
		} else {
			
			StringUtils.setTextSizeFromDimen(activity.getResources(), holder.textView8, R.dimen.report_time_normal);
			StringUtils.setTextSizeFromDimen(activity.getResources(), holder.textView9, R.dimen.report_title_normal);
			StringUtils.setTextSizeFromDimen(activity.getResources(), holder.textView10, R.dimen.report_info_normal);
			StringUtils.setTextSizeFromDimen(activity.getResources(), holder.textView13, R.dimen.report_info_normal);
			StringUtils.setTextSizeFromDimen(activity.getResources(), holder.textView11, R.dimen.report_info_normal);
			StringUtils.setTextSizeFromDimen(activity.getResources(), holder.textView12, R.dimen.report_info_normal);
			StringUtils.setTextSizeFromDimen(activity.getResources(), holder.textView14, R.dimen.report_name_normal);
			StringUtils.setTextSizeFromDimen(activity.getResources(), holder.textView15, R.dimen.report_time_normal);
			StringUtils.setTextSizeFromDimen(activity.getResources(), holder.textView16, R.dimen.report_content_normal);
			StringUtils.setTextSizeFromDimen(activity.getResources(), holder.textView17, R.dimen.report_content_normal);
			StringUtils.setTextSizeFromDimen(activity.getResources(), holder.textView18, R.dimen.report_content_normal);
			StringUtils.setTextSizeFromDimen(activity.getResources(), holder.textView1, R.dimen.report_content_normal);
			StringUtils.setTextSizeFromDimen(activity.getResources(), holder.textView2, R.dimen.report_content_normal);
			StringUtils.setTextSizeFromDimen(activity.getResources(), holder.textView3, R.dimen.report_content_normal);
			StringUtils.setTextSizeFromDimen(activity.getResources(), holder.textView4, R.dimen.report_content_normal);
			StringUtils.setTextSizeFromDimen(activity.getResources(), holder.textView5, R.dimen.report_content_normal);
			StringUtils.setTextSizeFromDimen(activity.getResources(), holder.textView6, R.dimen.report_content_normal);
			StringUtils.setTextSizeFromDimen(activity.getResources(), holder.textView7, R.dimen.report_content_normal);
		}
	}

	/**
	 * Looks up the icon through two keys: report type, then seat. A missing or empty map for the
	 * type, or no entry for the seat, hides the icon.
	 */
	private void showSeatIcon(ReportItemHolder holder, VehicleAll info) {
		// 图标(如果配置数据不存在, 则不显示Icon)
		int type = info.getReportType();
		Map<Integer, Integer> conditionMap = app.conditionIcons.get(type);
		if (CollectionUtils.isEmpty(conditionMap)) {
			// INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift
			// between entries.
			holder.imageView24.setVisibility(View.INVISIBLE);
		} else {
			Integer sRsid = conditionMap.get(info.getSeat());
			if (sRsid == null) {
				holder.imageView24.setVisibility(View.INVISIBLE);
			} else {
				holder.imageView24.setVisibility(View.VISIBLE);
				holder.imageView24.setImageResource(sRsid);
			}
		}
	}

	// 封装评论内容
	private String buildExplainText(VehicleAll t) {
		// Builds the explanation from the trimmed explain text followed by the trimmed content in
		// double quotes. For explain " late " and content "full" the result is late"full"; if both
		// are blank the result is "".
		String explainText = "";

		String reason = t.getExplain();
		String ype = t.getContent();

		if ((StringUtils.isBlank(ype)) && (StringUtils.isBlank(reason))) {
			explainText = "";
		} else {
			if (!StringUtils.isBlank(reason)) {
				explainText = reason.trim();
			}
			if (!StringUtils.isBlank(ype)) {
				if (!StringUtils.isBlank(explainText)) {
					explainText = explainText + "";
				}
				explainText = explainText + "\"" + ype.trim() + "\"";
			}
		}
		return explainText;
	}

	/**
	 * Shows maxScore full stars followed by one half star. At 5 all stars are full because there
	 * is no sixth position.
	 */
	private void setPartialScoreStars(int maxScore, ImageView start1, ImageView start2, ImageView start3, ImageView start4, ImageView start5) {
		if (maxScore == 1) {
			start1.setImageResource(R.drawable.startwo_active);
			start2.setImageResource(R.drawable.startwo_half);
			start3.setImageResource(R.drawable.startwo_normal);
			start4.setImageResource(R.drawable.startwo_normal);
			start5.setImageResource(R.drawable.startwo_normal);

		} else if (maxScore == 2) {
			start1.setImageResource(R.drawable.startwo_active);
			start2.setImageResource(R.drawable.startwo_active);
			start3.setImageResource(R.drawable.startwo_half);
			start4.setImageResource(R.drawable.startwo_normal);
			start5.setImageResource(R.drawable.startwo_normal);

		} else if (maxScore == 3) {
			start1.setImageResource(R.drawable.startwo_active);
			start2.setImageResource(R.drawable.startwo_active);
			start3.setImageResource(R.drawable.startwo_active);
			start4.setImageResource(R.drawable.startwo_half);
			start5.setImageResource(R.drawable.startwo_normal);

		} else if (maxScore == 4) {
			start1.setImageResource(R.drawable.startwo_active);
			start2.setImageResource(R.drawable.startwo_active);
			start3.setImageResource(R.drawable.startwo_active);
			start4.setImageResource(R.drawable.startwo_active);
			start5.setImageResource(R.drawable.startwo_half);

		} else if (maxScore == 5) {
			start1.setImageResource(R.drawable.startwo_active);
			start2.setImageResource(R.drawable.startwo_active);
			start3.setImageResource(R.drawable.startwo_active);
			start4.setImageResource(R.drawable.startwo_active);
			start5.setImageResource(R.drawable.startwo_active);

		}
	}

	/**
	 * Fills a report row. Sections whose text comes out blank (explanation, station, bus number)
	 * are hidden with GONE, so the row shrinks.
	 */
	private void bindVehicleDetail(final int position, final ReportItemHolder holder, final VehicleAll info) {
		showSeatIcon(holder, info);

		holder.textView8.setText(DateUtil.formatTimeAgo(info.getCreateTime()));
		holder.textView9.setText(Html.fromHtml(buildReportTitle(info)));

		String infoText = buildExplainText(info);
		if (StringUtils.isBlank(infoText)) {
			holder.textView10.setVisibility(View.GONE);
		} else {
			holder.textView10.setVisibility(View.VISIBLE);
			holder.textView10.setText(Html.fromHtml(infoText));
		}

		// The station name is trimmed, and a blank name hides the whole station layout.
		String stationName = getStationName(info);
		if (StringUtils.isBlank(stationName)) {
			holder.layout3.setVisibility(View.GONE);
		} else {
			holder.layout3.setVisibility(View.VISIBLE);
			holder.textView11.setText(stationName);
		}

		// 车牌号
		String busNoText = buildBusNoText(info);
		if (StringUtils.isBlank(busNoText)) {
			holder.textView13.setVisibility(View.GONE);
		} else {
			holder.textView13.setVisibility(View.VISIBLE);
			holder.textView13.setText(busNoText);
		}

		String nickName = getDisplayNickName(info);
		holder.textView12.setText(nickName);

		// 图片信息
		if (!CollectionUtils.isEmpty(new Object[]{info.getImageId()})) {
			// The feedback thumbnail loads through PlainImageLoader, and the view is made visible
			// right after the load is requested.
			imageLoader.loadBitmap(activity, 0, holder.imageView25, info.getImageId(), ResourceType.IMAGE_FEEDBACK, SizeType.SMALL, new PlainImageLoader(this), true);
			holder.imageView25.setVisibility(View.VISIBLE);
		} else {
			holder.imageView25.setVisibility(View.GONE);
		}
		
		// Uses the same coin-before-integral rule as the evaluation row, applied to the report
		// row's reward icon.
		if(info.getCoin() > 0){
			holder.imageView23.setVisibility(View.VISIBLE);
			holder.imageView23.setBackgroundResource(R.drawable.coin_small);
		}else if(info.getIntegral() > 0){
			holder.imageView23.setVisibility(View.VISIBLE);
			holder.imageView23.setBackgroundResource(R.drawable.integral_small);
		}else{
			holder.imageView23.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns the trimmed current station name, or "" when it is null or blank, so callers only
	 * need a blank check.
	 */
	private String getStationName(VehicleAll info) {
		String stationName = info.getCurrStationName();
		if (StringUtils.isBlank(stationName))
			stationName = ""; // 未知站点
		else {
			stationName = stationName.trim();
		}
		return stationName;
	}

	private void bindOrderClickListeners(final int position, final CardViewHolder holder, final ReleaseOrder t) {
		// New listeners are created on every bind, so a recycled row always acts on the order it
		// currently shows.
		holder.tagLayout.setOnClickListener(new ReleaseOrderLoginClickListener(this, t));
		holder.itemLayout.setOnClickListener(new ReleaseOrderDetailClickListener2(this, t));
	}

	private void bindVehicleClickListeners(final int position, final ReportItemHolder holder, final VehicleAll info) {
		// The avatar, expand and praise listeners capture this row's user id, item and position at
		// bind time.
		String userId = info.getUserId();
		holder.avatarView.setOnClickListener(new HeadImageClickListener(this, userId));
		holder.expandLayout.setOnClickListener(new VehicleExpandClickListener(this, info, holder));
		holder.praiseLayout.setOnClickListener(new VehicleActionClickListener(this, position, holder));
	}

	private void bindImageClickListener(final int position, final ReportItemHolder holder, final VehicleAll info) {
		// Opens the report's feedback image. The listener is rebound on each bind for the same
		// recycling reason.
		holder.imageView25.setOnClickListener(new VehicleFeedbackClickListener(this, info));
	}

	/**
	 * Produces text only for seat, service, sanitation and police reports with a non-blank bus
	 * number; every other report type gets "", which hides the view.
	 */
	private String buildBusNoText(VehicleAll info) {
		String busNoText = "";

		int type = info.getReportType();

		if ((type == ReportType.SEAT.getCode()) || (type == ReportType.SERVICE.getCode()) || (type == ReportType.SANITATION.getCode()) || (type == ReportType.REPORT_POLICE.getCode())) {
			if (!StringUtils.isBlank(info.getBusNo())) {
				busNoText = busNoText + info.getBusNo().trim() + "]  ";
			}
		}
		return busNoText;
	}

	/**
	 * For the user's own entries, the live nick name from the session replaces the stored one
	 * unless the session user is the default user. A blank result becomes "".
	 */
	private String getDisplayNickName(VehicleAll info) {
		String nickName = info.getNickName();
		if(userInfoHelper.isSelf(info.getUserId())){
			if (!CommonUtil.isDefaultUser(app.getUserInfo())) {
				nickName = app.getUserInfo().getNickName();
			}
		}
		nickName = "" + (StringUtils.isBlank(nickName) ? "" : nickName);
		return nickName;
	}

	/**
	 * Description: 检查定位
	 */
	final void checkLocationService() {
		// Dismisses the help dialog first, so the prompt is gone whether or not the settings
		// screen opens.
		if(helpDialog != null){
			helpDialog.dismiss();
		}
		//判断GPS是否正常启动
		if (!AndroidUtil.isGpsEnabled(activity)) {
			//提示开启
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			// Opens the system location settings with request code 0. The result comes back
			// through the host activity's onActivityResult.
			activity.startActivityForResult(intent, 0);
		}

	}

	/**
	 * Description: 弹出提示框, 提示用户需要先设置手机号
	 */
	protected void showLocationDialog() {
		// Builds and shows a two-button MessageDialog with the post_setting_location text and
		// empty title and button labels. The reference is kept in alertDialog.
		final ResetClickListener listener2 = new ResetClickListener(this);
		ClearClickListener listener1 = new ClearClickListener(this);

		alertDialog = new MessageDialog(activity, "", // title
		activity.getResources().getString(R.string.post_setting_location), "", // txt1
		listener2, // listener1
		"", // txt2
		listener1// listener2
		);
		alertDialog.show();
	}

	/**
	 * Description: 向下传递处理结果
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void forwardActivityResult(int requestCode, int resultCode, Intent data) {

		// The host activity must call this from its own onActivityResult so that orderDialogHelper
		// receives results for screens it started.
		if (orderDialogHelper != null) {
			orderDialogHelper.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Description: 十位为实心星数; 个位0-3不加星, 4-7加半颗星, 8-9加一颗实心星
	 * @param score
	 * @param start1
	 * @param start2
	 * @param start3
	 * @param start4
	 * @param start5
	 */
	public void setScoreStarsFromValue(int score, ImageView start1, ImageView start2, ImageView start3, ImageView start4, ImageView start5) {
		// Splits a two-digit score into tens and ones. 37 gives 3 and 7, which shows 3 full stars
		// and a half; 38 gives 3 and 8, which shows 4 full; 32 shows 3 full.
		int maxScore = score / 10;
		int avgScore = score % 10;
		setScoreStars(maxScore, avgScore, start1, start2, start3, start4, start5);
	}

	/**
	 * Description: 订单点击事件, 跳转
	 * @param t
	 */
	protected void handleOrderClick(ReleaseOrder t) {
		// The checks run in a fixed order, and the first failure shows a dialog or toast and
		// returns before orderDialogHelper.show is reached: phone binding, GPS, bail against
		// coins, coin cost for type 11, station list, user location, nearest station.
		int type = t.getType();

		//如果是查询公交或者预订座位，需要判断手机是否绑定
		if (type == ServiceType.BUS_LOC.getCode() || type == ServiceType.BUY_SEAT.getCode()) {
			// 判断手机号码
			if (StringUtils.isBlank(app.getUserInfo().getPhone())) {
				showLocationDialog();
				return;
			}
		}

		// Orders of type 1 or 2 require GPS to be enabled; otherwise the help dialog with its
		// reload and dismiss actions appears.
		if(t.getType() == 1 || t.getType() == 2){
			// 判断GPS
			boolean flag = AndroidUtil.isGpsEnabled(activity);
			if(!flag){
				showHelpDialog();
				return;
			}
		}
		
		// The order is refused when its bail exceeds the user's coin balance.
		if (t.getBail() > app.getUserInfo().getCoin()) {
			showToast("");
			return;
		}
		if (t.getType() == 11 && t.getCoin() > app.getUserInfo().getCoin()) {
			showToast("");
			return;
		}

		if (type == ServiceType.BUS_LOC.getCode() || type == ServiceType.BUY_SEAT.getCode()) {
			// Both the non-empty station list checked here and the non-null location checked next
			// are needed by the nearest-station search below.
			if (CollectionUtils.isEmpty(evaluateHelper.lineStationList)) {
				showToast(activity.getString(R.string.post_bus_error_fail));
				return;
			}

			if (app.userLocation == null) {
				showToast(activity.getString(R.string.post_bus_cant_get_location));
				return;
			}
			double userLng = app.userLocation.getCurrLng();
			double userLat = app.userLocation.getCurrLat();
			// 计算所有站点到当前发送订单的用户的距离
			for (BaseStation station : evaluateHelper.lineStationList) {
				double distance = LocationUtil.calculateDistance(userLng, userLat, station.getLongitude(), station.getLatitude());
				station.setDistance(distance);
			}
			BaseStation theNearestSt = null;
			double preDistance = 0;
			long thePreStationCode =  t.getStationCode();
			for (BaseStation station2 : evaluateHelper.lineStationList) {
				// The first station is always taken. After that, a station replaces the current
				// pick only when its distance is positive and smaller. A first station at distance
				// 0 keeps preDistance at 0, so the next station is also taken.
				if (preDistance == 0 || preDistance > station2.getDistance() && station2.getDistance() > 0) {
					theNearestSt = station2;
					preDistance = station2.getDistance();
				}
			}
			// The order is refused when the nearest station's code exceeds the order's station
			// code. For example, nearest code 12 against order code 10 gives 2 > 0 and shows the
			// error toast.
			if (theNearestSt.getCode() - thePreStationCode > 0) {
				showToast(activity.getString(R.string.post_bus_error_fail));
				return;
			}
		}

		// Reached only after all checks pass; the helper handles the rest of the order flow.
		orderDialogHelper.show(t);
	}

	public void setRouteDetail(RouteDetail routeDetail){
		this.routeDetail = routeDetail;
	}
	
	public void showToast(String txt) {
		// Shows a short toast centered on the screen with no offset.
		showToastAt(txt, 0, Gravity.CENTER, 0, 0);
	}

	protected void showToastAt(String txt, int seconds, int gravity, int xOffset, int yOffset) {
		// The toast always uses LENGTH_SHORT, and gravity and offsets come from the caller.
		Toast toast = Toast.makeText(activity, txt, Toast.LENGTH_SHORT);
		toast.setGravity(gravity, xOffset, yOffset);
		toast.show();
	}

	/**
	 * 打开查看大图
	 * @param imageId
	 * @param count
	 * @param fileType
	 * @param imageType
	 */
	public void openImageViewer(String imageId, int count, ResourceType fileType, SizeType imageType) {
		// The viewer receives the image id, a count and both enums as Serializable extras under
		// the keys "imageId", "count", "fileTypeEnum" and "imageTypeEnum".
		Intent intent = new Intent(activity, ViewPhotoActivity1.class);
		Bundle bundle = new Bundle();
		bundle.putString("imageId", imageId);
		bundle.putInt("count", count);
		bundle.putSerializable("fileTypeEnum", fileType);
		bundle.putSerializable("imageTypeEnum", imageType);

		intent.putExtras(bundle);
		activity.startActivity(intent);
		// Must be called right after startActivity for the zoom-enter and fade-out animation to
		// apply to this transition.
		activity.overridePendingTransition(R.anim.zoom_enter, R.anim.fade_out);
	}

	/**
	 * @Description: 更新点赞数，只修改list中已存在的记录的点赞数
	 * @param newList
	 */
	public void updatePraiseInfo(List<VehicleAll> newList) {
		// Returns early when the lists already hold equal collections; otherwise entries are
		// matched by id.
		if (CollectionUtils.isEqualCollection(dataList, newList)) {
			return;
		}
		// For each new entry, only the first old entry with the same id gets the new praise count,
		// coin and integral. New ids missing from dataList are ignored, and no item is added or
		// removed.
		for (VehicleAll newT : newList) {
			for (VehicleAll oldT : dataList) {
				if (newT.getId().equals(oldT.getId())) {
					oldT.setPraiseGoodCount(newT.getPraiseGoodCount());
					oldT.setCoin(newT.getCoin());
					oldT.setIntegral(newT.getIntegral());
					break;
				}
			}
		}
	}

	/**
	 * @Description: 用新数据替换订单数据列表
	 * @param newOrderList
	 * @param direction
	 */
	public void setReleaseOrders(List<ReleaseOrder> newOrderList, LoadDirection direction) {
		// Replaces the order rows completely. A null or empty list leaves no order rows.
		orderList.clear();
		if (!CollectionUtils.isEmpty(newOrderList)) {
			orderList.addAll(newOrderList);
		}
	}

	// 添加数据（刷新时新数据放在原数据前面，否则放在原数据后面）
	@Override
	public void addOrReplaceData(List<VehicleAll> newList, LoadDirection direction) {
		// An empty or null list changes nothing.
		if (!CollectionUtils.isEmpty(newList)) {
			// 只有当刷新时，如果数据源等于单页数量时，才是真刷新，才会替换老数据
			if(direction == LoadDirection.NEW && newList.size() >= ConfigCons.POST_LOAD_SIZE){
				dataList.clear();
			}

			if (LoadDirection.NEW.equals(direction)) {
				// Adding from the last element to the front keeps the new page's order. Old [C,D]
				// with new [A,B] becomes [B,C,D] and then [A,B,C,D].
				for (int i = newList.size() - 1; i >= 0; i--)
					dataList.addFirst(newList.get(i));
			} else {
				dataList.addAll(newList);
			}
		}
	}

	/**
	 * @Description: 打开绑定手机界面
	 */
	public void openBindPhone() {
		// Starts BindPhoneActivity as a plain activity with no result expected.
		Intent intent = new Intent(activity, BindPhoneActivity.class);
		activity.startActivity(intent);
	}

	public void removeDataByIds(List<Long> idsList) {

		// Returns early when the equality check succeeds; otherwise each id is handled separately.
		if (CollectionUtils.isEqualCollection(dataList, idsList)) {
			return;
		}
		for (Long id : idsList) {
			int index = -1;
			// A linear scan by id removes only the first matching entry for each id, and ids with
			// no match are skipped.
			for (int i = 0; i < dataList.size(); i++) {
				if (dataList.get(i).getId().equals(id)) {
					index = i;
					break;
				}
			}
			if (index >= 0) {
				dataList.remove(index);
			}

		}
	}

	public void showHelpDialog() {
		// The dialog is built once and kept. Later calls reuse it with its existing content view.
		if (helpDialog == null) {
			helpDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			helpDialog.setContentView(R.layout.commute_drawer_right_help);
		}
		// The views are looked up and their listeners attached again on every call, after the
		// dialog is shown.
		TextView submit = (TextView) helpDialog.findViewById(R.id.iv_dialog_help_confirm);
		RelativeLayout helpRoot = (RelativeLayout) helpDialog.findViewById(R.id.rl_dialog_help_root);
		helpDialog.show();
		
		submit.setOnClickListener(new ReloadClickListener(this));
		helpRoot.setOnClickListener(new DismissDialogClickListener(this));
	}
	
	public Long getFirstOrderId() {
		// Returns 0L when there are no order rows, rather than null.
		return orderList.size() == 0 ? 0L : orderList.getFirst().getOrderId();
	}

	public Long getLastOrderId() {
		return orderList.size() == 0 ? 0L : orderList.getLast().getOrderId();
	}
	
	public void clearData() {
		dataList.clear();
	}
	
	public Long getFirstSortVal() {
		// Returns null when dataList is empty, unlike the order id getters, which return 0L.
		return dataList.size() == 0 ? null : dataList.getFirst().getSortVal();
	}

	// 得到条目数量
	@Override
	public int getCount() {
		// Order rows and vehicle rows together, matching the split used in getItem.
		return dataList.size() + orderList.size();
	}
	
	@Override
	public Object getItem(int position) {
		// With 2 orders, position 1 returns orderList.get(1) and position 3 returns
		// dataList.get(1).
		return position < orderList.size() ? orderList.get(position) : dataList.get(position - orderList.size());
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they change whenever rows are added before them.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// ListView wants the types from 0 to getViewTypeCount() - 1
		return position < orderList.size() ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// View type 0 is an order row and type 1 a vehicle row. Because the ListView recycles
		// views by type, the holder cast in each branch matches the view.
		if (getItemViewType(position) == 0) {
			// 订单条目
			CardViewHolder holder;
			if (convertView == null) {
				holder = new CardViewHolder(this);
				// Inflating with a null parent means the root layout parameters from the XML are
				// not applied.
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.order_list_item, null);
				holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_order_item);
				holder.distanceView = (TextView) convertView.findViewById(R.id.tv_order_content);
				holder.dateView = (TextView) convertView.findViewById(R.id.tv_order_nickname);
				holder.countView = (TextView) convertView.findViewById(R.id.tv_order_sex);
				holder.priceView = (TextView) convertView.findViewById(R.id.tv_order_time);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_order_type);
				holder.timeView = (TextView) convertView.findViewById(R.id.tv_order_bail);
				holder.tagLayout = (LinearLayout) convertView.findViewById(R.id.ll_order_status);
				holder.actionView = (TextView) convertView.findViewById(R.id.tv_order_coin);
				holder.remarkView = (TextView) convertView.findViewById(R.id.tv_order_remark);
				holder.extraView = (TextView) convertView.findViewById(R.id.tv_order_status_tag);
				holder.statusView = (TextView) convertView.findViewById(R.id.tv_order_status);
				holder.avatar = (CircularImage) convertView.findViewById(R.id.iv_order_head);
				// Stores the holder on the view so that recycled rows skip the findViewById
				// lookups.
				convertView.setTag(holder);
			} else {
				holder = (CardViewHolder) convertView.getTag();
			}
			// Text sizes are set on every bind, so a change to the display setting reaches rows
			// that are already inflated.
			applyOrderTheme(holder);
			// Order rows come first, so the position indexes orderList directly.
			ReleaseOrder order = orderList.get(position);
			bindOrderView(position, holder, order);
			bindOrderClickListeners(position, holder, order);
		} else {
			// 评价或上报条目
			ReportItemHolder holder;
			if (convertView == null) {
				holder = new ReportItemHolder(this);
				// One layout holds both the evaluation block and the report block; each bind shows
				// one and hides the other.
				convertView = LayoutInflater.from(activity).inflate(R.layout.route_evaluate_list_item, null);
				holder.reportLayout = (RelativeLayout) convertView.findViewById(R.id.rl_report_item);
				holder.imageView24 = (ImageView) convertView.findViewById(R.id.iv_report_icon);
				holder.textView8 = (TextView) convertView.findViewById(R.id.tv_report_time);
				holder.textView9 = (TextView) convertView.findViewById(R.id.tv_report_title);
				holder.textView10 = (TextView) convertView.findViewById(R.id.tv_report_explain);
				holder.layout3 = (RelativeLayout) convertView.findViewById(R.id.rl_report_station);
				holder.textView11 = (TextView) convertView.findViewById(R.id.tv_report_station);
				holder.textView13 = (TextView) convertView.findViewById(R.id.tv_report_bus_no);
				holder.textView12 = (TextView) convertView.findViewById(R.id.tv_report_nickname);
				holder.imageView25 = (ImageView) convertView.findViewById(R.id.iv_report_image);
				holder.imageView23 = (ImageView) convertView.findViewById(R.id.iv_report_reward);
				holder.evaluateLayout = (RelativeLayout) convertView.findViewById(R.id.rl_evaluate_item);
				holder.avatarView = (CircularImage) convertView.findViewById(R.id.iv_evaluate_head);
				holder.textView14 = (TextView) convertView.findViewById(R.id.tv_evaluate_nickname);
				holder.textView15 = (TextView) convertView.findViewById(R.id.tv_evaluate_time);
				holder.textView16 = (TextView) convertView.findViewById(R.id.tv_evaluate_content);
				holder.praiseLayout = (RelativeLayout) convertView.findViewById(R.id.rl_evaluate_praise);
				holder.textView17 = (TextView) convertView.findViewById(R.id.tv_evaluate_praise_count);
				holder.imageView26 = (ImageView) convertView.findViewById(R.id.iv_evaluate_praise);
				holder.imageView22 = (ImageView) convertView.findViewById(R.id.iv_evaluate_reward);
				holder.imageView16 = (ImageView) convertView.findViewById(R.id.iv_evaluate_star1);
				holder.imageView17 = (ImageView) convertView.findViewById(R.id.iv_evaluate_star2);
				holder.imageView18 = (ImageView) convertView.findViewById(R.id.iv_evaluate_star3);
				holder.imageView19 = (ImageView) convertView.findViewById(R.id.iv_evaluate_star4);
				holder.imageView20 = (ImageView) convertView.findViewById(R.id.iv_evaluate_star5);
				holder.expandLayout = (RelativeLayout) convertView.findViewById(R.id.rl_evaluate_expand);
				holder.imageView21 = (ImageView) convertView.findViewById(R.id.iv_evaluate_arrow);
				holder.layout4 = (LinearLayout) convertView.findViewById(R.id.ll_evaluate_detail);
				holder.textView1 = (TextView) convertView.findViewById(R.id.tv_evaluate_item1_name);
				holder.imageView27 = (ImageView) convertView.findViewById(R.id.iv_evaluate_item1_star1);
				holder.imageView28 = (ImageView) convertView.findViewById(R.id.iv_evaluate_item1_star2);
				holder.imageView29 = (ImageView) convertView.findViewById(R.id.iv_evaluate_item1_star3);
				holder.imageView30 = (ImageView) convertView.findViewById(R.id.iv_evaluate_item1_star4);
				holder.imageView31 = (ImageView) convertView.findViewById(R.id.iv_evaluate_item1_star5);
				holder.textView18 = (TextView) convertView.findViewById(R.id.tv_evaluate_item1_level);
				holder.textView3 = (TextView) convertView.findViewById(R.id.tv_evaluate_item2_name);
				holder.imageView1 = (ImageView) convertView.findViewById(R.id.iv_evaluate_item2_star1);
				holder.imageView2 = (ImageView) convertView.findViewById(R.id.iv_evaluate_item2_star2);
				holder.imageView3 = (ImageView) convertView.findViewById(R.id.iv_evaluate_item2_star3);
				holder.imageView4 = (ImageView) convertView.findViewById(R.id.iv_evaluate_item2_star4);
				holder.imageView5 = (ImageView) convertView.findViewById(R.id.iv_evaluate_item2_star5);
				holder.textView2 = (TextView) convertView.findViewById(R.id.tv_evaluate_item2_level);
				holder.textView5 = (TextView) convertView.findViewById(R.id.tv_evaluate_item3_name);
				holder.imageView6 = (ImageView) convertView.findViewById(R.id.iv_evaluate_item3_star1);
				holder.imageView7 = (ImageView) convertView.findViewById(R.id.iv_evaluate_item3_star2);
				holder.imageView8 = (ImageView) convertView.findViewById(R.id.iv_evaluate_item3_star3);
				holder.imageView9 = (ImageView) convertView.findViewById(R.id.iv_evaluate_item3_star4);
				holder.imageView10 = (ImageView) convertView.findViewById(R.id.iv_evaluate_item3_star5);
				holder.textView4 = (TextView) convertView.findViewById(R.id.tv_evaluate_item3_level);
				holder.textView7 = (TextView) convertView.findViewById(R.id.tv_evaluate_item4_name);
				holder.imageView11 = (ImageView) convertView.findViewById(R.id.iv_evaluate_item4_star1);
				holder.imageView12 = (ImageView) convertView.findViewById(R.id.iv_evaluate_item4_star2);
				holder.imageView13 = (ImageView) convertView.findViewById(R.id.iv_evaluate_item4_star3);
				holder.imageView14 = (ImageView) convertView.findViewById(R.id.iv_evaluate_item4_star4);
				holder.imageView15 = (ImageView) convertView.findViewById(R.id.iv_evaluate_item4_star5);
				holder.textView6 = (TextView) convertView.findViewById(R.id.tv_evaluate_item4_level);
				convertView.setTag(holder);
			} else {
				holder = (ReportItemHolder) convertView.getTag();
			}
			applyVehicleTheme(holder);
			// Subtracting the order count maps the list position onto dataList.
			VehicleAll info = dataList.get(position - orderList.size());
			// Report type 1000 marks an evaluation, which gets the evaluation block and its
			// listeners; any other type is bound as a report.
			if (info.getReportType() == 1000) {
				holder.evaluateLayout.setVisibility(View.VISIBLE);
				holder.reportLayout.setVisibility(View.GONE);
				bindVehicleView(position, holder, info);
				bindVehicleClickListeners(position, holder, info);
			} else {
				holder.evaluateLayout.setVisibility(View.GONE);
				holder.reportLayout.setVisibility(View.VISIBLE);
				bindVehicleDetail(position, holder, info);
				bindImageClickListener(position, holder, info);
			}
		}
		// hintNotData runs every time the row at position 1 is bound, so it can fire again as that
		// row scrolls back into view.
		if (position == 1) {
			evaluateHelper.hintNotData();
		}
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two values returned by getItemViewType.
		return 2;
	}

	public Long getLastSortVal() {
		// Returns null when there are no vehicle entries.
		return dataList.size() == 0 ? null : dataList.getLast().getSortVal();
	}

	// 获得列表内容
	public List<VehicleAll> getDataList() {
		// This is the adapter's own list, so any change a caller makes to it changes the rows
		// shown.
		return dataList;
	}

	/**
	 * 按当前可见范围恢复加载
	 */
	public void refreshExposure() {
		// Uses the current first and last visible positions of the list as the range for the
		// big-image loader.
		int firstIndex = this.xListView.getFirstVisiblePosition();
		int lastIndex = this.xListView.getLastVisiblePosition();
		// Caps the last index at the final row. With 10 rows and a reported last position of 11,
		// the range ends at 9.
		lastIndex = (lastIndex >= getCount()) ? (getCount() - 1) : lastIndex;

		exposureTracker.setRange(firstIndex, lastIndex);
		exposureTracker.resume();
	}

	@Override
	public void onDestroy() {
		// Runs the base cleanup first, then drops this adapter's references; fields used during
		// binding are null afterwards.
		super.onDestroy();

		try {

			this.activity = null;
			this.app = null;
			this.evaluateHelper = null;
			this.imageLoader = null;
			this.exposureTracker = null;
			this.popupWindow = null;
			if (userInfoHelper != null) {
				// Releases the helper before dropping it, so its own resources are freed as well.
				userInfoHelper.release();
				userInfoHelper = null;
			}
		} catch (Exception e) {
			// Any exception during cleanup is logged under this adapter's name and not rethrown.
			LogUtil.logError("EvaluateListAdapter", "", e);
		}
	}
}
