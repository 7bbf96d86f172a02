/*
 * Stores and reads records of failed uploads in t_upload_fail, keyed by user and file. save
 * compresses an optional Bitmap into a blob. listByUserId decodes that blob back into a Bitmap.
 * deleteByFileId drops a file's records. Each method gets its own connection from BaseDao and
 * passes it to the inherited close in a finally block; failures are logged, not rethrown.
 */
package com.bravavex.app.fileupload;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bravavex.app.common.AppConfig;
import com.bravavex.app.db.BaseDao;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.file.UploadFailVO;
import com.bravavex.app.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class FileUploadDao extends BaseDao {

	public FileUploadDao(AppDatabaseHelper databaseHelper) {
		super(databaseHelper);
	}
	
	/**
	 * 上传文件随信息、图片 保存
	 * @param uploadFailVO
	 * @return
	 */
	public boolean save(UploadFailVO uploadFailVO){
		boolean result = true;
		SQLiteDatabase db = null;
		StringBuffer sb = new StringBuffer();
		sb.append(" INSERT INTO t_upload_fail(user_id, file_id,file_path, image_bitmap, type, num, detail,create_time )");
		sb.append(" VALUES (?,?,?,?,?,?,?,?)");
		byte[] blob = null;
		if(uploadFailVO.getImageBitmap() != null){
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Quality 100 in the configured format; this runs before the try, so an exception from
			// compress reaches the caller instead of being logged.
			uploadFailVO.getImageBitmap().compress(AppConfig.IMAGE_COMPRESS_FORMAT, 100, baos);
			blob = baos.toByteArray();
		}
		try {
			db = getReadableDatabase();
			// The argument order must match the column list above; blob stays null when there is
			// no bitmap, which stores SQL NULL.
			db.execSQL(sb.toString(), new Object[]{uploadFailVO.getUserId(),uploadFailVO.getFileId(),uploadFailVO.getFilePath(), blob,
					uploadFailVO.getType(),uploadFailVO.getNum(),uploadFailVO.getDetail(),uploadFailVO.getCreateTime()});
			return result;
		}catch (Exception e) {
			LogUtil.logError("FileUploadDAO", "", e);
		}finally{
			close(null, db);
		}
		// Reached only when the insert threw, after the error has been logged.
		return false;
	}
	
	/**
	 * 通过文件id 删除多余的记录
	 * @param fileId
	 * @return
	 */
	public boolean deleteByFileId(String fileId){
		boolean result = true;
		SQLiteDatabase db = null;
		try {
			db = getReadableDatabase();
			// Removes every record for that file however many there are; matching no row still
			// returns true.
			db.execSQL(" DELETE from t_upload_fail WHERE file_id = ? ",new Object[]{fileId});
		} catch (Exception e) {
			LogUtil.logError("FileUploadDAO", "", e);
			return false;
		} finally {
			close(null, db);
		}
		return result;
	}
	
	/**
	 * 通过 用户 userid 获取 上传失败 信息记录
	 * @param userId
	 * @return
	 */
	public List<UploadFailVO> listByUserId(String userId){
		List<UploadFailVO> tempList = new ArrayList<UploadFailVO>();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = getReadableDatabase();
			// A null userId throws inside the try, so it is logged and the method returns null.
			cursor = db.rawQuery(" SELECT user_id,file_id,file_path,image_bitmap,type,num,detail,create_time,update_time FROM t_upload_fail where user_id = ? ", new String[]{userId.toString()});
			while (cursor.moveToNext()){
				UploadFailVO tempVo = new UploadFailVO();
				tempVo.setUserId(getStringVal(cursor,"user_id"));
				tempVo.setFileId(getStringVal(cursor,"file_id"));
				tempVo.setFilePath(getStringVal(cursor,"file_path"));
				// A NULL blob gives null bytes and the VO keeps no bitmap; bytes that cannot be
				// decoded make decodeByteArray return null.
				byte[] bytes = cursor.getBlob(cursor.getColumnIndex("image_bitmap"));
				if(bytes != null){
					Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
					tempVo.setImageBitmap(b);
				}
				tempVo.setType(getIntegerVal(cursor,"type"));
				tempVo.setNum(getIntegerVal(cursor,"num"));
				tempVo.setDetail(getStringVal(cursor,"detail"));
				tempVo.setCreateTime(getLongVal(cursor,"create_time"));
				tempVo.setUpdateTime(getLongVal(cursor,"update_time"));
				tempList.add(tempVo);
			}
			return tempList;
		} catch (Exception e) {
			LogUtil.logError("FileUploadDAO", "", e);
		} finally {
			close(cursor, db);
		}
		// Callers must tell null, meaning the query failed, from an empty list, meaning the user
		// has no failed uploads.
		return null;
	}
}
