/*
 * Downloads one image bitmap off the main thread and hands it to an optional listener on the main
 * thread. doInBackground delegates to loadImage, and onPostExecute delegates to deliverResult, so
 * a subclass can override either step.
 */
package com.bravavex.app.advert;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bravavex.app.image.ImageRequest;
import com.bravavex.app.listener.ResultListener;

public class AdvertImageTask extends AsyncTask<Void, Integer, Bitmap> {

	private Context context;
	private String imageUrl;
	private ResultListener<Bitmap> callback;
	private String tag = "AdvertLoadImgTask";
	
	public AdvertImageTask(Context context, String imageUrl, ResultListener<Bitmap> callback) {
		this.callback = callback;
		this.context = context;
		this.imageUrl = imageUrl;
	}
	
	protected Bitmap loadImage(Void... params) {
		ImageRequest imageRequest = ImageRequest.create(context, imageUrl);
		imageRequest.setSaveToFile(false);
		imageRequest.setFallbackToCache(false);
		return imageRequest.getBitmap();
	}
	
	
	@Override
	protected void onPostExecute(Bitmap result) {
	    deliverResult(result);
	}
	
	
	protected void deliverResult(Bitmap bitmap){
        super.onPostExecute(bitmap);
        if(callback!=null){
        	// The two leading zeros are fixed codes. A null bitmap is passed on unchanged, so
        	// listeners must handle it.
        	callback.onResult(0, 0, bitmap);
        }
    }
	
	@Override
	protected Bitmap doInBackground(Void... params) {
	    return loadImage(params);
	}

}
