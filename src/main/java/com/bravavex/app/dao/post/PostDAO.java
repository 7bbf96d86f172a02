/*
 * Caches community posts and their boarding/alighting records in the local SQLite tables t_post
 * and t_user_updown. Rows are partitioned by page_code and curr_user_id, so each page and
 * signed-in user keeps its own copy. Save methods first remove the rows the incoming batch will
 * replace, insert the batch inside a transaction, then trim the cache back to
 * ConfigCons.POST_CACHE_SIZE rows against the load direction. Read methods build parameterised
 * SELECTs that page by post_id around a maxPostId bound, map rows through fillPost, and for
 * author-scoped pages attach up/down records by up_id. Every public method except clearPosts logs
 * failures instead of throwing, and the list readers return null on failure.
 */
package com.bravavex.app.dao.post;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravavex.app.db.BaseDao;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.constant.post.Evaluation;
import com.bravavex.app.constant.post.PraiseAction;
import com.bravavex.app.result.ContentType;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.post.PostVO;
import com.bravavex.app.domain.post.PraiseDTO;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 社区信息管理类
 */
public class PostDAO extends BaseDao{

    /**
     * Log tag passed to every LogUtil call in this class.
     */
    private String TAG = "PostDAO";

    /**
     * The helper goes to BaseDao, whose inherited database handles, close() and typed cursor
     * getters are used throughout this class.
     */
    public PostDAO(AppDatabaseHelper dbHelper){
        super(dbHelper);
    }

    /**
     * Maps the current t_user_updown row onto a UserUpDownVO. Every column read here must appear
     * in getUpDownSelectSql, and the row's up_id becomes the VO's id, which fillUpDowns later uses
     * to match posts.
     */
    private UserUpDownVO parseUpDown(Cursor cursor){
        UserUpDownVO upDown = new UserUpDownVO();
        upDown.setId(getStringVal(cursor,"up_id"));
        upDown.setUserId(getStringVal(cursor,"user_id"));
        upDown.setCityCode(getLongVal(cursor,"city_code"));
        upDown.setTravelWay(getIntegerVal(cursor,"travel_way"));
        upDown.setRouteCode(getLongVal(cursor,"route_code"));
        upDown.setGoBackType(getIntegerVal(cursor,"goback_type"));

        upDown.setUpStationSeq(getIntegerVal(cursor,"up_station_seq"));
        upDown.setUpStationCode(getLongVal(cursor,"up_station_code"));
        upDown.setUpStationName(getStringVal(cursor,"up_station_name"));
        upDown.setUpLng(getDoubleVal(cursor,"up_lng"));
        upDown.setUpLat(getDoubleVal(cursor,"up_lat"));
        upDown.setUpLocType(getIntegerVal(cursor,"up_loc_type"));
        upDown.setUpTime(getLongVal(cursor,"up_time"));
        upDown.setDownStationSeq(getIntegerVal(cursor,"down_station_seq"));
        upDown.setDownStationCode(getLongVal(cursor,"down_station_code"));
        upDown.setDownStationName(getStringVal(cursor,"down_station_name"));
        upDown.setDownLng(getDoubleVal(cursor,"down_lng"));
        upDown.setDownLat(getDoubleVal(cursor,"down_lat"));
        upDown.setDownLocType(getIntegerVal(cursor,"down_loc_type"));
        upDown.setDownTime(getLongVal(cursor, "down_time"));
        upDown.setRunTime(getIntegerVal(cursor, "run_time"));
        upDown.setDistance(getIntegerVal(cursor, "distance"));
        upDown.setStatus(getIntegerVal(cursor, "status"));
        return upDown;
    }

    /**
     * Drops every cached post for one page and user on its own writable handle, outside any caller
     * transaction. savePosts and savePostsByRoute call it before opening theirs.
     */
    private void deletePostsByPage(int pageCode, String currUserId){
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(" DELETE FROM t_post where page_code = ? and curr_user_id = ? ",new Object[]{pageCode,currUserId});
        close(null, db);
    }

    /**
     * 去掉多余的邻近信息
     */
    private void trimPosts(int pageCode, String currUserId,LoadDirection direction, SQLiteDatabase db) {
        // Keeps at most POST_CACHE_SIZE rows for the page, cutting from the end opposite to the
        // load direction. For NEW the subquery sorts descending, takes the POST_CACHE_SIZE-th
        // newest post_id and deletes everything older. Otherwise it sorts ascending and deletes
        // rows newer than the POST_CACHE_SIZE-th oldest. Example with a cache size of 3 and ids 10
        // to 15 on NEW: descending order gives 15,14,13, LIMIT 2,1 yields 13, and ids 10 to 12 go.
        // With fewer rows than the cache size, the subquery is empty, the comparison is NULL and
        // nothing is deleted.
        String symbol ;
        String asc ;
        if (LoadDirection.NEW.equals(direction)) {
            symbol = " < ";
            asc = " DESC ";
        } else {
            symbol = " > ";
            asc = " ASC ";
        }
        StringBuffer sql = new StringBuffer();
        sql.append(" DELETE FROM t_post  ")
                .append("\tWHERE  page_code = ? AND curr_user_id = ? ")
                .append(" AND post_id " + symbol + " ( ")
                .append("\t\tSELECT post_id FROM t_post ")
                .append("\t\tWHERE page_code = ? AND curr_user_id = ? ")
                .append("\t\tORDER BY post_id "+ asc )
                .append("\t\tLIMIT ?,1 ")
                .append(" ) ");

        // Parameters bind in text order: page and user for the outer WHERE, the same pair for the
        // subquery, then the zero-based offset POST_CACHE_SIZE-1 that picks the last row to keep.
        Object[] args = new Object[]{pageCode,currUserId,pageCode,currUserId,ConfigCons.POST_CACHE_SIZE-1};
        db.execSQL(sql.toString(),args);
    }


    /**
     * Trims like trimPosts, but both the outer DELETE and the subquery are narrowed to one city
     * and travel way. When a route is given, they are also narrowed to that route and direction of
     * travel, so only that slice of the page is trimmed.
     */
    private void trimPostsByRoute(int pageCode, String currUserId,Long cityCode,int travelWay,Long routeCode,int goBackType,LoadDirection direction, SQLiteDatabase db) {
        String symbol ;
        String asc ;
        if (LoadDirection.NEW.equals(direction)) {
            symbol = " < ";
            asc = " DESC ";
        } else {
            symbol = " > ";
            asc = " ASC ";
        }


        String subSql;
        Object[] args ;
        // A null or 0 routeCode selects the city-wide filter, and routeCode and goBackType are
        // then ignored. Each argument array lists the filter values twice, because subSql appears
        // in both the outer and inner WHERE, and ends with the LIMIT offset.
        if(routeCode != null && !routeCode.equals(0L)){
            subSql = " page_code = ? AND curr_user_id = ?  AND city_code = ?  AND route_code = ?  AND goback_type = ?  AND travel_way = ?  " ;
            args = new Object[]{pageCode,currUserId,cityCode,routeCode,goBackType,travelWay,pageCode,currUserId,cityCode,routeCode,goBackType,travelWay,ConfigCons.POST_CACHE_SIZE-1};
        }else{
            subSql = " page_code = ? AND curr_user_id = ?  AND city_code = ?  AND travel_way = ?  " ;
            args = new Object[]{pageCode,currUserId,cityCode,travelWay,pageCode,currUserId,cityCode,travelWay,ConfigCons.POST_CACHE_SIZE-1};
        }

        StringBuffer sql = new StringBuffer();
        sql.append(" DELETE FROM t_post  ")
                .append("\tWHERE  " + subSql)
                .append(" AND post_id " + symbol + " ( ")
                .append("\t\tSELECT post_id FROM t_post ")
                .append("\t\tWHERE " + subSql)
                .append("\t\tORDER BY post_id "+ asc )
                .append("\t\tLIMIT ?,1 ")
                .append(" ) ");



        db.execSQL(sql.toString(),args);
    }

    /**
     * Drops one author's cached posts on a user-scoped page. saveUserPosts uses it when a full NEW
     * page replaces that author's cache.
     */
    private void deletePostsByUser(int pageCode, String currUserId, String userId) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        writableDatabase.execSQL(" DELETE FROM t_post where page_code = ? and curr_user_id = ? and user_id = ? ",new Object[]{pageCode,currUserId,userId});
        close(null, writableDatabase);
    }

    /**
     * Removes cached rows whose post_id matches any incoming post, so the following insert writes
     * a fresh copy rather than a second one. A null or empty list does nothing.
     */
    private void deleteOldPosts(final int pageCode, final String currUserId, List<PostVO> posts){
        if(posts == null || posts.size() == 0){
            return;
        }
        // Builds one placeholder per post; three posts give "post_id in ( ? ,? ,? )". The args
        // array carries page and user first, then the ids in list order.
        StringBuffer sql = new StringBuffer();
        sql.append(" DELETE FROM  t_post ");
        sql.append(" WHERE page_code = ? ");
        sql.append(" AND curr_user_id = ?  ");
        sql.append(" AND post_id in ( ");
        for(int i = 0 ;i < posts.size() ;i++){
            if(i == 0){
                sql.append(" ? ");
            }else{
                sql.append(" ,? ");
            }
        }
        sql.append(" ) ");

        Object[] args = new Object[posts.size() + 2];
        args[0] = pageCode;
        args[1] = currUserId;

        int i = 2;
        for (PostVO p : posts) {
            args[i] = p.getPostId();
            i++;
        }
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            db.execSQL(sql.toString(), args);
        } catch (Exception e) {
            LogUtil.logError(TAG,"",e);
        } finally {
            close(null,db);
        }
    }

    /**
     * Copies one t_post row into the given PostVO. Every column named here must be in
     * getPostSelectSql's list; otherwise getColumnIndex returns -1 and the read fails.
     */
    private void fillPost(Cursor cursor, PostVO post) {
        post.setPostId(cursor.getLong(cursor.getColumnIndex("post_id")));
        post.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
        post.setUpId(cursor.getString(cursor.getColumnIndex("up_id")));

        post.setNickName(cursor.getString(cursor.getColumnIndex("nick_name")));
        post.setHeadImg(cursor.getString(cursor.getColumnIndex("head_img")));
        post.setSex(getIntegerVal(cursor,"sex"));
        post.setBirthday(getStringVal(cursor,"birthday"));
        post.setProfession(getStringVal(cursor, "profession"));

        post.setCityCode(cursor.getLong(cursor.getColumnIndex("city_code")));
        post.setRouteCode(cursor.getLong(cursor.getColumnIndex("route_code")));
        post.setRouteName(getStringVal(cursor,"route_name"));

        post.setGoBackType(cursor.getInt(cursor.getColumnIndex("goback_type")));
        post.setTravelWay(cursor.getInt(cursor.getColumnIndex("travel_way")));
        post.setTravelWayView(cursor.getString(cursor.getColumnIndex("travel_way_view")));
        post.setTravelType(cursor.getInt(cursor.getColumnIndex("travel_type")));
        post.setTravelTypeView(cursor.getString(cursor.getColumnIndex("travel_type_view")));
        post.setPostType(cursor.getInt(cursor.getColumnIndex("post_type")));
        post.setPostTypeView(cursor.getString(cursor.getColumnIndex("post_type_view")));

        post.setContent(cursor.getString(cursor.getColumnIndex("content")));
        post.setContentType(cursor.getInt(cursor.getColumnIndex("content_type")));
        post.setContentTypeView(cursor.getString(cursor.getColumnIndex("content_type_view")));
        post.setImagePath(cursor.getString(cursor.getColumnIndex("image_path")));
        post.setImageURL(cursor.getString(cursor.getColumnIndex("image_url")));

        post.setStationName(cursor.getString(cursor.getColumnIndex("station")));

        post.setPublishAddress(cursor.getString(cursor.getColumnIndex("publish_address")));
        post.setBrowseCount(cursor.getInt(cursor.getColumnIndex("browse_count")));
        post.setCommentCount(cursor.getInt(cursor.getColumnIndex("comment_count")));
        post.setPraiseGoodCount(cursor.getInt(cursor.getColumnIndex("praise_good_count")));
        post.setPraiseBadCount(cursor.getInt(cursor.getColumnIndex("praise_bad_count")));
        post.setShareCount(cursor.getInt(cursor.getColumnIndex("share_count")));
        post.setPraiseType(cursor.getInt(cursor.getColumnIndex("praise_type")));
        // create_time is stored as epoch milliseconds, because buildPostArgs writes getTime(). It
        // is turned back here into a "yyyy-MM-dd HH:mm:ss" string, the same pattern buildPostArgs
        // parses.
        Long createTime = cursor.getLong(cursor.getColumnIndex("create_time"));
        post.setCreateTime(DateUtil.formatDateWithPattern(new Date(createTime),"yyyy-MM-dd HH:mm:ss"));
        post.setExtension(cursor.getString(cursor.getColumnIndex("extension")));
        post.setCityName(getStringVal(cursor,"city_name"));
        post.setHotSeq(getIntegerVal(cursor, "hot_seq"));
    }

    /**
     * 删除无用的上下车邻近
     */
    private void deleteOrphanUpDowns(ContentType contentType, String currUserId,String userId, SQLiteDatabase db) {

        // Removes this author's up/down records on the page that no cached post of the same page,
        // user and author still refers to. It must run after deleteOldUserPosts, so that records
        // of just-trimmed posts are dropped too. The content type's code is bound as page_code,
        // matching how saveUpDowns stores it.
        StringBuffer buffer = new StringBuffer().
                append(" DELETE FROM t_user_updown  ")
                .append(" WHERE  page_code = ?  AND curr_user_id = ? AND user_id = ?  ")
                .append(" AND up_id NOT IN ( ")
                .append(" \t\tSELECT up_id FROM t_post ")
                .append(" \t\tWHERE page_code = ? AND curr_user_id = ? AND user_id = ?  ")
                .append(" ) ");

        Object[] args = new Object[]{contentType.getCode(),currUserId,userId,contentType.getCode(),currUserId,userId} ;
        db.execSQL(buffer.toString(),args);
    }

    /**
     * 删除多余的信息,两个方向操作
     */
    private void deleteOldUserPosts(ContentType contentType, String currUserId,String userId,LoadDirection direction, SQLiteDatabase db) {
        // Trims one author's cached posts toward POST_CACHE_SIZE, cutting against the load
        // direction like trimPosts. It first reads the boundary row so posts sharing its up_id are
        // spared. Rows beyond the boundary are deleted only when their up_id differs, which keeps
        // the boundary's up/down group together.
        String symbol ;
        String asc ;
        if (LoadDirection.NEW.equals(direction)) {
            symbol = " < ";
            asc = " DESC ";
        } else {
            symbol = " > ";
            asc = " ASC ";
        }

        StringBuffer getSql = new StringBuffer().append(" SELECT post_id,up_id FROM t_post ")
                .append(" WHERE  ").append(" page_code = ? AND curr_user_id = ? AND user_id = ? ")
                .append(" ORDER BY post_id  " + asc)
                .append(" LIMIT ?,1 ");

        // rawQuery takes only strings, so the page code and the offset POST_CACHE_SIZE-1 are
        // passed as text.
        String[] getParams = new String[]{ contentType.getCode()+"",currUserId,userId ,ConfigCons.POST_CACHE_SIZE-1+""};
        Cursor cursor = db.rawQuery(getSql.toString(),getParams);
        Long maxPostId = null;
        String maxUpId = "";
        // LIMIT ?,1 returns at most one row, so the loop just captures the boundary's post_id and
        // up_id. With fewer rows than the cache size, maxPostId stays null and the method returns
        // without deleting.
        while (cursor.moveToNext()){
            maxUpId= getStringVal(cursor,"up_id");
            maxPostId = getLongVal(cursor,"post_id");
        }
        close(cursor,null);

        if(maxPostId == null || maxPostId.equals(0)) return;

        // Example with NEW, cache size 3 and descending ids 9(A), 8(B), 7(B), 6(B), 5(C): the
        // boundary is 7 with up_id B. Id 5 is deleted, while 6 stays because it shares B.
        StringBuffer deleteSql = new StringBuffer().append(" DELETE FROM t_post  ")
                .append(" WHERE ").append(" page_code = ? AND curr_user_id = ? AND user_id = ? ")
                .append(" AND post_id " + symbol + " ? ")
                .append(" AND up_id <> ?  ");

        Object[] deleteParams = new Object[]{contentType.getCode(),currUserId,userId ,maxPostId,maxUpId};
        db.execSQL(deleteSql.toString(),deleteParams);
    }

    /**
     * Inserts one t_user_updown row per distinct up_id in the batch; up_ids A, A, B, all with
     * records, give two inserts. A post without an up/down object is skipped and does not mark its
     * up_id as saved, so a later post with that up_id and a record still inserts it.
     */
    private void saveUpDowns(ContentType contentType, String currUserId,String userId ,List<PostVO> posts, SQLiteDatabase db) {
        //保存上下车
        List<String> upIdList = new ArrayList<String>(); //存放已保存的上车线路Id

        for(PostVO t : posts){
            if(!upIdList.contains(t.getUpId()) && t.getUpdown() != null){ //如果上车线路Id在集合中，则不保存
                upIdList.add(t.getUpId());

                Object[] tUpDownParmas = buildUpDownArgs(contentType ,currUserId, t.getUpdown());
                String tUpDownSql = getInsertUpDownSql();
                db.execSQL(tUpDownSql,tUpDownParmas);
            }
        }
    }

    /**
     * Argument order must match the column list in getInsertUpDownSql, which puts curr_user_id
     * before page_code. The 25 values cover its 25 columns, and the content type's code is stored
     * as page_code.
     */
    private Object[] buildUpDownArgs(ContentType contentType ,String currUserId,UserUpDownVO upDown){
        Object[] args = new Object[]{currUserId,contentType.getCode(),upDown.getId(), upDown.getUserId()
                ,upDown.getCityCode() ,upDown.getTravelWay() ,upDown.getRouteCode() ,upDown.getGoBackType()
                ,upDown.getUpStationSeq(), upDown.getUpStationCode() ,upDown.getUpStationName() ,upDown.getUpLng() ,upDown.getUpLat() ,upDown.getUpLocType() ,upDown.getUpTime()
                ,upDown.getDownStationSeq(), upDown.getDownStationCode() ,upDown.getDownStationName(),upDown.getDownLng() ,upDown.getDownLat() ,upDown.getDownLocType() ,upDown.getDownTime()
                ,upDown.getRunTime()  ,upDown.getDistance() ,upDown.getStatus()
        };
        return args;
    }

    /**
     * Argument order must match getInsertPostSql's 38 columns. postId, cityCode and routeCode are
     * converted with toString, so each must be non-null or the call throws. createTime must parse
     * with "yyyy-MM-dd HH:mm:ss" and is stored as epoch milliseconds. status is written here,
     * though getPostSelectSql does not read it back.
     */
    private Object[] buildPostArgs(PostVO post ,int pageCode ,String currUserId){
        Object[] postParams = new Object[] {pageCode,currUserId,post.getPostId().toString(),post.getUserId(),post.getUpId()
                ,post.getNickName(),post.getHeadImg(), post.getSex(),post.getBirthday() ,post.getProfession()
                ,post.getCityCode().toString(),post.getRouteCode().toString() ,post.getRouteName(),post.getGoBackType()
                ,post.getTravelWay(),post.getTravelWayView(),post.getTravelType(),post.getTravelTypeView()
                ,post.getPostType(),post.getPostTypeView(),post.getContent(),post.getContentType(),post.getContentTypeView()
                ,post.getImagePath(),post.getImageURL(),post.getStationName(), post.getPublishAddress() ,post.getBrowseCount(),post.getCommentCount()
                ,post.getPraiseGoodCount(),post.getPraiseBadCount(), post.getShareCount() ,post.getStatus(),post.getPraiseType()
                ,DateUtil.parseTimestamp(post.getCreateTime(),"yyyy-MM-dd HH:mm:ss").getTime(),post.getExtension(),post.getCityName(),post.getHotSeq()
        };
        return postParams;
    }

    private String getInsertPostSql(){
        StringBuffer postSql = new StringBuffer().append(" insert into t_post ( ")
                .append(" \tpage_code,curr_user_id,post_id , user_id ,up_id, nick_name ,head_img ,sex,birthday,profession, ")
                .append(" \tcity_code , route_code ,route_name, goback_type , ")
                .append("\ttravel_way , travel_way_view , travel_type , travel_type_view , ")
                .append("\tpost_type , post_type_view , content , content_type ,content_type_view , ")
                .append("\timage_path , image_url ,station, publish_address , ")
                .append("\tbrowse_count , comment_count , praise_good_count , ")
                .append("\tpraise_bad_count , share_count , status ,praise_type,create_time,extension,city_name,hot_seq  ")
                .append(" ) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ");
        return postSql.toString();
    }

    /**
     * Returns a two-element list, the SQL at index 0 and its String[] arguments at index 1, which
     * getPostList casts back. A null or 0 maxPostId reads the newest posts. Otherwise NEW asks for
     * ids above maxPostId and any other direction for ids below it. Results are always newest
     * first and capped at POST_LOAD_SIZE. Example: maxPostId 100 with a non-NEW direction yields
     * ids below 100, starting at the highest.
     */
    private List<Object> buildPostQuery(int pageCode,String currUserId,Long maxPostId,LoadDirection direction){
        List<String> arg = new ArrayList<String>();
        arg.add(pageCode+"");
        arg.add(currUserId);

        StringBuffer postSql = getPostSelectSql();
        postSql.append(" WHERE page_code = ? ");
        postSql.append(" AND curr_user_id = ? ");
        if(maxPostId != null && !maxPostId.equals(0L)){
            if(direction.equals(LoadDirection.NEW)){
                postSql.append(" AND post_id > ?");
            }else{
                postSql.append(" AND post_id < ? ");
            }
            arg.add(maxPostId.toString());
        }
        postSql.append(" ORDER BY post_id desc ");
        postSql.append(" LIMIT ? ");
        arg.add(ConfigCons.POST_LOAD_SIZE+"");
        String[] param = new String[arg.size()];
        for(int i = 0 ;i < arg.size() ;i++){
            param[i] = arg.get(i);
        }

        List<Object> res = new ArrayList<Object>();
        res.add(postSql.toString());
        res.add(param);
        return res;
    }

    /**
     * Pages one author's posts by up/down group rather than by count. The inner query takes the
     * up_ids of the newest POST_LOAD_SIZE posts in range, and the outer query returns every post
     * in range whose up_id is among them, so a page can exceed POST_LOAD_SIZE. Example with load
     * size 2 and ids 9(A), 8(A), 7(B), 6(A): the inner query yields A, and the page is 9, 8 and 6.
     */
    private List<Object> buildUserPostQuery(ContentType contentType, String currUserId,String userId, Long maxPostId,LoadDirection direction){
        List<String> arg = new ArrayList<String>();
        StringBuffer postSql = getPostSelectSql();
        postSql.append(" WHERE  page_code = ?  AND curr_user_id = ?  AND user_id = ? ");
        arg.add(contentType.getCode()+"");
        arg.add(currUserId);
        arg.add(userId);

        postSql.append(" AND up_id in ( ");
        postSql.append(" \tSELECT up_id ");
        postSql.append(" \tFROM ( ");
        postSql.append(" \t\t\tSELECT up_id ");
        postSql.append("\t\t\tFROM t_post ");
        postSql.append(" \t\t\tWHERE  page_code = ?  AND curr_user_id = ?  AND user_id = ? ");
        arg.add(contentType.getCode() + "");
        arg.add(currUserId);
        arg.add(userId);

        // The range condition is added both inside the subquery and on the outer query, each with
        // its own bound argument. Arguments therefore stay in text order: scope, scope, inner
        // bound, limit, outer bound.
        if (maxPostId != null && !maxPostId.equals(0L)) {
            if (direction.equals(LoadDirection.NEW)) {
                postSql.append(" \tAND post_id > ?");
            } else {
                postSql.append(" \tAND post_id < ? ");
            }
            arg.add(maxPostId.toString());
        }
        postSql.append(" \t\t\tORDER BY post_id desc ");
        postSql.append(" \t\t\tLIMIT ? ");
        arg.add(ConfigCons.POST_LOAD_SIZE+"");
        postSql.append("  \t\t) t ");
        postSql.append(" \t) ");


        if (maxPostId != null && !maxPostId.equals(0L)) {
            if (direction.equals(LoadDirection.NEW)) {
                postSql.append(" AND post_id > ? ");
            } else {
                postSql.append(" AND post_id < ? ");
            }
            arg.add(maxPostId.toString());
        }
        postSql.append(" ORDER BY post_id desc ");

        String[] param = new String[arg.size()];
        int i = 0 ;
        for(String p : arg){
            param[i] = p;
            i++;
        }

        List<Object> res = new ArrayList<Object>();
        res.add(postSql.toString());
        res.add(param);
        return res;
    }


    /**
     * Loads the up/down records for the posts' up_ids in one query and attaches each record to its
     * post by up_id; posts with no match get null. The IN list starts with a literal 0 and adds ",
     * ?" per post, so two posts give "up_id in ( 0 , ? , ? )". The lookup is not narrowed by page
     * or user, and when several rows share an up_id the last one read wins in the map.
     */
    private List<PostVO> fillUpDowns(ContentType contentType, String currUserId,String userId, List<PostVO> posts, SQLiteDatabase db) {

        StringBuffer upDownsql = new StringBuffer();
        upDownsql.append(getUpDownSelectSql());
        upDownsql.append(" WHERE up_id in ( 0 ");

        String[] par = new String[posts.size()];
        int j =0;
        for(PostVO p : posts){
            upDownsql.append(" , ? ");
            par[j] = p.getUpId();
            j ++ ;
        }
        upDownsql.append(" ) ");
        Map<String ,UserUpDownVO> map = new HashMap<String ,UserUpDownVO>();
        Cursor upDownCursor = getReadableDatabase().rawQuery(upDownsql.toString(),par);
        while(upDownCursor.moveToNext()){
            UserUpDownVO upDown = parseUpDown(upDownCursor);
            map.put(upDown.getId(), upDown);
        }
        for(PostVO p : posts){
            UserUpDownVO tUpDown = map.get(p.getUpId());
            p.setUpdown(tUpDown);
        }
        close(upDownCursor, null);
        return posts;
    }

    /**
     * Column list that fillPost reads by name, so a column added to fillPost must be added here
     * too. It returns a StringBuffer so callers can append WHERE, ORDER BY and LIMIT.
     */
    private StringBuffer getPostSelectSql(){
        StringBuffer postSql = new StringBuffer().append(" SELECT  ")
                .append(" \tpost_id , user_id ,up_id,nick_name , head_img ,sex,birthday,profession,  ")
                .append("\tcity_code ,route_code ,route_name, goback_type , ")
                .append(" \ttravel_way , travel_way_view , travel_type , travel_type_view , ")
                .append(" \tpost_type , post_type_view , content , content_type , content_type_view , ")
                .append(" \timage_path , image_url ,station,publish_address , ")
                .append(" \tbrowse_count , comment_count , praise_good_count , ")
                .append(" \tpraise_bad_count , share_count ,praise_type,create_time,extension,city_name,hot_seq ")
                .append(" FROM  t_post p");

        return postSql;
    }

    /**
     * The column order here fixes the argument order in buildUpDownArgs.
     */
    private String getInsertUpDownSql(){
        StringBuffer upDownSql = new StringBuffer().append(" insert into t_user_updown ( ")
                .append(" \tcurr_user_id, page_code, up_id, user_id, ")
                .append(" \tcity_code, travel_way, route_code, goback_type, ")
                .append(" \tup_station_seq, up_station_code, up_station_name, ")
                .append(" \tup_lng, up_lat, up_loc_type, up_time, ")
                .append(" \tdown_station_seq, down_station_code, down_station_name, ")
                .append(" \tdown_lng, down_lat, down_loc_type, down_time, ")
                .append(" \trun_time, distance, status  ")
                .append(" ) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,? ) ");
        return upDownSql.toString();
    }

    /**
     * Columns read back by parseUpDown; callers append the WHERE clause.
     */
    private String getUpDownSelectSql(){
        StringBuffer upDownSql = new StringBuffer().append(" SELECT ")
                .append(" \tup_id, user_id, ")
                .append(" \tcity_code, travel_way, route_code, goback_type, ")
                .append(" \tup_station_seq, up_station_code, up_station_name, ")
                .append(" \tup_lng, up_lat, up_loc_type, up_time, ")
                .append(" \tdown_station_seq, down_station_code, down_station_name, ")
                .append(" \tdown_lng, down_lat, down_loc_type, down_time, ")
                .append(" \trun_time, distance, status  ")
                .append(" FROM t_user_updown ");
        return upDownSql.toString();
    }

    /**
     * 获取社区列表
     */
    public List<PostVO> getPostList(int pageCode,String currUserId,Long maxPostId, LoadDirection direction) {
        // Returns the page's posts newest first, or null when the query fails; an empty list means
        // no cached rows in range. The elapsed time is logged at verbose level, and up/down
        // records are not attached here.
        long sysStartTime = System.currentTimeMillis();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<PostVO> posts = new ArrayList<PostVO>();
        try {
            List<Object> postSqlArgs = buildPostQuery(pageCode, currUserId, maxPostId, direction);
            String sql = (String)postSqlArgs.get(0);
            String[] params = (String[])postSqlArgs.get(1);
            db = getReadableDatabase();
            cursor = db.rawQuery(sql, params);
            while (cursor.moveToNext()) {
                PostVO post = new PostVO();
                fillPost(cursor, post);
                posts.add(post);
            }
        } catch (Exception e) {
            LogUtil.logError(TAG, "", e);
            posts = null;
        } finally {
            close(cursor, db);
        }
        LogUtil.logVerbose(TAG, "getPostList："+(System.currentTimeMillis()-sysStartTime));
        return posts;
    }

    /**
     * 按线路获取帖子列表：与 savePostsByRoute 的过滤相同，线路为空或0时取整个城市和出行方式
     * 出错时返回null，没有缓存时返回空列表
     */
    public List<PostVO> queryPostList(int pageCode, String currUserId, Long cityCode, int travelWay, Long routeCode, int goBackType, Long maxPostId, LoadDirection direction) {
        // All arguments are passed as strings, as rawQuery requires. String.valueOf turns a null
        // cityCode into the text "null".
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<PostVO> posts = new ArrayList<PostVO>();
        try {
            List<String> arg = new ArrayList<String>();
            StringBuffer postSql = getPostSelectSql();
            postSql.append(" WHERE page_code = ? AND curr_user_id = ? AND city_code = ? AND travel_way = ? ");
            arg.add(pageCode + "");
            arg.add(currUserId);
            arg.add(String.valueOf(cityCode));
            arg.add(travelWay + "");
            if (routeCode != null && !routeCode.equals(0L)) {
                postSql.append(" AND route_code = ? AND goback_type = ? ");
                arg.add(routeCode.toString());
                arg.add(goBackType + "");
            }
            if (maxPostId != null && !maxPostId.equals(0L)) {
                // A null or 0 maxPostId skips the bound and reads the newest rows. NEW fetches ids
                // above the bound and any other direction ids below it.
                postSql.append(LoadDirection.NEW.equals(direction) ? " AND post_id > ? " : " AND post_id < ? ");
                arg.add(maxPostId.toString());
            }
            postSql.append(" ORDER BY post_id desc LIMIT ? ");
            arg.add(ConfigCons.POST_LOAD_SIZE + "");

            db = getReadableDatabase();
            cursor = db.rawQuery(postSql.toString(), arg.toArray(new String[arg.size()]));
            while (cursor.moveToNext()) {
                PostVO post = new PostVO();
                fillPost(cursor, post);
                posts.add(post);
            }
        } catch (Exception e) {
            LogUtil.logError(TAG, "", e);
            posts = null;
        } finally {
            close(cursor, db);
        }
        return posts;
    }

    /**
     * Reads one author's posts through buildUserPostQuery, then attaches their up/down records. An
     * empty result returns before fillUpDowns, and the finally block still closes the cursor and
     * database. Any failure returns null.
     */
    public List<PostVO> getUserPostList(ContentType contentType, String currUserId,String userId, Long maxPostId, LoadDirection direction) {
        List<PostVO> posts = new ArrayList<PostVO>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            List<Object> arg = buildUserPostQuery(contentType,currUserId,userId,maxPostId,direction);
            String sql = (String)arg.get(0);
            String[] param = (String[])arg.get(1);

            db = getReadableDatabase();
            cursor = db.rawQuery(sql, param);
            while (cursor.moveToNext()) {
                PostVO post = new PostVO();
                fillPost(cursor, post);
                posts.add(post);
            }
            if (CollectionUtils.isEmpty(posts)) {
                return posts;
            }
            // The post cursor is closed before fillUpDowns opens its own cursor for the up/down
            // lookup.
            close(cursor, null);
            posts = fillUpDowns( contentType, currUserId, userId,posts, db);
        } catch (Exception e) {
            LogUtil.logError(TAG, "", e);
            return null;
        } finally {
            close(cursor, db);
        }
        return posts;
    }

    /**
     * 清空
     */
    public void clearPosts(){
        // Empties t_post for every page and user, leaving t_user_updown as it is. Failures here
        // are not caught.
        SQLiteDatabase db = getWritableDatabase();
        String sql = " DELETE FROM t_post ";
        db.execSQL(sql);
        close(null,db);
    }


    /**
     * 保存社区
     */
    public void savePosts(int pageCode,String currUserId,LoadDirection direction, List<PostVO> posts) {
        // A full NEW page, of at least POST_LOAD_SIZE posts, replaces the page's whole cache, so
        // no older cached rows remain next to it. A partial NEW page, or any other direction, only
        // removes rows with the incoming ids. Both deletes run and close their own handles before
        // the transaction opens.
        if (posts == null || posts.size() == 0)  return;
        SQLiteDatabase db = null;
        try {
            if (LoadDirection.NEW.equals(direction) && posts.size() >= ConfigCons.POST_LOAD_SIZE) {
                deletePostsByPage(pageCode, currUserId);
            } else {
                deleteOldPosts(pageCode, currUserId, posts);
            }

            String sqlPost = getInsertPostSql();
            db = getReadableDatabase();
            db.beginTransaction();
            // Each insert has its own catch, so a bad post is logged and skipped while the rest of
            // the batch commits.
            for (PostVO post : posts) {
                try {
                    db.execSQL(sqlPost, buildPostArgs(post, pageCode, currUserId));
                } catch (Exception e) {
                    LogUtil.logError(TAG, "", e);
                }
            }
            // Trimming runs inside the same transaction after all inserts, so it counts the new
            // rows.
            trimPosts(pageCode, currUserId, direction, db);
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            LogUtil.logError(TAG, "", e);
        } finally {
            // The transaction is still open here only if a step before setTransactionSuccessful
            // threw. Ending it then rolls back the inserts and the trim, but not the deletes made
            // before it began.
            if (db != null && db.inTransaction()) db.endTransaction();
            close(null, db);
        }
    }


    /**
     * Same flow as savePosts, but the final trim keeps POST_CACHE_SIZE rows per city and travel
     * way, and per route and direction of travel when a route is given. The pre-insert deletes
     * still act on the whole page, not on the route.
     */
    public void savePostsByRoute(int pageCode, String currUserId,Long cityCode,int travelWay,Long routeCode,int goBackType,LoadDirection direction, List<PostVO> posts) {
        if (posts == null || posts.size() == 0)  return;
        SQLiteDatabase db = null;
        try {
            if (LoadDirection.NEW.equals(direction) && posts.size() >= ConfigCons.POST_LOAD_SIZE) {
                deletePostsByPage(pageCode, currUserId);
            } else {
                deleteOldPosts(pageCode, currUserId, posts);
            }

            String sqlPost = getInsertPostSql();
            db = getReadableDatabase();
            db.beginTransaction();
            for (PostVO post : posts) {
                try {
                    db.execSQL(sqlPost, buildPostArgs(post, pageCode, currUserId));
                } catch (Exception e) {
                    LogUtil.logError(TAG, "", e);
                }
            }

            trimPostsByRoute(pageCode, currUserId,cityCode,travelWay,routeCode,goBackType, direction, db);
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            LogUtil.logError(TAG, "", e);
        } finally {
            if (db != null && db.inTransaction()) db.endTransaction();
            close(null, db);
        }
    }


    /**
     * Author-scoped save that uses the content type's code as page_code. Order matters: posts are
     * inserted, then up/down records, then deleteOldUserPosts trims posts, and only then
     * deleteOrphanUpDowns removes records left without posts. Inserts have no per-row catch here,
     * so one failing insert aborts the batch and the finally block rolls it back. The deletes done
     * before the transaction are not undone.
     */
    public void saveUserPosts(ContentType contentType, String currUserId,String userId,LoadDirection direction,  List<PostVO> posts){
        if(CollectionUtils.isEmpty(posts)) return;
        SQLiteDatabase db = null;
        try {
            if (LoadDirection.NEW.equals(direction) && posts.size() >= ConfigCons.POST_LOAD_SIZE) {
                deletePostsByUser(contentType.getCode(), currUserId, userId);
            } else {
                deleteOldPosts(contentType.getCode(), currUserId, posts);
            }

            String sqlPost = getInsertPostSql();
            db = getReadableDatabase();
            db.beginTransaction();
            for (PostVO post : posts) {
                Object[] postParams = buildPostArgs(post, contentType.getCode() ,currUserId);
                db.execSQL(sqlPost, postParams);
            }
            saveUpDowns(contentType ,currUserId ,userId ,posts, db);

            deleteOldUserPosts(contentType ,currUserId ,userId,direction ,db);
            deleteOrphanUpDowns(contentType ,currUserId ,userId,db);

            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            LogUtil.logError(TAG, "", e);
        }finally {
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
            close(null, db);
        }
    }

    /**
     * Copies the author's profile fields into every cached post by that user, across all pages and
     * current users, since t_post stores them on each row.
     */
    public void updateUserInfo(UserMainInfoVO userInfo) {

        String sql = "Update t_post SET nick_name = ? ,head_img = ? ,sex = ? ,birthday = ? ,profession = ? WHERE user_id = ? ";
        SQLiteDatabase db = null;
        try {
            Object[] params = new Object[]{ userInfo.getNickName(), userInfo.getHeadImg(),userInfo.getSex(),userInfo.getBirthday(),userInfo.getProfession(),userInfo.getUserId() };
            db = getReadableDatabase();
            db.execSQL(sql, params);
        } catch (Exception e) {
            LogUtil.logError(TAG, "", e);
        } finally {
            close(null, db);
        }
    }

    /**
     * Removes the post from every page's and every user's cache, as only post_id is matched.
     */
    public void deletePost(Long postId) {
        String sql = "DELETE FROM t_post WHERE  post_id =? ";
        SQLiteDatabase db = null;
        try {
            Object[] params = new Object[]{ postId };
            db = getWritableDatabase();
            db.execSQL(sql, params);
        } catch (Exception e) {
            LogUtil.logError(TAG, "", e);
        } finally {
            close(null, db);
        }
    }

    /**
     * Adds commentCount to the stored counter in SQL, so a negative value lowers it. Only rows
     * cached for currUserId change, and an uncached post is left unaffected without error.
     */
    public void increaseCommentCount(Long postId, String currUserId,int commentCount) {
        SQLiteDatabase db = null;
        String sql = "UPDATE t_post SET comment_count = comment_count + ? WHERE post_id = ? AND curr_user_id = ? ";
        try {
            db = getReadableDatabase();
            db.execSQL(sql, new Object[]{commentCount,postId,currUserId});
        } catch (Exception e) {
            LogUtil.logError(TAG, "", e);
        } finally {
            close(null, db);
        }
    }

    /**
     * Overwrites the five counters for each post in one transaction; any failure rolls back all
     * updates. Rows are matched by post_id alone, so every cached copy of a post gets the same
     * numbers.
     */
    public void updateCounts(String currUserId,List<PostVO> posts){
        if(CollectionUtils.isEmpty(posts)) return;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            for (PostVO post : posts) {
                String sql = " UPDATE t_post SET browse_count =? ,comment_count =? ,praise_good_count=? ,praise_bad_count=? ,share_count= ? WHERE post_id = ? ";
                Object[] params = new Object[] { post.getBrowseCount(),post.getCommentCount(),post.getPraiseGoodCount(),post.getPraiseBadCount(),post.getShareCount(),post.getPostId()};
                db.execSQL(sql, params);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            LogUtil.logError(TAG, "", e);
        } finally {
            if (db != null && db.inTransaction()) db.endTransaction();
            close(null, db);
        }
    }

    /**
     * The IN list starts with a literal 0 and adds one placeholder per id; ids [5, 7] give
     * "post_id in ( 0 , ? , ? )". Rows are matched on post_id alone, across pages and users.
     */
    public void deletePosts(List<Long> postIds) {
        if(CollectionUtils.isEmpty(postIds)) return;
        Object[] pars = new Object[postIds.size()];
        for(int i = 0;i<postIds.size();i++){
            pars[i] = postIds.get(i);
        }
        StringBuffer delSql = new StringBuffer();
        delSql.append("DELETE FROM t_post WHERE ");
        delSql.append(" post_id in ( 0 ");
        for(int i =0 ;i < pars.length ;i++){
            delSql.append(" , ?  ");
        }
        delSql.append(" ) ");

        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.execSQL(delSql.toString() , pars);
        } catch (Exception ex) {
            LogUtil.logError(TAG, "", ex);
        } finally {
            close(null, db);
        }
    }

    /**
     * Applies praise changes to cached counters in one transaction. A CANCEL action subtracts one
     * from praise_good_count and sets praise_type to Evaluation.NO; every other action adds one
     * and sets GOOD. Only rows for currUserId change. A null list or any failing update is logged
     * and the batch rolls back.
     */
    public void updatePraises(List<PraiseDTO> datas,String currUserId) {
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            db.beginTransaction();
            for(PraiseDTO tmp : datas){
                int badCount;
                int type ;
                if(tmp.getOptType() == (PraiseAction.CANCEL.getValue())){//取消赞
                    badCount = -1;
                    type = Evaluation.NO.getValue();
                }else{
                    type = Evaluation.GOOD.getValue();
                    badCount =1;
                }

                String sql = "UPDATE t_post SET praise_good_count = praise_good_count + ? , praise_type = ?   WHERE post_id = ?  AND curr_user_id = ? ";
                db.execSQL(sql, new Object[]{ badCount,type ,tmp.getPostId() ,currUserId });
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            LogUtil.logError(TAG, "", e);
        } finally {
            if (db != null && db.inTransaction()) db.endTransaction();
            close(null, db);
        }
    }
}
