/*
 * Loads images by list position, checking per-type soft-reference caches held on the application
 * before downloading, and reports each result to an ImageLoadListener through tasks posted to a
 * Handler. load queues a CachedLoadTask on the handler of a MessageLooperHost started in the
 * constructor; that task uses loadCachedOrFetch, keyed by file id. loadAsync runs a
 * DownloadLoadTask on a fixed thread pool; that task uses loadCachedOrFetchKeyed, keyed by file id
 * plus size, and the large-bitmap download. The ready, paused, minIndex and maxIndex fields are
 * shared with these tasks: pause and resume gate them through lock, and setRange limits which
 * positions load once paused is false.
 */
package com.bravavex.app.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.image.ImageRequest;
import com.bravavex.app.util.FileUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载图片
 * 
 * 
 */
public class AsyncBigImageLoader {
    
    private final BaseApplication    app;
    /**
     * Pool size is the processor count plus three, for example seven threads on a four-core
     * device; only loadAsync submits to it.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 3);
    
    /**
     * Built once when the class loads, from the external storage root, the app root folder
     * constant and cache/.
     */
    private static final String CACHE_DIR = Environment.getExternalStorageDirectory() + ConfigCons.APP_ROOT_FOLDER + "cache/";
    private final MessageLooperHost queue;
    /**
     * Created on the thread that constructs the loader and bound to that thread's Looper, so
     * listener callbacks posted here run on that thread.
     */
    private final Handler handler = new Handler();
    // 线程锁
    Object lock = new Object();
    // 是否将要加载图片
    boolean ready = true;
    // 是否忽略索引范围加载图片
    boolean paused = true;
    // 加载图片的最小索引号
    int minIndex = 0;
    // 加载图片的最大索引号
    int maxIndex = 0;
    
    public AsyncBigImageLoader(BaseApplication app) {
        this.app = app;
        // Starting the looper host here lets load post work to its handler; load falls back to
        // handler if the host has none yet.
        this.queue = new MessageLooperHost();
        this.queue.start();
    }

    /**
     * 从缓存或从网络中加载图片
     * 
     * @param context
     * @param mImageFileId
     * @param mPosition
     * @param mImageType
     * @param mSizeType
     * @param mListener
     * @return
     */
    Bitmap loadCachedOrFetch(final Context context, final String mImageFileId,
            final Integer mPosition, final ResourceType mImageType, final SizeType mSizeType,
            ImageLoadListener mListener) {
        // Blank ids return null at once with no listener callback.
        if (StringUtils.isBlank(mImageFileId)) {
            return null;
        } 

        boolean contains = false;
        SoftReference<Bitmap> srb = null;
        
        // Types are compared by getValue. News, post, feedback/task/talk and bus images each map
        // to their own application cache, and any other type finds nothing, so it is always
        // downloaded.
        if (ResourceType.IMAGE_NEWS.getValue() == mImageType.getValue()) { 
            contains = app.thumbnailBitmapCache.containsKey(mImageFileId);
            srb = app.thumbnailBitmapCache.get(mImageFileId);
        }else if(ResourceType.IMAGE_POST.getValue() == mImageType.getValue()){ // 帖子头像图片
            contains = app.avatarBitmapCache.containsKey(mImageFileId);
            srb = app.avatarBitmapCache.get(mImageFileId);
        }else if(ResourceType.IMAGE_FEEDBACK.getValue() == mImageType.getValue() || ResourceType.IMAGE_TASK.getValue() == mImageType.getValue()
        		|| ResourceType.IMAGE_TALK.getValue() == mImageType.getValue()){ // 反馈图片
            contains = app.iconBitmapCache.containsKey(mImageFileId);
            srb = app.iconBitmapCache.get(mImageFileId); 
        }else if(ResourceType.IMAGE_BUS.getValue() == mImageType.getValue()){ // 图片
            contains = app.photoBitmapCache.containsKey(mImageFileId);
            srb = app.photoBitmapCache.get(mImageFileId); 
        }


        if (contains) {
            // The collector may have cleared a soft reference under memory pressure. A live bitmap
            // is posted to the listener and also returned. A cleared one has its entry removed,
            // but only if the entry still maps to this same reference, and the image is then
            // fetched again.
            Bitmap photo = srb.get();
            
            LogUtil.logVerbose("AsyncBigImageLoader", "从缓存中获取到了图片：" + photo + ",mImageType:"
                    + mImageType + ",mImageFileId:" + mImageFileId);
            
            if (photo != null) {
                handler.post(new CachedImageNotifier(this, mListener, mImageFileId,
                        mPosition, photo));
                return photo;
            } else { // 内存不足，移除图片
                
                if (ResourceType.IMAGE_NEWS.getValue() == mImageType.getValue()) {
                    app.thumbnailBitmapCache.remove(mImageFileId, srb);
                }else if(ResourceType.IMAGE_POST.getValue() == mImageType.getValue() ||
                ResourceType.IMAGE_TASK.getValue() == mImageType.getValue() ||
                ResourceType.IMAGE_TALK.getValue() == mImageType.getValue()){ // 帖子图片
                    
                    app.avatarBitmapCache.remove(mImageFileId, srb);
                }else if(ResourceType.IMAGE_FEEDBACK == mImageType){ // 反馈图片
                    
                    app.iconBitmapCache.remove(mImageFileId, srb);
                }else if(ResourceType.IMAGE_BUS == mImageType){ // 图片
                    
                    app.photoBitmapCache.remove(mImageFileId, srb);
                }
            }
        }

        // 如果缓存中不存在，则从网络中加载图片
        SoftReference<Bitmap> drawable = downloadBitmap(context, mImageFileId, mImageType, mSizeType);
        
        // A successful download is cached under the plain file id, in the cache chosen by the same
        // type rules, then posted to the listener if the bitmap is still reachable. A failed
        // download posts a notice with a null bitmap.
        if (drawable != null) {
            // 新闻图片
            if (ResourceType.IMAGE_NEWS.getValue() == mImageType.getValue()) {
                app.thumbnailBitmapCache.put(mImageFileId, drawable);
                
                LogUtil.logVerbose("AsyncBigImageLoader", "将新闻图片放进缓存：" + mImageFileId);
            }else if(ResourceType.IMAGE_POST.getValue() == mImageType.getValue()){ // 帖子图片
                
                app.avatarBitmapCache.put(mImageFileId, drawable);
                
                LogUtil.logVerbose("AsyncBigImageLoader", "将帖子图片放进缓存：" + mImageFileId);
            }else if(ResourceType.IMAGE_FEEDBACK.getValue() == mImageType.getValue() || ResourceType.IMAGE_TASK.getValue() == mImageType.getValue()
                    || ResourceType.IMAGE_TALK.getValue() == mImageType.getValue()){ // 反馈图片
                
                app.iconBitmapCache.put(mImageFileId, drawable);
                
                LogUtil.logVerbose("AsyncBigImageLoader", "将反馈图片放进缓存：" + mImageFileId);
            }else if(ResourceType.IMAGE_BUS.getValue() == mImageType.getValue()){ // 公交车图片
                
                app.photoBitmapCache.put(mImageFileId, drawable);
                
                LogUtil.logVerbose("AsyncBigImageLoader", "将反馈图片放进缓存：" + mImageFileId);
            }

            Bitmap photo = drawable.get();
            
            if (photo != null) {
                handler.post(new DownloadedImageNotifier(this, mListener, mImageFileId,
                        mPosition, photo));
            }
            
        } else {
            handler.post(new FailedImageNotifier(this, mListener, mImageFileId, mPosition));
        }
        // A download result is delivered only through the listener; callers get a bitmap back only
        // on a cache hit.
        return null;
    }
    
    /**
     * Works like loadCachedOrFetch, but caches under the file id plus the size value, so one file
     * at two sizes gets two entries. For example, id abc at size 2 uses key abc2. Downloads go
     * through downloadBitmapAlt.
     */
    Bitmap loadCachedOrFetchKeyed(final Context context, final String mImageFileId,
            final Integer mPosition, final ResourceType mImageType, final SizeType mSizeType,
            ImageLoadListener mListener) {
        if (StringUtils.isBlank(mImageFileId)) {
            return null;
        } 

        boolean contains = false;
        SoftReference<Bitmap> srb = null;
        
        String key = mImageFileId+mSizeType.getValue();
        
        if (ResourceType.IMAGE_NEWS.getValue() == mImageType.getValue()) { 
            contains = app.thumbnailBitmapCache.containsKey(key);
            srb = app.thumbnailBitmapCache.get(key);
        }else if(ResourceType.IMAGE_POST.getValue() == mImageType.getValue()){ // 帖子头像图片
            contains = app.avatarBitmapCache.containsKey(key);
            srb = app.avatarBitmapCache.get(key);
        }else if(ResourceType.IMAGE_FEEDBACK.getValue() == mImageType.getValue() || ResourceType.IMAGE_TASK.getValue() == mImageType.getValue()
        		|| ResourceType.IMAGE_TALK.getValue() == mImageType.getValue()){ // 反馈图片
            contains = app.iconBitmapCache.containsKey(key);
            srb = app.iconBitmapCache.get(key); 
        }else if(ResourceType.IMAGE_BUS.getValue() == mImageType.getValue()){ // 图片
            contains = app.photoBitmapCache.containsKey(key);
            srb = app.photoBitmapCache.get(key); 
        }


        if (contains) {
            Bitmap photo = srb.get();
            
            LogUtil.logVerbose("AsyncBigImageLoader", "从缓存中获取到了图片：" + photo + ",mImageType:"
                    + mImageType + ",mImageFileId:" + mImageFileId);
            
            // Cache hits are posted with BitmapNotifyTask and returned; downloads are posted with
            // BitmapNotifyTaskCopy, and failures with NullBitmapNotifyTask.
            if (photo != null) {
                handler.post(new BitmapNotifyTask(this, mListener, mImageFileId,
                        mPosition, photo));
                return photo;
            } else { // 内存不足，移除图片
                
                if (ResourceType.IMAGE_NEWS.getValue() == mImageType.getValue()) {
                    app.thumbnailBitmapCache.remove(key, srb);
                }else if(ResourceType.IMAGE_POST.getValue() == mImageType.getValue() ||
                ResourceType.IMAGE_TASK.getValue() == mImageType.getValue() ||
                ResourceType.IMAGE_TALK.getValue() == mImageType.getValue()){ // 帖子图片
                    
                    app.avatarBitmapCache.remove(key, srb);
                }else if(ResourceType.IMAGE_FEEDBACK == mImageType){ // 反馈图片
                    
                    app.iconBitmapCache.remove(key, srb);
                }else if(ResourceType.IMAGE_BUS == mImageType){ // 图片
                    
                    app.photoBitmapCache.remove(key, srb);
                }
            }
        }

        // 如果缓存中不存在，则从网络中加载图片
        SoftReference<Bitmap> drawable = downloadBitmapAlt(context, mImageFileId, mImageType, mSizeType);
        
        if (drawable != null) {
            // 新闻图片
            if (ResourceType.IMAGE_NEWS.getValue() == mImageType.getValue()) {
                app.thumbnailBitmapCache.put(key, drawable);
                
                LogUtil.logVerbose("AsyncBigImageLoader", "将新闻图片放进缓存：" + mImageFileId);
            }else if(ResourceType.IMAGE_POST.getValue() == mImageType.getValue()){ // 帖子图片
                
                app.avatarBitmapCache.put(key, drawable);
                
                LogUtil.logVerbose("AsyncBigImageLoader", "将帖子图片放进缓存：" + mImageFileId);
            }else if(ResourceType.IMAGE_FEEDBACK.getValue() == mImageType.getValue() || ResourceType.IMAGE_TASK.getValue() == mImageType.getValue()
                    || ResourceType.IMAGE_TALK.getValue() == mImageType.getValue()){ // 反馈图片
                
                app.iconBitmapCache.put(key, drawable);
                
                LogUtil.logVerbose("AsyncBigImageLoader", "将反馈图片放进缓存：" + mImageFileId);
            }else if(ResourceType.IMAGE_BUS.getValue() == mImageType.getValue()){ // 公交车图片
                
                app.photoBitmapCache.put(key, drawable);
                
                LogUtil.logVerbose("AsyncBigImageLoader", "将反馈图片放进缓存：" + mImageFileId);
            }

            Bitmap photo = drawable.get();
            
            if (photo != null) {
                handler.post(new BitmapNotifyTaskCopy(this, mListener, mImageFileId,
                        mPosition, photo));
            }
            
        } else {
            handler.post(new NullBitmapNotifyTask(this, mListener, mImageFileId, mPosition));
        }
        // As in loadCachedOrFetch, null is returned for downloads and failures alike.
        return null;
    }
    
    /**
     * Pauses the pending image loading tasks until resume() is called.
     */
    public void pause(){
    	// Clearing ready makes queued tasks wait on lock and makes posted notifiers drop their
    	// callbacks. paused is also cleared, so after resume the index range applies.
    	ready = false;
    	paused = false;
    }
    
    /**
     * Resumes the waiting image loading tasks.
     */
    public void resume(){
    	ready = true;
    	paused = false;
    	// notifyAll under the lock wakes every task waiting in run, and each of them then re-reads
    	// ready.
    	synchronized (lock) {
    		lock.notifyAll();
		}
    }
    
    /**
     * Set the index range for which any images to be loaded.
     * @param mMinIndex
     * @param mMaxIndex
     */
    public void setRange(int mMinIndex, int mMaxIndex){
    	// An inverted range such as (5, 3) is ignored and the previous bounds stay; equal bounds
    	// allow a single position.
    	if(mMinIndex > mMaxIndex){
    		return;
    	}
    	minIndex = mMinIndex;
    	maxIndex = mMaxIndex;
    }
    
    /**
     * Start loading the image with all the required parameters.
     * @param context - The caller Context.
     * @param mPosition - The index position where the corresponding element is located.
     * @param mImageFileId - The image file id.
     * @param mImageType - The type of resource.
     * @param mSizeType - The requested image size.
     * @param mListener - Callback to receive result. Must be a ImageLoadListener object.
     */
    public void load(Context context, int mPosition, String mImageFileId,ResourceType mImageType, SizeType mSizeType, ImageLoadListener mListener){
    	// Posts to the looper host's handler when one exists, else to the constructing thread's
    	// handler; blank ids are dropped with no callback.
    	Handler h = queue.getHandler();
    	if(h == null) h = handler;
    	
    	if (!StringUtils.isBlank(mImageFileId) && h != null) {
            h.post(
            		new CachedLoadTask(this, context, mImageFileId, mPosition, mImageType, mSizeType, mListener)
            );
        }
    }

	/**
	 * Downloads the bitmap of the given image file
	 * @param context
	 * @param mImageFileId
	 * @param mImageType
	 * @param mSizeType 
	 * @return
	 */
	public SoftReference<Bitmap> downloadBitmap(Context context, final String mImageFileId, final ResourceType mImageType, SizeType mSizeType) {
        
        try {
        	// 图片大小
        	Map<String,String> paramMap = new HashMap<String,String>();
        	// The size type value is passed as the imageType parameter when FileUtil builds the
        	// URL for the resource type and id.
        	paramMap.put("imageType", mSizeType.getValue()+"");
            String url = FileUtil.getFileUrl(mImageType,	mImageFileId,paramMap);
        	
            LogUtil.logDebug("AsyncBigImageLoader", "#### loadImageFromUrl => " + url);

            ImageRequest imgReq = ImageRequest.create(context, url, mImageType);
            Bitmap bm = imgReq.getBitmap();
            if (bm != null) {
                // The bitmap is wrapped in a soft reference so caches can hold it without blocking
                // collection. Any exception is logged and turns into null, which the caller treats
                // as a failed load.
                return new SoftReference<Bitmap>(bm);
            }
        } catch (Exception e) {
            LogUtil.logError("AsyncBigImageLoader", "", e);
        }

        return null;
    }
	
    public void loadAsync(Context context, int position, String mImageFileId,ResourceType mImageType, SizeType mSizeType, ImageLoadListener listener){
        // Unlike load, this runs on the thread pool, so several downloads can proceed at once, and
        // the loads go through the size-keyed path.
        if (!StringUtils.isBlank(mImageFileId) && executor != null) {
        	executor.execute(new DownloadLoadTask(this, context, mImageFileId, position, mImageType, mSizeType, listener));
        }
    }
    
	/**
	 * Convenient for downloading large bitmap images
	 * @param context
	 * @param mImageFileId
	 * @param mImageType
	 * @param mSizeType 
	 * @return
	 */
	public SoftReference<Bitmap> downloadBitmapAlt(Context context, final String mImageFileId, final ResourceType mImageType, SizeType mSizeType) {
        
        try {
        	// 图片大小
        	Map<String,String> paramMap = new HashMap<String,String>();
        	paramMap.put("imageType", mSizeType.getValue()+"");
        	String url = FileUtil.getFileUrl(mImageType,	mImageFileId,paramMap);
        	
            LogUtil.logDebug("AsyncBigImageLoader", "#### loadImageFromUrl => " + url);

            ImageRequest imgReq = ImageRequest.create(context, url, mImageType);
            // Same as downloadBitmap, except the bitmap comes from getLargeBitmap.
            Bitmap bm = imgReq.getLargeBitmap();
            if (bm != null) {
                return new SoftReference<Bitmap>(bm);
            }
        } catch (Exception e) {
            LogUtil.logError("AsyncBigImageLoader", "", e);
        }

        return null;
    }





    /*
     * Other names that callers use for the methods above.
     */
    public void loadImage(Context context, int position, String imageFileId, ResourceType imageType, SizeType sizeType, ImageLoadListener listener){
    	// Delegates unchanged to load.
    	load(context, position, imageFileId, imageType, sizeType, listener);
    }

    public void setVisibleRange(int minIndex, int maxIndex){
    	// Delegates unchanged to setRange.
    	setRange(minIndex, maxIndex);
    }

    /** 加载可见范围内等待中的图片 */
    public void loadImages(){
    	// Resuming wakes the waiting tasks, which then load only positions within the range set by
    	// setVisibleRange.
    	resume();
    }
}
