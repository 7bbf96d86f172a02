/*
 * Caches route evaluations in t_evaluate_list, kept apart for each page code, current user, city,
 * route and go/back type. saveEvaluateList writes one page in a transaction. getEvaluateList reads
 * pages back by id, newest first. The scoring details of an evaluation are packed into one text
 * column by joinDetails and unpacked by parseDetails. updatePraise changes the stored praise count
 * and praise type after a user likes or un-likes an evaluation.
 */
package com.bravavex.app.dao.post;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravavex.app.constant.post.Evaluation;
import com.bravavex.app.constant.post.PraiseAction;
import com.bravavex.app.db.BaseDao;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.post.EvaluatePraiseDTO;
import com.bravavex.app.domain.stat.VehicleEvaluate;
import com.bravavex.app.domain.stat.VehicleEvaluateDetail;
import com.bravavex.app.result.ContentType;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p> 类描述: 评论打分点赞信息的数据库操作类 </p>
 * 
 */
public class EvaluateDAO extends BaseDao {

	public EvaluateDAO(AppDatabaseHelper helper) {
		super(helper);
	}

	
	/**
	 * Each DTO whose opt type is CANCEL subtracts 1 and sets the NO type; every other opt type
	 * adds 1 and sets GOOD. For example, a count of 5 becomes 4 on cancel. Rows are matched only
	 * by id and current user, so every cached copy of that id for the user changes. All updates
	 * share one transaction, so a failure commits none of them.
	 */
	public void updatePraise(List<EvaluatePraiseDTO> evaluatePraiseDTOs , String currUserId){
		
		SQLiteDatabase database = null;
		try {
			database = getReadableDatabase();
			
			database.beginTransaction();
			
			for (EvaluatePraiseDTO evaluatePraiseDTO : evaluatePraiseDTOs) {
				
				int num = 1 ;
				int praiseType = Evaluation.GOOD.getValue() ;
				if (evaluatePraiseDTO.getOptType() == PraiseAction.CANCEL.getValue()) {
					
					num = -1 ;
					praiseType = Evaluation.NO.getValue() ;
				}
				
				LogUtil.logInfo("EvaluateDAO", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>  praiseType  "+praiseType+"  num =  "+num);
				
				//更新点赞数量、类型
				database.execSQL("UPDATE t_evaluate_list SET praiseGoodCount = praiseGoodCount + ? , praiseType = ?   WHERE id = ?  AND currUserId = ? "
						 , new Object[]{num , praiseType , evaluatePraiseDTO.getId() , currUserId});
			}
			
			database.setTransactionSuccessful();
			
		} catch (Exception e) {
			LogUtil.logError("EvaluateDAO", "" , e);
		} finally {
			if (database != null && database.inTransaction()) {
				database.endTransaction();
			}
			close(null, database);
		}
		
	}

	/**
	 * 读取缓存的线路评价列表，按id倒序，每次最多 POST_LOAD_SIZE 条
	 * 有边界id时 NEW 取更大的id，其他方向取更小的id；出错时返回null
	 */
	public List<VehicleEvaluate> getEvaluateList(ContentType pageCode, String currUserId, Long cityCode, Long routeCode, int goBackType, Long maxId, LoadDirection direction) {
		List<VehicleEvaluate> list = new ArrayList<VehicleEvaluate>();
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			List<String> args = new ArrayList<String>();
			// The args list is built in the same order as the placeholders, each value as a string
			// for rawQuery.
			StringBuffer sql = new StringBuffer(" SELECT * FROM t_evaluate_list WHERE page_code = ? AND currUserId = ? AND cityCode = ? AND routeCode = ? AND goBackType = ? ");
			args.add(pageCode.getCode() + "");
			args.add(currUserId);
			args.add(String.valueOf(cityCode));
			args.add(String.valueOf(routeCode));
			args.add(goBackType + "");
			// A null or 0 boundary id adds no id condition, so the newest page is returned.
			if (maxId != null && !maxId.equals(0L)) {
				sql.append(LoadDirection.NEW.equals(direction) ? " AND id > ? " : " AND id < ? ");
				args.add(maxId.toString());
			}
			sql.append(" ORDER BY id DESC LIMIT ? ");
			args.add(ConfigCons.POST_LOAD_SIZE + "");

			database = getReadableDatabase();
			cursor = database.rawQuery(sql.toString(), args.toArray(new String[args.size()]));
			while (cursor.moveToNext()) {
				VehicleEvaluate e = new VehicleEvaluate();
				e.setUserId(getStringVal(cursor, "userId"));
				e.setCityCode(getLongVal(cursor, "cityCode"));
				e.setTravelWay(getIntegerVal(cursor, "travelWay"));
				e.setRouteCode(getLongVal(cursor, "routeCode"));
				e.setGoBackType(getIntegerVal(cursor, "goBackType"));
				e.setStationCode(getLongVal(cursor, "stationCode"));
				e.setCurrStationCode(getLongVal(cursor, "currStationCode"));
				e.setContent(getStringVal(cursor, "content"));
				e.setCreateTime(getLongVal(cursor, "createTime"));
				// An empty or blank detail column gives a null detail list, not an empty one.
				e.setEvaluateDetailList(parseDetails(getStringVal(cursor, "detail")));
				e.setImageId(getStringVal(cursor, "imageId"));
				e.setHeadImg(getStringVal(cursor, "headImg"));
				e.setNickName(getStringVal(cursor, "nickName"));
				e.setId(getLongVal(cursor, "id"));
				e.setPraiseGoodCount(getIntegerVal(cursor, "praiseGoodCount"));
				e.setScore(getIntegerVal(cursor, "score"));
				e.setPraiseType(getIntegerVal(cursor, "praiseType"));
				list.add(e);
			}
		} catch (Exception e) {
			LogUtil.logError("EvaluateDAO", "", e);
			// A parse failure in any row's detail column also lands here and makes the whole
			// result null.
			list = null;
		} finally {
			close(cursor, database);
		}
		return list;
	}

	/**
	 * 缓存线路评价列表：NEW 方向取到整页时先清空该线路的缓存，否则只替换相同id的评价
	 */
	public void saveEvaluateList(ContentType pageCode, String currUserId, Long cityCode, int travelWay, Long routeCode, int goBackType, LoadDirection direction, List<VehicleEvaluate> evaluates) {
		if (CollectionUtils.isEmpty(evaluates)) {
			return;
		}
		SQLiteDatabase database = null;
		try {
			database = getWritableDatabase();
			database.beginTransaction();
			// Only a NEW load that fills a whole POST_LOAD_SIZE page clears this route's cached
			// rows first.
			if (LoadDirection.NEW.equals(direction) && evaluates.size() >= ConfigCons.POST_LOAD_SIZE) {
				database.execSQL(" DELETE FROM t_evaluate_list WHERE page_code = ? AND currUserId = ? AND cityCode = ? AND routeCode = ? AND goBackType = ? ",
						new Object[]{pageCode.getCode(), currUserId, cityCode, routeCode, goBackType});
			}
			String insertSql = " INSERT INTO t_evaluate_list (page_code, currUserId, userId, cityCode, travelWay, routeCode, goBackType, "
					+ " stationCode, currStationCode, content, createTime, detail, imageId, headImg, nickName, id, praiseGoodCount, score, praiseType) "
					+ " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			for (VehicleEvaluate e : evaluates) {
				// This delete matches only page code, user and id, so an evaluation with the same
				// id is replaced even if it was cached under another city or route.
				database.execSQL(" DELETE FROM t_evaluate_list WHERE page_code = ? AND currUserId = ? AND id = ? ",
						new Object[]{pageCode.getCode(), currUserId, e.getId()});
				// Values follow the column order of insertSql. cityCode, travelWay, routeCode and
				// goBackType come from the method arguments, not from the evaluation object.
				database.execSQL(insertSql, new Object[]{pageCode.getCode(), currUserId, e.getUserId(), cityCode, travelWay, routeCode, goBackType,
						e.getStationCode(), e.getCurrStationCode(), e.getContent(), e.getCreateTime(), joinDetails(e.getEvaluateDetailList()),
						e.getImageId(), e.getHeadImg(), e.getNickName(), e.getId(), e.getPraiseGoodCount(), e.getScore(), e.getPraiseType()});
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.logError("EvaluateDAO", "", e);
		} finally {
			if (database != null && database.inTransaction()) {
				database.endTransaction();
			}
			close(null, database);
		}
	}

	/** 打分明细保存为 "类型:分数" 以逗号分隔，如 "1:5,2:4" **/
	private String joinDetails(List<VehicleEvaluateDetail> details) {
		// An empty list is stored as an empty string.
		if (CollectionUtils.isEmpty(details)) {
			return "";
		}
		StringBuffer buff = new StringBuffer();
		for (VehicleEvaluateDetail d : details) {
			if (buff.length() > 0) {
				buff.append(",");
			}
			buff.append(d.getType()).append(":").append(d.getScore());
		}
		return buff.toString();
	}

	/**
	 * For "1:5,2:4" this builds two details, type 1 with score 5 and type 2 with score 4. An item
	 * with no colon, or a part that is not a number, throws.
	 */
	private List<VehicleEvaluateDetail> parseDetails(String str) {
		if (StringUtils.isBlank(str)) {
			return null;
		}
		List<VehicleEvaluateDetail> list = new ArrayList<VehicleEvaluateDetail>();
		for (String item : str.split(",")) {
			String[] info = item.split(":");
			VehicleEvaluateDetail d = new VehicleEvaluateDetail();
			d.setType(Integer.valueOf(info[0]));
			d.setScore(Integer.valueOf(info[1]));
			list.add(d);
		}
		return list;
	}
}
