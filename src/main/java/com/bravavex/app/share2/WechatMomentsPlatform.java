/*
 * Builds the WeChat Moments share parameters for a ShareInfo and plugs them into the ShareChannel
 * base under the WechatMoments platform name. createShareParams chooses the share type and the
 * image and URL fields from the share item number. After the branch, every path gets the same
 * title and text, and the result is logged. Error parsing always reports a generic ERROR, the auth
 * check always passes, and authorize is empty.
 */
package com.bravavex.app.share2;

import android.app.Activity;
import android.os.Handler;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bravavex.app.common.AppConfig;
import com.bravavex.app.result.ResultCode2;
import com.bravavex.app.domain.post.ShareInfo;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

/**
 * 微信朋友圈分享工具类
 */
public class WechatMomentsPlatform extends ShareChannel{

	public WechatMomentsPlatform() {
		super.platformName = WechatMoments.NAME;
	}
	
	@Override
	protected Platform.ShareParams createShareParams(Activity activity, ShareInfo shareInfo) {
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		String textPrefix = StringUtils.nullToEmpty(shareInfo.getTextPrefix());
		String nickName = StringUtils.nullToEmpty(shareInfo.getNickName());
		String title = StringUtils.nullToEmpty(shareInfo.getTitle());
		String text = StringUtils.nullToEmpty(shareInfo.getText());
		boolean hasIcon = false;
		
		// Share items 1 and 9 become a web page share of the web URL; only item 9 replaces the
		// supplied image URL with the fixed app logo.
		if(shareInfo.getShareItem() == 1
				|| shareInfo.getShareItem() == 9){
			sp.shareType = Platform.SHARE_WEBPAGE;
			sp.imageUrl = shareInfo.getImageURL();
			sp.url = shareInfo.getWebUrl();
			if(shareInfo.getShareItem() == 9){
				sp.imageUrl = "http://files.app.example/images/app/logo.png";
			}
			
		}else if(shareInfo.getShareItem() == 0){
			// Item 0 shares the local image file when a path is given and otherwise falls back to
			// a text-only share.
			if(!StringUtils.isBlank(shareInfo.getImagePath())){
				sp.shareType = Platform.SHARE_IMAGE;
				sp.imagePath = shareInfo.getImagePath();
			}else{
				sp.shareType = Platform.SHARE_TEXT;
			}
		}else if(shareInfo.getShareItem() == 2
				|| shareInfo.getShareItem() == 11){
			// Items 2 and 11 share a web page and fall back to AppConfig.defaultShareImageUrl when
			// no image URL is supplied.
			sp.shareType = Platform.SHARE_WEBPAGE;
			sp.url = shareInfo.getWebUrl();
			if(StringUtils.isBlank(shareInfo.getImageURL())){
				sp.imageUrl = AppConfig.defaultShareImageUrl;
			}else{
				sp.imageUrl = shareInfo.getImageURL();
			}
			
		}else if(shareInfo.getShareItem() == 10){
			// Item 10 is a web page share that always uses the fixed app logo as its image.
			sp.shareType = Platform.SHARE_WEBPAGE;
			sp.url = shareInfo.getWebUrl();
			sp.text = sp.text + "  修行过程很好玩哦！快来试试吧，看看会碰到什么妖魔鬼怪...";
			sp.imageUrl = "http://files.app.example/images/app/logo.png";
			
		}else{
			// For any other item number, a local path and a remote image URL may both be set, and
			// either one makes this an image share.
			if(!StringUtils.isBlank(shareInfo.getImagePath())){
				sp.imagePath = shareInfo.getImagePath();
				hasIcon = true;
			}
			
			if(!StringUtils.isBlank(shareInfo.getImageURL())){
				sp.imageUrl = shareInfo.getImageURL();
				hasIcon = true;
			}
			
			if(hasIcon){
				sp.shareType = Platform.SHARE_IMAGE;
				// The url copies the image URL only inside the image branch; for example, a blank
				// path with an image URL set gives SHARE_IMAGE with url equal to that image URL.
				if(!StringUtils.isBlank(sp.imageUrl)){
					sp.url = sp.imageUrl;
				}
			}else {
				sp.shareType = Platform.SHARE_TEXT;
			}
		}
		
		sp.title = title;
		// Text joins prefix, body and nick name with no separator; for example, "[A]" + "hello" +
		// "Tom" gives "[A]helloTom".
		sp.text = textPrefix + text + nickName;
		LogUtil.logDebug("WechatMomentsShareServer", "微信好友圈分享参数：shareType:" + sp.shareType+"  title:"+sp.title
				+"  text="+sp.text+"  url="+sp.url+"  imagePath="+sp.imagePath+"   imageURL="+sp.imageUrl);
		
		return sp;
	}
	
	@Override
	public ResultCode2 parseError(int status, String error) {
		// Every status and message maps to the same generic ERROR code.
		return ResultCode2.ERROR;
	}

	@Override
	public boolean isAuthValid(Activity activity) {
		// Reports authorization as valid without checking anything.
		return true;
	}

	@Override
	public void authorize(Activity activity, Handler.Callback callback) {
		
	}

}
