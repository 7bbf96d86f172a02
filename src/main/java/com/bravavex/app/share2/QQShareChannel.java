/*
 * Builds QQ share parameters from a ShareInfo and maps QQ error replies to ResultCode2 values for
 * the ShareChannel base class. The base class gets the platform by the name set in the constructor
 * and calls createShareParams when sharing. The share item number decides which of text, image
 * URL, local image path and title link are filled, and every branch caps the text through
 * limitText with an empty deduction. parseQqResponse is static and can be called without an
 * instance.
 */
package com.bravavex.app.share2;

import android.app.Activity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qq.QQ;

import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.post.ShareInfo;
import com.bravavex.app.result.ResultCode2;
import com.bravavex.app.util.JsonParser;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import java.util.HashMap;

public class QQShareChannel extends ShareChannel {
	
	private static String logTag = "QQShareServer";
	
	public QQShareChannel(){
		platformName = QQ.NAME;
	}
	/**
	 * qq分享请求返回的错误信息
	 * @param errorMsg qq错误信息
	 * @return ResultCode2
	 */
	@SuppressWarnings("unchecked")
	public static ResultCode2 parseQqResponse(String errorMsg){
		// Returns SUCCESS only when the reply parses to JSON whose "ret" is the integer 0. A blank
		// message, a missing or non-integer "ret" (the cast or unboxing throws and is caught) or
		// any other code yields ERROR.
		try{
			if(StringUtils.isBlank(errorMsg)){
				return ResultCode2.ERROR;
			}
			LogUtil.logInfo(logTag, "errorMsg: " + errorMsg);
			JsonParser jsonParser = new JsonParser();
			HashMap<String, Object> jsonMap = jsonParser.parse(errorMsg);
			int retCode = (Integer) jsonMap.get("ret");
			if(retCode == 0){
				return ResultCode2.SUCCESS;
			}
		}catch(Exception e){
			LogUtil.logError(logTag, "", e);
		}
		return ResultCode2.ERROR;
	}

	@Override
	protected Platform.ShareParams createShareParams(Activity activity, ShareInfo shareInfo) {
		QQ.ShareParams shareParams = new QQ.ShareParams();
		// 分享内容的后缀
		String shareContentPostfix = "  "+ ConfigCons.SHARE_FROM_QQ;
		// 分享内容的最大长度
		int maxLength = ConfigCons.SHARE_CONTENT_LEN_QQ;
		
		String content = StringUtils.nullToEmpty(shareInfo.getText());
		String contentPrefix = StringUtils.nullToEmpty(shareInfo.getTextPrefix());
		String title = StringUtils.nullToEmpty(shareInfo.getNickName());
		int shareItem = shareInfo.getShareItem();
		if (shareItem == 1 || shareItem == 9) {
			// With an empty deduction the whole maxLength budget goes to the content. If maxLength
			// were 100, 120 bytes of text would be cut to 100 bytes with "..." appended.
			shareParams.text = limitText(maxLength, content, "");
			// When no image URL is given, a fixed logo URL is used so the share still carries an
			// image.
			if (StringUtils.isBlank(shareInfo.getImageURL())) {
				shareParams.imageUrl = "http://file.transit.example/images/app/logo.png"; 
			} else {
				shareParams.imageUrl = shareInfo.getImageURL();
			}
			shareParams.titleUrl = shareInfo.getWebUrl();
		} else if (shareItem == 0) {
			shareParams.text = limitText(maxLength, content, "");
			shareParams.imagePath = shareInfo.getImagePath();
		} else if (shareItem == 6 || shareItem==7) {
			shareParams.text = limitText(maxLength, content, "");
			if(!StringUtils.isBlank(shareInfo.getImagePath())){
				shareParams.imagePath = shareInfo.getImagePath();
			}
			// For items 6 and 7 the image URL, not the web URL, becomes the title link.
			if(!StringUtils.isBlank(shareInfo.getImageURL())){
				shareParams.titleUrl = shareInfo.getImageURL();
			}
		} else if (shareItem == 2 || shareItem==11) {
			shareParams.text = limitText(maxLength, content, "");
			shareParams.titleUrl = shareInfo.getWebUrl();
			if (StringUtils.isBlank(shareInfo.getImageURL())) {
				shareParams.imageUrl = "http://file.transit.example/images/app/logo.png"; 
			} else {
				shareParams.imageUrl = shareInfo.getImageURL();
			}	
		}else if(shareItem == 10){
			String desc = " 修行过程很好玩哦！快来试试吧，看看会碰到什么妖魔鬼怪...";
			// Item 10 appends a fixed description before limiting, so the cap covers the content
			// and the description together.
			shareParams.text = limitText(maxLength, content + desc, "");
			shareParams.imageUrl = "http://file.transit.example/images/app/logo.png"; 
		}else{
			shareParams.text = limitText(maxLength, content, "");
			if(!StringUtils.isBlank(shareInfo.getImagePath())){
				shareParams.imagePath = shareInfo.getImagePath();
			}
			if(!StringUtils.isBlank(shareInfo.getImageURL())){
				shareParams.imageUrl = shareInfo.getImageURL();
			}
		}
		
		shareParams.title = shareInfo.getTitle();
		// The ShareInfo title URL is only a fallback, used when no branch above set a title link.
		if (StringUtils.isBlank(shareParams.titleUrl)) {
			shareParams.titleUrl = shareInfo.getTitleUrl();
		}
		LogUtil.logErrorSimple(logTag, "QQ分享参数："+shareParams.title+" | "+shareParams.titleUrl+" | "+shareParams.text+" | " +shareParams.imagePath);
		return shareParams;
	}

	@Override
	public ResultCode2 parseError(int action, String errorMsg) {
		try {
			if (StringUtils.isBlank(errorMsg)) {
				return ResultCode2.ERROR;
			}
			LogUtil.logInfo(logTag, "errorMsg: " + errorMsg);
			// Keyword matching is a plain substring search. This constructor adds no keywords or
			// codes, so with the lists as it leaves them, every action ends as ERROR.
			if(1==action){
				for(String ignoreKeyword:ignoreKeywords){
					if(errorMsg.indexOf(ignoreKeyword)>=0){
						return ResultCode2.IGNORE;
					}
				}
			}else if(9==action || 8==action){
				JsonParser jsonParser = new JsonParser();
				HashMap<String, Object> jsonMap = jsonParser.parse(errorMsg);
				int error_code = (Integer) jsonMap.get("ret");
				if(invalidCodes.indexOf(error_code)>=0){
					return ResultCode2.INVALID_AUTH;
				}
			}
		} catch (Exception e) {
			LogUtil.logError(logTag, "", e);
		}
		return ResultCode2.ERROR;
	}

}
