/*
 * Makes inline images in HTML text tappable. For an img tag it reads the source of the ImageSpan
 * on the last character of the output and lays an ImageClickSpan over that character. A tap on
 * that span comes back to loadImageFromTag, which opens the image in the photo viewer.
 */
package com.bravavex.app.widget.html;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PostListShowUtil;
import com.bravavex.app.util.image.AsyncBigImageLoader;

import org.xml.sax.XMLReader;

@SuppressLint("DefaultLocale")
public class TextViewTagHandler implements Html.TagHandler{
	
	private Activity activity;
	private BaseApplication app;
	private View view;
	private AsyncBigImageLoader imageLoader;
	private PostListShowUtil helper;

	public TextViewTagHandler(Activity activity, BaseApplication app, AsyncBigImageLoader imageLoader, View view) {
		this.activity = activity;
		this.app = app;
		this.view = view;
		this.imageLoader = imageLoader;
		
		helper = new PostListShowUtil(activity,app);
	}
	
	final void loadImageFromTag(String url) {
		try {
			// Uses the same name extraction as the image getter, so the viewer gets the name the
			// image was loaded under. A malformed URL throws and is only logged.
			String imageName = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf(".") - 1);
			helper.openPhotoViewer(imageName, 0, ResourceType.IMAGE_NEWS, SizeType.BIG);
		} catch (Exception e) {
			LogUtil.logError("TextViewTagHandler", "", e);
		}
	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		// The opening flag is not checked, so each call for an img tag attaches a click span.
		if(tag.toLowerCase().equals("img")) {
			int len = output.length();
			// Expects the last character of output to carry an ImageSpan and uses the first one
			// found.
			String uri = output.getSpans(len-1, len, ImageSpan.class)[0].getSource();  
			output.setSpan(new ImageClickSpan(this, uri), len - 1, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
}
