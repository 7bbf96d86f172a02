/*
 * Receives in-app broadcasts carrying a single shop red packet and adds it to the helper's list
 * adapter as it arrives. Intents with another action, without the serialized extra, or arriving
 * while the adapter is null are ignored.
 */
package com.bravavex.app.ui.shopred.help;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravavex.app.domain.shopred.ShopRedDetail;
import com.bravavex.app.util.LogUtil;

/**
 * 指定商家口令红包消息广播接收
 * 
 */
public class MessageReceiver extends BroadcastReceiver {

	final ShopRedPackListHelp helper;

	public MessageReceiver(ShopRedPackListHelp helper) {
		this.helper = helper;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			LogUtil.logErrorSimple("MyNamingListHelp", "收到消息广播：");
			if ("com.bravavex.app.SHOP_RED_PACK_MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
				//获取红包信息
				ShopRedDetail shopRedDetail = (ShopRedDetail) intent.getSerializableExtra("shopRedDetail");
				// The extra is null when absent, so such a broadcast changes nothing.
				if (shopRedDetail != null) {
					if(helper.shopRedPackListAdapter != null){
						helper.shopRedPackListAdapter.addDetail(shopRedDetail);
						helper.shopRedPackListAdapter.notifyDataSetChanged();//刷新数据
					}
				}
			}
		} catch (Exception e) {
			LogUtil.logError("MyNamingListHelp", "", e);
		}
	}
}
