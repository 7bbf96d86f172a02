/*
 * Shows the current user's recent visitors as a row of round avatars, with the list kept on the
 * application object. loadVisitors empties that list and the row, then starts VisitorLoadTask.
 * When the task finishes, it replaces application.visitors and calls renderVisitors.
 * renderVisitors sizes the outer container and builds one clickable icon per visitor;
 * VisitorImageCallback fills in avatars that arrive later.
 */
package com.bravavex.app.service.misc;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.result.ContentType;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.domain.contact.VisitorsVO;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.widget.CircularImage;

import java.util.ArrayList;

/**
 * 最近访客列表
 */
public class VisitorListView {

	/**
	 * Left package-visible, like activity and visitorType, so the helper classes in this package
	 * can read them.
	 */
	BaseApplication application;

	Activity activity;

	private LinearLayout container;
	// 头像异步加载（访客）
	private AsyncSmallImageLoader imageLoader;

	ContentType visitorType;

	/**
	 * @param visitorType 访客列表所在页面
	 * @param container 访客行的外层容器，没有访客时收起
	 */
	public VisitorListView(Activity activity, BaseApplication application, ContentType visitorType, LinearLayout container) {
		this.activity = activity;
		this.application = application;
		this.visitorType = visitorType;
		this.container = container;
		this.imageLoader = new AsyncSmallImageLoader(application);
	}
	
	/**
	 * 显示最近访客（首页、用户个人信息页）
	 * @param layout 容器
	 */
	public final void renderVisitors(LinearLayout layout) {
		layout.removeAllViews();
		// With no visitors the container is collapsed to height 0 rather than hidden. Otherwise it
		// is set to 42dp, which also undoes an earlier collapse.
		if (application.visitors == null || application.visitors.size() == 0) {
			ViewGroup.LayoutParams layoutParams = container
					.getLayoutParams();
			layoutParams.height = 0;
			container.setLayoutParams(layoutParams);
			return;
		} else {
			ViewGroup.LayoutParams layoutParams = container
					.getLayoutParams();
			layoutParams.height = DensityUtil.dpToPx(activity, 42);
			container.setLayoutParams(layoutParams);
		}
		//显示访客图片
		int index = 0;
		// 32dp converted to pixels for each square icon; at a density of 2.0 this gives 64px.
		int selWidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 32, activity.getResources()
						.getDisplayMetrics());
		for(VisitorsVO visitor:application.visitors){
			// index starts at 1 and is joined to the URL in the tag, so two visitors with the same
			// head URL still get distinct tags.
			index++;
			//创建头像显示框
			try{
				CircularImage icon = new CircularImage(activity);
				icon.setLayoutParams(new LinearLayout.LayoutParams(selWidth, selWidth));			
				icon.setPadding(4, 1, 4, 1);
				icon.setTag(visitor.getHeadImg() + index);
				icon.setImageBitmap(null);
				// A cached bitmap comes back at once. null means the default head is shown until
				// VisitorImageCallback swaps in the loaded image by tag.
				Bitmap bitmap = imageLoader.loadBitmap(activity, index, icon, visitor.getHeadImg(), ResourceType.IMAGE_HEAD, SizeType.SMALL, new VisitorImageCallback(this, layout), true);
				if(bitmap == null) {
					icon.setImageResource(R.drawable.icon_default_small_head);
				} else {
					icon.setImageBitmap(bitmap);
				}
				layout.addView(icon);
				//添加点击事件
				icon.setOnClickListener(new VisitorClickListener(this, visitor));
			}catch (Exception e){
				// A failure on one visitor is logged and skips only that icon.
				LogUtil.error("VisitorService", "", e);
			}
		}
	}
	
	/**
	 * 异步加载最近访客
	 * @param layout
	 */
	public void loadVisitors(LinearLayout layout) {
		if(application.visitors != null) {
			// This empties the same list renderVisitors iterates, so a render before the task
			// finishes shows the collapsed empty state.
			application.visitors.clear();
		} else {
			application.visitors = new ArrayList<VisitorsVO>();
		}
		layout.removeAllViews();
		new VisitorLoadTask(this, layout).executeOnExecutor(TaskExecutors.EXECUTOR);
	}

}
