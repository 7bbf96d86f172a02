/*
 * Touch handler for the image in PostListShowUtil's preview popup. It keeps its gesture state in
 * the owner's fields, which setupImageTouch resets before attaching it. A single finger starts a
 * drag, a second finger more than 10 pixels away switches to zoom, and a quick release closes the
 * popup. Each event rebuilds the owner's base matrix from the matrix saved at the start of the
 * gesture and applies it to the view.
 */
package com.bravavex.app.util;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 图片拖动、缩放及单击关闭处理
 * ImageTouchListener.java
 */
class ImageTouchListener implements View.OnTouchListener {
	final PostListShowUtil owner;

	ImageTouchListener(PostListShowUtil listViewHelper) {
		owner = listViewHelper;
	}

	/** 
     * 触碰两点间距离 
     */  
    private float spacing(MotionEvent event) {  
        // Distance between the first two pointers; for example, (0,0) and (30,40) give 50.
        float x = event.getX(0) - event.getX(1);  
        float y = event.getY(0) - event.getY(1);  
        return (float)Math.sqrt(x *x + y * y);  
    }  
    /** 
     * 取手势中心点 
     */  
    private void computeMidPoint(PointF point, MotionEvent event) {  
        float x = event.getX(0) + event.getX(1);  
        float y = event.getY(0) + event.getY(1);  
        point.set(x / 2, y / 2);  
    }  
    
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView)v; 
		switch (event.getAction() & MotionEvent.ACTION_MASK) 
		{ 
    	case MotionEvent.ACTION_DOWN: 
    		owner.downTime = System.currentTimeMillis();
    		owner.savedMatrix.set(owner.baseMatrix); 
    		// 记录手指位置
    		owner.lastPoint.set(event.getX(), event.getY()); 
    		owner.mode = PostListShowUtil.MODE_DRAG; 
    		break; 
    	case MotionEvent.ACTION_POINTER_DOWN: 
    		// The finger distance at the start of the gesture is the reference that each later
    		// zoom step divides by.
    		owner.scale = spacing(event);
    		//判断是否真的为多点触碰  
	        if(owner.scale > 10f) {  
	        	owner.savedMatrix.set(owner.baseMatrix);  
	            //取两点中心  
	        	computeMidPoint(owner.midPoint, event);  
	        	owner.mode = PostListShowUtil.MODE_ZOOM;  
	        	owner.moved = true;
	        }  
    		break;
    	case MotionEvent.ACTION_UP: 
    		long time = System.currentTimeMillis() - owner.downTime;
    		// A press released in under 200 ms counts as a tap and closes the popup; in every case
    		// control falls through to the pointer-up branch, which clears the mode.
    		if(time < 200){
    			//关闭浮动窗口
    			owner.popupWindow.dismiss();
    			owner.popupWindow = null;
    		}
    		owner.mode = 0; 
    	case MotionEvent.ACTION_POINTER_UP: 
    		owner.mode = 0; 
    		break;
    	case MotionEvent.ACTION_MOVE: 
    		// 单指移动
    		if (owner.mode == PostListShowUtil.MODE_DRAG)
    		{ 
    			float dx = 0;
    			// A drag moves the image only after a zoom gesture has set moved. The offset is
    			// measured from the first finger's down position and applied to the saved matrix,
    			// so it does not pile up across move events.
    			if(owner.moved){
    				owner.baseMatrix.set(owner.savedMatrix);// 以按下时保存的矩阵为基础计算移动
    				dx = event.getX() - owner.lastPoint.x; // 得到x轴的移动距离
    				owner.baseMatrix.postTranslate(dx, event.getY() - owner.lastPoint.y);
    			}
    		}  // 双指同时移动
    		else if (owner.mode == PostListShowUtil.MODE_ZOOM)  
            {
    			float newScale= spacing(event);
	            // 如果两指间的距离大于10f,则缩放
	            if (newScale > 10f)
	            { 
	                owner.baseMatrix.set(owner.savedMatrix);
	                // Example: fingers 100 px apart at the start and 150 px apart now give a
	                // factor of 1.5 about the midpoint.
	                float curScale = newScale / owner.scale;
	                owner.baseMatrix.postScale(curScale, curScale, owner.midPoint.x, owner.midPoint.y);
	            }
            } 
    		break;
		}
		//更新变换矩阵  
		view.setImageMatrix(owner.baseMatrix);  
        return true;  
	}
	
}
