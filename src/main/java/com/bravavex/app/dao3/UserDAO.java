/*
 * Stores the profile of the logged-in user as a single row in t_login_user and reads it back as a
 * UserMainInfoVO. saveUserInfo clears the table and inserts a full row. updateCounts adds deltas
 * to the counter columns, and updateIntegral overwrites the integral, lack_integral and level
 * columns, both matched by user_id. Date fields travel as formatted strings in the VO and as epoch
 * milliseconds in the table, converted with DateUtil in both directions. Each method reassigns the
 * shared database field and closes it in its finally block, and every method catches its own
 * exceptions and logs them.
 */
package com.bravavex.app.dao3;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.db.BaseDao;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.util.StringUtil;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserDAO extends BaseDao{
	
	/**
	 * Shared by every method as its current handle. Each method sets it before use and closes it
	 * on exit, so no value carries over from one call to the next.
	 */
	private SQLiteDatabase database;

	public UserDAO(AppDatabaseHelper dbHelper) {
		super(dbHelper);
	}
	
	/**
	 * Returns null when the table is empty or when the read throws. If several rows exist, each
	 * one builds a fresh object and the last row read is returned.
	 */
	public UserMainInfoVO getUserInfo(){
		StringBuffer sql = new StringBuffer()
		.append(" SELECT ")
		.append(" \tuser_id, user_type, user_name, nick_name, signature, ")
		.append("\thead_img, bg_image, sex, birthday, constellation, ")
		.append("\tprofession, education, phone, email, home_address, company_address, ")
		.append("\ttravel_way, traffic_routes, area, hz_user_id, login_time, reg_time, ")
		.append("\tphoto_count, visitor_count, friend_count ,follow_count, ")
		.append("\tfans_count, publish_count, comment_count, praise_good_count, ")
		.append("\tpraise_bad_count, share_count,community_post_count ,integral,lack_integral, ")
		.append("    sign_in,opt_integral , level, money, set_pwd ,idcard_auth_status, invite_code, invite_coin, complete_info, gag_status  ")
		.append(" FROM  t_login_user ")
		;

		UserMainInfoVO userInfo = null;
		Cursor cursor = null;
		try {
			database = getReadableDatabase();
			cursor = database.rawQuery(sql.toString(), null);
			while(cursor.moveToNext()){
				userInfo = new UserMainInfoVO();
				userInfo.setUserId(getStringVal(cursor, "user_id"));
				userInfo.setUserType(getIntegerVal(cursor, "user_type"));
				userInfo.setUserName(getStringVal(cursor, "user_name"));
				userInfo.setNickName(getStringVal(cursor, "nick_name"));
				userInfo.setSignature(getStringVal(cursor, "signature"));
				userInfo.setHeadImg(getStringVal(cursor, "head_img"));
				userInfo.setBgImage(getStringVal(cursor, "bg_image"));
				userInfo.setSex(getIntegerVal(cursor, "sex"));
				// A stored 0 leaves the birthday unset. Otherwise the millisecond value is
				// formatted as yyyy-MM-dd, the same pattern saveUserInfo parses.
				long birthday = getLongVal(cursor, "birthday");
				if(birthday != 0){
					String bd = DateUtil.formatDate(Long.valueOf(birthday), "yyyy-MM-dd");
					userInfo.setBirthday(bd);
				}
				userInfo.setConstellation(getIntegerVal(cursor, "constellation"));
				userInfo.setProfession(getStringVal(cursor, "profession"));
				userInfo.setEducation(getIntegerVal(cursor, "education"));
				userInfo.setPhone(getStringVal(cursor, "phone"));
				userInfo.setEmail(getStringVal(cursor, "email"));
				userInfo.setHomeAddress(getStringVal(cursor, "home_address"));
				userInfo.setCompanyAddress(getStringVal(cursor, "company_address"));
				userInfo.setTravelWay(getStringVal(cursor, "travel_way"));
				userInfo.setTrafficRoutes(getStringVal(cursor, "traffic_routes"));
				userInfo.setArea(getIntegerVal(cursor, "area"));
				userInfo.setHzUserId(getStringVal(cursor, "hz_user_id"));
				// login_time and reg_time use "yyyy-MM-dd HH:mm:ss", matching the pattern used
				// when they are saved.
				long lastLoginTime = getLongVal(cursor, "login_time");
				if(lastLoginTime != 0){
					String llt = DateUtil.formatDate(Long.valueOf(lastLoginTime), "yyyy-MM-dd HH:mm:ss");
					userInfo.setLastLoginTime(llt);
				}
				long regTime = getLongVal(cursor, "reg_time");
				if(regTime != 0){
					String rt = DateUtil.formatDate(Long.valueOf(regTime), "yyyy-MM-dd HH:mm:ss");
					userInfo.setRegTime(rt);
				}
				
				userInfo.setPhotoCount(getIntegerVal(cursor, "photo_count"));
				userInfo.setVisitorCount(getIntegerVal(cursor, "visitor_count"));
				userInfo.setFriendCount(getIntegerVal(cursor, "friend_count"));
				userInfo.setFollowCount(getIntegerVal(cursor, "follow_count"));
				userInfo.setFansCount(getIntegerVal(cursor, "fans_count"));
				
				userInfo.setPublishCount(getIntegerVal(cursor, "publish_count"));
				userInfo.setCommentCount(getIntegerVal(cursor, "comment_count"));
				userInfo.setPraiseGoodCount(getIntegerVal(cursor, "praise_good_count"));
				userInfo.setPraiseBadCount(getIntegerVal(cursor, "praise_bad_count"));
				userInfo.setShareCount(getIntegerVal(cursor, "share_count"));
				
				userInfo.setCommunityPostCount(getIntegerVal(cursor, "community_post_count"));
				userInfo.setIntegral(getIntegerVal(cursor, "integral"));
				userInfo.setLackIntegral(getIntegerVal(cursor, "lack_integral"));
				userInfo.setSignIn(getIntegerVal(cursor, "sign_in"));
				userInfo.setOptIntegral(getIntegerVal(cursor, "opt_integral"));
				userInfo.setMoney(getIntegerVal(cursor, "money").intValue());
				userInfo.setPwdFlag(getIntegerVal(cursor, "set_pwd"));
				userInfo.setIdcardAuthStatus(getIntegerVal(cursor, "idcard_auth_status"));
				userInfo.setInviteCode(getStringVal(cursor, "invite_code"));
				userInfo.setInviteCoin(getIntegerVal(cursor, "invite_coin"));
				userInfo.setCompleteInfo(getIntegerVal(cursor, "complete_info"));
				userInfo.setGagStatus(getIntegerVal(cursor, "gag_status"));
				
				// a stored level of 0 is shown as level 1
				int level = getIntegerVal(cursor, "level");
				if(level == 0){
					level = 1;
				}
				userInfo.setLevel(level);
			}
		} catch (Exception e) {
			userInfo = null;
			LogUtil.logDebugWithThrowable("UserDAO", "", e);
		} finally {
			close(cursor, database);
		}
		return userInfo;
	}
	
	/**
	 * Replaces the stored profile with a delete followed by an insert. If building the row or the
	 * insert fails after the clear, the exception is logged and the table is left empty.
	 */
	public void saveUserInfo(UserMainInfoVO userInfo){
		try {
			this.clearUserTable();
			
			LogUtil.logErrorSimple("UserDAO", userInfo.toString());
	
			StringBuffer sql = new StringBuffer();
			sql.append(" INSERT INTO t_login_user ( ");
			sql.append(" \tuser_id, user_type, user_name, nick_name, signature, ");
			sql.append("\thead_img, bg_image, sex, birthday, constellation, ");
			sql.append("\tprofession, education, phone, email, home_address, company_address, ");
			sql.append("\ttravel_way, traffic_routes, area, hz_user_id, login_time, reg_time, ");
			sql.append("\tphoto_count, visitor_count, friend_count ,follow_count, ");
			sql.append("\tfans_count, publish_count, comment_count, praise_good_count, ");
			sql.append("\tpraise_bad_count, share_count,community_post_count ,integral,lack_integral,sign_in,opt_integral , ");
			sql.append("    level , money , set_pwd ,idcard_auth_status , invite_code , invite_coin, complete_info, gag_status ");
			sql.append(" ) VALUES ( ");
	
			// The 45 placeholders must equal the 45 columns listed above and the length of the
			// objects array. Adding a column means changing all three together, and keeping each
			// index in column order.
			for(int i=0; i<45; i++){
				if(i==0){
					sql.append("? ");
				}else{
					sql.append(",? ");
				}
			}
			
			sql.append(" )");

			Object[] objects = new Object[45];
			
			objects[0] = userInfo.getUserId();
			objects[1] = userInfo.getUserType();
			objects[2] = userInfo.getUserName();
			objects[3] = userInfo.getNickName();
			objects[4] = userInfo.getSignature();
			objects[5] = userInfo.getHeadImg();
			objects[6] = userInfo.getBgImage();
			objects[7] = userInfo.getSex();
			// A blank date is stored as null. A non-blank one is parsed with the same pattern
			// getUserInfo formats with, so it round-trips as epoch milliseconds.
			if(!StringUtil.isBlank(userInfo.getBirthday())){
				Date birthDay = DateUtil.parseDate(userInfo.getBirthday(), "yyyy-MM-dd");
				objects[8] = birthDay.getTime();
			}else{
				objects[8] = null;
			}
			objects[9] = userInfo.getConstellation();
			objects[10] = userInfo.getProfession();
			objects[11] = userInfo.getEducation();
			objects[12] = userInfo.getPhone();
			objects[13] = userInfo.getEmail();
			objects[14] = userInfo.getHomeAddress();
			objects[15] = userInfo.getCompanyAddress();
			objects[16] = userInfo.getTravelWay();
			objects[17] = userInfo.getTrafficRoutes();
			objects[18] = userInfo.getArea();
			objects[19] = userInfo.getHzUserId();
			if(!StringUtil.isBlank(userInfo.getLastLoginTime())){
				Date lastLoginTime = DateUtil.parseDate(userInfo.getLastLoginTime(), "yyyy-MM-dd HH:mm:ss");
				objects[20] = lastLoginTime.getTime();
			}else{
				objects[20] = null;
			}
			if(!StringUtil.isBlank(userInfo.getRegTime())){
				Date regTime = DateUtil.parseDate(userInfo.getRegTime(), "yyyy-MM-dd HH:mm:ss");
				objects[21] = regTime.getTime();
			}else{
				objects[21] = null;
			}
			
			objects[22] = userInfo.getPhotoCount();
			objects[23] = userInfo.getVisitorCount();
			objects[24] = userInfo.getFriendCount();
			objects[25] = userInfo.getFollowCount();
			objects[26] = userInfo.getFansCount();
			objects[27] = userInfo.getPublishCount();
			
			objects[28] = userInfo.getCommentCount();
			objects[29] = userInfo.getPraiseGoodCount();
			objects[30] = userInfo.getPraiseBadCount();
			objects[31] = userInfo.getShareCount();
			objects[32] = userInfo.getCommunityPostCount();
			objects[33] = userInfo.getIntegral();
			objects[34] = userInfo.getLackIntegral();

			objects[35] = userInfo.getSignIn();
			objects[36] = userInfo.getOptIntegral();
			
			objects[37] = userInfo.getLevel();
			objects[38] = userInfo.getMoney();
			objects[39] = userInfo.getPwdFlag();
			objects[40] = userInfo.getIdcardAuthStatus();
			objects[41] = userInfo.getInviteCode();
			
			objects[42] = userInfo.getInviteCoin();
			objects[43] = userInfo.getCompleteInfo();
			objects[44] = userInfo.getGagStatus();
			
			database = getWritableDatabase();
			database.execSQL(sql.toString(), objects);
		} catch (Exception e) {
			LogUtil.logError("UserDAO", "", e);
		} finally {
			close(null, database);
		}
	}
	
	/**
	 * Removes every row, not just the current user's, and logs failures at debug level only.
	 */
	public void clearUserTable(){
		try {
			database = getWritableDatabase();
			database.execSQL("delete from t_login_user");
		} catch (Exception e) {
			LogUtil.logDebugWithThrowable("UserDAO", "", e);
		} finally {
			close(null, database);
		}
	}
	
	/**
	 * 更新数量
	 * @param user
	 */
	public void updateCounts(UserMainInfoVO user) {
		List<Object> paramList = new ArrayList<Object>();
		try{
			StringBuffer updateSql = new StringBuffer();
			
			updateSql.append(" update t_login_user set  ");
			// This no-op assignment keeps the SET clause valid when every delta is zero, and it
			// lets every later clause start with a comma.
			updateSql.append("  \tuser_id \t\t= user_id ");

			if(user.getPhotoCount() != 0){
				updateSql.append("  \t,photo_count \t= photo_count + ? ");
				paramList.add(Integer.valueOf(user.getPhotoCount()));
			}
			if(user.getVisitorCount() != 0){
				updateSql.append(" \t,visitor_count\t= visitor_count + ?  ");
				paramList.add(Integer.valueOf(user.getVisitorCount()));
			}
			if(user.getFriendCount() != 0){
				updateSql.append(" \t,friend_count\t= friend_count + ? ");
				paramList.add(Integer.valueOf(user.getFriendCount()));
			}
			if(user.getFollowCount() != 0){
				updateSql.append(" \t,follow_count \t= follow_count +  ?  ");
				paramList.add(Integer.valueOf(user.getFollowCount()));
			}
			if(user.getFansCount() != 0){
				updateSql.append(" \t,fans_count \t= fans_count + ? ");
				paramList.add(Integer.valueOf(user.getFansCount()));
			}
			
			// For example, photoCount 2 and fansCount -1 give "photo_count = photo_count + ?" and
			// "fans_count = fans_count + ?", with bind values [2, -1, userId].
			if(user.getPublishCount() != 0){
				updateSql.append("    ,publish_count\t= publish_count + ?  ");
				paramList.add(Integer.valueOf(user.getPublishCount()));
			}
			if(user.getCommentCount() != 0){
				updateSql.append("    ,comment_count\t= comment_count + ?  ");
				paramList.add(Integer.valueOf(user.getCommentCount()));
			}
			if(user.getPraiseGoodCount() != 0){
				updateSql.append("    ,praise_good_count = praise_good_count + ? ");
				paramList.add(Integer.valueOf(user.getPraiseGoodCount()));
			}
			if(user.getPraiseBadCount() != 0){
				updateSql.append(" \t,praise_bad_count  = praise_bad_count + ?  ");
				paramList.add(Integer.valueOf(user.getPraiseBadCount()));
			}
			if(user.getShareCount() != 0){
				updateSql.append("   \t,share_count \t= share_count+ ?  ");
				paramList.add(Integer.valueOf(user.getShareCount()));
			}
			if(user.getCommunityPostCount() != 0){
				updateSql.append("\t,community_post_count = community_post_count + ?");
				paramList.add(Integer.valueOf(user.getCommunityPostCount()));
			}
			
			// The userId is appended last, so it always binds to this final placeholder whatever
			// number of counter clauses came before it.
			updateSql.append(" where user_id \t\t=  ?  ");
			paramList.add(user.getUserId());

			Object[] objects = new Object[paramList.size()];
			for(int i=0; i<paramList.size(); i++){
				objects[i] = paramList.get(i);
			}
			database = getReadableDatabase();
			database.execSQL(updateSql.toString(), objects);
		} catch (Exception e) {
			LogUtil.logDebugWithThrowable("UserDAO", "", e);
		} finally {
			close(null, database);
		}
	}
	
	/**
	 * Unlike updateCounts, this sets absolute values. The array order of integral, lack_integral,
	 * level and userId must match the placeholder order in the statement.
	 */
	public void updateIntegral(UserMainInfoVO user){
		try {
			
			Object[] objects = new Object[]{
					user.getIntegral(),user.getLackIntegral(),user.getLevel(),user.getUserId()};
			String s = "update  t_login_user set integral = ? , lack_integral = ? ,level = ? "
					+ " where user_id = ?";
			
			LogUtil.logErrorSimple("UserDAO", "<<<<   "+s);
			
			database = getWritableDatabase();
			database.execSQL(s, objects);
		} catch (Exception e) {
			LogUtil.logDebugWithThrowable("UserDAO", "", e);
		} finally {
			close(null, database);
		}
	}
}
