package com.bravavex.app.dao.post;

import android.database.sqlite.SQLiteDatabase;

import com.bravavex.app.constant.post.Evaluation;
import com.bravavex.app.constant.post.PraiseAction;
import com.bravavex.app.db.BaseDao;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.post.EvaluatePraiseDTO;
import com.bravavex.app.util.LogUtil;

import java.util.List;

/**
 * <p> 类描述: 评论打分点赞信息的数据库操作类 </p>
 * 
 */
public class EvaluateDAO extends BaseDao {

	public EvaluateDAO(AppDatabaseHelper helper) {
		super(helper);
	}

	
	public void updatePraise(List<EvaluatePraiseDTO> evaluatePraiseDTOs , String currUserId){
		
		SQLiteDatabase database = null;
		try {
			database = getReadableDatabase();
			
			database.beginTransaction();
			
			for (EvaluatePraiseDTO evaluatePraiseDTO : evaluatePraiseDTOs) {
				
				// Each entry defaults to a praise: count +1 and type GOOD. A CANCEL action instead
				// subtracts 1 and resets the type to NO. Duplicate entries are applied once each.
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
			
			// All count updates commit together or not at all.
			database.setTransactionSuccessful();
			database.endTransaction();
			
		} catch (Exception e) {
			LogUtil.logError("EvaluateDAO", "" , e);
		} finally {
			close(null, database);
		}
		
	}
}
