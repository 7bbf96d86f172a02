/*
 * Renders community topic posts in an XListView as four row kinds: pinned posts, release-order
 * rows, ordinary posts and news posts. Loaded posts live in postList, which callers replace,
 * append to, prepend to, patch or prune; each of these ends with rebuildDisplayList, which lays
 * pinnedPosts and then postList into displayList, the list that getCount, getItem and getView
 * read. None of these methods calls notifyDataSetChanged, so the caller has to do it after a
 * change. getView picks a layout through getItemViewType, reuses holders stored in the view tag,
 * applies the font-size setting and then binds text, images and click listeners. Order rows route
 * taps through handleOrderAction, which checks phone binding, GPS and coin balance before opening
 * the grab helper.
 */
package com.bravavex.app.adapter.community;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.common.SmileyParser;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.message.type.ServiceType;
import com.bravavex.app.model.user.ClientPlatform;
import com.bravavex.app.model.user.Gender;
import com.bravavex.app.domain.community.CommunityTopicPost;
import com.bravavex.app.domain.releasehelp.ReleaseOrder;
import com.bravavex.app.ui.community.CommunityPostTopicHelp;
import com.bravavex.app.ui.photo.ViewPhotoActivity1;
import com.bravavex.app.ui.routeset.help.ReleaseOrderQDHelp;
import com.bravavex.app.ui.setup.BindPhoneActivity;
import com.bravavex.app.util.AndroidUtil;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PostListShowUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.CircularImage;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CommunityPostAdapter extends BaseAdapter {
    
    static String TAG = "CommunityPostAdapter1";

    private int screenWidth;//屏幕宽度
    /**
     * Side in pixels of each square thumbnail in the three-image row; set by updateImageSize and
     * applied by resizeToSquare.
     */
    private int imageSize;

    private long topicType = 0l;
    
    /**
     * May be the caller's own list, because the constructor keeps the reference it is given;
     * appendPosts and prependPosts cap its size at ConfigCons.POST_CACHE_SIZE.
     */
    private LinkedList<CommunityTopicPost> postList = new LinkedList<CommunityTopicPost>();
    /**
     * The list the adapter exposes, so every position handed in by the ListView indexes this list,
     * not postList.
     */
    private LinkedList<CommunityTopicPost> displayList = new LinkedList<CommunityTopicPost>();
    /**
     * Always placed ahead of postList in displayList, so any position below pinnedPosts.size() is
     * a pinned row (view type 1).
     */
    private LinkedList<CommunityTopicPost> pinnedPosts = new LinkedList<CommunityTopicPost>();
    
    private AsyncSmallImageLoader imageLoader;
    private ReleaseOrderQDHelp qdHelper;

    /**
     * Each of the three level arrays is read at index level - 1 by bindLevel, which clamps level
     * to 1..15, so each must keep 15 entries.
     */
    private String[] levelTexts = {"", "", "", "", "", 
        "", "","","","","",
        "","","",""};
    /**
     * Entries for levels 1 to 5 go to an ImageView; entries for levels 6 to 15 are handed to a
     * GifView as resource ids.
     */
    private int[] levelIcons = {R.drawable.level_img_res_03b9, R.drawable.res_03ba, R.drawable.res_03bb, R.drawable.res_03bc, R.drawable.res_03bd,
        R.drawable.res_03be, R.drawable.res_03bf, R.drawable.res_03c0, R.drawable.res_03c1, R.drawable.res_03b3,
        R.drawable.res_03b4, R.drawable.res_03b5, R.drawable.res_03b6, R.drawable.res_03b7, R.drawable.res_03b8};
    private int[] levelBackgrounds = {R.drawable.level_backgrounds_0612, R.drawable.level_backgrounds_0613, R.drawable.level_backgrounds_0614, R.drawable.level_backgrounds_0615, R.drawable.level_backgrounds_0616,
        R.drawable.res_0617, R.drawable.res_0618, R.drawable.res_0619, R.drawable.res_0619, R.drawable.res_0619,
        R.drawable.res_0619, R.drawable.res_0619, R.drawable.res_0619, R.drawable.res_0619, R.drawable.res_0619};

    /**
     * GPS alert dialog, built on the first showPopup call and reused; checkLocationSettings
     * dismisses it before opening the system settings.
     */
    Dialog popupDialog;
    
    XListView listView;
    Activity activity;
    /**
     * A new dialog is built on each showConfirmDialog call and this field points to the newest.
     */
    MessageDialog confirmDialog;
    CommunityPostTopicHelp topicHelp;
    protected PostListShowUtil helper;
    
    BaseApplication app;
    
    /**
     * Display size of GIF level icons: 26dp by 18dp, turned into pixels once in the constructor.
     */
    private int gifWidth;
    private int gifHeight;
    
    /**
     * The bigImageLoader argument is not kept. displayList is not built here, so posts passed in
     * are not shown and getCount stays 0 until a call that ends in rebuildDisplayList.
     */
    public CommunityPostAdapter(Activity activity, CommunityPostTopicHelp topicHelp, BaseApplication app, AsyncBigImageLoader bigImageLoader, 
    		AsyncSmallImageLoader imageLoader, XListView listView, LinkedList<CommunityTopicPost> postList, long topicType){
        this.activity = activity;
        this.topicHelp = topicHelp;
        this.topicType = topicType;
        this.imageLoader = imageLoader;
        this.listView = listView;
        this.app = app;
        
        screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        
        // A null list becomes a new empty list, so later methods never see postList as null.
        if(postList == null) {
			this.postList = new LinkedList<CommunityTopicPost>();
		} else {
			this.postList = postList;
		}

        this.helper = new PostListShowUtil(activity, app);
        
        // The parser must be set up here, before bindPostItem calls SmileyParser.getInstance to
        // add smiley spans.
        SmileyParser.init(activity, app);
        
        this.gifWidth = DensityUtil.dpToPx(activity, 26);
        this.gifHeight = DensityUtil.dpToPx(activity, 18);
        
        // Runs after activity is assigned because the size depends on its window width.
        updateImageSize();
    }
    
    
    /**
     * Clears and refills the existing list instead of replacing the reference, so a list shared
     * with the constructor's caller stays in sync.
     */
    public void setPosts(List<CommunityTopicPost> posts) {
		postList.clear();
		if(posts != null) {
			this.postList.addAll(posts);
			rebuildDisplayList();
		}
    }
    
    /**
     * Adds posts to the end and, once over the cap, drops the oldest entries from the front.
     * Example: cap 100, 90 held, 20 appended gives 110, so removeCount is 10 and the first ten are
     * removed. There is no duplicate check here, unlike prependPosts.
     */
    public void appendPosts(List<CommunityTopicPost> posts) {
		if(posts != null) {
			this.postList.addAll(posts);
			
			if(postList.size() > ConfigCons.POST_CACHE_SIZE) {
				int removeCount = postList.size() - ConfigCons.POST_CACHE_SIZE;
				for(int i = 0; i < removeCount; i++) {
					postList.removeFirst();
				}
			}
			rebuildDisplayList();
		}
    }
    
    /**
     * New posts win over stored copies with the same id. Example: stored [A, B, C], new [C, D];
     * deduping leaves [A, B], then D and C are pushed to the front, giving [C, D, A, B]. The
     * comparison is a nested loop over both lists, so its cost grows as stored size times new
     * size.
     */
    public void prependPosts(List<CommunityTopicPost> posts) {
	    if (!CollectionUtils.isEmpty(posts)) {
	    	
	    	// Remove dup
	    	List<CommunityTopicPost> deDuped = new ArrayList<CommunityTopicPost>();
		    for (CommunityTopicPost post : postList) {
		      boolean isInNew = false;
		      for (CommunityTopicPost p : posts) {
		        if (p.getTopicPostId().equals(post.getTopicPostId())) {
		          isInNew = true;
		          break;
		        }
		      }
		      if (!isInNew) {
		    	  deDuped.add(post);
		      }
		    }
		    
		    // Refills the same list instance rather than assigning deDuped, keeping the shared
		    // reference.
		    postList.clear();
		    postList.addAll(deDuped);
		    
			// Walking the new list backwards while calling addFirst keeps the new posts in their
			// given order at the head.
			for (int i = posts.size() - 1; i >= 0; i--) {
				postList.addFirst(posts.get(i));
			}

			// Trims from the tail, the end opposite the posts just added, so fresh posts survive
			// the cap.
			if (postList.size() > ConfigCons.POST_CACHE_SIZE) {
				int removeCount = postList.size() - ConfigCons.POST_CACHE_SIZE;
				for (int i = 0; i < removeCount; i++) {
					postList.removeLast();
				}
			}
			
			rebuildDisplayList();
	    }
	}
    
    
    /**
     * Copies live state from fresh copies onto posts already held, matched by id; incoming posts
     * with no stored match are ignored and pinnedPosts is not touched. The inner loop has no
     * break, so each stored post with a matching id is updated. Nothing happens when
     * CollectionUtils.isEqualList reports the two lists equal.
     */
    public void updatePostStatus(List<CommunityTopicPost> posts) {
        
    	if(!CollectionUtils.isEqualList(postList, posts)) {
    		
    		LogUtil.logErrorSimple(TAG, "   更新帖子状态");
    		
            for(CommunityTopicPost curPost : posts) {
            	for(CommunityTopicPost post : postList) {
                    if (curPost.getTopicPostId().equals(post.getTopicPostId())) {
                        
						// When both copies have topic id 2000 (release-order rows), only the post
						// status is carried, written as the order status of the stored post's
						// ReleaseOrder; other posts get counts and flags instead.
						if (curPost.getTopicId() == 2000
								&& post.getTopicId() == 2000) {
							LogUtil.logErrorSimple(TAG, "getTopicId:" + curPost.getTopicId() + "     Status:" + curPost.getPostStatus());
							post.getReleaseOrder().setOrderStatus(curPost.getPostStatus());
						} else {
							post.setPraiseType(curPost.getPraiseType());
							post.setPostCommentCount(curPost.getPostCommentCount());
							post.setPostVisitCount(curPost.getPostVisitCount());
							post.setPraiseGoodCount(curPost.getPraiseGoodCount());
							post.setFavoriteType(curPost.getFavoriteType());
							
							// Pinned, essence and hot flags are refreshed too, since bindPostItem
							// shows an icon for each flag above 0.
							post.setZhiDingStatus(curPost.getZhiDingStatus());
							post.setJingHuaStatus(curPost.getJingHuaStatus());
							post.setHotStatus(curPost.getHotStatus());
						}
	                }
				}
            }
            
            rebuildDisplayList();
        }
    }
    	
    /**
     * For each id, only the first matching post in postList is removed; unknown ids are skipped
     * and pinned posts are left in place.
     */
    public void removePosts(List<Long> posts) {
    	LogUtil.logErrorSimple(TAG, "" + posts);
        if(!CollectionUtils.isEqualList(postList, posts)) {
            for(Long postId : posts) {
                int index = -1;
                for(int i = 0; i < postList.size(); i++) {
                    CommunityTopicPost p = postList.get(i);
                    if(p.getTopicPostId().equals(postId)) {
                        index = i;
                        break;
                    }
                }
                if(index >= 0) {
                    postList.remove(index);
                }
            }
            
            rebuildDisplayList();
        }
    }
    
    /**
     * The order matters: getItemViewType treats positions below pinnedPosts.size() as pinned,
     * which only holds because pinned posts are added first.
     */
    public void rebuildDisplayList(){
    	displayList.clear();
    	displayList.addAll(pinnedPosts);
    	displayList.addAll(postList);
    }
    
    
    /**
     * Returns the live list, not a copy, so changes made through it skip the cap and the display
     * rebuild.
     */
    public List<CommunityTopicPost> getPosts(){
    	return postList;
    }
    
    /**
     * Applies a comment-count delta, positive or negative (5 with change -1 gives 4), to the first
     * post with the id in postList and again in pinnedPosts, then rebuilds. A null id changes
     * nothing.
     */
    public void updateCommentCount(Long topicPostId, int commendCountChange, int favoriteType){
    	
    	if(topicPostId != null){
        	if(!CollectionUtils.isEmpty(postList)){
        		for(CommunityTopicPost post : postList){
        			if(post.getTopicPostId().equals(topicPostId)){
        				post.setPostCommentCount(post.getPostCommentCount()+commendCountChange);
        				
        				// -1表示不更新收藏类型
        				if(favoriteType != -1){
        					post.setFavoriteType(favoriteType);
        				}
        				break;
        			}
        		}
        	}

        	if(!CollectionUtils.isEmpty(pinnedPosts)){
        		for(CommunityTopicPost post : pinnedPosts){
        			if(post.getTopicPostId().equals(topicPostId)){
        				post.setPostCommentCount(post.getPostCommentCount()+commendCountChange);
        				
        				// -1表示不更新收藏类型
        				if(favoriteType != -1){
        					post.setFavoriteType(favoriteType);
        				}
        				break;
        			}
        		}
        	}
        	
        	rebuildDisplayList();
    	}
    	
    }

    @Override  
    public int getCount() {  
        // 返回Adapter中总的元素个数  
        return displayList.size();  
    }  
  
    @Override  
    public Object getItem(int position) {  
        // 返回Adapter中指定位置的条目  
        return displayList.get(position);  
    }  
  
    /**
     * The id is the row position, so a post's id shifts whenever rows are inserted or removed
     * above it.
     */
    @Override  
    public long getItemId(int position) {  
        // 返回条目对应的ID  
        return position;  
    }  
  
    /**
     * Must stay at least one more than the highest type getItemViewType returns (0 to 3), or the
     * ListView recycler cannot keep the types apart.
     */
    @Override  
    public int getViewTypeCount() {  
        // 返回所有的View的类型数据  
        return 4;  
    }  
      
    @Override  
    public int getItemViewType(int position) {  
        // 用于标示每一个元素使用的是什么View   
        int result; 
        // The pinned test runs first, so a pinned news post still gets type 1. Example: two pinned
        // posts, position 1 gives type 1 whatever its topic id.
        if(position < pinnedPosts.size()){
        	//置顶帖
            result = 1;   
        } else if(displayList.get(position).getTopicId() == 1000) {
        	//新闻
        	result = 3;
        } else if(displayList.get(position).getTopicId() == 2000) {
        	//个人发布
        	result = 0;
        } else {
        	//帖子
            result = 2;
        }
        return result;  
    }  
  
    @Override  
    public View getView(int position, View convertView, ViewGroup parent) {  
    	
        CommunityTopicPost post = displayList.get(position);
        
        final int itemViewType = getItemViewType(position);
        
        // Type 0 rows have their own holder class and layout; all other types share
        // FeedItemViewHolder.
        if (itemViewType == 0) {
			UserItemViewHolder holder;
			if (convertView == null) {
			    holder = new UserItemViewHolder(this);
			    convertView = LayoutInflater.from(activity).inflate(R.layout.layout_community_release_detail_item, null);
			    
			    holder.orderBody = (RelativeLayout) convertView.findViewById(R.id.layout_orderbody);
			    // The contentText field reads the view with id tv_time and timeText reads
			    // tv_content; binding code writes by field name, so changing these ids changes
			    // which view shows the time and which shows the content.
			    holder.contentText = (TextView) convertView.findViewById(R.id.tv_time);
			    holder.nickText = (TextView) convertView.findViewById(R.id.tv_nick);
			    holder.sexView = (TextView) convertView.findViewById(R.id.tv_order_type);
			    holder.timeText = (TextView) convertView.findViewById(R.id.tv_content);
			    holder.typeText = (TextView) convertView.findViewById(R.id.headText);
			    holder.bailText = (TextView) convertView.findViewById(R.id.mark_bail);
			    holder.joinButton = (LinearLayout) convertView.findViewById(R.id.btn_fastjoin);
			    holder.coinText = (TextView) convertView.findViewById(R.id.tv_price);
			    holder.infoText = (TextView) convertView.findViewById(R.id.tv_info);
			    holder.joinText = (TextView) convertView.findViewById(R.id.btnJoin);
			    holder.statusText = (TextView) convertView.findViewById(R.id.tv_taginfo);
			    holder.headImage = (CircularImage) convertView.findViewById(R.id.img_order_head_photo);

			    // Storing the holder in the tag lets a recycled view skip every findViewById call.
			    convertView.setTag(holder);
			} else {
			    holder = (UserItemViewHolder) convertView.getTag();
			}
			
			// The font setting is read on every bind, so a changed setting also reaches recycled
			// rows.
			applyOrderTheme(holder);
			ReleaseOrder order = post.getReleaseOrder();
			// A post with no release order still counts as a row, but its view is hidden.
			if(order == null){
				convertView.setVisibility(View.GONE);
			} else {
				convertView.setVisibility(View.VISIBLE);
				bindOrderItem(position, holder, order);
				bindOrderButtons(position, holder, order);
			}
        } else {
            FeedItemViewHolder holder;
            if (convertView == null) {
            	
            	View view = null;
            	// Type 1 uses layout item_1, type 2 item_2, and any other type reaches item_3,
            	// which in practice is type 3 since type 0 never comes here.
            	if(itemViewType == 1) {
	                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.community_topic_listview_item_1, null);
	            } else if(itemViewType == 2){
	                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.community_topic_listview_item_2, null);
	            } else {
	                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.community_topic_listview_item_3, null);
	            }
            	
                // The type decides which optional views are looked up; holders for type 1 leave
                // the level, content and extra-image fields null, so binding code must check the
                // type before using them.
                holder = createHolder(view, getItemViewType(position));
                view.setTag(holder);
                convertView = view;
            } else {
                // The ListView only hands back a convertView built for the same view type, so the
                // tag here is a FeedItemViewHolder of the matching kind.
                holder = (FeedItemViewHolder) convertView.getTag();
            }
            
            applyPostTheme(holder);
            bindPostItem(holder, post, position);
        }
        return convertView;
    }
    
    private FeedItemViewHolder createHolder(View convertView, int itemType) {
        FeedItemViewHolder holder = new FeedItemViewHolder(this);
        
        holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.communitylistnews_linear_head);
        holder.headerLayout = (RelativeLayout) convertView.findViewById(R.id.headtitle);
        holder.nickText = (TextView) convertView.findViewById(R.id.headbtn);
        holder.headImage = (CircularImage) convertView.findViewById(R.id.img_head_photo);
        holder.sexIcon = (ImageView) convertView.findViewById(R.id.img_sex);
        holder.timeText = (TextView) convertView.findViewById(R.id.headTitleText);
        holder.commentCountText = (TextView) convertView.findViewById(R.id.headMaxText);
        holder.visitCountText = (TextView) convertView.findViewById(R.id.headMinText);
        holder.essenceIcon = (ImageView) convertView.findViewById(R.id.headTopImg);
        holder.topicLayout = (RelativeLayout) convertView.findViewById(R.id.headSkinView);
        holder.topicTitleText = (TextView) convertView.findViewById(R.id.headSkinText);
        holder.hotIcon = (ImageView) convertView.findViewById(R.id.headFelicitousImg);
        holder.topIcon = (ImageView) convertView.findViewById(R.id.headActiveImg);
        holder.titleText = (TextView) convertView.findViewById(R.id.communitylistnews_item_title);
        holder.firstImage = (ImageView) convertView.findViewById(R.id.communitylistnews_item_img);
        holder.locationIcon = (ImageView) convertView.findViewById(R.id.location_icon);
        holder.cityText = (TextView) convertView.findViewById(R.id.tv_location);
        holder.systemTypeIcon = (ImageView) convertView.findViewById(R.id.tv_system_type);
        holder.separatorLayout = (RelativeLayout) convertView.findViewById(R.id.rl_separator_line);
        
        // Only layouts 2 and 3 carry level and content views.
        if(itemType == 2 || itemType == 3) {
		    holder.levelText = (TextView) convertView.findViewById(R.id.txt_level);
		    holder.levelIcon = (ImageView) convertView.findViewById(R.id.level_icon);
		    holder.levelGif = (GifView) convertView.findViewById(R.id.level_gif_icon);
		    holder.levelDescText = (TextView) convertView.findViewById(R.id.txt_level_desc);
		    holder.contentText = (TextView) convertView.findViewById(R.id.txt_post_content);
        }
        
		// Only layout 2 carries the three-image row.
		if(itemType == 2) {
			holder.imagesLayout = (LinearLayout) convertView.findViewById(R.id.r_img);
			holder.secondImage = (ImageView) convertView.findViewById(R.id.post_img2);
			holder.thirdImage = (ImageView) convertView.findViewById(R.id.post_img3);
		}
        
        return holder;
    }
    
    
    /**
     * The first row hides its separator; the null check covers layouts that have no separator
     * view.
     */
    private void setSeparatorVisible(FeedItemViewHolder holder, int position) {
    	if(holder.separatorLayout != null) {
    		if(position == 0) {
    			holder.separatorLayout.setVisibility(View.GONE);
    		} else {
    			holder.separatorLayout.setVisibility(View.VISIBLE);
    		}
    	}
    }
    
    private void bindPostItem(FeedItemViewHolder holder, CommunityTopicPost post, int position) {
        
    	setSeparatorVisible(holder, position);
    	// A new listener is attached on each bind so a recycled view opens the post now bound to
    	// it, not the previous one.
    	holder.itemLayout.setOnClickListener(new PostDetailClickListener(this, post));
    	
        String publisherHeadImg = post.getPostPublisherImageId();
        // When the publisher id matches the logged-in user, the avatar id comes from the local
        // user info instead of the post.
        if(!StringUtils.isBlank(post.getPostPublisherId()) && app.getUserInfo() != null && post.getPostPublisherId().equals(app.getUserInfo().getUserId())){
        	publisherHeadImg = app.getUserInfo().getHeadImg();
        }
        // Tagging with image id plus position marks which image this possibly recycled view is
        // waiting for; the tag is cleared when loadBitmap returns a bitmap right away.
        holder.headImage.setTag(publisherHeadImg + position);
        // The placeholder goes in first so a recycled row never shows the previous post's avatar
        // while loading.
        holder.headImage.setImageResource(R.drawable.head_img_032b);
        Bitmap postPublisherHead = imageLoader.loadBitmap(activity, position, holder.headImage, publisherHeadImg, ResourceType.IMAGE_HEAD, SizeType.SMALL, new SafeImageCallback(this), true);
        if(postPublisherHead != null) {
            holder.headImage.setImageBitmap(postPublisherHead);
            holder.headImage.setTag("");
        }
        
        String publisherId = post.getPostPublisherId();
        holder.headImage.setOnClickListener(new UserProfileClickListener(this, publisherId));
        
        
        String publisherName = post.getPostPublisherNickName();
        
        holder.nickText.setText(publisherName);
        int visitCount = post.getPostVisitCount();
        int commentCount = post.getPostCommentCount();
        
        holder.visitCountText.setText("" + visitCount);
        holder.commentCountText.setText("" + commentCount);
        
        
        int sex = post.getPostPublisherSex();
        if(sex == Gender.MAN.getCode()) {
        	holder.sexIcon.setVisibility(View.VISIBLE);
        	holder.sexIcon.setBackgroundResource(R.drawable.sex1_05c2);
        } else if(sex == Gender.WOMAN.getCode()) {
        	holder.sexIcon.setVisibility(View.VISIBLE);
        	holder.sexIcon.setBackgroundResource(R.drawable.sex1_05c3);
        } else {
        	holder.sexIcon.setVisibility(View.GONE);
        }
        
        // Topic 1000 rows show the topic banner and hide the author header; every other topic
        // shows the header instead.
        if(post.getTopicId() == 1000) {
        	holder.topicLayout.setVisibility(View.VISIBLE);
        	if(StringUtils.isBlank(post.getTopicTitle())) {
        		holder.topicTitleText.setText("");
        	} else {
	        	holder.topicTitleText.setText(post.getTopicTitle());
        	}
        	holder.headerLayout.setVisibility(View.GONE);
        } else {
        	holder.topicLayout.setVisibility(View.GONE);
        	holder.headerLayout.setVisibility(View.VISIBLE);
        }
        
        // Each flag shows its icon only when above 0, and the view is hidden otherwise because
        // recycled rows may carry the icon from an earlier post.
        if(post.getHotStatus() > 0){
        	holder.hotIcon.setVisibility(View.VISIBLE);
        } else {
        	holder.hotIcon.setVisibility(View.GONE);
        }
        if(post.getJingHuaStatus() > 0){
        	holder.essenceIcon.setVisibility(View.VISIBLE);
        } else {
        	holder.essenceIcon.setVisibility(View.GONE);
        }
        if(post.getZhiDingStatus() > 0){
        	holder.topIcon.setVisibility(View.VISIBLE);
        } else {
        	holder.topIcon.setVisibility(View.GONE);
        }
        
        // The publish time must be in "yyyy-MM-dd HH:mm:ss" form; it is turned into milliseconds
        // and shown as a relative time.
        long postPublishTime = DateUtil.parseDate(post.getPostPublishDateTime(), "yyyy-MM-dd HH:mm:ss").getTime();
        holder.timeText.setText(DateUtil.formatTimeAgo(postPublishTime));
        StringUtils.setHighlightedText(activity, holder.titleText, post.getTopicPostTitle());
        
        int itemType = getItemViewType(position);
        // With no image ids the picture views are hidden; the three-image row exists only in type
        // 2 layouts.
        if(StringUtils.isBlank(post.getPostImageIds())) {
        	holder.firstImage.setVisibility(View.GONE);
        	
        	if(itemType == 2) {
        		holder.imagesLayout.setVisibility(View.GONE);
        	}
        	
        } else {
			if (itemType == 1) {
				holder.firstImage.setVisibility(View.VISIBLE);
			} else if (itemType == 2) {
				
				holder.imagesLayout.setVisibility(View.VISIBLE);
	        	
	        	// All three slots are hidden and their listeners cleared first, because a recycled
	        	// row may have shown more images than this post has.
	        	holder.firstImage.setVisibility(View.GONE);
	        	holder.secondImage.setVisibility(View.GONE);
	        	holder.thirdImage.setVisibility(View.GONE);
	        	holder.firstImage.setOnClickListener(null);
	        	holder.secondImage.setOnClickListener(null);
	        	holder.thirdImage.setOnClickListener(null);
				
				ResourceType type = ResourceType.IMAGE_POST;
    			// Topic 1000 images come from the news resource type; all others from the post
    			// type.
    			if(post.getTopicId() == 1000) {
    				type = ResourceType.IMAGE_NEWS;
    			}
				
	        	// 多张图片
	        	String postImageIds = post.getPostImageIds();
	        	String sep = ":";
	        	// Ids are colon separated and at most the first three are shown. Example:
	        	// "a:b:c:d" splits into four ids, so slots 0 to 2 get a, b and c, and each slot
	        	// keeps its index and the full string for the viewer.
	        	String[] imageIds = postImageIds.split(sep);
	        	
	        	if(imageIds.length > 0) {
	        		holder.firstImage.setVisibility(View.VISIBLE);
	        		String imgId = imageIds[0];
	        		loadPostImage(holder.firstImage, type, imgId, position, 0, postImageIds);
	        	}
	        	if(imageIds.length > 1) {
	        		holder.secondImage.setVisibility(View.VISIBLE);
	        		String imgId = imageIds[1];
	        		loadPostImage(holder.secondImage, type, imgId, position, 1, postImageIds);
	        	}
	        	if(imageIds.length > 2) {
	        		holder.thirdImage.setVisibility(View.VISIBLE);
	        		String imgId = imageIds[2];
	        		loadPostImage(holder.thirdImage, type, imgId, position, 2, postImageIds);
	        	}
			} else {
	        	// This branch reads the single id from getPostImageId rather than the
	        	// colon-separated getPostImageIds.
	        	holder.firstImage.setVisibility(View.VISIBLE);
	            holder.firstImage.setTag(post.getPostImageId() + position);
	            holder.firstImage.setImageResource(R.drawable.first_image_032f);
	            ResourceType type = ResourceType.IMAGE_POST;
    			if(post.getTopicId() == 1000) {
    				type = ResourceType.IMAGE_NEWS;
    			}
	            // A non-null return means the bitmap was ready at once, so it is sized and shown
	            // now and the tag is cleared.
	            Bitmap postImage = imageLoader.loadBitmap(app, position, holder.firstImage, post.getPostImageId(), type, SizeType.SMALL, new ImageTagLoadCallback(this), true);
	            if(postImage != null) {
	            	showScaledBitmap(holder.firstImage, postImage);
	                holder.firstImage.setTag("");
	            }
	            
	            holder.firstImage.setOnClickListener(new PostImageClickListener(this, post, type));
			}
        }
        
        bindSystemAndCity(holder, post);
        
        // Level and content views exist only in type 2 and 3 layouts.
        if (getItemViewType(position) == 2 || getItemViewType(position) == 3) {
            bindLevel(holder, post.getLevel());
            
			// Post text is parsed as HTML first, and smiley spans are then added over the styled
			// result.
			Spanned text = toSpanned(post.getPostContext());
			CharSequence newText = SmileyParser.getInstance().addSmileySpans(text, app);
			holder.contentText.setText(newText);
        }
    }
    
	private Spanned toSpanned(String text) {
		return Html.fromHtml(text);
	}


    private void bindOrderItem(final int position, final UserItemViewHolder holder, final ReleaseOrder item) {
        holder.typeText.setVisibility(View.VISIBLE);

        // A blank avatar id gets the placeholder with a cleared tag, so no load is started for it.
        if (!StringUtils.isBlank(item.getHeadImg())) {
            holder.headImage.setTag(item.getHeadImg() + position);
            holder.headImage.setImageResource(R.drawable.head_img_032b);

            Bitmap postPublisherHead = imageLoader.loadBitmap(activity, position, holder.headImage, item.getHeadImg(), ResourceType.IMAGE_HEAD, SizeType.SMALL, new SafeTagImageCallback(this), true);
            if (postPublisherHead != null) {
                holder.headImage.setImageBitmap(postPublisherHead);
                holder.headImage.setTag("");
            }
        } else {
            holder.headImage.setTag("");
            holder.headImage.setImageResource(R.drawable.head_img_032b);
        }
        
        // 按订单类型设置标签
        int orderType = item.getType();
        if (orderType == ServiceType.BUS_LOC.getCode()) {
            holder.typeText.setBackgroundResource(R.drawable.order_tag_0042);
            holder.typeText.setText(ServiceType.BUS_LOC.getDescription());
        } else if (orderType == ServiceType.BUY_SEAT.getCode()) {
            holder.typeText.setBackgroundResource(R.drawable.order_statue_layout_04eb);
            holder.typeText.setText(ServiceType.BUY_SEAT.getDescription());
        } else if (orderType == ServiceType.ASK_WAY.getCode()) {
            holder.typeText.setBackgroundResource(R.drawable.order_tag_04e2);
            holder.typeText.setText(ServiceType.ASK_WAY.getDescription());
        } else if (orderType == ServiceType.RELEASE_OTHER.getCode()) {
            holder.typeText.setBackgroundResource(R.drawable.order_statue_layout_04e5);
            holder.typeText.setText(ServiceType.RELEASE_OTHER.getDescription());
        } else if (orderType == ServiceType.SELL_SEAT.getCode()) {
            holder.typeText.setBackgroundResource(R.drawable.order_statue_layout_04eb);
            holder.typeText.setText(ServiceType.SELL_SEAT.getDescription());
        }

        if (item.getBail() == 0) {
            holder.bailText.setVisibility(View.GONE);
        } else {
            holder.bailText.setVisibility(View.VISIBLE);
        }

        // A non-blank typeV replaces the label text picked above but keeps that branch's
        // background.
        if (!StringUtils.isBlank(item.getTypeV())) {
            holder.typeText.setText(item.getTypeV());
        }

        // The order time is passed to formatTimeAgo as stored, with no string parsing as in post
        // rows.
        holder.timeText.setText(DateUtil.formatTimeAgo(item.getTime()));
        holder.contentText.setText(Html.fromHtml(item.getContent()));

        int sex = item.getSex();
        if (sex == 1) {
            holder.sexView.setBackgroundResource(R.drawable.sex1_05c2);
        } else if (sex == 2) {
            holder.sexView.setBackgroundResource(R.drawable.sex1_05c3);
        } else {
            holder.sexView.setBackgroundResource(R.drawable.sex1_05c3);
        }

        holder.nickText.setText(item.getNickName());
        holder.coinText.setText(String.valueOf(item.getCoin()));

        // 状态机
        int status = item.getOrderStatus();
        // Each status picks a status string plus the backgrounds of the join text and join button.
        if (status == 1) {
            holder.joinText.setBackgroundResource(R.drawable.coin_txt_pic_04ee);
            holder.statusText.setText(activity.getResources().getString(R.string.order_statue_0251));
            holder.joinButton.setBackgroundResource(R.drawable.order_statue_layout_04e5);
        } else if (status == 2) {
            holder.joinText.setBackgroundResource(R.drawable.coin_txt_pic_04ee);
            holder.statusText.setText(activity.getResources().getString(R.string.order_statue_0254));
            holder.joinButton.setBackgroundResource(R.drawable.order_statue_layout_04e5);
        } else if (status == 3) {
            holder.statusText.setText(activity.getResources().getString(R.string.order_statue_0256));
            // For status 3 the look depends on ownership: the order's own user sees another status
            // string, while other users get the join_button background.
            if (app.getUserInfo().getUserId().equals(item.getUserId())) {
                holder.joinText.setBackgroundResource(R.drawable.coin_txt_pic_04ee);
                holder.statusText.setText(activity.getResources().getString(R.string.order_statue1_0257));
                holder.joinButton.setBackgroundResource(R.drawable.order_statue_layout_04e5);
            } else {
                holder.joinText.setBackgroundResource(R.drawable.coin_txt_pic_03c2);
                holder.joinButton.setBackgroundResource(R.drawable.join_button_0786);
            }
        } else if (status == 4) {
            holder.joinText.setBackgroundResource(R.drawable.coin_txt_pic_04ee);
            holder.statusText.setText(activity.getResources().getString(R.string.status_text_0259));
            holder.joinButton.setBackgroundResource(R.drawable.order_statue_layout_04e4);
        } else if (status == 5) {
            holder.joinText.setBackgroundResource(R.drawable.coin_txt_pic_04ee);
            holder.statusText.setText(activity.getResources().getString(R.string.order_statue_025a));
            holder.joinButton.setBackgroundResource(R.drawable.order_tag_04e2);
        } else if (status == 6) {
            holder.joinText.setBackgroundResource(R.drawable.coin_txt_pic_04ee);
            holder.statusText.setText(activity.getResources().getString(R.string.order_statue_025d));
            holder.joinButton.setBackgroundResource(R.drawable.order_statue_layout_04eb);
        } else if (status == 7) {
            holder.joinText.setBackgroundResource(R.drawable.coin_txt_pic_04ee);
            holder.statusText.setText(activity.getResources().getString(R.string.order_statue_025f));
            holder.joinButton.setBackgroundResource(R.drawable.order_statue_layout_04e5);
        } else if (status == 8) {
            holder.joinText.setBackgroundResource(R.drawable.coin_txt_pic_04ee);
            holder.statusText.setText(activity.getResources().getString(R.string.status_text_0260));
            holder.joinButton.setBackgroundResource(R.drawable.order_statue_layout_04e5);
        } else if (status == 9) {
            holder.joinText.setBackgroundResource(R.drawable.coin_txt_pic_04ee);
            holder.statusText.setText(activity.getResources().getString(R.string.status_text_0259));
            holder.joinButton.setBackgroundResource(R.drawable.order_statue_layout_04eb);
        } else if (status == 10) {
            holder.joinText.setBackgroundResource(R.drawable.coin_txt_pic_04ee);
            holder.statusText.setText(activity.getResources().getString(R.string.order_statue_0253));
            holder.joinButton.setBackgroundResource(R.drawable.order_statue_layout_04e5);
        }
    }

    private void bindOrderButtons(final int position, final UserItemViewHolder holder, final ReleaseOrder item) {
        // Listeners are rebuilt on each bind so they hold the order now shown in this possibly
        // recycled row.
        holder.joinButton.setOnClickListener(new OrderClickListener(this, item));
        // Orders of type 1 or 2 open the route detail; all other types open the order detail.
        if(item.getType() == 1 || item.getType() == 2) {
            holder.orderBody.setOnClickListener(new RouteDetailClickListener(this, item));
        } else {
            holder.orderBody.setOnClickListener(new OrderDetailClickListener(this, item));
        }
    }
    
    /**
     * Fixes the view height at 120dp and sets the width to 120dp times width over height, keeping
     * the bitmap's aspect ratio. Example: 120dp as 240px and a 400x200 bitmap gives newH
     * 240*400/200 = 480, so the view becomes 480 wide and 240 tall. A zero-height bitmap or a
     * parent that is not a LinearLayout throws, and the catch logs it.
     */
    void showScaledBitmap(ImageView listImage, Bitmap loadedBitmap) {
    	if(listImage != null && loadedBitmap != null) {
	    	try {
		    	int imageMaxWidth = DensityUtil.dpToPx(activity, 120);
		    	
		    	int newW = imageMaxWidth;
		    	int newH = imageMaxWidth*loadedBitmap.getWidth()/loadedBitmap.getHeight();
		    	LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listImage.getLayoutParams();
		    	params.width = newH;
		    	params.height = newW;
		    	listImage.setLayoutParams(params);
		    	listImage.setImageBitmap(loadedBitmap);
	    	} catch(Exception e) {
	    		LogUtil.logError(TAG, "", e);
	    	}
    	}
    }
    
    /**
     * Scales the bitmap to fill the view and crops the centre, like a center crop. Example: view
     * 200x200, bitmap 400x200: scale1 0.5, scale2 1.0, so s is 1.0 and the scaled size stays
     * 400x200; the width overflows, so cropWidth is 400/400*200 = 200 and left is (400-200)/2 =
     * 100, giving a 200x200 slice from x 100.
     */
    public void fitBitmapToView(ImageView image, Bitmap bitmap){
        if(bitmap != null && image != null) {
            int imageWidth = bitmap.getWidth();
            int imageHeight = bitmap.getHeight();
            // 未布局时取布局参数的尺寸
            int originalWidth = image.getWidth() > 0 ? image.getWidth() : image.getLayoutParams().width;
            int originalHeight = image.getHeight() > 0 ? image.getHeight() : image.getLayoutParams().height;
            
            //压缩比例
            float scale1 = (float)originalWidth/(float)imageWidth;
            float scale2 = (float)originalHeight/(float)imageHeight;
            
            //比例大的放大
            float s = 0;
            // The larger ratio is chosen so both scaled sides are at least the view's size,
            // leaving no empty band.
            if(scale1 > scale2){
                //图片宽比例大，按照宽度对齐
                s = scale1;
                imageHeight = (int) (imageHeight*s);
                imageWidth = (int) (imageWidth*s);
            }else{
                //图片高比例大，按照高度对齐
                s = scale2;
                imageWidth = (int) (imageWidth*s);
                imageHeight = (int) (imageHeight*s);
            }
            
            //按照最终尺寸裁剪
            int cropWidth = bitmap.getWidth();
            int cropHeight = bitmap.getHeight();
            // Crop sizes are measured in source pixels: the overflow is divided back by the scale
            // so the scaled crop matches the view.
            if(imageHeight > originalHeight) {
                cropHeight = (int) (((float)bitmap.getHeight()/(float)imageHeight) * originalHeight);
            }
            if(imageWidth > originalWidth) {
                cropWidth = (int) (((float)bitmap.getWidth()/(float)imageWidth) * originalWidth);
            }
            int top = bitmap.getHeight()>cropHeight ? (bitmap.getHeight()-cropHeight)/2 : 0;
            int left = bitmap.getWidth()>cropWidth ? (bitmap.getWidth()-cropWidth)/2 : 0;
            
            //配置缩放
            Matrix matrix = new Matrix();  
            matrix.setScale(s, s);
            
            //图片缩放
            try {
                // Out-of-memory is caught apart from other exceptions so a large bitmap only logs
                // and leaves the placeholder.
                Bitmap bmp = Bitmap.createBitmap(bitmap, left, top, cropWidth, cropHeight, matrix,true);
                image.setImageBitmap(bmp);
            } catch(Exception e) {
            	LogUtil.logError(TAG, "showImageBig", e);
            } catch (OutOfMemoryError e) {
        		LogUtil.logError(TAG, "", e);
			}
        }
    }
    
    final void checkLocationSettings() {
		// Closes the GPS alert before leaving for settings; request code 0 sends the result back
		// to the activity.
		if (popupDialog != null) {
			popupDialog.dismiss();
		}
		if (!AndroidUtil.isGpsEnabled(activity)) {
			Intent gpsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			activity.startActivityForResult(gpsIntent, 0);
		}
	}
    
    
    /**
     * Checks run in a fixed order and the first one that fails shows its prompt and returns: phone
     * binding for BUS_LOC and BUY_SEAT, GPS for types 1 and 2, bail against the user's coins, then
     * for type 11 the order price against the coins. Example: bail 50 with 30 coins shows the
     * toast and stops. Only when every check passes does the grab helper open.
     */
    protected void handleOrderAction(ReleaseOrder order) {
		// 这两种类型需要已绑定手机
		if (order.getType() == ServiceType.BUS_LOC.getCode()
				|| order.getType() == ServiceType.BUY_SEAT.getCode()) {
			if (StringUtils.isBlank(app.getUserInfo().getPhone())) {
				showConfirmDialog();
				return;
			}
		}

		// 类型1、2需要开启GPS
		if (order.getType() == 1 || order.getType() == 2) {
			if (!AndroidUtil.isGpsEnabled(activity)) {
				showPopup();
				return;
			}
		}

		if (order.getBail() > app.getUserInfo().getCoin()) {
			showToast("");
			return;
		}

		if (order.getType() == 11 && order.getCoin() > app.getUserInfo().getCoin()) {
			showToast("");
			return;
		}

		getQdHelper().show(order);

	}
    
    
    public Long getFirstPostId() {
        // Returns 0 when postList is empty; otherwise the id of its first post, with pinned posts
        // left out.
        Long postId = 0l;
        if(CollectionUtils.isEmpty(postList)){
            postId = 0l;
        } else {
            if(topicType == 6){
                postId = postList.getFirst().getTopicPostId();
            } else {
                postId = postList.getFirst().getTopicPostId();
            }
        }
        return postId;
    }
    
    public Long getLastPostId() {
        // Returns 0 when postList is empty; otherwise the id of its last post, with pinned posts
        // left out.
        Long postId = 0l;
        if(CollectionUtils.isEmpty(postList)){
        	postId = 0l;
        } else {
        	if(topicType == 6){
        		postId = postList.getLast().getTopicPostId();
        	} else {
        		postId = postList.getLast().getTopicPostId();
        	}
        }
        return postId;
    }
    
    public void showToast(String message) {
        // Short toast centred on screen.
        showToastAt(message, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
    }
    
    protected void showToastAt(String message, int duration, int gravity, int x, int y) {
        Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
        toast.setGravity(gravity, x, y);
        toast.show();
    }
    
    public void openPhotoViewer(String imageId, int currIndex, ResourceType fileTypeEnum, SizeType imageTypeEnum) {
        // The viewer gets the image id string, the index under the key "count" and both enums as
        // serializable extras, then opens with a custom transition.
        Intent cameraIntent = new Intent(activity, ViewPhotoActivity1.class);
        Bundle bundle = new Bundle();
        bundle.putString("imageId", imageId);
        bundle.putInt("count", currIndex);
        bundle.putSerializable("fileTypeEnum", fileTypeEnum);
        bundle.putSerializable("imageTypeEnum", imageTypeEnum);
        cameraIntent.putExtras(bundle);
        activity.startActivity(cameraIntent);
        activity.overridePendingTransition(R.anim.override_pending_transition_0024, R.anim.override_pending_transition_0014);
    }
    
    public void openBindPhone() {
        Intent intent = new Intent(activity, BindPhoneActivity.class);
        activity.startActivity(intent);
    }
    
    /**
     * Built on first use and reused, so every order action shares one helper.
     */
    private ReleaseOrderQDHelp getQdHelper() {
        if (qdHelper == null) {
            qdHelper = new ReleaseOrderQDHelp(activity, null, 4);
        }
        return qdHelper;
    }
    
    protected void showConfirmDialog() {
        ReloadClickListener confirmListener = new ReloadClickListener(this);
        RetryClickListener cacelListener = new RetryClickListener(this);
        // Confirm goes to ReloadClickListener and cancel to RetryClickListener, both built around
        // this adapter.
        confirmDialog = new MessageDialog(activity, "", activity.getResources().getString(R.string.show_to_bind_phone_dialog_0288), "", confirmListener, "", cacelListener);
        confirmDialog.show();
    }
    
    
    public void showPopup() {
        // The dialog is built once; the views are looked up after setContentView, and listeners
        // are set again on each show.
        if (popupDialog == null) {
            popupDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
            popupDialog.setContentView(R.layout.release_gps_alert_dialog);
        }
        TextView refreshBtn = (TextView) popupDialog.findViewById(R.id.btn_refresh);
        RelativeLayout layout = (RelativeLayout) popupDialog.findViewById(R.id.rl_main);
        popupDialog.show();

        refreshBtn.setOnClickListener(new RefreshClickListener(this));
        layout.setOnClickListener(new DismissClickListener2(this));
    }
    
    
    /** 绑定系统类型和城市 * */
    private void bindSystemAndCity(FeedItemViewHolder holder, CommunityTopicPost post) {
    	// 绑定 system type
    	int systemType = post.getSystemType();
    	if(systemType == ClientPlatform.ANDROID.getCode()){
    		holder.systemTypeIcon.setVisibility(View.GONE);
    		holder.systemTypeIcon.setBackgroundResource(R.drawable.system_type_icon_05ea);
    	} else if(systemType == ClientPlatform.IOS.getCode()){
    		holder.systemTypeIcon.setVisibility(View.GONE);
    		holder.systemTypeIcon.setBackgroundResource(R.drawable.system_type_icon_05eb);
    	} else {
    		holder.systemTypeIcon.setVisibility(View.GONE);
    	}
    	
    	// 绑定 city
    	String cityName = post.getCityName();
    	// A blank city name hides the city text; otherwise the text is shown with the name.
    	if(StringUtils.isBlank(cityName)){
    		holder.locationIcon.setVisibility(View.GONE);
    		holder.cityText.setVisibility(View.GONE);
    	} else {
    		holder.locationIcon.setVisibility(View.GONE);
    		holder.cityText.setVisibility(View.VISIBLE);
    		holder.cityText.setText(cityName);
    	}
	}
    
    
    /** 绑定等级 * */
    private void bindLevel(FeedItemViewHolder holder, int level) {
        try {
            // Level is clamped to 1..15 so the array reads below stay in range. Example: 0 becomes
            // 1 and 20 becomes 15.
            if (level <= 0) {
                level = 1;
            } else if (level > 15) {
                level = 15;
            }
            // Levels 1 to 12 show their number; 13 and up show no number.
            if(level < 13) {
            	holder.levelText.setText("" + level);
            }else {
            	holder.levelText.setText("");
            }
            holder.levelDescText.setText(levelTexts[level - 1]);
            holder.levelDescText.setBackgroundResource(levelBackgrounds[level - 1]);

            // Levels 1 to 5 use the static icon; 6 and up hide it and play a GIF at the fixed
            // gifWidth by gifHeight.
            if (level < 6) {
                holder.levelIcon.setImageResource(levelIcons[level - 1]);
                holder.levelIcon.setVisibility(View.VISIBLE);
                holder.levelGif.setVisibility(View.GONE);
            } else {
                holder.levelIcon.setVisibility(View.GONE);
                holder.levelGif.setVisibility(View.VISIBLE);
                holder.levelGif.setShowDimension(gifWidth, gifHeight);
                holder.levelGif.setGifImage(levelIcons[level - 1]);
            }
        } catch (Exception e) {
            // Any failure while binding the level is logged and the rest of the row still binds.
            LogUtil.logError(TAG, "", e);
        }
    }
    
    
    /**
     * The slot is made square before the id is checked, so even an empty slot keeps the grid size.
     */
    private void loadPostImage(ImageView listImage, ResourceType type, String imageId, int position, int index, String allImagePath) {
    	resizeToSquare(listImage);
    	
        if (listImage != null && type != null && !StringUtils.isBlank(imageId)) {
        	// The tag adds the slot index to image id and position, so the three slots of one row
        	// each get their own tag.
        	listImage.setTag(imageId + position + index);
        	listImage.setImageResource(R.drawable.first_image_032f);
            // The callback carries the slot index; a bitmap returned at once is center-cropped
            // into the square now.
            Bitmap postImage = imageLoader.loadBitmap(app, position, listImage, imageId, type, SizeType.SMALL, new IndexedImageCallback(this, index), true);
            if (postImage != null) {
            	fitBitmapToView(listImage, postImage);
            	listImage.setTag("");
            }
            
            // The listener holds the full id string and this slot's index so the viewer can open
            // at the tapped image.
            ImageClickListener listener = new ImageClickListener(this, allImagePath, index, type);
            listImage.setOnClickListener(listener);
        }
    }
    
    
    private void updateImageSize() {
    	// Three thumbnails share the width left after 81dp of margins. Example: a 1080px screen
    	// where 81dp is 243px gives (1080 - 243) / 3 = 279px per side.
    	screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
    	// 一行三张图片
    	imageSize = (screenWidth - DensityUtil.dpToPx(activity, 81))/3;
    }
    
    /**
     * 调整为正方形
     * @param listImage
     */
    private void resizeToSquare(ImageView listImage){
    	if(listImage != null){
    		// The cast needs the image's parent to be a LinearLayout.
    		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listImage.getLayoutParams();
    		params.width = imageSize;
    		params.height = imageSize;
    		listImage.setLayoutParams(params);
    	}
    }
    
    
    private void applyOrderTheme(UserItemViewHolder holder) {
    	// Text-size setting 1 picks one set of dimensions and any other value the second set; it
    	// runs on each bind so recycled rows follow a changed setting.
    	if(holder != null){
			// 根据设置修改字体大小
			if(DataCacheUtil.getTxtShowType(activity) == 1){
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.typeText, R.dimen.type_text_03c7);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.timeText, R.dimen.time_text_03c5);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.contentText, R.dimen.content_text_03b7);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.nickText, R.dimen.nick_text_03b9);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.coinText, R.dimen.coin_text_03bb);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.infoText, R.dimen.coin_text_03bb);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.statusText, R.dimen.coin_text_03bb);
			} else {
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.typeText, R.dimen.type_text_03c6);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.timeText, R.dimen.time_text_03c4);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.contentText, R.dimen.content_text_03b6);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.nickText, R.dimen.nick_text_03b8);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.coinText, R.dimen.coin_text_03ba);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.infoText, R.dimen.coin_text_03ba);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.statusText, R.dimen.coin_text_03ba);
			}
    	}
    }
    
    
    
    private void applyPostTheme(FeedItemViewHolder holder) {
    	// Same two-set choice as for order rows, over the post row's text views.
    	if (holder != null) {
			// 根据设置修改字体大小
			if(DataCacheUtil.getTxtShowType(activity) == 1){
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.titleText, R.dimen.title_text_00cb);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.contentText, R.dimen.content_text_00c5);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.nickText, R.dimen.nick_text_00c9);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.levelText, R.dimen.level_text_00c7);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.levelDescText, R.dimen.level_text_00c7);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.cityText, R.dimen.city_text_00c3);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.topicTitleText, R.dimen.city_text_00c3);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.visitCountText, R.dimen.city_text_00c3);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.commentCountText, R.dimen.city_text_00c3);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.timeText, R.dimen.time_text_04a9);
			} else {
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.titleText, R.dimen.title_text_00ca);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.contentText, R.dimen.content_text_00c4);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.nickText, R.dimen.nick_text_00c8);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.levelText, R.dimen.level_text_00c6);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.levelDescText, R.dimen.level_text_00c6);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.cityText, R.dimen.city_text_00c2);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.topicTitleText, R.dimen.city_text_00c2);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.visitCountText, R.dimen.city_text_00c2);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.commentCountText, R.dimen.city_text_00c2);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.timeText, R.dimen.time_text_04a8);
			}
    	}
    }

}
