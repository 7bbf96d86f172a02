/*
 * Stores and reads often-used route plans across three tables: a main row in t_often_route_main,
 * its details in t_often_route_detail keyed by often_id, and station notices in
 * t_often_route_notice keyed by detail_id. saveRoutePlan writes all three in one transaction,
 * deleteRoutePlan removes them child-first, and the two destination-update methods rewrite the
 * main row and the first detail and replace that detail's notices. findOftenRoute resolves an id
 * through findOftenId, then loads the main row and its details. Errors are logged and become null,
 * -1 or a silent return.
 */
package com.bravavex.app.dao2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravavex.app.db.BaseDao;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.route.OftenRoutePlan;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.stationnotice.StationNoticeDetail;
import com.bravavex.app.route.option.BoolFlag;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class OftenRouteDao extends BaseDao {
    /**
     * Each public method assigns this before use and closes it in its finally block, so no handle
     * stays valid between calls; all calls on one instance write this same field.
     */
    private SQLiteDatabase database;

    public OftenRouteDao(AppDatabaseHelper appDatabaseHelper) {
        super(appDatabaseHelper);
    }

    /**
     * Column order in the SQL must match the values array position by position, 17 placeholders
     * for 17 values. Exceptions are not caught here, so inside saveRoutePlan a failure rolls the
     * whole save back.
     */
    private void insertRouteMain(SQLiteDatabase db, OftenRoutePlan plan) {
        String sql = " "
                + " INSERT INTO t_often_route_main ( "
                + "	often_id,user_id,code,"
                + "	traffic_type,traffic_type_name,"
                + "	city_code, travel_way, "
                + "	dep_city_code,des_city_code,line_code, "
                + "	departure, destination,  "
                + "	default_flag, create_time,update_time,status,sync "
                + " )VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
        Object[] values = new Object[]{plan.getId(), plan.getUserId(), plan.getCode(),
                plan.getTrafficType(), plan.getTrafficTypeName(),
                plan.getCityCode(), plan.getTravelWay(), plan.getDepCityCode(), plan.getDesCityCode(), plan.getLineCode(),
                plan.getDeparture(), plan.getDestination(), plan.getDefaultFlag(), plan.getCreateTime(), plan.getUpdateTime(),
                plan.getStatus(), plan.getSync()
        };
        db.execSQL(sql, values);
    }

    /**
     * Runs one INSERT per detail with the same statement text, its 18 placeholders matching the 18
     * values built below in order. An empty list inserts nothing; a null list throws, which aborts
     * saveRoutePlan's transaction.
     */
    private void insertRouteDetails(SQLiteDatabase db, List<RouteDetail> details) {
        StringBuffer sql = new StringBuffer();
        sql.append(" INSERT INTO t_often_route_detail ( ");
        sql.append("	detail_id, often_id, city_code, travel_way, ");
        sql.append("	route_code, goback_type, transfer_flag, ");
        sql.append(" 	route_name, start_station, end_station,start_time,end_time, ");
        sql.append("	departure, destination,  ");
        sql.append("	s_departure, s_destination, ");
        sql.append("	create_time, update_time ");
        sql.append(" )VALUES ( ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,? ) ");

        for (RouteDetail routeDetail : details) {
            Object[] values = new Object[]{routeDetail.getOftenDetailId(), routeDetail.getOftenRouteId(), routeDetail.getCityCode(), routeDetail.getTrafficWay(),
                    routeDetail.getCode(), routeDetail.getGoBackType(), routeDetail.getTransferFlag(),
                    routeDetail.getName(), routeDetail.getStartStation(), routeDetail.getEndStation(), routeDetail.getStartTime(), routeDetail.getEndTime(),
                    routeDetail.getDeparture(), routeDetail.getDestination(),
                    routeDetail.getSourceDeparture(), routeDetail.getSourceDestination(),
                    routeDetail.getCreateTime(), routeDetail.getUpdateTime()
            };
            db.execSQL(sql.toString(), values);
        }
    }

    /**
     * A null or empty list returns before any SQL, so details without notices are fine. seq and
     * sync are written as the constant 0 for every notice.
     */
    private void insertRouteNotices(SQLiteDatabase db, List<StationNoticeDetail> notices) {
        if (CollectionUtils.isEmpty(notices)) {
            return;
        }

        StringBuffer sql = new StringBuffer();
        sql.append(" INSERT INTO t_often_route_notice ");
        sql.append(" ( notice_id,detail_id,seq,station,status,create_time,update_time,sync ) ");
        sql.append(" VALUES (?,?,?,?,?,?,?,?) ");

        for (StationNoticeDetail notice : notices) {
            Object[] values = new Object[]{notice.getDetailId(), notice.getDetailId(), 0, notice.getStationName(), notice.getStatus(),
                    notice.getCreateTime(), notice.getUpdateTime(), 0};

            db.execSQL(sql.toString(), values);
        }
    }

    /** Returns -1 when the query fails. */
    public int countRoutes(String userId, Long cityCode, int travelWay, String trafficName) {
        // count(0) always yields one row, so the loop reads it once; 0 is kept only if no row
        // comes back. A null cityCode throws inside try and ends as -1 like any other failure.
        int result = 0;
        StringBuffer sql = new StringBuffer().append(" SELECT count(0) FROM t_often_route_main  ").append(" WHERE user_id = ? AND city_code = ? AND travel_way = ? AND traffic_type_name = ?  ");

        Cursor cursor = null;
        try {
            database = getReadableDatabase();

            cursor = database.rawQuery(sql.toString(), new String[]{userId, cityCode.toString(), travelWay + "", trafficName});
            while (cursor.moveToNext()) {
                result = cursor.getInt(0);
            }
        } catch (Exception e) {
            result = -1;
            LogUtil.logError("OftenRouteDAO", "", e);
        } finally {
            close(cursor, database);
        }

        return result;
    }

    /**
     * Joins main rows to their details so route_code and goback_type can filter, and only status 1
     * rows qualify. With several matches the loop keeps the last row the cursor returns, as the
     * query has no ORDER BY. Returns null when nothing matches, on failure, or when cityCode or
     * routeCode is null, since toString throws and is caught.
     */
    public String findOftenId(String userId, Long cityCode, int travelWay, Long routeCode, int goBackType, int defaultFlag) {
        StringBuffer sql = new StringBuffer().append(" SELECT m.often_id  ").append(" FROM t_often_route_main m   ")
                .append(" LEFT JOIN  t_often_route_detail d on m.often_id = d.often_id  ").append(" WHERE m.user_id =?  AND m.city_code =?  AND m.travel_way =? ")
                .append(" AND d.route_code =?  AND d.goback_type =? AND default_flag =? AND m.status = 1 ");

        Cursor cursor = null;
        try {
            database = getReadableDatabase();

            cursor = database.rawQuery(sql.toString(), new String[]{userId, cityCode.toString(), travelWay + "", routeCode.toString(),
                    goBackType + "", defaultFlag + ""});

            String oftenId = null;
            while (cursor.moveToNext()) {
                oftenId = getStringVal(cursor, "often_id");
            }
            return oftenId;
        } catch (Exception e) {
            LogUtil.logError("OftenRouteDAO", "", e);
        } finally {
            close(cursor, database);
        }

        return null;
    }

    /**
     * A null plan returns at once; otherwise the main row, its details and the notices of every
     * detail are written as one unit.
     */
    public void saveRoutePlan(OftenRoutePlan plan) {
        if (plan == null) {
            return;
        }

        try {
            database = getWritableDatabase();
            // If any insert throws, setTransactionSuccessful is never reached, so the
            // endTransaction in finally rolls back every row written so far.
            database.beginTransaction();

            insertRouteMain(database, plan);

            insertRouteDetails(database, plan.getRouteList());

            // Gathers the notices of all details into one list so insertRouteNotices runs once;
            // details whose notice list is null or empty add nothing.
            List<StationNoticeDetail> notices = new ArrayList<StationNoticeDetail>();
            for (RouteDetail detail : plan.getRouteList()) {
                if (!CollectionUtils.isEmpty(detail.getNoticeList())) {
                    for (StationNoticeDetail notice : detail.getNoticeList()) {
                        notices.add(notice);
                    }
                }
            }
            insertRouteNotices(database, notices);

            database.setTransactionSuccessful();
            database.endTransaction();
        } catch (Exception e) {
            LogUtil.logError("OftenRouteDAO", "", e);
        } finally {
            // After a normal finish the transaction has already ended and inTransaction is false,
            // so this fires only on the exception path and ends the open transaction without
            // marking it successful.
            if (database != null && database.isOpen() && database.inTransaction()) database.endTransaction();
            close(null, database);
        }

    }

    /**
     * Deletes run children first: notices are found through the plan's details before those
     * details are removed, since afterwards the subquery would match nothing. All three statements
     * share one transaction, so a failure leaves the plan whole; an id with no rows deletes
     * nothing and raises no error.
     */
    public void deleteRoutePlan(String oftenRouteId) {
        StringBuffer noticeSql = new StringBuffer().append(" DELETE FROM t_often_route_notice ")
                .append(" WHERE detail_id in ( "). append("		SELECT  detail_id FROM t_often_route_detail WHERE often_id = ?  ").append(" ) ");
        StringBuffer detailSql = new StringBuffer().append(" DELETE FROM t_often_route_detail  ").append(" WHERE often_id  = ? ");
        StringBuffer mainSql = new StringBuffer().append(" DELETE FROM t_often_route_main  ")
                .append(" WHERE often_id = ? ");

        try {
            database = getWritableDatabase();
            database.beginTransaction();

            database.execSQL(noticeSql.toString(), new Object[]{oftenRouteId});
            database.execSQL(detailSql.toString(), new Object[]{oftenRouteId});
            database.execSQL(mainSql.toString(), new Object[]{oftenRouteId});

            database.setTransactionSuccessful();
            database.endTransaction();
        } catch (Exception e) {
            LogUtil.logError("OftenRouteDAO", "", e);
        } finally {
            if (database != null && database.isOpen() && database.inTransaction()) database.endTransaction();
            close(null, database);
        }
    }

    /**
     * Like findOftenId but filters the main table alone, by traffic type name and status 1; with
     * several matches the last row read wins, and null means no match or a failure.
     */
    public String findActiveOftenId(String userId, Long cityCode, int travelWay, String trafficName) {
        StringBuffer sql = new StringBuffer().append(" SELECT often_id  ").append(" FROM t_often_route_main   ")
                .append(" WHERE user_id = ? AND city_code = ? AND travel_way = ?  AND traffic_type_name =?  AND status = 1  ");

        Cursor cursor = null;
        try {
            database = getReadableDatabase();

            cursor = database.rawQuery(sql.toString(), new String[]{userId, cityCode.toString(), travelWay + "", trafficName});
            String oftenId = null;
            while (cursor.moveToNext()) {
                oftenId = getStringVal(cursor, "often_id");
            }
            return oftenId;
        } catch (Exception e) {
            LogUtil.logError("OftenRouteDAO", "", e);
        } finally {
            close(cursor, database);
        }

        return null;
    }

    /**
     * Rewrites the destination fields of the plan and of its first detail only, then replaces that
     * detail's notices with its notice list. The plan needs at least one detail: an empty or null
     * route list throws before the transaction starts and is only logged.
     */
    public void updateDestination(OftenRoutePlan plan) {
        try {
            RouteDetail detail = plan.getRouteList().get(0);

            database = getWritableDatabase();
            database.beginTransaction();

            String mainSql = " UPDATE t_often_route_main SET des_city_code = ? , destination = ?  WHERE often_id = ? ";
            database.execSQL(mainSql, new Object[]{plan.getDesCityCode(), plan.getDestination(), plan.getId()});

            String detailSql = " UPDATE t_often_route_detail SET destination = ?  WHERE detail_id = ? ";
            database.execSQL(detailSql, new Object[]{detail.getDestination(), detail.getOftenDetailId()});

            // Old notices are removed before the new ones go in within the same transaction, so a
            // failed insert restores the previous set.
            String noticeDelSql = " DELETE FROM t_often_route_notice WHERE detail_id = ? ";
            database.execSQL(noticeDelSql, new Object[]{detail.getOftenDetailId()});

            insertRouteNotices(database, detail.getNoticeList());

            database.setTransactionSuccessful();
            database.endTransaction();
        } catch (Exception e) {
            LogUtil.logError("OftenRouteDAO", "", e);
        } finally {
            if (database != null && database.isOpen() && database.inTransaction()) database.endTransaction();
            close(null, database);
        }
    }

    /**
     * Performs the same steps as updateDestination, statement for statement.
     */
    public void updatePlanDestination(OftenRoutePlan plan) {
        try {
            RouteDetail detail = plan.getRouteList().get(0);

            database = getWritableDatabase();
            database.beginTransaction();

            String mainSql = " UPDATE t_often_route_main SET des_city_code = ? , destination = ?  WHERE often_id = ? ";
            database.execSQL(mainSql, new Object[]{plan.getDesCityCode(), plan.getDestination(), plan.getId()});

            String detailSql = " UPDATE t_often_route_detail SET destination = ?  WHERE detail_id = ? ";
            database.execSQL(detailSql, new Object[]{detail.getDestination(), detail.getOftenDetailId()});

            String noticeDelSql = " DELETE FROM t_often_route_notice WHERE detail_id = ? ";
            database.execSQL(noticeDelSql, new Object[]{detail.getOftenDetailId()});

            insertRouteNotices(database, detail.getNoticeList());

            database.setTransactionSuccessful();
            database.endTransaction();
        } catch (Exception e) {
            LogUtil.logError("OftenRouteDAO", "", e);
        } finally {
            if (database != null && database.isOpen() && database.inTransaction()) database.endTransaction();
            close(null, database);
        }
    }

    /**
     * 查询一条常用路线方案（主表及其线路明细），没有或出错时返回null
     */
    public OftenRoutePlan findOftenRoute(String userId, Long cityCode, int travelWay, Long routeCode, int goBackType, BoolFlag defaultFlag) {
        // findOftenId opens and closes the database itself, so database is opened again below.
        // defaultFlag must not be null, since getCode runs outside the try.
        String oftenId = findOftenId(userId, cityCode, travelWay, routeCode, goBackType, defaultFlag.getCode());
        if (oftenId == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            database = getReadableDatabase();
            cursor = database.rawQuery(" SELECT * FROM t_often_route_main WHERE often_id = ? ", new String[]{oftenId});
            // Returning here or further down still runs finally, which closes cursor and database.
            if (!cursor.moveToNext()) {
                return null;
            }
            OftenRoutePlan plan = new OftenRoutePlan();
            plan.setId(oftenId);
            plan.setUserId(getStringVal(cursor, "user_id"));
            plan.setCode(getStringVal(cursor, "code"));
            plan.setTrafficType(getIntegerVal(cursor, "traffic_type"));
            plan.setTrafficTypeName(getStringVal(cursor, "traffic_type_name"));
            plan.setCityCode(getLongVal(cursor, "city_code"));
            plan.setTravelWay(getIntegerVal(cursor, "travel_way"));
            plan.setDepCityCode(getLongVal(cursor, "dep_city_code"));
            plan.setDesCityCode(getLongVal(cursor, "des_city_code"));
            plan.setLineCode(getLongVal(cursor, "line_code"));
            plan.setDeparture(getStringVal(cursor, "departure"));
            plan.setDestination(getStringVal(cursor, "destination"));
            plan.setDefaultFlag(getIntegerVal(cursor, "default_flag"));
            plan.setCreateTime(getLongVal(cursor, "create_time"));
            plan.setUpdateTime(getLongVal(cursor, "update_time"));
            plan.setStatus(getIntegerVal(cursor, "status"));
            plan.setSync(getIntegerVal(cursor, "sync"));
            // Closed before the variable takes the second query's cursor, because finally only
            // closes whichever cursor is held last.
            cursor.close();

            List<RouteDetail> details = new ArrayList<RouteDetail>();
            // Details come newest first by update_time, so a plan loaded here has its most
            // recently updated detail at index 0, the one the update methods touch. Notices are
            // not queried here.
            cursor = database.rawQuery(" SELECT * FROM t_often_route_detail WHERE often_id = ? ORDER BY update_time DESC ", new String[]{oftenId});
            while (cursor.moveToNext()) {
                RouteDetail detail = new RouteDetail();
                detail.setOftenDetailId(getStringVal(cursor, "detail_id"));
                detail.setOftenRouteId(oftenId);
                detail.setCityCode(getLongVal(cursor, "city_code"));
                detail.setTrafficWay(getIntegerVal(cursor, "travel_way"));
                detail.setCode(getLongVal(cursor, "route_code"));
                detail.setGoBackType(getIntegerVal(cursor, "goback_type"));
                detail.setTransferFlag(getIntegerVal(cursor, "transfer_flag"));
                detail.setName(getStringVal(cursor, "route_name"));
                detail.setStartStation(getStringVal(cursor, "start_station"));
                detail.setEndStation(getStringVal(cursor, "end_station"));
                detail.setStartTime(getStringVal(cursor, "start_time"));
                detail.setEndTime(getStringVal(cursor, "end_time"));
                detail.setDeparture(getStringVal(cursor, "departure"));
                detail.setDestination(getStringVal(cursor, "destination"));
                detail.setSourceDeparture(getStringVal(cursor, "s_departure"));
                detail.setSourceDestination(getStringVal(cursor, "s_destination"));
                detail.setCreateTime(getLongVal(cursor, "create_time"));
                detail.setUpdateTime(getLongVal(cursor, "update_time"));
                details.add(detail);
            }
            // 没有明细的方案无法使用
            if (details.isEmpty()) {
                return null;
            }
            plan.setRouteList(details);
            return plan;
        } catch (Exception e) {
            LogUtil.logError("OftenRouteDAO", "", e);
        } finally {
            close(cursor, database);
        }
        return null;
    }

}
