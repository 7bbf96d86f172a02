/*
 * Reads, updates and deletes news notices in t_news, where a notice is identified by its id
 * together with user_id and page_code. mapNotice turns a cursor row into a NewNotice, and update
 * writes the same columns back. update stores absent times as 0, which mapNotice reads as unset.
 * getById, update and delete keep their connection in the shared field db, while deleteAll uses a
 * local one.
 */
package com.bravavex.app.news;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravavex.app.db.BaseDao;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.news.NewNotice;
import com.bravavex.app.result.ContentType;
import com.bravavex.app.util.LogUtil;

import java.sql.Timestamp;

public class NewsNoticeDao extends BaseDao {

	/**
	 * Shared by getById, update and delete; each assigns it before use and passes it to close in
	 * its finally block.
	 */
	SQLiteDatabase db = null;
	
	public NewsNoticeDao(AppDatabaseHelper databaseHelper) {
		super(databaseHelper);
	}

	
	/**
	 * 映射 对象 
	 * @param cursor
	 * @return
	 */
	private NewNotice mapNotice(Cursor cursor,boolean isContent){
		// The cursor must contain every column read here, and content as well when isContent is
		// true.
		NewNotice notice = new NewNotice();
		notice.setId(getLongVal(cursor, "id"));
		notice.setType(getIntegerVal(cursor, "type"));
		notice.setStatus(getIntegerVal(cursor, "status"));
		notice.setNewNoticeTitle(getStringVal(cursor, "title"));
		notice.setNewNoticeTitleImage(getStringVal(cursor, "title_image"));
		notice.setNewNoticeSketch(getStringVal(cursor, "sketch"));
		notice.setNewNoticeFrom(getStringVal(cursor, "be_from"));
		Long l = getLongVal(cursor,"create_time");
		// Null and 0 both mean no time and leave the field unset; a row with create_time 0 gives a
		// null notice time.
		if((l!=null)&&(!l.equals(0l))){
			notice.setNewNoticeTime(new Timestamp(l));
		}
		l = getLongVal(cursor,"update_time");
		if((l!=null)&&(!l.equals(0l))){
			notice.setNewNoticeUpdateTime(new Timestamp(l));
		}
		l = getLongVal(cursor,"publish_time");
		if((l!=null)&&(!l.equals(0l))){
			notice.setNewPublishTime(new Timestamp(l));
		}
		if(isContent){
			notice.setNewNoticeContent(getStringVal(cursor, "content"));
		}
		notice.setHtmlUrl(getStringVal(cursor, "html_url"));
		notice.setVideoUrl(getStringVal(cursor, "video_url"));
		notice.setVideoImageUrl(getStringVal(cursor, "video_image_url"));
		return notice;
	}
	

	/**
	 * 通过 id 获取 新闻资讯对象
	 * @param newsNoticeId
	 * @return
	 */
	public NewNotice getById(String userId,Long newsNoticeId,ContentType contentType){
		Cursor cursor = null;
		StringBuffer sql = new StringBuffer();
		sql.append(" SELECT id,type,status, title,title_image, sketch,content, be_from, ");
		sql.append("	create_time,update_time,publish_time,html_url,video_url, video_image_url ");
		sql.append(" FROM t_news  ");
		sql.append(" WHERE id = ?  AND user_id = ? AND  page_code = ?  ");
		
		String temp = sql.toString();
		LogUtil.logErrorSimple("NewsNoticeDAO","######### getNewsNoticeById  SQL: "+ temp);
		
		// Runs before the try, so a null newsNoticeId or contentType throws to the caller instead
		// of returning null.
		LogUtil.logErrorSimple("NewsNoticeDAO","######### getNewsNoticeById  PS: "+ newsNoticeId.toString() +  "     "  + userId + "     " + contentType.getCode());
		
		try {
			db = getReadableDatabase();
			// All three values are bound as strings, page_code as the decimal text of the code.
			cursor = db.rawQuery(temp, new String[] {newsNoticeId.toString(),userId,contentType.getCode()+""});
			NewNotice notice = null;
			// If several rows match, the last one wins; with no match the result stays null.
			while (cursor.moveToNext()) {
				notice = mapNotice(cursor, true);
			}
			return notice;
		} catch (Exception e) {
			LogUtil.logError("NewsNoticeDAO", "", e);
		} finally {
			close(cursor, db);
		}
		return null;
	}
	
	
	
	/**
	 * 删除所有 消息 记录
	 */
	public void deleteAll(){
		SQLiteDatabase database = null;
		try {
			database = getReadableDatabase();
			// Removes every notice of every user and page, and any error is silently ignored.
			database.execSQL("delete from t_news ");
		}catch (Exception e) {} finally{
			close(null, database);
		}
	}
	
	/**
	 * 通过 id 修改 新闻资讯内容
	 * @param notice
	 */
	public void update(String userId,ContentType pageCode,NewNotice notice){
		StringBuffer sb = new StringBuffer();
		sb.append(" UPDATE t_news SET");
		sb.append(" 	type = ?, status = ?, title = ?, title_image = ? ,sketch = ?, content = ?, be_from = ?, ");
		sb.append(" 	create_time=?, update_time = ?, publish_time = ?, html_url = ?, video_url = ?, video_image_url = ? ");
		sb.append(" WHERE user_id = ? AND  page_code = ?  AND id = ? ");
		try {
			// The first thirteen values follow the SET list and the last three follow user_id,
			// page_code and id in the WHERE clause; a null time is written as 0.
			Object[] objParam = new Object[]{
					notice.getType(),notice.getStatus(),notice.getNewNoticeTitle(),notice.getNewNoticeTitleImage(),
					notice.getNewNoticeSketch(),notice.getNewNoticeContent(),notice.getNewNoticeFrom(),
					((notice.getNewNoticeTime()!=null)?notice.getNewNoticeTime().getTime():0),
					((notice.getNewNoticeUpdateTime()!=null)?notice.getNewNoticeUpdateTime().getTime():0),
					((notice.getNewPublishTime()!=null)?notice.getNewPublishTime().getTime():0),
					notice.getHtmlUrl(),
					notice.getVideoUrl(),
					notice.getVideoImageUrl(),
					userId,pageCode.getCode(),
					notice.getId()
				};
			db = getReadableDatabase();
			// Matching no row is not an error, and nothing changes.
			db.execSQL(sb.toString(), objParam);
		}catch (Exception e) {
			LogUtil.logError("NewsNoticeDAO", "", e);
		}finally{
			close(null, db);
		}
	}
	
	/**
	 * 通过 id 删除 新闻资讯内容
	 * @param id
	 */
	public void delete(String userId,ContentType pageCode,Long id){
		try {
			db = getReadableDatabase();
			// Only the notice matching all three keys is deleted; errors are logged, not returned.
			db.execSQL("DELETE FROM  t_news WHERE user_id = ? AND  page_code = ?  AND id = ? ",new Object[]{userId,pageCode.getCode(),id});
		}catch(Exception e){
			LogUtil.logError("NewsNoticeDAO", "", e);
		}finally{
			close(null, db);
		}
	}

}
