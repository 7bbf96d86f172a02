/*
 * Records a file whose upload failed: its id, local path, owner, type, retry count, note and
 * timestamps, plus an optional decoded Bitmap for display. The bitmap field is transient, so Java
 * serialization skips it; a deserialized record has a null bitmap, which must be reloaded from
 * filePath if needed.
 */
package com.bravavex.app.domain.file;

import android.graphics.Bitmap;
import com.bravavex.app.domain.Entity;

/**
 * 上传失败的文件记录。
 */
public class UploadFailVO extends Entity {

	private static final long serialVersionUID = 2489366793585268246L;

	/** 文件编码 */
	private String fileId;
	/** 文件路径 */
	private String filePath;
	/** 用户编码 */
	private String userId;
	/** 类型 */
	private Integer type;
	/** 重试次数 */
	private Integer num;
	/** 说明 */
	private String detail;
	/** 图片 */
	private transient Bitmap imageBitmap;
	/** 创建时间 */
	private Long createTime;
	/** 更新时间 */
	private Long updateTime;

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	/**
	 * num is a boxed Integer, so a record with no count returns null rather than 0; callers
	 * incrementing it must handle that case.
	 */
	public Integer getNum() {
		return num;
	}

	public void setNum(Integer num) {
		this.num = num;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	/**
	 * Returns null until setImageBitmap is called, and again after the record is deserialized.
	 */
	public Bitmap getImageBitmap() {
		return imageBitmap;
	}

	public void setImageBitmap(Bitmap imageBitmap) {
		this.imageBitmap = imageBitmap;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public Long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Long updateTime) {
		this.updateTime = updateTime;
	}

}
