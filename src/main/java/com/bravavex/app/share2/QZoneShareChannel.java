/*
 * Builds QZone share parameters from a ShareInfo and maps QZone errors to ResultCode2 for the
 * ShareChannel base class. Unlike the QQ channel, each branch places the content between the text
 * prefix and a fixed trailing block. It passes prefix plus trailer to limitText as the deduction,
 * so only the content is shortened to fit. The constructor registers one ignorable keyword and one
 * invalid-auth code, and parseError consults both.
 */
package com.bravavex.app.share2;

import android.app.Activity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qzone.QZone;

import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.post.ShareInfo;
import com.bravavex.app.result.ResultCode2;
import com.bravavex.app.util.JsonParser;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import java.util.HashMap;

public class QZoneShareChannel extends ShareChannel {

	public QZoneShareChannel(){
		platformName = QZone.NAME;
		// When the channel is created through ShareChannelFactory, the cached instance means these
		// lists are built once per channel name.
		ignoreKeywords.add("(-10)");
		invalidCodes.add(-23);
	}
	
	@Override
	protected Platform.ShareParams createShareParams(Activity activity, ShareInfo shareInfo) {
		QZone.ShareParams shareParams = new QZone.ShareParams();
		// 分享内容的后缀
		String shareContentPostfix = "  "+ ConfigCons.SHARE_FROM_QZONE;
		// 分享内容的最大长度
		int maxLength = ConfigCons.SHARE_CONTENT_LEN_QZONE;
		
		String content = StringUtils.nullToEmpty(shareInfo.getText());
		String contentPrefix = StringUtils.nullToEmpty(shareInfo.getTextPrefix());
		String title = StringUtils.nullToEmpty(shareInfo.getNickName());
		String deduction = "";
		if(shareInfo.getShareItem()==1 || shareInfo.getShareItem()==9) {
			// Keeps the postfix from its first '(' onward.
			shareContentPostfix = shareContentPostfix.substring(shareContentPostfix.indexOf("("));
			deduction = "  >>>详情：" + shareInfo.getWebUrl() + "  掐点乘车 猛戳下载  http://transit.example 行易达,国内首款专注于实时公交地铁出行人群的交流社区 (分享自@exampleapp)";
			// The text is laid out as prefix + limited content + deduction. If maxLength were 140
			// and prefix plus deduction took 90 bytes, content over 50 bytes would be cut to 50
			// bytes and "..." added.
			shareParams.text = contentPrefix + limitText(maxLength, content, contentPrefix + deduction) + deduction;
			shareParams.imageUrl = shareInfo.getImageURL();
		}else if (shareInfo.getShareItem()==0){
			deduction = " "+ title + "  >>>掐点乘车 猛戳下载 "+shareContentPostfix;
			shareParams.text = contentPrefix + limitText(maxLength, content, contentPrefix + deduction) + deduction;
			shareParams.imagePath = shareInfo.getImagePath();
		}else if (shareInfo.getShareItem()==2){
			shareContentPostfix = shareContentPostfix.substring(shareContentPostfix.indexOf("("));
			deduction = title + "  >>>详情：" + shareInfo.getWebUrl() + "  掐点乘车 猛戳下载  http://transit.example 行易达,国内首款专注于实时公交地铁出行人群的交流社区 (分享自@exampleapp)";
			shareParams.text = contentPrefix + limitText(maxLength, content, contentPrefix + deduction) + deduction;
			if (StringUtils.isBlank(shareInfo.getImageURL())) {
				shareParams.imageUrl = "http://file.transit.example/images/app/logo.png"; 
			} else {
				shareParams.imageUrl = shareInfo.getImageURL();
			}
		}else if(shareInfo.getShareItem() == 10){
			shareContentPostfix = shareContentPostfix.substring(shareContentPostfix.indexOf("("));
			deduction = title + "  >>>详情：" + "掐点乘车 猛戳下载  http://transit.example 行易达,国内首款专注于实时公交地铁出行人群的交流社区 (分享自@exampleapp)";
			// For item 10 the fixed description is appended to the content before limiting, so it
			// is shortened together with the content rather than kept whole.
			shareParams.text = contentPrefix + limitText(maxLength, content + "  修行过程很好玩哦！快来试试吧，看看会碰到什么妖魔鬼怪...", contentPrefix + deduction) + deduction;
			shareParams.imageUrl = "http://file.transit.example/images/app/logo.png"; 
		}else{
			deduction = " "+ title + "  >>>掐点乘车 猛戳下载 "+shareContentPostfix;
			shareParams.text = contentPrefix + limitText(maxLength, content, contentPrefix + deduction) + deduction;
			
			if(!StringUtils.isBlank(shareInfo.getImagePath())){
				shareParams.imagePath = shareInfo.getImagePath();
			}
			if(!StringUtils.isBlank(shareInfo.getImageURL())){
				shareParams.imageUrl = shareInfo.getImageURL();
			}
		}
		
		shareParams.site = shareInfo.getAppName();
		shareParams.siteUrl = shareInfo.getAppURL();
		
		shareParams.title = shareInfo.getTitle();
		// Unlike the QQ channel, titleUrl is always set from the ShareInfo title URL here,
		// whichever branch ran.
		shareParams.titleUrl = shareInfo.getTitleUrl();
		LogUtil.logDebug("QZoneShareServer", "QZone分享参数："+maxLength+"  "+shareParams.title+" | "+shareParams.titleUrl+" | "+shareParams.text+" | "
				+shareParams.comment+" | "+shareParams.site+" | "+shareParams.siteUrl);
		return shareParams;
	}

	@Override
	public ResultCode2 parseError(int action, String errorMsg) {
		try {
			if (StringUtils.isBlank(errorMsg)) {
				return ResultCode2.ERROR;
			}
			LogUtil.logInfo("QZoneShareServer", "errorMsg: " + errorMsg);
			// Action 1 returns IGNORE when the message contains the "(-10)" keyword. Actions 8 and
			// 9 parse JSON and return INVALID_AUTH when "ret" is -23. Every other action, code or
			// parse failure ends as ERROR.
			if (1==action) {
				for (String ignoreKeyword : ignoreKeywords) {
					if (errorMsg.indexOf(ignoreKeyword) >= 0) {
						return ResultCode2.IGNORE;
					}
				}
			} else if (9==action || 8==action) {
				JsonParser jsonParser = new JsonParser();
				HashMap<String, Object> jsonMap = jsonParser.parse(errorMsg);
				int error_code = (Integer) jsonMap.get("ret");
				if (invalidCodes.indexOf(error_code) >= 0) {
					return ResultCode2.INVALID_AUTH;
				}
			}
		} catch (Exception e) {
			LogUtil.logError("QZoneShareServer", "", e);
		}
		return ResultCode2.ERROR;
	}

}
