/*
 * Feeds a news list whose rows use seven layouts, chosen by each item's show type. getView picks
 * or reuses a row view with a NewsViewHolder, a bind method fills the title, source and up to
 * three thumbnails, and then the font size and click handler are applied. Thumbnails start as a
 * placeholder and are fetched through AsyncSmallImageLoader. Each ImageView is tagged with its URL
 * plus position, so the async callback can find the matching view in the list and centre-crop the
 * bitmap to it. addNews merges pages into one linked list for the current tag, skipping ids
 * already held, and getFirstId and getLastId expose the two ends of that list.
 */
package com.bravavex.app.adapter.routesearch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.domain.news.MainRouteNews;
import com.bravavex.app.domain.news.NewsDetail;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.ui.news.NewsShowActivity;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.util.image.ImageLoadCallback;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class NewsListAdapter extends BaseAdapter{
	/**
	 * Backing list in display order; getFirstId and getLastId read its head and tail. It is final,
	 * so clearing and adding change it in place.
	 */
	private final LinkedList<NewsDetail> newsList=new LinkedList<NewsDetail>();
	private Activity activity;
	private BaseApplication application;
	private AsyncSmallImageLoader imageLoader;
	/**
	 * Searched in the image callback for the view tagged with URL plus position, so a late bitmap
	 * lands only on a row still showing that image.
	 */
	XListView listView;
	/**
	 * Tag whose news this adapter holds; addNews accepts a page only when its tag type matches
	 * this one, and accepts nothing while this is null.
	 */
	private MainRouteNews newsTag;
	/**
	 * Display width in pixels and a 10dp gap, both read only at construction; setItemSize derives
	 * every thumbnail width from them, so later width changes are not reflected.
	 */
	private int screenWidth;
	private int spacing;
	
	public NewsListAdapter(Activity activity,BaseApplication application,XListView listView){
		this.activity=activity;
		this.listView=listView;
		this.application=application;
		this.imageLoader=new AsyncSmallImageLoader(application);
		initScreenMetrics();
	}
	
	private void bindTextOnly(NewsViewHolder holder,final NewsDetail news,final int position){
		holder.titleView.setText(news.getTitle());
		holder.fromView.setText(news.getFrom());
	}
	
	/**
	 * Show type 2: one large thumbnail from the first entry of getRdata(). With no entries the
	 * image is hidden; an entry without a URL gets the placeholder instead. loadImage makes the
	 * view visible again when a URL exists.
	 */
	private void bindSingleImage(NewsViewHolder holder,final NewsDetail news,final int position){
		holder.titleView.setText(news.getTitle());
		holder.fromView.setText(news.getFrom());
		List<NewsDetail> data=news.getRdata();
		if(CollectionUtils.isEmpty(data)){
			holder.imageView1.setVisibility(View.GONE);
		}else{
			NewsDetail news1=data.get(0);
			if(news1!=null && !StringUtils.isBlank(news1.getImageUrl())){
				// Resizes the view for this show type before the image request.
				this.setItemSize(news.getShowType(), holder.imageView1, news1.getWidth(), news1.getHeight());
				this.loadImage(holder.imageView1, position, news1.getImageUrl());
			}
			else{
				holder.imageView1.setImageResource(R.drawable.news_default_image);
			}
		}
	}
	
	/**
	 * Show type 3: like bindSingleImage, but an entry without a URL hides the view instead of
	 * showing the placeholder, and the layout's own size is kept because setItemSize is not
	 * called.
	 */
	private void bindSingleImageVisible(NewsViewHolder holder,final NewsDetail news,final int position){
		holder.titleView.setText(news.getTitle());
		holder.fromView.setText(news.getFrom());
		List<NewsDetail> data=news.getRdata();
		if(CollectionUtils.isEmpty(data)){
			holder.imageView1.setVisibility(View.GONE);
		}else{
			NewsDetail news1=data.get(0);
			if(news1!=null && !StringUtils.isBlank(news1.getImageUrl())){
				holder.imageView1.setVisibility(View.VISIBLE);
				this.loadImage(holder.imageView1, position, news1.getImageUrl());
			}
			else{
				holder.imageView1.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Show type 4: the first two entries of getRdata() go to imageView1 and imageView2. Each slot
	 * is shown only when its entry exists and has a non-blank URL, and is hidden otherwise, so a
	 * recycled row shows no earlier picture in an empty slot.
	 */
	private void bindTwoImages(NewsViewHolder holder,final NewsDetail news,final int position){
		holder.titleView.setText(news.getTitle());
		holder.fromView.setText(news.getFrom());
		List<NewsDetail> data=news.getRdata();
		if(CollectionUtils.isEmpty(data)){
			holder.imageView1.setVisibility(View.GONE);
			holder.imageView2.setVisibility(View.GONE);
		}else{
			int imageSize=data.size();
			NewsDetail news1=data.get(0);
			if(news1!=null && !StringUtils.isBlank(news1.getImageUrl())){
				holder.imageView1.setVisibility(View.VISIBLE);
				this.setItemSize(news.getShowType(), holder.imageView1, news1.getWidth(), news1.getHeight());
				this.loadImage(holder.imageView1, position, news1.getImageUrl());
			}else{
				holder.imageView1.setVisibility(View.GONE);
			}
			
			// Guards data.get(1): a one-entry list hides the second slot.
			if(imageSize>1){
				NewsDetail news2=data.get(1);
				if(news2!=null && !StringUtils.isBlank(news2.getImageUrl())){
					holder.imageView2.setVisibility(View.VISIBLE);
					this.setItemSize(news.getShowType(), holder.imageView2, news2.getWidth(), news2.getHeight());
					this.loadImage(holder.imageView2, position, news2.getImageUrl());
				}else{
					holder.imageView2.setVisibility(View.GONE);
				}
			}else{
				holder.imageView2.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Shared by show types 5, 6 and 7: up to three entries fill the three slots under the same
	 * show-or-hide rule as bindTwoImages; entries past the third are ignored.
	 */
	private void bindThreeImages(NewsViewHolder holder,final NewsDetail news,final int position){
		holder.titleView.setText(news.getTitle());
		holder.fromView.setText(news.getFrom());
		List<NewsDetail> data=news.getRdata();
		if(CollectionUtils.isEmpty(data)){
			holder.imageView1.setVisibility(View.GONE);
			holder.imageView2.setVisibility(View.GONE);
			holder.imageView3.setVisibility(View.GONE);
		}else{
			int imageSize=data.size();
			NewsDetail news1=data.get(0);
			if(news1!=null && !StringUtils.isBlank(news1.getImageUrl())){
				holder.imageView1.setVisibility(View.VISIBLE);
				this.setItemSize(news.getShowType(), holder.imageView1, news1.getWidth(), news1.getHeight());
				this.loadImage(holder.imageView1, position, news1.getImageUrl());
			}else{
				holder.imageView1.setVisibility(View.GONE);
			}
			
			if(imageSize>1){
				NewsDetail news2=data.get(1);
				if(news2!=null && !StringUtils.isBlank(news2.getImageUrl())){
					holder.imageView2.setVisibility(View.VISIBLE);
					this.setItemSize(news.getShowType(), holder.imageView2, news2.getWidth(), news2.getHeight());
					this.loadImage(holder.imageView2, position, news2.getImageUrl());
				}else{
					holder.imageView2.setVisibility(View.GONE);
				}
			}else{
				holder.imageView2.setVisibility(View.GONE);
			}
			
			if(imageSize>2){
				NewsDetail news3=data.get(2);
				if(news3!=null && !StringUtils.isBlank(news3.getImageUrl())){
					holder.imageView3.setVisibility(View.VISIBLE);
					this.setItemSize(news.getShowType(), holder.imageView3, news3.getWidth(), news3.getHeight());
					this.loadImage(holder.imageView3, position, news3.getImageUrl());
				}else{
					holder.imageView3.setVisibility(View.GONE);
				}
			}else{
				holder.imageView3.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 绑定条目点击事件
	 */
	private void bindClick(View view,final NewsDetail news){
		// Set on every bind because row views are recycled; an item with no web URL clears the
		// listener left by an earlier item.
		if(view !=null){
			if(news!=null && !StringUtils.isBlank(news.getWebUrl())){
				view.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						openWebPage(news.getWebUrl());
					}
				});
			}else{
				view.setOnClickListener(null);
			}
		}
	}
	
	/**
	 * Opens NewsShowActivity, passing fromType 1 and the page URL under the key "web".
	 */
	private void openWebPage(String url){
		Intent intent=new Intent(activity,NewsShowActivity.class);
		intent.putExtra("fromType", 1);
		intent.putExtra("web",url);
		activity.startActivity(intent);
	}
	
	/**
	 * Chooses dimens from the cached text-size setting: value 1 gives the middle sizes and any
	 * other value the larger ones. It runs on every bind, so a changed setting also reaches
	 * recycled rows.
	 */
	private void applyTextSize(NewsViewHolder holder){
		if(holder!=null){
			//字体大小的切换
			int txtShowType=DataCacheUtil.getTxtShowType(activity);
			if(txtShowType==1){
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.titleView, R.dimen.sidebar_text_middle);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.fromView, R.dimen.sidebar_text_middle0);
			}else{
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.titleView, R.dimen.sidebar_text_big);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.fromView, R.dimen.sidebar_text_middle1);
			}
		}
	}

	private void initScreenMetrics(){
		screenWidth=activity.getWindowManager().getDefaultDisplay().getWidth();
		spacing=DensityUtil.dpToPx(activity, 10.0F);
	}
	
	/**
	 * The view's parent must be a LinearLayout, or the cast throws ClassCastException. Width
	 * depends on show type. Type 2 is the full width less a gap on each side. Types 3, 5 and 6
	 * split the width less four gaps into thirds. Type 4 halves the width less three gaps, and
	 * type 7 halves the width less four gaps. Any other type leaves the params unchanged.
	 */
	private void setItemSize(int showType,View view,int width,int height){
		if(view!=null){
			//按显示类型计算宽度，高度取宽度的3/4
			LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)view.getLayoutParams();
			int viewWidth=0;
			if(showType==2){
				viewWidth=screenWidth-(spacing*2);
			}else if(showType==3){
				viewWidth=(screenWidth-(spacing*4))/3;
			}else if(showType==4){
				viewWidth=(screenWidth-(spacing*3))/2;
			}else if(showType==5){
				viewWidth=(screenWidth-(spacing*4))/3;
			}else if(showType==6){
				viewWidth=(screenWidth-(spacing*4))/3;
			}else if(showType==7){
				viewWidth=(screenWidth-(spacing*4))/2;
			}
			
			if(viewWidth>0){
				// Height is 3/4 of the width, in integer math. Example: screen 1080, spacing 30,
				// type 3 gives (1080-120)/3 = 320 wide and 960/4 = 240 high.
				int viewHeight=(viewWidth*3)/4;
				
				//设置宽高
				params.width=viewWidth;
				params.height=viewHeight;
			}
			
			view.setLayoutParams(params);
		}
	}
	
	/**
	 * ListView requires every view type to lie in 0 to getViewTypeCount()-1. Show types 1 to 7 fit
	 * in 8, and slot 0 is never filled.
	 */
	@Override
	public int getViewTypeCount() {
		//显示类型取值为1~7，直接作为视图类型使用
		return 8;
	}

	/**
	 * The show type is used directly as the view type, so a recycled view only ever comes from a
	 * row with the same layout. Show types must therefore stay within 0 to 7.
	 */
	@Override
	public int getItemViewType(int position) {
		NewsDetail news=this.getNewsDetail(position);
		return news.getShowType();
	}

	@Override
	public Object getItem(int position) {
		return this.getNewsDetail(position);
	}

	@Override
	public int getCount() {
		return newsList.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		//adapter优化
		NewsViewHolder holder=null;
		
		// Each branch inflates its layout only when no recycled view is passed in, and caches the
		// found views in a NewsViewHolder on the view's tag. A recycled view of the same type
		// already carries its holder.
		int itemViewType=this.getItemViewType(position);
		NewsDetail news=this.getNewsDetail(position);
		
		if(itemViewType==1){//纯文字
			if(view==null){
				holder=new NewsViewHolder(this);
				view=LayoutInflater.from(activity).inflate(R.layout.item_news_list_txt,null);
				holder.titleView=(TextView)view.findViewById(R.id.tv_title);
				holder.fromView=(TextView)view.findViewById(R.id.tv_from);
				
				view.setTag(holder);
			}else{
				holder=(NewsViewHolder)view.getTag();
			}
			this.bindTextOnly(holder, news, position);
		}else if(itemViewType==2){//单图
			if(view==null){
				holder=new NewsViewHolder(this);
				view=LayoutInflater.from(activity).inflate(R.layout.item_news_list_thumb_single,null);
				holder.titleView=(TextView)view.findViewById(R.id.tv_title);
				holder.fromView=(TextView)view.findViewById(R.id.tv_from);
				holder.imageView1=(ImageView)view.findViewById(R.id.iv_thumb_big);
				
				view.setTag(holder);
			}else{
				holder=(NewsViewHolder)view.getTag();
			}
			this.bindSingleImage(holder, news, position);
		}else if(itemViewType==3){//单图
			if(view==null){
				holder=new NewsViewHolder(this);
				view=LayoutInflater.from(activity).inflate(R.layout.item_news_list_thumb_single1,null);
				holder.titleView=(TextView)view.findViewById(R.id.tv_title);
				holder.fromView=(TextView)view.findViewById(R.id.tv_from);
				holder.imageView1=(ImageView)view.findViewById(R.id.iv_thumb1);
				
				view.setTag(holder);
			}else{
				holder=(NewsViewHolder)view.getTag();
			}
			this.bindSingleImageVisible(holder, news, position);
		}else if(itemViewType==4){//双图
			if(view==null){
				holder=new NewsViewHolder(this);
				view=LayoutInflater.from(activity).inflate(R.layout.item_news_list_thumb_double,null);
				holder.titleView=(TextView)view.findViewById(R.id.tv_title);
				holder.fromView=(TextView)view.findViewById(R.id.tv_from);
				holder.imageView1=(ImageView)view.findViewById(R.id.iv_thumb1);
				holder.imageView2=(ImageView)view.findViewById(R.id.iv_thumb2);
				
				view.setTag(holder);
			}else{
				holder=(NewsViewHolder)view.getTag();
			}
			this.bindTwoImages(holder, news, position);
		}else if(itemViewType==5){//三图
			if(view==null){
				holder=new NewsViewHolder(this);
				view=LayoutInflater.from(activity).inflate(R.layout.item_news_list_thumb_part,null);
				holder.titleView=(TextView)view.findViewById(R.id.tv_title);
				holder.fromView=(TextView)view.findViewById(R.id.tv_from);
				holder.imageView1=(ImageView)view.findViewById(R.id.iv_thumb1);
				holder.imageView2=(ImageView)view.findViewById(R.id.iv_thumb2);
				holder.imageView3=(ImageView)view.findViewById(R.id.iv_thumb3);
				
				view.setTag(holder);
			}else{
				holder=(NewsViewHolder)view.getTag();
			}
			this.bindThreeImages(holder, news, position);
		}else if(itemViewType==6){//三图
			if(view==null){
				holder=new NewsViewHolder(this);
				view=LayoutInflater.from(activity).inflate(R.layout.item_news_list_thumb_part,null);
				holder.titleView=(TextView)view.findViewById(R.id.tv_title);
				holder.fromView=(TextView)view.findViewById(R.id.tv_from);
				holder.imageView1=(ImageView)view.findViewById(R.id.iv_thumb1);
				holder.imageView2=(ImageView)view.findViewById(R.id.iv_thumb2);
				holder.imageView3=(ImageView)view.findViewById(R.id.iv_thumb3);
				
				view.setTag(holder);
			}else{
				holder=(NewsViewHolder)view.getTag();
			}
			this.bindThreeImages(holder, news, position);
		}else if(itemViewType==7){//三图
			if(view==null){
				holder=new NewsViewHolder(this);
				view=LayoutInflater.from(activity).inflate(R.layout.item_news_list_thumb_part,null);
				holder.titleView=(TextView)view.findViewById(R.id.tv_title);
				holder.fromView=(TextView)view.findViewById(R.id.tv_from);
				holder.imageView1=(ImageView)view.findViewById(R.id.iv_thumb1);
				holder.imageView2=(ImageView)view.findViewById(R.id.iv_thumb2);
				holder.imageView3=(ImageView)view.findViewById(R.id.iv_thumb3);
				
				view.setTag(holder);
			}else{
				holder=(NewsViewHolder)view.getTag();
			}
			this.bindThreeImages(holder, news, position);
		}
		
		//绘制文字
		this.applyTextSize(holder);
		//条目点击绑定
		this.bindClick(view, news);
		
		return view;
	}

	/**
	 * Shows the placeholder and tags the view before the request. A view recycled into another row
	 * gets a new tag, so the callback's findViewWithTag misses it. A non-null return from
	 * loadBitmap is shown at once; otherwise the callback fits the bitmap when it arrives.
	 */
	private void loadImage(ImageView imageView,final int position,String imageUrl){
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageResource(R.drawable.news_default_image);
		// Example: URL a.jpg at position 4 gives the tag "a.jpg4". Images in one row share a
		// position but differ by URL.
		imageView.setTag(imageUrl+position);
		
		Bitmap bmp=imageLoader.loadBitmap(application, position, imageView, imageUrl, ResourceType.IMAGE_MALL, SizeType.SMALL, new ImageLoadCallback(){
			// Looks the view up again by tag instead of using iv, since the row may have been
			// recycled while loading.
			public void imageLoad(ImageView iv, Bitmap bm, String url, int position) {
				ImageView imageView=(ImageView) listView.findViewWithTag(url+position);
				if(imageView!=null){
					setBitmapFit(imageView, bm);
				}
			}
		}, true);
		if(bmp!=null){
			// setBitmapFit needs a laid-out size, so before layout (a width or height of 0) the
			// bitmap is set unscaled.
			if(imageView.getWidth()>0 && imageView.getHeight()>0){
				setBitmapFit(imageView, bmp);
			}else{
				imageView.setImageBitmap(bmp);
			}
			// Clearing the tag means a later callback for the same URL and position no longer
			// finds this view.
			imageView.setTag("");
		}
	}
	
	/**
	 * ImageView按照宽高比居中显示图片
	 * @param bitmap
	 */
	public void setBitmapFit(ImageView imageView,Bitmap bitmap) {
		//如果bitmap或者imageView为null  则直接返回
		if(bitmap == null || imageView == null)
			return;

		// Scales by the larger of the width and height ratios so the bitmap covers the view, then
		// trims the overflow evenly on both sides, in source pixels, to give a centre crop.
		// Example: a 200x100 bitmap in a 100x100 view gives widthScale 0.5 and heightScale 1, so
		// the scale is 1 and the scaled width is 200. clipWidth is 100*200/200 = 100 and x =
		// (200-100)/2 = 50, so the middle 100x100 is kept.
		int bmWidth = bitmap.getWidth();
		int bmHeight = bitmap.getHeight();
		int width = imageView.getWidth();
		int height = imageView.getHeight();
		float widthScale = (float) width/ bmWidth;
		float heightScale = (float) height/ bmHeight;
		float scale = widthScale;
		// Only the side that does not match the view exactly is rescaled; the other side already
		// equals the view's.
		if (widthScale > heightScale) {
			scale = widthScale;
			bmHeight = (int) (bmHeight * scale);
		} else{
			scale = heightScale;
			bmWidth = (int) (bmWidth * scale);
		}
		int clipHeight = bitmap.getHeight();
		int clipWidth = bitmap.getWidth();
		// Converts the visible extent back to source pixels: the ratio is source pixels per scaled
		// pixel.
		if (bmHeight > height) {
			float newSX = (float) bitmap.getHeight() / bmHeight;
			clipHeight = (int) (height * newSX);
		}
		if (bmWidth > width) {
			float newSY = (float) bitmap.getWidth() / bmWidth;
			clipWidth = (int) (width * newSY);
		}
		int y = bitmap.getHeight() > clipHeight ? (bitmap.getHeight() - clipHeight) / 2 : 0;
		int x = bitmap.getWidth() > clipWidth ? (bitmap.getWidth() - clipWidth) / 2 : 0;
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		// Bitmap.createBitmap throws IllegalArgumentException for an empty or out-of-bounds crop
		// box and can run out of memory. Both cases are logged, and the view keeps its current
		// image.
		try {
			imageView.setImageBitmap(Bitmap.createBitmap(bitmap, x, y,
					clipWidth, clipHeight, matrix, true));
		} catch (Exception e) {
			LogUtil.logError("RouteMainNewsAdapter", "showImageBig",  e);
		} catch (OutOfMemoryError e) {
			LogUtil.logError("RouteMainNewsAdapter", "", e);
		}
	}
	
	/**
	 * Must be set before addNews, which ignores every page while this is null.
	 */
	public void setNewsTag(MainRouteNews newsTag) {
		this.newsTag = newsTag;
	}
	
	/**
	 * Accepts a page only when both tags exist, the page is non-empty and the tag types match. NEW
	 * clears the list first. The page is then appended whole to an empty list; otherwise items
	 * whose id equals one already held are dropped, and ids must be non-null. Example: held ids 5
	 * and 6 with page ids 6 and 7 append only 7. The caller must still call notifyDataSetChanged.
	 */
	public void addNews(List<NewsDetail> news,LoadDirection direction, MainRouteNews newsTag){
		if(this.newsTag != null && newsTag != null){
			if(!CollectionUtils.isEmpty(news) && this.newsTag.getNewsTagType() == newsTag.getNewsTagType()){
				if(LoadDirection.NEW.equals(direction)){
					this.newsList.clear();
				}
				
				if(CollectionUtils.isEmpty(this.newsList)){
					this.newsList.addAll(news);
				}else{
					List<NewsDetail> datas = new ArrayList<NewsDetail>();
					datas.addAll(news);
					for(NewsDetail newsTemp : news){
						for(NewsDetail line : newsList){
							if(newsTemp.getId().equals(line.getId())){
								datas.remove(newsTemp);
								break;
							}
						}
					}
					this.newsList.addAll(datas);
				}
			}
		}
	}
	
	public Long getFirstId(){
		// Returns 0 for an empty list, otherwise the head item's id; getLastId does the same for
		// the tail.
		return this.newsList.size() == 0 ? Long.valueOf(0L) :this.newsList.getFirst().getId();
	}
	
	public Long getLastId(){
		return this.newsList.size() == 0 ? Long.valueOf(0L) :this.newsList.getLast().getId();
	}
	
	public NewsDetail getNewsDetail(int position){
		// Throws IndexOutOfBoundsException for a position outside the list. LinkedList.get walks
		// from the nearer end, so each call takes linear time.
		return this.newsList.get(position);
	}
	
	public void clearNews(){
		if(this.newsList!=null){
			this.newsList.clear();
		}
	}

}
