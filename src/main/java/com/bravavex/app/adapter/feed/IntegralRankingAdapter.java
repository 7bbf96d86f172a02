/*
 * Feeds an integral leaderboard to a list view: the first three users share row 0, and each later
 * user gets a row of its own. Row 0 reads dataList indices 0–2, and row p reads index p + 2 and
 * shows rank p + 3. getView chooses the top or row layout by view type and keeps an
 * IntegralTopHolder or IntegralItemHolder as the view's tag. It then applies the text-size setting
 * and binds each user through shared helpers: bindLevel for title, label and badge, and setSexIcon
 * for the sex mark. addItemLast appends new users and caps the list at a requested size.
 */
package com.bravavex.app.adapter.feed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.AbstractXListViewAdapter;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.domain.user.UserRanking;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.CircularImage;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.List;

/**
 * <p>
 * 类描述：积分排行列表，第一行显示前三名，其后每行显示一名
 * </p>
 */
public class IntegralRankingAdapter extends AbstractXListViewAdapter<UserRanking> {

	/** 列表行位置到dataList下标的偏移 */
	private final int headerCount = 2;
	/** top积分鄙视链的类型 */
	private final int typeTop = 0;
	/** list中item的类型 */
	private final int typeItem = 1;
	/**
	 * These are parallel 15-entry tables that bindLevel reads at level − 1: title text, icon
	 * resource and title background. Levels 8–15 all share one background resource.
	 */
	private String[] titles = new String[] { "车  丝", "车  夫", "车  手", "车  迷", "车  霸", "车  妖", "车  侠", "车  王", "车  魔", 
            "车  圣", "车  帝", "车  神", "车至尊", "车不败", "终结者" };
	/** 等级对应的图标 */
	private int[] levelIcons = new int[] { R.drawable.level_img_res_03b9, R.drawable.res_03ba, R.drawable.res_03bb,
			R.drawable.res_03bc, R.drawable.res_03bd, R.drawable.res_03be, R.drawable.res_03bf,
			R.drawable.res_03c0, R.drawable.res_03c1, R.drawable.res_03b3, R.drawable.res_03b4,
			R.drawable.res_03b5, R.drawable.res_03b6, R.drawable.res_03b7, R.drawable.res_03b8 };
	/** 等级称号的背景 */
	private int[] levelBackgrounds = new int[] { R.drawable.level_backgrounds_0612, R.drawable.level_backgrounds_0613,
			R.drawable.level_backgrounds_0614, R.drawable.level_backgrounds_0615, R.drawable.level_backgrounds_0616,
			R.drawable.res_0617, R.drawable.res_0618, R.drawable.res_0619,
			R.drawable.res_0619, R.drawable.res_0619, R.drawable.res_0619,
			R.drawable.res_0619, R.drawable.res_0619, R.drawable.res_0619,
			R.drawable.res_0619 };

	/**
	 * The dataList, mContext and mActivity fields used throughout come from the base adapter this
	 * constructor forwards to.
	 */
	public IntegralRankingAdapter(Context context, Activity activity, BaseApplication application,
			AsyncSmallImageLoader imgLoader, XListView listView, List<UserRanking> rankingList) {
		super(context, activity, application, listView, null, imgLoader, rankingList);
	}

	/**
	 * Wires the three top-row slots to views told apart by the one/two/three id suffix. rankText
	 * and signatureText are never looked up, so they stay null in these slots.
	 */
	private IntegralTopHolder createTopHolder(View convertView) {
		IntegralTopHolder holder = new IntegralTopHolder(this);
		holder.first.headImage = (CircularImage) convertView.findViewById(R.id.headImage_one);
		holder.first.nickText = (TextView) convertView.findViewById(R.id.nike_one);
		holder.first.sexImage = (ImageView) convertView.findViewById(R.id.sex_one);
		holder.first.scoreText = (TextView) convertView.findViewById(R.id.grade_one);
		holder.first.levelText = (TextView) convertView.findViewById(R.id.lv_one);
		holder.first.levelIcon = (ImageView) convertView.findViewById(R.id.level_one_icon);
		holder.first.levelGifIcon = (GifView) convertView.findViewById(R.id.level_one_gifIcon);
		holder.first.levelTitleText = (TextView) convertView.findViewById(R.id.level_one_wenzi);

		holder.second.headImage = (CircularImage) convertView.findViewById(R.id.headImage_two);
		holder.second.nickText = (TextView) convertView.findViewById(R.id.nike_two);
		holder.second.sexImage = (ImageView) convertView.findViewById(R.id.sex_two);
		holder.second.scoreText = (TextView) convertView.findViewById(R.id.grade_two);
		holder.second.levelText = (TextView) convertView.findViewById(R.id.lv_two);
		holder.second.levelIcon = (ImageView) convertView.findViewById(R.id.level_two_icon);
		holder.second.levelGifIcon = (GifView) convertView.findViewById(R.id.level_two_gifIcon);
		holder.second.levelTitleText = (TextView) convertView.findViewById(R.id.level_two_wenzi);

		holder.third.headImage = (CircularImage) convertView.findViewById(R.id.headImage_three);
		holder.third.nickText = (TextView) convertView.findViewById(R.id.nike_three);
		holder.third.sexImage = (ImageView) convertView.findViewById(R.id.sex_three);
		holder.third.scoreText = (TextView) convertView.findViewById(R.id.grade_three);
		holder.third.levelText = (TextView) convertView.findViewById(R.id.lv_three);
		holder.third.levelIcon = (ImageView) convertView.findViewById(R.id.level_three_icon);
		holder.third.levelGifIcon = (GifView) convertView.findViewById(R.id.level_three_gifIcon);
		holder.third.levelTitleText = (TextView) convertView.findViewById(R.id.level_three_wenzi);

		// Top-row GIF badges are shown at 38x24 dp converted to pixels, larger than the 32x22 dp
		// used in ordinary rows.
		int w = DensityUtil.dpToPx(mActivity, 38.0F);
		int h = DensityUtil.dpToPx(mActivity, 24.0F);
		holder.first.levelGifIcon.setShowDimension(w, h);
		holder.second.levelGifIcon.setShowDimension(w, h);
		holder.third.levelGifIcon.setShowDimension(w, h);

		return holder;
	}

	/**
	 * Values 1 and 2 each pick a drawable and make the view visible again, because a recycled view
	 * may have been hidden earlier; any other value, 0 included, hides it.
	 */
	private void setSexIcon(ImageView imageview, int sex) {
		if (1 == sex) {
			imageview.setVisibility(View.VISIBLE);
			imageview.setBackgroundResource(R.drawable.sex1_05c2);
		} else if (2 == sex) {
			imageview.setVisibility(View.VISIBLE);
			imageview.setBackgroundResource(R.drawable.sex1_05c3);
		} else {
			imageview.setVisibility(View.GONE);
		}
	}

	private void bindTopHolder(IntegralTopHolder holder) {

		// Slots are bound only while entries exist, so with one user the second and third slots
		// keep whatever the layout or a previous bind left in them.
		if (dataList.size() >= 1) {
			bindTopItem(holder.first, dataList.get(0));
			if (dataList.size() >= 2) {
				bindTopItem(holder.second, dataList.get(1));
				if (dataList.size() >= 3) {
					bindTopItem(holder.third, dataList.get(2));
				}
			}
		}
	}

	/**
	 * <p>方法描述：按文字显示类型设置各文本的字号</p>
	 * <p>方法参数：@param holder</p>
	 *
	 */
	private void applyThemeDrawables(IntegralItemHolder holder) {
	    if(holder != null) {
            // Value 1 selects one dimen set and any other value selects the other. This runs on
            // every bind, so a changed setting reaches recycled views. Views a holder never looked
            // up are passed in as null.
            if (DataCacheUtil.getTxtShowType(mActivity) == 1) {
                StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.nickText, R.dimen.nick_text_04f1);
                StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.signatureText, R.dimen.signature_text_04f3);
                StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.scoreText, R.dimen.score_text_04e9);
                StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.levelText, R.dimen.level_text_04ef);
                StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.levelTitleText, R.dimen.level_title_text_04ed);
                StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.rankText, R.dimen.rank_text_04eb);
            } else {
                StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.nickText, R.dimen.nick_text_04f0);
                StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.signatureText, R.dimen.signature_text_04f2);
                StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.scoreText, R.dimen.score_text_04e8);
                StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.levelText, R.dimen.level_text_04ee);
                StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.levelTitleText, R.dimen.level_title_text_04ec);
                StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.rankText, R.dimen.rank_text_04ea);
            }
	    }
	}

	/**
	 * <p>
	 * 方法描述：显示top3中的一个用户的积分
	 * </p>
	 * <p>
	 * 方法参数：@param holder
	 * </p>
	 * <p>
	 * 方法参数：@param ranking
	 * </p>
	 * <p>
	 * 返回类型：void
	 * </p>
	 */
	private void bindTopItem(IntegralItemHolder holder, UserRanking ranking) {
		// 头像
		showHeadImage(holder.headImage, ranking.getHeadImg(), 0);
		// 昵称
		holder.nickText.setText(ranking.getNickName());
		// 积分
		holder.scoreText.setText(ranking.getIntegral() + "");
		// 性别
		setSexIcon(holder.sexImage, ranking.getSex());
		// 等级
		int level = ranking.getLevel();
		// Top slots put the integral value in scoreText and leave signatureText untouched.
		bindLevel(holder, level);
	}

	/**
	 * <p>
	 * 方法描述：显示第position个的积分
	 * </p>
	 * <p>
	 * 方法参数：@param holder
	 * </p>
	 * <p>
	 * 方法参数：@param position
	 * </p>
	 * <p>
	 * 返回类型：void
	 * </p>
	 */
	private void bindItemPosition(IntegralItemHolder holder, int position) {
		// Row 0 holds indices 0–2, so row 1 reads index 3 and is labelled rank 4, and row 2 reads
		// index 4 as rank 5. getCount keeps p + 2 below the list size.
		UserRanking ranking = dataList.get(position + headerCount);
		// 头像
		showHeadImage(holder.headImage, ranking.getHeadImg(), position);
		// 排名
		holder.rankText.setText((position + 3) + "");
		// 昵称
		holder.nickText.setText(ranking.getNickName());
		// 性别
		setSexIcon(holder.sexImage, ranking.getSex());
		// 签名
		holder.signatureText.setText(StringUtils.signatureOrPlaceholder(ranking.getSignature()));
		// 等级
		int level = ranking.getLevel();
		bindLevel(holder, level);
	}

	/**
	 * A one-user row has no scoreText; its view with id grade holds the signature instead of the
	 * integral value.
	 */
	private IntegralItemHolder createItemHolder(View convertView) {
		IntegralItemHolder holder = new IntegralItemHolder(this);
		holder.rankText = (TextView) convertView.findViewById(R.id.number);
		holder.headImage = (CircularImage) convertView.findViewById(R.id.headImage);
		holder.nickText = (TextView) convertView.findViewById(R.id.nike);
		holder.sexImage = (ImageView) convertView.findViewById(R.id.sex);
		holder.signatureText = (TextView) convertView.findViewById(R.id.grade);
		holder.levelText = (TextView) convertView.findViewById(R.id.lv);
		holder.levelIcon = (ImageView) convertView.findViewById(R.id.level_icon);
		holder.levelGifIcon = (GifView) convertView.findViewById(R.id.level_gifIcon);
		holder.levelTitleText = (TextView) convertView.findViewById(R.id.level_wenzi);

		int w = DensityUtil.dpToPx(mActivity, 32.0F);
		int h = DensityUtil.dpToPx(mActivity, 22.0F);
		holder.levelGifIcon.setShowDimension(w, h);
		return holder;
	}

	/**
	 * Sets only text sizes on the three top slots; getView binds their data afterwards through
	 * bindTopHolder.
	 */
	private void bindAllTopHolders(IntegralTopHolder holder) {
		
	    if(holder != null) {
	        applyThemeDrawables(holder.first);
	        applyThemeDrawables(holder.second);
	        applyThemeDrawables(holder.third);
	    }
	}
	/**
	 * Clamping keeps level − 1 inside the tables: 0 or below becomes 1 and anything above 15
	 * becomes 15, so an input of 20 reads entry 14.
	 */
	private void bindLevel(IntegralItemHolder holder, int level) {
		if (level <= 0) {
			level = 1;
		} else if (level > 15) {
			level = 15;
		}

		// Levels 1–12 get a label such as LV12, while levels 13–15 get an empty one.
		if (level < 13) {
			holder.levelText.setText("LV" + level);
		} else {
			holder.levelText.setText("");
		}

		holder.levelTitleText.setText(titles[level - 1]);
		holder.levelTitleText.setBackgroundResource(levelBackgrounds[level - 1]);

		// Levels 1–5 show a static icon and hide the GIF, and levels 6–15 do the reverse. Both
		// views are set every time so a recycled row never keeps the wrong one showing. For
		// example, level 3 shows levelIcons[2] as a static image.
		if (level < 6) {
			holder.levelIcon.setImageResource(levelIcons[level - 1]);
			holder.levelIcon.setVisibility(View.VISIBLE);
			holder.levelGifIcon.setVisibility(View.GONE);
		} else {
			holder.levelIcon.setVisibility(View.GONE);
			holder.levelGifIcon.setVisibility(View.VISIBLE);
			holder.levelGifIcon.setGifImage(levelIcons[level - 1]);
		}
	}

	/**
	 * Uses the same p + 2 offset as the row binder. Position 0 is the three-user top row, so it
	 * returns null.
	 */
	public UserRanking getRanking(int position) {
		if (position == 0)
			return null;
		return dataList.get(position + headerCount);
	}

	@Override
	public void addOrReplaceData(List<UserRanking> userList, LoadDirection direction) {
	}

	/**
	 * Appends the batch, then removes from the tail until at most dataSize entries remain. For
	 * example, 18 entries plus 5 with dataSize 20 make 23, and the last 3, all from the new batch,
	 * are dropped. A null batch changes nothing, and no change notification is sent here.
	 */
	@Override
	public void addItemLast(List<UserRanking> datas, int dataSize) {
		// add new data to the last position
		if (datas != null) {
			dataList.addAll(datas);
			// remove the data beyond dataSize from the end
			if (dataList.size() > dataSize) {
				int count = dataList.size() - dataSize;
				for (int i = 0; i < count; i++) {
					dataList.removeLast();
				}
			}
		}
	}

	@Override
	public int getCount() {
		if (CollectionUtils.isEmpty(dataList)) {
			return 0;
		} else {
			// Up to three users fit in row 0 alone, and each further user adds one row, so 5 users
			// give 3 rows, which is size − 2.
			return dataList.size() <= 3 ? 1 : dataList.size() - 2;
		}
	}

	@Override
	public Object getItem(int position) {
		return getRanking(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Only position 0 uses the top layout, and both type values must stay below
		// getViewTypeCount(), which returns 2.
		return position == 0 ? typeTop : typeItem;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * The list hands a recycled view only to a position of the same view type, so the tag cast
	 * matches the position. A new view is inflated without a parent and gets its holder as its
	 * tag.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
	    IntegralItemHolder holder = null;
	    IntegralTopHolder topHolder = null;
		if (null == convertView) {
			if (position == 0) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.user_ranking_item_1, null);
				topHolder = createTopHolder(convertView);
				convertView.setTag(topHolder);
			} else {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.user_ranking_item_2,
						null);
				holder = createItemHolder(convertView);
				convertView.setTag(holder);
			}
		} else {
			if (position == 0) {
				topHolder = (IntegralTopHolder) convertView.getTag();
			} else {
				holder = (IntegralItemHolder) convertView.getTag();
			}
		}

		if (position == 0) {
			bindAllTopHolders(topHolder);
			bindTopHolder(topHolder);
		} else {
		    applyThemeDrawables(holder);
			bindItemPosition(holder, position);
		}

		return convertView;
	}

}
