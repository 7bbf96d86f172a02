/*
 * Displays a bitmap scaled to the view and centred by a translate matrix, and overlays one editing
 * mode on it. Mode 1 crops, mode 2 draws freehand lines, mode 4 places stickers and mode 5 adds
 * text stickers; modes 0 and 3 only show the image. Each setter sets the mode and calls
 * resetWithBitmap, which drops every handler and all cached display state. onDraw then rebuilds
 * the display bitmap, the matrix and the current mode's handler on the next pass. Touches go to
 * that handler, and getImage asks it for the result.
 */
package com.bravavex.app.view.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.bravavex.app.R;
import com.bravavex.app.domain.photo.ImageViewInfo;
import com.bravavex.app.util.BitmapUtil;

/**
 * 图片自定义view
 */
public class PrettifyView extends View
{
	// 上下文对象
	private Context context;
	// 源图片
	private Bitmap sourceBitmap;
	// 绘制图片
	private Bitmap displayBitmap;
	// 图片展示信息对象
	private ImageViewInfo imageInfo;
	// 图片绘制画笔
	private Paint paint = new Paint();
	// 绘图类
	private PhotoDrawer drawLineHandler;
	// 图片裁剪类
	private PhotoCropper zoomHandler;
	// 图片贴纸类
	private PhotoSticker stickerHandler;
	// 图片编辑类
	private PhotoTextSticker editHandler;

	// 编辑框输入框
	private CustomEditText editText;
	private InputMethodManager inputMethodManager;

	// 图片模式 0 普通模式 1裁剪模式
	private int mode = 0;
	// 变换矩阵
	private Matrix matrix;
	// 裁剪比例
	private float zoom = 100;
	// 绘图类创建前设置的画笔颜色和尺寸
	private Integer pendingLineColor;
	/**
	 * These hold a colour or size set while no drawing handler exists; onDraw applies them and
	 * clears them when it creates the handler.
	 */
	private Integer pendingLineSize;

	public PrettifyView(Context context)
	{
		super(context);
	}

	public PrettifyView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public PrettifyView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	// 初始化绘制用的图片
	private void initDisplayBitmap()
	{
		// A fresh info object is made even when the guard below skips filling it, such as while
		// the view still has zero size.
		imageInfo = new ImageViewInfo();

		if(displayBitmap == null && getWidth() > 0 && getHeight() > 0)
		{
			// 缩放bitmap
			displayBitmap = sourceBitmap;
			displayBitmap = BitmapUtil.scaleBitmap(displayBitmap, getWidth(), getHeight(), Bitmap.Config.ARGB_8888);

			// 图片的实际展示信息
			imageInfo.viewW = getWidth();
			imageInfo.viewH = getHeight();
			imageInfo.imgDrawW = displayBitmap.getWidth();
			imageInfo.imgDrawH = displayBitmap.getHeight();
			imageInfo.imgSourceW = sourceBitmap.getWidth();
			imageInfo.imgSourceH = sourceBitmap.getHeight();

			// Leftover space around the drawn image; onDraw halves it to centre the image.
			// Example: view 1080 wide, drawn 900 wide, blankW 180, shift 90.
			imageInfo.blankW = imageInfo.viewW - imageInfo.imgDrawW;
			imageInfo.blankH = imageInfo.viewH - imageInfo.imgDrawH;
			// Ratio of drawn size to source size, e.g. 900 / 1800 gives 0.5.
			imageInfo.scaleW = (float)imageInfo.imgDrawW / imageInfo.imgSourceW;
			imageInfo.scaleH = (float)imageInfo.imgDrawH / imageInfo.imgSourceH;

			paint.setStrokeJoin(Paint.Join.BEVEL);
	        paint.setStrokeCap(Paint.Cap.SQUARE);
	        paint.setAntiAlias(true);
	        paint.setFilterBitmap(true);
		}
    }

	// 重置图片
	private void resetWithBitmap(Bitmap bitmap)
	{
		drawLineHandler = null;
		zoomHandler = null;
		stickerHandler = null;
		editHandler = null;
		
		displayBitmap = null;
		matrix = null;
		// Keeps a mutable ARGB_8888 copy, so later edits work on a bitmap separate from the
		// caller's.
		sourceBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		// The redraw rebuilds the nulled state for the new mode.
		this.invalidate();
	}

	/**
     * 结束当前编辑
     */
    public void endCurrentEdit()
    {
    	if(editHandler != null)
    	{
    		editHandler.dismiss();
    	}
    }

    /**
     * 切换文字颜色
     */
	public void setEditValue(int id)
    {
    	if(editHandler != null)
    	{
    		editHandler.changeColor(id);
    		this.invalidate();
    	}
    }

    // 普通模式
	public void setPlainImage(Bitmap bitmap)
	{
		mode = 0;
		resetWithBitmap(bitmap);
	}

	// 裁剪模式
	public void setZoomImage(Bitmap bitmap, Float imgScale)
	{
		mode = 1;
		
		if(imgScale != null)
		{
			// A null scale keeps the previous ratio, 100 by default; the ratio reaches the cropper
			// only when onDraw creates it.
			zoom = imgScale;
		}
		
		resetWithBitmap(bitmap);
	}

	// 模糊模式
	public void setBlurImage(Bitmap bitmap)
	{
		mode = 3;
		resetWithBitmap(bitmap);
	}

	/**
	 * 贴纸模式
	 */
	public void setStickerImage(Bitmap bitmap)
	{
		mode = 4;
		resetWithBitmap(bitmap);
	}

	/**
	 * 清空绘图图层
	 */
	public void clearDrawLine()
	{
		// Needs the drawing handler, which exists only after onDraw has run in mode 2; the same
		// holds for the sticker handler in replaceSticker and for getDrawLineSize.
		drawLineHandler.clearDrawLine();
		this.invalidate();
	}

	public void setDrawLineColor(int color)
	{
		if(drawLineHandler == null)
		{
			pendingLineColor = color;
			return;
		}
		drawLineHandler.setPaintColor(color);
	}

	/**
     * 设置笔画尺寸
     */
	public void setDrawLineSize(int size)
	{
		if(drawLineHandler == null)
		{
			pendingLineSize = size;
			return;
		}
		drawLineHandler.setStrokeWidth(size);
	}

	/**
	 * 画笔模式
	 */
	public void setDrawLineImage(Bitmap bitmap)
	{
		mode = 2;

		resetWithBitmap(bitmap);
	}

	/**
	 * 替换贴纸
	 * @param sticker Bitmap
	 */
	public void replaceSticker(Bitmap sticker)
	{
		stickerHandler.setStickerBitmap(sticker);
		this.invalidate();
	}

	/**
	 * 获取笔画尺寸
	 */
	public int getDrawLineSize()
	{
		return drawLineHandler.getStrokeWidth();
	}

	/**
	 * 获取当前图像
	 * @return Bitmap
	 */
	public Bitmap getImage()
	{
		// Each editing branch relies on its handler having been created by an earlier onDraw in
		// that mode; other modes return the source copy.
		if(mode == 1)
		{
			return zoomHandler.cropBitmap();
		}
		else if(mode == 2)
		{
			 return drawLineHandler.renderToBitmap();
		}
		else if(mode == 4)
		{
			return stickerHandler.getResultBitmap();
		}
		else if(mode == 5)
		{
			return editHandler.composeResult();
		}
		else
		{
			return sourceBitmap;
		}
	}

	/**
	 * 获取图片信息
	 * @return ImageViewInfo
	 */
	public ImageViewInfo getImageViewInfo()
	{
		return imageInfo;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if(sourceBitmap == null)
		{
			return;
		}

		// Built once per reset and only once the view has a non-zero size.
		if(displayBitmap == null)
			initDisplayBitmap();

		if(matrix == null)
		{
			// The matrix holds only the centring translation and is rebuilt after each reset.
			matrix = new Matrix();
			matrix.postTranslate(imageInfo.blankW / 2, imageInfo.blankH / 2);
		}

		canvas.drawBitmap(displayBitmap, matrix, null);

		if(mode == 1)
		{
			if(zoomHandler == null)
			{
				zoomHandler = new PhotoCropper(sourceBitmap, displayBitmap, imageInfo);
				zoomHandler.setRatio(zoom);
			}
			zoomHandler.draw(canvas);
		}
		else if(mode == 2)
		{
			if(drawLineHandler == null)
			{
				drawLineHandler = new PhotoDrawer(sourceBitmap, imageInfo);
				if(pendingLineColor != null)
				{
					drawLineHandler.setPaintColor(pendingLineColor);
					pendingLineColor = null;
				}
				if(pendingLineSize != null)
				{
					drawLineHandler.setStrokeWidth(pendingLineSize);
					pendingLineSize = null;
				}
			}
			drawLineHandler.drawOnCanvas(canvas);
		}
		else if(mode == 4)
		{
			if(stickerHandler == null)
			{
				// The two control icons are decoded once for each new sticker handler.
				Bitmap deleteIcon = BitmapFactory.decodeResource(
						getResources(), R.drawable.drawk);
				Bitmap scaleIcon = BitmapFactory.decodeResource(getResources(),
						R.drawable.drawt);
				stickerHandler = new PhotoSticker(sourceBitmap, deleteIcon, scaleIcon,imageInfo);
			}
			stickerHandler.draw(canvas);
		}
		else if(mode == 5)
		{
			if(editHandler == null)
			{
				Bitmap bmpResize = BitmapFactory.decodeResource(getResources(),
		    			R.drawable.icon_resize);
				editHandler = new PhotoTextSticker(sourceBitmap, displayBitmap, bmpResize, imageInfo);
				editHandler.setup(context, editText, inputMethodManager);
			}
			editHandler.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean isHandled = true;

		// Touches pass through until the display bitmap exists; after that every event is
		// consumed, even in modes 0 and 3.
		if(displayBitmap == null)
		{
			isHandled = false;
		}
		else if(mode == 1)
		{
			// No null check is needed here: a reset clears displayBitmap together with the
			// handlers. onDraw recreates the current mode's handler in the same pass that rebuilds
			// displayBitmap.
			if(zoomHandler.onTouchEvent(event))
				this.invalidate();
		}
		else if(mode == 2)
		{
			if(drawLineHandler.onTouchEvent(event))
				this.invalidate();
		}
		else if(mode == 4)
		{
			if(stickerHandler.onTouchEvent(event))
				this.invalidate();
		}
		else if(mode == 5)
		{
			if(editHandler.handleTouch(event))
				this.invalidate();
		}

		return isHandled;
	}
}
