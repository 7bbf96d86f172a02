/*
 * Hands out one shared ShareChannel per platform name, creating it on first request and caching it
 * in a static map.
 */
package com.bravavex.app.share2;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

public class ShareChannelFactory {
	private static Map<String,ShareChannel> channels = new HashMap<String,ShareChannel>();
	
	public static ShareChannel getChannel(String channelName){
		// A cached instance is returned as it is, so state set up in a channel's constructor is
		// built once per name.
		if(channels.get(channelName)!=null){
			return channels.get(channelName);
		}
		
		if(SinaWeibo.NAME.equals(channelName)){
			channels.put(channelName,new SinaWeiboShareChannel());
		}else if(QZone.NAME.equals(channelName)){
			channels.put(channelName,new QZoneShareChannel());
		}else if(WechatMoments.NAME.equals(channelName)){
			channels.put(channelName,new WechatMomentsPlatform());
		}else if(Wechat.NAME.equals(channelName)){
			channels.put(channelName,new WechatPlatform());
		}else if(QQ.NAME.equals(channelName)){
			channels.put(channelName,new QQShareChannel());
		}
		// An unrecognized name creates nothing and returns null, and it is looked up again on
		// every later call.
		return channels.get(channelName);
	}
}
