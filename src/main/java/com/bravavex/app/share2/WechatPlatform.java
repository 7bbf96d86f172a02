/*
 * Builds the share parameters for the ShareSDK WeChat friends platform through the ShareChannel
 * base, using the Wechat platform name. It uses the same share-item branching as the Moments
 * channel, with two differences. Item 8 is also treated as a web page share. Items 2 and 11 fall
 * back to the fixed logo rather than the app config default. Error parsing always yields ERROR,
 * and the auth check always passes.
 */
package com.bravavex.app.share2;

import android.app.Activity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;

import com.bravavex.app.result.ResultCode2;
import com.bravavex.app.domain.post.ShareInfo;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

/**
 * 微信分享工具类
 */
public class WechatPlatform extends ShareChannel{

	public WechatPlatform() {
		super.platformName = Wechat.NAME;
	}
	
	@Override
	protected Platform.ShareParams createShareParams(Activity activity, ShareInfo shareInfo) {
		Wechat.ShareParams sp = new Wechat.ShareParams();
		String textPrefix = StringUtils.nullToEmpty(shareInfo.getTextPrefix());
		String nickName = StringUtils.nullToEmpty(shareInfo.getNickName());
		String title = StringUtils.nullToEmpty(shareInfo.getTitle());
		String text = StringUtils.nullToEmpty(shareInfo.getText());
		boolean hasIcon = false;
		
		// Items 1, 8 and 9 share a web page at the web URL; only item 9 swaps the image for the
		// fixed app logo.
		if(shareInfo.getShareItem() == 1
				|| shareInfo.getShareItem() == 8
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
			// Items 2 and 11 share a web page; a blank image URL falls back to the fixed app logo.
			sp.shareType = Platform.SHARE_WEBPAGE;
			sp.url = shareInfo.getWebUrl();
			if(StringUtils.isBlank(shareInfo.getImageURL())){
				sp.imageUrl = "http://files.app.example/images/app/logo.png";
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
			// For any other item number, either a local path or a remote image URL makes this an
			// image share.
			if(!StringUtils.isBlank(shareInfo.getImagePath())){
				sp.imagePath = shareInfo.getImagePath();
				hasIcon = true;
			}
			
			if(!StringUtils.isBlank(shareInfo.getImageURL())){
				sp.imageUrl = shareInfo.getImageURL();
				hasIcon = true;
			}
			
			// The url mirrors the image URL whenever one is set, before the type is chosen; for
			// example, a blank path and a blank image URL give SHARE_TEXT with url left unset.
			if(!StringUtils.isBlank(sp.imageUrl)){
				sp.url = sp.imageUrl;
			}
			
			if(hasIcon){
				sp.shareType = Platform.SHARE_IMAGE;
			}else {
				sp.shareType = Platform.SHARE_TEXT;
			}
		}
		
		sp.title = title;
		// Text joins prefix, body and nick name with no separator; for example, "[A]" + "hi" +
		// "Tom" gives "[A]hiTom".
		sp.text = textPrefix + text + nickName;
		LogUtil.logDebug("WechatShareServer", "微信分享参数：shareType:" + sp.shareType+"  title:"+sp.title
				+"  text="+sp.text+"  url="+sp.url+"  imagePath="+sp.imagePath);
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

}
