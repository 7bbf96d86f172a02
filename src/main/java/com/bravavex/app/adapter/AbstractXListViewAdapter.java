/*
 * Keeps a bounded, ordered list of items for an XListView and fills the image views in its rows.
 * Subclasses call the protected addOrReplaceData with their own page size and cap. A full page of
 * NEW items replaces the list, a shorter one goes to the front, and any other direction appends;
 * each trims from the opposite end once the cap is passed. Image views are tagged with url plus
 * position before an async load, so the callbacks can find the row later. onDestroy drops the
 * references and releases the show util.
 */
package com.bravavex.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PostListShowUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.LinkedList;
import java.util.List;

public abstract class AbstractXListViewAdapter<T> extends BaseAdapter{

	private String TAG = "AbstractXListViewAdapter";

	public Activity mActivity;

	public BaseApplication baseApplication;

	public AsyncBigImageLoader asyncBigImageLoader;

	protected AsyncSmallImageLoader asyncSmallImageLoader;

	protected Context mContext;

	protected PostListShowUtil postUtil;
    
	public XListView xListView;
    
	/**
	 * 每次加载后要显示的数据集
	 */
	public LinkedList<T> dataList;

	public AbstractXListViewAdapter(Context context,
			Activity activity,
			BaseApplication application,
			XListView xListView,
			AsyncBigImageLoader bigImageLoader,
			AsyncSmallImageLoader smallImageLoader, List<T> dataList) {
		mContext = context;
		mActivity = activity;
		baseApplication = application;
		this.xListView = xListView;
		asyncBigImageLoader = bigImageLoader;
		asyncSmallImageLoader = smallImageLoader;

		postUtil = new PostListShowUtil(activity, application);

		this.dataList = new LinkedList<T>();
		if (null != dataList) {
			this.dataList.addAll(dataList);
		}
	}

	/**
	 * Appends, then trims from the head so the newest items survive. For example, 18 held, 5 added
	 * and maxSize 20 gives 23, so the first 3 are removed. The count is taken before the loop
	 * because removeFirst shrinks the list while it runs.
	 */
	protected void addItemLast(List<T> datas , int maxSize) {
		if (datas != null) {
			dataList.addAll(datas);
			if (dataList.size() > maxSize) {
				int count = dataList.size();
				for (int i = 0; i < count - maxSize; i++) {
					dataList.removeFirst();
				}
			}
		}
	}

	/**
	 * Walks the input backwards with addFirst so the batch keeps its own order at the head: [a,b]
	 * added before [x] gives [a,b,x]. Overflow is cut from the tail.
	 */
	protected void addItemTop(List<T> datas, int maxSize) {
		if (datas != null) {
			for (int i = datas.size() - 1; i >= 0; i--) {
				dataList.addFirst(datas.get(i));
			}
			if (dataList.size() > maxSize) {
				int count = dataList.size();
				for (int i = 0; i < count - maxSize; i++) {
					dataList.removeLast();
				}
			}
		}
	}
	
	public abstract void addOrReplaceData(List<T> datas, LoadDirection loadDirection);
	
	/**
	 * A null or empty batch changes nothing. loadDirection must not be null, since equals is
	 * called on it.
	 */
	protected void addOrReplaceData(List<T> datas, LoadDirection loadDirection, int pageSize, int maxSize) {
		//数据不为空
		if(!CollectionUtils.isEmpty(datas)) {
			//加载最新数据
			if(loadDirection.equals(LoadDirection.NEW)) {
				//满一页则替换全部数据
				if(datas.size()>=pageSize) {
					// With pageSize 10, a NEW batch of 10 or more replaces everything; a batch of
					// 9 would be prepended instead.
					replaceALlItem(datas);
				//否则把新数据放到队列的前面
				} else {
					addItemTop(datas, maxSize);
				}
			} else {
				addItemLast(datas, maxSize);
			}
		}
	}
	
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an item's id shifts whenever items are added at the front or
		// trimmed from the head.
		return position;
	}

	/**
	 * 释放资源
	 */
	public void onDestroy(){
		try {
			mContext = null;
			mActivity = null;
			baseApplication = null;
			// The callbacks check this field for null, so after release any late image result is
			// dropped instead of touching views.
			xListView = null;
			asyncBigImageLoader = null;
			asyncSmallImageLoader = null;
			if (dataList != null) {
				dataList.clear();
			}
			if (postUtil != null) {
				postUtil.release();
			}
		} catch (Exception e) {
			// Any exception during release is logged and not rethrown.
			LogUtil.logError(TAG, "", e);
		}
	}

    /**
     * A null list just leaves the adapter empty.
     */
    public void replaceALlItem(List<T> datas) {
    	dataList.clear();
        if (datas != null) {
        	dataList.addAll(datas);
        }
    }
    
    protected void showHeadImage(ImageView imageView, String headImage, int position) {
    	
    	if(StringUtils.isBlank(headImage)){
    		imageView.setImageResource(R.drawable.default_head_image);
    	} else {
    		// The url-plus-position tag is how HeadImageCallback finds this exact view later; a
    		// view recycled for another row gets a new tag, so a stale result matches nothing.
    		imageView.setTag(headImage+position);
            imageView.setImageBitmap(null);
            // A non-null return is shown at once and the tag cleared; on null the default head
            // image stays until the callback replaces it.
            Bitmap bitmap = asyncSmallImageLoader.loadBitmap(mContext, position, imageView, headImage, ResourceType.IMAGE_HEAD, SizeType.SMALL, new HeadImageCallback(this), true);
            if (bitmap == null) {
                imageView.setImageResource(R.drawable.default_head_image);
            } else {
                imageView.setImageBitmap(bitmap);
                imageView.setTag("");
            }
    	}

    }

    protected void showPostImage(ImageView imageView, String image, int position) {
    	if(StringUtils.isBlank(image)){
    		imageView.setImageResource(R.drawable.default_image);
    	} else {
    		imageView.setTag(image+position);
            imageView.setImageBitmap(null);
            // Nothing is returned here; the bitmap arrives only through PostImageCallbackForList,
            // which also makes the image clickable.
            asyncBigImageLoader.load(mContext, position, image, ResourceType.IMAGE_POST, SizeType.BIG, new PostImageCallbackForList(this, image, imageView));
    	}

    }

}
