package com.bravavex.app.share.status;

/**
 * 位置分享状态
 * 
 */
public enum ShareStatus {

	/** 正在分享 */
	SHARE_ING(1),

	/** 赠送成功 */
	SEND_SUCCESS(2),

	/** 用户主动关闭 */
	U_CLOSE(3),

	/** 对方手动关闭(未确认) */
	U_CLOSE_NOTCONFIRM(4),

	/** 拒绝接收 */
	R_REFUSAL(5),

	/** 接收用户手动隐藏 */
	R_CLOSE(6),
	
	/** 系统关闭 */
	SYSTEM_CLOSE(9);

	/**
	 * Codes 7 and 8 are unassigned; SYSTEM_CLOSE uses 9.
	 */
	private int code;

	private ShareStatus(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
