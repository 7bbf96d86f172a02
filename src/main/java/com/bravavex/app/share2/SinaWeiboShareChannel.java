/*
 * Builds Sina Weibo share parameters from a ShareInfo and maps Weibo error JSON to ResultCode2 for
 * the ShareChannel base class. Like the QZone channel, each branch places the content between the
 * text prefix and a fixed trailer and passes both to limitText as the deduction, so only the
 * content is shortened. Location is attached only when AppConfig.shareLocation is set. parseError
 * checks the reply's "error_code" against the codes registered in the constructor.
 */
package com.bravavex.app.share2;

import android.app.Activity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.bravavex.app.common.AppConfig;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.post.ShareInfo;
import com.bravavex.app.result.ResultCode2;
import com.bravavex.app.util.JsonParser;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import java.util.HashMap;

public class SinaWeiboShareChannel extends ShareChannel {

	public SinaWeiboShareChannel(){
		platformName = SinaWeibo.NAME;
		// These nine codes make parseError return INVALID_AUTH, and any other code gives ERROR.
		invalidCodes.add(21314);
		invalidCodes.add(21315);
		invalidCodes.add(21316);
		invalidCodes.add(21317);
		invalidCodes.add(21318);
		invalidCodes.add(21319);
		invalidCodes.add(21321);
		invalidCodes.add(21327);
		invalidCodes.add(21332);
	}

	@Override
	protected Platform.ShareParams createShareParams(Activity activity, ShareInfo shareInfo) {
		SinaWeibo.ShareParams shareParams = new SinaWeibo.ShareParams();
		// 分享内容的长度
		int maxLength = ConfigCons.SHARE_CONTENT_LEN_SINA_WEIBO;
		// 分享内容的后缀
		String shareContentPostfix = "  "+ ConfigCons.SHARE_FROM_SINA_WEIBO;
		
		String contentPrefix = StringUtils.nullToEmpty(shareInfo.getTextPrefix());
		String content = StringUtils.nullToEmpty(shareInfo.getText());
		String title = StringUtils.nullToEmpty(shareInfo.getNickName());
		String deduction = "";
		
		if(shareInfo.getShareItem()==1 || shareInfo.getShareItem()==9) {
			deduction ="  "+ ">>>详情："+shareInfo.getWebUrl()+"  掐点乘车 猛戳下载  http://transit.example 行易达,国内首款专注于实时公交地铁出行人群的交流社区  (分享自@行易达)";
			// With a cap of 140 bytes and 100 bytes of prefix plus trailer, only 40 bytes remain
			// for content, so longer content is cut to 40 bytes and "..." is added.
			shareParams.text = contentPrefix + limitText(maxLength, content, contentPrefix + deduction) + deduction;
			shareParams.imageUrl = shareInfo.getImageURL();
		} else if(shareInfo.getShareItem()==0) {
			deduction =" "+title+"  >>>掐点乘车 猛戳下载 "+shareContentPostfix;
			shareParams.text = contentPrefix + limitText(maxLength, content, contentPrefix + deduction) + deduction;
			shareParams.imagePath = shareInfo.getImagePath();
		} else if(shareInfo.getShareItem()==2) {
			deduction =title+"  >>>详情："+shareInfo.getWebUrl()+"  掐点乘车 猛戳下载  http://transit.example 行易达,国内首款专注于实时公交地铁出行人群的交流社区  (分享自@行易达)";
			shareParams.text = contentPrefix + limitText(maxLength, content, contentPrefix + deduction) + deduction;
			// Item 2 falls back to a fixed logo URL when no image URL is given, while items 1 and
			// 9 pass the image URL through even when it is blank.
			if (StringUtils.isBlank(shareInfo.getImageURL())) {
				shareParams.imageUrl = "http://file.transit.example/images/app/logo.png"; 
			} else {
				shareParams.imageUrl = shareInfo.getImageURL();
			}
			
		}else if(shareInfo.getShareItem() == 10){
			deduction =title+"  >>>详情：  掐点乘车 猛戳下载  http://transit.example 行易达,国内首款专注于实时公交地铁出行人群的交流社区  (分享自@行易达)";
			shareParams.text = contentPrefix + limitText(maxLength, content + " 修行过程很好玩哦！快来试试吧，看看会碰到什么妖魔鬼怪...",contentPrefix +deduction) + deduction;
			shareParams.imageUrl = "http://file.transit.example/images/app/logo.png"; 
		} else {
			deduction =" "+title+"  >>>掐点乘车 猛戳下载 "+shareContentPostfix;
			shareParams.text = contentPrefix + limitText(maxLength, content, contentPrefix + deduction) + deduction;
			if(!StringUtils.isBlank(shareInfo.getImagePath())){
				shareParams.imagePath = shareInfo.getImagePath();
			}
			if(!StringUtils.isBlank(shareInfo.getImageURL())){
				shareParams.imageUrl = shareInfo.getImageURL();
			}
		}
		
		// 是否附带分享位置
		if (AppConfig.shareLocation) {
			// The ShareInfo coordinates are cast to float for the share parameters.
			shareParams.latitude = (float)shareInfo.getLatitude();
			shareParams.longitude = (float)shareInfo.getLongitude();
		}
		LogUtil.logErrorSimple("SinaWeiBoShareServer", "新浪微博分享参数：text="+shareParams.text
				+" imageUrl="+shareParams.imageUrl+"  imagePath="+shareParams.imagePath+" loc="+shareParams.latitude+","+shareParams.longitude);
		return shareParams;
	}  


	@SuppressWarnings("unchecked")
	@Override
	public ResultCode2 parseError(int action,String errorMsg) {
		try {
			if (StringUtils.isBlank(errorMsg)) {
				return ResultCode2.ERROR;
			}
			// Every action is handled the same way: the reply is parsed as Weibo error JSON, and
			// no ignorable keywords are checked.
			JsonParser jsonParser = new JsonParser();
			HashMap<String, Object> jsonMap = jsonParser.parse(errorMsg);
			// A null parse result returns ERROR. A missing or non-integer "error_code" makes the
			// cast or unboxing throw, which is caught and also yields ERROR.
			if(jsonMap == null){
				return ResultCode2.ERROR;
			}

			int error_code = (Integer) jsonMap.get("error_code");
			if (invalidCodes.indexOf(error_code)>=0) {
				return ResultCode2.INVALID_AUTH;
			}
		} catch (Exception e) {
			LogUtil.logError("SinaWeiBoShareServer", "", e);
		}
		return ResultCode2.ERROR;
	}

}
