/*
 * Creates, opens and migrates the app's local SQLite database through one lazily built
 * SQLiteOpenHelper kept in a static field. getInstance builds the helper on first use with a fixed
 * absolute path and the schema version from AppConfig, and closeInstance closes it without
 * discarding it. On a new file onCreate runs every private ...TableSql builder and then
 * createIndexes, so a fresh database starts at the latest schema. On an older file onUpgrade walks
 * a chain of version thresholds in source order; its steps drop and rebuild tables, add columns
 * with ALTER TABLE, or re-issue indexes, and a rebuilt table loses its rows. The builders only
 * return CREATE TABLE text and are shared by both paths, so fresh and migrated tables come from
 * the same definitions.
 */
package com.bravavex.app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.bravavex.app.common.AppConfig;
import com.bravavex.app.util.LogUtil;

/**
 * 应用本地数据库
 */
public class AppDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * The one helper for the process. Only getInstance writes it, and nothing resets it, so
	 * closeInstance leaves it in place for reuse. Both synchronized static methods lock on the
	 * class, which keeps reads and writes of this field consistent across threads.
	 */
	private static AppDatabaseHelper instance = null;
	
	/**
	 * Read once, when the class loads. It is the platform data directory and is the middle part of
	 * databaseDirectory below.
	 */
	private static final String dataDirectory = Environment.getDataDirectory().getAbsolutePath();
	/**
	 * Environment.getDataDirectory() is normally "/data", which gives
	 * "/data/data/com.bravavex.app/databases1/bravavex.db". The path is computed once, when the class
	 * loads.
	 */
	private static String databaseDirectory = "/data" + dataDirectory + "/com.bravavex.app/databases1";
	/**
	 * Passed to the SQLiteOpenHelper constructor as the database name, and printed by getInstance
	 * and onCreate. Changing it makes the app open a different file: the old file stays untouched,
	 * and the new one starts empty, so onCreate runs on it.
	 */
	private static String databasePath = databaseDirectory + "/bravavex.db";

	/**
	 * Private, so getInstance is the only way to get a helper. Constructing it does not open the
	 * file. SQLiteOpenHelper opens the file on the first getWritableDatabase or
	 * getReadableDatabase call, and that is also when onCreate or onUpgrade runs.
	 */
	private AppDatabaseHelper(Context context) {
		// A null factory selects the default cursor factory. The version comes from
		// AppConfig.databaseVersion. Raising it above the version stored in the file makes the
		// next open call onUpgrade with the stored number as oldVersion.
		super(context, databasePath, null, AppConfig.databaseVersion);
	}
	
	/**
	 * 实体化DB对象
	 * @param context
	 * @return
	 */
	public synchronized static AppDatabaseHelper getInstance(Context context) {
		// Lazy creation under the class lock, so two threads calling at once still get a single
		// helper. Only the context from the first call goes to the helper; contexts passed on
		// later calls are ignored.
		if (instance == null) {
			// Logged at error level, and only on the call that creates the helper, so the path
			// shows up once per process.
			LogUtil.logErrorSimple("AppDBHelper", "### " + databasePath);
			instance = new AppDatabaseHelper(context);
		}
		// The same object comes back on every call, including calls made after closeInstance.
		return instance;
	}
	
	/**
	 * 关闭DB
	 */
	public static synchronized void closeInstance() {
		// Does nothing when getInstance has never been called.
		if (instance != null) {
			try {
				// Closes any database the helper holds open but keeps the instance. The next
				// getInstance returns this same helper, and its next getWritableDatabase or
				// getReadableDatabase call opens the file again.
				instance.close();
			} catch (Exception e) {
				// A failure while closing is logged with a fixed message and swallowed, so callers
				// never see an exception from closeInstance.
				LogUtil.logError("AppDBHelper", "\u5173\u95edDB", e);
			}
		}
	}
	
	/**
	 * 创建索引
	 * @param database 
	 */
	private void createIndexes(SQLiteDatabase database) {
		// Called by onCreate after all tables exist, by upgradeFromVersion1, and by the 140512001
		// step of onUpgrade. Every statement has IF NOT EXISTS, so a repeat call only adds the
		// indexes still missing. Each table named here must already exist, or execSQL throws;
		// inside onUpgrade that rolls back the whole migration. Index names share one namespace
		// across the database, so a new index needs a name not listed here, or IF NOT EXISTS skips
		// it silently.
		LogUtil.logInfo("AppDBHelper", "\u521b\u5efa\u7d22\u5f15...");
		/**
		 * 首页相关索引
		 */
		database.execSQL(""
				+" CREATE INDEX IF NOT EXISTS i_orm_travel_way ON t_often_route_main ('travel_way'); ");
		// t_often_route_detail rows carry the often_id of their t_often_route_main row, and
		// t_often_route_notice rows carry the detail_id of their detail row. These indexes cover
		// both link columns, because no foreign keys are declared.
		database.execSQL(""
				+" CREATE INDEX IF NOT EXISTS i_ord_often_id   ON t_often_route_detail ('often_id'); ");
		database.execSQL(""
				+" CREATE INDEX IF NOT EXISTS i_orn_detail_id  ON t_often_route_notice ('detail_id'); ");
		// t_station_notice_list is looked up by user_id; its notice_id is already the primary key
		// and needs no index of its own.
		database.execSQL(""
				+" CREATE INDEX IF NOT EXISTS i_snl_user_id   ON t_station_notice_list ('user_id'); ");
		
		// 社区帖子列表
		database.execSQL(""
				+" CREATE INDEX IF NOT EXISTS i_post_curr_user_id  ON t_post ('curr_user_id'); ");
		// t_post has four single-column indexes: curr_user_id, post_id, page_code and route_code.
		// SQLite drops a table's indexes together with the table.
		database.execSQL(""
				+" CREATE INDEX IF NOT EXISTS i_post_post_id       ON t_post ('post_id'); ");
		database.execSQL(""
				+" CREATE INDEX IF NOT EXISTS i_post_page_code     ON t_post ('page_code'); ");
		database.execSQL(""
				+" CREATE INDEX IF NOT EXISTS i_post_route_code    ON t_post ('route_code'); ");
		
		// 操作列表 上下车
		database.execSQL(""
				+" CREATE INDEX IF NOT EXISTS i_updown_page_code\t ON t_user_updown ('page_code'); ");
		// t_user_updown gets the same pair of page_code and route_code indexes as t_post. Only
		// onCreate builds this table, and no upgrade step rebuilds it.
		database.execSQL(""
				+" CREATE INDEX IF NOT EXISTS i_updown_route_code  ON t_user_updown ('route_code'); ");
		
		// 新闻
		database.execSQL(""
				+" CREATE INDEX IF NOT EXISTS i_news_id   ON t_news ('id'); ");
		// The three t_news indexes are issued again by recreateNewsTable, because dropping t_news
		// removes them.
		database.execSQL(""
				+" CREATE INDEX IF NOT EXISTS i_news_user_id   ON t_news ('user_id'); ");
		database.execSQL(""
				+" CREATE INDEX IF NOT EXISTS i_news_page_code ON t_news ('page_code'); ");
		
		// 热门路况 表
		database.execSQL(""
				+" CREATE INDEX IF NOT EXISTS i_hotr_curr_user_id \tON t_hot_route ('curr_user_id'); ");
		// t_hot_route is indexed by user and by route code. onCreate is its only builder.
		database.execSQL(""
				+" CREATE INDEX IF NOT EXISTS i_hotr_route_code \t\tON t_hot_route ('route_code'); ");
		
		// 贴子点赞表
		database.execSQL(""
				+" CREATE INDEX IF NOT EXISTS i_postup_curr_user_id ON t_post_list_up ('curr_user_id'); ");
		// t_post_list_up is indexed on the same two columns as t_hot_route.
		database.execSQL(""
				+" CREATE INDEX IF NOT EXISTS i_postup_route_code   ON t_post_list_up ('route_code'); ");
		
		// 到访列表
		database.execSQL(""
				+" CREATE INDEX IF NOT EXISTS i_visitor_curr_user_id ON t_visitor ('curr_user_id'); ");
		// t_visitor is indexed by the current user and by page_code.
		database.execSQL(""
				+" CREATE INDEX IF NOT EXISTS i_visitor_page_code    ON t_visitor ('page_code'); ");
		
		// 评论表
		database.execSQL(""
				+" CREATE INDEX IF NOT EXISTS i_comment_curr_user_id  ON t_comment ('curr_user_id'); ");
		// t_comment is indexed by the current user and by post_id.
		database.execSQL(""
				+" CREATE INDEX IF NOT EXISTS i_comment_post_id \t\tON t_comment ('post_id'); ");
		
		// 报警开关密码
		database.execSQL(""
				+" CREATE INDEX IF NOT EXISTS i_user_id \t\tON t_alarm_pwd ('user_id'); ");
		
		// 分享位置列表
		database.execSQL(""
				+" CREATE INDEX IF NOT EXISTS i_share_id   ON t_user_share_loc_detail ('share_id'); ");
		// i_share_id and i_detail_id belong to t_user_share_loc_detail.
		// recreateShareLocDetailTable issues them again after it rebuilds that table.
		database.execSQL(""
				+" CREATE INDEX IF NOT EXISTS i_detail_id  ON t_user_share_loc_detail ('detail_id'); ");
		
		// 新活动列表
		database.execSQL(""
				+" CREATE INDEX IF NOT EXISTS i_id  ON t_new_activity ('id'); ");
	}
	
	/**
	 * 设置表SQL
	 * @return
	 */
	private String setupTableSql() {
		// onCreate is the only caller. id is an AUTOINCREMENT rowid, so SQLite never reuses the id
		// of a deleted row. upgradeFromVersion1 empties this table with DELETE instead of dropping
		// it, so the column layout stays as first created.
		return new StringBuffer()
				.append(" CREATE TABLE t_setup (  ")
				.append(" \tid \t\t\t\tinteger primary key autoincrement , ")
				.append(" \tuser_id \t\ttext , ")
				.append(" \titem_code \t\tinteger , ")
				.append(" \tstatus \t\t\tinteger , ")
				.append(" \titem_value \t\ttext , ")
				.append(" \tremark \t\t\ttext ")
				.append(" ) ")
				.toString();
	}
	
	/**
	 * 登录用户表SQL
	 * @return
	 */
	private String loginUserTableSql() {
		// The full current column set, built only by onCreate. Every column from
		// community_post_count on is also added to older files by ALTER TABLE in an upgrade step.
		// A new column therefore has to go both here and into a new upgrade step, or fresh and
		// upgraded files will differ. user_id is the primary key, so a second row with the same id
		// fails. The first five columns are NOT NULL and must be given on insert.
		return new StringBuffer()
				.append(" CREATE TABLE t_login_user( ")
				
				.append("\tuser_id \t\ttext primary key not null, ")
				.append("\tuser_type \t\tinteger not null, ")
				.append("\tuser_name \t\ttext not null, ")
				.append("\tnick_name \t\ttext not null, ")
				.append("\thead_img \t\ttext not null, ")
				.append("\tsignature \t\ttext, ")
				.append("\tbg_image \t\ttext, ")
				.append("\tsex \t\t\tinteger, ")
				.append("\tbirthday \t\tinteger, ")
				.append("\tconstellation \tinteger, ")
				.append("\tprofession \t\ttext, ")
				.append("\teducation \t\tinteger, ")
				.append("\tphone \t\t\ttext, ")
				.append("\temail \t\t\ttext, ")
				.append("\thome_address \ttext, ")
				.append("\tcompany_address text, ")
				.append("\ttravel_way \t\ttext, ")
				.append("\ttraffic_routes \ttext, ")
				.append("\tarea \t\t\tinteger, ")
				.append("\thz_user_id \t\ttext, ")
				.append("\tlogin_time \t\tinteger, ")
				.append("\treg_time \t\tinteger, ")
				
				.append("\tphoto_count \tinteger, ")
				.append("\tvisitor_count \tinteger, ")
				.append("\tfriend_count \tinteger, ")
				.append("\tfollow_count \tinteger, ")
				.append("\tfans_count \t\tinteger, ")
				.append("\tpublish_count \tinteger, ")
				.append("\tcomment_count \tinteger, ")
				.append("\tpraise_good_count\tinteger, ")
				.append("\tpraise_bad_count \tinteger, ")
				.append("\tshare_count \t\tinteger, ")
				
				.append("\tcommunity_post_count integer,")
				
				.append("\tintegral\t\t\t integer,")
				.append("\tlack_integral\t\t integer,")
				.append("\tsign_in\t\t\t\t integer,")
				.append("\topt_integral\t\t integer,")
				.append("\tlevel\t\t\t\t integer,")
				.append("\tmoney\t\t\t\t integer,")
				.append("\tset_pwd\t\t\t\t integer, ")
				
				.append("\tidcard_auth_status\t integer, ")
				
				.append("\tinvite_code\t         text, ")
				.append("\tinvite_coin\t         integer,  ")
				.append("\tcomplete_info\t     integer,  ")
				
				.append("\tgag_status         \t integer  ")
				
				.append(" ) ")
				.toString();
	}
	
	/**
	 * 主界面常用路线SQL
	 * @return
	 */
	private String oftenRouteMainTableSql() {
		// onCreate is the only builder. often_id is the text primary key, and t_often_route_detail
		// rows point back to it through their own often_id. No REFERENCES clause is declared, so
		// SQLite does not enforce that link.
		return new StringBuffer()
				.append(" CREATE TABLE t_often_route_main( ")
				
				.append("\toften_id \t\t\ttext primary key not null, ")
				.append("\tuser_id \t\t\ttext,")
				.append("\tcode \t\t\t\ttext,")
				.append("\tdefault_flag \t\tinteger, ")
				
				.append("\ttraffic_type \t\tinteger,")
				.append("\ttraffic_type_name \ttext,")
				
				.append(" \tcity_code \t\t\tinteger,")
				.append("\ttravel_way \t\t\tinteger, ")
				.append(" \tdep_city_code \t\tinteger,")
				.append(" \tdes_city_code \t\tinteger,")
				.append("\tline_code \t\t\tinteger, ")
				.append("    departure \t\t\ttext,")
				.append("    destination \t\ttext,")
				.append("\tcreate_time\t \t\tinteger, ")
				.append("\tupdate_time \t\tinteger, ")
				.append("\tstatus\t \t\t\tinteger, ")
				.append("\tsync\t \t\t\tinteger ")
				
				.append(" ) ")
				.toString();
	}
	
	/**
	 * 版本表SQL
	 * @return
	 */
	private String versionTableSql() {
		// Built only by onCreate, with no key or constraint. Each row holds a curr_* and a new_*
		// set of code, name, size, detail and update time for one type and item. Nothing stops
		// duplicate rows.
		return new StringBuffer()
				.append(" CREATE TABLE t_version (  ")
				.append("\ttype \t\t\t\tinteger , ")
				.append("\titem \t\t\t\ttext , ")
				.append("\tcurr_code \t\t\tinteger , ")
				.append("\tcurr_name  \t\t\ttext , ")
				.append("\tcurr_size  \t\t\tinteger , ")
				.append("\tcurr_detail \t\ttext , ")
				.append("\tcurr_update_time  \tinteger, ")
				.append("\tnew_code \t\t\tinteger , ")
				.append("\tnew_name  \t\t\ttext , ")
				.append("\tnew_size  \t\t\tinteger , ")
				.append("\tnew_detail \t\t\ttext , ")
				.append("\tnew_update_time  \tinteger ")
				.append(" ) ")
				.toString();
	}

	/**
	 * 第一个版本升级
	 * @param sqLiteDatabase
	 */
	private void upgradeFromVersion1(SQLiteDatabase sqLiteDatabase) {
		// Reached only when the stored version is exactly 1. The DELETE empties t_setup but keeps
		// the table itself.
		sqLiteDatabase.execSQL(" DELETE FROM t_setup "); 
		
		// Dropping and re-creating t_hzuser_bind discards any stored bindings and gives the table
		// the current column set.
		sqLiteDatabase.execSQL(" DROP TABLE IF  EXISTS t_hzuser_bind ");
		sqLiteDatabase.execSQL(this.hzUserBindTableSql());
		
		// A file at version 1 is also below the 140512001 threshold, so onUpgrade calls
		// createIndexes again in its next step. That second pass adds nothing, because every
		// statement has IF NOT EXISTS.
		this.createIndexes(sqLiteDatabase);
	}

	/**
	 * 重建新闻、快速发帖条目、发帖失败及交通类型表
	 * @param sqLiteDatabase
	 */
	private void upgradeSchema140515(SQLiteDatabase sqLiteDatabase) {
		// Runs for stored versions up to 140515001. Each drop comes before its CREATE because the
		// CREATE texts have no IF NOT EXISTS and would throw on an existing table. All rows in the
		// four tables are lost.
		sqLiteDatabase.execSQL(" DROP TABLE IF  EXISTS t_news ");
		sqLiteDatabase.execSQL(this.newsTableSql());
		sqLiteDatabase.execSQL(" DROP TABLE IF  EXISTS t_fast_publish_item ");
		sqLiteDatabase.execSQL(this.fastPublishItemTableSql());
		sqLiteDatabase.execSQL(" DROP TABLE IF  EXISTS t_post_publish_fail ");
		sqLiteDatabase.execSQL(this.postPublishFailTableSql());
		
		// t_traffic_type is rebuilt the same way. None of the four tables refers to another, so
		// the order of the pairs does not matter.
		sqLiteDatabase.execSQL(" DROP TABLE IF  EXISTS t_traffic_type ");
		sqLiteDatabase.execSQL(this.trafficTypeTableSql());
	}
	
	/**
	 * 常用路线SQL
	 * @return
	 */
	private String oftenRouteDetailTableSql() {
		// Each row is the child of a t_often_route_main row through often_id and the parent of
		// t_often_route_notice rows through detail_id. Times are stored as text, but create_time
		// and update_time are integers. onCreate is the only builder.
		return new StringBuffer()
				.append(" CREATE TABLE t_often_route_detail( ")
				
				.append("\tdetail_id \t\t\ttext primary key not null, ")
				.append("\toften_id \t\t\ttext,")
				.append(" \tcity_code \t\t\tinteger,")
				.append("\ttravel_way \t\t\tinteger, ")
				
				.append("\troute_code \t\t\tinteger, ")
				.append("\tgoback_type \t\tinteger, ")
				.append("\troute_name \t\t\ttext , ")
				.append("\tstart_station \t\ttext, ")
				.append("\tend_station \t\ttext, ")
				.append("\tstart_time \t\t\ttext, ")
				.append("\tend_time \t\t\ttext, ")
				.append("\ttransfer_flag \t\tinteger, ")
				
				.append("\tdeparture \t\t\ttext, ")
				.append("\tdestination \t\ttext, ")
				.append("\ts_departure \t\ttext, ")
				.append("\ts_destination \t\ttext, ")
				
				.append("\tcreate_time \t\tinteger, ")
				.append("\tupdate_time \t\tinteger ")
				
				.append(" ) ")
				.toString();
	}

	/**
	 * 重建帖子表
	 * @param sqLiteDatabase
	 */
	private void recreatePostTable(SQLiteDatabase sqLiteDatabase) {
		// Runs for stored versions up to 140531001. t_post comes back empty, with the columns from
		// postTableSql.
		sqLiteDatabase.execSQL(" DROP TABLE IF  EXISTS t_post ");
		sqLiteDatabase.execSQL(this.postTableSql());
	}
	
	/**
	 * 常用路线通知SQL
	 * @return
	 */
	private String oftenRouteNoticeTableSql() {
		// detail_id ties each notice to a t_often_route_detail row and is indexed as
		// i_orn_detail_id. notice_id is the text primary key, so a repeated id is rejected. Only
		// onCreate builds this table.
		return new StringBuffer()
				.append(" CREATE TABLE t_often_route_notice( ")
				
				.append("\tnotice_id \t\t\ttext primary key not null, ")
				.append("\tdetail_id \t\t\ttext,")
				.append("    seq \t\t\t\tinteger, ")
				.append("\tstation \t\t\ttext , ")
				.append("\tstatus \t\t\t\tinteger,")
				.append("\tcreate_time \t\tinteger, ")
				.append("\tupdate_time \t\tinteger, ")
				.append("\tsync\t \t\t\tinteger ")
				
				.append(" ) ")
				.toString();
	}
	
	/**
	 * 重建路况举报及话题表
	 * @param sqLiteDatabase
	 */
	private void recreateRouteReportAndTopicTables(SQLiteDatabase sqLiteDatabase) {
		// Rebuilds three tables from their current text. The rebuilt t_community_topic_post
		// already has every column that communityTopicPostTableSql lists, level included. That is
		// why upgradeIntegral later wraps its ALTER adding level in a try block.
		sqLiteDatabase.execSQL(" DROP TABLE IF  EXISTS t_route_report ");
		sqLiteDatabase.execSQL(this.routeReportTableSql());
		sqLiteDatabase.execSQL(" DROP TABLE IF  EXISTS t_community_topic ");
		sqLiteDatabase.execSQL(this.communityTopicTableSql());
		sqLiteDatabase.execSQL(" DROP TABLE IF  EXISTS t_community_topic_post ");
		sqLiteDatabase.execSQL(this.communityTopicPostTableSql());
	}
	
	/**
	 * 服务站通知SQL
	 * @return
	 */
	private String stationNoticeListTableSql() {
		// notice_id is the primary key, and user_id is indexed as i_snl_user_id. Built by
		// onCreate, and rebuilt empty by recreateStationNoticeTable.
		return new StringBuffer()
				.append(" CREATE TABLE t_station_notice_list( ")
				
				.append("\tnotice_id \t\t\ttext primary key not null, ")
				.append("\tuser_id \t\t\ttext,")
				.append("\ttravel_way \t\t\tinteger, ")
				.append("    city_code \t\t\tinteger, ")
				.append("    city_name \t\t\ttext, ")
				.append("    city_pinyin \t\ttext, ")
				.append("\troute_code\t\t\tinteger, ")
				.append("\troute_name\t\t\ttext, ")
				.append("\troute_start_name\ttext, ")
				.append("\troute_end_name\t\ttext, ")
				.append("\tgoback_type\t\t\tinteger, ")
				
				.append("\tstation_seq \t\tinteger, ")
				.append("\tstation_name \t\ttext, ")
				.append("    lng \t\t\t\tinteger, ")
				.append("    lat \t\t\t\tinteger, ")
				.append("\tstatus \t\t\t\tinteger, ")
				.append("\tcreate_time \t\tinteger ")
				
				.append(" ) ")
				.toString();
	}

	/**
	 * @Description: 升级社区模块数据库
	 * @param sqLiteDatabase 
	 */
	private void upgradeCommunityTables(SQLiteDatabase sqLiteDatabase) {
		// 重建帖子表
		sqLiteDatabase.execSQL(" DROP TABLE IF  EXISTS t_community_topic_post ");
		// Both topic tables come back empty, with the current layout.
		sqLiteDatabase.execSQL(this.communityTopicPostTableSql());
		sqLiteDatabase.execSQL(" DROP TABLE IF  EXISTS t_community_topic ");
		sqLiteDatabase.execSQL(this.communityTopicTableSql());
		// 增加用户社区发帖数
		sqLiteDatabase.execSQL(" ALTER TABLE t_login_user ADD community_post_count integer ");
		// The ALTER just above is outside any try block. If t_login_user already has
		// community_post_count, the exception leaves this method and the whole upgrade rolls back.
		int rows = 0;
		try {
			// SELECT count(0) returns exactly one row, so the loop reads it once. rows ends up as
			// the number of stored users, or stays 0 when the query throws.
			Cursor cursor = sqLiteDatabase.rawQuery(" SELECT count(0) FROM t_login_user ", null);
			while (cursor.moveToNext()) {
				rows = cursor.getInt(0);
			}
			// The newly added column holds NULL in existing rows, and this sets it to 0. With no
			// users the UPDATE would change nothing, so the count only skips a no-op statement.
			if (rows > 0) {
				sqLiteDatabase.execSQL(" UPDATE t_login_user SET  community_post_count = 0 ");
			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		} catch (Exception e) {
			// A failure in the count or the update is logged with an empty message and ignored.
			// The migration then goes on, and the column may stay NULL.
			LogUtil.logError("AppDBHelper", "", e);
		}
		
		sqLiteDatabase.execSQL("  DROP TABLE IF  EXISTS t_community_revelation_type  ");
		// t_community_revelation_type is rebuilt last; it does not depend on the steps above.
		sqLiteDatabase.execSQL(this.communityRevelationTypeTableSql());
	}

	/**
	 * 帖子列表SQL
	 * @return
	 */
	private String postTableSql() {
		// Built by onCreate and rebuilt by recreatePostTable. There is no primary key, so the same
		// post_id can be stored any number of times, for example under different page_code or
		// curr_user_id values. createIndexes indexes four of these columns.
		return new StringBuffer()
				.append(" CREATE TABLE t_post (  ")
				.append(" \tpage_code \t\t\tinteger , ")
				.append(" \tcurr_user_id \t\ttext , ")
				.append(" \tpost_id \t\t\tinteger , ")
				.append(" \tuser_id \t\t\ttext , ")
				.append("\tup_id\t\t\t\ttext, ")
				.append(" \tnick_name \t\t\ttext , ")
				.append(" \thead_img \t\t\ttext , ")
				.append(" \tsex \t\t\t\tinteger , ")
				.append(" \tbirthday \t\t\ttext , ")
				.append(" \tprofession \t\t\ttext , ")
				.append(" \tcity_code \t\t\tinteger , ")
				.append(" \troute_code \t\t\tinteger , ")
				.append(" \troute_name \t\t\ttext , ")
				.append(" \tgoback_type \t\tinteger , ")
				.append(" \ttravel_way \t\t\tinteger , ")
				.append(" \ttravel_way_view \ttext , ")
				.append(" \ttravel_type \t\tinteger , ")
				.append(" \ttravel_type_view \ttext , ")
				.append(" \tpost_type \t\t\tinteger , ")
				.append(" \tpost_type_view \t\ttext , ")
				.append(" \tcontent \t\t\ttext , ")
				.append(" \tcontent_type \t\tinteger , ")
				.append(" \tcontent_type_view \ttext , ")
				.append(" \timage_path \t\t\ttext , ")
				.append(" \timage_url \t\t\ttext , ")
				.append(" \tstation \t\t\ttext , ")
				.append(" \tpublish_address \ttext , ")
				.append(" \tbrowse_count \t\tinteger , ")
				.append(" \tcomment_count \t\tinteger , ")
				.append(" \tpraise_good_count \tinteger , ")
				.append(" \tpraise_bad_count \tinteger , ")
				.append(" \tshare_count \t\tinteger , ")
				.append(" \tstatus \t\t\t\tinteger , ")
				.append(" \tpraise_type \t\tinteger , ")
				.append(" \textension\t\t\ttext\t, ")
				.append(" \tcity_name\t\t\ttext\t, ")
				.append(" \thot_seq\t\t\t\tinteger\t, ")
				.append(" \tcreate_time \t\tinteger ")
				.append(" ) ")
				.toString();
	}
	
	/**
	 * 重建服务站通知表
	 * @param sqLiteDatabase
	 */
	private void recreateStationNoticeTable(SQLiteDatabase sqLiteDatabase) {
		// Runs for stored versions up to 140707001; all stored notices are discarded.
		sqLiteDatabase.execSQL(" DROP TABLE IF  EXISTS t_station_notice_list ");
		sqLiteDatabase.execSQL(this.stationNoticeListTableSql());
	}
	
	/**
	 * 帖子发送失败列表SQL
	 * @return
	 */
	private String postPublishFailTableSql() {
		// Repeats most t_post columns and adds send_id, image_location, station fields, score,
		// condition_ids and share_plat_name. Like t_post it has no key, so nothing makes send_id
		// unique. Rebuilt by upgradeSchema140515.
		return new StringBuffer()
				.append(" CREATE TABLE t_post_publish_fail (  ")
				.append(" \tsend_id \t\t\ttext , ")
				.append(" \tpage_code \t\t\tinteger , ")
				.append(" \tpost_id \t\t\tinteger , ")
				.append(" \tuser_id \t\t\ttext , ")
				.append("\tup_id\t\t\t\ttext, ")
				.append(" \tnick_name \t\t\ttext , ")
				.append(" \thead_img \t\t\ttext , ")
				.append(" \tsex \t\t\t\tinteger , ")
				.append(" \tbirthday \t\t\ttext , ")
				.append(" \tprofession \t\t\ttext , ")
				.append(" \tcity_code \t\t\tinteger , ")
				.append(" \troute_code \t\t\tinteger , ")
				.append(" \troute_name \t\t\ttext , ")
				.append(" \tgoback_type \t\tinteger , ")
				.append(" \ttravel_way \t\t\tinteger , ")
				.append(" \ttravel_way_view \ttext , ")
				.append(" \ttravel_type \t\tinteger , ")
				.append(" \ttravel_type_view \ttext , ")
				.append(" \tpost_type \t\t\tinteger , ")
				.append(" \tpost_type_view \t\ttext , ")
				.append(" \tcontent \t\t\ttext , ")
				.append(" \tcontent_type \t\tinteger , ")
				.append(" \tcontent_type_view \ttext , ")
				.append(" \timage_path \t\t\ttext , ")
				.append(" \timage_url \t\t\ttext , ")
				.append(" \timage_location \t\ttext , ")
				.append(" \tstation_seq \t\tinteger , ")
				.append(" \tstation_code \t\tinteger , ")
				.append(" \tstation_name \t\ttext , ")
				.append(" \tpublish_address \ttext , ")
				.append(" \tscore \t\t\t\tinteger , ")
				.append(" \tcondition_ids \t\ttext , ")
				.append(" \tshare_plat_name \ttext , ")
				.append(" \tstatus \t\t\t\tinteger , ")
				.append(" \textension\t\t\ttext\t, ")
				.append(" \tcreate_time \t\tinteger ")
				.append(" ) ")
				.toString();
	}

	/**
	 * 订制通道表SQL
	 * @return
	 */
	private String communityRevelationTypeTableSql() {
		// Built by onCreate and rebuilt at the end of upgradeCommunityTables, both from this text.
		// The table has no key.
		return new StringBuffer()
				.append(" CREATE TABLE t_community_revelation_type (  ")
				.append(" \tuser_id \t\ttext , ")
				.append(" \tid \t\t\t\tinteger, ")
				.append(" \tseq \t\t\tinteger, ")
				.append(" \tname \t\t\ttext, ")
				.append(" \tstatus \t\t\tinteger,  ")
				.append(" \tcreate_time \tinteger  ")
				.append(" ) ")
				.toString();
	}

	/**
	 * 升级报警密码及公交卡表
	 * @param sqLiteDatabase
	 */
	private void upgradeAlarmAndBusCards(SQLiteDatabase sqLiteDatabase) {
		// 报警密码
		sqLiteDatabase.execSQL(" DROP TABLE IF  EXISTS t_alarm_pwd ");
		// i_user_id is issued right after the rebuild because dropping t_alarm_pwd also removed
		// its index. createIndexes issues the same statement, and IF NOT EXISTS lets the two calls
		// coexist.
		sqLiteDatabase.execSQL(this.alarmPwdTableSql());
		sqLiteDatabase.execSQL("" 
				+ " CREATE INDEX IF NOT EXISTS i_user_id \t\tON t_alarm_pwd ('user_id'); ");
		
		// 公交卡表
		sqLiteDatabase.execSQL(" DROP TABLE IF  EXISTS t_bus_card ");
		// Both bus card tables are dropped before either is created, because neither CREATE text
		// has IF NOT EXISTS.
		sqLiteDatabase.execSQL(" DROP TABLE IF  EXISTS t_bus_card_consumption ");
		sqLiteDatabase.execSQL(this.busCardTableSql());
		// Stored cards and their consumption rows are discarded for files at or below 140805001.
		sqLiteDatabase.execSQL(this.busCardConsumptionTableSql());
	}
	
	/**
	 * Title: busCardTableSql
	 * Description: 公交卡表
	 * @return 
	 */
	private String busCardTableSql() {
		// card_id is a plain integer column, not a key. Built by onCreate and rebuilt by
		// upgradeAlarmAndBusCards.
		return new StringBuffer()
				.append(" CREATE TABLE t_bus_card (  ")
				.append(" \tcard_id \t\t\tinteger, ")
				.append(" \tcard_no \t\t\ttext, ")
				.append(" \tuser_id \t\t\ttext, ")
				.append(" \tcity_code \t\t\tinteger, ")
				.append(" \tcard_type \t\t\tinteger, ")
				.append(" \tbalance \t\t\tinteger, ")
				.append(" \tconsumption_time \tinteger, ")
				.append(" \tvalidity_time \t\tinteger, ")
				.append(" \tstatus \t\t\t\tinteger, ")
				.append(" \tremark \t\t\t\ttext, ")
				.append(" \tupdate_time \t\t\tinteger ")
				.append(" ) ")
				.toString();
	}
	
	/**
	 * 公交卡明细
	 * @return
	 */
	private String busCardConsumptionTableSql() {
		// Each row names its card through card_id. No link to t_bus_card is declared, so deleting
		// a card leaves its rows behind.
		return new StringBuffer()
				.append(" CREATE TABLE t_bus_card_consumption (  ")
				.append(" \tid \t\t\t\t\tinteger, ")
				.append(" \tcard_id \t\t\tinteger, ")
				.append(" \tbf_balance \t\t\tinteger, ")
				.append(" \tbalance \t\t\tinteger, ")
				.append(" \ttype \t\t\t\tinteger, ")
				.append(" \trecharge \t\t\tinteger, ")
				.append(" \tconsumption \t\tinteger, ")
				.append(" \tbf_consumption_time integer, ")
				.append(" \tconsumption_time \tinteger, ")
				.append(" \tremark \t\t\t\ttext, ")
				.append(" \tcreate_time \t\tinteger ")
				.append(" ) ")
				.toString();
	}
	
	/**
	 * 报警密码表
	 * @return
	 */
	private String alarmPwdTableSql() {
		// Three columns. user_id carries the index i_user_id but no uniqueness, so one user can
		// have several rows.
		return new StringBuffer()
				.append(" CREATE TABLE t_alarm_pwd (")
				.append(" \tuser_id \t\ttext,")
				.append(" \tpwd \t\t\ttext,")
				.append(" \tupdate_time \tinteger")
				.append(" ) ")
				.toString();
	}
	
	/**
	 * 动态
	 * @return
	 */
	private String userDynamicTableSql() {
		// Only onCreate builds this table. It mixes snake_case names (curr_user_id, source_id)
		// with camelCase ones (headImg, nickName, typeName), and queries have to use the names
		// exactly as written here.
		return new StringBuffer()
				.append(" CREATE TABLE t_user_dynamic (  ")
				.append("\tid\t\t\t\tinteger, ")
				.append(" \tcurr_user_id \ttext , ")
				.append(" \tuser_id \t\ttext , ")
				.append(" \theadImg \t\ttext , ")
				.append(" \tnickName \t\ttext , ")
				
				.append(" \ttype \t\t\tinteger , ")
				.append(" \ttypeName \t\ttext , ")
				.append(" \tsource_id \t\ttext , ")
				.append(" \timage_id \t\ttext , ")
				
				.append(" \tcontent \t\ttext , ")
				.append(" \tremark \t\t\ttext , ")
				.append(" \tcreate_time \tinteger ")
				.append(" ) ")
				.toString();
	}
	
	/**
	 * Title: userUpdownTableSql
	 * Description: 用户搭车记录表
	 * @return 
	 */
	private String userUpdownTableSql() {
		// Two parallel groups of columns, up_* and down_*, each with station seq, code, name, lng,
		// lat, location type and time. run_time, distance and status are outside both groups. Only
		// onCreate builds this table.
		return new StringBuffer()
				.append(" CREATE TABLE t_user_updown (  ")
				
				.append(" \tcurr_user_id \t\ttext , ")
				.append(" \tpage_code \t\t\tinteger , ")
				
				.append(" \tup_id\t\t\t\ttext , ")
				.append(" \tuser_id\t\t\t\ttext , ")
				
				.append(" \tcity_code\t\t\tinteger , ")
				.append(" \ttravel_way\t\t\tinteger , ")
				.append(" \troute_code\t\t\tinteger , ")
				.append(" \tgoback_type\t\t\tinteger , ")
				
				.append(" \tup_station_seq\t\tinteger , ")
				.append(" \tup_station_code\t\tinteger , ")
				.append(" \tup_station_name\t\ttext , ")
				.append(" \tup_lng\t\t\t\tinteger , ")
				.append(" \tup_lat\t\t\t\tinteger , ")
				.append(" \tup_loc_type\t\t\tinteger , ")
				.append(" \tup_time\t\t\t\tinteger , ")
				
				.append(" \tdown_station_seq\tinteger , ")
				.append(" \tdown_station_code\tinteger , ")
				.append(" \tdown_station_name\ttext , ")
				.append(" \tdown_lng\t\t\tinteger , ")
				.append(" \tdown_lat\t\t\tinteger , ")
				.append(" \tdown_loc_type\t\tinteger , ")
				.append(" \tdown_time\t\t\tinteger , ")
				
				.append(" \trun_time\t\t\tinteger , ")
				.append(" \tdistance\t\t\tinteger , ")
				
				.append(" \tstatus \t\t\t\tinteger ")
				
				.append(" ) ")
				.toString();
	}
	
	/**
	 * 重建新闻表及其索引
	 * @param sql
	 */
	private void recreateNewsTable(SQLiteDatabase sql) {
		// Runs for stored versions up to 140922001. Unlike the rebuild in upgradeSchema140515,
		// this one re-issues all three t_news indexes, since the drop removed them.
		sql.execSQL(" DROP TABLE IF  EXISTS t_news ");
		sql.execSQL(this.newsTableSql());
		
		sql.execSQL("" 
				+" CREATE INDEX IF NOT EXISTS i_news_id   ON t_news ('id'); ");
		sql.execSQL(""
				+" CREATE INDEX IF NOT EXISTS i_news_user_id   ON t_news ('user_id'); ");
		sql.execSQL(""
				+" CREATE INDEX IF NOT EXISTS i_news_page_code ON t_news ('page_code'); ");
	}
	
	/**
	 * Title: newsTableSql
	 * Description: 新闻表
	 * @return 
	 */
	private String newsTableSql() {
		// id is a plain integer, not a key, and is indexed as i_news_id. The last column has no
		// trailing comma, so a new column must be added before the closing parenthesis with a
		// comma after the previous column.
		return new StringBuffer()
				.append(" CREATE TABLE t_news (  ")
				.append(" \tid \t\t\t\tinteger , ")
				.append(" \tuser_id \t\ttext , ")
				.append(" \tpage_code \t\tinteger , ")
				.append(" \ttype \t\t\tinteger , ")
				.append(" \tstatus \t\t\tinteger , ")
				
				.append(" \ttitle \t\t\ttext , ")
				.append(" \ttitle_image \ttext , ")
				.append(" \tsketch \t\t\ttext , ")
				.append(" \tcontent \t\ttext , ")
				.append(" \tbe_from \t\ttext , ")
				
				.append(" \tcreate_time \tinteger, ")
				.append(" \tupdate_time \tinteger, ")
				.append(" \tpublish_time \tinteger, ")
				
				.append(" \thtml_url \t\ttext, ")
				.append(" \tvideo_url \t\ttext, ")
				.append(" \tvideo_image_url text ")
				
				.append(" ) ")
				.toString();
	}
	
	/**
	 * 重建位置分享及其明细表
	 * @param sql
	 */
	private void recreateUserShareLocTables(SQLiteDatabase sql) {
		// Both share tables are dropped before they are re-created, so the detail table loses
		// i_share_id and i_detail_id here. Every file reaching this step (141027001) is also at or
		// below 141223001, so recreateShareLocDetailTable runs later in the same upgrade and
		// restores them.
		sql.execSQL(" DROP TABLE IF  EXISTS t_user_share_loc ");
		sql.execSQL(" DROP TABLE IF  EXISTS t_user_share_loc_detail ");
		sql.execSQL(this.userShareLocTableSql());
		sql.execSQL(this.userShareLocDetailTableSql());
	}
	
	/**
	 * Title: userShareLocTableSql
	 * Description: 用户实时位置分享表
	 * @return 
	 */
	private String userShareLocTableSql() {
		// createTime and updateTime are camelCase, while the detail table uses create_time. type
		// is the last column, so it has no comma after it.
		return new StringBuffer()
				.append(" CREATE TABLE t_user_share_loc (")
				.append(" \tpage_code \tinteger, ")
				.append(" \tcurr_user_id \ttext, ")
				.append(" \tshare_id \tinteger, ")
				.append(" \tuser_id \ttext, ")
				.append(" \tnick_name \ttext, ")
				.append(" \thead_img \ttext, ")
				.append(" \tsignature \ttext, ")
				.append(" \tsex \t\tinteger, ")
				.append(" \tbirthday \ttext, ")
				.append(" \tprofession \tinteger, ")
				.append(" \trun_time \tinteger, ")
				.append(" \tdistance \tinteger, ")
				.append(" \tstatus \t\tinteger, ")
				.append(" \tcreateTime \tinteger, ")
				.append(" \tupdateTime \tinteger,")
				.append(" \ttype \t\tinteger")
				.append(" ) ")
				.toString();
	}
	
	/**
	 * Title: userShareLocDetailTableSql
	 * Description: 用户实时位置分享明细表
	 * @return 
	 */
	private String userShareLocDetailTableSql() {
		// Detail rows point at their share through share_id. share_id and detail_id are both
		// indexed, by createIndexes and by recreateShareLocDetailTable.
		return new StringBuffer()
				.append(" CREATE TABLE t_user_share_loc_detail (")
				.append(" \tpage_code \tinteger, ")
				.append(" \tuser_id \ttext, ")
				.append(" \tshare_id \tinteger, ")
				.append(" \tdetail_id \tinteger, ")
				
				.append("\topt_type\tinteger, ")
				.append(" \tup_id \t\ttext, ")
				.append(" \tstation_name text, ")
				.append(" \tlng \t\tinteger, ")
				.append(" \tlat \t\tinteger, ")
				.append(" \tshow_flag \tinteger, ")
				.append(" \tmsg \t\ttext, ")
				.append(" \trun_time \tinteger, ")
				.append(" \tdistance \tinteger, ")
				.append(" \trun_time_total\tinteger, ")
				.append(" \tdistance_total \tinteger, ")
				.append(" \tcreate_time \tinteger ")
				.append(" ) ")
				.toString();
	}
	
	/**
	 * 重建位置分享明细表及其索引
	 * @param sql
	 */
	private void recreateShareLocDetailTable(SQLiteDatabase sql) {
		// Runs for every stored version up to 141223001, rebuilding the table empty and putting
		// back its two indexes.
		sql.execSQL(" DROP TABLE IF  EXISTS t_user_share_loc_detail ");
		sql.execSQL(this.userShareLocDetailTableSql());
		
		sql.execSQL("" 
				+ " CREATE INDEX IF NOT EXISTS i_share_id   ON t_user_share_loc_detail ('share_id'); ");
		sql.execSQL("" 
				+ " CREATE INDEX IF NOT EXISTS i_detail_id  ON t_user_share_loc_detail ('detail_id'); ");
	}
	
	/**
	 * Title: newActivityTableSql
	 * Description: 新活动
	 * @return 
	 */
	private String newActivityTableSql() {
		// id is indexed under the name i_id. Built by onCreate and rebuilt by
		// recreateNewActivityTable.
		return new StringBuffer()
				.append(" CREATE TABLE t_new_activity (")
				.append(" \tpage_code \t\tinteger, ")
				.append(" \tuser_id \t\ttext, ")
				.append(" \tid \t\t\t\tinteger, ")
				.append(" \tnum\t\t\t\tinteger, ")
				.append(" \ttype \t\t\tinteger, ")
				.append(" \tseq \t\t\tinteger, ")
				.append("\tcity_code\t\tinteger, ")
				.append(" \ttitle \t\t\ttext, ")
				.append(" \tcontent \t\ttext, ")
				.append(" \tremark \t\t\ttext, ")
				.append(" \tstatus \t\t\tinteger, ")
				.append(" \tread_count \t\tinteger, ")
				.append(" \tpublish_time \tinteger, ")
				.append(" \tcreate_time \tinteger, ")
				.append(" \tupdate_time \tinteger ")
				
				.append(" ) ")
				.toString();
	}
	
	/**
	 * 重建新活动表及其索引
	 * @param sql
	 */
	private void recreateNewActivityTable(SQLiteDatabase sql) {
		// Runs for versions up to 150127001. It re-issues i_id because the drop took the index
		// away with the table.
		sql.execSQL(" DROP TABLE IF  EXISTS t_new_activity ");
		sql.execSQL(this.newActivityTableSql());
		
		sql.execSQL(""
				+ " CREATE INDEX IF NOT EXISTS i_id  ON t_new_activity ('id'); ");
	}
	
	/**
	 * Title: collectTableSql
	 * Description: 收藏表
	 * @return 
	 */
	private String collectTableSql() {
		// The full current layout. Older files reach it through ALTERs in upgradeCollectTable
		// (station_code, station_name) and upgradeCollectAndEvaluate (start_time through
		// sub_line_id), or through a rebuild. Those ALTERs throw on a column that already exists,
		// and their catch blocks then rebuild from this text.
		return new StringBuffer()
				.append(" CREATE TABLE t_collect (")
				.append("\tcity_code\t\t    integer, ")
				.append("\ttravel_way\t\t    integer, ")
				.append(" \tuser_id \t\t    text, ")
				.append(" \troute_code \t\t    integer, ")
				.append(" \troute_name \t\t    text, ")
				.append(" \tgoback_type \t\tinteger, ")
				.append(" \tstart_station \t\ttext, ")
				.append(" \tend_station \t\ttext, ")
				
				.append(" \tstation_code \t\tinteger, ")
				.append(" \tstation_seq \t\tinteger, ")
				.append(" \tstation_name \t\ttext, ")
				
				.append(" \ttravel_type     \tinteger, ")
				.append(" \ttype \t\t        integer, ")
				.append(" \tcreate_time \t\tinteger, ")
				
				.append(" \tstart_time \t\t\tinteger, ")
				.append(" \tend_time \t\t\tinteger,")
				.append(" \tstart_service_time \ttext,")
				.append(" \tend_service_time \ttext,")
				.append(" \tis_open \t\t\ttext,")
				.append(" \tsub_line_id \t\ttext")
				.append(" ) ")
				.toString();
	}
	
	/**
	 * Title: feedbackTableSql
	 * Description: 意见反馈
	 * @return 
	 */
	private String feedbackTableSql() {
		// Built by onCreate, then rebuilt empty by recreateCollectAndFeedback and again by
		// upgradeCollectTable.
		return new StringBuffer()
				.append(" CREATE TABLE t_feedback (")
				.append(" \tid \t\t            integer, ")
				.append(" \tuser_id \t\t    text, ")
				.append(" \tnick_name \t\t\ttext, ")
				.append(" \thead_img \t\t\ttext, ")
				.append(" \tsignature \t\t\ttext, ")
				.append(" \tsex \t\t\t\tinteger, ")
				.append("\tcity_code\t\t    integer, ")
				.append(" \ttype \t\t\t\tinteger, ")
				.append(" \tcontent \t\t    text, ")
				.append(" \timage_id \t\t    text, ")
				.append(" \tnew_reply_count\t\tinteger, ")
				.append(" \tcreate_time \t\tinteger, ")
				.append(" \tupdate_time \t\tinteger ")
				.append(" ) ")
				.toString();
	}
	
	/**
	 * Title: busSearchHisTableSql
	 * Description: 公交查询历史记录
	 * @return 
	 */
	private String busSearchHisTableSql() {
		// longitude and latitude are text here, not the integer lng and lat used in other tables.
		// Built by onCreate and rebuilt by upgradeIntegral.
		return new StringBuffer()
				.append(" CREATE TABLE t_bus_search_his (")
				.append(" \tcity_code \t\t\tinteger, ")
				.append(" \ttravel_way \t\t    integer, ")
				.append(" \tlongitude \t\t    text, ")
				.append(" \tlatitude\t\t\ttext, ")
				.append(" \tname \t\t\t\ttext, ")
				.append(" \tcreate_time \t\tinteger ")
				.append(" ) ")
				.toString();
	}
	
	/**
	 * Title: busSearchHisDesTableSql
	 * Description: 公交目的地查询历史
	 * @return 
	 */
	private String busSearchHisDesTableSql() {
		// Same column list as t_bus_search_his, in a separate table. Built by onCreate and rebuilt
		// by upgradeCollectAndEvaluate.
		return new StringBuffer()
				.append(" CREATE TABLE t_bus_search_his_des (")
				.append(" \tcity_code \t\t\tinteger, ")
				.append(" \ttravel_way \t\t    integer, ")
				.append(" \tlongitude \t\t    text, ")
				.append(" \tlatitude\t\t\ttext, ")
				.append(" \tname \t\t\t\ttext, ")
				.append(" \tcreate_time \t\tinteger ")
				.append(" ) ")
				.toString();
	}
	
	/**
	 * Title: integralListTableSql
	 * Description: 积分历史列表
	 * @return 
	 */
	private String integralListTableSql() {
		// No key or constraint, so nothing checks that bf_total, num and curr_total agree. Rebuilt
		// empty by upgradeIntegral.
		return new StringBuffer()
				.append(" CREATE TABLE t_integral_list (")
				.append(" \tuser_id \t\t\ttext, ")
				.append(" \tid \t\t \t\t    integer, ")
				.append(" \tcreate_time \t\tinteger, ")
				.append(" \trule_type\t\t\tinteger, ")
				.append(" \tbill_type \t\t\tinteger, ")
				.append(" \tnum \t\t\t\tinteger, ")

				.append(" \tbf_total\t\t\tinteger, ")
				.append(" \trule_type_name \t\ttext, ")
				.append(" \tcurr_total\t\t\tinteger, ")
				.append(" \texplain \t\t\ttext, ")
				.append(" \tsource_id \t\t    integer ")
				.append(" ) ")
				.toString();
	}
	
	/**
	 * Title: evaluateListTableSql
	 * Description: 评论列表
	 * @return 
	 */
	private String evaluateListTableSql() {
		// Every column after page_code is camelCase (currUserId, routeCode, praiseGoodCount),
		// unlike most tables here. Rebuilt empty by upgradeCollectAndEvaluate.
		return new StringBuffer()
				.append(" CREATE TABLE t_evaluate_list (")
				.append(" \tpage_code \t\t\tinteger, ")
				.append(" \tcurrUserId \t\t\ttext, ")
				.append(" \tuserId \t\t \t\ttext, ")
				.append(" \tcityCode \t\t\tinteger, ")
				.append(" \ttravelWay\t\t\tinteger, ")
				.append(" \trouteCode \t\t\tinteger, ")
				.append(" \tgoBackType \t\t\tinteger, ")
				.append(" \tstationCode\t\t\tinteger, ")
				.append(" \tcurrStationCode \tinteger, ")
				.append(" \tcontent\t\t\t\ttext, ")
				.append(" \tcreateTime \t\t\tinteger, ")
				.append(" \tdetail \t\t   \t\ttext, ")
				.append(" \timageId \t\t    text, ")
				.append(" \theadImg \t\t    text, ")
				.append(" \tnickName \t\t    text, ")
				.append(" \tid \t\t   \t\t\tinteger, ")
				.append(" \tpraiseGoodCount \tinteger, ")
				.append(" \tscore \t\t    \tinteger, ")
				.append(" \tpraiseType \t\t    integer ")
				.append(" ) ")
				.toString();
	}
	
	/**
	 * 重建收藏及反馈表
	 * @param sql
	 */
	private void recreateCollectAndFeedback(SQLiteDatabase sql) {
		// Runs for stored versions up to 150612001 and builds t_collect with every current column.
		// upgradeCollectTable runs next for the same files, and its ALTERs then meet columns that
		// already exist.
		sql.execSQL(" DROP TABLE IF  EXISTS t_collect ");
		sql.execSQL(this.collectTableSql());
		
		sql.execSQL(" DROP TABLE IF  EXISTS t_feedback ");
		sql.execSQL(this.feedbackTableSql());
	}
	
	/**
	 * 升级收藏表（增加站点字段），重建反馈表
	 * @param sql
	 */
	private void upgradeCollectTable(SQLiteDatabase sql) {
		// rows becomes 1 when sqlite_master lists a table named t_collect and 0 otherwise. It also
		// stays 0 when the query throws, which leads to the plain CREATE branch.
		int rows = 0;
		// collect
		try {
			Cursor cursor = sql.rawQuery(" SELECT count(0) c FROM sqlite_master  WHERE type ='table' AND name ='t_collect'", null);
			while (cursor.moveToNext()) {
				rows = cursor.getInt(0);
			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		} catch (Exception e) {
			LogUtil.logError("AppDBHelper", "", e);
		}
		try {
			// Example: a file at 150612001 or lower has just had t_collect rebuilt with both
			// columns, so the first ALTER throws and the catch rebuilds the table. For a file
			// above that threshold, the ALTERs run against the table the file already had, and its
			// rows are kept.
			if (rows > 0) {
				sql.execSQL(" ALTER TABLE t_collect ADD station_code integer ");
				sql.execSQL(" ALTER TABLE t_collect ADD station_name text ");
			} else {
				// Reached only when no t_collect exists, so a plain CREATE cannot collide with
				// one.
				sql.execSQL(this.collectTableSql());
			}
		} catch (Exception e) {
			// Any ALTER or CREATE failure ends up here, and the table is dropped and rebuilt from
			// collectTableSql, losing its rows. These two statements are outside the try, so a
			// failure in them rolls back the migration.
			LogUtil.logError("AppDBHelper", "", e);
			sql.execSQL("DROP TABLE IF  EXISTS t_collect ");
			sql.execSQL(this.collectTableSql());
		}
		
		// t_feedback is rebuilt here as well, even for files whose previous step already rebuilt
		// it; the second rebuild just empties it again.
		sql.execSQL(" DROP TABLE IF  EXISTS t_feedback ");
		sql.execSQL(this.feedbackTableSql());
	}
	
	/**
	 * Title: fastPublishItemTableSql
	 * Description: 快速发帖条目表
	 * @return 
	 */
	private String fastPublishItemTableSql() {
		// Built by onCreate and rebuilt empty by upgradeSchema140515; the table has no key.
		return new StringBuffer()
				.append(" CREATE TABLE t_fast_publish_item (  ")
				.append(" \tid \t\t\t\tinteger , ")
				.append(" \tuser_id \t\ttext , ")
				.append(" \ttype \t\t\tinteger , ")
				.append(" \titem_type \t\tinteger , ")
				.append(" \tname \t\t\ttext ")
				.append(" ) ")
				.toString();
	}
	
	/**
	 * Title: trafficTypeTableSql
	 * Description: 交通类型表
	 * @return 
	 */
	private String trafficTypeTableSql() {
		// Built by onCreate and rebuilt empty by upgradeSchema140515.
		return new StringBuffer()
				.append(" CREATE TABLE t_traffic_type (  ")
				.append(" \tid \t\t\t\tinteger, ")
				.append(" \tuser_id \t\ttext , ")
				.append(" \ttype \t\t\tinteger , ")
				.append(" \tname \t\t\ttext ")
				.append(" ) ")
				.toString();
	}
	
	/**
	 * 升级积分相关表
	 * @param sql
	 */
	private void upgradeIntegral(SQLiteDatabase sql) {
		// Logs a fixed marker at error level when this step starts.
		LogUtil.logErrorSimple("AppDBHelper", " <<<<<<   \u66f4\u65b0\u6570\u636e\u5e93....");
		
		// All three tables are dropped first and then created. They do not depend on each other;
		// what matters is only that each drop comes before its CREATE.
		sql.execSQL(" DROP TABLE IF  EXISTS t_report_list ");
		sql.execSQL(" DROP TABLE IF  EXISTS t_bus_search_his ");
		sql.execSQL(" DROP TABLE IF  EXISTS t_integral_list ");
		
		// t_report_list is created here with image_id already present. So for any file that passes
		// this step, the ALTER in upgradeReportList throws and that method falls back to a
		// rebuild.
		sql.execSQL(this.reportListTableSql());
		sql.execSQL(this.busSearchHisTableSql());
		sql.execSQL(this.integralListTableSql());
		
		// 用户表
		sql.execSQL(" ALTER TABLE t_login_user ADD  integral  integer ");
		// These five ALTERs are not guarded. If t_login_user already has any of these columns, the
		// exception escapes and the whole upgrade rolls back.
		sql.execSQL(" ALTER TABLE t_login_user ADD  lack_integral integer ");
		sql.execSQL(" ALTER TABLE t_login_user ADD  sign_in integer ");
		sql.execSQL(" ALTER TABLE t_login_user ADD  opt_integral integer ");
		sql.execSQL(" ALTER TABLE t_login_user ADD  level integer ");
		
		// 初始化用户积分相关字段
		try {
			// count(0) returns one row. This rows variable is local to the try block and separate
			// from the one in the block below.
			Cursor cursor = sql.rawQuery(" SELECT count(0) FROM t_login_user ", null);
			int rows = 0;
			while (cursor.moveToNext()) {
				rows = cursor.getInt(0);
			}
			if (rows > 0) {
				// Sets the new columns from NULL to 0 for every stored user. community_post_count
				// is set to 0 in the same statement.
				sql.execSQL(" UPDATE t_login_user SET  community_post_count = 0 , integral = 0 , lack_integral = 0 , sign_in = 0 , opt_integral = 0 , level = 0");
			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		} catch (Exception e) {
			LogUtil.logError("AppDBHelper", "", e);
		}
		
		// 社区帖子表
		try {
			// Guarded by its own try block. When an earlier step of the same run rebuilt
			// t_community_topic_post, as upgradeCommunityTables does for files at or below
			// 140628001, the table already has level; the duplicate-column error is then logged
			// and passed over.
			sql.execSQL(" ALTER TABLE t_community_topic_post ADD  level integer ");
		} catch (Exception e) {
			LogUtil.logError("AppDBHelper", "", e);
		}
		
		try {
			// Counts the stored posts and, if there are any, sets level to 1 on every row, whether
			// the column was just added or already existed.
			Cursor cursor = sql.rawQuery(" SELECT count(0) FROM t_community_topic_post ", null);
			int rows = 0;
			while (cursor.moveToNext()) {
				rows = cursor.getInt(0);
			}
			if (rows > 0) {
				sql.execSQL(" UPDATE t_community_topic_post SET  level = 1");
			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		} catch (Exception e) {
			LogUtil.logError("AppDBHelper", "", e);
		}
	}
	
	/**
	 * Title: reportListTableSql
	 * Description: 举报列表
	 * @return 
	 */
	private String reportListTableSql() {
		// image_id is the last column. upgradeReportList adds it by ALTER to older files and falls
		// back to this text when that ALTER fails.
		return new StringBuffer()
				.append(" CREATE TABLE t_report_list (  ")
				.append("\tpage_code \t\t\tinteger, ")
				.append("\tid \t\t\t\t\tinteger, ")
				.append("\tstation_name \t\ttext, ")
				.append("\tseat  \t\t\t\ttext, ")
				.append("\tseat_view \t\t\ttext, ")
				.append(" \treport_type \t\tinteger , ")
				.append(" \treport_type_view \ttext , ")
				.append(" \tbus_no \t\t\t\ttext , ")
				.append(" \tbus_id \t\t\t\tinteger , ")
				.append(" \tcontent \t\t\ttext , ")
				.append(" \tvalid_count \t\tinteger , ")
				.append(" \tinvalid_count \t\tinteger , ")
				.append(" \tcomment_type \t\tinteger , ")

				.append(" \tcreate_time \t\tinteger , ")
				.append("\tcurr_station_name \ttext, ")
				.append("\texplain \t\t\ttext, ")
				
				.append("\tremark \t\t\t\ttext, ")
				.append("\tuser_id \t\t\ttext, ")
				.append("\tnick_name \t\t\ttext, ")
				.append("\thead_img \t\t\ttext, ")
				.append(" \tsex \t\t\t\tinteger, ")
				.append("\tprofession \t\t\ttext ,")
				
				.append("\tcity_code \t\t\tinteger, ")
				.append("\ttravel_way \t\t\tinteger, ")
				.append(" \troute_code \t\t\tinteger, ")
				.append("\tgoBack_type \t\tinteger, ")
				.append("    image_id            text  ")
				.append(" ) ")
				.toString();
	}
	
	/**
	 * 重建位置分享表
	 * @param sql
	 */
	private void recreateUserShareLocTable(SQLiteDatabase sql) {
		// Runs for versions up to 150814001. Only the parent share table is rebuilt here;
		// t_user_share_loc_detail and its indexes are left as they are.
		sql.execSQL(" DROP TABLE IF  EXISTS t_user_share_loc ");
		sql.execSQL(this.userShareLocTableSql());
	}
	
	/**
	 * 升级收藏表，重建公交目的地查询历史及评论列表
	 * @param sql
	 */
	private void upgradeCollectAndEvaluate(SQLiteDatabase sql) {
		// Same existence check as in upgradeCollectTable: rows is 1 if t_collect exists and 0
		// otherwise, including when the query fails.
		int rows = 0;
		// collect
		try {
			Cursor cursor = sql.rawQuery(" SELECT count(0) c FROM sqlite_master  WHERE type ='table' AND name ='t_collect'", null);
			while (cursor.moveToNext()) {
				rows = cursor.getInt(0);
			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		} catch (Exception e) {
			LogUtil.logError("AppDBHelper", "", e);
		}
		try {
			// If any of the six ALTERs throws, the catch drops and rebuilds t_collect. That
			// happens when an earlier step of this run already built the full layout, for example
			// for files at or below 150612001. Columns added by ALTERs before the failing one are
			// thrown away with the table.
			if (rows > 0) {
				sql.execSQL(" ALTER TABLE t_collect ADD start_time integer ");
				sql.execSQL(" ALTER TABLE t_collect ADD end_time integer ");
				sql.execSQL(" ALTER TABLE t_collect ADD start_service_time text ");
				sql.execSQL(" ALTER TABLE t_collect ADD end_service_time text ");
				sql.execSQL(" ALTER TABLE t_collect ADD is_open text ");
				sql.execSQL(" ALTER TABLE t_collect ADD sub_line_id text ");
			} else {
				sql.execSQL(this.collectTableSql());
			}
		} catch (Exception e) {
			// The fallback drop and create are outside the try, so an error in them rolls back the
			// upgrade.
			LogUtil.logError("AppDBHelper", "", e);
			sql.execSQL("DROP TABLE IF  EXISTS t_collect ");
			sql.execSQL(this.collectTableSql());
		}
		
		// busSearchHisDes
		sql.execSQL(" DROP TABLE IF  EXISTS t_bus_search_his_des ");
		// t_bus_search_his_des and t_evaluate_list are rebuilt without any condition after the
		// t_collect handling, and their rows are discarded.
		sql.execSQL(this.busSearchHisDesTableSql());
		
		// 评论列表
		sql.execSQL(" DROP TABLE IF  EXISTS t_evaluate_list ");
		sql.execSQL(this.evaluateListTableSql());
	}
	
	/**
	 * 升级举报列表（增加图片字段），重建收藏表
	 * @param sql
	 */
	private void upgradeReportList(SQLiteDatabase sql) {
		// Checks sqlite_master for t_report_list. Any file that went through upgradeIntegral
		// (threshold 150720001) already has image_id, so the ALTER below throws and the catch
		// rebuilds the table.
		int rows = 0;
		try {
			Cursor cursor = sql.rawQuery(" SELECT count(0) c FROM sqlite_master  WHERE type ='table' AND name ='t_report_list'", null);
			while (cursor.moveToNext()) {
				rows = cursor.getInt(0);
			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		} catch (Exception e) {
			LogUtil.logError("AppDBHelper", "", e);
		}
		try {
			// When the table exists and lacks image_id, the single ALTER keeps its rows. Otherwise
			// the table is created or rebuilt empty.
			if (rows > 0) {
				sql.execSQL(" ALTER TABLE t_report_list ADD image_id text ");
			} else {
				sql.execSQL(this.reportListTableSql());
			}
		} catch (Exception e) {
			LogUtil.logError("AppDBHelper", "", e);
			sql.execSQL("DROP TABLE IF  EXISTS t_report_list ");
			sql.execSQL(this.reportListTableSql());
		}
		
		// collect
		sql.execSQL(" DROP TABLE IF  EXISTS t_collect ");
		// t_collect is rebuilt empty here without any condition, so rows kept by the ALTER paths
		// of earlier steps are cleared for files at or below 150930001.
		sql.execSQL(this.collectTableSql());
	}
	
	/**
	 * 用户表增加设置密码及余额字段
	 * @param sql
	 */
	private void addLoginUserPwdFields(SQLiteDatabase sql) {
		// Not guarded: an existing set_pwd or money column makes the ALTER throw and rolls back
		// the upgrade. Existing users read NULL in both columns until those are written.
		sql.execSQL(" ALTER TABLE t_login_user  ADD set_pwd integer ");
		sql.execSQL(" ALTER TABLE t_login_user  ADD money integer ");
	}
	
	/**
	 * 升级用户表，重建聊天、帖子、爆料及邀请表
	 * @param sql
	 */
	private void upgradeChatAndVehicle(SQLiteDatabase sql) {
		// 用户表
		sql.execSQL(" ALTER TABLE t_login_user  ADD idcard_auth_status integer ");
		// The three user-table ALTERs run before any rebuild and are unguarded. A duplicate column
		// therefore stops the method before the chat tables are touched, and the whole upgrade
		// rolls back.
		sql.execSQL(" ALTER TABLE t_login_user  ADD invite_code text ");
		sql.execSQL(" ALTER TABLE t_login_user  ADD invite_coin integer ");
		
		// 聊天
		sql.execSQL(" DROP TABLE IF  EXISTS t_recent_chat_user ");
		// The chat user and chat message tables are dropped and re-created, which discards the
		// local chat history.
		sql.execSQL(this.recentChatUserTableSql());
		
		sql.execSQL(" DROP TABLE IF  EXISTS t_recent_chat_message ");
		sql.execSQL(this.recentChatMessageTableSql());
		
		// 帖子表
		sql.execSQL(" DROP TABLE IF  EXISTS t_community_topic_post ");
		// t_community_topic_post comes back empty, so the level values that upgradeIntegral set
		// are gone for these files.
		sql.execSQL(this.communityTopicPostTableSql());
		
		// 爆料
		sql.execSQL(" DROP TABLE IF  EXISTS t_vehicle_report_all_list ");
		// t_vehicle_report_all_list is rebuilt again by upgradeVehicleReport for files at or below
		// 160418001, which every file reaching this step also is.
		sql.execSQL(this.vehicleReportAllListTableSql());
		
		// 邀请
		sql.execSQL(" DROP TABLE IF  EXISTS t_invite_friend_record_list ");
		// The invite record table is rebuilt empty from its current text.
		sql.execSQL(this.inviteFriendRecordListTableSql());
	}
	
	/**
	 * 最近聊天用户表
	 * @return
	 */
	private String recentChatUserTableSql() {
		// r_chatno is INTEGER PRIMARY KEY, so it serves as the rowid, and SQLite assigns the next
		// value when an insert leaves it NULL. r_datetime is NOT NULL with a default: leaving it
		// out stores the local time text from datetime('now','localtime'), while inserting NULL
		// explicitly fails.
		return new StringBuffer()
				.append(" CREATE TABLE t_recent_chat_user ( ")
				.append(" \tr_chatno \t\t\tinteger primary key, ")
				.append(" \tr_udid \t\t\t    text , ")
				.append(" \tr_withudid \t\t\tinteger , ")
				.append(" \tr_withname \t\t\tvarchar(50) , ")
				.append(" \tr_channelname \t\tvarchar(100) , ")
				.append(" \tr_content \t\t\tvarchar(500) , ")
				.append(" \tr_unreadnumber \t\tinteger, ")
				.append(" \tr_iscommsg \t\t    integer, ")
				.append(" \tr_datetime \t\t\tTimeStamp NOT NULL DEFAULT (datetime('now','localtime')), ")
				.append(" \tr_content_type \t\tinteger ")
				.append(" ) ")
				.toString();
	}
	
	/**
	 * 最近聊天消息表
	 * @return
	 */
	private String recentChatMessageTableSql() {
		// Same key and timestamp behaviour as t_recent_chat_user: m_chatno becomes the rowid, and
		// m_datetime defaults to the local time when left out. SQLite does not enforce the
		// varchar(n) lengths; they only give the columns text affinity.
		return new StringBuffer()
				.append(" CREATE TABLE t_recent_chat_message ( ")
				.append(" \tm_chatno \t\t\tinteger primary key, ")
				.append(" \tm_userid \t\t\tvarchar(50), ")
				.append(" \tm_name \t\t\t    varchar(50), ")
				.append(" \tm_channelname \t\tvarchar(100) , ")
				.append(" \tm_content \t\t\tvarchar(500) , ")
				.append(" \tm_iscommsg \t\t    integer, ")
				.append(" \tm_msgstatus \t\tvarchar(20), ")
				.append(" \tm_datetime \t\t\tTimeStamp NOT NULL DEFAULT (datetime('now','localtime')), ")
				.append(" \tm_content_type \t\tinteger, ")
				.append(" \tm_red_type \t\t    integer, ")
				.append(" \tm_resource \t\t    text, ")
				.append(" \tm_curr_user_id \t\ttext ")
				.append(" ) ")
				.toString();
	}
	
	/**
	 * 基础字典表
	 * @return
	 */
	private String baseDictionaryTableSql() {
		// Called only by onCreate; no upgrade step drops or alters this table. It has no key.
		return new StringBuffer()
				.append(" CREATE TABLE t_base_dictionary (  ")
				.append("\tmodule_code \ttext , ")
				.append("\tmodule_explain \ttext , ")
				.append("\titem_value  \ttext , ")
				.append("\titem_explain \ttext , ")
				.append("\tsequence  \t\tinteger , ")
				.append("\tstatus \t\t\tinteger , ")
				.append("\tremark \t\t\ttext ")
				.append(" ) ")
				.toString();
	}
	
	/**
	 * 用户排行榜表
	 * @return
	 */
	private String userRankingTableSql() {
		// Called only by onCreate; no upgrade step touches t_user_ranking.
		return new StringBuffer()
				.append(" CREATE TABLE t_user_ranking (  ")
				.append("\tcurr_user_id \t\ttext , ")
				.append("\tpage_code \t\t\tinteger , ")
				.append("\tseq  \t\t\t\tinteger , ")
				.append("\tuser_id \t\t\ttext , ")
				.append("\tnick_name  \t\t\ttext , ")
				.append("\thead_img\t\t\ttext , ")
				.append("\tpost_image\t\t\ttext , ")
				.append("\treport_seat_count\t\tinteger , ")
				.append("\treport_condition_count\tinteger , ")
				.append("\tuser_time\t\t\tinteger , ")
				.append("\tcreate_time\t\t\tinteger  ")
				.append(" ) ")
				.toString();
	}
	
	/**
	 * @Description: 热门路况 表
	 * @return 
	 */
	private String hotRouteTableSql() {
		// Called only by onCreate. The column is traffic_way here, where most tables use
		// travel_way.
		return new StringBuffer()
				.append(" CREATE TABLE t_hot_route (  ")
				.append("\tcurr_user_id \t\ttext , ")
				.append("\tpage_code \t\t\tinteger , ")
				.append("\tseq \t\t\t\tinteger , ")
				.append("\tcity_code  \t\t\tinteger , ")
				.append("\ttraffic_way \t\tinteger , ")
				.append("\troute_code  \t\tinteger , ")
				.append("\tgoback_type\t\t\tinteger , ")
				.append("\tcreate_time\t\t\tinteger  ")
				.append(" ) ")
				.toString();
	}
	
	/**
	 * @Description: 所有爆料列表
	 * @return 
	 */
	private String vehicleReportAllListTableSql() {
		// Built by onCreate and rebuilt from this text by upgradeChatAndVehicle and again by
		// upgradeVehicleReport. A column change here reaches older files only through a new
		// drop-and-create step, because no ALTER targets this table.
		return new StringBuffer()
				.append(" CREATE TABLE t_vehicle_report_all_list (  ")
				.append("\tid \t\t\t\t\tinteger, ")
				.append("\tuser_id \t\t\ttext, ")
				.append(" \tcurr_user_id \t\ttext, ")
				
				.append("\tnick_name \t\t\ttext, ")
				.append("\thead_img \t\t\ttext, ")
				.append(" \treport_type \t\tinteger , ")
				.append(" \tcreate_time \t\tinteger , ")
				
				.append(" \tcontent \t\t\ttext , ")
				.append(" \tscore \t\t    \tinteger, ")
				.append(" \tpraise_type \t\tinteger, ")
				.append(" \tpraise_good_count \tinteger, ")
				
				.append("\tseat  \t\t\t\ttext, ")
				.append("\tseat_view \t\t\ttext, ")
				.append(" \treport_type_view \ttext , ")
				.append("\texplain \t\t\ttext, ")
				.append("\tcurr_station_name \ttext, ")
				.append(" \tbus_no \t\t\t\ttext, ")
				
				.append("    image_id            text,  ")
				.append("\tstation_name \t\ttext, ")
				.append("\tremark \t\t\t\ttext, ")
				.append("\taddress \t\t\ttext, ")
				.append(" \tcomment_type \t\tinteger , ")
				.append(" \tvalid_count \t\tinteger , ")
				.append(" \tinvalid_count \t\tinteger , ")
				.append(" \tsex \t\t\t\tinteger, ")
				
				.append(" \tbus_id \t\t\t\tinteger , ")
				.append("\tprofession \t\t\ttext ,")
				.append(" \tsort_val \t\t\tinteger , ")
				.append(" \tscore_detail \t\ttext, ")
						
				// 页码及分类字段
				.append(" \tpage_code \t\t\tinteger, ")
				.append("\tcity_code \t\t\tinteger, ")
				.append("\ttravel_way \t\t\tinteger, ")
				.append(" \troute_code \t\t\tinteger, ")
				.append("\tgoBack_type \t\tinteger, ")
				
				.append("\tcoin         \t\tinteger, ")
				.append("\tintegral     \t\tinteger ")
				
				.append(" ) ")
				.toString();
	}
	
	/**
	 * @Description: 已邀请列表
	 * @return 
	 */
	private String inviteFriendRecordListTableSql() {
		// Built by onCreate and rebuilt empty by upgradeChatAndVehicle. It has no key, so nothing
		// makes id unique.
		return new StringBuffer()
				.append(" CREATE TABLE t_invite_friend_record_list (  ")
				
				.append("\tid \t\t\t\t\tinteger, ")
				.append("\tuser_id \t\t\ttext, ")
				.append(" \tcurr_user_id \t\ttext, ")
				.append(" \tuser_type    \t\tinteger, ")
				
				.append("\tnick_name \t\t\ttext, ")
				.append("\tsignature \t\t\ttext, ")
				.append("\thead_img \t\t\ttext, ")
				.append("\ttype \t\t\t    integer, ")
				
				.append("\tphone \t\t\t\ttext, ")
				.append(" \tvalid        \t\tinteger , ")
				.append("\tremark \t\t\t\ttext, ")
				
				.append(" \tcreate_time \t\tinteger , ")
				.append(" \tcity_code \t\t    integer , ")
				.append(" \tsort_val \t\t\tinteger  ")
				
				.append(" ) ")
				.toString();
	}

	/**
	 * @Description: 升级所有帖子表和聊天表
	 * @param sql
	 */
	private void recreateTopicPostAndChat(SQLiteDatabase sql) {
		
		// 帖子表
		sql.execSQL(" DROP TABLE IF  EXISTS t_community_topic_post ");
		// Runs for versions up to 160523001, and both tables come back empty. Every such file also
		// reaches recreateAllLatest, which rebuilds t_community_topic_post once more.
		sql.execSQL(this.communityTopicPostTableSql());
		
		//聊天
		sql.execSQL(" DROP TABLE IF  EXISTS t_recent_chat_message ");
		// Only the message table is rebuilt here; t_recent_chat_user keeps its rows.
		sql.execSQL(this.recentChatMessageTableSql());
		
	}

	/**
	 * @Description: 用户表增加禁言状态字段
	 * @param sql 
	 */
	private void addGagStatus(SQLiteDatabase sql) {
		// Unguarded ALTER; existing users read NULL in gag_status until it is written.
		sql.execSQL(" ALTER TABLE t_login_user ADD  gag_status  integer ");
	}
	
	/**
	 * @Description: 重建爆料表，用户表增加完善资料字段，创建新闻列表
	 * @param sql
	 */
	private void upgradeVehicleReport(SQLiteDatabase sql) {
		// 爆料
		sql.execSQL(" DROP TABLE IF  EXISTS t_vehicle_report_all_list ");
		// The report list comes back empty with the current layout.
		sql.execSQL(this.vehicleReportAllListTableSql());
		
		// complete_info is added without a default, so existing users read NULL. The CREATE of
		// t_news_article_list that follows has no DROP in front of it. It relies on files at or
		// below 160418001 not having that table yet; if one had it, execSQL would throw and the
		// upgrade would roll back.
		sql.execSQL(" ALTER TABLE t_login_user ADD  complete_info  integer ");
		
		//新闻
		sql.execSQL(this.newsArticleListTableSql());
		
	}
	
	/**
	 * @Description: 重建聊天室及行程播报表
	 * @param sql
	 */
	private void upgradeChatRoomAndRouteShow(SQLiteDatabase sql) {
		//聊天室
		sql.execSQL(" DROP TABLE IF  EXISTS t_chat_room_message_list ");
		// For files at or below 160303001, upgradeChatRoomTables created this table earlier in the
		// same run. The drop here loses nothing, because that table is still empty.
		sql.execSQL(this.chatRoomMessageListTableSql());
		
		//行程播报
		sql.execSQL(" DROP TABLE IF  EXISTS t_main_route_show_way_list ");
		// t_main_route_show_way_list is rebuilt empty. onCreate is its only other builder.
		sql.execSQL(this.mainRouteShowWayListTableSql());
	}

	/**
	 * @Description: 聊天室列表
	 * @return 
	 */
	private String chatRoomMessageListTableSql() {
		// camelCase column names throughout (roomId, msgType, currUserId). onCreate,
		// upgradeChatRoomTables, upgradeChatRoomAndRouteShow and recreateAllLatest all build the
		// table from this one text.
		return new StringBuffer()
				.append(" CREATE TABLE t_chat_room_message_list (  ")
				
				.append("\tid \t\t\t\t\tinteger, ")
				
				.append("\troomId \t\t\t    text, ")
				.append("\tmsgType \t\t\tinteger, ")
				.append("\tredType \t\t\tinteger, ")
				
				.append("\tcontent \t\t\ttext, ")
				.append("\tresource \t\t\ttext, ")
				.append("\tsendStatus \t\t\tinteger, ")
				.append("\tstatus \t\t\t    integer, ")
				
				.append("\tremark \t\t\t    text, ")
				.append("\tcreateTime \t\t\tinteger, ")
				
				.append("\tuserId \t\t\t    text, ")
				.append("\tnickName \t\t\ttext, ")
				.append("\tsignature \t\t\ttext, ")
				.append("\theadImg \t\t\ttext, ")
				
				.append("\tlevel \t\t\t    integer, ")
				.append("\tsex \t\t\t    integer, ")
				
				.append("\tsortVal \t\t\tinteger,  ")
				
				.append("\tcurrUserId \t\t\ttext, ")
				
				.append("\tuserType \t\t\tinteger,  ")
				
				.append("\tuserCount \t\t\tinteger, ")
				.append("\toptType \t\t\tinteger, ")
				
				.append("\trouteCode \t\t\tinteger, ")
				.append("\tgoBackType \t\t\tinteger, ")
				
				.append("\trouteName \t\t\ttext, ")
				.append("\tendStation \t\t\ttext, ")
				
				.append("\tsearchKey \t\t\tinteger, ")
				
				.append("\tcurrStationName \ttext, ")
				.append("\tcurrStationCode \tinteger ")
				
				.append(" ) ")
				.toString();
	}
	
	/**
	 * @Description: 聊天室红包领取列表
	 * @return 
	 */
	private String redPackDetailReceiveListTableSql() {
		// Built by onCreate, upgradeChatRoomTables and recreateAllLatest. upgradeChatRoomTables
		// uses a plain CREATE with no DROP.
		return new StringBuffer()
				.append(" CREATE TABLE t_red_pack_detail_receive_list (  ")
				
				.append("\tuser_id \t\t\ttext, ")
				.append("\tnick_name \t\t\ttext, ")
				.append("\thead_img \t\t\ttext, ")
				.append("\tsignature \t\t\ttext, ")
				
				.append("\tid \t\t\t\t\tinteger, ")
				.append("\tred_id \t\t\t    integer, ")
				.append("\tred_type \t\t\tinteger, ")
				.append("\topt_type \t\t\tinteger, ")
				
				.append("\tmoney \t\t\t    integer, ")
				.append("\ttime \t\t\t    integer, ")
				.append("\tsort_val \t\t\tinteger,  ")
				
				.append("\tcompany \t\t\ttext,  ")
				.append("\turl \t\t\t    text,  ")
				
				.append("\tcurr_user_id \t\ttext ")
				
				.append(" ) ")
				.toString();
	}
	
	/**
	 * @Description: 我的红包列表
	 * @return 
	 */
	private String redPackDetailPushListTableSql() {
		// Same set of builders as t_red_pack_detail_receive_list. It has no key, so nothing makes
		// red_id unique.
		return new StringBuffer()
				.append(" CREATE TABLE t_red_pack_detail_push_list (  ")
				
				.append("\tuser_id \t\t\ttext, ")
				
				.append("\tred_id \t\t\t\tinteger, ")
				.append("\tred_type \t\t\tinteger, ")
				.append("\topt_type \t\t\tinteger, ")
				
				.append("\tnum \t\t\t    integer, ")
				.append("\tmoney \t\t\t    integer, ")
				.append("\ttotal \t\t\t    integer, ")
				.append("\treceive_status \t\tinteger, ")
				.append("\treceive_num \t\tinteger, ")
				.append("\treceive_total \t\tinteger, ")
				
				.append("\ttime \t\t\t\tinteger, ")
				
				.append("\tcompany \t\t\ttext,  ")
				.append("\turl \t\t\t    text,  ")
				
				.append("\tsort_val \t\t\tinteger ")
				
				.append(" ) ")
				.toString();
	}
	
	/**
	 * @Description: 行程播报表
	 * @return 
	 */
	private String mainRouteShowWayListTableSql() {
		// Five columns, no key. Built by onCreate and rebuilt by upgradeChatRoomAndRouteShow.
		return new StringBuffer()
				.append(" CREATE TABLE t_main_route_show_way_list (  ")
				
				.append("\ttype \t\t\t\tinteger, ")
				.append("\tval \t\t\t    integer, ")
				.append("\tsortVal \t\t\tinteger, ")
				.append("\tuserId \t\t\t    text, ")
				.append("\ttagName \t\t\ttext ")
				
				.append(" ) ")
				.toString();
	}
	
	/**
	 * @Description: 新闻列表
	 * @return 
	 */
	private String newsArticleListTableSql() {
		// The column is named from_ with a trailing underscore, and queries must use that name.
		// Built by onCreate and created by upgradeVehicleReport; no step drops it.
		return new StringBuffer()
				.append(" CREATE TABLE t_news_article_list (  ")
				
				.append("\tid \t\t\t\t\tinteger, ")
				
				.append("\ttype \t\t\t\tinteger, ")
				.append("\tdataType \t\t\tinteger, ")
				.append("\tshowType \t\t\tinteger, ")
				
				.append("\tfrom_ \t\t\t    text, ")
				.append("\timageNum \t\t\tinteger, ")
				
				.append("\ttitle \t\t\t\ttext, ")
				.append("\tsketch \t\t\t\ttext, ")
				
				.append("\twebUrl \t\t\t\ttext, ")
				.append("\ttime \t\t\t\tinteger, ")
				.append("\trdata \t\t\t\ttext ")
				
				.append(" ) ")
				.toString();
	}
	
	/**
	 * @Description: 目的地历史表
	 * @return 
	 */
	private String mainDestinationHisListTableSql() {
		// Created with a plain CREATE by onCreate and by recreateAllLatest, and never dropped.
		return new StringBuffer()
				.append(" CREATE TABLE t_main_destination_his_list (  ")
				
				.append("\tuser_id \t\t\ttext, ")
				.append("\tcity_code \t        integer, ")
				.append("\tlat \t\t        integer, ")
				.append("\tlng \t\t\t    integer, ")
				
				.append("\tname     \t\t\ttext, ")
				.append("\taddress \t\t\ttext, ")
				.append("\tcreate_time \t\tinteger ")
				
				.append(" ) ")
				.toString();
	}
	
	/**
	 * 创建聊天室及红包表
	 * @param sql
	 */
	private void upgradeChatRoomTables(SQLiteDatabase sql) {
		//聊天室
		sql.execSQL(this.chatRoomMessageListTableSql());
		//红包领取
		sql.execSQL(this.redPackDetailReceiveListTableSql());
		//我的红包
		sql.execSQL(this.redPackDetailPushListTableSql());
		
	}
	
	/**
	 * 帖子点赞列表
	 * @return
	 */
	private String postListUpTableSql() {
		// Called only by onCreate. curr_user_id and route_code are indexed by createIndexes.
		return new StringBuffer()
				.append(" CREATE TABLE t_post_list_up (  ")
				.append("\tcurr_user_id \t\ttext , ")
				.append("\tpage_code \t\t\tinteger , ")
				.append("\tup_id \t\t\t\tinteger , ")
				.append("\ttime \t\t\t\tinteger , ")
				
				.append("\tcity_code  \t\t\tinteger , ")
				.append("\ttraffic_way \t\tinteger , ")
				.append("\troute_code  \t\tinteger , ")
				.append("\tgoback_type\t\t\tinteger , ")
				
				.append("\tuser_id\t\t\t\ttext , ")
				.append("\thead_img\t\t\ttext , ")
				.append("\tnick_name\t\t\ttext , ")
				.append("\tup_time\t\t\t\tinteger ")
				
				.append(" ) ")
				.toString();
	}
	
	/**
	 * 到访列表
	 * @return
	 */
	private String visitorTableSql() {
		// Called only by onCreate. The visit time is kept in vis_time, not create_time.
		return new StringBuffer()
				.append(" CREATE TABLE t_visitor (  ")
				.append("\tcurr_user_id \ttext , ")
				.append("\tpage_code \t\tinteger , ")
				
				.append("\tuser_id \t\ttext , ")
				.append("\tnick_name \t\ttext , ")
				.append("\thead_img \t\ttext , ")
				
				.append("\tsignature \t\ttext, ")
				.append("\tbg_image \t\ttext, ")
				
				.append("\tsex \t\t\tinteger, ")
				.append("\tbirthday \t\tinteger, ")
				
				.append("\tconstellation \tinteger, ")
				.append("\tprofession \t\ttext, ")
				.append("\teducation \t\tinteger, ")
				.append("\tvis_time \t\tinteger ")
				
				.append(" ) ")
				.toString();
	}
	
	/**
	 * @Description: 评论表
	 * @return 
	 */
	private String commentTableSql() {
		// Called only by onCreate. father_id and the father_* columns hold data about another
		// comment in plain columns; nothing links them to another row.
		return new StringBuffer()
				.append(" CREATE TABLE t_comment (  ")
				.append("\tcurr_user_id \ttext, ")
				.append("\tpage_code \t\tinteger, ")
				
				.append("\tcomment_id \t\tinteger, ")
				.append("\tpost_id \t\tinteger, ")
				
				.append("\tuser_id \t\ttext, ")
				.append("\tnick_name \t\ttext, ")
				.append("\thead_img\t\ttext, ")
				
				.append("\topt_type \t\tinteger, ")
				.append("\ttype \t\t\tinteger, ")
				.append("\tcontent \t\ttext, ")
				
				.append("\tfather_id \t\tinteger, ")
				.append("\tfather_userId \ttext, ")
				.append("\tfather_nickName\ttext, ")
				.append("\tfather_headImg\ttext, ")
				
				.append("\tstatus \t\t\tinteger, ")
				.append("\tcreate_time \tinteger ")
				
				.append(" ) ")
				.toString();
	}
	
	/**
	 * @Description: 上传失败列表
	 * @return 
	 */
	private String uploadFailTableSql() {
		// Called only by onCreate. file_id is a text primary key, so inserting a second row with
		// the same id fails unless the caller replaces the existing row. image_bitmap has BLOB
		// type and stores raw bytes.
		return new StringBuffer()
				.append(" CREATE TABLE t_upload_fail (  ")
				.append(" \tfile_id \t\ttext  primary key,")
				.append(" \tuser_id \t\ttext , ")
				.append(" \tfile_path \t\ttext , ")
				.append("   \timage_bitmap\tBLOB , ")  
				.append(" \ttype \t\t\tinteger , ")
				.append(" \tnum \t\t\tinteger , ")
				.append(" \tdetail \t\t\ttext , ")
				.append(" \tcreate_time \tinteger , ")
				.append(" \tupdate_time \tinteger ")
				.append(" ) ")
				.toString();
	}

	/**
	 * @Description: 用户关系表
	 * @return 
	 */
	private String userRelationTableSql() {
		// Called only by onCreate; it has no key, so the same user pair can be stored more than
		// once.
		return new StringBuffer()
				.append(" CREATE TABLE t_user_relation (  ")
				.append(" \tcurr_user_id \ttext , ")
				.append(" \tfollow_type \tinteger , ")
				
				.append(" \tuser_id \t\ttext , ")
				.append("\tuser_type \t\tinteger, ")
				
				.append(" \tnick_name \t\ttext , ")
				.append(" \thead_img \t\ttext , ")
				.append(" \tsignature \t\ttext , ")
				
				.append("\tsex \t\t\tinteger, ")
				.append("\tbirthday \t\tinteger, ")
				.append("\tprofession \t\ttext, ")
				.append("\teducation \t\tinteger, ")
				
				.append(" \tcreate_time \tinteger ")
				.append(" ) ")
				.toString();
	}
	
	/**
	 * 第三方用户绑定表
	 * @return
	 */
	private String hzUserBindTableSql() {
		// Built by onCreate and rebuilt by upgradeFromVersion1. create_time is text here, while
		// most tables store it as an integer.
		return new StringBuffer()
				.append(" CREATE TABLE t_hzuser_bind (  ")
				.append("\tuser_id \t\ttext , ")
				.append("\tuser_type \t\tinteger , ")
				.append("\tbind_type \t\tinteger , ")
				.append("\thz_user_id \t\ttext , ")
				.append("\thz_nick_name \ttext , ")
				.append("\ttoken \t\t\ttext , ")
				.append("\ttokenSecret \ttext , ")
				.append("\texpires_in \t\tinteger , ")
				.append("\texpires_time \tinteger , ")
				.append("\tplatform_name \ttext , ")
				.append("\tplatform_version \tinteger , ")
				.append("\textension \t\ttext , ")
				.append("\tremark \t\t\ttext , ")
				.append("\tcreate_time \ttext ")
				.append(" ) ")
				.toString();
	}
	
	/**
	 * 路况举报表
	 * @return
	 */
	private String routeReportTableSql() {
		// Built by onCreate and rebuilt empty by recreateRouteReportAndTopicTables. It has no key.
		return new StringBuffer()
				.append(" CREATE TABLE t_route_report (  ")
				.append(" \tpage_code \t\t\tinteger , ")
				.append(" \tcurr_user_id \t\ttext , ")
				.append(" \ttype \t\t\t\tinteger , ")
				.append(" \treport_id \t\t\tinteger , ")
				.append("\tup_id\t\t\t\ttext, ")
				.append(" \tuser_id \t\t\ttext , ")
				.append(" \tnick_name \t\t\ttext , ")
				.append(" \thead_img \t\t\ttext , ")
				.append(" \tsex \t\t\t\tinteger , ")
				.append(" \tbirthday \t\t\ttext , ")
				.append(" \tprofession \t\t\ttext , ")
				.append(" \tcity_code \t\t\tinteger , ")
				.append(" \tcity_name \t\t\ttext , ")
				.append(" \ttravel_way \t\t\tinteger , ")
				.append(" \ttravel_way_view \ttext , ")
				.append(" \troute_code \t\t\tinteger , ")
				.append(" \troute_name \t\t\ttext , ")
				.append(" \tgoback_type \t\tinteger , ")
				.append(" \tstation_seq \t\tinteger , ")
				.append(" \tstation_code \t\tinteger , ")
				.append(" \tstation_name \t\ttext , ")
				.append(" \tlng \t\t\t\tinteger , ")
				.append(" \tlat \t\t\t\tinteger , ")
				.append(" \tval \t\t\t\tinteger , ")
				.append(" \tval_view \t\t\ttext , ")
				.append(" \tcreate_time \t\tinteger ")
				.append(" ) ")
				.toString();
	}
	
	/**
	 * Title: communityTopicTableSql
	 * Description: 社区话题表
	 * @return 
	 */
	private String communityTopicTableSql() {
		// Three columns and no key. Built by onCreate and rebuilt by
		// recreateRouteReportAndTopicTables and upgradeCommunityTables.
		return new StringBuffer()
				.append(" CREATE TABLE t_community_topic (  ")
				.append("\ttopic_id \t\tinteger, ")
				.append("\ttopic_title\t\ttext, ")
				.append("\ttopic_image_id\ttext ")
				.append(" ) ")
				.toString();
	}
	
	/**
	 * Title: communityTopicPostTableSql
	 * Description: 社区帖子表
	 * @return 
	 */
	private String communityTopicPostTableSql() {
		// Includes level, which upgradeIntegral also tries to add by ALTER; on a table rebuilt
		// from this text that ALTER fails and is logged. Five methods besides onCreate rebuild the
		// table from this text, so a column change here reaches older files only through a new
		// drop-and-create step.
		return new StringBuffer()
				.append(" CREATE TABLE t_community_topic_post (  ")
				.append("\tpage_code \t\t\tinteger, ")
				.append(" \tcurr_user_id \t\ttext , ")
				.append("\tpost_id \t\t\tinteger, ")
				.append("\ttopic_id\t\t\tinteger, ")
				.append("\ttopic_title \t\ttext, ")
				.append("\ttopic_image_id \t\ttext, ")
				.append("\tpost_title \t\t\ttext, ")
				.append("\tpost_context \t\ttext, ")
				.append("\tpost_image_id \t\ttext, ")
				.append("\tpost_image_ids \t\ttext, ")
				.append(" \tuser_id \t\t\ttext , ")
				.append(" \tnick_name \t\t\ttext , ")
				.append(" \tanonymous_name \t\ttext , ")
				.append(" \thead_img \t\t\ttext , ")
				.append(" \tsex \t\t\t\tinteger , ")
				.append(" \tbirthday \t\t\ttext , ")
				.append(" \tprofession \t\t\ttext , ")
				.append(" \tpraise_type \t\tinteger , ")
				.append(" \tpraise_good_count \tinteger , ")
				.append("\tcomment_count \t\tinteger, ")
				.append("\tvisit_count \t\tinteger, ")
				.append("\tpost_status \t\tinteger, ")
				.append("\tzhi_ding_status \tinteger, ")
				.append("\tjing_hua_status \tinteger, ")
				.append("\thot_status \t\t\tinteger, ")
				.append("\ttraffice_way \t\tinteger, ")
				.append(" \ttraffice_way_view \ttext, ")
				.append("\tpost_publish_datetime integer, ")
				.append("\tpost_updatetime \tinteger, ")
				.append("\tcity_code \t\t\tinteger, ")
				.append("\tlocation_address \ttext, ")
				.append("\tfavorite_type \t\tinteger, ")
				.append("\trevelation_type \tinteger , ")
				.append("\trevelation_type_view text,")
				.append("\tlevel \t\t\tinteger,")
				.append("\tsystem_type \tinteger,")
				.append("\tcity_name \t\ttext, ")
				.append("\tcurr_city_code \t\tinteger ")
				.append(" ) ")
				.toString();
	}
	
	/**
	 * @Description: app 启动次数
	 * @return 
	 */
	private String appStartCountTableSql() {
		// A single num column. Only onCreate builds it, and no upgrade step touches it.
		return new StringBuffer()
				.append(" CREATE TABLE t_app_start_count (  ")
				.append("\tnum \tinteger ")
				.append(" ) ")
				.toString();
	}
	
	/**
	 * 重建帖子、聊天室及红包表，创建目的地历史及启动页头部帖子表
	 * @param sql
	 */
	private void recreateAllLatest(SQLiteDatabase sql) {
		// 帖子表
		sql.execSQL(" DROP TABLE IF  EXISTS t_community_topic_post ");
		// Runs for files at or below 160709001, the last threshold. The post table and the three
		// chat-room and red-pack tables come back empty.
		sql.execSQL(this.communityTopicPostTableSql());
		
		//聊天室
		sql.execSQL(" DROP TABLE IF  EXISTS t_chat_room_message_list ");
		// The chat-room table is rebuilt from the same text that onCreate uses.
		sql.execSQL(this.chatRoomMessageListTableSql());
		
		sql.execSQL(" DROP TABLE IF  EXISTS t_red_pack_detail_receive_list ");
		// The red-pack receive table is dropped and rebuilt, so it does not matter whether
		// upgradeChatRoomTables had created it.
		sql.execSQL(this.redPackDetailReceiveListTableSql());
		
		sql.execSQL(" DROP TABLE IF  EXISTS t_red_pack_detail_push_list ");
		// The two tables that follow, t_main_destination_his_list and t_community_top_topic_post,
		// get a plain CREATE with no DROP. This step relies on them being absent in files at or
		// below 160709001.
		sql.execSQL(this.redPackDetailPushListTableSql());
		
		// 目的地
		sql.execSQL(this.mainDestinationHisListTableSql());
		
		// 启动页头部帖子
		sql.execSQL(this.communityTopTopicPostTableSql());
	}
	
	/**
	 * Title: communityTopTopicPostTableSql
	 * Description: 启动页头部帖子表
	 * @return 
	 */
	private String communityTopTopicPostTableSql() {
		// Same columns as t_community_topic_post, plus date_type, show_img, web_title and web_url
		// at the end. The two texts are separate, so a column the tables share has to be changed
		// in both.
		return new StringBuffer()
				.append(" CREATE TABLE t_community_top_topic_post (  ")
				.append("\tpage_code \t\t\tinteger, ")
				.append(" \tcurr_user_id \t\ttext , ")
				.append("\tpost_id \t\t\tinteger, ")
				.append("\ttopic_id\t\t\tinteger, ")
				.append("\ttopic_title \t\ttext, ")
				.append("\ttopic_image_id \t\ttext, ")
				.append("\tpost_title \t\t\ttext, ")
				.append("\tpost_context \t\ttext, ")
				.append("\tpost_image_id \t\ttext, ")
				.append("\tpost_image_ids \t\ttext, ")
				.append(" \tuser_id \t\t\ttext , ")
				.append(" \tnick_name \t\t\ttext , ")
				.append(" \tanonymous_name \t\ttext , ")
				.append(" \thead_img \t\t\ttext , ")
				.append(" \tsex \t\t\t\tinteger , ")
				.append(" \tbirthday \t\t\ttext , ")
				.append(" \tprofession \t\t\ttext , ")
				.append(" \tpraise_type \t\tinteger , ")
				.append(" \tpraise_good_count \tinteger , ")
				.append("\tcomment_count \t\tinteger, ")
				.append("\tvisit_count \t\tinteger, ")
				.append("\tpost_status \t\tinteger, ")
				.append("\tzhi_ding_status \tinteger, ")
				.append("\tjing_hua_status \tinteger, ")
				.append("\thot_status \t\t\tinteger, ")
				.append("\ttraffice_way \t\tinteger, ")
				.append(" \ttraffice_way_view \ttext, ")
				.append("\tpost_publish_datetime integer, ")
				.append("\tpost_updatetime \tinteger, ")
				.append("\tcity_code \t\t\tinteger, ")
				.append("\tlocation_address \ttext, ")
				.append("\tfavorite_type \t\tinteger, ")
				.append("\trevelation_type \tinteger , ")
				.append("\trevelation_type_view text,")
				.append("\tlevel \t\t\t    integer,")
				.append("\tsystem_type \t    integer,")
				.append("\tcity_name \t\t    text, ")
				.append("\tcurr_city_code \t\tinteger, ")
				.append("\tdate_type    \t\tinteger, ")
				.append("\tshow_img \t\t    text, ")
				.append("\tweb_title \t\t    text, ")
				.append("\tweb_url \t\t    text ")
				.append(" ) ")
				.toString();
	}
	
	/**
	 * SQLiteOpenHelper calls this only when the file has no schema version yet, inside a
	 * transaction, and records AppConfig.databaseVersion after it returns. It builds every table
	 * in its latest form, so no onUpgrade step ever applies to a file created here. Any exception
	 * rolls the whole creation back. createIndexes must stay last, because it needs each indexed
	 * table to exist.
	 */
	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		// Logs the absolute path at info level each time a fresh file is built.
		LogUtil.logInfo("AppDBHelper", "onCreate : " + databasePath);
		/**
		 * 登录用户
		 */
		sqLiteDatabase.execSQL(this.loginUserTableSql());
		
		/**
		 * 扫描交通信息常用条件
		 */
		sqLiteDatabase.execSQL(this.oftenRouteMainTableSql());
		/**
		 * 扫描交通信息常用条件，路线
		 */
		sqLiteDatabase.execSQL(this.oftenRouteDetailTableSql());
		/**
		 * 扫描交通信息常用条件，服务站通知
		 */
		sqLiteDatabase.execSQL(this.oftenRouteNoticeTableSql());
		
		/**
		 * 返回的帖子列表
		 */
		sqLiteDatabase.execSQL(this.postTableSql());
		
		/**
		 * 配置表
		 */
		sqLiteDatabase.execSQL(this.setupTableSql());
		

		/**
		 * 聊天用户表
		 */
		sqLiteDatabase.execSQL(this.recentChatUserTableSql());
		/**
		 * 聊天消息表
		 */
		sqLiteDatabase.execSQL(this.recentChatMessageTableSql());
		
		/**
		 * 新闻表
		 */
		sqLiteDatabase.execSQL(this.newsTableSql());
		
		/**
		 * 交通类型表
		 */
		sqLiteDatabase.execSQL(this.trafficTypeTableSql());
		
		/**
		 * 上传失败列表
		 */
		sqLiteDatabase.execSQL(this.uploadFailTableSql());
		
		/**
		 * 用户关系表
		 */
		sqLiteDatabase.execSQL(this.userRelationTableSql());
		
		/**
		 * 服务站通知表sql
		 */
		sqLiteDatabase.execSQL(this.stationNoticeListTableSql());
		
		/**
		 * 用户动态表sql
		 */
		sqLiteDatabase.execSQL(this.userDynamicTableSql());
		
		/**
		 * 用户搭车记录表sql
		 */
		sqLiteDatabase.execSQL(this.userUpdownTableSql());
		
		/**
		 * 基础字典表
		 */
		sqLiteDatabase.execSQL(this.baseDictionaryTableSql());
		
		/**
		 * 用户排行榜表
		 */
		sqLiteDatabase.execSQL(this.userRankingTableSql());
		
		/**
		 * 热门路况 表
		 */
		sqLiteDatabase.execSQL(this.hotRouteTableSql());
		
		/**
		 * 热门路况用户点赞 表
		 */
		sqLiteDatabase.execSQL(this.postListUpTableSql());
		
		/**
		 * 版本控制
		 */
		sqLiteDatabase.execSQL(this.versionTableSql());
		
		/**
		 * 到访表
		 */
		sqLiteDatabase.execSQL(this.visitorTableSql());
		
		/**
		 * 评论表
		 */
		sqLiteDatabase.execSQL(this.commentTableSql());
		
		/*
		 * app 启动次数表
		 */
		sqLiteDatabase.execSQL(this.appStartCountTableSql());
		
		/**
		 * 第三方用户绑定表
		 */
		sqLiteDatabase.execSQL(this.hzUserBindTableSql());
		
		/**
		 * 快速发帖条目表
		 */
		sqLiteDatabase.execSQL(this.fastPublishItemTableSql());
		
		/**
		 * 发布帖子失败列表表
		 */
		sqLiteDatabase.execSQL(this.postPublishFailTableSql());
		
		/**
		 * 路况举报表
		 */
		sqLiteDatabase.execSQL(this.routeReportTableSql());
		
		/**
		 * 话题表
		 */
		sqLiteDatabase.execSQL(this.communityTopicTableSql());
		/**
		 * 话题帖子表
		 */
		sqLiteDatabase.execSQL(this.communityTopicPostTableSql());
		
		/**
		 * 订制通道表
		 */
		sqLiteDatabase.execSQL(this.communityRevelationTypeTableSql());
		
		/**
		 * 公交卡
		 */
		sqLiteDatabase.execSQL(this.busCardTableSql());
		/**
		 * 公交卡明细
		 */
		sqLiteDatabase.execSQL(this.busCardConsumptionTableSql());
		/**
		 * 报警密码
		 */
		sqLiteDatabase.execSQL(this.alarmPwdTableSql());
		
		// 位置分享表sql
		sqLiteDatabase.execSQL(this.userShareLocTableSql());
		// 位置分享明细表sql
		sqLiteDatabase.execSQL(this.userShareLocDetailTableSql());
		
		// 新活动表
		sqLiteDatabase.execSQL(this.newActivityTableSql());
		
		/**
		 * 收藏表
		 */
		sqLiteDatabase.execSQL(this.collectTableSql());
		/**
		 * 意见反馈
		 */
		sqLiteDatabase.execSQL(this.feedbackTableSql());
		
		/**
		 * 举报表
		 */
		sqLiteDatabase.execSQL(this.reportListTableSql());
		
		/**
		 * 公交查询历史记录
		 */
		sqLiteDatabase.execSQL(this.busSearchHisTableSql());
		
		/**
		 * 积分历史列表
		 */
		sqLiteDatabase.execSQL(this.integralListTableSql());
		
		/**
		 * 公交目的地查询历史
		 */
		sqLiteDatabase.execSQL(this.busSearchHisDesTableSql());
		
		/**
		 * 评论列表
		 */
		sqLiteDatabase.execSQL(this.evaluateListTableSql());
		
		/**
		 * 所有爆料列表
		 */
		sqLiteDatabase.execSQL(this.vehicleReportAllListTableSql());
		
		/**
		 * 已邀请列表
		 */
		sqLiteDatabase.execSQL(this.inviteFriendRecordListTableSql());
		
		/**
		 * 聊天室列表
		 */
		sqLiteDatabase.execSQL(this.chatRoomMessageListTableSql());
		/**
		 * 聊天室红包领取列表
		 */
		sqLiteDatabase.execSQL(this.redPackDetailReceiveListTableSql());
		
		/**
		 * 我的红包列表
		 */
		sqLiteDatabase.execSQL(this.redPackDetailPushListTableSql());
		
		/**
		 * 行程播报数据
		 */
		sqLiteDatabase.execSQL(this.mainRouteShowWayListTableSql());
		/**
		 * 新闻数据
		 */
		sqLiteDatabase.execSQL(this.newsArticleListTableSql());
		/**
		 * 目的地历史
		 */
		sqLiteDatabase.execSQL(this.mainDestinationHisListTableSql());
		
		// 启动页头部帖子
		sqLiteDatabase.execSQL(this.communityTopTopicPostTableSql());
		/**
		 * 创建索引
		 */
		this.createIndexes(sqLiteDatabase);
		
	}

	/**
	 * SQLiteOpenHelper runs this inside a transaction. Any exception that escapes a step rolls
	 * back every step and leaves the stored version unchanged, so the whole chain runs again on
	 * the next open. Only errors caught inside a helper let the chain go on: the count queries,
	 * the ALTER adding the post table's level (which a rebuilt table already has), and the ALTER
	 * blocks that fall back to a rebuild.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion,
			int newVersion) {
		// Logged at error level with both version numbers, so every migration shows up in the log.
		LogUtil.logErrorSimple("AppDBHelper", "<<<< onUpgrade,OldVersion:" + oldVersion + ",NewVersion:" + newVersion);
		// When oldVersion is not below newVersion, none of the steps runs.
		if (oldVersion < newVersion) {
			// This check uses equality, not a threshold, so only a file at version 1 gets
			// upgradeFromVersion1. Every later check uses <=, so a file runs every step whose
			// threshold it does not exceed, in this order.
			if (oldVersion == 1) {
				/**
				 * 第一个版本升级
				 */
				this.upgradeFromVersion1(sqLiteDatabase);
			}
			// Example: a file stored at 140515001 is above 140512001, so it skips this step and
			// the version-1 step; it then runs the 140515001 step and all later ones. A file at 1
			// passes every threshold and runs the whole chain.
			if (oldVersion <= 140512001) {
				/**
				 * 创建所有索引
				 */
				this.createIndexes(sqLiteDatabase);
			}
			if (oldVersion <= 140515001) {
				// Rebuilds t_news and three more tables. Files at or below 140922001 rebuild
				// t_news again later, in recreateNewsTable, which also restores its indexes.
				this.upgradeSchema140515(sqLiteDatabase);
			}
			if (oldVersion <= 140531001) {
				// Applies to files at or below 140531001; t_post is emptied.
				this.recreatePostTable(sqLiteDatabase);
			}
			if (oldVersion <= 140606001) {
				/**
				 * 路况举报、话题模块
				 */
				this.recreateRouteReportAndTopicTables(sqLiteDatabase);
			}
			
			if (oldVersion <= 140628001) {
				/**
				 * @Description: 升级 社区模块数据库
				 */
				this.upgradeCommunityTables(sqLiteDatabase);
			}
			if (oldVersion <= 140707001) {
				/**
				 * @Description: 重建服务站通知表数据
				 */
				this.recreateStationNoticeTable(sqLiteDatabase);
			}
			if (oldVersion <= 140805001) {
				/**
				 * @Description: 升级报警密码及公交卡表
				 */
				this.upgradeAlarmAndBusCards(sqLiteDatabase);
			}
			if (oldVersion <= 140922001) {
				/**
				 * @Description: 新闻表
				 */
				this.recreateNewsTable(sqLiteDatabase);
			}
			if (oldVersion <= 141027001) {
				// Its loss of the detail-table indexes is made good two blocks below for every
				// file that takes this step.
				this.recreateUserShareLocTables(sqLiteDatabase);
			}
			if (oldVersion <= 141223001) {
				// Applies to files at or below 141223001 and restores i_share_id and i_detail_id.
				this.recreateShareLocDetailTable(sqLiteDatabase);
			}
			if (oldVersion <= 150127001) {
				// Applies to files at or below 150127001 and restores i_id.
				this.recreateNewActivityTable(sqLiteDatabase);
			}
			// 重建表 收藏及反馈
			if (oldVersion <= 150612001) {
				// From here the t_collect steps build on each other. This rebuild gives the full
				// layout, so for files that took it, the ALTER-based steps at 150629001 and
				// 150904001 fall back to rebuilds.
				this.recreateCollectAndFeedback(sqLiteDatabase);
			}
			// 升级收藏表
			if (oldVersion <= 150629001) {
				// Also rebuilds t_feedback, whatever path t_collect takes.
				this.upgradeCollectTable(sqLiteDatabase);
			}
			// 积分功能相关表
			if (oldVersion <= 150720001) {
				// Rebuilds t_report_list with image_id, so the 150930001 step falls back to a
				// rebuild for these files.
				this.upgradeIntegral(sqLiteDatabase);
			}
			
			if (oldVersion <= 150814001) {
				// Applies to files at or below 150814001; only the parent share table is emptied.
				this.recreateUserShareLocTable(sqLiteDatabase);
			}
			// 升级收藏 及 评论列表
			if (oldVersion <= 150904001) {
				// Handles t_collect through ALTER or rebuild, then rebuilds t_bus_search_his_des
				// and t_evaluate_list.
				this.upgradeCollectAndEvaluate(sqLiteDatabase);
			}
			if (oldVersion <= 150930001) {
				// Ends by rebuilding t_collect without any condition, so collect rows are lost for
				// every file at or below 150930001.
				this.upgradeReportList(sqLiteDatabase);
			}
			if (oldVersion <= 151216001) {
				// Unguarded ALTERs; a column that already exists rolls back the whole upgrade.
				this.addLoginUserPwdFields(sqLiteDatabase);
			}
			if (oldVersion <= 160101001) {
				// Unguarded ALTERs come first, followed by the chat, post, report and invite
				// rebuilds.
				this.upgradeChatAndVehicle(sqLiteDatabase);
			}
			
			if (oldVersion <= 160303001) {
				// Creates three tables with a plain CREATE and no DROP. The next step drops and
				// rebuilds the chat-room table for the same files.
				this.upgradeChatRoomTables(sqLiteDatabase);
			}
			
			if (oldVersion <= 160328001) {
				// Applies to files at or below 160328001. It rebuilds the chat-room and route-show
				// tables.
				this.upgradeChatRoomAndRouteShow(sqLiteDatabase);
			}
			
			if (oldVersion <= 160418001) {
				// Contains a plain CREATE of t_news_article_list, which needs that table to be
				// absent.
				this.upgradeVehicleReport(sqLiteDatabase);
			}
			
			if (oldVersion <= 160517001) {
				// Unguarded ALTER for gag_status.
				this.addGagStatus(sqLiteDatabase);
			}
			
			// Applies to files at or below 160523001. The post table it rebuilds is rebuilt once
			// more by the final step.
			if (oldVersion <= 160523001) {
				// 升级所有帖子表和聊天表
				this.recreateTopicPostAndChat(sqLiteDatabase);
			}
			// This is the last threshold. A file stored above 160709001 but below newVersion runs
			// no step at all. A schema change shipped with a higher AppConfig.databaseVersion
			// therefore reaches existing files only through a new block added after this one.
			if (oldVersion <= 160709001) {
				// 重建帖子、聊天室及红包表，创建目的地历史及启动页头部帖子表
				this.recreateAllLatest(sqLiteDatabase);
			}
			
		}
	}
}
