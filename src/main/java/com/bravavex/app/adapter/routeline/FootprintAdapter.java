/*
 * Binds FootVO records to the rows of a footprint list. getView inflates a row or reuses a
 * recycled one, keeping its child views in a FootViewHolder stored as the row's tag, and then
 * bindView fills the avatar, nickname, sex badge, level badge, signature, time and distance from
 * the record at that position. Avatars are requested from the small-image loader with a
 * HeadImageCallback, which shows the bitmap once it arrives and stores it in the shared headBitmap
 * field. onDestroy runs the superclass cleanup first, then releases the PostListShowUtil helper
 * and drops the activity reference.
 */
package com.bravavex.app.adapter.routeline;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.AbstractXListViewAdapter;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.domain.foot.FootVO;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.ui.routeset.discuss.FootprintListHelp;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PostListShowUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.widget.CircularImage;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.List;

public class FootprintAdapter extends AbstractXListViewAdapter<FootVO> {
	
	private String tag = "ReportListAdapter";
	private Activity activity;
	private PostListShowUtil imageLoader;
	private FootprintListHelp helper;
	Bitmap headBitmap;
	
	/**
	 * Level icons are read at index level-1 for every nonzero level, so these 15 entries cover
	 * levels 1 to 15.
	 */
	private int [] levelIcons = {R.drawable.level_img_res_03b9,R.drawable.res_03ba,R.drawable.res_03bb,R.drawable.res_03bc,R.drawable.res_03bd,R.drawable.res_03be,R.drawable.res_03bf,R.drawable.res_03c0,
			R.drawable.res_03c1,R.drawable.res_03b3,R.drawable.res_03b4,R.drawable.res_03b5,R.drawable.res_03b6,R.drawable.res_03b7,R.drawable.res_03b8};
	
	/**
	 * Only levels 1 to 12 read a colour, at index level-1, so only indices 0 to 11 are used; every
	 * entry from index 7 on is my_level8.
	 */
	private int [] levelColors = {R.color.my_level1,R.color.my_level2,R.color.my_level3,R.color.my_level4,R.color.my_level5,R.color.my_level6,R.color.my_level7,R.color.my_level8,
			R.color.my_level8,R.color.my_level8,R.color.my_level8,R.color.my_level8,R.color.my_level8,R.color.my_level8,R.color.my_level8};
	
	public FootprintAdapter(Activity activity,BaseApplication baseApplication,FootprintListHelp helper,
			XListView listView,AsyncSmallImageLoader asyncSmallImageLoader,AsyncBigImageLoader asyncBigImageLoader) {
		// The activity fills both context parameters of the superclass, and the last superclass
		// argument is null.
		super(activity, activity, baseApplication, listView, asyncBigImageLoader,asyncSmallImageLoader,null);
		
		imageLoader = new PostListShowUtil(activity,baseApplication);
		this.activity = activity;
		this.helper = helper;
	}
	
	@Override
	public void addOrReplaceData(List<FootVO> currList, LoadDirection direct) {
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its holder as its tag, so views are looked up only when a
		// new row is inflated.
		FootViewHolder holder = null;
		if(convertView == null){
			holder = new FootViewHolder(this);
			// The row is inflated with no parent, so it is created detached and the list attaches
			// it.
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.layout_route_detail_footprint_item, null);
			holder.topView = (TextView) convertView.findViewById(R.id.listitem_footprint_top);
			holder.headImage = (CircularImage) convertView.findViewById(R.id.listitem_footprint_iv);
			holder.nickNameText = (TextView) convertView.findViewById(R.id.listitem_footprint_nickname);
			holder.sexText = (TextView) convertView.findViewById(R.id.listitem_footprint_sex);
			
			holder.levelIcon = (ImageView) convertView.findViewById(R.id.listitem_footprint_level_iv);
			holder.levelText = (TextView) convertView.findViewById(R.id.listitem_footprint_level_tv);
			
			holder.signatureText = (TextView) convertView.findViewById(R.id.listitem_footprint_signature);
			holder.timeText = (TextView) convertView.findViewById(R.id.listitem_footprint_time);
			holder.distanceText = (TextView) convertView.findViewById(R.id.listitem_footprint_distance);
			convertView.setTag(holder);
		}else{
			holder = (FootViewHolder) convertView.getTag();
		}
		// Every field is rebound on each call because a recycled row still shows the previous
		// record's values.
		bindView(position,holder,this.dataList.get(position));
		return convertView;
	}
	
	private void bindView(int position,FootViewHolder holder,FootVO data){
		
		// A non-null return from loadImage is shown at once; otherwise the callback sets the image
		// later, if the bitmap arrives.
		if(!StringUtils.isBlank(data.getHeadImg())){
			headBitmap = asyncSmallImageLoader.loadImage(activity,0,holder.headImage,data.getHeadImg(), ResourceType.IMAGE_HEAD,SizeType.SMALL, new HeadImageCallback(this), true);
			if(headBitmap!=null){
				holder.headImage.setImageBitmap(headBitmap);
			}
		}else{
			// The avatar is cleared so that a recycled row does not keep the previous user's
			// picture.
			holder.headImage.setImageBitmap(null);
		}
		
		holder.nickNameText.setText(data.getNickName());	
		
		int sex = data.getSex();
		if(sex == 1){
			holder.sexText.setVisibility(View.VISIBLE);
			holder.sexText.setBackgroundResource(R.drawable.sex1_05c2);
		}else if(sex == 2){
			holder.sexText.setVisibility(View.VISIBLE);
			holder.sexText.setBackgroundResource(R.drawable.sex1_05c3);
		}else{
			// Any sex value other than 1 or 2, including 0, hides the badge.
			holder.sexText.setVisibility(View.GONE);
		}
		
		int level = data.getLevel();
		// Levels 1 to 12 show the icon plus a coloured "LV" label, level 0 hides both, and level
		// 13 or above shows only the icon.
		if(level < 13){
			if(level == 0){
				holder.levelText.setVisibility(View.GONE);
				holder.levelIcon.setVisibility(View.GONE);
			}else{
				holder.levelIcon.setImageResource(levelIcons[data.getLevel()-1]);
				holder.levelIcon.setVisibility(View.VISIBLE);
				holder.levelText.setText("LV"+level);	
				holder.levelText.setTextColor(mActivity.getResources().getColor(levelColors[level-1]));
				holder.levelText.setVisibility(View.VISIBLE);
			}
		}else{
			holder.levelIcon.setImageResource(levelIcons[data.getLevel()-1]);
			holder.levelIcon.setVisibility(View.VISIBLE);
			holder.levelText.setVisibility(View.GONE);
		}
		
		if(data.getUserType() == 999){
			holder.signatureText.setText(StringUtils.signatureOrDefault(data.getSignature()));
		}else{
			holder.signatureText.setText(StringUtils.signatureOrPlaceholder(data.getSignature()));
		}
		
		// The current user's own footprint shows fixed text instead of a relative time; this needs
		// a non-null user id for the signed-in user.
		if(baseApplication.getUserInfo().getUserId().equals(data.getUserId())){
			holder.timeText.setText("刚刚");
		}else{
			holder.timeText.setText(DateUtils.formatTimeAgo(data.getTime()));
		}
		
		// The cast drops the fractional metres, so 999.9 becomes 999 and is shown as "999m";
		// exactly 1000 also stays in metres.
		int distance = (int) data.getDistance();
		if(distance>1000){
			// truncate to whole hundreds of metres before converting to km
			float x = distance / 100 * 100 / 1000.0F;
			holder.distanceText.setText(x+"km");
		}else{
			holder.distanceText.setText(distance+"m");
		}
		
		
	}

	@Override
	public void onDestroy() {
		// The superclass cleanup runs before the local references are dropped.
		super.onDestroy();
		// Any failure while releasing is only logged, so the destroy sequence still returns
		// normally.
		try{
			if(imageLoader!=null){
				imageLoader.release();
				imageLoader = null;
			}
			activity = null;
		}catch(Exception e){
			LogUtil.logError(tag, "", e);
		}
	}
}
