/*
 * Shows the details of one red packet, which arrives as a serializable "redPackDetail" extra, and
 * uses the "fromType" int extra to decide which parts appear. onCreate sets the layout and then
 * runs findViewById, init and setListener in that order, because init fills views that
 * findViewById binds. init fills the header (avatar, nickname, content, summary line) and inflates
 * one row per entry of the detail list into mContentLayout. For TALK_RED_FRIEND, init hides the
 * summary and the rows again after filling them. Text sizes come from one of two dimen sets chosen
 * by DataCacheUtil.getTxtShowType, and avatars load through AsyncSmallImageLoader with a
 * placeholder.
 */
package com.bravavex.app.ui.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.domain.chat.RedPackDetail;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.util.image.ImageLoadCallback;

public class RedPackageDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private final String TAG = "RedPackageActivity";

	private TextView titleTxt;
	private RelativeLayout mTopBgLayout;
	private LinearLayout mBackLayout;

	/**
	 * Made visible only for the SUCCESS, TALK_RED_EXIST and TALK_RED_FRIEND codes.
	 */
	private LinearLayout mCoinLayout;

	/**
	 * Receives one inflated red_pack_layout row per detail entry.
	 */
	private LinearLayout mContentLayout;

	private LinearLayout mRootLayout;

	private TextView mNickName;
	private TextView mContent;

	private TextView mCountTime;

	private TextView mCoinTv;
	private TextView mCoinNameTv;

	private ImageView mHeadImg;

	/**
	 * Created in init before any showHeadImage call, since showHeadImage dereferences it for
	 * non-blank URLs.
	 */
	private AsyncSmallImageLoader asyncSmallImageLoader;

	@Override
	protected void findViewById() {
		titleTxt = (TextView) this.findViewById(R.id.tv_title);
		mTopBgLayout = (RelativeLayout) this.findViewById(R.id.layout_top);
		mBackLayout = (LinearLayout) this.findViewById(R.id.layout_back);
		mCoinLayout = (LinearLayout) this.findViewById(R.id.layout_coin);
		mContentLayout = (LinearLayout) this.findViewById(R.id.layout_content);
		mRootLayout = (LinearLayout) this.findViewById(R.id.layout_root);
		mNickName = (TextView) this.findViewById(R.id.name);
		mContent = (TextView) this.findViewById(R.id.content);
		mCountTime = (TextView) this.findViewById(R.id.count_time);
		mCoinTv = (TextView) this.findViewById(R.id.coin_text);
		mCoinNameTv = (TextView) this.findViewById(R.id.coin_name);
		mHeadImg = (ImageView) this.findViewById(R.id.head_img);
		View viewSpace = this.findViewById(R.id.view_space);
		// The spacer view is shown only when BaseActivity provides a tintManager.
		if (tintManager != null) {
			viewSpace.setVisibility(View.VISIBLE);
		}
		// Must run after the lookups above, because it resizes the fields they assign.
		setTextSize();

	}

	private void setTextSize() {
		// Show type 1 selects the first dimen set; any other value selects the *_size set.
		if (DataCacheUtil.getTxtShowType(RedPackageDetailActivity.this) == 1) {
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt,
					R.dimen.right_txt_title2);
			StringUtils.setTextSizeFromDimen(getResources(), mNickName,
					R.dimen.red_pack_nick);
			StringUtils.setTextSizeFromDimen(getResources(), mContent,
					R.dimen.red_pack_content);
			StringUtils.setTextSizeFromDimen(getResources(), mCountTime,
					R.dimen.red_pack_five);
			StringUtils.setTextSizeFromDimen(getResources(), mCoinTv,
					R.dimen.red_pack_content_other);
			StringUtils.setTextSizeFromDimen(getResources(), mCoinNameTv,
					R.dimen.red_pack_content_three);
		} else {
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt,
					R.dimen.right_txt_title);
			StringUtils.setTextSizeFromDimen(getResources(), mNickName,
					R.dimen.red_pack_nick_size);
			StringUtils.setTextSizeFromDimen(getResources(), mContent,
					R.dimen.red_pack_content_size);
			StringUtils.setTextSizeFromDimen(getResources(), mCountTime,
					R.dimen.red_pack_five_size);
			StringUtils.setTextSizeFromDimen(getResources(), mCoinTv,
					R.dimen.red_pack_content_other_size);
			StringUtils.setTextSizeFromDimen(getResources(), mCoinNameTv,
					R.dimen.red_pack_content_three_size);
		}
	}

	/**
	 * Splits seconds into units and skips zero ones: 3725 becomes 1 hour, 2 minutes and 5 seconds,
	 * 3600 becomes just 1 hour, and 0 gives an empty string.
	 */
	private String getTime(int time) {
		int hour = time / (60 * 60);
		int minute = (time % 3600) / 60;
		int second = time % 60;
		String content = "";
		if (hour > 0) {
			content += hour + "小时";
		}
		if (minute > 0) {
			content += minute + "分钟";
		}
		if (second > 0) {
			content += second + "秒";
		}
		return content;
	}

	@Override
	protected void init() {
		asyncSmallImageLoader = new AsyncSmallImageLoader(baseApplication);
		Intent intent = getIntent();
		RedPackDetail redPackDetail = (RedPackDetail) intent
				.getSerializableExtra("redPackDetail");
		// Defaults to 0 when the extra is absent, which matches none of the codes checked below
		// unless one of them equals 0.
		int fromType = intent.getIntExtra("fromType", 0);
		LogUtil.logErrorSimple(TAG, "detail:" + redPackDetail
				+ "            fromType:" + fromType);
		// Without the packet there is nothing to show, so the activity closes before touching any
		// view.
		if (redPackDetail == null) {
			this.finish();
			return;
		}
		if (fromType == ResultCode.SUCCESS.getValue()
				|| fromType == ResultCode.TALK_RED_EXIST.getValue()
				|| fromType == ResultCode.TALK_RED_FRIEND.getValue()) {
			mCoinLayout.setVisibility(View.VISIBLE);
			mCoinTv.setText(redPackDetail.getCoin() + "");
		}
		showHeadImage(mHeadImg, redPackDetail.getHeadImg(), -1);
		mNickName.setText(redPackDetail.getNickName());
		mContent.setText(redPackDetail.getContent());
		String text = "";
		// For TALK_RED_ME, an empty list shows the amount and a waiting-for-the-other-side note;
		// otherwise it shows the count and the total.
		if (fromType == ResultCode.TALK_RED_ME.getValue()) {
			if (CollectionUtils.isEmpty(redPackDetail.getDetailList())) {
				text += "红包金额" + redPackDetail.getRedCoin() + "车币，等待对方领取";
			} else {
				text += redPackDetail.getRedCount() + "个红包共"
						+ redPackDetail.getRedCoin() + "车币";
			}

		} else {
			text += redPackDetail.getRedCount() + "个红包共"
					+ redPackDetail.getRedCoin() + "车币" + "，";
			// Status 2 appends how long it took for all packets to be grabbed, using getTime on
			// redTime; any other status appends how many were grabbed.
			if (redPackDetail.getRedStatus() == 2) {
				text += getTime(redPackDetail.getRedTime()) + "被抢完";
			} else {
				text += redPackDetail.getRobCount() + "个红包被抢";
			}
		}
		mCountTime.setText(text);

		if (!CollectionUtils.isEmpty(redPackDetail.getDetailList())) {
			for (int i = 0; i < redPackDetail.getDetailList().size(); i++) {
				RedPackDetail temp = redPackDetail.getDetailList().get(i);
				// With a null root the layout's own root layout parameters are not applied, and
				// addView below supplies default ones.
				View view = LayoutInflater.from(this).inflate(
						R.layout.red_pack_layout, null);
				ImageView head = (ImageView) view.findViewById(R.id.item_head_img);
				TextView nick = (TextView) view.findViewById(R.id.item_name);
				TextView coin = (TextView) view.findViewById(R.id.item_coin_text);
				TextView coinName = (TextView) view.findViewById(R.id.item_coin_name);
				TextView time = (TextView) view.findViewById(R.id.time);
				RelativeLayout best = (RelativeLayout) view
						.findViewById(R.id.best);
				TextView guagua = (TextView) view.findViewById(R.id.gua);

				// The best marker is only made visible here and is never hidden, so a row that
				// doesn't qualify keeps the layout's own visibility.
				if (temp.getIsGood() == 1) {
					best.setVisibility(View.VISIBLE);
				}

				// Rows use the same type-1 test as setTextSize, each with its own dimen set.
				if (DataCacheUtil.getTxtShowType(RedPackageDetailActivity.this) == 1) {
					StringUtils.setTextSizeFromDimen(getResources(), nick,
							R.dimen.red_pack_name);
					StringUtils.setTextSizeFromDimen(getResources(), coin,
							R.dimen.red_pack_coin_other);
					StringUtils.setTextSizeFromDimen(getResources(), coinName,
							R.dimen.red_pack_coin_three);
					StringUtils.setTextSizeFromDimen(getResources(), time,
							R.dimen.red_pack_time);
					StringUtils.setTextSizeFromDimen(getResources(), guagua,
							R.dimen.red_pack_gua);
				} else {
					StringUtils.setTextSizeFromDimen(getResources(), nick,
							R.dimen.red_pack_name_size);
					StringUtils.setTextSizeFromDimen(getResources(), coin,
							R.dimen.red_pack_coin_other_size);
					StringUtils.setTextSizeFromDimen(getResources(), coinName,
							R.dimen.red_pack_coin_three_size);
					StringUtils.setTextSizeFromDimen(getResources(), time,
							R.dimen.red_pack_time_size);
					StringUtils.setTextSizeFromDimen(getResources(), guagua,
							R.dimen.red_pack_gua_size);
				}
				showHeadImage(head, temp.getHeadImg(), -1);
				nick.setText(temp.getNickName());
				coin.setText(temp.getCoin() + "");
				time.setText(DateUtils.formatDateMinute(temp.getTime()));
				mContentLayout.addView(view);
			}
		}

		// For a friend's packet the summary and list are built and then hidden, leaving only the
		// header and the coin amount.
		if (fromType == ResultCode.TALK_RED_FRIEND.getValue()) {
			mCountTime.setVisibility(View.GONE);
			mContentLayout.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		// Only the back layout has this listener, set in setListener.
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.logErrorSimple(TAG, "onCreate");
		setContentView(R.layout.activity_red);
		findViewById();
		init();
		setListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.logErrorSimple(TAG, "onDestroy");
		// The top background is cleared after the superclass teardown when the activity is
		// destroyed.
		clearViewBackground(mTopBgLayout);
	}

	@Override
	protected void setListener() {
		mBackLayout.setOnClickListener(this);
	}

	/**
	 * position is passed through to the loader and its callback; init always passes -1.
	 */
	protected void showHeadImage(final ImageView headImg, String headUrl,
			final int position) {
		LogUtil.logErrorSimple(TAG, "headImg：" + headUrl);

		// A blank URL shows the placeholder at once, with no load.
		if (StringUtils.isBlank(headUrl)) {
			headImg.setImageResource(R.drawable.person_icon_bg);
		} else {
			// Clearing first keeps a previous bitmap from showing while the new one loads.
			headImg.setImageBitmap(null);
			final Bitmap bitmap = asyncSmallImageLoader.loadBitmap(this,
					position, headImg, headUrl, ResourceType.IMAGE_HEAD,
					SizeType.SMALL, new ImageLoadCallback() {
						@Override
						public void imageLoad(ImageView imageView,
								Bitmap bitmap, String tag, int position) {
							imageView.setImageBitmap(bitmap);
							imageView.setTag("");
						}
					}, true);
			// A null return means the bitmap is not ready yet: the placeholder shows until the
			// callback sets the loaded bitmap.
			if (bitmap == null) {
				headImg.setImageResource(R.drawable.person_icon_bg);
			} else {
				headImg.setImageBitmap(bitmap);
			}
		}
	}

}
