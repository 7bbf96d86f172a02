/*
 * Base adapter for post lists on an XListView. It holds a capped LinkedList of PostVO, builds its
 * own image loaders and a PostListShowUtil, and registers a scroll listener in the constructor.
 * Big images load only within a range set from the visible positions: the scroll listener pauses
 * the loader while the list moves and calls loadVisibleImages when it stops. The list changes by
 * replace, prepend, append or removal by id. Prepend and the two append methods trim to
 * ConfigCons.POST_CACHE_SIZE from the end opposite the new data. Praise and comment counts are
 * changed on the PostVO objects in place.
 */
package com.bravavex.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.constant.post.Evaluation;
import com.bravavex.app.constant.post.PraiseAction;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.domain.post.PostVO;
import com.bravavex.app.util.AnimationUtil;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.PostListShowUtil;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.widget.ScaleImageView;
import com.bravavex.app.widget.waterfalllistview.XListView;
import com.bravavex.app.widget.waterfalllistview.internal.WaterfallScrollListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * <p>
 * Description: 旅记列表Adapter基类
 * </p>
 * @see com.bravavex.app.adapter
 */ 
public abstract class PostListAdapter extends BaseAdapter {

    protected Context context;
    protected Activity activity;
    public BaseApplication application;
    public View headerView;
    public PostListShowUtil postUtil;
    public XListView listView;
    protected LayoutInflater inflater;
    protected LinkedList<PostVO> postList;
    protected AsyncSmallImageLoader smallImageLoader;
    protected AsyncBigImageLoader bigImageLoader;
    
    /**
     * Created as a field initializer, so it already exists when the constructor hands it to the
     * list view.
     */
    WaterfallScrollListener scrollListener = new PostListScrollListener(this);
    
    protected PostListAdapter(Context context, Activity activity, BaseApplication application, XListView listView, View headerView) {
        this.context = context;
        this.activity = activity;
        this.application = application;
        this.listView = listView;
        this.headerView = headerView;

        // The inflater is taken from the activity, so activity must not be null here.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        postUtil = new PostListShowUtil(activity, application);
        
        // From here on, scroll state changes pause and resume bigImageLoader through
        // PostListScrollListener.
        this.listView.setOnScrollListener(scrollListener);
        
        smallImageLoader = new AsyncSmallImageLoader(application);
        bigImageLoader = new AsyncBigImageLoader(application);
        postList = new LinkedList<PostVO>();
    }

    /**
     * 加载可见范围（前后各扩一项）内的大图
     */
    void loadVisibleImages() {
        // Widens the visible window by one row on each side, clamped to the data. A first position
        // of 0 stays 0, and a last position at or past getCount() becomes getCount()-1. For
        // example, visible rows 3..7 with 20 items give the range 2..8.
        int start = this.listView.getFirstVisiblePosition();
        if (start > 0) {
            start--;
        }
        
        int end = this.listView.getLastVisiblePosition();
        if (end >= getCount()) {
            end = getCount()-1;
        } else {
            end++;
        }
        
        // Sets the range the loader works on, then resumes the loader that scrolling paused.
        bigImageLoader.setRange(start, end);
        bigImageLoader.resume();
    }

	/**
     * 处理赞字数
     */
    protected PraiseAction togglePraise(int position, ImageView praiseIcon, TextView praiseText) {
    	// position indexes postList directly and must lie within it.
    	PostVO post = postList.get(position);
    	
    	int praiseType = post.getPraiseType();
		PraiseAction action = PraiseAction.CANCEL;
    	praiseIcon.startAnimation(AnimationUtil.createFadeScaleAnimation(500L));
    	// Cancel is chosen only when the post is marked praised and its good count is non-zero. A
    	// praised post with a count of 0 goes to the praise branch and ends at 1.
    	if (praiseType != Evaluation.NO.getValue() && post.getPraiseGoodCount() != 0) {
    		action = PraiseAction.CANCEL;
    		if (post.getPraiseGoodCount() == 0) {
        		post.setPraiseGoodCount(0);
    		} else {
    			post.setPraiseGoodCount(post.getPraiseGoodCount() - 1);
    		}
        	post.setPraiseType(Evaluation.NO.getValue());
        	praiseIcon.setImageResource(R.drawable.praise_icon);
    	} else {
    		action = PraiseAction.PRAISE;
    		post.setPraiseGoodCount(post.getPraiseGoodCount() + 1);
        	post.setPraiseType(Evaluation.GOOD.getValue());
        	praiseIcon.setImageResource(R.drawable.liked_icon);
    	}
    	
    	// The label depends on the post's travel way as well as the new count.
    	String text = postUtil.formatPraiseCount(post.getTravelWay(), post.getPraiseGoodCount());
    	praiseText.setText(text);
    	
    	// The returned action matches the change just applied: PRAISE after adding one, CANCEL
    	// after removing one.
    	return action;
    }
    
    public Long getFirstPostId() {
    	// An empty list yields 0 rather than null.
    	return CollectionUtils.isEmpty(postList) ? Long.valueOf(0L) : postList.getFirst().getPostId();
    }
    
    /**
     * Only the first post with a matching id changes, and offset may be negative. A null id or no
     * match changes nothing.
     */
    public void updateCommentCount(Long postId, int offset) {
    	if (postId !=null) {
        	for (PostVO post : postList) {
        		if (postId.equals(post.getPostId())) {
        			post.setCommentCount(post.getCommentCount() + offset);
        			break;
        		}
        	}
    	}
    }
    
    public Long getLastPostId() {
    	return CollectionUtils.isEmpty(postList) ? Long.valueOf(0L) : postList.getLast().getPostId();
    }

    public void replacePosts(List<PostVO> posts) {
        postList.clear();
        if (posts != null) {
            postList.addAll(posts);
        }
    }

    /**
     * With duplicateRemoval, a post is skipped if any held post has the same id. Posts within the
     * new batch are not checked against each other, and the held posts' ids must not be null.
     */
    public void addPosts(List<PostVO> posts, boolean duplicateRemoval) {
        if (posts != null) {
        	if (duplicateRemoval) {
        		List<PostVO> filteredPosts = new ArrayList<PostVO>();
        		for (PostVO post : posts) {
        			boolean exists = false;
        			for (PostVO p : postList) {
        				if (p.getPostId().equals(post.getPostId())) {
        					exists = true;
        				}
        			}
        			if (!exists) {
        				filteredPosts.add(post);
        			}
        		}
        		postList.addAll(filteredPosts);
        	} else {
        		postList.addAll(posts);
        	}
        	
        	
            // Trims from the head so the newest appended posts survive. For example, with a cap of
            // 100, 98 held and 5 added, the first 3 are removed.
            int count = postList.size();
            if (count > ConfigCons.POST_CACHE_SIZE) {
                for (int i=0; i<count-ConfigCons.POST_CACHE_SIZE; i++) {
                    postList.removeFirst();
                }
            }
        }
    }

    public void prependPosts(List<PostVO> posts) {
        if (posts != null) {
            // Walking backwards keeps the batch's own order at the front; overflow is cut from the
            // tail.
            for (int i=posts.size()-1; i>=0; i--) {
                postList.addFirst(posts.get(i));
            }

            int count = postList.size();
            if (count > ConfigCons.POST_CACHE_SIZE) {
                for (int i=0; i<count-ConfigCons.POST_CACHE_SIZE; i++) {
                    postList.removeLast();
                }
            }
        }
    }

    /**
     * Same as addPosts without duplicate filtering: append, then drop the oldest from the head
     * past the cap.
     */
    public void appendPosts(List<PostVO> posts) {
        if (posts != null) {
            postList.addAll(posts);

            int count = postList.size();
            if (count > ConfigCons.POST_CACHE_SIZE) {
                for (int i=0; i<count-ConfigCons.POST_CACHE_SIZE; i++) {
                    postList.removeFirst();
                }
            }
        }
    }

    public void removePostsById(List<Long> postIds) {
    	if (!CollectionUtils.isEmpty(postList, postIds)) {
    		// Each id removes at most its first match, and ids not present are ignored.
    		for (Long postId : postIds) {
        		int position = -1;
        		for (int i=0; i<postList.size(); i++) {
        			if (postList.get(i).getPostId().equals(postId)) {
        				position = i;
        				break;
        			}
        		}
        		
        		if (position >=0 ) {
        			postList.remove(position);
        		}
        	}
    	}
    }

    protected void showHeadImage(ImageView imageView, String headImage, int position) {
        // The url-plus-position tag is how PostHeadImageCallback finds this view when the load
        // finishes.
        imageView.setTag(headImage+position);
        imageView.setImageBitmap(null);
        // A non-null result is shown right away and the tag cleared so no later callback matches;
        // null leaves the default head image showing.
        Bitmap bitmap = smallImageLoader.loadBitmap(context, position, imageView, headImage, ResourceType.IMAGE_HEAD, SizeType.SMALL, new PostHeadImageCallback(this), true);
        if (bitmap == null) {
            imageView.setImageResource(R.drawable.default_head_image);
        } else {
            imageView.setImageBitmap(bitmap);
            imageView.setTag("");
        }
    }

    protected void showPostImage(ScaleImageView imageView, String image, int position) {
        imageView.setTag(image+position);
        imageView.setImageBitmap(null);
        // The default image shows until PostImageCallback sets the loaded bitmap on the row that
        // still carries this tag.
        imageView.setImageResource(R.drawable.default_image);
        bigImageLoader.load(context, position, image, ResourceType.IMAGE_POST, SizeType.BIG, new PostImageCallback(this, imageView, image));
    }
}
