package com.bravavex.app.share2;

import android.app.Activity;
import android.os.Handler;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.bravavex.app.domain.post.ShareInfo;
import com.bravavex.app.listener.ShareActionListener;
import com.bravavex.app.result.ResultCode2;
import com.bravavex.app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for one share platform. Subclass constructors set platformName and fill ignoreKeywords and
 * invalidCodes, and subclasses build the platform-specific share parameters.
 */
public abstract class ShareChannel {
	/**
	 * 平台名称
	 */
	protected String platformName;
	/**
	 * 可忽略的错误关键字
	 */
	protected List<String> ignoreKeywords = new ArrayList<String>();
	/**
	 * 授权失效错误码
	 */
	protected List<Integer> invalidCodes = new ArrayList<Integer>();
	
	/**
	 * 生成分享参数
	 * @param activity 调用分享接口的Activity
	 * @param info 分享信息
	 * @return 分享参数
	 */
	protected abstract Platform.ShareParams createShareParams(Activity activity, ShareInfo info);
	/**
	 * 解析报错信息
	 * @param action 操作类型
	 * @param errorMsg 错误信息
	 * @return 解析结果
	 */
	public abstract ResultCode2 parseError(int action,String errorMsg);
	
	/**
	 * 限制分享内容的长度，去除多余部分
	 * @param maxLen 最大长度
	 * @param content 待分享的内容
	 * @param deduction 需要从最大长度中扣除的附加内容
	 * @return 截断后的内容
	 */
	protected String limitText(int maxLen,String content,String deduction){
		// Lengths are counted in bytes as StringUtils measures them, and the bytes of deduction
		// are reserved first. Example: with maxLen 140 and a 40-byte deduction, content over 100
		// bytes is cut to 100 and "..." is appended, so the result runs three past maxBytes.
		int maxBytes = maxLen - StringUtils.byteLength(deduction);
		String content0 = content;
		// 超出长度时截断并加省略号
		if(StringUtils.byteLength(content0)>maxBytes){
			content0 = StringUtils.truncateByBytes(content0, maxBytes) + "...";
		}
		return content0;
	}
	
	
	/**
	 * 授权对应的平台
	 * @param activity 据此取得分享SDK实例
	 * @param callback 据此创建handler,用于处理授权结果
	 */
	public void authorize(Activity activity,Handler.Callback callback){
		Platform platform = ShareSDK.getPlatform(activity, platformName);
		if(SinaWeibo.NAME.equals(platformName)){
		}
		// new Handler(callback) binds to the calling thread's Looper, so this must be called on a
		// thread that has one. Results arrive on that thread.
		platform.setPlatformActionListener(new ShareActionListener(new Handler(callback)));
		platform.authorize();
	}
	
	/**
	 * 分享指定的内容
	 * @param activity 据此取得分享SDK实例
	 * @param callback 据此创建handler,用于处理分享结果
	 * @param shareInfo 分享的信息
	 */
	public void share(Activity activity,Handler.Callback callback,ShareInfo shareInfo){
		Platform platform = ShareSDK.getPlatform(activity, platformName);
		platform.setPlatformActionListener(new ShareActionListener(new Handler(callback)));
		platform.share(createShareParams(activity, shareInfo));
	}
	
	/**
	 * 获取对应平台用户信息
	 * @param activity 据此取得分享SDK实例
	 * @param callback 据此创建handler,用于处理获取个人信息结果
	 * @param userId 要查询的用户
	 */
	public void showUser(Activity activity,Handler.Callback callback,String userId){
		// showUser and isAuthValid look the platform up through the application context, while the
		// other methods pass the Activity.
		Platform platform = ShareSDK.getPlatform(activity.getApplicationContext(), platformName);
		platform.setPlatformActionListener(new ShareActionListener(new Handler(callback)));
		platform.showUser(userId);
	}
	
	/**
	 * 是否已授权
	 * @param activity 据此取得分享SDK实例
	 * @return 授权是否有效
	 */
	public boolean isAuthValid(Activity activity){
		Platform platform = ShareSDK.getPlatform(activity.getApplicationContext(), platformName);
		return platform.isValid();
	}
	
	/**
	 * 清除对应平台授权
	 * @param activity 据此取得分享SDK实例
	 */
	public void removeAccount2(Activity activity) {
		Platform platform = ShareSDK.getPlatform(activity, platformName);
		platform.removeAccount();
	}
}
