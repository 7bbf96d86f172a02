/*
 * A clickable span that keeps an image URL and, when tapped, passes it to the tag handler, which
 * opens that image.
 */
package com.bravavex.app.widget.html;

import android.text.style.ClickableSpan;
import android.view.View;

public class ImageClickSpan extends ClickableSpan {

	final TextViewTagHandler handler;
	private String url;

	public ImageClickSpan(TextViewTagHandler handler, String url) {
		this.handler = handler;
		this.url = url;
	}

	@Override
	public void onClick(View widget) {
		handler.loadImageFromTag(url);
	}
}
