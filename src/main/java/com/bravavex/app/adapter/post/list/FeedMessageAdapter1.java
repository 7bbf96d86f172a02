/*
 * Feeds a list view with posts and grouped up/down entries, plus an optional pinned post at
 * position 0. Posts are kept in a front/back-trimmed LinkedList capped at
 * ConfigCons.POST_CACHE_SIZE, and groups live in updownMap keyed by Long. buildItems merges the
 * posts and the group keys into items and sorts them; getCount, getItem, getItemViewType and
 * getView read only items and pinnedPost, so buildItems has to run after the cache or map changes
 * before rows show the change. Tapping praise goes through praise, which updates counts only after
 * the fragment accepts the request, while startPraiseAnimation and increaseAlpha drive a fade
 * through the shared handler.
 */
package com.bravavex.app.adapter.post.list;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.post.PostVO;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.constant.post.PostCategory;
import com.bravavex.app.constant.post.MediaType;
import com.bravavex.app.constant.post.PraiseAction;
import com.bravavex.app.constant.post.Evaluation;
import com.bravavex.app.util.AnimationUtil;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.ListUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PostUtil;
import com.bravavex.app.util.image.BigImageLoader;
import com.bravavex.app.util.image.SmallImageLoader;
import com.bravavex.app.ui.MainActivity;
import com.bravavex.app.view.HorizontalListView;
import com.bravavex.app.view.messagecenter.FeedMessageFragment1;
import com.bravavex.app.widget.CircularImage;
import com.bravavex.app.widget.waterfalllistview.XListView;
import com.bravavex.app.widget.waterfalllistview.internal.OnScrollListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class FeedMessageAdapter1
  extends BaseAdapter
{
  /**
   * These constants hold the same numbers 0 to 3 that getItemViewType returns as literals.
   */
  private final int typeB = 3;
  private final int typeC = 0;
  private final int typeD = 1;
  private final int typeE = 2;
  private final int typeTop = 3;
  BaseApplication app;
  Activity activity;
  private String currentUserId;
  /**
   * Mixed list of PostVO entries and Long group keys, refilled only by buildItems; row positions
   * map into it one lower when pinnedPost is set.
   */
  private List<Object> items;
  final BigImageLoader postImageLoader;
  private final SmallImageLoader headImageLoader;
  private LayoutInflater inflater;
  private OnScrollListener scrollListener;
  private Context context;
  /**
   * Post cache; addNewPost and addNewPosts trim from the back, while appendPosts trims from the
   * front, each down to ConfigCons.POST_CACHE_SIZE.
   */
  private LinkedList<PostVO> posts;
  private View headerView;
  FeedMessageFragment1 messageFragment;
  XListView listView;
  PostUtil postBinder;
  /**
   * increaseAlpha clears this once fadeAlpha reaches 255, and enableFade sets it again.
   */
  boolean canFade = true;
  int fadeAlpha = 0;
  Handler handler;
  /**
   * One drawable shared by all rows: each setPraiseBackground call replaces it, and
   * startPraiseAnimation resets the alpha of whichever was set last.
   */
  Drawable praiseDrawable;
  Thread loaderThread;
  private PostVO pinnedPost;
  /**
   * Keys here are the same Long values that buildItems puts into items, so a type 2 row looks its
   * group up by the item itself.
   */
  Map<Long, List<UserUpDownVO>> updownMap = new HashMap();
  /**
   * Holds the keys of updownMap as copied by buildItems, not post authors; getMaxUpdownKey and
   * getMinUpdownKey scan it.
   */
  private List<Long> userIds = new ArrayList();
  
  public FeedMessageAdapter1(Context context, BaseApplication app, Activity activity, View headerView, FeedMessageFragment1 messageFragment, BigImageLoader postImageLoader, SmallImageLoader headImageLoader, XListView listView)
  {
    // The scroll listener is built before the list view is stored and is registered on it below.
    this.scrollListener = new ListScrollListener(this);
    this.items = new ArrayList();
    this.context = context;
    this.app = app;
    this.activity = activity;
    this.posts = new LinkedList();
    this.messageFragment = messageFragment;
    this.headerView = headerView;
    this.postImageLoader = postImageLoader;
    this.headImageLoader = headImageLoader;
    this.listView = listView;
    this.listView.setScrollListener(this.scrollListener);
    this.inflater = ((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    this.postBinder = new PostUtil(activity, app);
    // The current user's id is read once here; getView compares it against the first member of
    // each group, so the app must already have a current user when the adapter is built.
    this.currentUserId = app.getCurrentUser().getUserId();
  }
  
  private void setPraiseBackground(ImageView praiseBackground, ImageView listPraiseBtn, int praiseType)
  {
    // The circle starts hidden; startPraiseAnimation makes it visible again.
    praiseBackground.setVisibility(View.INVISIBLE);
    // Type 0 picks one drawable and any other type picks the second; either way the chosen
    // drawable is also kept in praiseDrawable for the fade.
    if (praiseType == 0)
    {
      this.praiseDrawable = this.activity.getResources().getDrawable(R.drawable.praise_drawable_0471);
      praiseBackground.setBackgroundResource(R.drawable.praise_drawable_0471);
      praiseBackground.setBackgroundDrawable(this.praiseDrawable);
    }
    else
    {
      this.praiseDrawable = this.activity.getResources().getDrawable(R.drawable.praise_drawable_0472);
      praiseBackground.setBackgroundDrawable(this.praiseDrawable);
    }
    // A pre-draw listener built with the circle and the post image is added on every call, so each
    // praise tap registers another one on that view tree.
    praiseBackground.getViewTreeObserver().addOnPreDrawListener(new PraiseBackgroundListener(this, praiseBackground, listPraiseBtn));
  }
  
  static void praise(FeedMessageAdapter1 adapter, int position, ImageView praiseIcon, TextView praiseText, ImageView praiseCircle, ImageView postImage)
  {
    // The position goes through getItem, so it includes the pinned-post offset; position 0 with a
    // pinned post praises that pinned post.
    PostVO post = (PostVO) adapter.getItem(position);
    int praiseType = post.getPraiseType();
    PraiseAction.CANCEL.getValue();
    // The icon animation and the background change run before the request is sent, so they show
    // even when sendPraise returns false.
    praiseIcon.startAnimation(AnimationUtil.createAnimation(500L));
    int action;
    // A post not yet praised sends PRAISE; any other type sends CANCEL.
    if (praiseType == Evaluation.NO.getValue()) {
      action = PraiseAction.PRAISE.getValue();
      adapter.setPraiseBackground(praiseCircle, postImage, praiseType);
    } else {
      action = PraiseAction.CANCEL.getValue();
      adapter.setPraiseBackground(praiseCircle, postImage, praiseType);
    }
    // Local state changes only when the fragment reports success. Example: count 4 and type NO
    // gives count 5, type GOOD, the filled icon and the text "5"; a second tap then sends CANCEL
    // and goes back to 4.
    if (adapter.messageFragment.sendPraise(post.getPostId(), praiseType, action)) {
      if (praiseType == Evaluation.NO.getValue()) {
        PraiseAction.PRAISE.getValue();
        post.setPraiseGoodCount(post.getPraiseGoodCount() + 1);
        post.setPraiseType(Evaluation.GOOD.getValue());
        praiseIcon.setImageResource(R.drawable.post_praise_icon1);
        praiseText.setText(post.getPraiseGoodCount() + "");
      } else {
        PraiseAction.CANCEL.getValue();
        post.setPraiseGoodCount(post.getPraiseGoodCount() - 1);
        post.setPraiseType(Evaluation.NO.getValue());
        praiseIcon.setImageResource(R.drawable.post_praise);
        praiseText.setText(post.getPraiseGoodCount() + "");
      }
    }
  }
  
  static void startPraiseAnimation(FeedMessageAdapter1 adapter, ImageView praiseCircle)
  {
    // The fade starts from fully transparent on the drawable chosen by the last
    // setPraiseBackground call.
    adapter.praiseDrawable.setAlpha(0);
    praiseCircle.setVisibility(View.VISIBLE);
    // Every call starts a new thread, built with this adapter.
    adapter.loaderThread = new Thread(new FadeRunnable(adapter));
    LogUtil.d("", "===========8888888888888888===============activeCount" + Thread.activeCount());
    adapter.loaderThread.start();
    // The handler is created on the first call and built with that call's circle view; later calls
    // reuse the same handler and deliver one message straight through handleMessage on the calling
    // thread.
    if (adapter.handler == null) {
      adapter.handler = new FadeHandler(adapter, praiseCircle);
    } else {
      adapter.handler.handleMessage(adapter.handler.obtainMessage());
    }
  }
  
  /**
   * Binds a PostViewHolder, used for image posts and the pinned post. A REPORT_POLICE post gets
   * fixed warning text and a clickable author name; any other post gets its head image, labels and
   * counters through postBinder. Both paths then set reply text, time, praise state, post image
   * loading and click listeners.
   */
  private void bindItem(PostViewHolder holder, PostVO post, int position)
  {
    if (post.getContentType() == PostCategory.REPORT_POLICE.getValue())
    {
      holder.headImage.setImageResource(R.drawable.police_tip);
      // The holder's animation image background is cast to AnimationDrawable; when one is set, a
      // runnable built with it and the holder is posted after 10 ms.
      AnimationDrawable animationDrawable = (AnimationDrawable) holder.animationImage.getBackground();
      if (animationDrawable != null)
      {
        Handler handler = new Handler();
        handler.postDelayed(new StationListClickListener(this, animationDrawable, holder), 10L);
      }
      holder.warningLayout.setVisibility(View.VISIBLE);
      // The name, travel type and station views get fixed literal texts instead of post fields in
      // this branch.
      holder.nickNameText.setText("系统紧急通知");
      holder.travelTypeText.setText("通知");
      holder.typeIcon.setImageResource(R.drawable.type_icon_00b6);
      holder.stationText.setText("车厢预警");
      holder.contentTypeText.setVisibility(View.GONE);
      TextView contentText = holder.contentText;
      String nickName = post.getNickName();
      // Example: nickname "abcd" gives prefixLen 4, so characters 0 to 3 get the user link and
      // name colour, and everything from 4 to the end gets the warning colour.
      String warningText = " 发起了本车厢预警:车厢内有" + post.getContent()+",请大家注意啦！！！";
      String fullText = nickName + warningText;
      int prefixLen = nickName.length();
      SpannableString sp = new SpannableString(fullText);
      // The span carries the post author's id as its URL, and UserURLSpan.onClick compares that id
      // with the current user.
      sp.setSpan(new UserURLSpan(this,post.getUserId()), 0, prefixLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      sp.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.content_name)), 0, prefixLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      sp.setSpan(new ForegroundColorSpan(-32703), prefixLen, fullText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      contentText.setText(sp);
      // Without LinkMovementMethod the TextView would not pass clicks to the URLSpan.
      contentText.setMovementMethod(LinkMovementMethod.getInstance());
    }
    else
    {
      
      holder.warningLayout.setVisibility(View.VISIBLE);
      String str =postBinder.getHeadUrl(post);
      // The tag is the head URL plus the position, e.g. "h.jpg" at position 2 gives "h.jpg2", so a
      // recycled row shown for another position carries a different tag.
      holder.headImage.setTag(str+position);
      // Recycled rows still show the previous bitmap, so it is cleared and the default head shown
      // until a load finishes.
      holder.headImage.setImageBitmap(null);
      holder.headImage.setImageResource(R.drawable.person_normal_icon);
      Bitmap headBitmap = this.headImageLoader.loadImage(this.context, position, holder.headImage, str, ResourceType.IMAGE_HEAD, SizeType.SMALL, new PostImageCallback(this));
      // A non-null return is used at once and the tag is reset to empty; otherwise the image
      // arrives through the callback.
      if (headBitmap != null)
      {
        holder.headImage.setImageBitmap(headBitmap);
        holder.headImage.setTag("");
      }
      holder.travelTypeText.setText(post.getTravelTypeView());
      holder.stationText.setText(post.getStationName());
      holder.contentTypeText.setText(post.getContentTypeView());
      holder.typeIcon.setImageResource(R.drawable.type_icon_0163);
      holder.routeText.setText(post.getRouteName());
      this.postBinder.bindNickName(holder.nickNameText, post);
      this.postBinder.bindAppraise(holder.appraiseText, holder.appraiseIcon, post);
      this.postBinder.bindFavorite(holder.favoriteText, post);
      this.postBinder.bindBrowse(holder.browseText, post);
      this.postBinder.bindContent(holder.contentText, post);
    }
    // Zero comments shows the post_comment string instead of "0".
    if (post.getCommentCount() == 0) {
      holder.replyText.setText(this.activity.getString(R.string.post_comment));
    } else {
      holder.replyText.setText(post.getCommentCount()+"");
    }
    holder.replyLayout.setOnClickListener(new ListHelper(this, post));
    // The create time is first converted to milliseconds, then formatted for display.
    long createMillis = DateUtil.toMillis(post.getCreateTime());
    holder.timeText.setText(DateUtil.formatTime(createMillis));
    holder.praiseText.setText(post.getPraiseGoodCount()+"");
    // The post image uses the same path-plus-position tag; the loader's return value is ignored,
    // so the image is set only through the callback built with this view and post.
    holder.postImage.setTag(post.getImagePath()+position);
    holder.postImage.setImageBitmap(null);
    holder.postImage.setScaleType(ImageView.ScaleType.FIT_XY);
    ImageView postImage = holder.postImage;
    PostVO postVO = post;
    this.postImageLoader.loadImage(this.context, position, post.getImagePath(), ResourceType.IMAGE_POST, SizeType.BIG, new ImageLoadCallback(this,postImage,postVO));
    // Praise type 0 shows the plain icon and any other value shows the filled one, matching what
    // praise sets after a request.
    if (post.getPraiseType() == 0) {
      holder.praiseIcon.setImageResource(R.drawable.post_praise);
    } else {
      holder.praiseIcon.setImageResource(R.drawable.post_praise_icon1);
    }
    ImageView  lPraise = holder.praiseIcon;
    TextView  praiseLabel =holder.praiseText;
    ImageView praiseCircle = holder.praiseTipImage;
    ImageView imgPost = holder.postImage;
    
    // The listener is built with this row's position and views, so it must be rebuilt on each bind
    // of a recycled row.
    holder.praiseLayout.setOnClickListener(new PraiseClickListener(this,position,lPraise,praiseLabel,praiseCircle,imgPost));
    holder.tagLayout.setOnClickListener(new TypeOneHelper(this,post));
  }
  
  /**
   * Lets increaseAlpha run a new fade after a previous one reached 255.
   */
  static void enableFade(FeedMessageAdapter1 adapter)
  {
    adapter.canFade = true;
  }
  
  /**
   * Link span over the author's name in warning posts, opening either the current user's own page
   * or a friend's page.
   */
  class UserURLSpan extends URLSpan
   {
	private String userId = "";
	private int counter;
	final FeedMessageAdapter1 adapter;
        
	    public UserURLSpan(FeedMessageAdapter1 adapter,String url)
	    {
	    super(url);
	    this.adapter=adapter;
	    this.userId = url;
	    this.counter = 0;
	    }
      @Override
      public void onClick(View view)
      {
        // The activity must be a MainActivity, because both branches cast it.
        String userId = adapter.app.getCurrentUser().getUserId();
        if (userId.equals(this.userId)) {
          ((MainActivity)adapter.activity).startUserMainPage();
        } else {
          ((MainActivity)adapter.activity).startFriendMainPage(this.userId);
        }
      }
      
      /**
       * Keeps the link colour set by super but drops the underline.
       */
      @Override
      public void updateDrawState(TextPaint textPaint)
      {
        super.updateDrawState(textPaint);
        textPaint.setUnderlineText(false);
      }
    }
  
  @Override
  public final int getCount()
  {
    // Counts every merged item, plus one row for the pinned post. Example: 5 items and a pinned
    // post give 6; null items with no pinned post give 0.
    int j;
    if (this.items == null) {
      j = 0 + 0;
    } else {
      j = 0 + this.items.size();
    }
    if (this.pinnedPost != null) {
      j++;
    }
    return j;
  }
  
  // The pinned post, if any, takes position 0 ahead of the merged items
  @Override
  public final Object getItem(int position)
  {
    Object item;
    if ((this.pinnedPost != null) && (position == 0))
    {
      item = this.pinnedPost;
    }
    else
    {
      // Example: with a pinned post, position 3 reads items index 2.
      int i = position;
      if ((this.pinnedPost != null) && (position > 0)) {
        i--;
      }
      item = this.items.get(i);
    }
    return item;
  }
  
  @Override
  public final long getItemId(int position)
  {
    return position;
  }
  
  @Override
  public final int getItemViewType(int position)
  {
	  // Returns 3 for the pinned row, 2 for a Long group key, 1 for an IMAGE post, and 0 for TEXT
	  // or any other post type.
	  int i;
	  if ((pinnedPost != null) && (position == 0)){
		  i=3;
	  }else{
		   
	    if ((pinnedPost != null) && (position > 0)) {
	        // Same one-row shift as getItem when a pinned post is present.
	        position--;
	      }
	      Object item = items.get(position);
	      if ((item instanceof Long)){
	    	 i=2;
	      }else{
	      int j = ((PostVO)item).getPostType();
	      if (MediaType.TEXT.getValue() == j) {
	          i=0;
	        } else {
	      if (MediaType.IMAGE.getValue() == j) {
	         i=1;
	        } else {
	         i=0;
	        }
	      }
	     }
	  }
      return i;
     }
  @Override
  public final int getViewTypeCount()
  {
    // Must cover the four values 0 to 3 that getItemViewType returns, since the list view recycles
    // rows per type.
    return 4;
  }
  
  /**
   * Builds or reuses a row according to getItemViewType, then binds it. Type 2 shows one group of
   * up/down users, type 0 a text post bound inline, type 1 an image post through bindItem, and
   * type 3 the pinned post through bindItem with a row click listener.
   */
  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    View view = null;
    CircularImage imgHead = null;
    PostViewHolder holder2 = null;
    ViewHolder holder1 = null;
    UpdownListViewHolder  updownListViewHolder=null;
    int type = getItemViewType(position);
    View subView;
    if (convertView == null)
    {
      // Group rows use their own layout with a time label and a horizontal list of heads.
      if (type == 2)
      {
        view = this.inflater.inflate(R.mipmap.local_view_00ce, null);
        updownListViewHolder = new UpdownListViewHolder(this);
        updownListViewHolder.timeText = ((TextView)view.findViewById(R.integer.time_text_054c));
        updownListViewHolder.headListView = ((HorizontalListView)view.findViewById(R.id.list_head));
        view.setTag(updownListViewHolder);
      }
      else
      {
        // Types 0, 1 and 3 share this outer layout and differ only in the sub view added into
        // token_main_layout.
        view = this.inflater.inflate(R.layout.post_item_type_cdb, null);
        imgHead= (CircularImage)view.findViewById(R.id.img_head);
        TextView  nameTextPost=(TextView)view.findViewById(R.id.release_title);
        TextView  depTextPost =(TextView)view.findViewById(R.id.release_area);
        LinearLayout linearLayout= (LinearLayout)view.findViewById(R.id.token_main_layout);
        
        TextView nameTextSub = (TextView)view.findViewById(R.id.release_title1);
        ImageView img_gouwu =(ImageView)view.findViewById(R.id.img_gouwu);
        TextView depTextSub = (TextView)view.findViewById(R.id.release_area1);
        
        LinearLayout warningLayouLayout= (LinearLayout)view.findViewById(R.id.warningLayout);
        TextView warningTv= (TextView)view.findViewById(R.id.token_number);
        TextView appraise= (TextView)view.findViewById(R.id.token_float_tv);
        ImageView img_favorite= (ImageView)view.findViewById(R.id.token_float_img);
        TextView favorite= (TextView)view.findViewById(R.id.token_number_tv);
        TextView browse= (TextView)view.findViewById(R.id.token_num_tv);
        
        ImageView tag= (ImageView)view.findViewById(R.id.token_float_label_img);
        // Type 0 reuses the local convertView variable for its inner post_item_c view, while the
        // outer view is what gets returned and tagged.
        if (type == 0)
        {
          holder1 = new ViewHolder(this);
          holder1.headImage =  imgHead;
          holder1.travelTypeText =nameTextPost;
          holder1.stationText = depTextPost;
          holder1.contentLayout = linearLayout;
          holder1.contentTypeText = nameTextSub;
          holder1.typeIcon = img_gouwu;
          holder1.routeText = depTextSub;
          holder1.nickNameText = warningTv;
          holder1.appraiseText = appraise;
          holder1.appraiseIcon = img_favorite;
          holder1.favoriteText = favorite;
          holder1.browseText = browse;
          holder1.animationImage = tag;
          convertView = this.inflater.inflate(R.layout.post_item_c, null);
          holder1.contentLayout.addView(convertView);
          holder1.replyLayout = ((LinearLayout)convertView.findViewById(R.integer.reply_layout_02ba));
          holder1.replyText = ((TextView)convertView.findViewById(R.integer.reply_text_02bc));
          holder1.timeText = ((TextView)convertView.findViewById(R.integer.time_text_02b9));
          holder1.contentText = ((TextView)convertView.findViewById(R.id.tv_comment));        
          holder1.tagLayout = ((LinearLayout)convertView.findViewById(R.id.layout_tag));
          view.setTag(holder1);
          holder2 = null;
          
        }
        else
        {
          // Image posts and the pinned post share PostViewHolder, so bindItem can serve both.
          if ((type == 1) || (type == 3))
          {
            holder2 = new PostViewHolder(this);
            holder2.headImage = imgHead;
            holder2.travelTypeText = nameTextPost;
            holder2.stationText = depTextPost;
            holder2.contentLayout = linearLayout;
            holder2.contentTypeText = nameTextSub;
            holder2.typeIcon = img_gouwu;
            holder2.routeText = depTextSub;
            holder2.warningLayout = warningLayouLayout;
            holder2.nickNameText=warningTv;
            holder2.appraiseText = appraise;
            holder2.appraiseIcon = img_favorite;
            holder2.favoriteText = favorite;
            holder2.browseText = browse;
            holder2.animationImage = tag;
            // The sub view holds the picture, praise controls and reply area that bindItem fills.
            subView = this.inflater.inflate(R.mipmap.sub_view_006c, null);
            holder2.contentLayout.addView(subView);
            holder2.replyLayout = ((LinearLayout)subView.findViewById(R.integer.reply_layout_02b2));
            holder2.replyText = ((TextView)subView.findViewById(R.integer.reply_text_02b4));
            holder2.timeText = ((TextView)subView.findViewById(R.integer.time_text_02ae));
            holder2.postImage = ((ImageView)subView.findViewById(R.id.img_picture));
            holder2.contentText = ((TextView)subView.findViewById(R.id.tv_labels));
            holder2.praiseLayout = ((LinearLayout)subView.findViewById(R.id.layout_praise));
            holder2.praiseIcon = ((ImageView)subView.findViewById(R.id.img_praise));
            holder2.praiseText = ((TextView)subView.findViewById(R.id.tv_praise));
            holder2.tagLayout = ((LinearLayout)subView.findViewById(R.id.layout_tag));
            holder2.praiseTipImage = ((ImageView)subView.findViewById(R.id.img_praise_tip));
            view.setTag(holder2);
            
            holder1 = null;
          }
          else
          {
            holder2 = null;
            holder1 = null;
          }
        }
      }
    }
    else if (type == 0)
    {
      holder1 = (ViewHolder)convertView.getTag();
      View contentLayout = holder1.contentLayout;
      imgHead  = holder1.headImage;
      holder2 = null;
      view = convertView;
    }
    else if ((1 == type) || (3 == type))
    {
    	holder2 = (PostViewHolder)convertView.getTag();
      // With no holder in the tag, holder2 stays null and the view is returned as it is.
      if (holder2 != null)
      {
      	subView = holder2.contentLayout;
      	imgHead  = holder2.headImage;
        holder1 = null;
        view = convertView;
      }
      else
      {
        holder1 = null;
        view = convertView;
      }
    }
    else if (2 == type)
    {
      updownListViewHolder = (UpdownListViewHolder)convertView.getTag();
      view = convertView;
      holder1 = null;
    }
    else
    {
      holder1 = null;
      view = convertView;
    }
   PostVO post;
    // The pinned row always binds pinnedPost, not a merged item, and gets a whole-row click
    // listener built with this adapter.
    if (type == 3)
    {
        bindItem(holder2,pinnedPost,position);
      view.setOnClickListener(new TypeBClickListener(this));
    }
    else
    {
      // Group rows hold a Long key, not a PostVO, so post stays null for them.
      if (type != 2) {
    	  post = (PostVO)getItem(position);
    	}else{
    		post=null;
    	}
      if (type == 0)
      {
        // Same head-image steps as bindItem, except the tag is not reset when the loader returns a
        // bitmap at once.
        String headUrl = this.postBinder.getHeadUrl(post);
        holder1.headImage.setTag(headUrl+position);
        holder1.headImage.setImageBitmap(null);
        holder1.headImage.setImageResource(R.drawable.person_normal_icon);
        Bitmap headBitmap = this.headImageLoader.loadImage(this.context,position, holder1.headImage, headUrl, ResourceType.IMAGE_HEAD, SizeType.SMALL, new PostErrorRetryListener(this));
        if (headBitmap != null) {
          holder1.headImage.setImageBitmap(headBitmap);
        }
        holder1.travelTypeText.setText(post.getTravelTypeView());
        holder1.stationText.setText(post.getStationName());
        holder1.contentTypeText.setText(post.getContentTypeView());
        holder1.typeIcon.setImageResource(R.drawable.circle_red);
        holder1.routeText.setText(post.getRouteName());
        this.postBinder.bindNickName(holder1.nickNameText, post);
        this.postBinder.bindAppraise(holder1.appraiseText, holder1.appraiseIcon, post);
        this.postBinder.bindFavorite(holder1.favoriteText, post);
        this.postBinder.bindBrowse(holder1.browseText, post);
        this.postBinder.bindContent(holder1.contentText, post);
        if (post.getCommentCount() == 0) {
          // Unlike bindItem, the zero-comment label here is a literal string, not a resource.
          holder1.replyText.setText("评论");
        } else {
          holder1.replyText.setText(post.getCommentCount()+"");
        }
        // Text rows get reply and tag listeners but no post image or praise controls.
        holder1.replyLayout.setOnClickListener(new DetailClickListener(this,post));
        long createMillis = DateUtil.toMillis(post.getCreateTime());
        holder1.timeText.setText(DateUtil.formatTime(createMillis));
        holder1.tagLayout.setOnClickListener(new TagClickListener(this,post));
      }
      else if (type == 1)
      {
        bindItem(holder2,post,position);
      }
      else if (type == 2)
      {
        Long updownKey = (Long)getItem(position);
        // The key must be in updownMap with a non-empty list, because get(0) is read below.
        List<UserUpDownVO> updownList = this.updownMap.get(updownKey);
        Long time;
        // When the first member is the current user, that member's up time is shown; otherwise the
        // key itself is formatted as the date. Example: key 1000 and a first member who is the
        // current user with upTime 900 show the date for 900.
        if (updownList.get(0).getUserId().equals(this.currentUserId)) {
        	time = Long.valueOf(updownList.get(0).getUpTime());
        	
        } else {
          time =updownKey;
        }
        updownListViewHolder.timeText.setText(DateUtil.formatDate(time.longValue()));
        // A new head adapter is made on every bind, so a recycled group row never shows the old
        // group's list.
        updownListViewHolder.headListView.setAdapter(new UpdownAdapter(this.context, (MainActivity)this.activity, this.app, updownList, this.headImageLoader,updownListViewHolder.headListView));
        updownListViewHolder.headListView.setOnItemClickListener(new TypeDClickListener(this,updownKey));
      }
      if (type != 2)
      {
        // imgHead comes from the holder in both the inflate and the reuse paths, so every post row
        // gets a head click listener for its author.
        String userId = post.getUserId();
        imgHead.setOnClickListener(new TypeCClickListener(this, userId));
      }
    }
    return view;
  }
  
  /**
   * Each call raises the alpha by 5 and sends one message, including the final call. Example: 250
   * becomes 255 with canFade still true; the next call finds 260 above 255, keeps 255 and clears
   * canFade.
   */
  public final void increaseAlpha()
  {
    if (this.fadeAlpha + 5 <= 255) {
      this.fadeAlpha += 5;
    } else {
      this.fadeAlpha = 255;
      this.canFade = false;
    }
    this.handler.sendMessage(this.handler.obtainMessage());
  }
  
  public final void setPinnedPost(PostVO post)
  {
    // Does not touch items; getCount and getItem read pinnedPost directly, so the pinned row
    // changes at once.
    this.pinnedPost = post;
  }
  
  /**
   * Adds count to the first cached post with that id; a negative count lowers it. Example: 3
   * comments and count 2 give 5. A null id or no match changes nothing.
   */
  public final void addCommentCount(Long postId, int count)
  {
    if (postId != null)
    {
      Iterator<PostVO> iterator = this.posts.iterator();
      PostVO post;
      do
      {
          if (!iterator.hasNext())
          {
            return;
          }
          post=iterator.next();
      }
      while(!postId.equals(post.getPostId()));
      post.setCommentCount(count + post.getCommentCount());
    }
  }
  
  public final void setPosts(List<PostVO> postList)
  {
    // items is cleared too, so after this only the pinned row is counted until buildItems runs
    // again.
    this.posts.clear();
    this.updownMap.clear();
    this.userIds.clear();
    this.items.clear();
    // A null list leaves the cache empty; pinnedPost is kept either way.
    if (postList != null) {
      this.posts.addAll(postList);
    }
  }
  
  public final void appendPosts(List<PostVO> postVOs, boolean bool)
  {
    int totalNum;
    if (postVOs != null)
    {
      // When the flag is true, incoming posts whose id is already cached are dropped; duplicates
      // within postVOs themselves are all kept.
      if (bool)
      {
        List<PostVO> newPosts = new ArrayList();
        Iterator<PostVO> newIterator = postVOs.iterator();
        while (newIterator.hasNext())
        {
          PostVO  post = newIterator.next();
          boolean not_removed = false;
          Iterator<PostVO> cachedIterator = posts.iterator();
          while (cachedIterator.hasNext())
          {
            PostVO post2 = cachedIterator.next();
            if (post.getPostId().equals(post2.getPostId()))
            {
              not_removed = true;
            }
          }
          if (!not_removed) {
            newPosts.add(post);
          }
        }
        this.posts.addAll(newPosts);
      }
      else
      {
        this.posts.addAll(postVOs);
      }
      // The overflow is worked out once, then that many entries are removed from the front.
      // Example: a size three above the cap removes the first three.
      totalNum = this.posts.size();
      if (totalNum > ConfigCons.POST_CACHE_SIZE) {
        for (int i = 0; i < totalNum - ConfigCons.POST_CACHE_SIZE; i++) {
          this.posts.removeFirst();
        }
      }
      
    }
  }
  
  public final void setUpdownMap(Map<Long, List<UserUpDownVO>> map, LoadDirection loadMode)
  {
    // An empty map or LoadDirection.OLD keeps the current groups; otherwise the map is replaced.
    // Either way items does not change until buildItems.
    if ((!ListUtil.isEmptyMap(map)) && (!LoadDirection.OLD.equals(loadMode)))
    {
      this.updownMap.clear();
      this.updownMap.putAll(map);
    }
  }
  
  public final int getPostCount()
  {
    int count;
    // An empty cache gives 0; the pinned post and group keys are not counted.
    if (!ListUtil.isEmpty(this.posts)) {
      count = this.posts.size();
    } else {
      count = 0;
    }
    return count;
  }
  
  public final void addNewPost(PostVO postVO)
  {
    if (postVO != null) {
      // A REPORT_POLICE post becomes the pinned post and never enters the cache.
      if (postVO.getContentType() != PostCategory.REPORT_POLICE.getValue())
      {
        boolean not_removed = true;
        Iterator<PostVO> cachedIterator = posts.iterator();
        while (cachedIterator.hasNext())
        {
          PostVO post = cachedIterator.next();
          // A post whose id is already cached is skipped, so this method never adds a duplicate.
          if (postVO.getPostId().equals(post.getPostId()) )
          {
              not_removed = false;
              break;
            }
          }
          if (not_removed) {
          // New posts go to the front, so trimming removes from the back to keep them.
          posts.addFirst(postVO);
          int totalNum = posts.size();
          if (totalNum > ConfigCons.POST_CACHE_SIZE) {
            for (int i = 0; i < totalNum - ConfigCons.POST_CACHE_SIZE; i++) {
              posts.removeLast();
            }
          }
          }
          
      }
      else
      {
        this.pinnedPost = postVO;
      }
    }
  }
  
  public final void addNewPosts(List<PostVO> postList)
  {
    if (postList != null)
    {
      // Walking backwards while adding at the front keeps postList's order. Example: [A, B] where
      // B has up/down users gives A, B, B's group entry, then the older cache. No duplicate check
      // is made here.
      for (int j = postList.size() - 1; j >= 0; j--)
      {
        PostVO  viewxTxt = postList.get(j);
        if (!ListUtil.isEmpty(viewxTxt.getUpdownList()))
        {
          // The extra entry is a PostVO with data type 1 that carries only the up/down list and is
          // placed right after its source post.
          PostVO updownPost = new PostVO();
          updownPost.setDataType(1);
          List<UserUpDownVO> updownList = viewxTxt.getUpdownList();
          updownPost.setUpdownList(updownList);
          posts.addFirst(updownPost);
        }
        posts.addFirst(viewxTxt);
      }
      int m = posts.size();
      if (m > ConfigCons.POST_CACHE_SIZE) {
        for (int n = 0; n < m - ConfigCons.POST_CACHE_SIZE; n++) {
          this.posts.removeLast();
        }
      }
    }
  }
  
  public final PostVO getPinnedPost()
  {
    return this.pinnedPost;
  }
  
  public final void updatePostCounts(List<PostVO> postList)
  {
    // Returns early when either list is empty.
    if (ListUtil.isAnyEmpty(this.posts, postList)) {
      return;
    }
    Iterator<PostVO> iterator1 = postList.iterator();
    while (iterator1.hasNext())
    {
      PostVO newPost = iterator1.next();
      Iterator<PostVO> iterator2 = this.posts.iterator();
      while (iterator2.hasNext())
      {
        PostVO oldPost = iterator2.next();
        // Copies comment, browse, good, bad and share counts onto each cached post with the same
        // id; other fields are kept.
        if (newPost.getPostId().equals(oldPost.getPostId()))
        {
          oldPost.setCommentCount(newPost.getCommentCount());
          oldPost.setBrowseCount(newPost.getBrowseCount());
          oldPost.setPraiseGoodCount(newPost.getPraiseGoodCount());
          oldPost.setPraiseBadCount(newPost.getPraiseBadCount());
          oldPost.setShareCount(newPost.getShareCount());
        }
      }
    }
  }
  
  public final void clearPosts()
  {
    // Only the cache is cleared; items, updownMap and pinnedPost stay until their own methods
    // reset them.
    this.posts.clear();
  }
  
  public final void removePosts(List<Long> list)
  {
    if (!ListUtil.isEmpty(list))
    {
      // The pinned post is dropped if its id is listed, even when the cache is empty.
      if ((this.pinnedPost != null) && (list.contains(this.pinnedPost.getPostId()))) {
        this.pinnedPost = null;
      }
      if (!ListUtil.isEmpty(this.posts))
      {
        Iterator<Long> iterator1 = list.iterator();
        while (iterator1.hasNext())
        {
          Long postId = iterator1.next();
          int i = -1;
          // Only the first cached post with each id is removed; a second copy with the same id
          // stays. Example: ids [7] with the cache holding 7 twice leaves one 7.
          for (int k = 0; k < this.posts.size(); k++)
          {
            if (this.posts.get(k).getPostId().equals(postId))
            {
              i = k;
              break;
            }
          }
          if (i >= 0) {
            this.posts.remove(i);
          }
        }
      }
    }
  }
  
  public final Long getFirstPostId()
  {
    Long postId;
    // Returns null for an empty cache instead of throwing from getFirst.
    if (this.posts.size() == 0) {
      postId = null;
    } else {
      postId = this.posts.getFirst().getPostId();
    }
    return postId;
  }
  
  public final Long getLastPostId()
  {
    Long postId;
    // Returns null for an empty cache instead of throwing from getLast.
    if (this.posts.size() == 0) {
      postId = null;
    } else {
      postId = this.posts.getLast().getPostId();
    }
    return postId;
  }
  
  public final void loadVisibleImages()
  {
    int i = this.listView.getFirstVisible();
    int j = this.listView.getLastVisible();
    // The last visible index is clamped into range. Example: getCount 10 and last visible 12 give
    // 9; an empty adapter gives -1.
    if (j >= getCount()) {
      j = getCount() - 1;
    }
    this.postImageLoader.setVisibleRange(i, j);
    this.postImageLoader.loadImages();
  }
  
  public final Long getMaxUpdownKey()
  {
    Long maxKey;
    // Returns null when buildItems found no group keys.
    if (ListUtil.isEmpty(this.userIds))
    {
      maxKey = null;
    }
    else
    {
      // The scan starts from 0, so keys at or below zero leave the result at 0.
      maxKey = Long.valueOf(0L);
      Iterator<Long> iterator = this.userIds.iterator();
      while (iterator.hasNext())
      {
        Long key = iterator.next();
        if (key.longValue() > maxKey.longValue()) {
          maxKey = key;
        }
      }
    }
    return maxKey;
  }
  
  public final Long getMinUpdownKey()
  {
    // The first key seeds the minimum, so negative keys are handled, unlike the maximum; no keys
    // gives null.
    Long minKey = null;
    if (!ListUtil.isEmpty(this.userIds))
    {
      for (Long key : this.userIds)
      {
        if (minKey == null)
        {
          minKey = key;
        }
        else if (key.longValue() < minKey.longValue())
        {
          minKey = key;
        }
      }
    }
    return minKey;
  }
  
  // Latest up time of the first updown group found in the merged items
  public final Long getLatestUpTime()
  {
    // The method returns inside the loop at the first Long item, so later groups are never read;
    // with no groups it returns 0.
    if (!ListUtil.isEmpty(this.items)) {
      for (Object obj : this.items)
      {
         if ((obj instanceof Long)){
        	 Long lObject = (Long)obj;
             // Zero means nothing has been read yet, so the first member's time is always taken.
             // The key must be in updownMap, or the loop has no list to read.
             long latestUpTime = 0L;
             for (UserUpDownVO vo:updownMap.get(lObject)) {
               if (latestUpTime == 0L) {
                 latestUpTime = vo.getUpTime();
               } else if (latestUpTime < vo.getUpTime()) {
                 latestUpTime = vo.getUpTime();
               }
             }
             return latestUpTime;
        }
      }
    }
    return Long.valueOf(0L);
  }
    
  // Posts and updown group keys are merged into one list and sorted together
  public final void buildItems()
  {
    this.items.clear();
    this.userIds.clear();
    // userIds is refilled from the current map keys, so the min and max key methods match the last
    // build.
    for (Long key : this.updownMap.keySet())
    {
      this.userIds.add(key);
    }
    // All posts come before all keys at this point; only the sort sets the final order.
    this.items.addAll(this.posts);
    this.items.addAll(this.userIds);
    // The comparator is built with this adapter and has to order both PostVO and Long entries,
    // because items holds both.
    Collections.sort(this.items, new RTMetroStatCallback(this));
  }
  
  public final List<PostVO> getPosts()
  {
    // Returns the cache itself rather than a copy, so changes made through it bypass the cap and
    // dedupe checks.
    return this.posts;
  }
  
  
}
