/*
 * Builds a SmallImageLoader under another name, passing the application straight to its
 * constructor.
 */
package com.bravavex.app.util.image;

import com.bravavex.app.BaseApplication;

/**
 * 小图加载 (同 {@link SmallImageLoader})
 */
public class AsyncImageLoader extends SmallImageLoader {

	public AsyncImageLoader(BaseApplication application) {
		super(application);
	}
}
