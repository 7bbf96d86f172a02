/*
 * Shows a full-screen translucent dialog that lists quick-reply strings taken from the host
 * ReleaseHelpActivity, chosen by type, one selectable row per string. The constructor builds the
 * dialog once: it inflates the layout, creates the rows, wires the clicks and marks the first row
 * as selected. Tapping a row updates ckVal and shows only that row's indicator. The OK text
 * dismisses the dialog and returns the chosen string through onQuickBackResult, while the close
 * area only dismisses it. show() displays the dialog with a short scale-and-fade animation.
 */
package com.bravavex.app.ui.release.help;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.ui.release.ReleaseHelpActivity;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;
import java.util.List;

public class ReleaseQuickHelp implements View.OnClickListener{
	
	private ReleaseHelpActivity activity;
	
	private RelativeLayout closeLayout, rootLayout;
	private List<String> content;
	/**
	 * imgList and layoutList are filled together, one entry per content string, so index i in both
	 * belongs to row i+1.
	 */
	private List<ImageView> imgList = new ArrayList<ImageView>();
    private List<View> layoutList = new ArrayList<View>();
    private TextView okView;
    private LinearLayout contentLayout;
    
    
    /**
     * Selects which of the activity's string lists is shown. Only 1 to 6, 9 and 11 map to a list.
     */
    public int type;
	
    /**
     * One-based index of the selected row; it starts at the first row.
     */
    int ckVal = 1;
    
    private Dialog releaseQuickDialog;
    
	public ReleaseQuickHelp(ReleaseHelpActivity activity, int type){
		this.activity = activity;
		this.type = type;
		initDialog();
	}
	
	private void OKOnClick() {
		if(releaseQuickDialog !=null)
			releaseQuickDialog.dismiss();
		
		// ckVal is one-based, so tapping the third row gives ckVal 3 and returns content.get(2).
		activity.onQuickBackResult(content.get(ckVal-1));
	}
	
	private void backOnClick() {
		if(releaseQuickDialog !=null)
			releaseQuickDialog.dismiss();
	}
	
    @SuppressLint("InflateParams") 
    private void initDialog() {
    	// Guards against adding the rows a second time to imgList and layoutList.
    	if(releaseQuickDialog ==null) {	    	
    		releaseQuickDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);   		
	    	if (DataCacheUtil.getTitleStyle(activity) > 1) {
	    		setTranslucentStatus(releaseQuickDialog);
			}
	    	
	    	releaseQuickDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); 
	    	releaseQuickDialog.setContentView(R.layout.dialog_release_quick);
	    	
	    	findViewById();
	    	setListener();
	    	// Must follow findViewById, which fills imgList.
	    	setStyle(ckVal);
    	}
    }
    
    /**
     * Shows only the indicator at position selectedVal - 1. INVISIBLE keeps the space of the other
     * indicators, so rows do not shift. A value of 0, or one above the row count, hides them all.
     */
    final void setStyle(int selectedVal) {
    	for(int i =0; i < imgList.size(); i++) {
    		if((i+1) == selectedVal) imgList.get(i).setVisibility(View.VISIBLE);
    		else imgList.get(i).setVisibility(View.INVISIBLE);	
    	}
    }
	
    /**
	 * 沉浸式状态栏
	 * @param releaseQuickDialog
	 */
	private void setTranslucentStatus(Dialog releaseQuickDialog) {
		// FLAG_TRANSLUCENT_STATUS exists only from API 19 (KitKat).
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {    		
			releaseQuickDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    	}
	}
	
	
	/*查找View*/
	public void findViewById() {
		closeLayout = (RelativeLayout) releaseQuickDialog.findViewById(R.id.close_layout);
		rootLayout = (RelativeLayout) releaseQuickDialog.findViewById(R.id.root_layout);
		
		TextView titleView = (TextView) releaseQuickDialog.findViewById(R.id.title_txt);
		okView = (TextView) releaseQuickDialog.findViewById(R.id.ok_txt);
		
		contentLayout = (LinearLayout) releaseQuickDialog.findViewById(R.id.content_layout);
		
		if(DataCacheUtil.getTxtShowType(activity) == 1){
			StringUtils.setTextSizeFromDimen(activity.getResources(), titleView, R.dimen.txt_size_middle_20);
			StringUtils.setTextSizeFromDimen(activity.getResources(), okView, R.dimen.txt_size_middle_18);
		} else {
			StringUtils.setTextSizeFromDimen(activity.getResources(), titleView, R.dimen.txt_size_middle_19);
			StringUtils.setTextSizeFromDimen(activity.getResources(), okView, R.dimen.txt_size_middle_17);
		}
		
		if (type == 1) {
			content = activity.s1;
		} else if (type == 2) {
			content = activity.s2;
		} else if (type == 3) {
			content = activity.s3;
		} else if (type == 4) {
			content = activity.s4;
		} else if (type == 5) {
			content = activity.s5;
		} else if (type == 6) {
			content = activity.s6;
		} else if (type == 9) {
			content = activity.s9;
		} else if (type == 11) {
			content = activity.s11;
		}
		
		// Each row is inflated without a parent and appended to contentLayout in list order, so
		// row order matches content order.
		for(int i = 0; i < content.size(); i++){
			View view = LayoutInflater.from(activity).inflate(R.layout.view_release_quick_item, null);
			ImageView img = (ImageView) view.findViewById(R.id.item_img);
			TextView contentView = (TextView) view.findViewById(R.id.content_txt);
			if(DataCacheUtil.getTxtShowType(activity) == 1){
				StringUtils.setTextSizeFromDimen(activity.getResources(), contentView, R.dimen.txt_size_middle_16);
			} else {
				StringUtils.setTextSizeFromDimen(activity.getResources(), contentView, R.dimen.txt_size_middle_15);
			}
			contentView.setText(content.get(i));
			imgList.add(img);
			layoutList.add(view);
			contentLayout.addView(view);
		}
	}
	
	/*设置监听*/
	public void setListener() {
		closeLayout.setOnClickListener(this);
		okView.setOnClickListener(this);
		
		for (int i = 0; i < layoutList.size(); i++) {
			// Captured as a one-based value so that it matches ckVal and setStyle.
			final int index = i + 1;
			layoutList.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ckVal = index;
					setStyle(index);
				}
			});
		}
	}

	@Override
	public void onClick(View view) {
		// Only the close area and the OK text use this listener; the rows have their own.
		switch (view.getId()) {
			case R.id.close_layout:
				backOnClick();
			break;
			case R.id.ok_txt:
				OKOnClick();
			break;
		default: break;
		}
	}
	
	/*显示对话框*/
	public void show() {
		if(releaseQuickDialog !=null) {
			releaseQuickDialog.show();
			
			if (rootLayout != null) {
				// Scales the height from half to full and fades in, both over 300 ms. The pivot is
				// at the bottom-right, so the dialog grows upward from its bottom edge.
				ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1, 0.5f, 1, Animation.RELATIVE_TO_SELF,
						1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
				scaleAnimation.setDuration(300);
				AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
				alphaAnimation.setDuration(300);
				AnimationSet animationSet = new AnimationSet(true);
				animationSet.addAnimation(scaleAnimation);
				animationSet.addAnimation(alphaAnimation);
				rootLayout.startAnimation(animationSet);
			}
		}
	}
}
