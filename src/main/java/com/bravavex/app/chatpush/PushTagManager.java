/*
 * Registers the device with JPush under a per-user alias and a set of tags built from the current
 * city and the stored push settings, and offers helpers for pair keys and cached head images.
 * registerTags and registerAlias store the app and context in package-visible fields before
 * calling JPush. TagCallback and AliasCallback read those fields to retry a failed registration
 * after 1 second. Tag registration sets app.pendingPushCount to 1 and relies on TagCallback to
 * clear it. Alias registration sets app.mapZoomLevel to 1, which AliasCallback resets to 0 on
 * success.
 */
package com.bravavex.app.chatpush;

import android.annotation.SuppressLint;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.dao.main.SetUpDAO;
import com.bravavex.app.domain.setup.SetUpItem;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.notify.ring.PushType;
import com.bravavex.app.server.user2.UserServer;
import com.bravavex.app.util.AndroidUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 推送标签管理
 *
 */
public class PushTagManager {

    BaseApplication app;
    /**
     * Each manager owns one callback of each kind, so retry counts are kept per manager and shared
     * by every registration it starts.
     */
    private TagAliasCallback tagCallback = new TagCallback(this);
    private TagAliasCallback        aliasCallback  = new AliasCallback(this);
    Context context;
    
    private SetUpDAO setupService;
    

    /**
     * 构建推送别名
     */
    public static String buildAlias(String userId){
        // Drops the first and last characters of the id, so "A1234B" becomes "tl1234_". A
        // one-character id makes substring throw, and a null id throws as well.
        return "tl" + userId.substring(1, userId.length()-1) + "_";
    }

    /**
     * 将两个用户ID排序后拼接成key
     */
    public static String buildPairKey(String userId1, String userId2) {
        // Returns an empty string when userId1 is blank. Otherwise the sort makes the key
        // independent of argument order, so ("b7", "a3") and ("a3", "b7") both give "@a3@b7".
        String s = "";
        if (!StringUtils.isBlank(userId1)) {
            String[] strs = new String[]{userId1, userId2};
            Arrays.sort(strs);
            s = "@" + strs[0] + "@" + strs[1];
        }
        return s;
    }
    
    /**
     * 获取用户头像
     */
    public String getUserHeadImg(BaseApplication app, String userId, UserServer userService) {
        String headImg = null;
        
        UserMainInfoVO user = null;
        if(app.userInfoCache.containsKey(userId)){
            user = app.userInfoCache.get(userId);
            if(user != null){
                headImg = user.getHeadImg();
            }
        }
        
        // The cached entry is dropped before refetching, so when the server returns null the cache
        // holds nothing for this id and null is returned.
        if(user == null || StringUtils.isBlank(headImg)){
            app.userInfoCache.remove(userId);
            user = userService.getUserInfo(userId);
            if(user != null){
                headImg = user.getHeadImg();
                app.userInfoCache.put(userId, user);
            }
        }
        
        return headImg;
    }
    
    /**
     * 判断用户是否开启 天气 消息推送提醒
     */
    private boolean isWeatherPushEnabled(Context context, String userId) {
        SetUpDAO setupService = getSetupService(context);
        SetUpItem setupItem = setupService.getSetUpItem(userId, PushType.MSG_PUSH_WEATHER.getCode());
        // A missing setting counts as enabled, and a stored value enables the push only when it is
        // exactly "1". The four checks below follow the same rule.
        return setupItem == null || setupItem.getValue().equals("1");
    }
    
    /**
     * 判断用户是否开启 热门帖子 消息推送提醒
     */
    private boolean isHotPostPushEnabled(Context context, String userId) {
        SetUpDAO setupService = getSetupService(context);
        SetUpItem setupItem = setupService.getSetUpItem(userId, PushType.MSG_PUSH_POST.getCode());
        return setupItem == null || setupItem.getValue().equals("1");
    }
    
    /**
     * 判断用户是否开启 消息中心-新闻公告 消息推送提醒
     */
    private boolean isAnnouncementPushEnabled(Context context, String userId) {
        SetUpDAO setupService = getSetupService(context);
        SetUpItem setupItem = setupService.getSetUpItem(userId, PushType.MSG_PUSH_ANNOUNCEMENT.getCode());
        return setupItem == null || setupItem.getValue().equals("1");
    }
    
    /**
     * 判断用户是否开启 消息中心-红包 消息推送提醒
     */
    private boolean isRedPackPushEnabled(Context context, String userId) {
        SetUpDAO setupService = getSetupService(context);
        SetUpItem setupItem = setupService.getSetUpItem(userId, PushType.MSG_PUSH_RED_PACK.getCode());
        return setupItem == null || setupItem.getValue().equals("1");
    }
    
    /**
     * 判断用户是否开启 我的动态 消息推送提醒
     */
    private boolean isMePushEnabled(Context context, String userId) {
        SetUpDAO setupService = getSetupService(context);
        SetUpItem setupItem = setupService.getSetUpItem(userId, PushType.MSG_PUSH_ME.getCode());
        return setupItem == null || setupItem.getValue().equals("1");
    }

    /**
     * 注销用户别名
     */
    public void clearAlias(Context context) {
        try {
            // No callback is passed, so the result of clearing is neither logged nor retried.
            JPushInterface.setAlias(context, "", null);
        } catch (Exception e) {
            LogUtil.logError("ChatUtil", "", e);
        }
    }
    
    /**
     * The annotation covers toLowerCase without a locale, which uses the device's default locale.
     */
    @SuppressLint("DefaultLocale")
    private static String getChannelTag(Context context){
        String deviceId = AndroidUtil.getDeviceUniqueId(context);
        if(StringUtils.isBlank(deviceId)){
            return null;
        }
        
        String channelTag = "f_" + deviceId;
        channelTag = channelTag.toLowerCase();
        // Cuts the tag to at most 40 characters: a 50-character device id gives a 52-character
        // tag, which is cut to its first 40.
        if(channelTag.length() >= 40){
            channelTag = channelTag.substring(0, 40);
        }
        
        return channelTag;
    }

    /**
     * 注册推送标签
     */
    public void registerTags(BaseApplication app, Context context, String userId) {
        // Stored before anything else, so TagCallback can retry with the same app and context.
        this.context = context;
        this.app = app;

        if (app == null)
            return;
        try {
            // 获取标签
            Set<String> tags = new HashSet<String>();

            // Added on both branches, so the set sent to JPush is never empty.
            tags.add("cityTags_1000");
            // This branch needs a known city code other than 0. Otherwise only the base tag and,
            // if present, the current city's tag are sent.
            if(app.userLocation != null && app.userLocation.getCurrCityCode() != null && 
            		!app.userLocation.getCurrCityCode().equals(0l)){
            	//当前城市
	            if(app.currentCity != null){
	                // The city tag prefers app.currentCity's code, while the weather, hot post,
	                // announcement and red envelope tags below use the location's city code, so
	                // the two can differ.
	                tags.add("cityTags_" + app.currentCity.getCode());
	            }else{
	                tags.add("cityTags_" + app.userLocation.getCurrCityCode());
	            }
	
	            // Every setting below is looked up under the same fixed id, whatever userId is
	            // passed.
	            Long cityId = app.userLocation.getCurrCityCode();
	
	            // 天气
	            boolean weatherPushEnabled = isWeatherPushEnabled(context, "0000000000000000000000000000000");
	            LogUtil.logErrorSimple("ChatUtil", "### 是否注册天气群发标签: " + weatherPushEnabled);
	            if (weatherPushEnabled) {
	                tags.add("weatherTags_" + cityId);
	            }
	            // 热门帖子
	            boolean hotPostPushEnabled = isHotPostPushEnabled(context, "0000000000000000000000000000000");
	            LogUtil.logErrorSimple("ChatUtil", "### 是否注册热门帖子推送签标: " + hotPostPushEnabled);
	            if (hotPostPushEnabled) {
	                tags.add("hotPostTags_" + cityId);
	                tags.add("hotPostTags_1000");
	            }
	            // 新闻公告 
	            boolean announcementPushEnabled = isAnnouncementPushEnabled(context, "0000000000000000000000000000000");
	            LogUtil.logErrorSimple("ChatUtil", "### 是否注册新闻公告推送签标: " + announcementPushEnabled);
	            if (announcementPushEnabled) {
	                tags.add("announcementTags_" + cityId);
	                tags.add("announcementTags_1000");
	            }
	            // 我的动态消息推送
	            boolean mePushEnabled = isMePushEnabled(context, "0000000000000000000000000000000");
	            LogUtil.logErrorSimple("ChatUtil", "### 是否注册我的动态推送签标: " + mePushEnabled);
	            if (mePushEnabled) {
	                // Added only when the device id is known, so a blank id adds no tag.
	                String channelTag = getChannelTag(context);
	                if(!StringUtils.isBlank(channelTag)){
	                    tags.add(channelTag);
	                }
	            }
	            // 红包消息推送
	            boolean redPackPushEnabled = isRedPackPushEnabled(context, "0000000000000000000000000000000");
	            LogUtil.logErrorSimple("ChatUtil", "### 是否注册红包消息推送签标: " + redPackPushEnabled);
	            if (redPackPushEnabled) {
	                tags.add("redEnvelopeTags_" + cityId);
	            }
	            if (tags.size() == 0) {
	                LogUtil.logErrorSimple("ChatUtil", "### 没有要注册的标签 ");
	            }

	            // Recorded before the JPush call, so it holds the requested city even if the
	            // registration later fails.
	            app.lastOpenedCityId = cityId;

	            // 标记标签注册进行中，回调成功后清零
	            app.pendingPushCount = 1;

	            JPushInterface.setTags(context, tags, tagCallback);
        	} else {
        	    if (app.currentCity != null) {
        	        tags.add("cityTags_" + app.currentCity.getCode());
        	        // Without a current city, lastOpenedCityId keeps its previous value.
        	        app.lastOpenedCityId = app.currentCity.getCode();
        	    }

        	    // 标记标签注册进行中，回调成功后清零
        	    app.pendingPushCount = 1;

        	    JPushInterface.setTags(context, tags, tagCallback);
        	}
        } catch (Exception e) {
            // Exceptions are logged and dropped, and one thrown before setTags leaves
            // pendingPushCount unchanged.
            LogUtil.logError("ChatUtil", "", e);
        }
    }

    /**
     * 注册别名
     */
    public void registerAlias(BaseApplication app, Context context, String userId) {
        try {
            this.context = context;
            this.app = app;
            // 获取别名
            String alias = buildAlias(userId);
            LogUtil.logErrorSimple("ChatUtil", "### 注册用户别名：" + alias);

            // lastSearchKeyword keeps the plain user id, not the alias built from it.
            app.lastSearchKeyword = userId;
            app.mapZoomLevel = 1;

            // On failure, AliasCallback calls this method again with the current user's id and
            // counts the attempt against its own retry limit.
            JPushInterface.setAlias(context, alias, aliasCallback);
        } catch (Exception e) {
            LogUtil.logError("ChatUtil", "", e);
        }
    }
    
    private SetUpDAO getSetupService(Context context) {
        // One DAO per manager, built from the context of the first settings check.
        if (setupService == null) setupService = new SetUpDAO(AppDatabaseHelper.getInstance(context));
        return setupService;
    }
}
