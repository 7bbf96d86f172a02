/*
 * Builds an AsyncBigImageLoader under another name, passing the application straight through.
 */
package com.bravavex.app.util.image;

import com.bravavex.app.BaseApplication;

/**
 * 大图加载 (同 {@link AsyncBigImageLoader})
 */
public class BigImageLoader extends AsyncBigImageLoader {

	public BigImageLoader(BaseApplication app) {
		super(app);
	}
}
