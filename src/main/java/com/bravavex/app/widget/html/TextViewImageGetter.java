/*
 * Supplies drawables for img sources when HTML is rendered into a TextView. Three fixed codes map
 * to 16dp expression icons. Any other source gets a gray ScaledImageDrawable placeholder at once
 * and a request to the small-image loader for the big image. A bitmap returned directly, or passed
 * later to TextImageLoadCallback, is swapped into the placeholder, and the text is set again so
 * the span is re-measured. ScaledImageDrawable reads leftInset, targetWidth and computeScale from
 * this object, so every loaded image is scaled to the same width.
 */
package com.bravavex.app.widget.html;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.FileUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.AsyncSmallImageLoader;

import java.util.HashMap;
import java.util.Map;

public class TextViewImageGetter implements Html.ImageGetter {
	
	AsyncBigImageLoader imageLoader;
	AsyncSmallImageLoader downloader;
	int leftInset, targetWidth;
	TextView textView;
	Context context;

	public TextViewImageGetter(Context context, TextView textView, AsyncBigImageLoader imageLoader, AsyncSmallImageLoader imageDownloader, int leftInset, int targetWidth) {
		this.context = context;
		this.textView = textView;
		this.imageLoader = imageLoader;
		this.downloader = imageDownloader;
		this.leftInset = leftInset;
		this.targetWidth = targetWidth;
	}

	/**
	 * Returns the factor that makes the drawable's intrinsic width equal targetWidth, or 1 for
	 * null. For example, targetWidth 480 and width 120 give 4.0.
	 */
	final float computeScale(Drawable d) {
		float scale;
		
		if (d == null) {
			scale = 1.0f;
		} else {
			int width = d.getIntrinsicWidth();
			scale = ((float) targetWidth) / width;
		}
		
		return scale;
	}

	private void loadImage(final ScaledImageDrawable pic_drawable, String imageName) {
		//加载图片
		Map<String, String> parmMap = new HashMap<String, String>();
		parmMap.put("imageType", "" + SizeType.BIG.getValue());
		
		FileUtil.getFileUrl(ResourceType.IMAGE_NEWS, imageName, parmMap);
		
		// A bitmap returned here is applied right away below. The callback applies any bitmap the
		// loader hands to it instead.
		Bitmap bitmap = downloader.loadBitmap(context, 1, null, imageName, ResourceType.IMAGE_NEWS, SizeType.BIG, new TextImageLoadCallback(this, pic_drawable), true);
		if (bitmap != null) {
			try {
				pic_drawable.setDrawable(new BitmapDrawable(context.getResources(), bitmap), false);
				textView.setText(textView.getText());
			} catch (Exception e) {
				LogUtil.logError("TextViewImageGetter", "", e);
			} catch (OutOfMemoryError e) {
				LogUtil.logError("TextViewImageGetter", "", e);
				System.gc();
			}
		}
	}

	@Override
	public Drawable getDrawable(String url) {
		Drawable drawable = null;
		
		// Blank sources return null before any resource lookup.
		if (StringUtils.isBlank(url)) {
			return null;
		}
		
		try {
			if ("1001".equals(url)) {//笑脸
				drawable = context.getResources().getDrawable(R.drawable.expression_smile);
				// Expression codes get a fixed 16dp square, while all other images are scaled to
				// targetWidth.
				drawable.setBounds(0, 0, DensityUtil.dpToPx(context, 16.0F), DensityUtil.dpToPx(context, 16.0F));
			} else if ("1002".equals(url)) {//赞
				drawable = context.getResources().getDrawable(R.drawable.expression_good);
				drawable.setBounds(0, 0, DensityUtil.dpToPx(context, 16.0F), DensityUtil.dpToPx(context, 16.0F));
			} else if ("1003".equals(url)) {
				drawable = context.getResources().getDrawable(R.drawable.expression_doubt);
				drawable.setBounds(0, 0, DensityUtil.dpToPx(context, 16.0F), DensityUtil.dpToPx(context, 16.0F));
			}  else {
				ScaledImageDrawable pic_drawable = new ScaledImageDrawable(this, context.getResources().getDrawable(R.drawable.notify_item_image_gray_background), true);
				
				drawable = pic_drawable;
				// Takes the text between the last slash and the last dot, minus one more character
				// before the dot. For example, "a/b/photo1.jpg" gives "photo".
				String imageName = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf(".") - 1);
				loadImage(pic_drawable, imageName);
			}
		} catch (Exception e) {
			LogUtil.logError("TextViewImageGetter", "", e);
			drawable = new ScaledImageDrawable(this, context.getResources().getDrawable(R.drawable.notify_item_image_gray_background), true);
		}
		
		return drawable;
	}
}
