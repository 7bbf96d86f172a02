/*
 * Wraps one bitmap as a Callable so it can back a FutureTask. Running it yields a SoftReference to
 * the bitmap, or null when the bitmap is null or creation throws.
 */
package com.bravavex.app.util;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.concurrent.Callable;

final class BitmapCallable implements Callable<SoftReference<Bitmap>>
{
	final Bitmap bitmap;

	BitmapCallable(Bitmap bitmap)
	{
		this.bitmap = bitmap;
	}

	public SoftReference<Bitmap> getSoftReference()
	{
		try
		{
			if (bitmap != null)
			{
				return new SoftReference<Bitmap>(bitmap);
			}
		} catch (Exception e)
		{
			LogUtil.logError("ImageUtil", "", e);
		}

		return null;
	}

	@Override
	public SoftReference<Bitmap> call()
	{
		return this.getSoftReference();
	}
}
